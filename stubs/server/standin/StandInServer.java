/* Stand-in for the servers the SDK posts to (the SL server, the ML server, the account server and
 * the MuMu channel's behaviour report), one small HTTP server on 127.0.0.1:39217, the port the
 * settings name. It keeps accounts, codes, tokens and orders in memory. Tests and the example
 * start it. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 39217;
    /** The private key that matches SL_PublicKey of the SL settings. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOHc1ougUqtp4K0Li8MAMydMq+tNMJiyZRb7AcBGaI/7C//QLw3A+lJTKYlsbRWzIObvh3BZQ9mcK9bzDC3EWVgFyn76Bxi9xeZeCzQrcJG9MzxKSjFq36Wx7ifL4+OjXVXmlyHVmxEOVlRsI1vqrBBlP8Yxg+EyuJ2+YU2O3OW1AgMBAAECgYEA4JA5oEme6F80y9iW9SLVuVU5+ZGdp7R3XgnjC9D1VXI90/KhVgNw3zlgKwpqyxB2viWZe9LE6y+jRuwQR9DZIhUlFlwfwkS/6UcuEjk9dzR6U+DCE2wttcsk2EAkOk9sd8H4l53Evwj/HeqUObEfAaie07FXm4aefa8btspzIAECQQD0mYF86bQRFGtW+By10VW3S84kui5BvKzXKxj0kG7dpqsdnVwfk2apdlZMryNxdHOtOlQR46gRLMpAktSmfOy1AkEA7GPEkEtx66PA1oRsgzuJJTvp4DQwHOfgFYa61vZxtZArDvAuCOUCsNFhwBYB05us6Cut91nEyG7svUpQ53S1AQJAf2hKO5+cLN1fACEjC03sARsaWKUmHRXDThzj1dg593iuXzGtX8Eu04yRbUY5Bwrqikv8qIjV7YRQIYyZ+dLOlQJADPTK6T25WLj48MkBSZARzECkaO1zVaI/3e4sf2uyf8kPExqG62Xh598SBH0wTHDT4UXDmzMIXhP2Vcmk9YqoAQJBALkXGaPt9vAPfAQEULYlLkAwzUcyhPeLxqC9jjGCti80sd8w+TNbXy8lBhPpvDbRO+gKEWCFaq2z0+vYamtmiq4=";

    public static class Order {
        public String id, extension, productId, productName, userId;
        public int price;
        public boolean paid;
    }

    public static class Account {
        String password, token;
        String regDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static HttpServer server;
    private static final SecureRandom random = new SecureRandom();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** code per sysType + ":" + recipient */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** SL token to the channel's user id, and ML access token to the user id */
    static final Map<String, String> slTokens = new ConcurrentHashMap<>();
    static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public static final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static int orderCount;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            String body = bytes.toString("UTF-8");
            requests.add(path);
            String answer = answer(path, body, exchange);
            byte[] out = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("result", 200).put("msg", "ok").put("data", data).toString();
    }

    private static String fail(int result, String msg) throws Exception {
        return new JSONObject().put("result", result).put("msg", msg).toString();
    }

    static String decrypt(String rsa) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(rsa)), "UTF-8");
    }

    static String hmac(String message, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes("UTF-8"))) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    private static String newCode(String key) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        System.out.println("stand-in server: verification code " + code + " for " + key);
        return code;
    }

    private static boolean takeCode(String key, String vcode) {
        return vcode != null && vcode.equals(codes.get(key)) && codes.remove(key) != null;
    }

    private static String login(String userName) throws Exception {
        Account account = accounts.get(userName);
        account.token = "acc_" + UUID.randomUUID();
        String refresh = "rt_" + UUID.randomUUID();
        refreshTokens.values().remove(userName);
        refreshTokens.put(refresh, userName);
        return ok(new JSONObject().put("userName", userName).put("token", account.token).put("refreshToken", refresh));
    }

    private static synchronized String newOrder(String prefix) {
        return prefix + System.currentTimeMillis() + (++orderCount);
    }

    private static String answer(String path, String body, HttpExchange exchange) throws Exception {
        if (path.equals("/api/v1/cp/behavior/collection/loginout")) {
            JSONObject report = new JSONObject(body);
            String sign = exchange.getRequestHeaders().getFirst("X-Param-Sign");
            report.put("signValid", hmac("POST" + path + body, "test").equals(sign));
            report.put("appId", exchange.getRequestHeaders().getFirst("X-Param-Appid"));
            reports.add(report);
            return new JSONObject().put("code", 0).toString();
        }
        Map<String, String> p = form(body);
        String user = p.get("userName");
        Account account = user == null ? null : accounts.get(user);
        switch (path) {
            case "/v2/User/LoginCheck": {
                if (empty(p.get("user_id")) || empty(p.get("channel_token"))) return fail(401, "channel login not valid");
                String token = "sl_" + UUID.randomUUID();
                slTokens.put(token, p.get("user_id"));
                return ok(new JSONObject().put("token", token).put("userId", p.get("user_id")));
            }
            case "/v2/Pay/Order": {
                Order order = new Order();
                order.id = newOrder("SL");
                order.extension = p.get("extension");
                order.productId = p.get("productId");
                order.productName = p.get("productName");
                order.price = Integer.parseInt(p.get("price"));
                Order mlOrder = orders.get(String.valueOf(order.extension));
                if (mlOrder != null) order.userId = mlOrder.userId;
                orders.put(order.id, order);
                return ok(new JSONObject().put("orderId", order.id).put("ext", order.extension));
            }
            case "/Login":
                if (account == null || !account.password.equals(decrypt(p.get("password")))) return fail(401, "wrong user name or password");
                return login(user);
            case "/RefreshLogin": {
                String name = refreshTokens.remove(String.valueOf(p.get("refreshToken")));
                return name == null ? fail(401, "login expired") : login(name);
            }
            case "/Register":
            case "/RegisterByCode":
                if (empty(user)) return fail(400, "no user name");
                if (account != null) return fail(409, "user name taken");
                if (path.equals("/RegisterByCode") && !takeCode("Register:" + user, p.get("vcode"))) return fail(403, "wrong code");
                account = new Account();
                account.password = decrypt(p.get("password"));
                accounts.put(user, account);
                return login(user);
            case "/SendVerifyCode": {
                String type = p.get("sysType"), to = p.get("sendTo");
                boolean exists = accounts.containsKey(to);
                if (type.equals("Register") && exists) return fail(409, "user name taken");
                if (type.equals("Reset") && !exists) return fail(404, "no such user");
                newCode(type + ":" + to);
                return fail(200, "code sent");
            }
            case "/ResetPassword":
                if (account == null) return fail(404, "no such user");
                if (!takeCode("Reset:" + user, p.get("vcode"))) return fail(403, "wrong code");
                account.password = decrypt(p.get("npassword"));
                return fail(200, "password reset");
            case "/ModifyPassword":
                if (account == null || !account.password.equals(decrypt(p.get("password")))) return fail(401, "wrong user name or password");
                account.password = decrypt(p.get("npassword"));
                return fail(200, "password changed");
            case "/BindUser":
                if (!takeCode("BindUser:" + user, p.get("vcode"))) return fail(403, "wrong code");
                if (account == null) account = new Account();
                account.password = decrypt(p.get("password"));
                accounts.put(user, account);
                return fail(200, "account bound");
        }
        return mlAnswer(path, p);
    }

    private static String mlAnswer(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/v2/Pay/Callback/")) {
            Order order = orders.get(String.valueOf(p.get("gameOrderId")));
            if (order == null) return fail(404, "no such order");
            order.paid = true;
            Order mlOrder = orders.get(String.valueOf(order.extension));
            if (mlOrder != null) mlOrder.paid = true;
            return fail(200, "paid");
        }
        switch (path) {
            case "/user/token/check": {
                String userId = slTokens.get(String.valueOf(p.get("userToken")));
                if (userId == null) return fail(401, "token not valid");
                Account account = accounts.get(userId);
                boolean first = account == null;
                if (first) {
                    account = new Account();
                    accounts.put(userId, account);
                }
                String accessToken = "ml_" + UUID.randomUUID();
                accessTokens.put(accessToken, userId);
                return new JSONObject().put("result", 200).put("userId", userId).put("regFlag", first ? 1 : 0)
                        .put("accessToken", accessToken).toString();
            }
            case "/payment/pay/order": {
                Order order = new Order();
                order.id = newOrder("ML");
                order.userId = accessTokens.get(String.valueOf(p.get("accessToken")));
                order.productId = p.get("productId");
                order.productName = p.get("productName");
                order.price = Integer.parseInt(p.get("price"));
                orders.put(order.id, order);
                return ok(new JSONObject().put("orderId", order.id));
            }
            case "/payment/pay/checkorder": {
                Order order = orders.get(String.valueOf(p.get("orderId")));
                if (order == null || !order.paid) return fail(404, "not paid");
                JSONObject data = new JSONObject().put("amount", order.price).put("productName", order.productName)
                        .put("productId", order.productId).put("orderId", order.id);
                return ok(new JSONObject().put("data", data.toString()));
            }
            case "/Adm/IData/API/tfuserdata": {
                String userId = accessTokens.get(String.valueOf(p.get("accessToken")));
                if (userId == null) return fail(401, "token not valid");
                int charge = 0, count = 0;
                for (Order order : orders.values()) {
                    if (order.paid && userId.equals(order.userId) && order.id.startsWith("ML")) {
                        charge += order.price;
                        count++;
                    }
                }
                return ok(new JSONObject().put("Charge", charge).put("Charge1", count)
                        .put("RegDate", Integer.parseInt(accounts.get(userId).regDate)));
            }
            case "/log/event":
                reports.add(new JSONObject(p).put("path", path));
                return fail(200, "logged");
        }
        return fail(404, "unknown path " + path);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
