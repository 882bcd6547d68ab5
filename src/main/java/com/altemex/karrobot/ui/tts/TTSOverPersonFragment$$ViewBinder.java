/*
 * Wires a TTSOverPersonFragment to the view it inflated: bind stores the result image, the finish
 * button and two tip texts in the fragment's fields and routes finish taps, debounced, to
 * onViewClicked; unbind sets the four fields back to null.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;

public class TTSOverPersonFragment$$ViewBinder<T extends TTSOverPersonFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_voice_test_ok, "field 'mIvVoiceTestOk'");
    target.mIvVoiceTestOk = finder.castView(view, R.id.iv_voice_test_ok, "field 'mIvVoiceTestOk'");
    // The quoted descriptions appear in the failure raised when a required id is missing from the
    // view passed as source.
    view = finder.findRequiredView(source, R.id.btn_finish, "field 'mBtnFinish' and method 'onViewClicked'");
    target.mBtnFinish = finder.castView(view, R.id.btn_finish, "field 'mBtnFinish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ctts_tips, "field 'mTvCttsTips'");
    target.mTvCttsTips = finder.castView(view, R.id.tv_ctts_tips, "field 'mTvCttsTips'");
    view = finder.findRequiredView(source, R.id.tv_detail_tips, "field 'mTvDetailTips'");
    target.mTvDetailTips = finder.castView(view, R.id.tv_detail_tips, "field 'mTvDetailTips'");
  }

  /**
   * Called from the fragment's onDestroyView, so no field keeps a reference to the destroyed view.
   */
  @Override public void unbind(T target) {
    target.mIvVoiceTestOk = null;
    target.mBtnFinish = null;
    target.mTvCttsTips = null;
    target.mTvDetailTips = null;
  }
}
