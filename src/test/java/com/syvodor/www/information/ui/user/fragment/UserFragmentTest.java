/*
 * Opens MainActivity, switches to its fourth bottom tab and checks the user centre fragment found
 * under the tag tab3 against a BackendStub shared by the whole class. signIn registers an account
 * on the stub, stores its token and user id in prefs and sets the nickname through the app's own
 * ApiClient, all before openUserTab builds the launcher, so the tab loads that user. The
 * launcher's controller and activity are kept in static fields so the helpers can reach them, and
 * closeApp ends and clears them after each test. Views are read through text and waited on with
 * await, whose lambdas return null to keep polling.
 */
package com.syvodor.www.information.ui.user.fragment;

import static com.syvodor.www.information.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvodor.www.information.TestSupport;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.bean.event.NoticeUnReadEvent;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.ui.user.SignInHomeActivity;
import com.syvodor.www.information.ui.user.UserNewsAndNoticeActivity;
import com.syvodor.www.information.ui.user.UserSuggestActivity;
import com.syvodor.www.information.ui.user.adapter.FunctionAdapter;
import com.syvodor.www.information.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/** The user centre tab, started from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private static BackendStub backend;
    /**
     * Set by openUserTab and read by reshowUserTab and the tests. It is not cleared, so it may
     * still point at a destroyed activity after closeApp.
     */
    private static MainActivity main;
    /**
     * Null whenever no launcher is running. openUserTab sets it, and closeApp resets it.
     */
    private static ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Ends the launcher, so its fragments leave the event bus before the next test. */
    @After
    public void closeApp() {
        if (controller != null) {
            // Takes the launcher through pause, stop and destroy in order, the way a user closing
            // it would.
            controller.pause().stop().destroy();
            // Clearing it makes a second call a no-op, which matters when a test has already
            // called closeApp itself and the @After call follows.
            controller = null;
        }
    }

    @Test
    public void tabShowsTheSignedInUsersFiguresAndClearsTheAccountDot() throws Exception {
        String userId = signIn("13700000001", "小红");
        // A balance of 1234 must show as 12.34 元, that is, the stored figure divided by 100.
        backend.setBalance(userId, "CASH", 1234);
        // Unlike cash, the flow figure is shown without scaling: 500 shows as 500 MB.
        backend.setBalance(userId, "PHONE_FLOW", 500);
        backend.addMessage(userId, "MESSAGE_ACCOUNT");
        View tab = openUserTab();

        await(() -> "你好，小红".equals(text(tab, R.id.tv_user_name)) ? true : null);
        await(() -> "12.34 元".equals(text(tab, R.id.tv_money)) ? true : null);
        assertEquals("500 MB", text(tab, R.id.tv_flow));
        // The home tab signs the day in at start; showing the user tab again reloads the points.
        await(() -> backend.getPoints(userId) > 0 ? true : null);
        reshowUserTab();
        await(() -> String.valueOf(backend.getPoints(userId)).equals(text(tab, R.id.tv_score)) ? true : null);
        // Both dots are expected to show once the tab has loaded the messages added above.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unRead).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.amountPoint).getVisibility());

        // The reloads started by showing the tab again come back first, so none of them brings
        // the dot back after the click clears it.
        Thread.sleep(500);
        // Runs the replies already posted to the main thread so they are handled before the click.
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.view_account).performClick();
        await(() -> tab.findViewById(R.id.amountPoint).getVisibility() == View.GONE ? true : null);
        // The account view opens BaseWebActivity with the account page URL in EXTRA_TEXT.
        Intent web = shadowOf(FLHApplication.getInstance()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://toutiao.example/info/user/account", web.getStringExtra(Intent.EXTRA_TEXT));
        // A page that updated the notices has the unread figure fetched again.
        String unread = text(tab, R.id.unRead);
        backend.addMessage(userId, "MESSAGE_NOTICE");
        backend.addMessage(userId, "MESSAGE_NOTICE");
        EventBus.getDefault().post(new NoticeUnReadEvent());
        // Returns null, and so keeps waiting, while the text is unchanged; it ends once the event
        // has brought a new count.
        await(() -> unread.equals(text(tab, R.id.unRead)) ? null : true);
    }

    @Test
    public void gridCellsAndHeaderButtonOpenTheirTargetsAlsoAfterADrag() throws Exception {
        signIn("13700000002", "小明");
        View tab = openUserTab();
        RecyclerView grid = tab.findViewById(R.id.recyclerView);

        // Cell 5 starts as the suggestion entry, and the header button opens the news and notice
        // screen.
        tap(grid, 5);
        assertEquals(UserSuggestActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.btn_news).performClick();
        assertEquals(UserNewsAndNoticeActivity.class.getName(), nextStarted().getComponent().getClassName());

        ((FunctionAdapter) grid.getAdapter()).onItemMove(5, 0);
        tap(grid, 0);
        assertEquals(UserSuggestActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(grid, 1);
        assertEquals("http://toutiao.example/info/user/award", nextStarted().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedOutGatedItemsLeadToSignIn() throws Exception {
        // With no token in prefs, the app treats the user as signed out.
        PrefsUtil.remove("token");
        View tab = openUserTab();

        tab.findViewById(R.id.view_score).performClick();
        assertEquals(SignInHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The first grid cell is one of the gated items, so it also leads to sign-in.
        tap(tab.findViewById(R.id.recyclerView), 0);
        assertEquals(SignInHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bannerAdsAreReportedOnViewAndClickAndOpenTheirPage() throws Exception {
        PrefsUtil.remove("token");
        View tab = openUserTab();
        await(() -> tab.findViewById(R.id.view_banner).getVisibility() == View.VISIBLE ? true : null);
        ViewPager pager = tab.findViewById(R.id.viewPager);

        pager.setCurrentItem(1);
        // Showing page 1 must send exactly one view report for ad AP00010-2.
        await(() -> backend.getCount("ad/AP00010-2/view") == 1 ? true : null);
        pager.setCurrentItem(0);
        // Lets the pager settle back on page 0 before its image is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        Intent page = nextStarted();
        assertEquals("http://ads.example/landing/AP00010-1", page.getStringExtra(Intent.EXTRA_TEXT));
        // The default is false, so this holds only if the ad page was opened with key_enable_close
        // set to true.
        assertTrue(page.getBooleanExtra("key_enable_close", false));
        // The click must send one click report for ad AP00010-1.
        await(() -> backend.getCount("ad/AP00010-1/click") == 1 ? true : null);
    }

    /** A balance reply that lands after the app has closed finds the tab gone and ends nothing. */
    @Test
    public void repliesLandingAfterTheAppClosedAreDropped() throws Exception {
        signIn("13700000003", "小刚");
        View tab = openUserTab();
        await(() -> "你好，小刚".equals(text(tab, R.id.tv_user_name)) ? true : null);
        UserFragment user = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        // On a device an exception handed to the main thread's handler ends the app; here, the test.
        Thread mainThread = Thread.currentThread();
        mainThread.setUncaughtExceptionHandler((thread, e) -> {
            // Any exception thrown while a late reply is handled is rethrown as an AssertionError,
            // which fails the test.
            throw new AssertionError(e);
        });
        try {
            // The stand-in answers under its lock: holding it keeps the reply on its way.
            synchronized (backend) {
                // The balance request starts while the lock is held, and the launcher is destroyed
                // before the reply can be sent.
                user.loadAccountBalance();
                closeApp();
            }
            // 25 rounds of 40 ms give the released reply about one second to arrive, and each idle
            // delivers whatever it posted to the main thread.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(40);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Resets the handler so later tests run without it.
            mainThread.setUncaughtExceptionHandler(null);
        }
    }

    /** Stores the account as sign-in does and gives it a nickname on the stand-in. */
    static String signIn(String phone, String nickname) throws Exception {
        // Every account gets the password abc123; the returned id keys the balances and messages
        // set later.
        String userId = backend.addAccount(phone, "abc123");
        // The token is derived from the phone, for example token-13700000001, which keeps accounts
        // in different tests apart.
        PrefsUtil.putString("token", "token-" + phone);
        PrefsUtil.putString("userId", userId);
        ApiClient client = FLHApplication.getInstance().getApiClient();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("nickname", nickname);
        // toBlocking().first() waits for the reply, so the nickname is set on the backend before
        // the tab first loads the user.
        client.getOpenApiService().updateUserInfo(client.buildRequestBody(params)).toBlocking().first();
        return userId;
    }

    private static View openUserTab() throws Exception {
        // Kept in the static field so closeApp can end this launcher after the test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Index 3 is the user tab; selecting it adds the fragment under the tag tab3.
        main.bottomBar.getTabAt(3).select();
        // Waits until the fragment has created its view.
        return await(() -> main.getSupportFragmentManager().findFragmentByTag("tab3").getView());
    }

    private static void reshowUserTab() {
        // Switching to the home tab and back shows the user tab again, which makes it reload its
        // figures.
        main.bottomBar.getTabAt(0).select();
        main.bottomBar.getTabAt(3).select();
    }

    /** A finger tap on the grid cell at position, as OnRecyclerItemClickListener reads it. */
    private static void tap(RecyclerView grid, int position) throws Exception {
        // Waits until the layout manager has laid out a view for that position.
        View cell = await(() -> grid.getLayoutManager().findViewByPosition(position));
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the touch events posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() throws Exception {
        // Waits for the next activity recorded on the application, whichever context started it.
        return await(() -> shadowOf(FLHApplication.getInstance()).getNextStartedActivity());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
