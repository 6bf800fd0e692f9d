package com.dratalor.key.ddjdcoach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.activity.PersonInfoActivity;
import com.dratalor.key.ddjdcoach.fragment.AccountFragment;
import com.dratalor.key.ddjdcoach.fragment.NoticeFragment;
import com.dratalor.key.ddjdcoach.fragment.XYGLFragment;
import com.dratalor.key.ddjdcoach.fragment.YYGLFragment;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import com.dratalor.key.ddjdcoach.view.CircleImageView;

/**
 * Main screen. A left drawer holds four entries, numbered 1, 2, 4 and 5, and each one swaps its
 * fragment into ll_out_act_main. The screen also connects chat and shows the coach's portrait and
 * name.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener{

	// DrawerLayout相关
	private DrawerLayout drawerLayout;

	private FragmentManager manager;
	
	// 更多DrawerLayout左侧item
	private RelativeLayout rl_appoitment;
	private RelativeLayout rl_management;
	private RelativeLayout rl_notice;
	private RelativeLayout rl_account;

	private ImageView iv_appoitment;
	private ImageView iv_management;
	private ImageView iv_notice;
	private ImageView iv_account;
	private TextView tv_appoitment;
	private TextView tv_management;
	private TextView tv_notice;
	private TextView tv_account;
	private ImageView iv_appoitment_arrow;
	private ImageView iv_management_arrow;
	private ImageView iv_notice_arrow;
	private ImageView iv_account_arrow;

	/**
	 * Position of the page being shown, one of 1, 2, 4 or 5. The back key uses it to return to
	 * page 1.
	 */
	private int currentPos = 1;
	
	// 是否退出
    private boolean isExit = false;
    
    // 个人信息相关
    private CircleImageView civ_portrait;
    private TextView tv_name;
    private String name;
    private ImageView iv_notice_newMsg;
    
    /**
     * A message with what == 2 resets isExit.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 2){
                isExit = false; //取消退出
            }
        };
    };
    
	private ImageOptions options;
	private SharedPreferencesUtil spUtil;
	private Map<String,String> map;
	
	// 头像更换的广播接收器
	private MyReceiver myReceiver;
	private Intent serviceIntent;
	/**
	 * Receiving this broadcast action reloads the portrait from the cached file.
	 */
	private String action = "changePortrait";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		spUtil = new SharedPreferencesUtil(this);
		// Expects a stored coachInfo map with the keys ryToken, tid, name and photo.
		map = (Map<String, String>) spUtil.readData("coachInfo");
		String ryToken = map.get("ryToken");
		final String tid = map.get("tid");
		name = map.get("name");
		final String photo = map.get("photo");
		// The connection finishes later through callbacks. Failure and incorrect-token callbacks
		// do nothing, so the screen works without chat.
		httpGetTokenSuccess(ryToken,tid,name,photo);
		
		setHeadVisibility(View.GONE);
		
		/**
		 * 初始化ImageOptions
		 */
		options = new ImageOptions.Builder()
				.setCrop(false)
				.setLoadingDrawableId(R.mipmap.personal_portrait_default)
				.setFailureDrawableId(R.mipmap.personal_portrait_default)
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setUseMemCache(true)
				.build();
		
		// 初始化视图，数据，事件
		initView();
		// Must run after initView, because it fills civ_portrait and tv_name and showFragment
		// restyles the drawer views.
		initData();
		initEvent();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		// Registered last. It is unregistered in onDestroy.
		registerReceiver(myReceiver, filter);
	}
	
	private void httpGetTokenSuccess(String ryToken, final String tid, final String name, final String photo) {
        RongIM.connect(ryToken, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
			}

			@Override
			public void onSuccess(String s) {
                LogUtil.e("----connect onSuccess userId----:"+s);
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider(){
					@Override
					public UserInfo getUserInfo(String userId) {
						// Every requested userId gets the coach's own tid, name and photo. The
						// photo value is a path appended to the server base address.
						UserInfo mUserInfo = new UserInfo(tid,
								name, Uri.parse("http://203.0.113.10:80"
								+ photo));
						return mUserInfo;
					}
				}, true);
				RongIM.getInstance().setMessageAttachedUserInfo(true);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	public void initView(){
		drawerLayout = (DrawerLayout) findViewById(R.id.dl_act_main);
		
		rl_appoitment = (RelativeLayout) findViewById(R.id.rl_dl_left_appointment);
		rl_management = (RelativeLayout) findViewById(R.id.rl_dl_left_management);
		rl_notice = (RelativeLayout) findViewById(R.id.rl_dl_left_notice);
		rl_account = (RelativeLayout) findViewById(R.id.rl_dl_left_account);
		
		iv_appoitment = (ImageView) findViewById(R.id.iv_dl_left_appointment);
		iv_management = (ImageView) findViewById(R.id.iv_dl_left_management);
		iv_notice = (ImageView) findViewById(R.id.iv_dl_left_notice);
		iv_account = (ImageView) findViewById(R.id.iv_dl_left_account);
		
		tv_appoitment = (TextView) findViewById(R.id.tv_dl_left_appoitment);
		tv_management = (TextView) findViewById(R.id.tv_dl_left_management);
		tv_notice = (TextView) findViewById(R.id.tv_dl_left_notice);
		tv_account = (TextView) findViewById(R.id.tv_dl_left_account);
		
		iv_appoitment_arrow = (ImageView) findViewById(R.id.iv_dl_left_appoitment_arrow);
		iv_management_arrow = (ImageView) findViewById(R.id.iv_dl_left_management_arrow);
		iv_notice_arrow = (ImageView) findViewById(R.id.iv_dl_left_notice_arrow);
		iv_account_arrow = (ImageView) findViewById(R.id.iv_dl_left_account_arrow);
		
		// 个人相关
		civ_portrait = (CircleImageView) findViewById(R.id.dl_left_portrait);
		tv_name = (TextView) findViewById(R.id.dl_left_name);
		
		iv_notice_newMsg = (ImageView) findViewById(R.id.iv_dl_left_notice_newMsg);
	}

	public void initData(){
		
		initTeacherInfo();
		
		manager = getSupportFragmentManager();
		showFragment(1);
	}
	
	/**
	 * 初始化用户个人信息
	 */
	private void initTeacherInfo(){
		// This file name must match the one written in initNetUserPhoto and the one reloaded by
		// MyReceiver.
		getExternafFileImage("coachPhoto.jpg");
		CommenUtils.setTextForTV(tv_name, name);
	}
	
	/**
	 * 获取外部File头像
	 */
	private void getExternafFileImage(String imageName){
		File file = getExternalFilesDir(null);
		// If the external files directory is unavailable, nothing is loaded at all, not even from
		// the network.
		if(file != null && file.exists()){
			String imagePath = file.getPath()+"/"+imageName;
			boolean isHave = FileUtil.isFileExists(new File(imagePath));
			if(isHave){
				// Decoded from the cached file with a requested size of 150 by 150.
				Bitmap bmp = BitmapUtil.decodeBitmap(imagePath, 150, 150);
				civ_portrait.setImageBitmap(bmp);
			}else{ // 获取网络头像数据
				initNetUserPhoto();
			}
		}
	}
	
	/**
	 * 获取网络头像数据
	 */
	private void initNetUserPhoto(){
		// Reads coachInfo again so the current photo path is used.
		map = (Map<String, String>) spUtil.readData("coachInfo");
		final String photoUrl = map.get("photo");
        LogUtil.e("http://203.0.113.10:80"+photoUrl);
    	// Binds the network image to the portrait view. On success it also writes the image as a
    	// quality-100 JPEG to coachPhoto.jpg, so later launches load it from disk.
    	x.image().bind(civ_portrait, "http://203.0.113.10:80"+photoUrl, options, new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				if(result != null){
					File file = new File(getExternalFilesDir(null), "coachPhoto.jpg");
					// Assumes the loaded drawable is a BitmapDrawable.
					Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
		            byte[] bitmapdata = BitmapUtil.Bitmap2Bytes(Bitmap.CompressFormat.JPEG, 100, bitmap);  
		            FileOutputStream outStream = null;
		            try {  
		                outStream = new FileOutputStream(file);  
		                outStream.write(bitmapdata);  
		            } catch (FileNotFoundException e) {  
		            	e.printStackTrace();  
		            } catch (IOException e) {  
		            	e.printStackTrace();  
		            } finally{  
		            	try {  
		            		if (outStream != null) {
		            			outStream.close();  
		            		}
		                } catch (IOException e) {  
		                	e.printStackTrace();  
		                }  
		            } 		
				}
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
		});
	}

	public void initEvent(){
		rl_appoitment.setOnClickListener(this);
		rl_management.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		rl_account.setOnClickListener(this);
		civ_portrait.setOnClickListener(this);
		
		if(RongIM.getInstance() != null){
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
		}
	}
	
	/**
	 * clearState first marks all four entries as unselected. The chosen entry is then highlighted
	 * and made unclickable, so tapping the current entry does not create its fragment again. Each
	 * call creates a new fragment instance. Any other pos commits an empty transaction, leaves
	 * currentPos unchanged and leaves every entry clickable. The drawer is closed afterwards.
	 */
	public void showFragment(int pos){
		// 初始化状态
		clearState();
		FragmentTransaction transaction = manager.beginTransaction();
		switch (pos) {
		case 1:
			Fragment fragment1 = new YYGLFragment();
			transaction.replace(R.id.ll_out_act_main, fragment1);
			currentPos = 1;
			setItemDiff(iv_appoitment,R.mipmap.personal_appointment,tv_appoitment,iv_appoitment_arrow);
			rl_appoitment.setClickable(false);
			break;
			
		case 2:
			Fragment fragment2 = new XYGLFragment();
			transaction.replace(R.id.ll_out_act_main, fragment2);
			currentPos = 2;
			setItemDiff(iv_management,R.mipmap.personal_management_1,tv_management,iv_management_arrow);
			rl_management.setClickable(false);
			break;
			
		case 4:
			Fragment fragment4 = new NoticeFragment();
			transaction.replace(R.id.ll_out_act_main, fragment4);
			currentPos = 4;
			setItemDiff(iv_notice,R.mipmap.personal_notice_1,tv_notice,iv_notice_arrow);
			rl_notice.setClickable(false);
			break;
			
		case 5:
			Fragment fragment5 = new AccountFragment();
			transaction.replace(R.id.ll_out_act_main, fragment5);
			currentPos = 5;
			setItemDiff(iv_account,R.mipmap.personal_account_1,tv_account,iv_account_arrow);
			rl_account.setClickable(false);
			break;


		}

		transaction.commit();
		this.changeDrawerState();
	}

	@Override
	public void onClick(View v) {
		if(v!=null){
			switch (v.getId()) {
			case R.id.dl_left_portrait:
				startActivity(new Intent(MainActivity.this,PersonInfoActivity.class));
				break;
			case R.id.rl_dl_left_appointment:
				showFragment(1);
				break;
				
			case R.id.rl_dl_left_management:
				showFragment(2);
				break;
				
			case R.id.rl_dl_left_notice:
				showFragment(4);
				// Opening the notice page hides the new-message dot.
				iv_notice_newMsg.setVisibility(View.GONE);
				break;
				
			case R.id.rl_dl_left_account:
				showFragment(5);
				break;

			default:
				break;
			}
		}
	}
	
	private void setItemDiff(ImageView imageView,int resId,TextView textView,ImageView iv_arrow){
		imageView.setImageResource(resId);
		textView.setTextColor(getResources().getColor(R.color.themeColor_orange));
		iv_arrow.setImageResource(R.mipmap.personal_arrow);
	}

	private void clearState(){
		rl_appoitment.setClickable(true);
		rl_management.setClickable(true);
		rl_notice.setClickable(true);
		rl_account.setClickable(true);
		
		iv_appoitment.setImageResource(R.mipmap.personal_appointment_1);
		iv_management.setImageResource(R.mipmap.personal_management);
		iv_notice.setImageResource(R.mipmap.personal_notice);
		iv_account.setImageResource(R.mipmap.personal_account);
		
		tv_appoitment.setTextColor(getResources().getColor(R.color.textColor_grey));
		tv_management.setTextColor(getResources().getColor(R.color.textColor_grey));
		tv_notice.setTextColor(getResources().getColor(R.color.textColor_grey));
		tv_account.setTextColor(getResources().getColor(R.color.textColor_grey));
		
		iv_appoitment_arrow.setImageResource(R.mipmap.personal_arrow_1);
		iv_management_arrow.setImageResource(R.mipmap.personal_arrow_1);
		iv_notice_arrow.setImageResource(R.mipmap.personal_arrow_1);
		iv_account_arrow.setImageResource(R.mipmap.personal_arrow_1);
	}
	
	
	public void changeDrawerState() {
		// Only closes the drawer. openDrawer toggles it.
		boolean isOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
		if (isOpen) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
	}

	public void openDrawer(){
		boolean isOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
		if (isOpen) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			drawerLayout.openDrawer(Gravity.LEFT);
		}
	}
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back on any page other than 1 returns to page 1. On page 1 the task moves to the
			// background instead of finishing. Returning true consumes the key.
			if(currentPos!=1){
				showFragment(1);
			}else{
                this.moveTaskToBack(false);
			}
		}else{
            return super.onKeyUp(keyCode, event);
        }
    	return true;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(serviceIntent != null)
    		stopService(serviceIntent);
    	// Pairs with the registerReceiver call in onCreate.
    	unregisterReceiver(myReceiver);
    }
    
    /**
	 * 监听是否有新消息
	 */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener{
		@Override
		public void onMessageIncreased(int count) {
			// The dot shows only when the unread count has risen since the last callback. myCount
			// starts at 0. For example, 0 to 3 shows the dot, 3 to 2 hides it, and 3 to 3 also
			// hides it.
			if(myCount < count){
				iv_notice_newMsg.setVisibility(View.VISIBLE);
			}else{
				iv_notice_newMsg.setVisibility(View.GONE);
			}
			myCount = count;
		}
    }
    private int myCount;
    
    /**
	 * 接收头像更换的广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check means only portrait-change broadcasts reload the image.
			if(intent != null && action.equals(intent.getAction())){
				getExternafFileImage("coachPhoto.jpg");
			}
		}
	}
    
}
