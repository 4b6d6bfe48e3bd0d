/*
 * Shows a bottom-anchored, slightly translucent panel with three tappable option rows (video,
 * photo, weifa) and a cancel icon. The Dialog framework calls onCreate on the first show() or
 * create(), which inflates the layout and looks up the rows. The three setters attach caller
 * listeners to those rows, so they must be called after that point or the row fields are still
 * null. Tapping the cancel icon cancels the dialog.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Desc:添加提示弹框
 *
 */
public class AddOptionDialog extends Dialog {
    private Context context;
    private ImageView cancelView;
    private LinearLayout videoLayout;
    private LinearLayout photoLayout;
    private LinearLayout weifaLayout;

    public AddOptionDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    /**
     * Window tweaks run after setContentView so they apply to the created window. Dimming behind
     * is turned off (flag cleared and dimAmount 0), the width is the portrait width constant, and
     * alpha 0.95 leaves the panel 5% see-through.
     */
    private void setupViews() {
        setContentView(R.layout.add_dialog);

        cancelView = (ImageView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddOptionDialog.this.cancel();
            }
        });
        videoLayout = (LinearLayout) findViewById(R.id.add_video);
        photoLayout = (LinearLayout) findViewById(R.id.add_photo);
        weifaLayout = (LinearLayout) findViewById(R.id.add_weifa);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        attributes.alpha = 0.95F;
        attributes.dimAmount = 0;
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(attributes);
    }

    public void setVideoClickListener(View.OnClickListener listener) {
        videoLayout.setOnClickListener(listener);
    }

    public void setPhotoClickListener(View.OnClickListener listener) {
        photoLayout.setOnClickListener(listener);
    }

    public void setWeifaClickListener(View.OnClickListener listener) {
        weifaLayout.setOnClickListener(listener);
    }
}
