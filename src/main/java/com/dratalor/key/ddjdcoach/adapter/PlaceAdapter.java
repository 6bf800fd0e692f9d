/*
 * Lists places with a checkbox each and keeps at most one checked. The adapter stores the checked
 * position and applies it on every bind. When a box is tapped it records the new choice,
 * broadcasts it over EventBus and redraws all rows so any other box clears.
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
import com.dratalor.key.ddjdcoach.model.Place;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 场地选择: 单选, 选中(或取消)的位置以EventMessage的position告知界面(-1为未选)
 */
public class PlaceAdapter extends MyBaseAdapter<Place.FieldListEntity> {
    /**
     * -1 means nothing is checked; this field is the only selection state, since each box is reset
     * from it on every bind.
     */
    private int checkedIndex = -1;

    public PlaceAdapter(Context context, List<Place.FieldListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, List<Place.FieldListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_place, parent, false);
        Place.FieldListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getName());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getAddress());
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_item_place);
        checkBox.setChecked(position == checkedIndex);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the listener runs, so isChecked gives the new
                // state. Example: with row 2 checked, tapping row 5 sets 5 and the redraw unchecks
                // row 2; tapping row 5 again sets -1.
                checkedIndex = checkBox.isChecked() ? position : -1;
                EventMessage message = new EventMessage();
                message.setPosition(checkedIndex);
                EventBus.getDefault().post(message);
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
