/*
 * start binds a plain HttpServer and an HttpsServer to free loopback ports and a proxy socket to
 * the given port. forward reads the first request line: it answers a CONNECT and tunnels it to the
 * TLS server, or else replays that line to the plain server, then pipes both ways. handle sends
 * *.example hosts to namedHost, parses other bodies as JSON or a form, and runs dispatch for
 * two-segment paths /service/name while holding the stub's monitor, which the public seeding
 * methods also take. Replies are errcode/errmsg maps from ok, err and list, or
 * success/errorMessage maps from domain.
 */
package com.syvodor.www.information.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend (open API, statistics and trace services, captcha host): a small
 * in-memory HTTP server on the JDK's com.sun.net.httpserver, bound to loopback. It does the work
 * of every endpoint ApiClient calls: accounts with md5 passwords as the app sends them, SMS and
 * image codes (logged instead of sent), tokens, profiles and WeChat binding, addresses, balances,
 * points and daily sign-in, message red dots, feedback, the app version config, categories, paged
 * news, banners, ads with their positions' switches and spacing, and share/read/exposure/ad/trace
 * counters. Requests for *.example hosts
 * arrive here through the app's proxy routing (AppConfig): authcenter.example serves captcha
 * images, the one that names a phone only over https (a CONNECT to this address is tunnelled to
 * the same endpoints over TLS, with a certificate for authcenter.example that {@link #tls()} makes
 * with the JDK's keytool and this JVM's https clients trust); the other such hosts are one bucket: a body PUT under a path is served back on GET of
 * that path from any of them (the upload host and the avatar host differ in the app). It starts
 * holding the app package the version config names, /app.apk (a zip naming its version).
 * Tests start it with {@link #start(int)} and seed or read its state through its public methods.
 */
public class BackendStub {
    public static final String[][] CATEGORIES = {
            {"1000", "YOUKANTOU_ALL_HOTS", "推荐"}, {"1001", "YOUKANTOU_NEWS_SOCIETY", "社会"},
            {"1002", "YOUKANTOU_NEWS_TECH", "科技"}, {"1003", "YOUKANTOU_ESSAY_JOKE", "段子"},
            {"1004", "YOUKANTOU_IMAGES_FUNNY", "趣图"}, {"1005", "YOUKANTOU_NEWS_VIDEO", "视频"}};
    private static final String[] WEAK_PASSWORDS = {"123456", "12345678", "111111", "000000", "666666", "888888", "123123", "abc123", "password"};
    private static final String DIGIT_GLYPHS = "111101101101111010110010010111111001111100111111001111001111"
            + "101101111001001111100111001111111100111101111111001001001001111101111101111111101111001111";

    static class Account {
        String userId, loginId, password, token, nickname, headImg, gender, province, city, country;
        String openId, unionid, registerSource, registerType;
        JsonObject extInfo;
        long cash, flow;
        int points, signCount;
        long cycleId;
        String lastSignDate, circleStartDate, firstSignDate;
        final Map<String, Integer> unread = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
    }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> imageCodes = new HashMap<>();
    private final Map<String, String> configs = new HashMap<>();
    private final Map<String, String> redPackages = new HashMap<>();
    private final List<Map<String, Object>> suggestions = new ArrayList<>();
    private final List<Map<String, Object>> news = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> ads = new HashMap<>();
    private final Map<String, Map<String, Object>> adPositions = new LinkedHashMap<>();
    private int adSpace = 3;
    private final Map<String, Integer> counters = new HashMap<>();
    private final List<String> traceLogs = new ArrayList<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    private static SSLContext tlsContext;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket proxySocket;

    /** Starts a stand-in on loopback; port 0 picks a free port. */
    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        stub.server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        stub.tlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        stub.tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        for (HttpServer s : new HttpServer[]{stub.server, stub.tlsServer}) {
            s.createContext("/", stub::handle);
            s.setExecutor(stub.threads);
            s.start();
        }
        stub.proxySocket = new ServerSocket(port, 50, loopback);
        stub.threads.execute(() -> {
            while (!stub.proxySocket.isClosed()) {
                try {
                    Socket client = stub.proxySocket.accept();
                    stub.threads.execute(() -> stub.forward(client));
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        return stub;
    }

    /**
     * The address the app is given: a CONNECT (an https request through the proxy) is answered and
     * tunnelled to the TLS server; any other request goes on to the plain one.
     */
    private void forward(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            byte[] line = readLine(in);
            boolean connect = new String(line, StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            while (connect && readLine(in).length > 2) {
                // the CONNECT's headers
            }
            try (Socket target = new Socket(InetAddress.getLoopbackAddress(), (connect ? tlsServer : server).getAddress().getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    target.getOutputStream().write(line);
                }
                threads.execute(() -> pipe(target, c));
                pipe(c, target);
            }
        } catch (IOException e) {
            // either side closed
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** One line of a request head, its CRLF included. */
    private static byte[] readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toByteArray();
    }

    /**
     * A key and self-signed certificate for authcenter.example, made once by the JDK's keytool.
     * This JVM's https clients are set to trust it, as a device trusts the real server's.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tlsContext == null) {
            try {
                File store = File.createTempFile("backend-stub", ".p12");
                store.deleteOnExit();
                if (!store.delete() || new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "authcenter", "-keyalg", "EC", "-dname", "CN=authcenter.example",
                        "-ext", "SAN=dns:authcenter.example", "-validity", "3650", "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(STORE_PASSWORD))
                        .inheritIO().start().waitFor() != 0) {
                    throw new IOException("keytool could not make the stand-in's certificate");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, STORE_PASSWORD);
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, STORE_PASSWORD);
                TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagers.init(keys);
                tlsContext = SSLContext.getInstance("TLS");
                tlsContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(tlsContext.getSocketFactory());
            } catch (GeneralSecurityException | InterruptedException e) {
                throw new IOException(e);
            }
        }
        return tlsContext;
    }

    /** Start command: port from the first argument, else 8780 (the app's default setting). */
    public static void main(String[] args) throws IOException {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("backend stand-in listening on " + stub.getUrl());
    }

    public BackendStub() {
        configs.put("TOUTIAO_APP/ANDROID_VERSION/RELEASE",
                "{\"version\":\"1.0.0\",\"download\":\"http://download.example/app.apk\",\"upgrade\":false,\"detail\":\"\"}");
        blobs.put("/app.apk", apk("1.0.0"));
        long ordid = 100000;
        for (String[] cate : CATEGORIES) {
            for (int i = 1; i <= 25; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", cate[1] + "-" + i);
                item.put("ordid", ordid--);
                item.put("categoryCode", cate[1]);
                item.put("title", cate[2] + "新闻 " + i);
                item.put("sourceName", "新闻来源");
                item.put("sourceTime", System.currentTimeMillis() - i * 3600_000L);
                item.put("gmtCreate", System.currentTimeMillis() / 1000 - i * 3600L);
                item.put("linkType", "1");
                item.put("srcHref", "http://news.example/info/article/" + cate[1] + "-" + i);
                String img = "{\"img\":\"http://img.example/news/" + cate[1] + "-" + i;
                item.put("listImgs", "[" + img + "a.png\"}" + (i % 4 == 0 ? "," + img + "b.png\"}," + img + "c.png\"}" : "") + "]");
                item.put("status", "1");
                item.put("readTimes", 0L);
                item.put("shared", 0);
                news.add(item);
            }
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("bannerName", cate[2] + "横幅 " + i);
                banner.put("bannerPictureUrl", "http://img.example/banner/" + cate[1] + "-" + i + ".png");
                banner.put("bannerSkipUrl", "http://news.example/info/article/" + cate[1] + "-" + i);
                banner.put("bannerType", 1);
                banner.put("advertisementId", "B-" + cate[1] + "-" + i);
                banner.put("advertiserId", "ADV1");
                banner.put("externalCode", cate[1]);
                banners.add(banner);
            }
        }
        for (String position : new String[]{"AP00010", "AP00002"}) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                Map<String, Object> ad = new LinkedHashMap<>();
                ad.put("id", position + "-" + i);
                ad.put("title", "广告 " + i);
                ad.put("adDesc", "自营广告 " + i);
                ad.put("url", "http://ads.example/landing/" + position + "-" + i);
                ad.put("templateType", 2);
                ad.put("productCode", "ERDUO");
                ad.put("advertiserId", "ADV1");
                Map<String, String> template = new LinkedHashMap<>();
                template.put("image", "http://img.example/ad/" + position + "-" + i + ".png");
                ad.put("templateContent", template);
                list.add(ad);
            }
            ads.put(position, list);
            Map<String, Object> adSwitch = new LinkedHashMap<>();
            adSwitch.put("code", position);
            adSwitch.put("name", "广告位 " + position);
            adSwitch.put("showMethod", "SELF");
            adSwitch.put("state", 1);
            adPositions.put(position, adSwitch);
        }
    }

    public String getUrl() {
        return "http://localhost:" + proxySocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            proxySocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        server.stop(0);
        tlsServer.stop(0);
    }

    // ---- seeding and reading state (for tests) ----

    /** Adds an account; password is the plain text (stored as md5, as the app sends it), or null. */
    public synchronized String addAccount(String phone, String password) {
        Account a = newAccount(phone, "TEST");
        a.password = password == null ? null : md5(password);
        return a.userId;
    }

    public synchronized String getToken(String phone) {
        return accounts.get(phone).token;
    }

    public synchronized String lastSmsCode(String phone, String namespace) {
        return smsCodes.get(phone + "/" + namespace);
    }

    /** The last image code shown for a namespace, or for "phone/namespace". */
    public synchronized String lastImageCode(String key) {
        return imageCodes.get(key);
    }

    public synchronized void setBalance(String userId, String accountType, long amount) {
        Account a = byUserId(userId);
        if ("CASH".equals(accountType)) a.cash = amount; else a.flow = amount;
    }

    public synchronized int getPoints(String userId) {
        return byUserId(userId).points;
    }

    public synchronized void addMessage(String userId, String msgType) {
        byUserId(userId).unread.merge(msgType, 1, Integer::sum);
    }

    public synchronized void addAddress(String userId, String name, String mobile, String addr, boolean isDefault) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", byUserId(userId).addresses.size() + 1);
        m.put("userId", userId);
        m.put("consigneeName", name);
        m.put("consigneeMobile", mobile);
        m.put("consigneeAddr", addr);
        m.put("defaultAddr", isDefault);
        byUserId(userId).addresses.add(m);
    }

    public synchronized void putConfig(String prodName, String key, String envType, String json) {
        configs.put(prodName + "/" + key + "/" + envType, json);
    }

    public synchronized void setRedPackage(String productCode, String config) {
        redPackages.put(productCode, config);
    }

    /** Turns an ad position on (1) or off (0). */
    public synchronized void setAdState(String code, int state) {
        adPositions.get(code).put("state", state);
    }

    public synchronized List<Map<String, Object>> getSuggestions() {
        return new ArrayList<>(suggestions);
    }

    /** Counters: "share/<contentId>", "read/<contentId>", "exposure/<businessId>", "ad/<adId>/<event>". */
    public synchronized int getCount(String key) {
        return counters.getOrDefault(key, 0);
    }

    public synchronized List<String> getTraceLogs() {
        return new ArrayList<>(traceLogs);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            if (host.endsWith(".example")) {
                namedHost(ex, host, path, body);
                return;
            }
            String[] parts = path.split("/");
            String text = new String(body, StandardCharsets.UTF_8);
            JsonObject p = text.trim().startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : form(text);
            Object reply;
            synchronized (this) {
                reply = parts.length == 3 ? dispatch(parts[1], parts[2], p) : null;
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void namedHost(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        if (host.equals("authcenter.example") && path.startsWith("/api/captcha/imageCode/")) {
            send(ex, 200, "image/png", png(newImageCode(parts[4])));
        } else if (host.equals("authcenter.example") && path.startsWith("/api/informationCaptcha/sendImageCode/")) {
            if (ex instanceof HttpsExchange) {
                send(ex, 200, "image/png", png(newImageCode(parts[4] + "/" + parts[5])));
            } else {
                send(ex, 403, "text/plain", "https only: the path names a phone".getBytes(StandardCharsets.UTF_8));
            }
        } else if (ex.getRequestMethod().equals("PUT") || ex.getRequestMethod().equals("POST")) {
            synchronized (this) {
                blobs.put(path, body);
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            byte[] stored;
            synchronized (this) {
                stored = blobs.get(path);
            }
            if (stored != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png"
                        : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg", stored);
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(ex, 200, "image/png", png(""));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        }
    }

    private synchronized String newImageCode(String key) {
        String code = String.format("%04d", random.nextInt(10000));
        imageCodes.put(key, code);
        System.out.println("[backend stand-in] image code for " + key + ": " + code);
        return code;
    }

    private Object dispatch(String service, String name, JsonObject p) {
        if (service.equals("statistics") || service.equals("trace")) {
            return statistics(name, p);
        }
        if (!service.equals("openapi")) {
            return null;
        }
        String phone = first(s(p, "loginId"), s(p, "accountNo"));
        Account a = phone != null ? accounts.get(phone) : byUserId(first(s(p, "userId"), s(p, "target")));
        String ns = s(p, "vcodeNamespace");
        switch (name) {
            case "sendVerifyCode": {
                if (phone == null || !phone.matches("1\\d{10}")) return err(103, "手机号格式不正确");
                String image = s(p, "imageCode");
                if (image != null && !image.equalsIgnoreCase(imageCodes.get(phone + "/" + ns))) return err(104, "图片验证码错误");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "/" + ns, code);
                System.out.println("[backend stand-in] SMS to " + phone + " (" + ns + "): " + code);
                return ok(null);
            }
            case "verifySmsCode":
                return ok(codeMatches(phone, ns, s(p, "vcode")));
            case "checkRegistered":
                return ok(a != null);
            case "getUserStatus": {
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("registered", a != null);
                status.put("hasPasswd", a != null && a.password != null);
                return ok(status);
            }
            case "isBindWechat":
                return a == null ? err(107, "用户不存在") : ok(a.unionid != null);
            case "quickRegister":
            case "register":
                if (!codeMatches(phone, ns, s(p, "vcode"))) return err(105, "短信验证码错误");
                if (a != null) return err(106, "该手机号已注册");
                a = newAccount(phone, s(p, "registerType"));
                a.registerSource = s(p, "registerSource");
                a.password = s(p, "password");
                a.unionid = s(p, "unionid");
                a.openId = s(p, "openid");
                a.nickname = first(s(p, "nickname"), "用户" + phone.substring(7));
                a.headImg = s(p, "headImg");
                a.gender = s(p, "sex");
                a.country = s(p, "country");
                smsCodes.remove(phone + "/" + ns);
                return ok(signInfo(a));
            case "quickLogin":
                if (a == null) return err(107, "用户不存在");
                if (!codeMatches(phone, ns, s(p, "vcode"))) return err(105, "短信验证码错误");
                smsCodes.remove(phone + "/" + ns);
                return ok(signInfo(a));
            case "login":
                if (a == null || a.password == null || !a.password.equalsIgnoreCase(s(p, "password"))) return err(108, "账号或密码错误");
                return ok(signInfo(a));
            case "checkPassword":
                for (String weak : WEAK_PASSWORDS) {
                    if (md5(weak).equalsIgnoreCase(s(p, "passwd"))) return err(109, "您输入的密码过于简单，请重新输入");
                }
                return ok(null);
            case "resetPassword":
                if (a == null) return err(107, "用户不存在");
                if (!codeMatches(phone, ns, s(p, "vcode"))) return err(105, "短信验证码错误");
                a.password = s(p, "passwd");
                smsCodes.remove(phone + "/" + ns);
                return ok(null);
        }
        if (a == null && !Arrays.asList("queryAddressList", "addSuggestion", "queryConfig", "getInformationList",
                "getCategoryList", "getBannerList", "getIndependentAds", "getAdPositionList", "getAdSpace", "getRedPackageConfig", "addShareCount").contains(name)) {
            return err(107, "用户不存在");
        }
        switch (name) {
            case "getUserInfo":
                return ok(userInfo(a));
            case "updateUserInfo":
                if (p.has("nickname")) a.nickname = s(p, "nickname");
                if (p.has("headImg")) a.headImg = s(p, "headImg");
                if (p.has("extInfo")) {
                    if (a.extInfo == null) a.extInfo = new JsonObject();
                    for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("extInfo").entrySet()) a.extInfo.add(e.getKey(), e.getValue());
                }
                return ok(null);
            case "bindWechat":
            case "bindWechatAccount":
                for (Account other : accounts.values()) {
                    if (other != a && s(p, "unionid") != null && s(p, "unionid").equals(other.unionid)) return err(111, "该微信已绑定其他账号");
                }
                a.unionid = s(p, "unionid");
                a.openId = s(p, "openId");
                return ok(null);
            case "queryWechatStatus": {
                if (a.unionid == null) return ok(null);
                Map<String, Object> status = new LinkedHashMap<>();
                status.put("userId", a.userId);
                status.put("openId", a.openId);
                status.put("appOpenId", a.openId);
                status.put("unionid", a.unionid);
                status.put("subscribe", "0");
                return ok(status);
            }
            case "queryAddressList": {
                JsonObject c = p.getAsJsonObject("condition");
                Account owner = byUserId(s(c, "userId"));
                if (owner == null) return err(107, "用户不存在");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> address : owner.addresses) {
                    if (!c.has("needDefault") || !c.get("needDefault").getAsBoolean() || Boolean.TRUE.equals(address.get("defaultAddr"))) list.add(address);
                }
                return list(list, 1, 1);
            }
            case "getAccountBalance": {
                boolean cash = "CASH".equals(s(p, "accountType"));
                Map<String, Object> balance = new LinkedHashMap<>();
                balance.put("amount", cash ? a.cash : a.flow);
                balance.put("unit", cash ? "分" : "MB");
                return ok(balance);
            }
            case "getScoreAccount": {
                Map<String, Object> score = new LinkedHashMap<>();
                score.put("userId", a.userId);
                score.put("isAccountType", s(p, "isAccountType"));
                score.put("amount", a.points);
                return ok(score);
            }
            case "sign": {
                String today = LocalDate.now().toString();
                if (today.equals(a.lastSignDate)) return ok(0);
                if (a.lastSignDate == null || a.signCount >= 7 || !LocalDate.now().minusDays(1).toString().equals(a.lastSignDate)) {
                    a.signCount = 0;
                    a.cycleId++;
                    a.circleStartDate = today;
                }
                if (a.firstSignDate == null) a.firstSignDate = today;
                a.signCount++;
                a.lastSignDate = today;
                a.points += 10 + (a.signCount == 7 ? 50 : 0);
                a.unread.merge("MESSAGE_JIFEN", 1, Integer::sum);
                return ok(1);
            }
            case "getSignState": {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("status", LocalDate.now().toString().equals(a.lastSignDate) ? 1 : 0);
                state.put("signCount", a.signCount);
                state.put("cycleId", a.cycleId);
                state.put("circleStartDate", a.circleStartDate);
                state.put("firstSignDate", a.firstSignDate);
                state.put("lastSignDate", a.lastSignDate);
                state.put("dailySignPointsNum", 10);
                state.put("continueDays", 7);
                state.put("fullSignPointsNum", 50);
                state.put("ruleSwich", "on");
                return ok(state);
            }
            case "getMessageState": {
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("totalNum", a.unread.values().stream().mapToInt(Integer::intValue).sum());
                state.put("amountNum", a.unread.getOrDefault("MESSAGE_ACCOUNT", 0));
                state.put("jifenNum", a.unread.getOrDefault("MESSAGE_JIFEN", 0));
                state.put("friendNum", a.unread.getOrDefault("MESSAGE_INVITE", 0));
                return ok(state);
            }
            case "clearMessageState":
                a.unread.remove(s(p, "msgType"));
                return ok(null);
            case "addSuggestion": {
                Map<String, Object> suggestion = gson.fromJson(p.getAsJsonObject("condition"), Map.class);
                suggestions.add(suggestion);
                System.out.println("[backend stand-in] feedback: " + suggestion);
                return ok(null);
            }
            case "queryConfig": {
                JsonObject c = p.getAsJsonObject("condition");
                String value = configs.get(s(c, "prodName") + "/" + s(c, "key") + "/" + s(c, "envType"));
                if (value == null) return err(112, "配置不存在");
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("key", s(c, "key"));
                entry.put("value", value);
                return list(Arrays.asList(entry), 1, 1);
            }
            case "getCategoryList": {
                // The home tabs: every category, the first one selected, all carrying feed ads.
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] cate : CATEGORIES) {
                    Map<String, Object> category = new LinkedHashMap<>();
                    category.put("cateId", Integer.parseInt(cate[0]));
                    category.put("code", cate[1]);
                    category.put("name", cate[2]);
                    category.put("href", "");
                    category.put("showAdvert", true);
                    category.put("selected", list.isEmpty());
                    list.add(category);
                }
                return ok(list);
            }
            case "getInformationList":
                return newsPage(p);
            case "getBannerList": {
                JsonObject c = p.getAsJsonObject("condition");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> banner : banners) {
                    if (banner.get("externalCode").equals(s(c, "externalCode"))) list.add(banner);
                }
                return ok(list);
            }
            case "getIndependentAds": {
                List<Map<String, Object>> list = ads.getOrDefault(s(p, "adPositionCode"), new ArrayList<>());
                int limit = p.has("limit") ? p.get("limit").getAsInt() : list.size();
                return list(new ArrayList<>(list.subList(0, Math.min(limit, list.size()))), 1, 1);
            }
            case "getAdPositionList":
                return ok(new ArrayList<>(adPositions.values()));
            case "getAdSpace": {
                Map<String, Object> space = new LinkedHashMap<>();
                space.put("key", "adSpace");
                space.put("value", adSpace);
                return ok(space);
            }
            case "getRedPackageConfig":
                return ok(redPackages.get(s(p, "productCode")));
            case "addShareCount":
                count("share/" + s(p, "contentid"));
                bump(s(p, "contentid"), "shared");
                return ok(null);
        }
        return null;
    }

    private Object statistics(String name, JsonObject p) {
        switch (name) {
            case "checkImageCode": {
                String code = s(p, "imageCode");
                boolean match = code != null && code.equalsIgnoreCase(imageCodes.get(s(p, "imageCodeNamespace")));
                return domain(match, match ? null : "图片验证码错误");
            }
            case "uploadExposure":
                count("exposure/" + s(p, "businessid"));
                return domain(true, null);
            case "addReadCount":
                count("read/" + s(p, "contentId"));
                bump(s(p, "contentId"), "readTimes");
                return domain(true, null);
            case "reportAdEvent":
                count("ad/" + s(p, "adId") + "/" + s(p, "eventType"));
                return domain(true, null);
            case "uploadTraceLog":
                traceLogs.add(s(p, "tracePointLog"));
                return domain(true, null);
        }
        return null;
    }

    private Object newsPage(JsonObject p) {
        int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
        int rows = p.has("rows") ? p.get("rows").getAsInt() : 10;
        List<Long> shown = new ArrayList<>();
        if (p.has("lastQueries")) {
            for (JsonElement e : p.getAsJsonArray("lastQueries")) shown.add(e.getAsLong());
        }
        List<Map<String, Object>> inCategory = new ArrayList<>();
        for (Map<String, Object> item : news) {
            if (item.get("categoryCode").equals(s(p, "categoryCode"))) inCategory.add(item);
        }
        List<Map<String, Object>> values = new ArrayList<>();
        for (int i = (page - 1) * rows; i < Math.min(page * rows, inCategory.size()); i++) {
            if (!shown.contains(inCategory.get(i).get("ordid"))) values.add(inCategory.get(i));
        }
        return list(values, page, Math.max(1, (inCategory.size() + rows - 1) / rows));
    }

    // ---- helpers ----

    private Account newAccount(String phone, String registerType) {
        Account a = new Account();
        a.userId = String.valueOf(10001 + accounts.size());
        a.loginId = phone;
        a.registerType = registerType;
        accounts.put(phone, a);
        return a;
    }

    private Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) return a;
        }
        return null;
    }

    private boolean codeMatches(String phone, String ns, String vcode) {
        return vcode != null && vcode.equals(smsCodes.get(phone + "/" + ns));
    }

    private Map<String, Object> signInfo(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", a.userId);
        info.put("token", a.token);
        return info;
    }

    private Map<String, Object> userInfo(Account a) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", a.userId);
        info.put("loginId", a.loginId);
        info.put("mobileNo", a.loginId);
        info.put("nickname", a.nickname);
        info.put("headImg", a.headImg);
        info.put("gender", a.gender);
        info.put("province", a.province);
        info.put("city", a.city);
        info.put("registerSource", a.registerSource);
        info.put("registerType", a.registerType);
        info.put("mobileVerified", true);
        info.put("extInfo", a.extInfo);
        return info;
    }

    private void count(String key) {
        counters.merge(key, 1, Integer::sum);
    }

    private void bump(String contentId, String field) {
        for (Map<String, Object> item : news) {
            if (item.get("id").equals(contentId)) item.put(field, ((Number) item.get(field)).longValue() + 1);
        }
    }

    private static Map<String, Object> ok(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", 0);
        m.put("errmsg", "success");
        m.put("value", value);
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }

    private static Map<String, Object> list(List<?> values, int page, int totalPage) {
        Map<String, Object> m = err(0, "success");
        m.put("values", values);
        m.put("page", page);
        m.put("totalPage", totalPage);
        return m;
    }

    private static Map<String, Object> domain(boolean success, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("errorMessage", msg);
        return m;
    }

    private static String s(JsonObject p, String key) {
        return p == null || !p.has(key) || p.get(key).isJsonNull() ? null
                : p.get(key).isJsonPrimitive() ? p.get(key).getAsString() : p.get(key).toString();
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }

    private static JsonObject form(String text) throws IOException {
        JsonObject p = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return p;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A captcha-like PNG of the digits in text (3x5 pixel glyphs scaled up), no fonts needed. */
    private static byte[] png(String text) throws IOException {
        int scale = 5;
        BufferedImage img = new BufferedImage(Math.max(20, text.length() * 4 * scale + scale), 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, 0xE8EEF4);
        }
        for (int i = 0; i < text.length(); i++) {
            int glyph = (text.charAt(i) - '0') * 15;
            for (int bit = 0; bit < 15; bit++) {
                if (DIGIT_GLYPHS.charAt(glyph + bit) != '1') continue;
                for (int dx = 0; dx < scale; dx++) {
                    for (int dy = 0; dy < scale; dy++) {
                        img.setRGB(scale + i * 4 * scale + bit % 3 * scale + dx, scale + bit / 3 * scale + dy, 0x1F4E79);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
