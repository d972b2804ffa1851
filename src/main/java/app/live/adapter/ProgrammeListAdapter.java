/*
 * Shows each programme as a padded white text row holding String.valueOf of the item. A click
 * takes the item at the row's current adapter position, casts it to Epginfo and passes it to
 * LivePlayActivity.instance.playProgramme. Items must therefore be Epginfo, or the click throws
 * ClassCastException.
 */
package app.live.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.bean.Epginfo;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;

import java.util.ArrayList;

/** Adapter of the programme (EPG) list of the playing channel: one row per programme; a click plays a past one. */
public final class ProgrammeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items = new ArrayList();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Eight density-independent pixels; at density 2 this is 16 px on every side.
        int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFFFFFFFF);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((TextView) viewHolder.itemView).setText(String.valueOf(items.get(position)));
        // The position is read at click time, so the row plays the item it shows now.
        viewHolder.itemView.setOnClickListener(v -> LivePlayActivity.instance.playProgramme(
                (Epginfo) items.get(viewHolder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
