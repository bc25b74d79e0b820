package com.syvodor.www.information.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.event.JsMain;
import com.syvodor.www.information.common.PageBridge;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /**
     * A page asking for the live tab opens it, the tab loads its page, and a view change its page
     * reports is kept as the view to show.
     */
    @Test
    public void liveTabOpensOnAPagesRequestLoadsItsPageAndKeepsItsView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Checked straight after posting: the tab must have switched by the time post returns.
        EventBus.getDefault().post(new JsMain("live.list", new JSONObject(), 1));
        assertEquals(1, activity.bottomBar.getSelectedTabPosition());
        LiveFragment tab = (LiveFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // The WebView is the first child of the tab's webView container.
        WebView page = (WebView) tab.webView.getChildAt(0);
        // The shadow records the loaded URL, so no network is used.
        assertEquals(activity.getString(R.string.web_live_url), shadowOf(page).getLastLoadedUrl());

        // The arguments are a JSON array whose first element holds the toState and fromState of
        // the change.
        new PageBridge(tab).exec("changeView", "[{\"toState\":{\"name\":\"live.room\",\"views\":"
                + "{\"main\":{\"data\":{\"title\":\"直播间\"}}}},\"fromState\":{\"name\":\"live.list\"}}]");
        // The new view name is kept as pending, as the view to show.
        assertEquals("live.room", tab.pendingViewName);
        // Ended, so its tabs leave the event bus before the next test.
        controller.pause().stop().destroy();
    }
}
