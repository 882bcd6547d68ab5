/*
 * Checks how TTSTestNoisePresenterImpl.oralEvaluate reports failures. The test class is its own
 * TestNoiseListener and turns each outcome into the answer string that evaluate waits for; the
 * merge callbacks are left empty. One case points the request at a local socket that never
 * replies, and the other sends a silent WAV to the stub server.
 */
package com.altemex.karrobot.ui.tts.presenter;

import com.altemex.karrobot.Await;
import com.altemex.karrobot.ui.tts.presenter.testnoise.TTSTestNoisePresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.testnoise.TestNoiseListener;
import com.altemex.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TTSTestNoisePresenterImplTest implements TestNoiseListener {

    /**
     * Holds "success" or "failed " plus the message, and is null until the presenter reports.
     */
    private String answer;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void evaluate(String path, long timeoutMs, String url) throws Exception {
        TTSTestNoisePresenterImpl presenter = new TTSTestNoisePresenterImpl();
        presenter.addTestNoiseListener(this);
        presenter.oralEvaluate("白日依山尽", path, timeoutMs, url);
        Await.until(() -> answer != null);
    }

    @Test
    public void noAnswerWithinTheTimeoutFails() throws Exception {
        File wav = File.createTempFile("noise", ".wav");
        // The socket is bound but never accepts, so connections wait in its backlog unanswered and
        // only the 500 ms timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            long start = System.currentTimeMillis();
            evaluate(wav.getPath(), 500, "http://127.0.0.1:" + silent.getLocalPort() + "/eval/opus");
            // "failed " is 7 characters, so the length check demands a non-empty message; the
            // elapsed-time bound shows the timeout cut the wait short.
            assertTrue(answer, answer.startsWith("failed ") && answer.length() > 7);
            assertTrue(System.currentTimeMillis() - start < 3000);
        }
    }

    @Test
    public void silenceFailsWithTheServersMessage() throws Exception {
        File wav = File.createTempFile("noise", ".wav");
        // The header area and 32000 data bytes are all zero, so the recording is pure silence.
        Files.write(wav.toPath(), new byte[44 + 32000]);
        evaluate(wav.getPath(), 5000, "http://eval-main.example/eval/opus");
        assertEquals("failed 没有听到声音，请在安静的地方大声朗读", answer);
    }

    @Override
    public void onTestSuccess() {
        answer = "success";
    }

    @Override
    public void onTestFailed(String errorMsg) {
        answer = "failed " + errorMsg;
    }

    @Override
    public void onMergeStatusOk() {
    }

    @Override
    public void onMergeStatusFailed(String errorMsg) {
    }
}
