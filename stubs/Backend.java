/*
 * Stand-in for the app's back end (SERVER_URL and CARE_SERVER_URL), which cannot be had here.
 * A small working server on 127.0.0.1, JDK only:
 *
 *   java [-Dversion=N -Dforce=0|1 -Dapk=FILE] stubs/Backend.java PORT PHONE:PASSWORD...
 *
 * It answers the app's form posts in ResponseBaseBean's JSON (code 1 = done; else code, pop_type "1"
 * and pop_msg), checks each request's sign the way Api makes it and answers 4005 to a token it did not
 * issue. Codes asked for by SMS or voice are random, kept per phone and printed here instead of sent.
 * The version record defaults to the app's own versionCode 1 (no update); -Dapk serves that file as
 * the update's version_url.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads accounts from the arguments into the password map, then routes every request through
 * handle, which streams the -Dapk file for /update.apk and otherwise parses the URL-encoded body
 * and asks answer for the JSON reply. answer first recomputes the MD5 sign over the api-key,
 * secret, timestamp and token headers, then rejects a non-empty token absent from the set that
 * login fills. The codes map links sendCode to forget_password, so a code must be requested for
 * that phone before a reset succeeds, and a used code is removed. An unknown path or any thrown
 * error becomes an empty 404.
 */
public class Backend {
    static final String API_KEY = "YOUR_API_KEY", API_SECRET = "YOUR_API_SECRET";
    static final Map<String, String> passwords = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();
    static final SecureRandom random = new SecureRandom();
    static int port;

    public static void main(String[] args) throws IOException {
        port = Integer.parseInt(args[0]);
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            passwords.put(account[0], account[1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::handle);
        server.start();
        System.out.println("back end on http://127.0.0.1:" + port + "/ with accounts " + passwords.keySet());
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/update.apk")) {
                send(exchange, 200, Files.readAllBytes(Paths.get(System.getProperty("apk"))), "application/vnd.android.package-archive");
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
            send(exchange, 200, answer(exchange, path, form).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (Exception e) {
            System.out.println(path + " failed: " + e);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    static String answer(HttpExchange exchange, String path, Map<String, String> form) throws Exception {
        String token = header(exchange, "token");
        String signed = "api-key=" + header(exchange, "api-key") + "&api-secret=" + API_SECRET
                + "&timestamp=" + header(exchange, "timestamp") + "&token=" + token;
        if (!API_KEY.equals(header(exchange, "api-key")) || !md5(signed).equals(header(exchange, "sign"))) {
            return refuse(2, "签名错误");
        }
        if (!token.isEmpty() && !tokens.contains(token)) {
            return refuse(4005, "登录已失效");
        }
        switch (path) {
            case "/v1/version/android":
                return done("", "{\"version_last_number\":\"" + System.getProperty("version", "1")
                        + "\",\"is_force_update\":\"" + System.getProperty("force", "0")
                        + "\",\"change_log\":\"新版本\",\"version_url\":\"http://127.0.0.1:" + port + "/update.apk\"}");
            case "/v3/sms/send":
                return sendCode(form.get("mobile"), "1".equals(form.get("is_voice")));
            case "/v1/sms/send":
                return sendCode(form.get("account"), "1".equals(form.get("is_voice")));
            case "/v1/user/login": {
                String password = passwords.get(form.get("account"));
                if (password == null || !password.equals(form.get("password"))) {
                    return refuse(2, "账号或密码错误");
                }
                String issued = UUID.randomUUID().toString(), h5Token = UUID.randomUUID().toString();
                tokens.add(issued);
                return done("登录成功", "{\"token\":\"" + issued + "\",\"h5_token\":\"" + h5Token + "\"}");
            }
            case "/v1/user/forget_password": {
                String account = form.get("account");
                if (!passwords.containsKey(account)) {
                    return refuse(2, "账号不存在");
                }
                if (form.get("code") == null || !form.get("code").equals(codes.get(account))) {
                    return refuse(2, "验证码错误");
                }
                codes.remove(account);
                passwords.put(account, form.get("new_password"));
                return done("密码已重置", "null");
            }
            default:
                throw new IOException("no such API");
        }
    }

    static String sendCode(String phone, boolean voice) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return refuse(2, "手机号错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println((voice ? "VOICE CALL to " : "SMS to ") + phone + ": code " + code);
        return done("验证码已发送", "{}");
    }

    static String done(String message, String data) {
        return "{\"code\":1,\"pop_type\":\"0\",\"pop_msg\":\"" + message + "\",\"data\":" + data + "}";
    }

    static String refuse(int code, String message) {
        return "{\"code\":" + code + ",\"pop_type\":\"1\",\"pop_msg\":\"" + message + "\"}";
    }

    static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return fields;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
