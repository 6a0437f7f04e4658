package com.kk.sleep.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.kk.sleep.base.SleepApplication;
import com.kk.sleep.db.dao.MessageRepository;
import com.kk.sleep.event.EventBusHelper;
import com.kk.sleep.event.EventMessage;
import com.kk.sleep.model.MessageSetItem;
import com.kk.sleep.model.User;

import de.greenrobot.event.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules the shared helpers hold for every screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void requestTokenSumsSortedPairsAndSkipsLists() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("ids", "[1,2]");

        SignUtils.sign(params);

        assertEquals(SignUtils.md5Hex("SIGN_SALT_PLACEHOLDERa1b2SIGN_SALT_PLACEHOLDER"), params.get("token"));
    }

    @Test
    public void loginWrittenThroughOneNameIsReadThroughTheOther() {
        SleepApplication app = SleepApplication.getInstance();
        PreferenceUtils.putInt(app, "acount_id", 42);
        PreferenceUtils.putString(app, "session_id", "s");

        assertEquals(42, PreferenceUtils.getInt3(app, "acount_id"));
        assertEquals("s", PreferenceUtils.getString3(app, "session_id"));
    }

    @Test
    public void eventsPostedEitherWayReachTheSameBus() {
        Receiver receiver = new Receiver();
        EventBusHelper.register2(receiver);
        EventMessage message = new EventMessage(3);
        EventBusHelper.post(message);
        EventBusHelper.unregister(receiver);

        assertSame(message, receiver.last);
    }

    @Test
    public void errorTextComesFromTheServerBodyOrTheNetworkState() {
        assertEquals("余额不足", ErrorHandler.getErrorMessage(10001, "{\"code\":10001,\"message\":\"余额不足\"}"));
        assertEquals("网络连接失败，请检查网络", ErrorHandler.getErrorMessage(3, "{\"message\":\"x\"}"));
    }

    @Test
    public void noticeMessageBecomesTheConversationsLastMessageAndIsAnnounced() throws Exception {
        User peer = new User();
        peer.setAccount_id(8);
        peer.setNickname("peer");
        Receiver receiver = new Receiver();
        EventBusHelper.register(receiver);
        MessageUtils.sendMessage("他同意了", "我同意了", peer, 2, 0);
        EventBusHelper.unregister(receiver);

        int me = SleepApplication.getInstance().getAccountId();
        List<MessageSetItem> sets = MessageRepository.getInstance().getMessageSets(me);
        assertEquals(1, sets.size());
        assertEquals("我同意了", sets.get(0).getLast_message());
        assertEquals(18, receiver.last.type);
    }

    public static class Receiver {
        EventMessage last;

        @Subscribe
        public void onEvent(EventMessage message) {
            last = message;
        }
    }
}
