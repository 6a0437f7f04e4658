package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in endpoints for live rooms: create config and start, the room list, room info, join/leave,
 * seats, online users, bans and managers, user cards, chat, gifts and dice (pushed to the room socket),
 * anchor songs and song orders, room red envelopes and the cover upload. Rooms live in table rooms (one
 * per anchor), seats in seats, songs in songs, orders in song_orders, bans in bans, managers in managers,
 * envelopes in envelopes and gifts received in tickets; balances are the account's time_capsule_balance
 * (red beans: red_bean_balance).
 */
class LiveEndpoints {

    private static final int SEAT_COUNT = 8;
    private static final int MAX_MANAGERS = 5;
    /** The places of the live tab's rank header. */
    private static final int RANK_HEADER = 3;

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/live/config", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject config = call.store().object("live_config");
                JsonObject room = call.store().find("rooms", "account_id", account.get("account_id").getAsString());
                config.add("room", room != null ? room : JsonNull.INSTANCE);
                return config;
            }
        });
        server.route("POST", "/sleep/v1/live/start", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                String accountId = account.get("account_id").getAsString();
                JsonObject room = call.store().find("rooms", "account_id", accountId);
                if (room == null) {
                    room = call.store().insert("rooms", "room_id", new JsonObject());
                    room.addProperty("account_id", account.get("account_id").getAsInt());
                    room.addProperty("anchor_id", account.get("account_id").getAsInt());
                }
                room.addProperty("title", call.require("title"));
                room.addProperty("img_url", call.require("img_url"));
                room.addProperty("type", call.intParam("type", 0));
                room.addProperty("subtype", call.intParam("subtype", 0));
                room.addProperty("tag_id", call.intParam("tag_id", 0));
                room.addProperty("is_agora_live", call.intParam("is_agora_live", 0));
                room.addProperty("nickname", str(account, "nickname"));
                room.addProperty("logo_thumb_image_addr", str(account, "logo_thumb_image_addr"));
                room.addProperty("status", 1);
                room.addProperty("listener_cnt", 0);
                room.addProperty("started_at", System.currentTimeMillis() / 1000);
                return room;
            }
        });
        server.route("POST", "/sleep/v1/upload/kgidc/img", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String ext = call.headers.containsKey("extname") ? call.headers.get("extname") : "jpg";
                String url = call.server.getApiHost() + call.store().keep("img", ext, call.body);
                JsonObject data = new JsonObject();
                data.addProperty("url", url);
                data.addProperty("url_medium", url);
                data.addProperty("url_low", url);
                data.addProperty("uri", url);
                data.addProperty("thumb_uri", url);
                JsonObject img = new JsonObject();
                img.addProperty("Content_MD5", call.headers.get("content-md5"));
                img.addProperty("Image_url", url);
                data.add("img", img);
                data.add("thumb_img", img);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/room/list/v2", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int type = call.intParam("type", 0);
                int page = call.intParam("page_index", 0);
                int size = call.intParam("page_size", 10);
                List<JsonObject> live = new ArrayList<>();
                for (JsonObject room : call.store().table("rooms")) {
                    if (room.get("status").getAsInt() == 1 && room.get("type").getAsInt() == type) {
                        live.add(room);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("room_list", StubStore.array(live.subList(Math.min(page * size, live.size()),
                        Math.min((page + 1) * size, live.size()))));
                data.add("glamour_rank", glamourRank(call));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/room", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return roomInfo(call, room(call));
            }
        });
        server.route("POST", "/sleep/v1/live/join", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                if (find(call, "listeners", room, account) == null) {
                    JsonObject row = call.store().insert("listeners", null, new JsonObject());
                    row.addProperty("room_id", room.get("room_id").getAsInt());
                    row.addProperty("account_id", account.get("account_id").getAsInt());
                }
                return roomInfo(call, room);
            }
        });
        server.route("*", "/sleep/v1/live/hb", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("common", common(call, room(call)));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/leave", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject row = find(call, "listeners", room, AccountEndpoints.account(call));
                if (row != null) {
                    call.store().remove("listeners", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/close", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                room.addProperty("status", 3);
                JsonObject data = new JsonObject();
                if (room.has("started_at")) {
                    data.addProperty("live_duration", System.currentTimeMillis() / 1000 - room.get("started_at").getAsLong());
                }
                data.addProperty("sleep_ticket", String.valueOf(received(call, room)));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/seat/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return seats(call, room(call));
            }
        });
        server.route("POST", "/sleep/v1/live/seat/grab", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                JsonObject seat = null;
                for (JsonElement s : seats(call, room)) {
                    if (s.getAsJsonObject().get("seat_id").getAsInt() == call.intParam("seat_id", -1)) {
                        seat = s.getAsJsonObject();
                    }
                }
                if (seat == null) {
                    throw new StubServer.Failure(10002, "座位不存在");
                }
                double price = Double.parseDouble(call.require("price"));
                double min = seat.get("seat_price").getAsDouble() + (seat.get("user_id").getAsInt() > 0 ? 0.1 : 0);
                if (price < min) {
                    throw new StubServer.Failure(10002, "出价过低");
                }
                double balance = spend(account, price);
                JsonObject row = call.store().find("seats", "key", room.get("room_id").getAsInt() + ":" + seat.get("seat_id").getAsInt());
                row.addProperty("user_id", account.get("account_id").getAsInt());
                row.addProperty("nick_name", str(account, "nickname"));
                row.addProperty("img_url", str(account, "logo_thumb_image_addr"));
                row.addProperty("gender", str(account, "gender"));
                row.addProperty("seat_price", price);
                JsonObject push = message(account, 4000);
                push.addProperty("grabed_user_name", str(account, "nickname"));
                push.addProperty("msg_data", "<to_name>抢到了座位");
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", String.valueOf(balance));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/user/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonArray users = users(call, room);
                JsonObject data = new JsonObject();
                data.addProperty("user_num", users.size());
                data.addProperty("is_manager", managedBy(call, room));
                data.add("user_list", users);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/manager/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonArray managers = new JsonArray();
                for (JsonObject row : call.store().where("managers", "room_id", room.get("room_id").getAsString())) {
                    JsonObject account = call.store().find("accounts", "account_id", row.get("account_id").getAsString());
                    if (account != null) {
                        managers.add(user(call, room, account));
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("max_cnt", MAX_MANAGERS);
                data.add("managers", managers);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/manager/modify", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                if (room.get("account_id").getAsInt() != AccountEndpoints.account(call).get("account_id").getAsInt()) {
                    throw new StubServer.Failure(10002, "只有主播能设置管理员");
                }
                JsonObject target = call.store().find("accounts", "account_id", String.valueOf(call.intParam("manager_id", 0)));
                if (target == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                JsonObject row = find(call, "managers", room, target);
                if (call.intParam("status", 0) == 1 && row == null) {
                    if (call.store().where("managers", "room_id", room.get("room_id").getAsString()).size() >= MAX_MANAGERS) {
                        throw new StubServer.Failure(10002, "管理员已满");
                    }
                    row = call.store().insert("managers", null, new JsonObject());
                    row.addProperty("room_id", room.get("room_id").getAsInt());
                    row.addProperty("account_id", target.get("account_id").getAsInt());
                } else if (call.intParam("status", 0) == 0 && row != null) {
                    call.store().remove("managers", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/live/user", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject target = AccountEndpoints.accountById(call);
                JsonObject user = AccountEndpoints.view(target);
                JsonObject room = call.store().find("rooms", "room_id", String.valueOf(call.param("room_id")));
                if (room != null) {
                    user.addProperty("is_manager", managedBy(call, room)); // the caller's, as the card offers a manager the bans
                    user.addProperty("is_ban", find(call, "bans", room, target) != null ? 1 : 0);
                    JsonObject seat = seat(call, room.get("room_id").getAsString(), target.get("account_id").getAsString());
                    user.addProperty("is_seat", seat != null ? 1 : 0);
                    if (seat != null) {
                        user.addProperty("is_forbidden_mic", (int) RankEndpoints.number(seat, "is_forbidden_mic"));
                    }
                }
                user.add("albums", new JsonArray());
                return user;
            }
        });
        server.route("POST", "/sleep/v1/live/chat", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                JsonObject push = message(account, call.intParam("msg_type", 0));
                push.addProperty("msg_data", call.require("msg"));
                if (call.intParam("msg_type", 0) == 1) {
                    spend(account, rollPrice(room));
                }
                push.addProperty("is_anchor", room.get("account_id").getAsInt() == account.get("account_id").getAsInt() ? 1 : 0);
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", account.get("time_capsule_balance").getAsDouble());
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/send_gift", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                JsonObject gift = GalleryEndpoints.gift(call, call.require("gift_id"));
                int num = call.intParam("gift_num", 1);
                // to_id: a seated user the gift is for; else the anchor
                JsonObject to = call.store().find("accounts", "account_id", call.param("to_id") != null ? call.param("to_id")
                        : room.get("account_id").getAsString());
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                double cost = gift.get("gift_cost").getAsDouble() * num;
                double balance = spend(account, cost);
                JsonObject push = message(account, 3);
                push.addProperty("numbers", num);
                push.add("gift_id", gift.get("gift_id"));
                push.add("gift_name", gift.get("gift_name"));
                push.add("gift_img_url", gift.get("gift_icon_addr"));
                if (gift.get("gift_id").getAsInt() == 1) { // flowers: the room's count of them
                    RankEndpoints.add(room, "flower_num", num);
                    push.addProperty("flower_num", (int) RankEndpoints.number(room, "flower_num"));
                }
                if (call.param("to_id") != null) {
                    push.add("to_id", to.get("account_id"));
                    push.addProperty("to_nick_name", str(to, "nickname"));
                }
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject ticket = call.store().insert("tickets", null, new JsonObject());
                ticket.add("room_id", room.get("room_id"));
                ticket.add("account_id", account.get("account_id"));
                ticket.add("to_id", to.get("account_id"));
                ticket.addProperty("value", cost);
                ticket.add("gift_id", gift.get("gift_id"));
                ticket.addProperty("created_at", System.currentTimeMillis() / 1000);
                RankEndpoints.gain(call, account, "wealth_value", cost);
                RankEndpoints.gain(call, to, "glamour_value", cost);
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", String.valueOf(balance));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/song/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                data.add("song_list", StubStore.array(call.store().where("songs", "account_id", call.require("account_id"))));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/song/add", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject song = call.store().insert("songs", "id", new JsonObject());
                song.addProperty("account_id", AccountEndpoints.account(call).get("account_id").getAsInt());
                for (String key : new String[]{"hashKey", "fileName", "songName", "singerName", "albumURL"}) {
                    song.addProperty(key, call.param(key));
                }
                return song;
            }
        });
        server.route("POST", "/sleep/v1/live/song/delete", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject song = call.store().find("songs", "id", call.require("id"));
                if (song != null) {
                    call.store().remove("songs", song);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/song/choose", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                double money = Double.parseDouble(call.require("money"));
                double balance = spend(account, money);
                JsonObject order = call.store().insert("song_orders", "song_key", new JsonObject());
                for (String key : new String[]{"id", "hashKey", "fileName", "songName", "singerName", "albumURL"}) {
                    order.addProperty(key, call.param(key));
                }
                order.addProperty("room_id", room.get("room_id").getAsInt());
                order.addProperty("account_id", account.get("account_id").getAsInt());
                order.addProperty("from_nickname", str(account, "nickname"));
                order.addProperty("time_capsule", money);
                order.addProperty("status", 1);
                order.addProperty("created_at", System.currentTimeMillis() / 1000);
                JsonObject data = order.deepCopy();
                data.addProperty("time_capsule_balance", String.valueOf(balance));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/song/already_list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> orders = call.store().where("song_orders", "room_id", room(call).get("room_id").getAsString());
                int size = call.intParam("page_size", 20);
                int from = Math.min(orders.size(), call.intParam("page_index", 0) * size);
                JsonObject data = new JsonObject();
                data.add("song_list", StubStore.array(orders.subList(from, Math.min(orders.size(), from + size))));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/live/song/operate", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                if (room.get("account_id").getAsInt() != AccountEndpoints.account(call).get("account_id").getAsInt()) {
                    throw new StubServer.Failure(10002, "只有主播能处理点歌");
                }
                JsonObject order = call.store().find("song_orders", "song_key", call.require("song_key"));
                if (order == null) {
                    throw new StubServer.Failure(10002, "点歌不存在");
                }
                order.addProperty("status", call.intParam("status", 1));
                return AccountEndpoints.result();
            }
        });
        server.route("PUT", "/sleep/v1/live/ban", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject target = AccountEndpoints.accountById(call);
                JsonObject row = find(call, "bans", room, target);
                if (call.intParam("status", 0) == 1 && row == null) {
                    row = call.store().insert("bans", null, new JsonObject());
                    row.addProperty("room_id", room.get("room_id").getAsInt());
                    row.addProperty("account_id", target.get("account_id").getAsInt());
                } else if (call.intParam("status", 0) == 0 && row != null) {
                    call.store().remove("bans", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/game", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject push = message(AccountEndpoints.account(call), 11);
                push.addProperty("number", 1 + new java.util.Random().nextInt(6));
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/live/send_envelope", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject room = room(call);
                JsonObject account = AccountEndpoints.account(call);
                double money = Double.parseDouble(call.require("envelope_money"));
                int num = call.intParam("envelope_num", 0);
                if (num < 1 || num > 30) {
                    throw new StubServer.Failure(10002, "红包个数不正确");
                }
                if (call.intParam("money_type", 1) == 3) { // red beans
                    WalletEndpoints.charge(account, "red_bean_balance", money);
                } else {
                    spend(account, money);
                }
                JsonObject envelope = SquareEndpoints.envelope(call, account, room.get("room_id").getAsString(), money, num,
                        call.param("content"));
                JsonObject push = message(account, 5);
                push.add("envelope_info", envelope);
                call.server.getSockets().broadcast(room.get("room_id").getAsString(), push.toString());
                JsonObject data = new JsonObject();
                data.addProperty("time_capsule", account.get("time_capsule_balance").getAsDouble());
                data.addProperty("red_bean", WalletEndpoints.number(account, "red_bean_balance"));
                data.addProperty("msg_type", 5);
                data.add("envelope_info", envelope);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/live/envelope_list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray list = new JsonArray();
                for (JsonObject envelope : call.store().where("envelopes", "room_id", call.require("room_id"))) {
                    JsonObject item = envelope.deepCopy();
                    item.addProperty("envelope_status", envelope.get("num_left").getAsInt() > 0 ? 1 : 2);
                    list.add(item);
                }
                return list;
            }
        });
    }

    static JsonObject room(StubServer.Call call) {
        JsonObject room = call.store().find("rooms", "room_id", call.require("room_id"));
        if (room == null) {
            throw new StubServer.Failure(10002, "直播间不存在");
        }
        return room;
    }

    static JsonObject find(StubServer.Call call, String table, JsonObject room, JsonObject account) {
        for (JsonObject row : call.store().where(table, "room_id", room.get("room_id").getAsString())) {
            if (row.get("account_id").getAsInt() == account.get("account_id").getAsInt()) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A danmaku's price in time capsules (the room's roll_screen_price, else 1). */
    private static double rollPrice(JsonObject room) {
        return room.has("roll_screen_price") ? room.get("roll_screen_price").getAsDouble() : 1;
    }

    /** Takes amount off the account's time capsules; 10013 (not enough) leaves them as they were. */
    static double spend(JsonObject account, double amount) {
        double balance = account.get("time_capsule_balance").getAsDouble();
        if (balance < amount) {
            throw new StubServer.Failure(10013, "余额不足");
        }
        account.addProperty("time_capsule_balance", balance - amount);
        return balance - amount;
    }

    /** The room as RoomInfo: anchor, seats and users, and this server's socket for msgsvr_url. */
    static JsonObject roomInfo(StubServer.Call call, JsonObject room) {
        JsonObject info = room.deepCopy();
        JsonObject owner = call.store().find("accounts", "account_id", room.get("account_id").getAsString());
        JsonObject anchor = new JsonObject();
        anchor.addProperty("account_id", room.get("account_id").getAsInt());
        anchor.addProperty("user_id", room.get("account_id").getAsInt());
        anchor.addProperty("nickname", owner == null ? "" : str(owner, "nickname"));
        anchor.addProperty("img_url", owner == null ? "" : str(owner, "logo_thumb_image_addr"));
        anchor.addProperty("gender", owner == null ? "" : str(owner, "gender"));
        info.add("anchor", anchor);
        JsonObject socket = new JsonObject();
        socket.addProperty("ip", call.server.getSocketHost());
        socket.addProperty("port", String.valueOf(call.server.getSocketPort()));
        JsonArray servers = new JsonArray();
        servers.add(socket);
        info.add("msgsvr_url", servers);
        info.add("rtmp_url", streams(room.get("room_id").getAsString()));
        info.addProperty("roll_screen_price", rollPrice(room));
        JsonObject conference = new JsonObject(); // Base64 JSON: the voice conference and the host's push stream
        conference.addProperty("sip_domain", StubServer.LOOPBACK);
        conference.addProperty("sip_port", "5060");
        conference.addProperty("stun_server", StubServer.LOOPBACK);
        conference.addProperty("stun_port", "3478");
        conference.addProperty("push_stream_addr", "rtmp://" + StubServer.LOOPBACK + "/live/" + room.get("room_id").getAsString());
        info.addProperty("conference_param", Base64.getEncoder().encodeToString(conference.toString().getBytes(StandardCharsets.UTF_8)));
        if (!info.has("quick_gift")) {
            info.add("quick_gift", new JsonArray());
        }
        if (!info.has("activity")) {
            JsonObject activity = new JsonObject();
            activity.addProperty("jump_type", 0);
            info.add("activity", activity);
        }
        info.add("common", common(call, room));
        if (RankEndpoints.number(room, "type") == 1) {
            info.add("love", LoveEndpoints.love(call, room));
        }
        return info;
    }

    private static JsonObject common(StubServer.Call call, JsonObject room) {
        JsonObject common = new JsonObject();
        JsonArray users = users(call, room);
        common.add("seat_list", seats(call, room));
        common.add("user_list", users);
        common.addProperty("listener_cnt", users.size());
        common.addProperty("min_seat_price", 1);
        common.addProperty("min_song_price", 1);
        common.addProperty("sleep_ticket", received(call, room));
        if (RankEndpoints.number(room, "game_type") == 1) {
            JsonObject game = new JsonObject();
            game.addProperty("host", call.server.getSocketHost());
            game.addProperty("port", call.server.getSocketPort());
            common.add("game_socket", game);
            common.addProperty("game_type", 1);
            common.addProperty("game_room_id", room.get("room_id").getAsString());
        }
        return common;
    }

    private static JsonArray seats(StubServer.Call call, JsonObject room) {
        JsonArray seats = new JsonArray();
        for (int i = 1; i <= SEAT_COUNT; i++) {
            String key = room.get("room_id").getAsInt() + ":" + i;
            JsonObject seat = call.store().find("seats", "key", key);
            if (seat == null) {
                seat = call.store().insert("seats", null, new JsonObject());
                seat.addProperty("key", key);
                seat.addProperty("seat_id", i);
                seat.addProperty("user_id", 0);
                seat.addProperty("seat_price", 1);
                seat.addProperty("status", 0);
            }
            seats.add(seat);
        }
        return seats;
    }

    private static JsonArray users(StubServer.Call call, JsonObject room) {
        JsonArray users = new JsonArray();
        for (JsonObject row : call.store().where("listeners", "room_id", room.get("room_id").getAsString())) {
            JsonObject account = call.store().find("accounts", "account_id", row.get("account_id").getAsString());
            if (account != null) {
                users.add(user(call, room, account));
            }
        }
        return users;
    }

    /** An account as the room's user lists show it, with its ban and manager marks in the room. */
    private static JsonObject user(StubServer.Call call, JsonObject room, JsonObject account) {
        JsonObject user = new JsonObject();
        user.addProperty("account_id", account.get("account_id").getAsInt());
        user.addProperty("nickname", str(account, "nickname"));
        user.addProperty("img_url", str(account, "logo_thumb_image_addr"));
        user.addProperty("gender", str(account, "gender"));
        user.addProperty("is_ban", find(call, "bans", room, account) != null ? 1 : 0);
        user.addProperty("is_manager", find(call, "managers", room, account) != null ? 1 : 0);
        return user;
    }

    /** 1 when the caller's session is a manager of the room, else 0. */
    private static int managedBy(StubServer.Call call, JsonObject room) {
        String me = RankEndpoints.session(call);
        JsonObject caller = me == null ? null : call.store().find("accounts", "account_id", me);
        return caller != null && find(call, "managers", room, caller) != null ? 1 : 0;
    }

    /** The seat the account holds in the room: a live seat (keyed "room:seat", with user_id) or a love seat, or null. */
    static JsonObject seat(StubServer.Call call, String roomId, String accountId) {
        for (JsonObject seat : call.store().table("seats")) {
            if (seat.get("key").getAsString().startsWith(roomId + ":") && str(seat, "user_id").equals(accountId)) {
                return seat;
            }
        }
        for (JsonObject seat : call.store().where("love_seats", "room_id", roomId)) {
            if (str(seat, "account_id").equals(accountId)) {
                return seat;
            }
        }
        return null;
    }

    /** The room's stream addresses (the player takes the first). */
    static JsonArray streams(String roomId) {
        JsonArray streams = new JsonArray();
        streams.add("rtmp://" + StubServer.LOOPBACK + "/live/" + roomId);
        return streams;
    }

    /** What the room received in gifts since it opened (tickets, in time capsules). */
    private static long received(StubServer.Call call, JsonObject room) {
        double sum = 0;
        for (JsonObject ticket : call.store().where("tickets", "room_id", room.get("room_id").getAsString())) {
            if (!room.has("started_at") || RankEndpoints.number(ticket, "created_at") >= room.get("started_at").getAsLong()) {
                sum += ticket.get("value").getAsDouble();
            }
        }
        return Math.round(sum);
    }

    /** The accounts that received the most in gifts in the rooms (tickets to to_id, else to the room's anchor), first places. */
    private static JsonArray glamourRank(StubServer.Call call) {
        final java.util.Map<String, Double> sums = new java.util.HashMap<>();
        for (JsonObject ticket : call.store().table("tickets")) {
            JsonObject room = call.store().find("rooms", "room_id", ticket.get("room_id").getAsString());
            String to = ticket.has("to_id") ? ticket.get("to_id").getAsString() : room != null ? room.get("account_id").getAsString() : null;
            if (to != null) {
                sums.put(to, (sums.containsKey(to) ? sums.get(to) : 0) + ticket.get("value").getAsDouble());
            }
        }
        List<String> ids = new ArrayList<>(sums.keySet());
        java.util.Collections.sort(ids, new java.util.Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(sums.get(b), sums.get(a));
            }
        });
        JsonArray rank = new JsonArray();
        for (String id : ids.subList(0, Math.min(RANK_HEADER, ids.size()))) {
            JsonObject account = call.store().find("accounts", "account_id", id);
            if (account != null) {
                JsonObject item = new JsonObject();
                item.addProperty("account_id", account.get("account_id").getAsInt());
                item.addProperty("nickname", str(account, "nickname"));
                item.addProperty("logo_thumb_image_addr", str(account, "logo_thumb_image_addr"));
                item.addProperty("gender", str(account, "gender"));
                item.addProperty("type", str(account, "type"));
                item.addProperty("value", (int) Math.round(sums.get(id)));
                item.addProperty("pos", rank.size() + 1);
                rank.add(item);
            }
        }
        return rank;
    }

    /** A room socket message from the account, as ChatSocketHandler reads it. */
    static JsonObject message(JsonObject account, int type) {
        JsonObject push = new JsonObject();
        push.addProperty("msg_type", type);
        push.addProperty("user_id", account.get("account_id").getAsInt());
        push.addProperty("user_type", 1);
        push.addProperty("nick_name", str(account, "nickname"));
        push.addProperty("img_url", str(account, "logo_thumb_image_addr"));
        push.addProperty("gender", str(account, "gender"));
        push.add("grade", new JsonObject());
        return push;
    }
}
