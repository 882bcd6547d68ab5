/*
 * Login screen that, beyond the push listener BaseActivity sets up, only shows the login title in
 * a TextView made in code.
 */
package com.altemex.karrobot.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.altemex.karrobot.R;

/**
 * Where the user lands after logging out.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.login_title);
        setContentView(textView);
    }
}
