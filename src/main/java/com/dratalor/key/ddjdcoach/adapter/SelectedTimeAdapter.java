/*
 * Shows a list of time strings in a RecyclerView, one text cell each. The caller replaces the
 * whole list through setSelectedTimes, which triggers a full rebind.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选好的教学时间段, 三列网格显示
 */
public class SelectedTimeAdapter extends RecyclerView.Adapter<SelectedTimeAdapter.TimeViewHolder> {
    private Context context;
    /**
     * Starts as an empty list, so getItemCount works before any times are set.
     */
    private List<String> times = new ArrayList<>();

    public SelectedTimeAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedTimes(List<String> times) {
        // Stores the caller's list reference, so later edits to that list show only after another
        // notify. Passing null makes getItemCount throw.
        this.times = times;
        notifyDataSetChanged();
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_time, parent, false));
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        holder.timeText.setText(times.get(position));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        TimeViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so each bind only sets text.
            timeText = (TextView) itemView.findViewById(R.id.tv_item_selected_time);
        }
    }
}
