/*
 * Home tab showing the device status as text; updateDeviceStatus keeps the last status in a field,
 * so a message that arrives before the view exists, or before a rebuild of it, is shown once the
 * view is made.
 */
package com.altemex.karrobot.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altemex.karrobot.R;

public class StoryHomeFragment extends Fragment {

    private TextView tv_device_status;
    private String status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tv_device_status = new TextView(getActivity());
        tv_device_status.setId(R.id.tv_device_status);
        // Null keeps the stored status, so a rebuilt view shows the last one, or the unknown text
        // if none came yet.
        updateDeviceStatus(null);
        return tv_device_status;
    }

    /**
     * Shows the device status from a push message; null shows the one it last had.
     */
    public void updateDeviceStatus(String message) {
        if (message != null) {
            status = message;
        }
        if (tv_device_status != null) {
            tv_device_status.setText(tv_device_status.getContext().getString(R.string.device_status,
                    status == null ? tv_device_status.getContext().getString(R.string.device_status_unknown) : status));
        }
    }
}
