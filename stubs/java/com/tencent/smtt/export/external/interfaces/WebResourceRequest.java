// Stand-in for the Tencent X5 (TBS) web SDK, which is not on Maven Central: the members the app
// calls, over Android's own WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** A resource request of the page. */
public interface WebResourceRequest {
    Uri getUrl();
}
