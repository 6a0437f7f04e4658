package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoint for the registration lucky bag: the session's account receives it once,
 * as gold coins added to its balance.
 */
class TaskEndpoints {

    static final int REG_BAG_GOLD = 100;

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/lucky-bag/reg", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                if (account.has("reg_bag_received")) {
                    throw new StubServer.Failure(10030, "注册福袋已领取");
                }
                account.addProperty("reg_bag_received", 1);
                int gold = account.has("gold_coin_balance") ? account.get("gold_coin_balance").getAsInt() : 0;
                account.addProperty("gold_coin_balance", gold + REG_BAG_GOLD);
                JsonObject data = new JsonObject();
                data.addProperty("title", "注册福袋");
                data.addProperty("desc", "金币 x" + REG_BAG_GOLD);
                return data;
            }
        });
    }
}
