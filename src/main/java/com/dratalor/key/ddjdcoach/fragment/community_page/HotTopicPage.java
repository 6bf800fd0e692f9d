/*
 * Shows the "热门话题" category of community posts as a paged, pull-to-refresh list, and keeps a
 * bottom comment box for replying to posts. Loading is deferred until the page is both created and
 * visible, whichever happens last, and the firstLoad flag limits that automatic load to once.
 * loadPage fetches one page and either replaces or extends postList, which the adapter displays.
 * Events from elsewhere update counters on single rows, reload the list, track login state, and
 * open or close the comment box; the adapter sends comments, and a "帖子操作结束" event re-enables the
 * send button and clears the box.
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
import com.dratalor.key.ddjdcoach.adapter.PostListAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.PostList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class HotTopicPage extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    private View rootView;
    private LinearLayout noDataLayout;
    private TextView noDataText, retryText;
    private PullToRefreshListView listView;
    private PostListAdapter adapter;
    private List<PostList.GetSocietyPostListEntity> postList;
    private int pageNum;
    /**
     * Set once the views exist, so setUserVisibleHint knows it can safely touch them.
     */
    private boolean dataLoaded;
    private UserBean currentUser;
    /**
     * category is sent as "cata" and compared with each event's post type, so this page only
     * reacts to events for its own category; model and action select the server endpoint.
     */
    private String category = "热门话题", model = "society_post",
            action = "get_society_post_list";
    //标识当前页面是否是第一次加载
    private boolean firstLoad = true;

    private LinearLayout commentLayout;
    private NoEmojiEditText commentEdit;
    private Button commentButton;
    /**
     * The comment target taken from the last "评论" operation event and passed to the adapter when
     * the comment is sent.
     */
    private String replyTo;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentpager_hot_topic, container, false);
        loadUser();
        findViews();

        // Covers the case where the page is already visible when its view is created;
        // setUserVisibleHint covers the opposite order.
        if (!dataLoaded && getUserVisibleHint() && firstLoad) {
            lazyLoad();
        }
        // Set after the check above, so a visibility change that arrives later can start the first
        // load.
        dataLoaded = true;
        setListeners();
        return rootView;
    }

    private void loadUser() {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    //重写setUserVisibleHint方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility is recorded before any early return, because the event handlers check
        // visibleToUser to decide whether to reload.
        visibleToUser = isVisibleToUser;
        // After the first load, visibility changes do not trigger any more fetches.
        if (!firstLoad) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // Loading here needs the views created by createContentView, which is what dataLoaded
        // signals.
        if (dataLoaded && isVisibleToUser && firstLoad) {
            lazyLoad();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        if (!getClassName().equals(event.getTarget())) {
            return;
        } else {
            // A targeted event reloads only the current page, and only while the page is visible.
            if (visibleToUser) {
                loadPage(pageNum);
            }
        }
    }

    protected void findViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        retryText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrl_hotTopicCommunity);

        commentLayout = (LinearLayout) rootView.findViewById(R.id.llCommentBottom_fragment_post);
        commentEdit = (NoEmojiEditText) rootView.findViewById(R.id.et_layout_bottomComment);
        commentButton = (Button) rootView.findViewById(R.id.btn_layout_bottomComment);

    }

    /**
     * 模拟延迟加载，即第一次用户可见的时候来进行数据加载
     */
    private void lazyLoad() {
        // Cleared first so neither lazy-load path can fire a second time.
        firstLoad = false;
        noDataText.setText("加载失败");

        noDataLayout.setVisibility(View.GONE);
        resetComment();
        // Every lazy load starts from the first page.
        pageNum = 1;
        loadPage(pageNum);
    }


    private void setListeners() {
        retryText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        commentButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        resetComment();
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same one-row offset as the list: click position i maps to postList index i - 1,
        // and that index is also sent as item_position.
        bundle.putParcelable("post_msg", postList.get(i - 1));
        intent.putExtras(bundle);
        intent.putExtra("postType", category);
        // The detail screen can report this index back in events, which onEventReceived then uses
        // to update the matching row.
        intent.putExtra("item_position", i - 1);
        startActivity(intent);
    }


    private void loadPage(final int page) {
        MyHttpParams params = new MyHttpParams("http://coach.example/app/teacher.do", model, action);
        params.addBodyParameter("page_num", String.valueOf(page));
        params.addBodyParameter("cata", category);
        // Guests send no tid or token, so the request goes out without credentials.
        if (currentUser != null) {
            params.addBodyParameter("tid", currentUser.getTid());
            params.addBodyParameter("token", currentUser.getToken());
        }

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                PostList postMsg;
                Gson gson = new Gson();
                postMsg = gson.fromJson(result, PostList.class);

                int res_code = postMsg.getRes_code();
                String res_msg = postMsg.getRes_msg();
                if (1 == res_code) {
                    // Branches on the page captured for this request, not on the pageNum field,
                    // which may have changed while the request was running.
                    if (page == 1) {
                        postList = postMsg.getGet_society_post_list();

                        // An empty first page shows "还没有帖子" with the list hidden; the retry link
                        // stays as it was.
                        if (postList == null || postList.isEmpty()) {
                            noDataText.setText("还没有帖子");
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new PostListAdapter(getActivity(), postList, category, listView);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        // Later pages are added to the same list object the adapter holds, so
                        // notifyDataSetChanged is enough to show them.
                        if (postMsg.getGet_society_post_list() != null) {
                            postList.addAll(postMsg.getGet_society_post_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }

                    // Fewer than 15 posts on a page means there are no more pages, so pull-up is
                    // disabled. For example, 15 posts keep BOTH, while 3 switch to
                    // PULL_FROM_START.
                    if (postMsg.getGet_society_post_list() != null && postMsg.getGet_society_post_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else if (0 == res_code) {
                    // A res_code of 0 hides the list and shows the failure text; a res_code of 2
                    // asks for a new login instead.
                    noDataText.setText("加载失败");
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page leaves the loaded rows on screen. pageNum is moved back only
                // if it still equals this page; a pull-down that reset it to 1 in the meantime is
                // left alone.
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
                // Cancellation shows the failure layout whatever page was requested.
                noDataText.setText("加载失败");
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Ends the pull indicator after success, error and cancellation alike.
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Any open comment box is closed before a refresh replaces the rows it refers to.
        resetComment();
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (postList != null) {
            postList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        loadPage(pageNum);
    }

    private void resetComment() {
        // Clears the text, hides the keyboard and collapses the box; many paths call it before the
        // list changes.
        commentEdit.setText("");
        ClickUtil.hideKeyboard(getActivity());
        commentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        resetComment();
        // Incremented before the request; onError undoes the increment if the request fails and
        // pageNum has not moved since.
        pageNum++;
        loadPage(pageNum);
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_layout_bottomComment:
                // Guests get the login dialog instead of a send attempt.
                if (currentUser == null) {
                    DialogUtil.showLoginDialog(this, getActivity());
                } else {
                    String comment = commentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(comment)) {
                        Toast.makeText(getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Disabled until a "帖子操作结束" event arrives, which blocks a second send of the
                    // same comment.
                    commentButton.setEnabled(false);
                    // The adapter sends the comment; this fragment only supplies the text and the
                    // replyTo target.
                    adapter.sendComment(comment, replyTo);
                }
                break;
            case R.id.tvGetData_layout_nodata:
                // Retry resets to page 1 and clears postList without notifying the adapter; the
                // page-1 success then builds a new adapter.
                resetComment();
                noDataLayout.setVisibility(View.GONE);
                pageNum = 1;
                if (postList != null) {
                    postList.clear();
                }
                loadPage(pageNum);
                break;
        }
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof EventMessage) {
            EventMessage msg = (EventMessage) obj;
            // Row updates and reloads apply only to events whose post type matches this page's
            // category.
            if (category.equals(msg.getPostType())) {
                // With no adapter yet, no rows exist to patch, so the whole list is reloaded from
                // page 1 instead.
                if (adapter == null) {
                    resetComment();
                    noDataLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    if (postList != null) {
                        postList.clear();
                    }
                    loadPage(pageNum);
                } else {
                    int position = msg.getPosition();
                    // A position of -2 means no single row is to be updated; the events from the
                    // detail screen use the index sent as item_position.
                    if (position != -2) {
                        PostList.GetSocietyPostListEntity post = postList.get(position);
                        if ("收藏".equals(msg.getAction())) {
                            int value;
                            // Collect toggles the mark and moves the total by one. For example,
                            // mark "1" with total "5" becomes mark "0" with total "4", and
                            // adapter.updateItem(position, 1) redraws that row.
                            if ("1".equals(post.getCollect_Mark())) {
                                post.setCollect_Mark("0");
                                value = Integer.valueOf(post.getCollect_total()) - 1;
                            } else {
                                post.setCollect_Mark("1");
                                value = Integer.valueOf(post.getCollect_total()) + 1;
                            }
                            post.setCollect_total(value + "");
                            postList.set(position, post);
                            adapter.updateItem(position, 1);
                        } else if ("评论".equals(msg.getAction())) {
                            // A comment only ever increases the count, for example "8" becomes
                            // "9", and the row is redrawn with updateItem(position, 0).
                            post.setComment_total((Integer.valueOf(post.getComment_total()) + 1) + "");
                            postList.set(position, post);
                            adapter.updateItem(position, 0);
                        } else if ("点赞".equals(msg.getAction())) {
                            int value;
                            if ("1".equals(post.getDianzan_Mark())) {
                                post.setDianzan_Mark("0");
                                value = Integer.valueOf(post.getDianzan_total()) - 1;
                            } else {
                                post.setDianzan_Mark("1");
                                value = Integer.valueOf(post.getDianzan_total()) + 1;
                            }
                            post.setDianzan_total(value + "");
                            postList.set(position, post);
                            adapter.updateItem(position, 2);
                        }
                    }
                }
            }

            // Login state is tracked for every EventMessage, whatever its post type, so the
            // comment button's login check stays current.
            if ("LOGOUT".equals(msg.getAction())) {
                currentUser = null;
            } else if ("LOGIN".equals(msg.getAction())) {
                currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
            }

            // A refresh request is honoured only while this page is visible.
            if (visibleToUser && msg.isRefresh()) {
                refreshList();
            }

            String action = msg.getOperation();
            // Operations for the comment box must carry an operation name and match this category;
            // everything after this check deals only with that box.
            if (TextUtils.isEmpty(action)
                    || !category.equals(msg.getOperationPostType())) {
                return;
            }

            if ("收藏".equals(action)) {
            } else if ("评论".equals(action)) {
                // The target is kept so that the send button can later pass it to
                // adapter.sendComment.
                replyTo = msg.getCommentTarget();
                showCommentBox();
            } else if ("点赞".equals(action)) {
            } else if ("尚未登录".equals(action)) {
                DialogUtil.showLoginDialog(this, getActivity());
            } else if ("帖子操作结束".equals(action)) {
                // Marks the end of a post operation: the button is usable again and the box is
                // cleared and hidden.
                commentButton.setEnabled(true);
                resetComment();
            }
        }
    }

    /**
     * Same steps as a pull-down: empty the visible rows, close the comment box and load page 1.
     */
    private void refreshList() {
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (postList != null) {
            postList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        resetComment();
        loadPage(pageNum);
    }

    private void showCommentBox() {
        // The button is enabled here as well, so a box reopened while a send was pending is not
        // left unusable.
        commentButton.setEnabled(true);
        if (commentLayout.getVisibility() == View.GONE) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        commentEdit.requestFocus();
        ClickUtil.showKeyboard(getActivity());
    }
}
