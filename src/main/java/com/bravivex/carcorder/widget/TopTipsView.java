/*
 * Shows a tip bar at the top of the screen as a window added directly through WindowManager, not
 * as a Dialog. attach must run first: it fetches the WindowManager and builds the view and its
 * layout parameters. display then adds the view, and the back button removes it again.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 顶部悬浮提示
 */
public class TopTipsView {

    private View rootView;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private Button backButton;

    private TextView tipsText;

    private View spareView;

    private Button spareButtonOne;

    private Button spareButtonTwo;

    private TextView spareText;

    private WindowManager.LayoutParams spareLayoutParams;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    private void removeView() {
        windowManager.removeView(rootView);
    }

    /**
     * 初始化view
     * 
     * @param context
     */
    private void initView(Context context) {
        // The null check makes repeated attach calls reuse the existing view and parameters
        // instead of inflating again.
        if (null == rootView) {
            rootView = View.inflate(context, R.layout.multitop_view, null);
            tipsText = (TextView) rootView.findViewById(R.id.multi_top_tips);
            backButton = (Button) rootView.findViewById(R.id.multi_top_back_btn);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal uses the WindowManager that attach stored, the same one display
                    // added the view to.
                    removeView();
                }
            });

            layoutParams = new WindowManager.LayoutParams();
            // Height is in pixels, as WindowManager.LayoutParams sizes are.
            layoutParams.height = 96;
            layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.top_in_dialog_anim;
            layoutParams.type = 2050;
            layoutParams.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
        }
    }

    public void attach(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initView(context);
        initExtra(context);
    }

    /**
     * Requires attach to have run. Adding a view that is already in the window manager throws, so
     * display must not be repeated until the back button has removed the view.
     */
    public void display() {
        windowManager.addView(rootView, layoutParams);
    }

    private void initExtra(Context context) {}
}
