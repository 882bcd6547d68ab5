/*
 * Gives every TTS screen a shared frame. onCreate sets the base layout, which has a title bar and
 * a body, and the overridden setContentView then inflates each subclass's layout into that body,
 * so a subclass must call super.onCreate before its own setContentView. The title bar follows the
 * activity's title, and the back button runs onBackPressed. Giving up a voice goes from
 * showGiveUpPop to cancelMergeTtsTask, which uses a merge presenter made on first use; both cancel
 * callbacks open the TTS change screen and finish this one, and onDestroy unregisters from the
 * presenter.
 */
package com.altemex.karrobot.ui.tts.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.BaseActivity;
import com.altemex.karrobot.ui.tts.presenter.cancle.TTSCancleTaskListener;
import com.altemex.karrobot.ui.tts.presenter.merge.TTSMergePresenterImpl;
import com.altemex.karrobot.util.ActivityJumpUtils;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

/**
 * The TTS screens: a title bar with btn_back and the title that setTitle shows, above rl_body,
 * which holds the screen's own content (setContentView puts a layout there).
 */
public abstract class BaseTTSActivity extends BaseActivity implements TTSCancleTaskListener {

    private TextView mTvTitle;
    private ViewGroup mRlBody;
    private TTSMergePresenterImpl mTTSMergePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView is needed here because this class's own setContentView inflates
        // into mRlBody, which is still null at this point.
        super.setContentView(R.layout.activity_base_tts);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlBody = (ViewGroup) findViewById(R.id.rl_body);
        // Clicks reach onClick below, which handles only btn_back, so a subclass that overrides
        // onClick must call super to keep the back button working.
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // attachToRoot true adds the inflated views under rl_body, so the subclass layout sits
        // below the title bar rather than replacing it.
        getLayoutInflater().inflate(layoutResID, mRlBody, true);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    /**
     * Asks whether to give up making the voice; giving up cancels the task.
     */
    protected void showGiveUpPop() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.tts_give_up_tips)
                .setPositiveButton(R.string.tts_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelMergeTtsTask();
                    }
                })
                .setNegativeButton(R.string.tts_go_on, null)
                .show();
    }

    /**
     * Cancels the voice task on the server, then opens the TTS change screen in place of this one.
     */
    protected void cancelMergeTtsTask() {
        // The presenter is made on the first cancel and then reused, so this activity is
        // registered once and a second cancel does not add a duplicate listener.
        if (mTTSMergePresenter == null) {
            mTTSMergePresenter = new TTSMergePresenterImpl();
            mTTSMergePresenter.addTTSCancleTaskListener(this);
        }
        mTTSMergePresenter.cancelMergeTtsTask(SharedPreferencesUtils.getTtsCode(this));
    }

    @Override
    public void onCancelMergeSuccess() {
        // A success and a failure both lead to the change screen, so a failed cancel is never
        // shown to the user.
        ActivityJumpUtils.toTTSChangeActivity(this);
    }

    @Override
    public void onCancelMergeFailed(String message) {
        ActivityJumpUtils.toTTSChangeActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when no cancel was asked for; removing the listener keeps a late
        // answer from starting the change screen from a destroyed activity.
        if (mTTSMergePresenter != null) {
            mTTSMergePresenter.removeTTSCancleTaskListener(this);
        }
    }
}
