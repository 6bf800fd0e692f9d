/*
 * Shows the signed-in user's own community posts in a pull-to-refresh list, loaded one page at a
 * time by an HTTP GET and parsed with Gson. createContentView reads the current user, binds views,
 * requests page 1 and then wires listeners. loadPosts fills or extends the shared posts list,
 * recounts unread replies and decides whether more pages may be pulled. Events arriving through
 * onEventReceived edit the same list in place (removing the post opened last, toggling collect and
 * like counts, bumping comment counts, clearing unread marks) and ask the adapter to redraw one
 * row. A bottom comment bar is shown when an event asks for it and sends through the adapter, and
 * the placeholder layout serves as both empty state and retry button.
 */
package com.dratalor.key.ddjdcoach.fragment;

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
import com.dratalor.key.ddjdcoach.activity.community.WritePostActivity2;
import com.dratalor.key.ddjdcoach.adapter.PostAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.MySendPost;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

public class MySendPostFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

   /**
    * Tag compared with an event's postType and operation post type so events for other post lists
    * are ignored; it is also handed to PostAdapter and PostDetailActivity.
    */
   private String postTypeName = "我发的帖子";
    /**
     * Number of loaded posts whose sign field is a positive number; recomputed after each
     * successful load and lowered by one as each post's replies are read.
     */
    private int unreadCount;
    private View rootView;
    private LinearLayout noDataLayout;
    private TextView noDataTextView;
    private PullToRefreshListView postListView;
    private TextView noDataButton;
    /**
     * Shared backing list: page 1 replaces it with the response's list, later pages append to it,
     * and the adapter is built over this same list, so edits here appear after
     * notifyDataSetChanged or updateItem.
     */
    private List<MySendPost.GetMySocietyPostListEntity> posts;
    private PostAdapter postAdapter;
    /**
     * Page requested last; starts at 1, is raised by pull-up, reset to 1 by refresh, retry and
     * onMessageEvent, and stepped back when a later page fails.
     */
    private int pageNum;
    /**
     * Handle of the latest request, cancelled in onDestroyView so its callbacks stop before the
     * views are torn down.
     */
    private Callback.Cancelable requestHandle;
    private String moduleName = "society_post", actionName = "get_my_society_post_list";
    /**
     * Index into posts, not the list row, because onItemClick subtracts one for the header; -1
     * means nothing has been opened yet, so delete events are ignored.
     */
    private int selectedPosition = -1;  // 选中的条目的位置
    private UserBean currentUser;
    private MyHttpParams httpParams;
    private LinearLayout commentBottomLayout;
    private NoEmojiEditText commentEditText;
    private Button sendButton;
    /**
     * Comment target taken from the latest '评论' operation event and passed to sendComment together
     * with the typed text.
     */
    private String replyTarget;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mysendpost, container, false);
        loadCurrentUser();
        bindViews();
        initData();
        setListeners();
        return rootView;
    }

    private void loadCurrentUser() {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
        pageNum = 1;
        loadPosts(pageNum);
    }

    @Override
    public void onEventReceived(Object obj) {
        super.onEventReceived(obj);
        if (obj instanceof EventMessage) {
            EventMessage event = (EventMessage) obj;
            String delete = event.getDeleted();
            // Deletion removes the post last opened through onItemClick, so it depends on
            // selectedPosition still pointing at that post.
            if ("Y".equals(delete) && selectedPosition != -1) {
                // 删除标记为Y时移除选中位置的条目
                if (posts != null && !posts.isEmpty()) {
                    posts.remove(selectedPosition);
                    // Emptying the list swaps in the 'no posts' placeholder, whose button then
                    // leads to writing a post.
                    if (posts.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                        noDataTextView.setText("还没有发布帖子");
                        noDataButton.setText("去写帖子");
                        postListView.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                        postListView.setVisibility(View.VISIBLE);
                    }
                    if (postAdapter != null) {
                        postAdapter.notifyDataSetChanged();
                    }
                }
            }

            String postType = event.getPostType();
            if (postTypeName.equals(postType)) {
                // No adapter means the list was never filled, so the current page is reloaded
                // instead of updating a row.
                if (postAdapter == null) {
                    loadPosts(pageNum);
                } else {
                    int position = event.getPosition();
                    // A position of -2 skips the local update; any other value is used directly as
                    // an index into posts.
                    if (position != -2) {
                        MySendPost.GetMySocietyPostListEntity post = posts.get(position);
                        // 在该页面收藏，评论，点赞，请求回复后局部刷新
                        String actionResult = event.getAction();
                        if ("收藏".equals(actionResult)) {
                            int total;
                            // Collect mark '1' means collected; toggling flips the mark and moves
                            // the count by one, e.g. mark '1' with total '5' becomes '0' and '4'.
                            if ("1".equals(post.getCollect_Mark())) {
                                // 收藏状态 -> 未收藏
                                post.setCollect_Mark("0");
                                total = Integer.valueOf(post.getCollect_total()) - 1;
                            } else {
                                // 未收藏 -> 收藏状态
                                post.setCollect_Mark("1");
                                total = Integer.valueOf(post.getCollect_total()) + 1;
                            }
                            post.setCollect_total(total + "");
                            posts.set(position, post);
                            // Each action passes its own code to updateItem: 1 for collect, 0 for
                            // comment, 2 for like and 3 after replies are read.
                            postAdapter.updateItem(position, 1);
                        } else if ("评论".equals(actionResult)) {
                            // Comments only ever add one: the text count is parsed, incremented
                            // and stored back as text, e.g. '7' becomes '8'.
                            post.setComment_total((Integer.valueOf(post.getComment_total()) + 1) + "");
                            posts.set(position, post);
                            postAdapter.updateItem(position, 0);
                        } else if ("点赞".equals(actionResult)) {
                            int total;
                            // Same toggle as collect: like mark '0' with total '2' becomes '1' and
                            // '3'.
                            if ("1".equals(post.getDianzan_Mark())) {
                                // 点赞 -> 未点赞
                                post.setDianzan_Mark("0");
                                total = Integer.valueOf(post.getDianzan_total()) - 1;
                            } else {
                                // 未点赞 -> 点赞
                                post.setDianzan_Mark("1");
                                total = Integer.valueOf(post.getDianzan_total()) + 1;
                            }
                            post.setDianzan_total(total + "");
                            posts.set(position, post);
                            postAdapter.updateItem(position, 2);
                        } else if ("getComment".equals(actionResult)) {
                            // Reading a post's replies clears its sign and lowers unreadCount,
                            // never below zero.
                            if (unreadCount > 0) {
                                unreadCount--;
                            }
                            post.setSign("0");
                            posts.set(position, post);
                            postAdapter.updateItem(position, 3);

                            // When the last unread post has been read, the user is saved again and
                            // an event with messageRead 'Y' is posted on the default EventBus for
                            // other subscribers.
                            if (unreadCount == 0) {
                                UserDbUtil.getUserDbUtil().saveUser2Db(currentUser);
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setMessageRead("Y");
                                EventBus.getDefault().post(eventMessage);
                            }
                        }
                    }
                }
            }

            // 处理帖子操作事件
            String eventAction = event.getOperation();
            // Operations are scoped by their own post type field, separate from getPostType above;
            // '收藏' operations get no handling here.
            if (!TextUtils.isEmpty(eventAction) && postTypeName.equals(event.getOperationPostType())) {
                if (!"收藏".equals(eventAction)) {
                    if ("评论".equals(eventAction)) {
                        replyTarget = event.getCommentTarget();
                        // 显示评论输入框
                        showCommentInput();

                    } else if ("点赞".equals(eventAction)) {
                        // 点赞不需要额外处理
                    } else if ("尚未登录".equals(eventAction)) {
                        // 弹出登录提示对话框
                        DialogUtil.showLoginDialog(this, getActivity());
                    } else if ("帖子操作结束".equals(eventAction)) {
                        // End of a post operation re-enables the send button that onClick
                        // disabled, then clears and hides the comment bar.
                        sendButton.setEnabled(true);
                        resetCommentInput();
                    }
                }

            }
        }
    }

    /**
     * Re-enables send, shows the bar if it is hidden, and puts focus and the soft keyboard on the
     * comment field.
     */
    private void showCommentInput() {
        sendButton.setEnabled(true);
        if (commentBottomLayout.getVisibility() == View.GONE) {
            commentBottomLayout.setVisibility(View.VISIBLE);
        }
        commentEditText.requestFocus();
        ClickUtil.showKeyboard(getActivity());
    }

    /**
     * Reverse of showCommentInput: empties the text, hides the keyboard and hides the bar.
     */
    private void resetCommentInput() {
        commentEditText.setText("");
        ClickUtil.hideKeyboard(getActivity());
        commentBottomLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataTextView = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        noDataButton = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
        postListView = (PullToRefreshListView) rootView.findViewById(R.id.ptrl_activity_myPost);
        commentBottomLayout = (LinearLayout) rootView.findViewById(R.id.llCommentBottom_fragment_post);
        commentEditText = (NoEmojiEditText) rootView.findViewById(R.id.et_layout_bottomComment);
        sendButton = (Button) rootView.findViewById(R.id.btn_layout_bottomComment);
    }


    private void initData() {
        // Placeholder starts in its retry form but hidden; the load result decides whether it is
        // shown and with which text.
        noDataTextView.setText("加载失败");
        noDataButton.setText("重新加载");
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        loadPosts(pageNum);
    }

    private void setListeners() {
        noDataButton.setOnClickListener(this);
        postListView.setOnItemClickListener(this);
        postListView.setOnRefreshListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is the pull-to-refresh header, so the row is shifted by one to
        // index posts; tapping row 3 opens posts.get(2).
        selectedPosition = position - 1;
        Intent it = new Intent(getActivity(), PostDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("post_msg", posts.get(selectedPosition));

        it.putExtra("postType", postTypeName);
        // The tag and index sent here are the values onEventReceived later compares against and
        // indexes by.
        it.putExtra("item_position", selectedPosition);
        it.putExtras(bundle);
        startActivity(it);
    }

    private void loadPosts(final int page) {
        // New params for every call; page number and post_type 'my' are always sent, tid and token
        // only when a user is stored.
        httpParams = new MyHttpParams("http://coach.example/app/teacher.do", moduleName, actionName);
        httpParams.addBodyParameter("page_num", String.valueOf(page));
        httpParams.addBodyParameter("post_type","my");
        if (currentUser != null) {
            httpParams.addBodyParameter("tid",currentUser.getTid());
            httpParams.addBodyParameter("token",currentUser.getToken());
        }
        // xUtils delivers the body as a string to onSuccess, and onFinished runs after success,
        // error or cancel to stop the refresh spinner.
        requestHandle = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResponse((String) result);
            }

            public void parseResponse(String result) {
                MySendPost resultObj = new Gson().fromJson(result, MySendPost.class);
                // res_code 1 is success, 0 shows the retry placeholder, 2 opens the re-login
                // dialog; other codes leave the screen unchanged.
                int resCode = resultObj.getRes_code();
                resultObj.getRes_msg();
                if (1 == resCode) {
                    // Page 1 replaces the list and builds a new adapter; an empty or missing list
                    // shows the 'no posts' placeholder instead.
                    if (page == 1) {
                        posts = resultObj.getGet_my_society_post_list();
                        if (posts == null || posts.isEmpty()) {
                            noDataTextView.setText("还没有发布帖子");
                            noDataButton.setText("去写帖子");
                            noDataLayout.setVisibility(View.VISIBLE);
                            postListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            postListView.setVisibility(View.VISIBLE);
                            postAdapter = new PostAdapter(getActivity(), posts, postListView, postTypeName);
                            postListView.setAdapter(postAdapter);
                        }
                    } else {
                        // Later pages append to the existing list; a null list in the response
                        // leaves it unchanged.
                        if (resultObj.getGet_my_society_post_list() != null) {
                            posts.addAll(resultObj.getGet_my_society_post_list());
                        }
                        if (postAdapter != null) {
                            postAdapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }
                    // The unread count covers every loaded post, not just the new page.
                    unreadCount = countUnread(posts);
                    // 当一页达到15条时为满页, 否则定义为最后一页
                    if (resultObj.getGet_my_society_post_list() != null
                            && resultObj.getGet_my_society_post_list().size() >= 15) {
                        // BOTH allows pull-up for the next page; PULL_FROM_START turns pull-up off
                        // so no page past the last is requested.
                        postListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        postListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (0 == resCode) {
                    noDataTextView.setText("加载失败");
                    noDataButton.setText("重新加载");
                    noDataLayout.setVisibility(View.VISIBLE);
                    postListView.setVisibility(View.GONE);
                } else if (2 == resCode) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page keeps the rows already shown and rolls pageNum back so the
                // next pull-up asks for the same page, unless pageNum has moved on since; e.g.
                // page 3 failing leaves pageNum at 2.
                if (page > 1) {
                    if (pageNum == page) {
                        pageNum = page - 1;
                    }
                    return;
                }
                noDataTextView.setText("加载失败");
                noDataButton.setText("重新加载");
                noDataLayout.setVisibility(View.VISIBLE);
                postListView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancelling, as onDestroyView does, also switches to the retry placeholder.
                noDataTextView.setText("加载失败");
                noDataButton.setText("重新加载");
                noDataLayout.setVisibility(View.VISIBLE);
                postListView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                postListView.onRefreshComplete();
            }
        });
    }

    /**
     * Counts posts whose sign is non-empty, numeric by LessonUtil.isNumeric and above zero; e.g.
     * signs '2', '0', '' and 'x' give 1. A null list gives 0.
     */
    private int countUnread(List<MySendPost.GetMySocietyPostListEntity> posts) {
        int result = 0;
        if (posts == null) {
            return result;
        }
        for (MySendPost.GetMySocietyPostListEntity post : posts) {
            if (!TextUtils.isEmpty(post.getSign()) && LessonUtil.isNumeric(post.getSign()) && Integer.valueOf(post.getSign()) > 0) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        if (requestHandle != null) {
            requestHandle.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i("TAG", "MyPostActivity  finalize: ");
    }

    @Override
    public void onClick(View v) {
        // Null views and rapid repeat taps, as judged by ClickUtil.isFastClick, are dropped.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            // Sending needs a stored user and non-blank trimmed text; the button stays disabled
            // until a '帖子操作结束' event re-enables it.
            case R.id.btn_layout_bottomComment:
                if (currentUser == null) {
                    DialogUtil.showLoginDialog(this, getActivity());
                } else {
                    String comment = commentEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(comment)) {
                        Toast.makeText(getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                    } else {
                        sendButton.setEnabled(false);
                        postAdapter.sendComment( comment, replyTarget);
                    }
                }
                break;
            case R.id.tvGetData_layout_nodata:
                // The placeholder button's text sets its role: '重新加载' clears the list and reloads
                // page 1, while '去写帖子' opens the post editor.
                if ("重新加载".equals(noDataButton.getText().toString().trim())) {
                    noDataLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    if (posts != null) {
                        posts.clear();
                    }
                    loadPosts(pageNum);
                } else if ("去写帖子".equals(noDataButton.getText().toString().trim())) {
                    startActivity(new Intent(getActivity(), WritePostActivity2.class));
                }
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Refresh clears the list and redraws it empty at once, before page 1 arrives and replaces
        // it.
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (posts != null) {
            posts.clear();
            if (postAdapter != null) {
                postAdapter.notifyDataSetChanged();
            }
        }
        loadPosts(pageNum);
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advances to the next page before loading; onError steps it back if that page fails.
        pageNum++;
        loadPosts(pageNum);
    }
}
