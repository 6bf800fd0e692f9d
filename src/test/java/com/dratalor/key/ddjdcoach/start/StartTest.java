/*
 * Robolectric tests for startup and app-wide flows: splash routing, code login, registration, the
 * main tabs and start actions, the update download, settings, push launch, the wallet code check
 * and the guide. setUp gets fresh store data but does not sign in, so each test that needs a
 * session calls TestSupport.signIn itself. Many taps are preceded by pause, because the app
 * ignores a second tap that comes within its double-click window. next polls for an activity a
 * screen starts and consumes it; nextName gives only its class name. dialogText reads the message
 * out of the app's confirm dialog, so that tests can wait on its text.
 */
package com.dratalor.key.ddjdcoach.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dratalor.key.ddjdcoach.R;
import com.dratalor.key.ddjdcoach.TestSupport;
import com.dratalor.key.ddjdcoach.activity.GetCodeActivity;
import com.dratalor.key.ddjdcoach.activity.GuideActivity;
import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.MainActivity;
import com.dratalor.key.ddjdcoach.activity.MyPostActivity;
import com.dratalor.key.ddjdcoach.activity.MyWalletActivity;
import com.dratalor.key.ddjdcoach.activity.NotifyActivity;
import com.dratalor.key.ddjdcoach.activity.ProtocolActivity;
import com.dratalor.key.ddjdcoach.activity.RegisterActivity;
import com.dratalor.key.ddjdcoach.activity.SetActivity;
import com.dratalor.key.ddjdcoach.activity.WelcomeActivity;
import com.dratalor.key.ddjdcoach.activity.YYMsgActivity;
import com.dratalor.key.ddjdcoach.db.UserBean;
import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.jpush.MyJpushReceiver;
import com.dratalor.key.ddjdcoach.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import server.Store;

