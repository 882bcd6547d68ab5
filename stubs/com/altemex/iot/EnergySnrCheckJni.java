/*
 * Stand-in for the native energy/SNR check library (JNI class com.altemex.iot.EnergySnrCheckJni),
 * which can't be had here: the same calls, computed in Java.
 */
package com.altemex.iot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Checks 16-bit little-endian mono PCM at 16 kHz, cut into 20 ms frames. Type 1 is the energy
 * check, type 2 the signal-to-noise check; both use the same frames.
 * SNR = 10 log10(S / N): S is the mean power of the loudest 10% of frames, N the lower of the mean
 * power of the quietest 10% (the pauses) and of the mean noise left in the quietest 10% of frames
 * once a 2nd-order linear prediction takes out what is tonal (a steady tone over noise). Both are
 * floored at the energy floor, so silence gives 0 dB.
 */
public class EnergySnrCheckJni {
    private static final int FRAME = 320;
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, State> STATES = new ConcurrentHashMap<>();

    private static class State {
        float floorDb = -50f;
        final short[] frame = new short[FRAME];
        int count;
        int lowByte = -1;
        // {power, noise power} per frame, full scale = 1
        final List<double[]> frames = new ArrayList<>();
    }

    /**
     * path (the native library's resource folder) and speechNum are not needed here. Returns a
     * handle > 0.
     */
    public long Init(String path, int speechNum) {
        long handle = NEXT_HANDLE.getAndIncrement();
        STATES.put(handle, new State());
        return handle;
    }

    /**
     * Type 1: the energy floor in dBFS (default -50); quieter frames count as that level.
     * Returns 0, or -1 for an unknown handle or type.
     */
    public int Set(long handle, float value, int type) {
        State s = STATES.get(handle);
        if (s == null || type != 1) {
            return -1;
        }
        s.floorDb = value;
        return 0;
    }

    /**
     * Feeds len bytes of PCM (type 1 or 2). Returns 0; 1 when the bytes completed frames but none
     * above the energy floor; -1 for an unknown handle, bad type or bad buffer.
     */
    public int Process(long handle, byte[] buffer, int len, int type) {
        State s = STATES.get(handle);
        if (s == null || buffer == null || len < 0 || len > buffer.length || (type != 1 && type != 2)) {
            return -1;
        }
        double floor = Math.pow(10, s.floorDb / 10.0);
        int frames = 0;
        int loud = 0;
        for (int i = 0; i < len; i++) {
            int b = buffer[i] & 0xff;
            if (s.lowByte < 0) {
                s.lowByte = b;
                continue;
            }
            s.frame[s.count++] = (short) (s.lowByte | (b << 8));
            s.lowByte = -1;
            if (s.count == FRAME) {
                double[] f = analyse(s.frame);
                s.frames.add(f);
                s.count = 0;
                frames++;
                if (f[0] > floor) {
                    loud++;
                }
            }
        }
        return frames > 0 && loud == 0 ? 1 : 0;
    }

    /**
     * Type 1: mean frame energy in dBFS; type 2: SNR in dB (>= 0). Both are 0 before a whole frame
     * was fed, and for an unknown handle.
     */
    public float GetResult(long handle, int type) {
        State s = STATES.get(handle);
        if (s == null || s.frames.isEmpty()) {
            return 0f;
        }
        double floor = Math.pow(10, s.floorDb / 10.0);
        int n = s.frames.size();
        double[] power = new double[n];
        double[] noise = new double[n];
        for (int i = 0; i < n; i++) {
            power[i] = s.frames.get(i)[0];
            noise[i] = s.frames.get(i)[1];
        }
        if (type == 1) {
            double sum = 0;
            for (double p : power) {
                sum += p;
            }
            return (float) (10 * Math.log10(Math.max(floor, sum / n)));
        }
        Arrays.sort(power);
        Arrays.sort(noise);
        int k = Math.max(1, n / 10);
        double signal = Math.max(floor, mean(power, n - k, n));
        double quiet = Math.min(mean(power, 0, k), mean(noise, 0, k));
        return (float) Math.max(0, 10 * Math.log10(signal / Math.max(floor, quiet)));
    }

    /**
     * Drops what was fed so far (either type: they share the frames). Returns 0, -1 for an unknown
     * handle.
     */
    public int Reset(long handle, int type) {
        State s = STATES.get(handle);
        if (s == null) {
            return -1;
        }
        s.frames.clear();
        s.count = 0;
        s.lowByte = -1;
        return 0;
    }

    /**
     * Frees the handle; it must not be used afterwards. Returns 0, -1 for an unknown handle.
     */
    public int Release(long handle) {
        return STATES.remove(handle) == null ? -1 : 0;
    }

    private static double mean(double[] values, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += values[i];
        }
        return sum / (to - from);
    }

    // {power, noise power} of one frame, its DC removed.
    private static double[] analyse(short[] frame) {
        int n = frame.length;
        double[] x = new double[n];
        double dc = 0;
        for (short v : frame) {
            dc += v;
        }
        dc /= n;
        double power = 0;
        for (int i = 0; i < n; i++) {
            x[i] = (frame[i] - dc) / 32768.0;
            power += x[i] * x[i];
        }
        power /= n;
        // Covariance-method prediction x[i] ~ a1 x[i-1] + a2 x[i-2]; the residual, divided by the
        // gain the predictor gives white noise, estimates the noise under a tonal signal.
        double p00 = 0, p01 = 0, p02 = 0, p11 = 0, p12 = 0, p22 = 0;
        for (int i = 2; i < n; i++) {
            p00 += x[i] * x[i];
            p01 += x[i] * x[i - 1];
            p02 += x[i] * x[i - 2];
            p11 += x[i - 1] * x[i - 1];
            p12 += x[i - 1] * x[i - 2];
            p22 += x[i - 2] * x[i - 2];
        }
        double det = p11 * p22 - p12 * p12;
        double a1 = 0, a2 = 0;
        if (det > 1e-9 * p11 * p22) {
            a1 = (p01 * p22 - p02 * p12) / det;
            a2 = (p02 * p11 - p01 * p12) / det;
        } else if (p11 > 0) {
            a1 = p01 / p11;
        }
        double residual = Math.max(0, p00 - a1 * p01 - a2 * p02) / (n - 2);
        return new double[]{power, residual / (1 + a1 * a1 + a2 * a2)};
    }
}
