/*
 * Activity that shows the fragment_tts_merge_step_two layout and binds its sixteen views to
 * fields, without setting any listeners or values.
 */
package com.altemex.karrobot.ui.tts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.altemex.karrobot.R;

/**
 * 用途: tts 制作>>调整播音员界面
 */

public class TTSPlayerEditActivity extends AppCompatActivity {
    @Bind(R.id.tv_tts_merge_content)
    TextView mTvTtsMergeContent;
    @Bind(R.id.tv_word_speed)
    TextView mTvWordSpeed;
    /**
     * The seek bars keep the progress and range set in the layout, since this class neither reads
     * nor sets them.
     */
    @Bind(R.id.sb_word_speed)
    SeekBar mSbWordSpeed;
    @Bind(R.id.ll_word_speed)
    LinearLayout mLlWordSpeed;
    @Bind(R.id.tv_voice_value)
    TextView mTvVoiceValue;
    @Bind(R.id.sb_voice_value)
    SeekBar mSbVoiceValue;
    @Bind(R.id.ll_voice_value)
    LinearLayout mLlVoiceValue;
    @Bind(R.id.tv_volume)
    TextView mTvVolume;
    @Bind(R.id.sb_volume_value)
    SeekBar mSbVolumeValue;
    @Bind(R.id.ll_volume)
    LinearLayout mLlVolume;
    @Bind(R.id.btn_save_tts_player)
    Button mBtnSaveTtsPlayer;
    @Bind(R.id.btn_set_tts_player)
    Button mBtnSetTtsPlayer;
    @Bind(R.id.iv_merge_voice_listener_bg)
    ImageView mIvMergeVoiceListenerBg;
    @Bind(R.id.iv_play_merge_tts)
    ImageView mIvPlayMergeTts;
    @Bind(R.id.iv_pause_merge_tts)
    ImageView mIvPauseMergeTts;
    /**
     * Declared as a FrameLayout, so binding casts the ll_icon_merge_voice_listener view to that
     * type.
     */
    @Bind(R.id.ll_icon_merge_voice_listener)
    FrameLayout mLlIconMergeVoiceListener;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because bind finds the views in the window's content;
        // binding fails on any id this layout lacks.
        setContentView(R.layout.fragment_tts_merge_step_two);
        ButterKnife.bind(this);
    }

}
