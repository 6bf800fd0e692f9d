/*
 * Binds a list of notice entries into RecyclerView rows: school name, time, title and content,
 * plus a tag whose background colour shows the entry's read state. Every inflated row uses this
 * adapter as its click listener. Binding stores the row's position as the view tag, and onClick
 * reads that tag back to report the position to the registered listener, so a row must be bound
 * before its click can be reported.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Notice;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;

import java.util.List;

public class NoticeAdapter extends PtrrvBaseAdapter<Notice.NoticeListEntity,NoticeAdapter.MyViewHolder> implements View.OnClickListener{


    /**
     * A plain string set and read through the two accessors; nothing else in this adapter reads
     * it.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public NoticeAdapter(Context context, List<Notice.NoticeListEntity> mList) {
        super(context,mList);
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener!=null){
            // The cast unboxes the Integer stored at bind time; with no listener registered, the
            // click is dropped.
            mOnItemClickListener.onItemClick(view,(int)view.getTag());
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_schoolName,tv_time,tv_title,tv_content,tv_tag;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_schoolName= (TextView) itemView.findViewById(R.id.tv_notice_item_schoolName);
            tv_time= (TextView) itemView.findViewById(R.id.tv_notice_item_time);
            tv_title= (TextView) itemView.findViewById(R.id.tv_notice_item_title);
            tv_content= (TextView) itemView.findViewById(R.id.tv_notice_item_content);
            tv_tag= (TextView) itemView.findViewById(R.id.tv_notice_item_tag);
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
    public MyViewHolder onCreateMyViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater) {
        View view=inflater.inflate(R.layout.layout_notice_item,viewGroup,false);
        // One listener instance serves every row, so the row's identity has to come from the view
        // tag set at bind time.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(MyViewHolder holder, int position, List<Notice.NoticeListEntity> datas) {
        String onRead=datas.get(position).getOnRead();
        // Only the exact literal "未读" gets the orange background; any other value, null included,
        // falls to grey. Calling equals on the literal means a null onRead cannot throw here.
        if ("未读".equals(onRead)){
            holder.tv_tag.setBackgroundResource(R.color.themeColor_orange);
        }else {
            holder.tv_tag.setBackgroundResource(R.color.textColor_grey);
        }
        CommenUtils.setTextForTV(holder.tv_schoolName,datas.get(position).getName());
        CommenUtils.setTextForTV(holder.tv_time,datas.get(position).getDATE());
        CommenUtils.setTextForTV(holder.tv_title,datas.get(position).getTitle());
        CommenUtils.setTextForTV(holder.tv_content,datas.get(position).getContent());
        // Rebinding a recycled row overwrites this tag, so a click reports the position last bound
        // to that view.
        holder.itemView.setTag(position);
    }
}
