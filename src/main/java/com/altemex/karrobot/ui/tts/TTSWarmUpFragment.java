/*
 * Runs a timed warm-up recording in which the user reads a poem, then passes the recorded file to
 * the noise test. Tapping the microphone starts the audio recorder, a 25-second countdown view, a
 * wave animation and a progress loop. The loop is a Runnable that reposts itself on mHandler every
 * 595 ms and sends TURN_TO_NEXT after 42 ticks. A second tap also sends TURN_TO_NEXT.
 * jumpToTestNoise stops everything and launches TTSTestNoiseActivity with the file path. isRecord,
 * progress and the handler callbacks are shared state, reset in stopRecordAction, onPause and
 * onDestroyView.
 */
package com.altemex.karrobot.ui.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.easeui.model.EaseVoiceRecorder;
import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.BaseV4Fragment;
import com.altemex.karrobot.util.BitmapUtils;
import com.altemex.karrobot.view.CountDownTimerView;
import com.altemex.karrobot.view.MicView;
import com.altemex.karrobot.view.loadview.AVLoadingIndicatorView;
import com.altemex.karrobot.view.waveview.LineScaleIndicator;

public class TTSWarmUpFragment extends BaseV4Fragment {


    private static final String TAG = "TTSWarmUpFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * The two message codes that mHandler dispatches on.
     */
    private static final int COUNT_DOWN_TIME = 0x79;
    private static final int TURN_TO_NEXT = 0x7a;
    @Bind(R.id.tv_count_down_time)
    CountDownTimerView mTvCountDownTime;
    @Bind(R.id.tv_poem_content_first)
    TextView mTvPoemContentFirst;
    @Bind(R.id.tv_poem_content_two)
    TextView mTvPoemContentTwo;
    @Bind(R.id.tv_tips)
    TextView mTvTips;
    @Bind(R.id.alv_wave)
    AVLoadingIndicatorView mAlvWave;
    @Bind(R.id.iv_start_test)
    MicView mIvStartTest;
    @Bind(R.id.ll_warm_reminder)
    LinearLayout mLlWarmReminder;

    /**
     * Tracks whether the mic tap should start or stop. Set in startRecordAction and cleared in
     * stopRecordAction and onPause.
     */
    private boolean isRecord;
    /**
     * 42 ticks at 595 ms take about 25 s, in line with the 25 s countdown. The first tick runs at
     * 0 ms, so the 42nd tick comes at 41 * 595 = 24395 ms.
     */
    private static final long PROGRESS_DELAY_TIME = 595;

    private EaseVoiceRecorder mAudioRecorder;
    private LineScaleIndicator mLineScaleIndicator;
    private Bitmap mBitmap;
    private int progress = 0;


