package com.kk.sleep.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's memory: tables of JSON rows, filled by what the app sends. A table or object
 * named in data.json (catalogues, configs) starts from there; ${api_host}, ${socket_host} and
 * ${socket_port} in that file become this server's addresses. Uploaded files are kept by path and
 * served back at it; the placeholder files beside data.json (files/ + path) are served at the addresses
 * data.json names.
 */
public class StubStore {

    private JsonObject seed = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    void load(StubServer server) throws IOException {
        InputStream in = StubStore.class.getResourceAsStream("data.json");
        if (in == null) {
            return;
        }
        String text = new String(readAll(in), "UTF-8")
                .replace("${api_host}", server.getApiHost())
                .replace("${socket_host}", server.getSocketHost())
                .replace("${socket_port}", String.valueOf(server.getSocketPort()));
        seed = new JsonParser().parse(text).getAsJsonObject();
    }

    /** A copy of the object named in data.json, or an empty object. */
    public synchronized JsonObject object(String name) {
        JsonElement element = seed.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** The rows of a table, created on first use from data.json's array of that name. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            JsonElement element = seed.get(name);
            if (element != null && element.isJsonArray()) {
                for (JsonElement row : element.getAsJsonArray()) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** Adds a row, giving it the next number in idField (one past the highest in the table). */
    public synchronized JsonObject insert(String table, String idField, JsonObject row) {
        List<JsonObject> rows = table(table);
        if (idField != null) {
            long max = 0;
            for (JsonObject r : rows) {
                if (r.has(idField)) {
                    max = Math.max(max, r.get(idField).getAsLong());
                }
            }
            row.addProperty(idField, max + 1);
        }
        rows.add(row);
        return row;
    }

    /** The first row whose field reads as value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement element = row.get(field);
            if (element != null && element.isJsonPrimitive() && element.getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    /** Keeps the bytes under /folder/md5.ext (the MD5 in Base64, as the Content-MD5 header gives it) and returns that path. */
    public synchronized String keep(String folder, String ext, byte[] bytes) {
        String name;
        try {
            name = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("MD5").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String path = "/" + folder + "/" + name + "." + ext;
        files.put(path, bytes);
        return path;
    }

    /** The bytes kept under the path, else the placeholder under files/ at that path, or null. */
    public synchronized byte[] file(String path) {
        byte[] bytes = files.get(path);
        InputStream in = bytes == null ? StubStore.class.getResourceAsStream("files" + path) : null;
        if (in != null) {
            try {
                bytes = readAll(in);
                files.put(path, bytes);
            } catch (IOException e) {
                return null;
            }
        }
        return bytes;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Rows as a JSON array. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row);
        }
        return array;
    }
}
