/*
 * Opens SettingActivity and taps the feedback entry, which shows FeedBackFragment. The test fills
 * its content and contact fields and submits. It then expects a thank-you toast and an emptied
 * content field. Each step is followed by a main-looper idle instead of polling, so the test
 * relies on the work for each step having run by the end of that idle.
 */
package com.kk.sleep.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.kk.sleep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings: feedback is sent and thanked for. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void feedbackIsSentAndThanked() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Lets setup's posted work finish before the feedback entry is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.setting_feedback_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is found by the tag equal to its simple class name; if it was added under
        // another tag, this is null and the next line throws.
        Fragment feedback = settings.getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getSimpleName());
        ((EditText) feedback.getView().findViewById(R.id.feedback_content)).setText("很好用");
        ((EditText) feedback.getView().findViewById(R.id.feedback_contact)).setText("13500080009");
        feedback.getView().findViewById(R.id.submit_btn).performClick();
        // Submission and the toast must both happen within this idle, since the checks follow at
        // once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        // After a successful send, the content field is expected to be cleared.
        assertEquals("", ((EditText) feedback.getView().findViewById(R.id.feedback_content)).getText().toString());
    }
}
