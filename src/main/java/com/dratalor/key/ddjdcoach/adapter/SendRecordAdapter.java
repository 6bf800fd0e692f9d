/*
 * Lists published teaching slots: each row shows date, weekday and time above lesson, field and
 * appointment flag. No cancelling happens here. The cancel button posts an EventMessage carrying
 * the page title, the cancel action and the row position on the default EventBus. Lookup and any
 * request are left to whichever subscriber handles that message.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.SendRecords;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 已发布的教学时间: "取消发布"以EventMessage(页面"发布教学", 动作"取消发布", 位置)告知发布界面
 */
public class SendRecordAdapter extends MyBaseAdapter<SendRecords.ListTeacherTimeEntity> {

    /**
     * Takes the data first and the context second, the reverse of the superclass constructor's
     * order.
     */
    public SendRecordAdapter(List<SendRecords.ListTeacherTimeEntity> datas, Context context) {
        super(context, datas);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, List<SendRecords.ListTeacherTimeEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_send_record, parent, false);
        SendRecords.ListTeacherTimeEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getDate() + " " + item.getWeek() + " " + item.getTime());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getLesson() + " " + item.getFieldName() + " " + item.getIsAppoint());
        // A fresh listener on every bind keeps the posted position in step with recycled rows.
        view.findViewById(R.id.btn_item_send_record_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventMessage message = new EventMessage();
                message.setPageTitle("发布教学");
                message.setAction("取消发布");
                message.setPosition(position);
                EventBus.getDefault().post(message);
            }
        });
        return view;
    }
}
