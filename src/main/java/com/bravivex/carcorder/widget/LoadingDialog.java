/*
 * A centered spinner dialog with an optional tip text, which the back key and outside touches
 * cannot cancel. The message given to the constructor is shown when the views are built in
 * onCreate, and setProgressText later replaces it with a percentage. The dialog has to be closed
 * from code.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Desc: loading_dialog
 *
 */
public class LoadingDialog extends Dialog {
    private Context context;
    private Button positiveButton;
    private Button negativeButton;
    private TextView tipTextView;
    private EditText inputField;
    private String message;
    private String extraText;

    public LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        ImageView loadingImage = (ImageView) findViewById(R.id.img);
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        tipTextView.setText(message);

        // The message must be non-null here. An empty one hides the tip, and the tip then stays
        // hidden even if setProgressText is called later.
        if (message.equals("")) {
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setVisibility(View.VISIBLE);
        }
        loadingImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation_new));

        Window window = this.getWindow();
        // No dimming behind the window, full opacity, and the portrait width constant.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        attributes.alpha = 1.0F;
        attributes.dimAmount = 0;
        window.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(attributes);
    }

    /**
     * Appends a percent sign, so setProgressText("42") shows "42%". Needs onCreate to have run.
     */
    public void setProgressText(String text) {
        tipTextView.setText(text + "%");
    }
}
