package com.github.tvbox.osc.player;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;

import xyz.doikki.videoplayer.player.AndroidMediaPlayer;

/**
 * The "IJK" decoder choice. The native ijkplayer is not linked (its IjkMediaPlayer is a
 * stand-in), so streams play in the platform MediaPlayer through DKPlayer's AndroidMediaPlayer;
 * track choices go to that player.
 */
public class IjkmPlayer extends AndroidMediaPlayer {
    /** Track chosen with setTrack, applied again to every stream this player opens. */
    private int preferredTrack = -1;

    public IjkmPlayer(Context context) {
        super(context);
    }

    /** Plays track {@code id} and keeps it for the next streams. */
    public void setTrack(int id) {
        preferredTrack = id;
        selectTrack(id);
    }

    /** Plays track {@code id} of the current stream. */
    public void selectTrack(int id) {
        if (mMediaPlayer == null || id < 0) {
            return;
        }
        try {
            mMediaPlayer.selectTrack(id);
            reportTracks();
        } catch (RuntimeException e) {
            // not a selectable track of this stream
            if (id == preferredTrack) {
                preferredTrack = -1;
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        super.onPrepared(mediaPlayer);
        if (preferredTrack >= 0) {
            selectTrack(preferredTrack);
        }
        reportTracks();
    }

    /**
     * The video, audio and subtitle tracks of the current stream; trackId is the MediaPlayer track
     * index that setTrack and selectTrack take.
     */
    public TrackInfo getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks = tracks();
        if (tracks == null) {
            return null;
        }
        TrackInfo trackInfo = new TrackInfo();
        for (int i = 0; i < tracks.length; i++) {
            int type = tracks[i].getTrackType();
            int kind;
            int trackType;
            if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                kind = TrackInfo.KIND_VIDEO;
                trackType = C.TRACK_TYPE_VIDEO;
            } else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                kind = TrackInfo.KIND_AUDIO;
                trackType = C.TRACK_TYPE_AUDIO;
            } else if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                    || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                kind = TrackInfo.KIND_SUBTITLE;
                trackType = C.TRACK_TYPE_TEXT;
            } else {
                continue;
            }
            TrackInfoBean bean = new TrackInfoBean();
            bean.name = describe(tracks[i]);
            bean.language = tracks[i].getLanguage();
            bean.type = Util.getTrackTypeString(trackType);
            bean.kind = kind;
            bean.trackId = i;
            bean.groupIndex = -1;
            bean.trackIndex = i;
            bean.selected = selectedTrack(type) == i;
            trackInfo.getTrackList().add(bean);
        }
        return trackInfo;
    }

    private MediaPlayer.TrackInfo[] tracks() {
        if (mMediaPlayer == null) {
            return null;
        }
        try {
            return mMediaPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            // not prepared yet
            return null;
        }
    }

    private int selectedTrack(int type) {
        try {
            return mMediaPlayer.getSelectedTrack(type);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Language, then size and frame rate of a video track or mime type and channels of another. */
    private static String describe(MediaPlayer.TrackInfo track) {
        StringBuilder text = new StringBuilder(track.getLanguage() == null ? "" : track.getLanguage());
        MediaFormat format = track.getFormat();
        if (format == null) {
            return text.toString();
        }
        if (format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            text.append(' ').append(format.getInteger(MediaFormat.KEY_WIDTH)).append('x')
                    .append(format.getInteger(MediaFormat.KEY_HEIGHT));
            int fps = frameRate(format);
            if (fps > 0) {
                text.append(' ').append(fps).append("fps");
            }
        } else if (format.containsKey(MediaFormat.KEY_MIME)) {
            text.append(' ').append(format.getString(MediaFormat.KEY_MIME));
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                text.append(' ').append(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)).append("ch");
            }
        }
        return text.toString().trim();
    }

    /** KEY_FRAME_RATE is stored as an int or a float depending on the source; 0 when absent. */
    private static int frameRate(MediaFormat format) {
        if (!format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            return 0;
        }
        try {
            return format.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (ClassCastException e) {
            return Math.round(format.getFloat(MediaFormat.KEY_FRAME_RATE));
        }
    }

    /** Reports the frame rate of the video track and the playing audio track. */
    private void reportTracks() {
        MediaPlayer.TrackInfo[] tracks = tracks();
        if (tracks == null || !(mPlayerEventListener instanceof LivePlayerListener)) {
            return;
        }
        int fps = 0;
        String audioTrack = null;
        int audio = selectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO && tracks[i].getFormat() != null) {
                fps = frameRate(tracks[i].getFormat());
            } else if (i == audio) {
                audioTrack = describe(tracks[i]);
            }
        }
        ((LivePlayerListener) mPlayerEventListener).onFps(fps);
        ((LivePlayerListener) mPlayerEventListener).onAudioTrack(audioTrack);
    }
}
