/*
 * Shows the progress of a text-to-speech merge task and polls the presenter until the task
 * finishes. The status string passed to newInstance picks the start path in onCreateView:
 * "mergeing" resumes polling after 3 seconds, "merge_start" starts a new task, and "step_restart"
 * starts one as a retry. Presenter replies arrive through the listener methods. A started task or
 * a waiting report schedules the next status query on mHandler 20 seconds later, while a final
 * result cancels the poll and is passed to the host activity through OnMergeStatusListener. The
 * pending query is removed when the fragment is hidden, when its view is destroyed, or when the
 * fragment is destroyed.
 */
package com.altemex.karrobot.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.BaseV4Fragment;
import com.altemex.karrobot.ui.tts.listener.OnMergeStatusListener;
import com.altemex.karrobot.ui.tts.presenter.cancle.TTSCancleTaskListener;
import com.altemex.karrobot.ui.tts.presenter.merge.TTSMergeListener;
import com.altemex.karrobot.ui.tts.presenter.merge.TTSMergePresenterImpl;
import com.altemex.karrobot.util.ActivityJumpUtils;
import com.altemex.karrobot.util.Toaster;
import com.altemex.karrobot.view.loadview.AVLoadingIndicatorView;
import com.altemex.karrobot.view.loadview.BallTrianglePathIndicator;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

/**
 * A simple {@link BaseV4Fragment} subclass. Use the
 * {@link TTSMergeStepOneFragment#newInstance} factory method to create an
 * instance of this fragment.
 */
public class TTSMergeStepOneFragment extends BaseV4Fragment implements TTSMergeListener, TTSCancleTaskListener {
    private static final String ARG_PARAM2 = "param2";
    private static final String TTS_MERGE_STATUS = "tts_merge_status";
    private static final String TAG = "TTSMergeStepOne";
    /**
     * Start mode read from the arguments; setMergeStatus compares it against "mergeing",
     * "merge_start" and "step_restart".
     */
    private String mStatus;
    @Bind(R.id.tv_merge_progress)
    TextView mTvMergeProgress;
    @Bind(R.id.pb_tts_merge)
    ProgressBar mPbTtsMerge;
    @Bind(R.id.ll_merge_ing)
    LinearLayout mLlMergeIng;
    @Bind(R.id.avi_load)
    AVLoadingIndicatorView mAviLoad;
    @Bind(R.id.tv_merging_tips)
    TextView mTvMergingTips;

    private String mParam2;

    private OnMergeStatusListener mOnMergeStatusListener;
    /**
     * Delay in milliseconds (20 seconds) between a started task or a waiting report and the next
     * status query.
     */
    private static final long REQUST_TIME = 20000;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Runs one status query for the task code stored in shared preferences. It does not repost
     * itself, so further queries are only scheduled when the presenter replies through
     * onStartMergeSuccess or showWaitTips.
     */
    private Runnable mLoopRequest = new Runnable() {

        @Override
        public void run() {
            Log.d(getClass().getSimpleName(), "mLoopRequest");
            mTTSMergePresenter.queryMergeTtsTaskStatus(SharedPreferencesUtils.getTtsCode(getActivity()));
        }
    };
    private TTSMergePresenterImpl mTTSMergePresenter;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param status 合成状态
     * @param param2 the second parameter
     * @return A new instance of fragment TTSMergeStepOneFragment.
     */

