/*
 * Stand-in for the game's servers (passport.php, api/sdk_v4/index.php, p_change.php, state.php),
 * which can't be reached from here: one small HTTP server on a free loopback port. It checks each
 * sign, keeps accounts, SMS codes and sessions in memory and computes every answer from the
 * request. It "sends" an SMS code by printing "SMS <phone> <code>"; lastCode reads it back.
 * Orders are never paid (billing stand-in). Point the SDK at it with the system property
 * gamesdk.server set to url().
 */
package com.eltator.gamesdk.server;

import com.eltator.gamesdk.net.utilss.MD5;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    private static final String SIGN_FORMAT = "SIGN_SECRET_PREFIX#%s#SIGN_SECRET_SUFFIX";
    private static final List<String> PAY_WAYS = Arrays.asList("alipay_aop", "unionpay", "wft_wx", "sdk_heepay_wx");

    public static final int WRONG_SIGN = 100;
    public static final int WRONG_CODE = 101;
    public static final int UNKNOWN_USER = 102;
    public static final int WRONG_PASSWORD = 103;
    public static final int WRONG_MONEY = 104;
    public static final int USER_EXISTS = 105;
    public static final int UNKNOWN_DO = 106;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final AtomicInteger orders = new AtomicInteger();
    private final Map<String, String> passwords = new ConcurrentHashMap<>(); // uname -> pwd
    private final Map<String, String> phones = new ConcurrentHashMap<>(); // uname -> phone
    private final Map<String, String[]> codes = new ConcurrentHashMap<>(); // phpsessid -> {phone, code, uname}
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>(); // phone -> code
    private final Set<String> checkedSessions = ConcurrentHashMap.newKeySet();
    /** The debug lines that SystemService.upInfoToServer sent, "tag info". */
    public final List<String> infos = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start() throws IOException {
        return new GameServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                request.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        byte[] answer = answer(exchange.getRequestURI().getPath(), request).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private String answer(String path, Map<String, String> request) {
        String appid = request.get("appid");
        String time = request.get("time");
        String action = String.valueOf(request.get("do"));
        if (path.endsWith("/p_change.php")) {
            // the id of WFT's pay way: its place among the pay api's ways, 0 when unknown
            return String.valueOf(PAY_WAYS.indexOf(action) + 1);
        }
        if (path.endsWith("/state.php")) {
            String platform = request.get("platform");
            return MD5.getMD5String(appid + time + platform).equals(request.get("sign")) ? platform : refuse(WRONG_SIGN);
        }
        if (!MD5.getMD5String(String.format(SIGN_FORMAT, appid) + time).equals(request.get("sign"))) {
            return refuse(WRONG_SIGN);
        }
        if (path.endsWith("/api/sdk_v4/index.php")) {
            return order(action, request);
        }
        String uname = request.get("uname");
        String phone = request.get("phone");
        String session = request.get("phpsessid");
        String[] sent = session == null ? null : codes.get(session);
        boolean rightCode = sent != null && sent[1].equals(request.get("code"));
        switch (action) {
            case "get_login_phone_code":
            case "get_reg_phone_code":
                return sendCode(UUID.randomUUID().toString(), phone, phone);
            case "getpwd_mobile_code":
                return phone.equals(phones.get(uname))
                        ? sendCode(UUID.randomUUID().toString(), phone, uname) : refuse(UNKNOWN_USER);
            case "bind_phone_code":
                return passwords.containsKey(uname) ? sendCode(session, phone, uname) : refuse(UNKNOWN_USER);
            case "check_login_phone_code":
                if (!rightCode) {
                    return refuse(WRONG_CODE);
                }
                passwords.putIfAbsent(sent[0], "");
                phones.put(sent[0], sent[0]);
                return login(sent[0]);
            case "reg_msg":
                String account = request.get("msg");
                return passwords.containsKey(account) ? login(account) : refuse(UNKNOWN_USER);
            case "reg_phone":
                if (!rightCode) {
                    return refuse(WRONG_CODE);
                }
                if (passwords.putIfAbsent(sent[0], request.get("pwd")) != null) {
                    return refuse(USER_EXISTS);
                }
                phones.put(sent[0], sent[0]);
                return ok("uname", sent[0]);
            case "loginlog":
                return passwords.containsKey(uname) ? ok() : refuse(UNKNOWN_USER);
            case "bindemail":
                return request.get("pwd").equals(passwords.get(uname)) ? "1" : "0";
            case "bind_phone":
                if (!rightCode) {
                    return refuse(WRONG_CODE);
                }
                phones.put(sent[2], sent[0]);
                return ok();
            case "getpwd_mobile_check":
                if (!rightCode || !sent[2].equals(uname)) {
                    return refuse(WRONG_CODE);
                }
                checkedSessions.add(session);
                return ok();
            case "getpwd_mobile_reset":
                if (!checkedSessions.remove(session) || !sent[2].equals(uname)) {
                    return refuse(WRONG_CODE);
                }
                passwords.put(uname, request.get("newpwd"));
                return ok();
            case "password":
                if (!request.get("pwd").equals(passwords.get(uname))) {
                    return refuse(WRONG_PASSWORD);
                }
                passwords.put(uname, request.get("newpwd"));
                return ok();
            case "unlogin":
                return ok();
            case "getorderresult":
                return "0";
            case "upinfo":
                infos.add(request.get("tag") + " " + request.get("info"));
                return ok();
            default:
                return refuse(UNKNOWN_DO);
        }
    }

    private String sendCode(String session, String phone, String uname) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(session, new String[] {phone, code, uname});
        lastCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return ok("msg", session);
    }

    private String login(String uname) {
        return ok("uname", uname, "sessionid", UUID.randomUUID().toString());
    }

    private String order(String action, Map<String, String> request) {
        double money;
        try {
            money = Double.parseDouble(request.get("paymoney"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return refuse(WRONG_MONEY);
        }
        if (!PAY_WAYS.contains(action)) {
            return refuse(UNKNOWN_DO);
        }
        String orderid = request.get("appid") + "-" + orders.incrementAndGet();
        // what the pay app takes: the order as the server made it
        String data = "appid=" + request.get("appid") + "&money=" + request.get("paymoney")
                + "&user=" + request.get("username")
                + "&order=" + request.getOrDefault("ext", request.get("orderid")) + "&orderid=" + orderid;
        return action.equals("alipay_aop") ? ok("orderString", data) : ok("orderid", orderid, "token", data);
    }

    private String ok(Object... fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 1);
        for (int i = 0; i < fields.length; i += 2) {
            answer.put((String) fields[i], fields[i + 1]);
        }
        return gson.toJson(answer);
    }

    private String refuse(int error) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("error", error);
        answer.put("msg", "refused: " + error);
        return gson.toJson(answer);
    }
}
