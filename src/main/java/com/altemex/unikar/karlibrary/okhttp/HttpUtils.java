/*
 * Builds the app's server requests and hands them to the shared OkHttpUtils client, which delivers
 * each answer to the given callback under its tag. Requests from this class that use params carry
 * the stored access token. Those built with task carry the modeCode plus their own fields. The
 * upload and the oral evaluation post multipart forms, and the audition stream is saved to a file.
 */
package com.altemex.unikar.karlibrary.okhttp;

import android.content.Context;

import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.util.SharedPreferencesHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server requests.
 */
public class HttpUtils {

    /**
     * Every path below is appended to this base; only the oral evaluation takes its own url.
     */
    public static final String HOST = "http://app.service.example";

    /**
     * Reads the token anew on each call, so a token stored later is picked up by the next request.
     */
    private static Map<String, String> params(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", SharedPreferencesHelper.getAccessToken(context));
        return params;
    }

    /**
     * Posts only the access token; the answer reaches onResponse as the raw body text.
     */
    public static void getMyBindDevice(Context context, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/device/myBind", params(context), tag, callBack);
    }

    // The voice (TTS) requests. Those after createTTSTask name the voice task by its code (modeCode).

    public static void createTTSTask(Context context, Object tag, OkHttpUtils.OkCallBack callBack) {
        // Like getMyBindDevice, this sends only the access token.
        OkHttpUtils.getInstance().post(HOST + "/tts/task/create", params(context), tag, callBack);
    }

    /**
     * Returns a fresh mutable map, so callers can add their own fields before sending.
     */
    private static Map<String, String> task(String modeCode) {
        Map<String, String> params = new HashMap<>();
        params.put("modeCode", modeCode);
        return params;
    }

    /**
     * These task calls send no access token, only the task code and their own fields.
     */
    public static void cancelTTSTask(String modeCode, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/tts/task/cancel", task(modeCode), tag, callBack);
    }

    public static void getTTSResources(String modeCode, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/tts/resource/list", task(modeCode), tag, callBack);
    }

    /**
     * Uploads the WAV recorded for the sentence number.
     */
    public static void uploadAudioResource(String modeCode, String number, String wavPath, Object tag,
                                           OkHttpUtils.OkCallBack callBack) {
        Map<String, String> params = task(modeCode);
        params.put("number", number);
        // Timeout 0 keeps the client's default timeouts.
        OkHttpUtils.getInstance().postFile(HOST + "/tts/resource/upload", params, "file", new File(wavPath), 0,
                tag, callBack);
    }

    /**
     * Saves the voice's name and sound; flag 1 saves, 2 saves and applies the voice.
     */
    public static void updatePronunciationPerson(PronunciationPersonInfo info, int flag, Object tag,
                                                 OkHttpUtils.OkCallBack callBack) {
        Map<String, String> params = task(info.getModeCode());
        params.put("name", info.getName());
        params.put("volume", info.getVolume());
        params.put("pitch", info.getPitch());
        params.put("speed", info.getSpeed());
        // Any null among these values goes out as an empty string, since OkHttpUtils replaces null
        // form values.
        params.put("flag", String.valueOf(flag));
        OkHttpUtils.getInstance().post(HOST + "/tts/person/update", params, tag, callBack);
    }

    public static void startMergeTTSTask(String modeCode, boolean isRetry, Object tag, OkHttpUtils.OkCallBack callBack) {
        Map<String, String> params = task(modeCode);
        // Sent as the text true or false.
        params.put("isRetry", String.valueOf(isRetry));
        OkHttpUtils.getInstance().post(HOST + "/tts/merge/start", params, tag, callBack);
    }

    public static void queryMergeTTSTaskStatus(String modeCode, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/tts/merge/status", task(modeCode), tag, callBack);
    }

    public static void getAuditionInfo(String modeCode, Object tag, OkHttpUtils.OkCallBack callBack) {
        OkHttpUtils.getInstance().post(HOST + "/tts/audition/info", task(modeCode), tag, callBack);
    }

    /**
     * Saves the made voice reading the audition text with the given sound into file.
     */
    public static void getAuditionStream(String modeCode, int speed, int pitch, int volume, File file, Object tag,
                                         OkHttpUtils.OkCallBack callBack) {
        Map<String, String> params = task(modeCode);
        params.put("speed", String.valueOf(speed));
        params.put("pitch", String.valueOf(pitch));
        params.put("volume", String.valueOf(volume));
        OkHttpUtils.getInstance().download(HOST + "/tts/audition/stream", params, file, tag, callBack);
    }

    /**
     * Asks the oral evaluation server at url whether the recording reads text well enough; timeoutMs is
     * the connect and read timeout.
     */
    public static void oralEvaluate(String url, String text, String audioPath, long timeoutMs, Object tag,
                                    OkHttpUtils.OkCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        // No access token or modeCode is added here, only the text and the audio part.
        OkHttpUtils.getInstance().postFile(url, params, "audio", new File(audioPath), timeoutMs, tag, callBack);
    }
}
