/*
 * Converts dp to pixels by display density, rounding half up: 10dp at density 1.5 gives 15.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
