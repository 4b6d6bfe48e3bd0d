/*
 * Hosts four tabs in a ViewPager and keeps a four-button bottom bar in step with it. On creation
 * it checks location and storage permissions and asks for any missing, paints a white status bar
 * with dark icons, builds the tabs, and asks the server about firmware for the stored device,
 * offering FirmwareDownActivity from the success callback. Clicks go through onClick, which greys
 * every tab with resetTabColors before selectTab highlights one, restyles the status bar and turns
 * the pager; currentTab holds the shown index for both. Activity results go to the third or fourth
 * tab, and two back presses within two seconds quit.
 */
package com.bravivex.carcorder.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.DeviceBean;
import com.bravivex.carcorder.fragment.CameraConnectFragment;
import com.bravivex.carcorder.fragment.CareFragment;
import com.bravivex.carcorder.fragment.LocalFileFragment;
import com.bravivex.carcorder.fragment.MineFragment;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;


/**
 * Listens to its own bottom bar through the View.OnClickListener it implements; all four tab
 * layouts are routed to onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private FragmentPagerAdapter pagerAdapter;

    /**
     * Clickable tab containers; their view ids pick the case in onClick.
     */
    private LinearLayout cameraTab, albumsTab, foundTab, settingTab;

    /**
     * Icon and label of each tab: resetTabColors sets all of them to the grey, unfocused look, and
     * selectTab sets one pair to the focused icon and main_blue.
     */
    private ImageView cameraIcon, albumsIcon, foundIcon, settingIcon;

    private TextView cameraText, albumsText, foundText, settingText;

    /**
     * Layout found by id lin and passed into the album tab's constructor.
     */
    private LinearLayout containerLayout;

    // 权限相关参数
    public final int requestCode = 1234;

    /**
     * Set from checkPermissions in onCreate, then overwritten by the answer in
     * onRequestPermissionsResult.
     */
    private boolean permissionsGranted = false;

    /**
     * Checked one by one in this order by checkPermissions and requested all together; the result
     * handler needs every entry granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Tab fragments in pager order: 0 CameraConnectFragment, 1 LocalFileFragment, 2 CareFragment,
     * 3 MineFragment. These indexes must match currentTab, the cases in selectTab and the routing
     * in onActivityResult.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Set only by initViews and selectTab; onClick compares against it to ignore a tap on the tab
     * already shown.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built below with what they need (the album tab takes the bottom bar), so
        // no tab that the system saved is brought back without it, as after a turn of the phone.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // If any permission is missing, the system request dialog is started; setup goes on
        // without waiting, and the answer arrives later in onRequestPermissionsResult.
        permissionsGranted = checkPermissions();
        if (!permissionsGranted) {
            requestPermissions();
        }
        Window window = getWindow();
        // Clearing translucency and letting the window draw the bar background are both needed for
        // setStatusBarColor to take effect; the light flag on M and later gives dark icons on the
        // white bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
        }
        initViews();

        // Prefers the code and version stored under the _new keys; if either one is empty, both
        // are read from the older keys, so the pair sent never mixes the two sets.
        String device_code = SPHelper.get("device_code_new", "");
        String device_version = SPHelper.get("device_version_new", "");
        if (device_code.equals("") || device_version.equals("")) {
            device_code = SPHelper.get("device_code", "");
            device_version = SPHelper.get("device_version", "");
        }
        // Asks the update endpoint with the stored version and device; the error callback is
        // empty, so a failure shows nothing.
        HttpRequest.createApi().update("/index.php?appid=APP_ID&appsecret=APP_SECRET&s=httpapi&id=4&version=" + device_version + "&device=" + device_code).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<DeviceBean>() {
            @Override
            protected void onSuccess(final DeviceBean deviceBean) {
                LogHelper.error("DeviceBean:" + new Gson().toJson(deviceBean));
                // Any successful reply shows the dialog; the bean is only logged, and its fields
                // are not checked here.
                final TitledConfirmDialog dialog = new TitledConfirmDialog(activity, R.style.confirm_dialog);
                dialog.show();
                dialog.setContent("有新固件，是否立即升级");
                dialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens FirmwareDownActivity and then dismisses; cancel only
                        // dismisses.
                        activity.startActivity(new Intent(activity, FirmwareDownActivity.class));
                        dialog.dismiss();
                    }
                });
                dialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            protected void onError(int code, String message) {
            }
        });
    }

    /**
     * Binds the bar views, builds the four fragments once and marks tab 0 directly instead of
     * calling selectTab, so the first display plays no icon animation and keeps the status bar set
     * in onCreate.
     */
    private void initViews() {
        containerLayout = (LinearLayout) findViewById(R.id.lin);

        cameraTab = (LinearLayout) findViewById(R.id.main_camer_rb);
        albumsTab = (LinearLayout) findViewById(R.id.main_albums_rb);
        foundTab = (LinearLayout) findViewById(R.id.main_found_rb);
        settingTab = (LinearLayout) findViewById(R.id.main_setting_rb);

        albumsIcon = (ImageView) findViewById(R.id.id_tab_albums_img);
        foundIcon = (ImageView) findViewById(R.id.id_tab_found_img);
        cameraIcon = (ImageView) findViewById(R.id.id_tab_main_img);
        settingIcon = (ImageView) findViewById(R.id.id_tab_setting_img);
        albumsText = (TextView) findViewById(R.id.id_tab_albums_txt);
        foundText = (TextView) findViewById(R.id.id_tab_found_txt);
        cameraText = (TextView) findViewById(R.id.id_tab_main_txt);
        settingText = (TextView) findViewById(R.id.id_tab_setting_txt);

        cameraTab.setOnClickListener(this);
        albumsTab.setOnClickListener(this);
        foundTab.setOnClickListener(this);
        settingTab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // With a limit of 3 and four pages, every page beside the shown one is kept alive, so
        // switching tabs never recreates a tab fragment's view.
        viewPager.setOffscreenPageLimit(3);//预加载多少页
        fragments.add(new CameraConnectFragment());
        fragments.add(new LocalFileFragment(containerLayout));
        fragments.add(new CareFragment());
        fragments.add(new MineFragment());
        // 新建适配器
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        cameraIcon.setBackground(getResources().getDrawable(R.mipmap.navi_cam_focus));
        cameraText.setTextColor(getResources().getColor(R.color.main_blue));
        currentTab = 0;
    }


    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
    }

    /**
     * Returns false at the first permission not granted and true only when all four pass, logging
     * each step under the tag debug.
     */
    private boolean checkPermissions() {
        for (String permission : PERMISSIONS) {
            Log.e("debug", "check permission->" + permission);
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e("debug", "check permission failed.->" + permission);
                return false;
            }
        }
        Log.e("debug", "check all permission pass.");
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1101 goes to the fragment at index 3 and every other code to index 2, so
        // results reach only those two tabs; reordering the fragments list means changing these
        // indexes too.
        if (requestCode == 1101) {
            fragments.get(3).onActivityResult(requestCode, resultCode, data);
        } else {
            fragments.get(2).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called by onClick before selectTab, so selectTab only has to highlight the one new tab.
     */
    private void resetTabColors() {
        cameraIcon.setBackground(getResources().getDrawable(R.mipmap.navi_cam_unfocus));
        albumsIcon.setBackground(getResources().getDrawable(R.mipmap.navi_gallery_unfocus));
        foundIcon.setBackground(getResources().getDrawable(R.mipmap.ic_found_calm));
        settingIcon.setBackground(getResources().getDrawable(R.mipmap.navi_mine_unfocus));

        cameraText.setTextColor(getResources().getColor(R.color.gray));
        albumsText.setTextColor(getResources().getColor(R.color.gray));
        foundText.setTextColor(getResources().getColor(R.color.gray));
        settingText.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab already shown does nothing, so its animation does not replay. Note the
        // case order differs from the index order: the found tab is 2 and albums is 1.
        switch (v.getId()) {
            case R.id.main_camer_rb:
                if (currentTab != 0) {
                    resetTabColors();
                    selectTab(0);
                }
                break;
            case R.id.main_found_rb:
                if (currentTab != 2) {
                    resetTabColors();
                    selectTab(2);
                }
                break;
            case R.id.main_albums_rb:
                if (currentTab != 1) {
                    resetTabColors();
                    selectTab(1);
                }
                break;
            case R.id.main_setting_rb:
                if (currentTab != 3) {
                    resetTabColors();
                    selectTab(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each case repeats the status bar setup from onCreate, sets currentTab, highlights its tab
     * and plays the a1 animation on the icon. A value outside 0 to 3 matches no case but still
     * reaches setCurrentItem.
     */
    private void selectTab(int tab) {
        Window window = getWindow();
        switch (tab) {
            case 0:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //set the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
                }
                currentTab = 0;
                cameraIcon.setBackground(getResources().getDrawable(R.mipmap.navi_cam_focus));
                cameraText.setTextColor(getResources().getColor(R.color.main_blue));
                Animation mAnim = AnimationUtils.loadAnimation(cameraIcon.getContext(), R.anim.a1);
                cameraIcon.startAnimation(mAnim);
                break;
            case 1:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //set the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
                }
                currentTab = 1;
                albumsIcon.setBackground(getResources().getDrawable(R.mipmap.navi_gallery_focus));
                albumsText.setTextColor(getResources().getColor(R.color.main_blue));
                Animation mAnim2 = AnimationUtils.loadAnimation(albumsIcon.getContext(), R.anim.a1);
                albumsIcon.startAnimation(mAnim2);
                break;
            case 2:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //set the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.white));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
                }
                currentTab = 2;
                foundIcon.setBackground(getResources().getDrawable(R.mipmap.ic_found_active));
                foundText.setTextColor(getResources().getColor(R.color.main_blue));
                Animation mAnim3 = AnimationUtils.loadAnimation(foundIcon.getContext(), R.anim.a1);
                foundIcon.startAnimation(mAnim3);
                break;
            case 3:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //set the status bar
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only the mine tab uses whitesmoke; leaving it for any other tab restores
                    // white in that tab's case.
                    window.setStatusBarColor(getResources().getColor(R.color.whitesmoke));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
                }
                currentTab = 3;
                settingIcon.setBackground(getResources().getDrawable(R.mipmap.navi_mine_focus));
                settingText.setTextColor(getResources().getColor(R.color.main_blue));
                Animation mAnim4 = AnimationUtils.loadAnimation(settingIcon.getContext(), R.anim.a1);
                settingIcon.startAnimation(mAnim4);
                break;
        }
        viewPager.setCurrentItem(tab);
    }

    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 2000 ms after the stored time shows the toast and restarts the
            // window; a press within it finishes and ends the process. Example: presses at 10000
            // and 11500 quit, while presses at 10000 and 12500 only show the toast again.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.exit_msg), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }

            // Consumes the back key so the default handling that finishes the activity does not
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selects the Exo2 player manager on every resume, so it is set again each time this
        // activity returns to the front.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only the answer to this activity's own request code is handled; one denied entry makes
        // the whole set count as refused.
        if (permsRequestCode == requestCode) {
            boolean storageAccepted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    storageAccepted = false;
                    break;
                }
            }
            if (storageAccepted) {
                permissionsGranted = true;
            } else {
                permissionsGranted = false;
            }
        }

    }
}
