package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in endpoints for the square (config with its socket, messages, fireworks/cakes, online count)
 * and for opening red envelopes: square and live-room envelopes (table envelopes, money and num left
 * in money_left/num_left) and private-chat envelopes (table person_envelopes). Square messages are in
 * square_messages and pushed to the square's room socket; a plain message uses the free messages
 * first, a paid one is charged red beans when they are enough, else time capsules.
 */
class SquareEndpoints {

    static final String SQUARE_ROOM = "900000";
    private static final int FREE_MESSAGES = 3;
    private static final double MSG_PRICE = 1;
    private static final double GIFT_PRICE = 5;
    private static final double BEANS_PER_CAPSULE = 10;

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/manage/square-message/init", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject data = new JsonObject();
                data.add("account_info", accountInfo(account));
                JsonObject config = new JsonObject();
                config.addProperty("socket_host", call.server.getSocketHost());
                config.addProperty("socket_port", call.server.getSocketPort());
                config.addProperty("room_id", Integer.parseInt(SQUARE_ROOM));
                config.addProperty("plat_id", 0);
                config.addProperty("msg_price", MSG_PRICE);
                config.addProperty("top_price", MSG_PRICE * 2);
                config.addProperty("bul_price", MSG_PRICE * 2);
                config.addProperty("msg_bean_price", MSG_PRICE * BEANS_PER_CAPSULE);
                config.addProperty("top_bean_price", MSG_PRICE * 2 * BEANS_PER_CAPSULE);
                config.addProperty("bul_bean_price", MSG_PRICE * 2 * BEANS_PER_CAPSULE);
                config.addProperty("birth_price", GIFT_PRICE);
                config.addProperty("confess_price", GIFT_PRICE);
                data.add("config", config);
                data.add("history_msg", history(call, 0, Integer.MAX_VALUE, call.intParam("history_num", 20)));
                data.add("envelope_list", StubStore.array(call.store().where("envelopes", "room_id", SQUARE_ROOM)));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/square-message/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int min = call.intParam("min_timestamp", 0);
                return history(call, call.intParam("type", 0), min <= 0 ? Integer.MAX_VALUE : min,
                        call.intParam("page_size", 20));
            }
        });
        server.route("GET", "/sleep/v1/manage/square/online/count", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return new com.google.gson.JsonPrimitive(call.server.getSockets().count(SQUARE_ROOM));
            }
        });
        server.route("POST", "/sleep/v1/square-message", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                int type = call.intParam("type", 0);
                JsonObject giftMessage = null;
                JsonObject msg = call.store().insert("square_messages", null, new JsonObject());
                msg.addProperty("msg_id", UUID.randomUUID().toString().replace("-", ""));
                msg.addProperty("type", type);
                msg.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
                msg.addProperty("account_id", account.get("account_id").getAsInt());
                msg.addProperty("account_type", account.get("type").getAsInt());
                msg.addProperty("nickname", str(account, "nickname"));
                msg.addProperty("image_url", str(account, "logo_thumb_image_addr"));
                msg.addProperty("gender", str(account, "gender"));
                if (type == 0) {
                    int free = free(account);
                    boolean top = call.intParam("is_top", 0) == 1;
                    boolean bullet = call.intParam("is_bul", 0) == 1;
                    if (free > 0 && !top && !bullet) {
                        account.addProperty("free_square_message_num", free - 1);
                    } else {
                        // Top alone replaces the price, top with bullet adds both, as the app shows it.
                        double price = top ? (bullet ? MSG_PRICE * 4 : MSG_PRICE * 2) : (bullet ? MSG_PRICE * 2 : MSG_PRICE);
                        double beans = price * BEANS_PER_CAPSULE;
                        if (WalletEndpoints.number(account, "red_bean_balance") >= beans) {
                            account.addProperty("red_bean_balance", WalletEndpoints.number(account, "red_bean_balance") - beans);
                        } else {
                            spend(account, price);
                        }
                    }
                    msg.addProperty("message", call.require("message"));
                    msg.addProperty("is_top", call.intParam("is_top", 0));
                    msg.addProperty("is_bul", call.intParam("is_bul", 0));
                    msg.addProperty("display_type", call.intParam("is_bul", 0) == 1 ? 100 : 0);
                    com.google.gson.JsonArray at = new com.google.gson.JsonArray();
                    for (String id : (call.param("at_list") == null ? "" : call.param("at_list")).split(",")) {
                        if (id.length() > 0) {
                            at.add(id);
                        }
                    }
                    msg.add("at_list", at);
                } else if (type == 4) {
                    double money = Double.parseDouble(call.require("envelope_money"));
                    int num = call.intParam("envelope_num", 0);
                    if (num < 1 || num > 50) {
                        throw new StubServer.Failure(10002, "红包个数不正确");
                    }
                    spend(account, money);
                    JsonObject envelope = envelope(call, account, SQUARE_ROOM, money, num, call.param("content"));
                    msg.addProperty("msg_id", envelope.get("msg_id").getAsString());
                    msg.addProperty("message", call.param("content"));
                    msg.add("money_type", envelope.get("money_type"));
                    msg.addProperty("display_type", 4000);
                } else {
                    JsonObject to = call.store().find("accounts", "account_id", call.require("to_id"));
                    if (to == null) {
                        throw new StubServer.Failure(10006, "账号不存在");
                    }
                    spend(account, GIFT_PRICE);
                    msg.addProperty("to_account_id", to.get("account_id").getAsInt());
                    msg.addProperty("to_account_type", to.get("type").getAsInt());
                    msg.addProperty("to_nickname", str(to, "nickname"));
                    msg.addProperty("display_type", type == 2 ? 2010 : 3010);
                    msg.addProperty("gift_name", type == 2 ? "生日蛋糕" : "表白烟花");
                    giftMessage = giftMessage(account, to, msg.get("gift_name").getAsString(), msg);
                }
                call.server.getSockets().broadcast(SQUARE_ROOM, msg.toString());
                JsonObject data = msg.deepCopy();
                if (giftMessage != null) {
                    data.add("gift_message_info", giftMessage);
                }
                data.addProperty("time_capsule", account.get("time_capsule_balance").getAsDouble());
                data.addProperty("red_bean", WalletEndpoints.number(account, "red_bean_balance"));
                data.addProperty("free_square_message_num", free(account));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/envelope/open", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return open(call, call.require("envelope_id"));
            }
        });
        server.route("POST", "/sleep/v1/live/open_envelope", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return open(call, call.require("envelope_id"));
            }
        });
        server.route("GET", "/sleep/v1/envelope/detail/<string:envelope_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject envelope = find(call, call.require("envelope_id"));
                JsonObject account = AccountEndpoints.account(call);
                JsonObject got = taken(call, envelope, account);
                JsonObject getInfo = new JsonObject();
                getInfo.addProperty("money", got == null ? 0 : got.get("money").getAsDouble());
                JsonObject data = new JsonObject();
                data.add("get_info", getInfo);
                data.add("envelope_info", info(call, envelope, account));
                data.add("get_list", StubStore.array(call.store().where("envelope_gets", "envelope_id",
                        envelope.get("msg_id").getAsString())));
                return data;
            }
        });
    }

    /** A new envelope of money split over num takers, sent by account in room (the square's or a live room's). */
    /** The special gift as the private gift message (type 6) to the receiver, as the sender's chat with them shows it. */
    private static JsonObject giftMessage(JsonObject from, JsonObject to, String name, JsonObject msg) {
        JsonObject body = new JsonObject();
        body.addProperty("gift_name", name);
        body.addProperty("gift_num", 1);
        body.addProperty("message", name);
        JsonObject message = new JsonObject();
        message.addProperty("message_id", msg.get("msg_id").getAsString());
        message.add("from_account_id", from.get("account_id"));
        message.add("to_account_id", to.get("account_id"));
        message.addProperty("type", 6);
        message.add("created_at", msg.get("created_at"));
        message.add("body", body);
        JsonObject info = new JsonObject();
        info.addProperty("account_id", to.get("account_id").getAsString());
        info.addProperty("nickname", str(to, "nickname"));
        info.addProperty("gender", str(to, "gender"));
        info.addProperty("logo_thumb_image_addr", str(to, "logo_thumb_image_addr"));
        info.addProperty("count", 1);
        info.add("message_info", message);
        return info;
    }

    static JsonObject envelope(StubServer.Call call, JsonObject account, String room, double money, int num, String content) {
        JsonObject envelope = call.store().insert("envelopes", null, new JsonObject());
        envelope.addProperty("msg_id", UUID.randomUUID().toString().replace("-", ""));
        envelope.addProperty("room_id", Integer.parseInt(room));
        envelope.addProperty("image_url", str(account, "logo_thumb_image_addr"));
        envelope.addProperty("account_type", account.get("type").getAsInt());
        envelope.addProperty("account_id", account.get("account_id").getAsInt());
        envelope.addProperty("nickname", str(account, "nickname"));
        envelope.addProperty("gender", str(account, "gender"));
        envelope.addProperty("envelope_status", 0);
        envelope.addProperty("money_type", call.intParam("money_type", 1));
        envelope.addProperty("content", content);
        envelope.addProperty("message", content);
        envelope.addProperty("envelope_num", num);
        envelope.addProperty("money_left", money);
        envelope.addProperty("num_left", num);
        return envelope;
    }

    private static JsonObject find(StubServer.Call call, String id) {
        JsonObject envelope = call.store().find("envelopes", "msg_id", id);
        if (envelope == null) {
            throw new StubServer.Failure(10002, "红包不存在");
        }
        return envelope;
    }

    /** The taker gets an even share of what is left (the last one all of it); a second open only reports. */
    static JsonObject open(StubServer.Call call, String id) {
        JsonObject account = AccountEndpoints.account(call);
        JsonObject envelope = find(call, id);
        JsonObject got = taken(call, envelope, account);
        int left = envelope.get("num_left").getAsInt();
        if (got == null && left > 0) {
            double rest = envelope.get("money_left").getAsDouble();
            double money = left == 1 ? rest : Math.floor(rest / left * 100) / 100;
            envelope.addProperty("money_left", rest - money);
            envelope.addProperty("num_left", left - 1);
            if (left == 1) {
                envelope.addProperty("envelope_status", 1);
            }
            String field = envelope.get("money_type").getAsInt() == 3 ? "red_bean_balance" : "time_capsule_balance";
            account.addProperty(field, WalletEndpoints.number(account, field) + money);
            got = call.store().insert("envelope_gets", null, new JsonObject());
            got.addProperty("envelope_id", id);
            got.addProperty("get_id", account.get("account_id").getAsInt());
            got.addProperty("get_nickname", str(account, "nickname"));
            got.addProperty("get_image_addr", str(account, "logo_thumb_image_addr"));
            got.addProperty("get_gender", str(account, "gender"));
            got.addProperty("get_type", account.get("type").getAsInt());
            JsonObject grade = new JsonObject();
            grade.addProperty("grade", 0);
            grade.addProperty("name", "");
            got.add("grade_info", account.has("grade_info") ? account.get("grade_info") : grade);
            got.addProperty("money", money);
            got.addProperty("get_at", (int) (System.currentTimeMillis() / 1000));
        }
        JsonObject getInfo = new JsonObject();
        getInfo.addProperty("money", got == null ? 0 : got.get("money").getAsDouble());
        getInfo.addProperty("balance", account.get("time_capsule_balance").getAsDouble());
        getInfo.addProperty("red_bean", WalletEndpoints.number(account, "red_bean_balance"));
        JsonObject data = new JsonObject();
        data.add("get_info", getInfo);
        data.add("envelope_info", info(call, envelope, account));
        data.add("get_list", StubStore.array(call.store().where("envelope_gets", "envelope_id", id)));
        return data;
    }

    /** status 1 while shares are left, 2 when all are taken; has_get 1 when account took one. */
    private static JsonObject info(StubServer.Call call, JsonObject envelope, JsonObject account) {
        int num = envelope.get("envelope_num").getAsInt();
        int left = envelope.get("num_left").getAsInt();
        JsonObject info = new JsonObject();
        info.addProperty("envelope_id", envelope.get("msg_id").getAsString());
        info.addProperty("has_get", taken(call, envelope, account) != null ? 1 : 0);
        info.addProperty("from_id", envelope.get("account_id").getAsInt());
        info.addProperty("from_image_addr", str(envelope, "image_url"));
        info.addProperty("from_type", envelope.get("account_type").getAsInt());
        info.addProperty("from_gender", str(envelope, "gender"));
        info.addProperty("from_nickname", str(envelope, "nickname"));
        info.addProperty("content", str(envelope, "content"));
        info.addProperty("money_type", envelope.get("money_type").getAsInt());
        info.addProperty("envelope_num", num);
        info.addProperty("get_num", num - left);
        info.addProperty("status", left > 0 ? 1 : 2);
        return info;
    }

    private static JsonObject taken(StubServer.Call call, JsonObject envelope, JsonObject account) {
        for (JsonObject got : call.store().where("envelope_gets", "envelope_id", envelope.get("msg_id").getAsString())) {
            if (got.get("get_id").getAsInt() == account.get("account_id").getAsInt()) {
                return got;
            }
        }
        return null;
    }

    /** Messages before the timestamp, newest page, oldest first; type 1 only those naming the caller, 2 system ones. */
    private static JsonObject history(StubServer.Call call, int type, int before, int size) {
        String me = type == 1 ? AccountEndpoints.account(call).get("account_id").getAsString() : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject msg : call.store().table("square_messages")) {
            if (msg.get("created_at").getAsInt() < before
                    && (type != 2 || msg.has("is_system")) && (me == null || str(msg, "at_list").contains(me))) {
                rows.add(msg);
            }
        }
        List<JsonObject> page = rows.subList(Math.max(0, rows.size() - size), rows.size());
        JsonObject data = new JsonObject();
        data.addProperty("min_timestamp", page.isEmpty() ? 0 : page.get(0).get("created_at").getAsInt());
        data.add("msg_list", StubStore.array(page));
        return data;
    }

    private static JsonObject accountInfo(JsonObject account) {
        JsonObject info = new JsonObject();
        info.addProperty("account_id", account.get("account_id").getAsInt());
        info.addProperty("free_square_message_num", free(account));
        info.addProperty("red_bean", WalletEndpoints.number(account, "red_bean_balance"));
        info.addProperty("time_capsule", String.valueOf(account.get("time_capsule_balance").getAsDouble()));
        return info;
    }

    private static int free(JsonObject account) {
        return account.has("free_square_message_num") ? account.get("free_square_message_num").getAsInt() : FREE_MESSAGES;
    }

    private static void spend(JsonObject account, double amount) {
        double balance = account.get("time_capsule_balance").getAsDouble();
        if (balance < amount) {
            throw new StubServer.Failure(10013, "余额不足");
        }
        account.addProperty("time_capsule_balance", balance - amount);
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
