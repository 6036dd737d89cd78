package com.ld.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the account (sign-in) server that the account SDK (com.ld.sdk.account.api.AccountApi)
 * calls; the real server is not part of this project. It runs on loopback, keeps users, tokens,
 * QQ/WeChat bindings and SMS codes in memory, and answers the SDK's endpoints with the JSON shapes
 * of the SDK's result classes (code 200 success). A wrong password, code or token is refused.
 * SMS codes are not sent anywhere: they are printed and readable through {@link #lastCode}.
 *
 * The app's own API shares that base URL, so the same server answers the update check
 * (/api/ldspace/client-version/check-for-updates, code 0 success) with the version that
 * {@link #publishVersion} set, when it is newer than the client's X-Client-Version header, and the
 * profile module's MineApi: account deletion (/api/ldspace/user/logout-account, the user is removed)
 * and feedback (/api/ldspace/feedback/submit, kept in {@link #feedbacks}). Avatars uploaded through
 * the SDK (/api/user/avatar) are kept in memory ({@link #avatarOf}) and served at the address that
 * the upload returns. Login replies carry the nickname URL-encoded and the bound QQ/WeChat accounts.
 *
 * It also stands in for the CDN (app setting app.cdn.url): the Tinker patch description at the two
 * tinker.json paths that VersionApi and TinkerUpdateApi name (no releases until
 * {@link #publishPatch}), and published files (an APK, a patch) under /files/. For feedback images
 * it answers MineApi.uploadImage (/api/ldspace/feedback/upload-policy) as the real server does: the
 * AES key arrives RSA-encrypted with this server's key (app setting app.rsa.key = {@link #publicKey})
 * and the issued object-storage credentials go back AES-encrypted; the storage itself is the bucket
 * /{@value #BUCKET}/ here, taking OBS PUT requests made with those credentials ({@link #storedObjects}); as the CDN host
 * "cdn.example" that the credentials name, it serves the objects by key (GET /{key}).
 *
 * Start: {@code new AccountStubServer().start(0)} then {@code baseUrl()} (for the app settings
 * app.base.url and app.cdn.url), or {@code main} with -Daccount.stub.port=PORT and optional args
 * phone:password.
 */
public class AccountStubServer {
    private static class User {
        String uid;
        String phone;
        String password;
        String nickname;
        String createTime;
        boolean wechat;
        boolean qq;
        String portrait;
        /** "QQ" / "WX" -> the bound account's nickname */
        final Map<String, String> thirdNicknames = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByUid = new HashMap<>();
    /** "platform:openId" -> user */
    private final Map<String, User> thirdAccounts = new HashMap<>();
    /** login token -> uid */
    private final Map<String, String> tokens = new HashMap<>();
    /** "type:phone" -> code */
    private final Map<String, String> codes = new HashMap<>();
    private int nextUid = 10001;
    private HttpServer server;
    /** The latest app version; null until one is published. */
    private Map<String, Object> latestVersion;
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** uid -> uploaded avatar image */
    private final Map<String, byte[]> avatars = new HashMap<>();
    /** Files served under /files/: name -> bytes */
    private final Map<String, byte[]> files = new HashMap<>();
    /** The releases of the Tinker patch description */
    private final List<Map<String, Object>> patchReleases = new ArrayList<>();
    private int patchConfigFetches;
    static final String BUCKET = "ldspace";
    private final KeyPair rsa = newRsaKeyPair();
    /** object-storage token -> access key issued with it */
    private final Map<String, String> storageKeys = new HashMap<>();
    /** object key -> bytes stored in the bucket */
    private final Map<String, byte[]> objects = new LinkedHashMap<>();

    private java.util.concurrent.ExecutorService executor;

    public synchronized AccountStubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/user/", this::handle);
        server.createContext("/api/user/avatar/", this::avatar);
        server.createContext("/api/ldspace/client-version/check-for-updates", this::checkForUpdates);
        server.createContext("/api/ldspace/user/logout-account", this::logoutAccount);
        server.createContext("/api/ldspace/feedback/submit", this::feedback);
        server.createContext("/api/ldspace/feedback/upload-policy", this::uploadPolicy);
        server.createContext("/" + BUCKET + "/", this::putObject);
        server.createContext("/files/", this::file);
        server.createContext("/cz_ldq/version/ldspace/tinker/tinker.json", this::tinkerConfig);
        server.createContext("/app/version/space/tinker/tinker.json", this::tinkerConfig);
        // exchanges run off the dispatcher, so a client that opens TLS to this plain port stalls only its own
        executor = java.util.concurrent.Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            executor.shutdownNow();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Publishes the latest app version that the update check offers. */
    public synchronized void publishVersion(String versionName, String downloadUrl, String description, boolean force) {
        latestVersion = new LinkedHashMap<>();
        latestVersion.put("versionName", versionName);
        latestVersion.put("downloadUrl", downloadUrl);
        latestVersion.put("description", description);
        latestVersion.put("isForceUpdate", force);
    }

    private void checkForUpdates(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String client = exchange.getRequestHeaders().getFirst("X-Client-Version");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            if (latestVersion != null && compareVersions((String) latestVersion.get("versionName"), client) > 0) {
                data.put("version", latestVersion);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("data", data);
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Account deletion (MineApi.logoutAccount): the user of uid and token is removed. */
    private void logoutAccount(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Map<String, Object> reply;
        synchronized (this) {
            String uid = tokens.get(query.getOrDefault("token", ""));
            User user = uid != null && uid.equals(query.get("uid")) ? usersByUid.get(uid) : null;
            if (user == null) {
                reply = appResult(-3, "登录已失效，请重新登录", null);
            } else {
                usersByUid.remove(user.uid);
                if (user.phone != null) usersByPhone.remove(user.phone);
                tokens.values().removeIf(user.uid::equals);
                thirdAccounts.values().removeIf(u -> u == user);
                reply = appResult(0, "注销成功", null);
            }
        }
        sendJson(exchange, reply);
    }

    /** Feedback (MineApi.feedBack) from a logged-in user (X-Uid/X-Token headers); kept in order. */
    private void feedback(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String uid = exchange.getRequestHeaders().getFirst("X-Uid");
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        Map<String, Object> reply;
        synchronized (this) {
            if (uid == null || !uid.equals(tokens.get(token))) {
                reply = appResult(-3, "登录已失效，请重新登录", null);
            } else {
                feedbacks.add(JsonParser.parseString(body).getAsJsonObject());
                reply = appResult(0, "提交成功", true);
            }
        }
        sendJson(exchange, reply);
    }

    /** Serves a file under /files/name; returns its address. */
    public synchronized String publishFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    /** Publishes a whole patch for the base tinkerId (any SDK, any channel) in the patch description. */
    public synchronized void publishPatch(String tinkerId, String patchVersion, String patchName, byte[] patch) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", "whole");
        entry.put("url", publishFile(patchName, patch));
        entry.put("silent", false);
        entry.put("installed", true);
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("patchVersion", patchVersion);
        group.put("patchName", patchName);
        group.put("patches", List.of(entry));
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("tinkerId", tinkerId);
        release.put("minSdk", 1);
        release.put("maxSdk", Integer.MAX_VALUE);
        release.put("patchGroups", List.of(group));
        patchReleases.add(release);
    }

    private void file(HttpExchange exchange) throws IOException {
        byte[] out;
        synchronized (this) {
            out = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    private static void sendBytes(HttpExchange exchange, byte[] out) throws IOException {
        exchange.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (out != null) os.write(out);
        }
    }

    /** The avatar at the address that an upload returned (/api/user/avatar/{uid}/{fileName}). */
    private void avatar(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        synchronized (this) {
            User user = usersByUid.get(path.substring("/api/user/avatar/".length()).split("/")[0]);
            out = user != null && (baseUrl() + path.substring(1)).equals(user.portrait) ? avatars.get(user.uid) : null;
        }
        sendBytes(exchange, out);
    }

    /** How many times the patch description was fetched. */
    public synchronized int patchConfigFetches() {
        return patchConfigFetches;
    }

    private void tinkerConfig(HttpExchange exchange) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            patchConfigFetches++;
            data.put("releases", new ArrayList<>(patchReleases));
        }
        sendJson(exchange, appResult(0, "ok", data));
    }

    /** The public RSA key (Base64 X.509) that the app setting app.rsa.key gives the app. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    /**
     * Object-storage credentials for a logged-in user (MineApi.uploadImage): the signature is the MD5
     * of body, timestamp and nonce; the body's policy is AES-encrypted with the RSA-encrypted key.
     */
    private void uploadPolicy(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Headers headers = exchange.getRequestHeaders();
        Map<String, Object> reply;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            byte[] key = cipher.doFinal(Base64.getDecoder().decode(headers.getFirst("X-Encrypt-Key")));
            String sign = md5(body + headers.getFirst("X-Timestamp") + headers.getFirst("X-Nonce"));
            String policy = aes(Cipher.DECRYPT_MODE, key, JsonParser.parseString(body).getAsJsonObject().get("encryptData").getAsString());
            synchronized (this) {
                String uid = headers.getFirst("X-Uid");
                if (uid == null || !uid.equals(tokens.get(headers.getFirst("X-Token")))) {
                    reply = appResult(-3, "登录已失效，请重新登录", null);
                } else if (!sign.equals(headers.getFirst("X-Sign"))
                        || !"ldspaceFeedback".equals(JsonParser.parseString(policy).getAsJsonObject().get("policyId").getAsString())) {
                    reply = appResult(-1, "请求无效", null);
                } else {
                    String ak = UUID.randomUUID().toString().replace("-", "");
                    String token = UUID.randomUUID().toString().replace("-", "");
                    storageKeys.put(token, ak);
                    String endPoint = baseUrl().substring(0, baseUrl().length() - 1);
                    Map<String, Object> credentials = new LinkedHashMap<>();
                    credentials.put("ak", ak);
                    credentials.put("sk", UUID.randomUUID().toString().replace("-", ""));
                    credentials.put("token", token);
                    credentials.put("endPoint", endPoint);
                    credentials.put("bucket", BUCKET);
                    // The CDN host that serves the bucket's objects by key; the app setting app.cdn.url
                    // points the CDN hosts at this server.
                    credentials.put("cdn", "cdn.example");
                    credentials.put("expiredAt", System.currentTimeMillis() + 3600_000L);
                    credentials.put("validSecond", 3600);
                    reply = appResult(0, "ok", aes(Cipher.ENCRYPT_MODE, key, gson.toJson(credentials)));
                }
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            reply = appResult(-1, "请求无效", null);
        }
        sendJson(exchange, reply);
    }

    /**
     * OBS PUT of an object into the bucket, signed (V2) with an access key and token issued above.
     * A GET is the CDN's: the path is the object key.
     */
    private void putObject(HttpExchange exchange) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] object;
            synchronized (this) {
                object = objects.get(exchange.getRequestURI().getPath().substring(1));
            }
            sendBytes(exchange, object);
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        String auth = headers.getFirst("Authorization");
        int status;
        synchronized (this) {
            String ak = storageKeys.get(headers.getFirst("x-amz-security-token"));
            if (!"PUT".equals(exchange.getRequestMethod()) || ak == null || auth == null || !auth.startsWith("AWS " + ak + ":")) {
                status = 403;
            } else {
                objects.put(exchange.getRequestURI().getPath().substring(BUCKET.length() + 2), data);
                exchange.getResponseHeaders().set("ETag", "\"" + md5Hex(data) + "\"");
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** The objects stored in the bucket: key -> bytes. */
    public synchronized Map<String, byte[]> storedObjects() {
        return new LinkedHashMap<>(objects);
    }

    /** AES/CBC/PKCS5 with the IV taken from the key's first 16 bytes, Base64 text, as the app does. */
    private static String aes(int mode, byte[] key, String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newRsaKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The feedback received so far, as the app sent it. */
    public synchronized List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized boolean hasUser(String phone) {
        return usersByPhone.containsKey(phone);
    }

    public synchronized String nicknameOf(String phone) {
        User user = usersByPhone.get(phone);
        return user == null ? null : user.nickname;
    }

    private static Map<String, Object> appResult(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private void sendJson(HttpExchange exchange, Object reply) throws IOException {
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Compares dotted version names part by part; a missing version counts as oldest. */
    static int compareVersions(String a, String b) {
        if (b == null) return a == null ? 0 : 1;
        if (a == null) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Registers a user with a phone and password; returns its uid. */
    public synchronized String addUser(String phone, String password) {
        return createUser(phone, password).uid;
    }

    /** The SMS code last issued for this phone and type ("login", "pwd", "bindphone"), or null. */
    public synchronized String lastCode(String phone, String type) {
        return codes.get(type + ":" + phone);
    }

    /** The avatar image that the user uploaded last, or null. */
    public synchronized byte[] avatarOf(String phone) {
        User user = usersByPhone.get(phone);
        return user == null ? null : avatars.get(user.uid);
    }

    public synchronized String passwordOf(String phone) {
        User user = usersByPhone.get(phone);
        return user == null ? null : user.password;
    }

    private User createUser(String phone, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.phone = phone;
        user.password = password;
        user.nickname = phone == null ? "user" + user.uid : phone;
        user.createTime = String.valueOf(System.currentTimeMillis() / 1000);
        if (phone != null) {
            usersByPhone.put(phone, user);
        }
        usersByUid.put(user.uid, user);
        return user;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String path = exchange.getRequestURI().getPath().substring("/api/user/".length());
            synchronized (this) {
                reply = route(path, req);
            }
        } catch (RuntimeException e) {
            reply = result(500, "服务器错误：" + e.getMessage(), null);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, JsonObject req) {
        switch (path) {
            case "sms/send":
                return sendCode(str(req, "phone"), str(req, "type"));
            case "login":
                return login(req);
            case "password/find":
                return findPassword(str(req, "phone"), str(req, "password"), str(req, "code"));
            case "password/modify": {
                User user = userOf(req);
                if (user == null) return result(100, "登录已失效，请重新登录", null);
                if (!str(req, "oldPassword").equals(user.password)) return result(201, "原密码错误", null);
                user.password = str(req, "password");
                return result(200, "修改成功", null);
            }
            case "nickname": {
                User user = userOf(req);
                if (user == null) return result(100, "登录已失效，请重新登录", null);
                user.nickname = str(req, "nickname");
                return result(200, "修改成功", null);
            }
            case "third/check": {
                User user = thirdAccounts.get(str(req, "platform") + ":" + str(req, "openId"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isBindPhone", user != null && user.phone != null);
                return result(200, "成功", data);
            }
            case "third/bind": {
                User user = userOf(req);
                if (user == null) return result(100, "登录已失效，请重新登录", null);
                String key = str(req, "platform") + ":" + str(req, "openId");
                if (thirdAccounts.containsKey(key) && thirdAccounts.get(key) != user) {
                    return result(202, "该账号已绑定其他用户", null);
                }
                bind(user, str(req, "platform"), str(req, "openId"), str(req, "nickname"));
                return result(200, "绑定成功", null);
            }
            case "risk": {
                if (userOf(req) == null) return result(100, "登录已失效，请重新登录", null);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("riskTypes", new ArrayList<String>());
                return result(200, "成功", data);
            }
            case "avatar": {
                User user = userOf(req);
                if (user == null) return result(100, "登录已失效，请重新登录", null);
                avatars.put(user.uid, java.util.Base64.getDecoder().decode(str(req, "image")));
                user.portrait = baseUrl() + "api/user/avatar/" + user.uid + "/" + str(req, "fileName");
                return result(200, "上传成功", user.portrait);
            }
            case "logout":
                tokens.remove(str(req, "token"));
                return result(200, "已退出", null);
            default:
                return null;
        }
    }

    private Object sendCode(String phone, String type) {
        if (phone.isEmpty()) return result(203, "请输入手机号码", null);
        if (type.equals("pwd") && !usersByPhone.containsKey(phone)) return result(204, "该手机号未注册", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + phone, code);
        System.out.println("[AccountStubServer] SMS code for " + phone + " (" + type + "): " + code);
        return result(200, "验证码已发送", null);
    }

    /** A code is used up by the request that presents it correctly. */
    private boolean takeCode(String type, String phone, String code) {
        String key = type + ":" + phone;
        if (!code.isEmpty() && code.equals(codes.get(key))) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    private Object findPassword(String phone, String password, String code) {
        User user = usersByPhone.get(phone);
        if (user == null) return result(204, "该手机号未注册", null);
        if (!takeCode("pwd", phone, code)) return result(205, "验证码错误", null);
        user.password = password;
        return result(200, "密码已重置", null);
    }

    private Object login(JsonObject req) {
        String mode = str(req, "loginmode");
        User user;
        boolean registered = false;
        switch (mode) {
            case "account":
                user = usersByPhone.get(str(req, "username"));
                if (user == null || user.password == null || !user.password.equals(str(req, "password"))) {
                    return result(201, "账号或密码错误", null);
                }
                break;
            case "phone": {
                String phone = str(req, "username");
                if (!takeCode("login", phone, str(req, "auth"))) return result(205, "验证码错误", null);
                user = usersByPhone.get(phone);
                if (user == null) {
                    user = createUser(phone, null);
                    registered = true;
                }
                break;
            }
            case "auto": {
                String uid = tokens.get(str(req, "auth"));
                if (uid == null || !uid.equals(str(req, "uid"))) return result(100, "登录已失效，请重新登录", null);
                user = usersByUid.get(uid);
                break;
            }
            case "qq":
            case "wechat": {
                String openId = str(req, "auth");
                user = thirdAccounts.get(mode + ":" + openId);
                String bindPhone = str(req, "bindPhone");
                if (user == null && bindPhone.isEmpty()) {
                    return result(12, "请先绑定手机号", null);
                }
                if (user == null) {
                    if (!takeCode("bindphone", bindPhone, str(req, "bindPhoneAuth"))) return result(205, "验证码错误", null);
                    user = usersByPhone.get(bindPhone);
                    if (user == null) {
                        user = createUser(bindPhone, null);
                        registered = true;
                        if (!str(req, "nickname").isEmpty()) user.nickname = str(req, "nickname");
                    }
                    bind(user, mode, openId, str(req, "nickname"));
                }
                break;
            }
            default:
                return result(206, "不支持的登录方式", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", user.uid);
        data.put("sign", token);
        data.put("token", token);
        data.put("username", user.phone != null ? user.phone : "user" + user.uid);
        // The nickname goes URL-encoded, as the SDK decodes it.
        data.put("nickname", java.net.URLEncoder.encode(user.nickname, StandardCharsets.UTF_8));
        data.put("portraiturl", user.portrait);
        data.put("phone", user.phone);
        data.put("createTime", user.createTime);
        data.put("isbindphone", user.phone != null ? 1 : 0);
        data.put("isbindwxqq", (user.qq ? 1 : 0) + (user.wechat ? 2 : 0));
        List<Map<String, Object>> thirdAccountList = new ArrayList<>();
        user.thirdNicknames.forEach((type, nickname) -> {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("thirdAccountType", type);
            account.put("thirdAccountNickName", nickname);
            thirdAccountList.add(account);
        });
        data.put("thirdAccountList", thirdAccountList);
        data.put("isreg", registered ? 1 : 0);
        data.put("firstlogin", registered ? 1 : 0);
        return result(200, "登录成功", data);
    }

    private void bind(User user, String platform, String openId, String nickname) {
        thirdAccounts.put(platform + ":" + openId, user);
        if (platform.equals("qq")) user.qq = true;
        else user.wechat = true;
        user.thirdNicknames.put(platform.equals("qq") ? "QQ" : "WX", nickname);
    }

    /** Whether the user of this phone has a QQ ("qq") or WeChat ("wechat") account bound. */
    public synchronized boolean isBound(String phone, String platform) {
        User user = usersByPhone.get(phone);
        return user != null && (platform.equals("qq") ? user.qq : user.wechat);
    }

    /** Revokes every login token of the user of this phone, as the account server may. */
    public synchronized void revokeTokens(String phone) {
        User user = usersByPhone.get(phone);
        if (user != null) tokens.values().removeIf(user.uid::equals);
    }

    private User userOf(JsonObject req) {
        String uid = tokens.get(str(req, "token"));
        return uid != null && uid.equals(str(req, "uid")) ? usersByUid.get(uid) : null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        if (data != null) map.put("data", data);
        return map;
    }

    public static void main(String[] args) throws Exception {
        AccountStubServer server = new AccountStubServer().start(Integer.getInteger("account.stub.port", 0));
        for (String arg : args) {
            String[] pair = arg.split(":", 2);
            if (pair.length == 2) server.addUser(pair[0], pair[1]);
        }
        System.out.println("[AccountStubServer] listening; start the app with -Dapp.base.url=" + server.baseUrl()
                + " -Dapp.cdn.url=" + server.baseUrl() + " -Dapp.rsa.key=" + server.publicKey());
    }
}
