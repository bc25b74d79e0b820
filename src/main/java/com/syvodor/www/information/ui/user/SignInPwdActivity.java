/*
 * Signs a user in with the phone number passed in the launching intent and a password typed on
 * this screen, or opens the reset-password screen. A tap on sign-in runs loginWithPwd, which posts
 * the MD5 of the password to the login endpoint. On success it saves token and userId to
 * preferences, then either pushes the stored WechatInfo profile with updateWechatInfo, which calls
 * fetchUserInfo when it ends, or calls fetchUserInfo directly. Both follow-up methods read userId
 * back from preferences, so they rely on it having been saved first. The SignInfo result is also
 * posted on the EventBus and handed to ShareAuthHelper.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WechatInfo;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.JsonUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.ShareAuthHelper;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The pwd, forgetPwd and signIn fields are filled by SignInPwdActivity_ViewBinding and set back to
 * null when it unbinds.
 */
public class SignInPwdActivity extends BaseActivity {
    @BindView(R.id.pwd)
    FLHEditText pwd;
    @BindView(R.id.forgetPwd)
    TextView forgetPwd;
    @BindView(R.id.signIn)
    Button signIn;

    /**
     * Login id sent as loginId and forwarded to the reset screen; it is read from the "Phone"
     * intent extra, so it is null when that extra is absent.
     */
    private String phone;
    /**
     * Passed through to ShareAuthHelper.handleLoginResult; it defaults to false when the launching
     * intent lacks the extra.
     */
    private boolean showUserCenter;
    /**
     * Serialized WechatInfo JSON read once from preferences in initData; a null or empty value
     * means no profile update is sent after login.
     */
    private String wechatInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_pwd;
    }

    @Override
    protected void initData(Bundle bundle) {
        setTitleText(getString(R.string.sign_in_Input_pwd));
        setToolbarSplitVisibility(View.VISIBLE);
        // The label is rebuilt as a spannable string so the underline covers the whole trimmed
        // text; because the span ends at the trimmed length, any leading or trailing spaces are
        // dropped from the shown label.
        SpannableString spannableString = TemplateImageUtil.toSpannableString(forgetPwd.getText().toString().trim());
        spannableString.setSpan(TemplateImageUtil.underlineSpan(), 0, forgetPwd.getText().toString().trim().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        forgetPwd.setText(spannableString);
        pwd.setHintText("请输入密码");
        pwd.setEditTypeToPassword();
        phone = getIntent().getStringExtra("Phone");
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);
        wechatInfo = PrefsUtil.getString("wechatInfo");
        LogUtil.verbose("111" ,wechatInfo);
    }

    @Override
    protected void initEvents() {
        // throttleFirst keeps the first tap and drops further taps within 500 ms, so a double tap
        // opens the reset screen only once.
        RxView.clicks(forgetPwd).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            Intent intent = new Intent(this, UserSetPwdActivity.class);
            intent.putExtra("ActionSetPwd", "forget");
            intent.putExtra("Phone", phone);
            startActivity(intent);
        });
        // The same 500 ms throttle keeps one double tap from sending two login requests; the text
        // is trimmed first, so a password of only spaces counts as empty.
        RxView.clicks(signIn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            loginWithPwd(pwd.getEditText().getText().toString().trim());
        });
    }

    /**
     * The parameter shadows the pwd view field, so inside this method pwd is the trimmed text. An
     * empty value only shows a toast and sends nothing. The try block catches exceptions thrown
     * while the request is built, for example by the md5 or device-id helpers; failures of the
     * request itself arrive in the error callback instead.
     */
    private void loginWithPwd(String pwd) {
        try {
            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入新密码");
            } else {
                Map<String, Object> param = new HashMap<>();
                param.put("loginId", phone);
                // Only the MD5 digest is sent, not the typed text; SignInUnPwdActivity sends the
                // same kind of digest when it logs in after a reset.
                param.put("password", AppInstallUtil.md5(pwd));
                param.put("machineNo", AppInstallUtil.getDeviceId(this));
                param.put("machine", "ANDROID");
                param.put("registerSource", "INFORMATION_APP");
                param.put("usedProduct","ERDUO");
                param.put("erduoVersion",AppInstallUtil.getVersionName(this));

                final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
                // The request runs on an io thread and the result comes back on the main thread,
                // where the toasts and preference writes below happen.
                apiClient.getOpenApiService().login(apiClient.buildRequestBody(param)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((HttpObj<SignInfo> response) -> {
                    if (response.getErrcode() == 0) {
                        showToast("登录成功");
                        // token and userId must be stored before the follow-up calls below,
                        // because updateWechatInfo and fetchUserInfo read userId from preferences
                        // rather than from this response.
                        PrefsUtil.putString("token", response.getValue().getToken());
                        PrefsUtil.putString("userId", response.getValue().getUserId());
                        // With WeChat info the profile is fetched once its update has ended.
                        if (!TextUtils.isEmpty(wechatInfo)) {
                            updateWechatInfo(wechatInfo);
                        } else {
                            fetchUserInfo();
                        }
                        // The event post and ShareAuthHelper run right after the follow-up
                        // requests start, not after they finish.
                        EventBus.getDefault().post(response.getValue());
                        ShareAuthHelper.handleLoginResult(response.getValue(), false,showUserCenter,SignInPwdActivity.this);
                    } else {
                        // A non-zero errcode shows the server's errmsg and saves nothing.
                        showToast(response.getErrmsg());
                    }
                }, (Throwable throwable) -> {
                    // Only a non-empty message is logged, but the generic exception toast is shown
                    // for every failure.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose("SignInPwd error=" + throwable.getMessage());
                    }
                    showExceptionToast();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {

        // Asks for the profile of the userId saved at login; both the request and its result stay
        // on io threads, so the preference writes happen off the main thread and no views are
        // touched.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().getUserInfo(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((HttpObj<UserInfo> httpObj) -> {
                    String nickName = httpObj.getValue().nickname;
                    String headUrl = httpObj.getValue().headImg;
                    // This local phone shadows the field, so the server's mobileNo goes to the
                    // "phone" preference without changing the login id the activity holds.
                    String phone = httpObj.getValue().mobileNo;
                    LogUtil.verbose("nickname=" + nickName);
                    PrefsUtil.putString("headUrl", headUrl);
                    PrefsUtil.putString("nickName", nickName);
                    PrefsUtil.putString("phone", phone);
                    // The wx* preferences are written only when the response carries
                    // extInfo.WechatInfo, the same nested shape updateWechatInfo sends; otherwise
                    // they are not written here at all.
                    if (httpObj.getValue().extInfo != null && httpObj.getValue().extInfo.WechatInfo != null) {
                        String wxNickName = httpObj.getValue().extInfo.WechatInfo.screen_name;
                        String wxHeadUrl = httpObj.getValue().extInfo.WechatInfo.profile_image_url;
                        String gender = httpObj.getValue().extInfo.WechatInfo.gender;
                        String province = httpObj.getValue().extInfo.WechatInfo.province;
                        String city = httpObj.getValue().extInfo.WechatInfo.city;
                        String country = httpObj.getValue().extInfo.WechatInfo.country;
                        PrefsUtil.putString("wxNickName", wxNickName);
                        PrefsUtil.putString("wxHeadUrl", wxHeadUrl);
                        PrefsUtil.putString("wxGender", gender);
                        PrefsUtil.putString("wxProvince", province);
                        PrefsUtil.putString("wxCity", city);
                        PrefsUtil.putString("wxCountry", country);
                    }
                }, (Throwable throwable) -> {
                    // Failures are only logged; no toast is shown and no preference is written.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        LogUtil.verbose("获取用户信息error＝" + throwable.getMessage());
                    }
                });
    }

     /**
     * 将授权后的微信资料存入个人信息
     */
    private void updateWechatInfo(String wechatInfoResult) {
        // 更新数据
        WechatInfo wechat = JsonUtil.fromJson(wechatInfoResult, WechatInfo.class);
        // Builds the body { userId, extInfo: { WechatInfo: { screen_name, profile_image_url,
        // gender, province, city, country } } }, whose inner field names match those fetchUserInfo
        // reads back.
        Map<String, Object> wechatMap = new HashMap<>();

        // The name goes as URL-safe Base64 of its bytes in the platform default charset; the other
        // fields are sent as plain strings.
        wechatMap.put("screen_name", Base64.encodeToString(wechat.getName().getBytes(), Base64.URL_SAFE));
        wechatMap.put("profile_image_url", wechat.getIconurl());
        wechatMap.put("gender", wechat.getGender());
        wechatMap.put("province", wechat.getProvince());
        wechatMap.put("city", wechat.getCity());
        wechatMap.put("country", wechat.getCountry());
        Map<String, Object> extInfoMap = new HashMap<>();
        extInfoMap.put("WechatInfo", wechatMap);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        params.put("extInfo", extInfoMap);
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        // doAfterTerminate fires after either the success or the error callback, so a failed
        // update still leads to a profile fetch.
        apiClient.getOpenApiService().updateUserInfo(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doAfterTerminate(() -> fetchUserInfo())
                .subscribe((HttpObj<Object> response) -> {
                    // Success and failure are only logged; the user sees no message either way.
                    if (response.getErrcode() == 0) {
                        LogUtil.verbose("修改个人信息成功");
                    } else {
                        LogUtil.verbose(response.getErrmsg());
                    }
                }, (Throwable throwable) -> {
                    LogUtil.verbose("修改个人信息error");
                });
    }
}
