/*
 * Chat list tab built in code: an unread-count line over a ListView whose rows are plain strings
 * of conversation id and last message text, read from the EMClient chat manager. refresh and
 * setUnread are public so the host can call them when messages change; both do nothing before the
 * view exists.
 */
package com.altemex.karrobot.ui.chat;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altemex.karrobot.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * Lists the chat conversations with their last message, under the unread count.
 */
public class ConversationListFragment extends Fragment {

    private TextView tv_unread;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        tv_unread = new TextView(getActivity());
        tv_unread.setId(R.id.tv_unread);
        ListView listView = new ListView(getActivity());
        listView.setId(R.id.list_conversation);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        layout.addView(tv_unread);
        layout.addView(listView);
        // Both run here so the first view is filled without waiting for a call from the host.
        setUnread();
        refresh();
        return layout;
    }

    public void refresh() {
        // Null until onCreateView runs, so earlier calls are ignored.
        if (adapter == null) return;
        // Rebuilds every row from scratch, in the order of the map the chat manager returns.
        adapter.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            EMMessage last = conversation.getLastMessage();
            // A conversation with no last message shows as its id followed by ": " and nothing
            // else.
            adapter.add(conversation.conversationId() + ": " + (last == null ? "" : last.getText()));
        }
    }

    public void setUnread() {
        if (tv_unread == null) return;
        // chat_unread is a format string taking the count as its one argument.
        tv_unread.setText(getString(R.string.chat_unread, EMClient.getInstance().chatManager().getUnreadMessageCount()));
    }
}
