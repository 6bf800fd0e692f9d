/*
 * Shows students' evaluations of the coach as RecyclerView rows built from layout_evaluate_item.
 * Each bind picks the name and portrait according to the anonymous flag, then sets the date, the
 * text and the score. The score drives both a RatingBar and a text label. Image options come from
 * ImageOptionsUtil, fetched once per adapter.
 */
package com.dratalor.key.ddjdcoach.adapter;

import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Evaluate;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;

import java.util.List;

import org.xutils.image.ImageOptions;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

public class EvaluateAdapter extends PtrrvBaseAdapter<Evaluate.EvaluateListEntity, EvaluateAdapter.EvaluateViewHolder> {

    private ImageOptions options ;

    public EvaluateAdapter(Context context, List<Evaluate.EvaluateListEntity> mList) {
        super(context, mList);
        // Fetched once and reused for every non-anonymous portrait load.
        options = ImageOptionsUtil.getOptions();
    }

    @Override
    public EvaluateViewHolder onCreateMyViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_evaluate_item, parent, false);
        return new EvaluateViewHolder(view);
    }

    @Override
    public void onBindMyViewHolder(EvaluateViewHolder holder, int position, List<Evaluate.EvaluateListEntity> datas) {
        String anonymous = datas.get(position).getAnonymous();
        // Only the value "是" hides the student, showing "匿名" and the launcher icon. Any other
        // value, null included, shows the real name and photo.
        if ("是".equals(anonymous)) {
            holder.tv_name.setText("匿名");
            holder.civ_portrait.setImageResource(R.mipmap.ic_launcher);
        } else {
            String studentName = datas.get(position).getStudentName();
            CommenUtils.setTextForTV(holder.tv_name,studentName);
            String photo = datas.get(position).getPhoto();
            // The portrait and its options are handed to CommenUtils.setImgForListView, which does
            // the loading for this row.
            CommenUtils.setImgForListView(holder.civ_portrait,photo,options);
        }
        String evaluateEndDate = datas.get(position).getEvaluateEndDate();
        CommenUtils.setTextForTV(holder.tv_date,evaluateEndDate);

        String evaluate = datas.get(position).getEvaluate();
        CommenUtils.setTextForTV(holder.tv_content,evaluate);
        // The float score drives the stars and the label: 4.5 shows as "4.5分", and a whole score
        // of 4 shows as "4.0分" because float concatenation keeps one decimal.
        float score = datas.get(position).getScore();
        holder.rb_score.setRating(score);
        holder.tv_score.setText(score+"分");

    }

    /**
     * Finds the row's child views once, at creation, for reuse by every later bind.
     */
    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ_portrait;
        private TextView tv_name,tv_date,tv_content,tv_score;
        private RatingBar rb_score;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            civ_portrait = (CircleImageView) itemView.findViewById(R.id.civ_portrait_eva_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name_eva_item);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date_eva_item);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content_eva_item);
            tv_score = (TextView) itemView.findViewById(R.id.tv_eva_item_score);
            rb_score = (RatingBar) itemView.findViewById(R.id.rb_eva_item_score);
        }
    }
}
