/*
 * Stand-in for the native energy/SNR check library, which can't be had here: the same calls, in Java.
 * It takes 16-bit little-endian PCM in 20 ms frames (16 kHz); the result is the signal-to-noise ratio
 * in dB: the mean power of the loudest tenth of the frames over that of the quietest tenth, both
 * floored at the level that Set gives, so silence gives 0 dB.
 */
package com.altemex.iot;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EnergySnrCheckJni {

    private static final int FRAME_BYTES = 640;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, State> STATES = new ConcurrentHashMap<>();

    private static class State {
        float floorDb = -50f;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    }

    public long Init(String path, int speechNum) {
        long handle = NEXT_HANDLE.getAndIncrement();
        STATES.put(handle, new State());
        return handle;
    }

    /** Type 1: the energy floor in dBFS. */
    public int Set(long handle, float value, int type) {
        STATES.get(handle).floorDb = value;
        return 0;
    }

    public int Process(long handle, byte[] buffer, int len, int type) {
        STATES.get(handle).pcm.write(buffer, 0, len);
        return 0;
    }

    public float GetResult(long handle, int type) {
        State state = STATES.get(handle);
        byte[] pcm = state.pcm.toByteArray();
        int frames = pcm.length / FRAME_BYTES;
        if (frames == 0) {
            return 0f;
        }
        double floor = Math.pow(10, state.floorDb / 10.0);
        double[] power = new double[frames];
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = f * FRAME_BYTES; i < (f + 1) * FRAME_BYTES; i += 2) {
                double sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / 32768.0;
                sum += sample * sample;
            }
            power[f] = Math.max(floor, sum / (FRAME_BYTES / 2));
        }
        Arrays.sort(power);
        int tenth = Math.max(1, frames / 10);
        double noise = 0;
        double signal = 0;
        for (int i = 0; i < tenth; i++) {
            noise += power[i];
            signal += power[frames - 1 - i];
        }
        return (float) (10 * Math.log10(signal / noise));
    }

    public int Reset(long handle, int type) {
        STATES.get(handle).pcm.reset();
        return 0;
    }

    public int Release(long handle) {
        STATES.remove(handle);
        return 0;
    }
}
