// Stand-in for the Alibaba Cloud OSS Android SDK (not on Maven Central): a small working client
// that PUTs the file over HTTP to {bucket endpoint}/{key} on a background thread, the bucket's
// host style address (in this project a host the backend stand-in answers for: it keeps the body
// and serves it back on GET at the same address).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient {
    private final String endpoint;

    public OSSClient(String endpoint) {
        this.endpoint = endpoint;
    }

    public void asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        new Thread(() -> putObject(request, callback), "oss-put").start();
    }

    private void putObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        File file = new File(request.getUploadFilePath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint + "/" + request.getObjectKey()).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (request.getProgressCallback() != null) {
                        request.getProgressCallback().onProgress(request, sent, file.length());
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                callback.onSuccess(request, new PutObjectResult(connection.getHeaderField("ETag"), connection.getHeaderField("x-oss-request-id")));
            } else {
                callback.onFailure(request, null, new ServiceException(status, readAll(connection.getErrorStream())));
            }
        } catch (IOException e) {
            callback.onFailure(request, new ClientException(e.getMessage(), e), null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
