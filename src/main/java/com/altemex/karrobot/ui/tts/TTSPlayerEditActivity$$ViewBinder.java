/*
 * Looks up sixteen views of a TTSPlayerEditActivity and stores each in the activity's matching
 * field, with unbind setting all sixteen back to null. No listeners are attached, so the two
 * buttons and three seek bars get no behavior from here. The views form groups: the merged content
 * text; three label, seek bar and row sets for word speed, voice value and volume; save and set
 * buttons; and the merge listener background, container and play and pause icons.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.altemex.karrobot.R;

public class TTSPlayerEditActivity$$ViewBinder<T extends TTSPlayerEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails, quoting the field description, when its id is missing, so the
    // layout the activity sets must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    target.mTvTtsMergeContent = finder.castView(view, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    view = finder.findRequiredView(source, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    target.mTvWordSpeed = finder.castView(view, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    // castView converts the found view to the field's declared type and fails with the description
    // when the layout's view is of another kind; here a SeekBar is required.
    view = finder.findRequiredView(source, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    target.mSbWordSpeed = finder.castView(view, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    view = finder.findRequiredView(source, R.id.ll_word_speed, "field 'mLlWordSpeed'");
    target.mLlWordSpeed = finder.castView(view, R.id.ll_word_speed, "field 'mLlWordSpeed'");
    view = finder.findRequiredView(source, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    target.mTvVoiceValue = finder.castView(view, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    view = finder.findRequiredView(source, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    target.mSbVoiceValue = finder.castView(view, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    view = finder.findRequiredView(source, R.id.ll_voice_value, "field 'mLlVoiceValue'");
    target.mLlVoiceValue = finder.castView(view, R.id.ll_voice_value, "field 'mLlVoiceValue'");
    view = finder.findRequiredView(source, R.id.tv_volume, "field 'mTvVolume'");
    target.mTvVolume = finder.castView(view, R.id.tv_volume, "field 'mTvVolume'");
    view = finder.findRequiredView(source, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    target.mSbVolumeValue = finder.castView(view, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    view = finder.findRequiredView(source, R.id.ll_volume, "field 'mLlVolume'");
    target.mLlVolume = finder.castView(view, R.id.ll_volume, "field 'mLlVolume'");
    // Both buttons are only stored; unlike the other binders in this package, no click handler is
    // registered for them.
    view = finder.findRequiredView(source, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer'");
    target.mBtnSaveTtsPlayer = finder.castView(view, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer'");
    view = finder.findRequiredView(source, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer'");
    target.mBtnSetTtsPlayer = finder.castView(view, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer'");
    view = finder.findRequiredView(source, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    target.mIvMergeVoiceListenerBg = finder.castView(view, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    // The field is declared as a FrameLayout, so the view with id ll_icon_merge_voice_listener
    // must be a FrameLayout.
    view = finder.findRequiredView(source, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    target.mLlIconMergeVoiceListener = finder.castView(view, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    view = finder.findRequiredView(source, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts'");
    target.mIvPlayMergeTts = finder.castView(view, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts'");
    view = finder.findRequiredView(source, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
    target.mIvPauseMergeTts = finder.castView(view, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
  }

  /**
   * Nulling every field drops the activity's references to its views; the list mirrors the sixteen
   * assignments made in bind.
   */
  @Override public void unbind(T target) {
    target.mTvTtsMergeContent = null;
    target.mTvWordSpeed = null;
    target.mSbWordSpeed = null;
    target.mLlWordSpeed = null;
    target.mTvVoiceValue = null;
    target.mSbVoiceValue = null;
    target.mLlVoiceValue = null;
    target.mTvVolume = null;
    target.mSbVolumeValue = null;
    target.mLlVolume = null;
    target.mBtnSaveTtsPlayer = null;
    target.mBtnSetTtsPlayer = null;
    target.mIvMergeVoiceListenerBg = null;
    target.mLlIconMergeVoiceListener = null;
    target.mIvPlayMergeTts = null;
    target.mIvPauseMergeTts = null;
  }
}
