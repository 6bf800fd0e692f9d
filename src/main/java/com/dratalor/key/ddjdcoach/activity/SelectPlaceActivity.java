/*
 * Lists venues for the coach to pick from, fetched page by page, and returns the picked venue's
 * name and id to the calling screen with result code 10014. The intent's "intentType" picks the
 * source: "选择场地" uses the field_list endpoint and PlaceAdapter, "考试" uses the older get_fieldList
 * endpoint and CoursePlaceAdapter; both paths share currentPage, listView and noDataView. The
 * chosen row is not tracked by list clicks, which open PlaceDetailActivity, but by selectedIndex,
 * which arrives through onEventReceived. The right-header "确定" button reads selectedIndex and
 * finishes the activity; a "place" event instead sets the result directly so it is returned when
 * the page closes. dialogHandler serialises loading-dialog and pull-to-refresh state changes onto
 * the main thread.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.CoursePlaceAdapter;
import com.dratalor.key.ddjdcoach.adapter.PlaceAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.Place;
import com.dratalor.key.ddjdcoach.model.Place2;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 场地选择界面
 */
public class SelectPlaceActivity extends BaseActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener,PullToRefreshBase.OnRefreshListener2 ,AdapterView.OnItemClickListener{

	/**
	 * Message codes for dialogHandler; they are declared in this class and used with
	 * dialogHandler.
	 */
	private static final int MSG_SHOW_DIALOG = 1;
	private static final int MSG_HIDE_DIALOG = 2;
	private static final int MSG_LOAD_TIMEOUT = 3;
	private LoadingDialog loadingDialog;
	private TextView confirmButton;
	private PullToRefreshListView listView;
	/**
	 * Handle of the request in flight, replaced on each load, so the timeout case can cancel only
	 * the latest request.
	 */
	private Callback.Cancelable requestHandle;
	private NoDataView noDataView;
	private String moduleName = "field";
	private String apiAction = "get_field_list";
	private MyHttpParams requestParams;
	private PlaceAdapter placeAdapter;
	private List<Place.FieldListEntity> places;
	/**
	 * Next page to request; it is reset to 1 on refresh or retry and advanced only after a full
	 * page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Hiding the dialog also ends the pull-to-refresh gesture, so every load ending that posts
	 * MSG_HIDE_DIALOG releases the list.
	 */
	private Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_SHOW_DIALOG:
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				break;

			case MSG_HIDE_DIALOG:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (listView != null) {
					listView.onRefreshComplete();
				}

				break;

