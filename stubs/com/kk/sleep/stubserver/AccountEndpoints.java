package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kk.sleep.utils.DesCipher;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in endpoints for SMS codes, registration, login, sessions, the account profile and the app configs.
 * A code "sent" by SMS is printed to the server's output and kept in table codes.
 */
class AccountEndpoints {

    private static final Random random = new Random();

    static void install(StubServer server) {
        server.route("POST", "/sleep/v1/checking/sendcode/tel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String contact = call.require("contact");
                if ("5".equals(call.param("reason")) && call.store().find("accounts", "contact", contact) == null) {
                    throw new StubServer.Failure(10006, "该手机尚未注册账号");
                }
                JsonObject code = call.store().find("codes", "contact", contact);
                if (code == null) {
                    code = call.store().insert("codes", null, new JsonObject());
                    code.addProperty("contact", contact);
                }
                code.addProperty("check_code", String.format("%04d", random.nextInt(10000)));
                System.out.println("stub server: SMS code for " + contact + " is " + code.get("check_code").getAsString());
                return result();
            }
        });
        server.route("POST", "/sleep/v1/checking/verification/tel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                checkCode(call);
                return result();
            }
        });
        server.route("POST", "/sleep/v1/registration/tel", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String contact = checkCode(call);
                if (call.store().find("accounts", "contact", contact) != null) {
                    throw new StubServer.Failure(10008, "该手机号已注册");
                }
                JsonObject account = newAccount(call);
                account.addProperty("contact", contact);
                account.addProperty("password", call.require("password"));
                return login(call, account, 1);
            }
        });
        server.route("POST", "/sleep/v1/registration/oauth", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                if (findOpenAccount(call) != null) {
                    throw new StubServer.Failure(10008, "该账号已注册");
                }
                JsonObject account = newAccount(call);
                account.addProperty("openid", call.param("openid"));
                account.addProperty("login_type", call.param("login_type"));
                return login(call, account, 1);
            }
        });
        server.route("POST", "/sleep/v1/login/local", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = call.store().find("accounts", "contact", call.require("contact"));
                if (account == null) {
                    throw new StubServer.Failure(10006, "登录账号/密码错误");
                }
                if (!account.get("password").getAsString().equals(call.param("password"))) {
                    throw new StubServer.Failure(10005, "登录账号/密码错误");
                }
                return login(call, account, 0);
            }
        });
        server.route("POST", "/sleep/v1/login/oauth", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = findOpenAccount(call);
                if (account == null) {
                    throw new StubServer.Failure(10006, "账号尚未注册");
                }
                return login(call, account, 0);
            }
        });
        server.route("PUT", "/sleep/v1/account/password/reset", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String contact = checkCode(call);
                JsonObject account = call.store().find("accounts", "contact", contact);
                if (account == null) {
                    throw new StubServer.Failure(10006, "该手机尚未注册账号");
                }
                account.addProperty("password", call.require("new_password"));
                return result();
            }
        });
        server.route("POST", "/sleep/v1/account/bind", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = account(call);
                String contact = checkCode(call);
                if (call.store().find("accounts", "contact", contact) != null) {
                    throw new StubServer.Failure(10008, "该手机号已注册");
                }
                account.addProperty("contact", contact);
                return result();
            }
        });
        server.route("POST", "/sleep/v1/account/ping", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                account(call);
                return result();
            }
        });
        server.route("GET", "/sleep/v1/account/nickname/check", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int num = call.store().where("accounts", "nickname", call.require("nickname")).size();
                JsonObject data = new JsonObject();
                data.addProperty("is_exist", num > 0);
                data.addProperty("num", num);
                return data;
            }
        });
        server.route("GET", "/sleep/v1/account/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject user = view(accountById(call));
                user.add("get_gift_sum", GalleryEndpoints.giftSum(call, "to_account_id", call.param("account_id")));
                user.add("send_gift_sum", GalleryEndpoints.giftSum(call, "from_account_id", call.param("account_id")));
                return user;
            }
        });
        server.route("POST", "/sleep/v1/account/<int:account_id>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject account = accountById(call);
                for (Map.Entry<String, String> param : call.params.entrySet()) {
                    String key = param.getKey();
                    if (!key.equals("dateline") && !key.equals("token") && !key.equals("account_id")
                            && !key.equals("password") && !key.equals("contact")) {
                        account.addProperty(key, param.getValue());
                    }
                }
                return view(account);
            }
        });
        config(server, "/sleep/v1/config", "config");
        config(server, "/sleep/v1/reward/config", "reward_config");
        config(server, "/sleep/v1/faction/config", "faction_config");
    }

    private static void config(StubServer server, String path, final String name) {
        server.route("GET", path, new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return call.store().object(name);
            }
        });
    }

    /** The account of the call's session (header X-SESSION-ID); 10101 when the session is unknown. */
    static JsonObject account(StubServer.Call call) {
        String session = call.headers.get("x-session-id");
        JsonObject row = session == null ? null : call.store().find("sessions", "session_id", session);
        if (row == null) {
            throw new StubServer.Failure(403, 10101, "session expired");
        }
        return call.store().find("accounts", "account_id", row.get("account_id").getAsString());
    }

    static JsonObject accountById(StubServer.Call call) {
        JsonObject account = call.store().find("accounts", "account_id", call.require("account_id"));
        if (account == null) {
            throw new StubServer.Failure(10006, "账号不存在");
        }
        return account;
    }

    /** The account as others see it: without its password. */
    static JsonObject view(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    static JsonObject result() {
        JsonObject data = new JsonObject();
        data.addProperty("result", "success");
        return data;
    }

    private static String checkCode(StubServer.Call call) {
        String contact = call.require("contact");
        JsonObject code = call.store().find("codes", "contact", contact);
        if (code == null || !code.get("check_code").getAsString().equals(call.param("check_code"))) {
            throw new StubServer.Failure(10001, "验证码错误");
        }
        return contact;
    }

    private static JsonObject findOpenAccount(StubServer.Call call) {
        String openid = call.require("openid");
        for (JsonObject account : call.store().where("accounts", "openid", openid)) {
            if (account.get("login_type").getAsString().equals(call.param("login_type"))) {
                return account;
            }
        }
        return null;
    }

    /** A new account from data.json's new_account defaults and the registration form. */
    private static JsonObject newAccount(StubServer.Call call) {
        JsonObject account = call.store().object("new_account");
        account.addProperty("nickname", call.param("nickname"));
        account.addProperty("gender", call.param("sex"));
        account.addProperty("birthday", call.param("birthday"));
        call.store().insert("accounts", "account_id", account);
        // IM/VoIP login of the account: the app decrypts the password with DesCipher
        account.addProperty("sip_username", "sip" + account.get("account_id").getAsString());
        account.addProperty("sip_password", DesCipher.encrypt(UUID.randomUUID().toString().substring(0, 8)));
        return account;
    }

    private static JsonObject login(StubServer.Call call, JsonObject account, int sendRegBag) {
        JsonObject session = call.store().insert("sessions", null, new JsonObject());
        session.addProperty("session_id", UUID.randomUUID().toString().replace("-", ""));
        session.addProperty("account_id", account.get("account_id").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.get("account_id").getAsString());
        data.addProperty("session_id", session.get("session_id").getAsString());
        data.addProperty("is_send_reg_bag", sendRegBag);
        return data;
    }
}
