/*
 * Checks UserDbUtil's storage of the signed-in coach. Saving the same tid twice must leave the
 * later name and token, and a database built by hand at version 1 with the older column set must
 * be upgraded so that a later save and read return photoMark.
 */
package com.dratalor.key.ddjdcoach.db;

import android.database.sqlite.SQLiteDatabase;

import com.dratalor.key.ddjdcoach.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The signed-in coach is kept in one row per tid, and a database of an older version gains the newer columns. */
@RunWith(RobolectricTestRunner.class)
public class UserDbUtilTest {

    /**
     * Every coach built here shares tid "7", so saves collide, and only the token and name differ
     * between them.
     */
    private static User.ClientTeacherEntity coach(String name) {
        User.ClientTeacherEntity c = new User.ClientTeacherEntity();
        c.setTid("7");
        c.setToken("t-" + name);
        c.setName(name);
        c.setPhotoMark("1");
        return c;
    }

    @Test
    public void savingAgainUpdatesTheSameRow() {
        UserDbUtil db = UserDbUtil.getUserDbUtil();
        db.saveUser2Db(coach("A"));
        db.saveUser2Db(coach("B"));
        // The later save wins both through getCurrentUser and through a lookup by tid.
        assertEquals("B", db.getCurrentUser().getName());
        assertEquals("t-B", db.getUserBean("7").getToken());
    }

    @Test
    public void olderDatabaseIsUpgraded() {
        // The file is created under the name UserDbUtil opens, before UserDbUtil first touches it.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("myTeacherDb.db", 0, null);
        old.execSQL("CREATE TABLE UserBean (tid TEXT PRIMARY KEY, teacherId, passWord, token, birthday, integral, invitationCode,"
                + " mobile, name, nickName, num, photo, sex, subordinate, wallet, bankAccountCard, bankAccountName, bankName,"
                + " bankOpenName, teacherStar)");
        old.execSQL("INSERT INTO UserBean (tid, token, name) VALUES ('7', 't-A', 'A')");
        // Setting version 1 marks the file as the older schema.
        old.setVersion(1);
        old.close();
        UserDbUtil.getUserDbUtil().saveUser2Db(coach("B"));
        UserBean user = UserDbUtil.getUserDbUtil().getCurrentUser();
        assertEquals("B", user.getName());
        // The old table has no photoMark column, so reading back "1" shows the column was added by
        // the upgrade.
        assertEquals("1", user.getPhotoMark());
    }
}
