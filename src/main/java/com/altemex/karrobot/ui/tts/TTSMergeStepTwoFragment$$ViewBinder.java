/*
 * Connects the layout's views to the fragment's fields and sends three clickable views to the
 * fragment's single click handler. bind looks up each view by id in source through the finder,
 * casts it to the field's type and stores it on target. The save, set and play views also get a
 * click listener that calls onViewClicked with the clicked view, and that handler branches on the
 * view's id. unbind clears every field that bind set, so the fragment stops holding its views once
 * its view hierarchy is gone.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;

public class TTSMergeStepTwoFragment$$ViewBinder<T extends TTSMergeStepTwoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if source has no view with the given id, and castView throws if the
   * view is not of the field's type. The quoted text only names the field or method in that error
   * message, so a layout change that drops or retypes a view fails here at bind time.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    target.mTvWordSpeed = finder.castView(view, R.id.tv_word_speed, "field 'mTvWordSpeed'");
    view = finder.findRequiredView(source, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    target.mTvVoiceValue = finder.castView(view, R.id.tv_voice_value, "field 'mTvVoiceValue'");
    view = finder.findRequiredView(source, R.id.tv_volume, "field 'mTvVolume'");
    target.mTvVolume = finder.castView(view, R.id.tv_volume, "field 'mTvVolume'");
    // One lookup serves both the Button field and the click listener, which is why its description
    // names both the field and onViewClicked.
    view = finder.findRequiredView(source, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer' and method 'onViewClicked'");
    target.mBtnSaveTtsPlayer = finder.castView(view, R.id.btn_save_tts_player, "field 'mBtnSaveTtsPlayer'");
    // DebouncingOnClickListener drops a tap that arrives before an earlier tap has been handled. A
    // double tap on save therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer' and method 'onViewClicked'");
    target.mBtnSetTtsPlayer = finder.castView(view, R.id.btn_set_tts_player, "field 'mBtnSetTtsPlayer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    target.mSbWordSpeed = finder.castView(view, R.id.sb_word_speed, "field 'mSbWordSpeed'");
    view = finder.findRequiredView(source, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    target.mIvMergeVoiceListenerBg = finder.castView(view, R.id.iv_merge_voice_listener_bg, "field 'mIvMergeVoiceListenerBg'");
    view = finder.findRequiredView(source, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    target.mSbVoiceValue = finder.castView(view, R.id.sb_voice_value, "field 'mSbVoiceValue'");
    view = finder.findRequiredView(source, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    target.mSbVolumeValue = finder.castView(view, R.id.sb_volume_value, "field 'mSbVolumeValue'");
    view = finder.findRequiredView(source, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    target.mLlIconMergeVoiceListener = finder.castView(view, R.id.ll_icon_merge_voice_listener, "field 'mLlIconMergeVoiceListener'");
    view = finder.findRequiredView(source, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    target.mTvTtsMergeContent = finder.castView(view, R.id.tv_tts_merge_content, "field 'mTvTtsMergeContent'");
    view = finder.findRequiredView(source, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts' and method 'onViewClicked'");
    target.mIvPlayMergeTts = finder.castView(view, R.id.iv_play_merge_tts, "field 'mIvPlayMergeTts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
    target.mIvPauseMergeTts = finder.castView(view, R.id.iv_pause_merge_tts, "field 'mIvPauseMergeTts'");
  }

  /**
   * Only the fields are cleared here. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.mTvWordSpeed = null;
    target.mTvVoiceValue = null;
    target.mTvVolume = null;
    target.mBtnSaveTtsPlayer = null;
    target.mBtnSetTtsPlayer = null;
    target.mSbWordSpeed = null;
    target.mIvMergeVoiceListenerBg = null;
    target.mSbVoiceValue = null;
    target.mSbVolumeValue = null;
    target.mLlIconMergeVoiceListener = null;
    target.mTvTtsMergeContent = null;
    target.mIvPlayMergeTts = null;
    target.mIvPauseMergeTts = null;
  }
}
