package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in endpoints for a faction's group chat: its opening page (faction, latest notice, last
 * messages), older pages, text messages with mentions and the dice game (table faction_messages).
 */
class FactionEndpoints {

    private static final Random random = new Random();

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/faction/chat/init", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                String factionId = call.require("faction_id");
                List<JsonObject> notices = call.store().where("faction_notices", "faction_id", factionId);
                JsonObject data = new JsonObject();
                data.add("faction_info", faction(call, factionId));
                if (!notices.isEmpty()) {
                    data.add("notice", notices.get(notices.size() - 1));
                }
                data.add("msg_list", page(call, factionId, 0, 20));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/faction/chat/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                JsonObject data = new JsonObject();
                data.add("msg_list", page(call, call.require("faction_id"), call.intParam("min_timestamp", 0),
                        call.intParam("page_size", 20)));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/chat", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("message", call.require("content"));
                JsonArray atList = new JsonArray();
                String at = call.param("at_list");
                if (at != null && at.length() > 0) {
                    for (String id : at.split(",")) {
                        atList.add(id);
                    }
                }
                body.add("at_list", atList);
                return post(call, 0, body);
            }
        });
        server.route("POST", "/sleep/v1/faction/game", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("message", String.valueOf(1 + random.nextInt(6)));
                return post(call, 13, body);
            }
        });
    }

    private static JsonObject faction(StubServer.Call call, String factionId) {
        JsonObject faction = call.store().find("factions", "faction_id", factionId);
        if (faction == null) {
            throw new StubServer.Failure(10085, "圈子已解散");
        }
        return faction;
    }

    /** Adds a message of the sender to the faction's chat and returns it. */
    private static JsonObject post(StubServer.Call call, int type, JsonObject body) {
        JsonObject account = AccountEndpoints.account(call);
        String factionId = call.require("faction_id");
        faction(call, factionId);
        int now = (int) (System.currentTimeMillis() / 1000);
        String msgId = "f" + (call.store().table("faction_messages").size() + 1);
        body.add("account_id", account.get("account_id"));
        body.add("nickname", account.get("nickname"));
        body.add("gender", account.get("gender"));
        body.add("image_url", account.get("logo_thumb_image_addr"));
        body.addProperty("type", type);
        body.addProperty("msg_id", msgId);
        body.addProperty("created_at", now);
        JsonObject msg = new JsonObject();
        msg.addProperty("faction_id", Integer.parseInt(factionId));
        msg.addProperty("msg_id", msgId);
        msg.addProperty("type", type);
        msg.addProperty("created_at", now);
        msg.add("body", body);
        call.store().table("faction_messages").add(msg);
        return msg;
    }

    /** Up to size messages of the faction older than before (all when 0), oldest first. */
    private static JsonArray page(StubServer.Call call, String factionId, int before, int size) {
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject msg : call.store().where("faction_messages", "faction_id", factionId)) {
            if (before == 0 || msg.get("created_at").getAsInt() < before) {
                older.add(msg);
            }
        }
        return StubStore.array(older.subList(Math.max(0, older.size() - size), older.size()));
    }
}
