// Stand-in for the Alibaba Cloud OSS Android SDK (not on Maven Central): upload progress.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
