/*
 * Shows a paged list of community posts for one fixed category, fetched from a server endpoint one
 * page at a time, with pull-down refresh, pull-up load-more, a failure/empty panel with a reload
 * link, and a bottom comment bar. The first load waits until the page is both created and visible:
 * createContentView and setUserVisibleHint each call loadFirstPage only if the other has already
 * happened, and firstLoad makes that happen once. loadPosts sends the request and its callback
 * replaces or extends postList, rebuilds or notifies the adapter, and sets the list mode. Bus
 * events patch counters on single posts, track login state, trigger reloads, or open the comment
 * bar. pageNum is shared by the refresh listeners, the callback and the event handlers.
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
import com.dratalor.key.ddjdcoach.util.LogUtil;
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

public class MasterAnswerPage extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    private View rootView;
    /**
     * Sent as the "cata" request parameter, handed to the adapter and the detail activity, and
     * compared with event post types to decide whether an event concerns this page.
     */
    private String category = "\u9ad8\u4eba\u89e3\u7b54";
    /**
     * Module and method names are passed with the endpoint to MyHttpParams on every request.
     */
    private String module = "society_post";
    private String method = "get_society_post_list";
    private LinearLayout noDataLayout;
    private TextView noDataText, reloadText;
    private PullToRefreshListView listView;
    private List<PostList.GetSocietyPostListEntity> postList;
    private PostListAdapter adapter;
    /**
     * True until loadFirstPage runs; afterwards visibility changes no longer start a load.
     */
    private boolean firstLoad = true;
    /**
     * One-based page last requested; incremented before a load-more request and rolled back if
     * that request fails.
     */
    private int pageNum;
    /**
     * Set once the views exist, so setUserVisibleHint may call loadFirstPage, which writes to
     * those views.
     */
    private boolean dataLoaded;
    private LinearLayout commentBar;
    private NoEmojiEditText commentEdit;
    private Button commentSend;
    /**
     * Value from the comment operation event, passed as the second argument of
     * adapter.sendComment.
     */
    private String replyTarget;
    /**
     * Null when no user is logged in; requests then omit tid and token, and the send button opens
     * the login dialog.
     */
    private UserBean userBean;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentpager_master_answer, container, false);
        loadUser();
        initViews();
        // Loads now only if the page is already visible; if not, the later
        // setUserVisibleHint(true) does it, because dataLoaded is true by then.
        if (!dataLoaded && getUserVisibleHint() && firstLoad) {
            loadFirstPage();
        }
        // Set only after initViews so setUserVisibleHint cannot reach loadFirstPage while the
        // views are still unassigned.
        dataLoaded = true;
        bindListeners();
        return rootView;
    }

    private void loadUser() {
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // visibleToUser is inherited from BaseFragment and gates the event-triggered reloads
        // below.
        this.visibleToUser = isVisibleToUser;
        if (!firstLoad) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // Example: a visible hint of true that arrives before the view exists is skipped here, and
        // createContentView loads instead through getUserVisibleHint; one that arrives after
        // creation loads here.
        if (dataLoaded && isVisibleToUser && firstLoad) {
            loadFirstPage();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews() {
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_NoData);
        noDataText = (TextView) rootView.findViewById(R.id.tvNoData_layout_nodata);
        reloadText = (TextView) rootView.findViewById(R.id.tvGetData_layout_nodata);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrl_masterAnswerCommunity);
        commentBar = (LinearLayout) rootView.findViewById(R.id.llCommentBottom_fragment_post);
        commentEdit = (NoEmojiEditText) rootView.findViewById(R.id.et_layout_bottomComment);
        commentSend = (Button) rootView.findViewById(R.id.btn_layout_bottomComment);
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        super.onMessageEvent(event);
        userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Reloads the current page when the event is addressed to this class's name, the same name
        // passed to showReLoginDialog on res_code 2, and the page is visible.
        if (getClassName().equals(event.getTarget()) && visibleToUser) {
            loadPosts(pageNum);
        }
    }

    private void loadFirstPage() {
        firstLoad = false;
        // Resets the panel text in case an empty first page changed it earlier, so later failures
        // show the failure text.
        noDataText.setText("\u52a0\u8f7d\u5931\u8d25");
        noDataLayout.setVisibility(View.GONE);
        resetCommentBox();
        pageNum = 1;
        loadPosts(pageNum);
    }

    private void bindListeners() {
        reloadText.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        commentSend.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        resetCommentBox();
        Intent intent = new Intent(getActivity(), PostDetailActivity.class);
        Bundle bundle = new Bundle();
        // List positions are one ahead of postList indices: position 1 maps to index 0.
        bundle.putParcelable("post_msg", postList.get(position - 1));
        intent.putExtras(bundle);
        intent.putExtra("postType", category);
        // Zero-based index, the same kind of index onEventReceived looks up with getPosition().
        intent.putExtra("item_position", position - 1);
        startActivity(intent);
    }


    /**
     * page is final and captured by the callback, so the response is handled for the page it was
     * requested for even if pageNum changes meanwhile.
     */
    private void loadPosts(final int page) {
        MyHttpParams params = new MyHttpParams("http://www.driving-service.example/app_server/teacher.do", module, method);
        params.addBodyParameter("page_num", String.valueOf(page));
        params.addBodyParameter("cata", category);
        if (userBean != null) {
            params.addBodyParameter("tid", userBean.getTid());
            params.addBodyParameter("token", userBean.getToken());
        }
        LogUtil.e("TAG", "MasterAnswerPage  getPostList:params=" + params.getUri());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("TAG", "MasterAnswerPage  onSuccess:result=" + result);
                // res_code 1 updates the list, 0 shows the failure panel, 2 opens the re-login
                // dialog; any other code changes nothing, though onFinished still ends the
                // refresh.
                PostList postDetails = new Gson().fromJson(result, PostList.class);
                int res_code = postDetails.getRes_code();
                postDetails.getRes_msg();
                if (1 == res_code) {
                    // Page 1 replaces postList with the parsed list and builds a fresh adapter
                    // over it; later pages append into that same list, so notifyDataSetChanged is
                    // enough.
                    if (page == 1) {
                        postList = postDetails.getGet_society_post_list();
                        // An empty first page shows the panel with a different text instead of the
                        // list.
                        if (postList == null || postList.isEmpty()) {
                            noDataText.setText("\u8fd8\u6ca1\u6709\u5e16\u5b50");
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            adapter = new PostListAdapter(getActivity(), postList, category, listView);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        if (postDetails.getGet_society_post_list() != null) {
                            postList.addAll(postDetails.getGet_society_post_list());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("TAG", "MyOrderActivity getOrderMsg onSuccess: mAdapter \u4e3a\u7a7a");
                        }
                    }
                    // A batch of 15 or more enables pull-up load-more; fewer is treated as the
                    // last page. Example: 15 posts gives BOTH, 7 gives pull-down only. For later
                    // pages only the new batch is counted.
                    if (postDetails.getGet_society_post_list() != null && postDetails.getGet_society_post_list().size() >= 15) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else if (res_code == 0) {
                    noDataText.setText("\u52a0\u8f7d\u5931\u8d25");
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load-more keeps the shown list and rolls pageNum back only if no newer
                // request moved it; example: pull-up to page 3 fails, pageNum returns to 2 and the
                // next pull-up retries 3.
                if (page > 1) {
                    if (pageNum == page) {
                        pageNum--;
                    }
                    Toast.makeText(getActivity(), "\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    return;
                }
                noDataText.setText("\u52a0\u8f7d\u5931\u8d25");
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                noDataText.setText("\u52a0\u8f7d\u5931\u8d25");
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancellation alike, so the refresh indicator
                // always stops.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        resetCommentBox();
        noDataLayout.setVisibility(View.GONE);
        pageNum = 1;
        if (postList != null) {
            postList.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        loadPosts(pageNum);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        resetCommentBox();
        // Next page is requested first; onError rolls pageNum back on failure.
        pageNum++;
        loadPosts(pageNum);
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeated taps on both buttons.
        if (v != null && !ClickUtil.isFastClick()) {
            switch (v.getId()) {
                // Reload link restarts from page 1, clearing any held posts.
                case R.id.tvGetData_layout_nodata:
                    resetCommentBox();
                    noDataLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    if (postList != null) {
                        postList.clear();
                    }
                    loadPosts(pageNum);
                    break;
                // Sending needs a logged-in user and non-blank trimmed text; the button is
                // disabled to block duplicate sends until the end-of-operation event re-enables
                // it.
                case R.id.btn_layout_bottomComment:
                    if (userBean == null) {
                        DialogUtil.showLoginDialog(this, getActivity());
                    } else {
                        String editContent = commentEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(editContent)) {
                            Toast.makeText(getActivity(), "\u8bf7\u8f93\u5165\u8bc4\u4ef7\u5185\u5bb9", Toast.LENGTH_SHORT).show();
                        } else {
                            commentSend.setEnabled(false);
                            adapter.sendComment(editContent, replyTarget);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);
        if (event instanceof EventMessage) {
            EventMessage messageEvent = (EventMessage) event;
            // Only events whose post type matches this page's category touch the list; without an
            // adapter yet, the page reloads from page 1 instead of patching.
            if (category.equals(messageEvent.getPostType())) {
                if (adapter == null) {
                    resetCommentBox();
                    noDataLayout.setVisibility(View.GONE);
                    pageNum = 1;
                    if (postList != null) {
                        postList.clear();
                    }
                    loadPosts(pageNum);
                } else {
                    int i = messageEvent.getPosition();
                    // A position of -2 skips patching; otherwise the post at that postList index
                    // is updated in place.
                    if (i != -2) {
                        PostList.GetSocietyPostListEntity postEntity = postList.get(i);
                        if ("\u6536\u85cf".equals(messageEvent.getAction())) {
                            // Toggles the mark between "1" and "0" and moves the total string by
                            // one; example: mark "1", total "8" becomes "0", "7". Each action
                            // passes its own number to updateItem.
                            if ("1".equals(postEntity.getCollect_Mark())) {
                                postEntity.setCollect_Mark("0");
                                postEntity.setCollect_total(Integer.valueOf(postEntity.getCollect_total()) - 1 + "");
                            } else {
                                postEntity.setCollect_Mark("1");
                                postEntity.setCollect_total(Integer.valueOf(postEntity.getCollect_total()) + 1 + "");
                            }
                            postList.set(i, postEntity);
                            adapter.updateItem(i, 1);
                        } else if ("\u8bc4\u8bba".equals(messageEvent.getAction())) {
                            // The comment total only ever increases here.
                            postEntity.setComment_total(Integer.valueOf(postEntity.getComment_total()) + 1 + "");
                            postList.set(i, postEntity);
                            adapter.updateItem(i, 0);
                        } else if ("\u70b9\u8d5e".equals(messageEvent.getAction())) {
                            if ("1".equals(postEntity.getDianzan_Mark())) {
                                postEntity.setDianzan_Mark("0");
                                postEntity.setDianzan_total(Integer.valueOf(postEntity.getDianzan_total()) - 1 + "");
                            } else {
                                postEntity.setDianzan_Mark("1");
                                postEntity.setDianzan_total(Integer.valueOf(postEntity.getDianzan_total()) + 1 + "");
                            }
                            postList.set(i, postEntity);
                            adapter.updateItem(i, 2);
                        }
                    }
                }
            }
            // Login state follows the event action; LOGIN rereads the current user from the
            // database.
            if ("LOGOUT".equals(messageEvent.getAction())) {
                userBean = null;
            } else if ("LOGIN".equals(messageEvent.getAction())) {
                userBean = UserDbUtil.getUserDbUtil().getCurrentUser();
            }
            // A refresh request reloads page 1, but only while the page is visible.
            if (visibleToUser && messageEvent.isRefresh()) {
                refreshList();
            }
            String opt = messageEvent.getOperation();
            // Operations for this category: the comment branch stores the target and opens the
            // bar, the not-logged-in branch opens the login dialog, and the end branch re-enables
            // send and hides the bar; two branches do nothing.
            if (!TextUtils.isEmpty(opt) && category.equals(messageEvent.getOperationPostType())) {
                if ("\u6536\u85cf".equals(opt)) {
                } else if ("\u8bc4\u8bba".equals(opt)) {
                    replyTarget = messageEvent.getCommentTarget();
                    showCommentBox();
                } else if ("\u70b9\u8d5e".equals(opt)) {
                } else if ("\u5c1a\u672a\u767b\u5f55".equals(opt)) {
                    DialogUtil.showLoginDialog(this, getActivity());
                } else if ("\u5e16\u5b50\u64cd\u4f5c\u7ed3\u675f".equals(opt)) {
                    commentSend.setEnabled(true);
                    resetCommentBox();
                }
            }
        }
    }

    /**
     * Same reset as pull-down refresh, used for refresh events.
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
        resetCommentBox();
        loadPosts(pageNum);
    }

    private void showCommentBox() {
        // Re-enables send so a bar reopened after a disabled send can be used again.
        commentSend.setEnabled(true);
        if (commentBar.getVisibility() == View.GONE) {
            commentBar.setVisibility(View.VISIBLE);
        }
        commentEdit.requestFocus();
        ClickUtil.showKeyboard(getActivity());
    }

    /**
     * Clears the draft, hides the keyboard and the bar; called before navigation, reloads and
     * load-more so leftover text is not sent to another post.
     */
    private void resetCommentBox() {
        commentEdit.setText("");
        ClickUtil.hideKeyboard(getActivity());
        commentBar.setVisibility(View.GONE);
    }

}
