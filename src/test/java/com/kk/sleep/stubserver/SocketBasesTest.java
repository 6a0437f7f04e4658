/*
 * Checks how the two room socket bases react when an address does not answer. BaseSocketManager is
 * given an address list whose first entry refuses connections. It must throw on the first connect
 * and reach the stub server on the second. SimpleSocketManager is pointed only at a refusing port.
 * It must report error code -1 through its callback, which is delivered on the main looper.
 */
package com.kk.sleep.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kk.sleep.base.socket.SimpleSocketManager;
import com.kk.sleep.model.SocketConnection;
import com.kk.sleep.socket.BaseSocketManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the two room socket bases do when an address does not answer. */
@RunWith(RobolectricTestRunner.class)
public class SocketBasesTest {

    /**
     * Binds port 0 on the loopback address to get a free port, then closes the socket. A later
     * connect to that port is expected to be refused.
     */
    private static int deadPort() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(StubServer.LOOPBACK));
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static SocketConnection address(String ip, int port) {
        SocketConnection connection = new SocketConnection();
        connection.ip = ip;
        connection.port = String.valueOf(port);
        return connection;
    }

    @Test
    public void roomLinkTriesTheNextAddressAfterAFailedConnect() throws Exception {
        final StubServer server = StubServer.start(0);
        final List<SocketConnection> addresses = Arrays.asList(address(StubServer.LOOPBACK, deadPort()),
                address(server.getSocketHost(), server.getSocketPort()));
        BaseSocketManager link = new BaseSocketManager() {
            public int getRoomId() {
                return 11;
            }

            protected List<SocketConnection> getSocketConnections(int roomId) {
                return addresses;
            }

            protected void onMessage(String content) {
            }

            public int getPlatId() {
                return 1;
            }
        };
        try {
            link.connect();
            // The first connect must fail with IOException. Reaching this line means it succeeded.
            fail("the first address does not answer");
        } catch (IOException expected) {
        }
        // The second connect goes to the next address in the list, the live stub server.
        link.connect();
        // Waits up to 500 × 10 ms, 5 s, for the server to count one socket in room "11", which is
        // getRoomId() as a string.
        for (int i = 0; i < 500 && server.getSockets().count("11") == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, server.getSockets().count("11"));
        link.close();
    }

    @Test
    public void linkToAServerThatDoesNotAnswerReportsErrorOnTheMainThread() throws Exception {
        final int[] error = {0};
        SimpleSocketManager link = new SimpleSocketManager() {
            public void onRegistered(String response) {
            }

            public void onMessage(String body) {
            }
        };
        link.setSocketConfig("12", StubServer.LOOPBACK, deadPort());
        link.setCallback(new SimpleSocketManager.SocketCallback() {
            public void onConnected() {
            }

            public void onError(int errorCode, String message) {
                error[0] = errorCode;
            }
        });
        link.start();
        // The error reaches the callback through the main looper, so each pass idles the looper
        // and then sleeps 10 ms, up to 5 s in all.
        for (int i = 0; i < 500 && error[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // -1 is the code expected for a failed connect. An error[0] still at 0 means no error
        // arrived.
        assertEquals(-1, error[0]);
        link.release();
    }
}
