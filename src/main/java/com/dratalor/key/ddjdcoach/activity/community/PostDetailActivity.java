/*
 * Shows one community post with its author, text, images, counters and first page of comments, and
 * lets a logged-in user comment on, praise, collect or delete it. The post arrives as a serialized
 * entity in the launching Intent, and its class depends on the postType extra; loadIntentExtras
 * copies any of the three kinds into flat string fields so bindData can render them all one way.
 * Every server call goes to the same endpoint through MyHttpParams and xUtils and parses the JSON
 * reply with Gson. Most replies post an EventMessage on EventBus carrying postType and position so
 * the list screen can refresh the matching row. Praise and collect each use a busy flag that the
 * base class's handler clears two seconds after the reply.
 */
package com.dratalor.key.ddjdcoach.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.adapter.PostCommentAdapter;
import com.dratalor.key.ddjdcoach.adapter.PostImageGridAdapter;
import com.dratalor.key.ddjdcoach.base.BaseActivity;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.util.ActivityStack;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.util.LogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.dratalor.key.ddjdcoach.util.ClickUtil;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.model.MyCollectPost;
import com.dratalor.key.ddjdcoach.model.MySendPost;
import com.dratalor.key.ddjdcoach.model.PostDetailComments;
import com.dratalor.key.ddjdcoach.model.PostList;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.view.CircleImageView;
import com.dratalor.key.ddjdcoach.view.NoEmojiEditText;
import com.dratalor.key.ddjdcoach.view.NoScrollGridView;
import com.dratalor.key.ddjdcoach.view.NoScrollListView;
import com.dratalor.key.ddjdcoach.view.ConfirmDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Taps on the comment, praise, collect, send and delete views go to onClick, and image grid taps
 * go to onItemClick. Comment rows use the separate commentItemListener field, so onItemClick never
 * sees them.
 */
