/*
 * A fragment that shows a paged, pull-to-refresh list of community posts for one fixed category.
 * Posts come from an HTTP GET through xUtils, and Gson parses each reply into PostList. The first
 * page loads only once, when the view exists and the fragment is visible, whichever happens last.
 * A pull-down or a refresh event restarts at page 1, and a pull-up appends the next page.
 * Event-bus messages update single rows, track login state, and open or close a bottom comment
 * bar. The send button of that bar passes its text to the adapter. The callbacks share pageNum,
 * posts and adapter.
 */
package com.dratalor.key.ddjdcoach.fragment.community_page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.community.PostDetailActivity;
import com.dratalor.key.ddjdcoach.adapter.PostAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.PostList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.x;

public class TogetherPracticePage extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2 {

    private View rootView;
    private LinearLayout noDataLayout;
    private TextView noDataText, reloadText;
    private PullToRefreshListView listView;
    private PostAdapter adapter;

    /**
     * Sent as the "cata" request parameter and compared with the post type of incoming events, so
     * events for other categories leave this list alone.
     */
    private String category = "约伴练车";
    /**
     * Replaced by the first page of each load and extended by later pages. Every change is
     * followed by notifyDataSetChanged when an adapter exists.
     */
    private List<PostList.GetSocietyPostListEntity> posts;
    /**
     * One-based number of the page last requested. A pull-up raises it before the request, and
     * onError lowers it again if that page fails.
     */
    private int pageNum;
    /**
     * Becomes true after the first createContentView, which tells setUserVisibleHint that the
     * views exist and a load can touch them.
     */
    private boolean loaded;
    private UserBean user;

