/*
 * Adapter for points-exchange records in item_mine_three: the title shows the goods name with the
 * quantity, the value shows the status, and the subtitle shows the exchange time and the points
 * spent.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.DuiHuanJiLu;

import java.util.List;

/**
 * 积分兑换记录
 */
public class ExchangeRecordAdapter extends MyBaseAdapter<DuiHuanJiLu.ExchangeListEntity> {

    public ExchangeRecordAdapter(Context context, List<DuiHuanJiLu.ExchangeListEntity> list) {
        super(context, list);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<DuiHuanJiLu.ExchangeListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_mine_three, parent, false);
        DuiHuanJiLu.ExchangeListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_mine_title)).setText(item.getGoodsTitle() + " x" + item.getExchangeNum());
        ((TextView) view.findViewById(R.id.tv_item_mine_value)).setText(item.getStatus());
        ((TextView) view.findViewById(R.id.tv_item_mine_sub)).setText(item.getExchangeTime() + "  " + item.getInteralNum() + "分");
        return view;
    }
}
