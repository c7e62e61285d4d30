// Stand-in for the SDK's server (a game's server, not rebuilt): in memory, on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The SDK's server, in memory: accounts really registered and checked, tokens, signed orders.
 * Paths, methods and fields are those of HttpManager; every reply is {code, message, data} (code 0 = success).
 */
public final class SdkServer {
    private static final int FAIL = 1;
    private static final String RELOGIN = "登录已失效，请重新登录";
    /** Endpoints that answer 401 without a valid Authorization token. */
    private static final Set<String> NEED_TOKEN = Set.of("/v1/logout", "/v1/email/bind", "/v1/info",
            "/v1/google/jzac", "/v1/google/pay/state", "/v1/google/order/state", "/v1/order",
            "/v1/order/pay/wx/h5", "/v1/order/pay/pal/h5", "/v1/order/pay/ali/h5");
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private static final class User {
        final String account, slug, nickName;
        final Instant registered = Instant.now();
        String password, email;

        User(String account, String password, String slug) {
            this.account = account;
            this.password = password;
            this.slug = slug;
            this.nickName = account;
        }
    }

    private static final class Order {
        final String number, owner, googleProductId, amount;
        boolean paid, delivered;

        Order(String number, String owner, String googleProductId, String amount) {
            this.number = number;
            this.owner = owner;
            this.googleProductId = googleProductId;
            this.amount = amount;
        }
    }

    /** One answer: HTTP status, body, content type, and the login token for the Authorization header (or null). */
    private record Reply(int status, String body, String type, String token) {
    }

    /** Test/driver hook: one printed line per request that reached the server, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;
    private final String gameKey;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** game product id -> google product id, in file order. */
    private final Map<String, String> products = loadProducts();
    // All state below is guarded by this.
    private final Map<String, User> users = new HashMap<>();        // account -> user
    private final Map<String, String> tokens = new HashMap<>();     // token -> account
    private final Map<String, Order> orders = new HashMap<>();      // order number -> order
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>(); // path -> posted fields
    private final Set<String> mailed = new HashSet<>();             // accounts sent a reset mail
    private int floatStatus = 1, payStatus = 1, userSeq, orderSeq;
    private long latestVersionCode;

