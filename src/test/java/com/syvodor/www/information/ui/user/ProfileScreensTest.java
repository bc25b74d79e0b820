package com.syvodor.www.information.ui.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WecahtStatus;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.third.ucrop.UCrop;
import com.syvodor.www.information.third.ucrop.UCropActivity;
import com.syvodor.www.information.util.PrefsUtil;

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
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The profile screens' jobs (avatar from the album, WeChat binding) against the backend and Umeng stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private BackendStub backend;
    private String userId;

    @Before
    public void signIn() throws Exception {
        backend = BackendStub.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
        AppConfig.routeNamedHosts();
        userId = backend.addAccount("13800000001", "abc123");
        PrefsUtil.putString("userId", userId);
        PrefsUtil.putString("phone", "13800000001");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void albumPictureIsCroppedUploadedAndSavedAsTheAvatar() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/p1.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.imgHead.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.syvodor.www.information.R.id.album).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        ImagePickerActivity picker = start(ImagePickerActivity.class, pick);
        View cell = await(() -> picker.mRecyclerView.getChildCount() > 0 ? picker.mRecyclerView.getChildAt(0) : null);
        assertEquals("所有图片", picker.mBtnCategory.getText().toString());
        assertEquals("1张", picker.mTvImageCount.getText().toString());
        cell.performClick();

        Intent cropRequest = shadowOf(picker).getNextStartedActivity();
        UCropActivity crop = start(UCropActivity.class, cropRequest);
        findButton(crop.getWindow().getDecorView()).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(String.valueOf(cropped.getExtras()), Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(picker).receiveResult(cropRequest, shadowOf(crop).getResultCode(), cropped);
        assertTrue(picker.isFinishing());

        Dialog done = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        ((AlertDialog) done).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String headUrl = await(() -> PrefsUtil.getString("headUrl"));
        assertTrue(headUrl, headUrl.startsWith("http://oss-bucket.example/FLHApp/headImage/" + userId));
        assertEquals(headUrl, userInfo().headImg);
        String key = headUrl.substring("http://oss-bucket.example/".length());
        assertArrayEquals(Files.readAllBytes(new File(UCrop.getOutput(cropped).getPath()).toPath()),
                fetch("http://user-images.example/" + key));
    }

    @Test
    public void profileBindsWechatAndMyWechatShowsTheAccount() throws Exception {
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        await(() -> "未绑定".equals(profile.bindWechat.getText().toString()) ? true : null);
        profile.bindWechat.performClick();
        await(() -> "已绑定".equals(profile.bindWechat.getText().toString()) ? true : null);
        assertEquals("standin-openid", wechatStatus().appOpenId);

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserWechatActivity.class.getName(), next.getComponent().getClassName());
        UserWechatActivity mine = start(UserWechatActivity.class, next);
        await(() -> "微信用户".equals(mine.wechatName.getText().toString()) ? true : null);
        assertEquals("中国广东深圳", mine.wechatAddress.getText().toString());
        await(() -> userInfo().extInfo != null ? true : null);
        assertEquals("http://wx.example/standin/head.png", userInfo().extInfo.WechatInfo.profile_image_url);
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
    public void wechatAlreadyBoundToAnotherNumberIsRefused() throws Exception {
        String other = backend.addAccount("13800000002", "abc123");
        PrefsUtil.putString("userId", other);
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        profile.bindWechat.performClick();
        await(() -> "已绑定".equals(profile.bindWechat.getText().toString()) ? true : null);

        UserBindWechatActivity step = start(UserBindWechatActivity.class, new Intent().putExtra("action", "signIn")
                .putExtra("Phone", "13800000001"));
        step.btnBind.performClick();
        await(() -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertTrue(!step.isFinishing());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private UserInfo userInfo() {
        ApiClient api = FLHApplication.getInstance().getApiClient();
        return api.getOpenApiService().getUserInfo(api.buildRequestBody(Collections.singletonMap("userId", userId)))
                .toBlocking().first().getValue();
    }

    private WecahtStatus wechatStatus() {
        ApiClient api = FLHApplication.getInstance().getApiClient();
        return api.getOpenApiService().queryWechatStatus(api.buildRequestBody(Collections.singletonMap("userId", userId)))
                .toBlocking().first().getValue();
    }

    private static Button findButton(View view) {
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

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until the value is non-null (replies arrive on other threads). */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
