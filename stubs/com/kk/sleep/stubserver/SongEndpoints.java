package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the karaoke library's search hosts (com.lanbetec.ExtInterface, pointed here by the
 * sleep.api.host setting): backing-track search by keyword over table song_library, paged, and
 * lyrics found by a track's hashKey and fetched with the id and access key the search gave.
 */
class SongEndpoints {

    static void install(StubServer server) {
        server.routeRaw("GET", "/accsong_search_v2", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                String keyword = call.require("keyword");
                int page = Math.max(call.intParam("page", 1), 1);
                int size = call.intParam("pagesize", 20);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject song : call.store().table("song_library")) {
                    if (text(song, "songName").contains(keyword) || text(song, "singerName").contains(keyword)) {
                        found.add(song);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", found.size());
                data.add("lists", StubStore.array(found.subList(Math.min((page - 1) * size, found.size()),
                        Math.min(page * size, found.size()))));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 1);
                answer.add("data", data);
                return answer;
            }
        });
        server.routeRaw("GET", "/search", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonArray candidates = new JsonArray();
                for (JsonObject song : call.store().where("song_library", "hashKey", call.require("hash"))) {
                    JsonObject candidate = new JsonObject();
                    candidate.add("id", song.get("id"));
                    candidate.addProperty("accesskey", text(song, "hashKey"));
                    candidate.addProperty("song", text(song, "songName"));
                    candidate.addProperty("singer", text(song, "singerName"));
                    candidates.add(candidate);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                answer.add("candidates", candidates);
                return answer;
            }
        });
        server.routeRaw("GET", "/download", new StubServer.Handler() {
            @Override
            public JsonElement handle(StubServer.Call call) {
                JsonObject song = call.store().find("song_library", "id", call.require("id"));
                if (song == null || !text(song, "hashKey").equals(call.param("accesskey"))) {
                    throw new StubServer.Failure(404, 404, "no such lyric");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 200);
                answer.addProperty("content", text(song, "lyric"));
                return answer;
            }
        });
    }

    private static String text(JsonObject row, String field) {
        return row.has(field) ? row.get(field).getAsString() : "";
    }
}
