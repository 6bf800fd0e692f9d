/*
 * Fills each income row of a ListView with the entry's title, date and amount. It reuses a
 * recycled row when one is given and inflates a new one otherwise, with the list and inflater
 * coming from MyBaseAdapter.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.InCome;

import java.util.List;

/**
 * 收益明细: 每条收益的来源、日期与金额
 */
public class IncomeAdapter extends MyBaseAdapter<InCome.ListEntity> {

    public IncomeAdapter(Context context, List<InCome.ListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<InCome.ListEntity> datas, LayoutInflater inflater) {
        // All three texts are set on every call, so a recycled row shows nothing left over from
        // its previous entry.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_row, parent, false);
        InCome.ListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getDate());
        ((TextView) view.findViewById(R.id.tv_row_right)).setText(item.getMoney());
        return view;
    }
}
