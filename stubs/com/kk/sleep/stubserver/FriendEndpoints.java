package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints for user search (the accounts table, by nickname or id), the plain list of an
 * account's fans (table attentions) and friend ("lover") applications (table lover_applies: what
 * the app sends, answered by the receiver), recommendation cards (table recommends: account_id,
 * photo, voice, status -1 none / 0 in review / 1 passed) and the older sleeper recommendations.
 */
class FriendEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/account/search", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                String condition = call.require("condition");
                String gender = call.param("gender");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject account : call.store().table("accounts")) {
                    boolean match = str(account, "nickname").contains(condition)
                            || str(account, "account_id").equals(condition);
                    if (match && (gender == null || gender.equals(str(account, "gender")))) {
                        found.add(AccountEndpoints.view(account));
                    }
                }
                int size = call.intParam("page_size", 10);
                int from = Math.min(found.size(), call.intParam("page_index", 0) * size);
                JsonObject data = new JsonObject();
                data.addProperty("count", found.size());
                data.add("objects", StubStore.array(found.subList(from, Math.min(found.size(), from + size))));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/db/fans/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> fans = new ArrayList<>();
                for (JsonObject row : WalletEndpoints.page(call.store().where("attentions", "to_account_id",
                        call.require("account_id")), call)) {
                    fans.add(MineEndpoints.user(call, row.get("from_account_id").getAsString()));
                }
                return StubStore.array(fans);
            }
        });
        server.route("POST", "/sleep/v1/lover/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject from = AccountEndpoints.account(call);
                JsonObject to = call.store().find("accounts", "account_id", call.require("to_id"));
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                JsonObject body = new JsonObject();
                body.addProperty("from_id", from.get("account_id").getAsInt());
                body.addProperty("from_nickname", str(from, "nickname"));
                body.addProperty("from_gender", str(from, "gender"));
                body.addProperty("from_logo_thumb_image_addr", str(from, "logo_thumb_image_addr"));
                body.addProperty("from_age", str(from, "age"));
                body.addProperty("from_zodiac", str(from, "zodiac"));
                body.addProperty("to_id", to.get("account_id").getAsInt());
                body.addProperty("to_nickname", str(to, "nickname"));
                body.addProperty("to_gender", str(to, "gender"));
                body.addProperty("to_logo_thumb_image_addr", str(to, "logo_thumb_image_addr"));
                body.addProperty("to_age", str(to, "age"));
                body.addProperty("to_zodiac", str(to, "zodiac"));
                body.addProperty("apply_text", call.param("apply_text") == null ? "" : call.param("apply_text"));
                body.addProperty("status", 0);
                JsonObject apply = new JsonObject();
                apply.add("body", body);
                apply.addProperty("push_at", (int) (System.currentTimeMillis() / 1000));
                return call.store().insert("lover_applies", "msg_id", apply);
            }
        });
        server.route("PUT", "/sleep/v1/lover/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int me = AccountEndpoints.account(call).get("account_id").getAsInt();
                JsonObject apply = call.store().find("lover_applies", "msg_id", call.require("apply_id"));
                if (apply == null || apply.getAsJsonObject("body").get("to_id").getAsInt() != me) {
                    throw new StubServer.Failure(10006, "申请不存在");
                }
                apply.getAsJsonObject("body").addProperty("status", call.intParam("status", 0));
                return AccountEndpoints.result();
            }
        });
        recommend(server);
        server.route("GET", "/sleep/v1/lover/apply/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                String side = call.intParam("type", 0) == 0 ? "to_id" : "from_id";
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject apply : call.store().table("lover_applies")) {
                    if (str(apply.getAsJsonObject("body"), side).equals(me)) {
                        found.add(0, apply);
                    }
                }
                int size = call.intParam("page_size", 20);
                int from = Math.min(found.size(), call.intParam("page_index", 0) * size);
                JsonObject data = new JsonObject();
                data.add("objects", StubStore.array(found.subList(from, Math.min(found.size(), from + size))));
                return data;
            }
        });
    }

    /** Recommendation cards: the accounts whose card passed review, newest first, as the card stack shows them. */
    private static void recommend(StubServer server) {
        server.route("GET", "/sleep/v1/recommend/tantan/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject card : call.store().where("recommends", "status", "1")) {
                    JsonObject account = call.store().find("accounts", "account_id", card.get("account_id").getAsString());
                    JsonObject row = AccountEndpoints.view(account);
                    row.add("audio_url", card.get("audio_url"));
                    row.add("photo_url", card.get("photo_url"));
                    row.addProperty("fans_count", call.store().where("attentions", "to_account_id", str(account, "account_id")).size());
                    cards.add(0, row);
                }
                return StubStore.array(WalletEndpoints.page(cards, call));
            }
        });
        server.route("GET", "/sleep/v1/recommend/mine", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject card = call.store().find("recommends", "account_id", AccountEndpoints.account(call).get("account_id").getAsString());
                JsonObject data = card == null ? new JsonObject() : card.deepCopy();
                if (card == null) {
                    data.addProperty("status", -1);
                }
                data.addProperty("description", "上传照片和声音，审核通过后推荐给更多人");
                return data;
            }
        });
        server.route("POST", "/sleep/v1/recommend/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                JsonObject card = call.store().find("recommends", "account_id", me);
                if (card == null) {
                    card = call.store().insert("recommends", null, new JsonObject());
                    card.addProperty("account_id", me);
                }
                card.addProperty("audio_hash", call.require("audio_hash"));
                card.addProperty("audio_size", call.intParam("audio_size", 0));
                card.addProperty("audio_url", call.server.getApiHost() + "/audio/" + call.require("audio_hash"));
                card.addProperty("photo_uri", call.require("photo_uri"));
                card.addProperty("photo_url", call.require("photo_uri"));
                card.addProperty("status", 0);
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/recommand/sleeper/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> sleepers = new ArrayList<>();
                for (JsonObject account : call.store().where("accounts", "type", "1")) {
                    if (!str(account, "account_id").equals(call.param("account_id"))) {
                        sleepers.add(AccountEndpoints.view(account));
                    }
                }
                return StubStore.array(sleepers.subList(0, Math.min(6, sleepers.size())));
            }
        });
        server.route("POST", "/sleep/v1/recommand/attention/all", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String from = AccountEndpoints.account(call).get("account_id").getAsString();
                for (String to : call.require("to_account_ids").split(",")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("from_account_id", from);
                    row.addProperty("to_account_id", to);
                    call.store().insert("attentions", null, row);
                }
                return AccountEndpoints.result();
            }
        });
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }
}
