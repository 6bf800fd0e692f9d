/*
 * Backs a single-choice grid of log options, where the type flag decides how each untyped list
 * element is read. Type 1 casts to a project entry and shows its project name; any other type
 * casts to an impression entry and shows its comment. The chosen index is kept here, and every
 * bind marks only that cell as selected so the layout's selector can style it.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.JiaoXueWriteRiZhi;

import java.util.List;

/**
 * 日志选项网格: type 1 lists the teaching projects, type 2 the mastery levels; one is chosen.
 */
public class SelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * The element class must match type, otherwise getView throws ClassCastException when it
     * casts.
     */
    private List<?> list;
    private int type;
    /**
     * Starts at 0, so the first cell shows as selected until a caller picks another. An index
     * outside the list marks no cell.
     */
    private int selectedPosition;

    public SelectAdapter(Context context, List<?> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A redraw is needed because the selection is applied only while binding.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_rizhi, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tvSelectRiZhiItem);
        tv.setText(type == 1 ? ((JiaoXueWriteRiZhi.ProjectListEntity) list.get(position)).getXmmc()
                : ((JiaoXueWriteRiZhi.ImpressionListEntity) list.get(position)).getComment());
        tv.setSelected(position == selectedPosition);
        return convertView;
    }
}
