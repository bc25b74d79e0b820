package com.syvodor.www.information;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.umeng.socialize.UMShareAPI;
import com.syvodor.www.information.bean.event.ExitLoginEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.OssUploader;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: one instance, reached from every screen through getInstance(), holding the
 * shared clients.
 */
public class FLHApplication extends Application {

    private static FLHApplication instance;
    private ApiClient apiClient;
    private OssUploader ossUploader;

    public static FLHApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.routeNamedHosts();
    }

    public ApiClient getApiClient() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    /**
     * Uploads to the user image bucket, whose objects are served at http://user-images.example/{key}
     * (the bucket's own address, so no HTTPDNS lookup). The key pair is a placeholder.
     */
    public OssUploader getOssClient() {
        if (ossUploader == null) {
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setHttpDnsEnable(false);
            ossUploader = new OssUploader(new OSSClient(this, "http://user-images.example",
                    new OSSPlainTextAKSKCredentialProvider("key", "secret"), configuration), "user-images");
        }
        return ossUploader;
    }

    /** Umeng's share and WeChat sign-in API (a stand-in here: stubs/java/com/umeng). */
    public UMShareAPI getShareApi() {
        return UMShareAPI.get(this);
    }

    /** What sign-in stored about the account; signing out removes all of it. */
    private static final String[] ACCOUNT_KEYS = {"token", "userId", "phone", "nickName", "headUrl", "photo",
            "wxNickName", "wxHeadUrl", "wxGender", "wxProvince", "wxCity", "wxCountry", "wechatInfo"};

    /**
     * Signs the user out from the given screen: forgets the stored account, then posts
     * ExitLoginEvent so the open screens (user centre, web tabs) drop what they show of it.
     */
    public void signOut(Activity activity) {
        for (String key : ACCOUNT_KEYS) {
            PrefsUtil.remove(key);
        }
        EventBus.getDefault().post(new ExitLoginEvent());
        Toast.makeText(activity, R.string.user_signed_out, Toast.LENGTH_SHORT).show();
    }

    /** Signed in: sign-in stored the token the server issued (signOut removes it). */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(PrefsUtil.getString("token"));
    }
}
