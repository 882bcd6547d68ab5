/*
 * Records the voice's sentences one per screen: the presenter loads the list for the current mode
 * code, then each finished recording, reported through OnRecordStateListener, replaces the
 * fragment with one for the next index. The whole list and the index go to every fragment.
 */
package com.altemex.karrobot.ui.tts;

import android.os.Bundle;

import com.altemex.karrobot.R;
import com.altemex.karrobot.model.TTSResourceContent;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;
import com.altemex.karrobot.ui.tts.listener.OnRecordStateListener;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.StoryDubbingPresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.TTSStoryContentListener;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.karrobot.util.Toaster;

import java.util.List;

/**
 * Fetches the voice's sentences and shows a TTSStoryRecordFragment for each in turn.
 */
public class TTSRecordStoryActivity extends BaseTTSActivity implements OnRecordStateListener, TTSStoryContentListener {

    private StoryDubbingPresenterImpl mStoryDubbingPresenter;
    private List<TTSResourceContent> mContents;
    /**
     * Index of the sentence on screen; set only by showSentence.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tts_host);
        setTitle(R.string.tts_record_story_title);
        mStoryDubbingPresenter = new StoryDubbingPresenterImpl();
        mStoryDubbingPresenter.addStoryContentListener(this);
        // The mode code is read from a static field of TTSchangePresenterImpl, not from the
        // intent.
        mStoryDubbingPresenter.getStoryContents(TTSchangePresenterImpl.modeCode);
    }

    @Override
    public void onStoryContentsSuccess(List<TTSResourceContent> contents) {
        mContents = contents;
        showSentence(0);
    }

    @Override
    public void onStoryContentsFailed(String msg) {
        // On failure no fragment is shown, so the screen stays empty.
        Toaster.showShortToast(this, msg);
    }

    @Override
    public void onRecordDone() {
        // Moves one forward per report: with three sentences the positions shown are 0, 1 and 2,
        // and a fourth report passes 3.
        showSentence(mPosition + 1);
    }

    private void showSentence(int position) {
        mPosition = position;
        // Replace keeps one sentence fragment at a time with no back stack, so back goes to
        // onBackPressed.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_tts_content, TTSStoryRecordFragment.newInstance(mContents, position)).commit();
    }

    @Override
    public void onBackPressed() {
        showGiveUpPop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStoryDubbingPresenter.removeStoryContentListener(this);
    }
}
