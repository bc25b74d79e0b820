/*
 * Runs the sign-up, sign-in, password and avatar screens end to end. The tests type into their
 * FLHEditText fields, click their controls, and wait for toasts, started activities or stored
 * preferences. One BackendStub serves the whole class: it starts once before the first test and
 * stops after the last. Tests read back from it the image and SMS codes it issued. Each test uses
 * its own phone number, so accounts added by earlier tests don't collide. Every click first waits
 * longer than the screens' tap window, so no click is dropped.
 */
package com.syvodor.www.information.ui.user;

import static com.syvodor.www.information.TestSupport.await;
import static com.syvodor.www.information.TestSupport.awaitToast;
import static com.syvodor.www.information.TestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvodor.www.information.TestSupport;
import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.third.ucrop.UCrop;
import com.syvodor.www.information.third.ucrop.UCropActivity;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.syvodor.www.information.widget.dialog.LoadingDialog;
import com.syvodor.www.information.widget.dialog.SignUpSuccessDialog;
import com.syvodor.www.information.stub.BackendStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The account screens' jobs, run through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * This is the kind under which the stub records SMS codes; sign-up image codes are keyed as
     * phone + "/" + NS.
     */
    private static final String NS = "MOBILE_QUICK_LOGIN_VCODE";
    /**
     * This is static so the single stub started in startBackend is shared by every test in the
     * class, along with the accounts and codes each test leaves in it.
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

    @Before
    @After
    public void forgetFileProviderFolders() throws Exception {
        TestSupport.forgetFileProviderFolders();
    }

    /** The image code's address names the phone, so the stand-in serves it over https only. */
    @Test
    public void signUpChecksTheImageAndSmsCodesThenGoesToTheWechatStep() throws Exception {
        SignUpHomeActivity screen = start(SignUpHomeActivity.class, new Intent());
        type(screen.phone, "13900000001");
        // The count-down view inside the code field is the send button; on sign-up it first opens
        // an image-code dialog.
        click(screen.code.findViewById(R.id.countDown));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(await(() -> backend.lastImageCode("13900000001/" + NS)));
        // The dialog's code field now holds the image code the stub issued for this phone, so
        // submitting it asks the server to send the SMS.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        awaitToast("验证码已发送");

        // The SMS code is read from the stub and typed in as a user would.
        type(screen.code, backend.lastSmsCode("13900000001", NS));
        click(screen.next);
        // await retries the lookup until the screen has started its next activity, because the
        // request completes off the test thread.
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(UserBindWechatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signUp", next.getStringExtra("action"));
    }

    @Test
    public void signUpDetailsRegisterTheNumberWithThePassword() throws Exception {
        String phone = "13900000002";
        // Runs the sign-up home flow so that the stub holds an SMS code for this phone, which the
        // set-info screen then sends with the sign-up.
        fetchSmsCode(phone);
        Intent intent = new Intent().putExtra("phone", phone).putExtra("code", backend.lastSmsCode(phone, NS))
                .putExtra("wechatInfo", "{\"uid\":\"u2\",\"openid\":\"o2\",\"name\":\"小明\",\"gender\":\"男\"}");
        SignUpSetInfoActivity screen = start(SignUpSetInfoActivity.class, intent);
        type(screen.pwd, "Qw8812");
        // The two passwords differ only in the last digit, so the mismatch toast is expected.
        type(screen.confirmPwd, "Qw8813");
        click(screen.signUp);
        awaitToast("两次输入的密码不一致");

        type(screen.confirmPwd, "Qw8812");
        click(screen.signUp);
        // await returns only once the token preference is non-null, that is, once the sign-up
        // response has been stored.
        String token = await(() -> PrefsUtil.getString("token"));
        assertEquals(backend.getToken(phone), token);
        // The lambda returns null for "not yet", so await keeps polling until the latest dialog is
        // the success dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof SignUpSuccessDialog ? true : null);
    }

    @Test
    public void smsSignInSendsTheCodeAndSignsIn() throws Exception {
        backend.addAccount("13900000003", "Qw8812");
        SignInActivity screen = start(SignInActivity.class, new Intent());
        // Seven digits is too short for a phone number, so the check rejects it before any code is
        // sent.
        type(screen.userPhone, "1390000");
        click(screen.smsCode.findViewById(R.id.countDown));
        awaitToast("请输入正确的手机号");

        type(screen.userPhone, "13900000003");
        click(screen.smsCode.findViewById(R.id.countDown));
        awaitToast("验证码已发送");
        type(screen.smsCode, backend.lastSmsCode("13900000003", NS));
        click(screen.signIn);
        // The screen finishing marks the sign-in as done; the stored token is then compared with
        // the one the stub issued.
        await(() -> screen.isFinishing() ? true : null);
        assertEquals(backend.getToken("13900000003"), PrefsUtil.getString("token"));
    }

    @Test
    public void signInHomeChecksTheImageCodeAndRoutesByAccount() throws Exception {
        // Only the number ending 0009 is registered, so one screen can be driven down both the
        // unregistered and the registered route.
        backend.addAccount("13900000009", "Qw8812");
        SignInHomeActivity screen = start(SignInHomeActivity.class, new Intent());
        type(screen.phone, "13900000004");
        click(screen.next);
        awaitToast("请输入图片验证码");

        // Sign-in image codes are kept under one fixed key, not under a key for each phone.
        String imageCode = await(() -> backend.lastImageCode("APP_ANDROID_IMAGE_CODE"));
        // This picks a code that surely differs from the issued one: "2222" if the issued code is
        // "1111", otherwise "1111".
        type(screen.code, imageCode.equals("1111") ? "2222" : "1111");
        click(screen.next);
        awaitToast("图片验证码错误");

        type(screen.code, imageCode);
        click(screen.next);
        awaitToast("该手机号还没有注册，请先注册");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignUpHomeActivity.class.getName(), next.getComponent().getClassName());
        // This screen passes the number under the extra "Phone", while the set-info screen reads
        // "phone".
        assertEquals("13900000004", next.getStringExtra("Phone"));

        type(screen.phone, "13900000009");
        click(screen.next);
        next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(UserBindWechatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signIn", next.getStringExtra("action"));
        // isHasPwd is true because the account was added with a password.
        assertTrue(next.getBooleanExtra("isHasPwd", false));
    }

    @Test
    public void passwordSignInNeedsThePasswordAndSignsIn() throws Exception {
        backend.addAccount("13900000005", "Qw8812");
        SignInPwdActivity screen = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13900000005"));
        // Clicking with the password field empty must give the toast checked next, before any
        // request is made.
        click(screen.signIn);
        awaitToast("请输入新密码");

        type(screen.pwd, "wrong1");
        click(screen.signIn);
        awaitToast("账号或密码错误");

        type(screen.pwd, "Qw8812");
        click(screen.signIn);
        awaitToast("登录成功");
        assertEquals(backend.getToken("13900000005"), PrefsUtil.getString("token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void passwordFieldShowsThePasswordAndClears() throws Exception {
        SignInPwdActivity screen = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13900000010"));
        type(screen.pwd, "Qw8812");
        // The field starts masked; the eye icon switches the masking off.
        assertTrue(screen.pwd.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen.pwd.findViewById(R.id.imageEye));
        assertFalse(screen.pwd.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);

        // The clear icon shows only while the field has text; emptying the field hides it again.
        View clear = screen.pwd.findViewById(R.id.imageClear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("", screen.pwd.getEditText().getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        backend.addAccount("13900000006", "Qw8812");
        // With ACTION_FORGET and a phone number, the screen sends the SMS code as it opens, so the
        // toast is awaited without a click.
        UserSetPwdActivity reset = start(UserSetPwdActivity.class,
                new Intent().putExtra("ActionSetPwd", UserSetPwdActivity.ACTION_FORGET).putExtra("Phone", "13900000006"));
        awaitToast("验证码已发送");
        type(reset.code, backend.lastSmsCode("13900000006", NS));
        type(reset.pwd, "Ne4567");
        type(reset.confirmPwd, "Ne7890");
        click(reset.signIn);
        awaitToast("两次输入的密码不一致");

        type(reset.confirmPwd, "Ne4567");
        click(reset.signIn);
        Intent next = await(() -> shadowOf(reset).getNextStartedActivity());
        assertEquals(UserSetPwdSuccessActivity.class.getName(), next.getComponent().getClassName());

        // A fresh sign-in screen logs in with the new password, which shows that the stub stored
        // the reset.
        SignInPwdActivity signIn = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13900000006"));
        type(signIn.pwd, "Ne4567");
        click(signIn.signIn);
        awaitToast("登录成功");
    }

    /** Settings hands on the stored number, empty when none was stored: the code button asks for one. */
    @Test
    public void resetPasswordWithoutANumberAsksForItAndANeverShownLoadingDialogCloses() throws Exception {
        UserSetPwdActivity reset = start(UserSetPwdActivity.class,
                new Intent().putExtra("ActionSetPwd", UserSetPwdActivity.ACTION_MODIFY).putExtra("Phone", ""));
        click(reset.code.findViewById(R.id.countDown));
        awaitToast("请输入正确的手机号");
        // A LoadingDialog that was never shown is dismissed; the test passes as long as this does
        // not throw.
        new LoadingDialog(reset).dismiss();
    }

    @Test
    public void accountWithoutPasswordSetsOneOverSmsAndSignsIn() throws Exception {
        // A null password adds an account without one, which is what SignInUnPwdActivity handles.
        backend.addAccount("13900000007", null);
        SignInUnPwdActivity screen = start(SignInUnPwdActivity.class, new Intent().putExtra("Phone", "13900000007"));
        awaitToast("验证码已发送");
        // The hint keeps the first three and last four digits and masks the four in between:
        // 13900000007 shows as 139****0007.
        assertEquals("验证码已发送至139****0007", screen.hintCodeSend.getText().toString());
        type(screen.code, backend.lastSmsCode("13900000007", NS));
        // "abc" has only three characters, under the six required, so the format toast is
        // expected.
        type(screen.pwd, "abc");
        type(screen.confirmPwd, "abc");
        click(screen.signIn);
        awaitToast("请输入6位及以上的数字、大小写字母");

        type(screen.pwd, "Qw8812");
        type(screen.confirmPwd, "Qw8812");
        click(screen.signIn);
        awaitToast("登录成功");
        assertEquals(backend.getToken("13900000007"), PrefsUtil.getString("token"));
    }

    @Test
    public void signUpUploadsTheChosenAvatarAndSavesItsAddress() throws Exception {
        String phone = "13900000008";
        fetchSmsCode(phone);
        Intent intent = new Intent().putExtra("phone", phone).putExtra("code", backend.lastSmsCode(phone, NS))
                .putExtra("wechatInfo", "{\"uid\":\"u8\",\"openid\":\"o8\",\"name\":\"小红\"}");
        SignUpSetInfoActivity screen = start(SignUpSetInfoActivity.class, intent);
        // A temp file with four known bytes is posted on the EventBus inside a UserInfo, acting as
        // the picked avatar without going through the picker.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        UserInfo picked = new UserInfo();
        picked.headImg = photo.getPath();
        EventBus.getDefault().post(picked);
        type(screen.pwd, "Qw8812");
        type(screen.confirmPwd, "Qw8812");
        click(screen.signUp);

        String headUrl = await(() -> PrefsUtil.getString("headUrl"));
        assertTrue(headUrl.startsWith("http://user-images.example/FLHApp/headImage/"));
        // The uploaded file is fetched back from the saved address, and its first four bytes must
        // equal those written.
        try (InputStream in = new URL(headUrl).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()});
        }
    }

    @Test
    public void aFailedCropIsReportedOnTheSignUpScreen() throws Exception {
        Activity caller = start(SignUpHomeActivity.class, new Intent());
        // The source file does not exist, so the crop screen is expected to end with RESULT_ERROR.
        UCrop.of(Uri.parse("file:///missing.jpg"), Uri.parse("file:///out.jpg")).start(caller);
        // The crop screen is built from the intent UCrop started on the caller, so it runs with
        // that request.
        Activity cropScreen = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultCode());

        Intent intent = new Intent().putExtra("wechatInfo", "{\"name\":\"小红\"}");
        SignUpSetInfoActivity screen = start(SignUpSetInfoActivity.class, intent);
        // The error result is handed by hand to a separate set-info screen, whose toast must name
        // the missing file.
        screen.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, shadowOf(cropScreen).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.jpg"));
    }

    @Test
    public void cameraPhotoIsCroppedAndShownAsTheAvatar() throws Exception {
        // The camera permission is granted in advance, so choosing the camera goes straight to the
        // capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SignUpSetInfoActivity screen = start(SignUpSetInfoActivity.class, new Intent().putExtra("wechatInfo", "{}"));
        click(screen.userImage);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.camera));
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.syvodor.www.information.fileProvider", photo.getAuthority());
        // A small JPEG is written to the output URI in place of a camera shot.
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The data is null because the capture result lives at the EXTRA_OUTPUT URI rather than in
        // the result intent.
        screen.onActivityResult(SignUpSetInfoActivity.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        Activity crop = Robolectric.buildActivity(UCropActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The crop was confirmed by clicking the second child of the content root's first child,
        // which ties this test to the crop layout's view order; the result is then handed back to
        // the screen.
        screen.onActivityResult(UCrop.REQUEST_CROP, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The "photo" preference must hold the same URI the capture wrote to.
        assertEquals(photo.toString(), PrefsUtil.getString("photo"));
    }

    @Test
    public void passwordSetNoticeCountsDownAndCloses() {
        UserSetPwdSuccessActivity screen = start(UserSetPwdSuccessActivity.class, new Intent());
        assertEquals("3秒后关闭", screen.countDown.getText().toString());
        // Idling the main looper for five seconds moves the clock past the three-second
        // count-down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
    }

    /** Closed by its back arrow at once: the count-down's later ticks still find the screen's views. */
    @Test
    public void passwordSetNoticeClosedEarlyOutlivesItsCountDown() {
        ActivityController<UserSetPwdSuccessActivity> controller =
                Robolectric.buildActivity(UserSetPwdSuccessActivity.class, new Intent()).setup();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child, and clicking it closes the
        // screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The clock is advanced after destroy so the remaining ticks run on a closed screen; the
        // test passes if they don't throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /** The screens let one click through per 500 ms (throttleFirst), as a person taps. */
    private static void click(View view) throws InterruptedException {
        // 550 ms is 50 ms past the 500 ms window, so each click is taken even right after the one
        // before it.
        Thread.sleep(550);
        view.performClick();
    }

    private static void type(FLHEditText field, String text) {
        // This writes straight into the inner EditText and replaces any earlier text, which is why
        // a field can simply be typed into again.
        field.getEditText().setText(text);
    }

    /** Has the server send a sign-up SMS code to the phone, as the sign-up home screen does. */
    private static void fetchSmsCode(String phone) throws Exception {
        SignUpHomeActivity screen = start(SignUpHomeActivity.class, new Intent());
        type(screen.phone, phone);
        click(screen.code.findViewById(R.id.countDown));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(await(() -> backend.lastImageCode(phone + "/" + NS)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        awaitToast("验证码已发送");
    }
}
