/*
 * Drives the main screen to its third tab and checks that the tab's web page follows the sign-in
 * state posted on the default EventBus. Posting a SignInfo must put its token into a cookie and
 * reload the page. Posting an ExitLoginEvent must then clear that cookie and reload again, so the
 * reload count adds up across the two steps.
 */
package com.syvodor.www.information.ui.tabthree.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.event.ExitLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /** The third tab loads its page; signing in sets the token cookie and reloads, signing out clears it. */
    @Test
    public void thirdTabLoadsItsPageAndFollowsSignInAndOut() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Tab indexes count from zero, so index 2 is the third tab; the tab's fragment is then
        // found under the tag "tab2".
        activity.bottomBar.getTabAt(2).select();
        WebFragment tab = (WebFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
        // The WebView is the first child of the fragment's webView container, so the shadow checks
        // are made on the page itself.
        WebView page = (WebView) tab.webView.getChildAt(0);
        assertEquals(activity.getString(R.string.web_tab_three_url), shadowOf(page).getLastLoadedUrl());

        SignInfo signInfo = new SignInfo();
        signInfo.setToken("tok-1");
        signInfo.setUserId("u1");
        EventBus.getDefault().post(signInfo);
        assertEquals("SYVODOR_OAUTH_TOKEN_KEY=tok-1", CookieManager.getInstance().getCookie(".newsportal.example"));
        // The reload count adds up over the test: 1 after sign-in here, then 2 after sign-out.
        assertEquals(1, shadowOf(page).getReloadInvocations());

        EventBus.getDefault().post(new ExitLoginEvent());
        // A null result means no cookie is left for that domain.
        assertNull(CookieManager.getInstance().getCookie(".newsportal.example"));
        assertEquals(2, shadowOf(page).getReloadInvocations());
        // Ended, so its tabs leave the event bus before the next test.
        controller.pause().stop().destroy();
    }
}
