/*
 * Shows each points-detail entry as a row with the operation, the point count and the operation
 * time, built on MyBaseAdapter's list and inflater.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.JiFenMingXi;

import java.util.List;

/**
 * 积分明细
 */
public class JiFenDetailAdapter extends MyBaseAdapter<JiFenMingXi.IntegralDetailListEntity> {

    public JiFenDetailAdapter(Context context, List<JiFenMingXi.IntegralDetailListEntity> list) {
        super(context, list);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<JiFenMingXi.IntegralDetailListEntity> datas, LayoutInflater inflater) {
        // A recycled row is reused as it is, because each of its three texts is overwritten below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_mine_three, parent, false);
        JiFenMingXi.IntegralDetailListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_mine_title)).setText(item.getOperate());
        ((TextView) view.findViewById(R.id.tv_item_mine_value)).setText(item.getInteralNum() + "分");
        ((TextView) view.findViewById(R.id.tv_item_mine_sub)).setText(item.getOperateTime());
        return view;
    }
}
