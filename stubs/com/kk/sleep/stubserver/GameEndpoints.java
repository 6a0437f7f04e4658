package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in endpoints of the games: the game list, the hero duel (draw a card, stake red beans, the
 * stronger card takes both stakes), the dragon draw (bet on one of eight cards, three balls a round)
 * and the spy game (rooms of six seats, two spies, speaking turns, votes; events go out on the room
 * socket as {"msg_type":N,...}).
 */
class GameEndpoints {

    static final int NO_BEANS = 10064;
    static final int DRAGON_ROUND_SECONDS = 300;
    static final int SPY_SEATS = 6;

    private static final Random random = new Random();

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/game/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return StubStore.array(call.store().table("games"));
            }
        });
        installHero(server);
        installDragon(server);
        installSpy(server);
    }

    // ---- hero --------------------------------------------------------------------------------

    private static void installHero(StubServer server) {
        server.route("GET", "/sleep/v1/hero/room/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                List<JsonObject> open = new ArrayList<>();
                for (JsonObject room : call.store().where("hero_rooms", "status", "1")) {
                    if (!room.has("parter_info")) {
                        open.add(room);
                    }
                }
                return heroPage(call, account, open);
            }
        });
        server.route("GET", "/sleep/v1/hero/history/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                return heroPage(call, account, call.store().where("hero_rooms", "status", "3"));
            }
        });
        server.route("GET", "/sleep/v1/hero/mine/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject room : call.store().table("hero_rooms")) {
                    if (heroSide(room, id(account)) != null) {
                        mine.add(room);
                    }
                }
                return heroPage(call, account, mine);
            }
        });
        server.route("POST", "/sleep/v1/hero/room/create", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                pay(account, call.store().object("hero").get("draw_price").getAsInt());
                JsonObject room = new JsonObject();
                room.addProperty("created_at", now());
                room.addProperty("status", 0);
                room.addProperty("winner", 0);
                room.add("master_info", heroPlayer(call, account));
                call.store().insert("hero_rooms", "game_key", room);
                return heroAnswer(room, account);
            }
        });
        server.route("POST", "/sleep/v1/hero/room/join", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = heroRoom(call);
                if (room.has("parter_info") || heroSide(room, id(account)) != null) {
                    throw new StubServer.Failure(10068, "房间已结束");
                }
                JsonObject master = room.getAsJsonObject("master_info");
                JsonObject partner = heroPlayer(call, account);
                int stake = master.get("filling_val").getAsInt();
                pay(account, stake);
                partner.addProperty("filling_val", stake);
                room.add("parter_info", partner);
                settleHero(call, room);
                return heroAnswer(room, account);
            }
        });
        server.route("POST", "/sleep/v1/hero/room/fill", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = heroRoom(call);
                JsonObject side = heroSide(room, id(account));
                if (side == null || room.get("status").getAsInt() > 1) {
                    throw new StubServer.Failure(10068, "房间已结束");
                }
                int value = call.intParam("filling_val", 0);
                double balance = WalletEndpoints.number(account, "red_bean_balance") + side.get("filling_val").getAsInt();
                if (value > balance) {
                    throw new StubServer.Failure(NO_BEANS, "哄豆余额不足");
                }
                account.addProperty("red_bean_balance", balance - value);
                side.addProperty("filling_val", value);
                // A stake opens a drawn room (0) to others; none cancels the room (4, stake back).
                room.addProperty("status", value > 0 ? 1 : 4);
                return heroAnswer(room, account);
            }
        });
        server.route("GET", "/sleep/v1/hero/room/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return heroAnswer(heroRoom(call), AccountEndpoints.account(call));
            }
        });
    }

    private static JsonObject heroPage(StubServer.Call call, JsonObject account, List<JsonObject> rooms) {
        List<JsonObject> sorted = new ArrayList<>(rooms);
        Collections.reverse(sorted);
        JsonObject data = new JsonObject();
        data.add("object", StubStore.array(page(sorted, call.intParam("page_index", 0), call.intParam("page_size", 20))));
        data.add("my_info", heroRecord(call, id(account)));
        return data;
    }

    private static JsonObject heroRecord(StubServer.Call call, int accountId) {
        int win = 0, lose = 0, draw = 0;
        for (JsonObject room : call.store().where("hero_rooms", "status", "3")) {
            JsonObject side = heroSide(room, accountId);
            if (side == null) {
                continue;
            }
            if (room.get("winner").getAsInt() == 0) {
                draw++;
            } else if (side.get("is_win").getAsBoolean()) {
                win++;
            } else {
                lose++;
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("win_times", win);
        record.addProperty("lose_times", lose);
        record.addProperty("draw_times", draw);
        return record;
    }

    private static JsonObject heroPlayer(StubServer.Call call, JsonObject account) {
        List<JsonObject> cards = call.store().table("hero_cards");
        JsonObject player = cards.get(random.nextInt(cards.size())).deepCopy();
        player.addProperty("account_id", id(account));
        player.add("nickname", account.get("nickname"));
        player.add("logo_addr", account.get("logo_image_addr"));
        player.add("gender", account.get("gender"));
        player.add("type", account.get("type"));
        player.addProperty("count_down", 120);
        player.addProperty("filling_val", 0);
        player.addProperty("is_win", false);
        return player;
    }

    /** The stronger card takes both stakes; equal cards give each stake back. */
    private static void settleHero(StubServer.Call call, JsonObject room) {
        JsonObject master = room.getAsJsonObject("master_info");
        JsonObject partner = room.getAsJsonObject("parter_info");
        int diff = master.get("card_value").getAsInt() - partner.get("card_value").getAsInt();
        int pot = master.get("filling_val").getAsInt() + partner.get("filling_val").getAsInt();
        room.addProperty("status", 3);
        room.addProperty("winner", diff > 0 ? 1 : diff < 0 ? 2 : 0);
        master.addProperty("is_win", diff > 0);
        partner.addProperty("is_win", diff < 0);
        for (JsonObject side : new JsonObject[]{master, partner}) {
            JsonObject owner = call.store().find("accounts", "account_id", side.get("account_id").getAsString());
            double back = diff == 0 ? side.get("filling_val").getAsInt() : side.get("is_win").getAsBoolean() ? pot : 0;
            if (owner != null && back > 0) {
                owner.addProperty("red_bean_balance", WalletEndpoints.number(owner, "red_bean_balance") + back);
            }
        }
        room.addProperty("win_red_bean_num", diff == 0 ? 0 : pot);
    }

    private static JsonObject heroRoom(StubServer.Call call) {
        JsonObject room = call.store().find("hero_rooms", "game_key", call.require("game_key"));
        if (room == null) {
            throw new StubServer.Failure(10068, "房间不存在");
        }
        return room;
    }

    private static JsonObject heroSide(JsonObject room, int accountId) {
        for (String key : new String[]{"master_info", "parter_info"}) {
            if (room.has(key) && room.getAsJsonObject(key).get("account_id").getAsInt() == accountId) {
                return room.getAsJsonObject(key);
            }
        }
        return null;
    }

    private static JsonObject heroAnswer(JsonObject room, JsonObject account) {
        JsonObject data = room.deepCopy();
        data.addProperty("red_bean_balance", WalletEndpoints.number(account, "red_bean_balance"));
        return data;
    }

    // ---- dragon ------------------------------------------------------------------------------

    private static void installDragon(StubServer server) {
        server.route("GET", "/sleep/v1/dragon", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject round = dragonRound(call);
                JsonObject data = call.store().object("dragon");
                data.addProperty("red_bean", String.valueOf(WalletEndpoints.number(account, "red_bean_balance")));
                JsonObject dragon = new JsonObject();
                dragon.add("dragon_id", round.get("dragon_id"));
                dragon.addProperty("time_left", Math.max(0, round.get("end_at").getAsLong() - now()));
                data.add("dragon", dragon);
                JsonObject buyData = new JsonObject();
                for (int type = 0; type < 8; type++) {
                    buyData.addProperty("type" + type, 0);
                }
                for (JsonObject buy : call.store().where("dragon_buys", "dragon_id", round.get("dragon_id").getAsString())) {
                    String key = "type" + buy.get("type").getAsInt();
                    buyData.addProperty(key, buyData.get(key).getAsInt() + buy.get("buy_money").getAsInt());
                }
                data.add("buy_data", buyData);
                List<JsonObject> opened = call.store().where("dragon_rounds", "opened", "1");
                if (!opened.isEmpty()) {
                    JsonObject last = opened.get(opened.size() - 1);
                    data.add("last_dragon", last);
                    JsonObject open = last.deepCopy();
                    JsonArray buys = new JsonArray();
                    for (JsonObject buy : call.store().where("dragon_buys", "dragon_id", last.get("dragon_id").getAsString())) {
                        if (buy.get("account_id").getAsInt() == id(account)) {
                            buys.add(buy);
                        }
                    }
                    open.add("buys", buys);
                    data.add("open_data", open);
                } else {
                    data.add("last_dragon", new JsonObject());
                }
                return data;
            }
        });
        server.route("POST", "/sleep/v1/dragon/buy", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject round = dragonRound(call);
                if (!round.get("dragon_id").getAsString().equals(call.require("dragon_id"))) {
                    throw new StubServer.Failure(10071, "本轮已结束");
                }
                int money = call.intParam("buy_money", 0);
                pay(account, money);
                JsonObject buy = new JsonObject();
                buy.add("dragon_id", round.get("dragon_id"));
                buy.addProperty("account_id", id(account));
                buy.addProperty("type", call.intParam("type", 0));
                buy.addProperty("type_value", call.param("type_value"));
                buy.addProperty("buy_money", money);
                buy.addProperty("time", 0);
                buy.addProperty("return_money", 0);
                call.store().insert("dragon_buys", null, buy);
                JsonObject data = new JsonObject();
                data.addProperty("red_bean", String.valueOf(WalletEndpoints.number(account, "red_bean_balance")));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/dragon/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                dragonRound(call);
                List<JsonObject> opened = new ArrayList<>(call.store().where("dragon_rounds", "opened", "1"));
                Collections.reverse(opened);
                return StubStore.array(page(opened, call.intParam("page_index", 0), call.intParam("page_size", 15)));
            }
        });
    }

    /** The round open for bets; a round past its end is drawn first and a new one opened. */
    private static JsonObject dragonRound(StubServer.Call call) {
        List<JsonObject> waiting = call.store().where("dragon_rounds", "opened", "0");
        if (!waiting.isEmpty() && waiting.get(0).get("end_at").getAsLong() > now()) {
            return waiting.get(0);
        }
        if (!waiting.isEmpty()) {
            drawDragon(call, waiting.get(0));
        }
        JsonObject round = new JsonObject();
        round.addProperty("opened", 0);
        round.addProperty("end_at", now() + DRAGON_ROUND_SECONDS);
        return call.store().insert("dragon_rounds", "dragon_id", round);
    }

    /**
     * Three balls of 1 to 6 stars. Odd sum: single-head (type 0) wins, even: double-head (1); sum
     * up to 6: clown (5), from 15: big king kong (6); one, two and three stars (2-4) win when their
     * balls are drawn, the final (7) when its value is the sum. A win pays twice the stake.
     */
    static void drawDragon(StubServer.Call call, JsonObject round) {
        int[] balls = {1 + random.nextInt(6), 1 + random.nextInt(6), 1 + random.nextInt(6)};
        int sum = balls[0] + balls[1] + balls[2];
        round.addProperty("opened", 1);
        round.addProperty("num1", balls[0]);
        round.addProperty("num2", balls[1]);
        round.addProperty("num3", balls[2]);
        round.addProperty("sum", sum);
        round.addProperty("sum_type", sum % 2 == 1 ? 0 : 1);
        round.addProperty("min_max_type", sum <= 6 ? 0 : sum >= 15 ? 1 : 2);
        round.addProperty("end_at", now());
        for (JsonObject buy : call.store().where("dragon_buys", "dragon_id", round.get("dragon_id").getAsString())) {
            int type = buy.get("type").getAsInt();
            boolean win;
            if (type == 0 || type == 1) {
                win = round.get("sum_type").getAsInt() == type;
            } else if (type == 5 || type == 6) {
                win = round.get("min_max_type").getAsInt() == type - 5;
            } else if (type == 7) {
                win = String.valueOf(sum).equals(buy.get("type_value").getAsString().replaceAll("[\\[\\] ]", ""));
            } else {
                List<Integer> drawn = new ArrayList<>();
                for (int ball : balls) {
                    drawn.add(ball);
                }
                win = true;
                for (String chosen : buy.get("type_value").getAsString().replaceAll("[\\[\\] ]", "").split(",")) {
                    win &= chosen.length() > 0 && drawn.remove(Integer.valueOf(chosen));
                }
            }
            int back = win ? 2 * buy.get("buy_money").getAsInt() : 0;
            buy.addProperty("time", win ? 1 : 0);
            buy.addProperty("return_money", back);
            JsonObject owner = call.store().find("accounts", "account_id", buy.get("account_id").getAsString());
            if (owner != null && back > 0) {
                owner.addProperty("red_bean_balance", WalletEndpoints.number(owner, "red_bean_balance") + back);
            }
        }
    }

    // ---- spy ---------------------------------------------------------------------------------

    private static final String SPY = "/sleep/v1/undercover/";

    private static void installSpy(StubServer server) {
        server.route("POST", SPY + "room/join", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = spyRoomOf(call, id(account));
                if (room == null) {
                    room = findSpyRoom(call, call.intParam("room_id", 0));
                    JsonObject seat = null;
                    for (JsonElement s : room.getAsJsonArray("seats")) {
                        if (s.getAsJsonObject().get("account_id").getAsInt() == 0) {
                            seat = s.getAsJsonObject();
                            break;
                        }
                    }
                    if (seat == null) {
                        throw new StubServer.Failure(10119, "房间已满");
                    }
                    seat.addProperty("account_id", id(account));
                    seat.add("nickname", account.get("nickname"));
                    seat.add("image_url", account.get("logo_image_addr"));
                    seat.addProperty("ready_status", 0);
                    seat.addProperty("is_leave", 0);
                    if (room.get("owner_id").getAsInt() == 0) {
                        room.addProperty("owner_id", id(account));
                    }
                    JsonObject msg = spyMessage(1);
                    msg.add("seat_id", seat.get("seat_id"));
                    msg.addProperty("account_id", id(account));
                    msg.add("nickname", account.get("nickname"));
                    msg.add("image_url", account.get("logo_image_addr"));
                    push(call, room, msg);
                }
                return spyJoinResponse(call, room, id(account));
            }
        });
        server.route("GET", SPY + "room/hb", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = spyRoomOf(call, id(account));
                if (room == null) {
                    throw new StubServer.Failure(10118, "你已经离开房间");
                }
                return spyJoinResponse(call, room, id(account));
            }
        });
        server.route("POST", SPY + "room/ready", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                spySeatOf(room, id(account)).addProperty("ready_status", 1);
                JsonObject msg = spyMessage(3);
                msg.addProperty("account_id", id(account));
                push(call, room, msg);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/start", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                if (room.get("owner_id").getAsInt() != id(account)) {
                    throw new StubServer.Failure(10120, "只有房主可以开始游戏");
                }
                List<JsonObject> players = players(room);
                for (JsonObject seat : players) {
                    if (seat.get("account_id").getAsInt() != id(account) && seat.get("ready_status").getAsInt() != 1) {
                        throw new StubServer.Failure(10121, "还有玩家未准备");
                    }
                }
                if (players.size() < 3) {
                    throw new StubServer.Failure(10122, "至少3人才能开始游戏");
                }
                dealSpyCards(call, room, players);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/talk/end", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                if (room.get("talking_seat_id").getAsInt() != spySeatOf(room, id(account)).get("seat_id").getAsInt()) {
                    throw new StubServer.Failure(10123, "还没轮到你发言");
                }
                nextSpeaker(call, room);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/vote", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                if (room.get("round_status").getAsInt() != 1) {
                    throw new StubServer.Failure(10124, "当前不是投票阶段");
                }
                room.getAsJsonObject("votes").addProperty(String.valueOf(id(account)), call.intParam("to_id", 0));
                if (room.getAsJsonObject("votes").size() >= alive(room).size()) {
                    countVotes(call, room);
                }
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/msg/send", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                JsonObject msg = spyMessage(12);
                msg.add("seat_id", spySeatOf(room, id(account)).get("seat_id"));
                msg.addProperty("account_id", id(account));
                msg.add("nickname", account.get("nickname"));
                msg.addProperty("content", call.require("content"));
                msg.addProperty("quick_id", call.intParam("quick_id", 0));
                push(call, room, msg);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/msg/invite", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                JsonObject message = new JsonObject();
                message.addProperty("created_at", now());
                message.addProperty("from_account_id", id(account));
                message.addProperty("to_account_id", call.intParam("to_id", 0));
                message.addProperty("type", 15);
                JsonObject body = new JsonObject();
                body.add("room_id", room.get("room_id"));
                body.add("nickname", account.get("nickname"));
                message.add("body", body);
                call.store().insert("spy_invites", "message_id", message);
                JsonObject data = new JsonObject();
                data.add("message_info", message);
                return data;
            }
        });
        server.route("POST", SPY + "room/leave", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                leaveSpyRoom(call, mySpyRoom(call, account), id(account), 3);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "room/kick", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                if (room.get("owner_id").getAsInt() != id(account) || room.get("status").getAsInt() == 2) {
                    throw new StubServer.Failure(10125, "不能踢出该玩家");
                }
                int target = call.intParam("account_id", 0);
                if (spySeatOf(room, target) == null) {
                    throw new StubServer.Failure(10126, "该玩家不在房间");
                }
                leaveSpyRoom(call, room, target, 2);
                return new JsonObject();
            }
        });
        server.route("POST", SPY + "prop/use", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                JsonObject prop = null;
                for (JsonElement p : call.store().object("spy_config").getAsJsonArray("props")) {
                    if (p.getAsJsonObject().get("product_id").getAsInt() == call.intParam("product_id", -1)) {
                        prop = p.getAsJsonObject();
                    }
                }
                JsonObject to = spySeatOf(room, call.intParam("to_id", 0));
                if (prop == null || to == null) {
                    throw new StubServer.Failure(10127, "道具不可用");
                }
                int num = Math.max(1, call.intParam("num", 1));
                pay(account, prop.get("bean_price").getAsInt() * num);
                JsonObject msg = spyMessage(16);
                msg.add("seat_id", spySeatOf(room, id(account)).get("seat_id"));
                msg.addProperty("account_id", id(account));
                msg.add("nickname", account.get("nickname"));
                msg.add("to_seat_id", to.get("seat_id"));
                msg.add("to_nickname", to.get("nickname"));
                msg.add("product_id", prop.get("product_id"));
                msg.add("prop_url", prop.get("image_url"));
                msg.addProperty("prop_num", num);
                push(call, room, msg);
                JsonObject data = new JsonObject();
                data.addProperty("red_bean", String.valueOf(WalletEndpoints.number(account, "red_bean_balance")));
                return data;
            }
        });
        server.route("POST", SPY + "room/gift/send", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject room = mySpyRoom(call, account);
                JsonObject to = spySeatOf(room, call.intParam("to_account_id", 0));
                if (to == null) {
                    throw new StubServer.Failure(10126, "该玩家不在房间");
                }
                JsonObject gift = GalleryEndpoints.gift(call, String.valueOf(call.intParam("gift_id", 0)));
                GalleryEndpoints.give(call, account, call.store().find("accounts", "account_id",
                        to.get("account_id").getAsString()), gift, call.intParam("gift_num", 1));
                JsonObject msg = spyMessage(13);
                msg.add("seat_id", spySeatOf(room, id(account)).get("seat_id"));
                msg.addProperty("account_id", id(account));
                msg.add("nickname", account.get("nickname"));
                msg.add("to_seat_id", to.get("seat_id"));
                msg.add("to_nickname", to.get("nickname"));
                msg.addProperty("numbers", call.intParam("gift_num", 1));
                msg.add("gift_name", gift.get("gift_name"));
                msg.add("gift_unit", gift.get("gift_unit"));
                msg.add("gift_img_url", gift.get("gift_icon_addr"));
                push(call, room, msg);
                JsonObject data = msg.deepCopy();
                data.addProperty("time_capsule", String.valueOf(WalletEndpoints.number(account, "time_capsule_balance")));
                return data;
            }
        });
        server.route("POST", SPY + "room/praise", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                JsonObject to = call.store().find("accounts", "account_id", String.valueOf(call.intParam("to_id", 0)));
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                to.addProperty("spy_praise_cnt", WalletEndpoints.number(to, "spy_praise_cnt") + 1);
                return new JsonObject();
            }
        });
        server.route("GET", SPY + "room/user", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject me = AccountEndpoints.account(call);
                JsonObject account = AccountEndpoints.accountById(call);
                JsonObject info = spyUserInfo(call, account);
                JsonObject room = spyRoomOf(call, id(me));
                boolean other = id(account) != id(me);
                info.addProperty("can_kick", other && room != null && room.get("owner_id").getAsInt() == id(me)
                        && room.get("status").getAsInt() != 2 ? 1 : 0);
                info.addProperty("can_send_gift", other ? 1 : 0);
                return info;
            }
        });
        server.route("GET", SPY + "record/member/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                JsonObject account = AccountEndpoints.accountById(call);
                List<JsonObject> rows = new ArrayList<>(call.store().where("spy_members", "account_id", call.require("account_id")));
                Collections.reverse(rows);
                JsonObject data = new JsonObject();
                data.add("user_info", spyUserInfo(call, account));
                data.add("objects", StubStore.array(page(rows, call.intParam("page_index", 0), call.intParam("page_size", 20))));
                return data;
            }
        });
        server.route("GET", SPY + "record/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                JsonObject record = call.store().find("spy_records", "record_id", call.require("record_id"));
                if (record == null) {
                    throw new StubServer.Failure(10128, "记录不存在");
                }
                return record;
            }
        });
    }

    private static JsonObject findSpyRoom(StubServer.Call call, int roomId) {
        if (roomId > 0) {
            JsonObject room = call.store().find("spy_rooms", "room_id", String.valueOf(roomId));
            if (room == null) {
                throw new StubServer.Failure(10117, "房间已被销毁");
            }
            return room;
        }
        for (JsonObject room : call.store().table("spy_rooms")) {
            if (room.get("status").getAsInt() != 2 && players(room).size() < SPY_SEATS) {
                return room;
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("owner_id", 0);
        room.addProperty("type", 1);
        room.addProperty("max_seat_cnt", SPY_SEATS);
        JsonArray seats = new JsonArray();
        for (int i = 1; i <= SPY_SEATS; i++) {
            JsonObject seat = new JsonObject();
            seat.addProperty("seat_id", i);
            seat.addProperty("seat_pos_type", i <= SPY_SEATS / 2 ? 1 : 2);
            seat.addProperty("account_id", 0);
            seats.add(seat);
        }
        room.add("seats", seats);
        resetSpyRoom(room);
        return call.store().insert("spy_rooms", "room_id", room);
    }

    private static void resetSpyRoom(JsonObject room) {
        room.addProperty("status", 0);
        room.addProperty("record_id", 0);
        room.addProperty("round_id", 0);
        room.addProperty("round_index", 0);
        room.addProperty("round_sub_id", 0);
        room.addProperty("round_status", 0);
        room.addProperty("talking_seat_id", 0);
        room.addProperty("show_str", "");
        room.add("votes", new JsonObject());
        for (JsonElement s : room.getAsJsonArray("seats")) {
            JsonObject seat = s.getAsJsonObject();
            for (String key : new String[]{"is_die", "ready_status", "role", "can_voted", "is_pk"}) {
                seat.addProperty(key, 0);
            }
            seat.remove("card_name");
            if (seat.has("is_leave") && seat.get("is_leave").getAsInt() == 1) {
                seat.addProperty("account_id", 0);
                seat.addProperty("is_leave", 0);
            }
        }
    }

    private static JsonObject spyJoinResponse(StubServer.Call call, JsonObject room, int accountId) {
        JsonObject config = call.store().object("spy_config");
        JsonObject data = new JsonObject();
        JsonObject roomBean = new JsonObject();
        for (String key : new String[]{"room_id", "owner_id", "type", "max_seat_cnt", "status", "record_id",
                "talking_seat_id", "round_status", "round_id", "round_index", "round_sub_id", "show_str"}) {
            roomBean.add(key, room.get(key));
        }
        roomBean.addProperty("cur_seat_cnt", players(room).size());
        data.add("room", roomBean);
        JsonArray left = new JsonArray();
        JsonArray right = new JsonArray();
        for (JsonElement s : room.getAsJsonArray("seats")) {
            JsonObject seat = s.getAsJsonObject().deepCopy();
            seat.addProperty("is_owner", seat.get("account_id").getAsInt() == room.get("owner_id").getAsInt()
                    && seat.get("account_id").getAsInt() != 0 ? 1 : 0);
            if (seat.get("account_id").getAsInt() != accountId) {
                seat.remove("card_name");
            }
            (seat.get("seat_pos_type").getAsInt() == 1 ? left : right).add(seat);
        }
        JsonObject seats = new JsonObject();
        seats.add("l", left);
        seats.add("r", right);
        data.add("seats", seats);
        data.add("props", config.get("props"));
        data.add("end_record_config", config.get("end_record_config"));
        data.addProperty("countdown", room.get("status").getAsInt() == 2 ? 60 : -1);
        JsonObject socket = new JsonObject();
        socket.addProperty("host", call.server.getSocketHost());
        socket.addProperty("port", call.server.getSocketPort());
        socket.add("room_id", room.get("room_id"));
        data.add("socket", socket);
        JsonObject agora = new JsonObject();
        agora.addProperty("room_id", "spy_" + room.get("room_id").getAsString());
        data.add("agora", agora);
        return data;
    }

    private static void dealSpyCards(StubServer.Call call, JsonObject room, List<JsonObject> players) {
        JsonArray words = call.store().object("spy_config").getAsJsonArray("words");
        JsonObject pair = words.get(random.nextInt(words.size())).getAsJsonObject();
        List<JsonObject> shuffled = new ArrayList<>(players);
        Collections.shuffle(shuffled, random);
        int spies = players.size() >= 5 ? 2 : 1;
        JsonObject cards = new JsonObject();
        for (int i = 0; i < shuffled.size(); i++) {
            JsonObject seat = shuffled.get(i);
            boolean spy = i < spies;
            seat.addProperty("card_type", spy ? 2 : 1);
            seat.addProperty("card_name", pair.get(spy ? "undercover" : "civilian").getAsString());
            seat.addProperty("is_die", 0);
            cards.addProperty(seat.get("seat_id").getAsString(), seat.get("card_name").getAsString());
        }
        JsonObject record = new JsonObject();
        record.addProperty("created_at", now());
        record.add("civilian_card", pair.get("civilian"));
        record.add("undercover_card", pair.get("undercover"));
        call.store().insert("spy_records", "record_id", record);
        room.addProperty("status", 2);
        room.add("record_id", record.get("record_id"));
        room.addProperty("round_id", 1);
        room.addProperty("round_sub_id", 1);
        JsonObject msg = spyMessage(5);
        msg.add("card", cards);
        msg.add("record_id", record.get("record_id"));
        msg.add("gif", call.store().object("spy_config").get("deal_gif"));
        push(call, room, msg);
        room.addProperty("talking_seat_id", 0);
        nextSpeaker(call, room);
    }

    /** The next living seat after the one talking speaks; after the last, the vote opens. */
    private static void nextSpeaker(StubServer.Call call, JsonObject room) {
        int current = room.get("talking_seat_id").getAsInt();
        for (JsonObject seat : speakers(room)) {
            if (seat.get("seat_id").getAsInt() > current) {
                room.addProperty("round_status", 0);
                room.add("talking_seat_id", seat.get("seat_id"));
                room.addProperty("round_index", room.get("round_index").getAsInt() + 1);
                room.addProperty("show_str", seat.get("seat_id").getAsInt() + "号玩家发言");
                JsonObject msg = spyMessage(6);
                msg.add("account_id", seat.get("account_id"));
                msg.add("seat_id", seat.get("seat_id"));
                msg.add("show_str", room.get("show_str"));
                msg.addProperty("countdown", 60);
                push(call, room, msg);
                return;
            }
        }
        room.addProperty("round_status", 1);
        room.addProperty("talking_seat_id", 0);
        room.addProperty("show_str", "请投票");
        room.add("votes", new JsonObject());
        JsonArray ids = new JsonArray();
        for (JsonObject seat : speakers(room)) {
            ids.add(seat.get("seat_id"));
        }
        JsonObject msg = spyMessage(8);
        msg.add("round_id", room.get("round_id"));
        msg.add("round_sub_id", room.get("round_sub_id"));
        msg.add("show_str", room.get("show_str"));
        msg.addProperty("countdown", 30);
        msg.add("vote_seat_ids", ids);
        push(call, room, msg);
    }

    /** The living seats that speak and can be voted on: the PK seats while a PK round runs. */
    private static List<JsonObject> speakers(JsonObject room) {
        List<JsonObject> pk = new ArrayList<>();
        for (JsonObject seat : alive(room)) {
            if (seat.has("is_pk") && seat.get("is_pk").getAsInt() == 1) {
                pk.add(seat);
            }
        }
        return pk.isEmpty() ? alive(room) : pk;
    }

    /**
     * The seat with most votes is out; then the game ends or a round starts. Seats tied on most
     * votes speak again in a PK round (msg 10) and only they can be voted on.
     */
    private static void countVotes(StubServer.Call call, JsonObject room) {
        Map<Integer, List<Integer>> byTarget = new HashMap<>();
        for (Map.Entry<String, JsonElement> vote : room.getAsJsonObject("votes").entrySet()) {
            int to = vote.getValue().getAsInt();
            if (to != 0) {
                if (!byTarget.containsKey(to)) {
                    byTarget.put(to, new ArrayList<Integer>());
                }
                byTarget.get(to).add(Integer.valueOf(vote.getKey()));
            }
        }
        JsonArray result = new JsonArray();
        int most = 0;
        int out = 0;
        for (Map.Entry<Integer, List<Integer>> entry : byTarget.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("to_id", entry.getKey());
            row.add("from_ids", new JsonParser().parse(entry.getValue().toString()));
            result.add(row);
            int count = entry.getValue().size();
            out = count > most ? entry.getKey() : count == most ? 0 : out;
            most = Math.max(most, count);
        }
        JsonArray dead = new JsonArray();
        JsonObject outSeat = spySeatOf(room, out);
        if (outSeat != null) {
            outSeat.addProperty("is_die", 1);
            dead.add(outSeat.get("seat_id"));
        }
        JsonArray pk = new JsonArray();
        for (JsonObject seat : players(room)) {
            List<Integer> votes = byTarget.get(seat.get("account_id").getAsInt());
            boolean tied = outSeat == null && most > 0 && votes != null && votes.size() == most;
            seat.addProperty("is_pk", tied ? 1 : 0);
            if (tied) {
                pk.add(seat.get("seat_id"));
            }
        }
        JsonObject msg = spyMessage(9);
        msg.add("vote_result", result);
        msg.add("die_ids", dead);
        msg.add("pk_seat_ids", pk);
        msg.addProperty("show_str", outSeat != null ? outSeat.get("seat_id").getAsInt() + "号玩家出局"
                : pk.size() > 0 ? "平票，进入PK" : "无人出局");
        push(call, room, msg);
        room.addProperty("round_sub_id", pk.size() > 0 ? room.get("round_sub_id").getAsInt() + 1 : 1);
        if (pk.size() > 0) {
            JsonObject pkMsg = spyMessage(10);
            pkMsg.add("round_id", room.get("round_id"));
            pkMsg.add("round_sub_id", room.get("round_sub_id"));
            pkMsg.add("round_index", room.get("round_index"));
            pkMsg.add("pk_seat_ids", pk);
            push(call, room, pkMsg);
            room.addProperty("talking_seat_id", 0);
            nextSpeaker(call, room);
            return;
        }
        int spies = 0;
        for (JsonObject seat : alive(room)) {
            spies += seat.get("card_type").getAsInt() == 2 ? 1 : 0;
        }
        int civilians = alive(room).size() - spies;
        if (spies == 0 || spies >= civilians) {
            endSpyGame(call, room, spies == 0 ? 1 : 2);
        } else {
            room.addProperty("round_id", room.get("round_id").getAsInt() + 1);
            room.addProperty("talking_seat_id", 0);
            nextSpeaker(call, room);
        }
    }

    private static void endSpyGame(StubServer.Call call, JsonObject room, int winnerType) {
        JsonObject record = call.store().find("spy_records", "record_id", room.get("record_id").getAsString());
        JsonArray c = new JsonArray();
        JsonArray u = new JsonArray();
        for (JsonObject seat : players(room)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"seat_id", "nickname", "image_url", "account_id", "is_die"}) {
                row.add(key, seat.get(key));
            }
            // a winner earns spy_config's win_bean red beans, up to max_get_bean a day
            JsonObject account = call.store().find("accounts", "account_id", seat.get("account_id").getAsString());
            JsonObject config = call.store().object("spy_config");
            int bean = seat.get("card_type").getAsInt() != winnerType || account == null ? 0
                    : Math.max(0, Math.min(config.get("win_bean").getAsInt(),
                    config.get("max_get_bean").getAsInt() - beansToday(call, seat.get("account_id").getAsString())));
            if (bean > 0) {
                account.addProperty("red_bean_balance", WalletEndpoints.number(account, "red_bean_balance") + bean);
            }
            row.addProperty("get_bean", bean);
            boolean spy = seat.get("card_type").getAsInt() == 2;
            (spy ? u : c).add(row);
            JsonObject member = new JsonObject();
            member.addProperty("get_bean", bean);
            member.add("account_id", seat.get("account_id"));
            member.add("record_id", room.get("record_id"));
            member.add("card_name", seat.get("card_name"));
            member.add("card_type", seat.get("card_type"));
            member.addProperty("win_type", winnerType);
            member.addProperty("created_at", now());
            call.store().insert("spy_members", null, member);
        }
        JsonObject cards = new JsonObject();
        cards.add("c", c);
        cards.add("u", u);
        record.add("cards", cards);
        record.addProperty("winner_type", winnerType);
        record.addProperty("end_at", now());
        record.addProperty("msg_type", 11);
        JsonObject msg = record.deepCopy();
        push(call, room, msg);
        resetSpyRoom(room);
    }

    private static void leaveSpyRoom(StubServer.Call call, JsonObject room, int accountId, int leaveType) {
        JsonObject seat = spySeatOf(room, accountId);
        if (room.get("status").getAsInt() == 2) {
            seat.addProperty("is_leave", 1);
        } else {
            seat.addProperty("account_id", 0);
            seat.addProperty("ready_status", 0);
        }
        if (room.get("owner_id").getAsInt() == accountId) {
            List<JsonObject> rest = players(room);
            room.addProperty("owner_id", rest.isEmpty() ? 0 : rest.get(0).get("account_id").getAsInt());
        }
        JsonObject msg = spyMessage(2);
        msg.addProperty("account_id", accountId);
        msg.addProperty("leave_type", leaveType);
        if (leaveType != 3) {
            push(call, room, msg);
            return;
        }
        // The leaver's own request is answered first: the room hears of the leave a moment later,
        // as the news of it ends the leaver's link and with it any answer still on its way.
        final String roomId = room.get("room_id").getAsString();
        final String text = msg.toString();
        final StubSockets sockets = call.server.getSockets();
        Thread later = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                sockets.broadcast(roomId, text);
            }
        }, "stub-spy-leave");
        later.setDaemon(true);
        later.start();
    }

    private static JsonObject spyUserInfo(StubServer.Call call, JsonObject account) {
        List<JsonObject> rows = call.store().where("spy_members", "account_id", String.valueOf(id(account)));
        int win = 0, fail = 0, draw = 0;
        for (JsonObject row : rows) {
            int winType = row.get("win_type").getAsInt();
            if (winType == 3) {
                draw++;
            } else if (winType == row.get("card_type").getAsInt()) {
                win++;
            } else {
                fail++;
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("total_cnt", rows.size());
        info.addProperty("win_cnt", win);
        info.addProperty("fail_cnt", fail);
        info.addProperty("dogfall_cnt", draw);
        info.addProperty("win_rate", rows.isEmpty() ? 0 : (double) win / rows.size());
        info.addProperty("praise_cnt", (int) WalletEndpoints.number(account, "spy_praise_cnt"));
        info.addProperty("get_bean", beansToday(call, String.valueOf(id(account))));
        info.addProperty("max_get_bean", call.store().object("spy_config").get("max_get_bean").getAsInt());
        info.add("nickname", account.get("nickname"));
        info.add("image_url", account.get("logo_image_addr"));
        return info;
    }

    /** The red beans the account has won in spy games since midnight. */
    private static int beansToday(StubServer.Call call, String accountId) {
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        int beans = 0;
        for (JsonObject row : call.store().where("spy_members", "account_id", accountId)) {
            if (row.has("get_bean") && row.get("created_at").getAsLong() >= midnight.getTimeInMillis() / 1000) {
                beans += row.get("get_bean").getAsInt();
            }
        }
        return beans;
    }

    private static JsonObject spyRoomOf(StubServer.Call call, int accountId) {
        for (JsonObject room : call.store().table("spy_rooms")) {
            JsonObject seat = spySeatOf(room, accountId);
            if (seat != null && !(seat.has("is_leave") && seat.get("is_leave").getAsInt() == 1)) {
                return room;
            }
        }
        return null;
    }

    private static JsonObject mySpyRoom(StubServer.Call call, JsonObject account) {
        JsonObject room = spyRoomOf(call, id(account));
        if (room == null) {
            throw new StubServer.Failure(10118, "你已经离开房间");
        }
        return room;
    }

    private static JsonObject spySeatOf(JsonObject room, int accountId) {
        if (accountId == 0) {
            return null;
        }
        for (JsonElement s : room.getAsJsonArray("seats")) {
            if (s.getAsJsonObject().get("account_id").getAsInt() == accountId) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> players(JsonObject room) {
        List<JsonObject> players = new ArrayList<>();
        for (JsonElement s : room.getAsJsonArray("seats")) {
            if (s.getAsJsonObject().get("account_id").getAsInt() != 0) {
                players.add(s.getAsJsonObject());
            }
        }
        return players;
    }

    private static List<JsonObject> alive(JsonObject room) {
        List<JsonObject> alive = new ArrayList<>();
        for (JsonObject seat : players(room)) {
            if (seat.get("is_die").getAsInt() == 0) {
                alive.add(seat);
            }
        }
        return alive;
    }

    private static JsonObject spyMessage(int type) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_type", type);
        return msg;
    }

    private static void push(StubServer.Call call, JsonObject room, JsonObject msg) {
        call.server.getSockets().broadcast(room.get("room_id").getAsString(), msg.toString());
    }

    // ---- shared ------------------------------------------------------------------------------

    private static void pay(JsonObject account, int beans) {
        double balance = WalletEndpoints.number(account, "red_bean_balance");
        if (beans > balance) {
            throw new StubServer.Failure(NO_BEANS, "哄豆余额不足");
        }
        account.addProperty("red_bean_balance", balance - beans);
    }

    private static List<JsonObject> page(List<JsonObject> rows, int pageIndex, int pageSize) {
        int from = Math.min(rows.size(), Math.max(0, pageIndex) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    private static int id(JsonObject account) {
        return account.get("account_id").getAsInt();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
