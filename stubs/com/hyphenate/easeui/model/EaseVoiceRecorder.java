/*
 * Stand-in for the chat UI kit's voice recorder (com.hyphenate.easeui.model.EaseVoiceRecorder): the
 * kit needs the chat SDK's native libraries. Same calls; records through android.media.AudioRecord.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone (16 kHz mono 16-bit, read as shorts) into a WAV file in
 * <files dir>/voice/, and sends the handler the level of each 100 ms as a message whose what is
 * 0..13 (peak amplitude scaled to 14 levels).
 */
public class EaseVoiceRecorder {
    private static final String TAG = "EaseVoiceRecorder";
    private static final int RATE = 16000;
    private final Handler mHandler;
    private AudioRecord mRecord;
    private Thread mThread;
    private File mFile;

    public EaseVoiceRecorder(Handler handler) {
        mHandler = handler;
    }

    /**
     * Starts a new recording (stopping one in progress) and returns its file path, or null when
     * the file or the microphone cannot be opened.
     */
    public String startRecording(Context context) {
        stopRecoding();
        File dir = new File(context.getFilesDir(), "voice");
        dir.mkdirs();
        mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".wav");
        final OutputStream out;
        try {
            out = new BufferedOutputStream(new FileOutputStream(mFile));
            out.write(new byte[44]);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + mFile, e);
            return null;
        }
        final AudioRecord record = openRecord();
        if (record == null) {
            close(out);
            return null;
        }
        mRecord = record;
        record.startRecording();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                pull(record, out);
            }
        }, TAG);
        mThread.start();
        return mFile.getAbsolutePath();
    }

    /**
     * Stops and completes the file; returns its length in whole seconds, 0 when not recording.
     */
    public int stopRecoding() {
        if (mRecord == null) {
            return 0;
        }
        mRecord.stop();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecord.release();
        mRecord = null;
        mThread = null;
        try {
            return (int) (writeWavHeader(mFile) / (RATE * 2));
        } catch (IOException e) {
            Log.e(TAG, "cannot finish " + mFile, e);
            return 0;
        }
    }

    /**
     * Lets go of the microphone; a recording in progress is stopped and kept.
     */
    public void releaseRecoding() {
        stopRecoding();
    }

    public boolean isRecording() {
        return mRecord != null;
    }

    /**
     * The file of the last recording started, null before any.
     */
    public String getVoiceFilePath() {
        return mFile == null ? null : mFile.getAbsolutePath();
    }

    private AudioRecord openRecord() {
        int format = AudioFormat.ENCODING_PCM_16BIT;
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, format), RATE * 2 / 5);
        try {
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                    AudioFormat.CHANNEL_IN_MONO, format, size);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return record;
            }
            record.release();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the microphone", e);
        }
        return null;
    }

    // Runs on the recording thread until the AudioRecord stops.
    private void pull(AudioRecord record, OutputStream out) {
        short[] buffer = new short[RATE / 10];
        byte[] bytes = new byte[buffer.length * 2];
        long begin = System.nanoTime();
        long total = 0;
        try {
            while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    break;
                }
                int max = 0;
                for (int i = 0; i < n; i++) {
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    max = Math.max(max, Math.abs(buffer[i]));
                }
                out.write(bytes, 0, 2 * n);
                if (n > 0 && mHandler != null) {
                    mHandler.sendMessage(Message.obtain(mHandler, max * 14 / 32769));
                }
                // read() blocks on a device; this keeps a source that answers at once from running
                // ahead of real time.
                total += n;
                long ahead = total * 1000 / RATE - (System.nanoTime() - begin) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "recording ended early", e);
        } finally {
            close(out);
        }
    }

    private static void close(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
    }

    // Fills in the 44-byte WAV header; returns the number of data bytes.
    private static long writeWavHeader(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            int dataSize = (int) Math.max(0, raf.length() - 44);
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + dataSize);
            b.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
            b.putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                    .putShort((short) 2).putShort((short) 16);
            b.put(new byte[]{'d', 'a', 't', 'a'}).putInt(dataSize);
            raf.seek(0);
            raf.write(b.array());
            return dataSize;
        } finally {
            raf.close();
        }
    }
}
