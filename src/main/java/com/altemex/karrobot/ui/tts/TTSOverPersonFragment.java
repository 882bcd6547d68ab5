/*
 * Shows a fixed image, a message chosen by result code and a time-window tip built from a
 * CttsStatusBean, and closes its activity when finish is tapped. newInstance packs the bean and
 * the code into the arguments, onCreate reads them back, and onCreateView binds the views and
 * fills them through initView.
 */
package com.altemex.karrobot.ui.tts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.BaseV4Fragment;
import com.altemex.karrobot.util.BitmapUtils;
import com.altemex.unikar.karlibrary.model.tts.CttsStatusBean;

/**
 * 用途: 专属播音员超限提示
 */

public class TTSOverPersonFragment extends BaseV4Fragment {
    @Bind(R.id.iv_voice_test_ok)
    ImageView mIvVoiceTestOk;
    @Bind(R.id.btn_finish)
    Button mBtnFinish;
    @Bind(R.id.tv_ctts_tips)
    TextView mTvCttsTips;
    @Bind(R.id.tv_detail_tips)
    TextView mTvDetailTips;
    private CttsStatusBean mCttsStatusBean;
    private int mResultCode;

    public TTSOverPersonFragment() {
    }

    /**
     * Keeping both values in the arguments Bundle lets them be restored when the system recreates
     * the fragment.
     */
    public static TTSOverPersonFragment newInstance(CttsStatusBean cttsStatusBean, int resultCode) {

        TTSOverPersonFragment cttsPersonTipsFragment = new TTSOverPersonFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle_to_over_person", cttsStatusBean);
        args.putInt("bundle_to_over_person_result_code", resultCode);
        cttsPersonTipsFragment.setArguments(args);

        return cttsPersonTipsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the bean stays null and the code stays 0, which makes initView use the
        // default tip text.
        if (getArguments() != null) {
            mCttsStatusBean = (CttsStatusBean) getArguments().getSerializable("bundle_to_over_person");
            mResultCode = getArguments().getInt("bundle_to_over_person_result_code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tts_over_person_tips, container, false);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        setBackground(R.drawable.icon_default_max_person);
        if (mCttsStatusBean != null) {
            // 8002 selects the tts_create_max_person message and 8003 the tts_create_over_time
            // one; any other code leaves the layout's own detail text.
            if (mResultCode == 8002) {
                mTvDetailTips.setText(R.string.tts_create_max_person);
            } else if (mResultCode == 8003) {
                mTvDetailTips.setText(R.string.tts_create_over_time);
            }

            String testStr = getResources().getString(R.string.tts_suit_time_tips);
            // The tips string takes three format values; the defaults 7:00, 24:00 and 200 are used
            // unless the bean supplies all three.
            String result = String.format(testStr, "7:00", "24:00", "200");

            Log.d("TTSOverPersonFragment", "unEmpty:" + unEmpty());
            // For example, open time "8:00", end time "22:00" and max "100" replace the defaults,
            // but an empty end time keeps all three defaults.
            if (unEmpty()) {
                result = String.format(testStr, mCttsStatusBean.getOpenTime(), mCttsStatusBean.getEndTime(), mCttsStatusBean.getMaxNum());
            }

            mTvCttsTips.setText(result);
        } else {
            String testStr = getResources().getString(R.string.tts_suit_time_tips);
            String result = String.format(testStr, "7:00", "24:00", "200");

            mTvCttsTips.setText(result);
        }


    }

    private void setBackground(int iconDefaultXfPerson) {
        // If no bitmap is returned, the image view keeps whatever the layout gave it.
        Bitmap bitmap = BitmapUtils.readBitMap(getActivity(), iconDefaultXfPerson);
        if (bitmap != null) {
            mIvVoiceTestOk.setImageBitmap(bitmap);
        }

    }

    /**
     * Dereferences mCttsStatusBean without a check, so it must only be called where the bean is
     * non-null, as in initView's non-null branch.
     */
    private boolean unEmpty() {
        return !TextUtils.isEmpty(mCttsStatusBean.getOpenTime()) &&
                !TextUtils.isEmpty(mCttsStatusBean.getEndTime()) &&
                !TextUtils.isEmpty(mCttsStatusBean.getMaxNum());
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view is gone.
        ButterKnife.unbind(this);
    }


    @OnClick(R.id.btn_finish)
    public void onViewClicked() {
        // Finishes the hosting activity rather than only removing this fragment.
        getActivity().finish();
    }
}
