/*
 * Shows the coach's evaluations in a paged list under a header whose left button opens the host
 * MainActivity's drawer. View creation runs initView, initData and initEvent in that order, so the
 * list exists before the first request and before listeners are attached. Each load creates and
 * shows a new loading dialog, then requests page page_num with the tid and token from "coachInfo".
 * Page 1 replaces the adapter and later pages append to it. Reaching the end of the list
 * increments page_num and loads again, and a failed request rolls the counter back so the same
 * page can be requested again.
 */
package com.dratalor.key.ddjdcoach.fragment;

import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.MainActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.EvaluateAdapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.model.Evaluate;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.SpaceItemDecoration;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class EvaluateFragment extends BaseFragment implements View.OnClickListener{
    private RelativeLayout rl_left;
    private TextView tv_title;

    private View view;
    private PullToRefreshRecyclerView mPtrrv;
    private List<Evaluate.EvaluateListEntity> mList;
    private EvaluateAdapter mAdapter;
    private SharedPreferencesUtil util;
    private LoadingDialog dialog;

    private MyHttpParams params ;
    private ImageOptions options;
    private String teacher_object = "evaluate";
    private String teacher_action = "get_evaluate";
    /**
     * Current page; starts at 1, is raised by the paging listener, and is lowered again in
     * onError.
     */
    private int page_num = 1;
    /**
     * A reply shorter than this many items means no further pages are requested.
     */
    private int page_count = 15;
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        options = ImageOptionsUtil.getOptions();
        initView();
        initData();
        initEvent();

        return view;
    }

    protected void initEvent() {
        rl_left.setOnClickListener(this);
        // Called by the list when more items are needed; it fires only while the last
        // onFinishLoading call passed true.
        mPtrrv.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // Incremented before the request so that sendHttpRequest sends the next page, for
                // example 1 then 2.
                page_num++;
                getEvaluateList();
            }
        });
    }

    protected void initData() {
        util = new SharedPreferencesUtil(getActivity());

        getEvaluateList();

    }

    /**获取评价**/
    private void getEvaluateList() {
        // A new dialog is created on every load and replaces the field, so dismiss calls act on
        // the dialog of the latest load.
        dialog = new LoadingDialog(getActivity(),false,"正在加载...");
        dialog.show();
        sendHttpRequest();
    }

    /**发起网络请求**/
    private void sendHttpRequest() {
        // Reads tid and token from preferences on every call, including the retry after a
        // re-login.
        Map<String, ?> readData = util.readData("coachInfo");
        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");
        params = new MyHttpParams("http://203.0.113.10:80/app_example/teacher.do", teacher_object, teacher_action);
        params.addBodyParameter("tid",tid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("page_num",page_num+"");

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Evaluate evaluate = gson.fromJson(result, Evaluate.class);
                int res_code = evaluate.getRes_code();
                if (res_code == 1) {
                    List<Evaluate.EvaluateListEntity> addList = evaluate.getEvaluateList();
                    // Page 1 creates the adapter; later pages require the adapter from an earlier
                    // page-1 load and append through addDatas.
                    if (page_num==1) {
                        mList = addList;
                        mAdapter = new EvaluateAdapter(getActivity(),mList);
                        mPtrrv.setAdapter(mAdapter);
                    }else{
                        mAdapter.addDatas(addList);
                    }
                    // For example, 15 items keeps paging enabled and 7 items stops it. The size is
                    // read without a null check, unlike in the other list fragments.
                    if (addList.size()<page_count) {
                        mPtrrv.onFinishLoading(false,false);
                    }else{
                        mPtrrv.onFinishLoading(true,false);
                    }
                    if (dialog!=null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }else if (res_code == 0) {
                    String res_msg = evaluate.getRes_msg();
                    Toast.makeText(getActivity(),res_msg,Toast.LENGTH_SHORT).show();
                    if (dialog!=null&&dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }else{
                    // Any code other than 1 or 0 triggers a re-login; the retry calls
                    // sendHttpRequest directly, so the dialog already showing stays up and no new
                    // one is created.
                    boolean reLoggedIn = CommenUtils.reLogin(getActivity());
                    if (reLoggedIn) {
                        sendHttpRequest();
                    }else{
                        if (dialog!=null&&dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // For example, if loading page 3 fails, the counter drops to 2 so the next scroll
                // requests 3 again; it never goes below 1.
                if (page_num > 1) {
                    page_num--;
                }
                // Passing true keeps load-more enabled so that the failed page can be fetched
                // again.
                mPtrrv.onFinishLoading(true,false);
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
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

    protected void initView() {
        rl_left = (RelativeLayout) view.findViewById(R.id.rl_header_left);
        tv_title = (TextView) view.findViewById(R.id.tv_header_title);
        tv_title.setText("我的评价");

        mPtrrv = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_frag_eva);

        mPtrrv.setSwipeEnable(false);
        mPtrrv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mPtrrv.getRecyclerView().addItemDecoration(new SpaceItemDecoration(8));

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPtrrv.setEmptyView(emptyView);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host activity is MainActivity, and only the header's left button is
        // handled.
        if (v!=null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                        ((MainActivity)getActivity()).openDrawer();
                    break;
            }
        }
    }

}
