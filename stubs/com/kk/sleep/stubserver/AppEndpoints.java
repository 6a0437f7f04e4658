package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of the app itself: the update check (raw answer {"code":200, name, versionName,
 * versionCode, forceUpdate, desc, url} for the newest row of table app_releases), update reports,
 * push device binding, the big-horn list (table horns, newer than max_timestamp) and the red-dot
 * settings (point/info); which games show (find_params, from data.json's config flags).
 */
class AppEndpoints {

    static void install(StubServer server) {
        server.routeRaw("GET", "/check/<type>/<version>", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject newest = null;
                for (JsonObject release : call.store().table("app_releases")) {
                    if (newest == null || release.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) {
                        newest = release;
                    }
                }
                JsonObject answer = newest != null ? newest.deepCopy() : new JsonObject();
                answer.addProperty("code", newest != null ? 200 : 404);
                return answer;
            }
        });
        server.routeRaw("GET", "/download/<string:file>", new StubServer.Handler() { // the release's package: its row
            @Override
            public JsonElement handle(StubServer.Call call) {
                for (JsonObject release : call.store().table("app_releases")) {
                    if (release.get("url").getAsString().endsWith("/download/" + call.param("file"))) {
                        return release;
                    }
                }
                throw new StubServer.Failure(404, 404, "no such package");
            }
        });
        server.route("GET", "/sleep/v1/find_params", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                return games(call, new JsonObject());
            }
        });
        server.route("POST", "/index.php", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                if (!"report".equals(call.param("action"))) {
                    throw new StubServer.Failure(404, 404, "unknown action");
                }
                JsonObject report = new JsonObject();
                report.addProperty("proId", call.param("proId"));
                report.addProperty("version", call.param("version"));
                report.addProperty("content", call.require("content"));
                call.store().insert("update_reports", null, report);
                return AccountEndpoints.result();
            }
        });
        server.route("POST", "/sleep/v1/push/device/bind", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String token = call.require("device_token");
                JsonObject device = call.store().find("push_devices", "device_token", token);
                if (device == null) {
                    device = call.store().insert("push_devices", null, new JsonObject());
                    device.addProperty("device_token", token);
                }
                device.addProperty("account_id", call.headers.containsKey("x-session-id")
                        ? AccountEndpoints.account(call).get("account_id").getAsInt() : 0);
                return AccountEndpoints.result();
            }
        });
        server.route("GET", "/sleep/v1/trumpet_new/list", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                int after = call.intParam("max_timestamp", 0);
                JsonArray horns = new JsonArray();
                for (JsonObject horn : call.store().table("horns")) {
                    if (horn.has("created_at") && horn.get("created_at").getAsInt() > after) {
                        horns.add(horn);
                    }
                }
                return horns;
            }
        });
        server.route("GET", "/sleep/v1/point/info", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject helpCenter = call.store().object("help_center");
                if (!helpCenter.has("updated_at")) {
                    helpCenter.addProperty("updated_at", 0);
                }
                JsonObject settings = new JsonObject();
                settings.add("help_center", helpCenter);
                JsonObject data = AccountEndpoints.result();
                data.add("settings", settings);
                return data;
            }
        });
        server.route("POST", "/sleep/v1/push/device/unbind", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject device = call.store().find("push_devices", "device_token", call.require("device_token"));
                if (device != null) {
                    call.store().remove("push_devices", device);
                }
                return AccountEndpoints.result();
            }
        });
    }

    /** Adds which games the square and the find page show, from the app config's flags. */
    static JsonObject games(StubServer.Call call, JsonObject data) {
        JsonObject config = call.store().object("config");
        for (String game : new String[]{"duobao", "hero", "dragon"}) {
            data.addProperty(game + "_show", config.has(game + "_flag") ? config.get(game + "_flag").getAsInt() : 0);
        }
        return data;
    }
}
