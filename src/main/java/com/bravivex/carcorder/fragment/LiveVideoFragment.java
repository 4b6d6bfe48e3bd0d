/*
 * Shows the live RTSP video from the dash camera and the controls for taking photos, toggling
 * recording, switching camera channel and rotating the screen. Two NodePlayer views play the same
 * channel URL. Requests to the device go over HTTP with OkHttp on throwaway threads, and every UI
 * change is posted back as a message to one Handler, whose switch drives layout, loading and
 * record-counter updates. Stream state is shared through static flags, CCGlobal.isOffLineMode and
 * the DeviceConfig record flag, so startVideoStream only does anything after stopVideoStream has
 * cleared isStreaming.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceConfig;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.bean.EventbusTyp;
import com.bravivex.carcorder.widget.ConfirmDialog2;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialog2;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.TipsToast;
import com.bravivex.carcorder.widget.VideoLanOptionDialog;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveVideoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Public so other classes can send it through postMessage. The handler case sets
	 * CCGlobal.isInitDevice and hides the video loading overlay.
	 */
	public static final int MSG_INIT_DEVICE = 100;
	private static final String TAG = "ShowDevFragment";
	/**
	 * Sent by the sub player's event callback when a switch to ch13 fails. The handler case shows
	 * a toast and falls back to ch01.
	 */
	private static final int MSG_NO_REAR_CAMERA = 1001;
	/**
	 * Result code that, together with request code 1001, makes onActivityResult call totalExit.
	 */
	public static final int RESULT_EXIT = 1003;
	/**
	 * Sent by handleSwitchRecording after every request, whether it succeeded or failed. Its
	 * handler case only closes the loading dialog, 500 ms later.
	 */
	public static final int MSG_RECORD_CHANGED = 1002;

	/**
	 * Values of Message.what that handleMessage switches on. The public codes above may also
	 * arrive from other classes through postMessage.
	 */
	private static final int MSG_START_VIDEO = 0;
	private static final int MSG_STOP_VIDEO = 1;
	private static final int MSG_HANDLE_CHANGE_PORTRAIT = 2;
	private static final int MSG_HANDLE_CHANGE_LANSCAPE = 3;
	private static final int MSG_REFRESH_UI = 5;
	private static final int MSG_CONNECT_TIMEOUT = 6;
	private static final int MSG_SEARCH_DEVICE = 7;
	private static final int MSG_REFRESH_RECORD_COUNTER = 12;
	private static final int MSG_START_VIDEO_ANIMATION = 13;
	private static final int MSG_HIDE_VIDEO_LOADING = 14;
	private static final int MSG_START_RECORD_SUCCESS = 16;
	private static final int MSG_STOP_RECORD_SUCCESS = 17;

	private View rootView;
	private V536CarcorderActivity activity;
	private RelativeLayout parentView;
	private LinearLayout parentBackground;
	private NodePlayerView mainPlayerView, subPlayerView;
	private NodePlayer mainPlayer, subPlayer;
	private ImageView loadingImage;
	/**
	 * Static, so its value is shared by every instance of this fragment. startVideoStream refuses
	 * to start while it is set, and only stopVideoStream clears it.
	 */
	public static boolean isStreaming;
	/**
	 * Set by startVideoStream only after the players have been started. CameraSwitchListener reads
	 * it to pick the other channel.
	 */
	private String currentChannel; // rear camera: channel 13
	public static boolean canAnimate = true, isRecordingUi,
			isCapturing, isLoadingVideo;
	public static boolean needRestartStream, isLanscapeOptShowing, isSdCardFull,
			isMotionCaptureOn, isExiting;

	private ImageView rotateButton, topFileButton, settingButton, unsupportedButton, switchCameraButton;
	private RelativeLayout.LayoutParams portraitParams, landscapeParams;
	private RelativeLayout mainBackground, titleBar, portraitOptBar;
	private TextView topTipsText, counterTipsText, portraitRecordText,
			videoCounterText;
	private LinearLayout portraitCaptureButton, portraitRecordButton,
			counterBackground;
	private ImageButton portraitRecordIcon;
	/**
	 * Static and updated in onConfigurationChanged. It gates the settings dialog, which exists
	 * only in landscape, and it picks which kind of toast is used for storage tips.
	 */
	public static boolean isPortrait = true;
	boolean isDestroyed = false;
	private LoadingDialog loadingDialog;
	private VideoLanOptionDialog settingsDialog;
	private ConfirmDialog2 timeoutDialog;
	private LoadingDialog2 motionCaptureDialog;
	private Resources resources;
	/**
	 * Raised only when CameraSwitchListener leaves ch01, and cleared by the sub player's event
	 * callback.
	 */
	private boolean isSwitchingChannel = false;
	private int pendingOrientation = -1, pendingState = -1;
	/**
	 * startVideoStream reads the last two flags. While isStoppingStream is set, a start request is
	 * retried one second later instead of being dropped.
	 */
	private boolean isStopped, isStartingStream, isStoppingStream;
	private Animation loadingAnimation;
	private RelativeLayout titleBarView;
	private boolean hasPendingOrientation = false;
	/*------------录像--------*/
	private int recordSeconds = -1;
	private RelativeLayout.LayoutParams bottomParams, otherParams;
	/**
	 * Used by the MSG_SEARCH_DEVICE case. Once the count exceeds MAX_SEARCH_COUNT, the
	 * connect-timeout dialog is requested.
	 */
	private boolean isSearchDone = false;
	private int searchDevCount = 0;
	/**
	 * Both limits are compared directly with CCGlobal.device.getFreeSpace(), so they are in
	 * whatever unit that method returns.
	 */
	private final int MIN_SPACE_LEGACY_MB = 103;
	private final int MIN_SPACE_STRONG_MB = 1024;
	private final int MAX_SEARCH_COUNT = 10;
	private LabelProvider labelProvider;

	/**
	 * Checks that a card is present and its free space exceeds the strong limit.
	 */
	private boolean hasEnoughStorageStrong() {
		long totalSpace = CCGlobal.device.getTotalSpace();
		boolean isEnough = false;
		// A total of 0 is treated as no card, as showLimitStorageTips also does. The comparison is
		// strict, so free space of exactly 1024 returns false and 1025 returns true.
		if (totalSpace != 0 && CCGlobal.device.getFreeSpace() > MIN_SPACE_STRONG_MB) {
			isEnough = true;
		}
		Log.e("V536", "checkDevStrongEncougth() isEnougth is == " + isEnough);
		return isEnough;
	}

	/**
	 * Checks that a card is present and its free space exceeds the legacy limit.
	 */
	private boolean hasEnoughStorage() {
		long totalSpace = CCGlobal.device.getTotalSpace();
		boolean isEnough = false;
		// Same test with the lower limit: free space of 103 returns false and 104 returns true.
		if (totalSpace != 0 && CCGlobal.device.getFreeSpace() > MIN_SPACE_LEGACY_MB) {
			isEnough = true;
		}
		Log.e("V536", "checkDevStrongEncougth() isEnougth is == " + isEnough);
		return isEnough;
	}

	private void dismissSettingsDialog() {
		// Acts only in landscape, because showSettingsDialog never shows the dialog in portrait.
		// onConfigurationChanged calls this before it flips isPortrait, so on a turn to portrait
		// the old value false still lets the dialog be closed.
		if (isPortrait == false) {
			if (settingsDialog != null) {
				if (settingsDialog.isShowing()) {
					settingsDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Hide the motion capture loading dialog
	 */
	private void dismissMotionCapLoadingDialog() {
		Log.e("V536", "dismissMotionCapLoadingDialog()");
		// The dialog is created lazily in showMotionCapLoadingDialog, so it may not exist yet.
		if (motionCaptureDialog != null) {
			if (motionCaptureDialog.isShowing()) {
				motionCaptureDialog.dismiss();
			}
		}
	}

	/**
	 * 进入横屏状态，加载横屏的UI布局
	 */
	private void enterLandscapeLayout() {
		// Runs from MSG_HANDLE_CHANGE_LANSCAPE after onConfigurationChanged has already moved the
		// video to landscapeParams. Only the surrounding views are changed here.
		Log.e("V536", "handleChangeLanscape");

		/* ------- show on portrait ------- */
		titleBar.setVisibility(View.GONE);
		portraitOptBar.setVisibility(View.GONE);

		/*------------ show on lanscape---------*/
		mainBackground.setBackgroundColor(Color.BLACK);
	}
	/**
	 * 进入竖屏状态，加载竖屏的UI布局
	 */
	private void enterPortraitLayout() {
		Log.e("V536", "handleChangePortrait");

		// Undoes enterLandscapeLayout. getActivity() must be non-null here, so the fragment has to
		// still be attached when the message runs.
		titleBar.setVisibility(View.VISIBLE);
		portraitOptBar.setVisibility(View.VISIBLE);
		mainBackground.setBackgroundColor(getActivity().getResources().getColor(R.color.whitesmoke));
	}

	/**
	 * Reschedules itself every second until stopCountingVideo removes the pending tick. Example:
	 * with getRecordSeconds() returning 300, the tick that shows 04:59 raises the counter to 300,
	 * it resets to 0, and the next tick shows 00:00.
	 */
	private void refreshRecordCounter() {
		Log.e("V536", "handleRefreshVideoCounterTxt()");
		// The value is shown before it is incremented. The first tick after startCountingVideo
		// therefore shows the seconds the device reported as already recorded.
		videoCounterText.setText(formatTime(recordSeconds));
		recordSeconds++;

		int recordMaxSeconds = DeviceConfig.getRecordSeconds();
		if (recordSeconds == recordMaxSeconds) {
			recordSeconds = 0;
		}
		handler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD_COUNTER, 1000);
	}

	/**
	 * 获取设备信息和录像状态, 并同步手机时间到设备
	 */
	private void queryDeviceAndSyncTime() {
		// 获取设备信息和录像状态
		new Thread(new Runnable() {
			public void run() {
				try {
					// Each thread builds its own OkHttpClient and makes blocking calls, which is
					// why this runs off the main thread.
					OkHttpClient client = new OkHttpClient();

					// get device info
					Request request = new Request.Builder()
							.url(DeviceUrls.getDeviceInfo2002Url())
							.build();

					Response response = client.newCall(request).execute();
					// The record status is queried only after the device-info call succeeds, so a
					// failure there leaves the record UI unchanged.
					if (response.isSuccessful()) {
						JSONObject jsonObject2002 = new JSONObject(response.body().string());
						Log.e("V536", "send http api cmd[get device info] result json data is " + jsonObject2002);
						// Device settings are loaded before the record status, so DeviceConfig is
						// filled in by the time the UI reacts to MSG_START_RECORD_SUCCESS.
						DeviceConfig.loadFromJson(jsonObject2002);

						// get record status
						request = new Request.Builder()
								.url(DeviceUrls.getDeviceInfo2005Url())
								.build();
						response = client.newCall(request).execute();
						if (response.isSuccessful()) {

							JSONObject json2005 = new JSONObject(response.body().string());
							Log.e("V536", "send http api cmd[get record status] result json data is " + json2005);

							// Any nonzero value counts as recording. A missing key makes getInt
							// throw, and the catch below only prints the error.
							int status = json2005.getInt("RecodStatus");
							DeviceConfig.setRecordStatus(status != 0);

							// 如果当前正在录像, 修改页面显示
							if (DeviceConfig.isRecording()) {
								// Posted to the handler instead of touching views from this worker
								// thread. That case also sets the record flag, updates the button
								// and starts the counter.
								handler.sendEmptyMessage(MSG_START_RECORD_SUCCESS);
							}
						} else {
							Log.e("V536", "send http api cmd[get record status] result fail");
						}
					} else {
						Log.e("V536", "send http api cmd[get device info] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		// sync time to device
		new Thread(new Runnable() {
			public void run() {
				try {
					// OkHttp's post() needs a body, so an empty plain-text body is sent and the
					// value travels in the URL.
					RequestBody formBody = RequestBody.create(
							"", MediaType.parse("text/plain; charset=utf-8"));
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url(DeviceUrls.buildSetUrlWithStr(3005, MediaUtils.getTodayDate()))
							.post(formBody)
							.build();
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						request = new Request.Builder()
								.url(DeviceUrls.buildSetUrlWithStr(3006, MediaUtils.getCurrentTime()))
								.post(formBody)
								.build();
						response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							JSONObject jsonObject = new JSONObject(response.body().string());
							Log.e("V536", "send http api cmd[set time] result json data is " + jsonObject);
						} else {
							Log.e("V536", "send http api cmd[set time] result fail");
						}
					} else {
						Log.e("V536", "send http api cmd[set date] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void initViews()  {
		titleBarView = (RelativeLayout) rootView.findViewById(R.id.video_titlebar);
		DisplayMetrics dm = new DisplayMetrics();
		// The screen size is read once here. Every LayoutParams built below keeps these pixel
		// values, whatever the orientation later becomes.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		mainBackground = (RelativeLayout) rootView.findViewById(R.id.video_mainbg);
		titleBar = (RelativeLayout) rootView.findViewById(R.id.video_titlebar);
		rotateButton = (ImageView) rootView.findViewById(R.id.rotate_camera);
		topTipsText = (TextView) rootView.findViewById(R.id.video_top_tips);
		topFileButton = (ImageView) rootView.findViewById(R.id.video_top_file);
		portraitOptBar = (RelativeLayout) rootView.findViewById(R.id.video_por_opt_bg);
		portraitCaptureButton = (LinearLayout) rootView.findViewById(R.id.video_por_capture);
		portraitRecordButton = (LinearLayout) rootView.findViewById(R.id.video_por_record);
		portraitRecordIcon = (ImageButton) rootView.findViewById(R.id.video_por_img);
		portraitRecordText = (TextView) rootView.findViewById(R.id.video_por_txt);
		counterTipsText = (TextView) rootView.findViewById(R.id.video_counter_tips);
		videoCounterText = (TextView) rootView.findViewById(R.id.video_video_counter_tips);
		counterBackground = (LinearLayout) rootView.findViewById(R.id.video_record_counter_tips_bg);
		settingButton = rootView.findViewById(R.id.id_cdr_live_setting);
		unsupportedButton = rootView.findViewById(R.id.ads_camera);
		switchCameraButton = rootView.findViewById(R.id.choice_camera);

		topFileButton.setOnClickListener(this);
		portraitCaptureButton.setOnClickListener(this);
		portraitRecordButton.setOnClickListener(this);
		settingButton.setOnClickListener(new SettingClickListener());
		rotateButton.setOnClickListener(new RotateClickListener());
		unsupportedButton.setOnClickListener(new UnsupportedFeatureListener());
		switchCameraButton.setOnClickListener(new CameraSwitchListener());
		parentView = (RelativeLayout) rootView.findViewById(R.id.video_parentview);
		parentBackground = (LinearLayout) rootView.findViewById(R.id.video_parentview_bg);
		loadingImage = (ImageView) rootView.findViewById(R.id.video_parentview_loading_img);
		parentView.setOnClickListener(this);
		// 初始化视频控件
		// main screen
		mainPlayerView = (NodePlayerView) rootView.findViewById(R.id.node_view);
		// Both players use hardware decoding, RTSP over TCP and a zero buffer time, so playback
		// favours low latency.
		mainPlayer = new NodePlayer(getActivity());
		mainPlayerView.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
		mainPlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill);
		mainPlayer.setHWEnable(true);
		mainPlayer.setPlayerView(mainPlayerView);
		mainPlayer.setRtspTransport("tcp");
		mainPlayer.setBufferTime(0);
		mainPlayer.setVideoEnable(true);

		RelativeLayout.LayoutParams rel;
		// Sized from a third of each dimension, with height/3 used as the width. Example: on a
		// 1080x2340 screen this gives a 780x360 view.
		rel = new RelativeLayout.LayoutParams(height/3, width / 3);
		mainPlayerView.setLayoutParams(rel);

		// sub- screen
		subPlayerView = (NodePlayerView) rootView.findViewById(R.id.video_win);
		subPlayerView.setRenderType(NodePlayerView.RenderType.SURFACEVIEW);
		subPlayerView.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill);
		subPlayer = new NodePlayer(getActivity());
		subPlayer.setHWEnable(true);
		subPlayer.setPlayerView(subPlayerView);
		subPlayer.setRtspTransport("tcp");
		subPlayer.setBufferTime(0);
		subPlayer.setVideoEnable(true);
		// Only the sub player gets a delegate, so only its events drive the rear-camera fallback.
		subPlayer.setNodePlayerDelegate(new NodePlayerDelegate() {
			@Override
			public void onEventCallback(NodePlayer nodePlayer, int event, String msg) {
				// a failed switch to the rear channel means there is no rear camera
				if(event == 1003 && isSwitchingChannel) {
					isSwitchingChannel = false;
					handler.sendEmptyMessage(MSG_NO_REAR_CAMERA);
				} else if(event == 1001) {
					isSwitchingChannel = false;
				}
			}
		});

		/*---- land scape -------*/
		int videoWidth = height;
		int videoHeight = height * 3 / 4;
		landscapeParams = new RelativeLayout.LayoutParams(videoWidth,videoHeight);
		landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		/*------ por-scape --------*/
		videoHeight = width * 3 / 4;
		videoWidth = width;
		Log.e("V536", "video view width  = " + videoWidth + " height = " + videoHeight);
		portraitParams = new RelativeLayout.LayoutParams(videoWidth,videoHeight);
		portraitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		portraitParams.addRule(RelativeLayout.BELOW,R.id.video_titlebar);
		portraitParams.setMargins(0,0,0,0);

		// The fragment starts in the portrait layout; onConfigurationChanged swaps in
		// landscapeParams.
		parentView.setLayoutParams(portraitParams);
		parentBackground.setLayoutParams(portraitParams);
		// Setting a listener makes the view clickable, so taps on it are consumed here and do
		// nothing.
		mainPlayerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	private class CameraSwitchListener implements View.OnClickListener {
		public void onClick(View v) {
			// isSwitchingChannel is raised only when leaving ch01, so the player callback reports
			// a missing rear camera only in that direction. The stop comes first because
			// startVideoStream ignores requests while isStreaming is set.
			if(currentChannel.equals("ch01")) {
				isSwitchingChannel = true;
				stopVideoStream();
				startVideoStream("ch13");
			} else {
				stopVideoStream();
				startVideoStream("ch01");
			}
		}
	}

	private class UnsupportedFeatureListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Shown by the button bound to R.id.ads_camera.
			MediaUtils.showToast(getActivity(), "暂不支持此功能!");
		}
	}
	private class SettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The settings page is blocked while the device records. Otherwise the activity
			// switches to page 2.
			if (DeviceConfig.isRecording()) {
				MediaUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.in_recording));
			} else {
				activity.showPage(2);
			}
		};
	}

	private class RotateClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e("V536", "rotate screen onclick.");
			// Starts the activity's orientation listener and posts EventbusTyp(1) before forcing
			// landscape. The layout change itself happens in onConfigurationChanged.
			activity.startOrientationListener();
			EventBus.getDefault().post(new EventbusTyp(1));
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	private void refreshRecordSwitch() {
		Log.e("V536", "refreshRecordSwitch()");
		// Reads the flag that callers have just set in DeviceConfig. The static isRecordingUi
		// mirrors whichever look is applied.
		boolean isRecording = DeviceConfig.isRecording();
		if (isRecording == false) {

			portraitRecordIcon.setBackgroundDrawable(resources
					.getDrawable(R.mipmap.video));
			portraitRecordText.setText(resources.
					getString(R.string.video_msg));
			portraitRecordText.setTextColor(resources.getColor(R.color.white));
			portraitRecordButton.setBackgroundResource(R.drawable.b4);

			isRecordingUi = false;
		} else {
			portraitRecordIcon.setBackgroundDrawable(resources
					.getDrawable(R.mipmap.video_a));
			portraitRecordText.setText(resources.
					getString(R.string.video_recording_1));
			portraitRecordText.setTextColor(resources.
					getColor(R.color.gray_33));
			portraitRecordButton.setBackgroundResource(R.drawable.b5);

			isRecordingUi = true;
		}

		// Keeps the landscape dialog's record control in step with the portrait button, but only
		// while the dialog is showing.
		if(settingsDialog != null && settingsDialog.isShowing()) {
			settingsDialog.setRecordSelected(DeviceConfig.isRecording());
		}
	}

	private void showConnectTimeout() {
		// Created once and reused. It cannot be cancelled, so the only way out is the confirm
		// button, which calls activity.totalExit.
		if (timeoutDialog == null) {
			timeoutDialog = new ConfirmDialog2(activity, R.style.confirm_dialog);
		}
		timeoutDialog.show();
		timeoutDialog.setContentText(resources.
				getString(R.string.device_connect_overtime));
		timeoutDialog.setCancelable(false);
		timeoutDialog.setConfirmOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.totalExit();
			}
		});
	}

	/**
	 * Landscape-only menu opened by tapping the video. It is created once, and it returns early if
	 * it is already open, so listeners are not set twice.
	 */
	private void showSettingsDialog() {
		if (isPortrait) {
			return;
		}

		if(settingsDialog == null) {
			settingsDialog = new VideoLanOptionDialog(getActivity(),R.style.video_lanopt_dialog);
		}

		if (settingsDialog.isShowing()) {
			return;
		}
		settingsDialog.show();
		// This fragment is the listener for the dialog buttons, which is why onClick also handles
		// the video_lan_opt ids.
		settingsDialog.setSettingOnClickListener(this);
		settingsDialog.setCaptureOnClickListener(this);
		settingsDialog.setRecordOnClickListener(this);
		settingsDialog.setPortraitOnClickListener(this);

		// Capture state 1 is passed while isCapturing is set, and 0 otherwise.
		if (isCapturing == true) {
			settingsDialog.setCaptureState(1);
		} else {
			settingsDialog.setCaptureState(0);
		}
	}

	/**
	 * 显示存储空间不足的提示信息
	 */
	private void showLimitStorageTips() {
		Log.e("V536", "showLimitStorageTips()");
		String tip = null;
		long totalSpace = CCGlobal.device.getTotalSpace();
		// A total of 0 means no card, and any other total means the card is short of space.
		if (totalSpace == 0) {
			tip = resources.
					getString(R.string.file_dev_has_no_card);
		} else {
			tip = resources.
					getString(R.string.dev_storage_limit);
		}

		// In portrait the app's TipsToast is used; in landscape a long system Toast is shown
		// instead.
		if (isPortrait) {
			TipsToast.show(activity, tip, false);
		} else {
			Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示延时摄影的loading
	 */
	private void showMotionCapLoadingDialog() {
		Log.e("V536", "showMotionCapLoadingDialog");
		// Created once and reused. Because it cannot be cancelled, it stays open until
		// dismissMotionCapLoadingDialog is called.
		if(motionCaptureDialog == null) {
			motionCaptureDialog = new LoadingDialog2(
					activity,R.style.confirm_dialog);
		}
		motionCaptureDialog.show();
		motionCaptureDialog.setLoading(true);
		motionCaptureDialog.setContentText(resources.
				getString(R.string.motion_capture_loading));
		motionCaptureDialog.setCancelable(false);
	}

	private void startCountingVideo() {
		if (counterBackground.getVisibility() != View.VISIBLE) {
			counterBackground.setVisibility(View.VISIBLE);
		}
		Log.e("V536", "startCountingVideo()");
		// The counter shows from 0 until the device replies. The ticking loop starts only if the
		// request succeeds.
		recordSeconds = 0;

		// 获取当前已经录制的时长
		new Thread(new Runnable() {
			public void run() {
				try {
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2003")
							.build();

					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						JSONObject jsonObject = new JSONObject(response.body().string());
						Log.e("V536", "send http api cmd[get device info] result json data is " + jsonObject);
						// The device's elapsed time becomes the starting value. Example: RecodTime
						// 65 makes the first tick, one second later, show 01:05.
						recordSeconds = jsonObject.getInt("RecodTime");
						handler.sendEmptyMessageDelayed(MSG_REFRESH_RECORD_COUNTER, 1000);
					} else {
						Log.e("V536", "send http api cmd[get device info] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void scheduleDelayedPoll() {
		handler.sendEmptyMessageDelayed(11, 500);
	}

	/**
	 * Returns 0 as soon as the thread has started, before the device has answered. The reply is
	 * only logged.
	 */
	public int takePhoto() {
		new Thread(new Runnable() {
			public void run() {
				try {
					RequestBody formBody = RequestBody.create(
							"", MediaType.parse("text/plain; charset=utf-8"));
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url("http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2004")
							.post(formBody)
							.build();

					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						JSONObject jsonObject = new JSONObject(response.body().string());
						Log.e("V536", "send http api  result json data is " + jsonObject);
					} else {
						Log.e("V536", "send http api cmd[take photo] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		return 0;
	}

	/**
	 * 显示加载框
	 *
	 * @param content loading弹框的提示语
	 */
	public void showLoadingTips(String content) {
		// The previous dialog is closed first because only one dialog reference is kept, so an
		// older one would be lost.
		LoadingDialogHelper.dismiss(loadingDialog);
		loadingDialog = LoadingDialogHelper.show(getActivity(),content);
	}

	/**
	 * 隐藏加载框
	 */
	public void dismissLoadingDialog() {
		LoadingDialogHelper.dismiss(loadingDialog);
	}

	/**
	 * 设备是否处于竖屏状态
	 * @return true 竖屏  false 横屏
	 */
	public boolean isPortraitMode() {
		return isPortrait;
	}

	/**
	 * 正在录像或拍照给予提示用户
	 */
	public void showBusyTips() {
		String tips = "";
		// Recording takes priority over capturing. If neither is active, the toast is shown with
		// an empty string.
		if (DeviceConfig.isRecording()) {
			tips = resources.
					getString(R.string.recording_not_allow_doing_anything);
		} else if (isCapturing == true) {
			tips = resources.
					getString(R.string.capturing_not_allow_doing_anything);
		}

		if (isPortrait) {
			MediaUtils.showToast(activity, tips);
		} else {
			MediaUtils.showToast(activity, tips);
		}
	}

	public void onVideoIdle() {
	}

	public void onVideoSizeChanged(int a, int b) {
	}

	/**
	 * 启动视频流
	 *
	 * @param channel 当前选择的通道
	 */
	private void startVideoStream(String channel) {
		Log.e("V536", "startVideoStream()");
		// Pending start and stop messages are cleared first, so a queued one cannot undo this
		// call.
		handler.removeMessages(MSG_START_VIDEO);
		handler.removeMessages(MSG_STOP_VIDEO);

		Log.e("V536", "plr --- isStartVideoStream = " + isStreaming + " isStartingVideoStream = "
				+ isStartingStream + " isStopingVideoStream = " + isStoppingStream);


		// If a stream is running, the request is ignored. If a stop is in progress, it is retried
		// after one second through MSG_START_VIDEO, and that retry always uses ch01 because the
		// message carries no channel.
		if (!isStreaming && !isStartingStream && !isStoppingStream) {
			parentBackground.setVisibility(View.GONE);
			// stopVideoStream sets this back to true. While it is true, onResume and onStop queue
			// no stream messages.
			CCGlobal.isOffLineMode = false;
			isStreaming = true;

			String url = "rtsp://" + DeviceUrls.HOST + ":8554/" + channel;
			Log.e("debug", "streaming adres is " + url);
			subPlayer.setInputUrl(url);
			subPlayer.start();

			String urlMain = "rtsp://" + DeviceUrls.HOST + ":8554/" + channel;
			Log.e("debug", "streaming adres is " + urlMain);
			mainPlayer.setInputUrl(urlMain);
			mainPlayer.start();

			currentChannel = channel;
		} else if (isStoppingStream == true) {
			handler.sendEmptyMessageDelayed(MSG_START_VIDEO, 1000);
		}
	}

	private String formatTime(int totalSeconds) {
		// Produces mm:ss, with minutes taken modulo 60 and hours left out of the text. Example:
		// 3725 seconds formats as 02:05.
		int hours = totalSeconds/60/60;
		int mins = (totalSeconds/60)%60;
		int seconds = totalSeconds%60;
		return String.format("%02d:%02d", mins, seconds);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("V536", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("V536", "onCreateView");
		// Refreshed on every call, while the views and players below are created only once.
		resources = getResources();

		// The inflated view is kept across view recreations, so initViews and the device query run
		// only on the first call.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.new_v536_fragment_showvideo,container,false);
			activity = (V536CarcorderActivity) getActivity();

			initViews();
			queryDeviceAndSyncTime();
		}else{
			Log.e("V536", "onCreateView view not null");
		}

		// A kept view may still be attached to the previous container, and it must be detached
		// before it can be returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * 清除控件占有的一些资源
	 */
	@Override
	public void onDestroy() {
		Log.e("V536", "onDestroy");
		isDestroyed = true;

		// Stops both players before the fragment is torn down.
		stopVideoStream();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		Log.e("V536", "onResume");
		isStopped = false;

		// The start is queued as a message, so it runs after this lifecycle callback has returned.
		if (!CCGlobal.isOffLineMode) {
			handler.sendEmptyMessage(MSG_START_VIDEO);
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.e("V536", "onStop");
		isStopped = true;

		if (!CCGlobal.isOffLineMode) {
			// The stop is queued in the same way; startVideoStream and stopVideoStream each clear
			// both pending kinds first.
			handler.sendEmptyMessage(MSG_STOP_VIDEO);
		}

		super.onStop();
	}


	/**
	 * Can be called from any thread. rtnMsg travels as the obj of an MSG_REFRESH_UI message, so
	 * any work on it happens on the handler's thread.
	 */
	public void postDeviceReturn(IOCtrlReturnMsg rtnMsg) {
		Log.e("V536","refreshUI() rtnMsg = " + rtnMsg);
		Message msg = handler.obtainMessage();
		msg.what = MSG_REFRESH_UI;
		msg.obj = rtnMsg;
		handler.sendMessage(msg);
	}

	/**
	 * General entry point for other classes, for example with MSG_INIT_DEVICE or
	 * MSG_RECORD_CHANGED and an optional payload.
	 */
	public void postMessage(int msgType,Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = msgType;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_top_file:
			// The file page is blocked while recording. Otherwise the activity switches to page 1.
			if (DeviceConfig.isRecording()) {
				MediaUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.in_recording));
			} else {
				activity.showPage(1);
			}
			break;
		case R.id.video_parentview:
			Log.e("V536"," ------------- ONCLICK VIDEO PARENTVIEW -------------");
			showSettingsDialog();
			break;
		case R.id.video_por_capture:
			Log.e("V536", " ------------- ONCLICK VIDEO POR CAPTURE -------------");
			handleCaptureImage();
			break;
		case R.id.video_por_record:
			Log.e("V536", " ------------- ONCLICK VIDEO POR RECORD -------------");
			// The loading text is chosen from the state before the request: when recording it
			// announces closing, otherwise opening.
			showLoadingTips(DeviceConfig.isRecording() ?
					getActivity().getResources().getString(R.string.close_video) :
						getActivity().getResources().getString(R.string.open_video));
			handleSwitchRecording();
			break;
		case R.id.video_lan_opt_slowgraphy:
			Log.e("V536"," ------------- ONCLICK VIDEO LAN OPT SLOWGRAPHY  -------------");
			// Posts EventbusTyp(2) and forces portrait, which runs the portrait branch of
			// onConfigurationChanged.
			EventBus.getDefault().post(new EventbusTyp(2));
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.video_lan_opt_capture:
			Log.e("V536"," ------------- ONCLICK VIDEO LAN POR CAPTURE -------------");
			handleCaptureImage();
			break;
		case R.id.video_lan_opt_record:
			Log.e("V536"," ------------- ONCLICK VIDEO LAN OPT RECORD -------------");
			showLoadingTips(DeviceConfig.isRecording() ?
					getActivity().getResources().getString(R.string.close_video) :
						getActivity().getResources().getString(R.string.open_video));
			handleSwitchRecording();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		TipsToast.dismiss();
		// Cleared here and set again by hideVideoLoading. Any open tip toast is closed first so it
		// does not outlive the old layout.
		canAnimate = false;
		Log.e("V536", "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		// 隐藏设置dialog
		dismissSettingsDialog();

		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortrait = false;
			// The video size changes right away, while the title bar and controls change later
			// through the queued message.
			parentView.setLayoutParams(landscapeParams);
			parentBackground.setLayoutParams(landscapeParams);

			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			// Landscape adds the fullscreen and no-limits window flags, and the portrait branch
			// removes both.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			handler.sendEmptyMessage(MSG_HANDLE_CHANGE_LANSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortrait = true;
			parentView.setLayoutParams(portraitParams);
			parentBackground.setLayoutParams(portraitParams);
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			handler.sendEmptyMessage(MSG_HANDLE_CHANGE_PORTRAIT);
		}

		// When online, the loading overlay appears at once and MSG_HIDE_VIDEO_LOADING hides it one
		// second later, covering the resize.
		if (CCGlobal.isOffLineMode == false) {
			isLoadingVideo = true;
			handler.sendEmptyMessage(MSG_START_VIDEO_ANIMATION);
			handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_LOADING, 1000);
		}
	}

	private void handleCaptureImage() {
		// The loading dialog is closed after a fixed 300 ms, whether or not the device has
		// answered the photo request.
		showLoadingTips(getResources().getString(R.string.photo_shoot));
		new Thread(new Runnable() {
			public void run() {
				try {
					RequestBody formBody = RequestBody.create(
							"", MediaType.parse("text/plain; charset=utf-8"));
					OkHttpClient client = new OkHttpClient();
					Request request = new Request.Builder()
							.url(DeviceUrls.getCmd1101Url())
							.post(formBody)
							.build();

					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						JSONObject jsonObject = new JSONObject(response.body().string());
						Log.e("V536", "send http api cmd[take photo] result json data is " + jsonObject);
					} else {
						Log.e("V536", "send http api cmd[take photo] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// A Handler created here is bound to the current thread's looper, which is the UI thread
		// because this runs from a click.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				dismissLoadingDialog();
			}
		}, 300);
	}

	/**
	 * Sends the stop URL (getSetPar0Url) when DeviceConfig says recording, and the start URL
	 * (getSetPar1Url) otherwise. The flag is read on the worker thread when the request is built.
	 */
	private void handleSwitchRecording() {
		new Thread(new Runnable() {
			public void run() {
				try {
					RequestBody formBody = RequestBody.create(
							"", MediaType.parse("text/plain; charset=utf-8"));
					OkHttpClient client = new OkHttpClient();

					Request request = new Request.Builder()
							.url(DeviceConfig.isRecording() ? DeviceUrls.getSetPar0Url() : DeviceUrls.getSetPar1Url())
							.post(formBody)
							.build();

					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						JSONObject jsonObject = new JSONObject(response.body().string());
						Log.e("V536", "send http api cmd[start rec] result json data is " + jsonObject);
					} else {
						Log.e("V536", "send http api cmd[start rec] result fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 不管录像是成功还是失败,都把UI切换一下
				handler.sendEmptyMessage(MSG_RECORD_CHANGED);
			}
		}).start();
	}

	private void stopCountingVideo() {
		Log.e("V536", "stopCoutingVideo()");
		if (counterBackground.getVisibility() != View.GONE) {
			counterBackground.setVisibility(View.GONE);
		}

		// 停止handler去计时
		if (handler.hasMessages(MSG_REFRESH_RECORD_COUNTER)) {
			handler.removeMessages(MSG_REFRESH_RECORD_COUNTER);
		}

		videoCounterText.setText(formatTime(0));
	}

	private void startVideoAnim() {
		// Does nothing when a stream is already running, unless onConfigurationChanged has set
		// isLoadingVideo.
		if (isStreaming == true && isLoadingVideo == false) {
			return;
		}
		Log.e("V536", "startVideoAnim()");
		if (View.GONE == parentBackground.getVisibility()) {
			parentBackground.setVisibility(View.VISIBLE);
		}
		// The animation is loaded and started only while the field is null. hideVideoLoading
		// cancels it but does not clear the field.
		if (loadingAnimation == null) {
			loadingAnimation = AnimationUtils.loadAnimation(activity,R.anim.loading_animation);
			loadingImage.startAnimation(loadingAnimation);
		}
	}

	public void stopVideoStream() {
		Log.e("V536", "stopVideoStream()");
		handler.removeMessages(MSG_START_VIDEO);
		handler.removeMessages(MSG_STOP_VIDEO);

		// A second call only clears queued messages. Both players stop, and offline mode is set so
		// lifecycle callbacks stop queuing stream messages.
		if (isStreaming) {
			isStreaming = false;
			isDestroyed = true;
			subPlayer.stop();
			mainPlayer.stop();

			CCGlobal.isOffLineMode = true;
		}
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment. Every view change from worker threads comes through here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE_VIDEO_LOADING:
				hideVideoLoading();
				break;

			case MSG_HANDLE_CHANGE_PORTRAIT:
				enterPortraitLayout();
				break;

			case MSG_HANDLE_CHANGE_LANSCAPE:
				enterLandscapeLayout();
				break;

			case MSG_START_VIDEO:
				startVideoStream("ch01");
				break;

			case MSG_START_VIDEO_ANIMATION:
				startVideoAnim();
				break;

			case MSG_STOP_VIDEO:
				stopVideoStream();
				break;

			case MSG_CONNECT_TIMEOUT:
				showConnectTimeout();
				break;

			case MSG_SEARCH_DEVICE:
				// give up after too many device searches
				if (!isSearchDone) {
					searchDevCount++;
					Log.e("V536", "searchDevCount is ==" + searchDevCount);
					if (searchDevCount > MAX_SEARCH_COUNT) {
						handler.sendEmptyMessage(MSG_CONNECT_TIMEOUT);
						return;
					}
				}
				break;

			case MSG_REFRESH_RECORD_COUNTER:
				refreshRecordCounter();
				break;

			case MSG_INIT_DEVICE:
				// Marks the device as initialised globally before removing the loading overlay.
				CCGlobal.isInitDevice = true;
				hideVideoLoading();
				break;

				// 开始录像成功
			case MSG_START_RECORD_SUCCESS:
				// 隐藏loading
				dismissLoadingDialog();

				// 设置全局变量为正在录像
				DeviceConfig.setRecordStatus(true);

				// 更改开始录像按钮的背景
				refreshRecordSwitch();

				// 开始录像计时
				startCountingVideo();
				break;

			case MSG_STOP_RECORD_SUCCESS:
				// 隐藏loading
				dismissLoadingDialog();


				// 设置全局变量为未在录像
				DeviceConfig.setRecordStatus(false);

				// 更改开始录像按钮的背景
				refreshRecordSwitch();

				// 停止录像计时
				stopCountingVideo();
				break;

				// 设备录像状态发生改变
			case MSG_RECORD_CHANGED:
				// 延迟隐藏加载框
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);
				break;

			case MSG_NO_REAR_CAMERA:
				MediaUtils.showToast(getActivity(),getActivity().getResources().getString(R.string.no_rear_camera));
				// Falls back to ch01 after 500 ms. The stop comes first because startVideoStream
				// does nothing while isStreaming is set.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						stopVideoStream();
						startVideoStream("ch01");
					}
				}, 500);
				break;

			default:
				break;
			}
		}
	};

	private void hideVideoLoading() {
		// Hides the overlay shown by startVideoAnim and clears the loading flag, so later
		// startVideoAnim calls return early while streaming.
		if (View.GONE != parentBackground.getVisibility()) {
			parentBackground.setVisibility(View.GONE);
		}
		// loadingAnimation is null until startVideoAnim has run. canAnimate, which
		// onConfigurationChanged cleared, is restored here.
		if (loadingAnimation != null) {
			loadingAnimation.cancel();
		}
		isLoadingVideo = false;
		canAnimate = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result pair ends the app.
		if(requestCode == 1001 && resultCode == RESULT_EXIT) {
			totalExit();
		}
	}

	/**
	 * 退出程序
	 */
	private void totalExit() {
		// Private and called only from onActivityResult. The timeout dialog calls
		// activity.totalExit directly instead.
		Log.e("V536","totalExit()");
		// The stop is queued to run one second later, while the activity's totalExit runs immediately.
		handler.sendEmptyMessageDelayed(MSG_STOP_VIDEO, 1000);
		activity.totalExit();
	}

	/**
	 * Supplies a single text label. The labelProvider field holds a reference of this type.
	 */
	public interface LabelProvider {
		String getLabel();
	}

}
