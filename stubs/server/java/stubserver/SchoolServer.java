// Stands in for the school's server (the base address the login settings store): one HTTP port, each area's endpoints by path.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SchoolServer {
    /** One endpoint; it answers through the call. */
    public interface Route {
        void handle(Call call) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public final StandInServer server;
    private final HttpServer http;
    private final RequestLineRelay relay;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** The note service (S22), under NoteEndpoints.ROOT. */
    public final NoteEndpoints notes;

    SchoolServer(StandInServer server, int port) throws IOException {
        this.server = server;
        // Each area registers its paths here.
        BasicEndpoints.register(this);
        LicenceServer.register(this);
        notes = NoteEndpoints.register(this);
        AuthEndpoints.register(this);
        VoteEndpoints.register(this);
        AccountEndpoints.register(this);
        WorkEndpoints.register(this);
        WeiboApi.listen(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        relay = new RequestLineRelay(port, http.getAddress().getPort());
    }

    /** Sends requests whose path (without the leading /) starts with the prefix, ignoring case, to the route; the longest prefix wins. */
    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix.toLowerCase(), route);
    }

    public int port() {
        return relay.port();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    void stop() {
        relay.stop();
        http.stop(0);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.toLowerCase().startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        Call call = new Call(this, ex, path);
        try {
            if (best == null) {
                call.reply(404, "text/plain", "no such endpoint: " + path);
            } else {
                routes.get(best).handle(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            call.reply(500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** One request: its path, its query and form parameters (names ignore case), its body. */
    public static final class Call {
        public final StandInServer server;
        public final State state;
        public final HttpExchange exchange;
        public final String path;
        public final String body;
        /** The request body as sent. */
        public final byte[] raw;
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Call(SchoolServer school, HttpExchange ex, String path) throws IOException {
            this.server = school.server;
            this.state = school.server.state;
            this.exchange = ex;
            this.path = path;
            this.raw = ex.getRequestBody().readAllBytes();
            this.body = new String(raw, StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) {
            if (query == null) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A parameter's value, "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** Answers 200 with the object as JSON (maps, lists, strings, numbers). */
        public void json(Object value) throws IOException {
            reply(200, "application/json; charset=utf-8", GSON.toJson(value));
        }

        public void reply(int status, String contentType, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
        }
    }
}
