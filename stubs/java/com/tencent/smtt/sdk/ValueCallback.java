// Stand-in for the Tencent X5 (TBS) web SDK, which is not on Maven Central: the members the app
// calls, over Android's own WebView.
package com.tencent.smtt.sdk;

/** Receives a value, e.g. the result of evaluated script. */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
