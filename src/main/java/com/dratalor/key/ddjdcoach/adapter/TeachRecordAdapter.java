/*
 * Lists taught lessons with student name, date and time range, field and hours studied. Each row
 * also has a log action whose label and target depend on the lesson's evaluation status. The
 * action calls back into the JiaoXueTeachRecordPage given at construction, by row position, to
 * open either the existing log or the writing screen. A ViewHolder kept in the row's tag caches
 * the four text views, so recycled rows skip findViewById.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueTeachRecordPage;
import com.dratalor.key.ddjdcoach.model.JiaoXueTeachRecord;

import java.util.List;

/**
 * 教学记录列表: one taught lesson a row; a lesson with a log ("yes") opens it, else one is written.
 */
public class TeachRecordAdapter extends BaseAdapter {
    private Activity activity;
    private JiaoXueTeachRecordPage page;
    /**
     * Set once for the whole list: lesson3 selects the subject-three hours counter for every row,
     * and any other value selects the subject-two counter.
     */
    private String lesson;
    private List<JiaoXueTeachRecord.TeacherTimeListEntity> list;

    public TeachRecordAdapter(Activity activity, JiaoXueTeachRecordPage page, String lesson, List<JiaoXueTeachRecord.TeacherTimeListEntity> list) {
        this.activity = activity;
        this.page = page;
        this.lesson = lesson;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_teach_record, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvNameTeachRecordItem);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTimeTeachRecordItem);
            holder.tvField = (TextView) convertView.findViewById(R.id.tvFieldTeachRecordItem);
            holder.tvRiZhi = (TextView) convertView.findViewById(R.id.tvRiZhiTeachRecordItem);
            // The tag ties the cached holder to the row, so the else branch can recover it when
            // the row is reused.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiaoXueTeachRecord.TeacherTimeListEntity item = list.get(position);
        holder.tvName.setText(item.getStuName());
        // A begin time of 08:00 and an end time of 10:00 show as the date, two spaces, then
        // 08:00-10:00.
        holder.tvTime.setText(item.getDate() + "  " + item.getTimeBegin() + "-" + item.getTimeEnd());
        String used = "lesson3".equals(lesson) ? item.getSol_usedSubjectThree() : item.getSol_usedSubjectTwo();
        holder.tvField.setText(item.getFName() + "  已学" + used + "学时");
        // Only the exact string yes counts as written; null or anything else offers writing. The
        // value is captured as final so the click follows the same decision the label showed at
        // bind.
        final boolean written = "yes".equals(item.getStuEvaluateStatus());
        holder.tvRiZhi.setText(written ? "查看日志" : "写日志");
        // Replaced on each bind, so a recycled row acts for its current position and status.
        holder.tvRiZhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (written) {
                    page.openReadRecord(position);
                } else {
                    page.openWriteRecord(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvField, tvRiZhi;
    }
}
