/*
 * Stand-in for Umeng's com.umeng.socialize.UMShareAPI (Umeng social SDK, not on Maven Central):
 * plain stand-in that lets the code run. There is no WeChat client here: getPlatformInfo answers
 * on the main thread as a WeChat client that authorised the request would, with one fixed local
 * profile (the map keys the app reads). Nothing is sent anywhere.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Umeng's action codes passed to UMAuthListener: delete authorisation, get profile. */
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The real SDK reads the WeChat client's answer here; the stand-in answers directly. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        handler.post(() -> {
            // Every platform, QQ included, gets this same fixed WeChat-style profile, since the
            // platform is never checked; the real SDK asks the named platform's client.
            listener.onComplete(platform, ACTION_GET_PROFILE, profile());
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        handler.post(() -> {
            if (listener != null) {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private static Map<String, String> profile() {
        Map<String, String> data = new HashMap<>();
        data.put("uid", "standin-unionid");
        data.put("unionid", "standin-unionid");
        data.put("openid", "standin-openid");
        data.put("name", "微信用户");
        data.put("iconurl", "http://wx.example/standin/head.png");
        data.put("gender", "男");
        data.put("province", "广东");
        data.put("city", "深圳");
        data.put("country", "中国");
        return data;
    }
}
