package com.dratalor.key.ddjdcoach;

import android.os.Looper;

import com.dratalor.key.ddjdcoach.db.UserDbUtil;
import com.dratalor.key.ddjdcoach.model.User;
import com.dratalor.key.ddjdcoach.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Store;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Tests' access to the server stand-in, the signed-in coach and the wait for replies. */
public final class TestSupport {
    private static StubServer server;

    /** Starts the server stand-in once per JVM on its port and gives its store, freshly read from the seed. */
    public static Store start() throws Exception {
        if (server == null) {
            Object other = System.getProperties().get("stubServer"); // started in another Robolectric class loader
            if (other != null) other.getClass().getMethod("stop").invoke(other);
            server = new StubServer().start(StubServer.PORT);
            System.getProperties().put("stubServer", server);
        }
        server.store.reload();
        // earlier tests' screens are never destroyed: a new app-wide bus keeps them from answering this test's events
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server.store;
    }

    /** The seeded coach's row. */
    public static Map<String, Object> coach() {
        return server.store.find("coach", "tid", "101");
    }

    /** The last SMS code the server made for the phone. */
    public static String code(String mobile) {
        return (String) server.store.find("codes", "mobile", mobile).get("code");
    }

    /** Signs the seeded coach in as the app does: the user table (main version) and the "coachInfo" prefs (old version). */
    public static Map<String, Object> signIn() {
        Map<String, Object> c = coach();
        UserDbUtil.getUserDbUtil().saveUser2Db(new Gson().fromJson(Store.GSON.toJson(c), User.ClientTeacherEntity.class));
        Map<String, Object> prefs = new HashMap<>();
        for (String k : new String[]{"passWord", "tid", "token", "name", "photo", "score", "sex", "num", "age", "seniority", "carType", "number", "ryToken", "teacherNum"})
            prefs.put(k, c.get(k));
        prefs.put("phone", c.get("mobile"));
        prefs.put("isLoad", true);
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).writeData("coachInfo", prefs);
        return c;
    }

    /** Whether a line of the app's log holds the text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Lets replies still on their way reach this test's screens, so that none lands in the next test's set-up. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper, its clock keeping pace (delayed posts come due), until the condition holds (about 5 s at most); whether it came true. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
