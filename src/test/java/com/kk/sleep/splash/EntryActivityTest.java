/*
 * Checks that the entry screen starts the main screen and finishes itself. When the entry is
 * opened from a chat notification, the intent action and the User in the "data" extra must be
 * copied onto the main screen's intent.
 */
package com.kk.sleep.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kk.sleep.main.MainActivity;
import com.kk.sleep.model.User;
import com.kk.sleep.splash.ui.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher hands over to the main screen, keeping a notification's action and data. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void launcherOpensMainScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, launch).setup();

        // getNextStartedActivity returns the intent the entry activity started during setup.
        Intent main = shadowOf(entry.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The entry must finish itself so that it does not stay under the main screen.
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void chatNotificationPassesActionAndUserToMainScreen() {
        User user = new User();
        user.setAccount_id(42);
        Intent tap = new Intent("go_to_talk_fragment").putExtra("data", user);
        ActivityController<EntryActivity> entry = Robolectric.buildActivity(EntryActivity.class, tap).setup();

        Intent main = shadowOf(entry.get()).getNextStartedActivity();
        assertEquals("go_to_talk_fragment", main.getAction());
        // Only the account id 42 is compared. That is enough to show the serialized User was
        // carried over.
        assertEquals(42, ((User) main.getSerializableExtra("data")).getAccount_id());
    }
}