			// Posted when the loading dialog is cancelled. The request is cancelled only if the
			// dialog is still showing, and the empty view appears only when nothing has been
			// loaded yet.
			case MSG_LOAD_TIMEOUT:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					if (!requestHandle.isCancelled()) {
						requestHandle.cancel();
					}
					loadingDialog.dismiss();
				}

				if (listView != null) {
					listView.onRefreshComplete();
				}

				if (places == null || places.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	private UserBean user;
	private String lesson;
	/**
	 * driverType and examType are used only by the "考试" path.
	 */
	private String intentType, driverType, examType;
	/**
	 * Rows for the "考试" path, kept apart from places because the two endpoints return different
	 * entity types.
	 */
	private List<Place2.FieldListEntity> coursePlaces;
	private CoursePlaceAdapter coursePlaceAdapter;
	private String legacyApiAction = "get_fieldList";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_place);
		addTitleText("场地选择",getResources().getColor(R.color.themeColor));
		addLeftBack();
		confirmButton = new TextView(this);
		confirmButton.setText("确定");
		confirmButton.setTextColor(getResources().getColor(R.color.themeColor));
		setRightWithClick(confirmButton, this);

		// readIntent and loadUser must run before loadInitialData, which needs intentType, lesson
		// and the user.
		readIntent();
		loadUser();
		initViews();
		loadInitialData();
		bindListeners();
	}

	@Override
	public void onMessageEvent(EventMessage eventMessage) {
		user = UserDbUtil.getUserDbUtil().getCurrentUser();
		// An event such as a re-login refreshes the user and reloads the current page for
		// whichever path this screen serves.
		if ("选择场地".equals(intentType)) {
			loadPlaces(currentPage);
		} else if ("考试".equals(intentType)) {
			loadCoursePlaces(currentPage);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (null != intent) {
			lesson = intent.getStringExtra("lesson");
			intentType = intent.getStringExtra("intentType");
			driverType = intent.getStringExtra("driverType");
			examType = intent.getStringExtra("考试类型");
		}
	}

	private void loadUser() {
		user = UserDbUtil.getUserDbUtil().getCurrentUser();
	}

	protected void initViews() {
		loadingDialog = new LoadingDialog(this, false, "");
		noDataView = (NoDataView) findViewById(R.id.ndvSelectPlace);
		listView = (PullToRefreshListView) findViewById(R.id.lv_act_select_place);
	}

	private void loadInitialData() {
		noDataView.setVisibility(View.GONE);
		// Links the no-data view to the list so the two can swap visibility when setState is
		// called.
		noDataView.setDataView(listView);
		dialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
		if ("选择场地".equals(intentType)) {
			loadPlaces(currentPage);
		} else if ("考试".equals(intentType)) {
			loadCoursePlaces(currentPage);
		}
	}

	private void bindListeners() {
		loadingDialog.setOnCancelListener(this);
		listView.setOnItemClickListener(this);
		noDataView.setGetDataOnClickListener(this);
		listView.setOnRefreshListener(this);
	}

	/**
	 * 重新联网获取数据
	 *
	 */
	private void loadPlaces(final int page) {
		// With no logged-in user, no request is sent: the dialog is hidden and the method returns.
		// Otherwise tid, token, lesson, teacherId and page_num go with the request.
		requestParams = new MyHttpParams("http://coach.example/app/teacher.do", moduleName,
				apiAction);
		if (user != null) {
			requestParams.addBodyParameter("tid", user.getTid());
			requestParams.addBodyParameter("token", user.getToken());
			requestParams.addBodyParameter("lesson", lesson);
			requestParams.addBodyParameter("teacherId", user.getTeacherId());
			requestParams.addBodyParameter("page_num", String.valueOf(page));
			LogUtil.e("TAG", "SelectPlaceActivity  getPlaceMsg1:" + requestParams.getUri());
		} else {
			requestParams.addBodyParameter("tid", "");
			requestParams.addBodyParameter("token", "");
			LogUtil.e("TAG", "SelectPlaceActivity  getPlaceMsg1:用户尚未登录");
			dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
			return;
		}

		requestHandle = x.http().get(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LogUtil.e("TAG", "SelectPlaceActivity  onSuccess:" + result);
				// Called on every reply, before the response code is checked.
				ClickUtil.updateListView(SelectPlaceActivity.this, listView);
				Gson gson = new Gson();
				Place place = gson.fromJson(result, Place.class);
				int resCode = place.getRes_code();
				String resMsg = place.getRes_msg();
				if (1 == resCode) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					// Page 1 replaces the list and builds a new adapter over it. Later pages
					// append into that same list, so notifyDataSetChanged is enough to show the
					// new rows.
					if (page == 1) {
						places = place.getField_list();
						if (place.getField_list() == null || place.getField_list().isEmpty()) {
							noDataView.setState("暂无该科目场地", "", true,
									2);

						} else {
							noDataView.setState(
									"暂无该科目场地", "", false, 2);

							placeAdapter = new PlaceAdapter(SelectPlaceActivity.this, places);
							listView.setAdapter(placeAdapter);
						}
					} else {
						if (place.getField_list() != null) {
							places.addAll(place.getField_list());
						}
						if (placeAdapter != null) {
							placeAdapter.notifyDataSetChanged();
						} else {
							Log.e("TAG", "MyOrderActivity" + " getOrderMsg onSuccess: mAdapter 为空");
						}
					}

					listView.onRefreshComplete();

					// A page of 15 or more rows is treated as possibly not the last. For example,
					// 15 rows on page 1 sets currentPage to 2 and enables pull-up, while 7 rows
					// leaves only pull-down refresh.
					if (place.getField_list() != null && place.getField_list().size() >= 15) {
						currentPage++;
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (resCode == 0) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					listView.onRefreshComplete();
					noDataView.setState("额~数据跑丢了","重试",true,1);
				}else if (2 == resCode) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					listView.onRefreshComplete();
					DialogUtil.showReLoginDialog(true, getClassName());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
				listView.onRefreshComplete();
				noDataView.setState("额~数据跑丢了","重试",true,1);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
				listView.onRefreshComplete();
				noDataView.setState("额~数据跑丢了","重试",true,1);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Unlike loadPlaces, this still sends a request when no user is logged in, using empty tid and
	 * token.
	 */
	private void loadCoursePlaces(final int page) {
		requestParams = new MyHttpParams("http://coach.example/app/teacher.do", moduleName, legacyApiAction);
		if (null != user) {
			requestParams.addBodyParameter("tid", user.getTid());
			requestParams.addBodyParameter("token", user.getToken());
		} else {
			requestParams.addBodyParameter("tid", "");
			requestParams.addBodyParameter("token", "");
		}

		// lesson1 and lesson4 always request "exam". Other lessons take "simulate" or "exam" from
		// examType, and no type is sent if examType matches neither.
		if (LessonUtil.matchesAny(lesson, "lesson1", "lesson4")) {
			requestParams.addBodyParameter("type", "exam");
		} else if ("模拟考试".equals(examType)) {
			requestParams.addBodyParameter("type", "simulate");
		} else if ("预约考试".equals(examType)) {
			requestParams.addBodyParameter("type", "exam");
		}

		// A missing licence type or lesson is only logged; the request is still sent with those
		// parameters empty.
		if(TextUtils.isEmpty(driverType) ||TextUtils.isEmpty(lesson)){
			Log.e("TAG", "SelectPlaceActivity  getPlaceMsg2:请求场地时 驾驶证类型或科目为空");
		}
		requestParams.addBodyParameter("driveType", driverType);
		requestParams.addBodyParameter("curriculum", lesson);

		requestParams.addBodyParameter("page_num", String.valueOf(page));

		LogUtil.e("TAG", "SelectPlaceActivity  getPlaceMsg2:" + requestParams.getUri());

		requestHandle = x.http().get(requestParams,new Callback.CommonCallback<String>(){

			@Override
			public void onSuccess(String result) {
				ClickUtil.updateListView(SelectPlaceActivity.this, listView);
				Gson gson = new Gson();
				Place2 place = gson.fromJson(result, Place2.class);
				int resCode = place.getRes_code();
				String resMsg = place.getRes_msg();
				if (1 == resCode) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					if (page == 1) {
						coursePlaces = place.getFieldList();
						if (place.getFieldList() == null || place.getFieldList().isEmpty()) {
							noDataView.setState("暂无该科目场地", "", true,
									2);

						} else {
							noDataView.setState(
									"暂无该科目场地", "", false, 2);

							coursePlaceAdapter = new CoursePlaceAdapter(SelectPlaceActivity.this, coursePlaces);
							listView.setAdapter(coursePlaceAdapter);
						}
					} else {
						if (place.getFieldList() != null) {
							coursePlaces.addAll(place.getFieldList());
						}
						if (coursePlaceAdapter != null) {
							coursePlaceAdapter.notifyDataSetChanged();
						} else {
							Log.e("TAG", "MyOrderActivity" + " getOrderMsg onSuccess: mAdapter 为空");
						}
					}

					listView.onRefreshComplete();

					// Uses the same 15-row rule as loadPlaces to decide whether pull-up paging
					// stays enabled.
					if (place.getFieldList() != null && place.getFieldList().size() >= 15) {
						currentPage++;
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} else if (resCode == 0) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					listView.onRefreshComplete();
					noDataView.setState("额~数据跑丢了","重试",true,1);
				}else if (2 == resCode) {
					dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
					listView.onRefreshComplete();
					DialogUtil.showReLoginDialog(true, getClassName());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
				listView.onRefreshComplete();
				noDataView.setState("额~数据跑丢了","重试",true,1);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				dialogHandler.sendEmptyMessage(MSG_HIDE_DIALOG);
				listView.onRefreshComplete();
				noDataView.setState("额~数据跑丢了","重试",true,1);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvGetData_noDataView:
				noDataView.setState("","",false,1);
				// Retry restarts from page 1 and empties the "选择场地" list before reloading.
				currentPage = 1;
				if (null != places) {
					places.clear();
				}

				if ("选择场地".equals(intentType)) {
					loadPlaces(currentPage);
				} else if ("考试".equals(intentType)) {
					loadCoursePlaces(currentPage);
				}
				break;

			case R.id.ll_header_right:
				// -1 means nothing is selected, both at start and after a pull-down refresh.
				if (-1 == selectedIndex) {
					Toast.makeText(this, "尚未选择场地，请选择", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					if ("选择场地".equals(intentType)) {

						// selectedIndex indexes the data list directly, with no header offset,
						// unlike the click position in onItemClick.
						Place.FieldListEntity fieldListEntity = places.get(selectedIndex);
						intent.putExtra("placeName", fieldListEntity.getName());
						intent.putExtra("placeId", fieldListEntity.getId());
					} else if ("考试".equals(intentType)) {
						Place2.FieldListEntity courseFeild = coursePlaces.get(selectedIndex);
						intent.putExtra("placeName", courseFeild.getFieldName());
						intent.putExtra("placeId", courseFeild.getId());
					}


					// The caller gets placeName and placeId under result code 10014 from both
					// paths.
					setResult(10014, intent);

					ActivityStack.getInstance().finishActivity(SelectPlaceActivity.this);
				}

				break;
		}
	}

	/**
	 * Row chosen through list events, or -1 when none; it is set only in onEventReceived and reset
	 * on pull-down refresh.
	 */
	private int selectedIndex = -1;

	@Override
	public void onEventReceived(Object object) {
		if (object instanceof EventMessage) {
			EventMessage eventMessage = (EventMessage) object;
			if ("place".equals(eventMessage.getType())) {// 场地详情里确认的场地, 随本页关闭交给发起选择的界面
				setResult(10014, new Intent().putExtra("placeName", eventMessage.getPlaceName()).putExtra("placeId", eventMessage.getPlaceId()));
				return;
			}
			if (eventMessage.getPosition() >= -1) {// 只有场地列表的勾选带位置(-1为取消), 登录等消息不改选中项
				this.selectedIndex = eventMessage.getPosition();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PlaceDetailActivity.class);
		intent.putExtra("intentType", intentType);
		intent.putExtra("lesson", lesson);
		if ("选择场地".equals(intentType)) {
			// Subtracts one from the list position, so position 1 opens the detail for element 0.
			intent.putExtra("placeId", places.get(position - 1).getId());
		} else if ("考试".equals(intentType)) {
			intent.putExtra("placeId", coursePlaces.get(position - 1).getId());
		}
		startActivity(intent);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the loading dialog goes through the timeout message so cleanup happens on
		// dialogHandler.
		if (null != dialog) {
			dialogHandler.sendEmptyMessage(MSG_LOAD_TIMEOUT);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The selection is cleared because row positions from the old list no longer match the
		// reloaded data.
		selectedIndex = -1;
		if (null != places) {
			places.clear();
			if (placeAdapter != null) {
				placeAdapter.notifyDataSetChanged();
			}
		}
		currentPage = 1;
		dialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);

		if ("选择场地".equals(intentType)) {
			loadPlaces(currentPage);
		} else if ("考试".equals(intentType)) {
			loadCoursePlaces(currentPage);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Requests currentPage, which was already advanced when the previous full page arrived.
		dialogHandler.sendEmptyMessage(MSG_SHOW_DIALOG);

		if ("选择场地".equals(intentType)) {
			loadPlaces(currentPage);
		} else if ("考试".equals(intentType)) {
			loadCoursePlaces(currentPage);
		}
	}
}
