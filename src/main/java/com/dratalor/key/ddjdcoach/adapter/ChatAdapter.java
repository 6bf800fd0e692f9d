/*
 * Chat adapter that shows each OnlineService message in one of two TextViews of item_chat: the
 * question view when messageType is "问题", the reply view otherwise.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.OnlineService;

import java.util.List;

/**
 * 在线客服对话: "问题"靠右, 客服的回复靠左
 */
public class ChatAdapter extends MyBaseAdapter<OnlineService> {

    public ChatAdapter(Context context, List<OnlineService> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<OnlineService> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_chat, parent, false);
        OnlineService message = datas.get(position);
        // Any other type, including null, counts as a reply because equals is called on the
        // literal.
        boolean question = "问题".equals(message.getMessageType());
        TextView questionText = (TextView) view.findViewById(R.id.tv_item_chat_question);
        TextView replyText = (TextView) view.findViewById(R.id.tv_item_chat_reply);
        // Both visibilities are set on every bind because convertView may come from a row of the
        // other kind.
        questionText.setVisibility(question ? View.VISIBLE : View.GONE);
        replyText.setVisibility(question ? View.GONE : View.VISIBLE);
        (question ? questionText : replyText).setText(message.getChatMessage());
        return view;
    }
}
