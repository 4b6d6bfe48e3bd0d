/* Stand-in for GSYVideoPlayer's IjkPlayerManager (the library is not served here): marks the
   ijkplayer kind; no decoding. */
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
