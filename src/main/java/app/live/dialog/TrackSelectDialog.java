/*
 * Builds and shows a track chooser for the stream playing in a LiveVideoView. When the view has no
 * track data, a hint toast is shown and the dialog is never shown. Otherwise a TrackAdapter gets
 * the activity, the track data and the media player. For an IjkmPlayer or EXOmPlayer, the player's
 * currently selected video, audio and subtitle indexes are stored in Hawk under keys decoded from
 * encodedShorts. The adapter is then attached, the dialog shown, and grid and click listeners
 * wired.
 */
package app.live.dialog;

import dialog.BaseDialog;

import app.compat.SdkGate;
import app.live.adapter.TrackAdapter;
import app.live.ApiConfig;
import app.live.ToastUtils;
import app.live.util.GridSpacingDecoration;

import com.github.tvbox.osc.base.LiveUtils;
import com.github.tvbox.osc.base.ObjectViewHelper;
import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.player.EXOmPlayer;
import com.github.tvbox.osc.player.IjkmPlayer;
import com.github.tvbox.osc.ui.activity.LivePlayActivity;
import com.github.tvbox.osc.ui.activity.ActivityStateFlags;
import com.github.tvbox.osc.ui.tv.CustomView.CustomRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.player.kuuu.R;

import com.github.tvbox.osc.player.LiveVideoView;

public final class TrackSelectDialog extends BaseDialog {

    /**
     * Assigned before the null check, so it is set even when the constructor returns early.
     */
    public final CustomRecyclerView gridView;

    public TrackSelectDialog(LivePlayActivity livePlayActivity, LiveVideoView videoView) {
        super(livePlayActivity);
        setContentView(R.layout.dialog_track);
        setCanceledOnTouchOutside(true);
        gridView = findViewById(R.id.track_GridView);
        TrackInfo trackInfo = videoView.getTrackData();
        gridView.addItemDecoration(new GridSpacingDecoration());
        // An early return leaves the grid with its decoration but no adapter, and the dialog is
        // never shown.
        if (trackInfo == null) {
            ToastUtils.show(ToastUtils.TYPE_HINT, LiveUtils.decodeString(encodedShorts, 0, 15, 2647));
            return;
        }
        TrackAdapter trackAdapter = new TrackAdapter();
        // Both indexes start at -1, which no list position can equal.
        trackAdapter.clickedIndex = -1;
        trackAdapter.audioIndex = -1;
        trackAdapter.activity = livePlayActivity;
        trackAdapter.trackInfo = trackInfo;
        trackAdapter.mediaPlayer = videoView.getMediaPlayer();
        // With neither player type, no keys are written, but the dialog still shows the adapter.
        boolean b = trackAdapter.mediaPlayer instanceof IjkmPlayer;
        // The five slices tile the 61-entry array in order: 0+15=15, 15+9=24, 24+11=35, 35+13=48,
        // 48+13=61.
        String playerKey = SdkGate.decodeString(encodedShorts, 15, 9, 2166);
        String ijkSubKey = LiveUtils.decodeString(encodedShorts, 24, 11, 2096);
        String ijkAudioKey = ObjectViewHelper.decodeString(encodedShorts, 35, 13, 574);
        String ijkVideoKey = ActivityStateFlags.decodeString(encodedShorts, 48, 13, 1024);
        if (b) {
            // Each write is guarded by ApiConfig.hasKey, so a key that check rejects keeps its
            // stored value.
            int defaultVideo = trackInfo.getIjkVideoSelected(trackInfo.getTrackList(), true);
            if (ApiConfig.getInstance().hasKey(ijkVideoKey))
                Hawk.put(ijkVideoKey, defaultVideo);
            int defaultAudio = trackInfo.getIjkAudioSelected(trackInfo.getTrackList(), true);
            if (ApiConfig.getInstance().hasKey(ijkAudioKey))
                Hawk.put(ijkAudioKey, defaultAudio);
            int defaultSub = trackInfo.getIjkSubSelected(trackInfo.getTrackList(), true);
            if (ApiConfig.getInstance().hasKey(ijkSubKey))
                Hawk.put(ijkSubKey, defaultSub);
            // playerKey is set true only after the three index writes.
            if (ApiConfig.getInstance().hasKey(playerKey))
                Hawk.put(playerKey, true);
        } else if (trackAdapter.mediaPlayer instanceof EXOmPlayer) {
            // The EXO branch stores its indexes under the same keys as the Ijk branch.
            int defaultVideo = trackInfo.getExoVideoSelected(trackInfo.getTrackList());
            if (ApiConfig.getInstance().hasKey(ijkVideoKey))
                Hawk.put(ijkVideoKey, defaultVideo);
            int defaultAudio = trackInfo.getExoAudioSelected(trackInfo.getTrackList());
            if (ApiConfig.getInstance().hasKey(ijkAudioKey))
                Hawk.put(ijkAudioKey, defaultAudio);
            int defaultSub = trackInfo.getExoSubSelected(trackInfo.getTrackList());
            if (ApiConfig.getInstance().hasKey(ijkSubKey))
                Hawk.put(ijkSubKey, defaultSub);
            if (ApiConfig.getInstance().hasKey(playerKey))
                Hawk.put(playerKey, true);
        }
        // Adapter fields are all set before attaching, so the first bind sees complete state.
        gridView.setAdapter(trackAdapter);
        trackAdapter.notifyDataSetChanged();
        show();
        // Selection runs after show(), so the first row is selected once the dialog is on screen.
        gridView.setSelection(0);
        // Listeners are attached only on the non-null path, after the dialog is visible.
        gridView.setOnItemListener(new TrackGridListener(4, this, trackAdapter));
        trackAdapter.setOnTrackItemClickListener(new SocketActionFunction(trackAdapter, 10));
    }

    // Encoded strings, read by offset, length and key
    private static final short[] encodedShorts = new short[]{
            24884, 23935, -30240, 22913, -31425, -26108, 17846, 27192, 26689, 17498, 28536, 26966, 24883, -31820, 29270,
            2053, 2051, 2068, 2085, 2049, 2079, 2050, 2069, 2078, 2115, 2117, 2130, 2147, 2133, 2140, 2133, 2131, 2116,
            2133, 2132, 607, 587, 602, 599, 593, 621, 603, 594, 603, 605, 586, 603, 602, 1142, 1129, 1124, 1125, 1135,
            1107, 1125, 1132, 1125, 1123, 1140, 1125, 1124
    };
}
