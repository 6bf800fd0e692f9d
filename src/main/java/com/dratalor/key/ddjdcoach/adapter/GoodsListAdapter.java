/*
 * Adapter for points-shop goods: each row loads the head image through xUtils and shows the title,
 * point cost and remaining stock, and a tap on the exchange text calls
 * ShopActivity.openGoodsDetail with the row index. The context must be a ShopActivity, since the
 * constructor casts it.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.shop.ShopActivity;
import com.dratalor.key.ddjdcoach.model.JiFenShop;

import org.xutils.x;

import java.util.List;

/**
 * 积分商城的商品列表，“兑换”打开商品详情
 */
public class GoodsListAdapter extends MyBaseAdapter<JiFenShop.GoodsListEntity> {
    private ShopActivity activity;

    public GoodsListAdapter(Context context, List<JiFenShop.GoodsListEntity> list) {
        super(context, list);
        // The cast throws ClassCastException if any other Context is passed.
        activity = (ShopActivity) context;
    }

    @Override
    public View getMyView(final int position, View convertView, ViewGroup parent, List<JiFenShop.GoodsListEntity> datas, LayoutInflater inflater) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_goods, parent, false);
        JiFenShop.GoodsListEntity goods = datas.get(position);
        // The image path is appended to a fixed host, and xUtils loads it into the ImageView
        // without blocking the bind.
        x.image().bind((ImageView) view.findViewById(R.id.iv_item_goods), "http://www.shop-app.example" + goods.getHeadImgUrl());
        ((TextView) view.findViewById(R.id.tv_item_goods_title)).setText(goods.getGoodsTitle());
        ((TextView) view.findViewById(R.id.tv_item_goods_integral)).setText(goods.getIntegral() + "积分");
        ((TextView) view.findViewById(R.id.tv_item_goods_store)).setText("剩余" + goods.getStore() + "件");
        view.findViewById(R.id.tv_item_goods_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so a recycled row opens the goods it currently
                // shows.
                activity.openGoodsDetail(position);
            }
        });
        return view;
    }
}
