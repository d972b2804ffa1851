package util;

import android.view.View;

import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;

/** Focus and click events of the rows of a CustomRecyclerView. */
public interface CustomListener {
    void onItemSelected(CustomRecyclerView parent, View itemView, int position);

    void onItemClick(CustomRecyclerView parent, View itemView, int position);
}
