package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints for one-to-one messages (table messages: what the app sends), the conversation
 * list built from them, the system-message boxes (table sys_messages, from data.json; the other
 * boxes from tables helper_messages, reward_messages, put_forward_messages, dynamic_messages,
 * net_sign_messages and faction_box_messages, rows of account_id, type, push_at, body; all of them
 * and the friend applications of table lover_applies also ride on the system list), the
 * factions list/search (table factions) and their notices (table faction_notices); follow notices
 * (table attention_messages) ride on the system list; net-sign signatures (table net_signs) and call
 * applications (table conversation_applies: account_id applicant, to_account_id, status, description).
 */
class MessageEndpoints {

    static void install(StubServer server) {
        FriendEndpoints.install(server);
        server.route("POST", "/sleep/v1/message/send/person/message", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                String to = call.require("to_account_id");
                if (call.store().find("accounts", "account_id", to) == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                JsonObject body = new JsonObject();
                body.addProperty("message", call.param("message") == null ? "" : call.param("message"));
                if (call.param("img_uri") != null) {
                    // A picture (type 8) or red-packet picture (type 9, paid to look) names its upload.
                    body.addProperty("img_addr", call.param("img_uri"));
                    body.addProperty("thumb_img_addr", call.param("img_uri"));
                    body.addProperty("img_hash", call.param("img_hash"));
                    if (call.param("img_time_capsule") != null) {
                        body.addProperty("img_time_capsule", Double.parseDouble(call.param("img_time_capsule")));
                        body.addProperty("is_look", 0);
                    }
                }
                if (call.intParam("type", 0) == 2) {
                    PacketEndpoints.send(call, account, body, Integer.parseInt(to));
                }
                if (call.intParam("type", 0) == 1) {
                    // A truth game: the next question of data.json's truth_questions, not yet answered.
                    List<JsonObject> questions = call.store().table("truth_questions");
                    body = questions.get(call.store().where("messages", "type", "1").size() % questions.size()).deepCopy();
                    body.addProperty("is_answer", 0);
                }
                JsonObject message = store(call, account, call.store().find("accounts", "account_id", to),
                        call.intParam("type", 0), body);
                JsonObject balance = new JsonObject();
                balance.addProperty("gold_coin_balance", number(account, "gold_coin_balance"));
                balance.addProperty("time_capsule_balance", number(account, "time_capsule_balance"));
                JsonObject data = new JsonObject();
                data.add("message_info", message);
                data.addProperty("get_gold_coin", 0);
                data.add("balance_info", balance);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/gift/send/flower", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject to = call.store().find("accounts", "account_id", call.require("to_account_id"));
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                int num = call.intParam("num", 1);
                WalletEndpoints.charge(account, "time_capsule_balance", num * 0.1);
                to.addProperty("flower_num", (int) number(to, "flower_num") + num);
                JsonObject body = new JsonObject();
                for (JsonElement category : call.store().object("gifts").getAsJsonArray("gift_categories")) {
                    for (JsonElement gift : category.getAsJsonObject().getAsJsonArray("items")) {
                        if ("鲜花".equals(str(gift.getAsJsonObject(), "gift_name"))) {
                            body.add("gift_id", gift.getAsJsonObject().get("gift_id"));
                        }
                    }
                }
                // gift_type 100 is what the chat shows as flowers
                body.addProperty("gift_type", 100);
                body.addProperty("gift_name", "鲜花");
                body.addProperty("gift_num", num);
                body.addProperty("message", "送出" + num + "朵鲜花");
                JsonObject balance = new JsonObject();
                balance.addProperty("gold_coin_balance", number(account, "gold_coin_balance"));
                balance.addProperty("time_capsule_balance", number(account, "time_capsule_balance"));
                JsonObject data = new JsonObject();
                data.add("message_info", store(call, account, to, 6, body));
                data.add("balance_info", balance);
                data.addProperty("flower_num", (int) number(to, "flower_num"));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/message/red-pkg-img/look", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject message = call.store().find("messages", "message_id", call.require("message_id"));
                if (message == null || message.get("to_account_id").getAsInt() != account.get("account_id").getAsInt()) {
                    throw new StubServer.Failure(10006, "消息不存在");
                }
                JsonObject body = new com.google.gson.JsonParser().parse(message.get("body").getAsString()).getAsJsonObject();
                if (body.get("is_look").getAsInt() == 0) {
                    WalletEndpoints.charge(account, "time_capsule_balance", number(body, "img_time_capsule"));
                    body.addProperty("is_look", 1);
                    message.addProperty("body", body.toString());
                }
                JsonObject info = message.deepCopy();
                info.add("body", body);
                JsonObject balance = new JsonObject();
                balance.addProperty("gold_coin_balance", number(account, "gold_coin_balance"));
                balance.addProperty("time_capsule_balance", number(account, "time_capsule_balance"));
                JsonObject data = new JsonObject();
                data.addProperty("result", "success");
                data.add("message_info", info);
                data.add("balance_info", balance);
                data.add("look_message_info", store(call, account,
                        call.store().find("accounts", "account_id", message.get("from_account_id").getAsString()), 0, "看了你的红包图"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/message/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int me = AccountEndpoints.account(call).get("account_id").getAsInt();
                int since = call.intParam("pull_timestamp", 0);
                Map<Integer, List<JsonObject>> bySender = new LinkedHashMap<>();
                int max = 0;
                for (JsonObject m : call.store().table("messages")) {
                    int at = m.get("created_at").getAsInt();
                    if (m.get("to_account_id").getAsInt() == me && at > since) {
                        int from = m.get("from_account_id").getAsInt();
                        if (!bySender.containsKey(from)) {
                            bySender.put(from, new ArrayList<JsonObject>());
                        }
                        bySender.get(from).add(0, m);
                        max = Math.max(max, at);
                    }
                }
                JsonArray sets = new JsonArray();
                for (Map.Entry<Integer, List<JsonObject>> entry : bySender.entrySet()) {
                    JsonObject sender = call.store().find("accounts", "account_id", String.valueOf(entry.getKey()));
                    JsonObject set = new JsonObject();
                    set.addProperty("account_id", entry.getKey());
                    set.addProperty("nickname", sender == null ? "" : str(sender, "nickname"));
                    set.addProperty("logo_thumb_image_addr", sender == null ? "" : str(sender, "logo_thumb_image_addr"));
                    set.addProperty("gender", sender == null ? "" : str(sender, "gender"));
                    set.addProperty("count", entry.getValue().size());
                    set.add("message_list", StubStore.array(entry.getValue()));
                    sets.add(set);
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", sets.size());
                data.addProperty("max_timestamp", max);
                data.add("message", sets);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/message/person/history/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int me = AccountEndpoints.account(call).get("account_id").getAsInt();
                int other = Integer.parseInt(call.require("account_id"));
                int before = call.intParam("min_timestamp", 0);
                int size = call.intParam("page_size", 20);
                List<JsonObject> page = new ArrayList<>();
                for (JsonObject m : call.store().table("messages")) {
                    int from = m.get("from_account_id").getAsInt();
                    int to = m.get("to_account_id").getAsInt();
                    boolean between = (from == me && to == other) || (from == other && to == me);
                    if (between && (before == 0 || m.get("created_at").getAsInt() < before)) {
                        page.add(0, m);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("message_list", StubStore.array(page.subList(0, Math.min(size, page.size()))));
                return data;
            }
        });
        server.route("DELETE", "/sleep/v1/message", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int me = AccountEndpoints.account(call).get("account_id").getAsInt();
                int other = Integer.parseInt(call.require("account_id"));
                Iterator<JsonObject> it = call.store().table("messages").iterator();
                while (it.hasNext()) {
                    JsonObject m = it.next();
                    int from = m.get("from_account_id").getAsInt();
                    int to = m.get("to_account_id").getAsInt();
                    if ((from == me && to == other) || (from == other && to == me)) {
                        it.remove();
                    }
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/sys-message/new/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                int since = call.intParam("max_timestamp", 0);
                List<JsonObject> list = new ArrayList<>();
                int max = since;
                for (JsonObject m : call.store().table("sys_messages")) {
                    int at = m.get("push_at").getAsInt();
                    if (at > since) {
                        list.add(m);
                        max = Math.max(max, at);
                    }
                }
                JsonObject dict = new JsonObject();
                dict.addProperty("count", list.size());
                dict.addProperty("max_timestamp", max);
                dict.add("sys_msg_list", StubStore.array(list));
                JsonObject data = boxAnswer(call, "attention_messages", "msg_list", "message_id");
                JsonObject attention = data.deepCopy();
                data.add("sys_msg_dict", dict);
                data.add("attention_message_dict", attention);
                data.add("helper_msg_dict", boxAnswer(call, "helper_messages", "helper_msg_list", "helper_msg_id"));
                data.add("reward_msg_dict", boxAnswer(call, "reward_messages", "reward_msg_list", "reward_msg_id"));
                data.add("put_forward_dict", boxAnswer(call, "put_forward_messages", "msg_list", "msg_id"));
                data.add("dynamic_message_dic", boxAnswer(call, "dynamic_messages", "msg_list", "message_id"));
                data.add("net_sign_message_dict", boxAnswer(call, "net_sign_messages", "net_sign_msg_list", "message_id"));
                data.add("faction_message_dict", boxAnswer(call, "faction_box_messages", "faction_msg_list", "faction_msg_id"));
                data.add("lover_apply_dict", loverApplies(call, since));
                for (String key : new String[]{"helper_msg_dict", "reward_msg_dict", "put_forward_dict", "dynamic_message_dic",
                        "net_sign_message_dict", "faction_message_dict", "lover_apply_dict"}) {
                    max = Math.max(max, data.getAsJsonObject(key).get("max_timestamp").getAsInt());
                }
                data.addProperty("max_timestamp", Math.max(max, attention.get("max_timestamp").getAsInt()));
                JsonObject account = AccountEndpoints.account(call);
                data.addProperty("reward_msg_switch", !account.has("reward_msg_switch") || account.get("reward_msg_switch").getAsBoolean());
                // The system box reads the list at the top level, the conversation list from the dict.
                data.addProperty("count", list.size() + attention.get("count").getAsInt());
                data.add("sys_msg_list", StubStore.array(list));
                return data;
            }
        });
        box(server, "/sleep/v1/helper-message/new/list", "helper_messages", "helper_msg_list", "helper_msg_id");
        box(server, "/sleep/v1/reward-message/new/list", "reward_messages", "reward_msg_list", "reward_msg_id");
        box(server, "/sleep/v1/put-forward-message/new/list", "put_forward_messages", "msg_list", "msg_id");
        box(server, "/sleep/v1/dynamic-message/new/list", "dynamic_messages", "dynamic_message_list", "message_id");
        box(server, "/sleep/v1/net_sign_message/new/list", "net_sign_messages", "net_sign_msg_list", "message_id");
        box(server, "/sleep/v1/faction-message/new/list", "faction_box_messages", "faction_msg_list", "faction_msg_id");
        server.route("PUT", "/sleep/v1/comment/message/switch", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call).addProperty("reward_msg_switch", "on".equals(call.require("switch")));
                return AccountEndpoints.result();
            }
        });
        server.route("PUT", "/sleep/v1/net_sign/ring", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject sign = new JsonObject();
                sign.add("account_id", AccountEndpoints.account(call).get("account_id"));
                sign.addProperty("sentinel_key", call.intParam("sentinel_key", -1));
                sign.addProperty("status", call.intParam("status", 0));
                call.store().insert("net_signs", "sign_id", sign);
                return AccountEndpoints.result();
            }
        });
        applies(server, "receive/list", "to_account_id", "account_id");
        applies(server, "send/list", "account_id", "to_account_id");
        answer(server, "/sleep/v1/conversation/apply/pass", 1);
        answer(server, "/sleep/v1/conversation/apply/reject", -1);
        server.route("GET", "/sleep/v1/conversation/empty", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                call.store().table("conversation_applies").removeAll(call.store().where("conversation_applies", "account_id", me));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/message/description", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("message_description");
            }
        });
        server.route("POST", "/sleep/v1/faction/notice", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject notice = new JsonObject();
                notice.addProperty("faction_id", Integer.parseInt(call.require("faction_id")));
                notice.addProperty("title", call.require("title"));
                notice.addProperty("content", call.require("content"));
                notice.addProperty("publisher", str(account, "nickname"));
                notice.addProperty("created_at", now());
                return call.store().insert("faction_notices", "notice_id", notice);
            }
        });
        server.route("GET", "/sleep/v1/faction/notice/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> notices = new ArrayList<>(call.store().where("faction_notices", "faction_id", call.require("faction_id")));
                java.util.Collections.reverse(notices);
                int size = call.intParam("page_size", 20);
                int from = Math.min(notices.size(), Math.max(0, call.intParam("page_index", 1) - 1) * size);
                return StubStore.array(notices.subList(from, Math.min(notices.size(), from + size)));
            }
        });
        server.route("GET", "/sleep/v1/faction/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String search = call.param("search");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject faction : call.store().table("factions")) {
                    if (search == null || str(faction, "name").contains(search)) {
                        found.add(faction);
                    }
                }
                int size = call.intParam("page_size", 30);
                int from = Math.min(found.size(), Math.max(0, call.intParam("page_index", 1) - 1) * size);
                JsonObject mine = new JsonObject();
                JsonObject own = call.store().find("factions", "master_account_id",
                        AccountEndpoints.account(call).get("account_id").getAsString());
                mine.addProperty("faction_status", own == null ? "0" : "3");
                if (own != null) {
                    mine.add("faction", own);
                }
                JsonObject data = new JsonObject();
                data.add("my_faction", mine);
                data.addProperty("faction_tips", "");
                data.addProperty("faction_flag", 1);
                data.addProperty("common_create_flag", 1);
                data.add("factions", StubStore.array(found.subList(from, Math.min(found.size(), from + size))));
                data.add("top_factions", new JsonArray());
                return data;
            }
        });
    }

    /** Call applications of the caller (mine on the side given), each shown with the other party's account. */
    private static void applies(StubServer server, String path, final String mine, final String other) {
        server.route("GET", "/sleep/v1/conversation/apply/" + path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject apply : call.store().where("conversation_applies", mine, me)) {
                    JsonObject account = call.store().find("accounts", "account_id", apply.get(other).getAsString());
                    JsonObject row = apply.deepCopy();
                    row.add("account_id", apply.get(other));
                    row.addProperty("nickname", str(account, "nickname"));
                    row.addProperty("gender", str(account, "gender"));
                    row.addProperty("logo_image_addr", str(account, "logo_thumb_image_addr"));
                    rows.add(0, row);
                }
                return StubStore.array(WalletEndpoints.page(rows, call));
            }
        });
    }

    /** Passes (1) or rejects (-1) the application from to_account_id to the caller. */
    private static void answer(StubServer server, String path, final int status) {
        server.route("POST", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                for (JsonObject apply : call.store().where("conversation_applies", "to_account_id", me)) {
                    if (apply.get("account_id").getAsString().equals(call.require("to_account_id"))) {
                        apply.addProperty("status", status);
                        return AccountEndpoints.result();
                    }
                }
                throw new StubServer.Failure(10006, "申请不存在");
            }
        });
    }

    /** A message box: the caller's rows of the table newer than max_timestamp (all when absent). */
    private static void box(StubServer server, String path, final String table, final String listKey, final String idKey) {
        server.route("GET", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return boxAnswer(call, table, listKey, idKey);
            }
        });
    }

    private static JsonObject boxAnswer(StubServer.Call call, String table, String listKey, String idKey) {
        String me = AccountEndpoints.account(call).get("account_id").getAsString();
        int since = call.intParam("max_timestamp", 0);
        JsonArray list = new JsonArray();
        int max = since;
        for (JsonObject m : call.store().where(table, "account_id", me)) {
            int at = m.get("push_at").getAsInt();
            if (at > since) {
                JsonObject row = m.deepCopy();
                row.addProperty(idKey, m.get("id").getAsString());
                JsonElement body = m.get("body");
                row.addProperty("body", body.isJsonPrimitive() ? body.getAsString() : body.toString());
                list.add(row);
                max = Math.max(max, at);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.addProperty("max_timestamp", max);
        data.add(listKey, list);
        return data;
    }

    /** Friend applications to the caller newer than since, each with the applicant's words as its message. */
    private static JsonObject loverApplies(StubServer.Call call, int since) {
        int me = AccountEndpoints.account(call).get("account_id").getAsInt();
        JsonArray list = new JsonArray();
        int max = since;
        for (JsonObject apply : call.store().table("lover_applies")) {
            JsonObject body = apply.getAsJsonObject("body").deepCopy();
            int at = apply.get("push_at").getAsInt();
            if (body.get("to_id").getAsInt() == me && at > since) {
                body.add("message", body.get("apply_text"));
                JsonObject row = new JsonObject();
                row.addProperty("msg_id", apply.get("msg_id").getAsString());
                row.addProperty("push_at", at);
                row.addProperty("type", 0);
                row.addProperty("body", body.toString());
                list.add(row);
                max = Math.max(max, at);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", list.size());
        data.addProperty("max_timestamp", max);
        data.add("msg_list", list);
        return data;
    }

    /** Keeps a message from one account to another in table messages (body {"message":text} when a string). */
    static JsonObject store(StubServer.Call call, JsonObject from, JsonObject to, int type, Object body) {
        if (body instanceof String) {
            JsonObject text = new JsonObject();
            text.addProperty("message", (String) body);
            body = text;
        }
        JsonObject message = new JsonObject();
        message.addProperty("message_id", String.valueOf(call.store().table("messages").size() + 1));
        message.addProperty("from_account_id", from.get("account_id").getAsInt());
        message.addProperty("to_account_id", to.get("account_id").getAsInt());
        message.addProperty("type", type);
        message.addProperty("body", body.toString());
        message.addProperty("created_at", now());
        call.store().table("messages").add(message);
        return message;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    private static double number(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsDouble() : 0;
    }
}
