/*
 * Connects TTSWarmUpFragment's seven annotated view fields to the views in its inflated layout,
 * and detaches them again. bind finds each required id in the source view, casts it to the field's
 * type, and assigns it. Only the microphone view gets a click listener, and it calls the
 * fragment's no-argument onViewClicked. unbind nulls all seven fields. The fragment calls bind in
 * onCreateView and unbind at the end of onDestroyView.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;
import com.altemex.karrobot.view.CountDownTimerView;
import com.altemex.karrobot.view.MicView;
import com.altemex.karrobot.view.loadview.AVLoadingIndicatorView;

/**
 * Bound through a generic T, so the same code also serves subclasses of the fragment.
 */
public class TTSWarmUpFragment$$ViewBinder<T extends TTSWarmUpFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_start_test, "field 'mIvStartTest' and method 'onViewClicked'");
        target.mIvStartTest = finder.castView(view, R.id.iv_start_test, "field 'mIvStartTest'");
        // The debounce drops rapid repeat taps. That matters here because onViewClicked toggles
        // between starting and stopping the recording, and a double tap would start and then stop
        // it at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_count_down_time, "field 'mTvCountDownTime'");
        target.mTvCountDownTime = finder.castView(view, R.id.tv_count_down_time, "field 'mTvCountDownTime'");
        view = finder.findRequiredView(source, R.id.tv_poem_content_first, "field 'mTvPoemContentFirst'");
        target.mTvPoemContentFirst = finder.castView(view, R.id.tv_poem_content_first, "field 'mTvPoemContentFirst'");
        view = finder.findRequiredView(source, R.id.tv_poem_content_two, "field 'mTvPoemContentTwo'");
        target.mTvPoemContentTwo = finder.castView(view, R.id.tv_poem_content_two, "field 'mTvPoemContentTwo'");
        view = finder.findRequiredView(source, R.id.tv_tips, "field 'mTvTips'");
        target.mTvTips = finder.castView(view, R.id.tv_tips, "field 'mTvTips'");
        view = finder.findRequiredView(source, R.id.alv_wave, "field 'mAlvWave'");
        target.mAlvWave = finder.castView(view, R.id.alv_wave, "field 'mAlvWave'");
        view = finder.findRequiredView(source, R.id.ll_warm_reminder, "field 'mLlWarmReminder'");
        target.mLlWarmReminder = finder.castView(view, R.id.ll_warm_reminder, "field 'mLlWarmReminder'");
    }

    /**
     * Click listeners are not removed. They stay with the view hierarchy, which is discarded along
     * with the fragment's view.
     */
    @Override public void unbind(T target) {
        target.mIvStartTest = null;
        target.mTvCountDownTime = null;
        target.mTvPoemContentFirst = null;
        target.mTvPoemContentTwo = null;
        target.mTvTips = null;
        target.mAlvWave = null;
        target.mLlWarmReminder = null;
    }
}
