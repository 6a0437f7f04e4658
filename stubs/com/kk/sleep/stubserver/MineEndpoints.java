package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in endpoints for the personal screens: daily sign-in, follows and fans, the blacklist,
 * call records and their ratings, invitations, labels, price lists, stranger settings, audio
 * upload and reports. Tables: attentions (from_account_id, to_account_id), blacklist, records
 * (written by the call screens), reports. Sign rewards, labels and prices come from data.json.
 */
class MineEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/sign/info/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                JsonObject data = call.store().object("sign");
                data.addProperty("continue_num", (int) WalletEndpoints.number(account, "sign_continue_num"));
                data.addProperty("sign_status", today().equals(text(account, "sign_day")) ? 1 : 0);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/sign", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                if (today().equals(text(account, "sign_day"))) {
                    throw new StubServer.Failure(10040, "今日已签到");
                }
                int days = (int) WalletEndpoints.number(account, "sign_continue_num") + 1;
                account.addProperty("sign_day", today());
                account.addProperty("sign_continue_num", days);
                JsonArray rewards = call.store().object("sign").getAsJsonArray("reward_list");
                JsonObject reward = rewards.get(Math.min(days, rewards.size()) - 1).getAsJsonObject();
                JsonObject data = new JsonObject();
                data.addProperty("continue_num", days);
                data.add("reward_desc", reward.get("reward_desc"));
                data.add("icon_url", reward.get("icon_url"));
                data.addProperty("free_square_message_num", days);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/attention/add", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                if (follow(call) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("from_account_id", call.require("from_account_id"));
                    row.addProperty("to_account_id", call.require("to_account_id"));
                    call.store().insert("attentions", null, row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/attention/cancel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = follow(call);
                if (row != null) {
                    call.store().remove("attentions", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/attention/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return users(call, "from_account_id", "to_account_id");
            }
        });
        server.route("GET", "/sleep/v1/fans/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray fans = users(call, "to_account_id", "from_account_id");
                JsonObject data = new JsonObject();
                data.addProperty("fans_count", call.store().where("attentions", "to_account_id", call.require("account_id")).size());
                data.add("objects", fans);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/blacklist/push", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                if (blocked(call) == null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("from_account_id", call.require("from_account_id"));
                    row.addProperty("to_account_id", call.require("to_account_id"));
                    row.addProperty("created_at", System.currentTimeMillis() / 1000);
                    call.store().insert("blacklist", null, row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/blacklist/pull", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = blocked(call);
                if (row != null) {
                    call.store().remove("blacklist", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/blacklist/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray list = new JsonArray();
                for (JsonObject row : WalletEndpoints.page(call.store().where("blacklist", "from_account_id", call.require("account_id")), call)) {
                    JsonObject user = user(call, row.get("to_account_id").getAsString());
                    user.add("created_at", row.get("created_at"));
                    list.add(user);
                }
                return list;
            }
        });
        server.route("GET", "/sleep/v1/record/list/by-timestamp", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = call.require("account_id");
                String estimate = call.param("is_estimate");
                // type 0 lists the calls the owner dialed, 1 those answered; newest first, older than min_timestamp
                int caller = call.intParam("type", 0) == 0 ? 1 : 0;
                long before = call.intParam("min_timestamp", 0);
                List<JsonObject> rows = new ArrayList<>(call.store().where("records", "account_id", owner));
                Collections.reverse(rows);
                JsonArray list = new JsonArray();
                for (JsonObject row : rows) {
                    boolean rated = WalletEndpoints.number(row, "is_estimate") == 1;
                    if ("0".equals(estimate) && rated || "1".equals(estimate) && !rated
                            || WalletEndpoints.number(row, "is_caller") != caller
                            || before > 0 && row.get("created_at").getAsLong() >= before
                            || list.size() >= call.intParam("page_size", 20)) {
                        continue;
                    }
                    JsonObject item = user(call, row.get("other_account_id").getAsString());
                    for (String name : row.keySet()) {
                        item.add(name, row.get(name));
                    }
                    item.add("account_id", row.get("other_account_id"));
                    list.add(item);
                }
                return list;
            }
        });
        server.route("POST", "/sleep/v1/record/estimate", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject record = call.store().find("records", "session_id", call.require("session_id"));
                if (record == null) {
                    throw new StubServer.Failure(10002, "通话记录不存在");
                }
                record.addProperty("is_estimate", 1);
                record.addProperty("estimate", Float.parseFloat(call.require("estimate")));
                record.addProperty("description", call.param("description"));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/record/estimate/by/session_id", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject record = call.store().find("records", "session_id", call.require("session_id"));
                if (record == null || !record.has("estimate")) {
                    throw new StubServer.Failure(10002, "还没有评价");
                }
                JsonObject data = new JsonObject();
                data.add("estimate", record.get("estimate"));
                data.add("description", record.get("description"));
                data.add("logo_thumb_image_addr", user(call, record.get("account_id").getAsString()).get("logo_thumb_image_addr"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/invitation/get_invitation_code/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                JsonObject data = new JsonObject();
                data.addProperty("invitation_code", invitationCode(account));
                data.addProperty("percent", 10);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/invitation/get_my_invitation/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String code = invitationCode(AccountEndpoints.accountById(call));
                JsonArray list = new JsonArray();
                for (JsonObject account : WalletEndpoints.page(call.store().where("accounts", "invitation_code", code), call)) {
                    list.add(AccountEndpoints.view(account));
                }
                return list;
            }
        });
        server.route("GET", "/sleep/v1/label/account", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject data = new JsonObject();
                data.add("labels", call.store().object("catalog").get("labels"));
                data.add("user_labels", labels(text(account, "labels")));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/label/account", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call).addProperty("labels", call.require("labels"));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/tag/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("catalog").get("tags");
            }
        });
        catalog(server, "/sleep/v1/sleep/cost/sleeper/list", "costs");
        catalog(server, "/sleep/v1/sleep/msg-cost/list", "msg_costs");
        server.route("GET", "/sleep/v1/sleep/cost/general/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.addProperty("tips", "设置通话价格");
                data.addProperty("cost", WalletEndpoints.number(AccountEndpoints.account(call), "cost"));
                data.add("cost_list", call.store().object("catalog").get("costs"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/account/stranger", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject data = new JsonObject();
                data.addProperty("call", account.has("stranger_call") ? account.get("stranger_call").getAsInt() : 1);
                data.addProperty("msg", account.has("stranger_msg") ? account.get("stranger_msg").getAsInt() : 1);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/account/stranger_call", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call).addProperty("stranger_call", status(call));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/account/stranger_msg", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call).addProperty("stranger_msg", status(call));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/upload/kgidc/audio", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String ext = call.headers.containsKey("extname") ? call.headers.get("extname") : "mp3";
                String path = call.store().keep("audio", ext, call.body);
                JsonObject data = new JsonObject();
                data.addProperty("url", call.server.getApiHost() + path);
                data.addProperty("content_MD5", path.substring("/audio/".length(), path.lastIndexOf('.')));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/ticket_list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String room = call.param("room_id");
                java.util.Map<String, Integer> sums = new java.util.LinkedHashMap<>();
                int total = 0;
                for (JsonObject row : call.store().table("tickets")) {
                    if (room == null || "0".equals(room) || row.get("room_id").getAsString().equals(room)) {
                        String giver = row.get("account_id").getAsString();
                        int value = row.get("value").getAsInt();
                        sums.put(giver, (sums.containsKey(giver) ? sums.get(giver) : 0) + value);
                        total += value;
                    }
                }
                List<String> givers = new ArrayList<>(sums.keySet());
                final java.util.Map<String, Integer> values = sums;
                java.util.Collections.sort(givers, new java.util.Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return values.get(b) - values.get(a);
                    }
                });
                JsonArray list = new JsonArray();
                for (String giver : givers) {
                    JsonObject user = user(call, giver);
                    JsonObject item = new JsonObject();
                    item.addProperty("account_id", giver);
                    item.add("account_type", user.get("type"));
                    item.add("nickname", user.get("nickname"));
                    item.add("gender", user.get("gender"));
                    item.add("image_url", user.get("logo_thumb_image_addr"));
                    item.addProperty("value", String.valueOf(values.get(giver)));
                    list.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("ticket", String.valueOf(total));
                data.add("object", list);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/account/fans/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return users(call, "from_account_id", "to_account_id");
            }
        });
        server.route("POST", "/sleep/v1/conversation/permission/cancel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = follow(call);
                if (row != null) {
                    call.store().remove("attentions", row);
                }
                return AccountEndpoints.result();
            }
        });
        StubServer.Handler report = new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = new JsonObject();
                row.addProperty("path", call.path);
                for (String name : call.params.keySet()) {
                    if (!name.equals("token") && !name.equals("dateline")) {
                        row.addProperty(name, call.params.get(name));
                    }
                }
                call.store().insert("reports", "report_id", row);
                return AccountEndpoints.result();
            }
        };
        server.route("POST", "/sleep/v1/report/create", report);
        server.route("POST", "/sleep/v1/report/common/create", report);
        server.route("POST", "/sleep/v1/reward/report", report);
    }

    /** The switch value the app sends (its JSON numbers may arrive as 0.0). */
    private static int status(StubServer.Call call) {
        return (int) Double.parseDouble(call.require("status"));
    }

    private static void catalog(StubServer server, String path, final String name) {
        server.route("GET", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("catalog").get(name);
            }
        });
    }

    /** The accounts on the other side of the account_id's rows, as others see them, with online 0. */
    private static JsonArray users(StubServer.Call call, String mine, String other) {
        JsonArray list = new JsonArray();
        for (JsonObject row : WalletEndpoints.page(call.store().where("attentions", mine, call.require("account_id")), call)) {
            JsonObject user = user(call, row.get(other).getAsString());
            user.addProperty("online", 0);
            list.add(user);
        }
        return list;
    }

    static JsonObject user(StubServer.Call call, String accountId) {
        JsonObject account = call.store().find("accounts", "account_id", accountId);
        if (account == null) {
            throw new StubServer.Failure(10006, "账号不存在");
        }
        return AccountEndpoints.view(account);
    }

    private static JsonObject follow(StubServer.Call call) {
        return pair(call, "attentions");
    }

    private static JsonObject blocked(StubServer.Call call) {
        return pair(call, "blacklist");
    }

    private static JsonObject pair(StubServer.Call call, String table) {
        String to = call.require("to_account_id");
        for (JsonObject row : call.store().where(table, "from_account_id", call.require("from_account_id"))) {
            if (row.get("to_account_id").getAsString().equals(to)) {
                return row;
            }
        }
        return null;
    }

    private static String invitationCode(JsonObject account) {
        return String.valueOf(100000 + account.get("account_id").getAsLong());
    }

    private static JsonArray labels(String text) {
        JsonArray ids = new JsonArray();
        if (text != null) {
            for (String id : text.split("/")) {
                if (id.length() > 0) {
                    ids.add(Integer.parseInt(id));
                }
            }
        }
        return ids;
    }

    static String text(JsonObject row, String name) {
        return row.has(name) && !row.get(name).isJsonNull() ? row.get(name).getAsString() : null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
