package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in endpoints for the prop shop: the catalogue (data.json "props": categories with their
 * props and price lists), buying for oneself or as a gift (paid in time capsules, money_type 0,
 * or red beans, money_type 3), the owned props (table my_props) and their use: wearing, the
 * rename card (use_type 5), the loudspeaker and the other one-shot props.
 */
class PropEndpoints {

    private static final long DAY = 24 * 3600;

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/prop/store_list/detail", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("props").get("categories");
            }
        });
        server.route("GET", "/sleep/v1/prop/category/<int:prop_type>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                for (JsonElement category : call.store().object("props").getAsJsonArray("categories")) {
                    if (category.getAsJsonObject().get("type").getAsString().equals(call.param("prop_type"))) {
                        return category;
                    }
                }
                throw new StubServer.Failure(10002, "道具分类不存在");
            }
        });
        server.route("GET", "/sleep/v1/prop/info/<int:prop_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return prop(call, "prop_id", call.param("prop_id"));
            }
        });
        server.route("POST", "/sleep/v1/prop/buy", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                give(call, account, account);
                return balances(account);
            }
        });
        server.route("POST", "/sleep/v1/prop/send", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject from = AccountEndpoints.account(call);
                JsonObject to = call.store().find("accounts", "account_id", call.require("to_account_id"));
                if (to == null) {
                    throw new StubServer.Failure(10006, "该用户不存在");
                }
                JsonObject owned = give(call, from, to);
                JsonObject data = balances(from);
                String comment = call.param("comment") == null ? "" : call.param("comment");
                JsonObject body = new JsonObject();
                body.addProperty("comment", comment);
                body.addProperty("message", "送给你" + owned.get("name").getAsString());
                body.add("prop_id", owned.get("prop_id"));
                body.add("prop_logo_url", owned.get("logo_url"));
                body.add("prop_name", owned.get("name"));
                body.addProperty("prop_num", owned.get("num").getAsInt());
                JsonObject message = new JsonObject();
                message.addProperty("message_id", java.util.UUID.randomUUID().toString());
                message.add("from_account_id", from.get("account_id"));
                message.add("to_account_id", to.get("account_id"));
                message.addProperty("type", 12);
                message.addProperty("body", body.toString());
                message.addProperty("created_at", System.currentTimeMillis() / 1000);
                JsonObject info = new JsonObject();
                for (String field : new String[]{"account_id", "nickname", "logo_thumb_image_addr", "gender"}) {
                    info.add(field, to.get(field));
                }
                info.add("message_list", message);
                data.add("message_info", info);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/prop/my_list/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                long now = System.currentTimeMillis() / 1000;
                JsonArray categories = new JsonArray();
                int count = 0;
                for (JsonElement element : call.store().object("props").getAsJsonArray("categories")) {
                    JsonObject category = element.getAsJsonObject();
                    JsonArray items = new JsonArray();
                    for (JsonObject owned : call.store().where("my_props", "account_id", call.param("account_id"))) {
                        if (owned.get("type").equals(category.get("type")) && usable(owned, now)) {
                            items.add(owned);
                        }
                    }
                    if (items.size() > 0) {
                        category.add("items", items);
                        categories.add(category);
                        count += items.size();
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("prop_num", count);
                data.add("prop", categories);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/prop/my_expired_list/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                long now = System.currentTimeMillis() / 1000;
                JsonArray list = new JsonArray();
                for (JsonObject owned : call.store().where("my_props", "account_id", call.param("account_id"))) {
                    if (!usable(owned, now)) {
                        list.add(owned);
                    }
                }
                return list;
            }
        });
        server.route("POST", "/sleep/v1/prop/attire", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return attire(call, owned(call, call.require("prop_id")), 1);
            }
        });
        server.route("POST", "/sleep/v1/prop/cancel_attire", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return attire(call, owned(call, call.require("prop_id")), 0);
            }
        });
        server.route("POST", "/sleep/v1/prop/use", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                useOne(owned(call, call.require("prop_id")));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/prop/check_nickname_prop", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject card = ownedByUse(call, 5);
                JsonObject data = new JsonObject();
                data.addProperty("is_exist", card != null);
                data.addProperty("num", card == null ? 0 : card.get("num").getAsInt());
                return data;
            }
        });
        server.route("POST", "/sleep/v1/prop/modify_nickname", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject card = ownedByUse(call, 5);
                if (card == null) {
                    throw new StubServer.Failure(10065, "没有改名卡");
                }
                String nickname = call.require("nickname");
                if (!call.store().where("accounts", "nickname", nickname).isEmpty()) {
                    throw new StubServer.Failure(10023, "昵称已存在");
                }
                useOne(card);
                AccountEndpoints.account(call).addProperty("nickname", nickname);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/prop/use_trumpet", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject trumpet = ownedByUse(call, 3);
                if (trumpet == null) {
                    throw new StubServer.Failure(10065, "没有喇叭");
                }
                useOne(trumpet);
                JsonObject row = new JsonObject();
                row.addProperty("account_id", call.require("account_id"));
                row.addProperty("content", call.require("content"));
                row.addProperty("type", 2);
                row.addProperty("created_at", System.currentTimeMillis() / 1000);
                call.store().insert("horns", "horn_id", row);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/prop/recommend", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject card = ownedByUse(call, 7);
                if (card == null) {
                    throw new StubServer.Failure(10065, "没有推荐卡");
                }
                useOne(card);
                return AccountEndpoints.result();
            }
        });
    }

    /** The catalogue prop whose field reads as value, with its category's type. */
    private static JsonObject prop(StubServer.Call call, String field, String value) {
        for (JsonElement category : call.store().object("props").getAsJsonArray("categories")) {
            for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject prop = item.getAsJsonObject();
                if (field.equals("product_id")) {
                    for (JsonElement price : prop.getAsJsonArray("price_list")) {
                        if (price.getAsJsonObject().get("product_id").getAsString().equals(value)) {
                            prop.add("product", price);
                            return prop;
                        }
                    }
                } else if (prop.get(field).getAsString().equals(value)) {
                    return prop;
                }
            }
        }
        throw new StubServer.Failure(10002, "道具不存在");
    }

    /** Charges payer for product_id in money_type and adds the prop to owner's props. */
    private static JsonObject give(StubServer.Call call, JsonObject payer, JsonObject owner) {
        JsonObject prop = prop(call, "product_id", call.require("product_id"));
        JsonObject product = prop.remove("product").getAsJsonObject();
        if ("3".equals(call.param("money_type"))) {
            short10064(payer, product.get("bean_price").getAsDouble());
        } else {
            WalletEndpoints.charge(payer, "time_capsule_balance", product.get("price").getAsDouble());
        }
        long now = System.currentTimeMillis() / 1000;
        String ownerId = owner.get("account_id").getAsString();
        JsonObject owned = null;
        for (JsonObject row : call.store().where("my_props", "account_id", ownerId)) {
            if (row.get("prop_id").equals(prop.get("prop_id"))) {
                owned = row;
            }
        }
        int num = product.get("num").getAsInt();
        if (owned == null) {
            owned = prop.deepCopy();
            owned.remove("price_list");
            owned.addProperty("account_id", ownerId);
            owned.addProperty("num", 0);
            owned.addProperty("status", 0);
            owned.addProperty("start_time", now);
            owned.addProperty("end_time", now);
            call.store().insert("my_props", null, owned);
        }
        if (prop.get("buy_type").getAsInt() == 1) {
            long from = Math.max(now, owned.get("end_time").getAsLong());
            owned.addProperty("end_time", from + num * DAY);
        } else {
            owned.addProperty("num", owned.get("num").getAsInt() + num);
        }
        return owned;
    }

    private static void short10064(JsonObject payer, double beans) {
        double balance = WalletEndpoints.number(payer, "red_bean_balance");
        if (beans > balance) {
            throw new StubServer.Failure(10064, "哄豆不足");
        }
        payer.addProperty("red_bean_balance", balance - beans);
    }

    private static JsonObject balances(JsonObject account) {
        JsonObject data = AccountEndpoints.result();
        JsonObject balance = new JsonObject();
        balance.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance"));
        balance.addProperty("red_bean_balance", WalletEndpoints.number(account, "red_bean_balance"));
        data.add("balance_info", balance);
        return data;
    }

    private static boolean usable(JsonObject owned, long now) {
        return owned.get("buy_type").getAsInt() == 1 ? owned.get("end_time").getAsLong() > now : owned.get("num").getAsInt() > 0;
    }

    private static JsonObject owned(StubServer.Call call, String propId) {
        String accountId = AccountEndpoints.account(call).get("account_id").getAsString();
        for (JsonObject row : call.store().where("my_props", "account_id", accountId)) {
            if (row.get("prop_id").getAsString().equals(propId) && usable(row, System.currentTimeMillis() / 1000)) {
                return row;
            }
        }
        throw new StubServer.Failure(10065, "道具不存在或已过期");
    }

    private static JsonObject ownedByUse(StubServer.Call call, int useType) {
        String accountId = AccountEndpoints.account(call).get("account_id").getAsString();
        List<JsonObject> rows = call.store().where("my_props", "account_id", accountId);
        for (JsonObject row : rows) {
            if (row.get("use_type").getAsInt() == useType && usable(row, System.currentTimeMillis() / 1000)) {
                return row;
            }
        }
        return null;
    }

    private static void useOne(JsonObject owned) {
        if (owned.get("buy_type").getAsInt() != 1) {
            owned.addProperty("num", owned.get("num").getAsInt() - 1);
        }
    }

    /** Wears (status 1) or takes off the prop; the account's attire_info follows. */
    private static JsonObject attire(StubServer.Call call, JsonObject owned, int status) {
        owned.addProperty("status", status);
        JsonObject account = AccountEndpoints.account(call);
        JsonObject attire = account.has("attire_info") ? account.getAsJsonObject("attire_info") : new JsonObject();
        String slot = owned.get("use_type").getAsInt() == 2 ? "headwear" : "bubble";
        if (status == 1) {
            JsonObject worn = new JsonObject();
            worn.add("prop_id", owned.get("prop_id"));
            worn.add("icon_url", owned.get("logo_url"));
            attire.add(slot, worn);
        } else {
            attire.remove(slot);
        }
        account.add("attire_info", attire);
        return attire;
    }
}
