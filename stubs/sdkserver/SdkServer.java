/*
 * Stand-in for the game's SDK server (not part of this project): a small HTTP server on
 * 127.0.0.1 that answers every NetworkApi call, and the report and update calls, from its own
 * in-memory state: accounts, sessions, mailed codes, roles, orders and reports, computed from
 * each request. Signed calls must carry the HMAC-SHA256 of their body under the app key. Codes
 * are "mailed" by printing them.
 */
package sdkserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrotor.sdkmaster.model.SignInterceptor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    /** An answer that is not success: the HTTP status stays 200, the body says why. */
    private static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Account {
        public String mem_id;
        public String username;
        public String email = "";
        public String password = "";
        public String uuid = UUID.randomUUID().toString();
    }

    private final String appId;
    private final String appKey;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int nextId = 1000;

    /** By username and by bound email. */
    public final Map<String, Account> accounts = new HashMap<>();
    /** By type:open_id. */
    private final Map<String, Account> oauthAccounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    public final List<Map<String, String>> roles = new ArrayList<>();
    public final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final Set<String> usedPurchaseTokens = new HashSet<>();
    /** Every report call (copyFbData/...), as its path and its form. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    /** The update server's version answer (NetworkManager.checkUpdate). */
    public final Map<String, String> version = new LinkedHashMap<>();

    public SdkServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        version.put("version", "1.3.133");
        version.put("force", "0");
        version.put("rVersion", "1");
        version.put("gameURL", "https://update-server.example/game.apk");
        version.put("modifyContent", "");
    }

    /** Starts on a free port of 127.0.0.1 and answers the SDK's base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Throwable t) {
                t.printStackTrace(System.out);
                throw t;
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last mailed to that email, or null. */
    public synchronized String mailedCode(String email) {
        return codes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> answer = new LinkedHashMap<>();
        String json;
        synchronized (this) {
            if (path.startsWith("copyFbData/")) {
                Map<String, String> report = new LinkedHashMap<>(form);
                report.put("path", path);
                reports.add(report);
                json = "{\"status\":\"ok\"}";
            } else if (path.endsWith("xxversion")) {
                json = gson.toJson(version);
            } else {
                try {
                    String sign = exchange.getRequestHeaders().getFirst(SignInterceptor.HEADER);
                    if (sign == null || !sign.equals(SignInterceptor.sign(appKey, body))) {
                        throw new Refused(403, "Bad signature");
                    }
                    answer.put("data", route(path, form));
                    answer.put("code", 200);
                    answer.put("status", 0);
                    answer.put("msg", "ok");
                } catch (Refused e) {
                    answer.put("code", e.code);
                    answer.put("status", 1);
                    answer.put("msg", e.getMessage());
                }
                json = gson.toJson(answer);
            }
        }
        System.out.println("[sdk-server] " + path + " " + form.keySet() + " -> " + json);
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, String> f) throws Refused {
        switch (path) {
            case "sdk/init": {
                if (!appId.equals(f.get("app_id"))) {
                    throw new Refused(401, "Unknown app id: " + f.get("app_id"));
                }
                Map<String, Object> init = new HashMap<>();
                init.put("show_facebook", true);
                return init;
            }
            case "user/register": {
                String email = required(f, "username");
                if (accounts.containsKey(email)) {
                    throw new Refused(409, "This email is already registered");
                }
                Account account = newAccount(email);
                account.email = email;
                account.password = required(f, "password");
                accounts.put(email, account);
                return session(account);
            }
            case "user/login": {
                Account account = accounts.get(required(f, "username"));
                if (account == null) {
                    throw new Refused(404, "Account not found");
                }
                if (!account.password.equals(f.get("password"))) {
                    throw new Refused(401, "Wrong password");
                }
                return session(account);
            }
            case "user/bindEmail": {
                Account account = signedIn(f);
                String email = required(f, "email");
                if (!account.email.isEmpty()) {
                    throw new Refused(409, "This account already has an email");
                }
                if (accounts.containsKey(email)) {
                    throw new Refused(409, "This email is already registered");
                }
                account.email = email;
                account.password = required(f, "password");
                accounts.put(email, account);
                return userOf(account, f.get("user_token"));
            }
            case "user/oauth": {
                String key = required(f, "type") + ":" + required(f, "open_id");
                Account account = oauthAccounts.get(key);
                if (account == null) {
                    account = newAccount(f.get("nickname") + "_" + f.get("open_id"));
                    oauthAccounts.put(key, account);
                    accounts.put(account.username, account);
                }
                return session(account);
            }
            case "user/account": {
                Account account = accounts.get(required(f, "username"));
                if (account == null) {
                    throw new Refused(404, "Account not found");
                }
                Map<String, String> info = new HashMap<>();
                info.put("email", account.email);
                info.put("reg_email", account.email);
                info.put("mem_id", account.mem_id);
                info.put("username", account.username);
                return info;
            }
            case "user/sendEmailCode": {
                String email = required(f, "email");
                Account account = accounts.get(email);
                if (account == null || !email.equals(account.email)) {
                    throw new Refused(404, "No account has this email");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(email, code);
                System.out.println("[sdk-server] mail to " + email + ": your code is " + code);
                return null;
            }
            case "user/checkEmailCode":
                checkCode(f);
                return null;
            case "user/resetPassword": {
                checkCode(f);
                String password = required(f, "password");
                if (!password.equals(f.get("repassword"))) {
                    throw new Refused(400, "The passwords do not match");
                }
                accounts.get(f.get("email")).password = password;
                codes.remove(f.get("email"));
                return null;
            }
            case "user/logout":
                signedIn(f);
                sessions.remove(f.get("user_token"));
                return null;
            case "role/upload": {
                Account account = signedIn(f);
                Map<String, String> role = new LinkedHashMap<>(f);
                role.remove("user_token");
                role.put("mem_id", account.mem_id);
                roles.add(role);
                return null;
            }
            case "pay/order": {
                Account account = signedIn(f);
                String orderId = "O" + (nextId++);
                Map<String, String> order = new LinkedHashMap<>(f);
                order.remove("user_token");
                order.put("mem_id", account.mem_id);
                order.put("order_id", orderId);
                order.put("paid", "false");
                orders.put(orderId, order);
                Map<String, String> data = new HashMap<>();
                data.put("order_id", orderId);
                return data;
            }
            case "pay/checkOrder": {
                Map<String, String> order = orders.get(f.get("order_id"));
                if (order == null) {
                    throw new Refused(404, "Order not found");
                }
                if (!order.get("product_id").equals(f.get("product_id"))) {
                    throw new Refused(400, "The product does not match the order");
                }
                String token = required(f, "token");
                if (!usedPurchaseTokens.add(token)) {
                    throw new Refused(409, "This purchase was used before");
                }
                order.put("paid", "true");
                order.put("purchase_token", token);
                Map<String, String> data = new HashMap<>();
                data.put("order_id", f.get("order_id"));
                data.put("token", token);
                return data;
            }
            default:
                throw new Refused(404, "No such call: " + path);
        }
    }

    private void checkCode(Map<String, String> f) throws Refused {
        String code = codes.get(required(f, "email"));
        if (code == null || !code.equals(f.get("code"))) {
            throw new Refused(400, "Wrong code");
        }
    }

    private Account signedIn(Map<String, String> f) throws Refused {
        Account account = sessions.get(f.get("user_token"));
        if (account == null) {
            throw new Refused(401, "Not logged in");
        }
        return account;
    }

    private static String required(Map<String, String> f, String name) throws Refused {
        String value = f.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "Missing " + name);
        }
        return value;
    }

    private Account newAccount(String username) {
        Account account = new Account();
        account.mem_id = String.valueOf(nextId++);
        account.username = username;
        return account;
    }

    private Map<String, String> session(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return userOf(account, token);
    }

    private static Map<String, String> userOf(Account account, String token) {
        Map<String, String> user = new HashMap<>();
        user.put("mem_id", account.mem_id);
        user.put("username", account.username);
        user.put("token", token);
        user.put("uuid", account.uuid);
        user.put("email", account.email);
        return user;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }
}
