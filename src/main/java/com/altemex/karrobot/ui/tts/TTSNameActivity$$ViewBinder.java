/*
 * Wires a TTSNameActivity to its layout: bind looks up the name field, the confirm button and the
 * counter text, stores them in the activity's fields and routes confirm taps to onViewClicked, and
 * unbind clears those fields again.
 */
package com.altemex.karrobot.ui.tts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.altemex.karrobot.R;

public class TTSNameActivity$$ViewBinder<T extends TTSNameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so all three views
    // must exist in the activity's view tree.
    view = finder.findRequiredView(source, R.id.et_tts_name, "field 'mEtTtsName'");
    target.mEtTtsName = finder.castView(view, R.id.et_tts_name, "field 'mEtTtsName'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    // The debouncing listener ignores taps that arrive right after one it has just handled, so
    // rapid repeat taps do not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tv_num, "field 'mTvNum'");
  }

  @Override public void unbind(T target) {
    target.mEtTtsName = null;
    target.mBtnConfirm = null;
    target.mTvNum = null;
  }
}
