/*
 * Shows the camera device's settings as an expandable list and sends the user's changes back to
 * the device. onCreateView fetches the menu JSON on a worker thread, fills DeviceConfig.menus and
 * posts createUiMessageWhat; the handler then runs initUi and initSettingData to build the row
 * arrays and the adapter. Option picks, confirm dialogs and toggles either post HTTP set requests
 * on new threads or queue IOCtrl commands through sendCmd, which the handler sends as message 1.
 * Device replies arrive through onIOCtrlReturn as message 0 and reach handleRefreshUi, which shows
 * results and rewrites childValues. Most paths read resources, wifiManager or childValues, so
 * initUi must have run first.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceConfig;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.adapter.SettingExpandableListAdapter;
import com.bravivex.carcorder.widget.ConfirmDialog;
import com.bravivex.carcorder.widget.ConfirmLoadingDialog;
import com.bravivex.carcorder.widget.CustomExpandableListView;
import com.bravivex.carcorder.widget.EditDialog;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.MidTips2Dialog;
import com.bravivex.carcorder.widget.PortraitSettingDialog;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p> 功能：   设备设置 </p>
 */
public class DevSettingFragment extends Fragment {
    private static final String TAG = "DevSettingFragment";
    /**
     * Retry ceiling kept as a class constant next to the request codes below.
     */
    private static final int RETRY_LIMIT = 100;
    /**
     * onActivityResult treats REQUEST_WIFI_RESET with RESULT_WIFI_RESET_OK as a finished wifi
     * change: it deletes the saved device info and shows the restart dialog. REQUEST_GET_CONFIG
     * makes it ask the device for its whole configuration. Any other result code for
     * REQUEST_WIFI_RESET is ignored.
     */
    public static final int REQUEST_WIFI_RESET = 1001;//wifi设置请求结果
    public static final int RESULT_WIFI_RESET_OK = 1002;//请求wifi设置成功
    public static final int REQUEST_GET_CONFIG = 1003;
    // 成员变量
    public static boolean factoryResetPending = false;
    private CustomExpandableListView settingListView;
    private SettingExpandableListAdapter settingAdapter;
    /**
     * Group icons come from a TypedArray that initSettingData obtains and hands to the adapter
     * together with groupNames.
     */
    private TypedArray groupIcons;
    private String[] groupNames;
    /**
     * Row labels per group, indexed [group][child]. initSettingData builds a single group from the
     * menu names fetched from the device.
     */
    private String[][] childNames;
    /**
     * Tag arrays per group, handed to the adapter. initSettingData loads group 0's tags from a
     * resource array.
     */
    private int[][] groupTags;
    /**
     * Displayed value per row, indexed [group][child]. It is written from worker threads after
     * HTTP sets and from main-thread code after device replies. Each write is followed by a
     * refresh message or by notifyDataSetChanged, so the list redraws with the new text.
     */
    private String[][] childValues;
    /**
     * Assigned in initUi. refreshValues, handleDialogCallback, showLoadingFactoryResetDialog and
     * the 40978 case of handleRefreshUi all read it, so it is null until the menu fetch has
     * succeeded.
     */
    private Resources resources;
    private ImageView img_back;
    /**
     * The host activity, cast in onCreateView. Used for dialogs, page switching and exiting the
     * app.
     */
    private V536CarcorderActivity activity;
    private LoadingDialog loadingDialog;
    private ConfirmLoadingDialog closeWifiLoadingDialog;
    private MidTips2Dialog closeWifiDialog;
    private TitledConfirmDialog formatDialog;
    private ConfirmLoadingDialog formatLoadingDialog;
    private ConfirmLoadingDialog factoryLoadingDialog;
    private TitledConfirmDialog resetDialog;
    private MidTips2Dialog unusedDialog;
    private ConfirmDialog wifiSuccessDialog;
    private ConfirmDialog resetSuccessDialog;
    /**
     * Assigned in initSettingData. The success dialogs use it to turn wifi back on before exiting.
     */
    private WifiManager wifiManager;
    /**
     * True between onStop and the next onResume. While it is set, handleRefreshUi drops device
     * replies without touching the UI.
     */
    private boolean isStopped;
    private EditDialog passDialog;
    private TextView passText;
    private EditDialog ssidDialog;
    private TextView ssidText;
    /**
     * Handler code posted once the menu JSON has been parsed. It builds the list through initUi on
     * the main thread.
     */
    private final int createUiMessageWhat = 9999;
    private PortraitSettingDialog optionDialog;
    /**
     * Handler code posted by worker threads after a successful HTTP set. The main thread then
     * redraws the list with the changed childValues.
     */
    private final int refreshMessageWhat = 99998;
    /**
     * The first 40978 reply after the fragment is created gets no toast. A 41013 config reply
     * while this is still true calls syncTimeToDev, and the 40978 reply to that sync flips this to
     * false and returns early, skipping the toast and refreshValues. Only later time-set replies
     * are reported.
     */
    private boolean isFirstRefresh = true;


    /**
     * The adapter reports a switch flip with a "group:child" tag and the new checked state.
     */
    public interface ToggleCallback {
        void toggleButtonClickRtn(String tag, boolean isChecked);
    }

