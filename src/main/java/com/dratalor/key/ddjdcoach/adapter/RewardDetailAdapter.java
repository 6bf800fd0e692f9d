/*
 * Renders reward entries through MyBaseAdapter, which passes each bind the data list and an
 * inflater. Each row shows the title, the amount with a currency suffix and the date, using the
 * shared three-text row layout.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.RewardDetail;

import java.util.List;

/**
 * 分享返利的奖励明细
 */
public class RewardDetailAdapter extends MyBaseAdapter<RewardDetail.MoneyListEntity> {

    public RewardDetailAdapter(Context context, List<RewardDetail.MoneyListEntity> list) {
        super(context, list);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<RewardDetail.MoneyListEntity> datas, LayoutInflater inflater) {
        // A recycled row is reused when one is given. Inflating with attachToRoot false lets the
        // list attach the row and set its layout params.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_mine_three, parent, false);
        RewardDetail.MoneyListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_mine_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_item_mine_value)).setText(item.getMoney() + "元");
        ((TextView) view.findViewById(R.id.tv_item_mine_sub)).setText(item.getDate());
        return view;
    }
}
