/*
 * Shows a post's images in a grid; each entry is a server path that is appended to the host and
 * loaded by xUtils straight into the cell, which is the inflated ImageView.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratalor.key.ddjdcoach.R;

import org.xutils.x;

import java.util.List;

/**
 * 帖子详情的图片 (server paths).
 */
public class PostImageGridAdapter extends MyBaseAdapter<String> {

    public PostImageGridAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<String> datas, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
        }
        // Binding on every call replaces the image a recycled cell showed before.
        x.image().bind((ImageView) convertView, "http://www.server.example" + datas.get(position));
        return convertView;
    }
}
