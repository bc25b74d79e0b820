// Stand-in for the Tencent X5 (TBS) web SDK, which is not on Maven Central: the members the app
// calls, over Android's own WebView.
package com.tencent.smtt.export.external.interfaces;

/** The answer to a page's alert or confirm dialog. */
public interface JsResult {
    void confirm();

    void cancel();
}
