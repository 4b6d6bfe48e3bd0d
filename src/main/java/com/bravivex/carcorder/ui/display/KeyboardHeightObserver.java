/*
 * Watches the activity window's visible height on every global layout pass and reports jumps of
 * more than 200 pixels to a listener. The first pass only stores the height as the baseline. Later
 * passes compare against the baseline, call the matching callback with the size of the jump, and
 * then move the baseline. Changes of 200 pixels or less are neither reported nor stored, so the
 * next pass is still measured against the old baseline.
 */
package com.bravivex.carcorder.ui.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    /**
     * 窗口可见区域高度变化监听器。
     */
    public interface KeyboardListener {
        // 可见区域高度增加超过 200px 时回调，参数为增加量
        public void onKeyboardShown(int height);

        // 可见区域高度减少超过 200px 时回调，参数为减少量
        public void onKeyboardHidden(int height);
    }

    private View rootView;
    private KeyboardListener listener;

    /**
     * 0 means no baseline yet, so the first layout pass only stores the height.
     */
    int previousHeight;

    public KeyboardHeightObserver(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                if (previousHeight == 0) {
                    previousHeight = currentHeight;
                    return;
                }
                if (previousHeight == currentHeight) {
                    return;
                }
                // Example: a baseline of 1800 and a new height of 1000 is a drop of 800, so
                // onKeyboardHidden(800) runs and the baseline becomes 1000; a later height of 1800
                // then gives onKeyboardShown(800).
                if (previousHeight - currentHeight > 200) {
                    // The baseline moves even when no listener is set.
                    if (listener != null) {
                        listener.onKeyboardHidden(previousHeight - currentHeight);
                    }
                    previousHeight = currentHeight;
                    return;
                }
                if (currentHeight - previousHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(currentHeight - previousHeight);
                    }
                    previousHeight = currentHeight;
                    return;
                }
            }
        });
    }


    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The observer is not returned; the layout listener registered in the constructor keeps it
     * reachable.
     */
    public static void observe(Activity activity, KeyboardListener listener) {
        KeyboardHeightObserver keyboardHeightObserver = new KeyboardHeightObserver(activity);
        keyboardHeightObserver.setListener(listener);
    }

}
