/*
 * A single static conversion that takes the density from the context's resources, so the result
 * follows the current display.
 */
package com.bravivex.carcorder.ui.display;

import android.content.Context;

/**
 * dp 与 px 的换算。
 */
public class DensityUtil {

    /**
     * Rounds to the nearest pixel. For example, 12 dp at density 3.0 gives 36 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel.
        return (int) (dp * density + 0.5f);
    }
}
