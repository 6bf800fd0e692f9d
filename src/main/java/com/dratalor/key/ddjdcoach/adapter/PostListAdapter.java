/*
 * Renders posts of any entity type by turning each one into a Gson JSON tree and reading fields by
 * key, so one adapter serves several post lists whose classes share field names. Taps on a row's
 * comment, praise and collect areas arrive in onClick, which finds the post from the position
 * stored in the view's tag. Praise and collect become server requests through send, while comment
 * and the not-logged-in case only post an operation EventMessage for the page. The page returns
 * comment text through sendComment, which uses the same send path, and redraws rows through
 * updateItem.
 */
package com.dratalor.key.ddjdcoach.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.config.ImageOptionsUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.event.EventMessage;
import com.dratalor.key.ddjdcoach.model.BaseModel;
import com.dratalor.key.ddjdcoach.net.MyHttpParams;
import com.dratalor.key.ddjdcoach.util.DialogUtil;
import com.dratalor.key.ddjdcoach.utils.LessonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.x;

import java.util.List;

/**
 * 帖子列表 (社区各板块、搜索、我的帖子、收藏的帖子): one post a row. The row's praise and collect are sent here;
 * its comment opens the page's comment bar (operation "评论"), whose text comes back through sendComment.
 * After a change it posts the same EventMessage as the detail page (postType, position, action), so the page
 * updates the row's counts and calls updateItem.
 */
