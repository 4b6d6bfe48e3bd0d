/*
 * A bottom-anchored confirmation prompt with a message, a confirm button and a cancel button.
 * Views are bound in onCreate, which runs on the first show() or create(). setContent and the two
 * listener setters write into those views, so they need that to have happened first.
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
 * Desc:确认提示框
 *
 */
public class ConfirmDialog extends Dialog {
    private Context context;
    private Button cancelButton;
    private Button confirmButton;
    private TextView contentView;

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.confirm_dialog);

        // By default cancel just cancels the dialog. setCancelClickListener replaces this
        // listener, so a replacement that still wants the dialog closed must call cancel() or
        // dismiss() itself.
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.confirm);
        contentView = (TextView) findViewById(R.id.content);

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(attributes);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * The confirm button has no default action, so without a listener set here tapping it does
     * nothing and the dialog stays open.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }
}
