/*
 * Fills a grid of local photo paths where the entry "defaultImg" shows the add-photo tile instead
 * of a file. Every other entry is decoded from disk straight into the cell, which is the inflated
 * ImageView itself.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratalor.key.ddjdcoach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 写帖子的图片: the chosen photos (local paths); the entry "defaultImg" is the add tile.
 */
public class PhotoGridAdapter extends MyBaseAdapter<String> {

    public PhotoGridAdapter(Context context, ArrayList<String> datas) {
        super(context, datas);
    }

    @Override
    public View getMyView(int position, View convertView, ViewGroup parent, List<String> datas, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
        }
        ImageView image = (ImageView) convertView;
        if ("defaultImg".equals(datas.get(position))) {
            image.setImageResource(R.mipmap.community_add_photo);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 decodes at a quarter of the width and height, a sixteenth of the
            // pixels, so a 4000x3000 photo takes 1000x750 in memory.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(datas.get(position), options));
        }
        return convertView;
    }
}