    private String moduleName = "society_post", apiMethod = "get_society_post_list";
    /**
     * Cleared by loadFirstPage, so the automatic first load runs at most once per instance.
     */
    private boolean firstLoad = true;
    private LinearLayout commentBar;
    private NoEmojiEditText commentEdit;
    private Button commentButton;
    /**
     * Comment target taken from the last comment-operation event and handed to adapter.sendComment
     * together with the typed text.
     */
    private String replyTo;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentpager_together_practice, container, false);
        loadUser();
        findViews();
        // If the fragment is already visible when its view is built, load now. Otherwise
        // setUserVisibleHint starts the load once the fragment becomes visible.
        if (!loaded && getUserVisibleHint() && firstLoad) {
            loadFirstPage();
        }
        // Set after the check, so a later rebuild of the view skips the automatic load.
        loaded = true;
        setListeners();
        return rootView;
    }

    private void loadUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Recorded before any early return, so event handlers can always read the current
        // visibility.
        visibleToUser = isVisibleToUser;
        if (!firstLoad) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // The loaded check keeps a visibility change that arrives before inflation from touching
        // null views. For example, a pager may call this with true first, and createContentView
        // then loads because getUserVisibleHint() is true.
        if (loaded && isVisibleToUser) {
            if (firstLoad) {
                loadFirstPage();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void findViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        reloadText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrl_fragment_togecherPractice);
        commentBar = (LinearLayout) rootView.findViewById(R.id.llCommentBottom_fragment_post);
        commentEdit = (NoEmojiEditText) rootView.findViewById(R.id.et_layout_bottomComment);
        commentButton = (Button) rootView.findViewById(R.id.btn_layout_bottomComment);
    }

    private void loadFirstPage() {
        // Cleared before the request, so the create path and the visibility path cannot both start
        // a first load.
        firstLoad = false;
        noDataText.setText("加载失败");
        noDataLayout.setVisibility(View.GONE);
        commentBar.setVisibility(View.GONE);
        pageNum = 1;
        loadPosts(pageNum);
    }

    private void setListeners() {
        reloadText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        super.onMessageEvent(eventMessage);
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Reloads the current page only for events aimed at this class while it is visible. The
        // same class name is passed to showReLoginDialog when the server returns code 2.
        if (getClassName().equals(eventMessage.getTarget()) && visibleToUser) {
            loadPosts(pageNum);
        }
    }

    private void loadPosts(final int page) {
        MyHttpParams params = new MyHttpParams("http://app.example/api/teacher.do", moduleName, apiMethod);
        params.addBodyParameter("page_num", String.valueOf(page));
        params.addBodyParameter("cata", category);
        // Without a logged-in user the request is sent without tid and token.
        if (user != null) {
            params.addBodyParameter("tid", user.getTid());
            params.addBodyParameter("token", user.getToken());
        }
        x.http().get(params, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            public void handleResponse(String response) {
                LogUtil.e("TAG","TogetherPracticePage  onSuccess:" + response);
                PostList postList = new Gson().fromJson(response, PostList.class);
                int res_code = postList.getRes_code();
                postList.getRes_msg();
                // Code 1 means data, code 0 shows the failure screen, and code 2 asks for a new
                // login. Any other code changes nothing on screen.
                if (1 == res_code) {
                    // Page 1 replaces the list and builds a new adapter. An empty or null result
                    // shows the no-data text in place of the list.
                    if (page == 1) {
                        posts = postList.getGet_society_post_list();
                        if (posts != null && !posts.isEmpty()) {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new PostAdapter(getActivity(), posts, category, listView);
                            listView.setAdapter(adapter);
                        } else {
                            noDataText.setText("还没有帖子");
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // A later page is appended when the server returns a list. The adapter is
                        // notified even if nothing was added.
                        if (postList.getGet_society_post_list() != null) {
                            posts.addAll(postList.getGet_society_post_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }
                    // A reply of 15 or more posts is treated as a full page, so pull-up loading
                    // stays on. For example, 15 posts give BOTH, while 9 posts give
                    // PULL_FROM_START, which ends paging.
                    if (postList.getGet_society_post_list() != null && postList.getGet_society_post_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (0 == res_code) {
                    noDataText.setText("加载失败");
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // When a later page fails, the shown list stays. pageNum goes back only if no
                // newer request has changed it: if page 3 fails while pageNum is still 3, it
                // becomes 2, so the next pull-up asks for page 3 again.
                if (page > 1) {
                    if (pageNum == page) {
                        pageNum--;
                    }
                    Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                noDataText.setText("加载失败");
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                noDataText.setText("加载失败");
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onEventReceived(Object se) {
        super.onEventReceived(se);
        if(se instanceof EventMessage){
            EventMessage eventMessage = (EventMessage) se;
            if (category.equals(eventMessage.getPostType())) {
                // With no adapter, no first page has been shown yet, so there is no row to update.
                // The whole list reloads from page 1 instead.
                if (adapter == null) {
                    noDataLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    if (posts != null) {
                        posts.clear();
                    }
                    resetCommentBar();
                    loadPosts(pageNum);
                } else {
                    int position = eventMessage.getPosition();
                    // A position of -2 means the event names no row, so no single row is redrawn.
                    if (-2 != position) {
                        if ("收藏".equals(eventMessage.getAction())) {
                            adapter.updateItem(position, 1);
                        } else if ("评论".equals(eventMessage.getAction())) {
                            // The comment total is stored as a string, so it is parsed, increased
                            // by one and written back; for example "4" becomes "5". The row is
                            // then redrawn with update kind 0.
                            PostList.GetSocietyPostListEntity postList = posts.get(position);
                            String count = postList.getComment_total();
                            postList.setComment_total("" + (Integer.valueOf(count) + 1));
                            posts.set(position, postList);
                            adapter.updateItem(position, 0);
                        } else if ("点赞".equals(eventMessage.getAction())) {
                            adapter.updateItem(position, 2);
                        }
                    }
                }
            }
            // Login state is tracked for every event, whatever its category, so later requests and
            // the send button use the current user.
            if ("LOGOUT".equals(eventMessage.getAction())) {
                user = null;
            } else if ("LOGIN".equals(eventMessage.getAction())) {
                user = UserDbUtil.getUserDbUtil().getCurrentUser();
            }
            // A refresh request reloads from page 1 only while this page is visible.
            if (visibleToUser && eventMessage.isRefresh()) {
                refreshList();
            }

            String type = eventMessage.getOperation();
            // Operation events for this category drive the comment bar. Some operation types need
            // no action here.
            if (!TextUtils.isEmpty(type) && category.equals(eventMessage.getOperationPostType())) {
                if ("收藏".equals(type)) {
                } else if ("评论".equals(type)) {
                    replyTo = eventMessage.getCommentTarget();
                    showCommentInput();
                } else if ("点赞".equals(type)) {
                } else if ("尚未登录".equals(type)) {
                    DialogUtil.showLoginDialog(this, getActivity());
                } else if ("帖子操作结束".equals(type)) {
                    commentButton.setEnabled(true);
                    resetCommentBar();
                }
            }
        }
    }

    /**
     * Does the same as a pull-down: clears the list, resets to page 1 and hides the comment bar
     * before reloading.
     */
    private void refreshList() {
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (posts != null) {
            posts.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        resetCommentBar();
        loadPosts(pageNum);
    }

    /**
     * Shows the bar if it is hidden, focuses the input and opens the keyboard so the user can type
     * at once.
     */
    private void showCommentInput() {
        commentButton.setEnabled(true);
        if (commentBar.getVisibility() == View.GONE) commentBar.setVisibility(View.VISIBLE);
        commentEdit.requestFocus();
        ClickUtil.showKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // Repeated taps within ClickUtil's fast-click window are ignored, so one tap cannot start
        // two loads or two sends.
        if (ClickUtil.isFastClick()) return;
        int id = v.getId();
        switch (id) {
            // Retries whatever page pageNum holds, which is 1 after a failed first load.
            case R.id.tvGetData_layout_nodata:
                resetCommentBar();
                noDataLayout.setVisibility(View.GONE);
                loadPosts(pageNum);
                break;
            case R.id.btn_layout_bottomComment:
                if (user == null) {
                    DialogUtil.showLoginDialog(this, getActivity());
                    return;
                }
                String comment = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays disabled until the end-of-operation event, so the same
                    // comment cannot be sent twice.
                    commentButton.setEnabled(false);
                    adapter.sendComment(comment, replyTo);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resetCommentBar();
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("post_msg", posts.get(position - 1));/* list positions are offset by the header row */
        intent.putExtra("postType",category);
        // The same shifted index goes to the detail screen, so it points into posts rather than
        // into the list view's rows.
        intent.putExtra("item_position", position - 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (posts != null) {
            posts.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        resetCommentBar();
        loadPosts(pageNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        resetCommentBar();
        // The page number goes up before the request. onError lowers it if this page fails, so a
        // retry asks for the same page.
        pageNum++;
        loadPosts(pageNum);
    }

    /**
     * Called before every reload and before leaving the screen, so no old text, keyboard or reply
     * bar stays behind.
     */
    private void resetCommentBar() {
        commentEdit.setText("");
        ClickUtil.hideKeyboard(getActivity());
        commentBar.setVisibility(View.GONE);
    }
}
