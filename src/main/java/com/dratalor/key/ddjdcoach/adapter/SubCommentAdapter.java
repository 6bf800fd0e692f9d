/*
 * Renders the replies under one comment through MyBaseAdapter's getMyView. Each row joins nickname
 * and content as name: text and shows the date below.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.PostDetailComments;

import java.util.List;

/**
 * 二级评论: the replies to one comment, "name: text" and date.
 */
public class SubCommentAdapter extends MyBaseAdapter<PostDetailComments.GetSocietyCommentListEntity.SubordinateEntity> {

    public SubCommentAdapter(Context context, List<PostDetailComments.GetSocietyCommentListEntity.SubordinateEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<PostDetailComments.GetSocietyCommentListEntity.SubordinateEntity> datas, LayoutInflater inflater) {
        // Inflates only when no recycled row is given. With no holder kept, views are found again
        // on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sub_comment, parent, false);
        }
        PostDetailComments.GetSocietyCommentListEntity.SubordinateEntity reply = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tvContent_item_subComment)).setText(reply.getNickName() + ": " + reply.getContent());
        ((TextView) convertView.findViewById(R.id.tvDate_item_subComment)).setText(reply.getDate());
        return convertView;
    }
}
