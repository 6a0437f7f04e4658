/*
 * Calls onCreate again on the Robolectric application after writing saved-login preferences, and
 * checks whether it comes up as a guest or as the user stored in UserDao.
 */
package com.kk.sleep.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kk.sleep.db.dao2.UserDao;
import com.kk.sleep.model.User;
import com.kk.sleep.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app process starts as a guest, or as the user of a saved login. */
@RunWith(RobolectricTestRunner.class)
public class SleepApplicationTest {

    @Test
    public void savedLoginWithoutItsUserStartsAsGuestAndIsForgotten() {
        SleepApplication app = (SleepApplication) RuntimeEnvironment.getApplication();
        // The key "acount_id" is used exactly as spelled; account 1002 has no UserDao row in this
        // test.
        PreferenceUtils.putBoolean(app, "auto_login", true);
        PreferenceUtils.putInt(app, "acount_id", 1002);

        app.onCreate();

        assertTrue(app.isGuest());
        // getBoolean's default here is true, so reading false shows the flag was written back as
        // false, not merely removed.
        assertFalse(PreferenceUtils.getBoolean(app, "auto_login", true));
    }

    @Test
    public void savedLoginComesBackAsCurrentUser() {
        SleepApplication app = (SleepApplication) RuntimeEnvironment.getApplication();
        User user = new User();
        user.setAccount_id(1001);
        user.setNickname("sleeper");
        user.setType(1);
        // The user row is stored before onCreate, which must find it by the saved account id 1001.
        UserDao.getInstance(app).insert(user);
        PreferenceUtils.putBoolean(app, "auto_login", true);
        PreferenceUtils.putInt(app, "acount_id", 1001);

        app.onCreate();

        assertFalse(app.isGuest());
        assertEquals(1001, app.getAccountId());
        assertEquals("sleeper", app.getCurrentUser().getNickname());
        assertEquals("mode_sleep", app.getMode());
    }
}
