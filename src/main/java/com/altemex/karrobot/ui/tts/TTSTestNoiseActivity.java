/*
 * Runs the recording-environment check on a voice file captured by the warm-up screen and then
 * routes the user onward. onCreate inflates the layout into the base activity's body container,
 * binds views, builds the presenter and timeout, and immediately submits the file path from the
 * intent for oral evaluation while a radar animation spins. The presenter reports back through the
 * TestNoiseListener callbacks. Failures are retried on a list of fallback endpoints before the
 * failure panel is shown. Success, skip or restart each start another activity and finish this
 * one.
 */
package com.altemex.karrobot.ui.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;
import com.altemex.karrobot.ui.tts.presenter.testnoise.TTSTestNoisePresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.testnoise.TestNoiseListener;
import com.altemex.karrobot.util.Toaster;
import com.altemex.karrobot.view.CustomPopupWindow;
import com.altemex.karrobot.view.RadarScanView;

import java.util.ArrayList;
import java.util.List;

public class TTSTestNoiseActivity extends BaseTTSActivity implements TestNoiseListener {


    @Bind(R.id.btn_start_record)
    Button mBtnStartRecord;
    @Bind(R.id.rsv_start_test)
    RadarScanView mRsvStartTest;
    @Bind(R.id.tv_test_ok)
    TextView mTvTestOk;
    @Bind(R.id.ll_restart_test)
    LinearLayout mLlRestartTest;
    @Bind(R.id.tv_test_ing)
    TextView mTvTestIng;
    @Bind(R.id.iv_voice_test_ok)
    ImageView mIvVoiceTestOk;
    @Bind(R.id.ll_bottom_tips)
    RelativeLayout mLlBottomTips;
    @Bind(R.id.tv_bottom_tips)
    TextView mTvBottomTips;
    @Bind(R.id.ll_test_failed)
    LinearLayout mLlTestFailed;
    @Bind(R.id.tv_test_failed)
    ImageView mTvTestFailed;
    @Bind(R.id.btn_skip_start)
    Button mBtnSkipStart;

    /**
     * The prompt passed to the evaluator with the recording. Its length also sets connectTime.
     */
    private String testText = "白日依山尽黄河入海流欲穷千里目更上一层楼";

    /**
     * Recorded file path read from the "test_noise" extra, which TTSWarmUpFragment fills with its
     * recorder's file path. It is kept so that retries resend the same file.
     */
    private String path;
    private TTSTestNoisePresenterImpl mTTSTestNoisePresenter;
    private long connectTime;
    /**
     * Counts failures reported by the presenter. It is never reset, so retries advance through
     * urlList in order.
     */
    private int reconnectTimes = 0;
    private List<String> urlList = new ArrayList<>();
    private LinearLayout btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated on its own and added to the rl_body container found in the
        // activity's existing view tree. That is why ButterKnife binds against contentView, while
        // btn_back is looked up on the activity itself.
        View contentView = getLayoutInflater().inflate(R.layout.activity_test_noise, null);
        RelativeLayout layoutBody  = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutBody.addView(contentView ,params);
        ButterKnife.bind(this,contentView);

