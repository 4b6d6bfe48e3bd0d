/* Stand-in for NodeMediaClient's NodePlayer (the library is not served here): keeps the view, URL,
   options and play state; start() reports event 1001 (connected) to the delegate on the main
   looper. No networking or decoding. */
package cn.nodemedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NodePlayer {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NodePlayerView playerView;
    private NodePlayerDelegate delegate;
    private String inputUrl;
    private String rtspTransport;
    private int bufferTime;
    private boolean hwEnable;
    private boolean videoEnable;
    private boolean playing;

    public NodePlayer(Context context) {
        this.context = context;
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
        this.rtspTransport = rtspTransport;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setHWEnable(boolean hwEnable) {
        this.hwEnable = hwEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public int start() {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && delegate != null) {
                    delegate.onEventCallback(NodePlayer.this, 1001, "connected");
                }
            }
        });
        return 0;
    }

    public int stop() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
}
