/*
 * Stand-in: the app's own API server (HttpUtils), part of StubServer. Answers from the bound devices
 * in stubs/data/devices.json, keyed by the caller's access token; /tts/ requests go to TtsApi.
 */
package com.altemex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class AppApi implements HttpHandler {

    private final TtsApi tts = new TtsApi();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/tts/")) {
            tts.handle(exchange);
            return;
        }
        Map<String, String> params = StubServer.params(exchange);
        if (path.equals("/device/myBind")) {
            JsonObject answer = new JsonObject();
            JsonArray devices = devices().getAsJsonArray(String.valueOf(params.get("accessToken")));
            answer.add("set", devices == null ? new JsonArray() : devices);
            StubServer.json(exchange, answer.toString());
        } else {
            StubServer.send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject devices() throws IOException {
        byte[] data = Files.readAllBytes(new File(StubServer.DATA, "devices.json").toPath());
        return new Gson().fromJson(new String(data, StandardCharsets.UTF_8), JsonObject.class);
    }
}
