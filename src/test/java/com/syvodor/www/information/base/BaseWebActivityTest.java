/*
 * Opens the web screen with a URL, a title and a close flag in its intent, and checks it end to
 * end under Robolectric. The WebView inside the fragment's container must load the URL, and the
 * toolbar must show the title and only the close item. A load error must swap in an error view
 * whose refresh button reloads once, and the close item must finish the screen.
 */
package com.syvodor.www.information.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvodor.www.information.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /**
     * A news link opens its page in the engine under its title; after a load error the refresh
     * button loads it again; the close button closes.
     */
    @Test
    public void loadsItsPageUnderItsTitleReloadsAfterAnErrorAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, "http://news.example/info/detail?id=7");
        intent.putExtra("key_title_text", "资讯详情");
        intent.putExtra("key_enable_close", true);
        BaseWebActivity activity = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        // Runs the main-looper tasks posted during setup, so the load and the menu are in place
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // webFragment.webView is a container, and the page itself sits at child 0.
        WebView page = (WebView) activity.webFragment.webView.getChildAt(0);
        assertEquals("http://news.example/info/detail?id=7", shadowOf(page).getLastLoadedUrl());
        assertEquals("资讯详情", activity.getTitle().toString());
        assertTrue(activity.toolbar.getMenu().findItem(R.id.web_close).isVisible());
        assertFalse(activity.toolbar.getMenu().findItem(R.id.web_share).isVisible());

        // A page that fails to load shows the error view; its button loads the page again.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://news.example/info/detail?id=7");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_empty).getVisibility());
        activity.findViewById(R.id.click_refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.web_empty).getVisibility());
        // Exactly one reload: the refresh button reloads the current page rather than loading the
        // URL again.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // This counts occurrences of the marker. A user agent ending in " demoapp_android/x"
        // splits into 2 parts, giving 1, so the suffix was added once and not again on reload.
        assertEquals(1, page.getSettings().getUserAgentString().split(" demoapp_android/").length - 1);

        shadowOf(activity).clickMenuItem(R.id.web_close);
        assertTrue(activity.isFinishing());
    }
}
