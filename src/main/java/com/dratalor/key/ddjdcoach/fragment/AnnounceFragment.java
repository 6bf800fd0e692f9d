/*
 * Shows the coach's notice list in a list view that cannot be swiped, and fetches the first page
 * of notices when the view is created, using the tid and token stored under "coachInfo". A reply
 * with res_code 1 builds or extends the adapter and sets the item click handler. A click opens the
 * detail screen for a result and also reports the notice as read to the server. A res_code of 0
 * shows the server message and may log the user out, and any other code tries a re-login and then
 * retries. When the detail screen returns result 2 with a position, that item is marked read in
 * the local list.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.NoticeDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.NoticeAdapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.Notice;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class AnnounceFragment extends BaseFragment {
	private PullToRefreshRecyclerView mPtrrv;
	private MyHttpParams params ;
	View view = null;
	private NoticeAdapter mAdapter;
	private List<Notice.NoticeListEntity> mList;
	private LoadingDialog dialog;
	private SharedPreferencesUtil util;
	/**
	 * Object and action names that MyHttpParams sends with each notice list request.
	 */
	private String teacher_object = "notice";
	private String teacher_action = "get_notice";
	/**
	 * Page sent to the server; only page 1 replaces the list and creates a new adapter, and any
	 * higher value appends to it.
	 */
	private int page_num = 1;
	/**
	 * Page size threshold: a reply with at least this many items tells the list that more may
	 * follow.
	 */
	private int page_count = 15;
	/**
	 * Filled by getSpData before each list request and then reused as-is by sendMsgToService.
	 */
	private String tid;
	private String token;
	
	@Override
	public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.frag_announce, container, false);
		mPtrrv = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_frag_announce);
		initData();
		
		
		return view;
	}
	
	private void initData() {
		util = new SharedPreferencesUtil(getActivity());
		
		dialog = new LoadingDialog(getActivity(),false,"正在加载...");

		// Turns off the pull-down swipe gesture, so this list has no swipe-to-refresh.
		mPtrrv.setSwipeEnable(false);
		mPtrrv.setLayoutManager(new LinearLayoutManager(getActivity()));

		mPtrrv.getRecyclerView().addItemDecoration(new SpaceItemDecoration(7));
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Registered as the list's empty view and sized to fill the parent.
		mPtrrv.setEmptyView(emptyView);
		
		getNoticeList();
	}
	
	
	private void getNoticeList() {
		// Must run before the parameters are built so that a retry after re-login sends the
		// freshly stored tid and token.
		getSpData();//获取token tid
		params =new MyHttpParams("http://203.0.113.10:80/app_example/teacher.do",teacher_object,teacher_action);
		params.addBodyParameter("tid",tid);
		params.addBodyParameter("token",token); 
		params.addBodyParameter("page_num",page_num+""); 
		// A connect timeout of 5000 ms, with the request marked cancel-fast.
		params.setCancelFast(true);
		params.setConnectTimeout(5000);
		x.http().get(params, new Callback.ProgressCallback<String>() {
			@Override
			public void onWaiting() {
				
			}
			
			@Override
			public void onStarted() {
				// Shows the loading dialog when the request starts, unless it is already showing,
				// for example on a retry.
				if (!dialog.isShowing()&&dialog!=null) {
					dialog.show();
				}
			}
			
			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				LogUtil.e(result);
				Gson gson = new Gson();
				// Gson maps the whole JSON reply onto Notice, including res_code, res_msg and the
				// notice list.
				Notice notice = gson.fromJson(result, Notice.class);
				int res_code = notice.getRes_code();
				if (res_code == 1) {//请求成功
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					List<Notice.NoticeListEntity> addList = notice.getNoticeList();
					// Page 1 replaces mList and the adapter outright; later pages are handed to
					// addDatas on the existing adapter.
					if (page_num==1) {
						mList = addList;//数据集合
						mAdapter = new NoticeAdapter(getActivity(), mList);
						mPtrrv.setAdapter(mAdapter);
					}else{
						mAdapter.addDatas(addList);
					}
					
					// For example, 15 items passes true and 9 items passes false; a null list also
					// passes false.
					if (addList!=null&&addList.size()>=page_count) {
						mPtrrv.onFinishLoading(true,false);
					}else{
						mPtrrv.onFinishLoading(false,false);
					}
					
					// Set again after every successful load so that the handler is attached to
					// whichever adapter is now current.
					mAdapter.setOnItemClickListener(new NoticeAdapter.OnRecyclerViewItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
							// Item fields are read from mList at click time using the adapter
							// position.
							String title = mList.get(position).getTitle();
							String school = mList.get(position).getName();
							String date = mList.get(position).getDATE();
							String content = mList.get(position).getContent();
							intent.putExtra("title",title);
							intent.putExtra("school",school);
							intent.putExtra("date",date);
							intent.putExtra("content",content);
							// The position travels as a string extra so that onActivityResult can
							// find the same item when the detail screen returns it.
							intent.putExtra("position",position+"");//传当前的position到详情页面
							// Request code 1 is the value that onActivityResult checks for.
							startActivityForResult(intent,1);
							
							//通知服务器该公告已读
							String id = mList.get(position).getId();
							// The read report goes out as soon as the detail screen is launched,
							// whatever result that screen later returns.
							sendMsgToService(id);
						}
					});
					
					
				}else if (res_code == 0) {//错误
					String res_msg = notice.getRes_msg();
					if (dialog!=null&&dialog.isShowing()) {
						dialog.dismiss();
					}
					//判断用户是否被删除
					if(res_msg.equals(getResources().getString(R.string.user_not_exist)) || "id错误".equals(res_msg)){  //该用户已被删除
						AppManager.getAppManager().userKickedOut(res_msg,getActivity());  //用户被踢下线
					}
					// Every error message is toasted except this one exact token-check text; a
					// logout message is toasted as well as handled.
					if(!res_msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")){
						Toast.makeText(getActivity(),res_msg,Toast.LENGTH_SHORT).show();
					}
				}else{
					// Any code other than 1 or 0 triggers a re-login; on success the whole request
					// is rebuilt through getNoticeList, and otherwise only the dialog is closed.
					boolean reLoggedIn = CommenUtils.reLogin(getActivity());
					if (reLoggedIn) {
						getNoticeList();
					}else{
						if (dialog!=null&&dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (dialog!=null&&dialog.isShowing()) {
					dialog.dismiss();
				}
				// getActivity() returns null once the fragment is detached, so the toast is
				// skipped in that case.
				if (getActivity()!=null) {
					Toast.makeText(getActivity(),"网络连接失败,请稍后重试",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
			}
		});
	}
	
	private void sendMsgToService(final String id) {
		// Overwrites the shared params field and reuses the tid and token from the most recent
		// getSpData call.
		params =new MyHttpParams("http://203.0.113.10:80/app_example/teacher.do","notice","read_notice");
		params.addBodyParameter("tid",tid);
		params.addBodyParameter("token",token);
		params.addBodyParameter("id",id);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only res_code 2 leads to any action; all other codes, and network errors,
					// are ignored for this request.
					int res_code = (int) jsonObject.get("res_code");
					if(res_code == 2){
						boolean reLoggedIn = CommenUtils.reLogin(getActivity());
						if (reLoggedIn) {
							// After a successful re-login, the same notice id is sent again.
							sendMsgToService(id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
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

	/**获取sp中的数据**/
	private void getSpData() {
		// Reads the "coachInfo" preference map; tid and token are cast to String and are null if
		// either key is absent.
		Map<String, ?> readData = util.readData("coachInfo");
		tid = (String) readData.get("tid");
		token = (String) readData.get("token");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//详情页返回后将该条公告标记为已读
		if (requestCode==1&&resultCode==2) {
			 String position = data.getStringExtra("position");
			if(!TextUtils.isEmpty(position)){
				// For example, a returned position of "3" marks mList entry 3 as read, and then
				// the whole list is redrawn.
				mList.get(Integer.parseInt(position)).setOnRead("已读");
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
