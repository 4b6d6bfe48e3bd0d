/*
 * Shows a centered dialog that switches between a spinning loading state and a finished state with
 * a tick. setLoading sets the icon, its animation and the cancel button's visibility. The cancel
 * listener, registered in onCreate, stops the animation whenever the dialog is cancelled, whether
 * by the back key or by the cancel button. Views exist only after onCreate, so setLoading and
 * setContentText must follow show() or create().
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
 * 加载提示窗口
 */
public class LoadingDialog2 extends Dialog {
    private Context context;

    private Button cancelButton;

    private ImageView loadingImage;

    private TextView contentText;

    /**
     * Holds the animation started by the most recent setLoading(true); it stays null until then.
     */
    private Animation loadingAnimation;

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener field is set when the object is constructed, so it is already non-null
        // here.
        setOnCancelListener(cancelListener);
        initView();
    }

    private void initView() {
        setContentView(R.layout.confirm_loading_dialog);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through cancel() rather than dismiss() so the cancel listener runs and
                // stops the animation.
                LoadingDialog2.this.cancel();
            }
        });
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        contentText = (TextView) findViewById(R.id.content);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // hasStarted skips cancelling an animation that was loaded but never began.
            if (loadingAnimation != null && loadingAnimation.hasStarted()) {
                loadingAnimation.cancel();
            }
        }
    };

    /**
     * true loads the loading icon, starts a freshly loaded animation and hides the cancel button.
     * false clears the animation, swaps in the tick and shows the cancel button again.
     */
    public void setLoading(boolean flag) {
        if (flag) {
            loadingImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ic_page02_loading));
            loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            loadingImage.startAnimation(loadingAnimation);
            cancelButton.setVisibility(View.GONE);
        } else {
            loadingImage.clearAnimation();
            loadingImage.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tick));
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置提示文本
     * 
     * @param text
     */
    public void setContentText(String text) {
        contentText.setText(text);
    }

}
