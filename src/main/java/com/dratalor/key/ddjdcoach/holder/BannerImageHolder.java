/*
 * Shows an image from a server path: it prepends the server base address to data and passes the
 * result to UrlBannerHolder. No separator is added, so data must fit directly after the base.
 */
package com.dratalor.key.ddjdcoach.holder;

import android.content.Context;

/**
 * 轮播图的一页: 服务器上的图片 (路径)
 */
public class BannerImageHolder extends UrlBannerHolder {

    @Override
    public void UpdateUI(Context context, int position, String data) {
        super.UpdateUI(context, position, "http://www.server.example" + data);
    }
}
