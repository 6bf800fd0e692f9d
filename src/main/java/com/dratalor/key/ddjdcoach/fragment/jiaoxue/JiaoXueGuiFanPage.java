/*
 * Shows one subject's teaching-standard posts, fetched a page at a time from the server into a
 * pull-to-refresh list. The lesson code comes from the arguments set by newInstance. setupViews
 * resets pageNum to 1 and calls loadPosts, whose callback either replaces posts (page 1) or
 * appends to it, and then decides whether pulling up may load another page. Pulling down, the
 * retry button on noDataView and a matching EventMessage all call loadPosts again. Tapping a row
 * opens GuiFanActivity with that post's html_url.
 */
package com.dratalor.key.ddjdcoach.fragment.jiaoxue;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.GuiFanActivity;
import com.dratalor.key.ddjdcoach.adapter.JiaoXueGuiFanAdapter;
import com.dratalor.key.ddjdcoach.base.BaseInitOnceFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.PostList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoDataView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class JiaoXueGuiFanPage extends BaseInitOnceFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private View rootView;

    /**
     * Subject code sent as the subject request parameter, as normalised by JiaoXueLessonFragment.
     */
    private String lesson;
    private UserBean user;

    private NoDataView noDataView;
    private PullToRefreshListView listView;

    private JiaoXueGuiFanAdapter adapter;

    /**
     * Page number sent as page_num. 1 means a fresh list, and the value only grows after a full
     * page arrives.
     */
    private int pageNum;

    /**
     * Backing list shared with the adapter. Page 1 replaces it, and later pages are appended in
     * place so that notifyDataSetChanged shows them.
     */
    private List<PostList.GetSocietyPostListEntity> posts;

    public static JiaoXueGuiFanPage newInstance(String lesson) {
        Bundle args = new Bundle();
        args.putString("lesson", lesson);
        JiaoXueGuiFanPage fragment = new JiaoXueGuiFanPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read first so lesson is set before any request is built.
        readArguments();
        View view = inflater.inflate(R.layout.fragment_jiaoxue_guifan, container, false);
        return view;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        lesson = getArguments().getString("lesson");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView is stored before delegating to the superclass, so it is already set for
        // findViews whenever initPage runs after this point.
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        setupViews();
        initListeners();
    }

    @Override
    protected void findViews() {
        super.findViews();
        noDataView = rootView.findViewById(R.id.ndvJiaoXueGuiFan);
        listView = rootView.findViewById(R.id.ptrJiaoXueGuiFan);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

        noDataView.setVisibility(View.GONE);
        noDataView.setDataView(listView);

        pageNum = 1;
        loadPosts();
    }

    /**
     * Builds a GET request for the current pageNum and stores it in the inherited params and
     * cancelable fields. Callers set pageNum before calling.
     */
    private void loadPosts() {
        params = new MyHttpParams("http://www.coach-app.example/app_coach/teacher.do",
                "society_post",
                "get_society_post_list");
        params.addBodyParameter("cata", "criterion");
        params.addBodyParameter("subject", lesson);
        params.addBodyParameter("page_num", String.valueOf(pageNum));
        LogUtil.e("TAG", "JiaoXueGuiFanPage  getListFromService:lesson=" + lesson + "params=" + params.getUri());

        cancelable = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "JiaoXueGuiFanPage  onSuccess:result=" + result);
                // res_code selects the branch: 1 is a successful list, 0 shows the retry state,
                // and 2 asks the user to log in again.
                PostList postList = new Gson().fromJson(result, PostList.class);
                int res_code = postList.getRes_code();
                String res_msg = postList.getRes_msg();

                if (1 == res_code) { //请求成功
                    listView.onRefreshComplete();

                    // A first page swaps in a new list and, if that list has rows, a new adapter.
                    // An empty or missing first page shows the no-data state instead of attaching
                    // an adapter.
                    if (pageNum == 1) {
                        posts = postList.getGet_society_post_list();
                        if (postList.getGet_society_post_list() != null && !postList.getGet_society_post_list().isEmpty()) {
                            noDataView.setState("暂无教学规范", "", false, 2);
                            adapter = new JiaoXueGuiFanAdapter(getActivity(), JiaoXueGuiFanPage.this, posts);
                            listView.setAdapter(adapter);
                        } else {
                            noDataView.setState("暂无教学规范", "", true, 2);
                        }
                    } else {
                        if (postList.getGet_society_post_list() != null) {
                            posts.addAll(postList.getGet_society_post_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            LogUtil.e("TAG", "JiaoXueGuiFanPage  onSuccess:jiaoXueGuiFanAdapter 为空");
                        }
                    }

                    listView.onRefreshComplete();
                    // Fifteen or more rows counts as a full page. For example, 15 rows on page 1
                    // moves pageNum to 2 and enables pull-up, while 7 rows keeps pull-down only,
                    // so no further page is requested.
                    if (postList.getGet_society_post_list() != null && !postList.getGet_society_post_list().isEmpty() && postList.getGet_society_post_list().size() >= 15) {
                        pageNum++;
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (res_code == 0) {
                    noDataView.setState("额~数据跑丢了", "重试", true, 1);
                } else if (2 == res_code) {
                    // The class name given to the dialog is the same target that onMessageEvent
                    // compares against.
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                noDataView.setState("额~数据跑丢了", "重试", true, 1);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the refresh indicator is stopped in each
                // case.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        noDataView.setGetDataOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        super.onMessageEvent(msg);
        // The current user is read again on every event. A reload happens only when the event
        // targets this class and the page is visible, and it requests the current pageNum without
        // resetting it.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

        if (getClassName().equals(msg.getTarget()) && isPageVisible()) {
            loadPosts();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), GuiFanActivity.class);
        intent.putExtra("pageTitle", "");
        // position - 1 maps the list's row position to an index in posts, so the first post is
        // expected at position 1.
        intent.putExtra("htmlUrl", posts.get(position - 1).getHtml_url());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (ClickUtil.isFastClick()) { //不处理快速点击事件
            return;
        }

        switch (v.getId()) {
            case R.id.tvGetData_noDataView:
                // A retry starts again from page 1.
                noDataView.setState("额~数据跑丢了", "重试", false, 1);
                pageNum = 1;
                loadPosts();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pulling down reloads from page 1, which replaces posts. Pulling up requests pageNum,
        // which was already advanced after the last full page.
        pageNum = 1;
        loadPosts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadPosts();
    }
}
