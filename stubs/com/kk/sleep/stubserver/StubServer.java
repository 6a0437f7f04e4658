package com.kk.sleep.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the app's server (HTTP API and room sockets) on the loopback address.
 * Answers {"code":0,"message":"success","data":...}; errors are HTTP 400/403 with {"code":N,"message":...}.
 * Each area adds its endpoints with route(method, path, handler); paths use ApiUrls' placeholders.
 * A GET of a path where an upload was kept (StubStore.keep) answers the uploaded bytes.
 * Start (HTTP port, room socket port): mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp
 * && java -cp "target/classes:$(cat target/cp)" com.kk.sleep.stubserver.StubServer 8765 8766
 */
public class StubServer {

    public static final String HOST_SETTING = "sleep.api.host";
    public static final String LOOPBACK = "127.0.0.1";

    public interface Handler {
        JsonElement handle(Call call);
    }

    /** Thrown by a handler: the answer becomes HTTP status with {"code":code,"message":message}. */
    public static class Failure extends RuntimeException {
        final int status;
        final int code;

        public Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public Failure(int code, String message) {
            this(400, code, message);
        }
    }

    /** One request: method, path, placeholders from the route, and query, JSON or form parameters. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> vars = new HashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final StubServer server;
        /** The request's body as sent (an upload's bytes). */
        public byte[] body = new byte[0];

        Call(StubServer server, String method, String path) {
            this.server = server;
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = vars.get(name);
            return value != null ? value : params.get(name);
        }

        public String require(String name) {
            String value = param(name);
            if (value == null || value.length() == 0) {
                throw new Failure(400, name + " is required");
            }
            return value;
        }

        public int intParam(String name, int defaultValue) {
            try {
                // signed JSON bodies (Retrofit's SignInterceptor) carry whole numbers as 1.0
                return (int) Double.parseDouble(param(name));
            } catch (Exception e) {
                return defaultValue;
            }
        }

        public StubStore store() {
            return server.store;
        }
    }

    private static class Route {
        String method;
        String[] segments;
        Handler handler;
        boolean raw;
    }

    private static StubServer running;

    private final List<Route> routes = new ArrayList<>();
    private final StubStore store;
    private final StubSockets sockets = new StubSockets();
    private HttpServer http;

    private StubServer() {
        store = new StubStore();
        AccountEndpoints.install(this);
        LiveEndpoints.install(this);
        SquareEndpoints.install(this);
        RankEndpoints.install(this);
        LoveEndpoints.install(this);
        TaskEndpoints.install(this);
        MineEndpoints.install(this);
        WalletEndpoints.install(this);
        PropEndpoints.install(this);
        RewardEndpoints.install(this);
        GameEndpoints.install(this);
        DynamicEndpoints.install(this);
        GalleryEndpoints.install(this);
        AppEndpoints.install(this);
        MessageEndpoints.install(this);
        CallEndpoints.install(this);
        FactionEndpoints.install(this);
        ChatRoomEndpoints.install(this);
        GiftEndpoints.install(this);
        PacketEndpoints.install(this);
        SongEndpoints.install(this);
    }

    /**
     * Starts the server once per class loader and points the app at it through the sleep.api.host
     * setting; a second call returns the running server. Port 0 takes the setting's loopback port
     * when it is set and free (the tests' JVM sets it, so classes loaded earlier agree), else any.
     */
    public static synchronized StubServer start(int port) throws IOException {
        return start(port, 0);
    }

    public static synchronized StubServer start(int port, int socketPort) throws IOException {
        if (running == null) {
            StubServer server = new StubServer();
            String host = System.getProperty(HOST_SETTING, "");
            if (port == 0 && host.startsWith("http://" + LOOPBACK + ":")) {
                try {
                    server.open(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)), socketPort);
                } catch (IOException e) {
                    server.sockets.stop();
                }
            }
            if (server.http == null) {
                server.open(port, socketPort);
            }
            running = server;
            System.setProperty(HOST_SETTING, server.getApiHost());
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.sockets.stop();
            running = null;
        }
    }

    public static synchronized StubServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer server = start(port, socketPort);
        System.out.println("stub server: -D" + HOST_SETTING + "=" + server.getApiHost()
                + " ; room sockets " + server.getSocketHost() + ":" + server.getSocketPort());
    }

    private void open(int port, int socketPort) throws IOException {
        sockets.start(socketPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOOPBACK), port), 0);
        store.load(this);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-http");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    public String getApiHost() {
        return "http://" + LOOPBACK + ":" + http.getAddress().getPort();
    }

    public String getSocketHost() {
        return LOOPBACK;
    }

    public int getSocketPort() {
        return sockets.getPort();
    }

    public StubStore getStore() {
        return store;
    }

    public StubSockets getSockets() {
        return sockets;
    }

    /**
     * Adds an endpoint; method "*" takes any; path as in ApiUrls, e.g. /sleep/v1/account/<int:account_id>.
     * A later route for the same method and path replaces the earlier one (so a test can answer it its own way).
     */
    public void route(String method, String path, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.segments = path.split("/");
        route.handler = handler;
        for (int i = routes.size() - 1; i >= 0; i--) {
            if (routes.get(i).method.equals(method) && String.join("/", routes.get(i).segments).equals(path)) {
                routes.remove(i);
            }
        }
        routes.add(route);
    }

    /** Like route, but the handler's object is the whole answer (for clients that read no envelope). */
    public void routeRaw(String method, String path, Handler handler) {
        route(method, path, handler);
        routes.get(routes.size() - 1).raw = true;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Call call = new Call(this, method, path);
        int status = 200;
        JsonObject reply = new JsonObject();
        byte[] file = "GET".equalsIgnoreCase(method) ? store.file(path) : null;
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.getResponseBody().close();
            return;
        }
        try {
            Route route = find(method, path, call.vars);
            if (route == null) {
                System.out.println("stub server: no endpoint for " + method + " " + path);
                throw new Failure(404, 404, "no such endpoint: " + path);
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                call.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            readForm(exchange.getRequestURI().getRawQuery(), call.params);
            call.body = read(exchange.getRequestBody());
            readBody(new String(call.body, "UTF-8"), call.params);
            JsonElement data;
            synchronized (store) {
                data = route.handler.handle(call);
            }
            if (route.raw) {
                reply = data.getAsJsonObject();
            } else {
                reply.addProperty("code", 0);
                reply.addProperty("message", "success");
                reply.add("data", data != null ? data : new JsonObject());
            }
        } catch (Failure failure) {
            status = failure.status;
            reply.addProperty("code", failure.code);
            reply.addProperty("message", failure.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Route find(String method, String path, Map<String, String> vars) {
        String[] parts = path.split("/");
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(method)) {
                continue;
            }
            if (route.segments.length != parts.length) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String segment = route.segments[i];
                if (segment.startsWith("<int:") && !parts[i].matches("-?\\d+")) {
                    match = false;
                } else if (segment.startsWith("<") && segment.endsWith(">")) {
                    found.put(segment.substring(segment.indexOf(':') + 1, segment.length() - 1), decode(parts[i]));
                } else {
                    match = segment.equals(parts[i]);
                }
            }
            if (match) {
                vars.putAll(found);
                return route;
            }
        }
        return null;
    }

    private static void readBody(String body, Map<String, String> params) {
        body = body.trim();
        if (body.startsWith("{")) {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                // signed JSON bodies pass through Map<String, Object>, which writes whole numbers as 1.0
                boolean whole = value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                        && value.getAsDouble() == Math.rint(value.getAsDouble());
                params.put(entry.getKey(), whole ? String.valueOf(value.getAsLong())
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            readForm(body, params);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
