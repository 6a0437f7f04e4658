/*
 * Tests person-to-person red envelopes: a sender with a time-capsule balance sends an amount and a
 * message to a chat partner, who then opens it. The flow runs through SendEnvelopActivity and
 * ShowEnvelopActivity against the MineTestSupport server. openSend logs the sender in, writes the
 * server balance, logs in again so the app picks it up, and waits until the send screen shows it.
 * The second test checks the refusal of amounts under the minimum.
 */
package com.kk.sleep.packets;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kk.sleep.R;
import com.kk.sleep.mine.MineTestSupport;
import com.kk.sleep.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Red envelopes in a private chat: sent from the balance to the chat partner, opened by the partner. */
@RunWith(RobolectricTestRunner.class)
public class PacketsTest {

    private SendEnvelopActivity openSend(String contact, User to, double balance) throws Exception {
        User sender = MineTestSupport.login(contact, "Sender", 0);
        // The balance is written after the first login, so relogin is needed for the app to load
        // it.
        MineTestSupport.account(sender.getAccount_id()).addProperty("time_capsule_balance", balance);
        MineTestSupport.relogin(contact);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendEnvelopActivity.class).putExtra("send_envelope_to_user", to);
        SendEnvelopActivity activity = Robolectric.buildActivity(SendEnvelopActivity.class, intent).setup().get();
        final TextView left = (TextView) activity.findViewById(R.id.sendPacket_leftValue_tv);
        // Compares only the integer part, so a balance of 10 matches a display such as 10.0.
        MineTestSupport.waitUntil(() -> left.getText().toString().startsWith(String.valueOf((int) balance)));
        return activity;
    }

    @Test
    public void anEnvelopeIsSentToTheChatPartnerAndOpenedByThem() throws Exception {
        User partner = MineTestSupport.login("1390000530", "Partner", 0);
        final SendEnvelopActivity send = openSend("1390000531", partner, 10);
        ((EditText) send.findViewById(R.id.sendPacketValue_et)).setText("3");
        ((EditText) send.findViewById(R.id.sendPacketMsg_et)).setText("给你的");
        send.findViewById(R.id.sendPacket_btn).performClick();
        MineTestSupport.waitUntil(send::isFinishing);
        // The envelope row is found by its message; its from_account_id leads to the sender, whose
        // 10 capsules drop to 7 after sending 3.
        JsonObject envelope = MineTestSupport.server().getStore().find("person_envelopes", "message", "给你的");
        assertEquals(7, MineTestSupport.account(envelope.get("from_account_id").getAsInt()).get("time_capsule_balance").getAsDouble(), 0.001);

        // The partner's login must be current before the show screen opens, since the partner is
        // the one taking the envelope.
        MineTestSupport.relogin("1390000530");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowEnvelopActivity.class)
                .putExtra("show_envelop_id", envelope.get("envelope_id").getAsString());
        ShowEnvelopActivity show = Robolectric.buildActivity(ShowEnvelopActivity.class, intent).setup().get();
        MineTestSupport.waitUntil(() -> show.findViewById(R.id.show_packet_open_btn) != null);
        assertEquals("给你的", ((TextView) show.findViewById(R.id.show_packet_msg_tv)).getText().toString());
        show.findViewById(R.id.show_packet_open_btn).performClick();
        // take_value appears once the open request has returned.
        MineTestSupport.waitUntil(() -> show.findViewById(R.id.take_value) != null);

        // envelope is the object found before opening, so this check relies on the store updating
        // that same row object.
        assertEquals(1, envelope.get("is_take").getAsInt());
        // The partner's server balance ends at 3, the amount sent.
        assertEquals(3, MineTestSupport.account(partner.getAccount_id()).get("time_capsule_balance").getAsDouble(), 0.001);
    }

    @Test
    public void anEnvelopeUnderOneTimeCapsuleIsNotSent() throws Exception {
        SendEnvelopActivity send = openSend("1390000533", MineTestSupport.login("1390000532", "Partner", 0), 10);

        ((EditText) send.findViewById(R.id.sendPacketValue_et)).setText("0.5");
        // 0.5 is under the minimum of 1 capsule, so the screen refuses with a toast before any
        // request, and no wait is needed.
        send.findViewById(R.id.sendPacket_btn).performClick();

        assertEquals("单个红包金额不可低于1时间胶囊", ShadowToast.getTextOfLatestToast());
    }
}
