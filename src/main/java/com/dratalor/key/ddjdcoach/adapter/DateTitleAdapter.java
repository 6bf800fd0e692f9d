/*
 * RecyclerView adapter for a date strip in which each DateTitle's choosed flag drives the cell's
 * selected state. selectDate rewrites every flag so that only the given index is chosen and
 * redraws all cells; a tap calls it with the holder's current position and then notifies the
 * optional listener.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.DateTitle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 日期条: one day a cell ("MM-dd" and the weekday); a tap chooses that day alone and tells the listener.
 */
public class DateTitleAdapter extends RecyclerView.Adapter<DateTitleAdapter.DateViewHolder> {
    private Context context;
    private List<DateTitle> list;
    private OnDateItemClickListener listener;

    public interface OnDateItemClickListener {
        void onDateItemClick(View view, int position);
    }

    public DateTitleAdapter(Context context, List<DateTitle> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnDateItemClickListener(OnDateItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A position outside the list, such as -1, clears every choice.
     */
    public void selectDate(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChoosed(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_date_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final DateViewHolder holder, int position) {
        String date = list.get(position).getDate();
        String week = "";
        try {
            // Parses the date as yyyy-MM-dd and formats it as the short Chinese weekday; a parse
            // failure leaves week empty and the cell shows only the date.
            week = new SimpleDateFormat("EEE", Locale.CHINA).format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException ignored) {
        }
        // substring(5) drops the four-digit year and its dash, leaving MM-dd; a date shorter than
        // five characters throws.
        holder.tvDate.setText(date.substring(5) + "\n" + week);
        holder.tvDate.setSelected(list.get(position).getChoosed());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the bound one can be stale after
                // items move; if it is NO_POSITION (-1), all choices are cleared and the listener
                // receives -1.
                int position = holder.getAdapterPosition();
                selectDate(position);
                if (listener != null) {
                    listener.onDateItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return list == null ? 0 : list.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;

        DateViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDateTitleItem);
        }
    }
}
