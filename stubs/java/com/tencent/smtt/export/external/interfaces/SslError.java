// Stand-in for the Tencent X5 (TBS) web SDK, which is not on Maven Central: the members the app
// calls, over Android's own WebView.
package com.tencent.smtt.export.external.interfaces;

/** The SSL error of a load (X5's own type; carries nothing the app reads). */
public interface SslError {
}
