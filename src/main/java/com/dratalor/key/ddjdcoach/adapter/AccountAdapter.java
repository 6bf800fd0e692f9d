/*
 * Shows the coach's earning records as RecyclerView rows through PtrrvBaseAdapter's
 * onCreateMyViewHolder and onBindMyViewHolder hooks, inflating layout_account_item and filling it
 * from one Vault.TeacherMoneyEntity. Binding draws the portrait from a photo path, prefixes the
 * amount with a plus sign, joins student name and lesson, sets the date, and spreads up to four
 * comma-separated appointment times over two lines of slots. AccountViewHolder looks up its child
 * views once, when it is created. The ImageOptions made in the constructor serve all portrait
 * loads.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Vault;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

/**
 * Account适配器
 */
public class AccountAdapter extends PtrrvBaseAdapter<Vault.TeacherMoneyEntity, AccountAdapter.AccountViewHolder> {
    /**
     * Shared by every portrait load of this adapter instead of being rebuilt per bind.
     */
    private ImageOptions options ;
    public AccountAdapter(Context context, List<Vault.TeacherMoneyEntity> mList) {
        super(context, mList);
        // Turns off cropping, shows the launcher icon while loading and when loading fails, scales
        // with FIT_XY, and keeps decoded images in memory.
        options = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public AccountViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Passing parent with attachToRoot false applies the row's XML layout parameters while
        // leaving the actual attach to the RecyclerView.
        View view = inflater.inflate(R.layout.layout_account_item, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(AccountViewHolder holder, int position, List<Vault.TeacherMoneyEntity> datas) {
        Vault.TeacherMoneyEntity teacherMoneyEntity = datas.get(position);
        String photo = teacherMoneyEntity.getPhoto();
        // Tagging the view with the path first is what lets setImgForIV accept the load. An empty
        // path shows the launcher icon instead, overwriting any portrait the recycled holder still
        // shows.
        if (!TextUtils.isEmpty(photo)){
            holder.civ_portrait.setTag(photo);
            setImgForIV(holder.civ_portrait,photo);
        }else {
            holder.civ_portrait.setImageResource(R.mipmap.ic_launcher);
        }

        String money = teacherMoneyEntity.getMoney();
        // Null or empty clears the text so a reused holder drops its old amount; "120" is shown as
        // "+120".
        if (TextUtils.isEmpty(money)){
            holder.tv_money.setText("");
        }else {
            holder.tv_money.setText("+"+money);
        }

        String studentName = teacherMoneyEntity.getStudentName();
        String lesson = teacherMoneyEntity.getLesson();
        // Joined with a hyphen and no suffix, so name "A" and lesson "2" give "A-2"; a null part
        // prints as "null".
        holder.tv_type.setText(studentName+"-"+lesson);

        String date = teacherMoneyEntity.getDate();
        CommenUtils.setTextForTV(holder.tv_date,date);

        String appoint_time_name = teacherMoneyEntity.getAppoint_time_name();
        // Comma-separated times: "8:00,9:00,10:00" gives three entries, and trailing empty pieces
        // are dropped by split.
        String[] timeArray = appoint_time_name.split(",");
        setTime(holder,timeArray);
    }

    /**
     * Loads only if the view's tag still matches this path, prefixing the path with a fixed server
     * base before handing it to xUtils with the shared options.
     */
    private void setImgForIV(CircleImageView circleImageView, String photo) {
        String url;
        String split = (String) circleImageView.getTag();
        if (!TextUtils.isEmpty(split) && photo.equals(split)) {
            url = "http://203.0.113.10:80" + photo;
            x.image().bind(circleImageView, url, options);
        }
    }
    /**
     * 设置动态时间布局
     * @param holder
     * @param timeArray
     */
    private void setTime(AccountViewHolder holder,String[] timeArray){
        // An input made only of commas splits to an empty array and returns here, so the holder
        // keeps the times from its previous bind.
        if (timeArray==null||timeArray.length==0)
            return;
        // The entry count picks the layout: up to two times stay on the top line with the bottom
        // line gone, three or four also show the bottom line. More than four matches no case.
        switch (timeArray.length){
            case 1://一个时间
                // With one time the first slot is hidden and the value sits in the second.
                String time0 = timeArray[0];
                holder.ll_time_bottom.setVisibility(View.GONE);
                holder.tv_time1.setVisibility(View.GONE);
                holder.tv_time2.setText(time0);
                break;
            case 2://两个时间
                String time1 = timeArray[0];
                String time2 = timeArray[1];
                holder.ll_time_bottom.setVisibility(View.GONE);
                holder.tv_time1.setVisibility(View.VISIBLE);
                holder.tv_time1.setText(time1);
                holder.tv_time2.setText(time2);
                break;
            case 3://三个时间
                String time3 = timeArray[0];
                String time4 = timeArray[1];
                String time5 = timeArray[2];
                holder.ll_time_bottom.setVisibility(View.VISIBLE);
                holder.tv_time1.setVisibility(View.VISIBLE);
                holder.tv_time1.setText(time3);
                holder.tv_time2.setText(time4);
                // Slot three is emptied and the third time goes to slot four.
                holder.tv_time3.setText("");
                holder.tv_time4.setText(time5);
                break;
            case 4://四个时间
                String time6 = timeArray[0];
                String time7 = timeArray[1];
                String time8 = timeArray[2];
                String time9 = timeArray[3];
                holder.ll_time_bottom.setVisibility(View.VISIBLE);
                holder.tv_time1.setVisibility(View.VISIBLE);
                holder.tv_time1.setText(time6);
                holder.tv_time2.setText(time7);
                holder.tv_time3.setText(time8);
                holder.tv_time4.setText(time9);
                break;
        }
    }
    /**
     * Finds every child view once when the row is created, so binds only set values.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_portrait;
        TextView tv_money,tv_type,tv_date,tv_time1,tv_time2,tv_time3,tv_time4;
        LinearLayout ll_time_top,ll_time_bottom;
        public AccountViewHolder(View itemView) {
            super(itemView);
            civ_portrait = (CircleImageView) itemView.findViewById(R.id.civ_account_item_portrait);
            tv_money = (TextView) itemView.findViewById(R.id.tv_account_item_money);
            tv_type = (TextView) itemView.findViewById(R.id.tv_account_item_type);
            tv_date = (TextView) itemView.findViewById(R.id.tv_account_item_date);
            ll_time_top= (LinearLayout) itemView.findViewById(R.id.ll_account_item_time_top);
            ll_time_bottom= (LinearLayout) itemView.findViewById(R.id.ll_account_item_time_bottom);
            tv_time1= (TextView) itemView.findViewById(R.id.tv_account_item_time1);
            tv_time2= (TextView) itemView.findViewById(R.id.tv_account_item_time2);
            tv_time3= (TextView) itemView.findViewById(R.id.tv_account_item_time3);
            tv_time4= (TextView) itemView.findViewById(R.id.tv_account_item_time4);
        }

    }
}
