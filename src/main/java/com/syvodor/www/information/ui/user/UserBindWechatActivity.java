/*
 * Lets a user link a WeChat account either while signing up or before finishing sign-in, using the
 * Umeng social API to fetch the WeChat profile. The "action" extra from the launching intent picks
 * the path. On "signUp", the profile, phone and code are passed on to SignUpSetInfoActivity.
 * Otherwise the profile is cached in preferences and posted to the bind endpoint, and the user
 * then goes to the password or password-less sign-in screen. The activity registers with EventBus
 * in initData and unregisters in onDestroy, so a FinishEvent sent from elsewhere can close it.
 */
package com.syvodor.www.information.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.JsonUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.AppInstallUtil;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserBindWechatActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    TextView btnBack;//返回
    @BindView(R.id.btn_bind)
    TextView btnBind;//绑定微信
    /**
     * Read from the "action" extra; "signUp" selects the sign-up path, and any other value selects
     * the bind-then-sign-in path.
     */
    private String action;
    private String phone;
    /**
     * Read from the intent only on the sign-up path, where it is forwarded to
     * SignUpSetInfoActivity.
     */
    private String code;
    private boolean showUserCenter;
    /**
     * Set only on the bind path; after a successful bind it chooses between SignInPwdActivity
     * (true) and SignInUnPwdActivity (false).
     */
    private boolean hasPwd;
    /**
     * Receives the outcome of the profile request started by authorizeWechat; every outcome
     * dismisses the loading dialog shown in onStart.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            LogUtil.debug("user info", "user info:" + data.toString());
            dismissLoadingDialog();
            // Removes the WeChat authorization held by the SDK once the profile data has been
            // received.
            UMShareAPI.get(UserBindWechatActivity.this).deleteOauth(UserBindWechatActivity.this, SHARE_MEDIA.WEIXIN, null);
            if (UserBindWechatActivity.this.action.equals("signUp")) {//登录状态为Sign_Up
                Intent intent = new Intent(UserBindWechatActivity.this, SignUpSetInfoActivity.class);
                intent.putExtra("wechatInfo", JsonUtil.toJson(data));
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("showUserCenter", showUserCenter);
                startActivity(intent);
            } else {
                // Only the nickname is stored Base64-encoded, with the URL-safe alphabet; the
                // other profile fields are stored as received.
                PrefsUtil.putString("wxNickName", Base64.encodeToString(data.get("name").getBytes(), Base64.URL_SAFE));
                PrefsUtil.putString("wxHeadUrl", data.get("iconurl"));
                PrefsUtil.putString("wxGender", data.get("gender"));
                PrefsUtil.putString("wxProvince", data.get("province"));
                PrefsUtil.putString("wxCity", data.get("city"));
                PrefsUtil.putString("wxCountry", data.get("country"));
                // The whole profile map is also kept as one JSON string next to the separate
                // fields.
                PrefsUtil.putString("wechatInfo", JsonUtil.toJson(data));
                //绑定微信请求开始
                bindWechat(data.get("unionid"), data.get("openid"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
            dismissLoadingDialog();
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoadingDialog();
            showToast("授权取消");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind_wechat;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.bind_wechat));
        action = getIntent().getStringExtra("action");
        // The phone is read under the capitalised key "Phone" on both paths, but the code is read
        // only for sign-up.
        phone = getIntent().getStringExtra("Phone");
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);
        if (action.equals("signUp")) {
            code = getIntent().getStringExtra("Code");
        } else {
            // On the bind path the back button relabels to give up login, because leaving here
            // abandons the sign-in in progress.
            btnBack.setText("放弃登录");
            hasPwd = getIntent().getBooleanExtra("isHasPwd", false);
        }
        // Must be balanced by the unregister in onDestroy, or the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {
        // throttleFirst lets through only the first click in each 500 ms window; for example, taps
        // 200 ms apart cause a single finish.
        RxView.clicks(btnBack).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            finish();
        });
        RxView.clicks(btnBind).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            // Authorization is started only when WeChat is installed; otherwise the user just gets
            // a toast and nothing else happens.
            if (AppInstallUtil.isWechatInstalled(UserBindWechatActivity.this)) {
                authorizeWechat(UserBindWechatActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            } else
                showToast("您还没有安装微信");

        });
    }

    /**
     * 调起微信授权
     */
    private void authorizeWechat(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Returns at once; the profile or failure is delivered later to the listener.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }

    /**
     * 绑定微信
     */
    private void bindWechat(String unionid, String openid) {
        // The account is identified by the phone number as loginId, together with both WeChat
        // identifiers.
        Map<String, String> map = new HashMap<>();
        map.put("loginId", phone);
        map.put("openId", openid);
        map.put("unionid", unionid);
        map.put("openIdType", "NATIVE_APP");
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the UI can be updated.
        subscriptions.add(apiClient.getOpenApiService().bindWechat(apiClient.buildRequestBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObj -> {
                    // An errcode of 0 means the bind succeeded; any other code shows the server's
                    // errmsg and keeps this screen open for another try.
                    if (httpObj.getErrcode() == 0) {
                        if (hasPwd) {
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
                        // Finishing after starting the sign-in screen keeps this screen out of the
                        // back stack.
                        finish();
                    } else
                        showToast(httpObj.getErrmsg());
                }, throwable -> {
                    // Errors without a message show the general network notice.
                    if (!TextUtils.isEmpty(throwable.getMessage())) {
                        showToast(throwable.getMessage());
                        LogUtil.verbose("bind wechat error=" + throwable.getMessage());
                    } else {
                        // Used only when the error carries a null or empty message.
                        showExceptionToast();
                    }
                }));
    }

    /**
     * 取消注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(FinishEvent finishEvent) {
        // The event closes this screen only when its isFinish flag is true.
        if (finishEvent.isFinish())
            finish();
    }
}
