/*
 * Shows a centered prompt with a title, a body text and a cancel/confirm button pair. The confirm
 * button can be hidden, leaving cancel as the only action. Views are bound in onCreate, so every
 * setter must run after the dialog was shown or created. The cancel button cancels the dialog
 * until cancelOnClickListener replaces that handler.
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
 * 带内容的提示窗口
 */
public class MidTipsDialog extends Dialog {
    private Context context;

    private Button cancelButton;

    private Button confirmButton;

    private TextView titleText;

    private TextView contentText;

    private View separatorView;

    public MidTipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initView() {
        setContentView(R.layout.midtips_dialog);
        cancelButton = (Button) findViewById(R.id.midtips_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MidTipsDialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.midtips_confirm);
        titleText = (TextView) findViewById(R.id.midtips_title);
        contentText = (TextView) findViewById(R.id.midtips_content);
        // Kept so setButtonsVisible can hide it together with the confirm button.
        separatorView = findViewById(R.id.midtips_sepview);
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
     * 设置右侧按钮可见度
     * 
     * @param visibility
     */
    public void setButtonsVisible(boolean visibility) {
        if (visibility) {
            separatorView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            separatorView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置提示内容
     * 
     * @param content
     */
    public void setContentText(String content) {
        contentText.setText(content);
    }

    /**
     * Replaces the default cancel handler set in initView; the new listener has to close the
     * dialog itself if needed.
     */
    public void cancelOnClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void confirmOnClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
