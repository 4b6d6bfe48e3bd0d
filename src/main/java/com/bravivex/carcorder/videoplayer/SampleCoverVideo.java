/*
 * When the player builds itself, a full-size ImageView is added behind its own views.
 * loadCoverImage then loads a picture into that view with Glide.
 */
package com.bravivex.carcorder.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 继承StandardGSYVideoPlayer，带封面图的播放器
 * The cover fills the player behind its controls.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    // No initializer: init runs from the super constructor, before field initializers would.
    ImageView coverImage;

    /**
     * Every constructor reaches super, which calls init, so the cover exists before any
     * constructor body ends.
     */
    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        // super.init runs first so the player's views already exist, and index 0 then puts the
        // cover below all of them.
        super.init(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the image at url as the cover; res stands in while it loads and when it fails.
     */
    public void loadCoverImage(String url, int res) {
        // The application context ties the Glide load to the app's lifetime, not to an activity's.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .apply(new RequestOptions().centerCrop().placeholder(res).error(res))
                .into(coverImage);
    }
}
