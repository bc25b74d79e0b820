package com.syvodor.www.information.common.x5engine;

import android.content.Context;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * The Cordova web view over the X5 engine: Cordova's own CordovaWebViewImpl, whose engine is an
 * X5WebViewEngine unless the "webview" preference names another, and which hands the web view's
 * key events (back steps the page history) to Cordova only once enableInterceptKeyevent is called.
 */
public class X5CordovaWebView extends CordovaWebViewImpl {

    /**
     * Read by X5WebView in dispatchKeyEvent. Starts false, so key events stay with the plain web
     * view until enableInterceptKeyevent is called.
     */
    boolean interceptKeyEvent;

    public X5CordovaWebView(CordovaWebViewEngine cordovaWebViewEngine) {
        super(cordovaWebViewEngine);
    }

    public static CordovaWebViewEngine createEngine(Context context, CordovaPreferences preferences) {
        // A class named by the "webview" preference must have a public (Context,
        // CordovaPreferences) constructor.
        String className = preferences.getString("webview", X5WebViewEngine.class.getCanonicalName());
        try {
            Class<?> webViewClass = Class.forName(className);
            return (CordovaWebViewEngine) webViewClass.getConstructor(Context.class, CordovaPreferences.class)
                    .newInstance(context, preferences);
        } catch (Exception e) {
            throw new RuntimeException("Failed to create webview. ", e);
        }
    }

    public void enableInterceptKeyevent() {
        interceptKeyEvent = true;
    }
}
