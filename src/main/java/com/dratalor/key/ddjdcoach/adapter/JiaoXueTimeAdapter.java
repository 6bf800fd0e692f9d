/*
 * Lists the teacher's published time slots, one row per slot. Each row shows the date and time
 * span, the field, the accepted drive type and the number of students booked. Its three actions do
 * no work here but hand back to the JiaoXueFragment: detail and cancel pass the row position,
 * while estimate passes the slot's id. The fragment must therefore resolve a position against the
 * same list this adapter shows.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueFragment;
import com.dratalor.key.ddjdcoach.model.JiaoXue;

import java.util.List;

/**
 * 教学页面的发布时段: one slot a row, with its detail, student estimates and cancel actions.
 */
public class JiaoXueTimeAdapter extends BaseAdapter {
    private Activity activity;
    private JiaoXueFragment fragment;
    private List<JiaoXue.TeacherTimeListEntity> list;

    public JiaoXueTimeAdapter(Activity activity, JiaoXueFragment fragment, List<JiaoXue.TeacherTimeListEntity> list) {
        this.activity = activity;
        this.fragment = fragment;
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
        // Views are looked up once per inflated row and cached in a ViewHolder kept as the row's
        // tag, so reused rows skip findViewById.
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_jiaoxue_time, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTimeJiaoXueTimeItem);
            holder.tvField = (TextView) convertView.findViewById(R.id.tvFieldJiaoXueTimeItem);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tvDetailJiaoXueTimeItem);
            holder.tvEstimate = (TextView) convertView.findViewById(R.id.tvEstimateJiaoXueTimeItem);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancelJiaoXueTimeItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JiaoXue.TeacherTimeListEntity item = list.get(position);
        // A slot from 08:00 to 10:00 reads as its date, two spaces, then 08:00-10:00.
        holder.tvTime.setText(item.getDate() + "  " + item.getBeginTime() + "-" + item.getEndTime());
        // Example: 3 booked students end the line with "已约3人", after the field name and drive
        // type, each separated by two spaces.
        holder.tvField.setText(item.getFieldName() + "  " + item.getAcceptDriveType() + "  已约" + item.getAppointedCnt() + "人");
        // Listeners are replaced on every bind; otherwise a recycled row would call back with the
        // position or id of the slot it showed before.
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openOrderDetail(position);
            }
        });
        holder.tvEstimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final item is captured, so the id sent is the id of the slot bound in this
                // call.
                fragment.openEstimateMessage(item.getId());
            }
        });
        holder.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showCancelDialog(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvTime, tvField, tvDetail, tvEstimate, tvCancel;
    }
}