public class PostDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private ScrollView scrollView;
    private RelativeLayout rightDeleteLayout;
    private CircleImageView userIcon;
    private TextView userNameView;
    private TextView typeView;
    private TextView contentView;
    private NoScrollGridView imageGrid;
    private LinearLayout commentLayout, praiseLayout, collectLayout;
    private ImageView praiseIcon, collectIcon;
    private TextView commentCountView, praiseCountView, collectCountView;
    private NoScrollListView commentListView;
    private LinearLayout commentBottomLayout;
    private NoEmojiEditText commentInput;
    private Button sendButton;
    private UserBean user;
    /**
     * Only one of these three entity fields is filled, chosen by postType in loadIntentExtras; the
     * other two stay null.
     */
    private PostList.GetSocietyPostListEntity postEntity;
    private MyCollectPost.ClientGetCollectSocietyPostListEntity collectEntity;
    private MySendPost.GetMySocietyPostListEntity myPostEntity;
    private String postType;
    /**
     * Row index of this post in the list that opened the screen, or -2 when the extra is absent.
     * It goes back unchanged in every EventMessage and is passed on to CommentDetailActivity.
     */
    private int position;
    /**
     * Marks for collect and praise: 1 draws the icon red, and any other value leaves it plain. The
     * value held before a toggle is sent to the server as "sign".
     */
    private int collectStatus;
    private int praiseStatus;
    /**
     * Each request replaces both fields, so only the Cancelable of the latest request is kept.
     */
    private MyHttpParams httpParams;
    private Callback.Cancelable cancelable;
    private String headerTitle = "帖子详情";
    private Gson gson = new Gson();
    /**
     * Flat copies of the post's fields, filled in loadIntentExtras whatever the entity class, so
     * the rest of the class never touches the entities.
     */
    private String postId, category, date, collectTotal, commentTotal, praiseTotal, imageUrls, subject, subjectName, postTitle, userImg, userName, content;
    /**
     * Service and action names for the comment-list request, shared by loadComments and
     * loadCommentPage.
     */
    private String commentType = "society_comment";
    private String commentAction = "get_society_comment_list";
    /**
     * Code of the action to replay in onMessageEvent: -1 none, 0 send comment, 1 collect, 2
     * delete. Praise clicks never change it.
     */
    private int pendingAction = -1;// 未决事件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must exist before findViews, and postType, postId and user must be
        // set before bindData. bindData starts loadCommentPage, which reads user's tid for own and
        // collected posts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);
        loadIntentExtras();
        addTitleText(headerTitle, getResources().getColor(R.color.themeColor));
        setHeaderBackgroundColor(getResources().getColor(R.color.head_color));
        addLeftBack();
        // 设置键盘的模式
        setInputMode(2);
        loadIntentExtras();
        // user is null when nobody is logged in, and every action handler in onClick tests that
        // before it builds a request.
        bindUser();
        findViews();
        bindData();
        setListeners();
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // user is reloaded first so the replayed request carries the current tid and token, for
        // example after a login elsewhere. A comment replay sends whatever text the input holds at
        // that moment.
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // With pendingAction still -1, as after only praise clicks, an event triggers nothing
        // here.
        if(pendingAction==0){
            sendComment(commentInput.getText().toString().trim());
        } else if(pendingAction==1){
            collectPost();
        } else if(pendingAction==2){
            deletePost();
        }
    }

    /**
     * 添加右边的删除按钮
     */
    private void addRightDelete() {
        // Inflated without a parent and handed to the base class through setRight. Its inner
        // layout sends clicks to onClick under rl_right_delete, which opens the delete
        // confirmation. bindData calls this only for the user's own posts.
        View rightView = LayoutInflater.from(this).inflate(R.layout.layout_right_delete, null);
        setRight(rightView);
        rightDeleteLayout = (RelativeLayout) rightView.findViewById(R.id.rl_right_delete);
        rightDeleteLayout.setOnClickListener(this);
    }

    /**
     * 加载传递过来的Intent
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            postType = intent.getStringExtra("postType");// 帖子类型
            // The -2 default differs from every real row index, so a missing extra can be told
            // apart from row 0.
            position = intent.getIntExtra("item_position", -2);
            // The extras hold the entity under "post_msg". Its real class must match the branch
            // picked by postType, or the cast throws ClassCastException.
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                if ("我发的帖子".equals(postType)) {
                    myPostEntity = (MySendPost.GetMySocietyPostListEntity) bundle.get("post_msg");
                    postId = myPostEntity.getId();
                    category = myPostEntity.getCata();
                    date = myPostEntity.getDate();
                    collectTotal = myPostEntity.getCollect_total();
                    commentTotal = myPostEntity.getComment_total();
                    praiseTotal = myPostEntity.getDianzan_total();
                    imageUrls = myPostEntity.getImgurl();
                    subject = myPostEntity.getSubject();
                    subjectName = myPostEntity.getSubjectName();
                    postTitle = myPostEntity.getTitle();
                    userImg = myPostEntity.getUser_img();
                    userName = myPostEntity.getUser_name();
                    content = myPostEntity.getContent();
                    // The marks must be decimal integer strings; a null or non-numeric mark makes
                    // Integer.valueOf throw and onCreate fails.
                    collectStatus = Integer.valueOf(myPostEntity.getCollect_Mark());
                    praiseStatus = Integer.valueOf(myPostEntity.getDianzan_Mark());
                } else if ("收藏的帖子".equals(postType)) {
                    // 我收藏的帖子
                    collectEntity = (MyCollectPost.ClientGetCollectSocietyPostListEntity) bundle.get("post_msg");
                    postId = collectEntity.getId();
                    category = collectEntity.getCata();
                    date = collectEntity.getDate();
                    collectTotal = collectEntity.getCollect_total();
                    commentTotal = collectEntity.getComment_total();
                    praiseTotal = collectEntity.getDianzan_total();
                    imageUrls = collectEntity.getImgurl();
                    subject = collectEntity.getSubject();
                    subjectName = collectEntity.getSubjectName();
                    postTitle = collectEntity.getTitle();
                    userImg = collectEntity.getUser_img();
                    userName = collectEntity.getUser_name();
                    content = collectEntity.getContent();
                    collectStatus = Integer.valueOf(collectEntity.getCollect_Mark());
                    praiseStatus = Integer.valueOf(collectEntity.getDianzan_Mark());
                } else {
                    // 正常进来的帖子
                    postEntity = (PostList.GetSocietyPostListEntity) bundle.get("post_msg");
                    postId = postEntity.getId();
                    category = postEntity.getCata();
                    date = postEntity.getDate();
                    collectTotal = postEntity.getCollect_total();
                    commentTotal = postEntity.getComment_total();
                    praiseTotal = postEntity.getDianzan_total();
                    imageUrls = postEntity.getImgurl();
                    subject = postEntity.getSubject();
                    subjectName = postEntity.getSubjectName();
                    postTitle = postEntity.getTitle();
                    userImg = postEntity.getUser_img();
                    userName = postEntity.getUser_name();
                    content = postEntity.getContent();
                    collectStatus = Integer.valueOf(postEntity.getCollect_Mark());
                    praiseStatus = Integer.valueOf(postEntity.getDianzan_Mark());
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void bindUser() {
        user = UserDbUtil.getUserDbUtil().getCurrentUser();
    }

    /**
     * 加载控件
     */
    private void findViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView_act_postDetail);
        userIcon = (CircleImageView) findViewById(R.id.civUserIcon_activity_postDetail);
        userNameView = (TextView) findViewById(R.id.tvUserName_activity_postDetail);
        typeView = (TextView) findViewById(R.id.tvType_item_comm_sameCity);
        contentView = (TextView) findViewById(R.id.tvContent_act_postDetail);
        imageGrid = (NoScrollGridView) findViewById(R.id.nsgvImg_activity_postDetail);
        commentLayout = (LinearLayout) findViewById(R.id.llComment_activity_postDetail);
        praiseLayout = (LinearLayout) findViewById(R.id.llPraise_activity_postDetail);
        collectLayout = (LinearLayout) findViewById(R.id.llCollect_activity_postDetail);
        praiseIcon = (ImageView) findViewById(R.id.ivPraise_activity_postDetail);
        collectIcon = (ImageView) findViewById(R.id.ivCollect_activity_postDetail);
        commentCountView = (TextView) findViewById(R.id.tvComment_activity_postDetail);
        praiseCountView = (TextView) findViewById(R.id.tvPraise_activity_postDetail);
        collectCountView = (TextView) findViewById(R.id.tvCollect_activity_postDetail);
        commentListView = (NoScrollListView) findViewById(R.id.nslvComment_activity_postDetail);
        commentBottomLayout = (LinearLayout) findViewById(R.id.llCommentBottom_activity_postDetail);
        commentInput = (NoEmojiEditText) findViewById(R.id.et_layout_bottomComment);
        sendButton = (Button) findViewById(R.id.btn_layout_bottomComment);
    }

    /**
     * 根据帖子类型绑定内容
     */
    private void bindData() {

        // Own posts get the delete button. Praise and collect are hidden when the category is the
        // ride-partner one, and the same happens when postType itself is that label.
        if ("我发的帖子".equals(postType)) {
            addRightDelete();// 添加右边的删除按钮
            if ("约伴练车".equals(category)) {
                // 隐藏点赞及收藏
                praiseLayout.setVisibility(View.GONE);
                collectLayout.setVisibility(View.GONE);
            } else {
                praiseLayout.setVisibility(View.VISIBLE);
                collectLayout.setVisibility(View.VISIBLE);
            }
        } else if ("约伴练车".equals(postType)) {
            // 隐藏点赞及收藏
            praiseLayout.setVisibility(View.GONE);
            collectLayout.setVisibility(View.GONE);
        } else if ("收藏的帖子".equals(postType)) {
            // 显示收藏
            collectLayout.setVisibility(View.VISIBLE);
            praiseLayout.setVisibility(View.VISIBLE);
            // The mark read from the entity is overridden here, so a collected post always starts
            // red and its first toggle sends sign 1.
            collectStatus = 1;
            collectIcon.setColorFilter(getResources().getColor(R.color.text_color_red));
        }
        // 隐藏评论栏布局
        commentBottomLayout.setVisibility(View.GONE);
        userNameView.setText(userName);// 用户名

        // userImg is a relative path, so the server host is prefixed to build the avatar URL that
        // xUtils loads into the round view.
        x.image().bind(userIcon, "http://www.server.example" + userImg, ImageOptionsUtil.getOptions());// 用户头像

        // 区分富文本
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(subjectName)) {
            // Every occurrence of the character 目 is removed from the subject name. Example:
            // subjectName "AB" gives the prefix "[AB] " of length 5.
            spannableBuilder.append("[").append(subjectName.replace("目", "")).append("] ");
            int prefixLength = spannableBuilder.length();
            // The end index prefixLength - 1 leaves the trailing space out. In the "[AB] "
            // example, indices 0 to 4 colour only "[AB]" in the theme colour.
            spannableBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.themeColor)), 0,
                    prefixLength - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan contentSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.text_color_black));
            spannableBuilder.append(content);

            // The black span runs from the end of the prefix to the end of the text, so it covers
            // exactly the appended content.
            spannableBuilder.setSpan(contentSpan, prefixLength, spannableBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            contentView.setText(spannableBuilder);
        } else {
            // Without a subject the whole view is coloured black instead of using spans, and a
            // null or empty content shows as blank.
            contentView.setTextColor(getResources().getColor(R.color.text_color_black));
            contentView.setText(TextUtils.isEmpty(content) ? "" : content);// 内容
        }

        // 设置收藏状态
        if (1 == collectStatus) {
            collectIcon.setColorFilter(getResources().getColor(R.color.text_color_red));
        } else {
            collectIcon.setColorFilter(null);
        }
        // 设置点赞状态
        if (1 == praiseStatus) {
            praiseIcon.setColorFilter(getResources().getColor(R.color.text_color_red));
        } else {
            praiseIcon.setColorFilter(null);
        }
        // 点赞，评论，收藏数文字
        praiseCountView.setText(TextUtils.isEmpty(praiseTotal) ? "0" : praiseTotal);
        collectCountView.setText(TextUtils.isEmpty(collectTotal) ? "0" : collectTotal);
        commentCountView.setText(TextUtils.isEmpty(commentTotal) ? "0" : commentTotal);
        // 图片
        List<String> list = LessonUtil.splitImageUrls(imageUrls);
        if (list != null && !list.isEmpty()) {
            imageGrid.setVisibility(View.VISIBLE);
            imageGrid.setAdapter(new PostImageGridAdapter(this, list));// 设置图片
        } else {
            imageGrid.setVisibility(View.GONE);// 隐藏
        }

        // 加载评论
        loadCommentPage(1);
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        // The delete view's listener is set in addRightDelete, because that view exists only for
        // own posts.
        collectLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        if (imageGrid != null) {
            imageGrid.setOnItemClickListener(this);
        }
        commentListView.setOnItemClickListener(commentItemListener);
    }

    /**
     * Reloads page 1 after a comment is sent or a third-level comment event arrives. It refills
     * the existing list in place and takes the count from the server's comment_total, and it posts
     * no EventMessage. If no page has loaded yet, commentAdapter is null and only the count view
     * changes.
     */
    private void loadComments(){
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", commentType, commentAction);
        httpParams.addBodyParameter("postId", postId);
        httpParams.addBodyParameter("page_num", "1");
        // 如果postType为发的帖子 或 收藏帖子时，将tid加入请求
        if ("我发的帖子".equals(postType) || "收藏的帖子".equals(postType)) {
            httpParams.addBodyParameter("tid", user.getTid());
        }
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                LogUtil.e("TAG","PostDetailActivity  onSuccess:"+result);
                PostDetailComments comments = gson.fromJson(result, PostDetailComments.class);
                int res_code = comments.getRes_code();
                comments.getRes_msg();
                if (1 == res_code) {
                    // progressHud comes from the base class and is dismissed only on a res_code of
                    // 1.
                    progressHud.dismiss();
                    if(commentAdapter!=null) {
                        // The list is cleared and refilled rather than replaced, because
                        // commentAdapter holds this same list object; notifyDataSetChanged then
                        // redraws the rows.
                        commentEntityList.clear();
                        commentEntityList.addAll(comments.getGet_society_comment_list());
                        commentAdapter.notifyDataSetChanged();
                    }
                    commentCountView.setText(""+comments.getComment_total());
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

    /*********************************** 控件事件监听 ************************************/
    @Override
    public void onClick(View v) {
        // Any tap for which ClickUtil.isFastClick returns true is dropped before the switch, so it
        // starts no request and no dialog.
        if (v == null || ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.llComment_activity_postDetail:// 评论
                // Without a login, the dialog leads to LoginActivity; onActivityResult then
                // reloads user so the next tap goes through.
                if (user == null) {
                    // 没有登录, 跳转到登录页面
                    showLoginDialog();
                } else {
                    showComment();
                }
                break;
            case R.id.llPraise_activity_postDetail:// 点赞--喜欢
                if (user == null) {
                    // 没有登录, 跳转到登录页面
                    showLoginDialog();
                } else {
                    // A second praise tap does nothing while praising is true, that is, until two
                    // seconds after the previous request ended.
                    if(praising){
                        return;
                    }
                    praisePost();
                }
                break;
            case R.id.llCollect_activity_postDetail:// 收藏
                if (user == null) {
                    // 没有登录, 跳转到登录页面
                    showLoginDialog();
                } else {
                    // pendingAction is set before the busy check, so a blocked tap still records
                    // collect as the action to replay.
                    pendingAction = 1;
                    if(collecting){
                        return;
                    }
                    collectPost();
                }
                break;
            case R.id.btn_layout_bottomComment:// 发送
                if (user == null) {
                    showLoginDialog();
                } else {
                    // The local content shadows the field holding the post text, so what is sent
                    // is the trimmed input, never the post body.
                    pendingAction = 0;
                    String content = commentInput.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendComment(content);
                }
                break;
            case R.id.rl_right_delete:// 删除帖子
                showDeleteDialog();
                break;
        }
    }

    /**
     * 评论条目点击事件的监听
     */
    AdapterView.OnItemClickListener commentItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // commentEntityList is null until the first page loads, so taps before then are
            // ignored. The parameter position here is the row in the comment list, which is why
            // the activity's own position is read through PostDetailActivity.this.
            if (null != commentEntityList) {
                // 获取点击的条目的实体对象
                PostDetailComments.GetSocietyCommentListEntity
                        entity = commentEntityList.get(position);
                Bundle data = new Bundle();
                data.putSerializable("COMMENT_ENTITY", entity);
                Intent intent = new Intent(PostDetailActivity.this, CommentDetailActivity.class);
                intent.putExtra("postType", postType);
                // The post's row index travels on so CommentDetailActivity can tag its own events
                // with the same list row.
                intent.putExtra("item_position", PostDetailActivity.this.position);
                intent.putExtras(data);
                startActivity(intent);
            }
        }
    };
    /**
     * Both are null until loadCommentPage succeeds and are replaced, not refilled, on each success
     * there.
     */
    private PostCommentAdapter commentAdapter;
    private List<PostDetailComments.GetSocietyCommentListEntity> commentEntityList;//评论集合

    /**
     * 显示登录提示窗口
     */
    private void showLoginDialog() {
        // The second button opens LoginActivity with request code 10011, which onActivityResult
        // pairs with result code 10012 to reload user.
        ConfirmDialog dialog = new ConfirmDialog(this, "", "取消", "确认", "您尚未登录,请先登录");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 10011);
            }
        });
        dialog.show();
    }

    /**
     * 显示删除帖子的确认窗口
     */
    private void showDeleteDialog() {
        // Confirming calls deletePost directly, and deletePost reads user's tid and token.
        ConfirmDialog dialog = new ConfirmDialog(this, "", "取消", "确认", "确认删除?");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost();
            }
        });
        dialog.show();
    }

    /**
     * 显示评论栏控件
     */
    private void showComment() {
        // The bar is shown if hidden, then the input takes focus before the keyboard opens, so
        // typed text goes to it.
        if (commentBottomLayout.getVisibility() == View.GONE) {
            commentBottomLayout.setVisibility(View.VISIBLE);
        }
        commentInput.requestFocus();
        ClickUtil.showKeyboard(this);
    }

    /**
     * 发送评论信息
     *
     * @param content 评论内容
     */
    private void sendComment(String content) {
        // Callers must make sure user is non-null, since tid and token come from it; imgurl is
        // always sent empty.
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", "society_comment", "insert_society_comment");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("postId", postId);
        httpParams.addBodyParameter("content", content);
        httpParams.addBodyParameter("imgurl", "");
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                PostDetailComments comments = gson.fromJson(result, PostDetailComments.class);
                int res_code = comments.getRes_code();
                comments.getRes_msg();
                // On res_code 1 it posts an event with action 评论, hides the keyboard and bar, and
                // reloads page 1. Code 2 opens the re-login dialog, and other codes do nothing.
                if (1 == res_code) {
                    EventMessage message = new EventMessage();
                    message.setPostType(postType);
                    message.setPosition(position);
                    message.setAction("评论");
                    EventBus.getDefault().post(message);
                    ClickUtil.hideKeyboard(PostDetailActivity.this);
                    commentBottomLayout.setVisibility(View.GONE);
                    // 请求评论第一页的数据
                    loadComments();
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast, so the input text and the open bar stay as
                // they were for a retry.
                Toast.makeText(PostDetailActivity.this, "评论失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 加载指定第几页的评论信息
     *
     * @param page 页数
     */
    private void loadCommentPage(int page) {
        // 请求获取评论的服务端
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", commentType, commentAction);
        // Builds a request like loadComments' but with the given page number. Own and collected
        // posts add the tid, which needs a non-null user here.
        httpParams.addBodyParameter("postId", postId);
        httpParams.addBodyParameter("page_num", String.valueOf(page));
        // 如果postType为发的帖子 或 收藏帖子时，将tid加入请求
        if ("我发的帖子".equals(postType) || "收藏的帖子".equals(postType)) {
            httpParams.addBodyParameter("tid", user.getTid());
        }
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                PostDetailComments comments = gson.fromJson(result, PostDetailComments.class);
                int res_code = comments.getRes_code();
                comments.getRes_msg();
                if (1 == res_code) {
                    // 首先发送通知
                    EventMessage message = new EventMessage();
                    // On success it first posts a getComment event for this row, then builds a new
                    // adapter over the returned list.
                    message.setPostType(postType);
                    message.setPosition(position);
                    message.setAction("getComment");
                    EventBus.getDefault().post(message);
                    // 解析数据
                    commentEntityList = comments.getGet_society_comment_list();
                    // The adapter and the list field share one list object, which lets
                    // loadComments refill it in place later.
                    commentAdapter = new PostCommentAdapter(PostDetailActivity.this, commentEntityList);
                    commentListView.setAdapter(commentAdapter);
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

    /**
     * Busy flags: set true when a request starts and cleared by handler messages 2000 ms after
     * success, failure, error or cancel, which blocks repeated toggles.
     */
    private boolean praising, collecting;
    /**
     * 为帖子点赞
     */
    private void praisePost() {
        praising = true;
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", "society_post", "update_society_post");
        // The status before the toggle is sent: 0 asks to praise, and 1 asks to remove the praise.
        httpParams.addBodyParameter("sign", String.valueOf(praiseStatus));
        httpParams.addBodyParameter("id", postId);
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        LogUtil.e("TAG","PostDetailActivity  praisePost: id="+postId);
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                LogUtil.e("TAG","PostDetailActivity  onSuccess:"+result);
                // 不管成功与失败，都发送通知刷新对应的条目
                EventMessage message = new EventMessage();
                // The event is posted before the reply is parsed, so the list row refreshes even
                // when the server rejects the change.
                message.setPostType(postType);
                message.setPosition(position);
                message.setAction("点赞");
                EventBus.getDefault().post(message);
                // 先解析出结果,判断点赞结果
                BaseModel model = gson.fromJson(result, BaseModel.class);
                int res_code = model.getRes_code();
                String res_msg = model.getRes_msg();
                if (1 == res_code) {
                    Log.e("TAG","PostDetailActivity  getIntentData: praiseStaut="+praiseStatus);
                    handler.sendEmptyMessageDelayed(praiseWhat, delayMillis);
                    // 更新点赞数
                    int praisedCount = 0;
                    // Example: count view "7" with praiseStatus 0 gives status 1, a red icon and
                    // "8"; with status 1 it gives 0, a plain icon and "6". Any other status leaves
                    // praisedCount at 0 and writes "0".
                    if (praiseStatus == 0) {
                        // 点赞
                        praiseStatus = 1;
                        praiseIcon.setColorFilter(getResources().getColor(R.color.text_color_red));
                        // This parse works because bindData never leaves the count view empty.
                        praisedCount = Integer.valueOf(praiseCountView.getText().toString().trim()) + 1;
                    } else if (praiseStatus == 1) {
                        // 取消赞
                        praiseStatus = 0;
                        praiseIcon.setColorFilter(null);
                        praisedCount = Integer.valueOf(praiseCountView.getText().toString().trim()) - 1;
                    }
                    Toast.makeText(PostDetailActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    praiseCountView.setText(String.valueOf(praisedCount));
                } else {
                    handler.sendEmptyMessageDelayed(praiseWhat, delayMillis);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessageDelayed(praiseWhat, delayMillis);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessageDelayed(praiseWhat, delayMillis);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 收藏帖子
     */
    private void collectPost() {
        collecting = true;
        // Same flow as praisePost, with collectStatus as the sign, and the event here also sets
        // refresh to true.
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", "society_post_collect", "insert_ociety_post_collect");
        httpParams.addBodyParameter("tid", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        httpParams.addBodyParameter("postId", postId);
        httpParams.addBodyParameter("sign", String.valueOf(collectStatus));
        LogUtil.e("TAG","PostDetailActivity  collectPost: postId="+postId);
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                LogUtil.e("TAG","PostDetailActivity  onSuccess:"+result);
                // 不管成功与失败，都发送通知刷新对应的条目
                EventMessage message = new EventMessage();
                message.setPostType(postType);
                message.setPosition(position);
                message.setAction("收藏");
                message.setRefresh(true);
                EventBus.getDefault().post(message);
                // 先解析出结果,判断收藏结果
                BaseModel model = gson.fromJson(result, BaseModel.class);
                int res_code = model.getRes_code();
                String res_msg = model.getRes_msg();
                if (1 == res_code) {
                    handler.sendEmptyMessageDelayed(collectWhat, delayMillis);
                    // 更新收藏数
                    int collectedCount = 0;
                    // Example: count "3" with collectStatus 0 becomes status 1 and "4"; with
                    // status 1 it becomes 0 and "2".
                    if (collectStatus == 0) {
                        // 收藏
                        collectStatus = 1;
                        collectIcon.setColorFilter(getResources().getColor(R.color.text_color_red));
                        collectedCount = Integer.valueOf(collectCountView.getText().toString().trim()) + 1;
                    } else if (collectStatus == 1) {
                        // 取消收藏
                        collectStatus = 0;
                        collectIcon.setColorFilter(null);
                        collectedCount = Integer.valueOf(collectCountView.getText().toString().trim()) - 1;
                    }
                    Toast.makeText(PostDetailActivity.this, res_msg, Toast.LENGTH_SHORT).show();
                    collectCountView.setText(String.valueOf(collectedCount));
                } else {
                    handler.sendEmptyMessageDelayed(collectWhat, delayMillis);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                handler.sendEmptyMessageDelayed(collectWhat, delayMillis);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendEmptyMessageDelayed(collectWhat, delayMillis);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The what codes 11 and 22 tell the two flag-clearing messages apart, and both are delivered
     * 2000 ms after posting.
     */
    private final int collectWhat = 11;
    private final int praiseWhat = 22;
    private final int delayMillis = 2000;
    @Override
    public void onHandleMessage(Message msg) {
        // Messages with other what values pass through to the base class and leave both flags
        // unchanged.
        super.onHandleMessage(msg);
        int what = msg.what;
        switch (what){
            case collectWhat:
                collecting=false;
                break;
            case praiseWhat:
                praising=false;
                break;
        }
    }

    /**
     * 收到EventBus的通知
     * @param event 事件
     */
    @Override
    public void onEventReceived(Object event) {
        // Only an EventMessage whose action is 新增三级评论 triggers a refresh; other events go to the
        // base class only.
        super.onEventReceived(event);
        if(event instanceof EventMessage){
            // 新增三级评论
            if("新增三级评论".equals(((EventMessage) event).getAction())){
               loadComments();
            }
        }
    }

    /**************************************** 删除帖子 ****************************************/
    private void deletePost(){
        // Setting pendingAction to 2 lets onMessageEvent repeat the delete after an event, for
        // example once a re-login has happened.
        pendingAction = 2;
        // 首先请求服务端删除帖子
        httpParams = new MyHttpParams("http://www.server.example/app_server/teacher.do", "society_post", "delete_society_post");
        httpParams.addBodyParameter("id", postId);
        httpParams.addBodyParameter("userId", user.getTid());
        httpParams.addBodyParameter("token", user.getToken());
        // The tid is sent twice, as userId and as tid.
        httpParams.addBodyParameter("tid", user.getTid());
        cancelable = x.http().get(httpParams, new Callback.CommonCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            private void handleResponse(String result) {
                BaseModel model = gson.fromJson(result, BaseModel.class);
                int res_code = model.getRes_code();
                model.getRes_msg();
                // On success the event carries deleted "Y" and the row position so the list can
                // drop the row, and only then is this screen finished through ActivityStack. Code
                // 2 opens the re-login dialog, and errors are silent.
                if (1 == res_code) {
                    // 首先发送通知
                    EventMessage message = new EventMessage();
                    message.setPostType(postType);
                    message.setDeleted("Y");
                    message.setPosition(position);
                    EventBus.getDefault().post(message);
                    // 然后移除当前页面
                    ActivityStack.getInstance().finishActivity(PostDetailActivity.this);
                } else if (2 == res_code) {
                    DialogUtil.showReLoginDialog(true, getClassName());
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

    /*********************************************** 其他生命周期 ****************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 10011 and 10012 reloads user, so a back press from login leaves user null.
        if (requestCode == 10011 && resultCode == 10012) {
            // 当前从登录页面返回的, 刷新user
            user = UserDbUtil.getUserDbUtil().getCurrentUser();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the garbage collector finalizes this activity, which shows the instance was
        // released.
        Log.i("TAG", "PostDetailActivity  finalize: ");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only grid taps open the viewer. imageUrls is split again here, so the index matches the
        // order the grid adapter got in bindData.
        if (parent instanceof NoScrollGridView) {
            // 进入到ImageLookerActivity
            openImageLooker(position, LessonUtil.splitImageUrls(imageUrls));
        }
    }

    /**
     * 浏览点击的图片
     *
     * @param position 当前点击的条目
     * @param list     点击的条目对应集合
     */
    private void openImageLooker(int position, List<String> list) {
        // The URLs are copied into an ArrayList because that class is Serializable and fits
        // Intent.putExtra, while the List interface does not.
        ArrayList<String> img = new ArrayList<>();
        img.addAll(list);
        Intent intent = new Intent(PostDetailActivity.this, ImageLookerActivity.class);
        intent.putExtra("image_urls", img);
        // The tapped index tells ImageLookerActivity which of the URLs to show first.
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

}
