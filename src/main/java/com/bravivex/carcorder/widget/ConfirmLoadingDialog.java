/*
 * A centered progress prompt that switches between a spinning loading image and a tick. onCreate
 * registers a cancel listener and binds the views, and setLoading then toggles the state. While
 * loading, the cancel button is hidden; once done it reappears so the user can close the dialog.
 * The animation object is shared between setLoading and the cancel listener so either path can
 * stop it, and all setters need onCreate to have run first.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * Desc: confirm_loading_dialog
 *
 */
public class ConfirmLoadingDialog extends Dialog {
    private Context context;
    private Button cancelButton;
    private ImageView loadingImage;
    private TextView contentView;
    /**
     * Set by setLoading(true) and read when loading stops or the dialog is cancelled; null until
     * the first setLoading(true).
     */
    private Animation loadingAnimation;

    public ConfirmLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built, so any cancel() call, such as the one from the
        // default cancel button, stops a running animation.
        this.setOnCancelListener(cancelListener);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.confirm_loading_dialog);

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmLoadingDialog.this.cancel();
            }
        });
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        contentView = (TextView) findViewById(R.id.content);

        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(attributes);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    /**
     * Example: setLoading(true) shows the loading image, starts R.anim.loading_animation and hides
     * cancel. setLoading(false) detaches and cancels that animation, swaps in the tick and shows
     * cancel again. Calling it with false before any true is tolerated because loadingAnimation is
     * null-checked.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            loadingImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ic_page02_loading));
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            loadingImage.startAnimation(loadingAnimation);
            cancelButton.setVisibility(View.GONE);
        } else {
            loadingImage.setAnimation(null);
            if (loadingAnimation != null && loadingAnimation.hasStarted()) {
                loadingAnimation.cancel();
            }
            loadingImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tick));
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private DialogInterface.OnCancelListener cancelListener = new OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (loadingAnimation != null && loadingAnimation.hasStarted()) {
                loadingAnimation.cancel();
            }
        }
    };
}