        // The order matters: the url list and presenter must exist, and connectTime must be set,
        // before testVoice sends the first request.
        initView();
        initUrlList();
        initPresenter();
        initConnectTime();
        testVoice();

    }

    private void initUrlList() {
        urlList.add("http://eval-a.example:8085/eval/opus");
        urlList.add("http://eval-b.example:8085/eval/opus");
        urlList.add("http://eval-c.example:8085/eval/opus");
    }

    private void initConnectTime() {
        // The timeout is 3 s for up to 10 characters, plus 1 s for every full 5 characters beyond
        // that. For the 20-character prompt this gives (3 + 10/5) * 1000 = 5000 ms. A 14-character
        // prompt would still get 3000 ms because of integer division.
        if (testText.length() <= 10){
            connectTime = 3000;
        } else {
            connectTime = (3+(testText.length()-10)/5)*1000;
        }
    }

    private void initPresenter() {
        mTTSTestNoisePresenter = new TTSTestNoisePresenterImpl();
        // The listener registration is undone in onDestroy.
        mTTSTestNoisePresenter.addTestNoiseListener(this);
    }

    private void testVoice() {
        testNoise();
        mRsvStartTest.startScan();

    }

    private void testNoise() {
        path = getIntent().getStringExtra("test_noise");
        // The first attempt goes to a fixed endpoint that is separate from urlList. Retries in
        // onTestFailed use urlList only.
        mTTSTestNoisePresenter.oralEvaluate(testText , path , connectTime , "http://eval-main.example/eval/opus");
    }

    @Override
    protected void receivedMsg(String message) {

    }


    /**
     * Handles only the back button in the title bar. Any other id falls through and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    cancelMergeTtsTask();
                    break;
            }
        }
    };


    private void initView(){
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        setTitle(getString(R.string.tts_test_noise_title));

    }

    /**
     * 用于监听音量变化
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // All three handled keys are processed on key down. Volume keys adjust the music stream
        // and show the system volume UI.
        AudioManager audioManager= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_BACK:
                cancelMergeTtsTask();
                break;
            default:
                break;
        }
        // Returning true consumes every key, including back, so the default back behaviour never
        // runs. Back only calls cancelMergeTtsTask.
        return true;
    }

    @OnClick({R.id.btn_start_record, R.id.ll_bottom_tips, R.id.btn_skip_start, R.id.ll_restart_test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Start-record after a pass and skip after a fail lead to the same place.
            case R.id.btn_start_record:
                jumpToStoryDubbing();
                break;
            case R.id.ll_bottom_tips:
                showTipsPop();
                break;
            case R.id.btn_skip_start:
                jumpToStoryDubbing();
                break;
            case R.id.ll_restart_test:
                testRestart();
                break;
        }
    }

    /**
     * finish removes this screen from the back stack, so returning from the recording screen does
     * not rerun the test.
     */
    private void jumpToStoryDubbing() {
        Intent intent = new Intent(TTSTestNoiseActivity.this , TTSRecordStoryActivity.class);
        startActivity(intent);
        finish();
    }

    private void showTipsPop() {

        CustomPopupWindow customPopupWindow = new CustomPopupWindow(TTSTestNoiseActivity.this, getString(R.string.tts_record_attention), getString(R.string.tts_atteion_totle));

        customPopupWindow.showPop(mLlBottomTips);
    }

    /**
     * Restart does not retry in place. It goes to the preparation screen and closes this one.
     */
    private void testRestart(){
        Intent intent = new Intent(this ,TTSRecordPrepareActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Switches from the scanning state to the pass state by stopping the radar animation and then
     * hiding it.
     */
    private void testVoiceOk(){
        mLlBottomTips.setVisibility(View.VISIBLE);
        mRsvStartTest.stopScan();
        mRsvStartTest.setVisibility(View.GONE);
        mTvTestIng.setVisibility(View.GONE);
        mBtnStartRecord.setVisibility(View.VISIBLE);
        mIvVoiceTestOk.setVisibility(View.VISIBLE);
        mTvTestOk.setVisibility(View.VISIBLE);
    }

    /**
     * The failure state shows the restart and skip controls along with the failure panel, and
     * changes the bottom tip text to the environment-requirements prompt.
     */
    private void testVoiceFailed(){
        mLlBottomTips.setVisibility(View.VISIBLE);
        mRsvStartTest.stopScan();
        mTvBottomTips.setText("录音环境要求是什么");
        mRsvStartTest.setVisibility(View.GONE);
        mLlRestartTest.setVisibility(View.VISIBLE);
        mLlTestFailed.setVisibility(View.VISIBLE);
        mTvTestIng.setVisibility(View.GONE);
        mBtnSkipStart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTestSuccess() {
        Log.d("onTest" , "onTestSuccess");
        testVoiceOk();
    }

    @Override
    public void onTestFailed(String errorMsg) {
        Log.d("onTest" , "onTestFailed");
        // Failure flow: the 1st, 2nd and 3rd failures resend the same text and file to urlList
        // entries 0, 1 and 2. The 4th failure shows the error and the failure panel. In total
        // there are four requests: the main endpoint plus three fallbacks.
        reconnectTimes++;
        if (reconnectTimes > 3){
            Toaster.showShortToast(this, errorMsg);
            testVoiceFailed();
        } else {
            mTTSTestNoisePresenter.oralEvaluate(testText, path, connectTime, urlList.get(reconnectTimes-1));
        }
    }

    @Override
    public void onMergeStatusOk() {
        // When the presenter reports a successful merge, it skips straight to recording the same
        // way the buttons do.
        jumpToStoryDubbing();
    }

    @Override
    public void onMergeStatusFailed(String errorMsg) {
        Toaster.showShortToast(this, errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs first here. Removing the listener stops presenter results that arrive late
        // from reaching this destroyed activity.
        mTTSTestNoisePresenter.removeTestNoiseListener(this);
    }
}
