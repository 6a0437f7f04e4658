package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in endpoints for a faction's group chat: its opening page (faction, latest notice, last
 * messages), older pages, text messages with mentions and the dice game (table faction_messages);
 * and its management: creation and changes for audit (table faction_audits), the faction page and
 * members (table faction_members: account_id, position 10 owner / 20 admin / 30 member), invites
 * (faction_invites), join applications (faction_msgs, agreed or rejected by the owner), promotion,
 * demotion, kicks, leaving, dismissal, hand-over to a member (paid as faction_config says),
 * background changes and notice deletion; red envelopes in the chat (kept as the square's envelopes),
 * the heat chart (by chat messages) and sharing a faction with a user (a faction notice to them).
 */
class FactionEndpoints {

    private static final Random random = new Random();

    static void install(StubServer server) {
        server.route("GET", "/sleep/v1/faction/chat/init", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                String factionId = call.require("faction_id");
                List<JsonObject> notices = call.store().where("faction_notices", "faction_id", factionId);
                JsonObject data = new JsonObject();
                data.add("faction_info", faction(call, factionId));
                if (!notices.isEmpty()) {
                    data.add("notice", notices.get(notices.size() - 1));
                }
                data.add("msg_list", page(call, factionId, 0, 20));
                return data;
            }
        });
        server.route("GET", "/sleep/v1/faction/chat/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                AccountEndpoints.account(call);
                JsonObject data = new JsonObject();
                data.add("msg_list", page(call, call.require("faction_id"), call.intParam("min_timestamp", 0),
                        call.intParam("page_size", 20)));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/chat", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("message", call.require("content"));
                JsonArray atList = new JsonArray();
                String at = call.param("at_list");
                if (at != null && at.length() > 0) {
                    for (String id : at.split(",")) {
                        atList.add(id);
                    }
                }
                body.add("at_list", atList);
                return post(call, 0, body);
            }
        });
        server.route("POST", "/sleep/v1/faction/game", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("message", String.valueOf(1 + random.nextInt(6)));
                return post(call, 13, body);
            }
        });
        server.route("POST", "/sleep/v1/faction/envelope/send", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                double money = Double.parseDouble(call.require("envelope_money"));
                int num = call.intParam("envelope_num", 0);
                if (num < 1 || num > 30) {
                    throw new StubServer.Failure(10002, "红包个数不正确");
                }
                if (position(call, call.require("faction_id")) == 0) {
                    throw new StubServer.Failure(10079, "你已被移出圈子");
                }
                WalletEndpoints.charge(account, "time_capsule_balance", money);
                JsonObject envelope = SquareEndpoints.envelope(call, account, call.require("faction_id"), money, num, call.param("content"));
                JsonObject body = new JsonObject();
                body.addProperty("message", call.param("content"));
                body.addProperty("envelope_status", 0);
                JsonObject msg = post(call, 4, body, envelope.get("msg_id").getAsString());
                JsonObject data = msg.deepCopy();
                data.addProperty("time_capsule", WalletEndpoints.number(account, "time_capsule_balance"));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/envelope/open", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                String factionId = call.require("faction_id");
                if (position(call, factionId) == 0) {
                    throw new StubServer.Failure(10079, "你已被移出圈子");
                }
                String id = call.require("envelope_id");
                int before = call.store().where("envelope_gets", "envelope_id", id).size();
                JsonObject data = SquareEndpoints.open(call, id);
                data.add("faction_info", info(faction(call, factionId)));
                if (call.store().where("envelope_gets", "envelope_id", id).size() > before) {
                    // the take shows in the chat as a type 5 message naming the envelope's sender
                    JsonObject from = data.getAsJsonObject("envelope_info");
                    JsonObject body = new JsonObject();
                    body.addProperty("message", str(account, "nickname") + "领取了" + from.get("from_nickname").getAsString() + "的红包");
                    body.add("to_account_id", from.get("from_id"));
                    body.add("to_nickname", from.get("from_nickname"));
                    data.add("socket_data", post(call, 5, body, null));
                }
                return data;
            }
        });
        server.route("GET", "/sleep/v1/faction/heat/all", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                // heat is the faction's number of chat messages; order_range its place
                List<JsonObject> ranked = new ArrayList<>();
                for (JsonObject faction : call.store().table("factions")) {
                    JsonObject row = faction.deepCopy();
                    String id = faction.get("faction_id").getAsString();
                    row.addProperty("order", call.store().where("faction_messages", "faction_id", id).size());
                    row.addProperty("member_count", members(call, id).size());
                    ranked.add(row);
                }
                java.util.Collections.sort(ranked, new java.util.Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(b.get("order").getAsInt(), a.get("order").getAsInt());
                    }
                });
                for (int i = 0; i < ranked.size(); i++) {
                    ranked.get(i).addProperty("order_range", i + 1);
                }
                return StubStore.array(ranked);
            }
        });
        server.route("POST", "/sleep/v1/faction/share", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = AccountEndpoints.account(call);
                JsonObject faction = faction(call, call.require("faction_id"));
                JsonObject to = call.store().find("accounts", "account_id", call.require("to_account_id"));
                if (to == null) {
                    throw new StubServer.Failure(10006, "账号不存在");
                }
                // the receiver gets a faction notice (type 5) that opens the faction's page
                JsonObject body = new JsonObject();
                body.addProperty("message", str(account, "nickname") + "向你分享了圈子" + str(faction, "name"));
                body.add("faction_id", faction.get("faction_id"));
                body.add("faction_name", faction.get("name"));
                body.add("from_name", account.get("nickname"));
                JsonObject notice = new JsonObject();
                notice.add("account_id", to.get("account_id"));
                notice.addProperty("type", 5);
                notice.addProperty("push_at", (int) (System.currentTimeMillis() / 1000));
                notice.add("body", body);
                call.store().insert("faction_box_messages", "id", notice);
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/faction/audit/create", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                List<JsonObject> audits = call.store().where("faction_audits", "account_id",
                        AccountEndpoints.account(call).get("account_id").getAsString());
                JsonObject data = audits.isEmpty() ? new JsonObject() : audits.get(audits.size() - 1).deepCopy();
                data.addProperty("create_status", audits.isEmpty() ? 0 : 1);
                data.addProperty("tips", "创建圈子需审核");
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/audit/create", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject audit = new JsonObject();
                audit.add("account_id", AccountEndpoints.account(call).get("account_id"));
                audit.addProperty("name", call.require("name"));
                audit.addProperty("img_uri", call.require("img"));
                audit.addProperty("img", call.require("img"));
                audit.addProperty("introduce", call.require("introduce"));
                audit.addProperty("audit_status", 0);
                return call.store().insert("faction_audits", "audit_id", audit);
            }
        });
        server.route("GET", "/sleep/v1/faction/audit/change/audit", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject faction = faction(call, call.require("faction_id"));
                JsonObject data = new JsonObject();
                data.add("cur_name", faction.get("name"));
                data.add("cur_introduce", faction.get("introduce"));
                data.add("cur_img", faction.get("img"));
                data.add("cur_img_uri", faction.get("img"));
                data.add("name_status", new JsonObject());
                data.add("introduce_status", new JsonObject());
                data.add("img_status", new JsonObject());
                data.addProperty("chg_name_capsule", 100);
                data.addProperty("chg_name_bean", 1000);
                data.addProperty("tips", "修改需审核");
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (call.param("bg_img") != null && position(call, factionId) != 0 && position(call, factionId) != 30) {
                    faction(call, factionId).addProperty("bg_img", call.param("bg_img"));
                    return AccountEndpoints.result();
                }
                if (position(call, factionId) != 10) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                JsonObject audit = new JsonObject();
                audit.addProperty("faction_id", Integer.parseInt(factionId));
                audit.add("account_id", AccountEndpoints.account(call).get("account_id"));
                for (String field : new String[]{"type", "pay_type", "name", "img", "introduce"}) {
                    audit.addProperty(field, call.param(field));
                }
                audit.addProperty("audit_status", 0);
                return call.store().insert("faction_audits", "audit_id", audit);
            }
        });
        server.route("GET", "/sleep/v1/faction", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                JsonObject data = faction(call, factionId).deepCopy();
                JsonArray top = new JsonArray();
                for (JsonObject member : members(call, factionId)) {
                    JsonObject entity = new JsonObject();
                    entity.add("account_id", member.get("account_id"));
                    entity.add("pos", member.get("position"));
                    entity.add("nickname", member.get("nickname"));
                    entity.add("gender", member.get("gender"));
                    top.add(entity);
                }
                data.add("top_member", top);
                data.addProperty("member_count", top.size());
                List<JsonObject> notices = call.store().where("faction_notices", "faction_id", factionId);
                data.add("notice", notices.isEmpty() ? new JsonObject() : notices.get(notices.size() - 1));
                JsonObject mine = data.deepCopy();
                mine.addProperty("pos", String.valueOf(position(call, factionId)));
                JsonObject myFaction = new JsonObject();
                myFaction.addProperty("faction_status", 3);
                myFaction.add("faction", mine);
                data.add("my_faction", myFaction);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/faction/member/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray masters = new JsonArray();
                JsonArray members = new JsonArray();
                String filter = call.param("filter_content");
                for (JsonObject member : members(call, call.require("faction_id"))) {
                    JsonObject account = call.store().find("accounts", "account_id", member.get("account_id").getAsString());
                    // a search keeps the members whose nickname holds the words, or whose id they are
                    String name = account != null && account.has("nickname") ? account.get("nickname").getAsString() : "";
                    if (filter != null && filter.length() > 0 && !name.contains(filter)
                            && !filter.equals(member.get("account_id").getAsString())) {
                        continue;
                    }
                    JsonObject entity = member.deepCopy();
                    entity.add("logo_image_addr", account == null ? null : account.get("logo_thumb_image_addr"));
                    (member.get("position").getAsInt() < 30 ? masters : members).add(entity);
                }
                JsonObject data = new JsonObject();
                data.add("master_list", masters);
                data.add("member_list", members);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/invite", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (position(call, factionId) == 0) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                JsonObject invite = new JsonObject();
                invite.addProperty("faction_id", Integer.parseInt(factionId));
                invite.add("from_account_id", AccountEndpoints.account(call).get("account_id"));
                invite.addProperty("to_account_id", Integer.parseInt(call.require("to_account_id")));
                return call.store().insert("faction_invites", "invite_id", invite);
            }
        });
        server.route("PUT", "/sleep/v1/faction/member/position", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (position(call, factionId) != 10) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                JsonObject member = member(call, factionId, call.require("account_id"));
                member.addProperty("position", "upgrade".equals(call.require("action")) ? 20 : 30);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/faction/exit", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                String me = AccountEndpoints.account(call).get("account_id").getAsString();
                String leaver = call.require("account_id");
                int mine = position(call, factionId);
                if (!leaver.equals(me) && (mine == 0 || mine == 30)) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                call.store().remove("faction_members", member(call, factionId, leaver));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/faction/transfer", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (position(call, factionId) != 10) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                JsonObject heir = member(call, factionId, call.require("to_account_id"));
                JsonObject account = AccountEndpoints.account(call);
                JsonObject config = call.store().object("faction_config");
                if (call.intParam("money_type", 1) == 2) {
                    WalletEndpoints.charge(account, "red_bean_balance", WalletEndpoints.number(config, "transfer_bean"));
                } else {
                    WalletEndpoints.charge(account, "time_capsule_balance", WalletEndpoints.number(config, "transfer_capsule"));
                }
                member(call, factionId, account.get("account_id").getAsString()).addProperty("position", 30);
                heir.addProperty("position", 10);
                faction(call, factionId).add("master_account_id", heir.get("account_id"));
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/faction/dismission", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (position(call, factionId) != 10) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                call.store().remove("factions", faction(call, factionId));
                call.store().table("faction_members").removeAll(members(call, factionId));
                return AccountEndpoints.result();
            }
        });
        server.route("DELETE", "/sleep/v1/faction/notice", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject notice = call.store().find("faction_notices", "notice_id", call.require("notice_id"));
                if (notice == null) {
                    throw new StubServer.Failure(10006, "公告不存在");
                }
                call.store().remove("faction_notices", notice);
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/faction/apply/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String factionId = call.require("faction_id");
                if (position(call, factionId) == 0 || position(call, factionId) == 30) {
                    throw new StubServer.Failure(10080, "没有权限");
                }
                List<JsonObject> applies = new ArrayList<>();
                for (JsonObject msg : call.store().table("faction_msgs")) {
                    if (msg.get("type").getAsInt() == 3
                            && msg.getAsJsonObject("body").get("faction_id").getAsString().equals(factionId)) {
                        applies.add(0, msg);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("apply_list", StubStore.array(applies));
                return data;
            }
        });
        server.route("POST", "/sleep/v1/faction/operate_msg", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject msg = call.store().find("faction_msgs", "faction_msg_id", call.require("msg_id"));
                if (msg == null) {
                    throw new StubServer.Failure(10006, "消息不存在");
                }
                JsonObject body = msg.getAsJsonObject("body");
                int status = call.intParam("status", 0);
                body.addProperty("status", status);
                body.add("operate_name", AccountEndpoints.account(call).get("nickname"));
                if (status == 1) {
                    JsonObject account = call.store().find("accounts", "account_id", body.get("from_id").getAsString());
                    JsonObject member = new JsonObject();
                    member.add("faction_id", body.get("faction_id"));
                    member.add("account_id", body.get("from_id"));
                    member.addProperty("position", 30);
                    member.add("nickname", account.get("nickname"));
                    member.add("gender", account.get("gender"));
                    member.addProperty("created_at", (int) (System.currentTimeMillis() / 1000));
                    call.store().table("faction_members").add(member);
                }
                return AccountEndpoints.result();
            }
        });
    }

    private static List<JsonObject> members(StubServer.Call call, String factionId) {
        return call.store().where("faction_members", "faction_id", factionId);
    }

    private static JsonObject member(StubServer.Call call, String factionId, String accountId) {
        for (JsonObject member : members(call, factionId)) {
            if (member.get("account_id").getAsString().equals(accountId)) {
                return member;
            }
        }
        throw new StubServer.Failure(10006, "不是圈子成员");
    }

    /** The caller's position in the faction: 10 owner, 20 admin, 30 member, 0 none. */
    private static int position(StubServer.Call call, String factionId) {
        String me = AccountEndpoints.account(call).get("account_id").getAsString();
        for (JsonObject member : members(call, factionId)) {
            if (member.get("account_id").getAsString().equals(me)) {
                return member.get("position").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject faction(StubServer.Call call, String factionId) {
        JsonObject faction = call.store().find("factions", "faction_id", factionId);
        if (faction == null) {
            throw new StubServer.Failure(10085, "圈子已解散");
        }
        return faction;
    }

    private static JsonObject post(StubServer.Call call, int type, JsonObject body) {
        return post(call, type, body, null);
    }

    /** Adds a message of the sender to the faction's chat (under msgId when given) and returns it. */
    private static JsonObject post(StubServer.Call call, int type, JsonObject body, String msgId) {
        JsonObject account = AccountEndpoints.account(call);
        String factionId = call.require("faction_id");
        JsonObject faction = faction(call, factionId);
        if (position(call, factionId) == 0) {
            throw new StubServer.Failure(10079, "你已被移出圈子");
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        if (msgId == null) {
            msgId = "f" + (call.store().table("faction_messages").size() + 1);
        }
        body.add("account_id", account.get("account_id"));
        body.add("nickname", account.get("nickname"));
        body.add("gender", account.get("gender"));
        body.add("image_url", account.get("logo_thumb_image_addr"));
        body.addProperty("type", type);
        body.addProperty("msg_id", msgId);
        body.addProperty("created_at", now);
        JsonObject msg = new JsonObject();
        msg.addProperty("faction_id", Integer.parseInt(factionId));
        msg.addProperty("msg_id", msgId);
        msg.addProperty("type", type);
        msg.addProperty("created_at", now);
        msg.add("body", body);
        msg.add("faction_info", info(faction));
        call.store().table("faction_messages").add(msg);
        return msg;
    }

    /** The faction as a chat message names it. */
    private static JsonObject info(JsonObject faction) {
        JsonObject info = new JsonObject();
        info.add("faction_id", faction.get("faction_id"));
        info.add("faction_name", faction.get("name"));
        info.add("faction_img", faction.get("img"));
        return info;
    }

    private static String str(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** Up to size messages of the faction older than before (all when 0), oldest first. */
    private static JsonArray page(StubServer.Call call, String factionId, int before, int size) {
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject msg : call.store().where("faction_messages", "faction_id", factionId)) {
            if (before == 0 || msg.get("created_at").getAsInt() < before) {
                older.add(msg);
            }
        }
        return StubStore.array(older.subList(Math.max(0, older.size() - size), older.size()));
    }
}
