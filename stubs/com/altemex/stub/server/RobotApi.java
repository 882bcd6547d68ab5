/*
 * Stand-in: the upgrade and report API at Robot.HOST (https://api.service.example), part of StubServer.
 * The `service` parameter chooses; every answer is {"ret":200,"data":{...},"msg":...}, another ret on
 * failure. App.Serverinfo.Appver answers the latest version of a type from stubs/data/appver.json, whose
 * downurl points at /apk/<file>, served from stubs/data. App.User.Login issues a token per tel;
 * App.Device.Bind/Unbind keep the udids bound with each token. State lives in memory.
 */
package com.altemex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RobotApi implements HttpHandler {

    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Map<String, String>> LOGINS = new HashMap<>();
    private static final Map<String, Set<String>> BOUND = new HashMap<>();
    private static String version;
    private static String downurl;
    private static String query;

    /** Overrides the version and downurl of stubs/data/appver.json (null: the file's). */
    public static synchronized void setAppver(String version, String downurl) {
        RobotApi.version = version;
        RobotApi.downurl = downurl;
    }

    /** The token issued for tel, or null. */
    public static synchronized String token(String tel) {
        return TOKENS.get(tel);
    }

    /** The parameters of the last login of tel, or null. */
    public static synchronized Map<String, String> login(String tel) {
        return LOGINS.get(tel);
    }

    /** The raw query of the last request to the API, or null. */
    public static synchronized String query() {
        return query;
    }

    /** The udids bound with token. */
    public static synchronized Set<String> udids(String token) {
        Set<String> udids = BOUND.get(token);
        return udids == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(udids);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/apk/")) {
            File file = new File(StubServer.DATA, path.substring("/apk/".length()));
            if (path.contains("..") || !file.isFile()) {
                StubServer.send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(exchange, 200, "application/vnd.android.package-archive",
                        Files.readAllBytes(file.toPath()));
            }
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        String service = String.valueOf(params.get("service"));
        JsonObject answer;
        synchronized (RobotApi.class) {
            query = exchange.getRequestURI().getRawQuery();
            switch (service) {
                case "App.Serverinfo.Appver": answer = appver(params.get("type")); break;
                case "App.User.Login": answer = login(params); break;
                case "App.Device.Bind": answer = bind(params, true); break;
                case "App.Device.Unbind": answer = bind(params, false); break;
                default: answer = answer(404, null, "unknown service " + service);
            }
        }
        StubServer.json(exchange, answer.toString());
    }

    private static JsonObject appver(String type) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(StubServer.DATA, "appver.json").toPath());
        JsonObject all = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
        JsonObject data = type == null ? null : all.getAsJsonObject(type);
        if (data == null) return answer(404, null, "no version for type " + type);
        if (version != null) data.addProperty("version", version);
        if (downurl != null) data.addProperty("downurl", downurl);
        return answer(200, data, "");
    }

    private static JsonObject login(Map<String, String> params) {
        String tel = params.get("tel");
        if (tel == null || tel.isEmpty()) return answer(400, null, "tel missing");
        String token = TOKENS.get(tel);
        if (token == null) {
            token = "token-" + UUID.randomUUID();
            TOKENS.put(tel, token);
        }
        LOGINS.put(tel, new HashMap<>(params));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return answer(200, data, "");
    }

    private static JsonObject bind(Map<String, String> params, boolean bind) {
        String token = params.get("token");
        String udid = params.get("udid");
        if (token == null || !TOKENS.containsValue(token)) return answer(401, null, "unknown token");
        if (udid == null || udid.isEmpty()) return answer(400, null, "udid missing");
        Set<String> udids = BOUND.get(token);
        if (udids == null) BOUND.put(token, udids = new LinkedHashSet<>());
        if (bind) udids.add(udid);
        else udids.remove(udid);
        JsonArray list = new JsonArray();
        for (String each : udids) list.add(each);
        JsonObject data = new JsonObject();
        data.add("udids", list);
        return answer(200, data, "");
    }

    private static JsonObject answer(int ret, JsonElement data, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.add("data", data == null ? new JsonObject() : data);
        answer.addProperty("msg", msg);
        return answer;
    }
}
