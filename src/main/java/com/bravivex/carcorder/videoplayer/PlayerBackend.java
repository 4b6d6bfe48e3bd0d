/*
 * Abstract contract for a media playback engine. A source is set either by path with headers or by
 * asset file descriptor, and video output goes to a SurfaceHolder or a Surface. Playback is driven
 * through prepareAsync, start, pause, seekTo, stop, reset and release. The class holds no state,
 * so each implementation keeps its own. The int constants give shared codes for buffering start,
 * buffering end and rotation events.
 */
package com.bravivex.carcorder.videoplayer;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

public abstract class PlayerBackend {
    public static final int PLAYER_TYPE = 3;
    /**
     * Buffering Start.
     */
    public static final int INFO_BUFFERING_START = 701;
    /**
     * Buffering End.
     */
    public static final int INFO_BUFFERING_END = 702;

    /**
     * Indicate video rotation
     */
    public static final int INFO_VIDEO_ROTATION_CHANGED = 10001;


    //以下为需要重载的方法
    public abstract void setDataSource(String inputPath, Map<String, String> headers);

    public abstract void setDataSourceFd(AssetFileDescriptor fd);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setSurface(Surface surface);

    public abstract void setMute(boolean mute);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract void setSpeed(float speed);

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void pause();

    public abstract void start();

    /**
     * Only an asynchronous prepare is declared, and this contract has no blocking prepare.
     */
    public abstract void prepareAsync();

    public abstract void release();

    public abstract void reset();

    public abstract void setLooping(boolean isLoop);

    public abstract void stop();

    public abstract int getVideoWidth();

    public abstract void releaseSurface();

    public abstract void resetSurface();

    /**
     * Returns a long, like getCurrentPosition and getDuration.
     */
    public abstract long getBufferedPosition();

}
