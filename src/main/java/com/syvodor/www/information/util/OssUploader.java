/*
 * Starts an asynchronous upload of a local file to the configured bucket under a caller-chosen
 * object key, using the given client.
 */
package com.syvodor.www.information.util;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads a local file to the image bucket under a given key (reached as
 * FLHApplication.getOssClient()).
 */
public class OssUploader {
    private final OSSClient client;
    private final String bucketName;

    public OssUploader(OSSClient client, String bucketName) {
        this.client = client;
        this.bucketName = bucketName;
    }

    /**
     * Returns at once; progress arrives through progressCallback, and success or failure arrives
     * only through completedCallback.
     */
    public void uploadFile(String localPath, String objectKey, OSSProgressCallback<PutObjectRequest> progressCallback,
                           OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // The request names the bucket, the object key and the local file path, in that order.
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localPath);
        request.setProgressCallback(progressCallback);
        client.asyncPutObject(request, completedCallback);
    }
}
