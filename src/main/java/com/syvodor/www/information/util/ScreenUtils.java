package com.syvodor.www.information.util;

import android.content.Context;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        // Follows the current orientation, so it changes after a rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
