/*
 * Drives the user settings screen. initData fills the version label, the cache size and the
 * sign-out button state. initEvents wires every row and the button to a throttled click stream.
 * Each row either starts another screen or runs a local action: checkUpgrade queries a remote
 * config entry and compares its version with the installed one through compareVersions and
 * versionPart, while clearCache empties the cache directory after confirmation and refreshes the
 * size label. Both setup methods read the bound view fields directly, so those views must already
 * be bound when they run.
 */
package com.syvodor.www.information.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.GuideActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.UpdateVersion;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DialogHelper;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.ForegroundRelativeLayout;
import com.jakewharton.rxbinding.view.RxView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 用户设置页面,设置密码,检查升级,关于我们,意见反馈,教程页,清除缓存
 */
public class UserSetActivity extends BaseActivity {
    /**
     * Row that opens the password change screen when signed in, or the sign-in home otherwise.
     */
    @BindView(R.id.rl_modifyPwd)
    ForegroundRelativeLayout rlModifyPwd;
    @BindView(R.id.rl_upgrade_version)
    ForegroundRelativeLayout rlUpgradeVersion;
    @BindView(R.id.rl_about)
    ForegroundRelativeLayout rlAbout;
    @BindView(R.id.rl_suggest)
    ForegroundRelativeLayout rlSuggest;
    @BindView(R.id.rl_splash)
    ForegroundRelativeLayout rlSplash;
    @BindView(R.id.rl_cache_clear)
    ForegroundRelativeLayout rlCacheClear;
    /**
     * Shows the installed version name with a V in front.
     */
    @BindView(R.id.version)
    TextView version;
    /**
     * Shows the cache directory size; it is rewritten after clearing.
     */
    @BindView(R.id.cache)
    TextView cache;
    /**
     * Enabled and red only for a signed-in user; see initData.
     */
    @BindView(R.id.btn_sign_out)
    Button btnSignOut;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_set;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.user_setting));
        setToolbarSplitVisibility(View.VISIBLE);

        // A version name of 1.2.3, for example, is shown as V1.2.3.
        version.setText("V" + AppInstallUtil.getVersionName(this));
        // The size is measured here and is not measured again until clearCache runs.
        cache.setText(FileUtil.formatSize(FileUtil.getFolderSize(getCacheDir())));

        // Sign-in state is read only here, so the button's enabled state and colour are not
        // updated later in this class.
        if (FLHApplication.getInstance().isLoggedIn()) {
            btnSignOut.setBackgroundResource(R.drawable.common_ripple_red_selector);
        } else {
            btnSignOut.setEnabled(false);
            btnSignOut.setBackgroundResource(R.drawable.common_ripple_grey_selector);
        }

    }

    @Override
    protected void initEvents() {

        // Each click stream keeps the first click and drops others for 500 ms, so a double tap
        // opens one screen, not two.
        RxView.clicks(rlModifyPwd)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Login state is checked again at click time rather than taken from initData.
                    if (FLHApplication.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(this, UserSetPwdActivity.class);
                        // The password screen reads these two extras under the same keys; if the
                        // stored phone is empty, that screen sends no code on opening.
                        intent.putExtra("ActionSetPwd", UserSetPwdActivity.ACTION_MODIFY);
                        intent.putExtra("Phone", PrefsUtil.getString("phone"));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, SignInHomeActivity.class));
                    }
                });

        RxView.clicks(rlUpgradeVersion)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> checkUpgrade());

        RxView.clicks(rlAbout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> openAbout());

        RxView.clicks(rlSuggest)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> openSuggest());

        RxView.clicks(rlSplash)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> openGuide());

        RxView.clicks(rlCacheClear)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> clearCache());

        RxView.clicks(btnSignOut)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Signs out through the application object, then closes this screen.
                    FLHApplication.getInstance().signOut(this);
                    finish();
                });
    }

    /**
     * Asks the open API for a config entry selected by product, key and environment, shows a
     * loading dialog while the request runs, and hands the result to handleVersion on the main
     * thread.
     */
    private void checkUpgrade() {
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        Map<String, Object> bizMap = new HashMap<>();
        Map<String, Object> condition = new HashMap<>();
        condition.put("prodName", "TOUTIAO_APP");
        condition.put("key", "ANDROID_VERSION");
        condition.put("envType", "RELEASE");
        bizMap.put("condition", condition);

        // The subscription is kept in subscriptions. The first subscribeOn runs the request on the
        // io scheduler, and the second makes doOnSubscribe show the dialog on the main thread.
        subscriptions.add(FLHApplication.getInstance().getApiClient().getOpenApiService()
                .queryConfig(apiClient.buildRequestBody(bizMap))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(() -> showLoadingDialog())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateVersion>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted follows onNext, so the loading dialog stays up until
                        // handleVersion has run.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showExceptionToast();
                    }

                    @Override
                    public void onNext(UpdateVersion o) {
                        handleVersion(o);
                    }

                    public void handleVersion(UpdateVersion updateVersion) {
                        try {
                            // Any nonzero errcode ends here with no toast and no dialog.
                            if (updateVersion.getErrcode() == 0) {
                                // Only the first value is read, and its text must be a JSON
                                // object; a parse failure falls to the catch below.
                                JSONObject jsonObject = new JSONObject(updateVersion.getValues().get(0).getValue());
                                if (jsonObject.has("version")) {
                                    // Once version is present, download, upgrade and detail are
                                    // also required; getString and getBoolean throw JSONException
                                    // when one is missing, which shows the exception toast.
                                    final String downloadUrl = jsonObject.getString("download");
                                    boolean upgrade = jsonObject.getBoolean("upgrade");
                                    String version = jsonObject.getString("version");
                                    String detail = jsonObject.getString("detail");
                                    // Example: a remote 1.10.0 against an installed 1.9 compares
                                    // 10 with 9 in the second part and returns 1, so an update
                                    // dialog is offered.
                                    if (compareVersions(version, AppInstallUtil.getVersionName(UserSetActivity.this)) > 0) {
                                        // upgrade true picks the forced dialog; false picks the
                                        // optional one.
                                        if (upgrade) {
                                            DialogHelper.showForcedUpdateDialog(UserSetActivity.this, downloadUrl, detail);
                                        } else {
                                            DialogHelper.showUpdateDialog(UserSetActivity.this, downloadUrl, detail);
                                        }
                                    } else {
                                        showToast("已是最新版本");
                                    }
                                } else {
                                    showToast("已是最新版本");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showExceptionToast();
                        }

                    }
                }));
    }

    /**
     * Compares two dotted version names part by part as numbers, so "1.10" is newer than "1.9";
     * a missing part counts as 0. Positive when a is newer than b.
     */
    static int compareVersions(String a, String b) {
        // split drops trailing empty strings, so "1.2." yields two parts; trim removes surrounding
        // spaces first.
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        // Loops to the longer length, so "1.2" against "1.2.1" compares 0 with 1 in the third part
        // and returns -1.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? versionPart(partsA[i]) : 0;
            int partB = i < partsB.length ? versionPart(partsB[i]) : 0;
            if (partA != partB) {
                // The result is always -1, 0 or 1, never the numeric difference.
                return partA < partB ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The leading digits of one version part ("3-beta" gives 3), 0 when there are none.
     */
    private static int versionPart(String part) {
        int end = 0;
        // "beta" has no leading digit, so end stays 0 and the part counts as 0.
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A digit run beyond int range makes parseInt throw NumberFormatException.
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    /**
     * 关于我们
     */
    private void openAbout() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * 打开教程页面
     */
    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // A boolean, not text, is put under the EXTRA_TEXT key, so the receiver must read it with
        // getBooleanExtra.
        intent.putExtra(Intent.EXTRA_TEXT, false);
        startActivity(intent);
    }

    /**
     * 打开意见反馈页面
     */
    private void openSuggest() {
        startActivity(new Intent(this, UserSuggestActivity.class));
    }

    /**
     * 清除所有缓存
     */
    private void clearCache() {
        // Nothing is deleted unless this confirm listener runs.
        DialogHelper.showConfirmDialog(this, getString(R.string.dialog_msg_clear_cache), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {//确认时动作
                FileUtil.deleteFolderFile(getCacheDir().getPath(), false);
                // The size is measured again rather than set to zero, so any files left in the
                // directory still count.
                cache.setText(FileUtil.formatSize(FileUtil.getFolderSize(getCacheDir())));
            }
        }, null);
    }


}
