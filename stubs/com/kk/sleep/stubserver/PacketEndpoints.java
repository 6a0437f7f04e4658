package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in endpoints for red envelopes sent in a private chat (message type 2): sending takes the
 * time capsules off the sender into table person_envelopes; the receiver looks one up (info) and
 * takes it (take), which pays the receiver and leaves a type 3 message in table messages.
 */
class PacketEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/message/red-envelope/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                return find(call).deepCopy();
            }
        });
        server.route("POST", "/sleep/v1/message/red-envelope/take", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject envelope = find(call);
                if (envelope.get("to_account_id").getAsInt() != account.get("account_id").getAsInt()) {
                    throw new StubServer.Failure(10002, "不是给你的红包");
                }
                if (envelope.get("is_take").getAsInt() == 1) {
                    throw new StubServer.Failure(10002, "红包已领取");
                }
                double value = envelope.get("time_capsule").getAsDouble();
                envelope.addProperty("is_take", 1);
                envelope.addProperty("take_at", (int) (System.currentTimeMillis() / 1000));
                account.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance") + value);
                JsonObject body = new JsonObject();
                body.addProperty("envelope_id", envelope.get("envelope_id").getAsString());
                body.addProperty("message", envelope.get("message").getAsString());
                JsonObject message = new JsonObject();
                message.addProperty("message_id", String.valueOf(call.store().table("messages").size() + 1));
                message.addProperty("from_account_id", account.get("account_id").getAsInt());
                message.addProperty("to_account_id", envelope.get("from_account_id").getAsInt());
                message.addProperty("type", 3);
                message.addProperty("body", body.toString());
                message.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
                call.store().table("messages").add(message);
                JsonObject data = new JsonObject();
                data.addProperty("result", "success");
                data.add("message_info", message);
                data.addProperty("get_gold_coin", 0);
                return data;
            }
        });
    }

    /** A type 2 message: the envelope of time_capsule from account to the message's receiver; its id goes into body. */
    static void send(StubServer.Call call, JsonObject account, JsonObject body, int to) {
        double value = Double.parseDouble(call.require("time_capsule"));
        double balance = WalletEndpoints.number(account, "time_capsule_balance");
        if (value < 1 || balance < value) {
            throw new StubServer.Failure(10013, "余额不足");
        }
        account.addProperty("time_capsule_balance", balance - value);
        JsonObject receiver = call.store().find("accounts", "account_id", String.valueOf(to));
        JsonObject envelope = call.store().insert("person_envelopes", null, new JsonObject());
        envelope.addProperty("envelope_id", UUID.randomUUID().toString().replace("-", ""));
        envelope.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
        envelope.addProperty("from_account_id", account.get("account_id").getAsInt());
        envelope.addProperty("from_nickname", str(account, "nickname"));
        envelope.addProperty("from_logo_thumb_image_addr", str(account, "logo_thumb_image_addr"));
        envelope.addProperty("to_account_id", to);
        envelope.addProperty("to_nickname", str(receiver, "nickname"));
        envelope.addProperty("to_logo_thumb_image_addr", str(receiver, "logo_thumb_image_addr"));
        envelope.addProperty("time_capsule", value);
        envelope.addProperty("is_take", 0);
        envelope.addProperty("take_at", 0);
        envelope.addProperty("is_back", 0);
        envelope.addProperty("back_at", 0);
        envelope.addProperty("message", body.get("message").getAsString());
        body.addProperty("envelope_id", envelope.get("envelope_id").getAsString());
    }

    private static JsonObject find(StubServer.Call call) {
        JsonObject envelope = call.store().find("person_envelopes", "envelope_id", call.require("envelope_id"));
        if (envelope == null) {
            throw new StubServer.Failure(10002, "红包不存在");
        }
        return envelope;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
