/*
 * BaseAdapter for student evaluation rows that caches its views in a ViewHolder stored as the
 * row's tag. Each row loads the student photo through xUtils with shared options and shows the
 * name, plate number, car type and total hours, the evaluation date or status, and the paid
 * amount.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.model.EstimateMessage;

import org.xutils.x;

import java.util.List;

/**
 * 学员评价列表: one lesson of a student a row (student, car, hours, paid money, date rated).
 */
public class EstimateMessageAdapter extends BaseAdapter {
    private Activity activity;
    private List<EstimateMessage.MapListEntity> list;

    public EstimateMessageAdapter(Activity activity, List<EstimateMessage.MapListEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and kept in the tag; reused rows read them back
        // instead of searching again.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_estimate_message, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.civEstimateMessageItem);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvNameEstimateMessageItem);
            holder.tvCar = (TextView) convertView.findViewById(R.id.tvCarEstimateMessageItem);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDateEstimateMessageItem);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoneyEstimateMessageItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EstimateMessage.MapListEntity item = list.get(position);
        // The photo value is appended to a fixed host prefix before xUtils loads it.
        x.image().bind(holder.ivIcon, "http://www.coach-app.example" + item.getPhoto(), ImageOptionsUtil.getOptions());
        holder.tvName.setText(item.getStuName());
        // An empty or null number or car type is dropped together with its two-space gap; e.g.
        // empty number, car type "C1" and 10 hours give "C1  10小时".
        holder.tvCar.setText((TextUtils.isEmpty(item.getNumber()) ? "" : item.getNumber() + "  ")
                + (TextUtils.isEmpty(item.getCarType()) ? "" : item.getCarType() + "  ") + item.getTimeTotal() + "小时");
        // Shows the evaluation status text when there is no evaluation date.
        holder.tvDate.setText(TextUtils.isEmpty(item.getStuEvaluateDate()) ? item.getStuEvaluateStatus() : item.getStuEvaluateDate());
        holder.tvMoney.setText(item.getRealPayMoney() + "元");
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName, tvCar, tvDate, tvMoney;
    }
}
