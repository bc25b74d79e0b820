package com.syvodor.www.information.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.common.PageBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /** The live tab loads its page, and a view change its page reports is kept as the view to show. */
    @Test
    public void liveTabLoadsItsPageAndKeepsTheViewItsPageChangesTo() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.bottomBar.getTabAt(1).select();
        LiveFragment tab = (LiveFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        WebView page = (WebView) tab.webView.getChildAt(0);
        assertEquals(activity.getString(R.string.web_live_url), shadowOf(page).getLastLoadedUrl());

        new PageBridge(tab).exec("changeView", "[{\"toState\":{\"name\":\"live.room\",\"views\":"
                + "{\"main\":{\"data\":{\"title\":\"直播间\"}}}},\"fromState\":{\"name\":\"live.list\"}}]");
        assertEquals("live.room", tab.pendingViewName);
    }
}
