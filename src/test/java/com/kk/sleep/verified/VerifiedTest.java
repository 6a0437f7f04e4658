package com.kk.sleep.verified;

import static com.kk.sleep.mine.MineTestSupport.login;
import static com.kk.sleep.mine.MineTestSupport.server;
import static com.kk.sleep.mine.MineTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying to become a sleeper and following the review. */
@RunWith(RobolectricTestRunner.class)
public class VerifiedTest {

    @Test
    public void aRejectedApplicationShowsTheReasonAndAllowsAnotherTry() throws Exception {
        User me = login("13920000001", "applicant", 0);
        JsonObject audit = server().getStore().insert("sleeper_audits", null, new JsonObject());
        audit.addProperty("account_id", String.valueOf(me.getAccount_id()));
        audit.addProperty("status", -1);
        audit.addProperty("reject_msg", "照片不清晰");
        for (String field : new String[]{"thumb_image_addr", "audio_addr", "id_card_img_front", "id_card_img_back",
                "id_card_image_addr", "QQ", "family_id"}) {
            audit.addProperty(field, "");
        }
        audit.addProperty("audio_size", 10);
        audit.addProperty("inviter_code", 0);
        FragmentActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("照片不清晰", ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString());
    }

    @Test
    public void submittingWithoutAFacePhotoIsRefused() throws Exception {
        login("13920000002", "hasty", 0);
        final FragmentActivity activity = Robolectric.buildActivity(VerifiedActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.verified_sumbit_btn).getTag() != null);
        activity.findViewById(R.id.verified_sumbit_btn).performClick();
        assertEquals("请上传高清头像以便工作人员审核", ShadowToast.getTextOfLatestToast());
    }
}
