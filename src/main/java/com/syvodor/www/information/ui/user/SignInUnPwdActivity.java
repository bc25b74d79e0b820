/*
 * Signs in a user who has no password yet. It sends an SMS code to the phone from the launching
 * intent as soon as the screen opens, then takes the code and a new password typed twice.
 * resetPwdAndLogin checks the input locally and then chains three requests: checkPassword,
 * resetPassword with the code, and login, each starting only after the previous one returned
 * errcode 0. On login success the token and userId go to preferences, the stored WechatInfo
 * profile is pushed if present, the profile is fetched, and the SignInfo is posted on the EventBus
 * and handed to ShareAuthHelper.
 */
package com.syvodor.www.information.ui.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.syvodor.www.information.util.ValidationUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SignInUnPwdActivity extends BaseActivity {

    @BindView(R.id.hint_code_send)
    TextView hintCodeSend;
    @BindView(R.id.code)
    FLHEditText code;
    @BindView(R.id.pwd)
    FLHEditText pwd;
    @BindView(R.id.confirmPwd)
    FLHEditText confirmPwd;
    @BindView(R.id.hint_set_pwd)
    TextView hintSetPwd;
    @BindView(R.id.signIn)
    Button signIn;

    /**
     * Read from the "Phone" extra; it must be non-null by the time initData calls sendSmsCode,
     * because the masking StringBuilder is built from it.
     */
    private String phone;
    private boolean showUserCenter;
    /**
     * WechatInfo JSON read once from preferences; when non-empty it is sent with updateWechatInfo
     * after a successful login.
     */
    private String wechatInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_set_pwd;
    }

    @Override
    protected void initData(Bundle bundle) {
        setTitleText(getString(R.string.sign_in_set_pwd));
        setToolbarSplitVisibility(View.VISIBLE);
        phone = getIntent().getStringExtra("Phone");
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);
        wechatInfo = PrefsUtil.getString("wechatInfo");
        // The first code is requested as soon as the screen opens; the count-down on the code
        // field starts only when that send succeeds.
        sendSmsCode();

        SpannableString spannableString = TemplateImageUtil.toSpannableString("为保证您账户安全，请设置6位以上密码");
        // Colors from the first "6" to the end of the hint: in this 18-character string the "6"
        // sits at index 12, so characters 12 through 17 get the font_orange color.
        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(this, R.color.font_orange)), "为保证您账户安全，请设置6位以上密码".indexOf("6"), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintSetPwd.setText(spannableString);
        code.setDrawLeftRes(R.drawable.ic_sign_code);
        code.setHintText("请输入验证码");
        code.setEditTypeToCountDown();
        code.setDefauterTime(60 * 1000);
        pwd.setDrawLeftRes(R.drawable.ic_sign_pwd);
        pwd.setHintText("重新设置密码");
        pwd.setEditTypeToPassword();
        confirmPwd.setDrawLeftRes(R.drawable.ic_sign_pwd);
        confirmPwd.setHintText("确认密码");
        confirmPwd.setEditTypeToPassword();
    }

    @Override
    protected void initEvents() {
        // Tapping the count-down control requests a new code through the same sendSmsCode path as
        // the first send.
        code.setCountDownClickListener(view -> {
            sendSmsCode();
        });
        // Throttled to one tap per 500 ms; all three fields are trimmed before the checks, so text
        // of only spaces counts as empty.
        RxView.clicks(signIn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            resetPwdAndLogin(code.getEditText().getText().toString().trim(),
                    pwd.getEditText().getText().toString().trim(),
                    confirmPwd.getEditText().getText().toString().trim());
        });
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // Masks the middle of the number for the hint: characters 3 to 6 become four asterisks, so
        // 12345678901 shows as 123****8901. A phone shorter than 3 characters makes replace throw,
        // and one of 3 to 6 characters has everything after its third character replaced.
        StringBuilder hintPhone = new StringBuilder(phone);
        hintPhone.replace(3, 7, "****");

        Map<String, Object> param = new HashMap<>();

        param.put("accountNo", phone);
        param.put("processType", "MOBILE_SMS");
        // The same namespace is later sent with the typed code to resetPassword.
        param.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        // The first subscribeOn keeps the request on an io thread, while the later
        // subscribeOn(mainThread) governs doOnSubscribe, so the loading dialog is shown from the
        // main thread.
        apiClient.getOpenApiService().sendVerifyCode(apiClient.buildRequestBody(param))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(this::showLoadingDialog)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((HttpObj<Object> response) -> {
                    // The dialog is dismissed first on both the result and the error path.
                    dismissLoadingDialog();
                    if (response.getErrcode() == 0) {
                        // 展示提示
                        hintCodeSend.setText("验证码已发送至" + hintPhone);
                        // The masked-number hint and the count-down start only on errcode 0; a
                        // failed send leaves the count-down not started.
                        code.startCountDown();
                        showToast("验证码已发送");
                    } else if (response.getErrcode() == 103) {
                        showToast("请输入正确的手机号");
                    } else {
                        showToast(response.getErrmsg());
                    }
                }, (Throwable throwable) -> {
                    dismissLoadingDialog();
                    showExceptionToast();
                });
    }

    /**
     * 验证码校验并重置密码，成功后登录
     */
    private void resetPwdAndLogin(String vcode, String pwd, String repeatPwd) {
        // The checks run in order and stop at the first failure with a toast: code, password,
        // repeat, the ValidationUtil.isValidPassword format check, a match between the two
        // entries, and then a password equal to the phone number is refused. The try catches only
        // exceptions thrown while the chain is built; request failures go to the error callback.
        try {
            if (TextUtils.isEmpty(vcode)) {
                showToast("请输入短信验证码");
            } else if (TextUtils.isEmpty(pwd)) {
                showToast("请输入新密码");
            } else if (TextUtils.isEmpty(repeatPwd)) {
                showToast("请再次输入密码");
            } else if (!ValidationUtil.isValidPassword(pwd)) {
                showToast("请输入6位及以上的数字、大小写字母");
            } else if (!repeatPwd.equals(pwd)) {
                showToast("两次输入的密码不一致");
            } else if (pwd.equals(phone)) {
                showToast("您输入的密码过于简单，请重新输入");
            } else {
                // The MD5 digest is computed once and reused for checkPassword, resetPassword and
                // login, so all three steps send the same value.
                final String passwd = AppInstallUtil.md5(pwd);
                // One map is shared by all three requests and is cleared and refilled before each
                // later step, so no key from an earlier step is sent along.
                final Map<String, Object> params = new HashMap<>();
                params.put("passwd", passwd);

                final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
                // Each flatMap turns a non-zero errcode into Observable.error carrying the
                // server's errmsg, which stops the chain and makes that message the toast text in
                // the error callback below; the flatMap steps run on the io thread.
                apiClient.getOpenApiService().checkPassword(apiClient.buildRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .flatMap(new Func1<HttpObj, Observable<HttpObj>>() {
                            @Override
                            public Observable<HttpObj> call(HttpObj response) {
                                Observable<HttpObj> observable;
                                // Step two runs only after checkPassword returned 0: resetPassword
                                // gets the phone, the digest, the SMS code and the namespace the
                                // code was sent under.
                                if (response.getErrcode() == 0) {
                                    params.clear();
                                    params.put("loginId", phone);
                                    params.put("passwd", passwd);
                                    params.put("vcode", vcode);
                                    params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");

                                    observable = apiClient.getOpenApiService()
                                            .resetPassword(apiClient.buildRequestBody(params));
                                } else {
                                    // The Throwable carries the server message as its text; when
                                    // errmsg is null or empty the error callback shows nothing.
                                    observable = Observable.error(new Throwable(response.getErrmsg()));
                                }
                                return observable;
                            }
                        })
                        .flatMap(new Func1<HttpObj, Observable<HttpObj<SignInfo>>>() {
                            @Override
                            public Observable<HttpObj<SignInfo>> call(HttpObj response) {
                                Observable<HttpObj<SignInfo>> observable;
                                // Step three, after a successful reset, logs in with the same
                                // fields loginWithPwd sends on the password screen, now with the
                                // new digest.
                                if (response.getErrcode() == 0) {
                                    params.clear();
                                    params.put("loginId", phone);
                                    params.put("password", passwd);
                                    params.put("machineNo", AppInstallUtil.getDeviceId(SignInUnPwdActivity.this));
                                    params.put("machine", "ANDROID");
                                    params.put("registerSource", "INFORMATION_APP");
                                    params.put("usedProduct", "ERDUO");
                                    params.put("erduoVersion", AppInstallUtil.getVersionName(SignInUnPwdActivity.this));

                                    observable = apiClient.getOpenApiService()
                                            .login(apiClient.buildRequestBody(params));
                                } else {
                                    observable = Observable.error(new Throwable(response.getErrmsg()));
                                }
                                return observable;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((HttpObj<SignInfo> response) -> {
                            // Back on the main thread; the login's own errcode is checked here,
                            // because the chain maps only the first two steps' errcodes to errors.
                            if (response.getErrcode() == 0) {
                                showToast("登录成功");
                                // token and userId are saved before updateWechatInfo and
                                // fetchUserInfo, which read userId from preferences.
                                PrefsUtil.putString("token", response.getValue().getToken());
                                PrefsUtil.putString("userId", response.getValue().getUserId());
                                if (!TextUtils.isEmpty(wechatInfo)) {
                                    updateWechatInfo(wechatInfo);
                                }
                                // fetchUserInfo starts at once whether or not a WechatInfo update
                                // was sent and does not wait for it; on the password screen the
                                // fetch follows the update instead.
                                fetchUserInfo();
                                EventBus.getDefault().post(response.getValue());
                                ShareAuthHelper.handleLoginResult(response.getValue(), false, showUserCenter, SignInUnPwdActivity.this);
                            } else {
                                showToast(response.getErrmsg());
                            }
                        }, (Throwable throwable) -> {
                            // Every failure in the chain lands here, including the mapped
                            // errcodes; a failure without a message shows no toast and is not
                            // logged.
                            if (!TextUtils.isEmpty(throwable.getMessage())) {
                                showToast(throwable.getMessage());
                                LogUtil.verbose("SignInUnPwd error=" + throwable.getMessage());
                            }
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

        // The request and its result both stay on io threads, so the preference writes below run
        // off the main thread and no views are touched.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().getUserInfo(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((HttpObj<UserInfo> httpObj) -> {
                    String nickName = httpObj.getValue().nickname;
                    String headUrl = httpObj.getValue().headImg;
                    // This local phone shadows the field, so the server's mobileNo is stored under
                    // "phone" while the activity keeps its own login id.
                    String phone = httpObj.getValue().mobileNo;
                    LogUtil.verbose("nickname=" + nickName);
                    PrefsUtil.putString("headUrl", headUrl);
                    PrefsUtil.putString("nickName", nickName);
                    PrefsUtil.putString("phone", phone);
                    // The wx* preferences are written only when extInfo.WechatInfo is present, the
                    // nested shape updateWechatInfo sends.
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
                    // Failures are only logged, with no toast.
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
        // Body shape is { userId, extInfo: { WechatInfo: { ... } } }, whose inner field names
        // match those fetchUserInfo reads back.
        Map<String, Object> wechatMap = new HashMap<>();

        // The name goes as URL-safe Base64 of its bytes in the platform default charset; the other
        // fields are plain strings.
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
        // This update has no doAfterTerminate, so nothing follows when it ends, and its result is
        // only logged.
        apiClient.getOpenApiService().updateUserInfo(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((HttpObj<Object> response) -> {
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
