/*
 * Handles JPush broadcasts: each intent's extras are logged, and only a tapped notification leads
 * to further work. In that case the JSON extra is parsed with Gson into PushExtra, and its action
 * code picks a screen in doByAction. Two codes refresh a screen that is already visible by posting
 * an EventBus message instead of opening it again. When the app is not in front, the app's launch
 * intent is started instead, carrying the code in the "startAction" extra.
 */
package com.dratalor.key.ddjdcoach.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dratalor.key.ddjdcoach.activity.MyPostActivity;
import com.dratalor.key.ddjdcoach.activity.MyWalletActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyActivity;
import com.dratalor.key.ddjdcoach.activity.YYMsgActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver{

    private static final String logTag = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The bundle is formatted for the log before the action is checked, so every broadcast
        // that arrives here is logged with all of its extras.
        LogUtil.e(logTag, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + buildExtrasString(bundle));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // Only this branch acts on the broadcast; the others just read a value or do nothing.
            LogUtil.e(logTag, "[MyReceiver] 用户点击打开了通知");
            // An empty extra string ends here, so Gson is never asked to parse an empty payload.
            if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                LogUtil.e(logTag, "This message has no Extra data");
                return;
            }
            Gson gson = new Gson();
            PushExtra extra = gson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA),PushExtra.class);
            // Only the action code from the payload is passed on.
            doByAction(context, extra.getAction(), "");
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        }else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())){
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);

        }

    }
    /**
     * Maps a push action code to a target screen and starts it. An empty action returns at once.
     * Codes 5, 6, 8 and 9, and any unknown code, leave activityIntent null and end at the null
     * check below.
     */
    private void doByAction(Context context, String action, String name) {
        if (TextUtils.isEmpty(action)) {
            LogUtil.e("TAG","MyJpushReceiver  doByAction: action为空");
            return;
        }
        Intent activityIntent = null;
        // 根据推送的 action 打开对应页面
        switch (action) {
            case "1":
                activityIntent = new Intent(context, MyPostActivity.class);
                break;
            case "2":
                activityIntent = new Intent(context, NotifyActivity.class);
                break;
            case "3":
                // Example: a code "3" push while MyWalletActivity is on top of ActivityStack posts
                // REFRESH_MYWALLET and returns without starting anything; otherwise the wallet
                // opens with the extra type set to "out".
                if (ActivityStack.getInstance().getTopActivityName().equals("com.dratalor.key.ddjdcoach.activity.MyWalletActivity")) {
                    EventMessage eventMessage = new EventMessage();
                    eventMessage.setAction("REFRESH_MYWALLET");
                    EventBus.getDefault().post(eventMessage);
                    return;
                } else {
                    activityIntent = new Intent(context, MyWalletActivity.class);
                    activityIntent.putExtra("type","out");
                }
                break;
            case "4":
                // Same pattern for YYMsgActivity, posting REFRESH_YYMSG when it is already on top.
                if (ActivityStack.getInstance().getTopActivityName().equals("com.dratalor.key.ddjdcoach.activity.YYMsgActivity")){
                    EventMessage eventMessage=new EventMessage();
                    eventMessage.setAction("REFRESH_YYMSG");
                    EventBus.getDefault().post(eventMessage);
                    return;
                }else {
                    activityIntent=new Intent(context,YYMsgActivity.class);
                }
                break;
            case "5":

                break;
            case "6":
                break;
            case "7":
                activityIntent=new Intent(context,NotifyActivity.class);
                break;
            case "8":

                break;
            case "9":

                break;
            default:

                break;
        }
        if (activityIntent == null) {
            LogUtil.e("TAG", "MyJpushReceiver  doByAction: activityIntent为空");
            return;
        }
        // When no app task is in front, the target screen is not opened directly; the launcher
        // entry is started instead and receives the action code.
        if (!isAppOnTop(context)) {
            Intent startIntent = new Intent(Intent.ACTION_MAIN);
            startIntent = context.getPackageManager().getLaunchIntentForPackage("com.dratalor.key.ddjdcoach");
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startIntent.putExtra("startAction", action);
            context.startActivity(startIntent);
        } else {
            // CLEAR_TOP removes any activities above an existing instance of the target in its
            // task, so the target ends up on top instead of being stacked as another copy.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activityIntent);
        }
    }


    /**
     * Builds a log-only description of the extras, where the key1 to key4 prefixes show which
     * branch formatted each entry. The notification id is read as an int and the connection flag
     * as a boolean. The JSON extra is expanded into one line per inner key, and every other key is
     * read as a string.
     */
    private static String buildExtrasString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey1:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey2:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    LogUtil.e(logTag, "This message has no Extra data");
                    // Skips only this key; the remaining keys are still listed.
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey3:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed extra loses only its own lines; the loop goes on with the next
                    // key.
                    LogUtil.e(logTag, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey4:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    /**
     * 判断程序是否在栈顶
     * @param context
     * @return true，处于栈顶，false，处于后台
     */
    private static boolean isAppOnTop(Context context) {
        boolean result = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 tasks and returns true as soon as one has both its top and base
        // activity in this package. A task that mixes this app with another app's activities does
        // not count.
        List<ActivityManager.RunningTaskInfo> taskInfos = manager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo.topActivity.getPackageName().equals("com.dratalor.key.ddjdcoach")
                    && taskInfo.baseActivity.getPackageName().equals("com.dratalor.key.ddjdcoach")) {
                result = true;
                break;
            }
        }
        return result;
    }

}
