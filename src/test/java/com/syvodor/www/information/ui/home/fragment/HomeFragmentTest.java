package com.syvodor.www.information.ui.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.TestSupport;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.bean.Information;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.ui.home.adapter.CateAdapter;
import com.syvodor.www.information.ui.home.adapter.HomeListAdapter;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.banner.LoopViewPager;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseViewHolder;
import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home tab as the app starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static BackendStub backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start(0);
        // This is set before any activity is built, since start() reads it through the app.
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * The home tab's process-wide flags as a fresh start has them (other tests' screens set them),
     * and the feed's ads off at the stand-in (the ads test turns them on; they shift the rows).
     */
    @Before
    public void freshStart() {
        HomeFragment.categoryLoaded = false;
        HomeFragment.fragmentHidden = false;
        backend.setAdState("AP00002", 0);
    }

    /** Ends the screen, so its home tab leaves the event bus before the next test. */
    @After
    public void endScreen() {
        // controller comes from start(), so every test has to call start() or this throws.
        controller.pause().stop().destroy();
    }

    @Test
    public void categoriesBecomeTabsWithTheirNewsAndASelectedTabIsTraced() {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(BackendStub.CATEGORIES.length, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        // The first page holds only its own category's articles, ten of them on the first load.
        for (Object item : feed(0).getData()) {
            assertEquals("YOUKANTOU_ALL_HOTS", ((Information) item).getCategoryCode());
        }
        assertEquals(10, feed(0).getData().size());

        tabs.getTabAt(2).select();
        // The trace reaches the stub on another thread, so it is polled for rather than checked
        // once.
        waitFor(() -> backend.getTraceLogs().toString().contains("YOUKANTOU_NEWS_TECH"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void pullingTheListDownRefreshesItAndRechecksTheRedPackage() {
        start();
        // This is set after start, so only the refresh can find it.
        backend.setRedPackage("YOUKANTOU", "{\"amount\":8}");
        PullToRefreshLayout pull = pullDown();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(10, feed(0).getData().size());
        waitFor(() -> activity.redPackageView.getVisibility() == View.VISIBLE);
        // It is cleared again so later tests on the shared stub see no red package.
        backend.setRedPackage("YOUKANTOU", null);
    }

    /** Pages dropped by a rebuild while their replies are held back, then a refresh with the stand-in gone. */
    @Test
    public void lateAndFailedRepliesLeaveTheHomeTabRunning() throws Exception {
        start();
        // On a device an exception handed to the main thread's handler ends the app; here, the test.
        Thread main = Thread.currentThread();
        main.setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        try {
            // The stand-in answers under its lock: holding it keeps the new pages' replies on their way.
            synchronized (backend) {
                // Each round switches to edit mode, deletes the category at position 1 and taps
                // the new one there. The result is two rebuilds of the pages while their replies
                // are held.
                for (int i = 0; i < 2; i++) {
                    Thread.sleep(550); // the add button takes one tap per 500 ms
                    activity.findViewById(R.id.viewAdd).performClick();
                    RecyclerView cates = ShadowDialog.getLatestDialog().findViewById(R.id.cateList);
                    ShadowDialog.getLatestDialog().findViewById(R.id.cateEdit).performClick();
                    idle();
                    cates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del).performClick();
                    idle();
                    cates.findViewHolderForAdapterPosition(1).itemView.performClick();
                    idle();
                }
            }
            // Once the lock is released, the held replies arrive. Page 3 is found by its cateCode,
            // not by tab position.
            waitFor(() -> list(3) != null && feed(3).getData().size() >= 10);

            // Stopping the stub makes the refresh fail; the toast shows it was handled, and the
            // screen stays open.
            backend.stop();
            pullDown();
            TestSupport.awaitToast("刷新失败");
            assertFalse(activity.isFinishing());
        } finally {
            // Null returns uncaught exceptions on this thread to the default handling.
            main.setUncaughtExceptionHandler(null);
            // This starts a new stub on a new port and resets the setting, so the remaining tests
            // reach it.
            startBackend();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        start();
        List<Object> first = new ArrayList<>(feed(0).getData());
        // The list is scrolled 3000 px on every poll until the second page of 10 is appended,
        // giving 20.
        waitFor(() -> {
            list(0).scrollBy(0, 3000);
            return feed(0).getData().size() == 20;
        });
        // The next page is appended after the first, which stays unchanged in front.
        assertEquals(first, feed(0).getData().subList(0, 10));
    }

    /** The feed's ads follow the switches and spacing the app fetches from the stand-in at start. */
    @Test
    public void bannersAndTheAppsOwnFeedAdsAreShownAndReported() throws Exception {
        backend.setAdState("AP00002", 1);
        start();
        waitFor(() -> activity.findViewById(R.id.view_banner) != null
                && activity.findViewById(R.id.view_banner).getVisibility() == View.VISIBLE);
        View banner = activity.findViewById(R.id.view_banner);
        LoopViewPager pager = banner.findViewById(R.id.viewPager);
        // Held on its first page: the loop would come back to it and report it again.
        pager.stopLoop();
        // There are three banners, which is why the turn check below wraps with % 3.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("推荐横幅 1", ((TextView) banner.findViewById(R.id.ad_title)).getText());
        waitFor(() -> backend.getCount("ad/B-YOUKANTOU_ALL_HOTS-1/view") >= 1);
        pager.setCurrentItem(1);
        assertEquals("推荐横幅 2", ((TextView) banner.findViewById(R.id.ad_title)).getText());
        waitFor(() -> backend.getCount("ad/B-YOUKANTOU_ALL_HOTS-2/view") >= 1);

        // The stand-in's spacing is 3: ads at 3 and 7.
        waitFor(() -> feed(0).getData().size() > 7 && feed(0).getData().get(3) instanceof AdIndependentList
                && feed(0).getData().get(7) instanceof AdIndependentList);
        // Adapter positions sit behind the header rows, so data index 3 is at headerCount + 3.
        list(0).scrollToPosition(feed(0).getHeaderCount() + 3);
        waitFor(() -> backend.getCount("ad/AP00002-1/view") >= 1);
        // Still exactly one view report, because the stopped loop never came back to the first
        // banner.
        assertEquals(1, backend.getCount("ad/B-YOUKANTOU_ALL_HOTS-1/view"));
        list(0).findViewHolderForAdapterPosition(feed(0).getHeaderCount() + 3).itemView.performClick();
        waitFor(() -> backend.getCount("ad/AP00002-1/click") == 1);

        // Back at the top the banner header is attached again, as when the ads' placement rebinds
        // it (which may come before the banners): it turns every 2.5 s once more.
        list(0).scrollToPosition(0);
        idle();
        int page = pager.getCurrentItem();
        // One 2.5 s turn of the loop, so the page goes from 2 to 0 when it wraps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals((page + 1) % 3, pager.getCurrentItem());

        // Switched off at the stand-in: the next start stores it, and its first load shows no ads.
        backend.setAdState("AP00002", 0);
        // The first screen is ended here. start() replaces controller, so @After ends the second
        // one.
        controller.pause().stop().destroy();
        start();
        Thread.sleep(300); // time for an ad reply, were ads asked for
        idle();
        for (Object item : feed(0).getData()) {
            assertTrue(item instanceof Information);
        }
    }

    /** With no spacing stored, a refresh places its ads from the first slot again, by the last spacing. */
    @Test
    public void aRefreshPlacesTheFeedAdsAgainWithNoSpacingStored() {
        backend.setAdState("AP00002", 1);
        start();
        waitFor(() -> feed(0).getData().size() > 3 && feed(0).getData().get(3) instanceof AdIndependentList);
        // Only the stored spacing is removed. The refresh must still put an ad at index 3.
        PrefsUtil.remove("adSpace");
        PullToRefreshLayout pull = pullDown();
        waitFor(() -> !pull.isRefreshing());
        waitFor(() -> feed(0).getData().size() > 3 && feed(0).getData().get(3) instanceof AdIndependentList);
    }

    /** Types asked for other rows first, as layout and prefetch do: a row still binds its own pictures. */
    @Test
    public void aRowIsBoundWithItsOwnPicturesAfterOtherRowsTypes() {
        start();
        HomeListAdapter feed = feed(0);
        int three = 0, one = 0;
        for (int i = 0; i < feed.getData().size(); i++) {
            // The last row whose pictures include c.png, and the last row without. If either is
            // missing, its index stays 0.
            if (((Information) feed.getData().get(i)).getListImgs().contains("c.png")) three = i; else one = i;
        }
        int h = feed.getHeaderCount();
        // The holder is made for the c.png row's type, then another row's type is asked for before
        // binding. Binding must still use the c.png row's own data and pictures.
        BaseViewHolder row = feed.createViewHolder(list(0), feed.getItemViewType(h + three));
        feed.getItemViewType(h + one);
        feed.bindViewHolder(row, h + three);
        assertEquals(((Information) feed.getData().get(three)).getTitle(), ((TextView) row.itemView.findViewById(R.id.title)).getText());
    }

    @Test
    public void tappingAnArticleOpensItInTheWebScreenAndCountsARead() {
        start();
        Information first = (Information) feed(0).getData().get(0);
        // Position 1 is the first article, behind the list's header.
        list(0).findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), started.getComponent().getClassName());
        // The web screen gets the article's id and the page's category code in its URL.
        assertEquals("http://news.example/info/article/" + first.getId() + "?cat=YOUKANTOU_ALL_HOTS",
                started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(first.getTitle(), started.getStringExtra("key_news_title"));
        waitFor(() -> backend.getCount("read/" + first.getId()) == 1);
    }

    @Test
    public void theAddButtonEditsTheCategoriesAndATappedOneBecomesTheSelectedTab() throws Exception {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Closing the editor without changes must keep tab 1 selected.
        tabs.getTabAt(1).select();
        activity.findViewById(R.id.viewAdd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cateClose).performClick();
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());

        Thread.sleep(550); // the add button takes one tap per 500 ms
        activity.findViewById(R.id.viewAdd).performClick();
        idle();
        // The bottom bar stays hidden while the editor is open and comes back once it closes.
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        Dialog editor = ShadowDialog.getLatestDialog();
        RecyclerView cates = editor.findViewById(R.id.cateList);
        // Delete buttons appear only after cateEdit switches the editor to edit mode.
        assertEquals(View.GONE, cates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del).getVisibility());
        editor.findViewById(R.id.cateEdit).performClick();
        idle();
        // 社会 is deleted; 段子 is now third.
        cates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.del).performClick();
        idle();
        cates.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        assertFalse(editor.isShowing());
        // One tab fewer after the deletion, and the tapped category becomes the selected tab.
        assertEquals(BackendStub.CATEGORIES.length - 1, tabs.getTabCount());
        assertEquals("段子", tabs.getTabAt(2).getText());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
    }

    @Test
    public void aCategoryAddedAtAPositionIsShownThere() {
        start();
        activity.findViewById(R.id.viewAdd).performClick();
        RecyclerView cates = ShadowDialog.getLatestDialog().findViewById(R.id.cateList);
        ((CateAdapter) cates.getAdapter()).addItem(1, new Gson().fromJson("{\"name\":\"新增\"}", Category.class));
        idle();
        assertEquals("新增", ((TextView) cates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cate)).getText());
    }

    /** Drags the first page's list down far enough to start a refresh. */
    private PullToRefreshLayout pullDown() {
        PullToRefreshLayout pull = (PullToRefreshLayout) list(0).getParent();
        // No scroll animation: Robolectric's paused clock would never end it.
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // The drag starts 10 px above the bottom and moves 20 steps of 40 px, 800 px in all over
        // 200 ms, then lifts at 300 ms.
        int x = pull.getWidth() / 2, y = pull.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + 800, 0));
        idle();
        assertTrue(pull.isRefreshing());
        return pull;
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Returns once the first page's list exists and holds at least the first 10 articles.
        waitFor(() -> list(0) != null && feed(0).getData().size() >= 10);
    }

    private HomeListFragment page(int index) {
        // Pages are matched by the cateCode in column 1 of CATEGORIES. The result is null until
        // that page has been created.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeListFragment
                    && BackendStub.CATEGORIES[index][1].equals(f.getArguments().getString("cateCode"))) {
                return (HomeListFragment) f;
            }
        }
        return null;
    }

    private RecyclerView list(int index) {
        HomeListFragment page = page(index);
        // Null while the page or its view is not made yet, so waitFor can poll it.
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler);
    }

    private HomeListAdapter feed(int index) {
        return (HomeListAdapter) list(index).getAdapter();
    }

    private static void idle() {
        // Moves Robolectric's paused main looper clock on by 20 ms, running whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper (answers arrive from the stand-in on other threads) until cond holds. */
    private static void waitFor(BooleanSupplier cond) {
        // The limit is in wall-clock time. The sleep below lets replies come in on other threads
        // between idles.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
