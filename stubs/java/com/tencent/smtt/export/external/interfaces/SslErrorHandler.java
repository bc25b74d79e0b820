// Stand-in for the Tencent X5 (TBS) web SDK, which is not on Maven Central: the members the app
// calls, over Android's own WebView.
package com.tencent.smtt.export.external.interfaces;

/** Answers an SSL error: cancel or proceed with the load. */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
