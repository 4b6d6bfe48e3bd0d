/*
 * Shows a bottom-anchored choice sheet with two option texts and a cancel text. Only cancel has a
 * built-in action. The two option listeners are supplied by the caller after the dialog has been
 * created, and the sheet stays open unless those listeners close it.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 拍照选择窗口
 */
public class PhotoDialog extends Dialog {
    private Context context;

    private TextView cancelText;

    private TextView takePhotoText;

    private TextView photoText;

    public PhotoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initView() {
        setContentView(R.layout.photo_dialog);
        cancelText = (TextView) findViewById(R.id.cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoDialog.this.cancel();
            }
        });
        takePhotoText = (TextView) findViewById(R.id.takephoto);
        photoText = (TextView) findViewById(R.id.photo);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
        // Anchors the sheet to the bottom edge, centered horizontally, unlike the centered prompt
        // dialogs.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Must be called after show() or create(), since takePhotoText is bound in onCreate.
     */
    public void setTakePhotoListener(android.view.View.OnClickListener listener) {
        takePhotoText.setOnClickListener(listener);
    }

    public void setPhotoListener(android.view.View.OnClickListener listener) {
        photoText.setOnClickListener(listener);
    }
}
