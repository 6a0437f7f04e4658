package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints for the gift panel: the gift list by category (data.json gifts
 * gift_categories) and the gifts a reward can offer (gifts reward_categories), both in the
 * panel's shape (category_name, giftList of id, name, cost, unit, type, icon_addr).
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
