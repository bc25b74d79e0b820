package com.syvodor.www.information.common.x5engine;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.LOG;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The X5 view client of Cordova (on the pattern of Cordova's SystemWebViewClient): tells Cordova of
 * navigation, page start and finish and load errors, and applies its request policy.
 */
public class X5WebViewClient extends WebViewClient {
    private static final String TAG = "X5WebViewClient";
    protected final X5WebViewEngine parentEngine;
    /**
     * Set on page start and cleared on the first finish; a finish or error arriving while false is
     * ignored, except finishes of about: urls.
     */
    boolean isCurrentlyLoading;

    public X5WebViewClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Cordova's client decides: true means the web view must not load this url itself.
        return parentEngine.client.onNavigationAttempt(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isCurrentlyLoading = true;
        // Flush stale messages & reset plugins.
        parentEngine.bridge.reset();
        parentEngine.client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // super always runs; the check below only gates Cordova's callback.
        super.onPageFinished(view, url);
        // Ignore excessive calls, if url is not about:blank (CB-8317).
        if (!isCurrentlyLoading && !url.startsWith("about:")) {
            return;
        }
        // Cleared so repeated finish calls for this load are dropped; an about: url still passes
        // and reports again.
        isCurrentlyLoading = false;
        parentEngine.client.onPageFinishedLoading(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Ignore error due to stopLoading().
        if (!isCurrentlyLoading) {
            return;
        }
        LOG.d(TAG, "onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl);
        parentEngine.client.onReceivedError(errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            // Check the against the whitelist and lock out access to the WebView directory
            if (!parentEngine.pluginManager.shouldAllowRequest(url)) {
                LOG.w(TAG, "URL blocked by whitelist: " + url);
                // Results in a 404.
                return new WebResourceResponse("text/plain", "UTF-8", null);
            }
            CordovaResourceApi resourceApi = parentEngine.resourceApi;
            Uri origUri = Uri.parse(url);
            // Allow plugins to intercept WebView requests.
            Uri remappedUri = resourceApi.remapUri(origUri);
            if (!origUri.equals(remappedUri)) {
                // true skips Cordova's thread check when opening the remapped uri.
                CordovaResourceApi.OpenForReadResult result = resourceApi.openForRead(remappedUri, true);
                return new WebResourceResponse(result.mimeType, "UTF-8", result.inputStream);
            }
            // If we don't need to special-case the request, let the browser load it.
            return null;
        } catch (IOException e) {
            // A missing file is an expected 404, so only other I/O errors are logged.
            if (!(e instanceof FileNotFoundException)) {
                LOG.e(TAG, "Error occurred while loading a file (returning a 404).", e);
            }
            // Results in a 404.
            return new WebResourceResponse("text/plain", "UTF-8", null);
        }
    }
}
