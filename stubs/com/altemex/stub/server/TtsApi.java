/*
 * Stand-in: the app's voice (TTS) API, part of StubServer; AppApi hands it the /tts/ paths. Keeps the
 * voice tasks in memory: each is made within the limits of stubs/data/tts_service.properties, is read
 * from the sentences of stubs/data/tts_sentences.txt, keeps the WAV uploaded for each sentence and the
 * voice's name and sound, is merged one step a status query, and plays a trial listen made from its
 * uploaded WAVs. Answers {"resultCode": 0 or an error code, "message": ..., "data": ...}; the trial
 * listen answers WAV audio, or a refusal's text with an HTTP error. The time of day is the system
 * property stub.clock (H:mm) when set, else the clock's.
 */
package com.altemex.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TtsApi implements HttpHandler {

    /** The status queries a merge takes. */
    private static final int MERGE_STEPS = 3;
    /** The first sentences, which the trial listen reads. */
    private static final int AUDITION_SENTENCES = 3;
    private static final int WAV_HEADER = 44;

    private static class Task {
        final String token;
        final Map<String, byte[]> wavs = new HashMap<>();
        final Map<String, String> person = new HashMap<>();
        /** Status queries answered since the merge started; -1 before. */
        int merged = -1;
        long mergeOrder;
        boolean cancelled;

        Task(String token) {
            this.token = token;
        }
    }

    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private int nextCode = 1001;
    private long merges;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean upload = path.equals("/tts/resource/upload");
        Map<String, String> params = StubServer.params(exchange);
        Map<String, byte[]> parts = upload ? multipart(exchange) : null;
        if (upload) params.put("modeCode", text(parts.get("modeCode")));
        if (path.equals("/tts/task/create")) {
            create(exchange, String.valueOf(params.get("accessToken")));
            return;
        }
        Task task = tasks.get(params.get("modeCode"));
        if (task == null || task.cancelled) {
            refuse(exchange, 8001, "没有这个声音任务");
            return;
        }
        List<String[]> sentences = sentences();
        switch (path) {
            case "/tts/task/cancel":
                task.cancelled = true;
                reply(exchange, 0, "已取消", null);
                break;
            case "/tts/resource/list":
                JsonArray list = new JsonArray();
                for (String[] sentence : sentences) {
                    JsonObject item = new JsonObject();
                    item.addProperty("number", sentence[0]);
                    item.addProperty("content", sentence[1]);
                    list.add(item);
                }
                reply(exchange, 0, "ok", list);
                break;
            case "/tts/resource/upload":
                upload(exchange, task, text(parts.get("number")), parts.get("file"), sentences);
                break;
            case "/tts/person/update":
                for (String key : new String[]{"name", "volume", "pitch", "speed"}) {
                    String value = params.get(key);
                    if (value != null && !value.isEmpty()) task.person.put(key, value);
                }
                reply(exchange, 0, "2".equals(params.get("flag")) ? "已保存并使用" : "已保存", null);
                break;
            case "/tts/merge/start":
                List<String> missing = new ArrayList<>();
                for (String[] sentence : sentences) {
                    if (!task.wavs.containsKey(sentence[0])) missing.add(sentence[0]);
                }
                if (!missing.isEmpty()) {
                    reply(exchange, 8004, "还有句子没有录音: " + String.join(", ", missing), null);
                    break;
                }
                if (task.merged < 0 || "true".equals(params.get("isRetry"))) {
                    task.merged = 0;
                    task.mergeOrder = ++merges;
                }
                reply(exchange, 0, "开始合成", null);
                break;
            case "/tts/merge/status":
                status(exchange, task);
                break;
            case "/tts/audition/info":
            case "/tts/audition/stream":
                if (task.merged < MERGE_STEPS) {
                    refuse(exchange, 8006, "声音还没有合成好");
                } else if (path.endsWith("info")) {
                    audition(exchange, task, sentences);
                } else {
                    String volume = params.get("volume");
                    double gain = volume == null || volume.isEmpty() ? 1 : Integer.parseInt(volume) / 55.0;
                    StubServer.send(exchange, 200, "audio/wav", wav(task, sentences, gain));
                }
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A new task for token, when the service is open and token has fewer than maxNum voices. */
    private void create(HttpExchange exchange, String token) throws IOException {
        Properties service = new Properties();
        try (InputStream in = new FileInputStream(new File(StubServer.DATA, "tts_service.properties"))) {
            service.load(in);
        }
        JsonObject limits = new JsonObject();
        for (String key : new String[]{"openTime", "endTime", "maxNum"}) {
            limits.addProperty(key, service.getProperty(key));
        }
        String clock = System.getProperty("stub.clock");
        int now = clock != null ? minutes(clock) : LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        int voices = 0;
        for (Task task : tasks.values()) {
            if (task.token.equals(token) && !task.cancelled) voices++;
        }
        if (now < minutes(service.getProperty("openTime")) || now >= minutes(service.getProperty("endTime"))) {
            reply(exchange, 8003, "不在开放时间内", limits);
        } else if (voices >= Integer.parseInt(service.getProperty("maxNum"))) {
            reply(exchange, 8002, "声音数量已达上限", limits);
        } else {
            String code = String.valueOf(nextCode++);
            tasks.put(code, new Task(token));
            JsonObject data = new JsonObject();
            data.addProperty("modeCode", code);
            reply(exchange, 0, "ok", data);
        }
    }

    private void upload(HttpExchange exchange, Task task, String number, byte[] wav, List<String[]> sentences)
            throws IOException {
        boolean known = false;
        for (String[] sentence : sentences) {
            known |= sentence[0].equals(number);
        }
        if (!known) {
            reply(exchange, 8007, "没有这个句子: " + number, null);
        } else if (wav == null || wav.length <= WAV_HEADER) {
            reply(exchange, 8007, "录音是空的", null);
        } else {
            task.wavs.put(number, wav);
            reply(exchange, 0, "ok", null);
        }
    }

    /** One merge step: the tasks ahead in the queue, the minutes left and the percent done. */
    private void status(HttpExchange exchange, Task task) throws IOException {
        if (task.merged < 0) {
            reply(exchange, 8005, "还没有开始合成", null);
            return;
        }
        task.merged = Math.min(MERGE_STEPS, task.merged + 1);
        int ahead = 0;
        for (Task other : tasks.values()) {
            if (!other.cancelled && other.merged >= 0 && other.merged < MERGE_STEPS && other.mergeOrder < task.mergeOrder) {
                ahead++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", task.merged == MERGE_STEPS ? "done" : "mergeing");
        data.addProperty("num", ahead);
        data.addProperty("time", MERGE_STEPS - task.merged);
        data.addProperty("percent", task.merged * 100 / MERGE_STEPS);
        reply(exchange, 0, "ok", data);
    }

    private void audition(HttpExchange exchange, Task task, List<String[]> sentences) throws IOException {
        StringBuilder text = new StringBuilder();
        for (String[] sentence : sentences.subList(0, AUDITION_SENTENCES)) {
            text.append(sentence[1]);
        }
        JsonObject codeEntry = new JsonObject();
        for (String key : new String[]{"volume", "pitch", "speed"}) {
            codeEntry.addProperty(key, task.person.get(key));
        }
        JsonObject data = new JsonObject();
        data.addProperty("text", text.toString());
        data.add("codeEntry", codeEntry);
        reply(exchange, 0, "ok", data);
    }

    /** The audition sentences' WAVs one after the other, their 16-bit samples times gain. */
    private static byte[] wav(Task task, List<String[]> sentences, double gain) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] first = task.wavs.get(sentences.get(0)[0]);
        out.write(first, 0, WAV_HEADER);
        for (String[] sentence : sentences.subList(0, AUDITION_SENTENCES)) {
            ByteBuffer in = ByteBuffer.wrap(task.wavs.get(sentence[0])).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = WAV_HEADER; i + 1 < in.limit(); i += 2) {
                int sample = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(in.getShort(i) * gain)));
                out.write(sample & 0xff);
                out.write((sample >> 8) & 0xff);
            }
        }
        ByteBuffer wav = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        wav.putInt(4, wav.limit() - 8);
        wav.putInt(40, wav.limit() - WAV_HEADER);
        return wav.array();
    }

    /** The numbered sentences, [number, content], from "number TAB content" lines. */
    private static List<String[]> sentences() throws IOException {
        List<String[]> sentences = new ArrayList<>();
        for (String line : Files.readAllLines(new File(StubServer.DATA, "tts_sentences.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.contains("\t")) sentences.add(line.split("\t", 2));
        }
        return sentences;
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** A refusal: the usual answer, or for the trial listen's audio the message with an HTTP error. */
    private static void refuse(HttpExchange exchange, int code, String message) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/tts/audition/stream")) {
            StubServer.send(exchange, 409, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, code, message, null);
        }
    }

    static void reply(HttpExchange exchange, int code, String message, JsonElement data) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        StubServer.json(exchange, answer.toString());
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    /** A multipart/form-data body's parts by name; none when the body is not one. */
    static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) return parts;
        for (String part : body.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
