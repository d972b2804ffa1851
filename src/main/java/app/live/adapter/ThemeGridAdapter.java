package app.live.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.live.ApiConfig;
import app.live.ThemeDrawables;

import com.github.tvbox.osc.bean.ThemeColorsItem;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.player.kuuu.R;

import java.util.ArrayList;

/**
 * The theme grid of ThemeSelectDialog: one colour cell per theme, the stored theme shown selected.
 * A click runs RowActionClickListener action 4 (store the theme, redraw, close); position is the cell
 * that has the focus, -1 for none.
 */
public final class ThemeGridAdapter extends RecyclerView.Adapter<ThemeGridAdapter.Holder> {
    public ArrayList items;
    public int position;
    public LivePlayActivity activity;
    public ItemSelectHandler listener;

    public final void setOnSelectListener(ItemSelectHandler listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int i) {
        // Theme 9 is the gradient of the default colours, as ThemeDrawables.applyTheme draws it.
        if (i == 9) {
            String[] colors = ThemeDrawables.defaultColors;
            holder.color.setBackground(new GradientDrawable(ThemeDrawables.gradientOrientation,
                    new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])}));
        } else {
            ThemeColorsItem item = (ThemeColorsItem) items.get(i);
            holder.color.setBackgroundColor(Color.parseColor(item.getHexValue()));
        }
        holder.itemView.setSelected(i == ApiConfig.instance().getThemeIndex());
        holder.itemView.setOnClickListener(new RowActionClickListener(this, i, 4));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final View color;

        public Holder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.theme_color);
        }
    }
}
