package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints of the old chat room screens (sleep/v1/chat_room): the room grid pages over the
 * open rooms of table rooms, each with its anchor's nickname and listener count.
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
    }
}
