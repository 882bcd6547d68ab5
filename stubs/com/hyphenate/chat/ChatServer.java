/*
 * Stand-in: plays the chat server's part for the chat SDK stand-in, delivering to the client what the
 * server would push: a message, a group invitation, a disconnect.
 */
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMGroupChangeListener;

public class ChatServer {

    public static void deliver(String from, String text) {
        EMClient.getInstance().chatManager().receive(new EMMessage(from, text));
    }

    public static void invite(String groupId, String groupName, String inviter, String reason) {
        for (EMGroupChangeListener listener : EMClient.getInstance().groupManager().listeners) {
            listener.onInvitationReceived(groupId, groupName, inviter, reason);
        }
    }

    public static void disconnect(int error) {
        for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
            listener.onDisconnected(error);
        }
    }
}
