// Stand-in for xUtils3's org.xutils.common.util.LogUtil.
package org.xutils.common.util;

import android.util.Log;

public class LogUtil {
    public static void e(String msg) {
        Log.e("xUtils", msg);
    }
}
