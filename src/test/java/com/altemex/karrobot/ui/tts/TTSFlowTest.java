/*
 * Robolectric tests that walk the voice-making flow one screen at a time: the start screen, the
 * warm-up recording, the environment test, the sentence recordings, naming, merging with its
 * adjust step, and giving up. They use helpers and fields from TtsTest, among them context and
 * code, the task's mode code. Each test checks what a screen shows and which activity it opens
 * next, and reads stored values through SharedPreferencesUtils.
 */
package com.altemex.karrobot.ui.tts;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.altemex.karrobot.R;
import com.altemex.karrobot.constants.FileConstant;
import com.altemex.karrobot.model.TTSResourceContent;
import com.altemex.karrobot.ui.tts.presenter.testnoise.TTSTestNoisePresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.karrobot.util.ActivityJumpUtils;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.okhttp.HttpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TTSFlowTest extends TtsTest {

    @Test
    public void startingAVoiceOpensTheWarmUpOrSaysWhyNot() throws Exception {
        // Reset to null so the check below fails unless the presenter set a mode code: getTtsCode
        // returns "" when nothing was stored.
        TTSchangePresenterImpl.modeCode = null;
        TTSChangeActivity change = open(TTSChangeActivity.class, null);
        assertOpens(change, TTSRecordPrepareActivity.class);
        assertTrue(change.isFinishing());
        assertEquals(TTSchangePresenterImpl.modeCode, SharedPreferencesUtils.getTtsCode(context));

        // With stub.clock at 6:30, before the 7:00 to 24:00 window named in the tips, the start
        // screen shows the over-time fragment instead of opening the warm-up.
        System.setProperty("stub.clock", "6:30");
        try {
            TTSChangeActivity closed = open(TTSChangeActivity.class, null);
            await(() -> fragment(closed) instanceof TTSOverPersonFragment);
            assertEquals(closed.getString(R.string.tts_create_over_time), text(closed, R.id.tv_detail_tips));
            assertEquals(closed.getString(R.string.tts_suit_time_tips, "7:00", "24:00", "20"), text(closed, R.id.tv_ctts_tips));
            click(closed, R.id.btn_finish);
            assertTrue(closed.isFinishing());
        } finally {
            // Cleared in finally so a failed assertion doesn't leave later tests at 6:30.
            System.clearProperty("stub.clock");
        }
    }

    @Test
    public void warmUpRecordsThePoemUntilTheSecondTapOrThe42ndTick() throws Exception {
        mic(1000, 4);
        // paused and resumed before the first tap, which must still start recording
        TTSRecordPrepareActivity tapped = Robolectric.buildActivity(TTSRecordPrepareActivity.class).setup().pause().resume().get();
        click(tapped, R.id.iv_start_test);
        assertTrue(shown(tapped, R.id.alv_wave) && shown(tapped, R.id.tv_count_down_time) && !shown(tapped, R.id.tv_tips));
        Thread.sleep(300);
        click(tapped, R.id.iv_start_test);
        Intent test = next(tapped);
        assertEquals(TTSTestNoiseActivity.class.getName(), test.getComponent().getClassName());
        // The file must be larger than a 44-byte canonical WAV header plus 3200 bytes, so sound
        // from the 300 ms wait was written.
        assertTrue(new File(test.getStringExtra("test_noise")).length() > 44 + 3200);
        assertTrue(tapped.isFinishing());

        TTSRecordPrepareActivity timed = open(TTSRecordPrepareActivity.class, null);
        click(timed, R.id.iv_start_test);
        int ticks;
        do { // a tick each 595 ms, while the 25 s countdown runs
            ticks = ReflectionHelpers.getField(fragment(timed), "progress");
            later(595);
        } while (shadowOf(timed).peekNextStartedActivity() == null && ticks < 42);
        // The loop reads progress before each advance, so it last sees 41 when the 42nd tick opens
        // the next screen; 42 × 595 ms = 24990 ms, just inside the 25 s countdown, and the
        // countdown shows 1.
        assertEquals(41, ticks);
        assertEquals("1", text(timed, R.id.tv_count_down_time));
        assertOpens(timed, TTSTestNoiseActivity.class);
    }

    /**
     * Opens the environment test on the path from wav(amplitude), under the same test_noise extra
     * the warm-up screen sets.
     */
    private TTSTestNoiseActivity testNoise(int amplitude) throws Exception {
        return open(TTSTestNoiseActivity.class, new Intent(context, TTSTestNoiseActivity.class).putExtra("test_noise", wav(amplitude)));
    }

    @Test
    public void environmentTestPassesATakeWithSound() throws Exception {
        TTSTestNoiseActivity test = testNoise(8000);
        await(() -> shown(test, R.id.tv_test_ok));
        assertTrue(shown(test, R.id.btn_start_record) && !shown(test, R.id.rsv_start_test));
        click(test, R.id.ll_bottom_tips);
        assertTrue(shadowOf(test.getApplication()).getLatestPopupWindow().isShowing());
        click(test, R.id.btn_start_record);
        assertOpens(test, TTSRecordStoryActivity.class);
    }

    @Test
    public void environmentTestFailsASilentTakeOnTheFourthServer() throws Exception {
        newTask();
        TTSTestNoiseActivity test = testNoise(0);
        // A silent take fails the evaluation, which shows the failure layout with retry and skip
        // and a toast.
        await(() -> shown(test, R.id.ll_test_failed));
        assertTrue(shown(test, R.id.btn_skip_start) && shown(test, R.id.ll_restart_test) && !shown(test, R.id.rsv_start_test));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        click(test, R.id.ll_restart_test);
        assertOpens(test, TTSRecordPrepareActivity.class);
        click(test, R.id.btn_skip_start);
        assertOpens(test, TTSRecordStoryActivity.class);
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpens(test, TTSChangeActivity.class);
        answer(8001, callback -> HttpUtils.cancelTTSTask(code, "t", callback));
    }

    @Test
    public void evaluationWaitsConnectTimeAndRetriesEachFallbackUrl() throws Exception {
        TTSTestNoiseActivity test = testNoise(8000);
        await(() -> shown(test, R.id.tv_test_ok));
        List<String> calls = new ArrayList<>();
        // Swaps the presenter by reflection so each retry is recorded as its timeout and URL
        // instead of being sent.
        ReflectionHelpers.setField(test, "mTTSTestNoisePresenter", new TTSTestNoisePresenterImpl() {
            @Override
            public void oralEvaluate(String text, String audioPath, long timeoutMs, String url) {
                calls.add(timeoutMs + " " + url);
            }
        });
        // Four failures give three retries: each of the first three moves on to the next fallback
        // URL with a 5000 ms timeout, and the fourth finds none left and shows the failure layout.
        for (int i = 0; i < 4; i++) {
            test.onTestFailed("no");
        }
        assertEquals(Arrays.asList("5000 http://eval-a.example:8085/eval/opus", "5000 http://eval-b.example:8085/eval/opus",
                "5000 http://eval-c.example:8085/eval/opus"), calls);
        assertTrue(shown(test, R.id.ll_test_failed));
    }

    /**
     * Passes amplitude and burst to mic(), taps start, checks the recording layout, waits 400 ms
     * and taps stop.
     */
    private static void take(TTSRecordStoryActivity story, int amplitude, double burst) throws Exception {
        mic(amplitude, burst);
        click(story, R.id.iv_start_record);
        assertTrue(shown(story, R.id.ll_record_ing));
        Thread.sleep(400);
        click(story, R.id.iv_stop_record);
    }

    /**
     * Counts live threads named MsRecorder, to check that leaving a screen mid-recording ends its
     * recorder thread.
     */
    private static long recorders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("MsRecorder")).count();
    }

    @Test
    public void recordingUploadsEachTakeFromSixDecibelsUntilTheLastSentence() throws Exception {
        newTask();
        List<TTSResourceContent> sentences = sentences();
        TTSRecordStoryActivity story = open(TTSRecordStoryActivity.class, null);
        await(() -> fragment(story) != null);
        assertEquals(sentences.get(0).getContent(), text(story, R.id.tv_record_content));
        // A second story screen starts recording and is then torn down; the thread count must
        // return to its earlier value, so no recorder keeps running.
        long recorders = recorders();
        ActivityController<TTSRecordStoryActivity> left = Robolectric.buildActivity(TTSRecordStoryActivity.class).setup();
        await(() -> fragment(left.get()) != null);
        mic(1000, 2);
        click(left.get(), R.id.iv_start_record);
        left.pause().stop().destroy();
        assertEquals(recorders, recorders());
        // A silent take is refused with the energy toast and the screen returns to ready.
        take(story, 0, 1);
        assertEquals(story.getString(R.string.tts_test_energy_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(story, R.id.ll_ready_record) && !shown(story, R.id.ll_record_ing));
        take(story, 1000, 1.88); // 5.5 dB over the pauses' noise
        // 20·log10(1.88) ≈ 5.5 dB stays under the 6 dB the test name sets, so this take is refused
        // as well; 20·log10(2.11) ≈ 6.5 dB then passes.
        assertTrue(shown(story, R.id.ll_ready_record));
        take(story, 1000, 2.11); // 6.5 dB
        await(() -> shown(story, R.id.btn_next));
        assertFalse(shown(story, R.id.btn_collect_end));

        // The first sentence's take is story_0.wav under FileConstant.filePath(); registering 1000
        // ms of media info lets the player finish, and after 1000 ms the play icon returns.
        String path = FileConstant.filePath() + "story_0.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView play = story.findViewById(R.id.iv_tts_story_play);
        click(story, R.id.iv_tts_story_play);
        assertEquals(R.drawable.icon_pause_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        later(1000);
        assertEquals(R.drawable.selector_tts_story_play_bg, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Re-record starts a new take at once and hides next until that take is accepted.
        click(story, R.id.iv_tts_story_rerecord);
        assertTrue(shown(story, R.id.ll_record_ing) && !shown(story, R.id.btn_next));
        Thread.sleep(400);
        click(story, R.id.iv_stop_record);
        await(() -> shown(story, R.id.btn_next));

        click(story, R.id.btn_next);
        assertEquals(sentences.get(1).getContent(), text(story, R.id.tv_record_content));
        // onRecordDone is called directly 18 times, stepping from sentence 1 to sentence 19, where
        // a real take must show collect-end instead of next.
        for (int i = 1; i < 19; i++) {
            story.onRecordDone();
        }
        idle();
        assertEquals(sentences.get(19).getContent(), text(story, R.id.tv_record_content));
        // A burst of 4, about 12 dB, passes easily.
        take(story, 1000, 4);
        await(() -> shown(story, R.id.btn_collect_end));
        assertFalse(shown(story, R.id.btn_next));
        click(story, R.id.btn_collect_end);
        assertOpens(story, TTSNameActivity.class);
    }

    @Test
    public void namingSavesTheNameThenStartsTheMerge() throws Exception {
        newTask();
        TTSNameActivity name = open(TTSNameActivity.class, null);
        assertEquals(name.getString(R.string.tts_name_title), text(name, R.id.tv_title));
        // Back asks through a dialog, dismissed here to stay on the screen.
        click(name, R.id.btn_back);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Confirming with an empty name only shows the input toast.
        click(name, R.id.btn_confirm);
        assertEquals(name.getString(R.string.tts_input_tts_name), ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_tts_name)).setText("Alice");
        // The counter shows the typed length over 16, so 5 for a five-letter name, and a non-empty
        // name gives the confirm button the btn_blue_press background.
        assertEquals("5/16", text(name, R.id.tv_num));
        assertEquals(R.drawable.btn_blue_press, shadowOf(name.findViewById(R.id.btn_confirm).getBackground()).getCreatedFromResId());
        click(name, R.id.btn_confirm);
        // Confirm stores the name under tts_name and opens the merge at step_start for this task's
        // code.
        Intent merge = next(name);
        assertEquals(TTSMergeActivity.class.getName(), merge.getComponent().getClassName());
        assertEquals("step_start", merge.getStringExtra(TTSMergeActivity.STEP));
        assertEquals(code, merge.getStringExtra(TTSMergeActivity.MODE_CODE));
        assertEquals("Alice", SharedPreferencesUtils.getTTSName(context));
        assertTrue(name.isFinishing());
    }

    @Test
    public void mergeOffersARestartThenPollsToTheAdjustStepWithDefaults() throws Exception {
        newTask();
        TTSMergeActivity merge = open(TTSMergeActivity.class, jump(from -> ActivityJumpUtils.toMergeActivity(from, "step_start", code, false)));
        // Waits for the restart dialog; onSystemError then only shows a toast.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((TTSMergeStepOneFragment) fragment(merge)).onSystemError();
        assertEquals(merge.getString(R.string.tts_merge_system_error), ShadowToast.getTextOfLatestToast());
        recordAll();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Fragment one = fragment(merge);
        // Step one is detached while 20 s of clock and a real second pass, then attached again,
        // before the polling is checked.
        merge.getSupportFragmentManager().beginTransaction().detach(one).commitNow();
        later(20000);
        Thread.sleep(1000);
        idle();
        merge.getSupportFragmentManager().beginTransaction().attach(one).commitNow();

        // The tips string is a format pattern; quoting it and putting \E\d+\Q in place of the
        // first argument lets the regex accept any number there, while the second argument must
        // equal 3 minus the number of progress values seen, 2 at 33% and 1 at 66%.
        String tips = Pattern.quote(merge.getString(R.string.tts_merge_ing_tips));
        List<String> seen = new ArrayList<>();
        // Each poll moves the clock 20 s and records each new progress text while step one shows,
        // until step two replaces it.
        await(() -> {
            later(20000);
            if (fragment(merge) instanceof TTSMergeStepOneFragment && shown(merge, R.id.tv_merging_tips)
                    && !seen.contains(text(merge, R.id.tv_merge_progress))) {
                seen.add(text(merge, R.id.tv_merge_progress));
                assertTrue(text(merge, R.id.tv_merging_tips).matches(String.format(tips, "\\E\\d+\\Q", 3 - seen.size())));
            }
            return fragment(merge) instanceof TTSMergeStepTwoFragment;
        });
        assertEquals(Arrays.asList("33%", "66%"), seen);

        List<TTSResourceContent> sentences = sentences();
        await(() -> text(merge, R.id.tv_tts_merge_content).length() > 0);
        // The merge content is the first three sentences joined with no separator.
        assertEquals(sentences.get(0).getContent() + sentences.get(1).getContent() + sentences.get(2).getContent(),
                text(merge, R.id.tv_tts_merge_content));
        assertBars(merge, 55, 50, 50);
        click(merge, R.id.btn_save_tts_player);
        // Saving opens TTSEvaluateActivity, whose body's first child shows the ready text.
        TTSEvaluateActivity ready = open(TTSEvaluateActivity.class, next(merge));
        assertEquals(ready.getString(R.string.tts_evaluate_ready), ((TextView) ((ViewGroup) ready.findViewById(R.id.rl_body)).getChildAt(0)).getText().toString());
    }

    /**
     * The volume bar's progress is offset by 40: a volume of 55 sits at 15 and 60 at 20, and with
     * max 30 the bar spans 40 to 70.
     */
    private static void assertBars(TTSMergeActivity merge, int volume, int pitch, int speed) {
        assertEquals(volume - 40, ((SeekBar) merge.findViewById(R.id.sb_volume_value)).getProgress());
        assertEquals(pitch, ((SeekBar) merge.findViewById(R.id.sb_voice_value)).getProgress());
        assertEquals(speed, ((SeekBar) merge.findViewById(R.id.sb_word_speed)).getProgress());
    }

    @Test
    public void adjustingPlaysTheSampleWithTheBarsLockedAndSavesAndApplies() throws Exception {
        newTask();
        recordAll();
        // The merge start, three status queries and an update of the voice to volume 60, pitch 40
        // and speed 70 go through answer() before the screen opens, so the adjust step shows these
        // values.
        answer(0, callback -> HttpUtils.startMergeTTSTask(code, false, "t", callback));
        for (int i = 0; i < 3; i++) {
            answer(0, callback -> HttpUtils.queryMergeTTSTaskStatus(code, "t", callback));
        }
        PronunciationPersonInfo person = new PronunciationPersonInfo();
        person.setModeCode(code);
        person.setName("Bob");
        person.setVolume("60");
        person.setPitch("40");
        person.setSpeed("70");
        answer(0, callback -> HttpUtils.updatePronunciationPerson(person, 1, "t", callback));
        TTSMergeActivity merge = open(TTSMergeActivity.class, jump(from -> ActivityJumpUtils.toMergeActivity(from, "step_start", code, true)));
        // Polls in 20 s steps until step two shows speed 70, the value just set.
        await(() -> {
            later(20000);
            return fragment(merge) instanceof TTSMergeStepTwoFragment && ((SeekBar) merge.findViewById(R.id.sb_word_speed)).getProgress() == 70;
        });
        SeekBar volume = merge.findViewById(R.id.sb_volume_value);
        assertEquals(30, volume.getMax());
        assertBars(merge, 60, 40, 70);
        ((TTSMergeStepTwoFragment) fragment(merge)).onGetAuditionInfoFailed("no");
        // After a failed audition-info request the bars return to the defaults 55, 50 and 50.
        assertBars(merge, 55, 50, 50);

        click(merge, R.id.iv_play_merge_tts);
        // Playing first asks for WRITE_EXTERNAL_STORAGE; the test grants it on the shadow
        // application and then reports the grant to the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(merge).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(merge).getNextStartedActivity(); // the system's permission request
        shadowOf(merge.getApplication()).grantPermissions(request.requestedPermissions);
        File sample = new File(FileConstant.filePath() + "tts_audition.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sample.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, to check later that playing the sample and saving
        // used just one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        merge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();
        // While the sample plays the bars are disabled and the play button hidden; the 2000 ms of
        // media info registered above ends playback after later(2000), which enables them again.
        assertFalse(volume.isEnabled() || shown(merge, R.id.iv_play_merge_tts));
        await(() -> !shown(merge, R.id.ll_icon_merge_voice_listener));
        // The sample file must hold more than a 44-byte WAV header.
        assertTrue(sample.length() > 44 && !volume.isEnabled());
        later(2000);
        assertTrue(volume.isEnabled() && shown(merge, R.id.iv_play_merge_tts));

        // Progress 30 plus the offset of 40 saves volume 70, which getAuditionInfo then reports;
        // saving also stores this code as tts_id and finishes without opening another screen.
        volume.setProgress(30);
        click(merge, R.id.btn_set_tts_player);
        await(merge::isFinishing);
        assertEquals(1, players.size());
        assertEquals(code, context.getSharedPreferences("karrobot_shared", 0).getString("tts_id", null));
        assertEquals("70", answer(0, callback -> HttpUtils.getAuditionInfo(code, "t", callback))
                .getAsJsonObject().getAsJsonObject("codeEntry").get("volume").getAsString());
        assertNull(shadowOf(merge).getNextStartedActivity());
    }

    @Test
    public void playerEditBindsTheAdjustLayout() {
        TTSPlayerEditActivity edit = open(TTSPlayerEditActivity.class, null);
        // The edit activity's fields are bound to the views of the adjust layout, the same ids the
        // merge's second step uses.
        assertSame(edit.findViewById(R.id.sb_volume_value), edit.mSbVolumeValue);
        assertSame(edit.findViewById(R.id.btn_set_tts_player), edit.mBtnSetTtsPlayer);
    }

    @Test
    public void backAsksToGiveUpThenCancelsTheTask() throws Exception {
        newTask();
        TTSRecordPrepareActivity prepare = open(TTSRecordPrepareActivity.class, null);
        assertEquals(prepare.getString(R.string.tts_prepare_title), text(prepare, R.id.tv_title));
        click(prepare, R.id.btn_back);
        // Confirming the give-up dialog returns to the start screen and finishes the warm-up.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertOpens(prepare, TTSChangeActivity.class);
        assertTrue(prepare.isFinishing());
        answer(8001, callback -> HttpUtils.cancelTTSTask(code, "t", callback));
    }
}
