/*
 * Shows a live RTSP stream from the device at DeviceUrls.HOST in a GSY video player and lets the
 * user start or stop recording, take photos, switch between channels ch01 and ch13, go to
 * landscape, and open the file or settings pages. Taps and lifecycle callbacks mostly post message
 * codes to m_uiHandler, which starts and stops the stream, swaps portrait and landscape layouts,
 * runs the once-a-second record counter and closes dialogs on the thread that owns it. Requests to
 * the device run on new threads with OkHttp and come back through that handler, by a message code
 * or a posted Runnable. Public static flags such as isStreaming and isPortrait, together with
 * CCGlobal.isOffLineMode and DeviceConfig's record status, form shared state. onResume and onStop
 * queue stream work only while offline mode is off, and stopVideoStream and the back button turn
 * it on.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceConfig;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.bean.EventbusTyp;
import com.bravivex.carcorder.videoplayer.EmptyControlVideo;
import com.bravivex.carcorder.widget.ConfirmDialog2;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialog2;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.TipsToast;
import com.bravivex.carcorder.widget.VideoLanOptionDialog;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ShowVideoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ShowDevFragment";
    /**
     * Public so other code can pass it to sendUiMessage; the handler then sets
     * CCGlobal.isInitDevice and hides the loading overlay through stopVideoAnim.
     */
    public static final int MSG_INIT_DEVICE = 0x64;

    // 播放状态相关字段
    public static boolean isStreaming = false;
    /**
     * Static, so every instance sees the same value; onConfigurationChanged sets it, and the
     * landscape dialog, the storage tips and dismissLandscapeOptions read it.
     */
    public static boolean isPortrait = true;
    public static boolean isLandscapeLocked = false;
    /**
     * Set by onConfigurationChanged outside offline mode so startVideoAnim will show the overlay
     * even while isStreaming is true; stopVideoAnim clears it.
     */
    public static boolean isOrientationChanging = false;
    /**
     * Cleared at the start of each onConfigurationChanged and set again by stopVideoAnim.
     */
    public static boolean isConfigStable = true;
    public static boolean isRecordingStarting = false;
    /**
     * Mirrors DeviceConfig.isRecording() as refreshRecordSwitch last drew the record button.
     */
    public static boolean isRecording = false;
    public static boolean isCaptureStopping = false;
    /**
     * Read by showLandscapeOptions to choose capture state 1 or 0, and by showRecordingBlockedTip.
     */
    public static boolean isCapturing = false;
    public static boolean isCapturePending = false;
    public static boolean isPhotoPending = false;

    /**
     * Sent from the player's onPlayError callback when the failed play was a switch to the rear
     * channel.
     */
    private static final int MSG_NO_REAR_CAMERA = 1001;

    /**
     * Public; the record request threads send it when their request ends, and the handler closes
     * the wait dialog 500 ms later.
     */
    public static final int MSG_DELAYED_DISMISS = 1002;
    /**
     * onActivityResult runs totalExit only for request code 1001 together with this result code.
     */
    public static final int RESULT_EXIT_APP = 1003;

    /**
     * Private codes for m_uiHandler's single switch; each must differ from the others and from the
     * public codes MSG_INIT_DEVICE, MSG_DELAYED_DISMISS and MSG_NO_REAR_CAMERA, or two cases would
     * collide.
     */
    private static final int MSG_ONRESUME_REFRESH = 0;
    private static final int MSG_ONSTOP_REFRESH = 1;
    private static final int MSG_PORTRAIT_REFRESH = 2;
    private static final int MSG_LANSCAPE_REFRESH = 3;
    private static final int MSG_REFRESHUI = 5;
    private static final int MSG_TIMECONNECT = 6;
    private static final int MSG_SEARCH_DEV = 7;

    private static final int MSG_DISMISS_WAITDIALOG = 11;
    private static final int MSG_REFRESH_VIDEOCOUNTER_TXT = 12;
    private static final int MSG_START_VIDEOANIM = 13;
    private static final int MSG_STOP_VIDEOANIM = 14;
    private static final int MSG_AFTER_START_RECORD = 16;
    private static final int MSG_AFTER_STOP_RECORD = 17;
    private static final int MSG_SYNC_RECORDING_STATUS = 69;

    private ImageView m_topSettingBtn;
    private ImageView m_topScreenRotateBtn;
    private ImageView m_topAdsCameraBtn;
    private ImageView m_topCameraFrontBackBtn;
    /**
     * Channel name last passed to playUrl, "ch01" or "ch13"; it keeps its earlier value when
     * startVideoStream declines to start.
     */
    private String m_currentStreamCh;

    private RelativeLayout m_mainbg;
    private RelativeLayout m_titlebar;
    private TextView m_videoTop_tips;
    private ImageView m_videoTopFile;
    private RelativeLayout mOptionBar;
    private LinearLayout m_videoPortCapture;
    private LinearLayout m_videoPortRecord;
    private ImageView m_videoPortImg;
    private TextView m_videoPortOptTxt;
    private TextView m_videoCounterTxt;
    private TextView m_videoCounterTxt2;
    private LinearLayout m_videoRecordCounterBg;
    private ImageView m_iosBackBtn;

    /**
     * Replaced by each showWaitDialog call, which dismisses the previous one first, so at most one
     * wait dialog is referenced.
     */
    private LoadingDialog m_waitDialog;
    private VideoLanOptionDialog m_lanOptDialog;
    /**
     * Built on first use by showDeviceOvertimeDialog and reused afterwards.
     */
    private ConfirmDialog2 m_deviceOvertime;
    private LoadingDialog2 m_screenshotDialog;

    private Resources m_res;
    //视频显示区域
    private RelativeLayout m_videoWinFrame;
    private EmptyControlVideo videoPlayer;
    private LinearLayout m_parentViewBg;
    private Animation m_loadingAnimation;
    private ImageView m_loadingIcon;
    /**
     * Both layout boxes are built once in initViews from the screen size at that moment;
     * onConfigurationChanged puts the matching one on m_videoWinFrame and m_parentViewBg, which
     * share the same instance.
     */
    private RelativeLayout.LayoutParams landscapeLayoutParams;
    private RelativeLayout.LayoutParams portraitLayoutParams;

    private V536CarcorderActivity m_activity;
    private RelativeLayout m_titleBarContainer; // 标题栏容器
    private View m_root;
    private LabelProvider labelProvider;
    private RelativeLayout.LayoutParams videoFrameParams;
    private RelativeLayout.LayoutParams videoBgParams;

    private boolean m_isActivityStop;
    /**
     * Together with isStoppingStream, blocks startVideoStream; while stopping, the start is
     * retried through MSG_ONRESUME_REFRESH 1000 ms later.
     */
    private boolean isStartingStream;
    private boolean isStoppingStream;
    /**
     * Set only when switching from ch01 to ch13; onPlayError reads and clears it, so only a
     * failure on that switch falls back to ch01.
     */
    private boolean isSwitchingChannel = false;
    /**
     * Set by stopVideoStream when it releases the player and by onDestroy.
     */
    boolean isStopRequested = false;
    private int m_deviceState = -1;
    private int m_previewState = -1;
    private boolean m_isOptionbarShow = false;
    //记录当前录像时间
    private int videoRecordTime = 0;
    //记录循环录像时间
    private int loopRecordTime = 0;

    /**
     * Compared against CCGlobal.device.getFreeSpace() in the two storage checks, in whatever unit
     * that method reports.
     */
    private final int STORAGE_THRESHOLD_LOW = 103;
    private final int STORAGE_THRESHOLD_HIGH = 1024;

    private boolean isSearchStopped = false;
    /**
     * Each MSG_SEARCH_DEV adds one; the handler does not resend that message, so every step needs
     * its own message, and the eleventh while the search is not stopped triggers the timeout
     * dialog.
     */
    private int searchDevCount = 0;
    private final int MAX_SEARCH_COUNT = 10;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment; the
     * background request threads in this class reach the views only by sending or posting to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler m_uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ONRESUME_REFRESH://启动视频流
                    // isStreaming is cleared before the start so the guard in startVideoStream
                    // lets this start through even if the flag was left set.
                    isStreaming = false;
                    startVideoStream("ch01");
                    break;
                case MSG_ONSTOP_REFRESH://停止视频流
                    stopVideoStream();
                    break;
                case MSG_PORTRAIT_REFRESH:
                    handleChangePortrait();
                    break;
                case MSG_LANSCAPE_REFRESH:
                    handleChangeLandscape();
                    break;
                case MSG_TIMECONNECT:
                    showDeviceOvertimeDialog();
                    break;
                // With isSearchStopped true the message does nothing. Otherwise counts 1 to 10
                // only log, and count 11 sends MSG_TIMECONNECT, which shows the non-cancelable
                // timeout dialog.
                case MSG_SEARCH_DEV:
                    if (!isSearchStopped) {
                        searchDevCount++;
                        Log.e("V536", "searchDevCount is ==" + searchDevCount);
                        if (searchDevCount > MAX_SEARCH_COUNT) {
                            m_uiHandler.sendEmptyMessage(MSG_TIMECONNECT);
                            return;
                        }
                    }
                    break;
                // DeviceConfig is updated before refreshRecordSwitch because that method draws
                // from DeviceConfig.isRecording(); the counter then starts from the device's
                // reported times.
                case MSG_AFTER_START_RECORD://开启录像
                    dismissWaitDialog();
                    DeviceConfig.setRecordStatus(true);
                    refreshRecordSwitch();
                    startCountingVideo();
                    break;
                // Same order for a stop: status first, then the button look, then the counter tick
                // is removed and the text reset.
                case MSG_AFTER_STOP_RECORD://关闭录像
                    dismissWaitDialog();
                    DeviceConfig.setRecordStatus(false);
                    refreshRecordSwitch();
                    stopCountingVideo();
                    break;
                case MSG_SYNC_RECORDING_STATUS:
                    //同步录像状态
                    syncRecordStatus();
                    break;
                case MSG_INIT_DEVICE:
                    CCGlobal.isInitDevice = true;
                    stopVideoAnim();
                    break;
                case MSG_NO_REAR_CAMERA:
                    // onPlayError has already cleared isSwitchingChannel, so a play error on the
                    // restarted ch01 does not come back here.
                    MediaUtils.showToast(getContext(), getContext().getResources().getString(R.string.no_rear_camera));
                    stopVideoStream();
                    // ch01 is reopened 500 ms after the release instead of in the same pass as
                    // stopVideoStream.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startVideoStream("ch01");
                        }
                    }, 500);
                    break;
                case MSG_DELAYED_DISMISS:
                    // The wait dialog stays 500 ms after the request thread reports, whatever the
                    // request's outcome.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissWaitDialog();
                        }
                    }, 500);
                    break;
                case MSG_REFRESH_VIDEOCOUNTER_TXT://录像计时
                    handleRefreshVideoCounter();
                    break;
                case MSG_START_VIDEOANIM://显示动画
                    startVideoAnim();
                    break;
                case MSG_STOP_VIDEOANIM://关闭动画
                    stopVideoAnim();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The field keeps its reference after dismissal; the next showWaitDialog dismisses it again
     * and overwrites it.
     */
    public void dismissWaitDialog() {
        LoadingDialogHelper.dismiss(m_waitDialog);
    }


    //设置
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Settings are refused while the device is recording; otherwise the activity switches
            // to its page 2.
            if (DeviceConfig.isRecording()) {
                MediaUtils.showToast(getContext(), getContext().getResources().getString(R.string.in_recording));
            } else {
                m_activity.showPage(2);
            }
        }
    }

    //旋转屏幕
    private class RotateScreenClickListener implements View.OnClickListener {

        /**
         * Registered on the top rotate button; it only requests landscape, and the layout change
         * itself happens in onConfigurationChanged.
         */
        @Override
        public void onClick(View v) {
            Log.e("V536", "rotate screen onclick.");
            // The activity's orientation listener starts before landscape is forced.
            // EventbusTyp(1) goes to EventBus.getDefault().post here, while the landscape slowgraphy button sends
            // EventbusTyp(2) and forces portrait.
            m_activity.startOrientationListener();
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventbusTyp(1));
            m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //广告镜头，不支持
    private class UnsupportedClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows a fixed toast and changes no state.
            MediaUtils.showToast(getContext(), "暂不支持此功能!");
        }
    }

    //点击切换摄像头画面
    private class CameraSwitchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (DeviceConfig.isRecording()) {
                MediaUtils.showToast(getContext(), getContext().getResources().getString(R.string.in_recording));
            } else {
                // stopVideoStream clears isStreaming, so the start in the same pass passes
                // startVideoStream's guard unless a start or stop is flagged as in progress. Only
                // the ch01 to ch13 direction sets isSwitchingChannel, so a failure when returning
                // to ch01 is not redirected.
                if (m_currentStreamCh.equals("ch01")) {
                    isSwitchingChannel = true;
                    stopVideoStream();
                    startVideoStream("ch13");
                } else {
                    stopVideoStream();
                    startVideoStream("ch01");
                }
            }
        }
    }

    /**
     * 检查设备SD卡容量是否大于1024
     *
     * @return boolean
     */
    private boolean checkDevLowEncougth() {
        // Returns false when CCGlobal.device.getTotalSpace() is 0 or getFreeSpace() is at most
        // STORAGE_THRESHOLD_HIGH (1024). Equality counts as not enough.
        long totalSpace = CCGlobal.device.getTotalSpace();
        boolean isEnough = true;
        // Example: free space 1025 with a nonzero total gives true, 1024 gives false.
        if (totalSpace == 0 || CCGlobal.device.getFreeSpace() <= STORAGE_THRESHOLD_HIGH) {
            isEnough = false;
        }
        Log.e("V536", "checkDevStrongEncougth() isEnougth is == " + isEnough);
        return isEnough;
    }

    /**
     * 检查设备SD卡容量是否大于103
     *
     * @return boolean
     */
    private boolean checkDevStrongEncougth() {
        // Same rule with STORAGE_THRESHOLD_LOW (103): a getFreeSpace() of 103 or less, or a
        // getTotalSpace() of 0, gives false.
        long totalSpace = CCGlobal.device.getTotalSpace();
        boolean isEnough = true;
        if (totalSpace == 0 || CCGlobal.device.getFreeSpace() <= STORAGE_THRESHOLD_LOW) {
            isEnough = false;
        }
        Log.e("V536", "checkDevStrongEncougth() isEnougth is == " + isEnough);
        return isEnough;
    }

    /**
     * 关闭横屏操作框
     */
    private void dismissLandscapeOptions() {
        // onConfigurationChanged calls this before it updates isPortrait, so the test is against
        // the orientation being left; a dialog opened in landscape is closed on the way to
        // portrait.
        if (!isPortrait) {
            if (m_lanOptDialog != null && m_lanOptDialog.isShowing()) {
                m_lanOptDialog.dismiss();
            }
        }
    }

    private void dismissMotionCapLoadingDialog() {
        Log.e("V536", "dismissMotionCapLoadingDialog()");
        // Does nothing when the dialog was never created or is already hidden.
        if (m_screenshotDialog != null && m_screenshotDialog.isShowing()) {
            m_screenshotDialog.dismiss();
        }
    }

    private void handleChangeLandscape() {
        // Runs from MSG_LANSCAPE_REFRESH after onConfigurationChanged has already enlarged the
        // video box; hiding both bars and blackening the background leaves only the video showing.
        Log.e("V536", "handleChangeLanscape");
        m_titlebar.setVisibility(View.GONE);
        mOptionBar.setVisibility(View.GONE);
        m_mainbg.setBackgroundColor(Color.BLACK);
    }

    private void handleChangePortrait() {
        // Restores the bars and the light background that handleChangeLandscape removed.
        Log.e("V536", "handleChangePortrait");
        m_titlebar.setVisibility(View.VISIBLE);
        mOptionBar.setVisibility(View.VISIBLE);
        m_mainbg.setBackgroundColor(getContext().getResources().getColor(R.color.whitesmoke));
    }

    /**
     * 显示录像限制提示
     */
    private void showLimitStorageTips() {

        Log.e("V536", "showLimitStorageTips()");
        String msg;
        // A getTotalSpace() of 0 selects the no-card message, otherwise the storage-limit one.
        // Portrait shows it with TipsToast and landscape with a long Toast. TipsToast is
        // dismissed on every configuration change.
        if (CCGlobal.device.getTotalSpace() == 0) {
            msg = m_res.getString(R.string.file_dev_has_no_card);
        } else {
            msg = m_res.getString(R.string.dev_storage_limit);
        }
        // Reads m_res and m_activity, so it needs onCreateView to have run.
        if (isPortrait) {
            TipsToast.show(m_activity, msg, false);
        } else {
            Toast.makeText(m_activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 关闭或者打开录像
     */
    private void refreshRecordSwitch() {
        // Draws from DeviceConfig.isRecording(), so callers set the status first; updates the
        // portrait record button, the static isRecording flag, and the landscape dialog when it is
        // showing.
        Log.e("V536", "refreshRecordSwitch()");
        if (!DeviceConfig.isRecording()) {
            m_videoPortImg.setBackgroundDrawable(m_res.getDrawable(R.mipmap.video));
            m_videoPortOptTxt.setText(m_res.getString(R.string.video_msg));
            m_videoPortOptTxt.setTextColor(m_res.getColor(R.color.white));
            m_videoPortRecord.setBackgroundResource(R.drawable.b4);
            isRecording = false;
        } else {
            m_videoPortImg.setBackgroundDrawable(m_res.getDrawable(R.mipmap.video_a));
            m_videoPortOptTxt.setText(m_res.getString(R.string.video_recording_1));
            m_videoPortOptTxt.setTextColor(m_res.getColor(R.color.gray_33));
            m_videoPortRecord.setBackgroundResource(R.drawable.b5);
            isRecording = true;
        }

        // 刷新横屏录像按钮
        if (m_lanOptDialog != null && m_lanOptDialog.isShowing()) {
            m_lanOptDialog.setRecordSelected(DeviceConfig.isRecording());
        }
    }

    /**
     * 更新视频录像计时器文本
     */
    private void handleRefreshVideoCounter() {
        // Shows the current value, then advances it, then schedules itself again 1000 ms later;
        // the chain runs until stopCountingVideo, stopVideoStream or the back button removes the
        // pending message. Example with loopRecordTime 60: a value of 59 shows 00:59, 60 shows
        // 01:00 and becomes 61, which exceeds 60 and resets to 0, so the next tick shows 00:00.
        Log.e("V536", "handleRefreshVideoCounterTxt()");
        m_videoCounterTxt2.setText(formatTime(videoRecordTime));
        videoRecordTime = videoRecordTime + 1;
        //循环录像最长时间
        if (loopRecordTime == 0) {
            loopRecordTime = 60;
        }
        if (videoRecordTime > loopRecordTime) {
            videoRecordTime = 0;
        }
        m_uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIDEOCOUNTER_TXT, 1000);
    }

    /**
     * 同步录像状态，未在录像时开启录像
     */
    private void syncRecordStatus() {
        // Runs off the main thread: a GET on the 2005 device-info URL, then RecodStatus nonzero
        // marks recording and sends MSG_AFTER_START_RECORD to redraw the UI. When the device is
        // idle it POSTs an empty body to the SetPar1 URL, the same one the record button uses to
        // start, and the UI is not updated on that path. Network failures and a missing
        // RecodStatus key end in the catch, which only prints the trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取录像状态
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(DeviceUrls.getDeviceInfo2005Url()).build();
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("V536", "send http api cmd[get record status] result json data is " + jsonObject);
                        //标记录像状态
                        DeviceConfig.setRecordStatus(jsonObject.getInt("RecodStatus")!=0);
                        if (DeviceConfig.isRecording()) {
                            m_uiHandler.sendEmptyMessage(MSG_AFTER_START_RECORD);
                        } else {
                            RequestBody body = RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                            OkHttpClient httpClient1 = new OkHttpClient();
                            Request recordRequest = new Request.Builder().url(DeviceUrls.getSetPar1Url()).post(body).build();
                            okhttp3.Response recordResponse = httpClient1.newCall(recordRequest).execute();
                            if (recordResponse.isSuccessful()) {
                                Log.e("V536", "send http api cmd[start rec] result json data is");
                            } else {
                                Log.e("V536", "send http api cmd[start rec] result fail");
                            }
                        }
                    } else {
                        Log.e("V536", "send http api cmd[get record status] result fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 初始化UI组件
     */
    private void initViews() {
        // 初始化返回按钮
        m_iosBackBtn = m_root.findViewById(R.id.iv_back);
        // Looks everything up from m_root, so onCreateView must have inflated it and set
        // m_activity before calling this.
        m_iosBackBtn.setOnClickListener(this);

        // Same view id as m_titlebar, so both fields refer to one view.
        m_titleBarContainer = m_root.findViewById(R.id.video_titlebar);//标题栏容器

        // 获取屏幕尺寸
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are taken once, in the orientation current at creation; the layout boxes below
        // are not recomputed on rotation.
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // 初始化视频区域
        m_mainbg = m_root.findViewById(R.id.video_mainbg);
        m_titlebar = m_root.findViewById(R.id.video_titlebar);
        m_topScreenRotateBtn = m_root.findViewById(R.id.rotate_camera);
        m_videoTop_tips = m_root.findViewById(R.id.video_top_tips);//相机工作提示
        m_videoTopFile = m_root.findViewById(R.id.video_top_file);

        mOptionBar = m_root.findViewById(R.id.video_por_opt_bg);//操作窗口
        m_videoPortCapture = m_root.findViewById(R.id.video_por_capture);//拍照
        m_videoPortRecord = m_root.findViewById(R.id.video_por_record);//录像
        m_videoPortImg = m_root.findViewById(R.id.video_por_img);
        m_videoPortOptTxt = m_root.findViewById(R.id.video_por_txt);
        m_videoCounterTxt = m_root.findViewById(R.id.video_counter_tips);
        m_videoCounterTxt2 = m_root.findViewById(R.id.video_video_counter_tips);//录像计时
        m_videoRecordCounterBg = m_root.findViewById(R.id.video_record_counter_tips_bg);

        m_topSettingBtn = m_root.findViewById(R.id.id_cdr_live_setting);//设置
        m_topAdsCameraBtn = m_root.findViewById(R.id.ads_camera);//广告镜头
        m_topCameraFrontBackBtn = m_root.findViewById(R.id.choice_camera);//切换摄像头

        // These three views and the video area route into this fragment's onClick switch, while
        // the top icons each get a dedicated listener class.
        m_videoTopFile.setOnClickListener(this);
        m_videoPortCapture.setOnClickListener(this);//拍照
        m_videoPortRecord.setOnClickListener(this);//录像

        m_topSettingBtn.setOnClickListener(new SettingClickListener());
        m_topScreenRotateBtn.setOnClickListener(new RotateScreenClickListener());
        m_topAdsCameraBtn.setOnClickListener(new UnsupportedClickListener());
        m_topCameraFrontBackBtn.setOnClickListener(new CameraSwitchClickListener());

        // 初始化视频播放器
        m_videoWinFrame = m_root.findViewById(R.id.video_parentview);
        m_parentViewBg = m_root.findViewById(R.id.video_parentview_bg);//加载背景
        m_loadingIcon = m_root.findViewById(R.id.video_parentview_loading_img);//加载图标

        // The frame and the player's surface_container both lead to showLandscapeOptions, so a tap
        // anywhere on the video opens the landscape dialog in landscape and does nothing in
        // portrait.
        m_videoWinFrame.setOnClickListener(this);
        videoPlayer = m_root.findViewById(R.id.video_win);
        m_root.findViewById(R.id.surface_container).setOnClickListener(this);
        videoPlayer.setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
            @Override
            public void onPlayError(String s, Object... objects) {
                // Every play error clears isSwitchingChannel; only one raised during a switch to
                // ch13 queues the fallback.
                super.onPlayError(s, objects);
                // 切换镜头时触发则提示没有后置镜头并切回前置
                if (isSwitchingChannel) {
                    isSwitchingChannel = false;
                    m_uiHandler.sendEmptyMessage(MSG_NO_REAR_CAMERA);
                }else {
                    isSwitchingChannel = false;
                }
            }
        });
        //视频全屏
        landscapeLayoutParams = new RelativeLayout.LayoutParams(screenHeight, screenHeight * 3 / 4);
        landscapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //视频非全屏时
        int videoHeight = screenWidth * 3 / 4;
        portraitLayoutParams = new RelativeLayout.LayoutParams(screenWidth, videoHeight);
        Log.e("V536", "video view width  = " + screenWidth + " height = " + videoHeight);

        portraitLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        portraitLayoutParams.addRule(RelativeLayout.BELOW, R.id.video_titlebar);
        portraitLayoutParams.setMargins(0, 0, 0, 0);
        // Both views receive the same LayoutParams instance, so a later change to it moves both.
        m_videoWinFrame.setLayoutParams(portraitLayoutParams);
        m_parentViewBg.setLayoutParams(portraitLayoutParams);
    }

    /**
     * 显示设备连接超时对话框
     */
    private void showDeviceOvertimeDialog() {
        // The dialog cannot be cancelled, so its confirm button, which exits the whole app through
        // the activity, is the only way out; the listener is set again on every call.
        if (m_deviceOvertime == null) {
            m_deviceOvertime = new ConfirmDialog2(m_activity, R.style.confirm_dialog);
        }
        m_deviceOvertime.show();
        m_deviceOvertime.setContentText(m_res.getString(R.string.device_connect_overtime));
        m_deviceOvertime.setCancelable(false);
        m_deviceOvertime.setConfirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_activity.totalExit();
            }
        });
    }

    /**
     * 横屏时显示操作框
     */
    private void showLandscapeOptions() {
        // Returns early in portrait or when the dialog is already showing, so listeners and button
        // states are applied only when the dialog is freshly shown. The listeners point to this
        // fragment's onClick, which is why the video_lan_opt ids are handled there.
        System.out.println("111" + isPortrait);
        if (isPortrait) {
            return;
        }
        if (m_lanOptDialog == null) {
            m_lanOptDialog = new VideoLanOptionDialog(getContext(), R.style.video_lanopt_dialog);
        }
        if (m_lanOptDialog.isShowing()) {
            return;
        }
        m_lanOptDialog.show();
        m_lanOptDialog.setSettingOnClickListener(this);
        m_lanOptDialog.setCaptureOnClickListener(this);
        m_lanOptDialog.setRecordOnClickListener(this);
        m_lanOptDialog.setPortraitOnClickListener(this);
        if (isCapturing) {
            m_lanOptDialog.setCaptureState(1);
        } else {
            m_lanOptDialog.setCaptureState(0);
        }
        // The record button mirrors DeviceConfig at open time; refreshRecordSwitch keeps it
        // current while the dialog stays open.
        m_lanOptDialog.setRecordSelected(DeviceConfig.isRecording());
    }

    private void showMotionCapLoadingDialog() {
        // Builds the dialog once and reapplies loading state, text and non-cancelable mode on each
        // show.
        Log.e("V536", "showMotionCapLoadingDialog");
        if (m_screenshotDialog == null) {
            m_screenshotDialog = new LoadingDialog2(m_activity, R.style.confirm_dialog);
        }
        m_screenshotDialog.show();
        m_screenshotDialog.setLoading(true);
        m_screenshotDialog.setContentText(m_res.getString(R.string.motion_capture_loading));
        m_screenshotDialog.setCancelable(false);
    }

    public void showWaitDialog(String tips) {
        // Closes any previous wait dialog before showing the next, so overlapping taps leave a
        // single dialog referenced.
        LoadingDialogHelper.dismiss(m_waitDialog);
        m_waitDialog = LoadingDialogHelper.show(getContext(), tips);
    }

    public boolean isPortraitMode() {
        // Returns the static flag, so it reports the orientation last seen by any instance's
        // onConfigurationChanged.
        return isPortrait;
    }

    public void showRecordingBlockedTip() {
        String msg;
        // Recording is checked before capturing, so when both hold the recording message is shown.
        if (DeviceConfig.isRecording()) {
            msg = m_res.getString(R.string.recording_not_allow_doing_anything);
        } else if (isCapturing) {
            msg = m_res.getString(R.string.capturing_not_allow_doing_anything);
        } else {
            msg = "";
        }
        if (isPortrait) {
            MediaUtils.showToast(m_activity, msg);
        } else {
            MediaUtils.showToast(m_activity, msg);
        }
    }


    /**
     * Callback type with one method returning a label string; the labelProvider field is declared
     * with this type.
     */
    public interface LabelProvider {
        String getLabel();
    }

    private void startCountingVideo() {
        // Shows the counter bar at once and zeroes both times, then fetches the real values on a
        // background thread from cmd 2003 on port 8082. The first tick is scheduled only after a
        // successful response with RecodTime and RecodLoop; on failure or a parse error no tick is
        // queued and the counter text keeps its old value.
        if (m_videoRecordCounterBg.getVisibility() != View.VISIBLE) {
            m_videoRecordCounterBg.setVisibility(View.VISIBLE);
        }
        Log.e("V536", "startCountingVideo()");
        videoRecordTime = 0;
        loopRecordTime = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取录像时间和循环录像时间
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder().url("http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2003").build();
                    okhttp3.Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("V536", "send http api cmd[get device info] result json data is " + jsonObject);
                        // Written on the background thread and later read by
                        // handleRefreshVideoCounter on the handler's thread.
                        videoRecordTime = jsonObject.getInt("RecodTime");
                        loopRecordTime = jsonObject.getInt("RecodLoop");
                        m_uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIDEOCOUNTER_TXT, 1000);
                    } else {
                        Log.e("V536", "send http api cmd[get device info] result fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void scheduleDelayedRefresh() {
        m_uiHandler.sendEmptyMessageDelayed(MSG_DISMISS_WAITDIALOG, 500);
    }

    private void startVideoAnim() {
        // Skipped while streaming unless an orientation change is running, so the overlay does not
        // cover a live stream except during rotation.
        if (isStreaming && !isOrientationChanging) {
            return;
        }
        Log.e("V536", "startVideoAnim()");
        if (View.GONE == m_parentViewBg.getVisibility()) {
            m_parentViewBg.setVisibility(View.VISIBLE);
        }
        // The animation is loaded and started only on the first call; later calls only make the
        // background visible again.
        if (m_loadingAnimation == null) {
            m_loadingAnimation = AnimationUtils.loadAnimation(m_activity, R.anim.loading_animation);
            m_loadingIcon.startAnimation(m_loadingAnimation);
        }
    }

    private void stopCountingVideo() {
        // Hides the bar, drops any pending tick so the chain in handleRefreshVideoCounter ends,
        // and resets the text to 00:00.
        Log.e("V536", "stopCoutingVideo()");
        if (m_videoRecordCounterBg.getVisibility() != View.GONE) {
            m_videoRecordCounterBg.setVisibility(View.GONE);
        }
        if (m_uiHandler.hasMessages(MSG_REFRESH_VIDEOCOUNTER_TXT)) {
            m_uiHandler.removeMessages(MSG_REFRESH_VIDEOCOUNTER_TXT);
        }
        m_videoCounterTxt2.setText(formatTime(0));
    }

    private void stopVideoAnim() {
        // Also serves MSG_INIT_DEVICE and the delayed message from onConfigurationChanged, and
        // resets both orientation flags each time.
        if (View.GONE != m_parentViewBg.getVisibility()) {
            m_parentViewBg.setVisibility(View.GONE);
        }
        // No animation exists before startVideoAnim has run.
        if (m_loadingAnimation != null) {
            m_loadingAnimation.cancel();
        }
        isOrientationChanging = false;
        isConfigStable = true;
    }

    private void totalExit() {
        // Reached from onActivityResult when a started activity reports RESULT_EXIT_APP.
        Log.e("V536", "totalExit()");
        // The stop runs 1000 ms later, while the activity's totalExit is called at once.
        m_uiHandler.sendEmptyMessageDelayed(MSG_ONSTOP_REFRESH, 1000);
        m_activity.totalExit();
    }

    @Override
    public void onClick(View v) {
        // Handles the portrait buttons, the landscape dialog buttons, the video area and the back
        // arrow.
        switch (v.getId()) {
            //录像
            case R.id.video_por_record:
                Log.e("V536", " ------------- ONCLICK VIDEO POR RECORD -------------");
                // The label is chosen from the status before the request, close when recording and
                // open otherwise.
                String msg = DeviceConfig.isRecording() ? getContext().getResources().getString(R.string.close_video) : getContext().getResources().getString(R.string.open_video);
                showWaitDialog(msg);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RequestBody body = RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                            OkHttpClient httpClient = new OkHttpClient();
                            // The URL is chosen again inside the thread: SetPar0 while recording,
                            // SetPar1 otherwise. This tap does not change DeviceConfig or the
                            // button look; in this class those follow MSG_AFTER_START_RECORD and
                            // MSG_AFTER_STOP_RECORD.
                            Request request = new Request.Builder().url(DeviceConfig.isRecording() ? DeviceUrls.getSetPar0Url() : DeviceUrls.getSetPar1Url()).post(body).build();
                            okhttp3.Response response = httpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("V536", "send http api cmd[start rec] result json data is " + jsonObject);
                            } else {
                                Log.e("V536", "send http api cmd[start rec] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent after success, failure or an exception alike, so the wait dialog
                        // always closes about 500 ms after the request ends.
                        m_uiHandler.sendEmptyMessage(MSG_DELAYED_DISMISS);
                    }
                }).start();
                break;

            //拍照
            case R.id.video_por_capture:
                Log.e("V536", " ------------- ONCLICK VIDEO POR CAPTURE -------------");
                showWaitDialog(getResources().getString(R.string.photo_shoot));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Starts as the fail string and turns to success only on a 2xx reply. If
                        // the reply then fails to parse as JSON, the exception lands after outcome
                        // was set, so the success toast still shows.
                        int outcome = R.string.fail;
                        try {
                            RequestBody body = RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                            OkHttpClient httpClient = new OkHttpClient();
                            Request request = new Request.Builder().url(DeviceUrls.getCmd1101Url()).post(body).build();
                            okhttp3.Response response = httpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                outcome = R.string.success;
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("V536", "send http api cmd[take photo] result json data is " + jsonObject);
                            } else {
                                Log.e("V536", "send http api cmd[take photo] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The toast tells how the request ended, whenever it ends.
                        final int text = outcome;
                        m_uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MediaUtils.showToast(m_activity, m_res.getString(text));
                            }
                        });
                    }
                }).start();
                // The dialog is closed 300 ms after the tap, on a timer of its own that does not
                // wait for the request thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                    }
                }, 300);
                break;
            //文件页面
            case R.id.video_top_file:
                // Like settings, the file page is refused while recording; otherwise the activity
                // switches to its page 1.
                if (DeviceConfig.isRecording()) {
                    MediaUtils.showToast(getContext(), getContext().getResources().getString(R.string.in_recording));
                    break;
                }
                m_activity.showPage(1);
                break;

            //横屏截图
            case R.id.video_lan_opt_capture:
                Log.e("V536", " ------------- ONCLICK VIDEO LAN POR CAPTURE -------------");
                // Same request, toast and 300 ms dialog close as the portrait capture, started
                // from the landscape dialog.
                showWaitDialog(getResources().getString(R.string.photo_shoot));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int outcome = R.string.fail;
                        try {
                            RequestBody body = RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                            OkHttpClient httpClient = new OkHttpClient();
                            Request request = new Request.Builder().url(DeviceUrls.getCmd1101Url()).post(body).build();
                            okhttp3.Response response = httpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                outcome = R.string.success;
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("V536", "send http api cmd[take photo] result json data is " + jsonObject);
                            } else {
                                Log.e("V536", "send http api cmd[take photo] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The toast tells how the request ended, whenever it ends.
                        final int text = outcome;
                        m_uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MediaUtils.showToast(m_activity, m_res.getString(text));
                            }
                        });
                    }
                }).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                    }
                }, 300);
                break;

            case R.id.surface_container:
            case R.id.video_parentview:
                Log.e("V536", " ------------- ONCLICK VIDEO PARENTVIEW -------------");
                //显示横屏操作框
                showLandscapeOptions();
                break;

            //横屏录像
            case R.id.video_lan_opt_record:
                Log.e("V536", " ------------- ONCLICK VIDEO LAN OPT RECORD -------------");
                // Same toggle as the portrait record button, started from the landscape dialog.
                String xmsg = DeviceConfig.isRecording() ? getContext().getResources().getString(R.string.close_video) : getContext().getResources().getString(R.string.open_video);
                showWaitDialog(xmsg);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RequestBody body = RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                            OkHttpClient httpClient = new OkHttpClient();
                            Request request = new Request.Builder().url(DeviceConfig.isRecording() ? DeviceUrls.getSetPar0Url() : DeviceUrls.getSetPar1Url()).post(body).build();
                            okhttp3.Response response = httpClient.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("V536", "send http api cmd[start rec] result json data is " + jsonObject);
                            } else {
                                Log.e("V536", "send http api cmd[start rec] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        m_uiHandler.sendEmptyMessage(MSG_DELAYED_DISMISS);
                    }
                }).start();
                break;

            case R.id.video_lan_opt_slowgraphy:
                Log.e("V536", " ------------- ONCLICK VIDEO LAN OPT SLOWGRAPHY  -------------");
                // Counterpart of the rotate button: sends the other event value and requests
                // portrait, without touching the orientation listener.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventbusTyp(2));
                m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_back:
                // The counter tick is removed at once so no tick runs while the activity finishes.
                if (m_uiHandler.hasMessages(MSG_REFRESH_VIDEOCOUNTER_TXT)) {
                    m_uiHandler.removeMessages(MSG_REFRESH_VIDEOCOUNTER_TXT);
                }
                // The stop runs 1000 ms later. Offline mode is set first so onResume and onStop queue
                // nothing further while the activity finishes.
                m_uiHandler.sendEmptyMessageDelayed(MSG_ONSTOP_REFRESH, 1000);
                CCGlobal.isOffLineMode = true;
                m_activity.finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // TipsToast and the landscape dialog are closed and isConfigStable cleared before the new
        // orientation is applied. The bar visibility changes are posted as messages, so they run
        // after this callback returns.
        TipsToast.dismiss();
        isConfigStable = false;
        Log.e("V536", "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        dismissLandscapeOptions();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            // Fullscreen is set through the window attributes, and FLAG_LAYOUT_NO_LIMITS lets the
            // window extend over the system bars.
            m_videoWinFrame.setLayoutParams(landscapeLayoutParams);
            m_parentViewBg.setLayoutParams(landscapeLayoutParams);

            //隐藏状态栏
            WindowManager.LayoutParams xparams = m_activity.getWindow().getAttributes();
            xparams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            m_activity.getWindow().setAttributes(xparams);
            m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            m_uiHandler.sendEmptyMessage(MSG_LANSCAPE_REFRESH);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            m_videoWinFrame.setLayoutParams(portraitLayoutParams);
            m_parentViewBg.setLayoutParams(portraitLayoutParams);

            //显示状态栏
            WindowManager.LayoutParams xparams = m_activity.getWindow().getAttributes();
            // Removes exactly the two flags the landscape branch set, bringing the status bar
            // back.
            xparams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            m_activity.getWindow().setAttributes(xparams);
            m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            m_uiHandler.sendEmptyMessage(MSG_PORTRAIT_REFRESH);
        }
        // isOrientationChanging lets startVideoAnim show the loading overlay even while
        // streaming. MSG_STOP_VIDEOANIM hides it 1000 ms later and resets isOrientationChanging
        // and isConfigStable.
        if (!CCGlobal.isOffLineMode) {
            isOrientationChanging = true;
            m_uiHandler.sendEmptyMessage(MSG_START_VIDEOANIM);
            m_uiHandler.sendEmptyMessageDelayed(MSG_STOP_VIDEOANIM, 1000);
        }
    }

    // 播放视频流
    private void playUrl(String url) {
        // The player manager and the show and render types are set on static GSY settings, so they
        // apply to every player the app creates after this call.
        com.shuyu.gsyvideoplayer.player.PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
        GSYVideoType.setShowType(-4);
        GSYVideoType.setRenderType(1);

        com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder gsyVideoOption = new com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder();
        // Builds options for a live source: no touch gestures, no cache, no automatic rotation,
        // position 0 and no looping; startPlayLogic then opens the URL.
        gsyVideoOption.setIsTouchWiget(false)
                .setIsTouchWiget(false)
                .setUrl(url)
                .setCacheWithPlay(false)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setNeedShowWifiTip(false)
                .setThumbPlay(true)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(0).setLooping(false)
                .setAutoFullWithSize(false)
                .build(videoPlayer);
        videoPlayer.startPlayLogic();
    }

    /**
     * 启动直播
     */
    private void startVideoStream(String streamCh) {
        Log.e("V536", "startVideoStream()");
        // Pending resume and stop messages are removed first, so a stop queued earlier cannot end
        // the stream this call starts.
        m_uiHandler.removeMessages(MSG_ONRESUME_REFRESH);
        m_uiHandler.removeMessages(MSG_ONSTOP_REFRESH);
        //开启实时直播
        System.out.println(isStreaming);
        Log.e("V536", "plr --- isStartVideoStream = " + isStreaming + " isStartingVideoStream = " + isStartingStream + " isStopingVideoStream = " + isStoppingStream);
        // Starts only when no stream runs and no start or stop is flagged. When only
        // isStartingStream blocks it, the call is dropped; when isStoppingStream blocks it, a
        // retry is queued for 1000 ms later.
        if (!isStreaming && !isStartingStream && !isStoppingStream) {
            //隐藏加载动画
            m_parentViewBg.setVisibility(View.GONE);
            CCGlobal.isOffLineMode = false;
            isStreaming = true;
            String address = "rtsp://" + DeviceUrls.HOST + ":8554/" + streamCh;
            Log.e("debug", "streaming adres is " + address);
            playUrl(address);
            m_currentStreamCh = streamCh;
        } else if (isStoppingStream) {
            m_uiHandler.sendEmptyMessageDelayed(MSG_ONRESUME_REFRESH, 1000);
        }

    }

    /**
     * 停止直播
     */
    public void stopVideoStream() {

        Log.e("V536", "stopVideoStream()");
        // Also cancels the record counter tick and any queued resume or stop, even when no stream
        // is running.
        m_uiHandler.removeMessages(MSG_REFRESH_VIDEOCOUNTER_TXT);
        m_uiHandler.removeMessages(MSG_ONRESUME_REFRESH);
        m_uiHandler.removeMessages(MSG_ONSTOP_REFRESH);
        Log.e("AAAA", isStreaming + "");
        //停止视频直播
        if (isStreaming) {
            // The player is paused and released only when a stream was started; turning on offline
            // mode keeps onResume and onStop from queueing stream messages until startVideoStream
            // clears it.
            isStreaming = false;
            isStopRequested = true;
            videoPlayer.onVideoPause();
            videoPlayer.release();
            CCGlobal.isOffLineMode = true;
        }
    }

    public void onPreviewStopped() {
    }

    public void onPreviewChanged(int width, int height) {
    }

    @Override
    public void onDestroy() {
        Log.e("V536", "onDestroy");
        // Stops the stream before super.onDestroy so the player is released while the fragment
        // still holds it.
        isStopRequested = true;
        stopVideoStream();
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("V536", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("V536", "onPause");
    }

    @Override
    public void onResume() {
        Log.e("V536", "onResume");

        super.onResume();

        // m_isActivityStop is false from here until the next onStop.
        m_isActivityStop = false;

        Log.e("BBB", isStreaming + "");
        // A start is queued only outside offline mode. stopVideoStream and the back button set
        // that mode, and startVideoStream clears it.
        if (!CCGlobal.isOffLineMode) {
            // The stream is started through the handler, so it runs after onResume returns;
            // startVideoStream then removes any stop that onStop had queued.
            m_uiHandler.sendEmptyMessage(MSG_ONRESUME_REFRESH);
        }
        // 从首页返回时同步录像状态
        if (CCGlobal.isGoHome) {
            // Only reads the device status when returning from home and, unlike syncRecordStatus,
            // never starts recording when the device is idle. isGoHome is cleared as soon as the
            // thread starts, not when the request ends.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //获取录像状态
                        OkHttpClient httpClient = new OkHttpClient();
                        Request request = new Request.Builder().url(DeviceUrls.getDeviceInfo2005Url()).build();
                        okhttp3.Response response = httpClient.newCall(request).execute();
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            JSONObject jsonObject = new JSONObject(result);
                            Log.e("V536", "send http api cmd[get record status] result json data is " + jsonObject);
                            //标记录像状态
                            DeviceConfig.setRecordStatus(jsonObject.getInt("RecodStatus")!=0);
                            if (DeviceConfig.isRecording()) {
                                m_uiHandler.sendEmptyMessage(MSG_AFTER_START_RECORD);
                            }
                        } else {
                            Log.e("V536", "send http api cmd[get record status] result fail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            CCGlobal.isGoHome = false;
        }
    }

    @Override
    public void onStop() {
        Log.e("V536", "onStop");
        // The stop goes through the handler, so a quick return to onResume can still cancel it,
        // because startVideoStream removes queued stop messages.
        m_isActivityStop = true;
        if (!CCGlobal.isOffLineMode) {
            m_uiHandler.sendEmptyMessage(MSG_ONSTOP_REFRESH);
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("V536", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("V536", "onCreateView");

        // Resources are fetched on every call, while the view is inflated only once.
        m_res = getResources();
        // The root view is kept across calls, so initViews and the first syncRecordStatus run only
        // for the first view; later calls reuse the same widgets and listeners.
        if (m_root == null) {
            m_root = inflater.inflate(R.layout.v536_fragment_showvideo, container, false);
            m_activity = (V536CarcorderActivity) getActivity();
            initViews();
            // The startup sync, which may also start recording, runs only while
            // CCGlobal.isGetDeviceInfo is false.
            if (!CCGlobal.isGetDeviceInfo) {
                syncRecordStatus();
            }
        } else {
            Log.e("V536", "onCreateView view not null");
        }
        ViewGroup parent = (ViewGroup) m_root.getParent();
        // A view can have only one parent, and Android throws when a view that already has one is
        // added again, so the reused root is detached from its old container first.
        if (parent != null) {
            parent.removeView(m_root);
        }
        return m_root;
    }

    private String formatTime(int totalSeconds) {
        // Minutes are taken modulo 60 and hours are dropped, so the text wraps each hour: 3725
        // seconds gives m 62 and s 5, shown as 02:05.
        int m = totalSeconds / 60;
        int h = m / 60;
        int s = totalSeconds % 60;
        return String.format("%02d:%02d", m % 60, s);
    }

    public void onIOCtrlReturn(IOCtrlReturnMsg rtnMsg) {
        // Wraps the return message in an MSG_REFRESHUI message and queues it on m_uiHandler, so it
        // can be called from any thread.
        Log.e("V536", "refreshUI() rtnMsg = " + rtnMsg);
        Message msg = m_uiHandler.obtainMessage();
        msg.what = MSG_REFRESHUI;
        msg.obj = rtnMsg;
        m_uiHandler.sendMessage(msg);
    }

    public void sendUiMessage(int what, Object obj) {
        // Lets outside code queue any code with an object on m_uiHandler; the public codes
        // MSG_INIT_DEVICE and MSG_DELAYED_DISMISS have cases in its switch.
        Message msg = m_uiHandler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        m_uiHandler.sendMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; any other result falls through
        // with nothing but the super call.
        if (requestCode == 1001 && resultCode == RESULT_EXIT_APP) {
            totalExit();
        }
    }


}
