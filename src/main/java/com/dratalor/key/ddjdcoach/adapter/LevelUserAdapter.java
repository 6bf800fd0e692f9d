/*
 * Lists the users invited at one level. Each row shows the level label with the user's name (or
 * the mobile when the name is empty), the user's money and the mobile. The list is untyped because
 * the levels use different entity classes with the same fields, so getView picks the getters by
 * runtime type. updateData swaps in a new list and redraws.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.SubPeople;

import java.util.List;

/**
 * 我邀请的人：一级、二级、三级的用户列表（三级的实体类型不同，字段相同）
 */
public class LevelUserAdapter extends BaseAdapter {
    /**
     * Items must be OneListUserEntity, TwoListUserEntity or ThressListUserEntity; anything else
     * reaches the last cast and throws ClassCastException.
     */
    private List<?> users;
    private String level;
    private LayoutInflater inflater;

    public LevelUserAdapter(Context context, List<?> users, String level) {
        this.users = users;
        this.level = level;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, not its contents, then redraws every row from the new list.
     */
    public void updateData(List<?> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_mine_three, parent, false);
        Object user = users.get(position);
        String name, mobile;
        double money;
        if (user instanceof SubPeople.OneListUserEntity) {
            SubPeople.OneListUserEntity one = (SubPeople.OneListUserEntity) user;
            name = one.getName();
            mobile = one.getMobile();
            money = one.getMoney();
        } else if (user instanceof SubPeople.TwoListUserEntity) {
            SubPeople.TwoListUserEntity two = (SubPeople.TwoListUserEntity) user;
            name = two.getName();
            mobile = two.getMobile();
            money = two.getMoney();
        } else {
            SubPeople.ThressListUserEntity three = (SubPeople.ThressListUserEntity) user;
            name = three.getName();
            mobile = three.getMobile();
            money = three.getMoney();
        }
        ((TextView) view.findViewById(R.id.tv_item_mine_title)).setText(level + "  " + (TextUtils.isEmpty(name) ? mobile : name));
        ((TextView) view.findViewById(R.id.tv_item_mine_value)).setText("¥" + money);
        ((TextView) view.findViewById(R.id.tv_item_mine_sub)).setText(mobile);
        return view;
    }
}
