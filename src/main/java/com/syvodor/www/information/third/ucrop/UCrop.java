/*
 * Collects the source and destination Uris and any Options into one Bundle, then copies that
 * Bundle into the Intent that starts UCropActivity for a result. Options bundles are merged with
 * putAll, so their keys share one namespace with the Uri extras. UCropActivity reads all of them
 * back under the same constants.
 */
package com.syvodor.www.information.third.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * The project's image cropper, in the call shape of uCrop: {@code UCrop.of(src, dst)
 * .withOptions(options).start(activity)} opens {@link UCropActivity}, whose result comes back to
 * onActivityResult with request code {@link #REQUEST_CROP} and result RESULT_OK (read it with
 * {@link #getOutput}) or {@link #RESULT_ERROR} (read it with {@link #getError}).
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.syvodor.www.information.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.syvodor.www.information.OutputUri";
    static final String EXTRA_ERROR = "com.syvodor.www.information.Error";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    private UCrop(Uri source, Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * putAll copies the options at call time, so later changes to the Options object are not seen.
     * Calling this twice merges both, and the later value wins for each key.
     */
    public UCrop withOptions(Options options) {
        cropOptions.putAll(options.optionBundle);
        return this;
    }

    /**
     * putExtras runs here rather than in the constructor, so options added after of() still reach
     * the activity.
     */
    public void start(Activity activity) {
        cropIntent.setClass(activity, UCropActivity.class);
        cropIntent.putExtras(cropOptions);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Returns null when the result Intent has no error extra, as on RESULT_OK.
     */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        static final String EXTRA_COMPRESSION_FORMAT_NAME = "com.syvodor.www.information.CompressionFormatName";
        static final String EXTRA_COMPRESSION_QUALITY = "com.syvodor.www.information.CompressionQuality";

        private final Bundle optionBundle = new Bundle();

        /**
         * The format is stored by enum name so that UCropActivity can restore it with valueOf.
         */
        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }
    }
}
