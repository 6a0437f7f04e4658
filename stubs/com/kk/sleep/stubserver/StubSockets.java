package com.kk.sleep.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the room socket servers. Frames are [int length incl. 12-byte header][short sid][short cmd][int seq][body].
 * Links of the first kind (socket.BaseSocketManager) join with cmd 1 {roomId,platId,userId} and beat with cmd 3;
 * links of the second kind (base.socket.BaseSocketManager) register with cmd 10010 {user_id,room_id,session_id}, get
 * {"code":0,"data":{"hb_interval":N}} back, beat with cmd 10020 and receive messages as cmd 30010.
 * Any other frame is passed to the others in the room; endpoints push with broadcast(roomId, body).
 */
public class StubSockets {

    private static final int SID = 1000;
    private static final int HELLO = 1;
    private static final int HEARTBEAT = 3;
    /** Any id but 2, which the first kind of link reads and drops. */
    private static final int MESSAGE = 4;
    private static final int REGISTER = 10010;
    private static final int HEARTBEAT2 = 10020;
    private static final int MESSAGE2 = 30010;
    public static final int HEARTBEAT_SECONDS = 30;

    private static class Member {
        Socket socket;
        DataOutputStream out;
        boolean second;
        String roomId;
        String userId;
    }

    private ServerSocket server;
    private final Map<String, List<Member>> rooms = new HashMap<>();

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName(StubServer.LOOPBACK));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        });
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        });
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (rooms) {
            for (List<Member> members : rooms.values()) {
                for (Member member : members) {
                    close(member);
                }
            }
            rooms.clear();
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Number of links in the room. */
    public int count(String roomId) {
        synchronized (rooms) {
            List<Member> members = rooms.get(roomId);
            return members == null ? 0 : members.size();
        }
    }

    /** Sends body to every link in the room. */
    public void broadcast(String roomId, String body) {
        send(roomId, null, body);
    }

    private void serve(Socket socket) {
        Member member = new Member();
        member.socket = socket;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            member.out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int length = in.readInt();
                in.readShort();
                int cmd = in.readShort() & 0xffff;
                in.readInt();
                byte[] body = new byte[length - 12];
                in.readFully(body);
                String text = new String(body, "UTF-8");
                if (cmd == HELLO && member.roomId == null) {
                    JsonObject hello = new JsonParser().parse(text).getAsJsonObject();
                    join(member, false, hello.get("roomId").getAsString(),
                            hello.has("userId") ? hello.get("userId").getAsString() : null);
                } else if (cmd == REGISTER) {
                    JsonObject register = new JsonParser().parse(text).getAsJsonObject();
                    join(member, true, register.get("room_id").getAsString(), register.get("user_id").getAsString());
                    JsonObject data = new JsonObject();
                    data.addProperty("hb_interval", HEARTBEAT_SECONDS);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", 0);
                    reply.addProperty("message", "success");
                    reply.add("data", data);
                    write(member, REGISTER, reply.toString());
                } else if (cmd != HEARTBEAT && cmd != HEARTBEAT2 && member.roomId != null) {
                    send(member.roomId, member, text);
                }
            }
        } catch (Exception e) {
            // the link closed or sent what is not a frame
        } finally {
            synchronized (rooms) {
                if (member.roomId != null) {
                    rooms.get(member.roomId).remove(member);
                }
            }
            close(member);
        }
    }

    private void join(Member member, boolean second, String roomId, String userId) {
        synchronized (rooms) {
            if (member.roomId != null) {
                rooms.get(member.roomId).remove(member);
            }
            member.second = second;
            member.roomId = roomId;
            member.userId = userId;
            List<Member> members = rooms.get(roomId);
            if (members == null) {
                members = new ArrayList<>();
                rooms.put(roomId, members);
            }
            members.add(member);
        }
    }

    private void send(String roomId, Member from, String body) {
        List<Member> members;
        synchronized (rooms) {
            members = rooms.containsKey(roomId) ? new ArrayList<>(rooms.get(roomId)) : new ArrayList<Member>();
        }
        for (Member member : members) {
            if (member != from) {
                write(member, member.second ? MESSAGE2 : MESSAGE, body);
            }
        }
    }

    private void write(Member member, int cmd, String body) {
        try {
            byte[] bytes = body.getBytes("UTF-8");
            synchronized (member) {
                member.out.writeInt(12 + bytes.length);
                member.out.writeShort(member.second ? 0 : SID);
                member.out.writeShort(cmd);
                member.out.writeInt(0);
                member.out.write(bytes);
                member.out.flush();
            }
        } catch (IOException e) {
            close(member);
        }
    }

    private static void close(Member member) {
        try {
            member.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stub-socket");
        thread.setDaemon(true);
        thread.start();
    }
}
