/* Stand-in for GSYVideoPlayer's PlayerFactory (the library is not served here): keeps the player
   kind set for every player started afterwards (IjkPlayerManager until one is set). */
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {

    private static Class<? extends IPlayerManager> sPlayManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayManager = playManager;
    }

    /**
     * A new instance of the kind set last.
     */
    public static IPlayerManager getPlayManager() {
        Class<? extends IPlayerManager> kind = sPlayManager != null ? sPlayManager : IjkPlayerManager.class;
        try {
            return kind.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
