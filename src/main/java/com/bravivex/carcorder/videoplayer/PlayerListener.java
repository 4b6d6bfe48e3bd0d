package com.bravivex.carcorder.videoplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Every ijk player callback in one type, so one object can be set as each of the player's
 * listeners.
 */
public interface PlayerListener extends IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
}
