/*
 * Shows one top-level comment of a post with its replies, and lets the user send a reply to it.
 * The parent comment arrives as an entity under "COMMENT_ENTITY" in the intent extras, together
 * with the post type and item position; its reply list, post id and comment id are kept in fields.
 * Sending starts from the button, from onActivityResult after login or from any EventMessage, and
 * always goes through submitComment. On success the first returned comment's replies replace the
 * shown list in place, and an EventMessage carrying postType and position is posted on the default
 * EventBus. Tapping a reply fills the input with a reply prefix naming its author.
 */
package com.dratalor.key.ddjdcoach.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.adapter.SubCommentAdapter;
import org.xutils.image.ImageOptions;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.model.PostDetailComments;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.NoScrollListView;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 二级评论页面
 */
public class CommentDetailActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Scrolled to the bottom once the data is bound, so the newest replies are visible.
     */
    private ScrollView scrollView;

    private CircleImageView userIcon; //用户头像

    private TextView userNameView; //用户名

    private TextView timeView; // 评论时间

    private TextView contentView; //评论内容

    private Button sendButton; //点击发送按钮

    private EditText commentInput; //评论输入框

    private NoScrollListView commentListView; // 二级评论列表

    private UserBean user;
    private PostDetailComments.GetSocietyCommentListEntity comment; //一级评论的对象

    private String content;
    private String postId; //帖子的Id
    private String commentId; //父级评论的Id
    private SubCommentAdapter subCommentAdapter;
    /**
     * The adapter is given this same list instance, so updates clear and refill it in place and
     * notifyDataSetChanged is enough to redraw.
     */
    private List<PostDetailComments.GetSocietyCommentListEntity.SubordinateEntity> subComments; //评论列表
    private String postType; //传递过来的帖子类型
    /**
     * Falls back to -2 when the intent has no "item_position"; the value is only forwarded in the
     * new-comment event.
     */
    private int position; //传递过来的item position


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        // Extras are read before bindData because bindData dereferences comment and the adapter
        // wraps subComments; without a "COMMENT_ENTITY" extra both stay null.
        loadIntentExtras();
        findViews();
        bindData();
        setListeners();
    }

    private String replyPrefix = ""; //评论前缀

    // 获得父类评论的对象
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            postType = intent.getStringExtra("postType");
            position = intent.getIntExtra("item_position", -2);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                comment = (PostDetailComments.GetSocietyCommentListEntity) bundle.get("COMMENT_ENTITY");
                // The reply list, post id and comment id all come from the parent entity, and the
                // later success path keeps them in step with the server's copy.
                subComments = comment.getSubordinate();
                postId = comment.getPostId();
                commentId = comment.getId();
            }
        }
    }

    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.sv);
        //评论头
        userIcon = (CircleImageView) findViewById(R.id.ivUserIcon_commentDetails);
        userNameView = (TextView) findViewById(R.id.tvUserName_commentDetails);
        timeView = (TextView) findViewById(R.id.tvTime_commentDetail);
        contentView = (TextView) findViewById(R.id.tvContent_commemtDetail);
        //发布评论
        sendButton = (Button) findViewById(R.id.btnSend_activity_comment);
        commentInput = (EditText) findViewById(R.id.et_activity_comment);
        //评论列表
        commentListView = (NoScrollListView) findViewById(R.id.lv_activity_comment);
    }

    // 绑定数据
    private void bindData() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();

        //图片加载
        x.image().bind(userIcon, "http://www.coach-app.example" + comment.getUser_img(),
                ImageOptions.getDefaultOptions());

        userNameView.setText(comment.getNickName());//用户名
        timeView.setText(comment.getDate());
        contentView.setText(comment.getContent());

        subCommentAdapter = new SubCommentAdapter(this, subComments);
        commentListView.setAdapter(subCommentAdapter);
        //滑动到底部
        scrollView.smoothScrollTo(0,Integer.MAX_VALUE);

    }

    /**
     * 设置 点击事件 setOnClickListeners
     */
    private void setListeners() {
        commentListView.setOnItemClickListener(this);
        sendButton.setOnClickListener(this);

    }

    @Override
    public void onEventReceived(Object event) {
        super.onEventReceived(event);

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Any received EventMessage reloads the user and resubmits, with no check on the event's
        // target, sending whatever content was captured at the last send click.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        submitComment();
    }

    @Override
    public void onClick(View v) {
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnSend_activity_comment:
                // Content is captured at click time and kept in a field, so a submission after
                // login reuses the text the user had typed.
                content = commentInput.getText().toString().trim();
                // Without a logged-in user the login dialog is shown and nothing is sent.
                if (user == null) {
                    DialogUtil.showLoginDialog(this);
                } else {
                    submitComment();
                }
                break;
        }


    }

    /**
     * 评论的回复功能
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps while the reply list is empty; otherwise position indexes subComments
        // directly.
        if (subComments.isEmpty()) {
            return;
        }
        ClickUtil.showKeyboard(this);
        // The input becomes "回复 :" plus the tapped reply's nickname plus " :", and the cursor is
        // moved after that prefix so typing continues from there.
        String reply = "回复 :" + subComments.get(position).getNickName() + " :";
        commentInput.requestFocus();
        commentInput.setText(reply);
        commentInput.setSelection(reply.length());


    }

    // submit comment
    private void submitComment() {
        // MSG_SHOW_DIALOG is posted before the request; every completion path posts MSG_HIDE_DIALOG.
        handler.sendEmptyMessage(MSG_SHOW_DIALOG);
        httpParams = new MyHttpParams("https://www.coach-app.example/app_service/teacher.do", "society_comment",
                "insert_society_comment");
        // user is used without a null check; onClick checks it first, while onMessageEvent and
        // onActivityResult reload it just before calling here.
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("postId", postId);
        httpParams.addBodyParameter("content", content);
        // pid carries the parent comment's id, so the new text is attached as a reply to this
        // comment rather than to the post.
        httpParams.addBodyParameter("pid", commentId);
        httpParams.addBodyParameter("imgurl", "");

        pendingRequest = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);
            }

            public void parseResult(String result) {
                LogUtil.e("TAG", "CommentDetailActivity " +
                        " onSuccess:" + result);
                PostDetailComments resultBean = new Gson().fromJson(result, PostDetailComments.class);
                int resCode = resultBean.getRes_code();
                resultBean.getRes_msg();
                if (1 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    // Only a non-empty comment list updates the screen, and its first entry is
                    // taken as the refreshed parent comment; an empty list just leaves the dialog
                    // hidden.
                    if (!resultBean.getGet_society_comment_list().isEmpty()) {
                        comment = resultBean.getGet_society_comment_list().get(0);
                        // Clearing and refilling the shared list, instead of replacing it, keeps
                        // the adapter pointing at the data it displays.
                        subComments.clear();
                        subComments.addAll(comment.getSubordinate());
                        postId = comment.getPostId();
                        commentId = comment.getId();
                        if (subCommentAdapter != null) {
                            subCommentAdapter.notifyDataSetChanged();
                            // The input is cleared only when an adapter exists, so the typed text
                            // stays put otherwise.
                            commentInput.setText("");
                        }

                        //发送新增评论的事件
                        EventMessage msg = new EventMessage();
                        msg.setPostType(postType);
                        msg.setPosition(position);
                        msg.setAction("新增三级评论");
                        msg.setType("评论");
                        EventBus.getDefault().post(msg);
                    }

                } else if (resCode == 0) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                } else if (2 == resCode) {
                    handler.sendEmptyMessage(MSG_HIDE_DIALOG);
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean b) {
                // Errors and cancellations only hide the dialog; the typed text stays in the
                // input, so the user can send again.
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessage(MSG_HIDE_DIALOG);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exact pair of request code 10011 and result code 10012 reloads the user and
        // submits the pending content.
        if (requestCode == 10011
                && resultCode == 10012) {
            user = UserDbUtil.getUserDbUtil().getCurrentUser();
            submitComment();
        }
    }
}
