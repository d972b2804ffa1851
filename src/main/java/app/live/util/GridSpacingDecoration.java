package app.live.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Even spacing around the cells of a grid or list (6dp). */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = (int) (6 * view.getResources().getDisplayMetrics().density);
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
