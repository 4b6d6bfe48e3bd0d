/* Stand-in for GSYVideoPlayer's Exo2PlayerManager (the library is not served here): marks the
   ExoPlayer kind and keeps the seek parameters it is given; no decoding. */
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.SeekParameters;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;

/**
 * Keeps the seek parameters but never applies them, unlike the library's manager.
 */
public class Exo2PlayerManager implements IPlayerManager {

    private SeekParameters seekParameters;

    public void setSeekParameter(SeekParameters seekParameters) {
        this.seekParameters = seekParameters;
    }
}
