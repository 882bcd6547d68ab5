package com.altemex.karrobot.ui;

import android.support.v4.app.Fragment;

/**
 * The support-library fragment that the TTS screens' fragments build on.
 */
public class BaseV4Fragment extends Fragment {
}
