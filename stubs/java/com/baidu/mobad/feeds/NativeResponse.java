/*
 * Stand-in for the Baidu Mobads SDK (not on Maven Central): the native-ad interface with the
 * members the app's own ad bean AdIndependentList implements and the feed calls.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

public interface NativeResponse {

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    int getMainPicWidth();

    int getMainPicHeight();

    String getBrandName();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    boolean isDownloadApp();

    boolean isAdAvailable(Context context);

    long getAppSize();

    String getAppPackage();

    List<String> getMultiPicUrls();

    Map<String, String> getExtras();

    void onStart(Context context);

    void onError(Context context, int what, int extra);

    void onComplete(Context context);

    void onClose(Context context, int currentPosition);

    void onClickAd(Context context);

    void onFullScreen(Context context, int currentPosition);

    void recordImpression(View view);

    void handleClick(View view);

    void handleClick(View view, int position);

    String getVideoUrl();

    int getDuration();

    MaterialType getMaterialType();

    String getHtmlSnippet();

    WebView getWebView();
}
