/*
 * Shows a grid of publishable time slots and lets the user toggle them. Selection lives in each
 * PublishTimesBean's selectStatus, so the caller's own list records the choice and can be read
 * back after toggling. The optional OnTimeSelectListener is told after every toggle. A slot is
 * enabled only when its type is the string true.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.entity.TagMenuInfo;

import java.util.List;

/**
 * 可发布时段网格: a slot of type "true" toggles its selectStatus on a tap; others are shown disabled.
 */
public class TimeMenuAdapter extends RecyclerView.Adapter<TimeMenuAdapter.TimeViewHolder> {
    private Context context;
    /**
     * Null until setData is called, and the item count is zero in the meantime.
     */
    private List<TagMenuInfo.PublishTimesBean> list;
    private OnTimeSelectListener listener;

    public interface OnTimeSelectListener {
        /**
         * Carries no arguments; listeners read the current choice from the beans.
         */
        void onSelectChanged();
    }

    public TimeMenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TagMenuInfo.PublishTimesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_time_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder holder, int position) {
        final TagMenuInfo.PublishTimesBean item = list.get(position);
        holder.tvTime.setText(item.getTime());
        // A disabled view performs no clicks, so only slots of type true can toggle.
        holder.tvTime.setEnabled("true".equals(item.getType()));
        holder.tvTime.setSelected(item.isSelectStatus());
        holder.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean first and then the view, so model and display agree without a
                // rebind. An unselected slot becomes selected, then the listener fires once.
                item.setSelectStatus(!item.isSelectStatus());
                v.setSelected(item.isSelectStatus());
                // The listener is optional; without one, toggles still update the beans.
                if (listener != null) {
                    listener.onSelectChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;

        TimeViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTimeMenuItem);
        }
    }
}
