/*
 * Shows a centered two-button prompt with a title and caller-set texts on both buttons. The cancel
 * button starts out cancelling the dialog, while the confirm button has no handler until one is
 * supplied. All views are bound in onCreate, so the setters need the dialog to have been shown or
 * created first.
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
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 双按钮提示窗口
 */
public class MidTips2Dialog extends Dialog {
    private Context context;

    private Button cancelButton;

    private Button confirmButton;

    private TextView titleText;

    public MidTips2Dialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initView() {
        setContentView(R.layout.midtips2_dialog);
        cancelButton = (Button) findViewById(R.id.midtips_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the default cancel action. cancelOnClickListener replaces it outright,
                // so a replacement must close the dialog itself if that is wanted.
                MidTips2Dialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.midtips_confirm);
        titleText = (TextView) findViewById(R.id.midtips_title);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * 设置右侧按钮
     * 
     * @param confirmText
     */
    public void setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
    }

    // 取消
    public void setCancelText(String cancelbutText) {
        cancelButton.setText(cancelbutText);
    }

    public void cancelOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void confirmOnClickListener(View.OnClickListener listener) {
        // Confirm has no default handler; closing the dialog after confirming is up to this
        // listener.
        confirmButton.setOnClickListener(listener);
    }
}
