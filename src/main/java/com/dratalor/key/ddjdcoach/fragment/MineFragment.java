/*
 * Shows the account tab: it reads the current user from the local database, switches between a
 * login prompt and a user panel with name, star rating and avatar, and sends taps on its rows to
 * other screens, most of them only when logged in. The shared state is loggedIn plus userBean.
 * loadLoginState sets them when the view is created. LOGIN and LOGOUT events change them, and so
 * does reloadUserInfo, which fetches the profile again with the stored mobile and password, saves
 * it, and redraws. The avatar comes from a cached file in app storage; if the file is absent,
 * downloads are requested, at most three per visible period.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.AboutUsActivity;
import com.dratalor.key.ddjdcoach.activity.FlowActivity;
import com.dratalor.key.ddjdcoach.activity.GetFeeActivity;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.MyPostActivity;
import com.dratalor.key.ddjdcoach.activity.MyWalletActivity;
import com.dratalor.key.ddjdcoach.activity.SetActivity;
import com.dratalor.key.ddjdcoach.activity.SuggestActivity;
import com.dratalor.key.ddjdcoach.activity.person.PersonalDetailActivity2;
import com.dratalor.key.ddjdcoach.activity.shop.ShopActivity;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.BitmapUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.FileUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

public class MineFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private RelativeLayout experienceLayout, couponLayout, complainLayout, connectUsLayout, settingLayout,
			myPostLayout, aboutLayout;
	private LinearLayout userMsgLayout;
	private TextView loginText, connectUsText;
	/**
	 * Every login-gated click reads this flag rather than userBean. It is set together with
	 * userBean in loadLoginState, onEventReceived and (through refreshUserViews' caller)
	 * reloadUserInfo.
	 */
	private boolean loggedIn;          // 用户登录状态
	private UserBean userBean;
	private ImageView portraitView;
	private TextView userNameText;
	private RatingBar integralBar;
	private LinearLayout shareLayout;
	/**
	 * Counts the download requests loadUserAvatar has made since the fragment last became visible.
	 * It is capped at three.
	 */
	private int avatarRetryCount;
	private LinearLayout jfShopLayout;
	private LinearLayout postLayout;
	private LinearLayout walletLayout;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);

		// Order matters: the user must be loaded and the views bound before refreshUserViews reads
		// userBean and writes into the name, rating and avatar views. Listeners are attached last.
		loadLoginState();
		bindViews();
		refreshUserViews();
		bindClickListeners();

		return rootView;
	}

	/**
	 * Reads the current user once from UserDbUtil. A null result is the only logged-out case.
	 */
	private void loadLoginState() {
		// 判断用户登录状态
		userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
		LogUtil.e("TAG", "MineFragment  getPersonLoginState:" + userBean);
		if (userBean == null) {
			loggedIn = false;
		} else {
			loggedIn = true;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e("TAG", "MineFragment  onHiddenChanged:" + hidden);
		// The profile request is asynchronous, so the counter is reset before its response calls
		// refreshUserViews. That redraw therefore gets a fresh three download attempts.
		if (!hidden) {
			reloadUserInfo();
			avatarRetryCount = 0;
		}
	}

	private void bindViews() {
		experienceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_personal_detail);
		couponLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_mine_coupon);
		complainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_mine_complain);
		connectUsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_mine_connectUs);
		myPostLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_mine_myPost);
		settingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_minfragment_set);
		userMsgLayout = (LinearLayout) rootView.findViewById(R.id.llUserMsg_fragment_mine);
		aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fragment_mine_aboutDudu);
		loginText = (TextView) rootView.findViewById(R.id.tvLogin_fragment_mine);
		portraitView = (ImageView) rootView.findViewById(R.id.iv_frag_mine_portrait);
		userNameText = (TextView) rootView.findViewById(R.id.tvUserName_fragment_mine);
		integralBar = (RatingBar) rootView.findViewById(R.id.rbIntegral_fragment_mine);
		connectUsText = (TextView) rootView.findViewById(R.id.tv_fragment_mine_connectUs);
		shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_fragment_mine_share);
		jfShopLayout = (LinearLayout) rootView.findViewById(R.id.ll_frag_mine_jfshop);
		postLayout = (LinearLayout) rootView.findViewById(R.id.ll_frag_mine_post);
		walletLayout = (LinearLayout) rootView.findViewById(R.id.ll_frag_mine_wallet);
	}

	/**
	 * The avatar is loaded in both branches. loadUserAvatar itself falls back to the default icon
	 * when userBean is null.
	 */
	private void refreshUserViews() {
		if (loggedIn) {
			loginText.setVisibility(View.GONE);
			userMsgLayout.setVisibility(View.VISIBLE);

			// 显示用户昵称和评分
			userNameText.setText(TextUtils.isEmpty(userBean.getName()) ? userBean.getMobile() : userBean.getName());
			// An empty star string becomes "0", giving a rating of 0.0. A value of "4.5" gives
			// 4.5.
			String integral = TextUtils.isEmpty(userBean.getTeacherStar()) ? "0" : userBean.getTeacherStar();
			integralBar.setRating(Float.valueOf(integral));
		} else {
			loginText.setVisibility(View.VISIBLE);
			userMsgLayout.setVisibility(View.GONE);
		}
		loadUserAvatar("user_cropped.jpg");
	}

	private void bindClickListeners() {
		experienceLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		complainLayout.setOnClickListener(this);
		connectUsLayout.setOnClickListener(this);
		myPostLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		jfShopLayout.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Null views and rapid repeat taps, as judged by ClickUtil, are dropped before dispatching
		// on the view id.
		if (v == null) return;
		if (ClickUtil.isFastClick()) return;
		switch (v.getId()) {
			case R.id.rl_personal_detail:
				if (loggedIn) {
					// Only request code 10001 is matched in onActivityResult. A result from login
					// under 10011 triggers no reload here.
					startActivityForResult(new Intent(getActivity(), PersonalDetailActivity2.class), 10001);
				} else {
					startActivityForResult(new Intent(getActivity(), LoginActivity.class), 10011);
				}
				break;
			case R.id.rl_fragment_mine_complain:
				if (loggedIn) {
					startActivity(new Intent(getActivity(), SuggestActivity.class));
				} else {
					// Some branches pass this fragment to the login dialog and others, such as the
					// post rows, pass only the activity.
					DialogUtil.showLoginDialog(this, getActivity());
				}
				break;
			case R.id.rl_fragment_mine_connectUs:
				startActivity(new Intent(getActivity(), AboutUsActivity.class));
				break;
			case R.id.rl_minfragment_set:
				startActivity(new Intent(getActivity(), SetActivity.class));
				break;
			case R.id.rl_fragment_mine_coupon:
				if (loggedIn) {
					return;
				} else {
					DialogUtil.showLoginDialog(this, getActivity());
				}

				break;
			case R.id.rl_fragment_mine_aboutDudu:
				// The about page reuses FlowActivity, selected by the extra "come" set to
				// "aboutdd".
				Intent intent = new Intent(getActivity(), FlowActivity.class);
				intent.putExtra("come", "aboutdd");
				startActivity(intent);
				break;

			case R.id.rl_fragment_mine_myPost:
				if (loggedIn) {  // 已登录
					startActivity(new Intent(getActivity(), MyPostActivity.class));
				} else {
					DialogUtil.showLoginDialog(getActivity());
				}

				break;
			case R.id.ll_fragment_mine_share:
				if (loggedIn) {  // 已登录
					// Opened for a result so that a return with code 10028 reloads the profile.
					// The shop below pairs 10036 with 10037 the same way.
					startActivityForResult(new Intent(getActivity(), GetFeeActivity.class), 10027);
				} else {
					DialogUtil.showLoginDialog(this, getActivity());
				}
				break;
			case R.id.ll_frag_mine_jfshop:
				if (loggedIn) {  // 已登录
					startActivityForResult(new Intent(getActivity(), ShopActivity.class), 10036);
				} else {
					DialogUtil.showLoginDialog(this, getActivity());
				}
				break;
			case R.id.ll_frag_mine_post:
				if (loggedIn) {  // 已登录
					startActivity(new Intent(getActivity(), MyPostActivity.class));
				} else {
					DialogUtil.showLoginDialog(getActivity());
				}
				break;
			case R.id.ll_frag_mine_wallet:
				if (loggedIn) {  // 已登录
					startActivity(new Intent(getActivity(), MyWalletActivity.class));
				} else {
					DialogUtil.showLoginDialog(this, getActivity());
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request and result pair is tested separately. An empty nickname returned by the
		// detail screen shows the placeholder "昵称".
		if (requestCode == 10001 && resultCode == 10004) {
			// 进入详细个人信息页,确定后将昵称返回
			String nickName = data.getStringExtra("nickName");
			userNameText.setText(TextUtils.isEmpty(nickName) ? "昵称" : nickName);
		}
		if(requestCode == 10027 && resultCode == 10028) {
			//从提现界面回来 ,需要从新加载数据
			reloadUserInfo();
		}
		if(requestCode == 10036 && resultCode == 10037) {
			reloadUserInfo();
		}
	}

	/**
	 * 加载用户头像
	 */
	private void loadUserAvatar(String name) {
		if(userBean == null ) {
			portraitView.setImageResource(R.mipmap.usericon);
			return;
		}
		String url = userBean.getPhoto();

		// Internal files directory plus the given name. user_cropped.jpg is the same file
		// saveAvatarToFile writes.
		String path = getActivity().getFilesDir().getPath() + "/" + name;
		LogUtil.e("TAG", "MineFragment  getExternafFileImage:" + url);
		if (TextUtils.isEmpty(url)) {
			portraitView.setImageResource(R.mipmap.usericon);
			return;
		}
		File file = new File(path);
		if (FileUtil.isFileExists(file)) { // 存在就从本地获取
			portraitView.setImageBitmap(BitmapUtil.decodeBitmap(path, 150, 150));
		} else {
			if (avatarRetryCount < 3) {
				DialogUtil.downloadImage(url);
				avatarRetryCount++;
			} else {
				portraitView.setImageResource(R.mipmap.usericon);
			}
		}
	}

	@Override
	public void onEventReceived(Object eventMessage) {
		if (eventMessage instanceof EventMessage) {
			EventMessage msg = (EventMessage) eventMessage;
			// Logging out resets the panel in memory only. The database is not touched here.
			if ("LOGOUT".equals(msg.getAction())) {        // 登出登录状态
				userMsgLayout.setVisibility(View.GONE);
				loginText.setVisibility(View.VISIBLE);
				loggedIn = false;
				//清除用户数据
				userBean = null;
				userNameText.setText("昵称");
				portraitView.setImageResource(R.mipmap.usericon);
			} else if ("LOGIN".equals(msg.getAction())) {  // 登入登录状态
				// Logging in reads the user from the database again before filling the panel.
				userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
				userMsgLayout.setVisibility(View.VISIBLE);
				loginText.setVisibility(View.GONE);
				loggedIn = true;
				userNameText.setText(TextUtils.isEmpty(userBean.getNickName()) ? "昵称" : userBean.getNickName());
			}else if("YES".equals(msg.getFlag())) {
				//开始显示图片
				loadUserAvatar("user_cropped.jpg");
			}
		}
	}

	/**
	 * 获取用户头像
	 */
	private void loadAvatarFromNetwork() {
		String url = userBean.getPhoto();
		x.image().bind(portraitView, "http://www.coach-service.example" + url, ImageOptionsUtil.getOptions(), new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable result) {
				saveAvatarToFile(result);
			}

			private void saveAvatarToFile(Drawable result) {
				if (result == null) {
					return;
				}
				File file = new File(getActivity().getFilesDir(), "user_cropped.jpg");
				// Relies on the loader handing back a BitmapDrawable. The bitmap is compressed to
				// JPEG at quality 100 before writing.
				Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
				byte[] data = BitmapUtil.Bitmap2Bytes(Bitmap.CompressFormat.JPEG, 100, bitmap);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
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

	/**
	 * Signs in again with the stored mobile and password. If res_code is 1, it saves
	 * client_teacher to the database, posts the YES event, reads the user back and redraws. Any
	 * other code, error or cancellation leaves the views as they were.
	 */
	private void reloadUserInfo() {
		final UserBean user = UserDbUtil.getUserDbUtil().getCurrentUser();
		if (user == null) return;
		// Message 101 is sent before the request and 102 in onFinished, which xUtils runs after
		// success, error or cancel, so each 101 gets a matching 102.
		handler.sendEmptyMessage(101);
		MyHttpParams params = new MyHttpParams("http://www.coach-service.example/app_coach/teacher.do", "user", "add_user_regist");
		params.addBodyParameter("mobile", user.getMobile());
		params.addBodyParameter("passWord", user.getPassWord());
		// Connection timeout of 5 seconds, given in milliseconds.
		params.setConnectTimeout(5 * 1000);
		LogUtil.e("TAG", "MineFragment  reLoggedIn:" + params.getUri());
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("TAG", "MineFragment Reloading onSuccess:" + result);
				Gson gson = new Gson();
				User _user = gson.fromJson(result, User.class);
				int flag = _user.getRes_code();
				String msg = _user.getRes_msg();
				// Only code 1 updates anything. res_msg is read but not shown.
				if (flag == 1) {
					UserDbUtil.getUserDbUtil().saveUser2Db(_user.getClient_teacher());
					EventMessage msg1 = new EventMessage();
					msg1.setFlag("YES");
					msg1.setSource(getClassName());
					EventBus.getDefault().post(msg1);
					userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
					refreshUserViews();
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
				handler.sendEmptyMessage(102);
			}

		});
	}
}
