/*
 * Setup runs in two steps. First a constructor builds or takes the view and its cookie manager.
 * Then init, allowed once, stores Cordova's collaborators in the protected fields that X5WebView,
 * X5WebViewClient and X5WebChromeClient read back. Native-to-page messages leave through the two
 * bridge modes added to the message queue. Page-to-native calls enter CordovaBridge by prompt or
 * through the exposed object.
 */
package com.syvodor.www.information.common.x5engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;
import org.json.JSONException;

/**
 * Glue between Cordova's web view logic and the X5WebView (on the pattern of Cordova's
 * SystemWebViewEngine): sets the view up, opens the JS bridge (prompt, the _cordovaNative object,
 * online events and evaluated script) and passes the engine calls to the view.
 */
public class X5WebViewEngine implements CordovaWebViewEngine {
    public static final String TAG = "X5WebViewEngine";

    protected final X5WebView webView;
    protected final X5CookieManager cookieManager;
    protected CordovaPreferences preferences;
    protected CordovaBridge bridge;
    protected CordovaWebViewEngine.Client client;
    protected CordovaWebView parentWebView;
    protected CordovaInterface cordova;
    protected PluginManager pluginManager;
    protected CordovaResourceApi resourceApi;
    protected NativeToJsMessageQueue nativeToJsMessageQueue;

    /** Used when created via reflection. */
    public X5WebViewEngine(Context context, CordovaPreferences preferences) {
        // X5CordovaWebView.createEngine finds this constructor by the parameter list (Context,
        // CordovaPreferences), so that list must stay as it is.
        this(new X5WebView(context), preferences);
    }

    public X5WebViewEngine(X5WebView webView, CordovaPreferences preferences) {
        this.preferences = preferences;
        this.webView = webView;
        cookieManager = new X5CookieManager();
    }

    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, CordovaWebViewEngine.Client client,
                     CordovaResourceApi resourceApi, PluginManager pluginManager,
                     NativeToJsMessageQueue nativeToJsMessageQueue) {
        // A second init throws, since the view clients, bridge modes and JS interface would
        // otherwise be installed again.
        if (this.cordova != null) {
            throw new IllegalStateException();
        }
        // Preferences passed as null at construction fall back to the parent web view's.
        if (preferences == null) {
            preferences = parentWebView.getPreferences();
        }
        this.parentWebView = parentWebView;
        this.cordova = cordova;
        this.client = client;
        this.resourceApi = resourceApi;
        this.pluginManager = pluginManager;
        this.nativeToJsMessageQueue = nativeToJsMessageQueue;
        // The view's clients read bridge, client and pluginManager from this engine when their
        // callbacks arrive, so those fields must be set before any page loads.
        webView.init(this, cordova);

        initWebViewSettings();

        // Native code signals the page by toggling the view's network state, which fires
        // online/offline events that make cordova.js fetch the queued messages; the toggle is
        // posted to the UI thread.
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.OnlineEventsBridgeMode(
                new NativeToJsMessageQueue.OnlineEventsBridgeMode.OnlineEventsBridgeModeDelegate() {
                    @Override
                    public void setNetworkAvailable(boolean value) {
                        webView.setNetworkAvailable(value);
                    }

                    @Override
                    public void runOnUiThread(Runnable r) {
                        X5WebViewEngine.this.cordova.getActivity().runOnUiThread(r);
                    }
                }));
        // This mode delivers queued messages by running script through this engine's
        // evaluateJavascript.
        nativeToJsMessageQueue.addBridgeMode(new NativeToJsMessageQueue.EvalBridgeMode(this, cordova));
        // The bridge must exist before the interface is exposed, because the exposed object keeps
        // this reference.
        bridge = new CordovaBridge(pluginManager, nativeToJsMessageQueue);
        exposeJsInterface(webView, bridge);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    @SuppressLint("AddJavascriptInterface")
    private static void exposeJsInterface(X5WebView webView, CordovaBridge bridge) {
        // cordova.js looks for the object under the name _cordovaNative, so the name cannot change
        // on this side alone.
        webView.addJavascriptInterface(new X5ExposedJsApi(bridge), "_cordovaNative");
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return cookieManager;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        // Returns true only when there was a history entry to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setPaused(boolean value) {
        // Pausing stops both the view and its script timers, and resuming restarts both.
        if (value) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void destroy() {
        // Closes any open dialog first. chromeClient is set by init, so destroy needs init to have
        // run.
        webView.chromeClient.destroyLastDialog();
        webView.destroy();
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        // Wraps Android's ValueCallback as the X5 callback by method reference; a null callback is
        // passed on as null, not wrapped.
        webView.evaluateJavascript(js, callback == null ? null : callback::onReceiveValue);
    }

    /** The X5 cookie store as Cordova's cookie manager. */
    static class X5CookieManager implements ICordovaCookieManager {
        /**
         * getInstance gives the shared X5 cookie store, so clearing cookies here affects every X5
         * view.
         */
        private final CookieManager cookieManager = CookieManager.getInstance();

        @Override
        public void setCookiesEnabled(boolean accept) {
            cookieManager.setAcceptCookie(accept);
        }

        @Override
        public void setCookie(String url, String value) {
            cookieManager.setCookie(url, value);
        }

        @Override
        public String getCookie(String url) {
            return cookieManager.getCookie(url);
        }

        @Override
        public void clearCookies() {
            cookieManager.removeAllCookie();
        }

        @Override
        public void flush() {
            cookieManager.flush();
        }
    }

    /** The bridge object the page's cordova.js calls as _cordovaNative. */
    static class X5ExposedJsApi implements ExposedJsApi {
        private final CordovaBridge bridge;

        X5ExposedJsApi(CordovaBridge bridge) {
            this.bridge = bridge;
        }

        /**
         * CordovaBridge checks bridgeSecret on each call and throws IllegalAccessException when it
         * does not match the secret it handed the page.
         */
        @JavascriptInterface
        public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments)
                throws JSONException, IllegalAccessException {
            return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
        }

        @JavascriptInterface
        public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
            bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
        }

        @JavascriptInterface
        public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
            return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
        }
    }
}