    // 响应开关按钮点击事件发送设置命令消息
    private ToggleCallback toggleCallback = new ToggleCallback() {

        @Override
        public void toggleButtonClickRtn(String tag, boolean isChecked) {
            // The tag comes in as "group:child". For example, "2:4" splits into group 2 and child
            // 4. A tag with fewer than two parts is logged and ignored. A non-numeric part makes
            // parseInt throw NumberFormatException.
            Log.e("V536", "toggleButtonClickRtn(" + tag + "," + isChecked + ")");
            String[] tags = tag.split(":");
            if (tags.length < 2) {
                Log.e("V536", "toggleButtonClickRtn() tags return error!");
                return;
            }

            int groupNum = Integer.parseInt(tags[0]);
            final int childNum = Integer.parseInt(tags[1]);
            int cmdTag = -1;
            int cmdValue = -1;

            // Group 0 children 4, 6, 8 and 10 are set over HTTP rather than IOCtrl. The setting id
            // is childNum + 1001, so child 6 sends id 1007 with parameter 1 for on and 0 for off.
            // The request runs on its own thread because OkHttp's execute blocks.
            if ((groupNum == 0) && ((childNum == 4) || (childNum == 6) || (childNum == 8) || (childNum == 10))) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                            Request request = new Request.Builder()
                                    .url(DeviceUrls.buildSetUrlWithPar(childNum + 1001, isChecked ? 1 : 0))
                                    .post(body)
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                Log.e("V536", "send http api cmd[take photo] result is " + response.body().string());
                                // On success the row shows the menu's Index value for that state:
                                // itemIndexes[1] when checked and itemIndexes[0] when unchecked,
                                // turned into a string.
                                childValues[0][childNum] = "" + DeviceConfig.menus[childNum].itemIndexes[isChecked ? 1 : 0];

                                // Any adapter change must happen on the main thread, so the worker
                                // only posts refreshMessageWhat.
                                Message message = handler.obtainMessage();
                                message.what = refreshMessageWhat;
                                message.obj = null;
                                handler.sendMessage(message);
                            } else {
                                Log.e("V536", "send http api cmd[setting dev] result fail");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else if (groupNum == 2 && childNum == 2) {
                // Group 2 switches become IOCtrl commands. Each new value is stored on
                // CCGlobal.device first, so the next refreshValues shows the same state the
                // command sets.
                cmdTag = 41046;
                cmdValue = isChecked ? 1 : 0;
                CCGlobal.device.setSettingItem2Value(cmdValue);
            } else if (groupNum == 2 && childNum == 4) {
                cmdTag = 41042;
                cmdValue = isChecked ? 1 : 0;
                CCGlobal.device.setSettingItem4Value(cmdValue);
            } else if (groupNum == 2 && childNum == 6) {
                // Closing wifi sends nothing yet. The confirm dialog decides, and cmdTag stays -1,
                // so no command is sent below.
                showConfirmCloseWifiDialog();
            } else if (groupNum == 2 && childNum == 9) {
                cmdTag = 40989;
                cmdValue = isChecked ? 1 : 0;
                CCGlobal.device.setSettingItem9Value(cmdValue);
            }

            // Only the group 2 branches above set cmdTag. The HTTP branch and the wifi branch
            // leave it at -1 and send nothing here.
            if (cmdTag != -1) {
                sendCmd(cmdTag, isChecked ? 1 : 0);
            }
        }
    };