    /**
     * The recorder is given this handler, and its handleMessage is empty, so any messages the
     * recorder posts to it are dropped.
     */
    protected Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Both the progress runnable and the two message codes go through this one handler. As a
     * result, removeCallbacks(mRunnable) here stops the loop but not messages already queued.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_TIME:
                    // Pushes the current tick count into the wave indicator on the main thread.
                    mLineScaleIndicator.setCount(progress);
                    break;
                case TURN_TO_NEXT:
                    jumpToTestNoise();
                    break;
            }
        }
    };

    /**
     * stopRecordAction runs first so that the recorder has stopped and finalised its file. The
     * guard only navigates when isRecording reports false, so if the recorder is somehow still
     * running, nothing happens.
     */
    private void jumpToTestNoise() {
        stopRecordAction();
        if (!mAudioRecorder.isRecording()) {
            Intent intent = new Intent(getActivity(), TTSTestNoiseActivity.class);
            intent.putExtra("test_noise", mAudioRecorder.getVoiceFilePath());
            startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * Each run counts one tick and requests a UI update. It reposts itself until the count reaches
     * 42.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            mHandler.sendEmptyMessage(COUNT_DOWN_TIME);
            // The equality test depends on progress being reset to 0 between sessions, which
            // stopProgress and onPause both do. Otherwise the count could pass 42 and never stop.
            if (progress == 42) {
                mHandler.sendEmptyMessage(TURN_TO_NEXT);
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, PROGRESS_DELAY_TIME);
            }
        }
    };

    /**
     * Stores both strings in the arguments bundle. Nothing shown here reads them back.
     */
    public static TTSWarmUpFragment newInstance(String param1, String param2) {
        TTSWarmUpFragment fragment = new TTSWarmUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_environment, container, false);
        ButterKnife.bind(this, view);
        // The order is required: the countdown and wave views are set up after binding, and the
        // recorder is created last, before any tap can start it.
        initCountDownTime();
        initView();
        initRecord();
        return view;
    }

    private void initCountDownTime() {
        // The countdown length in milliseconds, 25 s.
        mTvCountDownTime.setTime(25 * 1000);
        mTvCountDownTime.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "millisUntilFinished:" + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, only the recorder, the countdown and the wave animation
                // stop. isRecord, the mic view and the progress loop are left as they are.
                stopRecord();
            }
        });

    }

    private void initRecord() {
        // This creates the recorder only. Recording starts on the first mic tap.
        mAudioRecorder = new EaseVoiceRecorder(micImageHandler);
    }

    private void initView() {
        // The background is applied only if the bitmap loads. Versions before Jelly Bean lack
        // setBackground, so the deprecated setter is used there.
        mBitmap = BitmapUtils.readBitMap(getActivity(), R.drawable.icon_read_poem_bg);
        if (mBitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(mBitmap);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLlWarmReminder.setBackground(bd);
            } else {
                mLlWarmReminder.setBackgroundDrawable(bd);
            }
        }

        mLineScaleIndicator = new LineScaleIndicator();
        mAlvWave.setIndicator(mLineScaleIndicator);
        mAlvWave.setIndicatorColor(Color.parseColor("#ffB7B7B7"));
        // The wave stays hidden until recording starts in startRecordAction.
        mAlvWave.setVisibility(View.GONE);
    }

    private void startRecord() {
        mTvTips.setVisibility(View.INVISIBLE);
        mTvCountDownTime.setVisibility(View.VISIBLE);
        mAudioRecorder.startRecording(getActivity());
        mTvCountDownTime.startCountDown();
    }

    private void stopRecord() {
        mAlvWave.getIndicator().stop();
        mAudioRecorder.stopRecoding();
        mTvCountDownTime.stopCountDown();
    }

    private void startProgress() {
        mAlvWave.getIndicator().start();
        // A zero delay runs the first tick on the next loop of the main thread, which counts as
        // progress 1.
        mHandler.postDelayed(mRunnable, 0);
    }

    private void stopProgress() {
        // Resetting the count here lets a new session run its full 42 ticks.
        progress = 0;
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onDestroyView() {
        // The animation and recorder are stopped and the recorder released while the views are
        // still bound. unbind runs last because stopAnim reads mAlvWave.
        stopAnim();
        if (mAudioRecorder != null) {
            mAudioRecorder.stopRecoding();
            mAudioRecorder.releaseRecoding();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.iv_start_test)
    public void onViewClicked() {
        // The second tap stops recording and then asks to move on. jumpToTestNoise calls
        // stopRecordAction again before it navigates.
        if (isRecord) {
            stopRecordAction();
            mHandler.sendEmptyMessage(TURN_TO_NEXT);
        } else {
            startRecordAction();
        }
    }

    private void startRecordAction() {
        isRecord = true;
        mIvStartTest.startRecording();
        startProgress();
        mAlvWave.setVisibility(View.VISIBLE);
        startRecord();
    }

    private void stopRecordAction() {
        isRecord = false;
        mIvStartTest.stopRecording();
        stopProgress();
        stopAnim();
        stopRecord();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visible recording state is reset and pending ticks are cancelled, so a tap after
        // resuming starts a fresh session.
        isRecord = false;
        mIvStartTest.stopRecording();
        stopProgress();
        stopAnim();
        progress = 0;
    }

    private void stopAnim() {
        mAlvWave.getIndicator().stop();
        if (mHandler != null)
            mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
