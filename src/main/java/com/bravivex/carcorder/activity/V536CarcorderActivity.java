/*
 * Hosts a three-page screen (live video, media files, device settings) in a ViewPager, switched by
 * a RadioGroup tab bar. Creation starts a SocketClient on a background thread, and its messages
 * reach messageHandler on the main thread, which forwards them to the page fragments or raises
 * dialogs. A connectivity receiver and a ConnectionWatcher track Wi-Fi; an SSID change offers only
 * an exit. Fragments drive a selection overlay through TapsCallback and the public setters, and
 * the static checkDeviceAndLaunch reads device info over HTTP before opening this activity.
 * Cross-screen state lives in CCGlobal and static fragment flags.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ConnectionWatcher;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.Utils.MessageCodes;
import com.bravivex.carcorder.Utils.SocketClient;
import com.bravivex.carcorder.bean.EventbusTyp;
import com.bravivex.carcorder.fragment.DevSettingFragment;
import com.bravivex.carcorder.fragment.DevSettingFragment2;
import com.bravivex.carcorder.fragment.MediaTabFragment;
import com.bravivex.carcorder.fragment.ShowVideoFragment;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.widget.ConfirmDialog2;
import com.bravivex.carcorder.widget.FragmentListPagerAdapter;
import com.bravivex.carcorder.widget.MidTips2Dialog;
import com.bravivex.carcorder.widget.TipsToast;
import com.bravivex.carcorder.widget.TitledConfirmDialog;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNLog;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The fragment order built in initView fixes the page indices 0, 1 and 2 that currentPage,
 * showPage, radioButtons and the back key all use.
 */
