/*
 * Single-choice field list: each row shows field name and address with a checkbox that mirrors the
 * item's checked flag, and a tap rewrites all flags, posts the choice over EventBus and redraws
 * the list.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.Place2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 考试场地选择: 单选, 选中(或取消)的位置以EventMessage的position告知界面(-1为未选)
 */
public class CoursePlaceAdapter extends MyBaseAdapter<Place2.FieldListEntity> {

    public CoursePlaceAdapter(Context context, List<Place2.FieldListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, final List<Place2.FieldListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_place, parent, false);
        Place2.FieldListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getFieldName());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getFieldAddress());
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_item_place);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By click time the CheckBox has already toggled, so isChecked is the new state;
                // e.g. checking row 2 leaves only item 2 true, and unchecking it clears every
                // flag.
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setIsChecked(i == position && checkBox.isChecked());
                }
                EventMessage message = new EventMessage();
                // Subscribers receive the chosen index, or -1 when the tap left nothing checked.
                message.setPosition(checkBox.isChecked() ? position : -1);
                EventBus.getDefault().post(message);
                // Redraws the other rows so their boxes drop the old tick according to the updated
                // flags.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
