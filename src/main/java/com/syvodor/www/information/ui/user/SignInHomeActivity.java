/*
 * Runs the first sign-in screen, which checks a phone number and an image code and then routes the
 * user by account state. `verifyImageCode` validates the inputs, checks the image code with the
 * statistics service, and only on success asks the open API for the number's status. Unregistered
 * numbers go to `SignUpHomeActivity`; registered ones go through `navigateByAccount`. That method
 * picks the password, no-password or bind screen from the `isBindWechat` result and the
 * `isHasPasswd` flag. `onResume` reloads the image and clears both fields each time the screen is
 * shown, and a `FinishEvent` closes it.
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
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.HttpObjDomain;
import com.syvodor.www.information.bean.UserStatus;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.LogUtil;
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

public class SignInHomeActivity extends BaseActivity {

    @BindView(R.id.hint_sign_up)
    TextView hintSignUp;
    @BindView(R.id.phone)
    FLHEditText phone;
    @BindView(R.id.code)
    FLHEditText code;
    @BindView(R.id.hint_phone_input)
    TextView hintPhoneInput;
    @BindView(R.id.next)
    Button next;

    /**
     * Read from the "showUserCenter" extra and forwarded to every screen this activity opens.
     */
    private boolean showUserCenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.sign_in));
        setToolbarSplitVisibility(View.VISIBLE);

        String text = hintPhoneInput.getText().toString().trim();
        SpannableString spannableString = TemplateImageUtil.toSpannableString(text);
        // Colours the hint from the first "1" to its end. The text must contain a "1", because
        // `indexOf` otherwise returns -1, which is not a valid span start.
        spannableString.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(this,R.color.font_orange)),text.indexOf("1"),spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        hintPhoneInput.setText(spannableString);

        phone.setHintText("请输入手机号");
        phone.setEditTypeToPhone();
        code.setHintText("输入验证码");
        code.setEditTypeImgCode(this);

        // 是否显示"我的"
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);

        // Paired with the unregister in `onDestroy`; this registration lets `finishSignInEvent`
        // receive close requests.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {

        // The 500 ms `throttleFirst` keeps a double tap from opening the sign-up screen twice.
        RxView.clicks(hintSignUp)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    Intent intent = new Intent(SignInHomeActivity.this, SignUpHomeActivity.class);
                    startActivity(intent);
                });

        RxView.clicks(next)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    String mobilePhone = phone.getEditText().getText().toString().trim();
                    String imageCode = code.getEditText().getText().toString().trim();

                    // The image code is passed first and the phone number second, matching
                    // `verifyImageCode`'s parameter order.
                    verifyImageCode(imageCode, mobilePhone);
                });

    }

    /**
     * Runs on the main thread, logs the event and closes the screen only when `isFinish` is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishSignInEvent(FinishEvent finishEvent) {
        if (finishEvent.isFinish()) {
            LogUtil.verbose("isFinish");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a later screen, so the user always sees a
        // new image and empty fields with focus on the phone input.
        code.reloadImageCode(this);
        code.clearText();
        phone.clearText();
        phone.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks the phone for emptiness and format, then checks that an image code was entered. Each
     * failure shows a toast and returns before any request.
     */
    public void verifyImageCode(String imgCode, final String mobilePhone) {
        if (TextUtils.isEmpty(mobilePhone)) {
            showToast("请输入手机号");
            return;
        }

        if (!ValidationUtil.isMobileNumber(mobilePhone)) {
            showToast("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(imgCode)) {
            showToast("请输入图片验证码");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("imageCode", imgCode);
        params.put("imageCodeNamespace", "APP_ANDROID_IMAGE_CODE");
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();

        // Unlike the open API calls, this request takes the raw map without buildRequestBody.
        apiClient.getStatisticsService().checkImageCode(params)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HttpObjDomain, Observable<HttpObj<UserStatus>>>() {
                    @Override
                    public Observable<HttpObj<UserStatus>> call(HttpObjDomain httpObjDomain) {
                        return checkDomain(httpObjDomain);
                    }

                    // The user-status request is made only when the image check succeeds. A failed
                    // check becomes an error carrying the server message, which the error handler
                    // below shows.
                    private Observable<HttpObj<UserStatus>> checkDomain(HttpObjDomain domainResult) {
                        Observable<HttpObj<UserStatus>> observable;
                        if (domainResult.isSuccess()) {
                            // This new map holds only "loginId" and is separate from the
                            // image-code map above.
                            final Map<String, Object> params = new HashMap<>();
                            params.put("loginId", mobilePhone);
                            observable = apiClient.getOpenApiService().getUserStatus(apiClient.buildRequestBody(params));
                        } else {
                            observable = Observable.error(new Throwable(domainResult.getErrorMessage()));
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Example: errcode 0 with `isRegistered` true goes to `navigateByAccount` with
                    // `isHasPasswd`. With `isRegistered` false, a toast is shown and
                    // `SignUpHomeActivity` opens with the number in "Phone".
                    if (value.getErrcode() == 0) {
                        if (value.getValue().isRegistered()) {
                            navigateByAccount(mobilePhone, value.getValue().isHasPasswd());
                        } else {
                            showToast("该手机号还没有注册，请先注册");
                            Intent intent = new Intent(this, SignUpHomeActivity.class);
                            intent.putExtra("Phone", mobilePhone);
                            intent.putExtra("showUserCenter", showUserCenter);
                            startActivity(intent);
                        }
                    } else {
                        showToast(value.getErrmsg());
                    }
                }, (Throwable error) -> {
                    // Errors with an empty or null message show the general network notice.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        showToast(error.getMessage());
                        LogUtil.verbose("validate error=" + error.getMessage());
                    } else {
                        showExceptionToast();
                    }
                });
    }

    /**
     * Routing rules: if the account is bound and has a password, `SignInPwdActivity` opens. If it
     * is bound without a password, `SignInUnPwdActivity` opens. If it is not bound,
     * `UserBindWechatActivity` opens with action "signIn" and the `isHasPwd` flag. Every route
     * passes "Phone" and "showUserCenter".
     */
    private void navigateByAccount(String phone, boolean isHasPwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", phone);

        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().isBindWechat(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (value.getErrcode() == 0) {
                        if (value.getValue()) {
                            if (isHasPwd) {
                                Intent intent = new Intent(this, SignInPwdActivity.class);
                                intent.putExtra("Phone", phone);
                                intent.putExtra("showUserCenter", showUserCenter);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, SignInUnPwdActivity.class);
                                intent.putExtra("Phone", phone);
                                intent.putExtra("showUserCenter", showUserCenter);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(SignInHomeActivity.this, UserBindWechatActivity.class);
                            intent.putExtra("action", "signIn");
                            intent.putExtra("Phone", phone);
                            intent.putExtra("isHasPwd", isHasPwd);
                            intent.putExtra("showUserCenter", showUserCenter);
                            startActivity(intent);
                        }
                    } else {
                        showToast(value.getErrmsg());
                    }
                }, (Throwable error) -> {
                    // Unlike `verifyImageCode`, an error with an empty or null message shows
                    // nothing here.
                    if (!TextUtils.isEmpty(error.getMessage())) {
                        showToast(error.getMessage());
                        LogUtil.verbose("isBind error=" + error.getMessage());
                    }
                });
    }
}
