/*
 * Shows a brief success or failure banner as a window added directly through WindowManager near
 * the top of the screen. The static show reuses one instance for the same Context, changing only
 * its text and icon. Otherwise it builds a new instance. Each call restarts a fixed-length hide
 * timer. The static showing flag, instance and handler are shared by all callers, and the flag
 * keeps the view from being added twice.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

public class TipsToast {
    public final static int DURATION = 1500;
    /**
     * True between addView and removeView; addToWindow, dismiss and show read it to decide whether
     * to add or remove the view.
     */
    public static boolean showing = false;
    private TipsToast(Context context, String text, boolean succeed) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = View.inflate(context, R.layout.top_toast, null);
        tipsView = (TextView) view.findViewById(R.id.toast_tips);
        iconView = (ImageView) view.findViewById(R.id.toast_icon);
        updateContent(context, text, succeed);
        initLayoutParams();
    }

    public static TipsToast instance = null;
    /**
     * new Handler() binds to the Looper of the thread that initializes this class; the hide
     * runnable runs on that thread.
     */
    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            instance.removeFromWindow();
        }
    };

    public static void show(Context context, String text, boolean succeed) {
        // Cancelling the pending hide first restarts the timer: show at t=0 and again at t=1000 ms
        // hides at t=2500 ms.
        handler.removeCallbacks(hideRunnable);
        if (instance != null) {
            if (context != instance.context) {
                // take the old view off before the new instance replaces it
                if (showing) {
                    instance.removeFromWindow();
                }
                instance = new TipsToast(context, text, succeed);
            } else {
                instance.tipsView.setText(text);
                if (succeed) {
                    instance.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_success));
                } else {
                    instance.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_fail));
                }
            }
        } else {
            instance = new TipsToast(context, text, succeed);
        }
        handler.postDelayed(hideRunnable, DURATION);
        // When the same instance is already showing, addToWindow does nothing, and the new text
        // and icon appear in place.
        instance.addToWindow();
    }

    private View view;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private Context context;
    private TextView tipsView;
    private ImageView iconView;

    private void initLayoutParams() {
        params = new WindowManager.LayoutParams();
        // At density 3.0 or more, sizes scale with density, e.g. 3.0 gives height 105 and y offset
        // 144; below that, the fixed values 70 and 96 apply.
        if (CCGlobal.DEV_DENSITY >= 3.0) {
            params.height = (int) (35 * CCGlobal.DEV_DENSITY);
        } else {
            params.height = 70;
        }
        params.width = CCGlobal.WIDTH_PORTRAIT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.toast_view_anim;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The banner takes no focus or touches, so input still reaches the window underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
        if (CCGlobal.DEV_DENSITY >= 3.0) {
            params.y = (int) (48 * CCGlobal.DEV_DENSITY);
        } else {
            params.y = 96;
        }
    }

    private void addToWindow() {
        // Guards against adding the same view twice, which WindowManager would reject.
        if (!showing) {
            windowManager.addView(view, params);
            showing = true;
        }
    }

    private void updateContent(Context context, String text, boolean succeed) {
        tipsView.setText(text);
        if (succeed) {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_success));
        } else {
            iconView.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.tips_fail));
        }
    }

    private void removeFromWindow() {
        windowManager.removeView(view);
        showing = false;
    }

    public static void dismiss() {
        // Removes the banner at once and cancels the timer, so the runnable cannot remove an
        // already detached view.
        if (showing) {
            if (instance != null) {
                handler.removeCallbacks(hideRunnable);
                instance.removeFromWindow();
            }
        }
    }
}