public class PostListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Prefix for every server path used here: avatars, post images and the request URL.
     */
    private static final String HOST = "http://www.server.example";
    private Activity activity;
    /**
     * Elements may be of any class; rows only read them through post(), so only their serialized
     * field names matter.
     */
    private List<?> posts;
    /**
     * Tags every EventMessage this adapter posts, so the page can tell which list it came from.
     */
    private String category;
    private Gson gson = new Gson();

    public PostListAdapter(Activity activity, List<?> posts, String category, PullToRefreshListView listView) {
        this.activity = activity;
        // The caller's list is held by reference, so changes to it show at the next redraw.
        this.posts = posts;
        this.category = category;
    }

    public PostListAdapter(Activity activity, List<?> posts, String category) {
        // Same as the four-argument constructor, with no list view.
        this(activity, posts, category, null);
    }

    @Override
    public int getCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are found once per inflated row and kept in the row's tag. The three action
        // areas are stored in the order comment, praise, collect, which the visibility code below
        // relies on.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_post, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.civUserIcon_item_post);
            holder.image = (ImageView) convertView.findViewById(R.id.ivImg_item_post);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.ivPraise_item_post);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.ivCollect_item_post);
            holder.name = (TextView) convertView.findViewById(R.id.tvUserName_item_post);
            holder.sign = (TextView) convertView.findViewById(R.id.tvSign_item_post);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate_item_post);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle_item_post);
            holder.content = (TextView) convertView.findViewById(R.id.tvContent_item_post);
            holder.comment = (TextView) convertView.findViewById(R.id.tvComment_item_post);
            holder.praise = (TextView) convertView.findViewById(R.id.tvPraise_item_post);
            holder.collect = (TextView) convertView.findViewById(R.id.tvCollect_item_post);
            holder.actions = new View[]{convertView.findViewById(R.id.llComment_item_post),
                    convertView.findViewById(R.id.llPraise_item_post), convertView.findViewById(R.id.llCollect_item_post)};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The post is converted afresh on each bind, so the row always reflects the current state
        // of the list element.
        JsonObject post = post(position);
        // The avatar path is joined to HOST and loaded with the shared image options.
        x.image().bind(holder.icon, HOST + text(post, "user_img"), ImageOptionsUtil.getOptions());
        holder.name.setText(text(post, "user_name"));
        holder.date.setText(text(post, "date"));
        holder.title.setText(text(post, "title"));
        String subject = text(post, "subjectName");
        // With a subject, the content gets a prefix: every 目 is removed from the subject, which is
        // then bracketed and followed by the field name and the content. Without a subject, only
        // the content shows.
        holder.content.setText(TextUtils.isEmpty(subject) ? text(post, "content")
                : "[" + subject.replace("目", "") + "] " + text(post, "fieldName") + " " + text(post, "content"));
        String sign = text(post, "sign");
        // The new-comment badge shows only when sign is numeric and above zero; its text is still
        // set while it is hidden.
        holder.sign.setVisibility(LessonUtil.isNumeric(sign) && Integer.valueOf(sign) > 0 ? View.VISIBLE : View.GONE);
        holder.sign.setText(sign + "条新评论");
        // Only the first image of the split list is shown, and without images the image view is
        // hidden.
        List<String> images = LessonUtil.splitImageUrls(text(post, "imgurl"));
        holder.image.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        if (!images.isEmpty()) {
            x.image().bind(holder.image, HOST + images.get(0));
        }
        // count() turns missing or empty totals into 0.
        holder.comment.setText(count(post, "comment_total"));
        holder.praise.setText(count(post, "dianzan_total"));
        holder.collect.setText(count(post, "collect_total"));
        int red = activity.getResources().getColor(R.color.text_color_red);
        // The filter is cleared when the mark is not 1, since a recycled row may still carry the
        // red tint of another post.
        if ("1".equals(text(post, "dianzan_Mark"))) holder.praiseIcon.setColorFilter(red); else holder.praiseIcon.setColorFilter(null);
        if ("1".equals(text(post, "collect_Mark"))) holder.collectIcon.setColorFilter(red); else holder.collectIcon.setColorFilter(null);
        // 约伴练车 has no praise or collect (as on the detail page)
        int shown = "约伴练车".equals(text(post, "cata")) ? View.GONE : View.VISIBLE;
        // Indexes 1 and 2 are the praise and collect areas; the comment area stays visible for
        // every post.
        holder.actions[1].setVisibility(shown);
        holder.actions[2].setVisibility(shown);
        // Each action area stores the row position in its tag and shares this adapter as its
        // listener. onClick reads the position back and tells the areas apart by view id.
        for (View action : holder.actions) {
            action.setTag(position);
            action.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Redraws the rows after the page changed the post at position (kind: 0 comments, 1 collect, 2 praise, 3 read).
     */
    public void updateItem(int position, int kind) {
        // Rebinding reads each post again through post(), so counts and marks changed in the list
        // show up.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position that getView set on this area.
        int position = (Integer) v.getTag();
        String postId = text(post(position), "id");
        UserBean user = UserDbUtil.getUserDbUtil().getCurrentUser();
        // Without a logged-in user no request is made; the page gets the operation 尚未登录 with the
        // post id and handles it.
        if (user == null) {
            postOperation("尚未登录", postId);
            return;
        }
        switch (v.getId()) {
            case R.id.llComment_item_post:
                // Commenting needs text first, so this only asks the page to open its comment bar
                // for this post; the text comes back through sendComment.
                postOperation("评论", postId);
                break;
            case R.id.llPraise_item_post:
                MyHttpParams params = new MyHttpParams(HOST + "/app_server/teacher.do", "society_post", "update_society_post");
                // The post's current praise mark is sent as sign, together with the post id.
                params.addBodyParameter("sign", text(post(position), "dianzan_Mark"));
                params.addBodyParameter("id", postId);
                send(params, user, position, "点赞");
                break;
            case R.id.llCollect_item_post:
                params = new MyHttpParams(HOST + "/app_server/teacher.do", "society_post_collect", "insert_ociety_post_collect");
                params.addBodyParameter("postId", postId);
                // Collect likewise sends the post id and the post's current collect mark.
                params.addBodyParameter("sign", text(post(position), "collect_Mark"));
                send(params, user, position, "收藏");
                break;
        }
    }

    /**
     * Sends the comment bar's text as a comment on the post with that id.
     */
    public void sendComment(String content, String postId) {
        // Linear search by id: if several posts match, the last one wins, and with no match the
        // position stays -2, which is the position the result event then carries.
        int position = -2;
        for (int i = 0; i < getCount(); i++) {
            if (text(post(i), "id").equals(postId)) position = i;
        }
        // A logged-in user is required, because send reads the user's tid and token.
        UserBean user = UserDbUtil.getUserDbUtil().getCurrentUser();
        MyHttpParams params = new MyHttpParams(HOST + "/app_server/teacher.do", "society_comment", "insert_society_comment");
        params.addBodyParameter("postId", postId);
        params.addBodyParameter("content", content);
        // Comments sent from the list carry no images, so imgurl goes out empty.
        params.addBodyParameter("imgurl", "");
        send(params, user, position, "评论");
    }

    /**
     * Adds the user's tid and token to every request and sends it as a GET through xUtils; the
     * callbacks below turn the JSON reply into a BaseModel.
     */
    private void send(MyHttpParams params, UserBean user, final int position, final String action) {
        params.addBodyParameter("tid", user.getTid());
        params.addBodyParameter("token", user.getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                BaseModel model = gson.fromJson(result, BaseModel.class);
                // res_code 1 means success: the server message shows as a Toast except for
                // comments, and an EventMessage with category, position and action tells the page
                // which row changed and how. Code 2 opens the re-login dialog, and any other code
                // shows the server message.
                if (1 == model.getRes_code()) {
                    if (!"评论".equals(action)) {
                        Toast.makeText(activity, model.getRes_msg(), Toast.LENGTH_SHORT).show();
                    }
                    EventMessage message = new EventMessage();
                    message.setPostType(category);
                    message.setPosition(position);
                    message.setAction(action);
                    EventBus.getDefault().post(message);
                } else if (2 == model.getRes_code()) {
                    DialogUtil.showReLoginDialog(true, activity.getClass().getName());
                } else {
                    Toast.makeText(activity, model.getRes_msg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The Toast names the action, so a failed praise reads 点赞失败，请检查网络后重试.
                Toast.makeText(activity, action + "失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // For comments the page is told the operation ended on success, error or cancel
                // alike, since onFinished follows each of them.
                if ("评论".equals(action)) {
                    postOperation("帖子操作结束", null);
                }
            }
        });
    }

    /**
     * Carries only an operation name, the list's category and an optional post id as the comment
     * target; the page decides what each operation means.
     */
    private void postOperation(String operation, String postId) {
        EventMessage message = new EventMessage();
        message.setOperation(operation);
        message.setOperationPostType(category);
        message.setCommentTarget(postId);
        EventBus.getDefault().post(message);
    }

    /**
     * Serializes the element with Gson and reads the result as an object, so keys are the
     * serialized field names.
     */
    private JsonObject post(int position) {
        return gson.toJsonTree(posts.get(position)).getAsJsonObject();
    }

    private static String text(JsonObject post, String key) {
        JsonElement value = post.get(key);
        // A missing key or a JSON null yields the empty string, so callers never see null; a
        // number such as 5 comes back as "5".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String count(JsonObject post, String key) {
        // An empty or missing total shows as 0, while "12" stays 12.
        return TextUtils.isEmpty(text(post, key)) ? "0" : text(post, key);
    }

    /**
     * Cached views for one row; actions holds the comment, praise and collect areas in that order.
     */
    class ViewHolder {
        ImageView icon, image, praiseIcon, collectIcon;
        TextView name, sign, date, title, content, comment, praise, collect;
        View[] actions;
    }
}
