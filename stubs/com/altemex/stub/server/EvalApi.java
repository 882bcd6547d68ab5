/*
 * Stand-in: the oral evaluation servers (eval-*.example), part of StubServer. POST /eval/opus takes a
 * multipart form with the recording ("audio") and the text read ("text") and judges the recording by
 * its signal energy (16-bit PCM, after its WAV header if it has one): sound passes; silence or no
 * recording fails. Answers like TtsApi: {"resultCode", "message", "data": {"rms": ...}}.
 */
package com.altemex.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class EvalApi implements HttpHandler {

    /** The samples' root mean square below which a recording is silence (about -50 dBFS). */
    private static final double SILENCE = 100;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] audio = TtsApi.multipart(exchange).get("audio");
        if (!path.equals("/eval/opus")) {
            StubServer.send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (audio == null || audio.length == 0) {
            TtsApi.reply(exchange, 1, "没有收到录音", null);
            return;
        }
        String head = new String(audio, 0, Math.min(audio.length, 200), StandardCharsets.ISO_8859_1);
        int start = head.startsWith("RIFF") && head.contains("data") ? head.indexOf("data") + 8 : 0;
        ByteBuffer samples = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int count = 0;
        for (int i = start; i + 1 < audio.length; i += 2, count++) {
            sum += (double) samples.getShort(i) * samples.getShort(i);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rms", count == 0 ? 0 : Math.sqrt(sum / count));
        if (data.get("rms").getAsDouble() < SILENCE) {
            TtsApi.reply(exchange, 2, "没有听到声音，请在安静的地方大声朗读", data);
        } else {
            TtsApi.reply(exchange, 0, "ok", data);
        }
    }
}
