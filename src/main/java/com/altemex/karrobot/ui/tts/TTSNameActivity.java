/*
 * Screen where the user types a name for a pronunciation person and submits it. onCreate places
 * its own layout inside the base activity's body container, binds the views, then wires the text
 * watcher and creates the presenter. Confirm sends a PronunciationPersonInfo carrying the name and
 * the shared static TTSchangePresenterImpl.modeCode to the presenter. The presenter answers
 * through the TTSNameListener callbacks: success stores the name, closes the keyboard, opens the
 * merge screen and finishes this one, while failures show a toast. The listener registered in
 * initPresenter is removed in onDestroy.
 */
package com.altemex.karrobot.ui.tts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.base.BaseTTSActivity;
import com.altemex.karrobot.ui.tts.presenter.name.TTSNameListener;
import com.altemex.karrobot.ui.tts.presenter.name.TTSNamePresenterImpl;
import com.altemex.karrobot.ui.tts.presenter.ttschange.TTSchangePresenterImpl;
import com.altemex.karrobot.util.ActivityJumpUtils;
import com.altemex.karrobot.util.SoftInputUtil;
import com.altemex.karrobot.util.Toaster;
import com.altemex.unikar.karlibrary.model.PronunciationPersonInfo;
import com.altemex.unikar.karlibrary.util.SharedPreferencesUtils;

public class TTSNameActivity extends BaseTTSActivity implements TTSNameListener {

    @Bind(R.id.et_tts_name)
    EditText mEtTtsName;
    @Bind(R.id.btn_confirm)
    Button mBtnConfirm;
    @Bind(R.id.tv_num)
    TextView mTvNum;
    private LinearLayout btn_back;
    private String ttsCode;
    /**
     * Parsed from ttsCode in onCreate; it stays 0 when no code is stored.
     */
    private int code;

    private TTSNamePresenterImpl mTTSNamePresenter;
    /**
     * Created once and reused, so each confirm overwrites its name and mode code before sending
     * it.
     */
    private PronunciationPersonInfo mPronunciationPersonInfo = new PronunciationPersonInfo();

    /**
     * EditText输入监听
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Only switches the confirm button's background; the button stays clickable, which is why
        // onViewClicked still checks for empty text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (mEtTtsName.getText().toString().length() > 0) {
                mBtnConfirm.setBackgroundResource(R.drawable.btn_blue_press);
            } else {
                mBtnConfirm.setBackgroundResource(R.drawable.btn_blue_unable);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against 16; for example, typing "abc" displays 3/16.
            mTvNum.setText(s.length() + "/16");

        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    showGiveUpPop();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated view is added to rl_body, which must already exist in the layout set up by
        // super.onCreate.
        View contentView = getLayoutInflater().inflate(R.layout.activity_ttsname, null);
        RelativeLayout layoutBody = (RelativeLayout) findViewById(R.id.rl_body);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutBody.addView(contentView, params);
        // Binding must follow addView, since the bound views live in the inflated body.
        ButterKnife.bind(this);
        ttsCode = SharedPreferencesUtils.getTtsCode(this);
        if (!TextUtils.isEmpty(ttsCode)) {
            // A non-empty stored code must be numeric text, because parseInt throws otherwise and
            // onCreate fails.
            code = Integer.parseInt(ttsCode);
        }
        initView();
        initPresenter();
    }

    private void initPresenter() {
        mTTSNamePresenter = new TTSNamePresenterImpl();
        mTTSNamePresenter.addTTSNameListener(this);
    }

    private void initView() {
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(clickListener);
        mEtTtsName.addTextChangedListener(mTextWatcher);
        setTitle(getString(R.string.tts_name_title));

        SoftInputUtil.openKeybord(mEtTtsName, this);
    }


    @Override
    protected void receivedMsg(String cttsCode) {

    }


    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Empty input stops at a toast and the presenter is not called.
        if (!TextUtils.isEmpty(mEtTtsName.getText().toString())) {
            if (mPronunciationPersonInfo != null) {
                mPronunciationPersonInfo.setName(mEtTtsName.getText().toString());
                mPronunciationPersonInfo.setModeCode(TTSchangePresenterImpl.modeCode);
                mTTSNamePresenter.updatePronunciationPerson(mPronunciationPersonInfo);
            }

        } else {
            Toaster.showShortToast(this, getString(R.string.tts_input_tts_name));
        }

    }

    @Override
    public void onSuccess() {
        jumpToMerge();
    }

    private void jumpToMerge() {
        // The name is written to preferences and the keyboard is closed while the field is still
        // available, before finish ends this screen.
        SharedPreferencesUtils.setTTSName(this, mEtTtsName.getText().toString());
        SoftInputUtil.closeKeybord(mEtTtsName, this);
        ActivityJumpUtils.toMergeActivity(this, "step_start", TTSchangePresenterImpl.modeCode, false);
        finish();
    }

    @Override
    public void onFailed(String msg) {
        Toaster.showShortToast(this, msg);
    }

    @Override
    public void onSetTTSPlayerSuccess() {

    }

    @Override
    public void onSetTTSPlayerFailed(String msg) {
        Toaster.showShortToast(this, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the presenter from calling back into a destroyed activity.
        mTTSNamePresenter.removeTTSNameListener(this);
    }
}
