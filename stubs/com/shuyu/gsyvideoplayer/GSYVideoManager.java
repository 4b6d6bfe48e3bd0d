/* Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served here): a singleton that
   keeps the one player view playing now, its player (made by PlayerFactory) and the mute flag. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYBaseVideoPlayer current;
    private IPlayerManager player;
    private boolean needMute;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * Puts the view playing now back to its normal state and drops its player.
     */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYBaseVideoPlayer view = manager.current;
        manager.current = null;
        manager.player = null;
        if (view != null) {
            view.onCompletion();
        }
    }

    public void setNeedMute(boolean needMute) {
        // The flag is only stored here and nothing reads it, while GSYVideoPlayer's manager also
        // passes it to the player in use.
        this.needMute = needMute;
    }

    /**
     * The player of the view playing now, or null.
     */
    public IPlayerManager getPlayer() {
        return player;
    }

    /**
     * The view playing now, or null.
     */
    public GSYBaseVideoPlayer listener() {
        return current;
    }

    /**
     * Called by a view that starts: the view playing before is released, and the new one gets a
     * player of the kind PlayerFactory holds.
     */
    public void prepare(GSYBaseVideoPlayer view) {
        if (current != null && current != view) {
            releaseAllVideos();
        }
        current = view;
        player = PlayerFactory.getPlayManager();
    }
}
