/*
 * BaseAdapter that supplies one cell per DateTitle and shows the date from its sixth character on;
 * it keeps no selection state.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.DateTitle;

import java.util.List;

/**
 * 预约记录的日期条: one day a cell ("MM-dd"), laid out by MyHorizontalScrollView.
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {
    private Context context;
    private List<DateTitle> list;

    public HorizontalScrollViewAdapter(Context context, List<DateTitle> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date_scroll, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_date_item_date)).setText(list.get(position).getDate().substring(5));
        return convertView;
    }
}
