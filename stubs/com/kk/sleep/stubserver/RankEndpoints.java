package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints for the rankings (glamour, wealth, tickets: accounts ordered by the counters the
 * room endpoints add to; today's and yesterday's lists sum the dated gains of table rank_gains), the treasure rooms "duobao" (rooms from data.json's duobao; a full room draws
 * its winner into table duobao_history), the nearby-users list (accounts that sent coordinates), the
 * online accounts (those with a session), accounts by label, the record wall (data.json's record_walls,
 * each held by the account with the most of its counter) and the home index and its next pages (the
 * other accounts with a profile, filtered by feeling "emotion" from data.json's feelings, and the open rooms).
 */
class RankEndpoints {

    static void install(StubServer server) {
        rank(server, "/sleep/v1/glamour/ranklist/day", "glamour_value", 0);
        rank(server, "/sleep/v1/glamour/ranklist/yesterday", "glamour_value", 1);
        rank(server, "/sleep/v1/glamour/ranklist/all", "glamour_value", -1);
        rank(server, "/sleep/v1/wealth/ranklist/day", "wealth_value", 0);
        rank(server, "/sleep/v1/wealth/ranklist/yesterday", "wealth_value", 1);
        rank(server, "/sleep/v1/wealth/ranklist/all", "wealth_value", -1);
        rank(server, "/sleep/v1/ticket/ranklist/all", "glamour_value", -1);
        rank(server, "/sleep/v1/send_ticket/ranklist/all", "wealth_value", -1);
        server.route("GET", "/sleep/v1/duobao/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray rooms = new JsonArray();
                for (JsonObject room : call.store().table("duobao")) {
                    JsonObject copy = room.deepCopy();
                    copy.addProperty("has_apply", room.getAsJsonArray("apply_info").size());
                    List<JsonObject> history = call.store().where("duobao_history", "type", room.get("type").getAsString());
                    if (!history.isEmpty()) {
                        copy.add("up_info", history.get(history.size() - 1));
                    }
                    rooms.add(copy);
                }
                return rooms;
            }
        });
        server.route("POST", "/sleep/v1/duobao/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = call.store().find("duobao", "duobao_id", call.require("duobao_id"));
                if (room == null) {
                    throw new StubServer.Failure(10054, "夺宝已结束");
                }
                int position = call.intParam("position", -1);
                JsonArray applies = room.getAsJsonArray("apply_info");
                for (JsonElement apply : applies) {
                    if (apply.getAsJsonObject().get("position").getAsInt() == position) {
                        throw new StubServer.Failure(10055, "该夺宝位已被抢");
                    }
                }
                double cost = room.get("unit_cost").getAsDouble();
                double balance = number(account, "red_bean_balance");
                if (balance < cost) {
                    throw new StubServer.Failure(10064, "哄豆余额不足");
                }
                balance -= cost;
                account.addProperty("red_bean_balance", balance);
                gain(call, account, "wealth_value", cost);
                JsonObject apply = new JsonObject();
                apply.addProperty("account_id", account.get("account_id").getAsInt());
                apply.addProperty("logo_thumb_image_addr", str(account, "logo_thumb_image_addr"));
                apply.addProperty("type", account.has("type") ? account.get("type").getAsInt() : 0);
                apply.addProperty("position", position);
                applies.add(apply);
                if (applies.size() >= room.get("max_num").getAsInt()) {
                    draw(call, room, account);
                }
                JsonObject data = new JsonObject();
                data.addProperty("type", apply.get("type").getAsInt());
                data.addProperty("logo_thumb_image_addr", apply.get("logo_thumb_image_addr").getAsString());
                data.addProperty("balance", balance);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/duobao/history/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> rows = new ArrayList<>(call.store().where("duobao_history", "type", call.require("type")));
                Collections.reverse(rows);
                int size = call.intParam("page_size", 20);
                int page = call.intParam("page_index", 0);
                return StubStore.array(rows.subList(Math.min(page * size, rows.size()), Math.min((page + 1) * size, rows.size())));
            }
        });
        server.route("POST", "/sleep/v1/lbs/coords/collect", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                account.addProperty("city", call.param("city"));
                for (String key : new String[] {"addr", "provice", "street", "street_no"}) {
                    account.addProperty(key, call.param(key));
                }
                account.addProperty("coords_longitude", call.param("coords_longitude"));
                account.addProperty("coords_latitude", call.param("coords_latitude"));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/index/v4", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = call.param("account_id");
                int signStatus = 0;
                for (JsonObject account : call.store().table("accounts")) {
                    if (account.get("account_id").getAsString().equals(me)) {
                        signStatus = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
                                .format(new java.util.Date()).equals(str(account, "sign_day")) ? 1 : 0;
                    }
                }
                JsonArray feelings = new JsonArray();
                for (JsonObject feeling : call.store().table("feelings")) {
                    JsonObject item = feeling.deepCopy();
                    item.addProperty("select", str(feeling, "value").equals(String.valueOf(call.param("search_value"))) ? 1 : 0);
                    feelings.add(item);
                }
                JsonArray rooms = new JsonArray();
                for (JsonObject room : call.store().table("rooms")) {
                    if (RankEndpoints.number(room, "status") == 1) {
                        rooms.add(room);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("sleep_list", sheep(call, 0, 50));
                data.add("live_room", rooms);
                data.add("banner_list", new JsonArray());
                data.add("search_params", feelings);
                data.addProperty("sign_status", signStatus);
                AppEndpoints.games(call, data);
                data.addProperty("undercover_flag", 1);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/sleep/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return sheep(call, call.intParam("page_index", 0), call.intParam("page_size", 50));
            }
        });
        server.route("GET", "/sleep/v1/account/online/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> online = new ArrayList<>();
                for (JsonObject account : call.store().table("accounts")) {
                    String id = account.get("account_id").getAsString();
                    if (!id.equals(session(call)) && call.store().find("sessions", "account_id", id) != null) {
                        online.add(AccountEndpoints.view(account));
                    }
                }
                Collections.shuffle(online);
                return StubStore.array(online.subList(0, Math.min(20, online.size())));
            }
        });
        server.route("GET", "/sleep/v1/label/sleeper/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                // type 1: only accounts with a session, 0: all
                List<JsonObject> users = new ArrayList<>();
                for (JsonObject account : call.store().table("accounts")) {
                    if (("/" + str(account, "labels") + "/").contains("/" + call.require("label_id") + "/")
                            && (call.intParam("type", 0) != 1 || call.store().find("sessions", "account_id", account.get("account_id").getAsString()) != null)) {
                        users.add(AccountEndpoints.view(account));
                    }
                }
                int size = call.intParam("page_size", 20);
                int page = call.intParam("page_index", 0);
                return StubStore.array(users.subList(Math.min(page * size, users.size()), Math.min((page + 1) * size, users.size())));
            }
        });
        server.route("GET", "/sleep/v1/fruition/wall", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                // each wall of data.json's record_walls goes to the account with the most of its counter
                JsonArray walls = new JsonArray();
                for (JsonObject wall : call.store().table("record_walls")) {
                    JsonObject best = null;
                    for (JsonObject account : call.store().table("accounts")) {
                        if (number(account, str(wall, "counter")) > 0 && (best == null
                                || number(account, str(wall, "counter")) > number(best, str(wall, "counter")))) {
                            best = account;
                        }
                    }
                    JsonObject item = wall.deepCopy();
                    item.remove("counter");
                    if (best != null) {
                        item.addProperty("account_id", best.get("account_id").getAsInt());
                        item.addProperty("nick_name", str(best, "nickname"));
                        item.addProperty("user_logo_url", str(best, "logo_thumb_image_addr"));
                        item.addProperty("user_type", (int) number(best, "type") == 1 ? 1 : 2);
                        item.addProperty("value", (int) number(best, str(wall, "counter")));
                        item.addProperty("curr_date", new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date()));
                    }
                    walls.add(item);
                }
                return walls;
            }
        });
        server.route("GET", "/sleep/v1/lbs/city/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String city = call.param("city");
                String gender = call.param("type");
                JsonArray sameCity = new JsonArray();
                JsonArray others = new JsonArray();
                for (JsonObject account : call.store().table("accounts")) {
                    // type 1 asks for men ("m"), 2 for women ("f"), 3 for all
                    if (("1".equals(gender) || "2".equals(gender)) && !("1".equals(gender) ? "m" : "f").equals(str(account, "gender"))) {
                        continue;
                    }
                    JsonObject user = AccountEndpoints.view(account);
                    if (city != null && city.equals(str(account, "city"))) {
                        sameCity.add(user);
                    } else {
                        others.add(user);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("city_list", sameCity);
                data.add("rec_list", others);
                return data;
            }
        });
    }

    /** daysAgo: the gains of today (0) or yesterday (1); -1 the account's running total. */
    private static void rank(StubServer server, final String path, final String field, final int daysAgo) {
        server.route("GET", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> accounts = new ArrayList<>();
                final java.util.Map<String, Double> values = new java.util.HashMap<>();
                for (JsonObject account : call.store().table("accounts")) {
                    accounts.add(account);
                    values.put(account.get("account_id").getAsString(), daysAgo < 0 ? number(account, field) : 0);
                }
                String day = day(System.currentTimeMillis() / 1000 - daysAgo * 86400L);
                for (JsonObject row : call.store().where("rank_gains", "field", field)) {
                    String id = row.get("account_id").getAsString();
                    if (daysAgo >= 0 && values.containsKey(id) && day.equals(day(row.get("at").getAsLong()))) {
                        values.put(id, values.get(id) + row.get("value").getAsDouble());
                    }
                }
                Collections.sort(accounts, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(values.get(b.get("account_id").getAsString()), values.get(a.get("account_id").getAsString()));
                    }
                });
                String me = session(call);
                JsonObject data = new JsonObject();
                JsonArray list = new JsonArray();
                for (int i = 0; i < accounts.size(); i++) {
                    JsonObject item = AccountEndpoints.view(accounts.get(i));
                    item.addProperty("pos", String.valueOf(i + 1));
                    item.addProperty("value", (int) Math.round(values.get(accounts.get(i).get("account_id").getAsString())));
                    // data.json's rank_rebates: the share of its gifts each top place of this list gets back
                    JsonArray rebates = call.store().object("rank_rebates").getAsJsonArray(path);
                    if (rebates != null && i < rebates.size()) {
                        item.addProperty("show_rank_reward_percent", 1);
                        item.addProperty("rank_reward_percent", rebates.get(i).getAsDouble());
                    }
                    list.add(item);
                    if (item.get("account_id").getAsString().equals(me)) {
                        data.add("my_ranking", item);
                    }
                }
                data.add("ranklist", list);
                data.addProperty("result", "success");
                return data;
            }
        });
    }

    /** One page of the other accounts with a profile, of the feeling asked for (search_value; empty for all). */
    private static JsonArray sheep(StubServer.Call call, int page, int size) {
        String feeling = call.param("search_value");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject account : call.store().table("accounts")) {
            if (!account.get("account_id").getAsString().equals(call.param("account_id")) && account.has("gender")
                    && (feeling == null || feeling.isEmpty() || feeling.equals(str(account, "emotion")))) {
                users.add(AccountEndpoints.view(account));
            }
        }
        return StubStore.array(users.subList(Math.min(page * size, users.size()), Math.min((page + 1) * size, users.size())));
    }

    /** Closes a full room: the last applicant wins the pot, the room starts its next round. */
    private static void draw(StubServer.Call call, JsonObject room, JsonObject winner) {
        JsonArray applies = room.getAsJsonArray("apply_info");
        JsonObject history = call.store().insert("duobao_history", null, new JsonObject());
        history.addProperty("duobao_id", room.get("duobao_id").getAsString());
        history.addProperty("type", room.get("type").getAsInt());
        history.addProperty("number_str", room.get("number").getAsInt());
        history.addProperty("winner_id", winner.get("account_id").getAsInt());
        history.addProperty("winner_nickname", str(winner, "nickname"));
        history.addProperty("winner_logo_addr", str(winner, "logo_thumb_image_addr"));
        history.addProperty("winner_gender", str(winner, "gender"));
        double pot = room.get("unit_cost").getAsDouble() * applies.size();
        history.addProperty("win_time_capsule", pot);
        history.addProperty("end_at", System.currentTimeMillis() / 1000);
        add(winner, "time_capsule_balance", pot);
        room.add("apply_info", new JsonArray());
        room.addProperty("number", room.get("number").getAsInt() + 1);
    }

    /** The session's account id, or null when the call carries no known session. */
    static String session(StubServer.Call call) {
        String session = call.headers.get("x-session-id");
        JsonObject row = session == null ? null : call.store().find("sessions", "session_id", session);
        return row == null ? null : row.get("account_id").getAsString();
    }

    static double number(JsonObject row, String key) {
        JsonElement value = row.get(key);
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        try {
            return value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void add(JsonObject row, String key, double amount) {
        row.addProperty(key, number(row, key) + amount);
    }

    /** Adds to the account's glamour or wealth total and keeps the gain with its time for the day lists. */
    static void gain(StubServer.Call call, JsonObject account, String field, double amount) {
        add(account, field, amount);
        JsonObject row = call.store().insert("rank_gains", null, new JsonObject());
        row.add("account_id", account.get("account_id"));
        row.addProperty("field", field);
        row.addProperty("value", amount);
        row.addProperty("at", System.currentTimeMillis() / 1000);
    }

    /** The local calendar day of a time in seconds. */
    private static String day(long seconds) {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date(seconds * 1000));
    }

    static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
