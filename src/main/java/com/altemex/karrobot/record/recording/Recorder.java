package com.altemex.karrobot.record.recording;

import java.io.IOException;

/**
 * Records into a file between startRecording and stopRecording; the file is complete once
 * stopRecording returns.
 */
public interface Recorder {
    void startRecording();

    void stopRecording() throws IOException;
}
