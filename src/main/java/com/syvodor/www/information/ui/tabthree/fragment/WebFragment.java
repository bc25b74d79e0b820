package com.syvodor.www.information.ui.tabthree.fragment;

import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.event.ExitLoginEvent;
import com.syvodor.www.information.common.CordovaWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends CordovaWebFragment {
    @Override
    protected void initCordova() {
        super.initCordova();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void successLogin(SignInfo signInfo) {
        // Sets the token cookie before reloading so the reloaded page sends it.
        cordovaWebView.getCookieManager().setCookie(".newsportal.example", "SYVODOR_OAUTH_TOKEN_KEY=" + signInfo.getToken());
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(ExitLoginEvent exitLoginEvent) {
        // Clears every cookie of this web view, not only the token, then reloads without them.
        cordovaWebView.getCookieManager().clearCookies();
        webView.reload();
    }
}
