/*
 * Shows the post search results for a keyword passed in by the previous screen, as a paged
 * pull-to-refresh list. onCreate reads the keyword, binds the views, requests page 1 and then
 * attaches listeners. Every request goes through loadPosts, whose callback replaces the list for
 * page 1, appends to it for later pages, and switches the list's pull modes depending on how many
 * entries came back. pageNum is shared state: a pull-up increments it, a pull-down or retry resets
 * it, and showLoadFailed rolls it back when a later page fails. Tapping a row opens the post
 * detail screen for that entry.
 */
package com.dratalor.key.ddjdcoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.community.PostDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.PostListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.PostList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/*
*  帖子搜索结果页
*/

public class SelectPostResultActivity extends BaseActivity
        implements View.OnClickListener ,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private LinearLayout llNoData;//默认页面是有数据的，然后请求数据，如果没数据就显示无数据页面
    private TextView tvNoData;//无数据正文
    private TextView tvRetry;//加载失败的文字按钮
    private PullToRefreshListView listView;//搜索帖子列表

    private PostListAdapter adapter;
    /**
     * Replaced on every successful page-1 response and appended to for later pages; it stays null
     * until the first such response, which is why the clearing paths check it first.
     */
    private List<PostList.GetSocietyPostListEntity> postList;//用于存储服务器返回的帖子信息
    private String title = "帖子搜索";//标题
    private String moduleName = "society_post";//请求模块名
    private String methodName = "get_society_post_list";//请求方法名
    private String searchKeyword;//搜索关键字
    /**
     * Incremented before a pull-up request and rolled back by showLoadFailed when that request
     * fails, so after a failure it again points at the last page that loaded.
     */
    private int pageNum;//请求服务器分页的参数,默认为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_post_result);
        addTitleText(title, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        // readIntent must run before initData because initData sends searchKeyword. bindViews must
        // also run before initData because the load and its callback touch the views.
        readIntent();
        bindViews();
        initData();
        bindListeners();
    }

    /*
  *  获取上个页面传递过来的数据:搜索关键字
  */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null){
            // searchKeyword stays null if the intent or the extra is missing, and it is then
            // passed to the request as it is.
            searchKeyword = intent.getStringExtra("SelectStr");
        }
    }
    private void bindViews(){
        llNoData = (LinearLayout) findViewById(R.id.ll_NoData);
        tvNoData = (TextView) findViewById(R.id.tvNoData_layout_nodata);
        tvRetry = (TextView) findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) findViewById(R.id.lv_activity_selectPost);
    }
    protected void initData(){
        tvNoData.setText("加载失败");
        llNoData.setVisibility(View.GONE);
        pageNum = 1;//默认为1
        loadPosts(pageNum,searchKeyword);
    }
    private void bindListeners(){
        tvRetry.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
    }
    /**
     * 联网请求帖子列表信息
     */
    private void loadPosts(final int page, String keyword) {
        MyHttpParams httpParams = new MyHttpParams("http://coach.example/app/teacher.do", moduleName, methodName);
        httpParams.addBodyParameter("title",keyword);
        // The page is sent as a decimal string, for example page 3 becomes "3".
        httpParams.addBodyParameter("page_num",page+"");
        Log.e("TAG", "SelectPostResultActivity  selectPost:" + httpParams.getUri());
        x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String) result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showLoadFailed(page);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the refresh indicator
                // always stops, even when a parse step below shows the failure panel.
                listView.onRefreshComplete();
            }

            // 解析请求结果
            public void parseResponse(String result) {
                Gson gson = new Gson();
                PostList data = gson.fromJson(result, PostList.class);
                int res_code = data.getRes_code();
                String res_msg = data.getRes_msg();
                // Any res_code other than 1 is treated like a network error and goes through
                // showLoadFailed.
                if (1 == res_code) {
                    if (page == 1) {
                        postList = data.getGet_society_post_list();
                        if (postList == null || postList.isEmpty()) {
                            tvNoData.setText("还没有帖子");
                            llNoData.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // The adapter is built only here, on a non-empty first page. A later
                            // page can only be requested through pull-up, which is enabled only
                            // after a page of 15 or more entries.
                            adapter = new PostListAdapter(SelectPostResultActivity.this, postList, title);
                            listView.setAdapter(adapter);
                        }
                    }else {
                        if (data.getGet_society_post_list() != null) {
                            // Later pages are appended to the same list the adapter was given, and
                            // then the adapter is notified.
                            postList.addAll(data.getGet_society_post_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }
                    //doubleModeRefresh
                    if (data.getGet_society_post_list() != null && data.getGet_society_post_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    showLoadFailed(page);
                }
            }
        });
    }

    /**
     * On a page-1 failure the list is hidden and the panel is shown with its retry text. On a
     * later page the rows already shown stay in place and the increment is undone; for example, a
     * failed page 4 sets pageNum back to 3, so the next pull-up asks for page 4 again.
     */
    private void showLoadFailed(int page) {
        if (page == 1) {
            tvNoData.setText("加载失败");
            llNoData.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            pageNum = page - 1;
        }
    }

    /** 帖子列表条目的点击事件 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1 = new Intent(this, PostDetailActivity.class);
        Bundle bundle = new Bundle();
        // Row positions are offset by one from postList indices, so position 1 maps to
        // postList.get(0).
        PostList.GetSocietyPostListEntity item = postList.get(position - 1);
        bundle.putParcelable("post_msg", item);
        // The entry's category is sent as a separate postType extra next to the parcelable entry.
        intent1.putExtra("postType",item.getCata());
        intent1.putExtras(bundle);
        startActivity(intent1);
    }

    //监听事件
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Repeated fast clicks are dropped so that a single retry does not send several requests.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvGetData_layout_nodata://重新请求数据
                // Retry starts over: it hides the panel, resets to page 1 and empties any rows
                // kept from earlier loads.
                llNoData.setVisibility(View.GONE);
                pageNum = 1;
                if (postList != null) postList.clear();
                loadPosts(pageNum,searchKeyword);
                break;
        }
    }

    //监听下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down clears the shown rows and resets to page 1 before the request, so the page-1
        // response replaces the list rather than adding to it.
        if (postList != null){
            postList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            pageNum = 1;
        }
        loadPosts(pageNum,searchKeyword);
    }

    //监听上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The counter is advanced before the request, so showLoadFailed has to undo it if the
        // request fails.
        pageNum ++;
        loadPosts(pageNum,searchKeyword);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {

    }
}
