/*
 * Shows a device's settings as a list of menus and turns the user's choices into requests to the
 * device. One Handler acts as the work queue. Background HTTP threads, dialogs and the public
 * refreshUI and postMessage entry points post numbered messages to it, and it builds the menu,
 * sends queued IOCtrl messages, refreshes values and closes dialogs. Two stores of state are
 * shared. In menuBean, each menu's index picks the option label a row shows. The settingValues
 * grid is filled from CCGlobal.device by refreshValues and by setting handlers. Device replies are
 * dropped between onStop and onResume.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceConfig;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.activity.FirmwareUpgradeActivity;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.bean.MenuBean;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.widget.ConfirmDialog;
import com.bravivex.carcorder.widget.ConfirmLoadingDialog;
import com.bravivex.carcorder.widget.EditDialog;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.MidTips2Dialog;
import com.bravivex.carcorder.widget.PortraitMenuDialog;
import com.bravivex.carcorder.widget.TipsToast;
import com.bravivex.carcorder.widget.TitledConfirmDialog;
import com.meltelin.un.tool.domain.IOCtrlMessage;
import com.meltelin.un.tool.domain.IOCtrlReturnMsg;
import com.meltelin.un.tool.util.CCGlobal;
import com.meltelin.un.tool.util.UNIOCtrlDefs;
import com.meltelin.un.tool.util.UNLog;
import com.meltelin.un.tool.util.UNTool;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Device settings page. The menu is fetched over HTTP when the page becomes visible and built on
 * the main thread. Changes are sent over HTTP set URLs or IOCtrl commands. Device replies come
 * back through refreshUI.
 */
public class DevSettingFragment2 extends Fragment {

    //===================================================================
    //                     类型定义
    //===================================================================
    public interface ToggleCallback {
        /**
         * tag has the form "group:item". isChecked is the new on/off state.
         */
        void toggleButtonClickRtn(String tag, boolean isChecked);
    }

    //===================================================================
    //                    常量定义
    //===================================================================
    private static final String TAG = "DevSettingFragment";
    private static final int DEFAULT_REQUEST_CODE = 100;
    /**
     * onActivityResult checks REQUEST_RESET_DEVICE together with RESULT_RESET_CONFIRMED: only that
     * pair deletes the saved device entry and opens the Wi-Fi success dialog. Any other result
     * code for this request does nothing.
     */
    public static final int REQUEST_RESET_DEVICE = 1001;
    public static final int RESULT_RESET_CONFIRMED = 1002;
    /**
     * Any result for this request code makes onActivityResult call getAllConfig, whatever the
     * result code is.
     */
    public static final int REQUEST_GET_CONFIG = 1003;
    /**
     * Static, so it outlives this fragment instance. In this class the reset confirm and
     * sendCmdFactoryReset write it.
     */
    public static boolean factoryResetPending = false;

    //===================================================================
    //                    控件成员
    //===================================================================
    //加载框
    private LoadingDialog loadingDialog;
    /**
     * Each dialog field is created on the first call of its show method and then reused. Because
     * the same instance comes back, its text and click listeners are set again on every show.
     */
    private TitledConfirmDialog formatCardDialog;
    /**
     * dismissFactoryDialog closes this one. It runs on handler message 6 just before the app
     * exits.
     */
    private ConfirmLoadingDialog factoryResetLoadingDialog;
    /**
     * Closed by handler message 3, which is scheduled 1000 ms after a successful 40992 format
     * reply.
     */
    private ConfirmLoadingDialog formatLoadingDialog;
    private TitledConfirmDialog resetDeviceDialog;
    /**
     * The confirm button of this dialog leads to closeWiFiLoadingDialog. Cancel only rebinds the
     * list.
     */
    private MidTips2Dialog closeWiFiDialog;
    /**
     * Stays up, not cancelable, until handler message 2 fires 5000 ms after the close-Wi-Fi
     * command. Message 2 closes it and then exits the app.
     */
    private ConfirmLoadingDialog closeWiFiLoadingDialog;
    /**
     * Both of its buttons end in exitAll. Only confirm also turns phone Wi-Fi back on.
     */
    private ConfirmDialog resetSuccessDialog;
    /**
     * Shown after a confirmed reset result. Either button turns phone Wi-Fi on if it is off and
     * then exits the app.
     */
    private ConfirmDialog wifiSuccessDialog;

    /**
     * Null until the first row click calls initPickerDialog. From then on one picker instance
     * serves every menu row, and each click refills it with showMenu.
     */
    private PortraitMenuDialog settingPickerDialog;
    /**
     * Taken from the layout in onCreateView. buildMenu attaches the layout manager and adapter, so
     * the list is empty until the menu fetch finishes.
     */
    private RecyclerView settingList;
    /**
     * Display strings indexed as [group][item], for the four groups that the device replies and
     * toggles write. Toggle rows hold "0" or "1", and list rows hold the label from a resource
     * array.
     */
    private String[][] settingValues = {new String[11], new String[4], new String[9], new String[3]};

    //===================================================================
    //                    数据成员
    //===================================================================
    //父级活动
    private V536CarcorderActivity activity;
    private MidTips2Dialog tipDialog;
    //wifi管理
    private WifiManager wifiManager;
    //是否已经停止
    private boolean isStopped = false;
    /**
     * Set in onCreateView and again in buildMenu. Every label lookup in handleDialogCallback,
     * refreshValues and the toasts reads it, so those paths need onCreateView to have run first.
     */
    private Resources resources;

    private TextView wifiSsidView;
    private TextView wifiPassView;
    private TextView firmwareUpgradeView;
    /**
     * Created on first click of the password or SSID view and reused. Listeners are set again on
     * each click.
     */
    private EditDialog wifiPasswordDialog;
    private EditDialog wifiSsidDialog;
    private ImageView backButton;
    /**
     * Stays null until buildMenu runs on MSG_CREATE_UI. notifyAdapter and refreshValues check it
     * before use.
     */
    private SettingAdapter settingAdapter;

    /**
     * Both values differ from every other what code the handler switches on (0–9, 123, 1113,
     * 7001), so these two messages cannot land in another case.
     */
    private final int MSG_CREATE_UI = 9999;
    private final int MSG_NOTIFY_ADAPTER = 99998;

    /**
     * Starts as an empty bean. The background thread in setUserVisibleHint replaces it as a whole.
     * The adapter, buildMenu and handleDialogCallback's HTTP thread all read it or update each
     * menu's index in it.
     */
    private MenuBean menuBean = new MenuBean();
    /**
     * True until the first 40978 reply clears it. While it is true, every 41013 reply also sends
     * syncTimeToDev, so two config replies that arrive before any time reply each start a sync.
     */
    private boolean skipFirstTimeSync = true;

