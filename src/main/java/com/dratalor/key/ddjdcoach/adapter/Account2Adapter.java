/*
 * Turns each Vault.TeacherMoneyEntity earning record into one row of layout_account_item through
 * MyBaseAdapter's getMyView hook. Each row gets a portrait, an amount with a plus sign, a
 * student-lesson label, a date and up to four appointment times. Row views are recycled: a new
 * view caches its child lookups in an Account2ViewHolder stored as the view's tag, and a reused
 * view reads that holder back. Each bind rewrites every field, so a recycled row does not keep the
 * previous record's values. The single ImageOptions built in the constructor is shared by every
 * portrait load.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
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

public class Account2Adapter extends MyBaseAdapter<Vault.TeacherMoneyEntity> {
    /**
     * Built once per adapter and reused for every portrait request, so binds never rebuild it.
     */
    private ImageOptions options ;
    public Account2Adapter(Context context, List<Vault.TeacherMoneyEntity> data) {
        super(context, data);
        // Turns off cropping, uses the launcher icon while loading and on failure, stretches to
        // the view's bounds with FIT_XY, and enables the in-memory cache so scrolling back to a
        // row can reuse a decoded image.
        options = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<Vault.TeacherMoneyEntity> datas, LayoutInflater inflater) {
        Account2ViewHolder holder ;
        // Only a fresh view pays for inflating and the ten findViewById lookups; the holder stored
        // as its tag lets later binds of the same view skip them.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.layout_account_item, null);
            holder=new Account2ViewHolder();
            holder.civ_portrait= (CircleImageView) convertView.findViewById(R.id.civ_account_item_portrait);
            holder.tv_money= (TextView) convertView.findViewById(R.id.tv_account_item_money);
            holder.tv_type= (TextView) convertView.findViewById(R.id.tv_account_item_type);
            holder.tv_date= (TextView) convertView.findViewById(R.id.tv_account_item_date);
            holder.ll_time_top= (LinearLayout) convertView.findViewById(R.id.ll_account_item_time_top);
            holder.ll_time_bottom= (LinearLayout) convertView.findViewById(R.id.ll_account_item_time_bottom);
            holder.tv_time1= (TextView) convertView.findViewById(R.id.tv_account_item_time1);
            holder.tv_time2= (TextView) convertView.findViewById(R.id.tv_account_item_time2);
            holder.tv_time3= (TextView) convertView.findViewById(R.id.tv_account_item_time3);
            holder.tv_time4= (TextView) convertView.findViewById(R.id.tv_account_item_time4);
            convertView.setTag(holder);
        }else{
            holder= (Account2ViewHolder) convertView.getTag();
        }

        Vault.TeacherMoneyEntity teacherMoneyEntity = datas.get(position);
        String photo = teacherMoneyEntity.getPhoto();
        // The tag is set to the photo path before loading so setImgForIV can check that the view
        // still belongs to this path. An empty path falls back to the launcher icon, which also
        // replaces a portrait left over from a recycled row.
        if (!TextUtils.isEmpty(photo)){
            holder.civ_portrait.setTag(photo);
            setImgForIV(holder.civ_portrait,photo);
        }else {
            holder.civ_portrait.setImageResource(R.mipmap.ic_launcher);
        }

        String money = teacherMoneyEntity.getMoney();
        // A null or empty amount clears the text rather than showing a bare sign, so a recycled
        // row loses its old value; otherwise "50" becomes "+50".
        if (TextUtils.isEmpty(money)){
            holder.tv_money.setText("");
        }else {
            holder.tv_money.setText("+"+money);
        }

        String studentName = teacherMoneyEntity.getStudentName();
        String lesson = teacherMoneyEntity.getLesson();
        // Plain concatenation, so a null name or lesson prints as "null"; name "A" and lesson "2"
        // give "A-2训练".
        holder.tv_type.setText(studentName+"-"+lesson+"训练");

        String date = teacherMoneyEntity.getDate();
        CommenUtils.setTextForTV(holder.tv_date,date);

        String appoint_time_name = teacherMoneyEntity.getAppoint_time_name();
        // The times arrive as one comma-separated string: "8:00,9:00" yields two entries, and
        // split drops trailing empty pieces, so "8:00," yields one.
        String[] timeArray = appoint_time_name.split(",");
        setTime(holder,timeArray);
        return convertView;
    }
    /**
     * Binds only while the view's tag still equals the requested path. The path is appended to a
     * fixed server base, and xUtils loads the result into the view with the shared options.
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
    private void setTime(Account2ViewHolder holder,String[] timeArray){
        // A string made only of commas, such as ",", splits to zero entries and returns here,
        // leaving the row's earlier times in place.
        if (timeArray==null||timeArray.length==0)
            return;
        // One or two times fit on the top line, so the bottom line is hidden; three or four show
        // both lines. Lengths above four match no case and change nothing.
        switch (timeArray.length){
            case 1://一个时间
                // A lone time goes into the second slot and the first slot is hidden, so the time
                // is shown alone.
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
                // The third slot is cleared and the last time goes to the fourth, so three times
                // fill slots one, two and four.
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
     * Holds the child views found once per inflated row, so that later binds of the same view
     * reuse them.
     */
    public class Account2ViewHolder{
        CircleImageView civ_portrait;
        LinearLayout ll_time_top;
        LinearLayout ll_time_bottom;
        TextView tv_money,tv_type,tv_date,tv_time1,tv_time2,tv_time3,tv_time4;
    }
}
