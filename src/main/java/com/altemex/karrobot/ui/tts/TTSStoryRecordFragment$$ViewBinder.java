/*
 * Connects the record fragment's layout to its fields and its click handler. bind looks up fifteen
 * views by id inside source and assigns each to a field of target. It also attaches a click
 * listener to seven of those views, each forwarding to target.onViewClicked. unbind clears the
 * same fifteen fields, so bind must run before any field is used, and unbind only once the views
 * are no longer needed.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;

public class TTSStoryRecordFragment$$ViewBinder<T extends com.altemex.karrobot.ui.tts.TTSStoryRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error carrying the quoted description when an id is absent from
   * source. A layout missing any of these ids therefore stops binding at that view rather than
   * leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_record_content, "field 'mTvRecordContent'");
    target.mTvRecordContent = finder.castView(view, R.id.tv_record_content, "field 'mTvRecordContent'");
    // The description names both the field and the method because this one view fills
    // mIvStartRecord and also drives onViewClicked.
    view = finder.findRequiredView(source, R.id.iv_start_record, "field 'mIvStartRecord' and method 'onViewClicked'");
    target.mIvStartRecord = finder.castView(view, R.id.iv_start_record, "field 'mIvStartRecord'");
    // DebouncingOnClickListener drops clicks that arrive before the previous click's re-enable has
    // run on the main thread, so a quick double tap reaches onViewClicked once. Every forwarding
    // listener passes the tapped view along, and the fragment tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_stop_record, "field 'mIvStopRecord' and method 'onViewClicked'");
    target.mIvStopRecord = finder.castView(view, R.id.iv_stop_record, "field 'mIvStopRecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tts_record_tips, "field 'mTvTtsRecordTips'");
    target.mTvTtsRecordTips = finder.castView(view, R.id.tv_tts_record_tips, "field 'mTvTtsRecordTips'");
    // The fragment declares mTvSecond as a CountDownTimerView, so the view at tv_second must be of
    // that type for this assignment to hold.
    view = finder.findRequiredView(source, R.id.tv_second, "field 'mTvSecond'");
    target.mTvSecond = finder.castView(view, R.id.tv_second, "field 'mTvSecond'");
    view = finder.findRequiredView(source, R.id.iv_tts_story_rerecord, "field 'mIvTtsStoryRerecord' and method 'onViewClicked'");
    target.mIvTtsStoryRerecord = finder.castView(view, R.id.iv_tts_story_rerecord, "field 'mIvTtsStoryRerecord'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tts_story_play, "field 'mIvTtsStoryPlay' and method 'onViewClicked'");
    target.mIvTtsStoryPlay = finder.castView(view, R.id.iv_tts_story_play, "field 'mIvTtsStoryPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The rl_record_end container also gets a forwarding listener, so taps on its own area reach
    // onViewClicked with this view.
    view = finder.findRequiredView(source, R.id.rl_record_end, "field 'mRlRecordEnd' and method 'onViewClicked'");
    target.mRlRecordEnd = finder.castView(view, R.id.rl_record_end, "field 'mRlRecordEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ready_record, "field 'mLlReadyRecord'");
    target.mLlReadyRecord = finder.castView(view, R.id.ll_ready_record, "field 'mLlReadyRecord'");
    view = finder.findRequiredView(source, R.id.ll_record_ing, "field 'mLlRecordIng'");
    target.mLlRecordIng = finder.castView(view, R.id.ll_record_ing, "field 'mLlRecordIng'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collect_end, "field 'mBtnCollectEnd' and method 'onViewClicked'");
    target.mBtnCollectEnd = finder.castView(view, R.id.btn_collect_end, "field 'mBtnCollectEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'mRlBottom'");
    target.mRlBottom = finder.castView(view, R.id.rl_bottom, "field 'mRlBottom'");
    view = finder.findRequiredView(source, R.id.alv_wave, "field 'mAlvWave'");
    target.mAlvWave = finder.castView(view, R.id.alv_wave, "field 'mAlvWave'");
    view = finder.findRequiredView(source, R.id.ll_record, "field 'mLlRecord'");
    target.mLlRecord = finder.castView(view, R.id.ll_record, "field 'mLlRecord'");
  }

  /**
   * unbind leaves the click listeners on the views but drops every field reference. After the
   * fragment's onDestroyView, any code that still reads one of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.mTvRecordContent = null;
    target.mIvStartRecord = null;
    target.mIvStopRecord = null;
    target.mTvTtsRecordTips = null;
    target.mTvSecond = null;
    target.mIvTtsStoryRerecord = null;
    target.mIvTtsStoryPlay = null;
    target.mRlRecordEnd = null;
    target.mLlReadyRecord = null;
    target.mLlRecordIng = null;
    target.mBtnNext = null;
    target.mBtnCollectEnd = null;
    target.mRlBottom = null;
    target.mAlvWave = null;
    target.mLlRecord = null;
  }
}
