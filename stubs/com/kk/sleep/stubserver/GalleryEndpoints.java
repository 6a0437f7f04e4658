package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in endpoints for profiles: the album (table album), gifts sent from the gift wall (table
 * gifts, catalogue gift_categories in data.json), achievements (earned from table gifts), the sleeper application (table
 * sleeper_audits) and private photos (table privacy_photos).
 */
class GalleryEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/album/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = call.param("account_id");
                if (owner == null) {
                    JsonObject account = call.store().find("accounts", "nickname", call.require("nickname"));
                    owner = account == null ? "" : account.get("account_id").getAsString();
                }
                return StubStore.array(WalletEndpoints.page(call.store().where("album", "account_id", owner), call));
            }
        });
        server.route("POST", "/sleep/v1/album/add/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = AccountEndpoints.account(call).get("account_id").getAsString();
                for (JsonElement image : new JsonParser().parse(call.require("image_list")).getAsJsonArray()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("account_id", owner);
                    row.add("image_addr", image.getAsJsonObject().get("image_hash"));
                    row.add("image_thumb_addr", image.getAsJsonObject().get("image_thumb_hash"));
                    call.store().insert("album", "id", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/album/delete", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = call.store().find("album", "id", call.require("id"));
                if (row != null) {
                    call.store().remove("album", row);
                }
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/gift/index", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = call.require("account_id");
                JsonObject data = new JsonObject();
                data.add("get_gift_sum", giftSum(call, "to_account_id", owner));
                data.add("send_gift_sum", giftSum(call, "from_account_id", owner));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/gift/all_gift_sum/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                Map<String, Integer> received = counts(call, "to_account_id", call.require("account_id"));
                JsonArray categories = new JsonArray();
                int total = 0;
                for (JsonElement element : call.store().object("gifts").getAsJsonArray("gift_categories")) {
                    JsonObject category = element.getAsJsonObject();
                    JsonArray items = new JsonArray();
                    int got = 0;
                    for (JsonElement gift : category.getAsJsonArray("items")) {
                        JsonObject item = gift.getAsJsonObject().deepCopy();
                        Integer num = received.get(item.get("gift_id").getAsString());
                        item.addProperty("num", num == null ? 0 : num);
                        got += num == null ? 0 : 1;
                        items.add(item);
                    }
                    JsonObject row = new JsonObject();
                    row.add("category_name", category.get("category_name"));
                    row.addProperty("get_num", got);
                    row.addProperty("total_num", items.size());
                    row.add("items", items);
                    categories.add(row);
                    total += got;
                }
                JsonObject data = new JsonObject();
                data.addProperty("gift_count", total);
                data.add("all_gift_list", categories);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/gift/fans-gift-sum/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                final Map<String, Double> paid = new LinkedHashMap<>();
                for (JsonObject row : call.store().where("gifts", "to_account_id", call.require("account_id"))) {
                    String from = row.get("from_account_id").getAsString();
                    paid.put(from, (paid.containsKey(from) ? paid.get(from) : 0) + row.get("cost").getAsDouble());
                }
                List<JsonObject> fans = new ArrayList<>();
                for (Map.Entry<String, Double> entry : paid.entrySet()) {
                    JsonObject fan = MineEndpoints.user(call, entry.getKey());
                    fan.addProperty("fans_pay_amount", entry.getValue());
                    fans.add(fan);
                }
                Collections.sort(fans, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Double.compare(b.get("fans_pay_amount").getAsDouble(), a.get("fans_pay_amount").getAsDouble());
                    }
                });
                return StubStore.array(WalletEndpoints.page(fans, call));
            }
        });
        server.route("POST", "/sleep/v1/gift/send/gift", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject to = MineEndpoints.user(call, call.require("to_account_id"));
                JsonObject gift = gift(call, call.require("gift_id"));
                int num = call.intParam("num", 1);
                give(call, account, to, gift, num);
                JsonObject body = new JsonObject();
                body.add("gift_id", gift.get("gift_id"));
                body.addProperty("gift_num", num);
                body.add("gift_type", gift.get("gift_type"));
                body.add("gift_name", gift.get("gift_name"));
                body.add("gift_icon_addr", gift.get("gift_icon_addr"));
                body.addProperty("gift_gif_addr", "");
                body.addProperty("message", "送出" + num + "个" + gift.get("gift_name").getAsString());
                JsonObject message = new JsonObject();
                message.addProperty("created_at", System.currentTimeMillis() / 1000);
                message.addProperty("message_id", UUID.randomUUID().toString());
                message.add("from_account_id", account.get("account_id"));
                message.add("to_account_id", to.get("account_id"));
                message.addProperty("type", 6);
                message.addProperty("body", body.toString());
                JsonObject balance = new JsonObject();
                balance.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance"));
                JsonObject data = new JsonObject();
                data.add("message_info", message);
                data.add("balance_info", balance);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/fruition/<int:account_id>/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = MineEndpoints.user(call, call.require("account_id")).get("account_id").getAsString();
                // An achievement of data.json's fruitions is earned once the account has sent (side
                // from_account_id) or received (to_account_id) "need" gifts; count 1 when earned.
                int total = 0;
                JsonArray kinds = call.store().object("gifts").getAsJsonArray("fruitions");
                for (JsonElement kind : kinds) {
                    int earned = 0;
                    for (JsonElement item : kind.getAsJsonObject().getAsJsonArray("fruitions")) {
                        JsonObject fruition = item.getAsJsonObject();
                        int num = 0;
                        int need = fruition.get("need").getAsInt();
                        for (JsonObject row : call.store().where("gifts", fruition.get("side").getAsString(), owner)) {
                            num += row.get("num").getAsInt();
                            if (num >= need && num - row.get("num").getAsInt() < need && row.has("created_at")) {
                                fruition.addProperty("created_at", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                                        .format(new java.util.Date(row.get("created_at").getAsLong() * 1000)));
                            }
                        }
                        fruition.addProperty("count", num >= need ? 1 : 0);
                        earned += fruition.get("count").getAsInt();
                        fruition.remove("side");
                        fruition.remove("need");
                    }
                    kind.getAsJsonObject().addProperty("fruition_type_cnt", earned);
                    total += earned;
                }
                JsonObject data = new JsonObject();
                data.addProperty("user_total_fruition", total);
                data.add("objects", kinds);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/audit/sleeper/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject audit = call.store().find("sleeper_audits", "account_id", call.require("account_id"));
                return audit == null ? new JsonObject() : audit;
            }
        });
        server.route("POST", "/sleep/v1/audit/sleeper/submit", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = AccountEndpoints.account(call).get("account_id").getAsString();
                JsonObject audit = call.store().find("sleeper_audits", "account_id", owner);
                if (audit != null) {
                    call.store().remove("sleeper_audits", audit);
                }
                audit = new JsonObject();
                audit.addProperty("account_id", owner);
                audit.addProperty("status", 0);
                audit.addProperty("reject_msg", "");
                audit.addProperty("thumb_image_addr", call.require("thumb_image_hash"));
                audit.addProperty("audio_addr", call.server.getApiHost() + "/audio/" + call.require("audio_hash") + ".mp3");
                audit.addProperty("audio_size", call.intParam("audio_size", 0));
                audit.addProperty("id_card_img_front", call.require("id_card_img_front"));
                audit.addProperty("id_card_img_back", call.require("id_card_img_back"));
                audit.addProperty("id_card_image_addr", call.require("id_card_image_hash"));
                audit.addProperty("inviter_code", call.intParam("inviter_code", 0));
                audit.addProperty("QQ", call.require("QQ"));
                audit.addProperty("family_id", call.param("family_id") == null ? "" : call.param("family_id"));
                call.store().insert("sleeper_audits", null, audit);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/pri-photo/add", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject image = new JsonParser().parse(call.require("image")).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("account_id", AccountEndpoints.account(call).get("account_id"));
                row.addProperty("photo_id", UUID.randomUUID().toString().replace("-", ""));
                row.add("photo_addr", image.get("url"));
                row.add("thumb_photo_addr", image.get("url_low"));
                row.addProperty("time_capsule", Double.parseDouble(call.require("time_capsule")));
                row.addProperty("created_at", System.currentTimeMillis() / 1000);
                call.store().insert("privacy_photos", null, row);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/pri-photo/look", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject photo = call.store().find("privacy_photos", "photo_id", call.require("photo_id"));
                if (photo == null) {
                    throw new StubServer.Failure(10006, "私密照不存在");
                }
                WalletEndpoints.charge(account, "time_capsule_balance", photo.get("time_capsule").getAsDouble());
                JsonObject balance = new JsonObject();
                balance.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance"));
                balance.addProperty("gold_coin_balance", WalletEndpoints.number(account, "gold_coin_balance"));
                JsonObject data = AccountEndpoints.result();
                data.addProperty("privacy_photo_info", photo.toString());
                data.add("balance_info", balance);
                data.add("message_info", MessageEndpoints.store(call, account,
                        MineEndpoints.user(call, photo.get("account_id").getAsString()), 0, "打开了你的私密照"));
                return data;
            }
        });
    }

    static JsonObject gift(StubServer.Call call, String giftId) {
        for (JsonElement category : call.store().object("gifts").getAsJsonArray("gift_categories")) {
            for (JsonElement gift : category.getAsJsonObject().getAsJsonArray("items")) {
                if (gift.getAsJsonObject().get("gift_id").getAsString().equals(giftId)) {
                    return gift.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure(10006, "礼物不存在");
    }

    /** Charges the account num of the gift in time capsules and records it in table gifts. */
    static void give(StubServer.Call call, JsonObject account, JsonObject to, JsonObject gift, int num) {
        double cost = gift.get("gift_cost").getAsDouble() * num;
        WalletEndpoints.charge(account, "time_capsule_balance", cost);
        JsonObject row = new JsonObject();
        row.add("from_account_id", account.get("account_id"));
        row.add("to_account_id", to.get("account_id"));
        row.add("gift_id", gift.get("gift_id"));
        row.addProperty("num", num);
        row.addProperty("cost", cost);
        row.addProperty("created_at", System.currentTimeMillis() / 1000);
        call.store().insert("gifts", null, row);
    }

    /** Gift id to the number of that gift on the account's side of table gifts. */
    private static Map<String, Integer> counts(StubServer.Call call, String side, String accountId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject row : call.store().where("gifts", side, accountId)) {
            String id = row.get("gift_id").getAsString();
            counts.put(id, (counts.containsKey(id) ? counts.get(id) : 0) + row.get("num").getAsInt());
        }
        return counts;
    }

    static JsonObject giftSum(StubServer.Call call, String side, String accountId) {
        JsonArray info = new JsonArray();
        int count = 0;
        for (Map.Entry<String, Integer> entry : counts(call, side, accountId).entrySet()) {
            JsonObject item = gift(call, entry.getKey()).deepCopy();
            item.addProperty("num", entry.getValue());
            info.add(item);
            count += entry.getValue();
        }
        JsonObject sum = new JsonObject();
        sum.addProperty("count", count);
        sum.add("info", info);
        return sum;
    }
}
