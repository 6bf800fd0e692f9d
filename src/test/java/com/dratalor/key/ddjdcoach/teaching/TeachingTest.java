/*
 * Robolectric tests for the teaching tab of the main screen and the screens it opens: published
 * slots, teaching records with logs, standards, students, and the slot picker. slot seeds a time
 * slot dated today for teacher 201, and optionally a booking of student 301 with appoint id "8"
 * plus the slot id. main opens the tab and waits for the first subject's fragment. page then finds
 * a subject's pager page by the tag FragmentPagerAdapter gives it. The list helpers work on the
 * ListView inside each pull-to-refresh view and skip its header and footer views, so positions and
 * counts refer to data rows only. Taps that the app guards against double clicks are preceded by
 * pause.
 */
package com.dratalor.key.ddjdcoach.teaching;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.activity.YYDetailActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.GuiFanActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.JiaoXueStuMsgDetailActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.ReadRiZhiActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.TeachTimeReleaseActivity;
import com.dratalor.key.ddjdcoach.activity.jiaoxue.WriteRiZhiActivity;
import com.dratalor.key.ddjdcoach.fragment.jiaoxue.JiaoXueLessonFragment;
import com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teaching tab of activity.MainActivity, its four pages per subject, the log screens and the slot picker. */
@RunWith(RobolectricTestRunner.class)
public class TeachingTest {
    private Store store;
    /**
     * Formatted once with the default time zone, so seeded slots carry the same date the screens
     * treat as today.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        store = TestSupport.start();
        TestSupport.signIn();
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    /** A slot today (and a booking of student 301 on it when agree is given). */
    private void slot(String id, String lesson, String agree) {
        // All seeded slots run 08:00 to 10:00 at the same field for C1; only id, lesson and
        // booking differ.
        store.insert("teacher_time", Store.row("id", id, "teacherId", "201", "lesson", lesson, "fieldName", "城东训练场", "date", today,
                "beginTime", "08:00", "endTime", "10:00", "acceptDriveType", "C1"));
        // With id "711", the booking gets id "8711", which later checks and intents use.
        if (agree != null) store.insert("appoint", Store.row("id", "8" + id, "timeId", id, "teacherId", "201", "studentId", "301", "agree", agree));
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits out the guard, since building the screen may count as a recent click.
        pause();
        main.findViewById(R.id.rl_main_learn).performClick();
        // The learn fragment creates its subject fragments itself; the wait is for subject 0's
        // fragment and its view.
        assertTrue(waitFor(() -> lesson(main, 0) != null && lesson(main, 0).getView() != null));
        return main;
    }

    private static JiaoXueLessonFragment lesson(MainActivity main, int subject) {
        Fragment learn = main.getLearnFragment();
        // Subject 0 matches the first subject's lesson argument; any other value matches the
        // second.
        for (Fragment f : learn.getChildFragmentManager().getFragments())
            if (f instanceof JiaoXueLessonFragment && f.getArguments().getString("lesson").equals(subject == 0 ? "科目二" : "科目三"))
                return (JiaoXueLessonFragment) f;
        return null;
    }

