/*
 * Shows the current RongIM conversations by title and opens a private chat when a row is tapped.
 * Every onResume re-reads the list and sets a new adapter, so titles reflect changes made while
 * another screen was in front. The conversations field keeps that same snapshot, so onItemClick
 * can map a tapped row back to its conversation.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 交流：与学员的私聊会话列表，点一条进入该会话
 */
public class ExchangeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<Conversation> conversations;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        listView = (ListView) view.findViewById(R.id.lv_frag_exchange);
        // The empty view shows whenever the list has no adapter or an empty one. That covers the
        // time before the first onResume and the case of zero conversations.
        listView.setEmptyView(view.findViewById(R.id.tv_frag_exchange_empty));
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations = RongIM.getInstance().getConversationList();
        List<String> titles = new ArrayList<>();
        for (Conversation conversation : conversations) {
            titles.add(conversation.getConversationTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions equal list indexes because the titles were added in conversation order,
        // with no filtering and no header rows.
        Conversation conversation = conversations.get(position);
        RongIM.getInstance().startPrivateChat(getActivity(), conversation.getTargetId(), conversation.getConversationTitle());
    }
}
