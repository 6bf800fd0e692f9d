/*
 * Shows lesson records, putting each entry's study time, content and date into the teaching-record
 * row layout. The only action is the note label on each row. Tapping it posts an EventMessage on
 * the default EventBus, with that label text as its action and the row position. The subscriber
 * looks up the lesson by index in its own list. Rows are recycled, but their views are found again
 * on every bind.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.MyStudentDetail;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 训练记录: one lesson and its note a row; "新增笔记" asks the screen (by an event) for a note on that lesson.
 */
public class PracticeRecordAdapter extends BaseAdapter {
    private Activity activity;
    private List<MyStudentDetail.ResListEntity.ListEntity> list;

    public PracticeRecordAdapter(Activity activity, List<MyStudentDetail.ResListEntity.ListEntity> list, PullToRefreshListView listView, String lesson, String studentName) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_teach_record, parent, false);
        }
        // No holder is kept, so each bind looks up the row's text views again with findViewById.
        MyStudentDetail.ResListEntity.ListEntity item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvNameTeachRecordItem)).setText(item.getStudytime());
        ((TextView) convertView.findViewById(R.id.tvTimeTeachRecordItem)).setText(item.getContext());
        ((TextView) convertView.findViewById(R.id.tvFieldTeachRecordItem)).setText(item.getDate());
        TextView add = (TextView) convertView.findViewById(R.id.tvRiZhiTeachRecordItem);
        add.setText("新增笔记");
        // A new listener is set on each bind, so a recycled row always reports the position it now
        // shows.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventMessage message = new EventMessage();
                message.setAction("新增笔记");
                message.setPosition(position);
                EventBus.getDefault().post(message);
            }
        });
        return convertView;
    }
}
