/*
 * List adapter with two modes chosen by constructor: the appoints constructor shows time slots
 * (date, time, lesson, field, booked count) and opens a detail on tap, while the orders
 * constructor shows student orders with name, time, lesson, field and mobile. Each method tests
 * appoints first and falls back to orders, so whichever list was given drives the count, items and
 * rows.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.YYMsgActivity;
import com.dratalor.key.ddjdcoach.model.StudentOrder;
import com.dratalor.key.ddjdcoach.model.YYMsgList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 预约列表: 查看预约的预约时段(点击打开预约详情), 或某日学员的订单
 */
public class AppointAdapter extends BaseAdapter {
    private Context context;
    private List<YYMsgList.AppointEntity> appoints;
    /**
     * Only one of appoints and orders is assigned by each constructor; the other stays null.
     */
    private List<StudentOrder.AppointEntity> orders;

    public AppointAdapter(Context context, List<YYMsgList.AppointEntity> appoints) {
        this.context = context;
        this.appoints = appoints;
    }

    public AppointAdapter(List<StudentOrder.AppointEntity> orders, Context context, PullToRefreshListView listView, String date) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // Precondition: at least one list is non-null; an empty list yields zero rows.
        return appoints != null ? appoints.size() : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return appoints != null ? appoints.get(position) : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_home_row, parent, false);
        TextView title = (TextView) view.findViewById(R.id.tv_row_title);
        TextView sub = (TextView) view.findViewById(R.id.tv_row_sub);
        TextView right = (TextView) view.findViewById(R.id.tv_row_right);
        if (appoints != null) {
            YYMsgList.AppointEntity appoint = appoints.get(position);
            title.setText(appoint.getDate() + " " + appoint.getAppointTime());
            sub.setText(appoint.getLesson() + " " + appoint.getFieldName());
            right.setText(appoint.getAppointedCnt() + "人");
            // The click handler casts context to YYMsgActivity, so slot mode must be created from
            // that activity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((YYMsgActivity) context).openDetail(position);
                }
            });
        } else {
            // Order rows reuse the same row layout but get no click listener.
            StudentOrder.AppointEntity order = orders.get(position);
            title.setText(order.getStudentName());
            sub.setText(order.getAppointTime() + " " + order.getLesson() + " " + order.getFieldName());
            right.setText(order.getMobile());
        }
        return view;
    }
}
