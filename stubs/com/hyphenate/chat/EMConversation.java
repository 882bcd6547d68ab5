/*
 * Stand-in for the chat SDK (com.hyphenate): one conversation, its messages and its unread count.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    void receive(EMMessage message) {
        messages.add(message);
        unread++;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Unread here only grows; the SDK's conversation sets it back to zero through
     * markAllMessagesAsRead.
     */
    public int getUnreadMsgCount() {
        return unread;
    }
}
