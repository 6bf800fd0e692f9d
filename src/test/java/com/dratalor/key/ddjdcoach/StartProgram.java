package com.dratalor.key.ddjdcoach;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratalor.key.ddjdcoach.activity.LoginActivity;
import com.dratalor.key.ddjdcoach.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the server stand-in, then the launcher under Robolectric (the host); prints each
 * screen it reaches with its visible texts: the splash, the login screen, and after a login the main screen. Not one of the tests (surefire leaves it out unless named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        TestSupport.start();
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(splash);
        Activity login = follow(splash);
        show(login);
        if (login instanceof LoginActivity) {
            ((EditText) login.findViewById(R.id.et_act_login_phone)).setText("13800000001");
            login.findViewById(R.id.tv_act_login_getCode).performClick();
            TestSupport.waitFor(() -> false);
            ((EditText) login.findViewById(R.id.et_act_login_vCode)).setText(TestSupport.code("13800000001"));
            login.findViewById(R.id.btn_act_login_login).performClick();
            show(follow(login));
        }
    }

    /** Starts the screen that the given one opened, and lets it load. */
    private static Activity follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next[0]).setup().get();
        TestSupport.waitFor(() -> false);
        return screen;
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
            if (!text.trim().isEmpty()) System.out.println("   " + text.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
