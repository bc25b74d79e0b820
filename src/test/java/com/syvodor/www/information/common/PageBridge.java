package com.syvodor.www.information.common;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * Test helper doing what cordova.js does in the page loaded in a CordovaWebFragment: opens the
 * bridge with a prompt, calls FLHPlugins actions through prompts and polls for later answers. Each
 * call returns the bridge's encoded answer, e.g. "S01 isLogin1 t" (success, no keep, OK status).
 */
public class PageBridge {
    private final WebView webView;
    private final String origin;
    private final String secret;

    public PageBridge(CordovaWebFragment fragment) {
        webView = (WebView) fragment.webView.getChildAt(0);
        // Every prompt is sent as if from the page's URL.
        origin = shadowOf(webView).getLastLoadedUrl();
        // The answer to gap_init is the bridge secret, and every later prompt must carry it.
        secret = prompt("", "gap_init:0");
    }

    public String exec(String action, String args) {
        // The callback id is the action name plus "1", so answers read, for example, "isLogin1".
        return prompt(args, "gap:[" + secret + ",\"FLHPlugins\",\"" + action + "\",\"" + action + "1\"]");
    }

    public String poll() {
        // Takes the next queued answer sent after its exec returned; this is empty when nothing is
        // queued.
        return prompt("1", "gap_poll:" + secret);
    }

    private String prompt(String message, String defaultValue) {
        // The result is read back directly, so its confirm handler does nothing.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, origin, message, defaultValue, result);
        return result.getStringResult();
    }
}
