/*
 * Drives the Mine tab and the screens reached from it through Robolectric and checks both the
 * views and the records the app writes to the store. Each test starts a screen directly or follows
 * the intent the previous screen queued, fills views in, taps, then asserts. Checks that need a
 * server round trip go through waitFor, whose boolean is asserted. pause() sits between taps on
 * the same screen so the app's double-tap guard does not drop the second one. setUp opens the
 * store and signs in before every test, so all tests start from a signed-in coach.
 */
package com.dratalor.key.ddjdcoach.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.AboutUsActivity;
import com.dratalor.key.ddjdcoach.activity.GetCodeActivity;
import com.dratalor.key.ddjdcoach.activity.GetFeeActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.activity.MyBankActivity;
import com.dratalor.key.ddjdcoach.activity.MySuggestActivity;
import com.dratalor.key.ddjdcoach.activity.MyWalletActivity;
import com.dratalor.key.ddjdcoach.activity.RewardDetailActivity;
import com.dratalor.key.ddjdcoach.activity.SuggestActivity;
import com.dratalor.key.ddjdcoach.activity.person.ClipImageActivity;
import com.dratalor.key.ddjdcoach.activity.person.LocationEditActivity;
import com.dratalor.key.ddjdcoach.activity.person.LocationManageActivity;
import com.dratalor.key.ddjdcoach.activity.person.MyQrActivity;
import com.dratalor.key.ddjdcoach.activity.person.MySubordinatePeopleNumActivity;
import com.dratalor.key.ddjdcoach.activity.person.PersonalDetailActivity2;
import com.dratalor.key.ddjdcoach.activity.person.SelectNameActivity;
import com.dratalor.key.ddjdcoach.activity.shop.JiFenGuiZeActivity;
import com.dratalor.key.ddjdcoach.activity.shop.JiFenListActivity;
import com.dratalor.key.ddjdcoach.activity.shop.ShopActivity;
import com.dratalor.key.ddjdcoach.activity.shop.ShopDetailActivity;
import com.dratalor.key.ddjdcoach.activity.shop.ShopOrderDetailActivity;
import com.dratalor.key.ddjdcoach.common.AppSession;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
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
import java.util.Map;