    // 设置选项点击监听器
    private PortraitSettingDialog.PortraitItemListener optionItemClickListener = new PortraitSettingDialog.PortraitItemListener() {

        @Override
        public void onItemClick(int position, final int itemCmdTag) {
            // Choices go through message 4 so handleDialogCallback runs on the main thread, with
            // arg1 as the chosen position and arg2 as the command tag.
            Message message = handler.obtainMessage();
            message.what = 4;  // 回调处理方法
            message.arg1 = position;
            message.arg2 = itemCmdTag;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("V536", "dev setting fragment:onCreate");
    }

    /**
     * The list stays empty until the menu fetch started at the end of this method succeeds. If the
     * request fails or the JSON cannot be parsed, only a log or stack trace results, and initUi
     * never runs.
     */
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("V536", "dev setting fragment:onCreateView");
        // Inflated with no parent, so the layout root's own layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        settingListView = (CustomExpandableListView) view
                .findViewById(R.id.setting_listview);
        img_back = (ImageView) view.findViewById(R.id.back_setting);
        img_back.setOnClickListener(new BackClickListener());
        // The host must be a V536CarcorderActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (V536CarcorderActivity) getActivity();
        passText = (TextView) view.findViewById(R.id.wifi_pass);
        ssidText = (TextView) view.findViewById(R.id.wifi_ssid);
        passText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused afterwards. Its title and button
                // listeners are set again on every tap.
                if (passDialog == null) {
                    passDialog = new EditDialog(getActivity(), R.style.confirm_dialog);
                }
                passDialog.show();
                passDialog.setTitleText("修改WIFI密码");
                passDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        passDialog.cancel();
                    }
                });
                passDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The set request runs on a new thread because OkHttp's execute blocks and
                        // Android forbids network calls on the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                    Request request = new Request.Builder()
                                            .url(DeviceUrls.buildSetUrlWithStringValue(3004, passDialog.getContent()))
                                            .post(body)
                                            .build();
                                    OkHttpClient client = new OkHttpClient();
                                    Response response = client.newCall(request).execute();
                                    if (response.isSuccessful()) {
                                        // 在主线程显示提示
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "修改成功，需重启设备生效", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        Log.e("V536", "send http api cmd[SET WIFI PASS] result is " + response.body().string());
                                    } else {
                                        Log.e("V536", "send http api cmd[setting dev] result fail");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // The dialog closes right after the worker starts, without waiting for the
                        // device's answer.
                        passDialog.cancel();
                    }
                });
            }
        });
        ssidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ssidDialog == null) {
                    ssidDialog = new EditDialog(getActivity(), R.style.confirm_dialog);
                }
                ssidDialog.show();
                ssidDialog.setTitleText("修改WIFI名称");
                ssidDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ssidDialog.cancel();
                    }
                });
                ssidDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty name is ignored and the dialog stays open. The password handler
                        // above has no such check.
                        if (ssidDialog.getContent().equals("")) {
                            return;
                        }
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                    Request request = new Request.Builder()
                                            .url(DeviceUrls.buildSetUrlWithStringValue(3003, ssidDialog.getContent()))
                                            .post(body)
                                            .build();
                                    OkHttpClient client = new OkHttpClient();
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
                        ssidDialog.cancel();
                    }
                });
            }
        });
        // Fetches the device's settings menu with a plain GET. Every later step in this fragment
        // depends on the DeviceConfig.menus this fills.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(DeviceUrls.getDeviceInfo3031Url())
                            .build();
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        JSONObject json = new JSONObject(response.body().string());
                        Log.e("V536", "send http api cmd[get setting menu] result json data is " + json);
                        // org.json's getJSONArray throws JSONException when the "Menu" key is
                        // absent. The catch below only prints it, and no UI message is posted.
                        JSONArray menu = json.getJSONArray("Menu");
                        if (menu == null) {
                            return;
                        } else {
                            Log.e("V536", "setting json array lengh is " + menu.length());
                        }
                        // Replaces DeviceConfig.menus with one entry per JSON menu, in order.
                        // Entry i later becomes list child i, and the child click listener looks
                        // menus up by childPosition.
                        DeviceConfig.menus = new DeviceConfig.SettingMenu[menu.length()];
                        for (int i = 0; i < menu.length(); i++) {
                            Log.e("V536", "Cmd:" + menu.getJSONObject(i).getInt("Cmd"));
                            JSONArray arr = menu.getJSONObject(i).getJSONArray("MenuList");
                            Log.e("V536", "sub setting json array lengh is " + arr.length());
                            Log.e("V536", "MenuList:" + arr);
                            // Each MenuList element gives one choice. Its "Id" string is the label
                            // and its "Index" int is the stored index. For example,
                            // [{"Id":"A","Index":0},{"Id":"B","Index":1}] gives itemNames
                            // {"A","B"} and itemIndexes {0,1}.
                            if (arr.length() > 0) {
                                DeviceConfig.menus[i] = new DeviceConfig.SettingMenu();
                                DeviceConfig.menus[i].cmdId = menu.getJSONObject(i).getInt("Cmd");
                                DeviceConfig.menus[i].menuName = menu.getJSONObject(i).getString("Name");
                                DeviceConfig.menus[i].itemNames = new String[arr.length()];
                                DeviceConfig.menus[i].itemIndexes = new int[arr.length()];
                                for (int j = 0; j < arr.length(); j++) {
                                    DeviceConfig.menus[i].itemNames[j] = arr.getJSONObject(j).getString("Id");
                                    DeviceConfig.menus[i].itemIndexes[j] = arr.getJSONObject(j).getInt("Index");
                                }
                            } else {
                                // A menu with an empty MenuList still gets a one-element array: a
                                // blank name and index 0. This way itemNames[0] can be read, for
                                // example for id 1015 in initSettingData.
                                DeviceConfig.menus[i] = new DeviceConfig.SettingMenu();
                                DeviceConfig.menus[i].cmdId = menu.getJSONObject(i).getInt("Cmd");
                                DeviceConfig.menus[i].menuName = menu.getJSONObject(i).getString("Name");
                                DeviceConfig.menus[i].itemNames = new String[1];
                                DeviceConfig.menus[i].itemIndexes = new int[1];
                                for (int k = 0; k < 1; k++) {
                                    DeviceConfig.menus[i].itemNames[k] = "";
                                    DeviceConfig.menus[i].itemIndexes[k] = 0;
                                }
                            }
                        }
                        // Posted only after every menu has parsed. An exception partway through
                        // leaves menus partly filled, and the UI is never built.
                        Message message = handler.obtainMessage();
                        message.what = createUiMessageWhat;
                        message.obj = null;
                        handler.sendMessage(message);
                    } else {
                        Log.e("V536", "send http api cmd[get setting menu] result fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return view;
    }

    // 响应页面返回按钮事件
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Switches the activity back to its page 0.
            activity.showPage(0);
        }
    }

    // 发送设置命令
    private void sendCmd(int cmd, int cmdValue) {
        // With no connected device the command is logged and dropped.
        if (CCGlobal.device == null) {
            UNLog.debug_print(3, TAG, "device = null");
            return;
        } else {
            UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs cmd = " + cmd + ", value = " + cmdValue + ")");
        }

        // The value is packed with AW_cdr_set_cmd and addressed to the device's session id. The
        // actual send happens later, on the handler's thread.
        sendIOCtrlMessage(new IOCtrlMessage(CCGlobal.device.getSid(), cmd,
                UNIOCtrlDefs.AW_cdr_set_cmd.combindContent(cmdValue), UNIOCtrlDefs.AW_cdr_set_cmd.getTotalSize()));
    }

    // 回传收到的数据
    public void onIOCtrlReturn(IOCtrlReturnMsg msg) {
        // Replies are handed to the handler as message 0, so handleRefreshUi runs on the handler's
        // thread, whichever thread this is called on.
        UNLog.debug_print(0, TAG, "refreshUI() rtnMsg = " + msg);

        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = msg;
        handler.sendMessage(message);
    }

    // 发送UI消息
    public void sendUiMessage(int what, Object obj) {
        // Lets other classes post any of the message codes handled in handleMessage, with an
        // object payload.
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    // 发送设备IOCtrl消息
    private void sendIOCtrlMessage(IOCtrlMessage msg) {
        UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs()");
        // A null message is logged and dropped. Otherwise it is queued as message 1, and UNTool
        // sends it from the handler's thread.
        if (msg == null) {
            UNLog.debug_print(3, TAG, "sendIOCtrlMsgToDevs() error msg == null");
            return;
        } else {
            UNLog.debug_print(0, TAG, "sendIOCtrlMsgToDevs() type = " + msg.getIOCtrlType());
        }

        Message message = handler.obtainMessage();
        message.obj = msg;
        message.what = 1;
        handler.sendMessage(message);
    }

    // 回传刷新UI数据
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleRefreshUi((IOCtrlReturnMsg) msg.obj);
                    break;
                case 1:
                    UNTool.getInstance().sendIOCtrlMsg((IOCtrlMessage) msg.obj);
                    break;

                // Dismisses the closing-wifi dialog and exits the app whether or not the device
                // replied.
                case 2:
                    dismissCloseWifiLoadingDialog();
                    totalExit();
                    break;
                case 3:
                    dismissFormatLoadingDialog();
                    break;
                case 4:
                    handleDialogCallback(msg.arg1, msg.arg2);
                    break;
                case 5:
                    refreshValues();
                    break;
                case 6:
                    dismissFactoryLoadingDialog();
                    totalExit();
                    break;
                // Sends the refresh_list_filter broadcast a second time, two seconds after the
                // format success.
                case 8:
                    handleFormatOption();
                    break;
                case 9:
                    dismissLoadingDialog();
                    break;
                case createUiMessageWhat:
                    Log.e("V536", "process PRIVATE_MSG_CREATE_FRAGMENT_UI");
                    initUi();
                    break;
                case refreshMessageWhat:
                    notifyAdapterChanged();
                    break;
                // Asks UNTool to disconnect the current device. CCGlobal.device must be non-null
                // when this code arrives.
                case 123:
                    UNTool.getInstance().sendDisConnectDevice(CCGlobal.device.getSid());
                    break;
                default:
                    break;
            }
        }
    };

    // 处理刷新UI数据
    private void handleRefreshUi(IOCtrlReturnMsg msg) {
        // Replies are dropped while the fragment is stopped or no device is set. The settings view
        // is then not refreshed for them.
        Log.e("V536", "handleRefreshUI()" + msg);
        int type = msg.getIOCTRLType();
        if (isStopped || CCGlobal.device == null) {
            UNLog.debug_print(0, TAG, "handleRefreshUI type=(" + type + ")"
                    + "  error isOnstop or device == null" + " isstop" + isStopped);
            return;
        }

        // These reply types carry an AW_cdr_cmd_resp whose value is 0 on success. The user sees a
        // set-success or set-fail toast.
        switch (type) {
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
            case 41049:
                showSetResult(new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData()).value);
                break;
            // After the first reply has been skipped, a value of 0 means the time was set. The
            // toast joins the sync-time text with the success or fail string.
            case 40978: {
                if (isFirstRefresh) {
                    isFirstRefresh = false;
                    return;
                }
                int value = new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData()).value;
                if (value == 0) {
                    UNLog.debug_print(0, TAG, "NAT_CMD_SET_TIME_RESP  set success!");
                } else {
                    UNLog.debug_print(3, TAG, "NAT_CMD_SET_TIME_RESP  set fail!");
                }
                showToast(resources.getString(R.string.set_synctime)
                                + (value == 0 ? resources.getString(R.string.success)
                                : resources.getString(R.string.fail)),
                        value);
                break;
            }
            // On success the format loading dialog is dismissed one second later. The
            // refresh_list_filter broadcast goes out now and again after two seconds. A nonzero
            // value is only logged.
            case 40992: {
                int value = new UNIOCtrlDefs.AW_cdr_cmd_resp(msg.getData()).value;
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
            // Card capacity reply: remaining and total space are stored on the device, then
            // refreshTfCardInfo writes them into childValues[3][2].
            case 41003: {
                UNLog.debug_print(0, TAG, "sendIOCtrlResp() NAT_CMD_CHECK_TF_CARD_RESP");
                UNIOCtrlDefs.AW_cdr_tf_capacity capacity = new UNIOCtrlDefs.AW_cdr_tf_capacity(
                        msg.getData());
                UNLog.debug_print(0, TAG,
                        "NAT_CMD_CHECK_TF_CARD_RESP capacity = " + capacity);
                CCGlobal.device.setFreeSpace(capacity.remain);
                CCGlobal.device.setTotalSpace(capacity.total);
                refreshTfCardInfo();
                break;
            }
            // Values are refreshed again 500 ms later through message 5. While isFirstRefresh is
            // still true, the phone's clock is also pushed to the device.
            case 41013:
                handler.sendEmptyMessageDelayed(5, 500);
                if (isFirstRefresh) {
                    syncTimeToDev();
                }
                break;
            default:
                break;
        }
        // Every reply that passes the early return ends here, including types with no case. The
        // first 40978 reply returns earlier and skips it.
        refreshValues();
    }

    // 停止
    @Override
    public void onStop() {
        UNLog.debug_print(0, TAG, "onStop");
        super.onStop();
        // From here on handleRefreshUi ignores device replies until onResume clears the flag.
        isStopped = true;
    }

    // 恢复
    @Override
    public void onResume() {
        UNLog.debug_print(0, TAG, "onResume");
        super.onResume();
        isStopped = false;
    }

    // 销毁
    @Override
    public void onDestroy() {
        UNLog.debug_print(0, TAG, "onDestroy");
        super.onDestroy();
    }


    /**
     * In portrait the custom TipsToast shows a success or fail style, with result 0 meaning
     * success. In landscape a plain Toast shows only the text.
     */
    private void showToast(String msg, int result) {
        if (ShowVideoFragment.isPortrait) {
            TipsToast.show(getActivity(), msg, result == 0);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }


    // 加载中
    public void showLoadingDialog(String hintMessage) {
        // Any previous loading dialog is closed first, so only one is tracked in loadingDialog.
        LoadingDialogHelper.dismiss(loadingDialog);
        loadingDialog = LoadingDialogHelper.show(getActivity(), hintMessage);
    }

    // 关闭
    public void dismissLoadingDialog() {
        LoadingDialogHelper.dismiss(loadingDialog);
    }


    /**
     * Creates the option picker once. Its dismiss listener restores the window alpha to 1.0,
     * undoing the 0.6 dimming applied when a child row opens it.
     */
    private void ensureOptionDialog() {
        if (optionDialog == null) {
            optionDialog = new PortraitSettingDialog(activity, R.style.portrait_set_dialog);
            optionDialog.setItemClickListener(optionItemClickListener);
            optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }
    }


    /**
     * Runs on the main thread after the menus have been fetched. It builds the row arrays,
     * attaches the adapter with the toggle callback, and expands every group.
     */
    private void initUi() {
        resources = getResources();
        initSettingData();

        settingAdapter = new SettingExpandableListAdapter(activity, groupNames,
                groupIcons, childNames, groupTags, childValues);

        settingAdapter.setToggleListener(toggleCallback);
        settingListView.setAdapter(settingAdapter);
        settingListView.setGroupIndicator(null);
        // Returning true consumes group clicks, so groups cannot be collapsed. They are all
        // expanded below.
        settingListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        settingListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                Log.e("V536", "group id = " + groupPosition + " child id = " + childPosition);
                if (optionDialog == null) {
                    ensureOptionDialog();
                }
                int selIndex = 1;
                // Picks the saved selection for the menu's id so the picker can mark it. Ids
                // without a case keep the default of 1. Only group 0 has rows, so childPosition
                // indexes DeviceConfig.menus directly.
                switch (DeviceConfig.menus[childPosition].cmdId) {
                    case 1001:
                        selIndex = DeviceConfig.recordResolution;
                        break;
                    case 1002:
                        selIndex = DeviceConfig.recordDuration;
                        break;
                    case 1003:
                        selIndex = DeviceConfig.recordEncodeType;
                        break;
                    case 1004:
                        selIndex = DeviceConfig.videoExposure;
                        break;
                    case 1005:
                        selIndex = DeviceConfig.photoResolution;
                        break;
                    case 1006:
                        selIndex = DeviceConfig.capturePhotoWb;
                        break;
                    case 1007:
                        selIndex = DeviceConfig.photoExposure;
                        break;
                    case 1008:
                        selIndex = DeviceConfig.screenAutoOff;
                        break;
                    case 1009:
                        selIndex = DeviceConfig.photoInterval;
                        break;
                    case 1010:
                        selIndex = DeviceConfig.minimumGGAV;
                        break;
                    case 1011:
                        selIndex = DeviceConfig.language;
                        break;
                    case 1012:
                        selIndex = DeviceConfig.gsensorSensitivity;
                        break;
                    default:
                        break;
                }

                // 响应编辑点击事件：1013 格式化，1014 恢复出厂，1015 无选项
                if (DeviceConfig.menus[childPosition].cmdId == 1013) {
                    showConfirmFormatCardDialog();
                } else if (DeviceConfig.menus[childPosition].cmdId == 1014) {
                    showConfirmResetDevDialog();
                } else if (DeviceConfig.menus[childPosition].cmdId != 1015) {
                    optionDialog.show();
                    optionDialog.showOptionsWithSelection(DeviceConfig.menus[childPosition].menuName, DeviceConfig.menus[childPosition].itemNames, DeviceConfig.menus[childPosition].cmdId, selIndex);
                    // Dims the window behind the picker. The dismiss listener set in
                    // ensureOptionDialog puts the alpha back.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 0.6f;
                    getActivity().getWindow().setAttributes(lp);
                }
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        // Expand all groups
        for (int i = 0; i < settingAdapter.getGroupCount(); i++) {
            // Every group is opened once at build time; the group click listener above keeps them
            // open.
            settingListView.expandGroup(i);
        }

        settingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    /**
     * A value of 0 shows the set-success text; any other value shows set-fail.
     */
    private void showSetResult(int value) {
        showToast(getResources().getString(value == 0 ? R.string.set_success : R.string.set_fail), value);
    }

    private void sendCmdFormatTfCard() {
        UNLog.debug_print(0, TAG, "sendCmdFormatTFCard()");
        // Queues IOCtrl tag 40991 with value 1. handleRefreshUi's 40992 case logs a format-card
        // response and acts on success.
        sendCmd(40991, 1);
    }

    //发送恢复出厂设置命令
    private void sendCmdFactoryReset() {
        UNLog.debug_print(0, TAG, "sendCmdFactoryReset()");
        sendCmd(41044, 1);
        // Set as soon as the command is queued, before any reply from the device.
        factoryResetPending = true;
    }

    private void handleFormatOption() {
        UNLog.debug_print(0, TAG, "handleFormatOption()");
        Intent intent = new Intent();
        intent.setAction("refresh_list_filter");
        // Broadcasts the "refresh_list_filter" action for any registered receiver to reload its
        // file list.
        getActivity().sendBroadcast(intent);
    }


    private void handleFactoryOption() {
        UNLog.debug_print(0, TAG, "handleFactoryOption()");
    }

    //恢复出厂设置的loadingdialog关闭
    private void dismissFactoryLoadingDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingFactoryDialog()");
        // Guarded so the call is harmless when the dialog was never built or is already closed.
        if (factoryLoadingDialog != null && factoryLoadingDialog.isShowing()) {
            factoryLoadingDialog.dismiss();
        }
    }

    private void dismissFormatLoadingDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingFormatDialog()");
        if (formatLoadingDialog != null && formatLoadingDialog.isShowing()) {
            formatLoadingDialog.dismiss();
        }
    }

    /**
     * Safe to post before initUi, when there is no adapter yet.
     */
    private void notifyAdapterChanged() {
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 关闭wifi确认框
     */
    private void showConfirmCloseWifiDialog() {
        // The dialog cannot be dismissed by back or an outside touch. Cancel redraws the list from
        // childValues, so the switch returns to its stored state. Confirm hands over to the
        // closing-wifi loading dialog.
        UNLog.debug_print(0, TAG, "showConfirmCloseWiFiDialog()");
        if (closeWifiDialog == null) {
            closeWifiDialog = new MidTips2Dialog(activity, R.style.confirm_dialog);
        }
        closeWifiDialog.show();
        closeWifiDialog.setCancelable(false);
        closeWifiDialog.setTitleText(getResources().getString(R.string.setting_sure_close_wifi));

        closeWifiDialog.cancelOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingAdapter.notifyDataSetChanged();
                closeWifiDialog.dismiss();
            }
        });

        closeWifiDialog.confirmOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeWifiDialog.dismiss();
                showLoadingCloseWifiDialog();
            }
        });
    }


    //发送消息到设备清空SD卡
    private void showConfirmFormatCardDialog() {
        // Confirming shows a blank loading dialog and routes id 1013 with position 0 through
        // message 4. handleDialogCallback then sends it like a picker choice.
        UNLog.debug_print(0, TAG, "showConfirmFormatCardDialog()");
        if (formatDialog == null) {
            formatDialog = new TitledConfirmDialog(getActivity(), R.style.confirm_dialog);
        }
        formatDialog.show();
        formatDialog.setTitleText(getResources().getString(R.string.tips));
        formatDialog.setContent(getResources().getString(R.string.setting_sure_format_card));
        formatDialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                formatDialog.dismiss();
                showLoadingDialog("");
                Message message = handler.obtainMessage();
                message.what = 4; // 回调处理方法
                message.arg1 = 0;
                message.arg2 = 1013;
                handler.sendMessage(message);
            }
        });
    }


    //发送消息到设置恢复出厂设置
    private void showConfirmResetDevDialog() {
        // Confirming routes id 1014 with position 0 through message 4, the same way as a picker
        // choice, without a loading dialog.
        UNLog.debug_print(0, TAG, "showConfirmResetDevDialog()");
        if (resetDialog == null) {
            resetDialog = new TitledConfirmDialog(getActivity(), R.style.confirm_dialog);
        }
        resetDialog.show();
        resetDialog.setTitleText(getResources().getString(R.string.tips));
        resetDialog.setContent(getResources().getString(R.string.setting_sure_reset_device));
        resetDialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetDialog.dismiss();
                Message message = handler.obtainMessage();
                message.what = 4; // 回调处理方法
                message.arg1 = 0;
                message.arg2 = 1014;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Sends IOCtrl tag 41008 with value 1, then schedules message 2 five seconds later. Message 2
     * closes this dialog and exits the app.
     */
    private void showLoadingCloseWifiDialog() {
        UNLog.debug_print(0, TAG, "showLoadingCloseWiFiDialog()");
        if (closeWifiLoadingDialog == null) {
            closeWifiLoadingDialog = new ConfirmLoadingDialog(activity, R.style.confirm_dialog);
        }
        closeWifiLoadingDialog.show();
        closeWifiLoadingDialog.setContent(getResources().getString(R.string.setting_closing_wifi));
        closeWifiLoadingDialog.setLoading(true);
        closeWifiLoadingDialog.setCancelable(false);
        sendCmd(41008, 1);
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    //显示恢复出厂设置的LoadingDialog
    private void showLoadingFactoryResetDialog() {
        // Shows a non-cancelable progress dialog, then sends the factory-reset command. It reads
        // resources, so it needs initUi to have run.
        UNLog.debug_print(0, TAG, "showLoadingFactoryResetDialog()");
        if (factoryLoadingDialog == null) {
            factoryLoadingDialog = new ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        factoryLoadingDialog.setCancelable(false);
        factoryLoadingDialog.show();
        factoryLoadingDialog.setContent(resources.getString(R.string.reseting_device));
        factoryLoadingDialog.setLoading(true);
        sendCmdFactoryReset();
        handler.sendEmptyMessageDelayed(7, 3000);
    }

    /**
     * Shows a non-cancelable progress dialog and sends the format command. The 40992 reply path
     * dismisses it through message 3.
     */
    private void showLoadingFormatDialog() {
        UNLog.debug_print(0, TAG, "showLoadingFormatDialog()");
        if (formatLoadingDialog == null) {
            formatLoadingDialog = new ConfirmLoadingDialog(getActivity(), R.style.confirm_dialog);
        }
        formatLoadingDialog.setCancelable(false);
        formatLoadingDialog.show();
        formatLoadingDialog.setLoading(true);
        sendCmdFormatTfCard();
    }

    /**
     * Handles a choice from the picker or a confirm dialog. Ids 1001–1014 are sent over HTTP on a
     * worker thread. The IOCtrl tags update CCGlobal.device and the matching row from a
     * string-array resource. Every tag that reaches the end, including 1001–1014, is also queued
     * through sendCmd with the position as its value.
     */
    private void handleDialogCallback(int position, int cmdTag) {
        Log.e("V536", "handleDialogCallback() value = " + position + " cmdTag = " + cmdTag);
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
                //即时设
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                            Request request = new Request.Builder()
                                    .url(DeviceUrls.buildSetUrlWithPar(cmdTag, position))
                                    .post(body)
                                    .build();
                            OkHttpClient client = new OkHttpClient();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                Log.e("V536", "send http api cmd[take photo] result is " + response.body().string());
                                // The row index is not passed in, so every menu is scanned for the
                                // id. The matching row shows the chosen label: with menus[1].cmdId
                                // 1002 and position 2, childValues[0][1] becomes
                                // menus[1].itemNames[2].
                                for (int j = 0; j < DeviceConfig.menus.length; j++) {
                                    if (DeviceConfig.menus[j].cmdId == cmdTag) {
                                        childValues[0][j] = DeviceConfig.menus[j].itemNames[position];
                                    }
                                }
                                // Stores the index in DeviceConfig, so the next picker opened for
                                // this id marks it as selected.
                                DeviceConfig.setSettingValue(cmdTag, position);
                                Message message = handler.obtainMessage();
                                message.what = refreshMessageWhat;
                                message.obj = null;
                                handler.sendMessage(message);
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
                CCGlobal.device.setRecordQuality(position);
                childValues[0][0] = resources.getStringArray(R.array.record_quality)[position];
                break;
            case 40963:
                // Record duration and delay time exclude each other: choosing a duration resets
                // the delay index to 0, and case 41028 does the reverse.
                CCGlobal.device.setRecordDuration(position);
                CCGlobal.device.setRecordDelayTime(0);
                childValues[0][1] = resources.getStringArray(R.array.record_durations)[position];
                break;
            case 40965:
                CCGlobal.device.setPhotoResolution(position);
                childValues[1][0] = resources.getStringArray(R.array.photo_resolutions)[position];
                break;
            case 40967:
                CCGlobal.device.setWhiteBalance(position);
                childValues[2][1] = resources.getStringArray(R.array.white_balances)[position];
                break;
            case 40969:
                CCGlobal.device.setExposure(position);
                childValues[2][0] = resources.getStringArray(R.array.exposures)[position];
                break;
            case 40993:
                CCGlobal.device.setScreenProtection(position);
                childValues[2][5] = resources.getStringArray(R.array.screen_protections)[position];
                break;
            case 41028:
                CCGlobal.device.setRecordDelayTime(position);
                CCGlobal.device.setRecordDuration(0);
                childValues[0][2] = resources.getStringArray(R.array.record_delay_times)[position];
                break;
            case 41034:
                CCGlobal.device.setSlowRecordVideoSize(position);
                childValues[0][3] = resources.getStringArray(R.array.slow_record_video_sizes)[position];
                break;
            case 41036:
                // Capture timing, auto capture and trajectory capture exclude each other: choosing
                // one resets the other two indexes to 0. The same holds in cases 41038 and 41048.
                CCGlobal.device.setCaptureTiming(position);
                CCGlobal.device.setCaptureAuto(0);
                CCGlobal.device.setCaptureTrajectory(0);
                childValues[1][1] = resources.getStringArray(R.array.capture_timings)[position];
                break;
            case 41038:
                CCGlobal.device.setCaptureAuto(position);
                CCGlobal.device.setCaptureTiming(0);
                CCGlobal.device.setCaptureTrajectory(0);
                childValues[1][2] = resources.getStringArray(R.array.capture_autos)[position];
                break;
            case 41040:
                CCGlobal.device.setLight(position);
                childValues[2][3] = resources.getStringArray(R.array.lights)[position];
                break;
            case 41048:
                CCGlobal.device.setCaptureTrajectory(position);
                CCGlobal.device.setCaptureAuto(0);
                CCGlobal.device.setCaptureTiming(0);
                childValues[1][3] = resources.getStringArray(R.array.capture_trajectorys)[position];
                break;
            default:
                break;
        }
        // Every path above leaves cmdTag unchanged, so this return is reached only when the call
        // itself passed -1.
        if (cmdTag == -1) {
            return;
        }
        sendCmd(cmdTag, position);
        settingAdapter.notifyDataSetChanged();
    }

    private void syncTimeToDev() {
        UNLog.debug_print(0, TAG, "syncTimetoDev()");
        // Uses the phone's local time. Calendar.MONTH counts from 0, so March gives 2 + 1 = 3.
        // HOUR_OF_DAY is 0–23.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        String msgStr = "" + year + " ," + month + " ," + day + " ," + hour + " ," + minute + " ," + second;
        UNLog.debug_print(0, TAG, "syncTimetoDev() msg = " + msgStr);
        // The six fields are packed with AW_cdr_set_time and sent as IOCtrl tag 40977. The reply
        // is handled by the 40978 case in handleRefreshUi.
        byte[] data = UNIOCtrlDefs.AW_cdr_set_time.combindContent(year, month, day, hour, minute, second);

        sendIOCtrlMessage(new IOCtrlMessage(
                CCGlobal.device.getSid(),
                40977,
                data,
                UNIOCtrlDefs.AW_cdr_set_time.getTotalSize()));
    }

    private void totalExit() {
        UNLog.debug_print(0, TAG, "totalExit");
        // Delegates app shutdown to the host activity.
        activity.totalExit();
    }

    //重置完成显示的dialog
    private void showResetSuccessDialog() {
        // Cannot be dismissed by back. Confirm turns wifi back on if it is off and exits; cancel
        // exits without touching wifi. It uses wifiManager, so initSettingData must have run.
        if (resetSuccessDialog == null) {
            resetSuccessDialog = new ConfirmDialog(activity, R.style.confirm_dialog);
        }
        resetSuccessDialog.show();
        resetSuccessDialog.setCancelable(false);
        resetSuccessDialog.setContent(getResources().getString(R.string.reseting_success_restart_app));
        resetSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                resetSuccessDialog.dismiss();
                totalExit();
            }
        });
        resetSuccessDialog.setCancelClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetSuccessDialog.dismiss();
                totalExit();
            }
        });
    }

    //wifi重置完成显示的dialog
    private void showWifiSuccessDialog() {
        // Both buttons turn wifi back on if it is off and then exit the app. Shown from
        // onActivityResult after a successful wifi reset.
        if (wifiSuccessDialog == null) {
            wifiSuccessDialog = new ConfirmDialog(activity, R.style.confirm_dialog);
        }
        wifiSuccessDialog.show();
        wifiSuccessDialog.setCancelable(false);
        wifiSuccessDialog.setContent(getResources().getString(R.string.wifi_set_success_restart_app));
        wifiSuccessDialog.setConfirmClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiSuccessDialog.dismiss();
                totalExit();
            }
        });
        wifiSuccessDialog.setCancelClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                wifiSuccessDialog.dismiss();
                totalExit();
            }
        });
    }

    //关闭wifi的loadingdialog消失
    private void dismissCloseWifiLoadingDialog() {
        UNLog.debug_print(0, TAG, "dismissLoadingCloseWiFiDialog()");
        if (closeWifiLoadingDialog != null && closeWifiLoadingDialog.isShowing()) {
            closeWifiLoadingDialog.dismiss();
        }
    }

    /**
     * Shows "free/total" in childValues[3][2]. With a total of 0 or less both parts stay "--",
     * giving "--/--". Otherwise both sizes are formatted by CCGlobal.getFileSizeInM2G.
     */
    private void refreshTfCardInfo() {
        UNLog.debug_print(0, TAG, "refreshTFCardResp()");
        long total;
        String freeStr = "--", totalStr = "--";
        total = CCGlobal.device.getTotalSpace();
        if (total > 0) {
            totalStr = CCGlobal.getFileSizeInM2G(CCGlobal.device.getTotalSpace());
            freeStr = CCGlobal.getFileSizeInM2G(CCGlobal.device.getFreeSpace());

        }
        String sdSpaceStr = freeStr + "/" + totalStr;
        childValues[3][2] = sdSpaceStr;
        // Needs the adapter from initUi; it is called unguarded here.
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the device's stored indexes into the rows of groups 0–2. Each index is looked up in
     * its string-array resource, so it must lie within that array. Switch rows get the raw value
     * as a string such as "1". Needs resources and childValues from initUi.
     */
    private void refreshValues() {
        Log.e("V536", "refreshValues()");
        int index = CCGlobal.device.getRecordDelayTime();
        childValues[0][2] = resources.getStringArray(R.array.record_delay_times)[index];

        index = CCGlobal.device.getSlowRecordVideoSize();
        childValues[0][3] = resources.getStringArray(R.array.slow_record_video_sizes)[index];

        int value = CCGlobal.device.getRecordItem4Value();
        childValues[0][4] = value + "";

        index = CCGlobal.device.getPhotoResolution();
        childValues[1][0] = resources.getStringArray(R.array.photo_resolutions)[index];

        index = CCGlobal.device.getCaptureTiming();
        childValues[1][1] = resources.getStringArray(R.array.capture_timings)[index];

        index = CCGlobal.device.getCaptureAuto();
        childValues[1][2] = resources.getStringArray(R.array.capture_autos)[index];

        index = CCGlobal.device.getCaptureTrajectory();
        childValues[1][3] = resources.getStringArray(R.array.capture_trajectorys)[index];

        index = CCGlobal.device.getExposure();
        childValues[2][0] = resources.getStringArray(R.array.exposures)[index];

        index = CCGlobal.device.getWhiteBalance();
        childValues[2][1] = resources.getStringArray(R.array.white_balances)[index];

        value = CCGlobal.device.getSettingItem2Value();
        childValues[2][2] = value + "";

        index = CCGlobal.device.getLight();
        childValues[2][3] = resources.getStringArray(R.array.lights)[index];

        index = CCGlobal.device.getSettingItem4Value();
        childValues[2][4] = index + "";

        // The wifi switch row shows "0" in offline mode and "1" otherwise, instead of a stored
        // device value.
        if (CCGlobal.isOffLineMode) {
            childValues[2][6] = "0";
        } else {
            childValues[2][6] = "1";
        }

        index = CCGlobal.device.getSettingItem8Value();
        childValues[2][8] = index + "";

        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }

    }

    private void clearDeviceInfo() {
        // Removes the saved record for the current device's uid.
        CCGlobal.deleteDevInfoInFileByUID(CCGlobal.device.getUid());
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode picks the branch. Only the wifi reset branch also checks resultCode.
        Log.e("V536", "onActivityResult()" + requestCode + ":" + resultCode);
        switch (requestCode) {
            case REQUEST_WIFI_RESET:
                if (resultCode == RESULT_WIFI_RESET_OK) {
                    CCGlobal.deleteDevInfoInFileByUID(CCGlobal.device.getUid());
                    showWifiSuccessDialog();
                }
                break;
            case REQUEST_GET_CONFIG:  // 获取设备配置信息
                getAllConfig();
                break;
            default:
                break;
        }
    }

    private void getAllConfig() {
        UNLog.debug_print(0, TAG, "getAllConfig()");
        // Queues IOCtrl tag 41012 with no payload and a size of 0 for the current device.
        sendIOCtrlMessage(new IOCtrlMessage(CCGlobal.device.getSid(),
                41012, null, 0));
    }

    public void initSettingData() {
        //wifi初始化
        wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        groupNames = getResources().getStringArray(R.array.v536_setting_group_names);
        groupIcons = getResources().obtainTypedArray(R.array.setting_group_icons);
        // One row per fetched menu, in fetch order, so row i matches DeviceConfig.menus[i].
        String[] childName0 = new String[DeviceConfig.menus.length];
        String[] childValue0 = new String[DeviceConfig.menus.length];
        for (int i = 0; i < DeviceConfig.menus.length; i++) {
            childName0[i] = DeviceConfig.menus[i].menuName;
            // Each row's value is the label at the saved index for its id. For example, a 1002
            // menu with recordDuration 1 shows itemNames[1]. Each saved index must be smaller than
            // that menu's itemNames length. Ids with no case, such as 1013 and 1014, leave the
            // value null.
            switch (DeviceConfig.menus[i].cmdId) {
                case 1001:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.recordResolution];
                    break;
                case 1002:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.recordDuration];
                    break;
                case 1003:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.recordEncodeType];
                    break;
                case 1004:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.videoExposure];
                    break;
                case 1005:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.photoResolution] + "";
                    break;
                case 1006:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.capturePhotoWb];
                    break;
                case 1007:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.photoExposure] + "";
                    break;
                case 1008:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.screenAutoOff];
                    break;
                case 1009:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.photoInterval] + "";
                    break;
                case 1010:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.minimumGGAV];
                    break;
                case 1011:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.language] + "";
                    break;
                case 1012:
                    childValue0[i] = DeviceConfig.menus[i].itemNames[DeviceConfig.gsensorSensitivity];
                    break;
                case 1015:
                    // Shows the first label, which is the blank name when the menu's MenuList was
                    // empty.
                    childValue0[i] = DeviceConfig.menus[i].itemNames[0];
                    break;
                default:
                    break;
            }
            //动态更新当前值
        }

        // A single group, so childPosition in the click listener equals the menu index.
        childNames = new String[][]{childName0};

        // Group 0's tags come from a resource array, independent of the fetched menu count.
        groupTags = new int[][]{getResources().getIntArray(R.array.v536_setting_group_tag_0)};

        // Only group 0 is shown. Groups 1 to 3 keep the values that refreshValues and
        // refreshTfCardInfo write for the camera, photo and card settings.
        childValues = new String[][]{childValue0, new String[4], new String[9], new String[3]};
    }
}
