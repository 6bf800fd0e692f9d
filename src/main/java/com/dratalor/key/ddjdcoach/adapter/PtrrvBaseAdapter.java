/*
 * A generic RecyclerView adapter base that keeps the backing list and a LayoutInflater built from
 * the context. It forwards holder creation and binding to subclass hooks, which receive the
 * inflater or the whole list. The stored list is the same reference the caller passed in, so the
 * mutators change that list in place and then call notifyDataSetChanged.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class PtrrvBaseAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext = null;
    protected LayoutInflater mInflater;
    private List<T> mList;

    public PtrrvBaseAdapter(Context context, List<T> mList) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    public abstract VH onCreateMyViewHolder(ViewGroup parent,int viewType,LayoutInflater inflater);

    @Override
    public VH onCreateViewHolder(ViewGroup parent,int viewType){
        return onCreateMyViewHolder(parent,viewType,mInflater);
    }

    public abstract void onBindMyViewHolder(VH holder, int position, List<T> datas);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindMyViewHolder(holder, position, mList);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the view shows nothing instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position){
        T t=null;
        return t;
    }

    public void addDatas(List<T> datas){
        // Null or empty input is ignored and triggers no refresh; otherwise the items are appended
        // at the end.
        if (datas != null && datas.size() > 0) {
            mList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addDatas(List<T> datas,int position){
        if (datas != null && datas.size() > 0) {
            // New items go to the front, at index 0, and then the whole view is refreshed.
            mList.addAll(0,datas);
            notifyDataSetChanged();
        }
    }

    public void clear(){
        // Empties the shared list itself, so the caller's reference to it is emptied too.
        mList.clear();
        notifyDataSetChanged();
    }
}
