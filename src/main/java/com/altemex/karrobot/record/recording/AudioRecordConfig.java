/*
 * Describes how an AudioRecord is opened: source, sample rate, channel mask and encoding, plus the
 * channel count, which the transport and the WAV header use to size buffers and rates; Default
 * gives the microphone at 16 kHz mono.
 */
package com.altemex.karrobot.record.recording;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * How to open the AudioRecord. The recorders read 16-bit PCM.
 */
public interface AudioRecordConfig {
    int audioSource();

    int sampleRate();

    int channelConfig();

    /**
     * Must match channelConfig(); buffer sizes and the WAV byte rate multiply by it.
     */
    int channels();

    int audioFormat();

    /**
     * 16 kHz mono 16-bit PCM from the microphone.
     */
    class Default implements AudioRecordConfig {
        @Override
        public int audioSource() {
            return MediaRecorder.AudioSource.MIC;
        }

        @Override
        public int sampleRate() {
            return 16000;
        }

        @Override
        public int channelConfig() {
            return AudioFormat.CHANNEL_IN_MONO;
        }

        @Override
        public int channels() {
            return 1;
        }

        @Override
        public int audioFormat() {
            return AudioFormat.ENCODING_PCM_16BIT;
        }
    }
}
