/*
 * Robolectric tests drive the older coach screens against the data that TestSupport.start returns,
 * with a coach signed in before each test. Each test builds an activity or fragment, taps its
 * views, then polls with waitFor until the store or the views show the change instead of asserting
 * at once. started reads the intent a tap fired and runs that activity with it. row builds and
 * binds list items straight from the adapter, so a list is checked without depending on layout
 * passes. TestSupport.settle runs after each test so pending work is given a chance to finish
 * before the next test starts.
 */
package com.dratalor.key.ddjdcoach.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.ChangeInfoActivity;
import com.dratalor.key.ddjdcoach.activity.ComplaintDetailActivity;
import com.dratalor.key.ddjdcoach.activity.NoticeDetailActivity;
import com.dratalor.key.ddjdcoach.activity.PersonInfoActivity;
import com.dratalor.key.ddjdcoach.activity.SelectPortraitActivity;
import com.dratalor.key.ddjdcoach.activity.SuggestActivity;
import com.dratalor.key.ddjdcoach.adapter.YYGLAdapter;
import com.dratalor.key.ddjdcoach.fragment.AnnounceFragment;
import com.dratalor.key.ddjdcoach.model.YYGL;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.coach;
import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older-version screens: complaints and suggestions, notices, the older profile and portrait upload. */
@RunWith(RobolectricTestRunner.class)
public class OlderTest {
    /**
     * Server-side data for this test: rows are seeded with insert and outcomes are read back with
     * find.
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
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call sees the
     * next started activity. The same intent is passed to buildActivity so its extras reach the
     * new screen.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Throws if the id is missing from the tree or is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while the pull-to-refresh list is not in the layout yet. count turns that into
     * 0, so a waitFor poll keeps trying instead of throwing.
     */
    private static RecyclerView recycler(Activity a, int id) {
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) a.findViewById(id);
        return list == null ? null : list.getRecyclerView();
    }

    /**
     * Reports 0 both for an absent list and for one whose adapter is not set yet.
     */
    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Row i of a list, built and bound as the list does. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // Each call creates a fresh holder rather than reading a shown child, so row(list, 2)
        // works even when no layout pass has placed row 2. Clicks on the returned view run the
        // listeners the adapter bound for position i.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    @Test
    public void complaintIsSentListedOpenedAndMarkedSolved() throws Exception {
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // The input is polled for because it may not be in the tree right after setup.
        assertTrue(waitFor(() -> suggest.findViewById(R.id.et_frag_tsjy_content) != null));
        ((EditText) suggest.findViewById(R.id.et_frag_tsjy_content)).setText("练车时间安排太紧");
        assertFalse(suggest.findViewById(R.id.rl_act_suggest_tsjy).isClickable()); // a tap on the shown tab would clear the text
        suggest.findViewById(R.id.btn_frag_tsjy_submit).performClick();
        // Three rows means the list reloaded with the new complaint. The next assertion finds it
        // in the store under complainId 3 with type complain.
        assertTrue(waitFor(() -> count(recycler(suggest, R.id.ptrrv_frag_my_complaint)) == 3));
        assertEquals("complain", store.find("complain", "complainId", "3").get("com_type"));
        RecyclerView list = recycler(suggest, R.id.ptrrv_frag_my_complaint);
        // The test expects index 2, the last of three rows, to be complaint 1, so the list shows
        // the newest first.
        View oldest = row(list, 2);
        assertEquals("未解决", text(oldest, R.id.tv_tag_complaint_item));
        // Tapping the tag area of that row changes complaint 1's status in the store.
        oldest.findViewById(R.id.ll_tag_complaint_item).performClick();
        assertTrue(waitFor(() -> "已解决".equals(store.find("complain", "complainId", "1").get("status"))));
        // The row is bound again from the adapter, so this passes only if the list data was
        // refreshed, not just the view that was tapped.
        assertTrue(waitFor(() -> "已解决".equals(text(row(list, 2), R.id.tv_tag_complaint_item))));
        row(list, 1).performClick();
        // The tap on the middle row must have fired an intent for the detail screen; started
        // consumes that intent and runs the screen with it.
        ComplaintDetailActivity detail = started(suggest, ComplaintDetailActivity.class);
        assertEquals("回复13800000001:已增加晚上七点到九点的时段", text(detail.getWindow().getDecorView(), R.id.tv_detail_reply));
    }

    @Test
    public void olderAppointmentRowsKeepTheirReminderAndConfirmationWhenBoundAgain() throws Exception {
        // The slot is tied to the signed-in coach's teacherId, and both bookings point at it, so
        // the requests from the two confirm buttons find rows for appoint ids 8905 and 8906.
        store.insert("teacher_time", Store.row("id", "905", "teacherId", coach().get("teacherId")));
        store.insert("appoint", Store.row("id", "8905", "timeId", "905", "studentId", "301"));
        store.insert("appoint", Store.row("id", "8906", "timeId", "905", "studentId", "302"));
        // The adapter runs on a bare RecyclerView with a layout manager and no activity, which is
        // enough for row to create and bind holders.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Gson's fromJson reads this relaxed JSON with unquoted names and single quotes. The two
        // items differ only in ids, student and isDisable, so the same button takes two different
        // paths.
        list.setAdapter(new YYGLAdapter(RuntimeEnvironment.getApplication(), new Gson().fromJson("{appointListInfo:["
                + "{appointType:'套餐外',appointId:'8905',payStudentId:'301',isDisable:'true',isEnsureStatus:'true',isGray:'false'},"
                + "{appointType:'套餐外',appointId:'8906',payStudentId:'302',isDisable:'false',isEnsureStatus:'true',isGray:'false'}]}",
                YYGL.class).getAppointListInfo()));
        row(list, 0).findViewById(R.id.btn_yygl_item_out_confirm).performClick();
        row(list, 1).findViewById(R.id.btn_yygl_item_out_confirm).performClick();
        // Only booking 8906 is checked in the store. settle then gives the work from both clicks a
        // chance to finish before the rows are bound again.
        assertTrue(waitFor(() -> "yes".equals(store.find("appoint", "id", "8906").get("confirm"))));
        TestSupport.settle();
        // Binding again from the adapter's items checks the data each click left behind: row 0
        // ends with its button text changed, row 1 with its confirm icon shown.
        assertEquals("已提醒", text(row(list, 0), R.id.btn_yygl_item_out_confirm));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_yygl_item_out_confirm).getVisibility());
    }

    @Test
    public void noticesListOpensADetailAndMarksItRead() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view and list exist before the
        // wait.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AnnounceFragment()).commitNow();
        assertTrue(waitFor(() -> count(recycler(host, R.id.ptrrv_frag_announce)) == 2));
        row(recycler(host, R.id.ptrrv_frag_announce), 0).performClick();
        // Row 0 is the notice with id 2; opening its detail must also mark that notice as read in
        // the store.
        NoticeDetailActivity detail = started(host, NoticeDetailActivity.class);
        assertEquals("科目二考场调整", text(detail.getWindow().getDecorView(), R.id.tv_activity_notify_detail_title));
        assertTrue(waitFor(() -> "已读".equals(store.find("announce", "id", "2").get("onRead"))));
    }

    @Test
    public void olderProfileChangesTheNameAndUploadsACroppedPortrait() throws Exception {
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        View screen = info.getWindow().getDecorView();
        // These values come from the signed-in coach's seeded row.
        assertEquals("王建国", text(screen, R.id.tv_act_person_info_name));
        assertEquals("T0101", text(screen, R.id.tv_act_person_info_cardNum));
        info.findViewById(R.id.rl_act_personal_info_name).performClick();
        // peek leaves the intent in the queue for started to consume, and keeps it as the request
        // that receiveResult needs below.
        Intent request = shadowOf(info).peekNextStartedActivity();
        ChangeInfoActivity change = started(info, ChangeInfoActivity.class);
        ((EditText) change.findViewById(R.id.et_act_change_info)).setText("王国强");
        // The header's right button ends the edit screen with a result intent that carries the new
        // name.
        change.findViewById(R.id.ll_header_right).performClick();
        assertTrue(change.isFinishing());
        // The two activities are built separately, so the edit screen's result is handed to the
        // profile screen by hand; its onActivityResult then updates the shown name.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertEquals("王国强", text(screen, R.id.tv_act_person_info_name));

        // Writes a 300 by 300 PNG into the cache directory to serve as the crop screen's input
        // picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The crop screen reads its input and output URIs from these extras; the output goes to
        // the app's external files directory.
        Intent crop = new Intent(info, SelectPortraitActivity.class).putExtra("com.kevin.crop.InputUri", Uri.fromFile(picture))
                .putExtra("com.kevin.crop.OutputUri", Uri.fromFile(new File(dir, "coachProtrait0.jpg")));
        SelectPortraitActivity portrait = Robolectric.buildActivity(SelectPortraitActivity.class, crop).setup().get();
        // Saving the crop must upload it: the coach's photo path in the store gains the upload
        // prefix, and a local copy is written to the same directory.
        portrait.findViewById(R.id.iv_image_save).performClick();
        assertTrue(waitFor(() -> String.valueOf(coach().get("photo")).startsWith("/upload/")));
        assertTrue(waitFor(() -> new File(dir, "coachPhoto.jpg").exists()));
    }
}
