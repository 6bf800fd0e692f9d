/*
 * Renders question-and-answer pairs as RecyclerView rows, with one text view for the question and
 * one for the answer. The base adapter supplies the inflater and the list, so this class only
 * inflates the row layout and copies two strings on each bind. Rows get no click handling.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.Question;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;

import java.util.List;

public class QuestionAdapter extends PtrrvBaseAdapter<Question,QuestionAdapter.QuestionViewHolder> {

    public QuestionAdapter(Context context, List<Question> mList) {
        super(context,mList);
    }

    @Override
    public QuestionViewHolder onCreateMyViewHolder(ViewGroup viewGroup, int viewType, LayoutInflater inflater) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while RecyclerView attaches the view itself.
        return new QuestionViewHolder(inflater.inflate(R.layout.layout_question_item,viewGroup,false));
    }

    @Override
    public void onBindMyViewHolder(QuestionViewHolder holder, int position, List<Question> datas) {
        // The entry is fetched once and both strings are read from it, rather than indexing the
        // list for each field.
        Question question=datas.get(position);
        String ques=question.getQuestion();
        String answ=question.getAnswer();
        CommenUtils.setTextForTV(holder.tv_question,ques);
        CommenUtils.setTextForTV(holder.tv_answer,answ);
    }


    class QuestionViewHolder extends RecyclerView.ViewHolder{

        TextView tv_question,tv_answer;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            tv_question= (TextView) itemView.findViewById(R.id.tv_question_item_question);
            tv_answer= (TextView) itemView.findViewById(R.id.tv_question_item_answer);
        }
    }

}