    public static TTSMergeStepOneFragment newInstance(String status, String param2) {
        TTSMergeStepOneFragment fragment = new TTSMergeStepOneFragment();
        Bundle args = new Bundle();
        // The values are stored in the arguments so that they survive when the system recreates
        // the fragment through the empty constructor.
        args.putString(TTS_MERGE_STATUS, status);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TTSMergeStepOneFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStatus = getArguments().getString(TTS_MERGE_STATUS);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_merge_step_one, container, false);
        // Views must be bound before the indicator, the bar maximum and setMergeStatus use them;
        // the bar runs from 0 to 100, so percent values from showWaitTips map onto it directly.
        ButterKnife.bind(this, view);
        BallTrianglePathIndicator ballTrianglePathIndicator = new BallTrianglePathIndicator();
        mAviLoad.setIndicator(ballTrianglePathIndicator);
        mPbTtsMerge.setMax(100);
        // The presenter has to exist before setMergeStatus runs, because it may call the presenter
        // at once through startMerge.
        initPresenter();
        setMergeStatus();
        return view;
    }

    /**
     * A status that matches none of the three strings leaves the views as laid out and starts no
     * request or poll.
     */
    private void setMergeStatus() {
        if (mStatus.equals("mergeing")) {
            mLlMergeIng.setVisibility(View.VISIBLE);
            Log.d(TAG, "TTS_MERGE_ING :");
            // Resuming a task that is already running sends no start request; the first status
            // query runs after 3 seconds.
            mHandler.postDelayed(mLoopRequest, 3000);
        } else if (mStatus.equals("merge_start")) {
            Log.d(TAG, "startMerge :");
            startMerge(false);
        } else if (mStatus.equals("step_restart")) {
            Log.d(TAG, "restartMerge :");
            startMerge(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled here: the pending query is dropped so that no request runs while
        // the fragment is hidden.
        if (hidden) {
            if (mHandler != null) {
                mHandler.removeCallbacks(mLoopRequest);
            }
        }
    }

    private void startMerge(boolean isRetry) {
        mLlMergeIng.setVisibility(View.VISIBLE);
        // isRetry is false for "merge_start" and true for "step_restart"; the reply arrives in
        // onStartMergeSuccess or onStartMergeFailed.
        mTTSMergePresenter.startMergeTTSTask(SharedPreferencesUtils.getTtsCode(getActivity()), isRetry);
    }

    private void initPresenter() {
        mTTSMergePresenter = new TTSMergePresenterImpl();
        mTTSMergePresenter.addMergeListeners(this);
        mTTSMergePresenter.addTTSCancleTaskListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
     * Deprecated on API 23; only forwards to onAttachToContext on older versions
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        // The host activity must implement OnMergeStatusListener, otherwise attaching throws;
        // results go to it until onDetach clears it.
        if (context instanceof OnMergeStatusListener) {
            mOnMergeStatusListener = (OnMergeStatusListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnMergeStatusListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnMergeStatusListener = null;
    }

    @Override
    public void onDestroyView() {
        // The pending query and the presenter's replies write to bound views, which unbind sets to
        // null. onCreateView starts both again with a new presenter.
        mHandler.removeCallbacks(mLoopRequest);
        mTTSMergePresenter.removeMergeListeners(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStartMergeSuccess() {
        mLlMergeIng.setVisibility(View.VISIBLE);
        // Starts the poll; the first status query runs 20 seconds after the task is accepted.
        mHandler.postDelayed(mLoopRequest, REQUST_TIME);
    }

    @Override
    public void onStartMergeFailed(String message) {
        // The host is told about the failure first, then the presenter's message is shown as a
        // short toast.
        mOnMergeStatusListener.onMergeFailed();
        Toaster.showShortToast(getActivity(), message);
    }

    @Override
    public void onMergeStatusOk() {
        // A final result stops the poll before the host is told, so no further query follows.
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoopRequest);
        }
        if (mOnMergeStatusListener != null) {
            mOnMergeStatusListener.onMergeSuccess();
        }
    }

    @Override
    public void onMergeStatusFailed(String message) {
        // Stops the poll, then reports the failure to the host if it is still attached.
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoopRequest);
        }
        if (mOnMergeStatusListener != null) {
            mOnMergeStatusListener.onMergeFailed();
        }
    }

    @Override
    public void onSystemError() {
        // System errors also end the poll and go to the host's own onSystemError callback.
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoopRequest);
        }
        if (mOnMergeStatusListener != null) {
            mOnMergeStatusListener.onSystemError();
        }
    }

    @Override
    public void showWaitTips(int num, int time, int percent) {
        mLlMergeIng.setVisibility(View.VISIBLE);
        Log.d(TAG, "num:" + num + ",time:" + time);
        String resource = getResources().getString(R.string.tts_merge_ing_tips);
        // Fills the two placeholders of tts_merge_ing_tips with num and time as strings; for a
        // percent of 45 the label reads "45%" and the bar sits at 45 of 100.
        String result = String.format(resource, String.valueOf(num), time + "");
        mTvMergingTips.setVisibility(View.VISIBLE);
        mTvMergingTips.setText(result);
        mTvMergeProgress.setText(String.valueOf(percent) + "%");
        mPbTtsMerge.setProgress(percent);
        Log.d(getClass().getSimpleName(), "showWaitTips");
        // Each waiting report schedules exactly one more query, so polling goes on only while the
        // presenter keeps reporting that the task is waiting.
        mHandler.postDelayed(mLoopRequest, REQUST_TIME);
    }

    @Override
    public void onDestroy() {
        // Removes any query still pending, then unregisters both listeners from the presenter.
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoopRequest);
        }
        super.onDestroy();
        mTTSMergePresenter.removeTTSCancleTaskListener(this);
        mTTSMergePresenter.removeMergeListeners(this);
    }

    @Override
    public void onCancelMergeSuccess() {
        // Whether cancelling succeeds or fails, the user is sent to the TTS change screen.
        ActivityJumpUtils.toTTSChangeActivity(getActivity());
    }

    @Override
    public void onCancelMergeFailed(String message) {
        ActivityJumpUtils.toTTSChangeActivity(getActivity());

    }
}
