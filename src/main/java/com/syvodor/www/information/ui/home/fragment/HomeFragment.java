/*
 * Builds the home screen: a TabLayout tied to a ViewPager with one page per category, plus a
 * button that opens the category editor. initData registers with EventBus and requests the
 * category list; the reply is posted on the bus and comes back into getCategoryEvent, which builds
 * the pager adapter and the tabs. Selecting a tab stores its position in preferences, sends a
 * page-view trace and posts CateDataNotify; on the first tab it may also ask the server whether
 * MainActivity's red-package button should show. For a signed-in user it also signs in for the day
 * and shows a dialog that closes itself.
 */
package com.syvodor.www.information.ui.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseFragment;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.SignedState;
import com.syvodor.www.information.bean.event.CateChange;
import com.syvodor.www.information.bean.event.CateDataNotify;
import com.syvodor.www.information.bean.event.HiddenNav;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.ui.home.adapter.HomePageAdapter;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DateUtils;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.dialog.CateEditDialog;
import com.syvodor.www.information.widget.dialog.SignCompleteDialog;
import com.syvodor.www.information.widget.dialog.SignDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {
    /**
     * Static, so it is shared by all instances. It becomes true only when a category list arrives
     * after an adapter already exists. While it is false, selecting the first tab calls
     * checkRedPackage.
     */
    public static boolean categoryLoaded;
    /**
     * Mirrors the last hidden flag given to this fragment (true while hidden); static, so other
     * instances overwrite it.
     */
    public static boolean fragmentHidden;
    private HomePageAdapter pageAdapter;
    /**
     * Last category list received; it is null until the first one arrives, and tab positions index
     * into it.
     */
    private List<Category> categories;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.viewAdd)
    RelativeLayout viewAdd;

    /**
     * Reused list that holds only the code of the currently selected category and is passed to
     * trackPageView.
     */
    private List<String> selectedCodes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Registers for category events; the unregister is in onDestroy(), so the two must stay
        // paired.
        EventBus.getDefault().register(this);
        loadCategories();
        // The daily sign-in runs when the home tab opens for a signed-in user.
        if (FLHApplication.getInstance().isLoggedIn()) {
            querySignState();
        }
    }

    /**
     * Asks the server for the category list and posts it, which builds the tabs
     * (getCategoryEvent).
     */
    private void loadCategories() {
        Map<String, Object> params = new HashMap<>();
        params.put("productCode", "YOUKANTOU");
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().getCategoryList(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A non-zero errcode or a null value is dropped without notice, so no tabs are
                    // built and the edit button does nothing; failures are only logged.
                    if (result.getErrcode() == 0 && result.getValue() != null) {
                        EventBus.getDefault().post(result.getValue());
                    }
                }, throwable -> LogUtil.verbose("categories error " + throwable.getMessage()));
    }

    @Override
    protected void initEvents() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first tab writes a fixed 1000 under HomeListFrag instead of its index 0. Any
                // other tab writes its own index, so the third tab writes 2, and it also hides the
                // red-package button.
                if (tab.getPosition() == 0) {
                    PrefsUtil.putInt("HomeListFrag", 1000);
                    // 请求接口判断是否需要展示红包
                    if (!categoryLoaded) {
                        checkRedPackage();
                    }
                } else {
                    PrefsUtil.putInt("HomeListFrag", tab.getPosition());
                    ((MainActivity) getActivity()).redPackageView.hide();
                }
                // Cleared first, so each trace carries exactly one code: the one for the selected
                // tab.
                selectedCodes.clear();
                if (null != categories) {
                    selectedCodes.add(categories.get(tab.getPosition()).getCode());
                    trackPageView(selectedCodes);
                }
                // Posted on every selection, after the trace, with the tab index as its payload.
                EventBus.getDefault().post(new CateDataNotify(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Clicks closer than 500 ms apart are dropped, so a double tap hides the red-package button
        // and posts HiddenNav only once.
        RxView.clicks(viewAdd)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    // The editor needs the tabs' categories, so the button waits for them.
                    if (categories == null) return;
                    new CateEditDialog(getContext(), categories).show();
                    ((MainActivity) getActivity()).redPackageView.hide();
                    EventBus.getDefault().post(new HiddenNav(true));
                });
    }


    @Override
    public void onDestroy() {
        // Holds the timer of the most recently shown sign dialog; cancelling it stops that
        // dialog's pending auto-dismiss once the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Unregister before super.onDestroy() so no event reaches this fragment during or after
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Sets the flag to the hidden value exactly, true or false.
        if (hidden) {
            fragmentHidden = true;
        } else {
            fragmentHidden = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCategoryEvent(List<Category> categoryList) {
        categories = categoryList;
        // On the first delivery pageAdapter is null, so the else branch only builds the adapter
        // and the tabs. On any later delivery the adapter is rebuilt, categoryLoaded is set, and
        // the pager scrolls to each category marked selected, so the last selected one in list
        // order wins. For example, with A, B and C where B and C are selected, the pager ends on
        // C.
        if (null != pageAdapter) {
            categoryLoaded = true;

            pageAdapter = new HomePageAdapter(getChildFragmentManager(), categoryList);
            viewpager.setAdapter(pageAdapter);
            // setupWithViewPager recreates the tabs from the adapter's page titles and keeps tab
            // selection in step with the pager.
            tabLayout.setupWithViewPager(viewpager);
            for (Category category : categoryList) {
                if (category.isSelected()) {
                    viewpager.setCurrentItem(categoryList.indexOf(category), true);
                }
            }
        } else {
            pageAdapter = new HomePageAdapter(getChildFragmentManager(), categoryList);
            viewpager.setAdapter(pageAdapter);
            tabLayout.setupWithViewPager(viewpager);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCateEvent(CateChange cateChange) {
        // Smooth-scrolls to the index carried by the event. When that index differs from the
        // current page, the linked tab gets selected and the tab listener runs as it does for a
        // tap.
        viewpager.setCurrentItem(cateChange.getIndex(), true);
    }

    /**
     * Asks the server for the red-package config and copies the answer into the isRedPackage
     * preference and MainActivity's redPackageView. Failures are ignored, so both keep their
     * previous state.
     */
    private void checkRedPackage() {
        Map<String, Object> params = new HashMap<>();
        params.put("productCode", "YOUKANTOU");
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().getRedPackageConfig(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // An empty or null value counts as "no red package" and hides the red-package
                    // button; the result is stored for later reads.
                    if (TextUtils.isEmpty(config.getValue())) {
                        PrefsUtil.putBoolean("isRedPackage", false);
                        ((MainActivity) getActivity()).redPackageView.hide();
                    } else {
                        PrefsUtil.putBoolean("isRedPackage", true);
                        LogUtil.verbose("checkRedPackage");
                        ((MainActivity) getActivity()).redPackageView.show();
                    }
                }, throwable -> {
                });
    }

    /**
     * Sends one page-view trace. Its fields are serialized with Gson into a single JSON string
     * under tracePointLog, and datetime uses the pattern yyyy-MM-dd HH:mm:ss. The reply and any
     * error are both discarded, so a failed upload is never retried.
     */
    private void trackPageView(List<String> codes) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceid", AppInstallUtil.getDeviceId(getContext()));
        params.put("datetime", DateUtils.format(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"));
        params.put("biztype", "INFO_APP");
        params.put("platform", "android");
        params.put("modulepage", codes);
        params.put("productcode", "YOUKANTOU");
        params.put("businessid", "");
        params.put("openid", "");
        params.put("sourcecode", "null");
        Map<String, Object> map = new HashMap<>();
        map.put("tracePointLog", new com.google.gson.Gson().toJson(params));
        FLHApplication.getInstance().getApiClient().getTraceService().uploadTraceLog(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                }, throwable -> {
                });
    }

    /**
     * Replaced by each sign dialog that is shown; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Signs the user in, then reads the sign state and picks a dialog; the userId from preferences
     * goes into both requests.
     */
    private void querySignState() {

        Map<String, String> params = new HashMap<>();
        final ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        params.put("userId", PrefsUtil.getString("userId"));

        apiClient.getOpenApiService().sign(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<HttpObj<Integer>, Observable<HttpObj<SignedState>>>() {
                    @Override
                    public Observable<HttpObj<SignedState>> call(HttpObj<Integer> signResult) {
                        // The state is fetched only when the sign call returns errcode 0 with
                        // value 1. Any other result becomes an error that carries the server's
                        // errmsg when errcode is non-zero, and that error goes to the error
                        // handler below.
                        if (signResult.getErrcode() == 0) {
                            if (signResult.getValue() == 1) {
                                return apiClient.getOpenApiService().getSignState(apiClient.buildRequestBody(params));
                            } else {
                                return Observable.error(new Throwable("签到失败"));
                            }
                        } else {
                            return Observable.error(new Throwable(signResult.getErrmsg()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(signState -> {
                    if (signState.getErrcode() == 0) {
                        // A dialog appears only when ruleSwich equals on, ignoring case; an error
                        // code or any other value shows nothing.
                        if ("on".equalsIgnoreCase(signState.getValue().getRuleSwich())) {
                            // Below the streak target the progress dialog shows, otherwise the
                            // completion dialog. With continueDays 7, a signCount of 5 shows
                            // SignDialog and a signCount of 7 shows SignCompleteDialog.
                            if (signState.getValue().getSignCount() < signState.getValue().getContinueDays()) {
                                showSignDialog(getContext(), signState.getValue());
                            } else {
                                showSignCompleteDialog(getContext(), signState.getValue());
                            }
                        }
                    }
                }, throwable -> {
                    String err = throwable.getMessage();
                    // Errors without a message are not logged.
                    if (!TextUtils.isEmpty(err)) {
                        LogUtil.verbose("签到error" + err);
                    }
                });
    }

    private void showSignDialog(Context context, SignedState signedState) {
        final SignDialog signDialog = new SignDialog(context);
        signDialog.show();
        signDialog.setPointsText("+" + signedState.getDailySignPointsNum() + "积分");
        // The days left are continueDays minus signCount, so 7 and 5 give 2.
        signDialog.setDescription("再来" + (signedState.getContinueDays() - signedState.getSignCount()) +
                "天, 额外赠送" + signedState.getFullSignPointsNum() + "积分");
        signDialog.setCallback(new SignDialog.SignDialogCallback() {
            @Override
            public void onClose() {
                dismissDialog(signDialog);
            }
        });

        // Dismisses the dialog 3 seconds after it appears, and the 1-second ticks do nothing. The
        // close callback can dismiss it earlier.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissDialog(signDialog);
            }
        };
        countDownTimer.start();
    }

    private void showSignCompleteDialog(Context context, SignedState signedState) {
        final SignCompleteDialog signCompleteDialog = new SignCompleteDialog(context);
        signCompleteDialog.show();
        signCompleteDialog.setPointsText("+" + signedState.getDailySignPointsNum() + "积分");
        signCompleteDialog.setProgress(signedState.getFullSignPointsNum(), signedState.getSignCount());
        signCompleteDialog.setCallback(new SignCompleteDialog.SignCompleteDialogCallback() {
            @Override
            public void onClose() {
                dismissDialog(signCompleteDialog);
            }
        });

        // The same 3-second auto-dismiss as for the sign dialog, replacing whatever timer
        // countDownTimer held.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismissDialog(signCompleteDialog);
            }
        };
        countDownTimer.start();
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
