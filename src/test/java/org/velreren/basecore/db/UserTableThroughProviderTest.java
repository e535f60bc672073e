package org.velreren.basecore.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdkplugin.passport.PassportUserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTableThroughProviderTest {

    private static UserInfo user(String account, String name, String cookie) {
        UserInfo user = new UserInfo();
        user.setUserAccount(account);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.uname = name;
        response.cookie_qencry = cookie;
        user.setLoginResponse(response);
        return user;
    }

    /** Lets the queue thread write, then runs the main looper (where DbTask completes). */
    private static void waitFor(PassportUserCache cache, String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            UserInfo loaded = cache.load();
            if (loaded.getLoginResponse() != null && name.equals(loaded.getLoginResponse().uname)) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void savedUserIsWrittenByTheQueueAndReadBackThroughTheProviderOneRowPerAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As PassportPlugin.init: the user table registers, then the end-of-registration marker.
        PassportUserCache cache = new PassportUserCache(app);
        new ContentRegistrant(app);

        cache.save(user("alice@example.com", "Alice", "c1"));
        waitFor(cache, "Alice");
        cache.save(user("alice@example.com", "Alice B", "c2"));
        waitFor(cache, "Alice B");

        UserInfo loaded = cache.load();
        assertEquals("alice@example.com", loaded.getUserAccount());
        assertEquals("Alice B", loaded.getLoginResponse().uname);
        assertEquals("c2", loaded.getAuth());
        Cursor rows = app.getContentResolver().query(QiyiContentProvider.createUri("user_tbl"), null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
