package com.syvodor.www.information.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for lists and requests.
 */
public class DateUtils {

    /**
     * A time in milliseconds as a text relative to now, e.g. "5 minutes ago", in the device's
     * language.
     */
    public static CharSequence format(long timeMillis) {
        // MINUTE_IN_MILLIS is the smallest unit, so shorter spans are shown in whole minutes.
        return android.text.format.DateUtils.getRelativeTimeSpanString(timeMillis,
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * A time in milliseconds in the given SimpleDateFormat pattern, on the device's clock.
     */
    public static String format(long timeMillis, String pattern) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe. The
        // device's locale and time zone apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
