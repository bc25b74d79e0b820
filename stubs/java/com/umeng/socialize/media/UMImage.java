/*
 * Stand-in for Umeng's com.umeng.socialize.media.UMImage (Umeng social SDK, not on Maven
 * Central): plain stand-in that lets the code run. Holds the thumbnail given to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private Bitmap bitmap;
    private String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
