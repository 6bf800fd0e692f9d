/*
 * Lists teaching-standard posts in a ListView, one row per entry showing its title and date. Rows
 * are inflated through the activity's layout inflater and reused when the ListView hands one back.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueGuiFanPage;
import com.dratalor.key.ddjdcoach.model.PostList;

import java.util.List;

/**
 * 教学规范列表: one article title a row; the page opens the row it is told of.
 */
public class JiaoXueGuiFanAdapter extends BaseAdapter {
    private Activity activity;
    private List<PostList.GetSocietyPostListEntity> list;

    public JiaoXueGuiFanAdapter(Activity activity, JiaoXueGuiFanPage page, List<PostList.GetSocietyPostListEntity> list) {
        this.activity = activity;
        // The list is held by reference, so changes the caller makes to it show after a
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the row's place rather than the
        // entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_jiaoxue_guifan, parent, false);
        }
        PostList.GetSocietyPostListEntity item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvTitleGuiFanItem)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvDateGuiFanItem)).setText(item.getDate());
        return convertView;
    }
}
