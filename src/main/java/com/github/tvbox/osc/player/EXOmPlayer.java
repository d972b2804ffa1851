/*
 * Adapts a media3 ExoPlayer to DKPlayer's AbstractPlayer. initPlayer must run first: it builds the
 * player over an OkHttp data source whose default headers setDataSource replaces per stream, and
 * prepareAsync then starts loading. The Player.Listener callbacks turn media3's READY, BUFFERING
 * and ENDED states into DKPlayer's prepared, buffering and completion events, using the preparing
 * and buffering flags to tell the cases apart. getTrackInfo lists tracks as TrackInfoBean entries
 * carrying their group and track index, which selectTrack uses to override the track selection.
 * When the listener is a LivePlayerListener, track changes also report the frame rate and audio
 * track.
 */
package com.github.tvbox.osc.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import app.live.player.DomainResolver;

import com.github.tvbox.osc.bean.TrackInfo;
import com.github.tvbox.osc.bean.TrackInfoBean;

import java.util.Map;

import okhttp3.OkHttpClient;
import xyz.doikki.videoplayer.player.AbstractPlayer;

/** DKPlayer AbstractPlayer over a media3 ExoPlayer (HTTP headers per url, track selection). */
public class EXOmPlayer extends AbstractPlayer implements Player.Listener {
    public final Context context;
    public ExoPlayer player;
    private OkHttpDataSource.Factory dataSourceFactory;
    /**
     * True from prepareAsync until the first STATE_READY, so that READY is reported as onPrepared
     * rather than as the end of buffering; reset clears it.
     */
    private boolean preparing;
    /**
     * Set by a BUFFERING that comes after preparation, so the next READY reports
     * MEDIA_INFO_BUFFERING_END exactly once.
     */
    private boolean buffering;

