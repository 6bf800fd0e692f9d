/*
 * Lists complaint and advice entries as RecyclerView rows and lets the coach mark a complaint as
 * solved through a server call. The constructor reads the coach's name and photo from the
 * coachInfo preferences, and every row shows that name and the coach portrait beside the entry's
 * date and text. Solved state lives in two lists: tagList holds row positions drawn as solved, and
 * solvedIds holds complaint ids the server confirmed solved. Each bind rebuilds its position's
 * entry from the record's status and solvedIds. Tapping the unsolved badge runs solveTheQuestion,
 * whose callback updates both lists and the badge; tapping the row elsewhere goes to the
 * registered item listener.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.Complain;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

public class ComplaintAdapter extends PtrrvBaseAdapter<Complain.ComplainListEntity, ComplaintAdapter.ComplaintViewHolder> implements View.OnClickListener {
    /**
     * Object and action names sent with every solve request.
     */
    private String teacher_object ="complain";
    private String teacher_action = "status_complain";
    private SharedPreferencesUtil util;
    /**
     * Overwritten on every bind, so it holds only the id of the most recently bound row; the click
     * handlers use the per-row itemComplainId copy.
     */
    private String complainId ;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private String photo;
    private String name;
    private ImageOptions options;
    /**
     * Status of the most recently bound row, likewise overwritten per bind.
     */
    private String tag;
    private Context context;
    /**
     * Positions currently drawn as solved. The same position can be added more than once, which
     * the removal loop in onBindMyViewHolder handles.
     */
    private List<Integer> tagList;
    /**
     * Ids the server confirmed solved. They are kept so that a rebind shows the row as solved even
     * while the loaded record still carries its old status.
     */
    private List<String> solvedIds;
    public ComplaintAdapter(Context context, List<Complain.ComplainListEntity> mList) {
        super(context, mList);
        util = new SharedPreferencesUtil(context);
        // Name and photo are read once here, so a later change to the stored coachInfo is seen
        // only by a new adapter.
        Map<String, ?> readData = util.readData("coachInfo");
        photo = (String) readData.get("photo");
        name = (String) readData.get("name");
        this.context = context;
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setCrop(false)
                .setUseMemCache(true)
                .build();
        tagList = new ArrayList<>();
        solvedIds = new ArrayList<>();
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    @Override
    public ComplaintViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_complaint_item, parent, false);
        // The adapter itself handles row clicks; the position it reports comes from the itemView
        // tag set at the end of each bind.
        view.setOnClickListener(this);
        return new ComplaintViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(final ComplaintViewHolder holder, final int position, List<Complain.ComplainListEntity> datas) {
        Complain.ComplainListEntity listEntity = datas.get(position);
        complainId = listEntity.getComplainId();
        // Final copy for the click closure, since the complainId field changes as soon as the next
        // row is bound.
        final String itemComplainId = complainId;
        String date = listEntity.getComplainDate();
        String question = listEntity.getContent();
        listEntity.getPhone();
        tag = listEntity.getStatus();
        String com_type = listEntity.getCom_type();
        // Advice entries get no solve badge, so its whole layout is hidden.
        if ("advice".equals(com_type)){
            holder.ll_tag.setVisibility(View.GONE);
        }else{
            holder.ll_tag.setVisibility(View.VISIBLE);
        }
        holder.ll_tag.setTag(tag);
        // Removes every copy of this position. Integer.valueOf makes remove match by value rather
        // than treat position as an index, and the loop repeats because a successful solve and a
        // bind can each store the same position.
        while (tagList.remove(Integer.valueOf(position))) {}
        // Re-added only if the record says solved or the server confirmed this id earlier, so a
        // recycled holder does not inherit another row's state.
        if ("已解决".equals(tag) || solvedIds.contains(itemComplainId))
            tagList.add(position);
        CommenUtils.setTextForTV(holder.tv_date,date);
        CommenUtils.setTextForTV(holder.tv_question,question);
        CommenUtils.setTextForTV(holder.tv_name,name);

        // The portrait is always the coach's own photo, read from a local file when one exists.
        getExternafFileImage(holder.civ_portrait,"coachPhoto.jpg");

        // Solved rows are drawn in black and made unclickable, so touches no longer reach a
        // listener left from an earlier unsolved bind of this holder.
        if (tagList.contains(position)){
            holder.iv_tag.setImageResource(R.mipmap.complain_solve);
            holder.ll_tag.setBackgroundResource(R.drawable.complain_bg_solved);
            holder.tv_tag.setTextColor(context.getResources().getColor(R.color.textColor_black));
            holder.tv_tag.setText("已解决");
            holder.ll_tag.setClickable(false);
        }else{
            holder.iv_tag.setImageResource(R.mipmap.complain_no_solve);
            holder.ll_tag.setBackgroundResource(R.drawable.complain_bg_solve);
            holder.tv_tag.setTextColor(context.getResources().getColor(R.color.themeColor_orange));
            holder.tv_tag.setText("未解决");
            holder.ll_tag.setClickable(true);
            // Setting a listener also makes the view clickable, and the new listener replaces the
            // earlier one, so it always carries this row's position and id.
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.e("---------------点击了-----------------");
                    solveTheQuestion(holder,position,itemComplainId);}
            });
        }

        // Position tag read by onClick and by the solve callback to tell whether this holder still
        // shows the same row.
        holder.itemView.setTag(position);
    }

    /**
     * Sends the solve request and updates the badge and solved lists from the reply. The holder,
     * position and id are final so the asynchronous callback, and any retry, use the values of the
     * tapped row.
     */
    private void solveTheQuestion(final ComplaintViewHolder holder, final int position, final String itemComplainId) {
        Map<String, ?> readData = util.readData("coachInfo");
        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");
        // Sent as a GET to a fixed address with tid and token from coachInfo plus the complaint
        // id.
        MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_dudujiadao/teacher.do", teacher_object, teacher_action);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("complainId",itemComplainId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int res_code = (int) jsonObject.get("res_code");
                    // Code 1 means solved and 0 carries a server message to toast. Any other code
                    // tries CommenUtils.reLogin and sends the same request again if that returns
                    // true.
                    if (res_code==1){
                        solvedIds.add(itemComplainId);
                        // The holder may have been rebound to another row while the request ran,
                        // so its views change only if its tag still equals the tapped position;
                        // solvedIds still makes the row show solved on its next bind.
                        if (Integer.valueOf(position).equals(holder.itemView.getTag())) {
                            holder.iv_tag.setImageResource(R.mipmap.complain_solve);
                            holder.ll_tag.setBackgroundResource(R.drawable.complain_bg_solved);
                            holder.tv_tag.setText("已解决");
                            holder.tv_tag.setTextColor(context.getResources().getColor(R.color.textColor_black));
                            holder.ll_tag.setClickable(false);
                        }
                        // Added even when the views were not touched here; the next bind of this
                        // position clears and recomputes it anyway.
                        tagList.add(position);
                    }else if (res_code==0){
                        String res_msg = (String) jsonObject.get("res_msg");
                        Toast.makeText(context, res_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // Each retry needs another successful reLogin; a false result ends with
                        // the failure toast.
                        if (CommenUtils.reLogin(context)) {
                            solveTheQuestion(holder, position, itemComplainId);
                        }else {
                            Toast.makeText(context, "解决失败，请重新尝试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks a key read above, for example no
                    // res_code; the user sees the same failure toast.
                    e.printStackTrace();
                    Toast.makeText(context, "解决失败，请重新尝试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show the same retry toast; cancellation and completion
                // need no action.
                Toast.makeText(context, "解决失败，请重新尝试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });

    }
    /**
     * 本地获取头像
     */
    private void getExternafFileImage(CircleImageView civ_portrait, String imageName) {
        // Reads from the app's external files directory. When that is unavailable, neither the
        // file nor the stored URL is loaded, and the view keeps what it showed before.
        File externalFilesDir = context.getExternalFilesDir((null));//上级文件夹
        if (externalFilesDir != null && externalFilesDir.exists()) {//存在SD卡
            String PICPATH_PORTRAIT = externalFilesDir.getPath() + "/" + imageName;
            boolean isHaveImage = FileUtil.isFileExists(new File(PICPATH_PORTRAIT));
            if (isHaveImage) {
                // Decodes the saved coach photo with 150 and 150 passed to BitmapUtil as the
                // target size.
                Bitmap bitmap = BitmapUtil.decodeBitmap(PICPATH_PORTRAIT, 150, 150);
                civ_portrait.setImageBitmap(bitmap);
            } else {
                // No local copy, so the photo value from coachInfo is used directly as the image
                // address.
                x.image().bind(civ_portrait, photo, options);
            }
        }
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }
    /**
     * Callback for taps on a whole row, given the tapped view and its adapter position.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * Looks up each child view once when the row is created, so binds only set values.
     */
    class ComplaintViewHolder extends RecyclerView.ViewHolder {
        CircleImageView civ_portrait;
        TextView tv_name,tv_date,tv_question;
        TextView tv_tag;
        ImageView iv_tag;
        LinearLayout ll_tag;

        public ComplaintViewHolder(View itemView) {
            super(itemView);
            civ_portrait = (CircleImageView) itemView.findViewById(R.id.civ_portrait_complaint_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name_complaint_item);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date_complaint_item);
            tv_question = (TextView) itemView.findViewById(R.id.tv_question_complaint_item);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag_complaint_item);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag_complaint_item);
            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag_complaint_item);
        }

    }

}
