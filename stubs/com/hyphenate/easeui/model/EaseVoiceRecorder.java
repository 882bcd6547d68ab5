/*
 * Stand-in for the chat UI kit's voice recorder, whose kit needs the chat SDK's native libraries: the
 * same calls, recording the microphone into a WAV file through the app's MsRecorder and sending the
 * handler the level (0..13) of each 100 ms as a message's what.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altemex.karrobot.record.recording.AudioChunk;
import com.altemex.karrobot.record.recording.AudioRecordConfig;
import com.altemex.karrobot.record.recording.MsRecorder;
import com.altemex.karrobot.record.recording.PullTransport;
import com.altemex.karrobot.record.recording.Recorder;

import java.io.File;
import java.io.IOException;

public class EaseVoiceRecorder {

    private final Handler handler;
    private Recorder recorder;
    private File file;

    public EaseVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new recording and returns its file's path. */
    public String startRecording(Context context) {
        stopRecoding();
        file = new File(new File(context.getFilesDir(), "voice"), "voice_" + System.currentTimeMillis() + ".wav");
        recorder = MsRecorder.wav(file, new AudioRecordConfig.Default(), new PullTransport.Default(
                new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audioChunk) {
                        handler.sendEmptyMessage(audioChunk.maxAmplitude() * 14 / 32769);
                    }
                }));
        recorder.startRecording();
        return file.getAbsolutePath();
    }

    /** Stops and completes the file; returns its length in seconds. */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            Log.e("EaseVoiceRecorder", "recording failed", e);
        }
        recorder = null;
        return (int) ((file.length() - 44) / 32000);
    }

    public void releaseRecoding() {
        stopRecoding();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }
}