public class V536CarcorderActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "CarcorderActivity";
    /**
     * Set only from EventBus events; the orientation listener treats 2 as portrait-only and 1 as
     * landscape on the video page, and ignores any other value.
     */
    private int portMode;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private ShowVideoFragment videoFragment;
    private MediaTabFragment fileFragment;
    private DevSettingFragment2 settingFragment;
    private RadioGroup radioGroup;
    private RadioButton[] radioButtons;
    /**
     * Index of the page shown, kept in step by hand with every setCurrentItem call, because swipes
     * are not listened to here.
     */
    private int currentPage = 0; // 默认显示视频回放界面
    private String ssid = ""; // 连接的设备wifi ssid
    /**
     * Reset to 0 by handler message 1.
     */
    private int pendingCount = 0;
    private RelativeLayout topTapsView, bottomTapsView;
    // 顶部提示
    private TextView topTipsText;
    private TextView bottomTipsText;
    private Button topBackButton, chooseButton, confirmButton;
    /**
     * Mirrors whether the fragment's items are all selected, so the choose button knows whether
     * its next click selects or clears.
     */
    private boolean allTapsChosen;
    private TapsCallback tapsCallback;
    private MidTips2Dialog exitDialog;
    private ConfirmDialog2 connectDialog, wifiChangeDialog;
    private WiFiConnectChangedReceiver wifiReceiver;
    private ConnectionWatcher networkMonitor;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Set from EventBus; while true, the back key on the file page does nothing, so the file page
     * keeps its dialog.
     */
    private boolean showFileDialog;
    private FragmentListPagerAdapter pageAdapter;
    private SocketClient deviceManager;
    private OrientationEventListener orientationListener;
    /**
     * Confirm action of the Wi-Fi change dialog: dismisses it if it is up, stops video and
     * restores the keyguard via totalExit, then finishes.
     */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != wifiChangeDialog && wifiChangeDialog.isShowing()) {
                wifiChangeDialog.dismiss();
            }
            totalExit();
            finish();
        }
    };

    /**
     * Leaves the activity alive and brings up the home screen; the connection state is reported as
     * 0 first.
     */
    private void enterBackgroundView() {
        UNLog.debug_print(0, TAG, "enterBackgroundView()");
        CCGlobal.sendConnectState(0);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * The extra is null when the launching intent did not carry "ssid", and getSsid then returns
     * null.
     */
    private void initData() {
        UNLog.debug_print(0, TAG, "initData()");
        ssid = getIntent().getStringExtra("ssid");
    }

    /**
     * Binds the tab bar, page adapter and selection-overlay buttons; onCreate calls it right after
     * setContentView, since every findViewById here needs that layout.
     */
    private void initView() {
        UNLog.debug_print(0, TAG, "initView");
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(this); // 绑定监听器
        radioButtons = new RadioButton[]{
                (RadioButton) findViewById(R.id.main_btnvideo),
                (RadioButton) findViewById(R.id.main_btnfile),
                (RadioButton) findViewById(R.id.main_btnsetting)};
        viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        videoFragment = new ShowVideoFragment();
        fileFragment = new MediaTabFragment();
        settingFragment = new DevSettingFragment2();
        fragments = new ArrayList<Fragment>();
        fragments.add(videoFragment);
        fragments.add(fileFragment);
        fragments.add(settingFragment);
        // A limit of 3 with three pages keeps every page's fragment attached, so the fields that
        // hold them stay the live instances when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        pageAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // Checking the first button fires onCheckedChanged with the video id while currentPage is
        // still 0, so no preview message is sent at start-up.
        radioButtons[0].setChecked(true);

        topTapsView = findViewById(R.id.main_tap_top_view);
        topBackButton = findViewById(R.id.main_tap_top_back);
        topTipsText = findViewById(R.id.main_tap_top_tips);

        bottomTapsView = findViewById(R.id.main_tap_bottom_view);
        chooseButton = (Button) findViewById(R.id.main_tap_bottom_choose);
        chooseButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.main_tap_bottom_confirm);
        confirmButton.setOnClickListener(this);
        bottomTipsText = (TextView) findViewById(R.id.main_tap_bottom_tips);
        topBackButton.setOnClickListener(this);
    }

    /**
     * A new watcher is created on each onResume and stopped in onStop; both callbacks set
     * CCGlobal.isGoHome, and only the disconnected one also reports state 0.
     */
    private void startNetworkMonitor() {
        networkMonitor = new ConnectionWatcher(this);
        networkMonitor
                .setListener(new ConnectionWatcher.ConnectionListener() {
                    @Override
                    public void onGoHome() {
                        CCGlobal.isGoHome = true;
                    }

                    @Override
                    public void onGoHomeDisconnected() {
                        CCGlobal.sendConnectState(0);
                        CCGlobal.isGoHome = true;
                    }
                });
        networkMonitor.startWatch();
    }

    /**
     * The baseline SSID is read only when the receiver is first created, so later resumes compare
     * against the Wi-Fi seen on the first resume, not the latest one.
     */
    private void registerWiFiConnectReceiver() {
        UNLog.debug_print(0, TAG, "registerWiFiConnectReceiver()");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (null == wifiReceiver) {
            // 获取当前连接的wifi
            currentSsid = CCGlobal.getCurrentSSID(V536CarcorderActivity.this);
            wifiReceiver = new WiFiConnectChangedReceiver();
        }
        // 注册接受者
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * Baseline SSID for checkNetworkChanged; it is set only in registerWiFiConnectReceiver.
     */
    private String currentSsid = "";

    // 检测wifi 是否已经切换
    private void checkNetworkChanged() {
        UNLog.debug_print(0, TAG, "checkNetWordChanged()");
        String newSsid = CCGlobal.getCurrentSSID(V536CarcorderActivity.this);
        // A null SSID from getCurrentSSID equals only a null one stored at registration.
        boolean isWifiChange = !TextUtils.equals(currentSsid, newSsid);
        if (isWifiChange) {
            showWiFiChangeDialog();
            videoFragment.onPreviewStopped();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        UNLog.debug_print(0, TAG, "onCheckedChanged() checkId= "
                + checkId);
        TipsToast.dismiss();
        switch (checkId) {
            case R.id.main_btnvideo:
                // Coming back from another page, the video fragment is told 0 as showPage(0) does,
                // so the preview that page 1 stopped starts again.
                if (currentPage != 0) {
                    videoFragment.sendUiMessage(0, "");
                }
                viewPager.setCurrentItem(0);
                currentPage = 0;
                break;
            case R.id.main_btnfile:
                // showPage also sends 1 to the video fragment, which stops its preview while the
                // file list is shown.
                showPage(1);
                break;
            case R.id.main_btnsetting:
                // 通过该变量来分辨当前摄像头状态，是否处于拍照或录像，或者是否录制镜像未释放
                if (ShowVideoFragment.isRecording
                        || ShowVideoFragment.isPhotoPending
                        || ShowVideoFragment.isCapturing) {
                    videoFragment.showRecordingBlockedTip();
                    // Rechecks only the button of the page still shown. RadioGroup calls this
                    // listener again for that button, which reselects the same page, so the view
                    // stays on it.
                    for (int j = 0; j < radioButtons.length; j++) {
                        if (j == currentPage) {
                            radioButtons[j].setChecked(true);
                        } else {
                            radioButtons[j].setChecked(false);
                        }
                    }
                    return;
                }
                // Unlike the file page, the settings page is set directly without showPage, so no
                // stop message goes to the video fragment.
                viewPager.setCurrentItem(2);
                currentPage = 2;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tap_bottom_choose:
                tapChooseBtnClick();
                break;
            case R.id.main_tap_bottom_confirm:
                tapConfirmBtnClick();
                break;
            case R.id.main_tap_top_back:
                dismissAllTaps();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        UNLog.debug_print(0, TAG, "CCGloabal.isInitDecvice =="
                + CCGlobal.isInitDevice);
        TipsToast.dismiss();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (currentPage == 0) {
                    radioGroup.setVisibility(View.GONE);
                    // 横屏
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 设置全屏
                    getWindow().setAttributes(lp);
                    getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);// 布局不受屏幕边界限制
                }

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // 竖屏
                if (radioGroup.getVisibility() == View.GONE) {
                    radioGroup.setVisibility(View.VISIBLE);
                    WindowManager.LayoutParams params = getWindow()
                            .getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); // 取消全屏
                    getWindow().setAttributes(params);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }

                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UNLog.debug_print(0, TAG, "onCreate");

        // Status bar setup: a light, non-translucent bar with dark icons from Android M and a
        // white colour from Lollipop.
        Window window = getWindow();
        // Clear translucent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //设置顶部状态栏的颜色
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        // Entering this screen always resets offline and go-home mode, since both flags are static
        // and may hold values from an earlier session.
        CCGlobal.isOffLineMode = false;
        CCGlobal.isGoHome = false;
        BaseApplication.initPlayerOptions();
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set system always bright screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is released at once,
        // so keeping it on after that rests on FLAG_KEEP_SCREEN_ON.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        mWakeLock.acquire();
        mWakeLock.release();
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // totalExit calls reenableKeyguard on this lock, so every exit path relies on it being
        // created here in onCreate.
        keyguardLock = mKeyguardManager.newKeyguardLock("");
        // 去锁屏和去加锁
        keyguardLock.disableKeyguard();
        setContentView(R.layout.activity_camer_main);
        // 注册EventBUS
        EventBus.getDefault().register(this);
        initView();
        initData();
        // The socket connects off the main thread. deviceManager is assigned inside that thread,
        // and onDestroy calls disconnect on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceManager = new SocketClient();
                deviceManager.connect(messageHandler);
            }
        }).start();
        // Time is pushed here only when checkDeviceAndLaunch did not fetch the device info.
        // MSG_EVENT_5003_OK also triggers a sync later.
        if (!CCGlobal.isGetDeviceInfo){
            syncDeviceTime();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by WiFiConnectChangedReceiver; a reconnect prompt is dismissed first so the
                // Wi-Fi change dialog is not stacked on it.
                case 0: // 网络连接变化
                    if (null != connectDialog && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    checkNetworkChanged();
                    break;
                case 1:
                    pendingCount = 0;
                    break;
                case MessageCodes.MSG_EVENT_5001_FAILED:
                case MessageCodes.MSG_EVENT_5001_OK:
                    videoFragment.sendUiMessage(msg.what, null);
                    break;
                case MessageCodes.MSG_SOCKET_ERROR:
                    // Only one exit prompt at a time: nothing happens if this dialog or the Wi-Fi
                    // change dialog is already up. Otherwise video stops and the keyguard returns
                    // before the dialog appears, and its only button finishes the activity.
                    try {
                        if (null == connectDialog) {
                            connectDialog = new ConfirmDialog2(
                                    V536CarcorderActivity.this,
                                    R.style.confirm_dialog);
                        }
                        if (connectDialog.isShowing()) {
                            return;
                        }

                        if (null != wifiChangeDialog
                                && wifiChangeDialog.isShowing()) {
                            return;
                        }
                        totalExit();
                        connectDialog.show();
                        connectDialog.setContentText(getResources().getString(
                                R.string.msg_connect));
                        connectDialog.setCancelable(false);
                        connectDialog.setConfirmOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MessageCodes.MSG_EVENT_5002_ON:
                    Toast.makeText(V536CarcorderActivity.this,
                            V536CarcorderActivity.this.getResources().getString(R.string.tfcard_no),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MessageCodes.MSG_EVENT_5002_OFF:
                    Toast.makeText(V536CarcorderActivity.this,
                            V536CarcorderActivity.this.getResources().getString(R.string.tfcard_off),
                            Toast.LENGTH_SHORT).show();
                    break;

                case MessageCodes.MSG_DEVICE_EVENT: {
                    settingFragment.postMessage(msg.what, null);
                }
                break;
                // Besides forwarding the event, this is the second moment device time is pushed;
                // onCreate pushes it only when checkDeviceAndLaunch got no device info.
                case MessageCodes.MSG_EVENT_5003_OK: {
                    syncDeviceTime();
                    videoFragment.sendUiMessage(msg.what, null);
                }
                break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        UNLog.debug_print(0, TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
        keyguardLock.reenableKeyguard();
        if (null != wifiReceiver) {
            unregisterReceiver(wifiReceiver);
        }
        deviceManager.disconnect();
        super.onDestroy();
    }

    // 监听返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null == exitDialog) {
            exitDialog = new MidTips2Dialog(V536CarcorderActivity.this,
                    R.style.confirm_dialog);
        }
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

        } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // 添加一个问询框来实现退出该应用程序操作
            if (currentPage == 0) {
                if (null == exitDialog) {
                    exitDialog = new MidTips2Dialog(
                            V536CarcorderActivity.this, R.style.confirm_dialog);
                }
                exitDialog.show();
                // 离线模式
                if (CCGlobal.isOffLineMode) {
                    exitDialog.setTitleText(getResources().getString(R.string.sure_total_exit_app));
                    exitDialog.confirmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    exitDialog
                            .setTitleText(getResources().getString(
                                    R.string.exit_msg_c));
                    exitDialog.setCancelText(getResources().getString(
                            R.string.choose_device));
                    exitDialog.setConfirmText(getResources().getString(
                            R.string.go_home));
                    exitDialog.cancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e("V536","goto wifi dev choose view");
                            totalExit(); //退出摄像头解码
                            exitDialog.dismiss();
                            finish();  //关闭当前界面
                        }
                    });
                    exitDialog.confirmOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CCGlobal.isGoHome = true;
                            enterBackgroundView();
                            exitDialog.dismiss();
                        }
                    });
                }
            }

            if (currentPage == 1) {
                if (showFileDialog) {
                    return false;
                } else {
                    // Message 2 goes to the file fragment before the page changes back to video.
                    fileFragment.sendUiMessage(2);
                    showPage(0);
                    currentPage = 0;
                }
            }

            if (currentPage == 2) {
                showPage(0);
                currentPage = 0;
            }

        }
        return false;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventbusTyp moonEvent) {
        portMode = moonEvent.getTyp();
        showFileDialog = moonEvent.getisTyp();
        Log.e("V536", "isPort=" + portMode);
        Log.e("V536", "isShowDialogForFile=" + showFileDialog);
    }

    @Override
    protected void onResume() {
        UNLog.debug_print(0, TAG, "onResume");
        CCGlobal.isOffLineMode = false;
        startNetworkMonitor();
        CCGlobal.sendConnectState(1);
        registerWiFiConnectReceiver();
        super.onResume();
    }

    @Override
    protected void onStop() {
        UNLog.debug_print(0, TAG, "onStop");
        networkMonitor.stopWatch();
        super.onStop();
    }

    /**
     * 关闭上方提示框
     */
    public void dismissAllTaps() {
        UNLog.debug_print(0, TAG, "dismissAllTaps()");
        dismissTapsView();
        if (null != tapsCallback) {
            tapsCallback.onDismissTaps();
        }
    }

    /**
     * 关闭提示框
     */
    public void dismissTapsView() {
        UNLog.debug_print(0, TAG, "dismissTapsView()");
        if (topTapsView.getVisibility() == View.VISIBLE) {
            topTapsView.setVisibility(View.GONE);
            topTapsView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_to_top));
        }
        if (bottomTapsView.getVisibility() == View.VISIBLE) {
            bottomTapsView.setVisibility(View.GONE);
            bottomTapsView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_to_bottom));
        }

        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setEnabled(true);
        }
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * With no callback set, nothing changes, not even allTapsChosen. The button then shows the
     * opposite action: after select-all it offers choose-none.
     */
    public void tapChooseBtnClick() {
        UNLog.debug_print(0, TAG, "tapChooseBtnClick()");
        if (allTapsChosen) {
            if (null != tapsCallback) {
                allTapsChosen = false;
                tapsCallback.onUnselectAll();
                chooseButton.setText(getResources().getString(
                        R.string.main_choose_all));
            }
        } else {
            if (null != tapsCallback) {
                allTapsChosen = true;
                tapsCallback.onSelectAll();
                chooseButton.setText(getResources().getString(
                        R.string.main_choose_none));
            }
        }
    }

    /**
     * Default confirm action; a listener set by setConfirmClickListener replaces it.
     */
    public void tapConfirmBtnClick() {
        UNLog.debug_print(0, TAG, "tapConfirmBtnClick()");
        if (null != tapsCallback) {
            tapsCallback.confirmClickCallback();
        }
    }

    /**
     * Two blocking OkHttp calls run on a new thread, since network I/O is not allowed on the main
     * thread. Command 3005 sends today's date; only if that succeeds does 3006 send the current
     * time. Failures are logged and exceptions printed, and nothing is reported back to the UI.
     */
    public void syncDeviceTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// One empty text body is reused for both POSTs; the values travel in the URLs
					// built by DeviceUrls.
					RequestBody body = RequestBody.create("",
							MediaType.parse("text/plain; charset=utf-8"));
					OkHttpClient httpClient = new OkHttpClient();
					Request request = new Request.Builder()
							  .url(DeviceUrls.buildSetUrlWithStr(3005, MediaUtils.getTodayDate()))
							  .post(body).build();
					Response response = httpClient.newCall(request).execute();
					if (response.isSuccessful()) {
						request = new Request.Builder()
								  .url(DeviceUrls.buildSetUrlWithStr(3006, MediaUtils.getCurrentTime()))
								  .post(body).build();
						response = httpClient.newCall(request).execute();
						if (response.isSuccessful()) {
							JSONObject result = new JSONObject(response.body()
									.string());
							Log.e("V536",
									"send http api cmd[set time] result json data is "
											+ result);
						} else {
							Log.e("V536",
									"send http api cmd[set time] result fail");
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

    /**
     * Set by the fragment that opens the selection overlay; every call from this activity checks
     * for null first, so an unset callback makes those actions do nothing.
     */
    public interface TapsCallback {
        // 取消全选
        void onUnselectAll();

        // 全选
        void onSelectAll();

        // 关闭TAPS
        void onDismissTaps();

        // 确认按钮点击
        void confirmClickCallback();
    }

    /**
     * An inner class, so each broadcast only posts message 0 to messageHandler and the SSID check
     * runs on the main thread.
     */
    public class WiFiConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                UNLog.debug_print(0, TAG, "state_change");
                messageHandler
                        .sendEmptyMessage(0);
            }
        }
    }
    /**
     * The tab buttons are disabled while the selection bars are shown, so the page cannot change
     * mid-selection. dismissTapsView enables them again.
     */
    public void showAllTaps() {
        UNLog.debug_print(0, TAG, "showAllTaps()");
        // Reset so the first choose click after opening the overlay selects all.
        allTapsChosen = false;
        if (topTapsView.getVisibility() != View.VISIBLE) {
            topTapsView.setVisibility(View.VISIBLE);
            topTapsView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_from_top));
        }
        if (bottomTapsView.getVisibility() != View.VISIBLE) {
            bottomTapsView.setVisibility(View.VISIBLE);
            bottomTapsView.startAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_from_bottom));
        }
        for (int i = 0; i < radioButtons.length; i++) {
            radioButtons[i].setEnabled(false);
        }
    }


    /**
     * Skipped while DevSettingFragment2.factoryResetPending is set, and shown at most once at a
     * time. It cannot be cancelled, so the only way out is the exit through finishClickListener.
     */
    public void showWiFiChangeDialog() {
        UNLog.debug_print(0, TAG, "showWiFiChangeDialog()");
        if (DevSettingFragment2.factoryResetPending) {
            return;
        }
        if (null == wifiChangeDialog) {
            wifiChangeDialog = new ConfirmDialog2(this, R.style.confirm_dialog);
        }
        if (wifiChangeDialog.isShowing()) {
            return;
        }
        wifiChangeDialog.show();
        wifiChangeDialog.setCancelable(false);
        // Confirm dismisses the dialog, runs totalExit and finishes the activity.
        wifiChangeDialog.setConfirmOnClickListener(finishClickListener);
    }

    /**
     * Locks portrait first, then on each sensor callback picks the requested orientation from
     * portMode and currentPage. For example, portMode 1 on page 0 asks for landscape and on page 2
     * for portrait.
     */
    public void startOrientationListener(){
        Log.e("V536","startListener.");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.e("V536","onOrientationChanged.");
                if (portMode == 2) {
                    V536CarcorderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else if(portMode == 1){
                    if (currentPage != 0){
                            V536CarcorderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else {
                        V536CarcorderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        };
        orientationListener.enable();
    }


    /**
     * The exit paths call this before leaving: the keyguard comes back and the video stream
     * stops. onDestroy brings the keyguard back on the paths that only finish.
     */
    public void totalExit() {
        UNLog.debug_print(0, TAG, "totalExit()");
        // Runs on every exit path, so the keyguard may be re-enabled twice when onDestroy follows.
        keyguardLock.reenableKeyguard();
        videoFragment.stopVideoStream();
    }

    public void setChooseButtonText(String text) {
        chooseButton.setText(text);
    }

    /**
     * Tells the video fragment 0 when the video page is shown and 1 for any other page, then moves
     * the pager and updates currentPage.
     */
    public void showPage(int pageIndex) {
        if (pageIndex == 0) {
            videoFragment.sendUiMessage(0, "");
        } else {
            videoFragment.sendUiMessage(1, "");
        }
        viewPager.setCurrentItem(pageIndex);
        currentPage = pageIndex;
    }

    /**
     * 提示框底部提示
     *
     * @param selectedCount 选中数量
     */
    @SuppressLint("StringFormatInvalid")
    public void setTapsBottomTips(int selectedCount) {
        UNLog.debug_print(0, TAG, "setTapsBottomTips(" + selectedCount
                + ")");
        String tipstext = String.format(
                getResources().getString(R.string.main_has_select),
                selectedCount);
        bottomTipsText.setText(tipstext);
    }

    /**
     * Replaces the activity as the confirm button's listener, so tapConfirmBtnClick is no longer
     * reached from that button.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        confirmButton.setOnClickListener(clickListener);
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * Reads device info from the device's HTTP API on a background thread, then always starts this
     * activity with the ssid extra and finishes the caller, unless a firmware prompt is shown
     * instead.
     */
    public static void checkDeviceAndLaunch(final Activity context,
                                            final String ssid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestBody body = RequestBody.create("",
                            MediaType.parse("text/plain; charset=utf-8"));
                    OkHttpClient httpClient = new OkHttpClient();
                    Request request = new Request.Builder().url("http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2006").build();
                    Response response = httpClient.newCall(request).execute();
                    if (response.isSuccessful()) {
										// CCGlobal.isGetDeviceInfo is set true before the fields
										// are read; a reply without "mode" or "firmware_verion"
										// throws, and the catch below sets it false again, so
										// onCreate still syncs time.
										JSONObject result = new JSONObject(response.body().string());
										CCGlobal.isGetDeviceInfo = true;
										Log.e("V536","send http api cmd[set time] result json data is "+ result);
										SPHelper.put("device_code", result.getString("mode"));
										SPHelper.put("device_version", result.getString("firmware_verion"));
										String deviceType = result.getString("mode");
										String versionType = result.getString("firmware_verion");
										String type = SPHelper.get("device_code_new","");
										String version = SPHelper.get("device_version_new", "");
										System.out.println("1111" + deviceType + "   " + type  + "   " + versionType + "   " + version);
										// A prompt only for the same model with a different stored
										// version, e.g. model "A" against stored "A" with version
										// "1.0" against "1.1"; a different model or an empty
										// stored value launches straight away.
										if (deviceType.equals(type) && !(versionType.equals(version))) {
											// The dialog is built on this worker thread, so a
											// Looper is prepared for it; Looper.loop then blocks
											// this thread to run that dialog's events.
											Looper.prepare();
											System.out.println("2222");
											final TitledConfirmDialog dialog = new TitledConfirmDialog(context, R.style.confirm_dialog);
											dialog.show();
											dialog.setContent(context.getResources().getString(R.string.find_firmware));
											dialog.setConfirmClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Confirm goes to the firmware upgrade screen;
													// cancel opens this activity as if no prompt had
													// been shown.
													context.startActivity(new Intent(context, FirmwareUpgradeActivity.class));
													context.finish();
													dialog.dismiss();
												}
											});
											dialog.setCancelClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													context.startActivity(new Intent(context, V536CarcorderActivity.class).putExtra("ssid", ssid));
													context.finish();
													dialog.dismiss();
												}
											});
											Looper.loop();
										}else{
											context.startActivity(new Intent(context, V536CarcorderActivity.class).putExtra("ssid", ssid));
											context.finish();
										}
                    }else {
											CCGlobal.isGetDeviceInfo = false;
											context.startActivity(new Intent(context, V536CarcorderActivity.class).putExtra("ssid", ssid));
											context.finish();
										
                    }
                } catch (Exception e) {
										// Any failure, including a non-JSON reply, still opens
										// this activity so the user is never left on the caller.
										CCGlobal.isGetDeviceInfo = false;
										context.startActivity(new Intent(context, V536CarcorderActivity.class).putExtra("ssid", ssid));
										context.finish();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setTapsTopTips(String text) {
        topTipsText.setText(text);
    }

    /**
     * Only valid after startOrientationListener, which creates the listener; before that
     * orientationListener is null.
     */
    public void setOrientationListenerEnabled(boolean enabled) {
        if (enabled) {
            orientationListener.enable();
        }else {
            orientationListener.disable();
        }
    }

    /**
     * Replaces the activity as the choose button's listener, so tapChooseBtnClick and its toggle
     * of allTapsChosen stop running for that button.
     */
    public void setChooseClickListener(View.OnClickListener clickListener) {
        chooseButton.setOnClickListener(clickListener);
    }

    public void setTapsCallback(TapsCallback callback) {
        this.tapsCallback = callback;
    }

    /**
     * 提示框底部提示更新
     *
     * @param selectedCount 选中数量
     * @param allSelected   是否全部选中
     */
    public void setTapsBottomState(int selectedCount, boolean allSelected) {
        UNLog.debug_print(0, TAG, "setTapsBottomTips(" + selectedCount
                + "," + allSelected + ")");
        setTapsBottomTips(selectedCount);
        if (allSelected) {
            allTapsChosen = true;
            chooseButton.setText(getResources().getString(
                    R.string.main_choose_none));
        } else {
            allTapsChosen = false;
            chooseButton.setText(getResources().getString(
                    R.string.main_choose_all));
        }
    }
}
