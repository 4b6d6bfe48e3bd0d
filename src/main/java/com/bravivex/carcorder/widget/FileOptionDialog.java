/*
 * A full-screen, top-anchored overlay offering file actions in one of two button sets: share and
 * delete for local files, or download and delete for device files. onCreate binds the views and
 * starts in local mode, and setDeviceMode then shows exactly one of the two sets. Taps on the top
 * and bottom areas cancel the dialog, and the four listener setters attach caller actions to the
 * buttons. Every setter needs onCreate to have run, which happens on the first show() or create().
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Desc:文件管理下的选项弹框
 *
 */
public class FileOptionDialog extends Dialog {
    private static final int ITEM_HEIGHT = 180;
    private Context context;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    private LinearLayout localLayout;
    private LinearLayout deviceLayout;

    private Button localShareButton;
    private Button localDeleteButton;

    private Button deviceDownloadButton;
    private Button deviceDeleteButton;

    public FileOptionDialog(Context context) {
        super(context);
        this.context = context;
    }

    public FileOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.file_opt_dialog);

        topLayout = (RelativeLayout) findViewById(R.id.top);
        // The top and bottom areas both cancel the dialog, so a tap anywhere in them closes it
        // without picking an action.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOptionDialog.this.cancel();
            }
        });
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOptionDialog.this.cancel();
            }
        });

        localDeleteButton = (Button) findViewById(R.id.file_opt_loc_delete);
        localShareButton = (Button) findViewById(R.id.file_opt_loc_share);

        deviceDownloadButton = (Button) findViewById(R.id.file_opt_dev_download);
        deviceDeleteButton = (Button) findViewById(R.id.file_opt_dev_delete);

        localLayout = (LinearLayout) findViewById(R.id.file_opt_local);
        deviceLayout = (LinearLayout) findViewById(R.id.file_opt_device);

        // Local mode is the initial state. Since onCreate runs once per instance, a mode set later
        // with setDeviceMode stays until it is changed again.
        localLayout.setVisibility(View.VISIBLE);
        deviceLayout.setVisibility(View.GONE);

        // Width and height come from the portrait constants, so the window covers the portrait
        // screen, pinned to the top edge.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        attributes.height = CCGlobal.HEIGHT_PORTRAIT;
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.onWindowAttributesChanged(attributes);
    }

    /**
     * true shows the device set (download, delete) and hides the local one; false does the
     * reverse. GONE rather than INVISIBLE means the hidden set takes no space.
     */
    public void setDeviceMode(boolean mode) {
        if (mode) {
            localLayout.setVisibility(View.GONE);
            deviceLayout.setVisibility(View.VISIBLE);
        } else {
            localLayout.setVisibility(View.VISIBLE);
            deviceLayout.setVisibility(View.GONE);
        }
    }

    public void setLocalShareClickListener(View.OnClickListener listener) {
        localShareButton.setOnClickListener(listener);
    }

    public void setLocalDeleteClickListener(View.OnClickListener listener) {
        localDeleteButton.setOnClickListener(listener);
    }

    public void setDeviceDownloadClickListener(View.OnClickListener listener) {
        deviceDownloadButton.setOnClickListener(listener);
    }

    public void setDeviceDeleteClickListener(View.OnClickListener listener) {
        deviceDeleteButton.setOnClickListener(listener);
    }
}
