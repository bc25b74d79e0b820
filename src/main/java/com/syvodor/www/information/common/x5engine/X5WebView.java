/*
 * Is the X5 view Cordova renders into, bound to its X5WebViewEngine by init, which the engine
 * calls after construction. Until init runs, parentEngine is null, getCordovaWebView returns null
 * and key events go only to the view. Afterwards a key event goes first to the engine's Cordova
 * client when the owning X5CordovaWebView has interception on.
 */
package com.syvodor.www.information.common.x5engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

/**
 * The X5 web view Cordova draws in (on the pattern of Cordova's SystemWebView): keeps its
 * clients, and passes key events to Cordova when its X5CordovaWebView intercepts them.
 */
public class X5WebView extends com.tencent.smtt.sdk.WebView implements CordovaWebViewEngine.EngineView {
    private X5WebViewClient viewClient;
    X5WebChromeClient chromeClient;
    private X5WebViewEngine parentEngine;
    private CordovaInterface cordova;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A client set before init is kept, because setWebViewClient and setWebChromeClient record it;
     * only a missing client gets the default.
     */
    void init(X5WebViewEngine parentEngine, CordovaInterface cordova) {
        this.cordova = cordova;
        this.parentEngine = parentEngine;
        if (this.viewClient == null) {
            setWebViewClient(new X5WebViewClient(parentEngine));
        }
        if (this.chromeClient == null) {
            setWebChromeClient(new X5WebChromeClient(parentEngine));
        }
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentEngine != null ? parentEngine.getCordovaWebView() : null;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only an X5WebViewClient is accepted here; the cast fails for any other type.
        viewClient = (X5WebViewClient) client;
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClient = (X5WebChromeClient) client;
        super.setWebChromeClient(client);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        CordovaWebView cordovaWebView = getCordovaWebView();
        if (cordovaWebView instanceof X5CordovaWebView && ((X5CordovaWebView) cordovaWebView).interceptKeyEvent) {
            Boolean ret = parentEngine.client.onDispatchKeyEvent(event);
            // Null means Cordova's client made no decision, so the event falls through to the
            // view's own handling.
            if (ret != null) {
                return ret;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
