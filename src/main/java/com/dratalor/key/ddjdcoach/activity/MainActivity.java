/*
 * Main screen of the app: it hosts four tab fragments in one container and switches tabs by hiding
 * every fragment, then showing or lazily adding the chosen one. The chosen tab's icon and label
 * are disabled to mark it as selected. On creation it also routes a "startAction" extra from the
 * launching intent to a follow-up screen or a refresh event, and asks the server for the newest
 * version code. If that code is higher than the installed one, a dialog offers a download that
 * runs in a started and bound DownloadService, whose binder and binding flag onDestroy uses to
 * unbind and stop it. A back press needs a second press within two seconds, timed by handler
 * message -104, before the activity finishes.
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
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.MyApplication;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.fragment.CommunityFragment;
import com.dratalor.key.ddjdcoach.fragment.HomeFragment;
import com.dratalor.key.ddjdcoach.fragment.MineFragment;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueFragmentNew;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.service.DownloadService;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags are used both when adding fragments and when finding them again in showFragment, so a
     * fragment is never added twice; the first tab uses the submit tag for a HomeFragment.
     */
    private static final String SUBMIT_FRAGMENT_TAG = "submit_fragment";
    private static final String LEARN_FRAGMENT_TAG = "learn_fragment";
    private static final String COMMUNITY_FRAGMENT_TAG = "community_fragment";
    private static final String MINE_FRAGMENT_TAG = "mine_fragment";

    /**
     * Index 0 to 3 for order, learn, community and mine, set in onClick and passed to
     * showFragment.
     */
    private int currentTab;//记录当前的tab

    /**
     * The enabled state of each tab's icon and text marks selection: all are re-enabled before a
     * switch, then the shown tab's pair is disabled.
     */
    private RelativeLayout orderLayout,learnLayout,communityLayout,mineLayout;
    private ImageView orderIcon,learnIcon,communityIcon,mineIcon;
    private TextView orderText,learnText,communityText,mineText;

    private ProgressDialog progressDialog;

    /**
     * Filled from the "versionUrl" field of the version response and read later by the download
     * button and by onServiceConnected.
     */
    private String downloadUrl;

    private DownloadService.DownloadBinder downloadBinder;
    /**
     * Set only once the connection reports connected, so onDestroy unbinds only a connection that
     * was really bound; unbinding an unbound connection throws IllegalArgumentException.
     */
    private boolean serviceBound;

    /**
     * Set by the first back press and cleared by message -104 two seconds later.
     */
    private boolean backPressedOnce;//双击退出的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("TAG","MainActivity  onCreate:");
        addContentFromResource(R.layout.activity_main, false);
        setHeaderVisibility(View.GONE);
        bindViews();
        initData();
        // The first tab is added with replace only when there is no saved state; otherwise
        // onRestoreInstanceState re-shows a tab through showFragment. Because showFragment is not
        // used here, the first tab's icon and text are disabled by hand.
        if (savedInstanceState == null){
            HomeFragment homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_fragment,homeFragment,SUBMIT_FRAGMENT_TAG).commit();
            orderIcon.setEnabled(false);
            orderText.setEnabled(false);
        }
        setClickListeners();
        // The version check is asynchronous, so handleStartAction runs at once and may open
        // another screen before any update dialog appears.
        checkUpdate();
        handleStartAction();
    }

    /** 处理启动动作
     *  1:我的帖子
     *  2,7:我的通知
     *  3:我的钱包
     *  4:YYMsgActivity
     *  3和4对应页面已在栈顶时只发送刷新事件
     */
    private void handleStartAction() {
        Intent startIntent = getIntent();
        if (startIntent != null){
            String startAction = startIntent.getStringExtra("startAction");
            if (!TextUtils.isEmpty(startAction)){
                Intent intent = null;
                switch (startAction){
                    case "1":
                        intent = new Intent(this,MyPostActivity.class);
                        break;
                    case "2":
                    case "7":
                        intent = new Intent(this,NotifyActivity.class);
                        break;
                    case "3":
                        // The fully qualified name of the top activity is compared. For example,
                        // startAction "3" with MyWalletActivity already on top only posts
                        // REFRESH_MYWALLET and returns without stacking a second wallet screen.
                        if (ActivityStack.getInstance().getTopActivityName().equals("com.dratalor.key.ddjdcoach.activity.MyWalletActivity")) {
                            EventMessage message = new EventMessage();
                            message.setAction("REFRESH_MYWALLET");
                            EventBus.getDefault().post(message);
                            return;
                        }
                        intent = new Intent(this, MyWalletActivity.class);
                        intent.putExtra("type", "out");
                        break;
                    case "4":
                        if (ActivityStack.getInstance().getTopActivityName().equals("com.dratalor.key.ddjdcoach.activity.YYMsgActivity")) {
                            EventMessage message = new EventMessage();
                            message.setAction("REFRESH_YYMSG");
                            EventBus.getDefault().post(message);
                            return;
                        }
                        intent = new Intent(this, YYMsgActivity.class);
                        break;
                }
                // Any value not handled above, such as "5", leaves the intent null, so it is only
                // logged.
                if (intent == null){
                    LogUtil.e("TAG","MyJpushReceiver  doByAction: activityIntent为空");
                }else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Must run before setClickListeners and before onCreate disables orderIcon, or those fields
     * would still be null.
     */
    private void bindViews() {
        orderLayout = (RelativeLayout)findViewById(R.id.rl_main_order);
        learnLayout = (RelativeLayout)findViewById(R.id.rl_main_learn);
        communityLayout = (RelativeLayout)findViewById(R.id.rl_main_community);
        mineLayout = (RelativeLayout)findViewById(R.id.rl_main_mine);
        orderIcon = (ImageView) findViewById(R.id.iv_main_order);
        learnIcon = (ImageView) findViewById(R.id.iv_main_learn);
        communityIcon = (ImageView) findViewById(R.id.iv_main_community);
        mineIcon = (ImageView) findViewById(R.id.iv_main_mine);
        orderText = (TextView)findViewById(R.id.tv_main_order);
        learnText = (TextView)findViewById(R.id.tv_main_learn);
        communityText = (TextView)findViewById(R.id.tv_main_community);
        mineText = (TextView)findViewById(R.id.tv_main_mine);

    }

    private void setClickListeners(){
        orderLayout.setOnClickListener(this);
        learnLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.e("TAG","MainActivity  finalize: ");
    }

    @Override
    public void onClick(View v) {
        // A null view or a click that isFastClick reports as too quick is ignored.
        if (v == null || ClickUtil.isFastClick()){
            return;
        }
        // All tabs are re-enabled first; showFragment then disables the chosen one. An
        // unrecognised id leaves currentTab unchanged, so the previous tab is shown again.
        enableAllTabs();
        switch (v.getId()){
            case R.id.rl_main_order:
                currentTab = 0;
                break;
            case R.id.rl_main_learn:
                currentTab = 1;
                break;
            case R.id.rl_main_community:
                currentTab = 2;
                break;
            case R.id.rl_main_mine:
                currentTab = 3;
                break;
        }
        showFragment(currentTab, false);
    }

    private void checkUpdate(){
        // The connect timeout is 5000 ms. The error, cancel and finish callbacks are empty, so a
        // failed check just skips the update prompt.
        MyHttpParams params = new MyHttpParams("http://www.coach-app.example/app_service/teacher.do","androidVersion","get_version");
        params.setConnectTimeout(5000);
        x.http().get(params, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseVersion((String) result);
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

            public void parseVersion(String result){
                LogUtil.e("TAG","MainActivity  onSuccess:"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // res_code must be a JSON integer and the other three fields JSON strings for
                    // these casts to succeed.
                    int resCode = (int) jsonObject.get("res_code");
                    String versionMsg = (String) jsonObject.get("versionMsg");
                    String versionCode = (String) jsonObject.get("versionCode");
                    downloadUrl = (String) jsonObject.get("versionUrl");
                    // The server's versionCode string is parsed and compared with the installed
                    // versionCode. For example, "12" against an installed 11 shows the dialog,
                    // while 11 or lower shows nothing.
                    if (Integer.valueOf(versionCode)>getAppPackageInfo().versionCode){
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .setTitle("发现新版本")
                                .setMessage(versionMsg)
                                .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // With no URL from the server, the download button just
                                        // closes the dialog.
                                        if (TextUtils.isEmpty(downloadUrl)){
                                            return;
                                        }
                                        Intent downloadIntent = new Intent(MainActivity.this,DownloadService.class);
                                        // The service is started before it is bound so it keeps
                                        // running after unbinding; the download itself begins in
                                        // onServiceConnected.
                                        startService(downloadIntent);
                                        bindService(downloadIntent,downloadConnection,Context.BIND_AUTO_CREATE);
                                    }
                                })
                                .setNegativeButton("暂不下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                        // Dialog buttons exist only after show(), so they are recoloured
                        // afterwards.
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.colorAccent));
                        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MainActivity.this,R.color.colorAccent));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the file at url with xUtils, showing a non-cancelable dialog with a bar and
     * percentage text, then hands the file to installApk; an empty url does nothing.
     */
    private void downloadApk(String url) {
        if (TextUtils.isEmpty(url))
            return;

        final AlertDialog waitDialog = new AlertDialog.Builder(this).create();
        View waitView = View.inflate(this,R.layout.progress_updateapp,null);
        waitDialog.setView(waitView);
        final ProgressBar progressBar = (ProgressBar) waitView.findViewById(R.id.pb_updateapp);
        final TextView progressText = (TextView) waitView.findViewById(R.id.tv_progress);
        waitDialog.setCancelable(false);
        waitDialog.show();

         progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // The file goes to the app-specific external files directory as update.apk, so each
        // download overwrites the previous one.
        File saveFile = new File(getExternalFilesDir(null),"update.apk");
        MyHttpParams params = new MyHttpParams(url,"","");
        params.setSaveFilePath(saveFile.getPath());
        x.http().get(params, new Callback.ProgressCallback() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                progressBar.setMax((int) total);
                progressBar.setProgress((int)current);
                // The percentage uses long arithmetic before the division, e.g. current 512 of
                // total 2048 gives 512*100/2048 = 25%.
                progressText.setText(current*100/total+"%");

                progressDialog.setMax((int) total);
                progressDialog.setProgress((int)current);
            }

            @Override
            public void onSuccess(Object result) {
                onDownloadSuccess((File) result);
            }

            public void onDownloadSuccess(File result) {
                Log.e("TAG","MainActivity  onSuccess: "+result.getPath());
                // The wait dialog is dismissed on success, error and cancel alike, so it never
                // stays on screen after the request ends.
                if (waitDialog!=null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                installApk(result);

                if (progressDialog !=null || progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG","MainActivity  onError: ");
                if (waitDialog!=null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                if (progressDialog !=null || progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("TAG","MainActivity  onCancelled: ");
                if (waitDialog!=null && waitDialog.isShowing()){
                    waitDialog.dismiss();
                }
                if (progressDialog !=null || progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Asks the PackageManager about this app's own package; it returns null if a
     * NameNotFoundException is caught.
     */
    private PackageInfo getAppPackageInfo(){
        PackageInfo packageInfo = null;
        PackageManager pm = this.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * An ACTION_VIEW intent with the package-archive MIME type hands the file to the system
     * installer; NEW_TASK starts it in its own task.
     */
    private void installApk(File file){
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(
                Uri.fromFile(file), "application/vnd.android.package-archive");

        MainActivity.this.startActivity(install);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类方法，不保存状态
    }


    /** 恢复所有Tab可点击状态
     */
    private void enableAllTabs(){
        orderIcon.setEnabled(true);
        learnIcon.setEnabled(true);
        communityIcon.setEnabled(true);
        mineIcon.setEnabled(true);
        orderText.setEnabled(true);
        learnText.setEnabled(true);
        communityText.setEnabled(true);
        mineText.setEnabled(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Re-shows the tab in currentTab after the framework restores state, rebuilding the hidden
        // and shown fragment set.
        showFragment(this.currentTab, false);
    }

    /**
     * Fragments stay in the manager once added and are only hidden, so each tab keeps its state
     * between switches. An index outside 0 to 3 hides every fragment and shows none. Pass
     * stateLoss true to commit with commitAllowingStateLoss, for calls that may come after state
     * has been saved.
     */
    public void showFragment(int index, boolean stateLoss) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HomeFragment submitFragment = (HomeFragment) fragmentManager.findFragmentByTag(SUBMIT_FRAGMENT_TAG);
        JiaoXueFragmentNew learnFragment = (JiaoXueFragmentNew) fragmentManager.findFragmentByTag(LEARN_FRAGMENT_TAG);
        CommunityFragment communityFragment = (CommunityFragment) fragmentManager.findFragmentByTag(COMMUNITY_FRAGMENT_TAG);
        MineFragment mineFragment = (MineFragment) fragmentManager.findFragmentByTag(MINE_FRAGMENT_TAG);

        if (submitFragment != null) {
            fragmentTransaction.hide(submitFragment);
        }

        if (learnFragment != null) {
            fragmentTransaction.hide(learnFragment);
        }
        if (communityFragment != null) {
            fragmentTransaction.hide(communityFragment);
        }

        if (mineFragment != null) {
            fragmentTransaction.hide(mineFragment);
        }
        switch (index) {
            case 0:
                if (submitFragment == null) {
                    submitFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.ll_main_fragment, submitFragment, SUBMIT_FRAGMENT_TAG);
                } else {
                    fragmentTransaction.show(submitFragment);
                }
                orderIcon.setEnabled(false);
                orderText.setEnabled(false);
                break;
            case 1:
                if (learnFragment == null) {
                    learnFragment = new JiaoXueFragmentNew();
                    fragmentTransaction.add(R.id.ll_main_fragment, learnFragment, LEARN_FRAGMENT_TAG);
                } else {
                    fragmentTransaction.show(learnFragment);
                }
                learnIcon.setEnabled(false);
                learnText.setEnabled(false);
                break;
            case 2:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                    fragmentTransaction.add(R.id.ll_main_fragment, communityFragment, COMMUNITY_FRAGMENT_TAG);
                } else {
                    fragmentTransaction.show(communityFragment);
                }
                communityIcon.setEnabled(false);
                communityText.setEnabled(false);
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.ll_main_fragment, mineFragment, MINE_FRAGMENT_TAG);
                } else {
                    fragmentTransaction.show(mineFragment);
                }
                mineIcon.setEnabled(false);
                mineText.setEnabled(false);
                break;
        }
        if (stateLoss) {
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is handled on key up, and returning true consumes the event. Trace: the
        // first press shows a toast, sets the flag and schedules -104 in 2000 ms; a second press
        // before that message arrives reaches finish().
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // While the application reports isInitialized, back instead opens a dialog asking to
            // confirm exit during an update; only its second button finishes the activity.
            if (((MyApplication)getApplication()).isInitialized()){
                ConfirmDialog confirmDialog = new ConfirmDialog(this,"","取消","退出","正在更新应用,退出后停止更新 \n是否退出?");
                confirmDialog.setBtn2ClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            finish();
                    }
                });
                confirmDialog.show();
                return true;
            }
            if (!backPressedOnce){
                Toast.makeText(this,"再按一次退出应用",Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                handler.sendEmptyMessageDelayed(-104,2000);
                return true;
            }
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * When the service connects, the binder is kept, marked bound, given the current downloadUrl
     * and told to start; onServiceDisconnected fires only on unexpected loss of the service and
     * just clears the flag.
     */
    ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            MainActivity.this.serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MainActivity.this.downloadBinder = (DownloadService.DownloadBinder) service;
            MainActivity.this.serviceBound = true;
            MainActivity.this.downloadBinder.setDownloadUrl(downloadUrl);
            MainActivity.this.downloadBinder.startDownload();
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("TAG","MainActivity  onPause:");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("TAG","MainActivity  onDestroy:");
        // The cancel broadcast, with the action string used as it stands, is sent before
        // unbinding.
        sendBroadcast(new Intent("DWONLOADSERVICE_CANCEL"));
        if (serviceBound){
            System.out.println(" onDestroy   unbindservice");
            unbindService(downloadConnection);
        }
        // The service is stopped only when the binder reports the download stopped; otherwise it
        // keeps running because it was started with startService.
        if (downloadBinder!=null && downloadBinder.isDownloadStopped())
            stopService(new Intent(this,DownloadService.class));
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Message -104, sent two seconds after the first back press, ends the double-press window.
        if (msg.what == -104){
            backPressedOnce = false;
        }
    }

    /**
     * Returns the learn tab's fragment found by its tag, or null if that tab has never been
     * opened.
     */
    public BaseFragment getLearnFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        JiaoXueFragmentNew learnFragment = (JiaoXueFragmentNew) fragmentManager.findFragmentByTag(LEARN_FRAGMENT_TAG);
        return learnFragment;
    }

    /**
     * Called from onCreate after bindViews; it does nothing here.
     */
    protected void initData() {
    }
    /**
     * Event hook required by the base class; events reaching this activity are ignored.
     */
    @Override
    public void onMessageEvent(EventMessage event) {
    }
}
