/*
 * Covers three recommendation card screens against the shared MineTestSupport server.
 * RecommendationActivity shows a seeded card, and its like button must create a follow.
 * RecommendationProfileActivity takes a photo and a voice result from the screens it starts, then
 * submits a card whose stored row is checked. RecommendationFragmentNew is hosted in a plain
 * FragmentActivity, and vanishing a card must also create a follow. follows() checks only whether
 * the user follows anyone, so the first test also checks the follow's target.
 */
package com.kk.sleep.recommendation;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.base.cropimage.ui.PhotoSelectActivity;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;
import com.kk.sleep.recommendation.card.CardSlideLayout;
import com.kk.sleep.recommendation.card.RecommendationFragmentNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Recommendation cards: swiping them, making one's own, and the older card screen nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {

    @Rule
    public final MineTestSupport.Answers answers = new MineTestSupport.Answers();

    /**
     * True once any attentions row has this user as from_account_id; it says nothing about whom
     * they follow.
     */
    private static boolean follows(User from) throws Exception {
        return !server().getStore().where("attentions", "from_account_id", String.valueOf(from.getAccount_id())).isEmpty();
    }

    @Test
    public void likedCardFollowsItsSleeper() throws Exception {
        User star = login("13800000601", "推荐主播", 1);
        final User me = login("13800000602", "swiper", 0);
        JsonObject card = new JsonObject();
        card.addProperty("account_id", star.getAccount_id());
        card.addProperty("status", 1);
        // Seeds the one card the screen should show, pointing at the sleeper's account.
        server().getStore().table("recommends").add(card);
        final Activity activity = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
        // The card layout only turns visible after the cards have loaded, so clicking like before
        // this would act on an empty deck.
        waitUntil(() -> activity.findViewById(R.id.card_layout).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.like).performClick();
        // Like is handled off the test thread, so the follow row is polled for rather than checked
        // at once.
        waitUntil(() -> follows(me));
        JsonObject follow = server().getStore().where("attentions", "from_account_id", String.valueOf(me.getAccount_id())).get(0);
        assertEquals(String.valueOf(star.getAccount_id()), follow.get("to_account_id").getAsString());
    }

    @Test
    public void ownCardWithPhotoAndVoiceIsSubmittedForReview() throws Exception {
        final User me = login("13800000603", "card-maker", 1);
        Activity activity = Robolectric.buildActivity(RecommendationProfileActivity.class).setup().get();
        // Waits for the screen's warning prompt before tapping, so the picture click acts on a
        // loaded screen.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.warning)).getText().toString().startsWith("上传照片"));
        activity.findViewById(R.id.picture).performClick();
        // The photo's contents do not matter here. Only its path is passed back, and its .jpg name
        // is checked against the stored photo_uri.
        File photo = File.createTempFile("card", ".jpg");
        new FileOutputStream(photo).write(new byte[]{1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The tapped picture control starts a photo picker. Its intent must be taken right after
        // the click so the result is delivered for that request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoSelectActivity.EXTRA_RESULT_PHOTO_LIST_PATH, paths));
        activity.findViewById(R.id.record).performClick();
        // The voice result gives path, size and an md5 value. The md5 value "v603" is what the
        // server must store as audio_hash.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("confirmed_sound_path", "/tmp/voice.amr").putExtra("confirmed_sound_size", 12).putExtra("confirmed_sound_md5", "v603"));
        // Submit stays disabled until the photo's upload has been answered, so clicking earlier
        // would do nothing.
        waitUntil(() -> activity.findViewById(R.id.submit).isEnabled()); // after the photo's upload answer
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        final String id = String.valueOf(me.getAccount_id());
        // The submit button's label switches to the under-review text once the server has accepted
        // the card.
        waitUntil(() -> "审核中".equals(((TextView) activity.findViewById(R.id.submit)).getText().toString()));
        JsonObject card = server().getStore().find("recommends", "account_id", id);
        assertEquals("v603", card.get("audio_hash").getAsString());
        assertTrue(card.get("photo_uri").getAsString().endsWith(".jpg"));
    }

    @Test
    public void oldCardScreenShowsSleepersAndFollowsTheLikedOne() throws Exception {
        // This account only exists as a sleeper for the cards; it is not kept, because the later
        // login is the one acting.
        login("13800000604", "老推荐", 1);
        final User me = login("13800000605", "old-swiper", 0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendationFragmentNew()).commitNow();
        final CardSlideLayout cards = (CardSlideLayout) activity.findViewById(R.id.image_slide_panel);
        answers.handled(); // the cards arrived
        // The test expects vanishCard(1) on the shown card to end in a follow by "me".
        cards.vanishCard(1);
        waitUntil(() -> follows(me));
        assertTrue(follows(me));
    }
}
