/*
 * Shows the first-level comments of a post. Each row binds the author's avatar through the xUtils
 * image loader, then sets the nickname, the content and a date line that also counts replies.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.model.PostDetailComments;

import org.xutils.x;

import java.util.List;

/**
 * 帖子详情的一级评论: author, text, date and the number of replies.
 */
public class PostCommentAdapter extends MyBaseAdapter<PostDetailComments.GetSocietyCommentListEntity> {

    public PostCommentAdapter(Context context, List<PostDetailComments.GetSocietyCommentListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<PostDetailComments.GetSocietyCommentListEntity> datas, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post_comment, parent, false);
        }
        PostDetailComments.GetSocietyCommentListEntity comment = datas.get(position);
        // The comment's avatar path is appended to the server host, and the shared options from
        // ImageOptionsUtil apply to every avatar.
        x.image().bind((ImageView) convertView.findViewById(R.id.civIcon_item_postComment),
                "http://www.server.example" + comment.getUser_img(), ImageOptionsUtil.getOptions());
        ((TextView) convertView.findViewById(R.id.tvName_item_postComment)).setText(comment.getNickName());
        ((TextView) convertView.findViewById(R.id.tvContent_item_postComment)).setText(comment.getContent());
        // Replies are the size of the subordinate list, with null counted as zero. Three replies
        // make the line the date, two spaces, then 3条回复; with none, only the date shows.
        int replies = comment.getSubordinate() == null ? 0 : comment.getSubordinate().size();
        ((TextView) convertView.findViewById(R.id.tvDate_item_postComment))
                .setText(comment.getDate() + (replies > 0 ? "  " + replies + "条回复" : ""));
        return convertView;
    }
}
