/*
 * Shows the current user's collected posts as a paged pull-to-refresh list, and keeps each row's
 * collect, like and comment counts in step with EventMessage events. loadPosts sends the page
 * number, plus tid and token when a user is stored. Its callback either replaces postList and
 * builds a new adapter on page 1, or appends rows on later pages, then picks the pull mode from
 * the page size. Pull-down, the reload text and refresh events restart at page 1, while pull-up
 * advances pageNum and a failed later page rolls it back. Events also open and close a bottom
 * comment bar whose button hands the text and replyTargetId to the adapter.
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
import com.dratalor.key.ddjdcoach.adapter.PostCollectAdapter;
import com.dratalor.key.ddjdcoach.base.BaseFragment;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.model.MyCollectPost;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 我的收藏 帖子 模块
 */

public class MyCollectPostFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private View rootView;
    private LinearLayout noDataLayout;//无数据界面
    private TextView noDataText;//无数据提示
    private TextView reloadText;//刷新数据
    private PullToRefreshListView postListView;//帖子列表
    private LinearLayout commentBottomLayout;//底部评论输入栏

    private NoEmojiEditText commentInput;//底部评论输入
    private Button commentButton;//底部评论按钮

    /**
     * Label matched against incoming event post types, so events for other list screens are
     * ignored; it is also passed to the adapter and the detail screen.
     */
    private String collectTypeLabel = "收藏的帖子";

    /**
     * Set in onItemClick to the clicked row minus the list header.
     */
    private int selectedIndex = -1;//选中的帖子

    /**
     * Module and action names sent with every list request from loadPosts.
     */
    private String requestModule = "society_post";
    private String requestAction = "get_collect_society_post_list";
    private PostCollectAdapter postAdapter;
    /**
     * Null until the first successful page-1 response, replaced on each page-1 success, and
     * extended in place by later pages.
     */
    private List<MyCollectPost.ClientGetCollectSocietyPostListEntity> postList;//帖子列表对象
    /**
     * One-based page last requested; pull-up raises it before loading and a failed or cancelled
     * later page lowers it back.
     */
    private int pageNum;

    private MyHttpParams httpParams;
    /**
     * Holds only the most recent request; each loadPosts call overwrites it.
     */
    private Callback.Cancelable requestHandle;//网络请求操作Cancelable对象

    /**
     * Null until a comment event arrives; sent with the comment text from the bottom bar.
     */
    private String replyTargetId;//回复对象id
    private UserBean currentUser;//当前登录的用户信息数据库对象


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mysendpost, container, false);
        // The user must be loaded before initDefaultState, because that starts the first request,
        // which reads currentUser for tid and token.
        loadCurrentUser();//获取当前登录用户
        findViews();//查找组件
        // Views must already be found here, since this sets texts and starts loading.
        initDefaultState();//初始化默认状态
        setListeners();//设置接口回调
        return rootView;
    }

    /**
     * 获取当前登录用户
     */
    private void loadCurrentUser() {
        currentUser = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    @Override
    public void onMessageEvent(EventMessage baseEvent) {
        // Reloads the user so a new token from a fresh login goes into the request, then restarts
        // at page 1.
        loadCurrentUser();//重新登录后的token
        pageNum = 1;
        loadPosts(pageNum);
    }

    @Override
    public void onEventReceived(Object bean) {
        super.onEventReceived(bean);

        if (bean instanceof EventMessage) {
            EventMessage message = (EventMessage) bean;

            // A refresh flag reloads page 1 and does not stop the checks below.
            if (message.isRefresh()) {//表示有帖子需要刷新 则刷新默认第一页
                pageNum = 1;
                loadPosts(pageNum);
            }

            //表示是收藏模块界面返回的数据
            if (collectTypeLabel.equals(message.getPostType())) {
                //如果第一次数据还没加载完成 则去请求数据
                if (postAdapter == null) {
                    // A null adapter means no rows are shown yet, either because page 1 has not
                    // returned or because it came back empty, so the current page is requested
                    // again.
                    loadPosts(pageNum);
                } else {

                    // Index into postList of the post the event refers to; -2 marks no target.
                    int selectedPosition = message.getPosition();
                    //表示当前需要操作的帖子 已经不存在了，或者没操作到 则位置为-2
                    if (selectedPosition != -2) {

                        MyCollectPost.ClientGetCollectSocietyPostListEntity postmessage = postList.get(selectedPosition);
                        if ("收藏".equals(message.getAction())) {//收藏 一个帖子
                            //如果原先为收藏状态，则取消收藏
                            if ("1".equals(postmessage.getCollect_Mark())) {
                                postmessage.setCollect_Mark("0");
                                int collect_total = Integer.valueOf(postmessage.getCollect_total()) - 1;
                                postmessage.setCollect_total("" + collect_total);

                            } else {//之前就未被收藏，则设置为收藏
                                postmessage.setCollect_Mark("1");
                                int collect_total = Integer.valueOf(postmessage.getCollect_total()) + 1;
                                postmessage.setCollect_total("" + collect_total);
                            }

                            postList.set(selectedPosition, postmessage);
                            // The second argument tells the adapter which action changed: 1 for
                            // collect, 0 for comment, 2 for like.
                            postAdapter.updateItem(selectedPosition, 1);
                        } else if ("评论".equals(message.getAction())) {//评论 一个帖子

                            // A comment only ever adds one, e.g. "3" becomes "4".
                            int comment_total = Integer.valueOf(postmessage.getComment_total()) + 1;
                            postmessage.setComment_total("" + comment_total);

                            postList.set(selectedPosition, postmessage);
                            postAdapter.updateItem(selectedPosition, 0);
                        } else if ("点赞".equals(message.getAction())) {//点赞 一个帖子
                            //如果原先为点赞状态，则取消点赞
                            if ("1".equals(postmessage.getDianzan_Mark())) {
                                postmessage.setDianzan_Mark("0");
                                int dianzan_total = Integer.valueOf(postmessage.getDianzan_total()) - 1;
                                postmessage.setDianzan_total("" + dianzan_total);
                            } else {//之前就未被点赞，则设置为点赞
                                postmessage.setDianzan_Mark("1");
                                int dianzan_total = Integer.valueOf(postmessage.getDianzan_total()) + 1;
                                postmessage.setDianzan_total("" + dianzan_total);
                            }

                            postList.set(selectedPosition, postmessage);
                            postAdapter.updateItem(selectedPosition, 2);
                        }
                    }
                }
            }


            // This second part reads getOperation, not getAction; it goes on only when the
            // operation is non-empty, belongs to this label and is not "收藏".
            String eventType = message.getOperation();//事件类型
            //判断是否需要回复 或者点赞帖子
            if (TextUtils.isEmpty(eventType) || !collectTypeLabel.equals(message.getOperationPostType()) || "收藏".equals(eventType)) {
                return;
            }

            //如果是回复的操作
            if ("评论".equals(eventType)) {
                // The target is stored before the bar opens, so the send button replies to it.
                replyTargetId = message.getCommentTarget();
                showCommentBox();
                return;
            }

            if ("点赞".equals(eventType)) {//点赞暂不需要操作底部栏
                return;
            }

            if ("尚未登录".equals(eventType)) {
                DialogUtil.showLoginDialog(this, getActivity());
                return;
            }

            // Sent after a post operation completes: the button disabled on send is re-enabled,
            // and the bar is cleared and hidden.
            if ("帖子操作结束".equals(eventType)) {
                commentButton.setEnabled(true);
                hideCommentBox();
            }
        }
    }

    /**
     * 显示底部评论栏
     */
    private void showCommentBox() {
        //恢复按钮状态
        commentButton.setEnabled(true);

        // Re-enables the button, reveals the bar only if it is hidden, then focuses the input and
        // opens the keyboard.
        if (commentBottomLayout.getVisibility() == View.GONE) {
            commentBottomLayout.setVisibility(View.VISIBLE);
        }
        commentInput.requestFocus();
        ClickUtil.showKeyboard(getActivity());
    }

    /**
     * 隐藏底部评论栏
     */
    private void hideCommentBox() {
        // Clearing the text first means the next opening of the bar starts empty.
        commentInput.setText("");
        ClickUtil.hideKeyboard(getActivity());
        commentBottomLayout.setVisibility(View.GONE);
    }

    /**
     * 查找组件
     */
    protected void findViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        reloadText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
        postListView = (PullToRefreshListView) rootView.findViewById(R.id.ptrl_activity_myPost);

        //底部评论栏
        commentBottomLayout = (LinearLayout) rootView.findViewById(R.id.llCommentBottom_fragment_post);
        commentInput = (NoEmojiEditText) rootView.findViewById(R.id.et_layout_bottomComment);
        commentButton = (Button) rootView.findViewById(R.id.btn_layout_bottomComment);
    }

    /**
     * 初始化默认状态
     */
    private void initDefaultState() {
        //修改默认界面提示
        noDataText.setText("加载失败");
        reloadText.setText("重新加载");
        noDataLayout.setVisibility(View.GONE);

        pageNum = 1;
        loadPosts(pageNum);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        reloadText.setOnClickListener(this);
        postListView.setOnItemClickListener(this);
        postListView.setOnRefreshListener(this);

        commentButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //列表带有头部，位置需减1
        selectedIndex = i - 1;

        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        Bundle bundle = new Bundle();
        // The clicked post goes as a Parcelable under "post_msg", with this screen's label under
        // "postType".
        bundle.putParcelable("post_msg", postList.get(selectedIndex));

        intent.putExtra("postType", collectTypeLabel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 网络获取数据
     *
     * @param pageNum 页数
     */
    private void loadPosts(final int pageNum) {
        // New parameters are built on every call; page_num is sent as a string, and a logged-out
        // request carries only the page.
        httpParams = new MyHttpParams("http://www.app.example/app/teacher.do", requestModule, requestAction);
        httpParams.addBodyParameter("page_num", String.valueOf(pageNum));
        if (currentUser != null) {
            httpParams.addBodyParameter("tid", currentUser.getTid());
            httpParams.addBodyParameter("token", currentUser.getToken());
        }

        //请求服务器
        requestHandle = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {//成功
                parseResponse((String) result);
            }

            /**
             * 解析返回数据
             */
            public void parseResponse(String result) {
                Gson gson = new Gson();
                // res_code 1 shows or appends data, 0 shows the failure view, 2 opens the re-login
                // dialog, and any other code changes nothing but ending the refresh.
                MyCollectPost commentList = gson.fromJson(result, MyCollectPost.class);

                int resCode = commentList.getRes_code();
                commentList.getRes_msg();

                if (1 == resCode) {
                    //首次加载成功
                    if (pageNum == 1) {
                        //获取数据，初始化对象
                        postList = commentList.getClient_get_collect_society_post_list();
                        // An empty first page shows "还没有收藏帖子", hides the reload text and drops the
                        // adapter, so a later matching event triggers a load instead of updating
                        // rows.
                        if (postList == null || postList.isEmpty()) {
                            //已无数据界面提示
                            noDataText.setText("还没有收藏帖子");
                            reloadText.setVisibility(View.GONE);
                            postAdapter = null;
                            noDataLayout.setVisibility(View.VISIBLE);
                            postListView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            postListView.setVisibility(View.VISIBLE);

                            postAdapter = new PostCollectAdapter(getActivity(), postList, postListView, collectTypeLabel);
                            postListView.setAdapter(postAdapter);
                        }

                    } else {//上拉加载更多成功

                        // A null page leaves postList as it is, but the adapter is still notified.
                        List<MyCollectPost.ClientGetCollectSocietyPostListEntity> collectPostList = commentList.getClient_get_collect_society_post_list();
                        if (collectPostList != null) {
                            postList.addAll(collectPostList);//在原来的数据上添加加载的数据
                        }

                        if (postAdapter != null) {
                            postAdapter.notifyDataSetChanged();//刷新适配器
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter 为空");
                        }
                    }

                    //不满15条则不能上拉加载
                    if (commentList.getClient_get_collect_society_post_list() != null && commentList.getClient_get_collect_society_post_list().size() >= 15) {
                        // Pull-up is enabled only when this response held at least 15 items: 15
                        // items gives BOTH, while 14 items or none allows only pull-down.
                        postListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        postListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else if (0 == resCode) {
                    //提示重新获取服务端数据
                    noDataText.setText("加载失败");
                    reloadText.setText("重新加载");
                    noDataLayout.setVisibility(View.VISIBLE);
                    postListView.setVisibility(View.GONE);
                } else if (2 == resCode) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {//请求错误
                // The parameter pageNum shadows the field, so the field is set through the outer
                // instance; a failed pull-up from page 2 to 3 resets it to 2 and keeps the rows,
                // while a failed page 1 shows the failure view.
                if (pageNum > 1) {
                    MyCollectPostFragment.this.pageNum = pageNum - 1;
                    return;
                }
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                noDataLayout.setVisibility(View.VISIBLE);
                postListView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {//取消请求
                // Same rollback as onError, reached also when onDestroyView cancels the request.
                if (pageNum > 1) {
                    MyCollectPostFragment.this.pageNum = pageNum - 1;
                    return;
                }
                noDataText.setText("加载失败");
                reloadText.setText("重新加载");
                noDataLayout.setVisibility(View.VISIBLE);
                postListView.setVisibility(View.GONE);
            }

            // Runs after success, error or cancel, so the pull animation always stops.
            @Override
            public void onFinished() {//请求结束
                //如果是刷新中，结束刷新，退出刷新动作
                postListView.onRefreshComplete();//刷新完毕
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Cancels only the latest request, before the view goes away.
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
        // Null views and clicks that ClickUtil judges too fast are ignored.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tvGetData_layout_nodata://重新加载数据
                // Reload hides the failure view, returns to page 1 and empties any old rows before
                // requesting.
                noDataLayout.setVisibility(View.GONE);
                pageNum = 1;
                if (postList != null) {
                    postList.clear();
                }
                loadPosts(pageNum);
                break;
            //提交评论
            case R.id.btn_layout_bottomComment:
                // A logged-out user gets the login dialog; otherwise empty text after trimming
                // only shows a toast.
                if (currentUser == null) {
                    DialogUtil.showLoginDialog(this, getActivity());
                } else {
                    String commentText = commentInput.getText().toString().trim();
                    if (TextUtils.isEmpty(commentText)) {
                        Toast.makeText(getActivity(), "请输入评价内容", Toast.LENGTH_SHORT).show();
                    } else {
                        //禁止重复提交
                        commentButton.setEnabled(false);
                        //网络提交评论
                        postAdapter.sendComment(commentText, replyTargetId);
                    }
                }
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Rows are cleared and the adapter notified before page 1 is requested, so stale rows
        // vanish at once.
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (postList != null) {
            postList.clear();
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
        //数据页数+1
        pageNum = pageNum + 1;
        // The page is advanced before the request; onError and onCancelled step it back if it
        // fails.
        loadPosts(pageNum);
    }
}