    /** The page (0 published, 1 records, 2 standards, 3 students) of a subject, opened by its tab. */
    private static View page(MainActivity main, int subject, int index) throws Exception {
        JiaoXueLessonFragment l = lesson(main, subject);
        tab(l.getView().findViewById(R.id.segJXLessonFragmentNew), index);
        // The pager creates its page fragments lazily, so the test waits until enough exist for
        // the index.
        assertTrue(waitFor(() -> l.getChildFragmentManager().getFragments().size() > index));
        Fragment[] page = new Fragment[1];
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's view id, a
        // colon and the position; for index 2 the tag ends in ":2". The page also needs a view
        // before it is returned.
        assertTrue(waitFor(() -> (page[0] = l.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpJXLessonFragmentNew + ":" + index)) != null
                && page[0].getView() != null));
        return page[0].getView();
    }

    private static void tab(View segment, int index) throws Exception {
        ((ViewGroup) segment).getChildAt(index).performClick();
    }

    /** Lets the app's guard against double taps (ClickUtil.isFastClick) pass the next tap. */
    private static void pause() throws InterruptedException {
        // Sleeps in real time only and runs nothing on the looper; 1100 ms is enough for the guard
        // as these tests use it.
        Thread.sleep(1100);
    }

    private static ListAdapter rows(View page, int listId) {
        // The adapter of the inner ListView, which includes any header and footer views.
        ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
        return list.getAdapter();
    }

    private static int count(View page, int listId) {
        ListAdapter a = rows(page, listId);
        ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
        // Data rows only: an adapter count of 4 with one header and one footer gives 2. An unset
        // adapter gives 0 so polling can continue.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(View page, int listId, int position) {
        ListView list = ((PullToRefreshListView) page.findViewById(listId)).getRefreshableView();
        // Shifts by the header count so position 0 is the first data row; a null convertView makes
        // the adapter build a fresh view.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void subjectSwitchShowsEachSubjectsPages() throws Exception {
        slot("701", "lesson3", null);
        MainActivity main = main();
        View pager = main.findViewById(R.id.mVpJXFragmentNew);
        tab(main.findViewById(R.id.segJXFragmentNew), 1);
        // Tab 1 of the subject segment moves the outer pager to item 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        assertTrue(waitFor(() -> lesson(main, 1) != null && lesson(main, 1).getView() != null));
        View lesson3 = page(main, 1, 0);
        // The lesson3 slot shows only under the second subject; the first subject's published page
        // stays empty.
        assertTrue(waitFor(() -> count(lesson3, R.id.nslvJiaoXueSendLesson) == 1));
        assertEquals(0, count(page(main, 0, 0), R.id.nslvJiaoXueSendLesson));
    }

    @Test
    public void publishedSlotIsCancelledAndTeachingStartsByScan() throws Exception {
        // Slot 701 has no booking; slot 702 is booked with agree "no".
        slot("701", "lesson2", null);
        slot("702", "lesson2", "no");
        MainActivity main = main();
        View sent = page(main, 0, 0);
        assertTrue(waitFor(() -> count(sent, R.id.nslvJiaoXueSendLesson) == 2));
        row(sent, R.id.nslvJiaoXueSendLesson, 0).findViewById(R.id.tvCancelTeacherTimeItem).performClick();
        // The left button of the popup confirms the cancellation; afterwards slot 701 is gone from
        // both the list and the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLeftCommonPop).performClick();
        assertTrue(waitFor(() -> count(sent, R.id.nslvJiaoXueSendLesson) == 1));
        assertEquals(null, store.find("teacher_time", "id", "701"));
        // Row 0 is now slot 702, and its detail screen lists the booked student.
        row(sent, R.id.nslvJiaoXueSendLesson, 0).findViewById(R.id.tvDetailTeacherTimeItem).performClick();
        ListView booked = started(main, YYDetailActivity.class).findViewById(R.id.lv_act_yydetail);
        assertTrue(waitFor(() -> booked.getAdapter() != null && booked.getAdapter().getCount() > booked.getHeaderViewsCount() + booked.getFooterViewsCount()));
        View student = booked.getAdapter().getView(booked.getHeaderViewsCount(), null, booked);
        assertEquals("李明", ((TextView) student.findViewById(R.id.tv_detail_item_name)).getText().toString());

        pause();
        // A published-page button that opens the QR scanner for a result.
        sent.findViewById(R.id.btnBeginLayoutStartAppBottom).performClick();
        // the detail screen started above stays on the list too, so the wait is for the scanner itself
        assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null && MipcaActivityCapture.class.getName()
                .equals(shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        // Consumes the scanner request; the scan result is then fed to the published page
        // fragment.
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Request code 10021 with result code 10032 and the scanned booking id 8702 makes the page
        // confirm that booking, turning its agree field to "yes".
        lesson(main, 0).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpJXLessonFragmentNew + ":0").onActivityResult(10021, 10032, new Intent().putExtra("result", "8702"));
        assertTrue(waitFor(() -> "yes".equals(store.find("appoint", "id", "8702").get("agree"))));
    }

    @Test
    public void taughtLessonGetsALogThatIsReadBack() throws Exception {
        // A booking with agree "yes" makes the slot appear under teaching records.
        slot("711", "lesson2", "yes");
        MainActivity main = main();
        View records = page(main, 0, 1);
        assertTrue(waitFor(() -> count(records, R.id.ptrListViewJiaoXueTeachRecord) == 1));
        row(records, R.id.ptrListViewJiaoXueTeachRecord, 0).findViewById(R.id.tvRiZhiTeachRecordItem).performClick();
        WriteRiZhiActivity write = started(main, WriteRiZhiActivity.class);
        assertTrue(waitFor(() -> text(write, R.id.tvName_act_WriteRiZhi).equals("李明")));
        // Grid item 1 of the project picker is the project stored with the log.
        pick(write, R.id.llXiangMu_act_WriteRiZhi, 1);
        assertEquals("侧方停车", text(write, R.id.tvXiangMu_act_WriteRiZhi));
        pause(); // a second look at the projects, closed without confirming
        write.findViewById(R.id.llXiangMu_act_WriteRiZhi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlClosePopRiZhi).performClick();
        pick(write, R.id.llZhangWo_act_WriteRiZhi, 0);
        ((EditText) write.findViewById(R.id.etContent_act_WriteRiZhi)).setText("压线两次");
        pause();
        write.findViewById(R.id.btnConfirm_act_WriteRiZhi).performClick();
        // Confirming saves a note under appoint id 8711 with the picked project.
        assertTrue(waitFor(() -> store.find("note", "appointId", "8711") != null));
        assertEquals("侧方停车", store.find("note", "appointId", "8711").get("projectName"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.llYYXCBackSuccessPopRiZhi) != null));
        // Closing the success dialog ends the log screen with result code 10039, and the records
        // page then returns the pager to page 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.llYYXCBackSuccessPopRiZhi).performClick();
        assertEquals(10039, shadowOf(write).getResultCode());
        assertTrue(waitFor(() -> ((android.support.v4.view.ViewPager) lesson(main, 0).getView().findViewById(R.id.vpJXLessonFragmentNew)).getCurrentItem() == 0));

        // The read screen loads the log by the booking id and shows the content and mastery that
        // were entered.
        ReadRiZhiActivity read = Robolectric.buildActivity(ReadRiZhiActivity.class, new Intent().putExtra("id", "8711")).setup().get();
        assertTrue(waitFor(() -> text(read, R.id.tvContent_act_ReadRiZhi).equals("压线两次")));
        assertEquals("熟练掌握", text(read, R.id.tvZhangWo_act_ReadRiZhi));
    }

    /** Opens the pick dialog of the row and chooses the grid item. */
    private static void pick(Activity a, int rowId, int item) throws Exception {
        // Each tap on a picker row is guarded, so it waits first.
        pause();
        a.findViewById(rowId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.nsgPopRiZhi);
        // performItemClick is given a freshly built item view and the item's index as both
        // position and id, and then the dialog is confirmed.
        grid.performItemClick(grid.getAdapter().getView(item, null, grid), item, item);
        d.findViewById(R.id.llConfirmPopRiZhi).performClick();
    }

    @Test
    public void writeLogErrorsAreShown() throws Exception {
        slot("711", "lesson2", "yes");
        // With the stored token changed, the client's saved token no longer matches, so loading
        // the log screen ends in an error dialog and leaves the name empty.
        TestSupport.coach().put("token", "x");
        WriteRiZhiActivity expired = Robolectric.buildActivity(WriteRiZhiActivity.class, new Intent().putExtra("id", "8711")).setup().get();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("", text(expired, R.id.tvName_act_WriteRiZhi));

        // Restores the token and signs in again before the second screen is opened.
        TestSupport.coach().put("token", "tk-101-seed");
        TestSupport.signIn();
        WriteRiZhiActivity write = Robolectric.buildActivity(WriteRiZhiActivity.class, new Intent().putExtra("id", "8711")).setup().get();
        assertTrue(waitFor(() -> text(write, R.id.tvName_act_WriteRiZhi).equals("李明")));
        pick(write, R.id.llXiangMu_act_WriteRiZhi, 0);
        pick(write, R.id.llZhangWo_act_WriteRiZhi, 0);
        pause();
        // Project and mastery are picked but the content is left empty, so confirming shows a
        // message dialog and stores no note.
        write.findViewById(R.id.btnConfirm_act_WriteRiZhi).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "请填写日志内容".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())));
        assertEquals(null, store.find("note", "appointId", "8711"));
    }

    @Test
    public void standardsListOpensTheArticle() throws Exception {
        MainActivity main = main();
        View standards = page(main, 0, 2);
        assertTrue(waitFor(() -> count(standards, R.id.ptrJiaoXueGuiFan) > 0));
        ListView list = ((PullToRefreshListView) standards.findViewById(R.id.ptrJiaoXueGuiFan)).getRefreshableView();
        // ListView positions include header views, so position 1 is passed as the raw list
        // position.
        list.performItemClick(null, 1, 1);
        GuiFanActivity article = started(main, GuiFanActivity.class);
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.webView_act_GuiFan)).getLastLoadedUrl();
        // The article page loads a path on the configured server URL.
        assertTrue(url, url.startsWith(main.getString(R.string.server_url) + "/"));
    }

    @Test
    public void studentsAreFilteredAndMarkedFinished() throws Exception {
        MainActivity main = main();
        View students = page(main, 0, 3);
        assertTrue(waitFor(() -> count(students, R.id.ptrJiaoXueStuMsg) == 3));
        // The header states the number of students in the list.
        assertEquals("3位学员", ((TextView) students.findViewById(R.id.tvTeachMsgJXHead)).getText().toString());
        // Segment tab 1 filters the list down to two students.
        tab(students.findViewById(R.id.segJXStuMsgHead), 1);
        assertTrue(waitFor(() -> count(students, R.id.ptrJiaoXueStuMsg) == 2));
        row(students, R.id.ptrJiaoXueStuMsg, 0).performClick();
        JiaoXueStuMsgDetailActivity detail = started(main, JiaoXueStuMsgDetailActivity.class);
        assertEquals("李明", text(detail, R.id.tvName_act_JiaoXueStuMsg));
        pause();
        // Choosing finish and confirming sets student 301's status to "1" and ends the detail
        // screen with result code 10041.
        detail.findViewById(R.id.rbFinish_act_JiaoXueStuMsg).performClick();
        pause();
        detail.findViewById(R.id.btnConfirm_act_JiaoXueStuMsg).performClick();
        assertTrue(waitFor(() -> "1".equals(store.find("student", "id", "301").get("status"))));
        assertTrue(waitFor(() -> shadowOf(detail).getResultCode() == 10041));
    }

    @Test
    public void slotPickerReturnsTheChosenTimes() throws Exception {
        TeachTimeReleaseActivity picker = Robolectric.buildActivity(TeachTimeReleaseActivity.class).setup().get();
        RecyclerView grid = picker.findViewById(R.id.time_menu_recy);
        // The grid has 6 time items; the wait also covers the holders being laid out.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 6 && grid.findViewHolderForAdapterPosition(1) != null));
        // Item 0 is tapped twice, which deselects it, so items 1 and 4 stay chosen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Item 3 is disabled and cannot be chosen.
        assertTrue(!grid.findViewHolderForAdapterPosition(3).itemView.isEnabled());
        picker.findViewById(R.id.time_confirm).performClick();
        assertEquals(10051, shadowOf(picker).getResultCode());
        // The two chosen times come back in grid order, joined by a comma, with result code 10051.
        assertEquals("09:00-10:00,14:00-15:00", shadowOf(picker).getResultIntent().getStringExtra("selectTime"));
    }
}
