/*
 * Plays one video file in a FrameLayout holding a SurfaceView, a seek bar, elapsed and total time
 * labels and play/pause, full-screen and lock buttons, driving an IjkMediaPlayer. setVideoPath
 * inflates the controls. A surface change while no player exists makes startPlayback build the
 * player, give it the path and surface, and prepare it in the background. The prepared callback
 * sizes the seek bar, shows the total time, starts playback and launches a ProgressUpdater thread,
 * whose messages let a Handler refresh the elapsed time. mediaPlayer and keepRunning are shared
 * with that thread, and the release methods set the player back to null.
 */
package com.bravivex.carcorder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.videoplayer.PlayerListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoView extends FrameLayout implements View.OnClickListener {
    private Context context;
    public SurfaceView surfaceView;
    /**
     * Volatile because ProgressUpdater reads it on its worker thread to tell whether its player
     * was released or replaced. It is null before the first surface change and after any release
     * method.
     */
    private volatile IMediaPlayer mediaPlayer = null;
    private String videoPath = "";
    private View layoutView;
    private ImageView startPauseButton;
    private ImageView fullScreenButton;
    private ImageView lockButton;
    private ImageView loadingImage;
    private SeekBar seekBar;
    private TextView timeView;
    private TextView onlineTimeView;
    private LinearLayout controlLayout;
    /**
     * Toggled by the lock button; true while the control row is hidden.
     */
    private Boolean isLocked = false;
    /**
     * Last seek bar position in milliseconds, written on every progress change and read when a
     * drag ends.
     */
    private int currentProgress = 0;
    /**
     * Media length in milliseconds, set once the player is prepared; until then it is 0, so any
     * positive drag position falls outside the seek range.
     */
    private int durationMs = 0;
    private volatile boolean keepRunning = true;
    /**
     * Set through setListener; initPlayer attaches it to the player's callbacks only if it is set
     * before the player is built.
     */
    private PlayerListener listener;

    /**
     * Position in milliseconds from the player, or 0 when no player exists; getDuration below
     * works the same way.
     */
    public long getCurrentPosition(){
        if (mediaPlayer != null){
            return mediaPlayer.getCurrentPosition();
        }else {
            return 0L;
        }
    }

    public long getDuration(){
        if (mediaPlayer != null){
            return mediaPlayer.getDuration();
        }else {
            return 0L;
        }
    }

    public Boolean getIsLock(){
        return isLocked;
    }

    /**
     * Returns the current player, or null before one is built and after a release.
     */
    public IMediaPlayer getMediaPlayer(){
        if (mediaPlayer != null){
            return mediaPlayer;
        }else {
            return null;
        }
    }

    public void seekTo(long timeMs){
        if (mediaPlayer != null){
            mediaPlayer.seekTo(timeMs);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons are wired only after initViews; start_pause does nothing without a
        // player. Pausing also disables the seek bar so it cannot be dragged while paused.
        switch (v.getId()) {
            case R.id.start_pause:
                if (mediaPlayer == null) {
                    break;
                }
                if (mediaPlayer.isPlaying()) {
                    seekBar.setEnabled(false);
                    mediaPlayer.pause();
                    startPauseButton.setImageResource(R.mipmap.dkplayer_ic_action_play_arrow);
                } else {
                    seekBar.setEnabled(true);
                    mediaPlayer.start();
                    startPauseButton.setImageResource(R.mipmap.dkplayer_ic_action_pause);
                }
                break;
            case R.id.lock:
                if (isLocked) {
                    isLocked = false;
                    controlLayout.setVisibility(View.VISIBLE);
                    lockButton.setImageResource(R.mipmap.dkplayer_ic_action_lock_open);
                } else {
                    isLocked = true;
                    controlLayout.setVisibility(View.GONE);
                    lockButton.setImageResource(R.mipmap.dkplayer_ic_action_lock_outline);
                }
                break;
        }
    }

    /**
     * Must follow setVideoPath, because the full-screen button is only looked up in initViews;
     * this view adds no handling of its own to that button.
     */
    public void setConfigurationChangedListener(OnClickListener listener){
        fullScreenButton.setOnClickListener(listener);
    }

    /**
     * When a player already exists, only its prepared callback is switched to this listener; the
     * other callbacks are attached only in initPlayer.
     */
    public void setListener(PlayerListener listener){
        this.listener = listener;
        if (mediaPlayer != null){
            mediaPlayer.setOnPreparedListener(this.listener);
        }
    }

    /**
     * Passing true hides the control row and the lock button; false leaves them as they are. It
     * needs initViews to have run.
     */
    public void setShowContorl(boolean flag){
        if (flag){
            controlLayout.setVisibility(GONE);
            lockButton.setVisibility(GONE);
        }
    }

    /**
     * Only a call made while videoPath is still empty stores the path and inflates the layout, so
     * once a non-empty path is stored, later calls change nothing.
     */
    public void setVideoPath(String path) {
        if (TextUtils.equals("", videoPath)) {
            videoPath = path;
            initViews();
        }
    }

    /**
     * Builds the player only while the field is null. It sets decoder and probing options,
     * attaches listener's callbacks, then sets this view's own completion and prepared handlers
     * after them, so those two take the place of listener's.
     */
    private void initPlayer() {

        if (mediaPlayer == null) {
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();

            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

            //设置跳帧处理，CPU处理较慢时，进行跳帧处理
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
            //设置是否开启硬解码
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            // These format options limit how much input is read and analysed before playback can
            // begin.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
            mediaPlayer = ijkMediaPlayer;

            if (listener != null){
                mediaPlayer.setOnPreparedListener(listener);
                mediaPlayer.setOnInfoListener(listener);
                mediaPlayer.setOnSeekCompleteListener(listener);
                mediaPlayer.setOnBufferingUpdateListener(listener);
                mediaPlayer.setOnErrorListener(listener);
                mediaPlayer.setOnCompletionListener(listener);
            }

            // On completion the bar is rewound and disabled, the player is paused, the button
            // shows play, and message 2 resets the elapsed label to 00:00.
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    seekBar.setEnabled(false);
                    seekBar.setProgress(0);
                    mediaPlayer.pause();
                    startPauseButton.setImageResource(R.mipmap.dkplayer_ic_action_play_arrow);
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            });

            mediaPlayer.setOnPreparedListener(new PlayerListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

                }

                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return false;
                }

                @Override
                public void onSeekComplete(IMediaPlayer iMediaPlayer) {

                }

                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int i, int i1, int i2, int i3) {

                }

                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    System.out.println("aaaaa");
                }

                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    // Stops the loading spinner and enables seeking before the first frame plays.
                    loadingImage.clearAnimation();
                    loadingImage.setVisibility(GONE);
                    seekBar.setEnabled(true);

                    mediaPlayer.pause();
                    startPauseButton.setImageResource(R.mipmap.dkplayer_ic_action_pause);

                    // The duration in milliseconds becomes the seek bar's maximum, so bar
                    // positions map directly to seek targets; a 90000 ms clip gives a range of 0
                    // to 90000.
                    durationMs = (int) iMediaPlayer.getDuration();
                    seekBar.setMax(durationMs);
                    seekBar.setProgress((int) iMediaPlayer.getCurrentPosition());

                    timeView.setText(formatTime((int) iMediaPlayer.getDuration()));

                    iMediaPlayer.start();
                    // A new updater thread is started on every preparation, and it captures
                    // whichever player the field holds when it begins running.
                    new Thread(new ProgressUpdater()).start();
                }
            });
        }
    }

    /**
     * Runs on a worker thread until keepRunning is cleared, which only stopAndRelease does, or
     * the player it was started for is released or replaced. While playing, it posts message 1
     * about every 100 ms so the handler refreshes the elapsed time.
     */
    public class ProgressUpdater implements Runnable{
        @Override
        public void run() {
            // The player is read once, so the loop can tell when the field points to a different
            // player or to null.
            IMediaPlayer player = mediaPlayer;
            while (keepRunning && player == mediaPlayer){
                if (player != null && player.isPlaying()) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    seekBar.setProgress((int) player.getCurrentPosition());
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so messages
     * posted from the updater thread update the labels on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mediaPlayer != null) {
                        // Message 1 shows the elapsed position as mm:ss.
                        onlineTimeView.setText(formatTime((int) mediaPlayer.getCurrentPosition()));
                    }
                    break;
                case 2:
                    onlineTimeView.setText("00:00");
                    break;
            }

        }
    };

    /**
     * Inflates the player layout, finds the controls, starts the loading animation and adds the
     * layout as this view's child. The surface callback registered here is what later starts
     * playback.
     */
    private void initViews() {
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video, null);
        surfaceView = layoutView.findViewById(R.id.surface);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        startPauseButton = layoutView.findViewById(R.id.start_pause);
        fullScreenButton = layoutView.findViewById(R.id.full_screen);
        lockButton = layoutView.findViewById(R.id.lock);
        loadingImage = layoutView.findViewById(R.id.loading_img);
        seekBar = layoutView.findViewById(R.id.player_seek_bar);
        timeView = layoutView.findViewById(R.id.time);
        onlineTimeView = layoutView.findViewById(R.id.time_online);
        controlLayout = layoutView.findViewById(R.id.lin_contorl);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation_new);
        loadingImage.startAnimation(anim);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic changes too, so the updater's progress writes also update
                // this value.
                currentProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // A seek happens only when a drag ends while playing and the position lies
                    // within 0 to durationMs; for example, releasing at 30000 in a 90000 ms clip
                    // seeks to 30 s.
                    if (currentProgress > durationMs) {

                    } else if (currentProgress < 0) {

                    } else {
                        mediaPlayer.seekTo(currentProgress);
                    }
                }
            }
        });
        startPauseButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        addView(layoutView);
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        // The first change builds and prepares the player; later ones (a turn, a resize) only
        // hand the prepared player the surface again.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mediaPlayer == null) {
                startPlayback();
            } else {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    /**
     * The data source is set before the display and prepareAsync, and preparation finishes in the
     * prepared handler set in initPlayer.
     */
    private void startPlayback() {
        initPlayer();
        try {
            // An IOException here is printed, and the display and preparation steps still run.
            mediaPlayer.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaPlayer.prepareAsync();
    }

    /**
     * start2, stop, pause and resetPlayer each forward to the player and do nothing when none
     * exists.
     */
    public void start2(){
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void stop(){
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void pause(){
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resetPlayer(){
        if (mediaPlayer != null){
            mediaPlayer.reset();
        }
    }

    /**
     * Resets and releases the player and clears the field, so the next surface change builds a new
     * one.
     */
    public void releasePlayer(){
        if (mediaPlayer != null){
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Like releasePlayer, but first abandons audio focus.
     */
    public void resetAndRelease(boolean releasePlayer) {
        if (mediaPlayer != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);

            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops rather than resets the player before releasing it, abandons audio focus and clears
     * keepRunning.
     */
    public void stopAndRelease() {
        if (mediaPlayer != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);

            // keepRunning is set back to true only in initialize, so updater threads started later
            // for this view exit at their first check.
            keepRunning = false;

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Each constructor only records the context and makes the view focusable; nothing is inflated
     * until setVideoPath.
     */
    public IjkVideoView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public IjkVideoView(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    public IjkVideoView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        keepRunning = true;
        setFocusable(true);
    }

    /**
     * Formats a millisecond count as minutes and seconds: 125000 gives 02:05. Hours are not shown,
     * so 3725000 also gives 02:05.
     */
    private String formatTime(int time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // GMT+0 so the count is printed as a length, not shifted by the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        String videoTime = sdf.format(time);
        return videoTime;
    }
}
