/*
 * Builds a recorder that writes microphone audio to a WAV file. startRecording opens the file and
 * the AudioRecord and runs a PullTransport on a new thread; stopRecording stops the record, waits
 * for that thread, closes the file and has writeWavHeader size the header from the final length.
 * Errors from opening the file or from the transport surface from stopRecording.
 */
package com.altemex.karrobot.record.recording;

import android.media.AudioRecord;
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
 * Recorder factory.
 */
public final class MsRecorder {

    private MsRecorder() {
    }

    /**
     * A recorder writing a 16-bit PCM WAV to file: a 44-byte header, then the samples. The header's
     * sizes are filled in at stop. When the microphone cannot be opened the file stays an empty WAV.
     */
    public static Recorder wav(File file, AudioRecordConfig config, PullTransport transport) {
        return new WavRecorder(file, config, transport);
    }

    private static class WavRecorder implements Recorder {
        private static final String TAG = "MsRecorder";
        private final File mFile;
        private final AudioRecordConfig mConfig;
        private final PullTransport mTransport;
        private OutputStream mOut;
        private AudioRecord mRecord;
        private Thread mThread;
        /**
         * Volatile because the recording thread writes it and stopRecording reads it on the
         * caller's thread.
         */
        private volatile IOException mError;

        WavRecorder(File file, AudioRecordConfig config, PullTransport transport) {
            mFile = file;
            mConfig = config;
            mTransport = transport;
        }

        @Override
        public void startRecording() {
            // mOut is set while a recording is open, so a second start before stop does nothing.
            if (mOut != null) {
                return;
            }
            mError = null;
            try {
                File dir = mFile.getAbsoluteFile().getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                mOut = new BufferedOutputStream(new FileOutputStream(mFile));
                mOut.write(new byte[44]);
            } catch (IOException e) {
                // A failure to open the file is kept here; with mOut and mRecord both null,
                // stopRecording only throws it.
                mError = e;
                mOut = null;
                return;
            }
            final AudioRecord record = openRecord();
            // Microphone not available: the file stays open with just the placeholder bytes, and
            // stopRecording writes a header with a data size of 0.
            if (record == null) {
                return;
            }
            mRecord = record;
            record.startRecording();
            // Captured for the thread because stopRecording sets the field to null.
            final OutputStream out = mOut;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTransport.start(record, mConfig, out);
                    } catch (IOException e) {
                        mError = e;
                    }
                }
            }, TAG);
            mThread.start();
        }

        private AudioRecord openRecord() {
            // With Default, 200 ms is 16000 * 1 * 2 / 5 = 6400 bytes; the larger of that and the
            // platform minimum becomes the buffer size.
            int min = AudioRecord.getMinBufferSize(mConfig.sampleRate(), mConfig.channelConfig(), mConfig.audioFormat());
            // At least 200 ms of 16-bit audio.
            int size = Math.max(min, mConfig.sampleRate() * mConfig.channels() * 2 / 5);
            try {
                AudioRecord record = new AudioRecord(mConfig.audioSource(), mConfig.sampleRate(),
                        mConfig.channelConfig(), mConfig.audioFormat(), size);
                // The constructor can yield an uninitialised record without throwing, so the state
                // is checked and such a record is released.
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    return record;
                }
                record.release();
            } catch (RuntimeException e) {
                Log.e(TAG, "cannot open the microphone", e);
            }
            Log.e(TAG, "microphone not available");
            return null;
        }

        @Override
        public void stopRecording() throws IOException {
            if (mRecord != null) {
                // Stopping the record ends the transport's loop, which runs only while the record
                // is recording; join then waits for its last write before the stream is closed.
                mRecord.stop();
                try {
                    mThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mRecord.release();
                mRecord = null;
                mThread = null;
            }
            if (mOut != null) {
                // Closing flushes the buffered samples first, since writeWavHeader sizes the data
                // from the file length.
                mOut.close();
                mOut = null;
                writeWavHeader(mFile, mConfig.sampleRate(), mConfig.channels());
            }
            IOException error = mError;
            mError = null;
            if (error != null) {
                throw error;
            }
        }
    }

    /**
     * Writes the 44-byte header of a 16-bit PCM WAV over the start of file, sized to what follows.
     */
    static void writeWavHeader(File file, int sampleRate, int channels) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            // For example, one second at 16 kHz mono is 32000 bytes: the file is 32044 long and
            // the RIFF size is 36 + 32000 = 32036.
            int dataSize = (int) Math.max(0, raf.length() - 44);
            ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + dataSize);
            b.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16);
            b.putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                    .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
            b.put(new byte[]{'d', 'a', 't', 'a'}).putInt(dataSize);
            raf.seek(0);
            raf.write(b.array());
        } finally {
            raf.close();
        }
    }
}
