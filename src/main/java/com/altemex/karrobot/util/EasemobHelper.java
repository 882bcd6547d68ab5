/*
 * Keeps one helper for the chat client. Creating it registers a group listener, and each group
 * invitation calls the single stored invite callback if one is set. MyConnectionListener is built
 * with an activity and sends the user to HomeActivity with a logout extra when the server removes
 * the account or the account signs in on another device.
 */
package com.altemex.karrobot.util;

import android.app.Activity;
import android.content.Intent;

import com.altemex.karrobot.ui.HomeActivity;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;

/**
 * Joins the chat client to the app: group invitations reach the invite callback, and a server logout
 * brings the user back to the login screen.
 */
public class EasemobHelper {

    public interface InviteCallBack {
        void refresh();
    }

    /**
     * Created lazily by getInstance, whose lock keeps two threads from both creating one and
     * registering the group listener twice.
     */
    private static EasemobHelper instance;

    /**
     * Only one callback is kept: setting another replaces it, and setting null stops the
     * refreshes.
     */
    private InviteCallBack mInviteCallBack;

    public static synchronized EasemobHelper getInstance() {
        if (instance == null) {
            instance = new EasemobHelper();
        }
        return instance;
    }

    private EasemobHelper() {
        EMClient.getInstance().groupManager().addGroupChangeListener(new EMGroupChangeListener() {
            @Override
            public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
                if (mInviteCallBack != null) {
                    mInviteCallBack.refresh();
                }
            }
        });
    }

    public void setmInviteCallBack(InviteCallBack inviteCallBack) {
        mInviteCallBack = inviteCallBack;
    }

    public class MyConnectionListener implements EMConnectionListener {

        private final Activity activity;

        public MyConnectionListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onConnected() {
        }

        /**
         * Signed in elsewhere, or removed: HomeActivity logs the user out.
         */
        @Override
        public void onDisconnected(int error) {
            // Any other disconnect code leaves the user on the current screen.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                Intent intent = new Intent(activity, HomeActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a running HomeActivity and closes the
                // screens above it, so that activity gets the logout extra through onNewIntent
                // instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("logout", true);
                activity.startActivity(intent);
            }
        }
    }
}
