/*
 * Adapter that fills item_home_row for each note: project and label name as the title, the note
 * text as the subtitle, and the date with the time names on two lines at the right.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.YYDetailEvaluationList;

import java.util.List;

/**
 * 评价列表: 每条学车日志的项目、掌握程度、内容与日期
 */
public class EvaluationAdapter extends MyBaseAdapter<YYDetailEvaluationList.NoteListEntity> {

    public EvaluationAdapter(Context context, List<YYDetailEvaluationList.NoteListEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<YYDetailEvaluationList.NoteListEntity> datas, LayoutInflater inflater) {
        // Rows reuse convertView and rebind all three texts on each call, so a recycled row never
        // keeps text from its previous note.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_home_row, parent, false);
        YYDetailEvaluationList.NoteListEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_row_title)).setText(item.getProjectName() + " " + item.getLableName());
        ((TextView) view.findViewById(R.id.tv_row_sub)).setText(item.getContext());
        ((TextView) view.findViewById(R.id.tv_row_right)).setText(item.getDate() + "\n" + item.getTimeNameList());
        return view;
    }
}
