/*
 * Shows places with their name and address, plus a right-hand note chosen per row from the entry's
 * open flag and the adapter's mode.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.PlaceDistribution;

import java.util.List;

/**
 * 场地分布: 场地名、地址; mode "2"(已定位)时显示距离, 未开放的场地标出
 */
public class PlaceListAdapter extends MyBaseAdapter<PlaceDistribution.TeacherFieldListEntity> {
    /**
     * Fixed at construction; only the value "2" makes distances show.
     */
    private String mode;

    public PlaceListAdapter(Context context, List<PlaceDistribution.TeacherFieldListEntity> datas, String mode) {
        super(context, datas);
        this.mode = mode;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<PlaceDistribution.TeacherFieldListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_row, parent, false);
        PlaceDistribution.TeacherFieldListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getFieldName());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getAddress());
        ((TextView) view.findViewById(R.id.tv_row_right)).setText(!TextUtils.isEmpty(item.getIsOpen()) ? "暂未开放"
                : "2".equals(mode) ? item.getDistance() + "km" : "");
        return view;
    }
}
