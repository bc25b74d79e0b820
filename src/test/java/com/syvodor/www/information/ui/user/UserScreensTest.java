/*
 * Drives the user settings, feedback, messages and invite screens under Robolectric against one
 * BackendStub, which every test of the class shares and which is started before the first test and
 * stopped after the last. Most tests open their screens through start, which records each
 * controller so closeScreens can destroy it after the test. The messages test adds its create-only
 * controller to the same list. Results are read from toasts, dialogs, started intents and the
 * suggestions the stub records, with TestSupport.await polling until a value appears.
 */
package com.syvodor.www.information.ui.user;

import static com.syvodor.www.information.TestSupport.await;
import static com.syvodor.www.information.TestSupport.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvodor.www.information.TestSupport;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.GuideActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.ui.user.fragment.NewsFragment;
import com.syvodor.www.information.service.UpdateVersionService;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.PrefsUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/** Settings and feedback, run through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {
    /**
     * Static, so every test sees the same backend state: a config put by one test stays for the
     * tests that run after it.
     */
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void upgradeIsOfferedOnlyWhenTheStandInsVersionIsNewerAndDownloadsToTheInstaller() throws Exception {
        UserSetActivity screen = start(UserSetActivity.class, new Intent());
        screen.rlUpgradeVersion.performClick();
        // With no release config on the backend yet, the row only shows a toast and offers no
        // dialog.
        awaitToast("已是最新版本");

        // Publishes a release entry whose version, 1.0.10, is higher than the app's, so the next
        // click must offer the upgrade; upgrade false means it is not forced.
        backend.putConfig("TOUTIAO_APP", "ANDROID_VERSION", "RELEASE",
                "{\"version\":\"1.0.10\",\"download\":\"http://download.example/app.apk\",\"upgrade\":false,\"detail\":\"新功能\"}");
        // Waits 600 ms before clicking the same row a second time, as the feedback test does
        // between its two submits.
        Thread.sleep(600);
        screen.rlUpgradeVersion.performClick();
        // The lambda returns null until the newest dialog is an AlertDialog, which keeps await
        // polling.
        AlertDialog offer = (AlertDialog) await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(offer.isShowing());
        assertEquals("立即更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Parts are compared as numbers: in 1.10 against 1.9 the second parts give 10 > 9, so the
        // result is positive, although "1.10" sorts before "1.9" as text.
        assertTrue(UserSetActivity.compareVersions("1.10", "1.9") > 0);

        TestSupport.forgetFileProviderFolders();
        // The download needs write access to external storage, so it is granted before the
        // positive button is clicked.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric only records a started service and does not run it, so the test takes the
        // recorded intent and builds the service itself.
        Intent download = await(() -> shadowOf(screen.getApplication()).getNextStartedService());
        // Runs onStartCommand once with flags 0 and start id 1, which performs the download on
        // this intent.
        Robolectric.buildService(UpdateVersionService.class, download).create().startCommand(0, 1);
        // When the download finishes, the service starts an ACTION_VIEW activity with the APK MIME
        // type, which hands the file to the package installer.
        Intent install = await(() -> shadowOf(screen.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The saved update.apk must open as a zip archive and contain assets/version.txt, so a
        // truncated or non-APK download fails here.
        try (ZipFile apk = new ZipFile(FileUtil.getRootPath(screen) + "update.apk")) {
            assertTrue(apk.getEntry("assets/version.txt") != null);
        }
    }

    @Test
    public void settingsRowsOpenTheirScreensClearTheCacheAndSignOut() throws Exception {
        PrefsUtil.putString("token", "t1");
        PrefsUtil.putString("phone", "13600000001");
        UserSetActivity screen = start(UserSetActivity.class, new Intent());
        screen.rlModifyPwd.performClick();
        // Each call takes the next recorded intent in order, so every click below must start
        // exactly one activity.
        Intent pwd = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserSetPwdActivity.class.getName(), pwd.getComponent().getClassName());
        // The phone stored in prefs is passed to the password screen under the key Phone.
        assertEquals("13600000001", pwd.getStringExtra("Phone"));
        screen.rlSplash.performClick();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The default is true, so the assertion holds only if the screen explicitly put false
        // under EXTRA_TEXT.
        assertFalse(guide.getBooleanExtra(Intent.EXTRA_TEXT, true));
        screen.rlAbout.performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Writes 2048 zero bytes into the cache folder so that clearing has a file to remove.
        try (FileOutputStream out = new FileOutputStream(new File(screen.getCacheDir(), "page.bin"))) {
            out.write(new byte[2048]);
        }
        screen.rlCacheClear.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm button posted to the main thread before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(screen.getCacheDir(), "page.bin").exists());

        screen.btnSignOut.performClick();
        // Signing out must leave the application logged out and close the settings screen.
        assertFalse(FLHApplication.getInstance().isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackReachesTheStandIn() throws Exception {
        PrefsUtil.putString("token", "t2");
        PrefsUtil.putString("phone", "13600000002");
        PrefsUtil.putString("nickName", "小刚");
        UserSuggestActivity screen = start(UserSuggestActivity.class, new Intent());
        // With no text entered, the submit shows an error toast instead of sending a request.
        screen.proposal.performClick();
        awaitToast("建议不能为空");

        screen.proposalContent.setText("新闻 更新快");
        Thread.sleep(600);
        screen.proposal.performClick();
        awaitToast("提交成功，感谢您的反馈");
        // Only this test posts suggestions in this class, so the first recorded one is this
        // submit.
        Map<String, Object> sent = backend.getSuggestions().get(0);
        // The description arrives URL-encoded, so it is decoded as UTF-8 before it is compared
        // with the typed text, which includes a space.
        assertEquals("新闻 更新快", URLDecoder.decode((String) sent.get("descript"), "UTF-8"));
        assertEquals("13600000002", sent.get("phone"));
        assertEquals("小刚", sent.get("nickName"));
    }

    @Test
    public void messagesScreenHostsTheNewsAndNoticePages() throws Exception {
        // Created only: the pages get their arguments but do not start their web engines here.
        ActivityController<UserNewsAndNoticeActivity> controller =
                Robolectric.buildActivity(UserNewsAndNoticeActivity.class, new Intent()).create();
        // Recorded so closeScreens destroys this controller as well, even though it was only
        // created.
        started.add(controller);
        UserNewsAndNoticeActivity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("新闻公告", tabs.getTabAt(0).getText());
        assertEquals("消息公告", tabs.getTabAt(1).getText());
        // Asks the pager's adapter for page 0 directly, so the fragment's arguments can be checked
        // without attaching it.
        Fragment news = ((FragmentPagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        assertTrue(news instanceof NewsFragment);
        assertEquals(UserNewsAndNoticeActivity.NEWS_URL, news.getArguments().getString(Intent.EXTRA_TEXT));
    }

    @Test
    public void inviteScreenSharesTheInvitePageToThePickedTarget() throws Exception {
        UserInviteShareActivity screen = start(UserInviteShareActivity.class, new Intent().putExtra("inviteCode", "AB12"));
        assertEquals("邀请好友", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals("我的邀请码：AB12", ((TextView) screen.findViewById(R.id.tv_invite_code)).getText().toString());
        screen.findViewById(R.id.btn_invite_share).performClick();
        // The share button opens a dialog whose RecyclerView lists the targets; await waits until
        // it has one.
        RecyclerView targets = await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView));
        View cell = await(() -> targets.getLayoutManager().findViewByPosition(0));
        // Taps the centre of the first cell: for a cell with left 0 and width 200, x is 100.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 50 ms apart form a tap for the list's touch handling,
        // which performClick on the cell would not produce.
        targets.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        targets.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        awaitToast("分享成功");
    }

    /**
     * JUnit builds a new instance for each test, so this list starts empty and holds only the
     * current test's controllers.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Ends the screens a test started, so their pages leave the event bus before the next test. */
    @After
    public void closeScreens() {
        // The list is not cleared; that is not needed, because the next test runs on a fresh
        // instance.
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
    }
}
