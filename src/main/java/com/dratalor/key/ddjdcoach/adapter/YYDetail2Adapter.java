/*
 * Adapter that turns appointment detail entries into list rows, reusing each row view through a
 * holder stored in its tag. Each row shows the student's name and order number, a phone icon that
 * asks before dialling and a chat icon that opens an in-app private chat. Rows of the in-package
 * type show lesson progress; all other rows show the amount and an action button whose label and
 * state come from the entry's isDisable and isEnsureStatus strings. A button press sends a confirm
 * or remind request built from the coach id and token in shared preferences. A success response
 * updates the row's views, writes the new status back into the entry and refreshes the list, so
 * later rebinds show the same state.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.YYDetail;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class YYDetail2Adapter extends MyBaseAdapter<YYDetail.AppointDetailEntity>{
    /**
     * Holder of the row most recently bound; click handlers must capture their own copy because
     * this field is reassigned on every getMyView call.
     */
    private YYDetail2ViewHolder holder=null;
    private MyHttpParams params;
    private SharedPreferencesUtil util;
    private Context context;
    private String appointId;
    private String payStudentId;
    /**
     * Coach credentials, reloaded from preferences by getSpData before every request rather than
     * cached at construction.
     */
    private String token;
    private String tid;
    public YYDetail2Adapter(Context context, List<YYDetail.AppointDetailEntity> data) {
        super(context, data);
        this.util=new SharedPreferencesUtil(context);
        this.context=context;
    }
    public YYDetail2Adapter(Context context, List<YYDetail.AppointDetailEntity> data,String appointId,String payStudentId) {
        super(context, data);
        this.util=new SharedPreferencesUtil(context);
        this.context=context;
        this.appointId=appointId;
        this.payStudentId=payStudentId;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<YYDetail.AppointDetailEntity> datas, LayoutInflater inflater) {
        // A recycled view already carries its holder in its tag, so the lookups by id run once per
        // inflated view.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.layout_yydetail_item,null);
            holder=new YYDetail2ViewHolder();
            holder.tv_num= (TextView) convertView.findViewById(R.id.tv_detail_item_num);
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_detail_item_name);
            holder.tv_money= (TextView) convertView.findViewById(R.id.tv_detail_item_money);
            holder.tv_rate= (TextView) convertView.findViewById(R.id.tv_detail_item_rate);
            holder.iv_chat= (ImageView) convertView.findViewById(R.id.iv_detail_item_chat);
            holder.iv_phone= (ImageView) convertView.findViewById(R.id.iv_detail_item_phone);
            holder.iv_confirm= (ImageView) convertView.findViewById(R.id.iv_detail_item_confirm);
            holder.btn_confirm= (Button) convertView.findViewById(R.id.btn_detail_item_confirm);
            holder.ll_middle= (LinearLayout) convertView.findViewById(R.id.ll_detail_item_middle);
            holder.rl_bottom= (RelativeLayout) convertView.findViewById(R.id.rl_detail_item_bottom);
            convertView.setTag(holder);
        }else{
            holder= (YYDetail2ViewHolder) convertView.getTag();
        }
        String appointType = datas.get(position).getAppointType();
        final String mobile = datas.get(position).getMobile();
        final String id = datas.get(position).getUserId();
        final String studentName = datas.get(position).getStudentName();
        final String photo = datas.get(position).getPhoto();
        // Order number arrives as a double and is printed below through BigDecimal so large values
        // keep all digits, e.g. 1.2345678901E10 prints as 12345678901 rather than in exponent
        // form.
        double orderNo = datas.get(position).getOrderNo();
        holder.iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mobile)){
                    showPhoneDialog(mobile);
                }else{
                    Toast.makeText(context, "暂无此学员联系方式", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when the row has a user id and the chat client instance exists;
                // otherwise the tap does nothing.
                if(!TextUtils.isEmpty(id)&&RongIM.getInstance() != null){
                                RongIM.getInstance().startPrivateChat(context, id, studentName);
                            // Refreshes the cached profile for this user so the chat screen shows
                            // the student's name and avatar: a bundled resource when photo is
                            // empty, else the server base prefixed to the photo path.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, studentName, TextUtils.isEmpty(photo)?Uri.parse("android.resource://com.hskj.ddjd/2130903113"):Uri.parse("http://203.0.113.10:80"+photo)));
                    }
                }
        });
        CommenUtils.setTextForTV(holder.tv_name,studentName);
        CommenUtils.setTextForTV(holder.tv_num,"订单编号："+new BigDecimal(orderNo).toPlainString());
        // In-package rows hide the money section and action bar and show progress as lesson total
        // time over subject, e.g. 3/10.
        if("套餐内".equals(appointType)){
            holder.ll_middle.setVisibility(View.GONE);
            holder.tv_rate.setVisibility(View.VISIBLE);
            holder.rl_bottom.setVisibility(View.GONE);
            String current = datas.get(position).getLessonTotalTime();
            String total = datas.get(position).getSubject();
            holder.tv_rate.setText("学习进度\n"+current+"/"+total);
        }else{
            double money = datas.get(position).getMoney();
            holder.ll_middle.setVisibility(View.VISIBLE);
            holder.tv_rate.setVisibility(View.GONE);
            holder.rl_bottom.setVisibility(View.VISIBLE);
            CommenUtils.setTextForTV(holder.tv_money,money+"");
            String isDisable = datas.get(position).getIsDisable();
            String isEnsureStatus = datas.get(position).getIsEnsureStatus();
            // isDisable takes precedence over isEnsureStatus: "true" shows an enabled remind
            // button, "yes" shows a disabled already-reminded button.
            if("true".equals(isDisable)||"yes".equals(isDisable)){
                if("true".equals(isDisable)){
                    holder.btn_confirm.setVisibility(View.VISIBLE);
                    holder.btn_confirm.setText("提醒签到");
                    holder.btn_confirm.setEnabled(true);
                    holder.iv_confirm.setVisibility(View.GONE);
                }else{
                    holder.btn_confirm.setVisibility(View.VISIBLE);
                    holder.btn_confirm.setText("已提醒");
                    holder.btn_confirm.setEnabled(false);
                    holder.iv_confirm.setVisibility(View.GONE);
                }
            }else{
                // With no reminder state, isEnsureStatus "false" hides both controls, "true"
                // offers confirm, and any other value, including the "yes" written after a
                // successful confirm, shows the confirmed icon.
                if("false".equals(isEnsureStatus)){
                    holder.btn_confirm.setVisibility(View.GONE);
                    holder.iv_confirm.setVisibility(View.GONE);
                }else if("true".equals(isEnsureStatus)){
                    holder.btn_confirm.setVisibility(View.VISIBLE);
                    holder.btn_confirm.setText("确认");
                    holder.btn_confirm.setEnabled(true);
                    holder.iv_confirm.setVisibility(View.GONE);
                }else{
                    holder.btn_confirm.setVisibility(View.GONE);
                    holder.iv_confirm.setVisibility(View.VISIBLE);
                }
            }
            // the row's own holder, since the field points at the last bound row
            final YYDetail2ViewHolder currentHolder = holder;
            final String rowAppointId = datas.get(position).getId();
            final YYDetail.AppointDetailEntity row = datas.get(position);
            // The handler dispatches on the button's current label instead of the entry's fields,
            // so the label set above decides which request is sent; the reminded state cannot
            // reach here because its button is disabled.
            holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String btn_text = currentHolder.btn_confirm.getText().toString();
                    if("提醒签到".equals(btn_text)){
                        remindSign(currentHolder,row,rowAppointId,id);
                    }else{
                        confirmOrder(currentHolder,row,rowAppointId,id);
                    }
                }
            });
        }
        return convertView;
    }

    private void showPhoneDialog(final String phone) {
        // Only the second button dials; the first closes the dialog without any action.
        ConfirmDialog dialog = new ConfirmDialog(context,"提示","返回", "确认","拨打电话 "+phone);
        dialog.setTitleShow(false);
        dialog.show();
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Sends the confirm request for one appointment and on success swaps the button for the
     * confirmed icon. res_code 1 means success, 0 shows the server's message, and any other code
     * triggers re-login and, if that reports true, resends the same request with freshly read
     * credentials.
     */
    private void confirmOrder(final YYDetail2ViewHolder holder,final YYDetail.AppointDetailEntity row,final String appointId,final String payStudentId) {
        // Must run before the parameters are built, so a retry after re-login uses the new token.
        getSpData();
        params=new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do","appoint","confirm_appoint");
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("appointId",appointId);
        params.addBodyParameter("payStudentId",payStudentId);
       x.http().get(params, new Callback.CommonCallback<String>() {
           @Override
           public void onSuccess(String result) {
               try {
                   JSONObject jsonObject=new JSONObject(result);
                   int res_code= (Integer) jsonObject.get("res_code");
                   if(res_code==1){
                       holder.btn_confirm.setVisibility(View.GONE);
                       holder.iv_confirm.setVisibility(View.VISIBLE);
                       // Writing "yes" into the entry makes the else branch of getMyView show the
                       // icon on later rebinds; without it a recycled row would show the confirm
                       // button again.
                       row.setIsEnsureStatus("yes");
                       notifyDataSetChanged();
                   }else if(res_code==0){
                       String res_msg= (String) jsonObject.get("res_msg");
                       Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                   }else{
                       boolean b=CommenUtils.reLogin(context);
                       if(b){
                           confirmOrder(holder,row,appointId,payStudentId);
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           @Override
           public void onError(Throwable ex, boolean isOnCallback) {
               Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
           }

           @Override
           public void onCancelled(CancelledException cex) {

           }

           @Override
           public void onFinished() {

           }
       });
    }
    /**
     * Mirrors confirmOrder against the sign-reminder action, with the same result codes and
     * re-login retry, but on success leaves a disabled already-reminded button.
     */
    private void remindSign(final YYDetail2ViewHolder holder,final YYDetail.AppointDetailEntity row,final String appointId,final String payStudentId) {
        getSpData();
        params=new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do","appoint","appoint_sign");
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("appointId",appointId);
        params.addBodyParameter("payStudentId",payStudentId);
       x.http().get(params, new Callback.CommonCallback<String>() {
           @Override
           public void onSuccess(String result) {
               try {
                   JSONObject jsonObject=new JSONObject(result);
                   int res_code= (Integer) jsonObject.get("res_code");
                   if(res_code==1){
                       holder.btn_confirm.setVisibility(View.VISIBLE);
                       holder.btn_confirm.setEnabled(false);
                       holder.btn_confirm.setText("已提醒");
                       holder.iv_confirm.setVisibility(View.GONE);
                       // Persists the reminded state in the entry so rebinding keeps the button
                       // disabled.
                       row.setIsDisable("yes");
                       notifyDataSetChanged();
                   }else if(res_code==0){
                       String res_msg= (String) jsonObject.get("res_msg");
                       Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                   }else{
                       boolean b=CommenUtils.reLogin(context);
                       if(b){
                           remindSign(holder,row,appointId,payStudentId);
                       }
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }

           @Override
           public void onError(Throwable ex, boolean isOnCallback) {
               Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
           }

           @Override
           public void onCancelled(CancelledException cex) {

           }

           @Override
           public void onFinished() {

           }
       });
    }
    /**
     * Reads the "coachInfo" preference map and takes its tid and token entries as strings.
     */
    private void getSpData() {
        Map<String, ?> readData = util.readData("coachInfo");
        tid = (String) readData.get("tid");
        token = (String) readData.get("token");
    }
    /**
     * Caches the row's child views; getMyView stores one in each inflated view's tag.
     */
    public class YYDetail2ViewHolder{
        TextView tv_num;
        TextView tv_name;
        TextView tv_money;
        TextView tv_rate;
        ImageView iv_chat;
        ImageView iv_phone;
        ImageView iv_confirm;
        Button btn_confirm;
        LinearLayout ll_middle;
        RelativeLayout rl_bottom;
    }
}
