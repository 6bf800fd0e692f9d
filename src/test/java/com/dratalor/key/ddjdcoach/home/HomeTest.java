/*
 * Drives the home tab and the screens it leads to under Robolectric. Each test seeds Store rows,
 * opens an activity, waits for list counts, dialog or toast text, and then checks the Store. slot
 * seeds today's teaching time and a booking of it, whose id a test then passes back as the scanned
 * result. The helpers match CommunityTest's, except that tap waits 1100 ms and startedForResult
 * waits until the wanted screen is at the head of the result queue. logInAgain walks the re-login
 * dialog and login screen that appear after the coach's token is set to "x".
 */
package com.dratalor.key.ddjdcoach.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.AddTimeActivity;
import com.dratalor.key.ddjdcoach.activity.CJWTActivity;
import com.dratalor.key.ddjdcoach.activity.FlowActivity;
import com.dratalor.key.ddjdcoach.activity.InComeMsgActivity;
import com.dratalor.key.ddjdcoach.activity.JiaoXueQrActivity;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyDetailActivity;
import com.dratalor.key.ddjdcoach.activity.OnlineServiceActivity;
import com.dratalor.key.ddjdcoach.activity.OrderDetailActivity2;
import com.dratalor.key.ddjdcoach.activity.PlaceDetailActivity;
import com.dratalor.key.ddjdcoach.activity.PlaceIndrotuceActivity;
import com.dratalor.key.ddjdcoach.activity.SelectPlaceActivity;
import com.dratalor.key.ddjdcoach.activity.SendLessonActivity;
import com.dratalor.key.ddjdcoach.activity.YYDetailActivity;
import com.dratalor.key.ddjdcoach.activity.YYDetailEvaluationActivity;
import com.dratalor.key.ddjdcoach.activity.YYMsgActivity;
import com.dratalor.key.ddjdcoach.activity.shop.ShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the screens it opens: appointments, publishing teaching time, fields, notices, income, the service chat. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Store store;
    /**
     * Computed once per test in the default time zone, in the same yyyy-MM-dd form used for the
     * seeded dates.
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

    /** A slot of the coach today at 08:00-10:00 on field 1 and a booking "8"+id of it by student 301 (with the extra fields). */
    private void slot(String id, Object... extra) {
        // The slot row has id equal to id, for teacher "201", lesson2, field 1, today 08:00-10:00.
        store.insert("teacher_time", Store.row("id", id, "teacherId", "201", "lesson", "lesson2", "fieldId", "1", "fieldName", "城东训练场",
                "date", today, "beginTime", "08:00", "endTime", "10:00", "acceptDriveType", "C1", "carNumber", "京A12345"));
        // The booking id is "8" followed by the slot id; for example, slot("901") books "8901",
        // which is the value a test passes as the scanned result.
        Map<String, Object> booking = Store.row("id", "8" + id, "timeId", id, "teacherId", "201", "studentId", "301", "agree", "no");
        // The extra pairs are applied after the defaults, so they can replace any of them, such as
        // agree.
        booking.putAll(Store.row(extra));
        store.insert("appoint", booking);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The intent the activity started for a result, checked to open the screen. */
    private static Intent startedForResult(Activity from, Class<?> type) throws Exception {
        // screens started plainly stay on the list too, so the wait is for the given screen
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && type.getName().equals(shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName())));
        // After the wait, the head of the queue is this screen, so this read removes exactly that
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets the app's guard against double taps pass the next tap, then taps. */
    private static void tap(View v) throws InterruptedException {
        // Thread.sleep moves wall-clock time, not the looper clock; the wait is longer than
        // CommunityTest's 600 ms.
        Thread.sleep(1100);
        v.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the latest dialog (the progress HUD's message) reads the text. */
    private static boolean shows(String message) {
        // Returns false when no dialog has been shown or the dialog has no TextView message; only
        // an exact match counts.
        View v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return v instanceof TextView && message.equals(((TextView) v).getText().toString());
    }

    private static ListView list(View v) {
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Rows of a list, without its header rows. */
    private static int count(View v) {
        ListView l = list(v);
        // Footer rows are taken away too; for example, an adapter of 3 items with one header and
        // one footer counts 1.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View row(View v, int position) {
        ListView l = list(v);
        return l.getAdapter().getView(position + l.getHeaderViewsCount(), null, l);
    }

    private static void tapRow(View v, int position) throws InterruptedException {
        Thread.sleep(1100);
        ListView l = list(v);
        l.performItemClick(row(v, position), position + l.getHeaderViewsCount(), 0);
    }

    @Test
    public void homeTabShowsLastLessonsOpensItsScreensAndStartsTeachingByScan() throws Exception {
        // The home tab shows the seeded last-lesson date, each tile opens its screen, and starting
        // to teach is refused until a booking exists today, after which a scanned booking id marks
        // that booking agreed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> "2024-05-09".equals(text(main, R.id.tvLastYyDateHomeFragment))));
        // tiles and screens are parallel arrays, so the tap on tiles[i] must launch screens[i].
        int[] tiles = {R.id.llMsgHomeFragment, R.id.llInComeHomeFragment, R.id.llLiuChenHomeFragment, R.id.llCJWTHomeFragment,
                R.id.llServiceHomeFragment, R.id.btnYYHomeFragment, R.id.btnSendHomeFragment};
        Class<?>[] screens = {NotifyActivity.class, InComeMsgActivity.class, FlowActivity.class, CJWTActivity.class,
                OnlineServiceActivity.class, YYMsgActivity.class, SendLessonActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Clears the intents left by the tiles so the later assertNull only sees launches from the
        // begin-teaching button.
        shadowOf(main).clearNextStartedActivities();
        // no booking today: teaching can't start
        tap(main.findViewById(R.id.btnBeginTeaHomeFragment));
        // The refusal is shown as the HUD message, and no screen opens.
        assertTrue(waitFor(() -> shows("今天没有待确认的学员预约")));
        assertNull(shadowOf(main).getNextStartedActivity());
        slot("901");
        tap(main.findViewById(R.id.btnBeginTeaHomeFragment));
        // With today's booking seeded, the same button opens the QR scanner for a result.
        Intent scan = startedForResult(main, com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture.class);
        // Request code 10032 returns "8901", the booking id made by slot("901").
        shadowOf(main).receiveResult(scan, 10032, new Intent().putExtra("result", "8901"));
        assertTrue(waitFor(() -> "yes".equals(store.find("appoint", "id", "8901").get("agree"))));
    }

    @Test
    public void flowPageAndFaqShowTheirTexts() throws Exception {
        // The extra come = "ddts" selects the flow_ddts text.
        FlowActivity flow = open(FlowActivity.class, new Intent().putExtra("come", "ddts"));
        assertEquals(flow.getString(R.string.flow_ddts), text(flow, R.id.tv_act_flow));
        RecyclerView faq = open(CJWTActivity.class, new Intent()).findViewById(R.id.rv_act_cjwt);
        // The FAQ list loads three entries.
        assertTrue(waitFor(() -> faq.getAdapter() != null && faq.getAdapter().getItemCount() == 3));
    }

    @Test
    public void appointmentListOpensTheDetailWhereAStudentIsRemindedAndConfirmed() throws Exception {
        // These extras are added to the booking row seeded by slot.
        slot("902", "appointType", "套餐外", "money", "150");
        YYMsgActivity appoints = open(YYMsgActivity.class, new Intent());
        View listView = appoints.findViewById(R.id.ptrListView);
        assertTrue(waitFor(() -> count(listView) == 1));
        // This uses the row's own click listener, not an item click on the list.
        row(listView, 0).performClick();
        Intent opened = shadowOf(appoints).getNextStartedActivity();
        assertEquals(YYDetailActivity.class.getName(), opened.getComponent().getClassName());
        YYDetailActivity detail = open(YYDetailActivity.class, opened);
        ListView students = detail.findViewById(R.id.lv_act_yydetail);
        assertTrue(waitFor(() -> count(students) == 1));
        assertEquals("08:00-10:00", text(detail, R.id.tv_act_yydetail_time));
        Button action = row(students, 0).findViewById(R.id.btn_detail_item_confirm);
        assertEquals("提醒签到", action.getText().toString());
        action.performClick();
        assertTrue(waitFor(() -> "已提醒".equals(action.getText().toString())));
        // A row bound again from the adapter keeps the reminded state.
        assertEquals("已提醒", ((Button) row(students, 0).findViewById(R.id.btn_detail_item_confirm)).getText().toString()); // bound again
        // Checking in is simulated by editing the Store row directly, before the detail is
        // reopened.
        store.find("appoint", "id", "8902").put("checkIn", "yes"); // the student signed in
        // Reopening with the same intent loads the changed booking.
        ListView again = open(YYDetailActivity.class, opened).findViewById(R.id.lv_act_yydetail);
        assertTrue(waitFor(() -> count(again) == 1));
        View row = row(again, 0);
        assertEquals("确认", ((Button) row.findViewById(R.id.btn_detail_item_confirm)).getText().toString());
        row.findViewById(R.id.btn_detail_item_confirm).performClick();
        // The check mark is polled on the row bound before the click; the next line checks that a
        // freshly bound row shows it too.
        assertTrue(waitFor(() -> row.findViewById(R.id.iv_detail_item_confirm).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.iv_detail_item_confirm).getVisibility());
        assertEquals("yes", store.find("appoint", "id", "8902").get("confirm"));
    }

    @Test
    public void publishedTimeWithTheChosenFieldIsListedAndCancelled() throws Exception {
        SendLessonActivity send = open(SendLessonActivity.class, new Intent());
        tap(send.findViewById(R.id.rlLocation_act_sendLesson));
        // The place chooser is opened for a result, and its own screen is then built from that
        // intent.
        Intent choose = startedForResult(send, SelectPlaceActivity.class);
        SelectPlaceActivity places = open(SelectPlaceActivity.class, choose);
        View fields = places.findViewById(R.id.lv_act_select_place);
        assertTrue(waitFor(() -> count(fields) == 3));
        tapRow(fields, 0);
        PlaceDetailActivity field = started(places, PlaceDetailActivity.class);
        assertTrue(waitFor(() -> "城东训练场".equals(text(field, R.id.tv_act_place_detail_name))));
        // Confirming on the field detail closes the chooser with result code 10014, which is
        // checked before the result is relayed back.
        tap(field.findViewById(R.id.btn_act_place_detail_confirm));
        assertTrue(places.isFinishing());
        assertEquals(10014, shadowOf(places).getResultCode());
        // The chooser's result intent is passed back to the publishing screen by hand.
        shadowOf(send).receiveResult(choose, 10014, shadowOf(places).getResultIntent());
        assertEquals("城东训练场", text(send, R.id.tvLocationName_act_sendLesson));
        tap(send.findViewById(R.id.issue_time_qt));
        // Request code 10051 returns the chosen time in timeList and selectTime.
        shadowOf(send).receiveResult(startedForResult(send, com.dratalor.key.ddjdcoach.activity.jiaoxue.TeachTimeReleaseActivity.class), 10051,
                new Intent().putExtra("timeList", new ArrayList<>(Arrays.asList("08:00-09:00"))).putExtra("selectTime", "08:00-09:00"));
        endDate(send, 8);
        tap(send.findViewById(R.id.btnSend_act_sendLesson));
        // An end date 8 days away is refused with the HUD message.
        assertTrue(waitFor(() -> shows("最多只能发布7天教学时间")));
        endDate(send, 1);
        tap(send.findViewById(R.id.btnSend_act_sendLesson));
        View records = send.findViewById(R.id.ptrRecords_act_sendLesson);
        assertTrue(waitFor(() -> count(records) == 2)); // both subjects of a coach who teaches both
        // yyyy-MM-dd strings sort in date order, so the comparison keeps rows dated today or
        // later; 2 days times 2 subjects gives 4.
        assertEquals(4, store.filter("teacher_time", t -> today.compareTo(t.get("date").toString()) <= 0).size()); // two days, two subjects
        tap(row(records, 0).findViewById(R.id.btn_item_send_record_cancel));
        assertTrue(waitFor(() -> count(records) == 1));
        // After the cancel, one slot remains at today 08:00.
        assertEquals(1, store.filter("teacher_time", "date", today, "beginTime", "08:00").size());
        // No logged line holds "token=" followed by the coach's token.
        assertFalse(TestSupport.logged("token=" + TestSupport.coach().get("token")));
    }

    @Test
    public void subjectPickedBeforeTheFieldIsTheOnePublished() throws Exception {
        TestSupport.coach().put("curriculum", ""); // no curriculum: the single-subject buttons
        // Signs in again so the app reads the changed coach.
        TestSupport.signIn();
        SendLessonActivity send = open(SendLessonActivity.class, new Intent());
        tap(send.findViewById(R.id.rbLesson2_act_sendLesson));
        send.findViewById(R.id.rbLesson3_act_sendLesson).performClick(); // changed at once
        tap(send.findViewById(R.id.rlLocation_act_sendLesson));
        Intent choose = startedForResult(send, SelectPlaceActivity.class);
        // The chooser is told the subject picked last, "科三".
        assertEquals("科三", choose.getStringExtra("lesson"));
        shadowOf(send).receiveResult(choose, 10014, new Intent().putExtra("placeName", "城西道路").putExtra("placeId", "2"));
        tap(send.findViewById(R.id.issue_time_qt));
        shadowOf(send).receiveResult(startedForResult(send, com.dratalor.key.ddjdcoach.activity.jiaoxue.TeachTimeReleaseActivity.class), 10051,
                new Intent().putExtra("timeList", new ArrayList<>(Arrays.asList("08:00-09:00"))).putExtra("selectTime", "08:00-09:00"));
        endDate(send, 1);
        tap(send.findViewById(R.id.btnSend_act_sendLesson));
        assertTrue(waitFor(() -> store.find("teacher_time", "date", today, "beginTime", "08:00") != null));
        // The slot is published as lesson3, the subject picked before the field.
        assertEquals("lesson3", store.find("teacher_time", "date", today, "beginTime", "08:00").get("lesson"));
    }

    @Test
    public void aFieldIsStillAskedForAfterLoggingInAgain() throws Exception {
        TestSupport.coach().put("token", "x");
        // intentType "选择场地" and lesson "全部" open the screen for choosing a field.
        SelectPlaceActivity places = open(SelectPlaceActivity.class, new Intent().putExtra("intentType", "选择场地").putExtra("lesson", "全部"));
        logInAgain(places);
        assertTrue(waitFor(() -> count(places.findViewById(R.id.lv_act_select_place)) == 3));
        tap(places.findViewById(R.id.ll_header_right));
        assertEquals("尚未选择场地，请选择", ShadowToast.getTextOfLatestToast());
    }

    /** Signs in again on the login screen that the screen's re-login dialog opens. */
    private static void logInAgain(Activity expired) throws Exception {
        // Waits for a dialog that is showing and has the confirm area, since the re-login prompt
        // comes from an asynchronous reply.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm).performClick();
        LoginActivity login = started(expired, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_act_login_phone)).setText("13800000001");
        tap(login.findViewById(R.id.tv_act_login_getCode));
        // Asking for a code starts a countdown, and its label ending in "s" shows the request went
        // through.
        assertTrue(waitFor(() -> ((TextView) login.findViewById(R.id.tv_act_login_getCode)).getText().toString().endsWith("s")));
        ((EditText) login.findViewById(R.id.et_act_login_vCode)).setText(TestSupport.code("13800000001"));
        tap(login.findViewById(R.id.btn_act_login_login));
    }

    /** Picks the end date, days after today, in the publishing screen's date dialog. */
    private static void endDate(SendLessonActivity send, int days) throws Exception {
        tap(send.findViewById(R.id.llChooseEndDate));
        // The latest dialog must be the DatePickerDialog opened by the tap, or the cast throws.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar.add rolls over month and year ends; for example, Jan 31 plus 1 becomes Feb 1.
        day.add(java.util.Calendar.DATE, days);
        // Calendar's 0-based month matches the month updateDate expects, so it is passed as is.
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the chosen date is applied before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cancellingABookedTimeIsRefused() throws Exception {
        slot("903", "agree", "no");
        SendLessonActivity send = open(SendLessonActivity.class, new Intent());
        View records = send.findViewById(R.id.ptrRecords_act_sendLesson);
        assertTrue(waitFor(() -> count(records) == 1));
        tap(row(records, 0).findViewById(R.id.btn_item_send_record_cancel));
        assertTrue(waitFor(() -> "已有学员预约,不能取消".equals(ShadowToast.getTextOfLatestToast())));
        // There is no wait here, because the refusal removes nothing from the list.
        assertEquals(1, count(records));
        assertTrue(store.find("teacher_time", "id", "903") != null);
    }

    @Test
    public void bookableTimeAddedOnTheCalendarLeavesTheDaysFreeTimes() throws Exception {
        AddTimeActivity add = open(AddTimeActivity.class, new Intent());
        GridView grid = add.findViewById(R.id.grid_act_add_time);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        add.findViewById(R.id.btn_act_add_time_confirm).performClick();
        // The first cell picked is stored as a slot at 08:00 today for teacher "201".
        assertTrue(waitFor(() -> store.find("teacher_time", "teacherId", "201", "date", today, "beginTime", "08:00") != null));
        // The grid shrinks from 6 to 5 free times.
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 5));
    }

    @Test
    public void fieldsOfALessonOpenTheFieldDetailWithNavigation() throws Exception {
        PlaceIndrotuceActivity places = open(PlaceIndrotuceActivity.class, new Intent());
        Fragment[] page = new Fragment[1];
        // The one-element array lets the lambda keep the fragment it found under the tag
        // "lesson2".
        assertTrue(waitFor(() -> (page[0] = places.getSupportFragmentManager().findFragmentByTag("lesson2")) != null && page[0].getView() != null
                && count(page[0].getView().findViewById(R.id.ptrListView)) == 2));
        View fields = page[0].getView().findViewById(R.id.ptrListView);
        tapRow(fields, 1);
        // Row 1's field is not open, so tapping it only shows a toast.
        assertEquals("该场地暂未开放", ShadowToast.getTextOfLatestToast());
        tapRow(fields, 0);
        PlaceDetailActivity field = started(places, PlaceDetailActivity.class);
        assertTrue(waitFor(() -> "城东路88号".equals(text(field, R.id.tv_act_place_detail_add))));
        // The confirm button is hidden when the field detail is not opened for choosing.
        assertEquals(View.GONE, field.findViewById(R.id.btn_act_place_detail_confirm).getVisibility());
        tap(field.findViewById(R.id.llPlaceLocation));
        // The navigation tap starts a chooser, and the intent inside it carries a geo: URI.
        Intent navigation = shadowOf(field).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("geo", navigation.getData().getScheme());
    }

    @Test
    public void noticeOpenedAndDeletedLeavesTheList() throws Exception {
        NotifyActivity notices = open(NotifyActivity.class, new Intent());
        View listView = notices.findViewById(R.id.lv_activity_notify);
        assertTrue(waitFor(() -> count(listView) == 2));
        tapRow(listView, 0);
        Intent opened = startedForResult(notices, NotifyDetailActivity.class);
        NotifyDetailActivity detail = open(NotifyDetailActivity.class, opened);
        assertEquals("新学员分配通知", text(detail, R.id.tv_activity_notify_detail_title));
        tap(detail.findViewById(R.id.tvDelete));
        // The confirm area of the dialog is the delete action.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm).performClick(); // 删除
        assertTrue(waitFor(detail::isFinishing));
        assertNull(store.find("notice", "id", "2"));
        // Result code 10015 with no data is enough for the list to drop the row, with no wait
        // before the count.
        shadowOf(notices).receiveResult(opened, 10015, null);
        assertEquals(1, count(listView));
    }

    @Test
    public void incomeTabsShowTotalsAndTheShopLink() throws Exception {
        InComeMsgActivity income = open(InComeMsgActivity.class, new Intent());
        assertTrue(waitFor(() -> "300.00".equals(text(income, R.id.tvToalDataIncomFragm))));
        android.support.v4.view.ViewPager pager = income.findViewById(R.id.vpInComAct);
        pager.setCurrentItem(2);
        Fragment[] points = new Fragment[1];
        // FragmentPagerAdapter tags its fragments as "android:switcher:" plus the pager id and the
        // position, so this finds page 2.
        assertTrue(waitFor(() -> (points[0] = income.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpInComAct + ":2")) != null
                && points[0].getView() != null && points[0].getView().findViewById(R.id.llJFShopIncomFragm).getVisibility() == View.VISIBLE));
        tap(points[0].getView().findViewById(R.id.llJFShopIncomFragm));
        assertEquals(ShopActivity.class.getName(), shadowOf(income).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceChatSendsAQuestionAndShowsTheReplyPolled() throws Exception {
        OnlineServiceActivity chat = open(OnlineServiceActivity.class, new Intent());
        ((EditText) chat.findViewById(R.id.et_activity_onLineService)).setText("怎么发布教学时间?");
        tap(chat.findViewById(R.id.btnSend_activity_onLineService));
        ListView messages = chat.findViewById(R.id.lv_activity_onlineService);
        // The question is shown before any server reply, because the count is read without
        // waiting.
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(waitFor(() -> store.find("question", "text", "怎么发布教学时间?") != null));
        Map<String, Object> q = store.find("question", "text", "怎么发布教学时间?");
        // The reply copies the question's mobile, userMac and date, with type "回复".
        store.insert("question", Store.row("mobile", q.get("mobile"), "userMac", q.get("userMac"), "date", q.get("date"), "type", "回复", "text", "在首页点立即送教"));
        // Ten seconds of looper time let the screen's timer poll for replies.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(waitFor(() -> messages.getAdapter().getCount() == 2));
        TextView reply = messages.getAdapter().getView(1, null, messages).findViewById(R.id.tv_item_chat_reply);
        assertEquals("在首页点立即送教", reply.getText().toString());
    }

    @Test
    public void olderScreensShowTheOrderTheStudentsNotesAndConfirmByScan() throws Exception {
        slot("904");
        // appointId "904" matches the slot seeded above, which has one student.
        OrderDetailActivity2 order = open(OrderDetailActivity2.class, new Intent().putExtra("appointId", "904"));
        View students = order.findViewById(R.id.ptrListView);
        assertTrue(waitFor(() -> count(students) == 1));
        // The id "301" is the student of the seeded bookings.
        YYDetailEvaluationActivity notes = open(YYDetailEvaluationActivity.class, new Intent().putExtra("id", "301"));
        assertTrue(waitFor(() -> count(notes.findViewById(R.id.ptrListViewYYDetailEvaluation)) == 1));
        JiaoXueQrActivity qr = open(JiaoXueQrActivity.class, new Intent());
        tap(qr.findViewById(R.id.ll_header_right));
        shadowOf(qr).receiveResult(startedForResult(qr, com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture.class), 10032,
                new Intent().putExtra("result", "8904"));
        assertTrue(waitFor(() -> "yes".equals(store.find("appoint", "id", "8904").get("agree"))));
        // Agreeing the booking from the QR screen leaves the order screen open.
        assertFalse(order.isFinishing());

        slot("905");
        TestSupport.coach().put("token", "x");
        tap(qr.findViewById(R.id.ll_header_right));
        shadowOf(qr).receiveResult(startedForResult(qr, com.dratalor.key.ddjdcoach.scanqr.MipcaActivityCapture.class), 10032,
                new Intent().putExtra("result", "8905"));
        logInAgain(qr);
        // The booking scanned before the re-login is still agreed afterwards.
        assertTrue(waitFor(() -> "yes".equals(store.find("appoint", "id", "8905").get("agree"))));
    }
}
