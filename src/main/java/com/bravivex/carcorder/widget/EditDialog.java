/*
 * A centered text-input dialog with a title, an editable field, and confirm and cancel buttons.
 * onCreate, run on the first show() or create(), binds the views. Callers then set the title and
 * initial text, attach a confirm listener, and read the typed text back with getContent.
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
import android.widget.EditText;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Desc:输入对话框
 *
 */
public class EditDialog extends Dialog {
    private Context context;

    private Button cancelButton;
    private Button confirmButton;
    private EditText contentEdit;
    private TextView titleView;

    private String text;

    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.edit_dialog);

        cancelButton = (Button) findViewById(R.id.cancel);
        // This is the default cancel behaviour. setCancelClickListener overwrites it, so a custom
        // listener must close the dialog itself if needed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialog.this.cancel();
            }
        });
        confirmButton = (Button) findViewById(R.id.confirm);
        contentEdit = (EditText) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        this.onWindowAttributesChanged(attributes);
    }

    /**
     * Returns the field's current text, or an empty string if the views are not bound yet. Unlike
     * the setters, it does not fail when called before the dialog has been shown.
     */
    public String getContent() {
        if (contentEdit != null) {
            return contentEdit.getText().toString();
        }
        return "";
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Replaces the field's whole text; the views must be bound first.
     */
    public void setContent(String text) {
        contentEdit.setText(text);
    }
}
