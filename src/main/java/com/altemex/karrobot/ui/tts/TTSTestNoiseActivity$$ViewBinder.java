/*
 * Connects TTSTestNoiseActivity's annotated view fields to the views in its inflated layout, and
 * detaches them again. bind looks up each id in the source, casts the view into the matching field
 * on the target, and gives four of those views a click listener that forwards to the target's
 * single onViewClicked(View) handler. unbind nulls the same eleven fields. bind must run before
 * the activity touches any of these fields, and the activity calls it only after adding its
 * content view.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;
import com.altemex.karrobot.view.RadarScanView;

/**
 * The type parameter allows the same binder to serve subclasses of TTSTestNoiseActivity, since
 * every assignment goes through fields they inherit.
 */
public class TTSTestNoiseActivity$$ViewBinder<T extends TTSTestNoiseActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses findRequiredView, so a layout without one of these ids fails here with the
     * quoted description rather than leaving a null field. castView checks the view against the
     * field's declared type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_start_record, "field 'mBtnStartRecord' and method 'onViewClicked'");
        target.mBtnStartRecord = finder.castView(view, R.id.btn_start_record, "field 'mBtnStartRecord'");
        // DebouncingOnClickListener suppresses repeat taps in quick succession, so a double tap
        // does not fire onViewClicked twice. The view itself is passed on so the handler can
        // switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views that only display state get a field and no listener.
        view = finder.findRequiredView(source, R.id.rsv_start_test, "field 'mRsvStartTest'");
        target.mRsvStartTest = finder.castView(view, R.id.rsv_start_test, "field 'mRsvStartTest'");
        view = finder.findRequiredView(source, R.id.tv_test_ok, "field 'mTvTestOk'");
        target.mTvTestOk = finder.castView(view, R.id.tv_test_ok, "field 'mTvTestOk'");
        view = finder.findRequiredView(source, R.id.ll_restart_test, "field 'mLlRestartTest' and method 'onViewClicked'");
        target.mLlRestartTest = finder.castView(view, R.id.ll_restart_test, "field 'mLlRestartTest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_test_ing, "field 'mTvTestIng'");
        target.mTvTestIng = finder.castView(view, R.id.tv_test_ing, "field 'mTvTestIng'");
        view = finder.findRequiredView(source, R.id.iv_voice_test_ok, "field 'mIvVoiceTestOk'");
        target.mIvVoiceTestOk = finder.castView(view, R.id.iv_voice_test_ok, "field 'mIvVoiceTestOk'");
        view = finder.findRequiredView(source, R.id.ll_bottom_tips, "field 'mLlBottomTips' and method 'onViewClicked'");
        target.mLlBottomTips = finder.castView(view, R.id.ll_bottom_tips, "field 'mLlBottomTips'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_bottom_tips, "field 'mTvBottomTips'");
        target.mTvBottomTips = finder.castView(view, R.id.tv_bottom_tips, "field 'mTvBottomTips'");
        view = finder.findRequiredView(source, R.id.ll_test_failed, "field 'mLlTestFailed'");
        target.mLlTestFailed = finder.castView(view, R.id.ll_test_failed, "field 'mLlTestFailed'");
        view = finder.findRequiredView(source, R.id.tv_test_failed, "field 'mTvTestFailed'");
        target.mTvTestFailed = finder.castView(view, R.id.tv_test_failed, "field 'mTvTestFailed'");
        view = finder.findRequiredView(source, R.id.btn_skip_start, "field 'mBtnSkipStart' and method 'onViewClicked'");
        target.mBtnSkipStart = finder.castView(view, R.id.btn_skip_start, "field 'mBtnSkipStart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Only the fields are cleared. The click listeners stay attached to the views and keep a
     * reference to the target until those views are discarded.
     */
    @Override public void unbind(T target) {
        target.mBtnStartRecord = null;
        target.mRsvStartTest = null;
        target.mTvTestOk = null;
        target.mLlRestartTest = null;
        target.mTvTestIng = null;
        target.mIvVoiceTestOk = null;
        target.mLlBottomTips = null;
        target.mTvBottomTips = null;
        target.mLlTestFailed = null;
        target.mTvTestFailed = null;
        target.mBtnSkipStart = null;
    }
}
