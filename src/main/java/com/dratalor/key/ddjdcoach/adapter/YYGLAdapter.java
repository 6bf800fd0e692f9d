/*
 * Shows a list of appointment entries in a RecyclerView, giving each entry one of two row layouts
 * by its appoint type and greying a row out when its isGray flag is not "false". Rows of the out
 * type carry a button whose label and enabled state come from the entry's isDisable and
 * isEnsureStatus strings. Tapping that button sends either a sign-in reminder or a confirmation
 * request through xUtils HTTP, then updates the entry flag and redraws the whole list. Both
 * requests first reload tid and token from shared preferences, and on an unexpected result code
 * they call reLogin and resend when it returns true. Row taps reach the registered listener with
 * the position stored as the row view's tag during binding.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.YYGL;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * The adapter is itself the click listener for the root view of every row it creates, so one
 * onClick serves all rows.
 */
public class YYGLAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * tid and token are overwritten by getSpData right before each request, so they hold whatever
     * shared preferences contained at the last request.
     */
    private String tid;
    private String token;
    /**
     * Replaced with a new parameter object on every request; it is not reused between calls.
     */
    private MyHttpParams params;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder checks only typeIn, so any
     * other code produces an out row.
     */
    private int typeIn = 1;
    private int typeOut = 2;
    private String isGray = "false";
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * Held by reference, so addDatas and clear change the caller's list too.
     */
    private List<YYGL.AppointListInfoEntity> mList;
    private LayoutInflater inflater;
    private SharedPreferencesUtil util;
    /**
     * Positions whose out-row button gets a click listener: a position is added while binding when
     * isDisable or isEnsureStatus is "true", and is removed again once its button is tapped.
     */
    private List<Integer> tagList;

    /**
     * getItemCount returns 0 when list is null.
     */
    public YYGLAdapter(Context context, List<YYGL.AppointListInfoEntity> list) {
        this.context = context;
        mList = list;
        inflater = LayoutInflater.from(context);
        tagList = new ArrayList<>();
        util = new SharedPreferencesUtil(context);
    }

    /**
     * May be null, in which case row taps are ignored in onClick.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        // Any view type other than typeIn inflates the out layout.
        if (viewType == typeIn) {
            view = inflater.inflate(R.layout.layout_yygl_item_in, parent, false);
            // onClick later reads the position back from the tag that onBindViewHolder sets on
            // this same view.
            view.setOnClickListener(this);
            holder = new InViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.layout_yygl_item_out, parent, false);
            view.setOnClickListener(this);
            holder = new OutViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only the exact string "false" gives the normal colours; any other value, including null,
        // gives the grey look.
        String isGray = mList.get(position).getIsGray();
        if (holder instanceof YYGLAdapter.InViewHolder) {
            if ("false".equals(isGray)) {
                setInCommenState((InViewHolder) holder);
            } else {
                setInGreyState((InViewHolder) holder);
            }

            // The row number is 1-based, so position 0 shows "1" and position 4 shows "5".
            CommenUtils.setTextForTV(((InViewHolder) holder).tv_num, "" + (position + 1));
            CommenUtils.setTextForTV(((InViewHolder) holder).tv_time, mList.get(position).getTime_name_list());

            String status = mList.get(position).getStatus();
            CommenUtils.setTextForTV(((InViewHolder) holder).tv_status, status);

            // The appointed count is shown followed by the "人" suffix.
            CommenUtils.setTextForTV(((InViewHolder) holder).tv_user, mList.get(position).getAppointedCnt() + "人");
            CommenUtils.setTextForTV(((InViewHolder) holder).tv_subject, mList.get(position).getLesson());

            // Tag read by onClick to report which row was tapped.
            holder.itemView.setTag(position);

        } else if (holder instanceof YYGLAdapter.OutViewHolder) {

            if ("false".equals(isGray)) {
                setOutCommenState((OutViewHolder) holder);
            } else {
                setOutGreyState((OutViewHolder) holder);
            }

            String status = mList.get(position).getStatus();
            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_num, "" + (position + 1));
            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_time, mList.get(position).getTime_name_list());

            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_status, status);

            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_user, mList.get(position).getAppointedCnt() + "人");
            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_subject, mList.get(position).getLesson());
            // Money is turned into text by concatenating it with an empty string.
            CommenUtils.setTextForTV(((OutViewHolder) holder).tv_money, mList.get(position).getMoney() + "");

            final String isDisable = mList.get(position).getIsDisable();
            String isEnsureStatus = mList.get(position).getIsEnsureStatus();

            // Registers the position before the listener check below, so only rows with an action
            // still pending get a tap handler.
            if ("true".equals(isDisable) || "true".equals(isEnsureStatus)) {
                tagList.add((position));
            }

            // Button state, traced: isDisable "true" gives an enabled "提醒签到" button; isDisable
            // "yes" gives a disabled "已提醒" button. Otherwise isEnsureStatus decides: "false" hides
            // both the button and the image, "true" gives an enabled "确认" button, and any other
            // value, such as the "yes" written by confirmOrder, shows only the confirm image.
            if ("true".equals(isDisable) || ("yes".equals(isDisable))) {
                if ("true".equals(isDisable)) {
                    ((OutViewHolder) holder).btn_confirm.setVisibility(View.VISIBLE);
                    ((OutViewHolder) holder).btn_confirm.setText("提醒签到");
                    ((OutViewHolder) holder).btn_confirm.setEnabled(true);
                    ((OutViewHolder) holder).iv_confirm.setVisibility(View.GONE);
                } else {
                    ((OutViewHolder) holder).btn_confirm.setVisibility(View.VISIBLE);
                    ((OutViewHolder) holder).btn_confirm.setText("已提醒");
                    ((OutViewHolder) holder).btn_confirm.setEnabled(false);
                    ((OutViewHolder) holder).iv_confirm.setVisibility(View.GONE);
                }
            } else {
                // Reached only when isDisable is neither "true" nor "yes".
                if ("false".equals(isEnsureStatus)) {
                    ((OutViewHolder) holder).btn_confirm.setVisibility(View.GONE);
                    ((OutViewHolder) holder).iv_confirm.setVisibility(View.GONE);
                } else if ("true".equals(isEnsureStatus)) {
                    ((OutViewHolder) holder).btn_confirm.setVisibility(View.VISIBLE);
                    ((OutViewHolder) holder).btn_confirm.setText("确认");
                    ((OutViewHolder) holder).btn_confirm.setEnabled(true);
                    ((OutViewHolder) holder).iv_confirm.setVisibility(View.GONE);
                } else {
                    ((OutViewHolder) holder).btn_confirm.setVisibility(View.GONE);
                    ((OutViewHolder) holder).iv_confirm.setVisibility(View.VISIBLE);
                }
            }

            // Only positions registered above get a fresh listener attached at this bind.
            if (tagList.contains(position)) {
                ((OutViewHolder) holder).btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The request is chosen from the button's current label, not from the
                        // entry flags: "提醒签到" sends remindSign, and any other label, in practice
                        // "确认", sends confirmOrder.
                        String btn_text = ((OutViewHolder) holder).btn_confirm.getText().toString();
                        if("提醒签到".equals(btn_text)){
                            // position is the final bind-time index, so the entry used is the one
                            // at that index when the tap happens.
                            String appointId = mList.get(position).getAppointId();
                            String payStudentId = mList.get(position).getPayStudentId();
                            remindSign((OutViewHolder) holder, mList.get(position), appointId, payStudentId);
                        }else {
                            String appointId = mList.get(position).getAppointId();
                            String payStudentId = mList.get(position).getPayStudentId();
                            confirmOrder((OutViewHolder) holder, mList.get(position), appointId, payStudentId);
                        }
                        // Drops the tapped position from tagList so that a later bind adds it back
                        // only if the entry's flags are still "true".
                        for (int i = 0; i < tagList.size(); i++) {
                            tagList.remove(new Integer(position));
                        }
                    }
                });
            }
            // Tag read by onClick for the row-level click.
            holder.itemView.setTag(position);
        }
    }

    /**
     * Sends the confirm_appoint action for one appointment; on success it hides the button, shows
     * the confirm image and sets isEnsureStatus to "yes", so later binds reach the image-only
     * branch.
     */
    private void confirmOrder(final OutViewHolder holder, final YYGL.AppointListInfoEntity item, final String appointId, final String payStudentId) {
        // Must run before the parameters are built, because tid and token are read here.
        getSpData();

        params = new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do", "appoint", "confirm_appoint");
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("appointId", appointId);
        params.addBodyParameter("payStudentId", payStudentId);

        // The response is a JSON text with res_code and, for code 0, res_msg.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The cast needs res_code to be an integral JSON number; a missing key throws
                    // JSONException and goes to the catch below.
                    int res_code = (int) jsonObject.get("res_code");
                    // Result codes: 1 means success, 0 means the server sent a message to show,
                    // and anything else is handled as an expired login.
                    if (res_code == 1) {
                        holder.btn_confirm.setVisibility(View.GONE);
                        holder.iv_confirm.setVisibility(View.VISIBLE);
                        // The flag change is what keeps the new state, because
                        // notifyDataSetChanged rebinds every row from the entry flags.
                        item.setIsEnsureStatus("yes");
                        notifyDataSetChanged();
                    } else if (res_code == 0) {
                        String res_msg = (String) jsonObject.get("res_msg");
                        Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // If reLogin reports success, the same request is sent again with the same
                        // arguments; getSpData then reads the refreshed tid and token.
                        boolean b = CommenUtils.reLogin(context);
                        if (b) {
                            confirmOrder(holder, item, appointId, payStudentId);
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON ends with a parse-failure toast and no change to the row.
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure only shows a toast; the entry and button stay as they were, so
                // the user can tap again.
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the appoint_sign reminder for one appointment; on success the button becomes a
     * disabled "已提醒" and isDisable becomes "yes", which the bind table maps to the same disabled
     * state.
     */
    private void remindSign(final OutViewHolder holder, final YYGL.AppointListInfoEntity item, final String appointId, final String payStudentId) {
        getSpData();

        params = new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do", "appoint", "appoint_sign");
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("appointId", appointId);
        params.addBodyParameter("payStudentId", payStudentId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw server response before it is parsed.
                LogUtil.e(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res_code = (int) jsonObject.get("res_code");
                    if (res_code == 1) {
                        holder.btn_confirm.setVisibility(View.VISIBLE);
                        holder.btn_confirm.setEnabled(false);
                        holder.btn_confirm.setText("已提醒");
                        holder.iv_confirm.setVisibility(View.GONE);
                        // Set before notifyDataSetChanged so that the rebind keeps the disabled
                        // "已提醒" state.
                        item.setIsDisable("yes");
                        notifyDataSetChanged();
                    } else if (res_code == 0) {
                        String res_msg = (String) jsonObject.get("res_msg");
                        Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Same re-login-and-resend handling as in confirmOrder.
                        boolean b = CommenUtils.reLogin(context);
                        if (b) {
                            remindSign(holder, item, appointId, payStudentId);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            // Cancellation and completion need no handling here.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reads the map stored under "coachInfo"; a missing tid or token key leaves the field null,
     * and that null is sent as a request parameter.
     */
    private void getSpData() {
        Map<String, ?> readData = util.readData("coachInfo");
        tid = (String) readData.get("tid");
        token = (String) readData.get("token");
    }

    /**
     * Grey look for in rows: the faded icon variants and lineColor for every text view.
     */
    private void setInGreyState(InViewHolder holder) {
        holder.iv_tag.setImageResource(R.mipmap.home_grey);
        holder.iv_user.setImageResource(R.mipmap.home_user1);
        holder.iv_subject.setImageResource(R.mipmap.home_subject1);
        holder.iv_taocan.setImageResource(R.mipmap.home_taocan1);
        holder.iv_arrow.setImageResource(R.mipmap.home_arrow_1);

        holder.tv_num.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_time.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_status.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_user.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_subject.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_taocan.setTextColor(context.getResources().getColor(R.color.lineColor));
    }

    /**
     * Normal look for in rows: orange tag and row number, black text. Every view the grey state
     * changes is reset here, which matters because holders are recycled between entries.
     */
    private void setInCommenState(InViewHolder holder) {
        holder.iv_tag.setImageResource(R.mipmap.home_orange);
        holder.iv_user.setImageResource(R.mipmap.home_user);
        holder.iv_subject.setImageResource(R.mipmap.home_subject);
        holder.iv_taocan.setImageResource(R.mipmap.home_taocan);
        holder.iv_arrow.setImageResource(R.mipmap.home_arrow);

        holder.tv_num.setTextColor(context.getResources().getColor(R.color.themeColor_orange));
        holder.tv_time.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_status.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_user.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_subject.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_taocan.setTextColor(context.getResources().getColor(R.color.textColor_black));
    }

    /**
     * Normal look for out rows; the money text is red.
     */
    private void setOutCommenState(OutViewHolder holder) {
        holder.iv_tag.setImageResource(R.mipmap.home_orange);
        holder.iv_user.setImageResource(R.mipmap.home_user);
        holder.iv_subject.setImageResource(R.mipmap.home_subject);
        holder.iv_money.setImageResource(R.mipmap.home_money);
        holder.iv_arrow.setImageResource(R.mipmap.home_arrow);

        holder.tv_num.setTextColor(context.getResources().getColor(R.color.themeColor_orange));
        holder.tv_time.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_status.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_user.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_subject.setTextColor(context.getResources().getColor(R.color.textColor_black));
        holder.tv_money.setTextColor(context.getResources().getColor(R.color.textColor_red));
    }

    /**
     * Grey look for out rows, covering the same views as setOutCommenState so that a recycled
     * holder switches cleanly.
     */
    private void setOutGreyState(OutViewHolder holder) {
        holder.iv_tag.setImageResource(R.mipmap.home_grey);
        holder.iv_user.setImageResource(R.mipmap.home_user1);
        holder.iv_subject.setImageResource(R.mipmap.home_subject1);
        holder.iv_money.setImageResource(R.mipmap.home_money1);
        holder.iv_arrow.setImageResource(R.mipmap.home_arrow_1);

        holder.tv_num.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_time.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_status.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_user.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_subject.setTextColor(context.getResources().getColor(R.color.lineColor));
        holder.tv_money.setTextColor(context.getResources().getColor(R.color.lineColor));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact appoint type "套餐外" gives an out row; any other value, including null,
        // gives an in row.
        String appointType = mList.get(position).getAppointType();
        return ("套餐外".equals(appointType)) ? typeOut : typeIn;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Row-level tap; the cast needs the Integer tag set in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Callback for row taps, given the tapped root view and its adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 增删改查
     */
    public void addDatas(List<YYGL.AppointListInfoEntity> datas) {
        // Null or empty input is ignored, so no refresh happens; otherwise the entries are added
        // at the end.
        if (datas != null && datas.size() > 0) {
            mList.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts the entries at the head of the list, index 0, whatever position is passed.
     */
    public void addDatas(List<YYGL.AppointListInfoEntity> datas, int position) {
        if (datas != null && datas.size() > 0) {
            mList.addAll(0, datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list and redraws, leaving getItemCount at 0.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the views of the in layout; tv_taocan is only recoloured by the state methods and
     * gets no text during binding.
     */
    class InViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        TextView tv_time;
        TextView tv_status;
        TextView tv_user;
        TextView tv_subject;
        ImageView iv_tag;
        ImageView iv_user;
        ImageView iv_subject;
        ImageView iv_taocan;
        ImageView iv_arrow;
        TextView tv_taocan;

        public InViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_status);
            tv_user = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_user);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_subject);

            iv_tag = (ImageView) itemView.findViewById(R.id.iv_yygl_item_in_left);
            iv_user = (ImageView) itemView.findViewById(R.id.iv_yygl_item_in_user);
            iv_subject = (ImageView) itemView.findViewById(R.id.iv_yygl_item_in_subject);
            iv_taocan = (ImageView) itemView.findViewById(R.id.iv_yygl_item_in_taocan);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_yygl_item_in_arrow);

            tv_taocan = (TextView) itemView.findViewById(R.id.tv_yygl_item_in_taocan);
        }
    }

    /**
     * Caches the views of the out layout, which adds the money text and icon, the confirm image
     * and the action button to the in-row views.
     */
    class OutViewHolder extends RecyclerView.ViewHolder {
        TextView tv_num;
        TextView tv_time;
        TextView tv_status;
        TextView tv_user;
        TextView tv_subject;
        TextView tv_money;
        ImageView iv_tag;
        ImageView iv_user;
        ImageView iv_subject;
        ImageView iv_money;
        ImageView iv_confirm;
        ImageView iv_arrow;
        Button btn_confirm;

        public OutViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_status);
            tv_user = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_user);
            tv_subject = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_subject);
            tv_money = (TextView) itemView.findViewById(R.id.tv_yygl_item_out_money);

            iv_tag = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_left);
            iv_user = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_user);
            iv_subject = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_subject);
            iv_money = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_money);
            iv_confirm = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_confirm);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_yygl_item_out_arrow);
            btn_confirm = (Button) itemView.findViewById(R.id.btn_yygl_item_out_confirm);
        }
    }
}
