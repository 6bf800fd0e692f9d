package com.dratalor.key.ddjdcoach.net;

import android.text.TextUtils;

import com.dratalor.key.ddjdcoach.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Request parameters of every call to the server: the request goes to the server named by R.string.server_url,
 * keeping the path of the given URL (or the given path), with the module and action as query parameters.
 */
public class MyHttpParams extends RequestParams {

    public MyHttpParams(String url, String module, String action) {
        super(url.replaceFirst("^(\\w+://[^/]*)?", x.app().getString(R.string.server_url)));
        if (!TextUtils.isEmpty(module)) {
            addQueryStringParameter("module", module);
        }
        if (!TextUtils.isEmpty(action)) {
            addQueryStringParameter("action", action);
        }
    }
}
