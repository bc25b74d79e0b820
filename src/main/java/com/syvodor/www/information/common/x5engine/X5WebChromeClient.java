/*
 * Answers each alert, confirm and prompt asynchronously: the method returns true at once to claim
 * the dialog, and a Cordova dialog later confirms or cancels the pending result. A prompt is first
 * offered to the engine's CordovaBridge, which answers the ones cordova.js sends as bridge calls
 * without showing anything.
 */
package com.syvodor.www.information.common.x5engine;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaDialogsHelper;

/**
 * The X5 chrome client of Cordova (on the pattern of Cordova's SystemWebChromeClient): script
 * prompts carry the page's bridge calls, and alert, confirm and other prompts show dialogs.
 */
public class X5WebChromeClient extends WebChromeClient {
    protected final X5WebViewEngine parentEngine;
    private final CordovaDialogsHelper dialogsHelper;

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        // The engine's webView must already be set, because the dialogs are built on the view's
        // context.
        dialogsHelper = new CordovaDialogsHelper(parentEngine.webView.getContext());
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        dialogsHelper.showAlert(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        dialogsHelper.showConfirm(message, new CordovaDialogsHelper.Result() {
            @Override
            public void gotResult(boolean success, String value) {
                if (success) {
                    result.confirm();
                } else {
                    result.cancel();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, final JsPromptResult result) {
        // A non-null answer means the bridge took the prompt as a call and the page gets that
        // answer; null means an ordinary prompt, shown to the user.
        String handledRet = parentEngine.bridge.promptOnJsPrompt(origin, message, defaultValue);
        if (handledRet != null) {
            result.confirm(handledRet);
        } else {
            dialogsHelper.showPrompt(message, defaultValue, new CordovaDialogsHelper.Result() {
                @Override
                public void gotResult(boolean success, String value) {
                    if (success) {
                        result.confirm(value);
                    } else {
                        result.cancel();
                    }
                }
            });
        }
        return true;
    }

    /**
     * X5WebViewEngine.destroy calls this so that no dialog is left open over a destroyed view.
     */
    public void destroyLastDialog() {
        dialogsHelper.destroyLastDialog();
    }
}
