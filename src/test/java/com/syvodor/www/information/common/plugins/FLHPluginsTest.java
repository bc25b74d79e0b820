/*
 * Each test opens the web screen on a news page with news id 7 and talks to it through PageBridge,
 * as the page's script would. It then checks the bridge's encoded reply, the screens started, the
 * EventBus events posted, stored preferences, the clipboard, toasts and the requests counted by
 * the BackendStub. Replies ready at once come back from exec. Replies produced later, after the
 * user acts on the screen or an upload ends, are fetched with poll.
 */
package com.syvodor.www.information.common.plugins;

import static com.syvodor.www.information.TestSupport.forgetFileProviderFolders;
import static com.syvodor.www.information.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.SwitchTab;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.bean.event.JsMain;
import com.syvodor.www.information.bean.event.NoticeUnReadEvent;
import com.syvodor.www.information.bean.event.ReplyEvent;
import com.syvodor.www.information.common.PageBridge;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.ui.home.ImageLoopActivity;
import com.syvodor.www.information.ui.user.ImagePickerActivity;
import com.syvodor.www.information.ui.user.SignInHomeActivity;
import com.syvodor.www.information.ui.user.UserInviteShareActivity;
import com.syvodor.www.information.ui.user.UserWechatActivity;
import com.syvodor.www.information.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Each action called as the page in a web screen calls it: through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class FLHPluginsTest {
    private BackendStub backend;
    private BaseWebActivity activity;
    private PageBridge page;
    /**
     * Every event posted on the default bus after setup, in posting order. The indexes the tests
     * use count from the first event a test causes, so any extra event in between shifts them.
     */
    private final List<Object> posted = new ArrayList<>();

    /**
     * Subscribing to Object receives every event posted on the default bus while this instance is
     * registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void openNewsPage() throws Exception {
        // This runs first because FileProvider's static cache would otherwise keep folders from an
        // earlier test's Robolectric environment. The camera test builds its output URI against
        // the current folders.
        forgetFileProviderFolders();
        backend = startBackend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class);
        intent.putExtra(Intent.EXTRA_TEXT, "http://news.example/info/detail?id=7");
        intent.putExtra("key_news_id", "7");
        activity = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        // The bridge is built after setup, because it reads the WebView's last loaded URL and
        // chrome client and sends the init prompt.
        page = new PageBridge(activity.webFragment);
        // Registered last, so events from opening the screen are not recorded and posted.get(0) is
        // the first event the test itself causes.
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregistering keeps the bus from holding this instance and delivering to it during later
        // tests.
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Test
    public void readsAnswerThePage() {
        // Before any preference is stored, the page is told the user is not logged in, and the
        // location request fails with an F reply carrying a message text.
        assertEquals("S01 isLogin1 f", answer(page.exec("isLogin", "[]")));
        assertEquals("F09 getLocationInfo1 s定位失败", answer(page.exec("getLocationInfo", "[]")));
        PrefsUtil.putString("userId", "u1");
        PrefsUtil.putString("token", "tok-1");
        PrefsUtil.putString("nickName", "小明");
        PrefsUtil.putString("deviceToken", "dev-9");
        PrefsUtil.putString("key_longitude", "116.4");
        PrefsUtil.putString("key_latitude", "39.9");
        // Once the user id, token and coordinates are stored, isLogin turns true. The location
        // reply carries the stored longitude and latitude with coordtype fixed to bd09ll.
        assertEquals("S01 isLogin1 t", answer(page.exec("isLogin", "[]")));
        assertEquals("S01 getLocationInfo1 {\"longitude\":\"116.4\",\"latitude\":\"39.9\",\"coordtype\":\"bd09ll\"}",
                answer(page.exec("getLocationInfo", "[]")));
        assertEquals("S01 getDeviceToken1 sdev-9", answer(page.exec("getDeviceToken", "[]")));
        assertEquals("S01 isConnected1 t", answer(page.exec("isConnected", "[]")));
        assertTrue(answer(page.exec("getCurUserInfo", "[]")).matches("S01 getCurUserInfo1 s\\{.*\"userId\":\"u1\".*\"nickname\":\"小明\".*"));
        // The signature for the given token must be 40 lowercase hex characters, that is 160 bits.
        assertTrue(answer(page.exec("getSign", "[{\"accessToken\":\"tok-1\"}]")).matches("S01 getSign1 s[0-9a-f]{40}"));
    }

    @Test
    public void screensStartFromThePage() {
        page.exec("showLogin", "[{\"registerSource\":\"H5\"}]");
        // The shadow hands out started intents in start order, so each check reads the one started
        // by the exec just before it. showLogin starts its screen for a result and passes
        // registerSource on.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignInHomeActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("H5", signIn.getStringExtra("registerSource"));

        page.exec("showPictures", "[[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\"],1]");
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageLoopActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getIntExtra("index", 0));

        page.exec("showWebActivity", "[{\"url\":\"http://news.example/info/detail?id=8\",\"type\":2,\"contentId\":\"8\",\"reload\":true}]");
        // reload true reloads the current page once, in addition to opening the given URL in a new
        // web screen with a title and the close item.
        assertEquals(1, shadowOf((WebView) activity.webFragment.webView.getChildAt(0)).getReloadInvocations());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://news.example/info/detail?id=8", web.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("资讯详情", web.getStringExtra("key_title_text"));
        assertTrue(web.getBooleanExtra("key_enable_close", false));

        page.exec("updateMsgState", "[{\"msgId\":\"m1\",\"contentId\":\"8\",\"commentId\":\"c3\",\"type\":7,\"status\":\"1\"}]");
        Intent comment = shadowOf(activity).getNextStartedActivity();
        // contentId 8 and commentId c3 become this comment-detail URL, and msgId travels as a
        // separate extra.
        assertEquals("http://news.example/info/comment/detail?contentId=8&commentsId=c3", comment.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("m1", comment.getStringExtra("key_msg_id"));

        // showBindWechat answers at once with OK as well as opening its screen.
        assertEquals("S01 showBindWechat1 sOK", answer(page.exec("showBindWechat", "[]")));
        assertEquals(UserWechatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        page.exec("showInviteShare", "[{\"inviteCode\":\"AB12\"}]");
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInviteShareActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("AB12", invite.getStringExtra("inviteCode"));
    }

    @Test
    public void eventsPostedFromThePage() {
        page.exec("setTokenInfo", "[{\"token\":\"tok-2\",\"userId\":\"u2\"}]");
        assertEquals("tok-2", PrefsUtil.getString("token"));
        // setTokenInfo both stores the token preference and posts a SignInfo carrying the user id.
        assertEquals("u2", ((SignInfo) posted.get(0)).getUserId());

        page.exec("getUserInfo", "[{\"nickName\":\"新名字\"}]");
        assertEquals("新名字", ((UserInfo) posted.get(1)).nickname);

        page.exec("updateNoticeCount", "[]");
        assertTrue(posted.get(2) instanceof NoticeUnReadEvent);

        page.exec("showMainByTabId", "[{\"router\":{\"state\":\"live.room\",\"parms\":{}},\"tabId\":1}]");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // showMainByTabId both starts MainActivity and posts a JsMain holding the tab id.
        assertEquals(1, ((JsMain) posted.get(3)).tabId);

        page.exec("showUserCenter", "[]");
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // showUserCenter posts two events, FinishEvent and then SwitchTab, which take indexes 4
        // and 5.
        assertTrue(((FinishEvent) posted.get(4)).isFinish());
        assertTrue(posted.get(5) instanceof SwitchTab);
    }

    @Test
    public void pageSetsTheScreenHeadAndClosesIt() {
        page.exec("setHelpDetailTitle", "[{\"title\":\"帮助详情\"}]");
        assertEquals("帮助详情", activity.getTitle().toString());

        page.exec("controlHeadEle", "[{\"showShare\":true}]");
        // The share item is checked only after the main looper has run its pending tasks, where
        // the toolbar change takes effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.web_share).isVisible());

        page.exec("isCloseActivity", "[{\"isClosed\":true}]");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentAndReplyWrittenOnTheScreenReachThePage() {
        EditText text = activity.findViewById(R.id.et_comment);
        // The comment exec only opens the request. The typed text reaches the page when send is
        // clicked, and arrives through poll.
        page.exec("comment", "[]");
        text.setText("写得好");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("S11 comment1 s写得好", answer(page.poll()));

        // reply posts a ReplyEvent and sets the input hint to the reply prompt plus the name. The
        // sent reply then polls back as JSON holding the comment id and the typed content.
        page.exec("reply", "[{\"commentId\":\"c3\",\"storey\":2,\"toUserId\":\"u5\",\"toUserName\":\"老王\",\"toUserPic\":\"\"}]");
        assertEquals("老王", ((ReplyEvent) posted.get(0)).toUserName);
        assertEquals("回复 老王", text.getHint().toString());
        text.setText("同意");
        activity.findViewById(R.id.btn_send).performClick();
        String reply = answer(page.poll());
        assertTrue(reply, reply.startsWith("S11 reply1 s{") && reply.contains("\"commentId\":\"c3\"") && reply.contains("\"content\":\"同意\""));
    }

    @Test
    public void clipboardAndShareFromThePage() throws Exception {
        assertEquals("S01 clipText1 sOK", answer(page.exec("clipText", "[\"邀请码 AB12\"]")));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.exec("share", "[{\"platform\":\"WEIXIN\",\"sharedImage\":\"\",\"sharedTitle\":\"标题\",\"sharedText\":\"正文\","
                + "\"sharedUrl\":\"http://news.example/info/detail?id=7\",\"contentId\":\"7\"}]");
        // The share is reported to the backend from another thread. The loop waits up to 50 rounds
        // of 100 ms until the share/7 counter is non-zero, running the main looper each round.
        for (int i = 0; i < 50 && backend.getCount("share/7") == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the toast posted after the reply be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Exactly one request, so the share is reported once.
        assertEquals(1, backend.getCount("share/7"));
    }

    @Test
    public void photoChosenFromTheAlbumIsUploadedAndItsAddressGoesToThePage() throws Exception {
        // The user id is stored because the uploaded image's address must contain it.
        PrefsUtil.putString("userId", "u1");
        page.exec("getPhotoUrl", "[]");
        // The idle lets the photo sheet dialog opened by the exec appear before its album button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());

        File photo = new File(activity.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result is delivered as the picker would send it, with the file path under
        // albumPath.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("albumPath", photo.getPath()));
        String answer = "";
        // A null or empty poll means the upload has not answered yet. The loop polls up to 50
        // times, 100 ms apart.
        for (int i = 0; i < 50 && (answer == null || answer.isEmpty()); i++) {
            Thread.sleep(100);
            answer = page.poll();
        }
        String url = answer(answer).substring("S11 getPhotoUrl1 s".length());
        assertTrue(url, url.startsWith("http://user-images.example/FLHApp/image/u1"));
        HttpURLConnection stored = (HttpURLConnection) new URL(url).openConnection();
        // Fetching the returned address shows the stored file is served as JPEG, although a PNG
        // was picked.
        assertEquals("image/jpeg", stored.getContentType());
    }

    @Test
    public void cameraChosenFromThePhotoSheetOpensOnceAllowed() {
        page.exec("getPhotoUrl", "[]");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // The permission result is delivered directly. Granting it must start the capture intent
        // straight away.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output URI comes from the app's FileProvider authority, which is why setup clears
        // the cached folders first.
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()
                .startsWith("content://com.syvodor.www.information.fileProvider/"));
    }

    /** Drops the length prefix of the bridge's one encoded message. */
    private static String answer(String encoded) {
        // Keeps everything after the first space, so "x S01 isLogin1 f" gives "S01 isLogin1 f".
        // With no space, indexOf gives -1 and the whole string is returned.
        return encoded.substring(encoded.indexOf(' ') + 1);
    }
}