    //===================================================================
    //                    内部类
    //===================================================================
    private ToggleCallback toggleCallback = new ToggleCallback() {
        // The tag is split on ':' and each part is read with Integer.parseInt. For example, "2:9"
        // gives group 2 and item 9. A tag with fewer than two parts is logged and ignored. A part
        // that is not a number throws NumberFormatException out of this callback.
        @Override
        public void toggleButtonClickRtn(String tag, boolean isChecked) {
            Log.e("V536", "toggleButtonClickRtn(" + tag + "," + isChecked + ")");
            int cmd = -1;
            String[] array = tag.split(":");
            if (array.length < 2) {
                Log.e("V536", "toggleButtonClickRtn() tags return error!");
                return;
            }
            int group = Integer.parseInt(array[0]);
            int item = Integer.parseInt(array[1]);
            // Group 0 items 4, 6, 8 and 10 go out over HTTP with set cmd 1001 + item. Item 6
            // checked, for example, posts cmd 1007 with value 1. cmd stays -1 on this path, so no
            // IOCtrl command follows.
            if (group == 0 && (item == 4 || item == 6 || item == 8 || item == 10)) {
                // OkHttp's execute blocks, and Android rejects network calls on the main thread,
                // so the request runs on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            // post() requires a body, so an empty text/plain one is sent. The
                            // setting value travels in the URL that buildSetUrlWithPar builds.
                            RequestBody formBody = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                            Request request = new Request.Builder().url(DeviceUrls.buildSetUrlWithPar(1001 + item, isChecked ? 1 : 0)).post(formBody).build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                Log.e("V536", "send http api cmd[take photo] result is " + response.body().string());
                                // This write happens on the worker thread. The adapter refresh is
                                // then posted to the handler so it runs on the handler's thread.
                                // Rows bind from menuBean, so this value does not itself change
                                // any row's text.
                                settingValues[0][item] = "" + DeviceConfig.menus[item].itemIndexes[isChecked ? 1 : 0];
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_NOTIFY_ADAPTER;
                                msg.obj = null;
                                handler.sendMessage(msg);
                            } else {
                                Log.e("V536", "send http api cmd[setting dev] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // Group 2 items 2, 4 and 9 first store the 0/1 state in CCGlobal.device and then send
            // it as an IOCtrl command with that value. For example, "2:4" checked sends 41042 with
            // value 1.
            if (group == 2 && item == 2) {
                cmd = 41046;
                CCGlobal.device.setSettingItem2Value(isChecked ? 1 : 0);
            }
            if (group == 2 && item == 4) {
                cmd = 41042;
                CCGlobal.device.setSettingItem4Value(isChecked ? 1 : 0);
            }
            // Item 6 sends nothing here. It only opens the close-Wi-Fi confirm dialog, and the
            // command goes out if the user confirms.
            if (group == 2 && item == 6) {
                showConfirmCloseWiFiDialog();
            }
            if (group == 2 && item == 9) {
                cmd = 40989;
                CCGlobal.device.setSettingItem9Value(isChecked ? 1 : 0);
            }
            // cmd is still -1 for every tag that matched no IOCtrl branch, for example "1:0" or
            // any group 0 item. Those send no IOCtrl command.
            if (cmd != -1) {
                sendIOCtrlCmd(cmd, isChecked ? 1 : 0);
            }
        }
    };
    /**
     * Passed to the picker dialog in initPickerDialog. Each chosen option arrives here with its
     * value and the menu's cmd.
     */
    private PortraitMenuDialog.MenuItemListener itemClickListener = new PortraitMenuDialog.MenuItemListener() {
        @Override
        public void onItemClick(int value, int cmd) {
            // The selection is posted as message 4, with arg1 as the chosen value and arg2 as the
            // setting cmd. handleDialogCallback then runs on the main thread.
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.arg1 = value;
            msg.arg2 = cmd;
            handler.sendMessage(msg);
        }
    };

    /**
     * Creates the picker only once. Its dismiss listener sets the window alpha back to 1, undoing
     * the 0.6 dim that a row click applies before showing the picker.
     */
    private void initPickerDialog() {
        if (settingPickerDialog == null) {
            settingPickerDialog = new PortraitMenuDialog(activity, R.style.portrait_set_dialog);
            settingPickerDialog.setItemClickListener(itemClickListener);
            settingPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.alpha = 1f;
                    getActivity().getWindow().setAttributes(params);
                }
            });
        }
    }

    /**
     * Shows one row per entry in menuBean's menu list. Each row's right-hand text is the label of
     * the menu's currently selected option.
     */
    public class SettingAdapter extends RecyclerView.Adapter<SettingViewHolder> {

        @Override
        public void onBindViewHolder(final SettingViewHolder holder, final int position) {
            // Guards binding while the bean has no menu list yet.
            if (menuBean.getMenu() == null) {
                return;
            }
            final MenuBean.Menu menu = menuBean.getMenu().get(position);

            holder.nameView.setText(menu.getName());

            // All three side views are hidden and then the arrow and tips are shown again. The
            // toggle always stays hidden, so every row binds as a picker-style row.
            holder.arrowView.setVisibility(View.GONE);
            holder.tipsView.setVisibility(View.GONE);
            holder.toggleButton.setVisibility(View.GONE);

            holder.arrowView.setVisibility(View.VISIBLE);
            holder.tipsView.setVisibility(View.VISIBLE);
            if (menu.getMenuList().size() > 0) {
                // The tips text is the id of the option at the menu's index, which buildMenu has
                // already localized. For example, index 1 shows the second option's label. Menus
                // with an empty option list keep whatever text the recycled view held.
                holder.tipsView.setText(menu.getMenuList().get(menu.getIndex()).getId());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks can come before the picker exists, so it is created on demand
                    // here.
                    if (settingPickerDialog == null) {
                        initPickerDialog();
                    }
                    // cmd 1013 opens the format-card confirm and 1014 opens the reset confirm. cmd
                    // 1015 does nothing on click. Every other cmd opens the picker with the menu's
                    // name, options, cmd and current index.
                    if (menu.getCmd() == 1013) {
                        showConfirmFormatCardDialog();
                    } else if (menu.getCmd() == 1014) {
                        showConfirmResetDevDialog();
                    } else if (menu.getCmd() != 1015) {
                        settingPickerDialog.show();
                        settingPickerDialog.showMenu(menu.getName(), menu.getMenuList(), menu.getCmd(), menu.getIndex());

                        // The activity window is dimmed to 0.6 while the picker is open. The
                        // picker's dismiss listener sets it back to 1.
                        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                        params.alpha = 0.6f;
                        getActivity().getWindow().setAttributes(params);
                    }
                }
            });
        }

        @Override
        public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row gets its layout params, and attachToRoot is false
            // because RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.setting_child_item, parent, false);
            SettingViewHolder holder = new SettingViewHolder(itemView);

            return holder;
        }

        @Override
        public int getItemCount() {
            // The row count follows the menu list of the current menuBean, which may have been
            // replaced since the last bind.
            return menuBean.getMenu().size();
        }
    }

    /**
     * Holds the row's views, found once per inflated row so binding does not repeat the lookups.
     */
    class SettingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemBackground;
        private TextView nameView;
        private TextView tipsView;
        private ImageView arrowView;
        private ToggleButton toggleButton;

        public SettingViewHolder(View itemView) {
            super(itemView);
            itemBackground = itemView.findViewById(R.id.setting_child_bg);
            nameView = itemView.findViewById(R.id.setting_item_name);
            tipsView = itemView.findViewById(R.id.setting_item_tips);
            arrowView = itemView.findViewById(R.id.setting_item_crow);
            toggleButton = itemView.findViewById(R.id.setting_item_toggle);
        }
    }

    /**
     * Asks the host activity to switch to page 0.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            activity.showPage(0);
        }
    }

    /**
     * 本地化菜单项名称，按DeviceConfig设置各菜单的选中项，并创建列表适配器
     */
    private void buildMenu() {
        // Refreshed here because buildMenu runs on each MSG_CREATE_UI, after a fresh fetch.
        resources = getResources();
        // For each menu, every option id is first swapped for a display label. Then the menu's
        // name and starting index are set from its cmd.
        for (int i = 0; i < menuBean.getMenu().size(); i++) {
            if (menuBean.getMenu().get(i).getMenuList() != null) {
                for (int j = 0; j < menuBean.getMenu().get(i).getMenuList().size(); j++) {
                    // The duration ids are matched exactly, so "1 minute" stays unchanged. The
                    // level, on/off and language ids below are matched ignoring case.
                    if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equals("1 MINUTE")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.record_duration_1));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equals("2 MINUTES")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.record_duration_2));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equals("3 MINUTES")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.record_duration_4));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equals("5 MINUTES")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.record_duration_3));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("HIGH")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_high));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("MIDDLE")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_mid));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("LOW")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_low));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("OFF")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_off));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("ON")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_on));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("OPEN")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_on));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("CLOSE")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId(resources.getString(R.string.setting_off));
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("CHINESE SIMPLIFIED")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId("简体中文");
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("ENGLISH")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId("English");
                    } else if (menuBean.getMenu().get(i).getMenuList().get(j).getId().equalsIgnoreCase("CHINESE TRADITIONAL")) {
                        menuBean.getMenu().get(i).getMenuList().get(j).setId("繁体中文");
                    }

                }
            }
            // Stays 0 for cmds 1013–1015 and any cmd not listed, so those menus always start on
            // their first option.
            int index = 0;
            // The selected index comes from DeviceConfig, which setUserVisibleHint loads just
            // before this runs. For example, with cmd 1002 and DeviceConfig.recordDuration equal
            // to 2, the row shows the third duration label.
            switch (menuBean.getMenu().get(i).getCmd()) {
                case 1001:
                    index = DeviceConfig.recordResolution;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_0));
                    break;
                case 1002:
                    index = DeviceConfig.recordDuration;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_1));
                    break;
                case 1003:
                    index = DeviceConfig.recordEncodeType;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_2));
                    break;
                case 1004:
                    index = DeviceConfig.videoExposure;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_3));
                    break;
                case 1005:
                    index = DeviceConfig.parkingMonitor;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_4));
                    break;
                case 1006:
                    index = DeviceConfig.gsensorSensitivity;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_5));
                    break;
                case 1007:
                    index = DeviceConfig.screenAutoOff;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_6));
                    break;
                case 1008:
                    index = DeviceConfig.language;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_7));
                    break;
                case 1009:
                    index = DeviceConfig.soundOnOff;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_8));
                    break;
                case 1010:
                    index = DeviceConfig.soundLevel;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_9));
                    break;
                case 1011:
                    index = DeviceConfig.motionDetection;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_10));
                    break;
                case 1012:
                    index = DeviceConfig.lightFrequency;
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.v536_setting_group_0_11));
                    break;
                case 1013:
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.setting_group_3_0));
                    break;
                case 1014:
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.setting_group_3_1));
                    break;
                case 1015:
                    menuBean.getMenu().get(i).setName(resources.getString(R.string.setting_about));
                    break;
            }
            menuBean.getMenu().get(i).setIndex(index);
        }

        // A new adapter is made on every build. It replaces the previous one, and the list rebinds
        // from the new menuBean.
        settingAdapter = new SettingAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        settingList.setLayoutManager(layoutManager);
        settingList.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();

    }

    //删除设备信息
    private void deleteDevInfoAndWifi() {
        // 1. 删除文件信息
        CCGlobal.deleteDevInfoInFileByUID(CCGlobal.device.getUid());
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    //===================================================================
    //                    处理函数
    //===================================================================
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs the fragment.
        // The dialog, toast and adapter calls in these cases need that to be the main thread.
        // Messages run one at a time in posting order, so delayed messages interleave with the
        // rest by their due time.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0: {
                    // Carries device replies that refreshUI has posted.
                    handleRefreshUI((IOCtrlReturnMsg) msg.obj);
                    break;
                }

                case 1: {
                    // Every IOCtrl send goes through sendIOCtrlMessage and ends here, so sends
                    // happen in posting order on the handler's thread.
                    UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                    break;
                }

                case 2: {
                    // Fires 5000 ms after the close-Wi-Fi command, whether or not the device
                    // replied.
                    dismissCloseWiFiDialog();
                    exitAll();
                    break;
                }

                case 3: {
                    // Fires 1000 ms after a successful format reply.
                    dismissFormatDialog();
                    break;
                }
                case 4: {
                    // Carries a picker choice or a confirmed format or reset: arg1 is the value
                    // and arg2 is the setting cmd.
                    handleDialogCallback(msg.arg1, msg.arg2);
                    break;
                }
                case 5: {
                    // Fires 500 ms after a 41013 config reply.
                    refreshValues();
                    break;
                }
                case 6: {
                    // Any caller can post this through postMessage. It closes the reset loading
                    // dialog and then exits.
                    dismissFactoryDialog();
                    exitAll();
                    break;
                }
                case 8: {
                    // Fires 2000 ms after a successful format reply. It repeats the list-refresh
                    // broadcast sent at once when the reply came in.
                    handleFormatOption();
                    break;
                }
                case 9:
                    dismissLoadingDialog();
                    break;
                case 123:
                    // Asks the tool to disconnect the session with the current device's sid.
                    UNTool.getInstance().sendDisConnectDevice(CCGlobal.device.getSid());
                    break;
                case 7001:
                    //WIFI设置成功提示
                    Toast.makeText(getActivity(), resources.getString(R.string.wifi_set_success_restart_app), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NOTIFY_ADAPTER:
                    notifyAdapter();
                    break;
                case MSG_CREATE_UI:
                    Log.e("V536", "process PRIVATE_MSG_CREATE_FRAGMENT_UI");
                    buildMenu();
                    break;
                case 1113:
                    // Posted by the firmware-upgrade check when the device reports a disk_status
                    // other than 0.
                    Toast.makeText(getActivity(), resources.getString(R.string.file_dev_has_no_card), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Called by several paths that can run before buildMenu has created the adapter, hence the
     * null check.
     */
    private void notifyAdapter() {
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * cmdTags 1001–1014 are sent over HTTP on a worker thread. The other listed cmdTags store the
     * value in CCGlobal.device and set their settingValues label. After the switch, every cmdTag
     * other than -1 also goes to sendIOCtrlCmd, including 1001–1014 and tags with no case.
     */
    private void handleDialogCallback(final int value, final int cmdTag) {
        Log.e("V536", "handleDialogCallback() value = " + value + " cmdTag = " + cmdTag);
        switch (cmdTag) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
                // Example: picking value 2 on menu 1002 posts buildSetUrlWithPar(1002, 2). On
                // success, every menu with cmd 1002 gets index 2 and the row rebinds to its third
                // option. On failure or an exception the index stays unchanged, so the row keeps
                // the old choice.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OkHttpClient client = new OkHttpClient();
                            RequestBody formBody = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                            Request request = new Request.Builder().url(DeviceUrls.buildSetUrlWithPar(cmdTag, value)).post(formBody).build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                Log.e("V536", "send http api cmd[take photo] result is " + response.body().string());
                                for (int i = 0; i < menuBean.getMenu().size(); i++) {
                                    if (menuBean.getMenu().get(i).getCmd() == cmdTag) {
                                        menuBean.getMenu().get(i).setIndex(value);
                                    }
                                }

                                Message msg = handler.obtainMessage();
                                msg.what = MSG_NOTIFY_ADAPTER;
                                msg.obj = null;
                                handler.sendMessage(msg);

                            } else {
                                Log.e("V536", "send http api cmd[setting dev] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            case 40961:
                CCGlobal.device.setRecordQuality(value);
                // The value indexes the resource array directly. For example, value 1 stores the
                // second record-quality label. A value past the array's end throws
                // ArrayIndexOutOfBoundsException.
                settingValues[0][0] = resources.getStringArray(R.array.record_quality)[value];
                break;
            case 40963:
                CCGlobal.device.setRecordDuration(value);
                // Setting a record duration sets the delay time to 0, and 41028 below does the
                // reverse. That keeps the two modes from both being non-zero in CCGlobal.device.
                CCGlobal.device.setRecordDelayTime(0);
                settingValues[0][1] = resources.getStringArray(R.array.record_durations)[value];
                break;

            case 40965:
                CCGlobal.device.setPhotoResolution(value);
                settingValues[1][0] = resources.getStringArray(R.array.photo_resolutions)[value];
                break;
            case 40967:
                CCGlobal.device.setWhiteBalance(value);
                settingValues[2][1] = resources.getStringArray(R.array.white_balances)[value];
                break;
            case 40969:
                CCGlobal.device.setExposure(value);
                settingValues[2][0] = resources.getStringArray(R.array.exposures)[value];
                break;
            case 40993:
                CCGlobal.device.setScreenProtection(value);
                settingValues[2][5] = resources.getStringArray(R.array.screen_protections)[value];
                break;

            case 41028:
                CCGlobal.device.setRecordDelayTime(value);
                CCGlobal.device.setRecordDuration(0);
                settingValues[0][2] = resources.getStringArray(R.array.record_delay_times)[value];
                break;
            case 41034:
                CCGlobal.device.setSlowRecordVideoSize(value);
                settingValues[0][3] = resources.getStringArray(R.array.slow_record_video_sizes)[value];
                break;
            case 41036:
                // The three capture modes (41036, 41038, 41048) exclude each other. Choosing one
                // sets the other two to 0 in CCGlobal.device, although only the chosen mode's
                // label is rewritten here.
                CCGlobal.device.setCaptureTiming(value);
                CCGlobal.device.setCaptureAuto(0);
                CCGlobal.device.setCaptureTrajectory(0);
                settingValues[1][1] = resources.getStringArray(R.array.capture_timings)[value];
                break;
            case 41038:
                CCGlobal.device.setCaptureAuto(value);
                CCGlobal.device.setCaptureTiming(0);
                CCGlobal.device.setCaptureTrajectory(0);
                settingValues[1][2] = resources.getStringArray(R.array.capture_autos)[value];
                break;
            case 41048:
                CCGlobal.device.setCaptureTrajectory(value);
                CCGlobal.device.setCaptureAuto(0);
                CCGlobal.device.setCaptureTiming(0);
                settingValues[1][3] = resources.getStringArray(R.array.capture_trajectorys)[value];
                break;

            case 41040:
                CCGlobal.device.setLight(value);
                settingValues[2][3] = resources.getStringArray(R.array.lights)[value];
                break;
        }

        // -1 is the only tag kept from sendIOCtrlCmd. A tag with no case in the switch is still
        // sent.
        if (cmdTag == -1) {
            return;
        }

        sendIOCtrlCmd(cmdTag, value);
    }


    /**
     * Sends 41012 with no payload. The 41013 reply, handled in handleRefreshUI, triggers the
     * value refresh and, on first load, the time sync.
     */
    private void getAllConfig() {
        UNLog.debug_print(0, TAG, "getAllConfig()");

        // Sent with a null payload of length 0, because the request needs no argument.
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), 41012, null, 0);
        sendIOCtrlMessage(msg);
    }

    //处理恢复出厂
    private void handleFactoryOption() {
        UNLog.debug_print(0, TAG, "handleFactoryOption()");
    }

    //处理格式化
    private void handleFormatOption() {
        // Broadcasts the "refresh_list_filter" action through the host activity. Any receiver
        // registered for that action gets it.
        UNLog.debug_print(0, TAG, "handleFormatOption()");
        Intent intent = new Intent();
        intent.setAction("refresh_list_filter");
        getActivity().sendBroadcast(intent);
    }

    //刷新SD卡的状态
    private void refreshTFCardResp() {
        // Builds "free/total" for settingValues[3][2]. When the total is 0 or less, both parts
        // stay "--", giving "--/--". Otherwise both sizes are formatted by getFileSizeInM2G.
        UNLog.debug_print(0, TAG, "refreshTFCardResp()");

        String totalStr = "--";
        String remainStr = "--";
        if (CCGlobal.device.getTotalSpace() > 0) {
            totalStr = CCGlobal.getFileSizeInM2G(CCGlobal.device.getTotalSpace());
            remainStr = CCGlobal.getFileSizeInM2G(CCGlobal.device.getFreeSpace());
        }

        String capacity = remainStr + "/" + totalStr;
        settingValues[3][2] = capacity;

        notifyAdapter();
    }

    /**
     * Rebuilds settingValues from CCGlobal.device. Each list setting's stored number is used as an
     * index into its label array, so every stored value has to be inside its array's range. Toggle
     * settings are stored as the text of the number, for example "1".
     */
    private void refreshValues() {
        Log.e("V536", "refreshValues()");
        // 录像
        int recordValue = CCGlobal.device.getRecordDelayTime();
        settingValues[0][2] = resources.getStringArray(R.array.record_delay_times)[recordValue];

        recordValue = CCGlobal.device.getSlowRecordVideoSize();
        settingValues[0][3] = resources.getStringArray(R.array.slow_record_video_sizes)[recordValue]; // 慢放录像

        // Toggle rows keep the raw number as text, unlike the list rows above.
        settingValues[0][4] = "" + CCGlobal.device.getRecordItem4Value();

        // 拍照
        int captureValue = CCGlobal.device.getPhotoResolution();
        settingValues[1][0] = resources.getStringArray(R.array.photo_resolutions)[captureValue]; // 分辨率

        captureValue = CCGlobal.device.getCaptureTiming();
        settingValues[1][1] = resources.getStringArray(R.array.capture_timings)[captureValue]; // 定时拍照

        captureValue = CCGlobal.device.getCaptureAuto();
        settingValues[1][2] = resources.getStringArray(R.array.capture_autos)[captureValue]; // 自动拍照

        captureValue = CCGlobal.device.getCaptureTrajectory();
        settingValues[1][3] = resources.getStringArray(R.array.capture_trajectorys)[captureValue]; // 运动轨迹

        // 设置
        int configValue = CCGlobal.device.getExposure();
        settingValues[2][0] = resources.getStringArray(R.array.exposures)[configValue]; // 曝光

        captureValue = CCGlobal.device.getWhiteBalance();
        settingValues[2][1] = resources.getStringArray(R.array.white_balances)[captureValue]; // 白平衡

        configValue = CCGlobal.device.getSettingItem2Value();
        settingValues[2][2] =  "" + configValue;

        configValue = CCGlobal.device.getLight();
        settingValues[2][3] = resources.getStringArray(R.array.lights)[configValue]; // 闪烁

        configValue = CCGlobal.device.getSettingItem4Value();
        settingValues[2][4] = "" + configValue;

        // The Wi-Fi row reads "0" in offline mode and "1" otherwise. It follows
        // CCGlobal.isOffLineMode rather than any value from the device.
        if (CCGlobal.isOffLineMode) {
            settingValues[2][6] = "0";
        } else {
            settingValues[2][6] = "1";
        }

        configValue = CCGlobal.device.getSettingItem8Value();
        settingValues[2][8] = "" + configValue;

        // Can run before buildMenu has made the adapter, for example on an early device reply, so
        // the adapter is checked first.
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends 41044 with value 1. factoryResetPending is set after queueing, while the send itself
     * runs later on the handler.
     */
    private void sendCmdFactoryReset() {
        UNLog.debug_print(0, TAG, "sendCmdFactoryReset()");

        sendIOCtrlCmd(41044, 1);

        factoryResetPending = true;
    }

    /**
     * Sends 40991 with value 1. The device answers with 40992, which handleRefreshUI turns into
     * the dialog close and the list-refresh broadcasts.
     */
    private void sendCmdFormatTFCard() {
        UNLog.debug_print(0, TAG, "sendCmdFormatTFCard()");
        sendIOCtrlCmd(40991, 1);
    }

    private void showConfirmCloseWiFiDialog() {
        UNLog.debug_print(0, TAG, "showConfirmCloseWiFiDialog()");

        if (closeWiFiDialog == null) {
            closeWiFiDialog = new MidTips2Dialog(activity, R.style.confirm_dialog);
        }
        // The dialog is shown before its text and listeners are set. Because the instance is
        // reused, the listeners are replaced on every show.
        closeWiFiDialog.show();
        closeWiFiDialog.setCancelable(false);
        closeWiFiDialog.setTitleText(getResources().getString(R.string.setting_sure_close_wifi));

        closeWiFiDialog.cancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinds every row before closing, so the rows redraw from their stored state.
                settingAdapter.notifyDataSetChanged();
                closeWiFiDialog.dismiss();
            }
        });
        closeWiFiDialog.confirmOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWiFiDialog.dismiss();
                showLoadingCloseWiFiDialog();
            }
        });
    }

    /**
     * On confirm, the loading dialog appears first. Then setting 1013 with value 0 goes through
     * handleDialogCallback.
     */
    private void showConfirmFormatCardDialog() {
        UNLog.debug_print(0, TAG, "showConfirmFormatCardDialog()");

        if (formatCardDialog == null) {
            formatCardDialog = new TitledConfirmDialog(getActivity(), R.style.confirm_dialog);
        }
        formatCardDialog.show();
        formatCardDialog.setTitleText(getResources().getString(R.string.tips));
        formatCardDialog.setContent(getResources().getString(R.string.setting_sure_format_card));

        formatCardDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatCardDialog.dismiss();
                //给个加载
                showLoadingDialog("");
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.arg1 = 0;
                msg.arg2 = 1013;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * On confirm, setting 1014 with value 0 goes through handleDialogCallback, without a loading
     * dialog.
     */
    private void showConfirmResetDevDialog() {
        UNLog.debug_print(0, TAG, "showConfirmResetDevDialog()");

        if (resetDeviceDialog == null) {
            resetDeviceDialog = new TitledConfirmDialog(getActivity(), R.style.confirm_dialog);
        }
        resetDeviceDialog.show();
        resetDeviceDialog.setTitleText(getResources().getString(R.string.tips));
        resetDeviceDialog.setContent(getResources().getString(R.string.setting_sure_reset_device));

        resetDeviceDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDeviceDialog.dismiss();
                // The flag is set before the request is queued, so it is already true while the
                // HTTP set for 1014 is in flight.
                factoryResetPending = true;
                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.arg1 = 0;
                msg.arg2 = 1014;
                handler.sendMessage(msg);
            }
        });
    }

    private void showLoadingCloseWiFiDialog() {
        UNLog.debug_print(0, TAG, "showLoadingCloseWiFiDialog()");

        if (closeWiFiLoadingDialog == null) {
            closeWiFiLoadingDialog = new ConfirmLoadingDialog(activity, R.style.confirm_dialog);
        }
        closeWiFiLoadingDialog.show();
        closeWiFiLoadingDialog.setContent(getResources().getString(R.string.setting_closing_wifi));
        closeWiFiLoadingDialog.setLoading(true);
        closeWiFiLoadingDialog.setCancelable(false);

        // Asks the device to turn off its Wi-Fi with 41008 and value 1. The app then exits on a
        // fixed 5000 ms timer, not on a reply.
        sendIOCtrlCmd(41008, 1);

        // 5秒后关闭加载框并退出
        handler.sendEmptyMessageDelayed(2, 5000);

    }

    private void showLoadingFactoryResetDialog() {
        UNLog.debug_print(0, TAG, "showLoadingFactoryResetDialog()");

        if (factoryResetLoadingDialog == null) {
            factoryResetLoadingDialog = new ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        factoryResetLoadingDialog.setCancelable(false);
        factoryResetLoadingDialog.show();
        factoryResetLoadingDialog.setContent(resources.getString(R.string.reseting_device));
        factoryResetLoadingDialog.setLoading(true);

        // The reset command is queued while the non-cancelable loading dialog is already on
        // screen.
        sendCmdFactoryReset();

        handler.sendEmptyMessageDelayed(7, 3000);
    }

    private void showLoadingFormatDialog() {
        UNLog.debug_print(0, TAG, "showLoadingFormatDialog()");

        if (formatLoadingDialog == null) {
            formatLoadingDialog = new ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        formatLoadingDialog.setCancelable(false);
        formatLoadingDialog.show();
        formatLoadingDialog.setLoading(true);

        // Sends the format command. The loading dialog stays until handler message 3 follows a
        // successful 40992 reply, and a failed reply leaves it up.
        sendCmdFormatTFCard();
    }

    private void showWifiSuccessDialog() {
        if (wifiSuccessDialog == null) {
            wifiSuccessDialog = new ConfirmDialog(activity, R.style.confirm_dialog);
        }
        wifiSuccessDialog.show();
        wifiSuccessDialog.setCancelable(false);
        wifiSuccessDialog.setContent(getResources().getString(R.string.wifi_set_success_restart_app));
        wifiSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns phone Wi-Fi back on only when it is off, before the app exits.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiSuccessDialog.dismiss();
                exitAll();
            }
        });
        wifiSuccessDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiSuccessDialog.dismiss();
                exitAll();
            }
        });
    }

    private void showResetSuccessDialog() {
        if (resetSuccessDialog == null) {
            resetSuccessDialog = new ConfirmDialog(activity, R.style.confirm_dialog);
        }
        resetSuccessDialog.show();
        resetSuccessDialog.setCancelable(false);
        resetSuccessDialog.setContent(getResources().getString(R.string.reseting_success_restart_app));
        resetSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                resetSuccessDialog.dismiss();
                exitAll();
            }
        });
        // Cancel exits without touching phone Wi-Fi, unlike confirm.
        resetSuccessDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSuccessDialog.dismiss();
                exitAll();
            }
        });
    }

    /**
     * Sends the phone's local date and time to the device with 40977. The device answers with
     * 40978.
     */
    private void syncTimeToDev() {
        UNLog.debug_print(0, TAG, "syncTimetoDev()");

        Calendar cal = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added: March comes back as 2 and is sent as 3.
        int month = 1 + cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        String msg = year + " ," + month + " ," + day + " ," + hour + " ," + minute + " ," + second;
        UNLog.debug_print(0, TAG, "syncTimetoDev() msg = " + msg);

        // The six values are packed in year, month, day, hour, minute, second order. The payload
        // length passed with them comes from the same definition's getTotalSize.
        byte[] buf = UNIOCtrlDefs.AW_cdr_set_time.combindContent(year, month, day, hour, minute, second);
        IOCtrlMessage cmsg = new IOCtrlMessage(CCGlobal.device.getSid(), 40977, buf, UNIOCtrlDefs.AW_cdr_set_time.getTotalSize());
        sendIOCtrlMessage(cmsg);
    }

    private void exitAll() {
        UNLog.debug_print(0, TAG, "totalExit");
        // Hands off to the host activity's totalExit. Every success and close-Wi-Fi path ends
        // here.
        activity.totalExit();
    }

    public void dismissLoadingDialog() {
        // LoadingDialogHelper receives the field as it stands, which is null if no loading dialog
        // has been shown yet.
        LoadingDialogHelper.dismiss(loadingDialog);
    }

    private void dismissCloseWiFiDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingCloseWiFiDialog()");
        // The dismiss methods check for null and isShowing, so a delayed message that arrives
        // after the dialog is gone, or before it was made, does nothing.
        if (closeWiFiLoadingDialog != null && closeWiFiLoadingDialog.isShowing()) {
            closeWiFiLoadingDialog.dismiss();
        }
    }

    private void dismissFactoryDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingFactoryDialog()");
        if (factoryResetLoadingDialog != null && factoryResetLoadingDialog.isShowing()) {
            factoryResetLoadingDialog.dismiss();
        }
    }

    private void dismissFormatDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingFormatDialog()");
        if (formatLoadingDialog != null && formatLoadingDialog.isShowing()) {
            formatLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        UNLog.debug_print(0, TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        UNLog.debug_print(0, TAG, "onResume");

        super.onResume();
        // Cleared here and set in onStop. handleRefreshUI drops device replies while this is
        // true.
        isStopped = false;
    }

    @Override
    public void onStop() {
        UNLog.debug_print(0, TAG, "onStop");

        super.onStop();
        isStopped = true;
    }

    /**
     * In portrait mode TipsToast is used, with result 0 meaning success. Otherwise a plain short
     * Toast shows the same text.
     */
    private void showResultToast(String text, int result) {
        if (ShowVideoFragment.isPortrait) {
            TipsToast.show(getActivity(), text, result == 0);
        } else {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    private void showSetResultToast(int value) {
        // A device result of 0 shows set_success and any other number shows set_fail.
        String text = getResources().getString(value == 0 ? R.string.set_success : R.string.set_fail);
        showResultToast(text, value);
    }

    public void showLoadingDialog(String text) {
        // The previous loading dialog is dismissed before the new one is created, so the field
        // only ever tracks one.
        LoadingDialogHelper.dismiss(loadingDialog);
        loadingDialog = LoadingDialogHelper.show(getActivity(), text);
    }


    /**
     * Each time the page becomes visible, a new fetch starts. The device info from the 2002 URL is
     * loaded first, and the menu from the 3031 URL only after it. A failed first call skips the
     * second, and an exception is only printed, so the list then keeps its last state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OkHttpClient client = new OkHttpClient();
                        // 创建一个Request
                        Request request = new Request.Builder().url(DeviceUrls.getDeviceInfo2002Url()).build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            JSONObject result = new JSONObject(response.body().string());
                            Log.e("V536", "send http api cmd[get device info] result json data is " + result);
                            // This has to come before the menu fetch, because buildMenu takes each
                            // menu's starting index from DeviceConfig.
                            DeviceConfig.loadFromJson(result);

                            request = new Request.Builder().url(DeviceUrls.getDeviceInfo3031Url()).build();
                            response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                // The Gson result replaces menuBean on this worker thread. The
                                // build itself is posted so it runs on the handler's thread.
                                menuBean = new com.google.gson.Gson().fromJson(response.body().string(), MenuBean.class);
                                Log.e("V536", new com.google.gson.Gson().toJson(menuBean));
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_CREATE_UI;
                                msg.obj = null;
                                handler.sendMessage(msg);
                            } else {
                                Log.e("V536", "send http api cmd[get setting menu] result fail");
                            }
                        } else {
                            Log.e("V536", "send http api cmd[get device info] result fail");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    /**
     * Lets code outside the class queue any what code with an object, for example 9 to close the
     * loading dialog or 6 to close the reset dialog and exit.
     */
    public void postMessage(int what, Object content) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = content;
        handler.sendMessage(message);
    }

    private void handleRefreshUI(IOCtrlReturnMsg msg) {
        Log.e("V536", "handleRefreshUI()" + msg);
        int type = msg.getIOCTRLType();
        // Replies are also dropped when there is no current device, because several cases below
        // write to CCGlobal.device.
        if (isStopped || CCGlobal.device == null) {
            UNLog.debug_print(0, TAG, "handleRefreshUI type=(" + type + ")  error isOnstop or device == null isstop" + isStopped);
            return;
        }

        switch (type) {
            case 40978: {
                // The first 40978 reply is taken to answer the automatic time sync sent after the
                // config loads, so it is swallowed without a toast. The early return also skips
                // the refreshValues call at the end. Later replies come from a user-started sync,
                // and they report their result.
                if (skipFirstTimeSync) {
                    skipFirstTimeSync = false;
                    return;
                }
                UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData());
                int result = resp.value;
                if (result == 0) {
                    UNLog.debug_print(0, TAG, "NAT_CMD_SET_TIME_RESP  set success!");
                } else {
                    UNLog.debug_print(3, TAG, "NAT_CMD_SET_TIME_RESP  set fail!");
                }
                String text = resources.getString(R.string.set_synctime) + resources.getString(result == 0 ? R.string.success : R.string.fail);
                showResultToast(text, result);
                break;
            }

            // 以下几个都是设置成功与否，内容是int类型，所以归到同一类别
            case 40962:
            case 40964:
            case 40966:
            case 40968:
            case 40970:
            case 40974:
            case 40990:
            case 40994:
            case 41027:
            case 41029:
            case 41035:
            case 41037:
            case 41039:
            case 41041:
            case 41043:
            case 41047:
            case 41049: {
                UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData());
                showSetResultToast(resp.value);
                break;
            }

            case 40992: {
                UNIOCtrlDefs.AW_cdr_cmd_resp resp = new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData());
                int value = resp.value;
                // A successful format closes the loading dialog after 1000 ms, broadcasts a list
                // refresh now, and broadcasts again after 2000 ms. A failure only logs, and the
                // loading dialog stays open.
                if (value == 0) {
                    UNLog.debug_print(0, TAG, "NAT_CMD_FORMAT_TF_CARD_RESP  set success!");
                    handler.sendEmptyMessageDelayed(3, 1000);
                    handleFormatOption();
                    handler.sendEmptyMessageDelayed(8, 2000);
                } else {
                    UNLog.debug_print(3, TAG, "NAT_CMD_FORMAT_TF_CARD_RESP  set fail!");
                }
                break;
            }
            case 41003: {
                UNLog.debug_print(0, TAG, "sendIOCtrlResp() NAT_CMD_CHECK_TF_CARD_RESP");
                UNIOCtrlDefs.AW_cdr_tf_capacity tf = new UNIOCtrlDefs.AW_cdr_tf_capacity(msg.getData());
                UNLog.debug_print(0, TAG, "NAT_CMD_CHECK_TF_CARD_RESP capacity = " + tf);
                // The SD capacity is stored first, because refreshTFCardResp reads it back from
                // CCGlobal.device.
                CCGlobal.device.setFreeSpace(tf.remain);
                CCGlobal.device.setTotalSpace(tf.total);
                refreshTFCardResp();
                break;
            }
            case 41013: {
                // The value refresh waits 500 ms. While skipFirstTimeSync is still true, the phone
                // time is also sent.
                handler.sendEmptyMessageDelayed(5, 500);
                if (skipFirstTimeSync) {
                    syncTimeToDev();
                }
                break;
            }
        }
        // Runs after every reply type that does not return early, including types with no case, so
        // the grid is rebuilt on each reply.
        refreshValues();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("V536", "dev setting fragment:onCreate");

    }

    /**
     * Packs value as the single argument and routes it through the handler queue. The actual send
     * happens after this returns. With no device it only logs.
     */
    private void sendIOCtrlCmd(int cmd, int value) {
        if (CCGlobal.device == null) {
            UNLog.debug_print(3, TAG, "device = null");
            return;
        }
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs cmd = " + cmd + ", value = " + value + ")");

        byte[] buf = UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(value);
        IOCtrlMessage msg = new IOCtrlMessage(CCGlobal.device.getSid(), cmd, buf, UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize());
        sendIOCtrlMessage(msg);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("V536", "dev setting fragment:onCreateView");

        // Inflated with a null root, so the layout's root params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_setting_new, null);

        settingList = (RecyclerView) view.findViewById(R.id.setting_listview);

        backButton = (ImageView) view.findViewById(R.id.back_setting);

        backButton.setOnClickListener(new BackClickListener());

        // The host activity has to be a V536CarcorderActivity, or this cast throws
        // ClassCastException.
        activity = (V536CarcorderActivity) getActivity();
        resources = getResources();
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiPassView = (TextView) view.findViewById(R.id.wifi_pass);
        wifiSsidView = (TextView) view.findViewById(R.id.wifi_ssid);
        firmwareUpgradeView = (TextView) view.findViewById(R.id.firmware_upgrade);
        firmwareUpgradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pre_device_code = SPHelper.get("device_code", "");
                String pre_device_version = SPHelper.get("device_version", "");
                String device_code = SPHelper.get("device_code_new", "");
                String device_version = SPHelper.get("device_version_new", "");
                // The upgrade check runs only when the stored device code equals the new one and
                // the stored version differs. For example, the same code with versions "1.0" and
                // "1.1" goes on to check the SD card, while equal versions show the no-update
                // toast.
                if (pre_device_code.equals(device_code) && !pre_device_version.equals(device_version)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OkHttpClient client = new OkHttpClient();
                                // 创建一个Request
                                Request request = new Request.Builder().url("http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2004").build();
                                Response response = client.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    JSONObject result = new JSONObject(response.body().string());
                                    Log.e("V536", "send http api cmd[get sd status] result json data is " + result);
                                    int sd_status = result.getInt("disk_status");
                                    if (sd_status == 0) {
                                        startActivity(new Intent(getActivity(), FirmwareUpgradeActivity.class));
                                    } else {
                                        handler.sendEmptyMessage(1113);
                                    }
                                } else {
                                    Log.e("V536", "send http api cmd[get sd status] result fail");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                } else {
                    Toast.makeText(getActivity(), resources.getString(R.string.no_firmware_update), Toast.LENGTH_SHORT).show();
                }

            }
        });
        wifiPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiPasswordDialog == null) {
                    wifiPasswordDialog = new EditDialog(getActivity(), R.style.confirm_dialog);
                }
                wifiPasswordDialog.show();
                wifiPasswordDialog.setTitleText(resources.getString(R.string.change_wifi_password));
                wifiPasswordDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wifiPasswordDialog.cancel();
                    }
                });
                wifiPasswordDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OkHttpClient client = new OkHttpClient();
                                    RequestBody formBody = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                    // The dialog text is sent as it is, with no empty check,
                                    // through set cmd 3004. Message 7001 shows the success toast.
                                    Request request = new Request.Builder().url(DeviceUrls.buildSetUrlWithStringValue(3004, wifiPasswordDialog.getContent())).post(formBody).build();
                                    Response response = client.newCall(request).execute();
                                    if (response.isSuccessful()) {
                                        handler.sendEmptyMessage(7001);
                                        Log.e("V536", "send http api cmd[SET WIFI PASS] result is " + response.body().string());
                                    } else {
                                        Log.e("V536", "send http api cmd[SET WIFI PASS] result fail");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // The dialog is cancelled right after the thread starts, without waiting
                        // for the HTTP result.
                        wifiPasswordDialog.cancel();
                    }
                });
            }
        });

        wifiSsidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiSsidDialog == null) {
                    wifiSsidDialog = new EditDialog(getActivity(), R.style.confirm_dialog);
                }
                wifiSsidDialog.show();
                wifiSsidDialog.setTitleText("修改WIFI名称");
                wifiSsidDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wifiSsidDialog.cancel();
                    }
                });
                wifiSsidDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty SSID returns early and leaves the dialog open, so nothing is
                        // sent.
                        if (wifiSsidDialog.getContent().equals("")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    OkHttpClient client = new OkHttpClient();
                                    RequestBody formBody = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                    // Sends the new SSID with set cmd 3003. The outcome is only
                                    // logged, and no toast is shown.
                                    Request request = new Request.Builder().url(DeviceUrls.buildSetUrlWithStringValue(3003, wifiSsidDialog.getContent())).post(formBody).build();
                                    Response response = client.newCall(request).execute();
                                    if (response.isSuccessful()) {
                                        Log.e("V536", "send http api cmd[SET WIFI SSID] result is " + response.body().string());
                                    } else {
                                        Log.e("V536", "send http api cmd[setting dev] result fail");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        wifiSsidDialog.cancel();
                    }
                });
            }
        });

        return view;
    }

    /**
     * Can be called from any thread. The reply is posted as message 0, so handleRefreshUI always
     * runs on the handler's thread.
     */
    public void refreshUI(IOCtrlReturnMsg rtnMsg) {
        UNLog.debug_print(0, TAG, "refreshUI() rtnMsg = " + rtnMsg);

        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.obj = rtnMsg;
        handler.sendMessage(msg);
    }

    private void sendIOCtrlMessage(IOCtrlMessage msg) {
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs()");

        // A null message is logged and dropped before it reaches the queue.
        if (msg == null) {
            UNLog.debug_print(3, TAG, "sendIOCtrlMsgToDevs() error msg == null");
            return;
        }
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs() type = " + msg.getIOCtrlType());

        Message ctrlMsg = handler.obtainMessage();
        ctrlMsg.obj = msg;
        ctrlMsg.what = 1;
        handler.sendMessage(ctrlMsg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("V536", "onActivityResult()" + requestCode + ":" + resultCode);
        if (requestCode == REQUEST_RESET_DEVICE) {
            if (resultCode == RESULT_RESET_CONFIRMED) {
                // The saved device record is deleted before the success dialog opens, and every
                // button on that dialog exits the app.
                CCGlobal.deleteDevInfoInFileByUID(CCGlobal.device.getUid());
                showWifiSuccessDialog();
            }
        } else if (requestCode == REQUEST_GET_CONFIG) {
            getAllConfig();
        }
    }
}
