/*
 * Lists students from the teaching screen: name, sex and age, then licence type with hours used,
 * then a training status. Taps are not handled here. Each row calls back into the JiaoXueStuPage
 * passed in with its position, and the page resolves the student from its own list.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueStuPage;
import com.dratalor.key.ddjdcoach.model.JiaoXueStuMsg;

import java.util.List;

/**
 * 学员列表: one student a row; a tap opens the student's detail.
 */
public class StudentListAdapter extends BaseAdapter {
    private Activity activity;
    private JiaoXueStuPage page;
    private List<JiaoXueStuMsg.StudentListEntity> list;

    public StudentListAdapter(Activity activity, JiaoXueStuPage page, List<JiaoXueStuMsg.StudentListEntity> list) {
        this.activity = activity;
        this.page = page;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_student_list, parent, false);
        }
        JiaoXueStuMsg.StudentListEntity item = list.get(position);
        // Hours come from the subject-three counter only when the student's lesson is exactly
        // lesson3. Any other value, null included, uses the subject-two counter; e.g. lesson2 with
        // a subject-two count of 8 shows 8 hours.
        String used = "lesson3".equals(item.getLesson()) ? item.getSol_usedSubjectThree() : item.getSol_usedSubjectTwo();
        ((TextView) convertView.findViewById(R.id.tvNameStudentItem)).setText(item.getName() + "  " + item.getSex() + "  " + item.getAge() + "岁");
        ((TextView) convertView.findViewById(R.id.tvMsgStudentItem)).setText(item.getSol_licenseType() + "  已学" + used + "学时");
        ((TextView) convertView.findViewById(R.id.tvStatusStudentItem)).setText("1".equals(item.getStatus()) ? "完成训练" : "正在训练");
        // A row-level listener is replaced on each bind, so a recycled row reports its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page.openStudentDetail(position);
            }
        });
        return convertView;
    }
}
