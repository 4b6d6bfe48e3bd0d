/* Stand-in for NodeMediaClient's NodePlayer (the library is not served here; only the
   never-started LiveVideoFragment uses it): keeps the view, delegate, URL and play state. No
   networking, decoding or events; the options are not kept. */
package cn.nodemedia;

import android.content.Context;

public class NodePlayer {

    private NodePlayerView playerView;
    private NodePlayerDelegate delegate;
    private String inputUrl;
    private boolean playing;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView playerView) {
        this.playerView = playerView;
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public void setRtspTransport(String rtspTransport) {
    }

    public void setBufferTime(int bufferTime) {
    }

    public void setHWEnable(boolean hwEnable) {
    }

    public void setVideoEnable(boolean videoEnable) {
    }

    public int start() {
        playing = true;
        return 0;
    }

    public int stop() {
        playing = false;
        return 0;
    }
}
