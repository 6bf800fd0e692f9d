// Stand-in for xUtils3's org.xutils.http.RequestParams: the URL, query and body parameters of one x.http() call.
package org.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final String uri;
    final List<Object[]> queryParams = new ArrayList<>();
    final List<Object[]> bodyParams = new ArrayList<>(); // {name, String or File}
    boolean multipart;
    int connectTimeout = 15000;
    boolean cancelFast;
    String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, java.io.File value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    /** a=1&b=2 of the given text parameters (files are left out) */
    static String encode(List<Object[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] p : params) {
                if (!(p[1] instanceof java.io.File)) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
                            .append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** the URL with the query parameters, and for a GET also the body parameters */
    String buildUrl(boolean get) {
        List<Object[]> all = new ArrayList<>(queryParams);
        if (get) all.addAll(bodyParams);
        String q = encode(all);
        return q.isEmpty() ? uri : uri + (uri.contains("?") ? "&" : "?") + q;
    }

    @Override
    public String toString() {
        return buildUrl(true);
    }
}
