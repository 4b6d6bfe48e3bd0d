/*
 * Inflates a layout into a focusable popup and shows it below an anchor view, shifted toward three
 * quarters of the screen width; touches outside the popup dismiss it.
 */
package com.bravivex.carcorder.Utils;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtils {
    //弹出PopupWindow
    public static void showPopupWindow(int Layout , View view , Context mContext){
        View contantView = LayoutInflater.from(mContext).inflate(Layout, null);
        final PopupWindow popupWindow = new PopupWindow(contantView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {     //如果接口监听视图以外的触摸区域。
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup_touch", "onTouch : ");
                //这里如果返回true的话，touch事件将被拦截，拦截后 popwindow的tounchable 知识失效还是可以dismiss的。
                //返回false 不会拦截, 事件会给窗口后面的view
                return false;
            }
        });
        popupWindow.setFocusable(true);//显示时可获得焦点
        popupWindow.setOutsideTouchable(true);//外部可触摸消失
        // A background drawable goes with outside touch, since some platform versions dismiss on
        // outside touch only when a background exists.
        Drawable bitmapDrawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(bitmapDrawable);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // getWidth returns the WRAP_CONTENT value given at construction, not a measured width, so
        // (-2/4)*3 is 0 and a 1080-pixel display gives x = 810.
        int x = ((wm.getDefaultDisplay().getWidth()/ 4)*3)-((popupWindow.getWidth()/4)*3);
        Log.i("coder", "xPos:" + x);
        // Vertical offset is a small fraction of screen height: 1920 / 80 puts the popup 24 pixels
        // below the anchor.
        popupWindow.showAsDropDown(view, x, wm.getDefaultDisplay().getHeight() / 80);
    }
}
