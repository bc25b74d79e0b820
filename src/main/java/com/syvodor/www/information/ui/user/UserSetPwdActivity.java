/*
 * Runs the password reset screen. The phone number arrives through the intent, and an SMS code is
 * requested as soon as the screen opens and again from the code field's countdown button. On
 * submit, submitReset checks the three inputs locally, then sends a hash of the new password to a
 * check call and, only if that succeeds, chains the reset call with phone, hash and code. Success
 * opens the success screen and closes this one; any failure is shown as a toast. The phone field
 * is set in initData and read by both network paths.
 */
package com.syvodor.www.information.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.util.ValidationUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 设置密码页面,在线申请密码页面
 */
public class UserSetPwdActivity extends BaseActivity {
    /**
     * Values of the ActionSetPwd extra; the settings screen sends ACTION_MODIFY.
     */
    public static final String ACTION_MODIFY = "modify";
    public static final String ACTION_FORGET = "forget";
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
     * Phone from the Phone extra; it is where the SMS code goes and the loginId sent with the
     * reset.
     */
    private String phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_set_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.title_set_pwd));
        setToolbarSplitVisibility(View.VISIBLE);
        String action = getIntent().getStringExtra("ActionSetPwd");
        phone = getIntent().getStringExtra("Phone");
        // With a phone known, the code is requested at once; the countdown itself starts only in
        // the success callback of that request.
        if (!TextUtils.isEmpty(phone)) {
            sendSmsCode();
        }

        signIn.setText(getString(R.string.action_confirm));
        if (action.equals(ACTION_FORGET)) {
        }

        SpannableString spannableString = TemplateImageUtil.toSpannableString("为保证您账户安全，请设置6位以上密码");
        String str = "为保证您账户安全，请设置6位以上密码";
        // Colours from the first "6" to the end of the hint. str repeats the hint text only to
        // find that index, so both strings must stay equal or the span covers the wrong
        // characters.
        int highlightStart = str.indexOf("6");
        spannableString.setSpan(TemplateImageUtil.colorSpan(android.support.v4.content.ContextCompat.getColor(this, R.color.font_orange)), highlightStart, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
        // Each tap on the countdown button requests a new code; the countdown restarts only after
        // the server accepts.
        code.setCountDownClickListener(v -> {
            sendSmsCode();
        });

        RxView.clicks(signIn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            // Inputs are trimmed, so surrounding spaces never reach validation or the hash.
            submitReset(code.getEditText().getText().toString().trim(), pwd.getEditText().getText().toString().trim(),
                    confirmPwd.getEditText().getText().toString().trim());

        });

    }

    private void sendSmsCode() {
        // Opened without a phone, the screen has no number to send the code to.
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        StringBuilder hintPhone = new StringBuilder(phone);
        // Masks the digits at indexes 3 to 6; an 11-digit number keeps its first three and last
        // four digits.
        hintPhone.replace(3, 7, "****");
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("accountNo", phone);
        bizMap.put("processType", "MOBILE_SMS");
        // The same namespace is sent again with the reset request, so the code is requested and
        // redeemed under one namespace.
        bizMap.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");

        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService()
                .sendVerifyCode(apiClient.buildRequestBody(bizMap))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingDialog())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissLoadingDialog();
                    if (response.getErrcode() == 0) {
                        hintCodeSend.setText("验证码已发送至" + hintPhone);
                        code.startCountDown();
                        showToast("验证码已发送");
                    } else if (response.getErrcode() == 103) {
                        showToast("请输入正确的手机号");
                    } else {
                        showToast(response.getErrmsg());
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    showExceptionToast();
                });
    }

    /**
     * The checks run in order and only the first failing one is reported; for example, an empty
     * code with a short password shows only the code message.
     */
    private void submitReset(String vcode, String newPwd, String repeatPwd) {
        try {
            if (TextUtils.isEmpty(vcode)) {
                showToast("请输入短信验证码");
            } else if (TextUtils.isEmpty(newPwd)) {
                showToast("请输入新密码");
            } else if (!ValidationUtil.isValidPassword(newPwd)) {
                showToast("请输入6位及以上的数字、大小写字母");
            } else if (TextUtils.isEmpty(repeatPwd)) {
                showToast("请再次输入密码");
            } else if (!repeatPwd.equals(newPwd)) {
                showToast("两次输入的密码不一致");
            } else if (newPwd.equals(phone)) {
                showToast("您输入的密码过于简单，请重新输入");
            } else {
                // Only the value from AppInstallUtil.md5, never the typed text, is put in either
                // request.
                String hashedPwd = AppInstallUtil.md5(newPwd);
                Map<String, Object> params = new HashMap<>();
                params.put("passwd", hashedPwd);
                ApiClient apiClient = FLHApplication.getInstance().getApiClient();
                apiClient.getOpenApiService()
                        .checkPassword(apiClient.buildRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .flatMap(res -> {
                            if (res.getErrcode() != 0) {
                                return Observable.error(new Throwable(res.getErrmsg()));
                            } else {
                                // params is reused, so it is cleared before the reset fields go
                                // in; the hash survives in hashedPwd.
                                params.clear();
                                params.put("loginId", phone);
                                params.put("passwd", hashedPwd);
                                params.put("vcode", vcode);
                                params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
                                return apiClient.getOpenApiService().resetPassword(apiClient.buildRequestBody(params));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response.getErrcode() == 0) {
                                startActivity(new Intent(this, UserSetPwdSuccessActivity.class));
                                finish();
                            } else {
                                showToast(response.getErrmsg());
                            }

                        }, throwable -> {
                            // An error with a message, including the check step's errmsg, is shown
                            // as it is; one without a message falls back to the generic toast.
                            if (!TextUtils.isEmpty(throwable.getMessage())) {
                                showToast(throwable.getMessage());
                                LogUtil.verbose("updatePwdForForget error=" + throwable.getMessage());
                            } else {
                                showExceptionToast();
                            }
                        });
            }
        } catch (Exception e)
        {
            // Only exceptions thrown while checking inputs or building the chain reach here, and
            // they are just printed; errors from the calls themselves go to the throwable handler
            // above.
            e.printStackTrace();
        }
    }



}
