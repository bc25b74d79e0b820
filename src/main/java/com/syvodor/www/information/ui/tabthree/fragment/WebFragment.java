/*
 * Shows a Cordova web page that follows the user's login state through EventBus. A SignInfo event
 * sets the token cookie, and an ExitLoginEvent clears every cookie. Both then reload the page so
 * the site sees the new state.
 */
package com.syvodor.www.information.ui.tabthree.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.event.ExitLoginEvent;
import com.syvodor.www.information.common.CordovaWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebFragment extends CordovaWebFragment {
    /** The tab showing the page at url. */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, url);
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // The cookie is built as "SYVODOR_OAUTH_TOKEN_KEY=<token>" on a domain with a leading dot,
        // so it also applies to subdomains. The reload below makes the next page request carry it.
        cordovaWebView.getCookieManager().setCookie(".newsportal.example", "SYVODOR_OAUTH_TOKEN_KEY=" + signInfo.getToken());
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(ExitLoginEvent exitLoginEvent) {
        // This removes all cookies held by the web view, not only the token cookie.
        cordovaWebView.getCookieManager().clearCookies();
        webView.reload();
    }
}
