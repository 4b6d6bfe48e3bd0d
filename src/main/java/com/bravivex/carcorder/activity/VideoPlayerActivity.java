/*
 * Plays one video whose title, cover path and video path arrive as intent extras, in a GSY player
 * view. onCreate picks the player engine by file extension, configures the view through an option
 * builder and starts playback. The fullscreen and back buttons route through OrientationUtils and
 * onBackPressed, so leaving landscape comes before leaving the screen. onStart turns media codec
 * decoding on through static settings and onDestroy turns it off and releases all videos, while
 * onPause and onResume pause and resume the view.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.exoplayer2.SeekParameters;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.videoplayer.SampleCoverVideo;
import com.bravivex.carcorder.videoplayer.VideoItem;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class VideoPlayerActivity extends BaseActivity{
    private SampleCoverVideo videoView;
    private ImageView coverImage;
    OrientationUtils orientationUtils;
    VideoItem videoInfo;

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Clicking the fullscreen button runs orientationUtils.resolveByClick (set below), so
            // the first back press in landscape only returns to portrait and a second one
            // finishes.
            videoView.getFullscreenButton().performClick();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown, so playback is not cut by
        // screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_detail);

        Intent intent = getIntent();
        videoInfo = new VideoItem();
        videoInfo.title = intent.getStringExtra("title");
        videoInfo.imageUrl = intent.getStringExtra("imgpath");
        // The vpath extra must be present, because its value is used with endsWith just below.
        videoInfo.videoUrl = intent.getStringExtra("vpath");

        videoView = (SampleCoverVideo) findViewById(R.id.video_view);

        // .ts files are played with a different player manager than other videos
        if(videoInfo.videoUrl.endsWith(".ts")) {
            // The manager is set before the builder and startPlayLogic run, so playback uses it;
            // for example "clip.ts" gets the Ijk manager and "clip.mp4" the Exo2 manager.
            PlayerFactory.setPlayManager(IjkPlayerManager.class);
        }else {
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        }

        //设置旋转
        orientationUtils = new OrientationUtils( this, videoView);
        // Sensor rotation is off, so orientation changes only through resolveByClick from the
        // fullscreen button.
        orientationUtils.setEnable(false);

        videoView.setShrinkImageRes(R.mipmap.custom_shrink);
        videoView.setEnlargeImageRes(R.mipmap.custom_enlarge);
        videoView.getTitleTextView().setVisibility(View.GONE);

        com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder builder = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();


        // The options are applied to the view by build(videoView) at the end of the chain, which
        // must happen before startPlayLogic so the URL is set.
        builder
                .setIsTouchWiget(false)
                .setIsTouchWiget(false)
                .setUrl(videoInfo.videoUrl)
                .setCacheWithPlay(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setNeedShowWifiTip(false)
                .setThumbPlay(true)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(0)
                .setLooping(false)
                .setAutoFullWithSize(true)
                .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String s, Object... objects) {
                        super.onPrepared(s, objects);
                        // The check is needed because .ts files run on the Ijk manager; on Exo2,
                        // seeks snap to the next sync frame after the requested position.
                        if (videoView.getGSYVideoManager().getPlayer() instanceof Exo2PlayerManager) {
                            ((Exo2PlayerManager) videoView.getGSYVideoManager().getPlayer()).
                                    setSeekParameter(SeekParameters.NEXT_SYNC);
                        }
                    }

                    @Override
                    public void onEnterFullscreen(String s, Object... objects) {
                        super.onEnterFullscreen(s, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String s, Object... objects) {
                        super.onQuitFullscreen(s, objects);
                    }
                }).build(videoView);

        videoView.startPlayLogic();

        videoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        videoView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the codec settings made in onStart, then stops all players and releases the
        // orientation listener if one was created.
        GSYVideoType.disableMediaCodec();
        GSYVideoType.disableMediaCodecTexture();

        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        videoView.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onVideoResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs each time the activity becomes visible, before onResume resumes the view, so
        // decoding settings are in place before playback continues.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        GSYVideoType.enableMediaCodec();
        GSYVideoType.enableMediaCodecTexture();
    }
}
