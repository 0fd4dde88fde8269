/*
 * Converts density-independent pixels to whole pixels using the screen density.
 */
package com.prisalia.eatathome.utils;

import android.content.Context;

public class UnitConversionUtils {
    //dp转px
    public static int dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds positive results to the nearest pixel: 3dp at density 1.5 gives
            // 4.5 + 0.5 = 5.
            return (int) (dpValue * scale + 0.5f);
        } else {
            return 0;
        }
    }
}
