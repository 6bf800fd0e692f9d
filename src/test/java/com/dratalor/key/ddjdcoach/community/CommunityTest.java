/*
 * Drives the community screens under Robolectric by building activities, tapping views, waiting
 * for lists to fill, and then checking both the text on screen and the rows the Store holds. Each
 * test starts from a fresh Store and a signed-in coach set up in setUp, and settle runs after it.
 * The helpers follow one pattern. tap and tapRow sleep before clicking, started and
 * startedForResult take the next intent the host launched and build or return that screen, and
 * count and row read a list's adapter with its header rows offset. Guests are made by dropping the
 * UserBean table, and an expired login by overwriting the coach's token with "x".
 */
package com.dratalor.key.ddjdcoach.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.activity.MyPostActivity;
import com.dratalor.key.ddjdcoach.activity.SelectPlaceActivity;
import com.dratalor.key.ddjdcoach.activity.SelectPostResultActivity;
import com.dratalor.key.ddjdcoach.activity.community.CommentDetailActivity;
import com.dratalor.key.ddjdcoach.activity.community.ImageLookerActivity;
import com.dratalor.key.ddjdcoach.activity.community.PostDetailActivity;
import com.dratalor.key.ddjdcoach.activity.community.WritePostActivity2;
import com.dratalor.key.ddjdcoach.db.DbUtil;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.fragment.MyCollectPostFragment;
import com.dratalor.key.ddjdcoach.fragment.community_page.SameCityCommunityPage;
import com.dratalor.key.ddjdcoach.view.photoshow.ImageDetailFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab (boards, search, posts, comments, writing) and my posts, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * The Store returned by TestSupport.start for this test, read by the assertions that check
     * what the app sent.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.start();
        TestSupport.signIn();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    /**
     * Builds MainActivity through setup, taps the community tab and waits until the same-city
     * board's list exists, so callers can look up board views by id on the returned activity.
     */
    private static MainActivity community() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rl_main_community));
        // waitFor returns false if the board never appears, which fails the test here instead of
        // later with a null view.
        assertTrue(waitFor(() -> main.findViewById(R.id.ptrl_sameCityCommunity) != null));
        return main;
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Robolectric removes the intent from the queue as it returns it, so calls made one after
        // another see successive launches; if nothing was started the intent is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the launching intent so its extras reach onCreate, as they
        // would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the activity started for a result, checked to open the screen. */
    private static Intent startedForResult(Activity from, String type) {
        // Callers pass this intent back to receiveResult, which needs the original launch to match
        // the request code.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type, intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the app's guard against double taps pass the next tap, then taps. */
    private static void tap(View v) throws InterruptedException {
        // Thread.sleep moves wall-clock time, not the Robolectric looper clock, before the click
        // is performed.
        Thread.sleep(600);
        v.performClick();
    }

    private static ListView list(View v) {
        // PullToRefreshListView wraps the ListView that holds the adapter; any other view must
        // itself be a ListView or the cast throws.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Rows of a list, without its header and footer rows. */
    private static int count(View v) {
        ListView l = list(v);
        // For example, an adapter of 17 items with one header and one footer counts 15 rows; a
        // list whose adapter is not set yet counts 0, so waitFor conditions can poll it safely.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(View v, int position) {
        ListView l = list(v);
        // Position is 0-based among data rows. A null convertView makes the adapter inflate a
        // fresh row, so its text shows the adapter's current data and not a view left over from an
        // earlier bind.
        return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
    }

    private static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view has no such id.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapRow(View v, int position) throws InterruptedException {
        Thread.sleep(600);
        ListView l = list(v);
        // The item click uses the ListView's own position, headers included, so the app's listener
        // sees the same position a real tap would give.
        l.performItemClick(row(v, position), position + l.getHeaderViewsCount(), 0);
    }

    /** The post detail of a row of the list, as a tap on the row opens it. */
    private static PostDetailActivity openPost(Activity host, View listView, int position) throws Exception {
        // A row must exist before it can be tapped; for example, position 14 waits until the list
        // holds 15 rows.
        assertTrue(waitFor(() -> count(listView) > position));
        tapRow(listView, position);
        return started(host, PostDetailActivity.class);
    }

    /**
     * Searches the fragments depth-first, going into each fragment's child manager, and returns
     * the first instance of the type, or null if none is found.
     */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The message of the dialog on screen (a ConfirmDialog shows it as the only text of its content). */
    private static String dialogText() {
        // Throws if no dialog has been shown, or if the dialog has no fl_content whose first child
        // is a TextView.
        View content = ShadowDialog.getLatestDialog().findViewById(R.id.fl_content);
        return ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString();
    }

    private static void confirm() {
        // Clicks the confirm area of whichever dialog was shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm).performClick();
    }

    @Test
    public void boardsListTheirPostsAPageAtATimeAndARowIsCommentedInPlace() throws Exception {
        // The first page holds 15 posts and pulling up adds one more; commenting on row 0 in place
        // updates its count; a pull-down refresh never leaves an emptied row on screen; the
        // master-answer tab lists its one post.
        MainActivity main = community();
        View sameCity = main.findViewById(R.id.ptrl_sameCityCommunity);
        assertTrue(waitFor(() -> count(sameCity) == 15));
        // Row 0 is the newest post, so the board is listed newest first.
        assertEquals("交流帖14", text(row(sameCity, 0), R.id.tvTitle_item_post));
        // Calls the page's pull-up handler directly with a null view in place of a drag, which
        // loads the next page.
        fragment(main.getSupportFragmentManager(), SameCityCommunityPage.class).onPullUpToRefresh(null);
        assertTrue(waitFor(() -> count(sameCity) == 16));
        // No logged line holds "token=" followed by the coach's token.
        assertFalse(TestSupport.logged("token=" + TestSupport.coach().get("token")));

        // The comment link on a board row opens the bottom comment bar in MainActivity itself, not
        // a detail screen.
        tap(row(sameCity, 0).findViewById(R.id.llComment_item_post));
        View bar = main.findViewById(R.id.llCommentBottom_fragment_post);
        assertTrue(waitFor(() -> bar.isShown()));
        ((EditText) bar.findViewById(R.id.et_layout_bottomComment)).setText("同去");
        tap(bar.findViewById(R.id.btn_layout_bottomComment));
        // Both have to hold together: the row's comment count reads "1" and the bar has closed
        // after sending.
        assertTrue(waitFor(() -> "1".equals(text(row(sameCity, 0), R.id.tvComment_item_post)) && !bar.isShown()));
        // Row 0's post is stored with postId "16", so the comment is linked to that post.
        assertEquals("同去", store.find("society_comment", "postId", "16").get("content"));
        fragment(main.getSupportFragmentManager(), SameCityCommunityPage.class).onPullDownToRefresh(null);
        // Only 50 ms of looper time passes, so the refresh has started but its first page has not
        // been returned yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame, before the first page comes back
        ListView rows = list(sameCity);
        boolean rowShown = false;
        // Marks whether any child on screen is still a post row, found by its praise view.
        for (int i = 0; i < rows.getChildCount(); i++) rowShown |= rows.getChildAt(i).findViewById(R.id.llPraise_item_post) != null;
        assertFalse(count(sameCity) == 0 && rowShown); // no emptied row is left on screen to tap

        ((TabLayout) main.findViewById(R.id.tbl_fragment_community)).getTabAt(1).select();
        View master = main.findViewById(R.id.ptrl_masterAnswerCommunity);
        assertTrue(waitFor(() -> count(master) == 1));
        assertEquals("倒车入库总压线怎么办", text(row(master, 0), R.id.tvTitle_item_post));
    }

    @Test
    public void searchListsThePostsWhoseTitleHasTheWord() throws Exception {
        // Searching for a padded word still finds the one post whose title contains it.
        MainActivity main = community();
        ((EditText) main.findViewById(R.id.et_fragment_community_search)).setText(" 倒车 ");
        tap(main.findViewById(R.id.iv_fragment_community_search));
        SelectPostResultActivity result = started(main, SelectPostResultActivity.class);
        View list = result.findViewById(R.id.lv_activity_selectPost);
        assertTrue(waitFor(() -> count(list) == 1));
        assertEquals("倒车入库总压线怎么办", text(row(list, 0), R.id.tvTitle_item_post));
    }

    @Test
    public void aPostIsLikedCollectedAndCommentedAndItsRowFollows() throws Exception {
        // Liking, commenting and collecting on the post detail each show in the Store and in the
        // board row; a second like, once the 2 s guard has passed, removes the like again.
        MainActivity main = community();
        View sameCity = main.findViewById(R.id.ptrl_sameCityCommunity);
        PostDetailActivity detail = openPost(main, sameCity, 0);
        assertEquals("同城交流第14帖", text(detail.getWindow().getDecorView(), R.id.tvContent_act_postDetail));
        tap(detail.findViewById(R.id.llPraise_activity_postDetail));
        // The detail's own like count changes from the server reply, without reopening the screen.
        assertTrue(waitFor(() -> "1".equals(text(detail.getWindow().getDecorView(), R.id.tvPraise_activity_postDetail))));
        // The like is stored under tid "101", which is the signed-in coach in these rows.
        assertNotNull(store.find("society_praise", "postId", "16", "tid", "101"));
        tap(detail.findViewById(R.id.llComment_activity_postDetail));
        ((EditText) detail.findViewById(R.id.et_layout_bottomComment)).setText("学习了");
        tap(detail.findViewById(R.id.btn_layout_bottomComment));
        View comments = detail.findViewById(R.id.nslvComment_activity_postDetail);
        // The comment list on the detail screen reloads with the new comment.
        assertTrue(waitFor(() -> count(comments) == 1));
        assertEquals("学习了", text(row(comments, 0), R.id.tvContent_item_postComment));
        // collected last: collecting also reloads the board, which then holds all three counts
        tap(detail.findViewById(R.id.llCollect_activity_postDetail));
        assertTrue(waitFor(() -> store.find("society_collect", "postId", "16", "tid", "101") != null));
        assertTrue(waitFor(() -> {
            if (count(sameCity) == 0) return false; // the board between its reload's clear and its rows
            View item = row(sameCity, 0);
            // A row without tvComment_item_post is treated as not ready yet; the three counts are
            // then read as like, collect and comment.
            return item.findViewById(R.id.tvComment_item_post) != null && Arrays.asList("1", "1", "1").equals(Arrays.asList(
                    text(item, R.id.tvPraise_item_post), text(item, R.id.tvCollect_item_post), text(item, R.id.tvComment_item_post)));
        }));
        // a second tap takes the like back, once the guard against repeated likes (2 s) has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(detail.findViewById(R.id.llPraise_activity_postDetail));
        // The like is gone from the Store for the post, and the detail's count is back to "0".
        assertTrue(waitFor(() -> store.find("society_praise", "postId", "16") == null && "0".equals(text(detail.getWindow().getDecorView(), R.id.tvPraise_activity_postDetail))));
    }

    /** The thread of the post's one comment, as a tap on the comment opens it. */
    private static CommentDetailActivity openThread(PostDetailActivity detail) throws Exception {
        // The post detail must show exactly one comment before the thread is opened.
        View comments = detail.findViewById(R.id.nslvComment_activity_postDetail);
        assertTrue(waitFor(() -> count(comments) == 1));
        ((AdapterView<?>) comments).performItemClick(row(comments, 0), 0, 0);
        // Taps row 0 by item click and builds the thread screen from the intent that
        // PostDetailActivity launched.
        return started(detail, CommentDetailActivity.class);
    }

    @Test
    public void aCommentIsAnsweredInItsThread() throws Exception {
        // A reply sent in a comment's thread is stored under that comment, and the post detail
        // that is still open updates the comment's reply count.
        MainActivity main = community();
        // Position 14 is the last row of the first page, which is the post opened with one
        // comment.
        PostDetailActivity detail = openPost(main, main.findViewById(R.id.ptrl_sameCityCommunity), 14);
        CommentDetailActivity thread = openThread(detail);
        View comments = detail.findViewById(R.id.nslvComment_activity_postDetail);
        View replies = thread.findViewById(R.id.lv_activity_comment);
        // The thread starts with one entry before anything is sent.
        assertEquals(1, count(replies));
        ((EditText) thread.findViewById(R.id.et_activity_comment)).setText("周末也有吗");
        tap(thread.findViewById(R.id.btnSend_activity_comment));
        assertTrue(waitFor(() -> count(replies) == 2));
        // The reply is stored with pid "1".
        assertEquals("1", store.find("society_comment", "content", "周末也有吗").get("pid"));
        // The post detail, a separate activity, refreshes its comment row until the date line ends
        // with "2条回复".
        assertTrue(waitFor(() -> text(row(comments, 0), R.id.tvDate_item_postComment).endsWith("2条回复")));
    }

    @Test
    public void aGuestsReplyIsSentOnceLoggedIn() throws Exception {
        // A guest's reply is kept while the guest logs in, and it is sent once the login result
        // comes back.
        MainActivity main = community();
        PostDetailActivity detail = openPost(main, main.findViewById(R.id.ptrl_sameCityCommunity), 14);
        // With the UserBean table dropped, the app treats the user as a guest from here on.
        DbUtil.getDbUtil().dropTable(UserBean.class);
        CommentDetailActivity thread = openThread(detail);
        ((EditText) thread.findViewById(R.id.et_activity_comment)).setText("周末也有吗");
        tap(thread.findViewById(R.id.btnSend_activity_comment));
        // Confirming the not-logged-in dialog sends the guest to LoginActivity for a result.
        confirm();
        Intent login = startedForResult(thread, LoginActivity.class.getName());
        TestSupport.signIn();
        // Request code 10012 carries the login result back, and the thread then sends the pending
        // reply.
        shadowOf(thread).receiveResult(login, 10012, new Intent());
        assertTrue(waitFor(() -> store.find("society_comment", "content", "周末也有吗") != null));
    }

    @Test
    public void aPostImageIsViewedFullScreenAndSaved() throws Exception {
        MainActivity main = community();
        PostDetailActivity detail = openPost(main, main.findViewById(R.id.ptrl_sameCityCommunity), 14);
        // The post shown at position 14 has two images.
        AdapterView<?> grid = detail.findViewById(R.id.nsgvImg_activity_postDetail);
        assertEquals(2, grid.getAdapter().getCount());
        // Opens the second image, at index 1, in ImageLookerActivity.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ImageLookerActivity looker = started(detail, ImageLookerActivity.class);
        // Saving is only tried once the visible ImageDetailFragment reports that its image has
        // loaded.
        assertTrue(waitFor(() -> {
            ImageDetailFragment page = fragment(looker.getSupportFragmentManager(), ImageDetailFragment.class);
            return page != null && page.isImageLoaded();
        }));
        looker.findViewById(R.id.tvSave).performClick();
        // listFiles returns null if the saveImg folder was not created, which fails the test
        // through the length check.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "saveImg").listFiles();
        assertEquals(1, saved.length);
        // The toast only has to begin with "保存成功".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
    }

    @Test
    public void aPracticePartnerPostIsWrittenWithSubjectFieldAndPhoto() throws Exception {
        // A post written on the practice-partner board takes its type from that board, its subject
        // from the popup, its field from the place chooser and an uploaded photo.
        MainActivity main = community();
        ((TabLayout) main.findViewById(R.id.tbl_fragment_community)).getTabAt(3).select();
        tap(main.findViewById(R.id.civ_fragment_community_publish));
        WritePostActivity2 write = started(main, WritePostActivity2.class);
        assertEquals("#约伴练车", text(write.getWindow().getDecorView(), R.id.tvType_activity_writePost));
        ((EditText) write.findViewById(R.id.etTitle_activity_writePost)).setText("周日约练");
        ((EditText) write.findViewById(R.id.etContent_activity_writePost)).setText("周日下午练倒车入库");
        AdapterView<?> photos = write.findViewById(R.id.nsgv_activity_writePost);
        // Taps cell 0 with no view, which launches the photo picker for a result.
        photos.performItemClick(null, 0, 0);
        File photo = new File(write.getCacheDir(), "p.png");
        // A real 4x4 PNG is written to the cache so the picked path points at a readable image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo comes back as the picker's result, with its path in SELECTED_PHOTOS.
        shadowOf(write).receiveResult(startedForResult(write, "me.iwf.photopicker.PhotoPickerActivity"), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // After the photo is added, the photo grid holds two cells.
        assertEquals(2, photos.getAdapter().getCount());
        tap(write.findViewById(R.id.llLesson_activity_writePost));
        // rbLesson2 in the subject popup is stored as subject "科目二".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rbLesson2_layout_writePost).performClick();
        tap(write.findViewById(R.id.llPlace_act_writePost));
        // Request code 10014 returns the chosen field, and placeId "1" is stored as the post's
        // field.
        shadowOf(write).receiveResult(startedForResult(write, SelectPlaceActivity.class.getName()), 10014,
                new Intent().putExtra("placeName", "城东训练场").putExtra("placeId", "1"));
        tap(write.findViewById(R.id.rl_header_send));
        assertTrue(waitFor(write::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> post = store.find("society_post", "title", "周日约练");
        // The row ties the post to the board type, the subject, field "1" and user "101".
        assertEquals(Arrays.asList("约伴练车", "科目二", "1", "101"), Arrays.asList(post.get("cata"), post.get("subject"), post.get("field"), post.get("userId")));
        // The photo was uploaded, and the post keeps its server path.
        assertTrue(String.valueOf(post.get("imgurl")).startsWith("/upload/"));
    }

    @Test
    public void myPostsShowUnreadCommentsAndLoseADeletedPostAndCollectedPostsAreListed() throws Exception {
        // My posts flags unread comments, and opening the post clears the flag; deleting a post
        // removes it from the list and the Store; after an expired token forces a new login, the
        // collected tab lists its post, where a like and a comment both still work.
        MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        View sent = mine.findViewById(R.id.ptrl_activity_myPost);
        assertTrue(waitFor(() -> count(sent) == 2));
        // Row 1 carries the unread badge "1条新评论".
        assertEquals("1条新评论", text(row(sent, 1), R.id.tvSign_item_post));
        assertEquals(View.VISIBLE, row(sent, 1).findViewById(R.id.tvSign_item_post).getVisibility());
        PostDetailActivity detail = openPost(mine, sent, 1);
        // Opening the post hides the badge in the list that is still open behind it.
        assertTrue(waitFor(() -> row(sent, 1).findViewById(R.id.tvSign_item_post).getVisibility() == View.GONE));
        tap(detail.findViewById(R.id.rl_right_delete));
        confirm();
        // Both happen together: the list shrinks to one row and the detail screen closes.
        assertTrue(waitFor(() -> count(sent) == 1 && detail.isFinishing()));
        // Row 1 was the post with id "2".
        assertNull(store.find("society_post", "id", "2"));

        TestSupport.coach().put("token", "x"); // the login has expired
        // Switching to the collected tab sends a request with the bad token, and the reply raises
        // the re-login dialog.
        tap(mine.findViewById(R.id.rbMyCollect_act_myPost));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains("登录已失效")));
        confirm();
        LoginActivity login = started(mine, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_act_login_phone)).setText("13800000001");
        // Asking for a code starts a countdown, and its label ending in "s" shows the request went
        // through.
        tap(login.findViewById(R.id.tv_act_login_getCode));
        assertTrue(waitFor(() -> text(login.findViewById(android.R.id.content), R.id.tv_act_login_getCode).endsWith("s")));
        ((EditText) login.findViewById(R.id.et_act_login_vCode)).setText(TestSupport.code("13800000001"));
        tap(login.findViewById(R.id.btn_act_login_login));
        // After login the collected fragment loads and lists its one post; the lambda rechecks
        // until both exist.
        assertTrue(waitFor(() -> {
            MyCollectPostFragment collected = fragment(mine.getSupportFragmentManager(), MyCollectPostFragment.class);
            return collected != null && count(collected.getView().findViewById(R.id.ptrl_activity_myPost)) == 1;
        }));
        View page = fragment(mine.getSupportFragmentManager(), MyCollectPostFragment.class).getView();
        View saved = page.findViewById(R.id.ptrl_activity_myPost);
        // The like count is captured first, so the check below only needs it to change, in either
        // direction.
        String praises = text(row(saved, 0), R.id.tvPraise_item_post);
        tap(row(saved, 0).findViewById(R.id.llComment_item_post));
        tap(row(saved, 0).findViewById(R.id.llPraise_item_post)); // while the comment bar is open
        assertTrue(waitFor(() -> !praises.equals(text(row(saved, 0), R.id.tvPraise_item_post))));
        ((EditText) page.findViewById(R.id.et_layout_bottomComment)).setText("收藏了");
        tap(page.findViewById(R.id.btn_layout_bottomComment));
        // A comment sent from the collected tab's own bar is stored.
        assertTrue(waitFor(() -> store.find("society_comment", "content", "收藏了") != null));
    }

    @Test
    public void aGuestIsAskedToLogInAndAnExpiredTokenToLogInAgain() throws Exception {
        // A guest is stopped with a not-logged-in dialog, while a signed-in screen sent with an
        // expired token gets the re-login dialog and stores nothing.
        MainActivity main = community();
        // This detail is opened while the coach is still signed in.
        PostDetailActivity detail = openPost(main, main.findViewById(R.id.ptrl_sameCityCommunity), 0);
        DbUtil.getDbUtil().dropTable(UserBean.class);
        // This second detail of the same post is opened after the drop, as a guest.
        PostDetailActivity guest = openPost(main, main.findViewById(R.id.ptrl_sameCityCommunity), 0);
        tap(guest.findViewById(R.id.llPraise_activity_postDetail));
        assertEquals("您尚未登录,请先登录", dialogText());
        TestSupport.coach().put("token", "x");
        // The comment goes from the first detail, which now sends the bad token.
        tap(detail.findViewById(R.id.llComment_activity_postDetail));
        ((EditText) detail.findViewById(R.id.et_layout_bottomComment)).setText("学习了");
        tap(detail.findViewById(R.id.btn_layout_bottomComment));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText().contains("登录已失效")));
        // The comment rejected for the expired token is never stored.
        assertNull(store.find("society_comment", "content", "学习了"));
    }

    @Test
    public void unfinishedPostsAreRefused() throws Exception {
        // WritePostActivity2 is built directly, and the CommunityPageTitle extra supplies the
        // board.
        WritePostActivity2 write = Robolectric.buildActivity(WritePostActivity2.class,
                new Intent().putExtra("CommunityPageTitle", "约伴练车")).setup().get();
        tap(write.findViewById(R.id.rl_header_send));
        // Sending with no title or content is refused first, with a toast.
        assertEquals("请输入标题或内容", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.etTitle_activity_writePost)).setText("约练");
        ((EditText) write.findViewById(R.id.etContent_activity_writePost)).setText("周日");
        tap(write.findViewById(R.id.rl_header_send));
        // With title and content filled, a missing subject is refused next.
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt stored a post.
        assertNull(store.find("society_post", "title", "约练"));
    }
}