import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.coach;
import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens under it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Tests read and change records here through find, filter, table and coach() to check what the
     * app sent, or to set up a case before a screen loads.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Starts the store and signs in; the pause afterwards keeps the first tap of a test clear
        // of any tap made during sign-in.
        store = TestSupport.start();
        TestSupport.signIn();
        pause();
    }

    @After
    public void settle() throws InterruptedException {
        // JUnit runs this after every test, even a failing one.
        TestSupport.settle();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume, so views and any first
        // server request exist when this returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue; a later call returns
        // the next one, or null when none is left.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent passes along the extras the first screen put on it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        // The id must name a PullToRefreshListView; the inner ListView is what holds the adapter
        // and header views.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Rows of a list, without its header views. */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The adapter count includes header and footer views, so they are taken off; for example 5
        // items with one header and one footer give 3 rows, and a list with no adapter yet counts
        // as 0.
        return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int position) {
        // Shifts past headers: with one header, position 0 asks the adapter for its item 1. A new
        // view is built each call, so clicks on it work on the same data the list holds.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The right (confirm) button of the ConfirmDialog on screen. */
    private static void confirm() {
        // Only works when the latest dialog is the app's confirm dialog; any dialog shown after it
        // would be used instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm).performClick();
    }

    /** Lets the app's guard against double taps (ClickUtil.isFastClick, 500 ms) pass the next tap. */
    private static void pause() throws InterruptedException {
        // 550 ms leaves a 50 ms margin over the 500 ms window.
        Thread.sleep(550);
    }

    @Test
    public void mineTabShowsTheCoachRefreshedFromTheServerAndOpensItsEntries() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_main_mine).performClick();
        // The name fills in asynchronously after the tab is opened, hence waitFor rather than a
        // direct assertion.
        assertTrue(waitFor(() -> "王建国".equals(text(main, R.id.tvUserName_fragment_mine))));
        // RatingBar reports a float, so the 4.5 rating is compared within 0.01.
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.rbIntegral_fragment_mine)).getRating(), 0.01f);
        // Changing the record after the first load means the later name check passes only if the
        // screen asks the server again.
        coach().put("name", "王国强");
        pause();
        // Switching to the order tab and back is what triggers the second fetch of the coach.
        main.findViewById(R.id.rl_main_order).performClick();
        pause();
        main.findViewById(R.id.rl_main_mine).performClick();
        assertTrue(waitFor(() -> "王国强".equals(text(main, R.id.tvUserName_fragment_mine))));
        pause();
        main.findViewById(R.id.rl_fragment_mine_connectUs).performClick();
        // The about screen's text is searched across its whole view tree, since no single view id
        // is checked.
        assertTrue(text(started(main, AboutUsActivity.class).getWindow().getDecorView(), "驾校教练"));
        pause();
        main.findViewById(R.id.rl_fragment_mine_complain).performClick();
        started(main, SuggestActivity.class);
    }

    private static boolean text(View root, String part) {
        // Depth-first search that stops at the first TextView whose text contains the part; views
        // that are neither TextView nor ViewGroup count as no match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return true;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
                if (text(((android.view.ViewGroup) root).getChildAt(i), part)) return true;
        return false;
    }

    @Test
    public void profileNameIsSavedOnTheServerWithoutTouchingTheBankName() throws Exception {
        PersonalDetailActivity2 detail = start(PersonalDetailActivity2.class);
        assertEquals("王建国", text(detail, R.id.tv_activity_personal_name));
        detail.findViewById(R.id.rl_activity_personal_name).performClick();
        // Peeked, not taken, so the same intent is still queued for started() and can be passed
        // back to receiveResult below.
        Intent request = shadowOf(detail).peekNextStartedActivity();
        SelectNameActivity edit = started(detail, SelectNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_activity_name)).setText("王国强");
        pause();
        edit.findViewById(R.id.rl_header_right).performClick();
        // Both conditions must hold: the server record is renamed and the edit screen has closed
        // itself.
        assertTrue(waitFor(() -> "王国强".equals(coach().get("name")) && edit.isFinishing()));
        // Proves the save sent only the name and left the bank field as it was.
        assertEquals("中国银行", coach().get("bankName"));
        assertEquals("王国强", UserDbUtil.getUserDbUtil().getCurrentUser().getName());
        // Hands the edit screen's result intent back to the detail screen with result code 10006,
        // which is what refreshes the shown name.
        shadowOf(detail).receiveResult(request, 10006, shadowOf(edit).getResultIntent());
        assertEquals("王国强", text(detail, R.id.tv_activity_personal_name));
    }

    @Test
    public void croppedPortraitIsStoredAndUploaded() throws Exception {
        // A 300 by 200 PNG written to the cache directory serves as the picked picture.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI goes in as the intent data, with the type extra set to 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class).putExtra("type", 1).setData(Uri.fromFile(picture));
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        clip.findViewById(R.id.btn_clip_image).performClick();
        // The upload is done when the photo field holds a path under /upload/ and the crop screen
        // is finishing.
        assertTrue(waitFor(() -> String.valueOf(coach().get("photo")).startsWith("/upload/") && clip.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The crop is also kept locally as a non-empty user_cropped.jpg in the files directory.
        assertTrue(new File(clip.getFilesDir(), "user_cropped.jpg").length() > 0);
    }

    @Test
    public void invitedCoachesAtThreeLevelsAndTheInvitationQrCode() throws Exception {
        MySubordinatePeopleNumActivity invited = start(MySubordinatePeopleNumActivity.class);
        // Counts come back from the server, so the wait is on the first count; the second count
        // and the third-level money are set by the same response.
        assertTrue(waitFor(() -> "(2)".equals(text(invited, R.id.tv_act_sub_first_num))));
        assertEquals("(1)", text(invited, R.id.tv_act_sub_second_num));
        assertEquals("¥5.0", text(invited, R.id.tv_act_sub_third_money));
        // These are plain ListViews, so their adapter count is taken as it is, without the header
        // and footer adjustment used by rows().
        assertEquals(2, ((ListView) invited.findViewById(R.id.lv_act_sub)).getAdapter().getCount());
        assertEquals(1, ((ListView) invited.findViewById(R.id.llContainerLevel3)).getAdapter().getCount());
        MyQrActivity qr = start(MyQrActivity.class);
        // The QR image is set asynchronously, so the wait is for a drawable to appear.
        assertTrue(waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_activity_myqr)).getDrawable() != null));
        assertEquals("13800000001", text(qr, R.id.tv_userphone_activity_myqr));
    }

    @Test
    public void addressesAreAddedMadeDefaultDeletedAndPickedForAnOrder() throws Exception {
        LocationManageActivity manage = start(LocationManageActivity.class);
        ListView addresses = list(manage, R.id.ptrListView);
        // One address exists for the user before anything is added.
        assertTrue(waitFor(() -> rows(addresses) == 1));
        manage.findViewById(R.id.btnAddLoaction).performClick();
        Intent request = shadowOf(manage).peekNextStartedActivity();
        LocationEditActivity edit = started(manage, LocationEditActivity.class);
        pause();
        edit.findViewById(R.id.llChoose).performClick();
        // A ProgressDialog is also an AlertDialog, so it is ruled out to be sure the region picker
        // is the dialog that gets confirmed.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the picker fills the region label; the rest of the form is typed in after
        // that.
        assertTrue(waitFor(() -> text(edit, R.id.tvChoose).length() > 0));
        ((EditText) edit.findViewById(R.id.etName)).setText("李明");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("13800000002");
        ((EditText) edit.findViewById(R.id.etStreet)).setText("望京街");
        ((EditText) edit.findViewById(R.id.etAddrDetail)).setText("9号楼");
        ((EditText) edit.findViewById(R.id.etPostcodes)).setText("100102");
        pause();
        edit.findViewById(R.id.btn_save).performClick();
        // Two records for user 101 means the existing address plus the new one, and the edit
        // screen must have closed.
        assertTrue(waitFor(() -> store.filter("address", "userId", "101").size() == 2 && edit.isFinishing()));
        // Result code 10033 on the manage screen makes it load the list again, giving two rows.
        shadowOf(manage).receiveResult(request, 10033, new Intent());
        assertTrue(waitFor(() -> rows(addresses) == 2));
        // Row 1 is the address just added, because row 0 is still the original one.
        row(addresses, 1).findViewById(R.id.cb_item_address_default).performClick();
        assertTrue(waitFor(() -> ((CheckBox) row(addresses, 1).findViewById(R.id.cb_item_address_default)).isChecked()));
        // Making the new address default also clears the flag on address 1, so exactly one of the
        // two is default.
        assertEquals("1", String.valueOf(store.find("address", "name", "李明").get("isDefault")));
        assertEquals("0", String.valueOf(store.find("address", "id", "1").get("isDefault")));
        row(addresses, 0).findViewById(R.id.tv_item_address_delete).performClick();
        // Deleting asks first; nothing is removed until the confirm dialog is tapped.
        confirm();
        assertTrue(waitFor(() -> store.find("address", "id", "1") == null && rows(addresses) == 1));

        // The intentType extra opens the same screen as a picker, so a row tap returns an address
        // instead of editing it.
        Intent pick = new Intent(manage, LocationManageActivity.class).putExtra("intentType", "选择收货地址");
        LocationManageActivity picker = Robolectric.buildActivity(LocationManageActivity.class, pick).setup().get();
        ListView choices = list(picker, R.id.ptrListView);
        assertTrue(waitFor(() -> rows(choices) == 1));
        // The list position passed to performItemClick counts header views, so the header count is
        // used for the first data row.
        choices.performItemClick(row(choices, 0), choices.getHeaderViewsCount(), 0);
        assertEquals(10035, shadowOf(picker).getResultCode());
        Map<String, Object> added = store.find("address", "name", "李明");
        // The leading empty string makes + concatenate the Object values as text; the shared
        // receiver address is province, city, county, street and detail with no separators.
        assertEquals("" + added.get("province") + added.get("city") + added.get("county") + "望京街9号楼", AppSession.receiverAddress);
    }

    @Test
    public void pointsShopExchangeSpendsPointsAndShowsInTheHistory() throws Exception {
        ShopActivity shop = start(ShopActivity.class);
        ListView goods = list(shop, R.id.ptrScrollView);
        // Three goods are listed; row 0 is the one exchanged.
        assertTrue(waitFor(() -> rows(goods) == 3));
        row(goods, 0).findViewById(R.id.tv_item_goods_exchange).performClick();
        ShopDetailActivity detail = started(shop, ShopDetailActivity.class);
        assertEquals("驾校定制水杯", text(detail, R.id.tvShopName));
        pause();
        detail.findViewById(R.id.btnDuiHuan).performClick();
        ShopOrderDetailActivity order = started(detail, ShopOrderDetailActivity.class);
        assertEquals("王建国", text(order, R.id.tvName));
        assertEquals("北京市北京市朝阳区建国路88号", text(order, R.id.tvLoaction));
        // Shows 70 points left before the exchange is sent.
        assertEquals("70", text(order, R.id.tvShengYuJiFen));
        pause();
        order.findViewById(R.id.btnDuiHuan).performClick();
        confirm();
        // After confirming, the server's points equal the 70 the order screen showed.
        assertTrue(waitFor(() -> "70".equals(coach().get("integral"))));
        // Stock of good 1 reads 19 after the exchange.
        assertEquals(19L, ((Number) store.find("goods", "id", "1").get("store")).longValue());
        // The exchange record carries the order's address.
        assertEquals("北京市北京市朝阳区建国路88号", store.table("exchange").get(0).get("addressDetail"));

        JiFenListActivity points = start(JiFenListActivity.class);
        ListView records = list(points, R.id.ptrListView);
        // Row 0 of the points history is the exchange, shown as minus 50.
        assertTrue(waitFor(() -> rows(records) == 3));
        assertEquals("-50分", ((TextView) row(records, 0).findViewById(R.id.tv_item_mine_value)).getText().toString());
        pause();
        points.findViewById(R.id.llDuiHuanRecords).performClick();
        // The exchange-records tab filters the same list down to one row.
        assertTrue(waitFor(() -> rows(records) == 1));
        JiFenGuiZeActivity rules = start(JiFenGuiZeActivity.class);
        // The rules screen adds one child view per rule, three here.
        assertTrue(waitFor(() -> ((android.view.ViewGroup) rules.findViewById(R.id.llContainer)).getChildCount() == 3));
    }

    @Test
    public void shopRefusesAnExchangeBeyondThePoints() throws Exception {
        // Points are lowered before the shop opens so the detail screen loads the reduced value.
        coach().put("integral", "40");
        ShopActivity shop = start(ShopActivity.class);
        ListView goods = list(shop, R.id.ptrScrollView);
        assertTrue(waitFor(() -> rows(goods) == 3));
        row(goods, 0).findViewById(R.id.tv_item_goods_exchange).performClick();
        ShopDetailActivity detail = started(shop, ShopDetailActivity.class);
        pause();
        detail.findViewById(R.id.btnDuiHuan).performClick();
        // No order screen is started; a dialog message is shown instead.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
        assertEquals("现有积分不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void walletWithdrawalAfterTheSmsCheckLowersTheBalance() throws Exception {
        MyWalletActivity wallet = start(MyWalletActivity.class);
        ListView records = list(wallet, R.id.ptrl_act_myWallet);
        // Balance 350.00 and two records must both be loaded before withdrawing.
        assertTrue(waitFor(() -> "350.00元".equals(text(wallet, R.id.tvAccount_act_myWallet)) && rows(records) == 2));
        wallet.findViewById(R.id.btnGetMoney_act_myWallet).performClick();
        // Withdrawing first opens the SMS code screen rather than the amount dialog.
        Intent code = shadowOf(wallet).getNextStartedActivity();
        assertEquals(GetCodeActivity.class.getName(), code.getComponent().getClassName());
        // Result code 10020 from that screen is what opens the amount dialog.
        shadowOf(wallet).receiveResult(code, 10020, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etMoney_dialog_myWallet)).setText("400");
        pause();
        dialog.findViewById(R.id.tvConfirm_dialog_myWallet).performClick();
        TextView message = (TextView) dialog.findViewById(R.id.tvMsg__dialog_myWallet);
        // 400 is above the 350.00 balance, so the dialog shows its message and stays open for a
        // new amount.
        assertTrue(waitFor(() -> "余额不足".equals(message.getText().toString())));
        ((EditText) dialog.findViewById(R.id.etMoney_dialog_myWallet)).setText("100");
        pause();
        dialog.findViewById(R.id.tvConfirm_dialog_myWallet).performClick();
        // 350.00 minus 100 gives 250.00, shown on screen and stored as the text 250.00.
        assertTrue(waitFor(() -> "250.00元".equals(text(wallet, R.id.tvAccount_act_myWallet))));
        assertEquals("250.00", coach().get("wallet"));
        pause();
        wallet.findViewById(R.id.llOut_act_myWallet).performClick();
        // Switching to the outgoing records loads the list again, still two rows.
        assertTrue(waitFor(() -> rows(records) == 2));
    }

    @Test
    public void bankCardIsDeletedThenAddedAgainWithItsChecks() throws Exception {
        MyBankActivity bank = start(MyBankActivity.class);
        assertEquals("6217000010000000001", text(bank, R.id.tvBankAccountCard_act_myBank));
        bank.findViewById(R.id.btn_act_myBank).performClick();
        confirm();
        // Deleting empties the card field on the server and closes the screen.
        assertTrue(waitFor(() -> "".equals(coach().get("bankAccountCard")) && bank.isFinishing()));
        // The result extra tells the opener the card was removed.
        assertEquals("YES", shadowOf(bank).getResultIntent().getStringExtra("ADD_BANKMSG_RESULT"));

        MyBankActivity add = start(MyBankActivity.class);
        pause();
        ((EditText) add.findViewById(R.id.etBankAccountCard_act_myBank)).setText("6222020200000000");
        add.findViewById(R.id.btn_act_myBank).performClick();
        // Checks run in order and stop at the first empty field, so with only a card number the
        // name message comes first.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etBankAccountName_act_myBank)).setText("王建国");
        pause();
        add.findViewById(R.id.btn_act_myBank).performClick();
        assertEquals("请输入开户行", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etbankOpenName_act_myBank)).setText("工商银行城东支行");
        ((EditText) add.findViewById(R.id.etBankName_act_myBank)).setText("工商银行");
        pause();
        add.findViewById(R.id.btn_act_myBank).performClick();
        // Once all four fields are set, the save goes through and the server holds the new card
        // and branch.
        assertTrue(waitFor(() -> "6222020200000000".equals(coach().get("bankAccountCard"))));
        assertEquals("工商银行城东支行", coach().get("bankOpenName"));
    }

    @Test
    public void shareRebateShowsTheCampaignAndTheRewardDetails() throws Exception {
        GetFeeActivity fee = start(GetFeeActivity.class);
        // The amount loads from the server; the campaign text is set by the same load.
        assertTrue(waitFor(() -> "55.00元".equals(text(fee, R.id.tvMoney_act_getFee))));
        assertTrue(text(fee, R.id.tvShowContent).contains("活动范围:全国"));
        fee.findViewById(R.id.rl_act_getFee).performClick();
        RewardDetailActivity detail = started(fee, RewardDetailActivity.class);
        // Four reward rows add up to the 55.00 total shown.
        assertTrue(waitFor(() -> rows(list(detail, R.id.ptrl_act_redetail)) == 4));
        assertEquals("55.00", text(detail, R.id.tvTotalMoney_act_redetail));
    }

    @Test
    public void evaluationGetsTheCoachsReply() throws Exception {
        MySuggestActivity suggest = start(MySuggestActivity.class);
        ListView evaluations = list(suggest, R.id.ptr_act_mySuggest);
        // One evaluation is listed, and its row holds the reply button.
        assertTrue(waitFor(() -> rows(evaluations) == 1));
        View row = row(evaluations, 0);
        row.findViewById(R.id.tv_item_suggest_reply).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etSuggest_dialog_suggest) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSuggest_dialog_suggest)).setText("谢谢，继续加油");
        dialog.findViewById(R.id.tvConfirm_dialog_suggest).performClick();
        // The map is fetched once before waiting, so the checks below pass only if the store
        // updates that same map.
        Map<String, Object> evaluation = store.find("evaluate", "appointId", "301");
        assertTrue(waitFor(() -> "是".equals(evaluation.get("isEvaluateReply"))));
        assertEquals("谢谢，继续加油", evaluation.get("evaluateReply"));
        // The row's button text changes to replied once the list is refreshed.
        assertTrue(waitFor(() -> "已回复".equals(((TextView) row(evaluations, 0).findViewById(R.id.tv_item_suggest_reply)).getText().toString())));
    }
}
