package com.dratalor.key.ddjdcoach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.BaseFragment;
import com.dratalor.key.ddjdcoach.MainActivity;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.ConversationListActivity;
import com.dratalor.key.ddjdcoach.adapter.XYGLAdapter;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.database.RongDbUtil;
import com.dratalor.key.ddjdcoach.database.RongUserInfos;
import com.dratalor.key.ddjdcoach.model.Student;
import com.dratalor.key.ddjdcoach.utils.AppManager;
import com.dratalor.key.ddjdcoach.utils.CommenUtils;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import android.support.v7.widget.DividerItemDecoration;
import com.dratalor.key.ddjdcoach.view.LoadingDialog;
import com.dratalor.key.ddjdcoach.widget.MyLoadMoreView;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class XYGLFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout rl_left;
    private LinearLayout ll_head;
    private TextView tv_title;
    private ImageView iv_right;
    private TextView tv_school; //学校校区
    private TextView tv_teacher; //教练
    private TextView tv_count; //学员总数
    private TextView tv_member;//每科目学员各多少
    private PullToRefreshRecyclerView ptrrv;
    private XYGLAdapter mAdapter;

    private SharedPreferencesUtil spUtil;
    private LoadingDialog dialog;
    private View emptyView;
    private MyHttpParams params;
    private List<Student.StudentListEntity> mList;

    private String teacher_object = "client_student";
    private String teacher_action = "get_student";

    private int page_num = 1;
    private int page_count = 15;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_xygl, container, false);
        initView();
        initData();
        initEvent();
        return view;
    }

    /**
     * 初始化所有Listener事件
     */
    protected void initEvent() {
        rl_left.setOnClickListener(this);

        ptrrv.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                page_num++;
                getStudentInfo();
            }
        });

        iv_right.setOnClickListener(this);

        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(), Conversation.ConversationType.PRIVATE);
        }
    }

    protected void initData() {
        ptrrv.setSwipeEnable(false);

        MyLoadMoreView loadMoreView = new MyLoadMoreView(getActivity(), ptrrv.getRecyclerView());
        loadMoreView.setLoadmoreString("加载更多");
        loadMoreView.setLoadMorePadding(100);

        ptrrv.setLayoutManager(new LinearLayoutManager(getActivity())); // 设置线性布局
        ptrrv.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        ptrrv.setLoadMoreFooter(loadMoreView);

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); // 填满父控件
        ptrrv.setEmptyView(emptyView); // 把自定义的View传递到容器里面

        getStudentInfo();
    }

    private void getStudentInfo() {
        dialog = new LoadingDialog(getActivity(), false, "正在加载...");
        dialog.show();
        sendHttpRequst();
    }

    private void sendHttpRequst() {
        // 取出本地存的教练信息
        spUtil = new SharedPreferencesUtil(getActivity());
        Map<String, ?> readData = spUtil.readData("coachInfo");

        String tid = (String) readData.get("tid");
        String token = (String) readData.get("token");
        params = new MyHttpParams("http://203.0.113.10:80/app_service/teacher.do", teacher_object, teacher_action);
        params.addBodyParameter("tid", tid);
        params.addBodyParameter("token", token);
        params.addBodyParameter("page_num", page_num + "");

        params.setCancelFast(true);
        params.setConnectTimeout(5 * 1000);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(result);
                Gson gson = new Gson();
                Student student = gson.fromJson(result, Student.class);
                int res_code = student.getRes_code();
                if (res_code == 1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    String schoolName = student.getSchoolName();
                    String teacherName = student.getTeacherName();
                    int count = student.getTotal_count();
                    int ke_count = student.getKe_count();
                    int ks_count = student.getKs_count();

                    CommenUtils.setTextForTV(tv_school, schoolName);
                    CommenUtils.setTextForTV(tv_teacher, teacherName);
                    CommenUtils.setTextForTV(tv_count, count + "");
                    tv_member.setText("(科二学员" + ke_count + "名，科三学员" + ks_count + "名)");

                    ll_head.setVisibility(View.VISIBLE);

                    List<Student.StudentListEntity> addList = student.getStudent_list();
                    if (addList != null && addList.size() >= page_count) {
                        ptrrv.onFinishLoading(true, false); // 第二个参数展示 没有更多的数据
                    } else {
                        ptrrv.onFinishLoading(false, false); // 第二个参数展示 没有更多的数据
                    }

                    if (page_num == 1) {
                        mList = addList;
                        mAdapter = new XYGLAdapter(getActivity(), mList);
                        ptrrv.setAdapter(mAdapter);
                    } else {
                        mAdapter.addDatas(addList);
                    }

                    // 存本地数据库
                    saveUserInfos2Db(addList);
                } else if (res_code == 0) {
                    String res_msg = student.getRes_msg();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (res_msg.equals(getResources().getString(R.string.user_not_exist)) || "id错误".equals(res_msg)) {
                        AppManager.getAppManager().userKickedOut(res_msg, getActivity());
                    }
                    if (!res_msg.equals("命令执行失败  用户token校验失败,请退出后重新登录!")) {
                        Toast.makeText(getActivity(), res_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    boolean b = CommenUtils.reLogin(getActivity());
                    if (b) {
                        sendHttpRequst();
                    } else {
                        // 提示“连接超时，请检查网络”
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "连接超时，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void saveUserInfos2Db(final List<Student.StudentListEntity> addList) {
        if (addList == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < addList.size(); i++) {
                    RongUserInfos userInfos = new RongUserInfos(addList.get(i).getUserId(), addList.get(i).getName(), addList.get(i).getPhoto());
                    RongDbUtil.getRongDbUtil().saveRongUserInfos(userInfos);
                }
            }
        }).start();
    }

    /**
     * 初始化view
     */
    protected void initView() {
        rl_left = (RelativeLayout) view.findViewById(R.id.rl_header_left);
        tv_title = (TextView) view.findViewById(R.id.tv_header_title);
        tv_title.setText("学员管理");

        ll_head = (LinearLayout) view.findViewById(R.id.ll_fraf_xy_head);
        ll_head.setVisibility(View.GONE);

        iv_right = (ImageView) view.findViewById(R.id.iv_header_right);
        iv_right.setImageResource(R.mipmap.icon_msg);

        tv_school = (TextView) view.findViewById(R.id.tv_frag_xygl_school);
        tv_teacher = (TextView) view.findViewById(R.id.tv_frag_xygl_teacher);
        tv_count = (TextView) view.findViewById(R.id.tv_frag_xygl_count);
        tv_member = (TextView) view.findViewById(R.id.tv_frag_xygl_member);


        ptrrv = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrrv_frag_xygl);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.rl_header_left:
                    ((MainActivity) getActivity()).showFragment(1);
                    break;
                case R.id.iv_header_right:
                    startActivity(new Intent(getActivity(), ConversationListActivity.class));
                    break;
            }
        }
    }

    /**
     * 会话列表UnreadCount 变化监听
     */
    private class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
        @Override
        public void onMessageIncreased(int count) {
            if (count > 0) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
            }
        }
    }

}
