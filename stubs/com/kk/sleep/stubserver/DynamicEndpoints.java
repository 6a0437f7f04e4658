package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in endpoints for the posts feed (table dynamics), their comments (table dynamic_comments)
 * and flowers. A flower costs one time capsule; a paid ("gold") comment costs its time_capsule, and the
 * dearest gold comments head the feed. A post's tag is the config's dynamic_tag_list entry of its tag_id.
 */
class DynamicEndpoints {

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/dynamic/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> rows = new ArrayList<>();
                String owner = call.param("account_id");
                int category = call.intParam("dynamic_category", 0);
                int tag = call.intParam("tag_id", 0);
                for (JsonObject row : call.store().table("dynamics")) {
                    boolean audio = row.has("audio_url");
                    if ((owner != null && !owner.equals(row.get("account_id").getAsString()))
                            || (category == 1 && audio) || (category == 2 && !audio)
                            || (tag != 0 && row.getAsJsonObject("tag_info").get("key").getAsInt() != tag)) {
                        continue;
                    }
                    rows.add(row);
                }
                final boolean hot = call.intParam("is_hot", 0) == 1;
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        String key = hot ? "flower_num" : "dynamic_id";
                        return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
                    }
                });
                JsonArray list = new JsonArray();
                for (JsonObject row : WalletEndpoints.page(rows, call)) {
                    list.add(view(call, row));
                }
                JsonObject data = new JsonObject();
                data.add("dynamic_list", list);
                data.add("top_dynamic", top(call));
                if (owner != null) {
                    data.add("account_info", MineEndpoints.user(call, owner));
                }
                return data;
            }
        });
        server.route("POST", "/sleep/v1/dynamic/create", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject row = new JsonObject();
                row.addProperty("account_id", account.get("account_id").getAsLong());
                row.addProperty("content", call.param("content"));
                row.addProperty("created_at", System.currentTimeMillis() / 1000);
                row.add("image_addr_list", new JsonParser().parse(call.require("image_hash_list")));
                if (call.param("audio_hash") != null) {
                    row.addProperty("audio_url", call.server.getApiHost() + "/audio/" + call.param("audio_hash") + ".mp3");
                    row.addProperty("audio_size", call.intParam("audio_size", 0));
                }
                JsonObject tag = new JsonObject();
                tag.addProperty("key", call.intParam("tag_id", 0));
                for (JsonElement known : call.store().object("config").getAsJsonArray("dynamic_tag_list")) {
                    if (known.getAsJsonObject().get("key").getAsInt() == call.intParam("tag_id", 0)) {
                        tag = known.getAsJsonObject();
                    }
                }
                row.add("tag_info", tag);
                row.addProperty("comment_num", 0);
                row.addProperty("flower_num", 0);
                row.addProperty("status", 1);
                call.store().insert("dynamics", "dynamic_id", row);
                JsonObject data = AccountEndpoints.result();
                data.add("info", view(call, row));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/dynamic/<int:dynamic_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = call.store().find("dynamics", "dynamic_id", call.require("dynamic_id"));
                JsonObject data = new JsonObject();
                if (row == null) {
                    data.addProperty("result", "deleted");
                    return data;
                }
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                data.addProperty("result", "success");
                data.add("dynamic", view(call, row));
                data.addProperty("isSelf", me.equals(row.get("account_id").getAsString()) ? 1 : 0);
                data.add("goldComment", comments(call, row, true, Long.MAX_VALUE, Integer.MAX_VALUE));
                data.add("newComment", comments(call, row, false, Long.MAX_VALUE, 20));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/dynamic/delete/<int:dynamic_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject row = own(call);
                call.store().remove("dynamics", row);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/dynamic/flower/send", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject row = dynamic(call);
                int num = call.intParam("num", 1);
                WalletEndpoints.charge(account, "time_capsule_balance", num);
                row.addProperty("flower_num", row.get("flower_num").getAsInt() + num);
                JsonObject data = new JsonObject();
                data.addProperty("flower_num", row.get("flower_num").getAsInt());
                data.addProperty("time_capsule_balance", String.valueOf(WalletEndpoints.number(account, "time_capsule_balance")));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/sleep/dynamic/comment", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject row = dynamic(call);
                String content = call.require("content");
                if (content.length() > 50) {
                    throw new StubServer.Failure(10002, "评论不能超过50个字");
                }
                double capsule = call.param("time_capsule") == null ? 0 : Double.parseDouble(call.param("time_capsule"));
                WalletEndpoints.charge(account, "time_capsule_balance", capsule);
                JsonObject comment = new JsonObject();
                comment.addProperty("dynamic_id", row.get("dynamic_id").getAsLong());
                comment.addProperty("from_id", account.get("account_id").getAsLong());
                comment.addProperty("comment_type", call.intParam("comment_type", 1));
                comment.addProperty("to_id", call.intParam("to_id", 0));
                comment.addProperty("content", content);
                comment.addProperty("time_capsule", capsule);
                comment.addProperty("created_at", System.currentTimeMillis() / 1000);
                call.store().insert("dynamic_comments", "key", comment);
                row.addProperty("comment_num", row.get("comment_num").getAsInt() + 1);
                JsonObject data = new JsonObject();
                data.add("comment", commentView(call, comment));
                if (capsule > 0) {
                    data.add("goldComment", comments(call, row, true, Long.MAX_VALUE, Integer.MAX_VALUE));
                }
                data.addProperty("time_capsule", WalletEndpoints.number(account, "time_capsule_balance"));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/sleep/dynamic/comment/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject data = new JsonObject();
                long before = call.intParam("timestamp", 0) > 0 ? call.intParam("timestamp", 0) : Long.MAX_VALUE;
                data.add("newComment", comments(call, dynamic(call), false, before, call.intParam("page_size", 20)));
                return data;
            }
        });
    }

    private static JsonObject dynamic(StubServer.Call call) {
        JsonObject row = call.store().find("dynamics", "dynamic_id", call.require("dynamic_id"));
        if (row == null) {
            throw new StubServer.Failure(10006, "此条动态作者已经删除");
        }
        return row;
    }

    private static JsonObject own(StubServer.Call call) {
        JsonObject row = dynamic(call);
        if (!AccountEndpoints.account(call).get("account_id").getAsString().equals(row.get("account_id").getAsString())) {
            throw new StubServer.Failure(403, 10003, "只能删除自己的动态");
        }
        return row;
    }

    /** The post as the feed shows it: with its author's name, avatar, gender and type. */
    private static JsonObject view(StubServer.Call call, JsonObject row) {
        JsonObject post = row.deepCopy();
        JsonObject author = MineEndpoints.user(call, row.get("account_id").getAsString());
        for (String name : new String[]{"nickname", "gender", "logo_thumb_image_addr"}) {
            if (author.has(name)) {
                post.add(name, author.get(name));
            }
        }
        post.add("user_type", author.get("type"));
        return post;
    }

    /** The feed's banner: the gold comments of posts still there, dearest first, each with its post and people. */
    private static JsonArray top(StubServer.Call call) {
        List<JsonObject> gold = new ArrayList<>();
        for (JsonObject comment : call.store().table("dynamic_comments")) {
            if (comment.get("time_capsule").getAsDouble() > 0
                    && call.store().find("dynamics", "dynamic_id", comment.get("dynamic_id").getAsString()) != null) {
                gold.add(comment);
            }
        }
        Collections.sort(gold, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(b.get("time_capsule").getAsDouble(), a.get("time_capsule").getAsDouble());
            }
        });
        JsonArray top = new JsonArray();
        for (JsonObject comment : gold.subList(0, Math.min(5, gold.size()))) {
            JsonObject post = call.store().find("dynamics", "dynamic_id", comment.get("dynamic_id").getAsString());
            JsonObject author = MineEndpoints.user(call, post.get("account_id").getAsString());
            JsonObject from = MineEndpoints.user(call, comment.get("from_id").getAsString());
            double total = 0;
            for (JsonObject other : call.store().where("dynamic_comments", "dynamic_id", post.get("dynamic_id").getAsString())) {
                total += other.get("time_capsule").getAsDouble();
            }
            JsonObject item = new JsonObject();
            item.add("dynamic_key", post.get("dynamic_id"));
            item.add("pub_account_id", post.get("account_id"));
            item.add("pub_nickname", author.get("nickname"));
            item.add("pub_gender", author.get("gender"));
            item.add("pub_logo_url", author.get("logo_thumb_image_addr"));
            item.add("pub_type", author.get("type"));
            item.add("pub_content", post.get("content"));
            item.addProperty("pub_total_capsule", total);
            item.add("comment_account_id", comment.get("from_id"));
            item.add("comment_nickname", from.get("nickname"));
            item.add("comment_user_type", from.get("type"));
            item.add("comment_type", comment.get("comment_type"));
            item.add("comment_content", comment.get("content"));
            item.add("send_time_capsule", comment.get("time_capsule"));
            if (comment.get("comment_type").getAsInt() == 2) {
                JsonObject to = MineEndpoints.user(call, comment.get("to_id").getAsString());
                item.add("comment_to_account_id", comment.get("to_id"));
                item.add("comment_to_nickname", to.get("nickname"));
                item.add("comment_to_user_type", to.get("type"));
            }
            top.add(item);
        }
        return top;
    }

    /** Newest first, created before the timestamp; gold ones are those with time capsules. */
    private static JsonArray comments(StubServer.Call call, JsonObject row, boolean gold, long before, int size) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject comment : call.store().where("dynamic_comments", "dynamic_id", row.get("dynamic_id").getAsString())) {
            if ((comment.get("time_capsule").getAsDouble() > 0) == gold && comment.get("created_at").getAsLong() < before) {
                found.add(0, comment);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject comment : found.subList(0, Math.min(size, found.size()))) {
            list.add(commentView(call, comment));
        }
        return list;
    }

    private static JsonObject commentView(StubServer.Call call, JsonObject comment) {
        JsonObject view = comment.deepCopy();
        JsonObject from = MineEndpoints.user(call, comment.get("from_id").getAsString());
        view.add("nickname", from.get("nickname"));
        view.add("gender", from.get("gender"));
        view.add("from_type", from.get("type"));
        view.add("poster_thumb_image_addr", from.get("logo_thumb_image_addr"));
        if (comment.get("comment_type").getAsInt() == 2) {
            JsonObject to = MineEndpoints.user(call, comment.get("to_id").getAsString());
            view.add("to_nickname", to.get("nickname"));
            view.add("to_type", to.get("type"));
        }
        return view;
    }
}
