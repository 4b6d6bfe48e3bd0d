/*
 * Sets up a window that keeps the device awake and unlocked, then inflates activity_camer_main and
 * registers this activity with the default EventBus. onCreate tints the status bar, drops the
 * title, keeps the screen on, briefly wakes the display and disables the keyguard. The
 * keyguardLock field carries state from onCreate to onDestroy. onDestroy undoes the two lasting
 * effects by unregistering from EventBus and re-enabling the keyguard through that same lock, so
 * it relies on onCreate having run.
 */
package com.bravivex.carcorder.activity;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.EventbusTyp;
import com.bravivex.carcorder.widget.FragmentListPagerAdapter;
import com.bravivex.carcorder.widget.MidTips2Dialog;
import com.meltelin.un.tool.util.UNLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CarcorderActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private static final String TAG = "CarcorderActivity";
    private int selectedTab = 0;
    private FragmentListPagerAdapter menuPanel;
    private RadioGroup tabGroup;
    private RadioButton tabButtons[];
    private MidTips2Dialog bottomMenu;
    private OrientationEventListener orientationListener;
    private int lastOrientation;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private TextView leftLabel;
    private TextView rightLabel;
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private String value = "";

    /**
     * No check is done, so null can be stored here and getValue then returns null.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }
    private boolean isLocked;
    /**
     * Package-private and set in onCreate; onDestroy calls reenableKeyguard on this same object.
     */
    KeyguardLock keyguardLock;
    private int count = 0;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onClick(View v) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UNLog.debug_print(0, TAG, "onCreate");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the guard; it relies on
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added just above.
            getWindow().setStatusBarColor(CarcorderActivity.this.getResources().getColor(R.color.main_blue));
        }
        // Window features must be requested before setContentView, which comes later in this
        // method; requesting one after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //解锁手机
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the display on at acquire, so releasing at once is enough;
        // FLAG_KEEP_SCREEN_ON then holds the screen on while this window is visible.
        WakeLock wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
        wakelock.acquire(); // 点亮屏幕
        wakelock.release(); // 释放
        KeyguardManager manager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard stays disabled until onDestroy re-enables it through this lock.
        keyguardLock = manager.newKeyguardLock("");
        keyguardLock.disableKeyguard();
        setContentView(R.layout.activity_camer_main);
        // Registration is paired with unregister in onDestroy; without that pairing the default
        // bus keeps a reference to the dead activity.
        EventBus.getDefault().register(this);
    }

    /** The camera pages' events; EventBus registers only a class that subscribes to one. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventbusTyp moonEvent) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before teardown stops MAIN-thread events from reaching an activity that is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        keyguardLock.reenableKeyguard();
        super.onDestroy();
    }
}
