/*
 * Runs the main screen under Robolectric and checks its bottom-tab navigation. Each tab shows one
 * fragment tagged "tab" plus its index and hides the others. A GoHome event on the default
 * EventBus returns to the first tab. After recreation, the tab shown before is restored without
 * duplicate pages. shownTabs gathers the tab fragments that are not hidden and fails on any
 * repeated tag.
 */
package com.syvodor.www.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syvodor.www.information.bean.GoHome;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts what the manifest names as launcher and checks the four bottom tabs switch pages. */
    @Test
    public void launcherShowsFourTabsAndSwitchesPages() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class is taken from the manifest's launcher intent. asSubclass throws
        // ClassCastException if that class is not MainActivity or a subclass, so the test also
        // pins which activity launches.
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch).setup();
        MainActivity activity = controller.get();

        assertTrue(FLHApplication.getInstance() != null);
        assertEquals(4, activity.bottomBar.getTabCount());
        assertEquals("我的", activity.bottomBar.getTabAt(3).getText());
        activity.bottomBar.getTabAt(3).select();
        // Tab switching works by show and hide: the selected page must be added and visible, and
        // the first page must stay added but hidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab3").isAdded());
        assertTrue(!activity.getSupportFragmentManager().findFragmentByTag("tab3").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());

        // A finished sign-up sends the user home.
        EventBus.getDefault().post(new GoHome(0));
        // Checked right after post with no looper idle, so the tab change must already have
        // happened by the time post returns.
        assertEquals(0, activity.bottomBar.getSelectedTabPosition());

        activity.bottomBar.hide();
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        controller.destroy();
    }

    /** Recreated (a rotation, or the system restoring the app) on the user tab: it comes back on it. */
    @Test
    public void aRecreatedScreenKeepsOnePagePerTabAndItsShownTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().bottomBar.getTabAt(3).select();
        // recreate saves state, then destroys and rebuilds the activity. The restored "tab3" page
        // must be reused, not joined by a newly added one.
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(Collections.singletonList("tab3"), shownTabs(activity));
        assertEquals(3, activity.bottomBar.getSelectedTabPosition());

        activity.bottomBar.getTabAt(0).select();
        assertEquals(Collections.singletonList("tab0"), shownTabs(activity));
        controller.destroy();
    }

    /** The tab pages not hidden, after checking that no tab has two. */
    private static List<String> shownTabs(MainActivity activity) {
        Set<String> tags = new HashSet<>();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag() != null && fragment.getTag().startsWith("tab")) {
                // HashSet.add returns false when a tag is seen a second time, failing with that
                // tag as the message.
                assertTrue(fragment.getTag(), tags.add(fragment.getTag()));
                if (!fragment.isHidden()) {
                    shown.add(fragment.getTag());
                }
            }
        }
        return shown;
    }
}
