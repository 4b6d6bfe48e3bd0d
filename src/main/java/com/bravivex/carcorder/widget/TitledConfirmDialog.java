/*
 * A centered confirmation prompt with a title, a message, and confirm and cancel buttons. Views
 * are bound in onCreate on the first show() or create(). The title, message and listener setters
 * write into those views, so they must be called after that.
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
 * Desc:标题确认提示框
 *
 */
public class TitledConfirmDialog extends Dialog {
    private Context context;

    private Button cancelButton;
    private Button confirmButton;
    private TextView contentView;
    private TextView titleView;

    private String text;

    public TitledConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.confirm_new_dialog);

        cancelButton = (Button) findViewById(R.id.cancel);
        // The default is just to cancel. setCancelClickListener replaces it, so a custom listener
        // has to close the dialog itself.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitledConfirmDialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.confirm);
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);

        // Unlike ConfirmDialog, which sits at the bottom, this dialog is centered; its width comes
        // from the portrait constant.
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        this.onWindowAttributesChanged(attributes);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Without a listener the confirm button does nothing and the dialog stays open.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }
}
