/*
 * Stand-in for Umeng's com.umeng.socialize.ShareAction (Umeng social SDK, not on Maven Central):
 * plain stand-in that lets the code run. There is no WeChat or QQ client here: share() answers
 * the callback on the main thread as a client that accepted the share would (onStart, then
 * onResult), and sends nothing anywhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        if (listener == null) {
            return;
        }
        final UMShareListener shareListener = listener;
        final SHARE_MEDIA sharePlatform = platform;
        shareListener.onStart(sharePlatform);
        new Handler(Looper.getMainLooper()).post(() -> shareListener.onResult(sharePlatform));
    }
}
