package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in endpoints for rewards (悬赏): publishing (a cash reward is paid in time capsules up
 * front), the square and "my rewards" lists, the detail with its sign-ups (parter_list) and
 * comments, signing up, comments and replies, and the publisher choosing the winner, who is
 * paid the reward's worth in gold coins. Tables: rewards, reward_comments.
 */
class RewardEndpoints {

    static void install(StubServer server) {
        server.route("POST", "/sleep/v1/reward/publish", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.accountById(call);
                double amount = Double.parseDouble(call.require("reward_num"));
                if ("0".equals(call.param("reward_type"))) {
                    WalletEndpoints.charge(account, "time_capsule_balance", amount);
                } else {
                    JsonElement cost = call.store().object("reward_gifts").get(call.require("reward_id"));
                    if (cost == null) {
                        throw new StubServer.Failure(10002, "礼物不存在");
                    }
                    amount = cost.getAsDouble();
                    WalletEndpoints.charge(account, "time_capsule_balance", amount);
                }
                JsonObject reward = new JsonObject();
                reward.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
                reward.addProperty("content", call.require("content"));
                reward.addProperty("reward_type", call.intParam("reward_type", 0));
                reward.addProperty("gift_id", call.param("reward_id"));
                reward.addProperty("reward_amount", String.valueOf(amount));
                reward.addProperty("reward_num", 1);
                reward.addProperty("gender_limit", call.intParam("gender", 0));
                reward.addProperty("is_mystic", call.intParam("is_mystic", 0));
                reward.addProperty("apply_max_num", call.intParam("max_num", 1));
                reward.addProperty("pub_image_url", MineEndpoints.text(toObject(call), "image_url"));
                reward.addProperty("audio_url", MineEndpoints.text(toObject(call), "audio_hash"));
                reward.addProperty("status", 1);
                reward.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
                reward.add("publish_id", account.get("account_id"));
                reward.add("nickname", account.get("nickname"));
                reward.add("gender", account.get("gender"));
                reward.add("logo_thumb_image_addr", account.get("logo_thumb_image_addr"));
                JsonObject grade = new JsonObject();
                grade.addProperty("grade", 0);
                grade.addProperty("name", "");
                JsonObject grades = new JsonObject();
                grades.add("curr_wealth_grade", grade);
                reward.add("wealth_grade_info", account.has("wealth_grade_info") ? account.get("wealth_grade_info") : grades);
                reward.add("parter_list", new JsonArray());
                reward.add("parters_logo_urls", new JsonArray());
                reward.addProperty("parters_total", 0);
                reward.addProperty("comment_cnt", 0);
                call.store().insert("rewards", "reward_id", reward);
                JsonObject data = AccountEndpoints.result();
                data.add("task_info", reward);
                JsonObject balance = new JsonObject();
                balance.addProperty("time_capsule_balance", WalletEndpoints.number(account, "time_capsule_balance"));
                data.add("balance_info", balance);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/reward/square/list_new", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int status = call.intParam("filter_type", 0);
                int type = call.intParam("category_filter_type", 0);
                List<JsonObject> rows = new ArrayList<>();
                List<JsonObject> all = call.store().table("rewards");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject reward = all.get(i);
                    if (matches(reward, status, type)) {
                        rows.add(reward);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("top_task_list", new JsonArray());
                data.add("task_list", StubStore.array(WalletEndpoints.page(rows, call)));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/reward/self/page/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String me = call.require("account_id");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject reward : call.store().table("rewards")) {
                    if (reward.get("publish_id").getAsString().equals(me) || sleeper(reward, me) != null) {
                        rows.add(0, reward);
                    }
                }
                return StubStore.array(WalletEndpoints.page(rows, call));
            }
        });
        server.route("GET", "/sleep/v1/reward/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject reward = reward(call).deepCopy();
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                reward.addProperty("is_apply", sleeper(reward(call), me) != null);
                JsonArray comments = new JsonArray();
                List<JsonObject> rows = call.store().where("reward_comments", "key", reward.get("key").getAsString());
                for (int i = rows.size() - 1; i >= 0; i--) {
                    comments.add(rows.get(i));
                }
                reward.add("comment_list", comments);
                return reward;
            }
        });
        server.route("POST", "/sleep/v1/reward/apply", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject reward = reward(call);
                String sleeperId = call.require("sleeper_id");
                if (reward.get("status").getAsInt() != 1) {
                    throw new StubServer.Failure(10044, "悬赏已结束");
                }
                if (reward.get("publish_id").getAsString().equals(sleeperId)) {
                    throw new StubServer.Failure(10045, "不能报名自己的悬赏");
                }
                if (sleeper(reward, sleeperId) != null) {
                    throw new StubServer.Failure(10046, "已经报过名了");
                }
                JsonObject parter = MineEndpoints.user(call, sleeperId);
                parter.addProperty("sleep_id", Integer.parseInt(sleeperId));
                parter.addProperty("is_winner", 0);
                parter.addProperty("created_at", System.currentTimeMillis() / 1000);
                parter.addProperty("comment_content", call.param("comment"));
                reward.getAsJsonArray("parter_list").add(parter);
                reward.getAsJsonArray("parters_logo_urls").add(parter.get("logo_thumb_image_addr"));
                reward.addProperty("parters_total", reward.getAsJsonArray("parter_list").size());
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/reward/pass", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject reward = reward(call);
                JsonObject me = AccountEndpoints.account(call);
                if (!reward.get("publish_id").equals(me.get("account_id"))) {
                    throw new StubServer.Failure(10047, "只有发布者可以选择");
                }
                if (reward.get("status").getAsInt() != 1) {
                    throw new StubServer.Failure(10044, "悬赏已结束");
                }
                JsonObject parter = sleeper(reward, call.require("sleeper_id"));
                if (parter == null) {
                    throw new StubServer.Failure(10048, "该用户没有报名");
                }
                parter.addProperty("is_winner", 1);
                reward.addProperty("status", 0);
                reward.add("winner_id", parter.get("sleep_id"));
                reward.add("winner_nickname", parter.get("nickname"));
                JsonObject account = call.store().find("accounts", "account_id", parter.get("sleep_id").getAsString());
                account.addProperty("gold_coin_balance", WalletEndpoints.number(account, "gold_coin_balance")
                        + reward.get("reward_amount").getAsDouble());
                JsonObject bill = call.store().insert("bills", null, new JsonObject());
                bill.add("account_id", account.get("account_id"));
                bill.addProperty("summary_type", "get_reward_task");
                bill.addProperty("amount", reward.get("reward_amount").getAsDouble());
                bill.addProperty("money_type_message", "悬赏收入");
                bill.addProperty("status_message", "已到账");
                bill.addProperty("icon_addr", "");
                bill.addProperty("created_at", System.currentTimeMillis() / 1000);
                long now = System.currentTimeMillis() / 1000;
                JsonObject data = AccountEndpoints.result();
                // The publisher's pass message to the winner (type 13), as the chat of the two shows it.
                boolean gift = reward.get("reward_type").getAsInt() != 0;
                JsonObject prize = new JsonObject();
                for (JsonElement category : call.store().object("gifts").getAsJsonArray("reward_categories")) {
                    for (JsonElement item : category.getAsJsonObject().getAsJsonArray("items")) {
                        if (gift && item.getAsJsonObject().get("gift_id").getAsString().equals(str(reward, "gift_id"))) {
                            prize = item.getAsJsonObject();
                        }
                    }
                }
                JsonObject body = new JsonObject();
                body.add("publish_id", me.get("account_id"));
                body.addProperty("publish_image_url", str(me, "logo_thumb_image_addr"));
                body.add("parter_id", parter.get("sleep_id"));
                body.addProperty("parter_nickname", str(account, "nickname"));
                body.addProperty("parter_image_url", str(account, "logo_thumb_image_addr"));
                body.add("reward_task_id", reward.get("key"));
                body.addProperty("reward_task_type", gift ? 1 : 0);
                body.add("task_content", reward.get("content"));
                body.addProperty("task_image_url", str(reward, "pub_image_url"));
                body.addProperty("gift_name", str(prize, "gift_name"));
                body.addProperty("gift_image_url", str(prize, "gift_icon_addr"));
                body.addProperty("reward_time_capsule", gift ? 0 : reward.get("reward_amount").getAsDouble());
                body.addProperty("message", "你被选为悬赏的完成者");
                data.add("message_info", MessageEndpoints.store(call, me, account, 13, body));
                JsonObject sys = new JsonObject();
                sys.addProperty("body", "悬赏已选出完成者");
                sys.addProperty("push_at", now);
                sys.addProperty("reward_msg_id", reward.get("key").getAsString());
                data.add("reward_message_info", sys);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/comment", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject reward = reward(call);
                JsonObject me = AccountEndpoints.account(call);
                JsonObject comment = new JsonObject();
                comment.add("key", reward.get("key"));
                comment.addProperty("content", call.require("content"));
                comment.addProperty("comment_type", call.intParam("comment_type", 1));
                comment.add("from_id", me.get("account_id"));
                comment.add("from_type", me.get("type"));
                comment.add("nickname", me.get("nickname"));
                comment.add("gender", me.get("gender"));
                comment.add("poster_thumb_image_addr", me.get("logo_thumb_image_addr"));
                comment.addProperty("created_at", System.currentTimeMillis() / 1000);
                String to = call.param("to_id");
                if (to != null && !"0".equals(to)) {
                    JsonObject target = MineEndpoints.user(call, to);
                    comment.add("to_id", target.get("account_id"));
                    comment.add("to_nickname", target.get("nickname"));
                }
                call.store().insert("reward_comments", "comment_id", comment);
                reward.addProperty("comment_cnt", reward.get("comment_cnt").getAsInt() + 1);
                return comment;
            }
        });
        server.route("GET", "/sleep/v1/comment/list/page", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                long before = Long.parseLong(call.param("timestamp") == null ? "0" : call.param("timestamp"));
                JsonArray list = new JsonArray();
                List<JsonObject> rows = call.store().where("reward_comments", "key", call.require("task_id"));
                for (int i = rows.size() - 1; i >= 0; i--) {
                    if (before == 0 || rows.get(i).get("created_at").getAsLong() < before) {
                        list.add(rows.get(i));
                    }
                }
                return list;
            }
        });
    }

    private static String str(JsonObject row, String name) {
        String text = MineEndpoints.text(row, name);
        return text == null ? "" : text;
    }

    private static JsonObject toObject(StubServer.Call call) {
        JsonObject params = new JsonObject();
        for (String name : call.params.keySet()) {
            params.addProperty(name, call.params.get(name));
        }
        return params;
    }

    /** filter_type: 0 all, 1 open for sign-up, 2 going on, 3 over; category: 0 all, 1 picture, 2 audio. */
    private static boolean matches(JsonObject reward, int status, int type) {
        boolean open = reward.get("status").getAsInt() == 1;
        if (status == 1 && !(open && reward.get("parters_total").getAsInt() < reward.get("apply_max_num").getAsInt())
                || status == 2 && !open || status == 3 && open) {
            return false;
        }
        String image = MineEndpoints.text(reward, "pub_image_url");
        String audio = MineEndpoints.text(reward, "audio_url");
        return type == 0 || type == 1 && image != null && image.length() > 0 || type == 2 && audio != null && audio.length() > 0;
    }

    private static JsonObject reward(StubServer.Call call) {
        JsonObject reward = call.store().find("rewards", "key", call.require("task_id"));
        if (reward == null) {
            throw new StubServer.Failure(10043, "悬赏不存在");
        }
        return reward;
    }

    private static JsonObject sleeper(JsonObject reward, String accountId) {
        for (JsonElement parter : reward.getAsJsonArray("parter_list")) {
            if (parter.getAsJsonObject().get("sleep_id").getAsString().equals(accountId)) {
                return parter.getAsJsonObject();
            }
        }
        return null;
    }
}
