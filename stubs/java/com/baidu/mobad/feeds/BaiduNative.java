/*
 * Stand-in for the Baidu Mobads SDK (not on Maven Central): a native-ad request for an ad place
 * id. There is no Baidu ad network here, so every request reports LOAD_AD_FAILED to its listener.
 */
package com.baidu.mobad.feeds;

import android.app.Activity;

import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Activity activity, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest() {
        listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
    }
}
