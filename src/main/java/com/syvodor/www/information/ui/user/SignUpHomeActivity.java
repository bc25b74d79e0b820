/*
 * Runs the first sign-up screen: the user enters a phone number, passes an image-code dialog to
 * get an SMS code, then taps next to have it checked. The countdown click handler opens
 * ImageCodeDialog. Its confirm callback calls sendVerifyCode, which uses the shared
 * imageCodeDialog field to dismiss that same dialog and then starts the countdown once the send
 * succeeds. verifyCodeAndSignUp chains two requests, a user-status lookup and then an SMS code
 * check, and moves on to UserBindWechatActivity only when the check returns true. The activity
 * registers with EventBus in initData, unregisters in onDestroy, and closes itself when a
 * FinishEvent with isFinish true arrives.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.syvodor.www.information.bean.UserStatus;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.ValidationUtil;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.syvodor.www.information.widget.dialog.ImageCodeDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpHomeActivity extends BaseActivity {


    @BindView(R.id.phone)
    FLHEditText phone;
    @BindView(R.id.code)
    FLHEditText code;
    @BindView(R.id.hint_phone_input)
    TextView hintPhoneInput;
    @BindView(R.id.agreement)
    TextView agreement;
    @BindView(R.id.next)
    Button next;
    /**
     * Assigned anew on each valid countdown click; sendVerifyCode reads it to dismiss the dialog,
     * so it must be set before confirm can fire.
     */
    ImageCodeDialog imageCodeDialog;

    /**
     * Read from the launching intent, defaulting to false, and only forwarded unchanged to the
     * next screen.
     */
    private boolean showUserCenter;
    /**
     * Phone given by the caller under "Phone"; null or empty leaves the field blank.
     */
    private String initialPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.sign_up_home));
        setToolbarSplitVisibility(View.VISIBLE);

        // The span is set on a copy of the trimmed text, and the start index is searched in that
        // same trimmed string so offsets line up; for a trimmed hint "abc123" the orange span
        // covers indices 3 to 6, from the first "1" to the end.
        SpannableString hintText = TemplateImageUtil.toSpannableString(hintPhoneInput.getText().toString().trim());
        hintText.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(this, R.color.font_orange)), hintPhoneInput.getText().toString().trim().indexOf("1"), hintText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintPhoneInput.setText(hintText);
        SpannableString agreementText = TemplateImageUtil.toSpannableString(agreement.getText().toString().trim());
        // The underline starts at the fixed offset 6 and runs to the end of the trimmed text, so
        // for a 10-character text characters 6 through 9 are underlined and the leading part stays
        // plain.
        agreementText.setSpan(TemplateImageUtil.underlineSpan(), 6, agreement.getText().toString().trim().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.setText(agreementText);

        phone.setHintText("请输入手机号");
        phone.setEditTypeToPhone();
        code.setHintText("输入验证码");
        code.setEditTypeToCountDown();
        // 60 * 1000 gives 60000 as the countdown length; the countdown itself only starts after
        // the server reports the code was sent.
        code.setDefauterTime(60 * 1000);

        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);
        initialPhone = getIntent().getStringExtra("Phone");
        if (!TextUtils.isEmpty(initialPhone)) {
            phone.setText(initialPhone);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {
        code.setCountDownClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked before the dialog opens, so an invalid one never reaches
                // the image-code step; the validated value is captured as final for the confirm
                // callback.
                final String phoneNumber = phone.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast("请输入手机号");
                } else if (!ValidationUtil.isMobileNumber(phoneNumber)) {
                    showToast("请输入正确的手机号");
                } else {
                    imageCodeDialog = new ImageCodeDialog(SignUpHomeActivity.this, phoneNumber);
                    imageCodeDialog.show();
                    // This listener does not close the dialog; sendVerifyCode dismisses it only on
                    // a successful send, so a wrong image code leaves it open for another try.
                    imageCodeDialog.setOnConfirmListener(new ImageCodeDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String imageCode = imageCodeDialog.getImageCode();
                            sendVerifyCode(phoneNumber, imageCode);
                        }
                    });
                }
            }
        });

        // throttleFirst passes only the first click in each 500 ms window, so a quick double tap
        // opens the agreement page once.
        RxView.clicks(agreement)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Intent intent = new Intent(SignUpHomeActivity.this, BaseWebActivity.class);
                        intent.putExtra("key_title_text", "服务协议");
                        intent.putExtra(Intent.EXTRA_TEXT, "http://portal.example/info/user/agreement");
                        startActivity(intent);
                    }
                });

        // The same 500 ms throttle keeps a double tap from starting two status-and-code request
        // chains; the trimmed texts are validated inside verifyCodeAndSignUp.
        RxView.clicks(next)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        verifyCodeAndSignUp(phone.getEditText().getText().toString().trim(), code.getEditText().getText().toString().trim());
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registration in initData, or the bus keeps delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so finish() runs on the UI thread; an event whose isFinish is
     * false is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSignInEvent(FinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    /**
     * An empty image code stops here with a toast and no request. The namespace value matches the
     * one verifyCodeAndSignUp sends with the SMS code, so both calls refer to the same code.
     */
    private void sendVerifyCode(String phone, String imageCode) {
        if (TextUtils.isEmpty(imageCode)) {
            showToast("请输入图形验证码");
        } else {
            Map<String, Object> params = new HashMap();
            params.put("accountNo", phone);
            params.put("processType", "MOBILE_SMS");
            params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
            params.put("imageCode", imageCode);

            final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
            // The request runs on the IO scheduler and the result is observed on the main thread
            // because the handlers touch the dialog, countdown and toasts; the subscription goes
            // into subscriptions.
            subscriptions.add(apiClient.getOpenApiService().sendVerifyCode(apiClient.buildRequestBody(params)).
                    subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HttpObj>() {
                @Override
                public void call(HttpObj httpObj) {
                    // Only errcode 0 dismisses the dialog and starts the countdown; 103 gets the
                    // invalid-phone toast and any other code shows the server's message, leaving
                    // the dialog open.
                    if (httpObj.getErrcode() == 0) {
                        imageCodeDialog.dismiss();
                        code.startCountDown();
                        showToast("验证码已发送");
                    } else if (httpObj.getErrcode() == 103) {
                        showToast("请输入正确的手机号");
                    } else {
                        showToast(httpObj.getErrmsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Transport or parsing failures show the general exception toast instead of a
                    // server message.
                    showExceptionToast();
                }
            }));
        }
    }

    /**
     * Checks phone emptiness, phone format, then code emptiness in that order, showing the first
     * failing check as a toast and sending nothing.
     */
    private void verifyCodeAndSignUp(final String phone, final String code) {
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
        } else if (!ValidationUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
        } else {
            final Map<String, Object> params = new HashMap();
            params.put("loginId", phone);

            final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
            // Only an unregistered account goes on to the SMS code check
            subscriptions.add(apiClient.getOpenApiService().getUserStatus(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).flatMap(new Func1<HttpObj<UserStatus>, Observable<HttpObj<Boolean>>>() {
                @Override
                public Observable<HttpObj<Boolean>> call(HttpObj<UserStatus> userStatusHttpObj) {
                    Observable<HttpObj<Boolean>> retVal;
                    // A nonzero status errcode becomes an error carrying the server message, which
                    // skips the code check and goes straight to the error handler below.
                    if (userStatusHttpObj.getErrcode() != 0) {
                        retVal = Observable.error(new Throwable(userStatusHttpObj.getErrmsg()));
                    } else if (userStatusHttpObj.getValue().isRegistered()) {
                        retVal = Observable.error(new Throwable("该账号已经注册，请返回到登录页面进行登录"));
                    } else {
                        // The same captured map is reused, so it is cleared first; otherwise
                        // loginId from the status request would also be sent to verifySmsCode.
                        params.clear();
                        params.put("accountNo", phone);
                        params.put("vcode", code);
                        params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
                        retVal = apiClient.getOpenApiService().verifySmsCode(apiClient.buildRequestBody(params));
                    }

                    return retVal;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HttpObj<Boolean>>() {
                @Override
                public void call(HttpObj<Boolean> booleanHttpObj) {
                    // errcode 0 with a true value means the code matched; the phone, code, action
                    // "signUp" and the incoming showUserCenter flag go on to
                    // UserBindWechatActivity. This screen stays open and finishes only through a
                    // FinishEvent.
                    if (booleanHttpObj.getErrcode() == 0) {
                        if (booleanHttpObj.getValue()) {
                            Intent intent = new Intent(SignUpHomeActivity.this, UserBindWechatActivity.class);
                            intent.putExtra("action", "signUp");
                            intent.putExtra("Phone", phone);
                            intent.putExtra("Code", code);
                            intent.putExtra("showUserCenter", showUserCenter);
                            startActivity(intent);
                        } else {
                            showToast("输入的验证码不正确");
                        }
                    } else {
                        showToast(booleanHttpObj.getErrmsg());
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors with an empty message show the general network notice.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        showToast(throwable.getMessage());
                        // Only errors with a non-empty message are logged; the empty-message
                        // branch logs nothing.
                        LogUtil.verbose("isSignUp error=" + throwable.getMessage());
                    } else {
                        showExceptionToast();
                    }
                }
            }));
        }
    }
}
