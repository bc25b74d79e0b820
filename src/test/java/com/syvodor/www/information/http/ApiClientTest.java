/*
 * Drives the app's API client against a local backend stub over real HTTP, checking a successful
 * login, a rejected password and an image captcha round trip. The stub starts once for the class,
 * and its address goes into the server setting before the client is built, so every test shares
 * one stub and one client.
 */
package com.syvodor.www.information.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.stub.BackendStub;
import com.syvodor.www.information.util.AppInstallUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApiClientTest {
    private static BackendStub backend;
    private static ApiClient client;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStub.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getUrl());
        client = new ApiClient();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void loginBringsBackTheTokenTheServerIssued() throws Exception {
        // Each test registers its own phone number, since the stub and its accounts are shared by
        // every test in the class.
        backend.addAccount("13800000001", "secret88");
        // toBlocking().first() blocks until the call emits its first reply.
        HttpObj<SignInfo> reply = client.getOpenApiService().login(client.buildRequestBody(login("13800000001", "secret88")))
                .toBlocking().first();
        assertEquals(0, reply.getErrcode());
        assertEquals(backend.getToken("13800000001"), reply.getValue().getToken());
    }

    @Test
    public void wrongPasswordReachesTheCallerAsAServerError() throws Exception {
        backend.addAccount("13800000002", "secret88");
        HttpObj<SignInfo> reply = client.getOpenApiService().login(client.buildRequestBody(login("13800000002", "wrong")))
                .toBlocking().first();
        // A wrong password still arrives as a normal reply rather than an error: the failure shows
        // only in errcode 108, the message and a null value.
        assertEquals(108, reply.getErrcode());
        assertEquals("账号或密码错误", reply.getErrmsg());
        assertNull(reply.getValue());
    }

    @Test
    public void captchaHostInCodeReachesTheBackendThroughTheSetting() throws Exception {
        HttpURLConnection image = (HttpURLConnection) new URL(
                "http://authcenter.example/api/captcha/imageCode/APP_ANDROID_IMAGE_CODE?timestamp=1").openConnection();
        assertEquals("image/png", image.getContentType());
        Map<String, Object> params = new HashMap<>();
        // The code sent back is the one the stub last issued for this namespace, so the check
        // succeeds only if the image request above was answered by the stub.
        params.put("imageCode", backend.lastImageCode("APP_ANDROID_IMAGE_CODE"));
        params.put("imageCodeNamespace", "APP_ANDROID_IMAGE_CODE");
        assertTrue(client.getStatisticsService().checkImageCode(params).toBlocking().first().isSuccess());
    }

    private static Map<String, Object> login(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginId", phone);
        // The password is sent as its MD5 hash, not as the plain text passed in.
        params.put("password", AppInstallUtil.md5(password));
        return params;
    }
}
