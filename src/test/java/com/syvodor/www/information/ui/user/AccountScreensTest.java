package com.syvodor.www.information.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.R;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.widget.FLHEditText;
import com.syvodor.www.information.stub.BackendStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/** The account screens' jobs, run through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String NS = "MOBILE_QUICK_LOGIN_VCODE";
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
        AppConfig.routeNamedHosts();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void signUpChecksTheImageAndSmsCodesThenGoesToTheWechatStep() throws Exception {
        SignUpHomeActivity screen = start(SignUpHomeActivity.class, new Intent());
        type(screen.phone, "13900000001");
        screen.code.findViewById(R.id.countDown).performClick();
        fetch("http://authcenter.example/api/informationCaptcha/sendImageCode/13900000001/" + NS + "?timestamp=1");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(backend.lastImageCode("13900000001/" + NS));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        awaitToast("验证码已发送");

        type(screen.code, backend.lastSmsCode("13900000001", NS));
        screen.next.performClick();
        Intent next = await(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(UserBindWechatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("signUp", next.getStringExtra("action"));
    }

    @Test
    public void signUpDetailsRegisterTheNumberWithThePassword() throws Exception {
        String phone = "13900000002";
        fetchSmsCode(phone);
        Intent intent = new Intent().putExtra("phone", phone).putExtra("code", backend.lastSmsCode(phone, NS))
                .putExtra("wechatInfo", "{\"uid\":\"u2\",\"openid\":\"o2\",\"name\":\"小明\",\"gender\":\"男\"}");
        SignUpSetInfoActivity screen = start(SignUpSetInfoActivity.class, intent);
        type(screen.pwd, "abc123");
        type(screen.confirmPwd, "abc124");
        screen.signUp.performClick();
        awaitToast("两次输入的密码不一致");

        type(screen.confirmPwd, "abc123");
        screen.signUp.performClick();
        await(() -> backend.getToken(phone));
        assertEquals(backend.getToken(phone), await(() -> PrefsUtil.getString("token")));
        assertNotNull(await(() -> ShadowDialog.getLatestDialog()));
    }

    @Test
    public void smsSignInSendsTheCodeAndSignsIn() throws Exception {
        backend.addAccount("13900000003", "abc123");
        SignInActivity screen = start(SignInActivity.class, new Intent());
        type(screen.userPhone, "1390000");
        screen.smsCode.findViewById(R.id.countDown).performClick();
        awaitToast("请输入正确的手机号");

        type(screen.userPhone, "13900000003");
        screen.smsCode.findViewById(R.id.countDown).performClick();
        awaitToast("验证码已发送");
        type(screen.smsCode, backend.lastSmsCode("13900000003", NS));
        screen.signIn.performClick();
        await(() -> screen.isFinishing() ? true : null);
        assertEquals(backend.getToken("13900000003"), PrefsUtil.getString("token"));
    }

    @Test
    public void unregisteredNumberOnTheSignInHomeGoesToSignUp() throws Exception {
        SignInHomeActivity screen = start(SignInHomeActivity.class, new Intent());
        type(screen.phone, "13900000004");
        screen.next.performClick();
        awaitToast("请输入图片验证码");

        fetch("http://authcenter.example/api/captcha/imageCode/APP_ANDROID_IMAGE_CODE?timestamp=2");
        type(screen.code, backend.lastImageCode("APP_ANDROID_IMAGE_CODE"));
        screen.next.performClick();
        awaitToast("该手机号还没有注册，请先注册");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignUpHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000004", next.getStringExtra("Phone"));
    }

    @Test
    public void passwordSignInNeedsThePasswordAndSignsIn() throws Exception {
        backend.addAccount("13900000005", "abc123");
        SignInPwdActivity screen = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13900000005"));
        screen.signIn.performClick();
        awaitToast("请输入新密码");

        type(screen.pwd, "wrong1");
        screen.signIn.performClick();
        awaitToast("账号或密码错误");

        type(screen.pwd, "abc123");
        screen.signIn.performClick();
        awaitToast("登录成功");
        assertEquals(backend.getToken("13900000005"), PrefsUtil.getString("token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resetPasswordThenSignInWithTheNewOne() throws Exception {
        backend.addAccount("13900000006", "abc123");
        UserSetPwdActivity reset = start(UserSetPwdActivity.class,
                new Intent().putExtra("ActionSetPwd", "forget").putExtra("Phone", "13900000006"));
        awaitToast("验证码已发送");
        type(reset.code, backend.lastSmsCode("13900000006", NS));
        type(reset.pwd, "new456");
        type(reset.confirmPwd, "new789");
        reset.signIn.performClick();
        awaitToast("两次输入的密码不一致");

        type(reset.confirmPwd, "new456");
        reset.signIn.performClick();
        Intent next = await(() -> shadowOf(reset).getNextStartedActivity());
        assertEquals(UserSetPwdSuccessActivity.class.getName(), next.getComponent().getClassName());

        SignInPwdActivity signIn = start(SignInPwdActivity.class, new Intent().putExtra("Phone", "13900000006"));
        type(signIn.pwd, "new456");
        signIn.signIn.performClick();
        awaitToast("登录成功");
    }

    @Test
    public void accountWithoutPasswordSetsOneOverSmsAndSignsIn() throws Exception {
        backend.addAccount("13900000007", null);
        SignInUnPwdActivity screen = start(SignInUnPwdActivity.class, new Intent().putExtra("Phone", "13900000007"));
        awaitToast("验证码已发送");
        assertEquals("验证码已发送至139****0007", screen.hintCodeSend.getText().toString());
        type(screen.code, backend.lastSmsCode("13900000007", NS));
        type(screen.pwd, "abc");
        type(screen.confirmPwd, "abc");
        screen.signIn.performClick();
        awaitToast("请输入6位及以上的数字、大小写字母");

        type(screen.pwd, "abc123");
        type(screen.confirmPwd, "abc123");
        screen.signIn.performClick();
        awaitToast("登录成功");
        assertEquals(backend.getToken("13900000007"), PrefsUtil.getString("token"));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(FLHEditText field, String text) {
        field.getEditText().setText(text);
    }

    /** Has the server send a sign-up SMS code to the phone, as the sign-up home screen does. */
    private static void fetchSmsCode(String phone) throws Exception {
        SignUpHomeActivity screen = start(SignUpHomeActivity.class, new Intent());
        type(screen.phone, phone);
        screen.code.findViewById(R.id.countDown).performClick();
        fetch("http://authcenter.example/api/informationCaptcha/sendImageCode/" + phone + "/" + NS + "?timestamp=3");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(backend.lastImageCode(phone + "/" + NS));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        awaitToast("验证码已发送");
    }

    /** Reads a captcha as the screens' image views do; the server then holds its code. */
    private static void fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        ShadowToast.reset();
    }

    /** Runs the main looper until the value is non-null (network replies arrive on other threads). */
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
