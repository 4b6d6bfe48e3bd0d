/*
 * A StandardGSYVideoPlayer view that loads its own layout and turns off the parent's touch
 * gestures. A double tap does nothing, and dragging on the surface never enters seek, volume or
 * brightness mode. All three constructors pass straight to the parent, and init adds nothing to
 * it.
 */
package com.bravivex.carcorder.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.bravivex.carcorder.R;

/**
 * 继承StandardGSYVideoPlayer，不带控制UI的播放器
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {
    int savedPosition = 0;
    FrameLayout controlContainer;
    ImageView coverImage;
    String url;
    int pendingSeek;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        //不需要双击暂停
    }

    @Override
    public int getLayoutId() {
        // The parent builds the view from this layout instead of its standard one.
        return R.layout.empty_control_video;
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The parent call runs first and may set these flags from the drag deltas. Clearing them
        // afterwards overrides that choice, so a drag never starts any of the three gestures.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }


    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
