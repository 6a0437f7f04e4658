package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints for the wallet: balances, bill summary and list, recharge prices and orders
 * (never paid here: an order only records its price), withdrawals to a bound Alipay account, and
 * the time-capsule to red-bean exchange. An account whose certify_status is 0 (not certified) or 2
 * (expired) is refused a withdrawal. Withdrawal options, the contract and the exchange rate
 * come from data.json's "put_forward" and "bean".
 */
class WalletEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/account/<int:account_id>/balance", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                JsonObject data = new JsonObject();
                for (String name : new String[]{"time_capsule_balance", "gold_coin_balance", "red_bean_balance"}) {
                    data.addProperty(name, number(account, name));
                }
                return data;
            }
        });
        server.route("GET", "/sleep/v1/bill/summary", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = String.valueOf(AccountEndpoints.account(call).get("account_id").getAsLong());
                List<JsonObject> bills = call.store().where("bills", "account_id", owner);
                String type = call.param("summary_type");
                if (call.param("page_size") == null) {
                    JsonObject sums = new JsonObject();
                    // every income source the wallet shows, 0 until a bill of it comes
                    for (String key : new String[]{"get_call_in", "get_chat", "get_red_evenlope", "get_gift", "get_reward_task",
                            "get_invitation_share", "get_level_profit", "get_dynamic", "get_live_room"}) {
                        sums.addProperty(key, 0);
                    }
                    for (JsonObject bill : bills) {
                        String key = bill.get("summary_type").getAsString();
                        double sum = sums.has(key) ? sums.get(key).getAsDouble() : 0;
                        sums.addProperty(key, sum + bill.get("amount").getAsDouble());
                    }
                    return sums;
                }
                List<JsonObject> page = new ArrayList<>();
                for (JsonObject bill : bills) {
                    if (type == null || type.equals(bill.get("summary_type").getAsString())) {
                        page.add(bill);
                    }
                }
                return StubStore.array(page);
            }
        });
        server.route("GET", "/sleep/v1/price/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("prices");
            }
        });
        StubServer.Handler order = new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject price = findPrice(call, call.require("price_id"));
                JsonObject row = new JsonObject();
                row.addProperty("account_id", account.get("account_id").getAsLong());
                row.addProperty("price_id", price.get("price_id").getAsString());
                row.addProperty("total", price.get("total").getAsDouble());
                row.addProperty("paid", 0);
                row = call.store().insert("orders", "order_id", row);
                String orderId = row.get("order_id").getAsString();
                JsonObject data = AccountEndpoints.result();
                if (call.path.contains("alipay")) {
                    data.addProperty("request_params", "out_trade_no=" + orderId + "&total_fee=" + price.get("total_fee").getAsString());
                } else {
                    // Unlike parameters from a real WeChat Pay prepay order, sign and partnerid
                    // here are fixed words, and prepayid and noncestr both reuse the order number;
                    // the WXAPIFactory stub checks only that appid matches the id the app
                    // registered.
                    data.addProperty("appid", "YOUR_WECHAT_APP_ID");
                    data.addProperty("partnerid", "stub");
                    data.addProperty("prepayid", orderId);
                    data.addProperty("package", "Sign=WXPay");
                    data.addProperty("noncestr", orderId);
                    data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    data.addProperty("sign", "stub");
                }
                return data;
            }
        };
        server.route("POST", "/sleep/v1/order/alipay/create", order);
        server.route("POST", "/sleep/v1/order/wechat/create", order);

        server.route("GET", "/sleep/v1/putForward/description", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return describe(call, AccountEndpoints.account(call));
            }
        });
        server.route("GET", "/sleep/v1/putForward/description/onekey", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return describe(call, AccountEndpoints.account(call));
            }
        });
        server.route("POST", "/sleep/v1/putForward/contract/sign", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call).addProperty("contract_signed", 1);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/putForward/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                return withdraw(call, account, Double.parseDouble(call.require("apply_put_gold_coin")));
            }
        });
        server.route("POST", "/sleep/v1/putForward/apply/onekey", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                return withdraw(call, account, number(account, "gold_coin_balance"));
            }
        });
        server.route("GET", "/sleep/v1/putForward/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String owner = String.valueOf(AccountEndpoints.account(call).get("account_id").getAsLong());
                List<JsonObject> rows = call.store().where("put_forwards", "account_id", owner);
                double total = 0;
                for (JsonObject row : rows) {
                    total += row.get("money").getAsDouble();
                }
                JsonObject data = new JsonObject();
                data.addProperty("total_money", total);
                data.add("objects", StubStore.array(page(rows, call)));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/bind/alipay/account", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                JsonObject code = account.has("contact") ? call.store().find("codes", "contact", account.get("contact").getAsString()) : null;
                if (code == null || !code.get("check_code").getAsString().equals(call.param("check_code"))) {
                    throw new StubServer.Failure(10001, "验证码错误");
                }
                account.addProperty("alipay_account", call.require("alipay_account"));
                account.addProperty("alipay_name", call.require("alipay_name"));
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/bean/description", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object("bean");
            }
        });
        server.route("POST", "/sleep/v1/bean/exchange", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                double amount = Double.parseDouble(call.require("time_capsule"));
                double capsules = number(account, "time_capsule_balance");
                if (amount <= 0 || amount > capsules) {
                    throw new StubServer.Failure(10013, "时间胶囊不足");
                }
                double beans = number(account, "red_bean_balance") + amount * call.store().object("bean").get("rate").getAsInt();
                account.addProperty("time_capsule_balance", capsules - amount);
                account.addProperty("red_bean_balance", beans);
                JsonObject data = AccountEndpoints.result();
                data.addProperty("time_capsule", capsules - amount);
                data.addProperty("red_bean", beans);
                return data;
            }
        });
    }

    static double number(JsonObject row, String name) {
        return row.has(name) ? row.get(name).getAsDouble() : 0;
    }

    /** Takes amount from the account's balance field, or answers 10013 when it is short. */
    static void charge(JsonObject account, String field, double amount) {
        double balance = number(account, field);
        if (amount > balance) {
            throw new StubServer.Failure(10013, "余额不足");
        }
        account.addProperty(field, balance - amount);
    }

    /** The rows of page page_index of page_size (defaults 0 and 20). */
    static List<JsonObject> page(List<JsonObject> rows, StubServer.Call call) {
        int size = call.intParam("page_size", 20);
        int from = Math.min(rows.size(), call.intParam("page_index", 0) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private static JsonObject findPrice(StubServer.Call call, String priceId) {
        JsonObject prices = call.store().object("prices");
        for (String list : new String[]{"price_list", "custom_price_list"}) {
            for (JsonElement price : prices.getAsJsonArray(list)) {
                if (price.getAsJsonObject().get("price_id").getAsString().equals(priceId)) {
                    return price.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure(10002, "价格不存在");
    }

    private static JsonObject describe(StubServer.Call call, JsonObject account) {
        JsonObject data = call.store().object("put_forward");
        data.addProperty("need_sign_contract", account.has("contract_signed") ? 0 : 1);
        JsonObject alipay = new JsonObject();
        for (String name : new String[]{"alipay_account", "alipay_name", "contact"}) {
            if (account.has(name)) {
                alipay.add(name, account.get(name));
            }
        }
        alipay.addProperty("can_edit_name", account.has("alipay_name") ? 0 : 1);
        data.add("alipay_info", alipay);
        data.addProperty("gold_coin_balance", number(account, "gold_coin_balance"));
        return data;
    }

    private static JsonObject withdraw(StubServer.Call call, JsonObject account, double gold) {
        if (!account.has("alipay_account")) {
            throw new StubServer.Failure(10108, "请先绑定支付宝账号");
        }
        int certify = account.has("certify_status") ? account.get("certify_status").getAsInt() : 1;
        if (certify != 1) {
            throw new StubServer.Failure(certify == 2 ? 10110 : 10109, certify == 2 ? "实名认证已过期，请重新认证" : "提现前请先完成实名认证");
        }
        if (gold <= 0) {
            throw new StubServer.Failure(10013, "金币不足");
        }
        charge(account, "gold_coin_balance", gold);
        JsonObject row = new JsonObject();
        row.addProperty("account_id", account.get("account_id").getAsLong());
        row.addProperty("money", gold / 10);
        row.addProperty("create_at", System.currentTimeMillis() / 1000);
        row.addProperty("put_forward_message", "提现至支付宝 " + account.get("alipay_account").getAsString());
        row.addProperty("message", "审核中");
        call.store().insert("put_forwards", null, row);
        JsonObject data = AccountEndpoints.result();
        data.addProperty("gold_coin_balance", number(account, "gold_coin_balance"));
        return data;
    }
}
