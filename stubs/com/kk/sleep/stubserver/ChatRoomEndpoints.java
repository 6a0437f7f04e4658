package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the old chat room screens (sleep/v1/chat_room): the room grid pages over the
 * open rooms of table rooms, each with its anchor's nickname and listener count; the old voice room
 * joins, leaves and reads the same rooms (with LiveEndpoints' room info, its stream and conference
 * parameters, plus the top contributor), its seats and listeners, and pushes chat, mic changes and flowers to
 * the room socket.
 */
class ChatRoomEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/chat_room/room/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> rooms = call.store().where("rooms", "status", "1");
                int size = call.intParam("page_size", 20);
                int from = Math.min(rooms.size(), call.intParam("page_index", 0) * size);
                JsonArray list = new JsonArray();
                for (JsonObject room : rooms.subList(from, Math.min(rooms.size(), from + size))) {
                    JsonObject item = room.deepCopy();
                    JsonObject anchor = call.store().find("accounts", "account_id", room.get("account_id").getAsString());
                    item.addProperty("nickname", anchor == null || !anchor.has("nickname") ? "" : anchor.get("nickname").getAsString());
                    item.addProperty("listener_cnt", call.store().where("listeners", "room_id", room.get("room_id").getAsString()).size());
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("chat_room_list", list);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/chat_room/room/join", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = LiveEndpoints.room(call);
                JsonObject account = AccountEndpoints.account(call);
                if (LiveEndpoints.find(call, "listeners", room, account) == null) {
                    JsonObject row = call.store().insert("listeners", null, new JsonObject());
                    row.addProperty("room_id", room.get("room_id").getAsInt());
                    row.addProperty("account_id", account.get("account_id").getAsInt());
                }
                return roomInfo(call, room);
            }
        });
        server.route("POST", "/sleep/v1/chat_room/room/leave_v1", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = LiveEndpoints.find(call, "listeners", LiveEndpoints.room(call), AccountEndpoints.account(call));
                if (row != null) {
                    call.store().remove("listeners", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/chat_room/room/get_room_info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return roomInfo(call, LiveEndpoints.room(call));
            }
        });
        server.route("GET", "/sleep/v1/chat_room/room/list_seat", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("seat_list", roomInfo(call, LiveEndpoints.room(call)).getAsJsonObject("common").get("seat_list"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/chat_room/room/get_user_list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("user_list", roomInfo(call, LiveEndpoints.room(call)).getAsJsonObject("common").get("user_list"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/chat_room/room/get_stream_url", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("rtmp_url", roomInfo(call, LiveEndpoints.room(call)).get("rtmp_url"));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/chat_room/room/send_msg_to", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = LiveEndpoints.room(call);
                JsonObject account = AccountEndpoints.account(call);
                JsonObject push = LiveEndpoints.message(account, call.intParam("msg_type", 0));
                push.addProperty("msg_data", call.require("msg_data"));
                push.addProperty("is_anchor", room.get("account_id").getAsInt() == account.get("account_id").getAsInt() ? 1 : 0);
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", account.get("time_capsule_balance").getAsDouble());
                return data;
            }
        });
        server.route("POST", "/sleep/v1/chat_room/room/manage_mic", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = LiveEndpoints.room(call);
                int open = call.intParam("operate", 1) == 1 ? 1 : 0;
                room.addProperty("mic_status", open);
                JsonObject push = LiveEndpoints.message(AccountEndpoints.account(call), open == 1 ? 2004 : 2005);
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/chat_room/room/manage_participant_mic", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = LiveEndpoints.room(call);
                // operate 1 opens the user's mic (5000: seat shows speaking), any other closes it (5001: seats refresh)
                JsonObject push = LiveEndpoints.message(AccountEndpoints.account(call), call.intParam("operate", 1) == 1 ? 5000 : 5001);
                push.addProperty("user_id", call.intParam("user_id", 0));
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/chat_room/gift/present_gift", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = LiveEndpoints.room(call);
                JsonObject account = AccountEndpoints.account(call);
                int num = call.intParam("num", 1);
                double balance = LiveEndpoints.spend(account, num);
                int flowers = (room.has("flower_num") ? room.get("flower_num").getAsInt() : 0) + num;
                room.addProperty("flower_num", flowers);
                JsonObject push = LiveEndpoints.message(account, 3);
                push.addProperty("numbers", num);
                push.addProperty("gift_id", call.intParam("gift_id", 1));
                push.addProperty("gift_name", "鲜花");
                push.addProperty("flower_num", flowers);
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject ticket = call.store().insert("tickets", null, new JsonObject());
                ticket.add("room_id", room.get("room_id"));
                ticket.add("account_id", account.get("account_id"));
                ticket.addProperty("value", num);
                ticket.addProperty("created_at", System.currentTimeMillis() / 1000);
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", String.valueOf(balance));
                return data;
            }
        });
    }

    /** LiveEndpoints' room info plus the old room's top contributor. */
    private static JsonObject roomInfo(StubServer.Call call, JsonObject room) {
        JsonObject info = LiveEndpoints.roomInfo(call, room);
        String roomId = room.get("room_id").getAsString();
        // the top contributor: the account whose tickets in this room sum highest
        Map<String, Integer> sums = new HashMap<>();
        String topId = null;
        for (JsonObject ticket : call.store().where("tickets", "room_id", roomId)) {
            String accountId = ticket.get("account_id").getAsString();
            Integer sum = sums.get(accountId);
            sums.put(accountId, (sum == null ? 0 : sum) + ticket.get("value").getAsInt());
            if (topId == null || sums.get(accountId) > sums.get(topId)) {
                topId = accountId;
            }
        }
        JsonObject top = new JsonObject();
        JsonObject owner = topId == null ? null : call.store().find("accounts", "account_id", topId);
        top.addProperty("account_id", owner == null ? 0 : owner.get("account_id").getAsInt());
        top.addProperty("sum", owner == null ? 0 : sums.get(topId));
        top.addProperty("nick_name", owner == null || !owner.has("nickname") ? "" : owner.get("nickname").getAsString());
        top.addProperty("img_url", owner == null || !owner.has("logo_thumb_image_addr") ? "" : owner.get("logo_thumb_image_addr").getAsString());
        info.getAsJsonObject("common").add("top", top);
        return info;
    }
}
