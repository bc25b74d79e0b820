package com.syvodor.www.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.AdSwitch;
import com.syvodor.www.information.bean.GoHome;
import com.syvodor.www.information.bean.SwitchTab;
import com.syvodor.www.information.bean.event.HiddenNav;
import com.syvodor.www.information.bean.event.JsMain;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.ui.home.fragment.HomeFragment;
import com.syvodor.www.information.ui.live.fragment.LiveFragment;
import com.syvodor.www.information.ui.tabthree.fragment.WebFragment;
import com.syvodor.www.information.ui.user.fragment.UserFragment;
import com.syvodor.www.information.util.DoubleBackExitHelper;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.BottomBar;

import java.util.HashMap;

import okhttp3.RequestBody;
import rx.schedulers.Schedulers;

/**
 * The launcher screen: four tabs (home news, live, the third web tab, the user centre) switched by
 * the bottom bar, and the red-package button the news feed shows or hides. Back twice exits.
 * A BaseActivity, as the tabs' pages expect of their host, with the toolbar hidden: each tab has
 * its own top.
 */
public class MainActivity extends BaseActivity {

    public BottomBar bottomBar;
    public FloatingActionButton redPackageView;

    private Fragment[] fragments;
    private int currentTab = -1;
    private DoubleBackExitHelper exitHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setVisibility(View.GONE);
        setToolbarSplitVisibility(View.GONE);
        bottomBar = findViewById(R.id.bottomBar);
        redPackageView = findViewById(R.id.redPackageView);
        exitHelper = new DoubleBackExitHelper(this);
        for (String title : getResources().getStringArray(R.array.main_tabs)) {
            bottomBar.addTab(bottomBar.newTab().setText(title));
        }
        fragments = new Fragment[]{new HomeFragment(), LiveFragment.newInstance(getString(R.string.web_live_url)),
                WebFragment.newInstance(getString(R.string.web_tab_three_url)), new UserFragment()};
        int shownTab = 0;
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation the manager holds the earlier tabs, the shown one not hidden.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) {
                    shownTab = i;
                }
            }
        }
        EventBus.getDefault().register(this);
        loadAdSettings();
        switchTab(shownTab);
    }

    @Override
    protected void initEvents() {
        bottomBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switchTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Stores the ad positions' switches (code = show method, code + "State" = state) and the ad
     * spacing ("adSpace"), which the news feed reads on each first load and refresh.
     */
    private void loadAdSettings() {
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        RequestBody body = apiClient.buildRequestBody(new HashMap<>());
        apiClient.getOpenApiService().getAdPositionList(body)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getErrcode() == 0 && result.getValue() != null) {
                        for (AdSwitch adSwitch : result.getValue()) {
                            PrefsUtil.putString(adSwitch.getCode(), adSwitch.getShowMethod());
                            PrefsUtil.putInt(adSwitch.getCode() + "State", adSwitch.getState());
                        }
                    }
                }, throwable -> LogUtil.verbose("ad switches error " + throwable.getMessage()));
        apiClient.getOpenApiService().getAdSpace(body)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (result.getErrcode() == 0 && result.getValue() != null) {
                        PrefsUtil.putInt("adSpace", result.getValue().getValue());
                    }
                }, throwable -> LogUtil.verbose("ad space error " + throwable.getMessage()));
    }

    /** A page asks for one of the tabs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsMain(JsMain jsMain) {
        switchTab(jsMain.tabId);
    }

    /** A finished sign-up goes back to the given tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoHome(GoHome goHome) {
        switchTab(goHome.getTabId());
    }

    /** A page asks for the user centre, the last tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchTab(SwitchTab switchTab) {
        switchTab(fragments.length - 1);
    }

    /** The category editor hides the bottom bar while it is open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenNav(HiddenNav hiddenNav) {
        if (hiddenNav.isHidden()) {
            bottomBar.hide();
        } else {
            bottomBar.show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** Shows the fragment of tab index, adding it the first time, and selects its tab. */
    public void switchTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        Fragment fragment = fragments[index];
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.container, fragment, "tab" + index);
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
        TabLayout.Tab tab = bottomBar.getTabAt(index);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    /** Results of what a web tab's plugins started (camera, album, permissions) go back to that tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragments[currentTab].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragments[currentTab].onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        if (exitHelper.checkBackPressed()) {
            super.onBackPressed();
        }
    }
}
