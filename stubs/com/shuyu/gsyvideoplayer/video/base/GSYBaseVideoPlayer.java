/* Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (the library is not served here): a plain
   FrameLayout that keeps the URL, the play state and the callback, and reports prepared,
   start clicks and fullscreen changes to the callback. No decoding, no gestures: fullscreen only
   sets a flag. Its back, title, start and fullscreen views are found by id name ("back", "title",
   "start", "fullscreen") in the layout a subclass gives, or made in code when there is none. */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    /**
     * GSYVideoPlayer also defines buffering, auto-complete and error states. This stub uses only
     * these four and never calls onPlayError.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected boolean mCache;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected int mShrinkImageRes;
    protected int mEnlargeImageRes;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 0 means no layout: the controls are made in code.
     */
    public abstract int getLayoutId();

    protected void init(Context context) {
        setBackgroundColor(Color.BLACK);
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
        }
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        mStartButton = control("start", start, Gravity.CENTER);
        mBackButton = (ImageView) control("back", new ImageView(context), Gravity.TOP | Gravity.START);
        mTitleTextView = (TextView) control("title", new TextView(context), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFullscreenButton = (ImageView) control("fullscreen", new ImageView(context), Gravity.BOTTOM | Gravity.END);

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                    onVideoResume();
                } else if (mCurrentState == CURRENT_STATE_NORMAL) {
                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickStartIcon(mUrl, mTitle, GSYBaseVideoPlayer.this);
                    }
                    startPlayLogic();
                }
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                } else {
                    startWindowFullscreen(getContext(), true, true);
                }
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIfCurrentIsFullscreen) {
                    clearFullscreenLayout();
                }
            }
        });
    }

    /**
     * The view with this id name in the inflated layout; without a layout, the given view is
     * added at the given gravity. A layout that lacks the id gets the given view unattached.
     */
    private View control(String idName, View made, int gravity) {
        if (getLayoutId() != 0) {
            int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
            View found = id == 0 ? null : findViewById(id);
            return found != null ? found : made;
        }
        addView(made, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return made;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        mTitleTextView.setText(title);
        mCurrentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    /**
     * Becomes the view playing now (releasing the one before) and, on the main looper's next
     * turn, reports prepared and plays.
     */
    public void startPlayLogic() {
        GSYVideoManager.instance().prepare(this);
        mCurrentState = CURRENT_STATE_PREPAREING;
        // onPrepared follows on the next main-looper turn with no media loaded, whereas
        // GSYVideoPlayer reports it once its player has prepared the stream.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != CURRENT_STATE_PREPAREING || GSYVideoManager.instance().listener() != GSYBaseVideoPlayer.this) {
                    return;
                }
                mCurrentState = CURRENT_STATE_PLAYING;
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onPrepared(mUrl, mTitle, GSYBaseVideoPlayer.this);
                }
            }
        });
    }

    /**
     * Back to the normal state; GSYVideoManager.releaseAllVideos calls it on the view playing.
     */
    public void onCompletion() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void onVideoPause() {
        // Only the state changes here; GSYVideoPlayer also pauses the media player.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.releaseAllVideos();
        }
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The stand-in has no separate fullscreen copy, so this is always the view itself.
     */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Only marks the view fullscreen, shows the shrink icon and reports it to the callback.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // GSYVideoPlayer instead builds a second player through the (Context, Boolean)
        // constructor, adds it to the window and returns that one.
        mIfCurrentIsFullscreen = true;
        if (mShrinkImageRes != 0) {
            mFullscreenButton.setImageResource(mShrinkImageRes);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, this);
        }
        return this;
    }

    protected void clearFullscreenLayout() {
        // GSYVideoPlayer removes its fullscreen copy and hands playback back to the small view;
        // here only the flag and icon change.
        mIfCurrentIsFullscreen = false;
        if (mEnlargeImageRes != 0) {
            mFullscreenButton.setImageResource(mEnlargeImageRes);
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setShrinkImageRes(int shrinkImageRes) {
        mShrinkImageRes = shrinkImageRes;
        if (mIfCurrentIsFullscreen) {
            mFullscreenButton.setImageResource(shrinkImageRes);
        }
    }

    public void setEnlargeImageRes(int enlargeImageRes) {
        mEnlargeImageRes = enlargeImageRes;
        if (!mIfCurrentIsFullscreen) {
            mFullscreenButton.setImageResource(enlargeImageRes);
        }
    }

    public int getShrinkImageRes() {
        return mShrinkImageRes;
    }

    public int getEnlargeImageRes() {
        return mEnlargeImageRes;
    }

    /**
     * Hook for a double tap; the stand-in reads no touches, so nothing calls it.
     */
    protected void touchDoubleUp(MotionEvent e) {
    }

    /**
     * Hook that picks the drag gesture; the stand-in reads no touches, so nothing calls it.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }
}
