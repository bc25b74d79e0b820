package com.syvodor.www.information;

import android.app.Application;

import com.alibaba.sdk.android.oss.OSSClient;
import com.umeng.socialize.UMShareAPI;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.OssUploader;

/**
 * The application: one instance, reached from every screen through getInstance(), holding the
 * shared clients.
 */
public class FLHApplication extends Application {

    private static FLHApplication instance;
    private ApiClient apiClient;
    private OssUploader ossClient;

    public static FLHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    /** Uploads to the user image bucket, whose objects are served at http://user-images.example/{key}. */
    public OssUploader getOssClient() {
        if (ossClient == null) {
            ossClient = new OssUploader(new OSSClient("http://user-images.example"), "user-images");
        }
        return ossClient;
    }

    /** Umeng's share and WeChat sign-in API (a stand-in here: stubs/java/com/umeng). */
    public UMShareAPI getShareApi() {
        return UMShareAPI.get(this);
    }
}
