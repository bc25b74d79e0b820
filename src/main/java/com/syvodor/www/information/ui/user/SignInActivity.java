/*
 * Runs an SMS-code quick sign-in screen. The user types a phone number, requests a code with
 * `requestSmsCode`, and then submits it through `loginWithSmsCode`. `loginWithSmsCode` first asks
 * the server whether the number is registered, then chains into either a quick-register or a
 * quick-login call that reuses one shared parameter map. On success it stores the token and
 * userId, fetches the profile through `loadUserInfo`, posts the `SignInfo` on EventBus and passes
 * the result to `ShareAuthHelper`. The activity is registered on EventBus from `initData` until
 * `onDestroy`, and it closes itself on a `FinishEvent` whose `isFinish` is true.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.AppInstallUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignInActivity extends BaseActivity {

    @BindView(R.id.signIn) Button signIn;
    @BindView(R.id.user_phone) FLHEditText userPhone;
    @BindView(R.id.sms_code) FLHEditText smsCode;
    @BindView(R.id.agreement) TextView agreement;

    /**
     * Read from the "showUserCenter" intent extra (default false) and passed on to
     * `ShareAuthHelper` after a successful sign-in.
     */
    private boolean showUserCenter;
    /**
     * Sent as the "registerSource" parameter of both the quick-register and the quick-login
     * request.
     */
    private String registerSource = "INFORMATION_APP";
    /**
     * Set from the checkRegistered result just before the register or login call is chosen. The
     * success handler reads it so that `ShareAuthHelper` knows whether the number already had an
     * account.
     */
    private boolean registered;
    private boolean pending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.sign_in));
        userPhone.setHintText("请输入您的注册手机号");
        userPhone.setEditTypeToPhone();
        smsCode.setDrawLeftRes(R.drawable.ic_sign_phone);
        smsCode.setHintText("请输入您的短信验证码");
        smsCode.setEditTypeToCountDown();
        SpannableString spannableString = TemplateImageUtil.toSpannableString(agreement.getText().toString().trim());
        // Underlines the agreement text from character index 6 to its end, so the first six
        // characters stay plain; for a 12-character text, indices 6 to 11 are underlined. The
        // trimmed text must have at least six characters, or `setSpan` rejects the range.
        spannableString.setSpan(TemplateImageUtil.underlineSpan(), 6, agreement.getText().toString().trim().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.setText(spannableString);
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);
        // Paired with the unregister in `onDestroy`; without this registration `finishSignInEvent`
        // never receives events.
        EventBus.getDefault().register(this);
        // 60 * 1000 = 60000 ms, so the resend countdown lasts 60 seconds. It only starts after a
        // code has been sent successfully.
        smsCode.setDefauterTime(60 * 1000);
    }

    @Override
    protected void initEvents() {
        smsCode.setCountDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = userPhone.getEditText().getText().toString().trim();
                requestSmsCode(phone);
            }
        });

        // `throttleFirst` lets only the first click in each 500 ms window through, so a double tap
        // opens the agreement page once.
        RxView.clicks(agreement)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent(SignInActivity.this,BaseWebActivity.class);
                    intent.putExtra("key_title_text","服务协议");
                    intent.putExtra(Intent.EXTRA_TEXT,"http://portal.example/info/user/agreement");
                    startActivity(intent);
                });

        // The same 500 ms throttle keeps a double tap from firing two login chains.
        RxView.clicks(signIn)
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    String loginId = userPhone.getEditText().getText().toString().trim();
                    String verifyCode = smsCode.getEditText().getText().toString().trim();
                    loginWithSmsCode(loginId, verifyCode);
                });

        // 左图标点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen was opened with "LoginFailClose" set to true, it reports
                // `RESULT_OK` to the caller before closing. The back key follows the same rule in
                // `onBackPressed`, so both exits behave alike.
                if (getIntent().getBooleanExtra("LoginFailClose", false)){
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Checks that the number is non-empty and then that it is a valid mobile number. Each failure
     * shows a toast and returns before any request is made.
     */
    private void requestSmsCode(String phone) {

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        if (!ValidationUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("accountNo", phone);
        params.put("processType", "MOBILE_SMS");
        // The same namespace value is sent again together with the code in `loginWithSmsCode`.
        params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();

        // The request runs on the io scheduler. The `subscribeOn(main)` below the `doOnSubscribe`
        // makes the loading dialog appear on the main thread, and results are delivered on the
        // main thread.
        apiClient.getOpenApiService().sendVerifyCode(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingDialog())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Only errcode 0 starts the countdown. After a failed send the field is not
                    // put into countdown.
                    if(value.getErrcode() == 0){
                        dismissLoadingDialog();
                        smsCode.startCountDown();
                        showToast("验证码已发送");
                    }else{
                        // Errcode 103 is shown as the invalid-number message; any other non-zero
                        // code shows the server's errmsg.
                        if (value.getErrcode() == 103){
                            showToast("请输入正确的手机号");
                        }else{
                            showToast(value.getErrmsg());
                        }
                        dismissLoadingDialog();
                    }
                }, (Throwable error) -> {
                    // Transport or parsing failures end here and show the generic exception toast.
                    dismissLoadingDialog();
                    showExceptionToast();
                });
    }

    private void loginWithSmsCode(String phone, String smsCode) {
        // The number is validated the same way as in `requestSmsCode`, and then the code must be
        // non-empty. No request is made unless all three checks pass.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        if (!ValidationUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            showToast("请输入短信验证码");
            return;
        }

        // This map is shared with the `flatMap` step. The first call sends only "loginId", and
        // `checkLogin` then adds the code and device fields to the same map, so the register or
        // login body carries "loginId" plus all of them.
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", phone);

        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();

        // Chain: checkRegistered, then `flatMap` into `quickRegister` or `quickLogin`, then a
        // single result or error on the main thread.
        apiClient.getOpenApiService().checkRegistered(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingDialog())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HttpObj<Boolean>, Observable<HttpObj<SignInfo>>>() {
                    @Override
                    public Observable<HttpObj<SignInfo>> call(HttpObj<Boolean> booleanHttpObj) {
                        return checkLogin(booleanHttpObj);
                    }

                    // Unregistered numbers are registered, registered ones are logged in
                    public Observable<HttpObj<SignInfo>> checkLogin(HttpObj<Boolean> existResult) {
                        Observable<HttpObj<SignInfo>> observable;
                        // A non-zero errcode becomes `Observable.error` carrying the server's
                        // errmsg, so it reaches the error handler below and is shown through
                        // `error.getMessage()`.
                        if (existResult.getErrcode() == 0) {
                            registered = existResult.getValue();
                            params.put("vcode", smsCode);
                            params.put("machineNo", AppInstallUtil.getDeviceId(SignInActivity.this));
                            params.put("machine", "ANDROID");
                            params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
                            params.put("registerType", "MOBILE_QUICK");
                            params.put("registerSource", registerSource);
                            params.put("usedProduct", "ERDUO");
                            params.put("erduoVersion", AppInstallUtil.getVersionName(SignInActivity.this));
                            // Example: a value of false means the number is unknown, so
                            // `quickRegister` is called; true calls `quickLogin` with the same
                            // body.
                            if (!existResult.getValue()) {
                                observable = apiClient.getOpenApiService().quickRegister(apiClient.buildRequestBody(params));
                            } else {
                                observable = apiClient.getOpenApiService().quickLogin(apiClient.buildRequestBody(params));
                            }
                        } else {
                            observable = Observable.error(new Throwable(existResult.getErrmsg()));
                        }
                        return observable;
                    }
                }).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // The dialog is dismissed first, so it closes whether the errcode is 0 or not.
                    dismissLoadingDialog();
                    if (value.getErrcode() == 0) {
                        // The token and userId must be stored before `loadUserInfo`, which reads
                        // "userId" back from `PrefsUtil`.
                        PrefsUtil.putString("token", value.getValue().getToken());
                        PrefsUtil.putString("userId", value.getValue().getUserId());
                        loadUserInfo();
                        // Broadcasts the `SignInfo` to every EventBus subscriber of that type.
                        EventBus.getDefault().post(value.getValue());
                        ShareAuthHelper.handleLoginResult(value.getValue(), registered, showUserCenter, SignInActivity.this);
                    } else {
                        showToast(value.getErrmsg());
                    }
                }, (Throwable error) -> {
                    // Both network failures and a non-zero checkRegistered result arrive here, and
                    // the message is shown as a toast.
                    dismissLoadingDialog();
                    showToast(error.getMessage());
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy, so a later `FinishEvent` is not delivered to a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the toolbar navigation handler, so the back key also reports `RESULT_OK` when
        // "LoginFailClose" is set.
        if (getIntent().getBooleanExtra("LoginFailClose",false)){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Runs on the main thread for any posted `FinishEvent`, and only an event with `isFinish` true
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSignInEvent(FinishEvent finishEvent) {
        if (finishEvent.isFinish()) {
            finish();
        }
    }

    /**
     * The request is fired without waiting: it subscribes and observes on the io scheduler, so the
     * preference writes happen off the main thread and no view is touched. Failures are only
     * logged, and only when they carry a non-empty message.
     */
    private void loadUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));

        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().getUserInfo(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe((value) -> {
                    String nickname = value.getValue().nickname;
                    String headImg = value.getValue().headImg;
                    String userPhone = value.getValue().mobileNo;

                    LogUtil.verbose("nickname=" + nickname);

                    PrefsUtil.putString("headUrl", headImg);
                    PrefsUtil.putString("nickName", nickname);
                    PrefsUtil.putString("phone", userPhone);
                    // The wx* preferences are written only when both `extInfo` and `WechatInfo`
                    // are present; otherwise their previous values are left as they were.
                    if (value.getValue().extInfo != null && value.getValue().extInfo.WechatInfo != null) {
                        String wxNickName = value.getValue().extInfo.WechatInfo.screen_name;
                        String wxHeadImg = value.getValue().extInfo.WechatInfo.profile_image_url;
                        String wxGender = value.getValue().extInfo.WechatInfo.gender;
                        String wxProvince = value.getValue().extInfo.WechatInfo.province;
                        String wxCity = value.getValue().extInfo.WechatInfo.city;
                        String wxCountry = value.getValue().extInfo.WechatInfo.country;
                        PrefsUtil.putString("wxNickName", wxNickName);
                        PrefsUtil.putString("wxHeadUrl", wxHeadImg);
                        PrefsUtil.putString("wxGender", wxGender);
                        PrefsUtil.putString("wxProvince", wxProvince);
                        PrefsUtil.putString("wxCity", wxCity);
                        PrefsUtil.putString("wxCountry", wxCountry);
                    }
                }, (Throwable error) -> {
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        LogUtil.verbose("获取用户信息error＝" + error.getMessage());
                    }
                });
    }
}
