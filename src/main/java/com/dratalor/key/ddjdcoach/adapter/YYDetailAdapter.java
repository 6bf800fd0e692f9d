/*
 * RecyclerView adapter over the same appointment entries and row layout, where binding only
 * switches which sections of a row are visible and fills in no text or listeners. A nonzero
 * allowCnt selects the progress layout, hiding the money section and action bar; zero selects the
 * money layout, and the first constructor leaves allowCnt at zero.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.YYDetail;

import java.util.List;

public class YYDetailAdapter extends PtrrvBaseAdapter<YYDetail.AppointDetailEntity,YYDetailAdapter.YYDetailViewHolder>{
    /**
     * Set only by the three-argument constructor; its exact value matters only as zero versus
     * nonzero in onBindMyViewHolder.
     */
    private int allowCnt;

    public YYDetailAdapter(Context context, List<YYDetail.AppointDetailEntity> mList) {
        super(context, mList);

    }
    public YYDetailAdapter(Context context, List<YYDetail.AppointDetailEntity> mList,int allowCnt) {
        super(context, mList);
        this.allowCnt=allowCnt;
    }

    @Override
    public YYDetailViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Inflating against parent without attaching lets the row take layout parameters from the
        // RecyclerView while the adapter attaches it.
        View view=inflater.inflate(R.layout.layout_yydetail_item,parent,false);
        return new YYDetailViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(YYDetailViewHolder holder, int position, List<YYDetail.AppointDetailEntity> datas) {
        if(allowCnt!=0){
            holder.ll_middle.setVisibility(View.GONE);
            holder.tv_rate.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.GONE);
        }else{
            holder.ll_middle.setVisibility(View.VISIBLE);
            holder.tv_rate.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binding does no id lookups.
     */
    class YYDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        TextView tv_name;
        TextView tv_money;
        TextView tv_rate;
        ImageView iv_chat;
        ImageView iv_phone;
        Button btn_confirm;
        LinearLayout ll_middle;
        /**
         * Typed as a plain View since only its visibility is changed.
         */
        View ll_bottom;
        public YYDetailViewHolder(View itemView) {
            super(itemView);
            tv_num= (TextView) itemView.findViewById(R.id.tv_detail_item_num);
            tv_name= (TextView) itemView.findViewById(R.id.tv_detail_item_name);
            tv_money= (TextView) itemView.findViewById(R.id.tv_detail_item_money);
            tv_rate= (TextView) itemView.findViewById(R.id.tv_detail_item_rate);
            iv_chat= (ImageView) itemView.findViewById(R.id.iv_detail_item_chat);
            iv_phone= (ImageView) itemView.findViewById(R.id.iv_detail_item_phone);
            btn_confirm= (Button) itemView.findViewById(R.id.btn_detail_item_confirm);
            ll_middle= (LinearLayout) itemView.findViewById(R.id.ll_detail_item_middle);
            ll_bottom= itemView.findViewById(R.id.rl_detail_item_bottom);
        }
    }
}
