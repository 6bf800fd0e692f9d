/*
 * Shows evaluation tags in a RecyclerView, one tag per cell, and each cell's selected state
 * mirrors the tag's chosen flag. When the adapter is choosable, a tap flips the flag on the
 * EstimateSign itself and repaints that cell. The chosen state therefore lives in the shared list,
 * not in the views, and getChosenList reads it back as the tags' strings.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.EstimateSign;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价印象: one tag a cell; when choosable a tap chooses or drops it, else the chosen tags only show.
 */
public class ImpressionAdapter extends RecyclerView.Adapter<ImpressionAdapter.ImpressionViewHolder> {
    private List<EstimateSign> list;
    /**
     * Fixed at construction; false leaves every cell without a click listener, so the tags can
     * only be viewed.
     */
    private boolean choosable;
    private Context context;

    public ImpressionAdapter(List<EstimateSign> list, boolean choosable, Context context) {
        this.list = list;
        this.choosable = choosable;
        this.context = context;
    }

    /**
     * Collects, in list order, the strings of the signs whose flag is set; tags A, B, C with B and
     * C chosen give [B, C], and no chosen tags give an empty list.
     */
    public List<String> getChosenList() {
        List<String> chosen = new ArrayList<>();
        for (EstimateSign sign : list) {
            if (sign.isChoosed()) {
                chosen.add(sign.getStr());
            }
        }
        return chosen;
    }

    @Override
    public ImpressionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImpressionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_impression, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImpressionViewHolder holder, int position) {
        final EstimateSign sign = list.get(position);
        holder.tvSign.setText(sign.getStr());
        holder.tvSign.setSelected(sign.isChoosed());
        // The listener is set on every bind, and set to null when not choosable, so a recycled
        // cell never keeps the listener of the tag it showed before.
        holder.tvSign.setOnClickListener(!choosable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign.setIsChoosed(!sign.isChoosed());
                holder.tvSign.setSelected(sign.isChoosed());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ImpressionViewHolder extends RecyclerView.ViewHolder {
        TextView tvSign;

        ImpressionViewHolder(View itemView) {
            super(itemView);
            tvSign = (TextView) itemView.findViewById(R.id.tvImpressionItem);
        }
    }
}
