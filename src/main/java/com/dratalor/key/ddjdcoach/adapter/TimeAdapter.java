/*
 * The RecyclerView version of the time adapter: each row shows a time string and is drawn selected
 * or not from a static map of position to flag. Taps report the row's position to a registered
 * listener. The constructor resets the map to false for every index of the given list, and since
 * the map is static, all instances read the one map last built or set. Binding stores the position
 * as the row's tag and onClick reads it back, so the listener gets the position last bound to the
 * tapped view.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TimeAdapter extends PtrrvBaseAdapter<String,TimeAdapter.TimeViewHolder> implements View.OnClickListener{

    /**
     * Shared by every instance. Keys run from 0 to the list size at construction, and binding a
     * position absent from the map throws when its value is unboxed.
     */
    private static TreeMap<Integer,Boolean> mapSelect;

    public TimeAdapter(Context context, List<String> mList) {
        super(context,mList);
        // Resetting here discards any selection made against an earlier instance, because the
        // field is static.
        mapSelect=new TreeMap<>();
        for (int i = 0; i < mList.size(); i++) {
            mapSelect.put(i, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener!=null){
            // The cast unboxes the Integer set at bind time; with no listener registered, the tap
            // is ignored.
            mOnItemClickListener.onItemClick(view,(int)view.getTag());
        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_bg;
        TextView tv_bottom;
        TextView tv_time;

        public TimeViewHolder(View itemView) {
            super(itemView);
            ll_bg= (LinearLayout) itemView.findViewById(R.id.ll_time_item);
            tv_time= (TextView) itemView.findViewById(R.id.tv_time_item_time);
            tv_bottom= (TextView) itemView.findViewById(R.id.tv_time_item_bottom);
        }
    }

    /**
     * 单击事件监听
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public TimeViewHolder onCreateMyViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.layout_time_item,viewGroup,false);
        // A single listener serves all rows; each row is told apart by the tag set in
        // onBindMyViewHolder.
        view.setOnClickListener(this);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(TimeViewHolder holder, int position, List<String> datas) {
        // Changing a flag does not redraw the row by itself; the row shows the map's state only
        // when it is bound again.
        boolean isSelected=TimeAdapter.getMapSelect().get(position);
        if (isSelected){
            holder.ll_bg.setBackgroundResource(R.drawable.time_bg);
            holder.tv_bottom.setVisibility(View.VISIBLE);
        }else {
            holder.ll_bg.setBackgroundResource(R.color.color_white);
            holder.tv_bottom.setVisibility(View.GONE);
        }
        holder.tv_time.setText(datas.get(position));
        holder.itemView.setTag(position);
    }

    public static TreeMap<Integer,Boolean> getMapSelect() {
        return mapSelect;
    }

    public static void setMapSelect(TreeMap<Integer,Boolean> mapSelect) {
        TimeAdapter.mapSelect = mapSelect;
    }

    /**
     * Counts the true flags over the whole map; selecting positions 1 and 3 of five slots gives 2.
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