    private SdkServer(String gameKey) throws IOException {
        this.gameKey = gameKey;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on a free port and starts serving; gameKey is the key pay signs are checked with. */
    public static SdkServer start(String gameKey) {
        try {
            SdkServer server = new SdkServer(gameKey);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value for the okgo.redirect system property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test/driver hook: the player pays this order on its H5 page (nothing else pays an H5 order). */
    public synchronized void markPaid(String orderNumber) {
        Order o = orders.get(orderNumber);
        if (o == null) throw new IllegalArgumentException("no order " + orderNumber);
        o.paid = true;
    }

    /** Test/driver hook: float_status answered by hello/world (default 1 = on). */
    public synchronized void setFloatStatus(int status) {
        floatStatus = status;
    }

    /** Test/driver hook: the newest version code; google/version answers isUpdate when the app's is lower (default 0). */
    public synchronized void setLatestVersionCode(long versionCode) {
        latestVersionCode = versionCode;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), f);
            parseForm(new String(in.readAllBytes(), UTF_8), f);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.isEmpty()) auth = null;
            Map<String, String> shown = new LinkedHashMap<>(f);
            if (auth != null) shown.put("auth", auth);
            String line = "[server] " + path + " " + shown;
            System.out.println(line);
            requests.add(line);
            synchronized (this) {
                reply = answer(ex.getRequestMethod(), path, f, auth);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, Map.of("code", 500, "message", String.valueOf(e)), null);
        }
        byte[] body = reply.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.token() != null) ex.getResponseHeaders().set("Authorization", reply.token());
        ex.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply answer(String method, String path, Map<String, String> f, String auth) {
        if (path.matches("/h5/(wx|pal|ali)")) return payPage(f.get("number"));
        User me = auth == null ? null : users.get(tokens.get(auth));
        if (NEED_TOKEN.contains(path) && me == null) return fail(401, RELOGIN);
        switch (method + " " + path) {
            case "POST /v1/login": {
                User u = users.get(f.get("username"));
                if (u == null || u.password == null || !u.password.equals(f.get("password"))) {
                    return fail(FAIL, "账号或密码错误");
                }
                return loggedIn(u, false);
            }
            case "POST /v1/login/facebook": {
                String token = f.get("access_token");
                if (blank(token)) return fail(FAIL, "Facebook 登录失败");
                String account = "fb_" + md5(token).substring(0, 10);
                User u = users.get(account);
                boolean isNew = u == null;
                if (isNew) users.put(account, u = new User(account, null, newSlug()));
                return loggedIn(u, isNew);
            }
            case "POST /v1/user": {
                String account = f.get("account"), password = f.get("password");
                if (blank(account) || blank(password)) return fail(FAIL, "账号和密码不能为空");
                if (!password.equals(f.get("password_confirmation"))) return fail(FAIL, "两次输入的密码不一致");
                if (users.containsKey(account)) return fail(FAIL, "该账号已被注册");
                User u = new User(account, password, newSlug());
                users.put(account, u);
                return ok("注册成功", map("slug", u.slug, "nick_name", u.nickName, "account", u.account));
            }
            case "GET /v1/user/account": {
                String account;
                do {
                    account = "gm" + String.format("%08d", random.nextInt(100_000_000));
                } while (users.containsKey(account));
                StringBuilder password = new StringBuilder();
                for (int i = 0; i < 8; i++) password.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
                return ok(map("account", account, "password", password.toString()));
            }
            case "GET /v1/logout":
                tokens.remove(auth);
                return ok(null);
            case "POST /v1/reset/user/pwd": {
                User u = users.get(f.get("account"));
                if (u == null || u.password == null || !u.password.equals(f.get("password"))) {
                    return fail(FAIL, "原密码错误");
                }
                u.password = f.get("password_new");
                return ok(null);
            }
            case "POST /v1/email/bind": {
                String email = f.get("email");
                for (User u : users.values()) {
                    if (u != me && email != null && email.equals(u.email)) return fail(FAIL, "该邮箱已绑定其他账号");
                }
                me.email = email;
                return ok(null);
            }
            case "GET /v1/info":
                return ok(userData(me, false));
            case "POST /v1/email/reset/password": {
                String email = f.get("email");
                for (User u : users.values()) {
                    if (email != null && email.equals(u.email)) {
                        mailed.add(u.account); // no mail is really sent
                        return ok("重置密码邮件已发送", null);
                    }
                }
                return fail(FAIL, "该邮箱未绑定任何账号");
            }
            case "POST /v1/role/create":
            case "POST /v1/role/level":
            case "POST /v1/activation":
            case "POST /v1/log/crash":
                reports.computeIfAbsent(path, k -> new ArrayList<>()).add(f);
                return ok(null);
            case "POST /v1/hello/world":
                return ok(map("float_status", floatStatus, "pay_status", payStatus));
            case "POST /v1/google/version": {
                long code;
                try {
                    code = Long.parseLong(f.getOrDefault("version_code", "0"));
                } catch (NumberFormatException e) {
                    code = 0;
                }
                return ok(map("isUpdate", code < latestVersionCode));
            }
            case "GET /v1/google/product": {
                List<Map<String, Object>> list = new ArrayList<>();
                products.forEach((game, google) -> list.add(map("game_product_id", game, "google_product_id", google)));
                return ok(list);
            }
            case "POST /v1/google/jzac":
                return createOrder(f, me);
            case "POST /v1/google/pay/state": {
                Order o = orders.get(f.get("order_number"));
                if (o == null || !o.owner.equals(me.account) || !o.googleProductId.equals(f.get("product_id"))
                        || blank(f.get("token"))) {
                    return fail(FAIL, "订单校验失败");
                }
                o.paid = true;
                return ok(null);
            }
            case "POST /v1/google/order/state": {
                Order o = orders.get(f.get("order_number"));
                if (o == null) return fail(FAIL, "订单不存在");
                if (!o.paid) return fail(FAIL, "订单未支付");
                if (o.delivered) return fail(FAIL, "订单已发货");
                o.delivered = true;
                return ok(null);
            }
            case "POST /v1/order": {
                Order o = orders.get(f.get("number"));
                return o == null ? fail(FAIL, "订单不存在") : ok(map("is_pay", String.valueOf(o.paid)));
            }
            case "POST /v1/order/pay/wx/h5":
            case "POST /v1/order/pay/pal/h5": {
                Order o = orders.get(f.get("number"));
                if (o == null) return fail(FAIL, "订单不存在");
                String page = path.contains("/wx/") ? "/h5/wx" : "/h5/pal";
                return ok(map("url", baseUrl() + page + "?number=" + URLEncoder.encode(o.number, UTF_8)));
            }
            case "POST /v1/order/pay/ali/h5": {
                Order o = orders.get(f.get("number"));
                if (o == null) return fail(FAIL, "订单不存在");
                String form = "<form id=\"alipaysubmit\" action=\"" + baseUrl() + "/h5/ali\" method=\"post\">"
                        + "<input type=\"hidden\" name=\"number\" value=\"" + esc(o.number) + "\"/>"
                        + "<input type=\"hidden\" name=\"amount\" value=\"" + esc(o.amount) + "\"/></form>"
                        + "<script>document.forms['alipaysubmit'].submit();</script>";
                return ok(map("form", form));
            }
            default:
                return json(404, map("code", 404, "message", "not found"), null);
        }
    }

    /** google/jzac: checks the sign over every posted field but sign, then stores a fresh unpaid order. */
    private Reply createOrder(Map<String, String> f, User me) {
        TreeMap<String, String> signed = new TreeMap<>(f);
        String sign = signed.remove("sign");
        StringBuilder s = new StringBuilder();
        signed.forEach((k, v) -> s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(v));
        s.append("&key=").append(gameKey);
        if (!md5(s.toString()).equals(sign)) return fail(FAIL, "签名错误");
        String productId = f.get("google_product_id");
        if (!products.containsValue(productId)) return fail(FAIL, "商品不存在");
        String number = String.format("FS%d%04d", System.currentTimeMillis(), ++orderSeq);
        orders.put(number, new Order(number, me.account, productId, f.get("fs_value")));
        return ok(map("fs_number", number));
    }

    /** The H5 pay page of wx, pal and ali: the order and whether it is paid. */
    private Reply payPage(String number) {
        Order o = number == null ? null : orders.get(number);
        String body = o == null ? "<p>订单不存在</p>"
                : "<p>订单号: " + esc(o.number) + "</p><p>金额: " + esc(o.amount) + "</p><p>"
                + (o.paid ? "已支付" : "未支付") + "</p>";
        return new Reply(o == null ? 404 : 200,
                "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" + body + "</body></html>",
                "text/html; charset=utf-8", null);
    }

    private Reply loggedIn(User u, boolean isNew) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.account);
        Map<String, Object> body = map("code", 0, "message", "ok", "data", userData(u, isNew));
        return json(200, body, token);
    }

    private static Map<String, Object> userData(User u, boolean isNew) {
        long days = Duration.between(u.registered, Instant.now()).toDays();
        return map("account", u.account, "email", u.email, "slug", u.slug, "nick_name", u.nickName,
                "diff_register_day", String.valueOf(days), "is_new", isNew);
    }

    private String newSlug() {
        return String.format("u%06d%04x", ++userSeq, random.nextInt(0x10000));
    }

    private Reply ok(Object data) {
        return ok("ok", data);
    }

    private Reply ok(String message, Object data) {
        Map<String, Object> body = map("code", 0, "message", message);
        if (data != null) body.put("data", data);
        return json(200, body, null);
    }

    private Reply fail(int code, String message) {
        return json(200, map("code", code, "message", message), null);
    }

    private Reply json(int status, Map<String, Object> body, String token) {
        return new Reply(status, gson.toJson(body), "application/json; charset=utf-8", token);
    }

    /** An ordered map from key, value, key, value... */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Adds the fields of a form body or query string (application/x-www-form-urlencoded, UTF-8). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    /** game product id -> google product id from /sdk-products.properties, in file order. */
    private static Map<String, String> loadProducts() {
        Map<String, String> m = new LinkedHashMap<>();
        InputStream in = SdkServer.class.getResourceAsStream("/sdk-products.properties");
        if (in == null) throw new IllegalStateException("sdk-products.properties not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                int i = line.indexOf('=');
                if (line.startsWith("#") || i < 0) continue;
                m.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return m;
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
