/*
 * Lets the user tune speed, pitch and volume for the text-to-speech voice whose code is stored in
 * shared preferences, preview it, and save it. onCreateView binds the views, sets the volume
 * slider's range, and creates the player, the spinner animation and the presenter. It then asks
 * the presenter for the preview text and the saved settings, and the answer comes back through the
 * TTSMergeStepTwoListener callbacks. Playing checks storage permissions, greys out and locks the
 * three sliders, and requests audio built from the current values; the player's callbacks unlock
 * the sliders when playback pauses, stops, fails or completes. Saving sends the values with mode 1
 * or 2, and on success either finishes the activity or opens the evaluation activity.
 */
package com.altemex.karrobot.ui.tts;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.karrobot.R;
import com.altemex.karrobot.record.player.IPlayerListener;
import com.altemex.karrobot.record.player.StatedMediaPlay;
import com.altemex.karrobot.ui.BaseV4Fragment;
import com.altemex.karrobot.ui.tts.presenter.merge.TTSMergeStepTwoListener;
import com.altemex.karrobot.ui.tts.presenter.merge.TTSMergeStepTwoPresenterImpl;
import com.altemex.karrobot.util.ActivityJumpUtils;
import com.altemex.karrobot.util.Toaster;
import com.altemex.karrobot.view.SeekBarStep;
import com.altemex.karrobot.view.SeekBarStepException;
import com.altemex.unikar.karlibrary.model.AuditionInfo;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class TTSMergeStepTwoFragment extends BaseV4Fragment implements TTSMergeStepTwoListener, IPlayerListener
        , EasyPermissions.PermissionCallbacks{
    @Bind(R.id.tv_word_speed)
    TextView mTvWordSpeed;
    @Bind(R.id.tv_voice_value)
    TextView mTvVoiceValue;
    @Bind(R.id.tv_volume)
    TextView mTvVolume;
    @Bind(R.id.btn_save_tts_player)
    Button mBtnSaveTtsPlayer;
    @Bind(R.id.btn_set_tts_player)
    Button mBtnSetTtsPlayer;
    @Bind(R.id.sb_word_speed)
    SeekBar mSbWordSpeed;
    @Bind(R.id.iv_merge_voice_listener_bg)
    ImageView mIvMergeVoiceListenerBg;
    @Bind(R.id.sb_voice_value)
    SeekBar mSbVoiceValue;
    @Bind(R.id.sb_volume_value)
    SeekBarStep mSbVolumeValue;
    @Bind(R.id.ll_icon_merge_voice_listener)
    FrameLayout mLlIconMergeVoiceListener;
    @Bind(R.id.tv_tts_merge_content)
    TextView mTvTtsMergeContent;
    @Bind(R.id.iv_play_merge_tts)
    ImageView mIvPlayMergeTts;

    @Bind(R.id.iv_pause_merge_tts)
    ImageView mIvPauseMergeTts;
    /**
     * Keys for the arguments bundle that newInstance fills.
     */
    private static final String IS_FROM_EDIT = "isFromEdit";
    private static final String MODE_CODE = "modeCode";


    private RotateAnimation mRotateAnimation;
    /**
     * The volume that is sent for preview and save. The stepped slider reports its value only
     * through its change listener, so the value is cached here. It starts at 50 and is later
     * overwritten by the listener, by the loaded settings, or by the default of 55.
     */
    private int mVolValue = 50;

    private StatedMediaPlay statedMediaPlay;
    private static final int RC_AUDIO_AND_WRITE = 124;
    private static final String[] AUDIO_AND_WRITE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private TTSMergeStepTwoPresenterImpl mTTSMergeStepTwoPresenter;
    /**
     * Read once in onCreate. It decides whether jumpToNextView finishes the activity or moves on
     * to evaluation.
     */
    private boolean isFromEdit;

    public TTSMergeStepTwoFragment() {
        // Required empty public constructor
    }

    /**
     * Putting the flags into the arguments bundle, rather than into fields, lets them survive when
     * Android recreates the fragment through the empty constructor.
     */
    public static TTSMergeStepTwoFragment newInstance(boolean isFromEdit, String modeCode) {
        TTSMergeStepTwoFragment fragment = new TTSMergeStepTwoFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_FROM_EDIT, isFromEdit);
        args.putString(MODE_CODE, modeCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor; isFromEdit
        // then stays false.
        if (getArguments() != null) {
            isFromEdit = getArguments().getBoolean(IS_FROM_EDIT, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_merge_step_two, container, false);
        // This order is required. The bound views must exist before the init methods touch them.
        // The presenter must exist, with this fragment registered, before getAuditionData calls
        // it, or its reply would have no listener.
        ButterKnife.bind(this, view);
        initSeekBarListener();
        initPlayer();
        initAnim();
        initPresenter();
        getAuditionData();

        return view;
    }

    private void initSeekBarListener() {
        try {
            // Passes 70, 40 and 1 to SeekBarStep as the slider's bounds and step. If it rejects
            // them, the exception is only printed and setup continues.
            mSbVolumeValue.setMaxMin(70, 40, 1);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVolumeValue.setOnSeekBarStepChangeListener(new SeekBarStep.OnSeekBarStepChangeListener() {
            @Override
            public void onProgressChanged(float currentProgress) {
                // The float is truncated to an int, so 55.9 is stored as 55.
                mVolValue = (int) currentProgress;
            }

            @Override
            public void onStartTrackingTouch(float whichProgressStart) {
            }

            @Override
            public void onStopTrackingTouch(float whichProgressEnd) {
            }
        });
    }

    /**
     * 调用接口获取试听内容及音色参数
     */
    private void getAuditionData() {
        // The reply arrives in onGetAuditionInfoOk or onGetAuditionInfoFailed, which fill the text
        // and the three sliders.
        mTTSMergeStepTwoPresenter.getAuditionInfo(SharedPreferencesUtils.getTtsCode(getActivity()));
    }

    private void initPlayer() {
        statedMediaPlay = new StatedMediaPlay();
        statedMediaPlay.addPlayListener(this);
    }

    private void initPresenter() {
        mTTSMergeStepTwoPresenter = new TTSMergeStepTwoPresenterImpl();
        //注册接口回调监听
        mTTSMergeStepTwoPresenter.addMergeListeners(this);
    }

    private void initAnim() {
        // One full turn per second around the view's centre, repeating without end. It is attached
        // to the spinner background that playTTS shows while audio is being fetched.
        mRotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mIvMergeVoiceListenerBg.setAnimation(mRotateAnimation);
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
        // Stops audio so it does not outlive the view. The player and presenter listeners are
        // removed before unbind nulls the fields, so late callbacks cannot touch views that are
        // gone.
        if (statedMediaPlay != null) {
            statedMediaPlay.stop();
            statedMediaPlay.removePlayListener(this);
        }
        mTTSMergeStepTwoPresenter.removeMergeListeners(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_save_tts_player, R.id.btn_set_tts_player, R.id.iv_play_merge_tts})
    public void onViewClicked(View view) {
        // Both save buttons go through saveTTSPlayer. The mode flag, 1 for save and 2 for set, is
        // the only difference and is passed to the presenter.
        switch (view.getId()) {
            case R.id.btn_save_tts_player:
                saveTTSPlayer(1);
                break;
            case R.id.btn_set_tts_player:
                saveTTSPlayer(2);
                break;
            case R.id.iv_play_merge_tts://请求权限，试听
                audioTask();
                break;
        }
    }

    /**
     * 权限设置
     */
    @AfterPermissionGranted(RC_AUDIO_AND_WRITE)
    private void audioTask() {
        // With both permissions granted, playback starts at once. Otherwise the system dialog is
        // shown, and on a full grant EasyPermissions runs this method again, which then reaches
        // playTTS. On denial nothing plays.
        if (EasyPermissions.hasPermissions(getActivity(), AUDIO_AND_WRITE)) {
            // Have permission, do the thing!
            playTTS();
        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(this, "获取音频播放权限",
                    RC_AUDIO_AND_WRITE, AUDIO_AND_WRITE);
        }
    }

    /**
     * 获取音频流，开始播放
     */
    private void playTTS() {
        // Shows the spinner frame while the presenter builds the audio. The sliders are locked
        // first, so the values sent here stay what the user sees during playback. Speed and pitch
        // come straight from their SeekBars, and volume comes from mVolValue.
        mLlIconMergeVoiceListener.setVisibility(View.VISIBLE);
        //设置播放属性为不可用
        setPlayingStatus();
        //开始获取音频流，并播放
        mTTSMergeStepTwoPresenter.getAuditionStream(SharedPreferencesUtils.getTtsCode(getActivity()),
                mSbWordSpeed.getProgress(), mSbVoiceValue.getProgress(), mVolValue);
    }

    /**
     * 设置播放属性为不可用样式
     */
    private void setPlayingStatus() {
        mIvPlayMergeTts.setVisibility(View.GONE);
        // Each slider gets its own freshly loaded Drawable pair, because a Drawable keeps
        // per-instance bounds and state that must not be shared between views.
        Drawable draw = this.getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable thumb = this.getResources().getDrawable(R.drawable.icon_detection_thumb_gray);

        Drawable draw2 = this.getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable thumb2 = this.getResources().getDrawable(R.drawable.icon_detection_thumb_gray);

        Drawable draw3 = this.getResources().getDrawable(R.drawable.lay_list_tts_gray_seekbar);
        Drawable thumb3 = this.getResources().getDrawable(R.drawable.icon_detection_thumb_gray);

        mSbWordSpeed.setEnabled(false);
        mSbVoiceValue.setEnabled(false);
        mSbVolumeValue.setEnabled(false);
        mSbWordSpeed.setProgressDrawable(draw);
        mSbVoiceValue.setProgressDrawable(draw2);
        mSbVolumeValue.setProgressDrawable(draw3);
        mSbVolumeValue.setThumb(thumb);
        mSbVoiceValue.setThumb(thumb2);
        mSbWordSpeed.setThumb(thumb3);
    }

    /**
     * 设置播放属性为可用样式
     */
    private void setStopPlayingStatus() {
        // The reverse of setPlayingStatus: it shows the play icon, re-enables the sliders and
        // restores the blue track and thumb, again with a separate Drawable per slider.
        mIvPlayMergeTts.setVisibility(View.VISIBLE);
        Drawable draw = this.getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable thumb = this.getResources().getDrawable(R.drawable.icon_detection_thumb);

        Drawable draw2 = this.getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable thumb2 = this.getResources().getDrawable(R.drawable.icon_detection_thumb);

        Drawable draw3 = this.getResources().getDrawable(R.drawable.lay_list_tts_blue_seekbar);
        Drawable thumb3 = this.getResources().getDrawable(R.drawable.icon_detection_thumb);

        mSbWordSpeed.setEnabled(true);
        mSbVoiceValue.setEnabled(true);
        mSbVolumeValue.setEnabled(true);
        mSbWordSpeed.setProgressDrawable(draw);
        mSbVoiceValue.setProgressDrawable(draw2);
        mSbVolumeValue.setProgressDrawable(draw3);
        mSbVolumeValue.setThumb(thumb);
        mSbVoiceValue.setThumb(thumb2);
        mSbWordSpeed.setThumb(thumb3);
    }


    /**
     * 保存音色,flag表示保存模式
     */
    private void saveTTSPlayer(int flag) {
        // Every value is sent as a string. With speed at 60, pitch at 45 and volume at 55, the
        // presenter receives "60", "45" and "55", plus the name and mode code stored in shared
        // preferences.
        PronunciationPersonInfo pronunciationPersonInfo = new PronunciationPersonInfo();
        pronunciationPersonInfo.setVolume(String.valueOf(mVolValue));
        pronunciationPersonInfo.setPitch(String.valueOf(mSbVoiceValue.getProgress()));
        pronunciationPersonInfo.setSpeed(String.valueOf(mSbWordSpeed.getProgress()));
        pronunciationPersonInfo.setName(SharedPreferencesUtils.getTTSName(getActivity()));
        pronunciationPersonInfo.setModeCode(SharedPreferencesUtils.getTtsCode(getActivity()));
        //调用接口更新音色参数
        mTTSMergeStepTwoPresenter.updatePronunciationPerson(pronunciationPersonInfo, flag);
    }

    //==========================接口回调处理开始=========================================

    /**
     * 获取试听内容和音色参数成功
     *
     * @param auditionInfo
     */
    @Override
    public void onGetAuditionInfoOk(AuditionInfo auditionInfo) {
        // Each setting falls back on its own. Volume becomes 55 when codeEntry is null or its
        // volume is empty, and pitch and speed become 50 under the same conditions, so one missing
        // value does not reset the others.
        mTvTtsMergeContent.setText(auditionInfo.getText());
        if (auditionInfo.getCodeEntry() != null && !TextUtils.isEmpty(auditionInfo.getCodeEntry().getVolume())) {
            try {
                // mVolValue is assigned before the slider is moved, so it keeps the loaded value
                // even if setCurrentProgress throws. For example, a volume of "62" puts both at
                // 62.
                mVolValue = Integer.parseInt(auditionInfo.getCodeEntry().getVolume());
                mSbVolumeValue.setCurrentProgress(Integer.parseInt(auditionInfo.getCodeEntry().getVolume()));
            } catch (SeekBarStepException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // 55 lies inside the 40 to 70 span given to setMaxMin.
                mVolValue = 55;
                mSbVolumeValue.setCurrentProgress(55);
            } catch (SeekBarStepException e) {
                e.printStackTrace();
            }
        }

        if (auditionInfo.getCodeEntry() != null && !TextUtils.isEmpty(auditionInfo.getCodeEntry().getPitch())) {
            mSbVoiceValue.setProgress(Integer.parseInt(auditionInfo.getCodeEntry().getPitch()));
        } else {
            mSbVoiceValue.setProgress(50);
        }

        if (auditionInfo.getCodeEntry() != null && !TextUtils.isEmpty(auditionInfo.getCodeEntry().getSpeed())) {
            mSbWordSpeed.setProgress(Integer.parseInt(auditionInfo.getCodeEntry().getSpeed()));
        } else {
            mSbWordSpeed.setProgress(50);
        }
    }

    /**
     * 获取试听内容和音色参数失败
     *
     * @param message
     */
    @Override
    public void onGetAuditionInfoFailed(String message) {
        // Failing to load the settings leaves the preview text unchanged and applies the same
        // 55/50/50 defaults used for missing fields.
        mVolValue = 55;
        try {
            mSbVolumeValue.setCurrentProgress(55);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVoiceValue.setProgress(50);
        mSbWordSpeed.setProgress(50);
    }

    /**
     * 获取音频流播放成功
     *
     * @param savePath
     */
    @Override
    public void onGetAudioStreamSuccess(String savePath) {
        // Hides the spinner, shows the pause icon, then hands the downloaded file to the player.
        // onPlay later hides the whole listening frame.
        mIvMergeVoiceListenerBg.setVisibility(View.GONE);
        mIvPauseMergeTts.setVisibility(View.VISIBLE);
        statedMediaPlay.play(savePath);
    }

    /**
     * 获取音频流播放失败
     *
     * @param message
     */
    @Override
    public void onGetAudioStreamFailed(String message) {
        // On failure the sliders are reset to the 55/50/50 defaults, which discards the user's
        // adjustments, before they are unlocked and the message is shown.
        mIvMergeVoiceListenerBg.setVisibility(View.GONE);
        mLlIconMergeVoiceListener.setVisibility(View.GONE);
        mVolValue = 55;
        try {
            mSbVolumeValue.setCurrentProgress(55);
        } catch (SeekBarStepException e) {
            e.printStackTrace();
        }
        mSbVoiceValue.setProgress(50);
        mSbWordSpeed.setProgress(50);
        //设置播放属性为可用
        setStopPlayingStatus();
        Toaster.showShortToast(getActivity(), message);
    }

    /**
     * 保存音色成功
     */
    @Override
    public void onUpdateSuccess() {
        jumpToNextView();
    }

    //跳转到评测页面
    private void jumpToNextView() {
        // When opened for editing, finishing returns to the caller. Otherwise the evaluation
        // activity is opened and this activity stays in the back stack.
        if (isFromEdit) {
            getActivity().finish();
        } else {
            ActivityJumpUtils.toEvaluateActivity(getActivity());
        }
    }

    /**
     * 保存音色失败
     */
    @Override
    public void onUpdateFailed() {
        Toaster.showShortToast(getActivity(), "更新音色失败");
    }

    /**
     * 保存音色并应用
     */
    @Override
    public void onSetTTSPlayerSuccess() {
        // After a save-and-apply succeeds, the voice code being edited is stored as the selected
        // voice id before navigating away.
        SharedPreferencesUtils.setTTSId(getActivity(), SharedPreferencesUtils.getTtsCode(getActivity()));
        jumpToNextView();
    }

    /**
     * 保存音色并应用失败
     *
     * @param message
     */
    @Override
    public void onSetTTSPlayerFailed(String message) {
        Toaster.showShortToast(getActivity(), message);
    }


    /**
     * 接口调用失败
     */
    @Override
    public void onFailed() {

    }

//==========================接口回调处理结束=========================================

    @Override
    public void onDestroy() {
        super.onDestroy();
        statedMediaPlay.removePlayListener(this);
        mTTSMergeStepTwoPresenter.removeMergeListeners(this);
    }

    //======================播放回调处理===============================

    @Override
    public void onPreparing(String filePath) {

    }

    @Override
    public void onPrepared(String filePath) {

    }

    /**
     * 播放暂停
     *
     * @param filePath
     */
    @Override
    public void onPause(String filePath) {
        // Pausing unlocks the sliders and shows the play icon again so new values can be
        // previewed.
        setStopPlayingStatus();
    }

    /**
     * 播放中
     *
     * @param filePath
     */
    @Override
    public void onPlay(String filePath) {
        // Once sound actually starts, the listening frame is hidden and the pause icon is shown.
        mLlIconMergeVoiceListener.setVisibility(View.GONE);
        mIvPauseMergeTts.setVisibility(View.VISIBLE);
    }

    /**
     * 播放出错
     *
     * @param filePath
     * @param what
     * @param extra
     */
    @Override
    public void onError(String filePath, int what, int extra) {
        setStopPlayingStatus();
    }


    @Override
    public void onStopped(String filePath) {
        setStopPlayingStatus();
    }

    /**
     * 播放结束
     *
     * @param filePath
     */
    @Override
    public void onComplete(String filePath) {
        // On completion the pause icon is hidden as well, leaving only the play icon, and the
        // sliders are unlocked.
        mIvPauseMergeTts.setVisibility(View.GONE);
        mIvPlayMergeTts.setVisibility(View.VISIBLE);
        setStopPlayingStatus();
    }

    //================权限处理开始=======================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which calls the granted or denied callbacks and,
        // on a full grant, runs the @AfterPermissionGranted method audioTask.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Playback runs from audioTask, which EasyPermissions reruns once both are granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Some permissions have been denied
    }

    //================权限处理结束=======================
}
