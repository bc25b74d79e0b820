package com.syvodor.www.information.util;

import android.app.Activity;

/** Screen navigation. */
public class ActivityUtil {

    /** Leaves the screen as the back key does. */
    public static void goBack(Activity activity) {
        // Takes the same path as the back key, so any onBackPressed override in the activity runs
        // too.
        activity.onBackPressed();
    }
}
