/*
 * Stand-in for the chat SDK (com.hyphenate): the chat manager keeps the conversations and tells the
 * message listeners of each message that the chat server delivers.
 */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    void receive(EMMessage message) {
        synchronized (this) {
            EMConversation conversation = conversations.get(message.getFrom());
            if (conversation == null) {
                conversation = new EMConversation(message.getFrom());
                conversations.put(message.getFrom(), conversation);
            }
            conversation.receive(message);
        }
        List<EMMessage> messages = Collections.singletonList(message);
        // This stub runs the listeners on the thread that delivers the message, while the SDK
        // calls them from its own background thread.
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(messages);
        }
    }

    synchronized void clear() {
        conversations.clear();
    }
}
