/*
 * Static helpers that read the default display's pixel size, look up the status bar height, and
 * copy the window's drawing cache into a bitmap. Each size method fetches fresh DisplayMetrics
 * from the WindowManager. Both capture methods build the decor view's drawing cache, crop it to
 * the size returned by getScreenWidth and getScreenHeight, and then destroy the cache. The
 * content-area capture also cuts off the top of the image by the visible frame's top offset.
 */
package com.bravivex.carcorder.ui.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕相关工具类。
 */
public class ScreenUtils {
    /**
     * Throws so that the class cannot be instantiated; all of its methods are static.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 获取屏幕高度（px）。
     *
     * @param context 上下文
     * @return 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    /**
     * 获取屏幕面积（宽度 × 高度，px）。
     *
     * @param context 上下文
     * @return 屏幕总面积
     */
    public static int getScreenArea(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        // Example: 1080 by 1920 gives 2073600, and the product is computed as an int.
        return dm.widthPixels * dm.heightPixels;
    }

    /**
     * 获取屏幕宽度（px）。
     *
     * @param context 上下文
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取状态栏的高度。若获取失败则返回 -1。
     *
     * @param context 上下文
     * @return 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int statusBarHeight = -1;
        try {
            // Reads the resource id of status_bar_height from the platform's internal dimen class
            // by reflection, then converts that dimension to pixels for this context. Any
            // exception along the way, such as a missing class or field or a failed parse, is
            // printed and leaves the result at -1.
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();

            int height = Integer.parseInt(localClass.getField("status_bar_height")
                    .get(localObject).toString());

            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取当前屏幕截图，包含状态栏。
     *
     * @param activity Activity 引用
     * @return 位图
     */
    public static Bitmap captureScreen(Activity activity) {
        // 获取根视图
        View decorView = activity.getWindow().getDecorView();

        // 启用绘图缓存
        decorView.setDrawingCacheEnabled(true);

        // 强制生成绘图缓存
        decorView.buildDrawingCache();

        // 获取绘图缓存
        Bitmap bitmap = decorView.getDrawingCache();

        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        // The crop uses the display size from DisplayMetrics, which must fit inside the cache
        // bitmap; otherwise createBitmap throws IllegalArgumentException.
        Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, width, height);

        // 销毁绘图缓存
        decorView.destroyDrawingCache();

        return ret;
    }

    /**
     * 获取当前屏幕截图，不包含状态栏。
     *
     * @param activity Activity 引用
     * @return 位图
     */
    public static Bitmap captureContentArea(Activity activity) {
        // 获取根视图
        View decorView = activity.getWindow().getDecorView();

        // 启用绘图缓存
        decorView.setDrawingCacheEnabled(true);

        // 强制生成绘图缓存
        decorView.buildDrawingCache();

        // 获取绘图缓存
        Bitmap bitmap = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is used as the status bar height. Example: a 1080 by 1920
        // screen with a top of 72 gives a 1080 by 1848 bitmap that starts at row 72.
        int statusBarHeight = frame.top;
        // 获取内容区域截图构造参数
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);

        Bitmap ret = Bitmap
                .createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);

        // 销毁绘图缓存
        decorView.destroyDrawingCache();

        return ret;
    }
}
