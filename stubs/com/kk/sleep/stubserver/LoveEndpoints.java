/*
 * Registers HTTP handlers on the given server for live-room extras, the love room and the race
 * game. Each handler reads request parameters through the call and keeps its state as JsonObject
 * rows in call.store(), changing the room, seat and account rows it gets back in place. Love seats
 * for a room are created empty, five at a time, the first time any love handler looks them up.
 * Love events are built from the room's current step and broadcast to the room's sockets. Race
 * stakes are taken from red_bean_balance and answered with the new balance as a string. Rule
 * breaks are thrown as StubServer.Failure with a numeric code.
 */
package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints for the live-room extras (stream url, mic switches, subscribe, meteor shower),
 * the love room (seats in table love_seats, steps kept on the room row as love_moment, lovers in
 * love_touched) and the race game (hosts, bets and results in table race_bets / race_history;
 * stakes are red beans).
 */
class LoveEndpoints {

    /** Seats 0-3 are the candidates, seat 4 the chooser. */
    private static final int LOVE_SEATS = 5;
    /** The steps the step bar shows (ready, first and second round, last words) and their seconds; the timers are not run. */
    private static final int[] MOMENTS = {0, 2, 4, 5};
    private static final int[] COUNTDOWNS = {0, 300, 300, 30};

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/live/stream/url", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("url", LiveEndpoints.streams(call.require("room_id")));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/mic/user-to-user", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                mic(call, call.require("room_id"), call.require("account_id"), call.intParam("operate", 1) == 1 ? 1 : 0);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/mic/anchor-to-user", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int operate = call.intParam("operate", 1);
                JsonObject seat = mic(call, call.require("room_id"), call.require("account_id"), operate == 1 ? 1 : 0);
                if (seat != null && (operate == 5 || operate == 6)) {
                    seat.addProperty("is_forbidden_mic", operate == 5 ? 1 : 0);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/mic/anchor", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = ownRoom(call);
                room.addProperty("mic_status", call.intParam("mic_status", 0));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/subscribe/add", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                if (subscription(call) == null) {
                    JsonObject row = call.store().insert("subscribes", null, new JsonObject());
                    row.addProperty("subscriber", call.require("subscriber"));
                    row.addProperty("sleeper_id", call.require("sleeper_id"));
                }
                JsonObject data = new JsonObject();
                data.addProperty("is_subscribe", 1);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/subscribe/cancel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = subscription(call);
                if (row != null) {
                    call.store().remove("subscribes", row);
                }
                JsonObject data = new JsonObject();
                data.addProperty("is_subscribe", 0);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/meteor", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = ownRoom(call);
                int left = (int) RankEndpoints.number(room, "meteor_time");
                if (left <= 0) {
                    throw new StubServer.Failure(10090, "每满2000哄票可积累1场流星雨哦~");
                }
                room.addProperty("meteor_time", left - 1);
                // the shower for the whole room (data.json's meteor animation) with the showers left
                JsonObject shower = new JsonObject();
                shower.addProperty("msg_type", 7);
                shower.add("url", call.store().object("meteor").get("gif_url"));
                shower.addProperty("num", left - 1);
                shower.addProperty("txt", RankEndpoints.str(AccountEndpoints.account(call), "nickname") + "开启了流星雨");
                push(call, room, shower);
                return AccountEndpoints.result();
            }
        });

        // ----- love room -----
        server.route("GET", "/sleep/v1/live/love/seat/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return StubStore.array(loveSeats(call, call.require("room_id")));
            }
        });
        server.route("POST", "/sleep/v1/live/love/seat/grab", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject seat = loveSeat(call, call.require("room_id"), call.intParam("seat_id", -1));
                if (seat == null) {
                    throw new StubServer.Failure(10070, "麦位不存在");
                }
                if (seat.get("account_id").getAsInt() != 0) {
                    throw new StubServer.Failure(10071, "该麦位已有人");
                }
                double price = Double.parseDouble(call.param("price") == null ? "0" : call.param("price"));
                if (price < seat.get("price").getAsDouble()) {
                    throw new StubServer.Failure(10072, "出价低于当前麦位价格");
                }
                if (price > 0) {
                    double balance = RankEndpoints.number(account, "time_capsule_balance");
                    if (balance < price) {
                        throw new StubServer.Failure(10013, "时间胶囊余额不足");
                    }
                    account.addProperty("time_capsule_balance", balance - price);
                    RankEndpoints.gain(call, account, "wealth_value", price);
                }
                seat.addProperty("account_id", account.get("account_id").getAsInt());
                seat.addProperty("nickname", RankEndpoints.str(account, "nickname"));
                seat.addProperty("img_url", RankEndpoints.str(account, "logo_thumb_image_addr"));
                seat.addProperty("status", 1);
                seat.addProperty("mic_status", 1);
                seat.addProperty("price", price);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/seat/kick", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject seat = loveSeat(call, call.require("room_id"), call.intParam("seat_id", -1));
                if (seat != null) {
                    clear(seat);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/next", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = ownRoom(call);
                int stage = 0;
                while (stage < MOMENTS.length - 1 && MOMENTS[stage] <= RankEndpoints.number(room, "love_moment")) {
                    stage++;
                }
                room.addProperty("love_moment", MOMENTS[stage]);
                room.addProperty("love_countdown", COUNTDOWNS[stage]);
                room.addProperty("love_is_end", 0);
                String roomId = room.get("room_id").getAsString();
                for (JsonObject seat : loveSeats(call, roomId)) {
                    seat.addProperty("can_confession", MOMENTS[stage] == 4 && seat.get("is_off").getAsInt() == 0 ? 1 : 0);
                }
                push(call, room, message(call, room, 0, null, null));
                for (JsonObject row : call.store().where("love_touched", "room_id", roomId)) {
                    JsonObject gift = row.has("gift_id") ? call.store().find("mystic_gifts", "gift_id", row.get("gift_id").getAsString()) : null;
                    if (MOMENTS[stage] == 4 && gift != null) {
                        JsonObject reveal = message(call, room, 24, row.get("account_id").getAsString(), row.get("to_account_id").getAsString());
                        reveal.add("gift_info", gift);
                        push(call, room, reveal);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("moment", room.get("love_moment").getAsInt());
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/love/topic", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> topics = call.store().table("love_topics");
                JsonObject data = new JsonObject();
                data.addProperty("topic", topics.isEmpty() ? "" : RankEndpoints.str(
                        topics.get((int) (System.nanoTime() % topics.size())), "topic"));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/love/end", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = ownRoom(call);
                String roomId = room.get("room_id").getAsString();
                if (call.intParam("force", 0) != 1 && call.store().where("love_touched", "room_id", roomId).isEmpty()) {
                    throw new StubServer.Failure(10098, "嘉宾未选择牵手对象");
                }
                room.addProperty("love_moment", 0);
                room.addProperty("love_countdown", 0);
                room.addProperty("love_is_end", 1);
                for (JsonObject seat : loveSeats(call, roomId)) {
                    clear(seat);
                }
                for (JsonObject row : call.store().where("love_touched", "room_id", roomId)) {
                    call.store().remove("love_touched", row);
                }
                push(call, room, message(call, room, 0, null, null));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/touched", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject row = touched(call, "touched");
                int giftId = call.intParam("gift_id", -1);
                if (giftId != -1) {
                    JsonObject gift = call.store().find("mystic_gifts", "gift_id", String.valueOf(giftId));
                    double cost = gift == null ? 0 : gift.get("gift_cost").getAsDouble();
                    double balance = RankEndpoints.number(account, "time_capsule_balance");
                    if (balance < cost) {
                        throw new StubServer.Failure(10013, "时间胶囊余额不足");
                    }
                    account.addProperty("time_capsule_balance", balance - cost);
                    RankEndpoints.gain(call, account, "wealth_value", cost);
                    row.addProperty("gift_id", giftId);
                }
                JsonObject choice = message(call, room(call), 16, account.get("account_id").getAsString(), call.require("to_account_id"));
                choice.addProperty("is_mystic", giftId != -1 ? 1 : 0);
                push(call, room(call), choice);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/touched/publish", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                ownRoom(call).addProperty("love_is_published", 1);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/confession", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String from = touched(call, "confession").get("account_id").getAsString();
                push(call, room(call), message(call, room(call), 12, from, call.require("to_account_id")));
                push(call, room(call), message(call, room(call), 20, from, call.require("to_account_id")));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/lightoff", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                for (JsonObject seat : loveSeats(call, call.require("room_id"))) {
                    if (seat.get("account_id").getAsInt() == account.get("account_id").getAsInt()) {
                        seat.addProperty("is_off", 1);
                    }
                }
                push(call, room(call), message(call, room(call), 14, account.get("account_id").getAsString(), null));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/love/give_up", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String roomId = call.require("room_id");
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                for (JsonObject row : call.store().where("love_touched", "room_id", roomId)) {
                    if (row.get("account_id").getAsString().equals(me)) {
                        call.store().remove("love_touched", row);
                    }
                }
                push(call, room(call), message(call, room(call), 13, me, null));
                push(call, room(call), message(call, room(call), 21, me, null));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/mystic/gift-info/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return StubStore.array(call.store().table("mystic_gifts"));
            }
        });

        // ----- race game -----
        server.route("POST", "/sleep/v1/live/game/type", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = ownRoom(call);
                room.addProperty("game_type", call.intParam("game_type", 0));
                JsonObject data = new JsonObject();
                data.addProperty("game_type", room.get("game_type").getAsInt());
                data.addProperty("msg", room.get("game_type").getAsInt() == 0 ? "游戏已关闭" : "游戏已开启");
                return data;
            }
        });
        server.route("POST", "/sleep/v1/race/master/grab", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                if (RankEndpoints.number(room, "race_master") != 0) {
                    throw new StubServer.Failure(10065, "已有主公");
                }
                JsonObject account = AccountEndpoints.account(call);
                double balance = stake(account, call);
                room.addProperty("race_master", account.get("account_id").getAsInt());
                room.addProperty("race_master_money", call.intParam("money", 0));
                return bean(balance);
            }
        });
        server.route("POST", "/sleep/v1/race/master/bet", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                if (RankEndpoints.number(room, "race_master") != account.get("account_id").getAsInt()) {
                    throw new StubServer.Failure(10066, "你不是主公");
                }
                double balance = stake(account, call);
                room.addProperty("race_master_pos", call.intParam("pos", 0));
                return bean(balance);
            }
        });
        server.route("POST", "/sleep/v1/race/user/bet", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                int pos = call.intParam("pos", 0);
                if (pos < 1 || pos > 4 || pos == (int) RankEndpoints.number(room, "race_master_pos")) {
                    throw new StubServer.Failure(10067, "不能押主公的武将");
                }
                JsonObject account = AccountEndpoints.account(call);
                double balance = stake(account, call);
                JsonObject bet = call.store().insert("race_bets", null, new JsonObject());
                bet.addProperty("room_id", room.get("room_id").getAsInt());
                bet.addProperty("account_id", account.get("account_id").getAsInt());
                bet.addProperty("pos", pos);
                bet.addProperty("money", call.intParam("money", 0));
                return bean(balance);
            }
        });
        server.route("POST", "/sleep/v1/race/master/down", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                if (RankEndpoints.number(room, "race_master") == account.get("account_id").getAsInt()) {
                    RankEndpoints.add(account, "red_bean_balance", RankEndpoints.number(room, "race_master_money"));
                    room.addProperty("race_master", 0);
                    room.addProperty("race_master_money", 0);
                    room.addProperty("race_master_pos", 0);
                }
                return bean(RankEndpoints.number(account, "red_bean_balance"));
            }
        });
        server.route("GET", "/sleep/v1/race/room/history-record", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> races = call.store().where("race_history", "room_id", call.require("room_id"));
                int[] wins = new int[5];
                JsonArray objects = new JsonArray();
                for (JsonObject race : races) {
                    objects.add(race);
                    for (int pos = 1; pos <= 4; pos++) {
                        if (race.get("pos" + pos + "_rank").getAsInt() == 1) {
                            wins[pos]++;
                        }
                    }
                }
                JsonObject rate = new JsonObject();
                for (int pos = 1; pos <= 4; pos++) {
                    rate.addProperty("pos" + pos, String.valueOf(races.isEmpty() ? 0 : wins[pos] * 100f / races.size()));
                }
                JsonObject data = new JsonObject();
                data.add("objects", objects);
                data.add("win_rate", rate);
                return data;
            }
        });
    }

    private static JsonObject room(StubServer.Call call) {
        JsonObject room = call.store().find("rooms", "room_id", call.require("room_id"));
        if (room == null) {
            throw new StubServer.Failure(10092, "直播间不存在");
        }
        return room;
    }

    /** The room of the session's account, for the anchor's own controls. */
    private static JsonObject ownRoom(StubServer.Call call) {
        String roomId = call.param("room_id");
        if (roomId != null) {
            return room(call);
        }
        JsonObject room = call.store().find("rooms", "account_id", AccountEndpoints.account(call).get("account_id").getAsString());
        if (room == null) {
            throw new StubServer.Failure(10092, "直播间不存在");
        }
        return room;
    }

    /** The account's seat in the room (live seats are keyed "room:seat" with user_id, love seats have account_id). */
    private static JsonObject mic(StubServer.Call call, String roomId, String accountId, int status) {
        JsonObject seat = LiveEndpoints.seat(call, roomId, accountId);
        if (seat != null) {
            seat.addProperty("mic_status", status);
        }
        return seat;
    }

    private static JsonObject subscription(StubServer.Call call) {
        for (JsonObject row : call.store().where("subscribes", "subscriber", call.require("subscriber"))) {
            if (row.get("sleeper_id").getAsString().equals(call.require("sleeper_id"))) {
                return row;
            }
        }
        return null;
    }

    /** The room's love seats, made empty on first use. */
    private static List<JsonObject> loveSeats(StubServer.Call call, String roomId) {
        List<JsonObject> seats = call.store().where("love_seats", "room_id", roomId);
        if (seats.isEmpty()) {
            for (int i = 0; i < LOVE_SEATS; i++) {
                JsonObject seat = call.store().insert("love_seats", null, new JsonObject());
                seat.addProperty("room_id", Integer.parseInt(roomId));
                seat.addProperty("seat_id", i);
                seat.addProperty("type", i == LOVE_SEATS - 1 ? 1 : 0);
                clear(seat);
            }
            seats = call.store().where("love_seats", "room_id", roomId);
        }
        return seats;
    }

    /** The room's love state as RoomInfo.love: step, countdown and seats. */
    static JsonObject love(StubServer.Call call, JsonObject room) {
        JsonObject love = new JsonObject();
        love.addProperty("moment", (int) RankEndpoints.number(room, "love_moment"));
        love.addProperty("countdown", (int) RankEndpoints.number(room, "love_countdown"));
        love.addProperty("is_published", (int) RankEndpoints.number(room, "love_is_published"));
        love.addProperty("is_end", (int) RankEndpoints.number(room, "love_is_end"));
        love.addProperty("send_gift_flag", 1);
        love.add("seat_list", StubStore.array(loveSeats(call, room.get("room_id").getAsString())));
        return love;
    }

    /** A love event (msg_type 13, with the room's step) from and to the given accounts, or none. */
    private static JsonObject message(StubServer.Call call, JsonObject room, int subtype, String from, String to) {
        JsonObject love = love(call, room);
        love.remove("seat_list");
        love.addProperty("msg_type", 13);
        love.addProperty("subtype", subtype);
        love.addProperty("room_id", room.get("room_id").getAsInt());
        love.addProperty("msg_data", "");
        love.add("from_body", body(call, from));
        love.add("to_body", body(call, to));
        return love;
    }

    private static JsonObject body(StubServer.Call call, String accountId) {
        JsonObject body = new JsonObject();
        JsonObject account = accountId == null ? null : call.store().find("accounts", "account_id", accountId);
        if (account != null) {
            body.addProperty("user_id", account.get("account_id").getAsInt());
            body.addProperty("nick_name", RankEndpoints.str(account, "nickname"));
            body.addProperty("img_url", RankEndpoints.str(account, "logo_thumb_image_addr"));
            body.addProperty("gender", RankEndpoints.str(account, "gender"));
        }
        return body;
    }

    private static void push(StubServer.Call call, JsonObject room, JsonObject message) {
        call.server.getSockets().broadcast(room.get("room_id").getAsString(), message.toString());
    }

    private static JsonObject loveSeat(StubServer.Call call, String roomId, int seatId) {
        for (JsonObject seat : loveSeats(call, roomId)) {
            if (seat.get("seat_id").getAsInt() == seatId) {
                return seat;
            }
        }
        return null;
    }

    private static void clear(JsonObject seat) {
        seat.addProperty("account_id", 0);
        seat.addProperty("nickname", "");
        seat.addProperty("img_url", "");
        seat.addProperty("status", 0);
        seat.addProperty("mic_status", 0);
        seat.addProperty("is_off", 0);
        seat.addProperty("is_touched", 0);
        seat.addProperty("is_handed", 0);
        seat.addProperty("is_forbidden_mic", 0);
        seat.addProperty("price", 0);
    }

    /** Records the session's choice of to_account_id (a seated guest; 10070 otherwise) and marks the chosen seat. */
    private static JsonObject touched(StubServer.Call call, String kind) {
        String roomId = call.require("room_id");
        String to = call.require("to_account_id");
        JsonObject chosen = null;
        for (JsonObject seat : loveSeats(call, roomId)) {
            if (!to.equals("0") && seat.get("account_id").getAsString().equals(to)) {
                chosen = seat;
            }
        }
        if (chosen == null) {
            throw new StubServer.Failure(10070, "麦位不存在");
        }
        JsonObject row = call.store().insert("love_touched", null, new JsonObject());
        row.addProperty("room_id", Integer.parseInt(roomId));
        row.addProperty("account_id", AccountEndpoints.account(call).get("account_id").getAsString());
        row.addProperty("to_account_id", to);
        row.addProperty("kind", kind);
        chosen.addProperty(kind.equals("touched") ? "is_touched" : "is_handed", 1);
        return row;
    }

    /** Takes the call's money in red beans from the account; 10064 when the balance is short. */
    private static double stake(JsonObject account, StubServer.Call call) {
        int money = call.intParam("money", 0);
        double balance = RankEndpoints.number(account, "red_bean_balance");
        if (money <= 0 || balance < money) {
            throw new StubServer.Failure(10064, "哄豆余额不足");
        }
        account.addProperty("red_bean_balance", balance - money);
        return balance - money;
    }

    private static JsonObject bean(double balance) {
        JsonObject data = new JsonObject();
        data.addProperty("red_bean", String.valueOf(balance));
        return data;
    }
}
