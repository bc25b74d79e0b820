// Stand-in for the Alibaba Cloud OSS Android SDK (not on Maven Central): a local failure
// (network, file) of an upload.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
