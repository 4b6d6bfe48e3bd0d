/* Stand-in for GSYVideoPlayer's VideoAllCallBack (the library is not served here): the player
   callbacks the project uses. objects[0] is the title, objects[1] the player. */
package com.shuyu.gsyvideoplayer.listener;

/**
 * GSYVideoPlayer's interface declares many more callbacks, such as onAutoComplete.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
