/*
 * Runs the profile, image picker, crop and WeChat binding screens against a fresh BackendStub for
 * each test. Before each test one account is created on the stub, and its userId and phone are
 * stored in preferences. WeChat is marked as installed by default. Outcomes are checked on screen
 * and also by asking the server directly through the app's ApiClient with blocking calls. The
 * avatar tests push a picture through the crop screen and the upload dialog, then read back the
 * stored head URL.
 */
package com.syvodor.www.information.ui.user;

import static com.syvodor.www.information.TestSupport.await;
import static com.syvodor.www.information.TestSupport.awaitToast;
import static com.syvodor.www.information.TestSupport.forgetFileProviderFolders;
import static com.syvodor.www.information.TestSupport.start;
import static com.syvodor.www.information.TestSupport.startBackend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WecahtStatus;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.third.ucrop.UCropActivity;
import com.syvodor.www.information.util.PrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/** The profile screens' jobs (avatar from the album, WeChat binding) against the backend and Umeng stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * A new stub is made per test and stopped in stopBackend. One test restarts it and stores the
     * new stub here, so the one that is stopped is the one still running.
     */
    private BackendStub backend;
    /**
     * One test switches this to a second account, so userInfo and wechatStatus query that account
     * instead.
     */
    private String userId;

    @Before
    public void signIn() throws Exception {
        backend = startBackend();
        userId = backend.addAccount("13800000001", "abc123");
        PrefsUtil.putString("userId", userId);
        PrefsUtil.putString("phone", "13800000001");
        // A bare PackageInfo with WeChat's package name is enough for the bind screens to count
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void profileShowsTheAccountAndItsAddressStatusAndOpensTheAddressPage() throws Exception {
        PrefsUtil.putString("nickName", "小明");
        backend.addAddress(userId, "小明", "13800000001", "深圳市南山区", true);
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        // The address status loads asynchronously, so it is polled until it reads as set.
        await(() -> "已设置".equals(profile.address.getText().toString()) ? true : null);
        assertEquals("小明", profile.nickname2.getText().toString());
        assertEquals("13800000001", profile.phone.getText().toString());
        profile.btnAddress.performClick();
        Intent page = shadowOf(profile).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://auth.example/user/profile-address-list", page.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        // The picture goes in a folder named "DCIM", which the picker then lists as an album of
        // that name.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/p1.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The FakeMediaStore is registered under the "media" authority so the picker's image
        // queries reach it; the row gives the picture's path and MIME type.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.imgHead.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        ImagePickerActivity picker = start(ImagePickerActivity.class, shadowOf(profile).getNextStartedActivity());
        // The picker loads its images asynchronously, so the grid is polled until it has a child.
        await(() -> picker.mRecyclerView.getChildCount() > 0 ? true : null);
        assertEquals("所有图片", picker.mBtnCategory.getText().toString());
        picker.mBtnCategory.performClick();
        // The album list appears in a popup window whose content view is a RecyclerView.
        RecyclerView albums = (RecyclerView) await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        // The list holds two entries: the all-images entry and the DCIM album at index 1, which is
        // the one picked.
        await(() -> albums.getChildCount() == 2 ? albums : null).getChildAt(1).performClick();
        assertEquals("DCIM", picker.mBtnCategory.getText().toString());
        assertEquals("1张", picker.mTvImageCount.getText().toString());
        await(() -> picker.mRecyclerView.getChildCount() > 0 ? picker.mRecyclerView.getChildAt(0) : null).performClick();

        String headUrl = cropAndConfirm(picker);
        assertTrue(picker.isFinishing());
        // The URL is passed as the assertion message, so a failure shows the actual address.
        assertTrue(headUrl, headUrl.startsWith("http://oss-bucket.example/FLHApp/headImage/" + userId));
        assertEquals(headUrl, userInfo().headImg);
    }

    @Test
    public void cameraPictureIsCroppedInPlaceUploadedAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This test alone forgets the FileProvider folders before the camera writes its file.
        forgetFileProviderFolders();
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.imgHead.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = profile.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult hands the capture result to the profile for the same intent it started,
        // with null data.
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);

        String headUrl = cropAndConfirm(profile);
        assertEquals(headUrl, userInfo().headImg);
    }

    /** The upload fails (the server is gone): the user is told, and the picked image makes way for the saved one. */
    @Test
    public void failedAvatarUploadIsReportedAndThePickedImageIsTakenBack() throws Exception {
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        // The stub is stopped after the screen has opened, so the upload that follows the post
        // fails.
        backend.stop();
        UserInfo picked = new UserInfo();
        picked.headImg = picture.getPath();
        EventBus.getDefault().post(picked);
        awaitToast(profile.getString(R.string.network_error));
        // The head image falls back to the default drawable, because no avatar was saved.
        assertEquals(R.drawable.ic_user_default_header, shadowOf(profile.imgHead.getDrawable()).getCreatedFromResId());
        // A new stub is started and stored so that stopBackend finds a running one.
        backend = startBackend();
    }

    @Test
    public void profileBindsWechatAndMyWechatShowsTheAccount() throws Exception {
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        await(() -> "未绑定".equals(profile.bindWechat.getText().toString()) ? true : null);
        profile.bindWechat.performClick();
        // The bind completes without a real WeChat app, and the label changes once the server
        // records it.
        await(() -> "已绑定".equals(profile.bindWechat.getText().toString()) ? true : null);
        assertEquals("standin-openid", wechatStatus().appOpenId);

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserWechatActivity.class.getName(), next.getComponent().getClassName());
        UserWechatActivity mine = start(UserWechatActivity.class, next);
        await(() -> "微信用户".equals(mine.wechatName.getText().toString()) ? true : null);
        assertEquals("中国广东深圳", mine.wechatAddress.getText().toString());
        // The WeChat profile reaches the server asynchronously after the WeChat screen shows, so
        // extInfo is polled.
        await(() -> userInfo().extInfo != null ? true : null);
        assertEquals("http://wx.example/standin/head.png", userInfo().extInfo.WechatInfo.profile_image_url);

        // A second profile screen reads the bound state from the server, and a click now opens the
        // WeChat screen with isBind set.
        UserInfoActivity again = start(UserInfoActivity.class, new Intent());
        await(() -> "已绑定".equals(again.bindWechat.getText().toString()) ? true : null);
        again.bindWechat.performClick();
        Intent bound = shadowOf(again).getNextStartedActivity();
        assertTrue(bound.getBooleanExtra("isBind", false));
        assertEquals("微信用户", start(UserWechatActivity.class, bound).wechatName.getText().toString());
    }

    @Test
    public void theNextAccountSignedInAfterASignOutGetsNoWechatProfileOfTheLast() throws Exception {
        UserBindWechatActivity step = start(UserBindWechatActivity.class, new Intent().putExtra("action", "signIn")
                .putExtra("Phone", "13800000001").putExtra("isHasPwd", true));
        step.btnBind.performClick();
        await(() -> shadowOf(step).getNextStartedActivity());
        PrefsUtil.putString("token", backend.getToken("13800000001"));
        // The first account binds WeChat, gets its token stored, and then signs out through the
        // settings screen.
        start(UserSetActivity.class, new Intent()).btnSignOut.performClick();

        userId = backend.addAccount("13800000002", "abc123");
        SignInPwdActivity signIn = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13800000002"));
        signIn.pwd.getEditText().setText("abc123");
        signIn.signIn.performClick();
        awaitToast("登录成功");
        Thread.sleep(500); // a profile update would follow the sign-in on its own thread
        // A null extInfo means the second account was given none of the first account's WeChat
        // profile.
        assertNull(userInfo().extInfo);
    }

    @Test
    public void signInWechatStepBindsTheNumberThenAsksForThePassword() throws Exception {
        UserBindWechatActivity step = start(UserBindWechatActivity.class, new Intent().putExtra("action", "signIn")
                .putExtra("Phone", "13800000001").putExtra("isHasPwd", true));
        assertEquals("放弃登录", step.btnBack.getText().toString());
        step.btnBind.performClick();
        Intent next = await(() -> shadowOf(step).getNextStartedActivity());
        assertEquals(SignInPwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("Phone"));
        assertTrue(step.isFinishing());
        assertEquals("standin-openid", wechatStatus().appOpenId);
    }

    @Test
    public void signUpWechatStepNeedsWechatThenHandsTheProfileOn() throws Exception {
        // WeChat is removed so the first tap hits the not-installed check.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        UserBindWechatActivity step = start(UserBindWechatActivity.class, new Intent().putExtra("action", "signUp")
                .putExtra("Phone", "13800000009").putExtra("Code", "123456"));
        step.btnBind.performClick();
        // The toast is read at once, without polling, so the check must happen before any request.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Thread.sleep(600); // the button takes one tap per 500 ms
        step.btnBind.performClick();
        Intent next = await(() -> shadowOf(step).getNextStartedActivity());
        assertEquals(SignUpSetInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", next.getStringExtra("code"));
        // The JSON is checked only for containing the unionid pair; it is not parsed.
        assertTrue(next.getStringExtra("wechatInfo").contains("\"unionid\":\"standin-unionid\""));
    }

    @Test
    public void wechatAlreadyBoundToAnotherNumberIsRefused() throws Exception {
        // The other account binds WeChat first, so the later bind for the first number is refused.
        String other = backend.addAccount("13800000002", "abc123");
        PrefsUtil.putString("userId", other);
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.bindWechat.performClick();
        await(() -> "已绑定".equals(profile.bindWechat.getText().toString()) ? true : null);

        UserBindWechatActivity step = start(UserBindWechatActivity.class, new Intent().putExtra("action", "signIn")
                .putExtra("Phone", "13800000001"));
        step.btnBind.performClick();
        await(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The step screen stays open after the refusal.
        assertTrue(!step.isFinishing());
    }

    /** Runs the crop screen the caller started, hands its result back, then confirms the upload dialog. */
    private static String cropAndConfirm(Activity caller) throws Exception {
        // The crop request is the caller's latest started activity; the same intent is passed to
        // receiveResult so it matches the request.
        Intent cropRequest = shadowOf(caller).getNextStartedActivity();
        UCropActivity crop = start(UCropActivity.class, cropRequest);
        // The first Button found depth-first in the crop screen's view tree is clicked to confirm
        // the crop.
        findButton(crop.getWindow().getDecorView()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(caller).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Polls until the latest dialog is the AlertDialog, then confirms it with its positive
        // button.
        Dialog done = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        ((AlertDialog) done).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns the head URL once its preference is set, which happens after the upload
        // finishes.
        return await(() -> PrefsUtil.getString("headUrl"));
    }

    private UserInfo userInfo() {
        ApiClient api = FLHApplication.getInstance().getApiClient();
        // Sends a request body holding only userId and blocks on the first emission, returning the
        // unwrapped value.
        return api.getOpenApiService().getUserInfo(api.buildRequestBody(Collections.singletonMap("userId", userId)))
                .toBlocking().first().getValue();
    }

    private WecahtStatus wechatStatus() {
        ApiClient api = FLHApplication.getInstance().getApiClient();
        return api.getOpenApiService().queryWechatStatus(api.buildRequestBody(Collections.singletonMap("userId", userId)))
                .toBlocking().first().getValue();
    }

    private static Button findButton(View view) {
        // Searches pre-order and depth-first, returning the first Button found, or null if the
        // tree has none.
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
