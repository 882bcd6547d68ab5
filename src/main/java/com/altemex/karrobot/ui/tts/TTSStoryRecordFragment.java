/*
 * Shows one sentence from a story list for the user to read aloud, records it to a WAV file, and
 * scores the recording's signal-to-noise ratio with a native checker. The recording is uploaded
 * only when that score is high enough. Recording starts from the start or re-record button and
 * ends from the stop button or when the 16-second countdown finishes; both ends go through
 * stopRecord, which hands the file to the checker and then to the presenter. The presenter's
 * success or failure callback switches between the ready, recording and finished panels, and the
 * finished panel offers playback through a player whose callbacks restore the play icon. The host
 * must implement OnRecordStateListener, which is told when the user moves on to the next sentence.
 */
package com.altemex.karrobot.ui.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.iot.EnergySnrCheckJni;
import com.altemex.karrobot.R;
import com.altemex.karrobot.constants.FileConstant;
import com.altemex.karrobot.model.TTSResourceContent;
import com.altemex.karrobot.record.player.IPlayerListener;
import com.altemex.karrobot.record.player.StatedMediaPlay;
import com.altemex.karrobot.record.recording.AudioChunk;
import com.altemex.karrobot.record.recording.AudioRecordConfig;
import com.altemex.karrobot.record.recording.MsRecorder;
import com.altemex.karrobot.record.recording.PullTransport;
import com.altemex.karrobot.record.recording.Recorder;
import com.altemex.karrobot.ui.BaseV4Fragment;
import com.altemex.karrobot.ui.tts.listener.OnRecordStateListener;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.StoryDubbingPresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.storydubbbing.TTSUploadAudioResourceListener;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.karrobot.util.BitmapUtils;
import com.altemex.karrobot.util.FileUtils;
import com.altemex.karrobot.util.Toaster;
import com.altemex.karrobot.view.CountDownTimerView;
import com.altemex.karrobot.view.dialog.LoadingFragment;
import com.altemex.karrobot.view.loadview.AVLoadingIndicatorView;
import com.altemex.karrobot.view.waveview.LineScaleIndicator;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnRecordStateListener} interface
 * to handle interaction events.
 * Use the {@link TTSStoryRecordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TTSStoryRecordFragment extends BaseV4Fragment implements TTSUploadAudioResourceListener, IPlayerListener {
    private static final String ARG_CONTENT_LIST = "content_list";
    private static final String ARG_POSITION = "position";
    private static final String TAG = "TTSStoryRecordFragment";
    private static final int STOP_RECORD = 1212;
    private LoadingFragment mLoadingFragment;

    @Bind(R.id.tv_record_content)
    TextView mTvRecordContent;
    @Bind(R.id.iv_start_record)
    ImageView mIvStartRecord;
    @Bind(R.id.iv_stop_record)
    ImageView mIvStopRecord;
    @Bind(R.id.tv_tts_record_tips)
    TextView mTvTtsRecordTips;
    @Bind(R.id.tv_second)
    CountDownTimerView mTvSecond;
    @Bind(R.id.iv_tts_story_rerecord)
    ImageView mIvTtsStoryRerecord;
    @Bind(R.id.iv_tts_story_play)
    ImageView mIvTtsStoryPlay;
    @Bind(R.id.rl_record_end)
    RelativeLayout mRlRecordEnd;
    @Bind(R.id.ll_ready_record)
    LinearLayout mLlReadyRecord;
    @Bind(R.id.ll_record_ing)
    LinearLayout mLlRecordIng;
    @Bind(R.id.btn_next)
    Button mBtnNext;
    @Bind(R.id.btn_collect_end)
    Button mBtnCollectEnd;
    @Bind(R.id.rl_bottom)
    RelativeLayout mRlBottom;
    @Bind(R.id.alv_wave)
    AVLoadingIndicatorView mAlvWave;
    @Bind(R.id.ll_record)
    RelativeLayout mLlRecord;
    private List<TTSResourceContent> mResourceContentList;
    /**
     * Also selects the item whose number is sent with the upload and whose wavPath stopRecord
     * fills in.
     */
    private int mPosition;

    private StatedMediaPlay mStatedMediaPlay;
    /**
     * Path of the current recording, rebuilt by setupRecorder before every recording. Because it
     * depends only on the position, a re-record uses the same file name as the attempt it
     * replaces.
     */
    private String voicePath;

    private StoryDubbingPresenterImpl mStoryDubbingPresenter;
    /**
     * Replaced by setupRecorder on each startRecord. onCreateView also creates one, so
     * onDestroyView has a recorder to stop even if no recording was ever started.
     */
    private Recorder mAudioRecorder;
    private final int COUNT_DOWN_TIME = 1213;
    private LineScaleIndicator mLineScaleIndicator;
    /**
     * Tick count for the wave animation, reset to 0 by startRecord. mRunnable raises it every 356
     * ms and stops at 42, which is reached 41 × 356 = 14,596 ms after the first tick, shortly
     * before the 16-second countdown runs out.
     */
    private int progress = 0;
    /**
     * Set in onAttachToContext from the host; the btn_next case reports to it.
     */
    private OnRecordStateListener mListener;

    public TTSStoryRecordFragment() {
    }

    /**
     * The list is cast to Serializable, so the runtime list type must implement it. position indexes
     * that list and picks both the shown text and the file name story_<position>.wav.
     */
    public static TTSStoryRecordFragment newInstance(List<TTSResourceContent> list, int position) {
        TTSStoryRecordFragment fragment = new TTSStoryRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTENT_LIST, (Serializable) list);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 this overload also stores the listener; from API 23 on, only the Context
        // overload does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    private void onAttachToContext(Context context) {
        // A host without OnRecordStateListener fails here at attach time, before any button can be
        // tapped.
        if (context instanceof OnRecordStateListener) {
            mListener = (OnRecordStateListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the list stays null and the position stays 0; initView then leaves the
        // sentence text unset.
        if (getArguments() != null) {
            mResourceContentList = (List<TTSResourceContent>) getArguments().getSerializable(ARG_CONTENT_LIST);
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_story_record, container, false);
        // Views are bound before initView, which configures them. initMediaAbout relies on
        // onCreate having already set mPosition, so the first recorder targets this position's
        // file.
        ButterKnife.bind(this, view);
        initMediaAbout();
        initPresenter();
        initView();
        return view;
    }

    private void initView() {
        Bitmap bitmap = BitmapUtils.readBitMap(getActivity(), R.drawable.icon_tts_voice_collect_bg);
        if (bitmap != null) {
            BitmapDrawable bd = new BitmapDrawable(bitmap);
            // setBackground exists only from API 16; older devices get the same drawable through
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLlRecord.setBackground(bd);
            } else {
                mLlRecord.setBackgroundDrawable(bd);
            }
        }
        mLineScaleIndicator = new LineScaleIndicator();
        mAlvWave.setIndicator(mLineScaleIndicator);
        mAlvWave.setIndicatorColor(Color.parseColor("#ffB7B7B7"));
        // get(mPosition) needs the position to lie inside the list. Empty content leaves the
        // layout's own text in place.
        if (mResourceContentList != null && !TextUtils.isEmpty(mResourceContentList.get(mPosition).getContent())) {
            mTvRecordContent.setText(mResourceContentList.get(mPosition).getContent());
        }
        // When the countdown reaches zero without a stop tap, onFinish ends the recording through
        // the same stopRecord path as the stop button.
        mTvSecond.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long time) {
            }

            @Override
            public void onFinish() {
                stopRecord();
            }
        });
    }

    private void initPresenter() {
        mStoryDubbingPresenter = new StoryDubbingPresenterImpl();
        mStoryDubbingPresenter.addTTSUploadAudioResourceListener(this);
    }

    private void initMediaAbout() {
        mStatedMediaPlay = new StatedMediaPlay();
        setupRecorder(mPosition);
    }

    /**
     * Runs synchronously on the caller's thread. It shows the loading dialog, opens a checker
     * handle, streams the file through it, reads the score, releases the handle, and then decides
     * whether to upload. The dialog stays up until the failure path of uploadWavFile or a
     * presenter callback dismisses it.
     */
    private void energySnrCheck(String fileWAVPath) {
        showLoading();
        EnergySnrCheckJni energy_snr_check_jni = new EnergySnrCheckJni();
        int speech_num = 2;
        String path = "";
        long handle = energy_snr_check_jni.Init(path, speech_num);
        energy_snr_check_jni.Set(handle, -50.0f, 1);
        // The file is fed in chunks of at most 204,800 bytes (200 KiB), and this one buffer is
        // reused for every read.
        int buffer_size = 204800;
        byte[] buffer = new byte[buffer_size];
        readFile(energy_snr_check_jni, fileWAVPath, handle, buffer);
        // getResult must come after readFile because it resets and releases the handle; nothing
        // may use handle afterwards.
        float snr = getResult(energy_snr_check_jni, handle);
        uploadWavFile(fileWAVPath, snr);
    }

    private void uploadWavFile(String fileWAVPath, float snr) {
        // The threshold is inclusive: a score of 6.0 uploads, while 5.9 returns to the ready panel
        // and shows the failure toast.
        if (snr >= 6f) {
            // The presenter answers through onUploadSuccess or onUploadFailed on this fragment,
            // which initPresenter registered.
            mStoryDubbingPresenter.uploadAudioResource(TTSchangePresenterImpl.modeCode, fileWAVPath, mResourceContentList.get(mPosition).getNumber(), mPosition);
        } else {
            onRecordUploadFailed();
            Toaster.showShortToast(getActivity(), getString(R.string.tts_test_energy_failed));
        }
    }

    private float getResult(EnergySnrCheckJni energy_snr_check_jni, long handle) {
        float snr = energy_snr_check_jni.GetResult(handle, 2);
        Log.d(TAG, "snr:" + snr);
        energy_snr_check_jni.Reset(handle, 1);
        energy_snr_check_jni.Reset(handle, 2);
        energy_snr_check_jni.Release(handle);
        return snr;
    }

    /**
     * Seeking past the header means only sample bytes reach Process. The last read is usually
     * short, and passing len keeps stale bytes from the previous chunk out. If the file cannot be
     * opened or read, the exception is logged and getResult still runs on whatever was processed.
     */
    private void readFile(EnergySnrCheckJni energy_snr_check_jni, String speech_wave_name, long handle, byte[] buffer) {
        try {
            // skip the 44-byte WAV header
            int offset = 44;
            Log.d(TAG, "speech_wave_name:" + speech_wave_name);
            RandomAccessFile file_pointer = new RandomAccessFile(speech_wave_name, "r");
            file_pointer.seek(offset);
            int len;
            int process_return_code;
            while ((len = file_pointer.read(buffer)) != -1) {
                process_return_code = energy_snr_check_jni.Process(handle, buffer, len, 2);
                // A nonzero return is only logged; the remaining chunks are still processed.
                if (process_return_code != 0) {
                    Log.d(TAG, "the input pcm buffer is unqualified.\n");
                }
            }
            file_pointer.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Serves both the start and re-record buttons. The countdown is set to 16,000 ms, the wave
     * ticks start at once, and the bottom buttons hide until a new upload succeeds. A fresh
     * recorder is made before recording starts, so each attempt writes to voicePath.
     */
    private void startRecord() {
        progress = 0;
        mTvSecond.setTime(16000);
        mHandler.post(mRunnable);
        mRlBottom.setVisibility(View.GONE);
        startRecordViewState();
        setupRecorder(mPosition);
        mAudioRecorder.startRecording();
        mTvSecond.startCountDown();
    }

    /**
     * Hides the ready panel, shows the recording panel and hides any finished panel left from an
     * earlier attempt.
     */
    private void startRecordViewState() {
        mLlReadyRecord.setVisibility(View.GONE);
        uploadSuccessView(View.VISIBLE, View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Playback and the countdown are stopped before unbind, because unbind sets mTvSecond and
        // the other views to null. A stopped countdown never finishes, so the recorder stops here.
        if (mStatedMediaPlay != null) {
            mStatedMediaPlay.stop();
        }
        if (mTvSecond != null) {
            Log.d(TAG, "onDestroyView");
            mTvSecond.stopCountDown();
        }
        try {
            mAudioRecorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_start_record, R.id.iv_stop_record, R.id.iv_tts_story_rerecord, R.id.iv_tts_story_play, R.id.rl_record_end, R.id.btn_next, R.id.btn_collect_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //开始录音
            case R.id.iv_start_record:
                startRecord();
                break;
            //结束录音
            case R.id.iv_stop_record:
                // Removing the pending tick stops progress from advancing once the user ends the
                // recording early.
                mHandler.removeCallbacks(mRunnable);
                stopRecord();
                break;
            //重录
            case R.id.iv_tts_story_rerecord:
                startRecord();
                break;
            //播放当前录音
            case R.id.iv_tts_story_play:
                // The one button toggles: a tap while playing stops playback; otherwise it plays
                // the item's stored wavPath.
                if (mStatedMediaPlay.isPlaying()) {
                    stopPlay();
                } else {
                    playRecord();
                }
                break;
            //下一个
            case R.id.btn_next:
                // Hiding the button first keeps a second tap from reporting the same sentence
                // twice.
                mBtnNext.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.onRecordDone();
                }
                break;
            //结束
            case R.id.btn_collect_end:
                // Opens the naming screen with the "no_merge" extra and finishes the host, so the
                // back button does not return to recording.
                Intent intent = new Intent(getActivity(), TTSNameActivity.class);
                intent.putExtra("ttsChange", "no_merge");
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }


    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment. Only COUNT_DOWN_TIME messages change anything; each pushes the current progress
     * into the wave indicator.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNT_DOWN_TIME:
                    mLineScaleIndicator.setCount(progress);
                    break;
            }
        }
    };

    /**
     * The order matters. The animation and countdown stop first, then the recorder stops so the
     * WAV file is finished before it is read. The absolute path is stored on the list item so
     * playRecord can find it later, and the SNR check and upload follow.
     */
    private void stopRecord() {
        mAlvWave.getIndicator().stop();
        mTvSecond.stopCountDown();
        try {
            mAudioRecorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String path = FileUtils.getFileByPath(voicePath).getAbsolutePath();
        mResourceContentList.get(mPosition).setWavPath(path);
        Log.d(TAG, "WAVPATH:" + path);
        energySnrCheck(path);
    }

    private void stopPlay() {
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
        mStatedMediaPlay.stop();
    }

    private void playRecord() {
        mIvTtsStoryPlay.setImageResource(R.drawable.icon_pause_play);
        mStatedMediaPlay.play(mResourceContentList.get(mPosition).getWavPath());
        mStatedMediaPlay.addPlayListener(this);

    }

    @Override
    public void onGetTTSResource(List<TTSResourceContent> contentList) {

    }

    @Override
    public void onUploadSuccess(int position) {
        // mLoadingFragment was set by showLoading in energySnrCheck, which runs before the
        // presenter is asked to upload.
        mLoadingFragment.dismiss();
        mRlBottom.setVisibility(View.VISIBLE);
        // Position 19 shows the end button instead of next; every other position shows next.
        if (position == 19) {
            mBtnCollectEnd.setVisibility(View.VISIBLE);
        } else {
            mBtnNext.setVisibility(View.VISIBLE);
        }
        // Hides the recording panel and shows the finished panel with its re-record and play
        // controls.
        uploadSuccessView(View.GONE, View.VISIBLE);

    }

    private void uploadSuccessView(int recordingVisibility, int recordEndVisibility) {
        mLlRecordIng.setVisibility(recordingVisibility);
        mRlRecordEnd.setVisibility(recordEndVisibility);
    }

    @Override
    public void onUploadFailed(String msg) {
        onRecordUploadFailed();
    }

    /**
     * Returns to the ready panel so the user can record again; the finished panel and bottom
     * buttons keep their current visibility.
     */
    private void onRecordUploadFailed() {
        mLoadingFragment.dismiss();
        mLlReadyRecord.setVisibility(View.VISIBLE);
        mLlRecordIng.setVisibility(View.GONE);

    }

    @Override
    public void onGetTTSResourceFailed(String msg) {

    }

    @Override
    public void onPreparing(String filePath) {

    }

    @Override
    public void onPrepared(String filePath) {

    }

    @Override
    public void onPause(String filePath) {
        // Pausing, stopping and completion each put back the play icon that playRecord swapped for
        // the pause icon.
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    @Override
    public void onPlay(String filePath) {

    }

    @Override
    public void onError(String filePath, int what, int extra) {

    }

    @Override
    public void onStopped(String filePath) {
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    @Override
    public void onComplete(String filePath) {
        mIvTtsStoryPlay.setImageResource(R.drawable.selector_tts_story_play_bg);
    }

    /**
     * Clears pending ticks and messages so mRunnable cannot run against a destroyed fragment. It
     * also unregisters from the presenter so later upload results are not delivered here.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mStoryDubbingPresenter.removeTTSUploadAudioResourceListener(this);
        }
        super.onDestroy();
    }

    /**
     * Each call creates a new dialog, shown with a fade under the tag "df". The field keeps only
     * the latest one, and that is the dialog the upload callbacks dismiss.
     */
    private void showLoading() {
        mLoadingFragment = new LoadingFragment();
        mLoadingFragment.show(getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE), "df");
    }

    /**
     * Reposts itself every 356 ms and sends one COUNT_DOWN_TIME message per tick, until progress
     * reaches 42.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            mHandler.sendEmptyMessage(COUNT_DOWN_TIME);
            if (progress == 42) {
                mHandler.sendEmptyMessage(STOP_RECORD);
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 356);
            }

        }
    };

    /**
     * Builds a WAV recorder on voicePath with default audio settings. The chunk listener only logs
     * each pulled chunk's peak amplitude; nothing else in this fragment reads the chunks.
     */
    private void setupRecorder(int position) {
        voicePath = FileConstant.filePath() + "story_" + position + ".wav";
        mAudioRecorder = MsRecorder.wav(new File(voicePath), new AudioRecordConfig.Default(),
                new PullTransport.Default(new PullTransport.OnAudioChunkPulledListener() {
                    @Override
                    public void onAudioChunkPulled(AudioChunk audio) {
                        Log.e("max  ", "amplitude: " +
                                audio.maxAmplitude());
                    }
                }));
    }

}
