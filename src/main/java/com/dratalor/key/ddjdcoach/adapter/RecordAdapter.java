/*
 * Shows appointment records as RecyclerView rows: serial number, status, time slot, duration in
 * hours, a type icon, and either a package marker or the paid amount. Each bind reads every field
 * from the entry at the given position, and the appointment type decides the icon, the money text
 * and its colour. The constructor keeps its own reference to the context, which binding uses for
 * colour lookups.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Record;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;

import java.util.List;

public class RecordAdapter extends PtrrvBaseAdapter<Record.AppointListEntity,RecordAdapter.RecordViewHolder> {

    private Context context;

    public RecordAdapter(Context context, List<Record.AppointListEntity> mList) {
        super(context,mList);
        this.context=context;
    }

    @Override
    public RecordViewHolder onCreateMyViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater) {
        return new RecordViewHolder(inflater.inflate(R.layout.layout_record_item,viewGroup,false));
    }

    @Override
    public void onBindMyViewHolder(RecordViewHolder holder, int position, List<Record.AppointListEntity> datas) {
        String serialNo=datas.get(position).getSerialNo();//流水号
        String status=datas.get(position).getSTATUS();//状态
        String appoint_time_name=datas.get(position).getAppoint_time_name();//预约时间
        String total=datas.get(position).getTotal();//时长
        String appointType=datas.get(position).getAppointType();//预约类型
        double paidMoney=datas.get(position).getPaidMoney();//支付金额
        CommenUtils.setTextForTV(holder.tv_serialNo,serialNo);
        CommenUtils.setTextForTV(holder.tv_status,status);
        CommenUtils.setTextForTV(holder.tv_time,appoint_time_name);
        // The unit literal is appended to the duration string, so a total of "2" is shown as
        // "2小时".
        CommenUtils.setTextForTV(holder.tv_totalTime,total+"小时");
        // Only the exact literal "套餐内" picks the package branch, which shows the package icon and
        // that same literal in black. Any other type, null included, shows the money icon and the
        // paid amount in red.
        if ("套餐内".equals(appointType)){
            holder.iv_type.setImageResource(R.mipmap.home_taocan);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.textColor_black));
            holder.tv_money.setText("套餐内");
        }else{
            holder.iv_type.setImageResource(R.mipmap.home_money);
            holder.tv_money.setTextColor(context.getResources().getColor(R.color.textColor_red));
            // Concatenating with an empty string formats the double by Java's default rules, so a
            // payment of 50 shows as "50.0".
            holder.tv_money.setText(paidMoney+"");
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_type;
        TextView tv_serialNo,tv_status,tv_time,tv_money,tv_totalTime;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tv_serialNo= (TextView) itemView.findViewById(R.id.tv_record_item_serialNo);
            tv_status= (TextView) itemView.findViewById(R.id.tv_record_item_status);
            tv_time= (TextView) itemView.findViewById(R.id.tv_record_item_time);
            tv_totalTime= (TextView) itemView.findViewById(R.id.tv_record_item_totalTime);
            tv_money= (TextView) itemView.findViewById(R.id.tv_record_item_money);
            iv_type= (ImageView) itemView.findViewById(R.id.iv_record_item_type);
        }
    }
}
