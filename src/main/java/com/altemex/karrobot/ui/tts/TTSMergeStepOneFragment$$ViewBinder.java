/*
 * Connects the merge screen's views to the fragment. bind finds each of five views by id in the
 * given source and casts it into the matching field, failing with the quoted field name if a view
 * is absent. unbind clears the same five fields.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;

import butterknife.ButterKnife;

import com.altemex.karrobot.R;

public class TTSMergeStepOneFragment$$ViewBinder<T extends TTSMergeStepOneFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup and its cast use the same id and field text, so a view missing from the layout
    // is reported by field name.
    view = finder.findRequiredView(source, R.id.tv_merge_progress, "field 'mTvMergeProgress'");
    target.mTvMergeProgress = finder.castView(view, R.id.tv_merge_progress, "field 'mTvMergeProgress'");
    view = finder.findRequiredView(source, R.id.pb_tts_merge, "field 'mPbTtsMerge'");
    target.mPbTtsMerge = finder.castView(view, R.id.pb_tts_merge, "field 'mPbTtsMerge'");
    view = finder.findRequiredView(source, R.id.ll_merge_ing, "field 'mLlMergeIng'");
    target.mLlMergeIng = finder.castView(view, R.id.ll_merge_ing, "field 'mLlMergeIng'");
    view = finder.findRequiredView(source, R.id.avi_load, "field 'mAviLoad'");
    target.mAviLoad = finder.castView(view, R.id.avi_load, "field 'mAviLoad'");
    view = finder.findRequiredView(source, R.id.tv_merging_tips, "field 'mTvMergingTips'");
    target.mTvMergingTips = finder.castView(view, R.id.tv_merging_tips, "field 'mTvMergingTips'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields stops the fragment from holding the old view tree once it is gone.
    target.mTvMergeProgress = null;
    target.mPbTtsMerge = null;
    target.mLlMergeIng = null;
    target.mAviLoad = null;
    target.mTvMergingTips = null;
  }
}
