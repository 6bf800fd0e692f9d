/*
 * Shows each notice as a row with its title, its content in the subtitle and its date on the
 * right, using the same row layout as the income list.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Notify;

import java.util.List;

/**
 * 消息通知列表: 标题、内容摘要与日期
 */
public class NotifyAdapter extends MyBaseAdapter<Notify.NoticeMessEntity> {

    public NotifyAdapter(Context context, List<Notify.NoticeMessEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<Notify.NoticeMessEntity> datas, LayoutInflater inflater) {
        // A recycled row is reused, and all three texts are reset so none carries over from an
        // earlier notice.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_row, parent, false);
        Notify.NoticeMessEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getContent());
        ((TextView) view.findViewById(R.id.tv_row_right)).setText(item.getDate());
        return view;
    }
}
