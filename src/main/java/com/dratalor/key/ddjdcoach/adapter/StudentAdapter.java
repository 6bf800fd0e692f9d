/*
 * Feeds one student row layout from one of two sources, chosen by constructor. The three-argument
 * form shows the coach's students with the subject and hours studied, and a tap opens
 * StudentDetailActivity. The two-argument form shows an order's students with their number and
 * mobile and adds no tap handling. Every method checks orderStudents first, so a non-null order
 * list always decides the mode.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.StudentDetailActivity;
import com.dratalor.key.ddjdcoach.model.MyStudent;
import com.dratalor.key.ddjdcoach.model.OrderDetail;

import java.util.List;

/**
 * 我的学员: one student a row; a tap opens the student's detail for the subject. Also the students of an order (no tap).
 */
public class StudentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set only by the first constructor, so it stays null in order mode.
     */
    private List<MyStudent.ResListBean> list;
    private String subject;
    /**
     * Set only by the second constructor. When it is non-null, every method switches to order
     * mode.
     */
    private List<OrderDetail.StudentListEntity> orderStudents;

    public StudentAdapter(Context context, List<MyStudent.ResListBean> list, String subject) {
        this.context = context;
        this.list = list;
        this.subject = subject;
    }

    public StudentAdapter(Context context, List<OrderDetail.StudentListEntity> orderStudents) {
        this.context = context;
        this.orderStudents = orderStudents;
    }

    @Override
    public int getCount() {
        // In order mode this counts the order list; otherwise a null student list counts as zero
        // rows.
        return orderStudents != null ? orderStudents.size() : list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return orderStudents != null ? orderStudents.get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_list, parent, false);
        }
        // Returns before the click wiring, so order rows cannot be tapped. The mode is fixed per
        // instance because both list fields are set only in constructors.
        if (orderStudents != null) {
            OrderDetail.StudentListEntity student = orderStudents.get(position);
            ((TextView) convertView.findViewById(R.id.tvNameStudentItem)).setText(student.getName() + "  " + student.getSex() + "  " + student.getAge() + "岁");
            ((TextView) convertView.findViewById(R.id.tvMsgStudentItem)).setText(student.getNum());
            ((TextView) convertView.findViewById(R.id.tvStatusStudentItem)).setText(student.getMobile());
            return convertView;
        }
        final MyStudent.ResListBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvNameStudentItem)).setText(item.getName() + "  " + item.getSex() + "  " + item.getAge() + "岁");
        ((TextView) convertView.findViewById(R.id.tvMsgStudentItem)).setText(subject + "  已学" + item.getTime() + "学时");
        ((TextView) convertView.findViewById(R.id.tvStatusStudentItem)).setText(item.getMobile());
        // Sends the whole student entry as the studentMsg extra and the subject as lesson. The
        // entry type must therefore match a putExtra overload, such as Serializable or Parcelable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentDetailActivity.class);
                intent.putExtra("studentMsg", item);
                intent.putExtra("lesson", subject);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
