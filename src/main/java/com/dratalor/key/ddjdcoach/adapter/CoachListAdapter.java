/*
 * Adapter that fills the shared item_home_row layout with each teacher's name as the title and
 * mobile as the subtitle, leaving the right-hand text as the layout defines it.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.PlaceDetail;

import java.util.List;

/**
 * 场地的教练: 姓名与电话
 */
public class CoachListAdapter extends MyBaseAdapter<PlaceDetail.FieldListEntity.TeacherListEntity> {

    public CoachListAdapter(Context context, List<PlaceDetail.FieldListEntity.TeacherListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<PlaceDetail.FieldListEntity.TeacherListEntity> datas, LayoutInflater inflater) {
        // Recycled rows are rebound by setting the two texts again; no holder is kept, so each
        // bind repeats the lookups.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_row, parent, false);
        PlaceDetail.FieldListEntity.TeacherListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getMobile());
        return view;
    }
}
