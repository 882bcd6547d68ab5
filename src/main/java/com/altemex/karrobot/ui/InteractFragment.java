/*
 * Placeholder for the interact tab: its whole view is one TextView showing the tab's title string,
 * built in code with no layout file.
 */
package com.altemex.karrobot.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altemex.karrobot.R;

public class InteractFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.tab_interact);
        return textView;
    }
}
