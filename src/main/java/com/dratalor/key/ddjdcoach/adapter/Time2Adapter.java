/*
 * A ListView adapter over time strings that draws each row as selected or not from a static map of
 * position to flag. Building an instance replaces that map with a new one holding false for every
 * index. Because the map is static, all instances read the map from the latest construction or
 * setMapSelect call. Callers can change entries through getMapSelect; getIsSelectedSize counts the
 * true flags.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Icon, text and colour are all set in both branches, so a recycled row never keeps values from
 * the previous record.
 */
public class Time2Adapter extends BaseAdapter {

    private Context context;
    private List<String> mList;
    private LayoutInflater inflater;
    /**
     * Keys are positions 0 to size-1 of the list given at construction; a position missing from
     * the map makes the unboxing in getView throw.
     */
    private static TreeMap<Integer,Boolean> mapSelect;

    public Time2Adapter(Context context, List<String> mList) {
        this.context=context;
        this.mList=mList;
        inflater= LayoutInflater.from(context);
        mapSelect=new TreeMap<>();
        for (int i = 0; i < mList.size(); i++) {
            mapSelect.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Time2ViewHolder holder;
        if (view==null){
            // Inflated with a null parent, so the parent's layout params are not applied. The
            // holder is stored as the view's tag so recycled rows skip the findViewById calls.
            view=inflater.inflate(R.layout.layout_time_item,null);
            holder=new Time2ViewHolder();
            holder.ll_bg= (LinearLayout) view.findViewById(R.id.ll_time_item);
            holder.tv_time= (TextView) view.findViewById(R.id.tv_time_item_time);
            holder.tv_bottom= (TextView) view.findViewById(R.id.tv_time_item_bottom);
            view.setTag(holder);
        }else {
            holder= (Time2ViewHolder) view.getTag();
        }
        // Read through the static getter, so whichever map was last built or set drives every row.
        boolean isSelected=Time2Adapter.getMapSelect().get(i);
        if (isSelected){
            holder.ll_bg.setBackgroundResource(R.drawable.time_bg);
            holder.tv_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.ll_bg.setBackgroundResource(R.color.color_white);
            holder.tv_bottom.setVisibility(View.GONE);
        }
        // Text is set after the selection styling on both new and recycled views, so each row
        // always shows its own string.
        holder.tv_time.setText(mList.get(i));
        return view;
    }

    class Time2ViewHolder{
        LinearLayout ll_bg;
        TextView tv_bottom;
        TextView tv_time;
    }

    public static TreeMap<Integer,Boolean> getMapSelect() {
        return mapSelect;
    }

    public static void setMapSelect(TreeMap<Integer,Boolean> mapSelect) {
        Time2Adapter.mapSelect = mapSelect;
    }

    /**
     * Walks every entry and counts the true values; for a map {0=false, 1=true, 2=true} it returns
     * 2.
     */
    public static int getIsSelectedSize(){
        int selectedSize=0;
        Iterator<Map.Entry<Integer,Boolean>> i=mapSelect.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<Integer,Boolean> entry=(Map.Entry<Integer, Boolean>)i.next();
            Integer index_res=(Integer)entry.getKey();
            boolean flag=(Boolean)entry.getValue();
            if (flag){
                selectedSize++;
            }
        }
        return selectedSize;
    }
}