import static com.dratalor.key.ddjdcoach.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start of the program: splash, login, registration, main tabs, update, settings, push. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Server-side data for the running test, read and changed through table and find.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.start();
        pause(); // a click of the test before must not count as a double click
    }

    @After
    public void settle() throws InterruptedException {
        TestSupport.settle();
    }

    /**
     * A lambda cannot assign a local variable, so the consumed intent is passed out through a
     * one-element array. waitFor's result is ignored, so this returns null when nothing starts
     * before waitFor gives up.
     */
    private static Intent next(Activity a) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets the app's double-click guard (500 ms of real time) pass. */
    private static void pause() throws InterruptedException {
        // The guard measures real time, so the thread really sleeps; idleFor also advances the
        // paused main looper by the same 550 ms so delayed posts run. That gives a 50 ms margin
        // over the 500 ms window.
        Thread.sleep(550);
        shadowOf(Looper.getMainLooper()).idleFor(550, TimeUnit.MILLISECONDS);
    }

    /** The message of the latest ConfirmDialog shown. */
    private static String dialogText() {
        // Returns null when no dialog exists or the latest one is not showing, so a waitFor on the
        // text keeps polling. The message is taken as the first child of fl_content, which must be
        // a TextView.
        Dialog d = ShadowDialog.getLatestDialog();
        View content = d == null || !d.isShowing() ? null : d.findViewById(R.id.fl_content);
        return content == null ? null : ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString();
    }

    /**
     * Returns null when nothing was started in time.
     */
    private static String nextName(Activity a) throws InterruptedException {
        Intent i = next(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginOrTheMainScreenWithThePushAction() throws Exception {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no signed-in user, the splash goes to login.
        assertEquals(LoginActivity.class.getName(), nextName(splash));
        // left with back before its countdown ends, the splash opens nothing
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.pause().stop().destroy();
        // Destroyed inside its countdown, this splash fires nothing, so next polls until waitFor
        // gives up and returns null. Each activity has its own shadow, so the first splash's
        // intent is not seen here.
        assertNull(nextName(left.get()));

        TestSupport.signIn();
        splash = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent().putExtra("startAction", "2")).setup().get();
        // Tapping the splash skips its countdown.
        splash.findViewById(R.id.ll_act_wel).performClick();
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The startAction extra is passed on unchanged to the main screen.
        assertEquals("2", main.getStringExtra("startAction"));
    }

    @Test
    public void loginRefusesAWrongCodeAndStoresTheCoachWhereTheMainVersionReadsIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_act_login_phone)).setText("13800000001");
        login.findViewById(R.id.tv_act_login_getCode).performClick();
        // Asking for a code makes the server record a code row for this phone number.
        assertTrue(waitFor(() -> store.find("codes", "mobile", "13800000001") != null));
        TextView getCode = login.findViewById(R.id.tv_act_login_getCode);
        // The button text ending in "s" shows that the resend countdown has begun.
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith("s")));

        ((EditText) login.findViewById(R.id.et_act_login_vCode)).setText("000000x");
        login.findViewById(R.id.btn_act_login_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertNull(UserDbUtil.getUserDbUtil().getCurrentUser());

        ((EditText) login.findViewById(R.id.et_act_login_vCode)).setText(TestSupport.code("13800000001"));
        login.findViewById(R.id.btn_act_login_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        // The locally stored user must carry the coach's tid, token and profile fields exactly as
        // the server row holds them.
        assertEquals("101", UserDbUtil.getUserDbUtil().getCurrentUser().getTid());
        UserBean stored = UserDbUtil.getUserDbUtil().getCurrentUser();
        assertEquals("tk-101-seed", stored.getToken());
        Map<String, Object> row = store.find("coach", "tid", "101");
        assertEquals(row.get("nickName"), stored.getNickName());
        assertEquals(row.get("curriculum"), stored.getCurriculum());
        assertEquals(row.get("bankAccountCard"), stored.getBankAccountCard());
        // The screen finishes with result code 10012 and then opens the main screen.
        assertEquals(10012, shadowOf(login).getResultCode());
        assertEquals(MainActivity.class.getName(), nextName(login));
    }

    @Test
    public void registerWithCodeContinuesWithoutAnUnknownInvitationCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_activity_register_protocol).performClick();
        Intent protocol = next(register);
        // The protocol link opens the protocol page with type "service", which makes that page
        // load the service agreement from the configured server.
        assertEquals("service", protocol.getStringExtra("type"));
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, protocol).setup().get();
        assertEquals("http://127.0.0.1:18080/app_coach/config/protocol.html",
                shadowOf((WebView) page.findViewById(R.id.wv_activity_protocol)).getLastLoadedUrl());
        ((EditText) register.findViewById(R.id.et_activity_register_phone)).setText("13900000009");
        // A pause before each guarded tap, since the protocol tap counted as a recent click.
        pause();
        register.findViewById(R.id.btn_activity_register_getCode).performClick();
        assertTrue(waitFor(() -> store.find("codes", "mobile", "13900000009") != null));
        ((EditText) register.findViewById(R.id.et_activity_register_vCode)).setText(TestSupport.code("13900000009"));
        ((EditText) register.findViewById(R.id.et_activity_register_icode)).setText("NOPE");
        ((CheckBox) register.findViewById(R.id.cb_activity_register_tips)).setChecked(true);
        pause();
        register.findViewById(R.id.btn_activity_register_register).performClick();
        // Registration stops at a confirm dialog about the invitation code. Confirming it goes on
        // without the code, stores the new user under the entered number and opens the main
        // screen.
        assertTrue(waitFor(() -> "您输入的邀请码不存在".equals(dialogText())));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dilog_base_confirm).performClick();
        assertTrue(waitFor(() -> UserDbUtil.getUserDbUtil().getCurrentUser() != null));
        assertEquals("13900000009", UserDbUtil.getUserDbUtil().getCurrentUser().getMobile());
        assertEquals(MainActivity.class.getName(), nextName(register));

    }

    @Test
    public void mainTabsSwitchStartActionsOpenPagesAndBackTwiceExits() throws Exception {
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three arrays are index-aligned: tab i must make the fragment tagged tags[i] visible
        // and disable icon i as the selected-tab mark.
        int[] tabs = {R.id.rl_main_learn, R.id.rl_main_community, R.id.rl_main_mine, R.id.rl_main_order};
        int[] icons = {R.id.iv_main_learn, R.id.iv_main_community, R.id.iv_main_mine, R.id.iv_main_order};
        String[] tags = {"learn_fragment", "community_fragment", "mine_fragment", "submit_fragment"};
        for (int i = 0; i < tabs.length; i++) {
            pause();
            main.findViewById(tabs[i]).performClick();
            // idle runs the posted fragment transaction before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
            assertFalse(main.findViewById(icons[i]).isEnabled());
        }

        // startAction values "1" to "4" open these pages in this order; each MainActivity is built
        // with the extra and must start the matching page.
        Class<?>[] pages = {MyPostActivity.class, NotifyActivity.class, MyWalletActivity.class, YYMsgActivity.class};
        for (int i = 0; i < pages.length; i++) {
            MainActivity pushed = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("startAction", String.valueOf(i + 1))).setup().get();
            assertEquals(pages[i].getName(), nextName(pushed));
        }

        // The first back press only shows a toast and keeps the screen; a second press while that
        // toast's window is open finishes it.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsItWithProgress() throws Exception {
        // Raising the stored versionCode to 2 makes the update check on the main screen report a
        // newer version.
        store.table("version").get(0).put("versionCode", "2");
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService then returns the binder of this directly created service, so
        // the download runs inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        TestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        // The positive button of the update dialog must start DownloadService.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Download progress is shown in notification 0; the test waits for its title to turn to
        // the download-finished text.
        assertTrue(waitFor(() -> {
            Notification n = shadowOf(nm).getNotification(0);
            return n != null && "下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }));
        assertFalse(((com.dratalor.key.ddjdcoach.MyApplication) app).isInitialized());
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndLogOut() throws Exception {
        TestSupport.signIn();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // The version label combines the app name with the version name.
        assertEquals("驾校教练1.0", ((TextView) set.findViewById(R.id.tvVersion_activitySet)).getText().toString());
        pause();
        set.findViewById(R.id.rl_activity_set_clearCache).performClick();
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        pause();
        set.findViewById(R.id.rl_activity_set_update).performClick();
        // In this test the stored version is not raised, so the update check answers with the
        // up-to-date dialog.
        assertTrue(waitFor(() -> "已是最新版本".equals(dialogText())));

        Button logout = set.findViewById(R.id.btnLogout_activity_set);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logout must replace the coach's token in the store, clear the local user and go to
        // login; after that the splash also routes to login.
        logout.performClick();
        assertTrue(waitFor(() -> !"tk-101-seed".equals(TestSupport.coach().get("token"))));
        assertNull(UserDbUtil.getUserDbUtil().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), nextName(set));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        splash.findViewById(R.id.ll_act_wel).performClick();
        assertEquals(LoginActivity.class.getName(), nextName(splash));
    }

    @Test
    public void anOpenedPushReachesItsPageThroughTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An opened notification whose extra JSON holds action 7 must make the receiver start the
        // splash from the application context, with startAction set to "7".
        new MyJpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"7\"}"));
        Intent launch = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("7", launch.getStringExtra("startAction"));

        TestSupport.signIn();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        splash.findViewById(R.id.ll_act_wel).performClick();
        // The splash forwards the action to the main screen, and action 7 then opens the notify
        // page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(splash)).setup().get();
        assertEquals(NotifyActivity.class.getName(), nextName(main));
    }

    @Test
    public void walletCodeCheckSendsToTheCoachPhoneAndAcceptsOnlyTheRightCode() throws Exception {
        TestSupport.signIn();
        GetCodeActivity check = Robolectric.buildActivity(GetCodeActivity.class).setup().get();
        // The phone field is prefilled with the signed-in coach's number, and the code is sent to
        // that number.
        assertEquals("13800000001", ((TextView) check.findViewById(R.id.et_activity_getCode_phone)).getText().toString());
        pause();
        check.findViewById(R.id.btn_activity_getCode_getCode).performClick();
        assertTrue(waitFor(() -> store.find("codes", "mobile", "13800000001") != null));

        ((EditText) check.findViewById(R.id.et_activity_getCode_vCode)).setText("999999x");
        pause();
        check.findViewById(R.id.btn_activity_getCode).performClick();
        // A wrong code must show a toast and leave the screen open.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null && !check.isFinishing()));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        ((EditText) check.findViewById(R.id.et_activity_getCode_vCode)).setText(TestSupport.code("13800000001"));
        pause();
        check.findViewById(R.id.btn_activity_getCode).performClick();
        assertTrue(waitFor(check::isFinishing));
        // The right code finishes the screen with result code 10020.
        assertEquals(10020, shadowOf(check).getResultCode());
    }

    @Test
    public void guideShowsItsPagesAndTheLastOneEnters() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // On the first page no enter button is visible.
        assertNull(shownEnterButton(guide.getWindow().getDecorView()));
        ((ConvenientBanner) guide.findViewById(R.id.convenientBanner)).setcurrentitem(2);
        shadowOf(Looper.getMainLooper()).idle();
        shownEnterButton(guide.getWindow().getDecorView()).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextName(guide));
        assertTrue(guide.isFinishing());
    }

    /** The guide's enter button where it shows (only the last page has it), if any. */
    private static View shownEnterButton(View v) {
        // Search is depth-first and skips any subtree whose root is not VISIBLE, so a button
        // inside a hidden page is never returned. The first match wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == R.id.btn_guide_enter) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownEnterButton(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
