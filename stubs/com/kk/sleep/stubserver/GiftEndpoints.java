package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in endpoints for the gift panel: the gift list by category (data.json gifts
 * gift_categories) and the gifts a reward can offer (gifts reward_categories), both in the
 * panel's shape (category_name, giftList of id, name, cost, unit, type, icon_addr), and a gift
 * sent to a member inside a faction's chat (paid in time capsules, kept in table gifts).
 */
class GiftEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/gift-info/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return panel(call.store().object("gifts").getAsJsonArray("gift_categories"));
            }
        });
        server.route("GET", "/sleep/v1/reward/gift-info/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return panel(call.store().object("gifts").getAsJsonArray("reward_categories"));
            }
        });
        server.route("POST", "/sleep/v1/faction/gift", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject faction = call.store().find("factions", "faction_id", call.require("faction_id"));
                if (faction == null) {
                    throw new StubServer.Failure(10002, "部落不存在");
                }
                JsonObject to = MineEndpoints.user(call, call.require("to_id"));
                JsonObject gift = GalleryEndpoints.gift(call, call.require("gift_id"));
                int num = call.intParam("gift_num", 1);
                GalleryEndpoints.give(call, account, to, gift, num);
                long now = System.currentTimeMillis() / 1000;
                JsonObject body = new JsonObject();
                for (String side : new String[]{"", "to_"}) {
                    JsonObject user = side.isEmpty() ? account : to;
                    body.add(side + "account_id", user.get("account_id"));
                    body.add(side + "nickname", user.get("nickname"));
                    body.add(side + "gender", user.get("gender"));
                    body.add(side + "image_url", user.get("logo_thumb_image_addr"));
                }
                body.addProperty("type", 1);
                body.addProperty("created_at", now);
                body.add("gift_id", gift.get("gift_id"));
                body.addProperty("gift_num", num);
                body.add("gift_type", gift.get("gift_type"));
                body.add("gift_name", gift.get("gift_name"));
                body.add("gift_icon_addr", gift.get("gift_icon_addr"));
                body.addProperty("message", "送出" + num + "个" + gift.get("gift_name").getAsString());
                JsonObject message = new JsonObject();
                message.addProperty("created_at", now);
                message.addProperty("message_id", UUID.randomUUID().toString());
                message.add("from_account_id", account.get("account_id"));
                message.add("to_account_id", to.get("account_id"));
                message.addProperty("type", 6);
                message.addProperty("body", body.toString());
                JsonObject info = new JsonObject();
                info.add("message_info", message);
                JsonObject factionInfo = new JsonObject();
                factionInfo.add("faction_id", faction.get("faction_id"));
                factionInfo.add("faction_name", faction.get("name"));
                factionInfo.add("faction_img", faction.get("img"));
                JsonObject data = new JsonObject();
                data.add("faction_info", factionInfo);
                data.add("faction_id", faction.get("faction_id"));
                data.addProperty("created_at", now);
                data.addProperty("type", 1);
                data.add("msg_id", message.get("message_id"));
                data.add("body", body);
                data.addProperty("time_capsule", WalletEndpoints.number(account, "time_capsule_balance"));
                data.add("gift_message_info", info);
                return data;
            }
        });
    }

    private static JsonArray panel(JsonArray catalogue) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : catalogue) {
            JsonArray gifts = new JsonArray();
            for (JsonElement item : element.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject from = item.getAsJsonObject();
                JsonObject gift = new JsonObject();
                gift.add("id", from.get("gift_id"));
                gift.add("name", from.get("gift_name"));
                gift.add("cost", from.get("gift_cost"));
                gift.add("price", from.get("gift_cost"));
                gift.add("unit", from.get("gift_unit"));
                gift.add("type", from.get("gift_type"));
                gift.add("icon_addr", from.get("gift_icon_addr"));
                gifts.add(gift);
            }
            JsonObject category = new JsonObject();
            category.add("category_name", element.getAsJsonObject().get("category_name"));
            category.add("giftList", gifts);
            categories.add(category);
        }
        return categories;
    }
}
