/* Stand-in for NodeMediaClient's NodePlayerView (the library is not served here): a black
   FrameLayout; it draws no video and does not keep its render type or content mode. */
package cn.nodemedia;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NodePlayerView extends FrameLayout {

    public enum RenderType {
        SURFACEVIEW
    }

    public enum UIViewContentMode {
        ScaleToFill
    }

    public NodePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setRenderType(RenderType renderType) {
    }

    public void setUIViewContentMode(UIViewContentMode contentMode) {
    }
}
