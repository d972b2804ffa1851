/*
 * Handles a click on one row of a track list. It moves the clicked position onto the adapter
 * behind the click listener and saves earlier selections in Hawk under keys decoded from the
 * shared short table. It then asks for a redraw of each row that those saved indexes name. The
 * clicked track's type picks one of three branches. Two of them store the index and call
 * applySelection; the third toggles a saved flag, updates the row label and passes the track to
 * whichever player type is active.
 */
package app.live.adapter;

import app.live.dialog.RuntimeGate;
import app.live.dialog.SocketActionFunction;

import android.view.View;

import com.github.tvbox.osc.base.CallHelper;
import com.github.tvbox.osc.bean.TrackInfoBean;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.tv.live.MetricsStateFlags;
import com.orhanobut.hawk.Hawk;

public final class TrackRowClickListener implements View.OnClickListener {
    public final TrackAdapter adapter;
    /**
     * Row index this listener was bound for; it becomes the new clicked index.
     */
    public final int position;
    /**
     * Row whose label text and color the branches below rewrite.
     */
    public final TrackViewHolder holder;
    public final String normalText;
    public final String selectedText;

    public TrackRowClickListener(TrackAdapter adapter,
                                  int position,
                                  TrackViewHolder holder,
                                  String normalText,
                                  String selectedText) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        this.normalText = normalText;
        this.selectedText = selectedText;
    }

    @Override
    public void onClick(View view) {

        TrackAdapter outer = adapter;
        // adapter reached through the owner of this adapter
        TrackAdapter inner = (TrackAdapter) ((SocketActionFunction) outer.trackClickListener).target;

        // Selection before this click, or -1 when no row was chosen yet.
        int first = inner.clickedIndex;

        final String checkedType = CallHelper.decode(encodedShorts, 0, 4, 2419);
        final String previousIndexKey = CallHelper.decode(encodedShorts, 4, 15, 657);
        final String lastIndexKey = RuntimeGate.decode(encodedShorts, 19, 11, 1792);

        // A prior selection is saved only when its track has the checked type. With no prior
        // selection, the last saved index (default -1) is copied instead. A prior selection of
        // another type leaves the saved value unchanged.
        if (first != -1 && checkedType.equals(inner.trackInfo.getTrackList().get(first).type)) {
            Hawk.put(previousIndexKey, first);
        } else if (first == -1){
            Integer initialVal = Hawk.get(lastIndexKey, -1);
            Hawk.put(previousIndexKey, initialVal);
        }

        // Set before the refreshes, so that the row for this position redraws with its new state.
        inner.clickedIndex = this.position;

        // 刷新之前和当前选中的条目
        if (first  != -1) inner.notifyItemChanged(first);
        if (inner.clickedIndex != -1) inner.notifyItemChanged(inner.clickedIndex);


        final String firstIndexKey = MetricsStateFlags.decode(encodedShorts, 30, 13, 1181);
        int firstSelected = Hawk.get(firstIndexKey, -1);
        // Each saved index is refreshed too, so rows selected under other keys redraw; -1 means
        // nothing is saved.
        if (firstSelected  != -1) inner.notifyItemChanged(firstSelected);
        final String secondIndexKey = CallHelper.decode(encodedShorts, 43, 13, 2023);
        int secondSelected = Hawk.get(secondIndexKey, -1);
        if (secondSelected  != -1) inner.notifyItemChanged(secondSelected);

        int initialValue  = Hawk.get(lastIndexKey, -1);
        if (initialValue  != -1) inner.notifyItemChanged(initialValue);

        // Later steps read the clicked index and track list from outer, not inner.
        TrackInfoBean trackInfoBean = outer.trackInfo.getTrackList().get(outer.clickedIndex);
        String trackType = trackInfoBean.type;

        if (ActivityStateFlags.decode(encodedShorts, 56, 5, 3235).equals(trackType)) {
            holder.label.setText(normalText);
            holder.label.setTextColor(outer.activity.getNormalColor());
            // Saved per type, so the refresh at the top of the next click redraws this row.
            Hawk.put(firstIndexKey, outer.clickedIndex);
            if (outer.clickedIndex == -1) return;
            outer.applySelection();
        }

        else if (MetricsStateFlags.decode(encodedShorts, 61, 5, 1132).equals(trackType)) {
                holder.label.setText(normalText);
                holder.label.setTextColor(outer.activity.getNormalColor());
                Hawk.put(secondIndexKey, outer.clickedIndex);
                if (outer.clickedIndex == -1) return;
                outer.applySelection();
        }

        else if (checkedType.equals(trackType)) {
            final String toggleKey = RuntimeGate.decode(encodedShorts, 66, 9, 649);
            // clicking the stored track again clears the flag, any other click sets it
            if (Hawk.get(toggleKey, true)) {
                // Example: the saved previous index is 3 and the flag is true. Clicking row 3
                // shows selectedText and clears the flag, while clicking row 5 shows normalText
                // and keeps the flag true.
                if (outer.clickedIndex == Hawk.get(previousIndexKey, -1)) {
                    holder.label.setText(selectedText);
                    Hawk.put(toggleKey, false);
                } else {
                    holder.label.setText(normalText);
                    holder.label.setTextColor(outer.activity.getNormalColor());
                    Hawk.put(toggleKey, true);
                }
            } else {
                holder.label.setText(normalText);
                holder.label.setTextColor(outer.activity.getNormalColor());
                Hawk.put(toggleKey, true);
            }

            // Read back at the next click when no row is selected yet.
            Hawk.put(lastIndexKey, outer.clickedIndex);

            // The flag is read after the update, so the player receives the new state.
            boolean selectedTrack = Hawk.get(toggleKey, true);
            if (outer.clickedIndex == -1) return;

            // For this player, a true flag calls setTrack. A false flag calls selectTrack and also
            // hides the track panel.
            if (outer.mediaPlayer instanceof IjkmPlayer) {
                int id = outer.trackInfo.getTrackList().get(outer.clickedIndex).trackId;
                if (selectedTrack) ((IjkmPlayer) outer.mediaPlayer).setTrack(id);
                else {
                    ((IjkmPlayer) outer.mediaPlayer).selectTrack(id);
                    LivePlayActivity.trackPanel.setVisibility(View.GONE);
                }
            } else if (outer.mediaPlayer instanceof EXOmPlayer) {
                ((EXOmPlayer) outer.mediaPlayer).selectTrack(outer.trackInfo.getTrackList().get(outer.clickedIndex), selectedTrack, true);
            }
        }
    }
    /**
     * The decode calls read this table as consecutive slices, each given by an offset and a
     * length, plus its own key number.
     */
    private static final short[] encodedShorts = {
            2343, 2358, 2347, 2343, 765, 752, 738, 741, 706, 740, 755, 706, 756, 765, 756, 754, 741, 756, 757, 1907, 1909, 1890, 1875, 1893, 1900, 1893, 1891, 1908, 1893, 1892, 1259, 1268, 1273, 1272, 1266, 1230, 1272, 1265, 1272, 1278, 1257, 1272, 1273, 1926, 1938, 1923, 1934, 1928, 1972, 1922, 1931, 1922, 1924, 1939, 1922, 1923, 3317, 3306, 3303, 3302, 3308, 1069, 1081, 1064, 1061, 1059, 762, 764, 747, 730, 766, 736, 765, 746, 737
    };

}
