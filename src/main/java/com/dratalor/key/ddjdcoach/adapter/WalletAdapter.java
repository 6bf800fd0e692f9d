/*
 * Shows wallet entries with remark, signed amount and date. Each adapter instance serves one
 * direction, fixed by the type given at construction.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.model.MyWallet;

import java.util.List;

/**
 * 钱包的入账 / 出账记录
 */
public class WalletAdapter extends MyBaseAdapter<MyWallet.ListWalletEntity> {
    /**
     * A value of in prefixes amounts with +; any other value, null included, prefixes -.
     */
    private String type;

    public WalletAdapter(Context context, List<MyWallet.ListWalletEntity> list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<MyWallet.ListWalletEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_mine_three, parent, false);
        MyWallet.ListWalletEntity item = datas.get(position);
        ((TextView) view.findViewById(R.id.tv_item_mine_title)).setText(item.getRemark());
        ((TextView) view.findViewById(R.id.tv_item_mine_value)).setText(("in".equals(type) ? "+" : "-") + item.getMoney() + "元");
        ((TextView) view.findViewById(R.id.tv_item_mine_sub)).setText(item.getDate());
        return view;
    }
}