    public EXOmPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        // resolves hosts through DomainResolver (a group's host IP, DNS over HTTPS when chosen)
        dataSourceFactory = new OkHttpDataSource.Factory(new OkHttpClient.Builder().dns(DomainResolver.INSTANCE).build());
        // The factory stays in a field because setDataSource later changes its default request
        // headers, which then apply to this player's HTTP requests.
        player = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                .build();
        player.addListener(this);
        // setOptions turns on playWhenReady, so playback begins as soon as prepare reaches READY
        // unless pause is called first.
        setOptions();
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Null or empty headers leave the previous stream's headers in place, since the factory's
        // defaults are replaced only here.
        if (headers != null && !headers.isEmpty()) {
            dataSourceFactory.setDefaultRequestProperties(headers);
        }
        try {
            // setMediaItem does not load anything; prepareAsync must follow.
            player.setMediaItem(MediaItem.fromUri(path));
        } catch (IllegalStateException e) {
            // a stream format whose media3 module this build lacks (HLS, DASH, ...): a playback error
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onError();
            }
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        // ExoPlayer plays assets by uri only; a descriptor has none.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void prepareAsync() {
        // Set before prepare so the READY callback can tell finished preparation from finished
        // rebuffering.
        preparing = true;
        player.prepare();
    }

    @Override
    public void reset() {
        // Stopping, clearing the item and surface, and resetting both flags lets the same player
        // run a new setDataSource and prepareAsync cycle.
        player.stop();
        player.clearMediaItems();
        player.setVideoSurface(null);
        preparing = false;
        buffering = false;
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        // Counts buffering as playing while play is requested; a paused player, or one that is
        // idle or ended, reports false.
        return (state == Player.STATE_READY || state == Player.STATE_BUFFERING) && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        player.seekTo(time);
    }

    @Override
    public void release() {
        // After release, only the getters below that check for null may still be called; the other
        // methods dereference player.
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // An unknown duration (C.TIME_UNSET, as for a live stream) is reported to callers as 0.
        long duration = player == null ? C.TIME_UNSET : player.getDuration();
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    @Override
    public int getBufferedPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setVideoSurfaceHolder(holder);
    }

    @Override
    public void setVolume(float left, float right) {
        // ExoPlayer has a single volume, so the two channel volumes are averaged: 0.2 and 0.6 give
        // 0.4.
        player.setVolume((left + right) / 2);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setRepeatMode(looping ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setOptions() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void setSpeed(float speed) {
        // Only the speed is set; the single-argument PlaybackParameters keeps pitch at 1.
        player.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public float getSpeed() {
        return player == null ? 1.0f : player.getPlaybackParameters().speed;
    }

    @Override
    public long getTcpSpeed() {
        // No network speed is measured here, so callers always get 0.
        return 0;
    }

    /**
     * Plays track {@code bean} (its group and index in the current tracks) when {@code selected},
     * otherwise turns that track type off; {@code apply} false only checks it exists.
     */
    public boolean selectTrack(TrackInfoBean bean, boolean selected, boolean apply) {
        // Indices outside the current groups or tracks, for example from a bean listed for an
        // earlier stream, return false without changing anything.
        if (player == null || bean == null) {
            return false;
        }
        Tracks tracks = player.getCurrentTracks();
        if (bean.groupIndex < 0 || bean.groupIndex >= tracks.getGroups().size()) {
            return false;
        }
        Tracks.Group group = tracks.getGroups().get(bean.groupIndex);
        if (bean.trackIndex < 0 || bean.trackIndex >= group.length) {
            return false;
        }
        if (apply) {
            int type = group.getType();
            // With selected false the track type is disabled; with true it is enabled again, and
            // that type is pinned to the chosen track of this group.
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(type, !selected)
                    .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), bean.trackIndex))
                    .build());
        }
        return true;
    }

    /**
     * The video, audio and text tracks of the current stream, each with its group and index, its
     * type text ({@link Util#getTrackTypeString}) and whether it plays now.
     */
    public TrackInfo getTrackInfo() {
        if (player == null) {
            return null;
        }
        TrackInfo trackInfo = new TrackInfo();
        Tracks tracks = player.getCurrentTracks();
        for (int g = 0; g < tracks.getGroups().size(); g++) {
            Tracks.Group group = tracks.getGroups().get(g);
            int type = group.getType();
            // Groups of any other type, such as metadata, are skipped and never listed.
            int kind = type == C.TRACK_TYPE_VIDEO ? TrackInfo.KIND_VIDEO
                    : type == C.TRACK_TYPE_AUDIO ? TrackInfo.KIND_AUDIO
                    : type == C.TRACK_TYPE_TEXT ? TrackInfo.KIND_SUBTITLE : 0;
            if (kind == 0) {
                continue;
            }
            for (int t = 0; t < group.length; t++) {
                Format format = group.getTrackFormat(t);
                TrackInfoBean bean = new TrackInfoBean();
                bean.name = describe(format, type);
                bean.language = format.language;
                bean.type = Util.getTrackTypeString(type);
                bean.kind = kind;
                // For EXO, trackId just repeats trackIndex; selectTrack reads only groupIndex and
                // trackIndex.
                bean.trackId = t;
                bean.groupIndex = g;
                bean.trackIndex = t;
                bean.selected = group.isTrackSelected(t);
                trackInfo.getTrackList().add(bean);
            }
        }
        return trackInfo;
    }

    /** Short text of a track: its label or language, then size and frame rate or codec and channels. */
    private static String describe(Format format, int type) {
        StringBuilder text = new StringBuilder();
        // The label takes precedence over the language.
        if (format.label != null) {
            text.append(format.label);
        } else if (format.language != null) {
            text.append(format.language);
        }
        String detail;
        // Example: a 1920x1080 track at 25.0 fps with no label and language "en" gives "en
        // 1920x1080 25fps"; an audio track with codecs "mp4a.40.2", two channels and no label or
        // language gives "mp4a.40.2 2ch".
        if (type == C.TRACK_TYPE_VIDEO && format.width > 0) {
            detail = format.width + "x" + format.height
                    + (format.frameRate > 0 ? " " + Math.round(format.frameRate) + "fps" : "");
        } else {
            detail = format.codecs != null ? format.codecs : format.sampleMimeType;
            if (type == C.TRACK_TYPE_AUDIO && format.channelCount > 0) {
                detail = detail + " " + format.channelCount + "ch";
            }
        }
        if (detail != null) {
            // The space is added only when both parts are present; with neither, the result is "".
            text.append(text.length() > 0 ? " " : "").append(detail);
        }
        return text.toString();
    }

    /** Reports the frame rate and audio track of the tracks now playing. */
    @Override
    public void onTracksChanged(Tracks tracks) {
        // Only a LivePlayerListener takes these reports; other listeners are skipped.
        if (!(mPlayerEventListener instanceof LivePlayerListener)) {
            return;
        }
        int fps = 0;
        String audioTrack = null;
        // When several selected tracks qualify, the last one wins; fps stays 0 if no selected
        // video track states a frame rate.
        for (Tracks.Group group : tracks.getGroups()) {
            for (int t = 0; t < group.length; t++) {
                if (!group.isTrackSelected(t)) {
                    continue;
                }
                Format format = group.getTrackFormat(t);
                if (group.getType() == C.TRACK_TYPE_VIDEO && format.frameRate > 0) {
                    fps = Math.round(format.frameRate);
                } else if (group.getType() == C.TRACK_TYPE_AUDIO) {
                    audioTrack = describe(format, C.TRACK_TYPE_AUDIO);
                }
            }
        }
        ((LivePlayerListener) mPlayerEventListener).onFps(fps);
        ((LivePlayerListener) mPlayerEventListener).onAudioTrack(audioTrack);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (mPlayerEventListener == null) {
            return;
        }
        // Returns after this so the first READY is not also treated as the end of buffering.
        if (preparing && state == Player.STATE_READY) {
            preparing = false;
            mPlayerEventListener.onPrepared();
            mPlayerEventListener.onInfo(MEDIA_INFO_RENDERING_START, 0);
            return;
        }
        // A BUFFERING state during preparation is not reported, since preparation is still in
        // progress.
        if (state == Player.STATE_BUFFERING && !preparing) {
            buffering = true;
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, getBufferedPercentage());
        } else if (state == Player.STATE_READY && buffering) {
            buffering = false;
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, getBufferedPercentage());
        } else if (state == Player.STATE_ENDED) {
            mPlayerEventListener.onCompletion();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Every playback error reaches the listener as the bare onError, without the exception's
        // details.
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onVideoSizeChanged(videoSize.width, videoSize.height);
        }
    }
}
