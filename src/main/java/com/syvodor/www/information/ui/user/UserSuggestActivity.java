/*
 * Feedback screen where the user types up to 120 characters and submits them, or taps a phone link
 * to call the service line. A throttled click on submit escapes the text and URL-encodes it as
 * UTF-8. It then wraps the text with the stored phone and nickname, or placeholders when logged
 * out, and posts it through the shared API client. On success it shows a centred toast and closes
 * the screen one second later. A throttled click on the phone link checks the CALL_PHONE runtime
 * permission and remembers a denial in preferences, so a later refusal without rationale opens an
 * explanatory dialog before asking again.
 */
package com.syvodor.www.information.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnTextChanged;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.DialogHelper;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 功能：意见反馈
 */
public class UserSuggestActivity extends BaseActivity {


    @BindView(R.id.proposal)
    Button proposal;
    @BindView(R.id.proposal_content)
    EditText proposalContent;
    @BindView(R.id.callPhone)
    TextView callPhone;


    /**
     * Request code that links the result in onRequestPermissionsResult back to the request made in
     * checkCallPermissionAndCall; any value works as long as both sides use this field.
     */
    private final int callPhoneRequestCode = 127;

    /**
     * @return 当前Activity的布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_suggest;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText("我要吐槽");

        TemplateImageUtil.filterEmoji(proposalContent);
    }

    /**
     * Both click streams pass through throttleFirst(500 ms), so taps within half a second of the
     * first produce only one submission or one call attempt.
     */
    @Override
    protected void initEvents() {
        //提交反馈
        RxView.clicks(proposal)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> submitSuggestion());

        //拨打电话
        RxView.clicks(callPhone)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> checkCallPermissionAndCall());
    }


    /**
     * 最多输入120个字符
     */
    @OnTextChanged(R.id.proposal_content)
    public void onTextChanged(CharSequence s) {
        // Text longer than 120 characters is cut to its first 120. setText fires this listener
        // again, but the new length is 120, so the check fails and the recursion stops. Example:
        // pasting 130 characters shows the dialog once and keeps characters 0 to 119.
        if (s.toString().length() > 120) {
            DialogHelper.showOkDialog(this, getString(R.string.proposal_textout), null);
            proposalContent.setText(s.toString().substring(0, 120));

        }
    }

    /**
     * 提交反馈给服务器
     */
    private void submitSuggestion() {
        try {
            // The emptiness check runs on the escaped text rather than on the raw field contents.
            String suggestion = TemplateImageUtil.escapeHtml(proposalContent.getText().toString());
            if (TextUtils.isEmpty(suggestion)) {
                showToast("建议不能为空");
            } else {
                // URL-encoding runs after escaping, so the server receives the escaped text in
                // percent-encoded UTF-8. UTF-8 is a charset every Java platform must support, so
                // this is where the caught UnsupportedEncodingException would come from.
                suggestion = URLEncoder.encode(suggestion, "UTF-8");
                Map<String, String> condition = new HashMap<>();
                //如果用户已经登录
                if (FLHApplication.getInstance().isLoggedIn()) {
                    condition.put("phone", PrefsUtil.getString("phone"));

                    condition.put("nickName", PrefsUtil.getString("nickName"));
                } else {
                    condition.put("phone", "未知");
                    condition.put("nickName", "未知");
                }
                condition.put("descript", suggestion);
                // The request body nests everything under one key: {condition: {phone, nickName,
                // descript}}.
                Map<String, Object> params = new HashMap<>();
                params.put("condition", condition);
                ApiClient apiClient = FLHApplication.getInstance().getApiClient();
                // The request itself runs on the io scheduler. Because the later
                // subscribeOn(mainThread) sits below doOnSubscribe, the loading dialog is shown on
                // the main thread, and observeOn delivers results there so the dialog and toasts
                // can touch views.
                apiClient.getOpenApiService().addSuggestion(apiClient.buildRequestBody(params))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showLoadingDialog(getString(R.string.proposaling));
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<HttpObj>() {
                            @Override
                            public void onNext(HttpObj o) {
                                handleResponse(o);
                            }

                            @Override
                            public void onCompleted() {
                                // The dialog opened in doOnSubscribe is dismissed on both terminal
                                // paths, completion here and error below.
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissLoadingDialog();
                                showExceptionToast();
                            }

                            public void handleResponse(HttpObj response) {
                                // Errcode 0 means success. Any other code shows the server's
                                // errmsg and leaves the screen open so the user can edit and
                                // resubmit.
                                if (response.getErrcode() == 0) {
                                    Toast toast = Toast.makeText(UserSuggestActivity.this, getString(R.string.proposal_success), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    // The one-second timer gives the success toast time to appear
                                    // before finish closes the screen; the emitted value is
                                    // ignored.
                                    Observable
                                            .timer(1000, TimeUnit.MILLISECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Long>() {
                                                @Override
                                                public void call(Long o) {
                                                    onDelayFinished(o);
                                                }

                                                public void onDelayFinished(Long delayedTime) {
                                                    finish();
                                                }
                                            });
                                } else {
                                    showToast(response.getErrmsg());
                                }
                            }
                        });
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查拨打电话的权限,并且打电话
     */
    private void checkCallPermissionAndCall() {
        // Below API 23 permissions are granted at install time, so the call starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(UserSuggestActivity.this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // The stored flag is set only after a denial. With it set and no rationale to
                // show, the system may not display its prompt, so the explanatory dialog is shown.
                // The permission request is still issued afterwards in every branch.
                if (
                        !ActivityCompat.shouldShowRequestPermissionRationale(UserSuggestActivity.this, Manifest.permission.CALL_PHONE)
                        && PrefsUtil.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                    DialogHelper.showPermissionDialog(UserSuggestActivity.this, getString(R.string.permission_call_phone));
                }
                ActivityCompat.requestPermissions(UserSuggestActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
            } else {
                //权限已经被授予
                startCallIntent();
            }
        } else {
            startCallIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read because just one permission was requested; an empty
        // grantResults array, as from an interrupted request, is ignored.
        if (requestCode == callPhoneRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCallIntent();
                // A grant clears the denial flag so it no longer triggers the dialog; a denial
                // sets it for checkCallPermissionAndCall to read next time.
                PrefsUtil.remove(Manifest.permission.CALL_PHONE);
            } else {
                PrefsUtil.putBoolean(Manifest.permission.CALL_PHONE, true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startCallIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // ACTION_CALL dials at once without a confirmation screen, which is why CALL_PHONE must be
        // granted first; the number comes from the server_phone string resource.
        intent.setData(Uri.parse("tel:" + getString(R.string.server_phone)));
        startActivity(intent);
    }
}
