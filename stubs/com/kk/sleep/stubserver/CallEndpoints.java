package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Stand-in endpoints for paid and random voice calls: users by SIP name, call records (table calls
 * while talking, then a row per party in table records, as the call history reads them), and random
 * matching (table match_queue of waiting accounts, table match_records; a match is also sent to the
 * match room over the room socket as a type 1 message).
 */
class CallEndpoints {

    /** The room socket every waiting account listens on. */
    static final int MATCH_ROOM = 9000;

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/sleep/by-sipusername", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = call.store().find("accounts", "sip_username", call.require("sip_username"));
                if (account == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                return AccountEndpoints.view(account);
            }
        });
        server.route("GET", "/sleep/v1/sleep/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return AccountEndpoints.view(AccountEndpoints.accountById(call));
            }
        });
        server.route("POST", "/sleep/v1/record/create", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject caller = AccountEndpoints.account(call);
                JsonObject callee = AccountEndpoints.accountById(call);
                int type = call.intParam("type", 0);
                double cost = type == 1 ? 0 : WalletEndpoints.number(callee, "cost");
                if (WalletEndpoints.number(caller, "time_capsule_balance") < cost) {
                    throw new StubServer.Failure(10013, "时间胶囊不足");
                }
                JsonObject row = new JsonObject();
                row.addProperty("session_id", "call-" + (call.store().table("calls").size() + 1));
                row.add("caller_id", caller.get("account_id"));
                row.add("account_id", callee.get("account_id"));
                row.addProperty("type", type);
                row.addProperty("match_record_id", call.intParam("match_record_id", 0));
                row.addProperty("cost", cost);
                row.addProperty("start_time", now());
                call.store().table("calls").add(row);
                return balance(caller, row);
            }
        });
        server.route("PUT", "/sleep/v1/record/keepalive", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = talking(call);
                return balance(AccountEndpoints.account(call), row);
            }
        });
        server.route("PUT", "/sleep/v1/record/finish", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = talking(call);
                JsonObject caller = AccountEndpoints.account(call);
                JsonObject callee = call.store().find("accounts", "account_id", row.get("account_id").getAsString());
                long duration = Math.max(0, now() - row.get("start_time").getAsLong());
                // every started minute is paid, as much as the caller has left
                double pay = Math.min(WalletEndpoints.number(caller, "time_capsule_balance"),
                        row.get("cost").getAsDouble() * Math.max(1, (duration + 59) / 60));
                WalletEndpoints.charge(caller, "time_capsule_balance", pay);
                callee.addProperty("gold_coin_balance", WalletEndpoints.number(callee, "gold_coin_balance") + pay);
                call.store().remove("calls", row);
                record(call, row, caller, callee, duration, pay, 1);
                record(call, row, callee, caller, duration, pay, 0);
                JsonObject message = MessageEndpoints.store(call, caller, callee, 3,
                        "通话时长" + String.format("%02d:%02d", duration / 60, duration % 60));
                JsonObject data = balance(caller, row);
                data.addProperty("pay_time_capsule", pay);
                message = message.deepCopy();
                message.add("body", new JsonParser().parse(message.get("body").getAsString()));
                data.add("message_info", message);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/record/estimate/by/session_id", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                for (JsonObject record : call.store().where("records", "session_id", call.require("session_id"))) {
                    if (record.get("account_id").getAsString().equals(me)) {
                        record.addProperty("is_estimate", 1);
                        record.addProperty("estimate", call.intParam("estimate", 0));
                        record.addProperty("description", call.param("description"));
                        return AccountEndpoints.result();
                    }
                }
                throw new StubServer.Failure(10002, "通话记录不存在");
            }
        });
        unanswered(server, "/sleep/v1/record/cancel/call", "已取消");
        unanswered(server, "/sleep/v1/record/miss/call", "未接来电");
        server.route("POST", "/sleep/v1/match-record/join", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject me = AccountEndpoints.account(call);
                String id = me.get("account_id").getAsString();
                JsonObject match = new JsonObject();
                match.addProperty("type", 1);
                match.addProperty("is_match", 0);
                for (JsonObject waiting : call.store().table("match_queue")) {
                    if (!waiting.get("account_id").getAsString().equals(id)) {
                        call.store().remove("match_queue", waiting);
                        match = matched(call, me, call.store().find("accounts", "account_id",
                                waiting.get("account_id").getAsString()));
                        call.server.getSockets().broadcast(String.valueOf(MATCH_ROOM), match.toString());
                        break;
                    }
                }
                if (match.get("is_match").getAsInt() == 0 && call.store().find("match_queue", "account_id", id) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("account_id", id);
                    call.store().table("match_queue").add(row);
                }
                JsonObject socket = new JsonObject();
                socket.addProperty("socket_host", call.server.getSocketHost());
                socket.addProperty("socket_port", call.server.getSocketPort());
                socket.addProperty("room_id", MATCH_ROOM);
                JsonArray tips = new JsonArray();
                tips.add("正在为你寻找有缘人");
                JsonObject data = new JsonObject();
                data.add("match_ret", match);
                data.add("socket", socket);
                data.addProperty("queue_len", call.store().table("match_queue").size());
                data.addProperty("true_queue_len", call.store().table("match_queue").size());
                data.addProperty("max_record_time", 300);
                data.addProperty("over_time_text", "通话时间到了");
                data.add("tips", tips);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/match-record/exit", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = call.store().find("match_queue", "account_id",
                        AccountEndpoints.account(call).get("account_id").getAsString());
                if (row != null) {
                    call.store().remove("match_queue", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/match-record/status", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String id = AccountEndpoints.account(call).get("account_id").getAsString();
                List<JsonObject> records = call.store().table("match_records");
                for (int i = records.size() - 1; i >= 0; i--) {
                    JsonObject record = records.get(i);
                    if (record.get("to_id").getAsString().equals(id) || record.get("from_id").getAsString().equals(id)) {
                        return record;
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("status", call.store().find("match_queue", "account_id", id) == null ? 2 : 0);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/match-record/love", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String id = AccountEndpoints.account(call).get("account_id").getAsString();
                JsonObject record = call.store().find("match_records", "match_record_id", call.require("match_record_id"));
                if (record == null) {
                    throw new StubServer.Failure(10002, "匹配记录不存在");
                }
                record.addProperty(record.get("from_id").getAsString().equals(id) ? "from_love" : "to_love", 1);
                JsonObject data = new JsonObject();
                data.addProperty("is_two_side_love", record.has("from_love") && record.has("to_love") ? 1 : 0);
                return data;
            }
        });
    }

    private static JsonObject matched(StubServer.Call call, JsonObject caller, JsonObject callee) {
        JsonObject match = new JsonObject();
        match.addProperty("type", 1);
        match.addProperty("status", 1);
        match.addProperty("is_match", 1);
        match.add("from_id", caller.get("account_id"));
        match.add("to_id", callee.get("account_id"));
        match.add("from_sip", caller.get("sip_username"));
        match.add("to_sip", callee.get("sip_username"));
        return call.store().insert("match_records", "match_record_id", match);
    }

    /** The call being talked, by session_id. */
    private static JsonObject talking(StubServer.Call call) {
        JsonObject row = call.store().find("calls", "session_id", call.require("session_id"));
        if (row == null) {
            throw new StubServer.Failure(10002, "通话不存在");
        }
        return row;
    }

    private static JsonObject balance(JsonObject account, JsonObject call) {
        JsonObject data = AccountEndpoints.result();
        data.add("session_id", call.get("session_id"));
        data.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance"));
        data.addProperty("gold_coin_balance", WalletEndpoints.number(account, "gold_coin_balance"));
        return data;
    }

    private static void record(StubServer.Call call, JsonObject row, JsonObject owner, JsonObject other,
                               long duration, double pay, int isCaller) {
        JsonObject record = new JsonObject();
        record.addProperty("account_id", owner.get("account_id").getAsString());
        record.addProperty("other_account_id", other.get("account_id").getAsString());
        record.add("session_id", row.get("session_id"));
        record.add("type", row.get("type"));
        record.addProperty("is_caller", isCaller);
        record.addProperty("duration", duration);
        record.addProperty("pay_time_capsule", pay);
        record.addProperty("get_gold_coin", isCaller == 1 ? -1 : pay);
        record.addProperty("is_estimate", 0);
        record.add("created_at", row.get("start_time"));
        call.store().table("records").add(record);
    }

    /** A call that was never talked: a call message from caller to callee, returned as message_info. */
    private static void unanswered(StubServer server, String path, final String text) {
        server.route("POST", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject from = AccountEndpoints.account(call);
                JsonObject to = call.store().find("accounts", "account_id", call.require("to_account_id"));
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                JsonObject data = new JsonObject();
                data.add("message_info", MessageEndpoints.store(call, from, to, 3, text));
                return data;
            }
        });
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
