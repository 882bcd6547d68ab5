package com.altemex.karrobot.record.recording;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Moves the audio from a started AudioRecord to the output, on the recorder's thread.
 */
public interface PullTransport {

    /**
     * Pulls until the AudioRecord stops recording; throws when a read fails.
     */
    void start(AudioRecord record, AudioRecordConfig config, OutputStream out) throws IOException;

    interface OnAudioChunkPulledListener {
        /** Called on the recording thread for each chunk (100 ms of audio). */
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final OnAudioChunkPulledListener mListener;

        public Default(OnAudioChunkPulledListener listener) {
            mListener = listener;
        }

        @Override
        public void start(AudioRecord record, AudioRecordConfig config, OutputStream out) throws IOException {
            int perSecond = config.sampleRate() * config.channels();
            short[] buffer = new short[perSecond / 10];
            long begin = System.nanoTime();
            long total = 0;
            while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                int n = record.read(buffer, 0, buffer.length);
                if (n < 0) {
                    if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        return;
                    }
                    throw new IOException("AudioRecord.read failed: " + n);
                }
                if (n == 0) {
                    continue;
                }
                AudioChunk chunk = new AudioChunk(buffer, n);
                out.write(chunk.toBytes());
                if (mListener != null) {
                    mListener.onAudioChunkPulled(chunk);
                }
                // read() blocks on a device; this keeps a source that answers at once from running
                // ahead of real time.
                total += n;
                long ahead = total * 1000 / perSecond - (System.nanoTime() - begin) / 1000000;
                if (ahead > 0) {
                    try {
                        Thread.sleep(ahead);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
