/*
 * Shows the user's WeChat profile: head image, name, address and gender. When started with isBind
 * true it reads a profile cached in preferences; otherwise it asks the sharing SDK for the WeChat
 * platform info, and the listener displays, caches and uploads the result. The nickname is kept
 * and sent in Base64 URL_SAFE form and showUserInfo decodes it, so both paths must pass that
 * encoded form. The SDK needs onActivityResult forwarded to it, and it is released in onDestroy.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.StatusBarUtil;
import com.syvodor.www.information.widget.CircleImageView;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserWechatActivity extends BaseActivity {

    @BindView(R.id.wechat_head)
    CircleImageView wechatHead;
    @BindView(R.id.wechat_name)
    TextView wechatName;
    @BindView(R.id.wechat_name_sub)
    TextView wechatNameSub;
    @BindView(R.id.wechat_address)
    TextView wechatAddress;
    @BindView(R.id.wechat_sex)
    TextView wechatSex;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_wechat_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The white back icon is set only when an action bar is present.
        if (getSupportActionBar() != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
        }
        setToolbarSplitVisibility(View.GONE);
        setTitleText(getString(R.string.title_my_wechat));
        setTitleColor(ContextCompat.getColor(this, R.color.font_white));
        toolbar.setBackgroundResource(R.color.colorRed);
        // With isBind true a profile was cached earlier; an empty cached name leaves the views as
        // the layout shows them.
        if(getIntent().getBooleanExtra("isBind", false)) {
            String name = PrefsUtil.getString("wxNickName");
            String headUrl = PrefsUtil.getString("wxHeadUrl");
            String gender = PrefsUtil.getString("wxGender");
            String province = PrefsUtil.getString("wxProvince");
            String city = PrefsUtil.getString("wxCity");
            String country = PrefsUtil.getString("wxCountry");
            if(!TextUtils.isEmpty(name)) {
                showUserInfo(name, headUrl, gender, province, city, country);
            }
        } else {
            startWechatAuth();
        }
    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorRed), 0f);
    }

    @Override
    protected void initEvents() {
        RxView.clicks(btnConfirm)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the SDK finish the authorization flow opened by
        // startWechatAuth and then call authListener.
        FLHApplication.getInstance().getShareApi().onActivityResult(requestCode, resultCode, data);
    }

    private void startWechatAuth() {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        FLHApplication.getInstance().getShareApi().getPlatformInfo(this, platform, authListener);
    }

    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.verbose("wechat", "user info:" + data.keySet());
            LogUtil.verbose("name=" + data.get("name") + ",image=" + data.get("iconurl"));
            // The nickname is encoded as Base64 URL_SAFE of its default-charset bytes, and this
            // one string is displayed, cached and sent. Example: name "ab" becomes "YWI=" plus a
            // trailing newline, since URL_SAFE without NO_WRAP keeps the line break.
            String encodedNickName = Base64.encodeToString(data.get("name").getBytes(), Base64.URL_SAFE);
            showUserInfo(encodedNickName,
                    data.get("iconurl"),
                    data.get("gender"),
                    data.get("province"),
                    data.get("city"),
                    data.get("country"));
            PrefsUtil.putString("wxNickName", encodedNickName);
            PrefsUtil.putString("wxHeadUrl", data.get("iconurl"));
            PrefsUtil.putString("wxGender", data.get("gender"));
            PrefsUtil.putString("wxProvince", data.get("province"));
            PrefsUtil.putString("wxCity", data.get("city"));
            PrefsUtil.putString("wxCountry", data.get("country"));

            // The server receives the profile under key names that differ from the cache keys,
            // such as screen_name and profile_image_url.
            Map<String, String> params = new HashMap<>();
            params.put("screen_name", encodedNickName);
            params.put("profile_image_url", data.get("iconurl"));
            params.put("gender", data.get("gender"));
            params.put("province", data.get("province"));
            params.put("city", data.get("city"));
            params.put("country", data.get("country"));
            updateUserInfo(params);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            LogUtil.verbose("wechat", "get fail");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.verbose("wechat", "get cancel");
        }
    };

    /**
     * The update body has the shape {userId, extInfo: {WechatInfo: params}}. Its outcome is only
     * logged, so the preferences written in onComplete stay as they are whatever the server
     * answers.
     */
    private void updateUserInfo(Map<String, String> params) {
        Map<String, Object> extInfo = new HashMap<>();
        extInfo.put("WechatInfo", params);
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefsUtil.getString("userId"));
        map.put("extInfo", extInfo);
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().updateUserInfo(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getErrcode() == 0) {
                        LogUtil.verbose("修改个人信息成功");
                    } else {
                        LogUtil.verbose(response.getErrmsg());
                    }
                }, throwable -> LogUtil.verbose("修改个人信息error"));
    }

    private void showUserInfo(String encodedNickName,
                              String headUrl,
                              String gender,
                              String province,
                              String city,
                              String country) {
        Picasso.with(wechatHead.getContext()).load(headUrl).placeholder(R.drawable.ic_user_default_header)
                .error(R.drawable.ic_user_default_header).into(wechatHead);
        try {
            // encodedNickName must be the Base64 URL_SAFE form from onComplete, not plain text.
            String name = new String(Base64.decode(encodedNickName, Base64.URL_SAFE), "utf-8");
            // Both name views get the same decoded text.
            wechatName.setText(name);
            wechatNameSub.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The address falls back to 未知 only when all three parts are empty. Otherwise they are
        // joined in country, province, city order with no separator; for example CN, Guangdong and
        // Shenzhen give CNGuangdongShenzhen.
        if(TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            wechatAddress.setText("未知");
        } else {
            String address = country + province + city;
            wechatAddress.setText(address);
        }
        // An empty gender keeps whatever text the layout already shows.
        if(!TextUtils.isEmpty(gender)) {
            wechatSex.setText(gender);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared SDK object that getPlatformInfo and onActivityResult used, after the
        // superclass teardown.
        FLHApplication.getInstance().getShareApi().release();
    }
}
