/* Stand-in for GSYVideoPlayer's IPlayerManager (the library is not served here): the type of the
   player kinds PlayerFactory chooses between. The stand-ins decode nothing, so it has no members. */
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
