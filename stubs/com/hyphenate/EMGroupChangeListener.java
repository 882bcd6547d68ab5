/*
 * Stand-in for the chat SDK (com.hyphenate): the group listener, of which the app uses the invitation.
 */
package com.hyphenate;

public interface EMGroupChangeListener {

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);
}
