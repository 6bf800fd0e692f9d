/*
 * Settings screen that handles logout, cache clearing and the app update check. initData shows or
 * hides the logout button depending on whether a local user record exists, and displays the app
 * name with version info; clicks on update and cache go through onClick, while logout enters
 * through LoginOut. The update check fetches the latest version code, compares it with the
 * installed versionCode and, once the user confirms, starts and binds DownloadService, whose
 * connection callback passes it the download URL and starts the download. A main-thread Handler
 * shows and hides the loading dialog by message code. Logout tells the server, wipes local data
 * and caches, broadcasts a LOGOUT event and replaces the main screen with the login screen.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.MyApplication;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.DbUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.PrefsUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.jpush.LoginHelper;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.service.DownloadService;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for handler; each code selects one branch of handleMessage.
     */
    private static final int MSG_SHOW_LOADING = 1;
    private static final int MSG_HIDE_LOADING = 2;
    private static final int MSG_CANCEL_DOWNLOAD = 3;

    private Button logoutButton;
    private RelativeLayout updateLayout;
    private TextView versionText;
    private RelativeLayout clearCacheLayout;

    private LoadingDialog loadingDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentFromResource(R.layout.activity_set, false);
        addTitleText("设置", getResources().getColor(R.color.themeColor));
        addLeftBack();
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews() {
        logoutButton = (Button) findViewById(R.id.btnLogout_activity_set);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_activity_set_update);
        versionText = (TextView) findViewById(R.id.tvVersion_activitySet);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_activity_set_clearCache);
    }
    /**
     * 处理加载框的显示与关闭
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg == null){
                return;
            }

            switch (msg.what){
                case MSG_SHOW_LOADING: // 显示加载框
                    // The isShowing checks make repeated show or hide messages harmless.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    break;

                case MSG_HIDE_LOADING: // 关闭加载框
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;

                case MSG_CANCEL_DOWNLOAD: // 取消下载并关闭加载框
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        if(!downloadCallback.isCancelled()){
                            downloadCallback.cancel();
                        }
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private MyApplication app;
    private UserBean currentUser;

    protected void initData(){
        app = (MyApplication) getApplication();
        loadingDialog = new LoadingDialog(SetActivity.this, true, "");
        // A null result means no stored user, so there is nothing to log out and the button is
        // hidden.
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();

        if (currentUser == null) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
        }

        // Appends element [1] of the array returned by DialogUtil.getVersionInfo to the app name.
        versionText.setText(getResources().getString(R.string.app_name)+DialogUtil.getVersionInfo((Context) this)[1]);
    }
    private void bindListeners(){
        updateLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
    }

    /**
     * 查询服务器，通知服务器此账号已经退出
     */
    private void logoutServer() {
        // currentUser must be non-null here; initData hides the logout button when it is null.
        httpParams = new MyHttpParams("http://coach.example/app/teacher.do", "user", "logoutServer");
        httpParams.addBodyParameter("tid", currentUser.getTid());
        x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseLogoutResult((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            // 解析退出结果
            public void parseLogoutResult(String result) {
                Gson gson = new Gson();
                BaseModel data = gson.fromJson(result, BaseModel.class);
                int res_code = data.getRes_code();
                String res_msg = data.getRes_msg();
                // A reply with code 1 needs no action, code 0 shows the server's message as a
                // toast, and other codes and errors pass silently.
                if (1 == res_code) {
                } else if (0 == res_code) {
                    Toast.makeText(SetActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 点击登出按钮
    public void LoginOut(View v) {
        Log.e("TAG", "SetActivity  LoginOut: 登出操作");
        // The server request is asynchronous, so logout runs at once without waiting for its
        // reply.
        logoutServer(); // 通知服务器退出
        logout();
    }

    // 退出登录的操作(清理本地数据DB、缓存等)
    private void logout() {

        // 删除本地数据
        DbUtil.getDbUtil().dropTable(UserBean.class);
        new SharedPreferencesUtil(this).cleanData("coachInfo", new HashMap<String, Object>());

        // Removes the key "isFristIn" from the "info" preferences.
        PrefsUtil.getInstance(this).remove("info","isFristIn");
        // 清理图片内存缓存
        x.image().clearMemCache();
        // 清理图片磁盘缓存
        x.image().clearCacheFiles();
        // /data/user/0/{package}/files文件夹
        String path = this.getFilesDir().getPath()+"/";
        // Clears everything under the app's internal files folder.
        FileUtil.getInstance(this).clearFolder(path);

        // 隐藏按钮
        logoutButton.setVisibility(View.GONE);
        // 通知其他activity
        EventMessage msg = new EventMessage();
        // Subscribers receive the LOGOUT action with the refresh flag set, so open screens can
        // react to the logout.
        msg.setAction("LOGOUT");
        msg.setRefresh(true);
        EventBus.getDefault().post(msg);
        // 推送模块的用户置空
        LoginHelper.getInstance(this).setUser((User) null);
        // The main screen is finished and the login screen started before this screen finishes, so
        // Back cannot return to a logged-in screen.
        ActivityStack.getInstance().finishActivityByClass(MainActivity.class);
        startActivity(new Intent(this, LoginActivity.class));
        ActivityStack.getInstance().finishActivity(SetActivity.this);
    }
    /**
     * 绑定服务的Connect
     */
    private DownloadService.DownloadBinder downloadBinder;
    private boolean serviceBound;
    private String downloadUrl; // Apk的下载地址
    private Callback.Cancelable downloadCallback;
    /**
     * onServiceConnected hands the service downloadUrl and then starts the download. parseVersion
     * sets downloadUrl before the dialog can be confirmed, so the service gets the URL from the
     * latest version reply.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            serviceBound = true;
            downloadBinder.setDownloadUrl(downloadUrl);
            // 开始下载
            downloadBinder.startDownload();
        }
    };

    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }

    @Override
    public void onClick(View v) {
        if(v == null){
            return;
        }
        if(ClickUtil.isFastClick()){
            return;
        }
        switch (v.getId()){
            case R.id.rl_activity_set_update: // 检查更新
                // When app.isInitialized() returns true, a status message is shown and no new
                // version check is made.
                if(app.isInitialized()){
                    progressHud.showInfoWithStatus("APP正在下载中");
                    return;
                }
                // 显示等待框
                handler.sendEmptyMessage(MSG_SHOW_LOADING);

                // 请求服务器
                checkUpdate();
                break;
            case R.id.rl_activity_set_clearCache: // 清理缓存
                // 清理图片内存缓存
                x.image().clearMemCache();
                // 清理图片磁盘缓存
                x.image().clearCacheFiles();
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(SetActivity.this,"清理完成",0).show();
                break;
        }
    }

    /**
     * 请求服务器，检查更新
     */
    private void checkUpdate() {
        // 创建请求头信息
        httpParams = new MyHttpParams("http://coach.example/app/teacher.do", "androidVersion", "get_version");
        // 设置超时毫秒数为5s
        httpParams.setConnectTimeout(5000);
        x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseVersion((String) result);
            }
            
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onFinished() {    
            }

            // 解析请求结果
            public void parseVersion(String result) {
                LogUtil.e("TAG","SetActivity  onSuccess:"+result);
                // The dialog is hidden before parsing starts, so a JSON error below still closes
                // it.
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                try {
                    JSONObject dataObj = new JSONObject(result);
                    int res_code = (int) dataObj.get("res_code");
                    // 公告消息
                    String versionMsg = (String) dataObj.get("versionMsg");
                    // 最新版本号
                    String versionCodeStr = (String) dataObj.get("versionCode");
                    // 最新版本的下载链接
                    downloadUrl = (String) dataObj.get("versionUrl");
                    // 比较版本信息判断如何提示用户
                    if (Integer.valueOf(versionCodeStr) > getAppPackageInfo().versionCode) {
                        // dialog 显示最新版本信息
                        AlertDialog dialog = new AlertDialog.Builder(SetActivity.this).setTitle("发现新版本")
                                .setMessage(versionMsg)
                                //上面区域是内容显示
                                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // An empty or missing URL makes the button do nothing.
                                        if (TextUtils.isEmpty(downloadUrl)) {
                                            return;
                                        }
                                        // 开启服务
                                        Intent downloadIntent = new Intent(SetActivity.this, DownloadService.class);
                                        // The service is both started and bound. A started service
                                        // keeps running after the activity unbinds, and
                                        // BIND_AUTO_CREATE creates it if needed.
                                        startService(downloadIntent); // 启动服务
                                        bindService(downloadIntent, serviceConnection, BIND_AUTO_CREATE); // 绑定服务
                                    }
                                }).setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();

                        // 设置按钮文字颜色
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(SetActivity.this, R.color.colorAccent));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(SetActivity.this, R.color.colorAccent));
                    } else {
                        // 已是最新版本 dialog 提示已是最新版本
                        ConfirmDialog dialog = new ConfirmDialog(SetActivity.this, "", "", "确定", "已是最新版本");
                        // The up-to-date notice hides its second button and its title, leaving one
                        // confirm button with the message.
                        dialog.setBtn1Visible(false);
                        dialog.setTitleShow(false);
                        dialog.show();
                    }

                } catch (JSONException e) {
                    // A JSON error is only logged; the loading dialog was already hidden above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载APK到本地并安装
     */
    private void downloadApk(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        AlertDialog waitDialog = new AlertDialog.Builder(SetActivity.this).create();
        View view = View.inflate(SetActivity.this, R.layout.progress_updateapp, null);
        waitDialog.setView(view);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_updateapp);
        final TextView progressText = (TextView) view.findViewById(R.id.tv_progress);
        waitDialog.setCancelable(false); // 不可隐藏
        waitDialog.show();
        progressDialog = new ProgressDialog(SetActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 水平进度条
        progressDialog.setCancelable(false); // 不可隐藏
        File file = new File(getExternalFilesDir(null), "update.apk");

        httpParams = new MyHttpParams(downloadUrl, "", "");
        httpParams.setSaveFilePath(file.getPath());
        x.http().get(httpParams, new Callback.ProgressCallback() {
            @Override
            public void onSuccess(Object result) {
                onDownloaded((File) result);
            }

           @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG","MainActivity  onError: ");
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                if (progressDialog == null && !progressDialog.isShowing()) return;
                progressDialog.dismiss();
                progressDialog = null;

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("TAG","MainActivity  onCancelled: ");
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                if (progressDialog == null && !progressDialog.isShowing()) return;
                progressDialog.dismiss();
                progressDialog = null;
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

           @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressBar.setMax((int) total);
                progressBar.setProgress((int) current);
                progressText.setText((current * 100 / total) + "%");

                progressDialog.setMax((int) total);
                progressDialog.setProgress((int) current);
            }

            public void onDownloaded(File result) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }

                File apkFile = result;
                installApk(apkFile);
                if (progressDialog == null && !progressDialog.isShowing()) return;
                progressDialog.dismiss();
                progressDialog = null;

            }
        });
    }

    /**
     * 返回版本包信息
     */
    private PackageInfo getAppPackageInfo() {
        // Returns null if the lookup throws. Flags 0 ask for the basic package data only, which
        // includes versionCode.
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 安装APK
     */
    private void installApk(File file) {
        Intent installIntent = new Intent();
        // ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
        // FLAG_ACTIVITY_NEW_TASK lets that installer start in its own task.
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(installIntent);
    }

}
