/*
 * User tab whose whole view is one button built in code; tapping it opens TTSChangeActivity, the
 * first screen of making a voice.
 */
package com.altemex.karrobot.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.altemex.karrobot.R;
import com.altemex.karrobot.ui.tts.TTSChangeActivity;

/**
 * The user's own tab: from here the user starts making a personal TTS voice.
 */
public class UserCenterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button button = new Button(getActivity());
        // A fixed id lets the button be found by id, as no layout file declares it.
        button.setId(R.id.btn_make_voice);
        button.setText(R.string.make_voice);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TTSChangeActivity.class));
            }
        });
        return button;
    }
}
