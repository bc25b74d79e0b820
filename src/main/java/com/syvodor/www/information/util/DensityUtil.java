/*
 * Scales dp by the screen density and rounds to the nearest pixel, e.g. 10dp at density 1.5 gives
 * 15px.
 */
package com.syvodor.www.information.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
