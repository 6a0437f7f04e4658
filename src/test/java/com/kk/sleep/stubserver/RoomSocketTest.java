package com.kk.sleep.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kk.sleep.base.socket.SimpleSocketManager;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.socket.BaseSocketManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's two room socket links against the stand-in server's room sockets. */
@RunWith(RobolectricTestRunner.class)
public class RoomSocketTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    private static class Member extends SimpleSocketManager {
        volatile String registered;
        volatile String message;
        boolean connected;

        Member(String roomId) {
            setSocketConfig(roomId, server.getSocketHost(), server.getSocketPort());
            setCallback(new SocketCallback() {
                public void onConnected() {
                    connected = true;
                }

                public void onError(int errorCode, String message) {
                }
            });
        }

        public void onRegistered(String response) {
            registered = response;
        }

        public void onMessage(String body) {
            message = body;
        }
    }

    private static class OldMember extends BaseSocketManager {
        volatile String message;

        public int getRoomId() {
            return 8;
        }

        protected List<SocketConnection> getSocketConnections(int roomId) {
            SocketConnection connection = new SocketConnection();
            connection.ip = server.getSocketHost();
            connection.port = String.valueOf(server.getSocketPort());
            return Collections.singletonList(connection);
        }

        protected void onMessage(String content) {
            message = content;
        }

        public int getPlatId() {
            return 1;
        }
    }

    @Test
    public void registeredMemberReceivesAnotherMembersMessage() throws Exception {
        Member a = new Member("7");
        Member b = new Member("7");
        a.start();
        b.start();
        for (int i = 0; i < 500 && !(a.connected && b.connected); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(a.connected && b.connected);
        assertEquals(0, new JSONObject(b.registered).getInt("code"));

        a.sendPacket(0, 30010, 0, "{\"msg\":{\"msg_type\":4,\"countdown\":9}}");
        for (int i = 0; i < 500 && b.message == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(9, new JSONObject(b.message).getJSONObject("msg").getInt("countdown"));
        a.release();
        b.release();
    }

    @Test
    public void roomLinkJoinsByHelloAndReceivesTheRoomsMessages() throws Exception {
        OldMember c = new OldMember();
        OldMember d = new OldMember();
        c.connect();
        d.connect();
        for (int i = 0; i < 500 && server.getSockets().count("8") < 2; i++) {
            Thread.sleep(10);
        }
        c.sendPacket(1000, 4, 0, "{\"msg_type\":8,\"num\":2}");
        for (int i = 0; i < 500 && d.message == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, new JSONObject(d.message).getInt("num"));
        c.close();
        d.close();
    }
}
