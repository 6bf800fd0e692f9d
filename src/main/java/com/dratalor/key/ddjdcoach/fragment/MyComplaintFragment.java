/*
 * Shows the coach's complaints in a list; tapping one opens a detail screen with its phone, dates,
 * content and reply. View creation runs initView, then initData, then initEvent. initData creates
 * the loading dialog and the preferences helper before the first request, because that request
 * needs both. The request sends tid, token and page_num from "coachInfo" and follows the same
 * reply handling as the other lists: code 1 fills the list, 0 shows the message and may log the
 * user out, and anything else re-logs in and retries. initEvent is empty, and nothing in this
 * class changes page_num.
 */
package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.ComplaintDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.ComplaintAdapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.Complain;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class MyComplaintFragment extends BaseFragment{
    private PullToRefreshRecyclerView mPtrrv;
    private View view = null;
    private LoadingDialog dialog;
    private SharedPreferencesUtil sPutil;
    private MyHttpParams params ;
    private ComplaintAdapter mAdapter;
    private List<Complain.ComplainListEntity> mList;
    /**
     * Object and action names that MyHttpParams sends for the complaint list request.
     */
    private String teacher_object = "complain";
    private String teacher_action = "get_complain";
    /**
     * Page sent with the request; this class never changes it, so each request asks for page 1 and
     * builds a new adapter.
     */
    private int page_num = 1;
    /**
     * Threshold that decides whether onFinishLoading reports that more items may follow.
     */
    private int page_count = 15;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_complaint, container, false);
        initView();
        initData();
        initEvent();
        return view;
    }


    /**
     * Empty; no listeners are attached here.
     */
    public void initEvent() {

    }

    public void initView(){
        mPtrrv = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_frag_my_complaint);
        // Disables the swipe gesture and sets a vertical linear layout with 8-unit item spacing;
        // no empty view is set for this list.
        mPtrrv.setSwipeEnable(false);
        mPtrrv.setLayoutManager(new LinearLayoutManager(getActivity()));

        mPtrrv.getRecyclerView().addItemDecoration(new SpaceItemDecoration(8));
    }

    public void initData() {
        // The dialog is created once here and reused, so it must exist before getComplainList
        // calls show().
        dialog = new LoadingDialog(getActivity(),false,"正在加载...");
        sPutil = new SharedPreferencesUtil(getActivity());
        getComplainList();
    }

    private void getComplainList() {
         dialog.show();
        // The retry after a re-login calls sendHttpRequse directly, which skips this show() call.
        sendHttpRequse();
    }

    private void sendHttpRequse() {
        params = new MyHttpParams("http://203.0.113.10:80/app_example/teacher.do", teacher_object, teacher_action);
        // Reads tid and token from preferences on every call, so a retry sends whatever values are
        // stored at that moment.
        Map<String, ?> readData = sPutil.readData("coachInfo");
        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("page_num",page_num+"");

        // A connect timeout of 5000 ms, with the request marked cancel-fast.
        params.setCancelFast(true);
        params.setConnectTimeout(5000);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
                Complain complain = gson.fromJson(result, Complain.class);
                int res_code = complain.getRes_code();
                if (res_code == 1) {
                    List<Complain.ComplainListEntity> addList = complain.getComplainList();
                    if (page_num==1) {
                        mList = addList;//数据集合
                        mAdapter = new ComplaintAdapter(getActivity(), mList);
                        mPtrrv.setAdapter(mAdapter);
                    }else{
                        mAdapter.addDatas(addList);
                    }
                    // For example, 15 items passes true and 4 items passes false; a null list also
                    // passes false.
                    if (addList != null && addList.size() >= page_count) {
                        mPtrrv.onFinishLoading(true, false);
                    } else {
                        mPtrrv.onFinishLoading(false, false);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The click handler is attached only when the adapter has at least one item;
                    // an empty reply leaves it unset.
                    if (mAdapter!=null&&mAdapter.getItemCount()>0) {
                        mAdapter.setOnItemClickListener(new ComplaintAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Reads all the detail fields from mList at click time for the
                                // tapped position.
                                String phone = mList.get(position).getPhone();
                                String complainDate = mList.get(position).getComplainDate();
                                String replyDate = mList.get(position).getReplyDate();
                                String content = mList.get(position).getContent();
                                String reply = mList.get(position).getReply();
                                Intent intent = new Intent(getActivity(), ComplaintDetailActivity.class);
                                intent.putExtra("phone",phone);
                                intent.putExtra("complainDate", complainDate);
                                intent.putExtra("replyDate", replyDate);
                                intent.putExtra("content",content);
                                intent.putExtra("reply", reply);
                                // Started without a request code, because nothing comes back from
                                // the detail screen.
                                startActivity(intent);
                            }
                        });
                    }
                } else if (res_code == 0) {
                    String res_msg = complain.getRes_msg();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Matches either the user-not-exist string resource or the literal id-error
                    // message, and in either case passes it to AppManager to log the user out.
                    if(res_msg.equals(getResources().getString(R.string.user_not_exist)) || "id错误".equals(res_msg)){  //该用户已被删除
                        AppManager.getAppManager().userKickedOut(res_msg,getActivity());  //用户被踢下线
                    }
                    // Toasts every error message except one exact token-check text.
                    if(!res_msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")){
                        Toast.makeText(getActivity(),res_msg,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On a code other than 1 or 0, the dialog is not dismissed before the
                    // re-login, so it stays visible through the retry.
                    boolean reLoggedIn = CommenUtils.reLogin(getActivity());
                    if (reLoggedIn) {
                        sendHttpRequse();
                    }else{
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Skips the toast when the fragment is detached and getActivity() is null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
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

}
