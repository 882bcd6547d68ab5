package com.altemex.karrobot.record.recording;

import java.util.Arrays;

/**
 * One read of 16-bit samples from the microphone.
 */
public class AudioChunk {
    private final short[] mSamples;

    public AudioChunk(short[] buffer, int length) {
        mSamples = Arrays.copyOf(buffer, length);
    }

    public short[] samples() {
        return mSamples;
    }

    /**
     * The largest absolute sample, 0..32768.
     */
    public int maxAmplitude() {
        int max = 0;
        for (short s : mSamples) {
            max = Math.max(max, Math.abs(s));
        }
        return max;
    }

    /**
     * The samples as little-endian bytes, as they go into a WAV file.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[mSamples.length * 2];
        for (int i = 0; i < mSamples.length; i++) {
            bytes[2 * i] = (byte) mSamples[i];
            bytes[2 * i + 1] = (byte) (mSamples[i] >> 8);
        }
        return bytes;
    }
}
