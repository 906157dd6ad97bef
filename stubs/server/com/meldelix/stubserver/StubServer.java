package com.meldelix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers, for the tests and the launcher: a JDK HTTP server on 127.0.0.1
 * at the one fixed port ({@link #PORT}) that the app's raw properties name. Each part of the servers is a {@link Module} with its own in-memory state, which
 * installs its HTTP paths (or its methods of the RPC API) when the server starts. The app is
 * pointed at {@link #baseUrl()} through its own settings.
 */
public final class StubServer {

    /** The port of the server addresses in res/raw/rwf_servers.properties and rwf_ads.properties */
    public static final int PORT = 18765;

    /** A part of the servers: installs its paths or RPC methods when the server starts. */
    public interface Module {
        void install(StubServer server);
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<Class<?>, Module> modules = new LinkedHashMap<>();

    /**
     * Starts the server with every part: RpcApi (the Gamebox API at "/", with the device
     * sign-in), Dapi (the experiments), InstallTracking and AdServer (the ad engine, under "/ads").
     */
    public static StubServer start() {
        StubServer server = new StubServer();
        server.add(new RpcApi());
        server.add(new Dapi());
        server.add(new InstallTracking());
        server.add(new EconomyBackend());
        server.add(new AdServer());
        server.add(new GameServer());
        server.http.start();
        return server;
    }

    private StubServer() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
    }

    private void add(Module module) {
        modules.put(module.getClass(), module);
        module.install(this);
    }

    /** The running part of the given class, e.g. {@code server.module(Dapi.class)}. */
    public <T extends Module> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** Serves the requests to paths that start with path (the longest matching path wins). */
    public void route(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** "http://127.0.0.1:PORT" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // helpers for the modules

    public static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of an application/x-www-form-urlencoded body (or query). */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                form.put(name, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
