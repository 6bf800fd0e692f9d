/*
 * Loads the logged-in coach's reward breakdown from the server and shows either the total plus a
 * list of entries, or an empty or failure panel. onCreate binds the views, reads the current user
 * and fires one request; the retry label and any EventMessage fire the same request again. The
 * response code decides the screen: 1 shows data, 0 shows a failure panel with retry, and 2 opens
 * the re-login dialog. The loading dialog is driven through the handler and message constants
 * inherited from BaseActivity.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.RewardDetailAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.RewardDetail;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

/**
 * 奖励明细
 */
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener {

	private String title = "奖励明细";
	private LinearLayout noDataLayout;
	private TextView noDataText, retryText, totalMoneyView;
	private PullToRefreshListView listView;
	private UserBean user;
	private RewardDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_detail);
		addTitleText(title, getResources().getColor(R.color.themeColor));
		addLeftBack();
		setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
		initViews();
		initData();
		setListeners();
	}

	protected void initViews() {
		noDataLayout = (LinearLayout) findViewById(R.id.ll_NoData);
		noDataText = (TextView) findViewById(R.id.tvNoData_layout_nodata);
		retryText = (TextView) findViewById(R.id.tvGetData_layout_nodata);
		listView = (PullToRefreshListView) findViewById(R.id.ptrl_act_redetail);
		totalMoneyView = (TextView) findViewById(R.id.tvTotalMoney_act_redetail);
	}

	protected void initData() {
		// The user must be loaded before requestRewardDetail, which reads its tid and token.
		user = UserDbUtil.getUserDbUtil().getCurrentUser();
		handler.sendEmptyMessage(MSG_SHOW_DIALOG);
		noDataLayout.setVisibility(View.GONE);
		requestRewardDetail();
	}

	/**
	 * Builds the GET parameters from the current user and handles the JSON reply on the xUtils
	 * callback, switching between the list and the no-data panel.
	 */
	private void requestRewardDetail() {
		httpParams = new MyHttpParams("http://coach.example/app/teacher.do", "activity",
				"get_activityDetile");
		httpParams.addBodyParameter("tid", user.getTid());
		httpParams.addBodyParameter("token", user.getToken());
		x.http().get(httpParams, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.e("TAG", "RewardDetailActivity  onSuccess:" + result);
				Gson gson = new Gson();
				RewardDetail teacherDetail = gson.fromJson(result, RewardDetail.class);
				int resCode = teacherDetail.getRes_code();
				String resMsg = teacherDetail.getRes_msg();
				// Only codes 1, 0 and 2 are handled; any other code leaves the screen and loading
				// dialog unchanged.
				if (resCode == 1) {

					handler.sendEmptyMessage(MSG_HIDE_DIALOG);

					List<RewardDetail.MoneyListEntity> moneyList = teacherDetail.getMoneyList();

					String total = teacherDetail.getTotal();
					// The total is shown even when the list turns out to be empty.
					totalMoneyView.setText(total);

					// A null or empty list shows "尚无数据" with the retry label hidden, since there
					// is nothing to retry.
					if (moneyList == null || moneyList.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("尚无数据");
						retryText.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Each successful load installs a new adapter over the returned list
						// rather than updating the adapter field.
						listView.setAdapter(new RewardDetailAdapter(RewardDetailActivity.this, moneyList));
					}
				} else if (resCode == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					retryText.setVisibility(View.VISIBLE);
					noDataText.setText("请求失败");
					listView.setVisibility(View.GONE);
					handler.sendEmptyMessage(MSG_HIDE_DIALOG);
				} else if (resCode == 2) {
					handler.sendEmptyMessage(MSG_HIDE_DIALOG);
					// Code 2 shows the re-login dialog without touching the list or no-data views.
					DialogUtil.showReLoginDialog(true, getClassName());
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				retryText.setVisibility(View.VISIBLE);
				noDataText.setText("请求失败");
				handler.sendEmptyMessage(MSG_HIDE_DIALOG);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				noDataLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				retryText.setVisibility(View.VISIBLE);
				noDataText.setText("请求失败");
				handler.sendEmptyMessage(MSG_HIDE_DIALOG);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void setListeners() {
		retryText.setOnClickListener(this);
	}

	@Override
	public void onMessageEvent(EventMessage eventMessage) {
		user = UserDbUtil.getUserDbUtil().getCurrentUser();

		requestRewardDetail();
	}

	@Override
	public void onClick(View v) {
		// Drops repeated taps in quick succession so one tap does not start several requests.
		if (null == v || ClickUtil.isFastClick()) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.tvGetData_layout_nodata:
			// Both panels are hidden while the retry runs; no loading dialog is shown for it.
			noDataLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			requestRewardDetail();
			break;
		}
	}
}
