/*
 * Lists student evaluations with name, date, content and score, plus a reply label whose state
 * follows the evaluation's reply flag. Replying is handed off: a tap posts an EventMessage with
 * the page title given at construction and the row position. refreshItem rebinds the list so a
 * changed flag shows.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.MySuggest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 学员对教练的评价；“回复”通过 EventMessage(pageTitle, position) 交给所在页面
 */
public class SuggestAdapter extends MyBaseAdapter<MySuggest.EvaluateListEntity> {
    /**
     * Tag carried by every reply event, so subscribers can tell which page's list the position
     * refers to.
     */
    private String pageTitle;

    public SuggestAdapter(Context context, List<MySuggest.EvaluateListEntity> list, String pageTitle, PullToRefreshListView listView) {
        super(context, list);
        this.pageTitle = pageTitle;
    }

    public void refreshItem(int position) {
        // Rebinds every visible row, so a changed reply flag reaches the label state set in
        // getMyView.
        notifyDataSetChanged();
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, List<MySuggest.EvaluateListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_suggest, parent, false);
        MySuggest.EvaluateListEntity evaluate = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_suggest_name)).setText(evaluate.getUserName());
        ((TextView) view.findViewById(R.id.tv_item_suggest_date)).setText(evaluate.getEvaluateDate());
        ((TextView) view.findViewById(R.id.tv_item_suggest_content)).setText(evaluate.getEvaluateContent());
        ((TextView) view.findViewById(R.id.tv_item_suggest_score)).setText(evaluate.getEvaluateScore() + "分");
        TextView replyText = (TextView) view.findViewById(R.id.tv_item_suggest_reply);
        // Only the exact flag value 是 counts as replied. Null or any other value leaves the row
        // open to a reply.
        boolean replied = "是".equals(evaluate.getIsEvaluateReply());
        replyText.setText(replied ? "已回复" : "回复");
        // A disabled view does not perform clicks, so a replied row posts nothing even though a
        // listener is set.
        replyText.setEnabled(!replied);
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventMessage message = new EventMessage();
                message.setPageTitle(pageTitle);
                message.setPosition(position);
                EventBus.getDefault().post(message);
            }
        });
        return view;
    }
}
