/*
 * Lists published teaching slots: date and time range, subject, field and accepted drive type, and
 * counts of appointed and confirmed students. Each row has a detail action and a cancel action.
 * Both call back into the JiaoXueSendRecordPage with the row position; the adapter changes no data
 * itself. Row views are cached in a ViewHolder kept in the row tag.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueSendRecordPage;
import com.dratalor.key.ddjdcoach.model.JiaoXueSendRecords;

import java.util.List;

/**
 * 发布记录列表: one published slot a row, with its detail and cancel actions.
 */
public class TeacherTimeAdapter extends BaseAdapter {
    private Activity activity;
    private JiaoXueSendRecordPage page;
    private List<JiaoXueSendRecords.TeacherTimeListEntity> list;
    /**
     * One subject label shown on every row; it is not read from the entries.
     */
    private String subjectName;

    public TeacherTimeAdapter(Activity activity, JiaoXueSendRecordPage page, List<JiaoXueSendRecords.TeacherTimeListEntity> list, String subjectName) {
        this.activity = activity;
        this.page = page;
        this.list = list;
        this.subjectName = subjectName;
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
            convertView = activity.getLayoutInflater().inflate(R.layout.item_teacher_time, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTimeTeacherTimeItem);
            holder.tvField = (TextView) convertView.findViewById(R.id.tvFieldTeacherTimeItem);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tvCountTeacherTimeItem);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetailTeacherTimeItem);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancelTeacherTimeItem);
            // The tag keeps the holder with the row, so reuse takes the else branch and skips the
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiaoXueSendRecords.TeacherTimeListEntity item = list.get(position);
        holder.tvTime.setText(item.getDate() + "  " + item.getBeginTime() + "-" + item.getEndTime());
        holder.tvField.setText(subjectName + "  " + item.getFieldName() + "  " + item.getAcceptDriveType());
        // Appointed 3 and agreed 1 show as 已约3人  已确认1人.
        holder.tvCount.setText("已约" + item.getAppointedCnt() + "人  已确认" + item.getAgreeCnt() + "人");
        // Both listeners are reset on each bind, so the captured position is the one the row now
        // shows.
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.openDetail(position);
            }
        });
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position goes to the page. The list here changes only through the
                // reference the adapter was given.
                page.showCancelPop(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTime, tvField, tvCount, tvDetail, tvCancel;
    }
}
