package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the product's backend (its domain lookup and the REST API under the company's
 * "activeUrl"), for tests and for running the app in Robolectric. It is not part of the app.
 *
 * <p>A JDK {@link HttpServer} on a free loopback port behind a TLS front on 127.0.0.1 with its
 * own self-signed certificate
 * ({@code backend/backend-keystore.p12} on the class path, made with keytool; its subject
 * alternative names are {@code *.vendor.example}, {@code localhost}, 127.0.0.1 and
 * {@code maps.google.com}, whose static map PlatformHandlers stands in for). The app reaches
 * it through settings only: the run maps the host names to 127.0.0.1 with
 * {@code -Djdk.net.hosts.file} and trusts the certificate with {@code -Djavax.net.ssl.trustStore}
 * (see src/test/resources/backend/). The domain lookup,
 * {@code https://<domain>.vendor.example/api/webservice/getmessageboxdomain}, answers with URLs that
 * point back here, so every later call of the app comes here as well. The front takes request
 * lines the JDK server would refuse as it is (a web server takes them): characters such as
 * {@code {"}} in a query are percent-encoded before the request is handed on, one request per
 * connection.
 *
 * <p>Each part registers its endpoints in its own handler file in this folder
 * ({@code AuthHandlers}, {@code HomeHandlers}, ...: a {@code static void register(BackendServer)}),
 * called from {@link #registerAll()}. Endpoints of the REST API are registered with
 * {@link #api(String, String, Route)} by their path after the API root, exactly as the app's
 * clients append them to the activeUrl (e.g. {@code api("GET", "/users/me", ...)}); a path segment
 * written as {@code {name}} matches any one segment and is read with {@link Call#param(String)}.
 * What the app sends is kept in memory, in {@link #store()}, and later answers are made from it.
 */
public final class BackendServer {

    /** The domain every host name of the stand-in ends with. */
    public static final String DOMAIN_SUFFIX = ".vendor.example";
    /** Host name of the API (the company's baseUrl, activeUrl and chat server URL). */
    public static final String API_HOST = "api" + DOMAIN_SUFFIX;
    /** Path of the domain lookup, on any {@code <domain>.vendor.example} host. */
    public static final String DOMAIN_LOOKUP_PATH = "/api/webservice/getmessageboxdomain";
    /** Path of the company's baseUrl; the older web-service calls go below it ("/webservice/..."). */
    public static final String BASE_PATH = "/api";
    /** Path of the company's activeUrl, the root of the REST API the app's clients call. */
    public static final String API_ROOT = "/api/v2";

    /** Stands for {@link #origin()} in the values of a domain's companyDetails. */
    public static final String ORIGIN = "{origin}";

    private static final String KEYSTORE = "/backend/backend-keystore.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    /** One endpoint: answers one call. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    private static final class Entry {
        final String method;
        final String[] segments;
        final Route route;

        Entry(String method, String path, Route route) {
            this.method = method;
            this.segments = split(path);
            this.route = route;
        }
    }

    private final List<Entry> routes = new CopyOnWriteArrayList<>();
    private final Store store = new Store();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> domains = new ConcurrentHashMap<>();
    private final int requestedPort;
    private HttpServer server;
    private ServerSocket front;
    private ExecutorService executor;
    private ExecutorService relays;

    /**
     * @param port the port to listen on; the domain lookup URL has no port, so the app's lookup
     *             only reaches a server on 443. 0 picks a free port (for calls made with
     *             {@link #origin()} only).
     */
    public BackendServer(int port) {
        this.requestedPort = port;
        registerAll();
    }

    /** Registers the endpoints of every part. */
    private void registerAll() {
        CoreHandlers.register(this);
        AuthHandlers.register(this);
        HomeHandlers.register(this);
        ChatHandlers.register(this);
        ReviewHandlers.register(this);
        RequestHandlers.register(this);
        HousekeepingHandlers.register(this);
        GuestHandlers.register(this);
        KeyboardHandlers.register(this);
        PlatformHandlers.register(this);
        RestHandlers.register(this);
    }

    /** Starts listening on 127.0.0.1; calling it again while running does nothing. */
    public synchronized BackendServer start() throws IOException {
        if (server != null) {
            return this;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = BackendServer.class.getResourceAsStream(KEYSTORE)) {
                if (in == null) {
                    throw new IOException("keystore " + KEYSTORE + " is not on the class path");
                }
                keyStore.load(in, KEYSTORE_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            front = ssl.getServerSocketFactory().createServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        } catch (IOException e) {
            closeFront();
            server = null;
            throw e;
        } catch (Exception e) {
            closeFront();
            server = null;
            throw new IOException("cannot set up TLS for the backend stand-in", e);
        }
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        relays = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in-front");
            t.setDaemon(true);
            return t;
        });
        ServerSocket listening = front;
        int inner = server.getAddress().getPort();
        relays.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    try {
                        relays.execute(() -> relay(client, inner));
                    } catch (RejectedExecutionException stopping) {
                        client.close();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            closeFront();
            server.stop(0);
            executor.shutdownNow();
            relays.shutdownNow();
            server = null;
        }
    }

    private void closeFront() {
        try {
            if (front != null) {
                front.close();
            }
        } catch (IOException ignored) {
            // nothing to release
        }
    }

    /**
     * Hands one request of a TLS client on to the inner server: its request line made acceptable
     * to it, and "Connection: close" both ways so that every request comes through here.
     */
    private static void relay(Socket client, int innerPort) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), innerPort)) {
            InputStream fromClient = c.getInputStream();
            String head = readHead(fromClient);
            if (head == null) {
                return;
            }
            OutputStream toInner = inner.getOutputStream();
            toInner.write(closing(tolerantRequestLine(head)).getBytes(StandardCharsets.ISO_8859_1));
            toInner.flush();
            Thread body = new Thread(() -> copy(fromClient, toInner), "backend-stand-in-body");
            body.setDaemon(true);
            body.start();
            InputStream fromInner = inner.getInputStream();
            String answer = readHead(fromInner);
            if (answer == null) {
                return;
            }
            OutputStream toClient = c.getOutputStream();
            toClient.write(closing(answer).getBytes(StandardCharsets.ISO_8859_1));
            copy(fromInner, toClient);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The header block up to and with its empty line, bytes as ISO-8859-1 chars; null at EOF. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int ch;
        while ((ch = in.read()) != -1) {
            b.append((char) ch);
            int n = b.length();
            if (n >= 4 && b.charAt(n - 1) == '\n' && b.charAt(n - 2) == '\r' && b.charAt(n - 3) == '\n' && b.charAt(n - 4) == '\r') {
                return b.toString();
            }
        }
        return null;
    }

    /** Percent-encodes what java.net.URI refuses in the request target (e.g. raw JSON in a query). */
    static String tolerantRequestLine(String head) {
        int lineEnd = head.indexOf("\r\n");
        int start = head.indexOf(' ') + 1;
        int end = head.lastIndexOf(' ', lineEnd);
        if (start <= 0 || end < start) {
            return head;
        }
        StringBuilder target = new StringBuilder();
        for (char ch : head.substring(start, end).toCharArray()) {
            if (ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}".indexOf(ch) < 0) {
                target.append(ch);
            } else {
                target.append(String.format("%%%02X", (int) ch));
            }
        }
        return head.substring(0, start) + target + head.substring(end);
    }

    private static String closing(String head) {
        StringBuilder b = new StringBuilder();
        for (String line : head.substring(0, head.length() - 4).split("\r\n")) {
            if (!line.regionMatches(true, 0, "Connection:", 0, 11)) {
                b.append(line).append("\r\n");
            }
        }
        return b.append("Connection: close\r\n\r\n").toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    public int port() {
        return server != null ? front.getLocalPort() : requestedPort;
    }

    /** Scheme, API host and (when not 443) port, e.g. "https://api.vendor.example". */
    public String origin() {
        int port = port();
        return "https://" + API_HOST + (port == 443 ? "" : ":" + port);
    }

    /** The company's baseUrl ("https://api.vendor.example/api"). */
    public String baseUrl() {
        return origin() + BASE_PATH;
    }

    /** The company's activeUrl, where the app's API clients send their calls. */
    public String apiUrl() {
        return origin() + API_ROOT;
    }

    public Store store() {
        return store;
    }

    /** The user whose access token the call carries (store "sessions" and "users"), or null. */
    public JsonObject caller(Call call) {
        JsonObject session = store.find("sessions", "accessToken", call.bearer());
        return session == null ? null : store.find("users", "userId", session.get("userId").getAsString());
    }

    /** Every call answered so far, oldest first. */
    public List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<>(calls));
    }

    /** The last call answered for this method and path (path as the app sent it), or null. */
    public Call lastCall(String method, String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            Call c = calls.get(i);
            if (c.method.equalsIgnoreCase(method) && c.path.equals(path)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Registers a company domain for the lookup: {@code name} is what the user types (e.g.
     * "demo"); returns its companyDetails, which a test may change (e.g. "activeUrl" to "").
     */
    public JsonObject addDomain(String name) {
        JsonObject details = new JsonObject();
        details.addProperty("companyId", String.valueOf(domains.size() + 1));
        details.addProperty("PackageId", "1");
        // "{origin}" is replaced by origin() when the lookup answers, once the port is known
        details.addProperty("baseUrl", ORIGIN + BASE_PATH);
        details.addProperty("activeUrl", ORIGIN + API_ROOT);
        details.addProperty("websocketUrl", ORIGIN);
        details.addProperty("chatServerUrl", ORIGIN);
        details.addProperty("nameSpace", "");
        details.addProperty("deviceIdVerification", "0");
        details.addProperty("clientId", name + "-client");
        details.addProperty("clientSecret", name + "-secret");
        details.addProperty("clientScope", "*");
        domains.put(name.toLowerCase(), details);
        return details;
    }

    /** The companyDetails of a registered domain, or null. */
    public JsonObject domain(String name) {
        return domains.get(name.toLowerCase());
    }

    public void removeDomain(String name) {
        domains.remove(name.toLowerCase());
    }

    /** Forgets every call and all stored data (routes and domains stay). */
    public void reset() {
        calls.clear();
        store.clear();
    }

    /** Registers an endpoint by its full path on the server (any host). */
    public void route(String method, String path, Route route) {
        // later registrations win, so a test can replace an endpoint's answer
        routes.add(0, new Entry(method.toUpperCase(), path, route));
    }

    /** Registers an endpoint of the REST API, by its path after the activeUrl. */
    public void api(String method, String path, Route route) {
        route(method, API_ROOT + path, route);
    }

    /** Registers an older web-service endpoint, by its name after baseUrl + "/webservice/". */
    public void webservice(String name, Route route) {
        route("POST", BASE_PATH + "/webservice/" + name, route);
        route("GET", BASE_PATH + "/webservice/" + name, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Call call = null;
        try {
            call = Call.read(exchange);
            reply = dispatch(call);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        // a call is on record once its handler has run, so what it stored can be read
        if (call != null) {
            calls.add(call);
        }
        byte[] body = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            headers.set(h.getKey(), h.getValue());
        }
        boolean head = call != null && "HEAD".equals(call.method);
        exchange.sendResponseHeaders(reply.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(Call call) throws Exception {
        String[] path = split(call.path);
        boolean pathKnown = false;
        // a path written out in full wins over one with {name} segments; otherwise the latest
        // registration wins
        for (boolean literal : new boolean[]{true, false}) {
            for (Entry e : routes) {
                Map<String, String> params = match(e.segments, path);
                if (params == null || params.isEmpty() != literal) {
                    continue;
                }
                pathKnown = true;
                if (e.method.equals(call.method) || e.method.equals("*")) {
                    call.params = params;
                    Reply reply = e.route.handle(call);
                    return reply != null ? reply : Reply.ok(new JsonObject());
                }
            }
        }
        return pathKnown ? Reply.error(405, "Method not allowed")
                : Reply.error(404, "No endpoint " + call.method + " " + call.path);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), path[i]);
            } else if (!p.equals(path[i])) {
                return null;
            }
        }
        return params;
    }

    private static String[] split(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** One call as the app sent it. */
    public static final class Call {
        public final String method;
        /** The path, without the query. */
        public final String path;
        /** The host the app called (without port), e.g. "demo.vendor.example". */
        public final String host;
        public final Map<String, String> query;
        /** Form fields of a url-encoded body (the older web-service calls). */
        public final Map<String, String> form;
        public final Headers headers;
        /** The raw body (for multipart uploads, the whole multipart text). */
        public final String rawBody;
        /** The raw body one char a byte (ISO-8859-1), so an uploaded file's bytes are kept. */
        public final String rawBytes;
        Map<String, String> params = Collections.emptyMap();

        private Call(String method, String path, String host, Map<String, String> query,
                     Map<String, String> form, Headers headers, String rawBody, String rawBytes) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.rawBody = rawBody;
            this.rawBytes = rawBytes;
        }

        static Call read(HttpExchange exchange) throws IOException {
            String rawBody;
            String rawBytes;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                rawBody = out.toString(StandardCharsets.UTF_8);
                rawBytes = out.toString(StandardCharsets.ISO_8859_1);
            }
            Headers headers = exchange.getRequestHeaders();
            String host = headers.getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0) {
                host = host.substring(0, colon);
            }
            String contentType = headers.getFirst("Content-Type");
            Map<String, String> form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                    ? decode(rawBody) : Collections.emptyMap();
            return new Call(exchange.getRequestMethod().toUpperCase(), exchange.getRequestURI().getRawPath(), host.toLowerCase(),
                    decode(exchange.getRequestURI().getRawQuery()), form, headers, rawBody, rawBytes);
        }

        private static Map<String, String> decode(String encoded) {
            Map<String, String> map = new LinkedHashMap<>();
            if (encoded == null || encoded.isEmpty()) {
                return map;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return map;
        }

        /** A {name} segment of the endpoint's path. */
        public String param(String name) {
            return params.get(name);
        }

        /** A query value, or "" when absent. */
        public String query(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** The JSON body, or an empty object when the body is empty or not a JSON object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(rawBody);
                return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The bearer token of the Authorization header, or "". */
        public String bearer() {
            String auth = headers.getFirst("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String body;
        /** A body that is not text (a picture), sent as it is instead of body. */
        public final byte[] data;
        public final String contentType;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String body, String contentType) {
            this.status = status;
            this.body = body;
            this.data = null;
            this.contentType = contentType;
        }

        public Reply(int status, byte[] data, String contentType) {
            this.status = status;
            this.body = "";
            this.data = data;
            this.contentType = contentType;
        }

        public static Reply json(int status, JsonElement body) {
            return new Reply(status, body.toString(), "application/json; charset=utf-8");
        }

        /** 200 with this JSON as it is. */
        public static Reply ok(JsonElement body) {
            return json(200, body);
        }

        /**
         * 200 with the app's usual envelope: {"status":"success","statusCode":200,"result":result}
         * (result may be null).
         */
        public static Reply success(JsonElement result) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.addProperty("statusCode", 200);
            o.addProperty("message", "Success");
            if (result != null) {
                o.add("result", result);
            }
            return ok(o);
        }

        /** An error status with {"status":"error","statusCode":status,"message":message}. */
        public static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("status", "error");
            o.addProperty("statusCode", status);
            o.addProperty("message", message);
            return json(status, o);
        }
    }

    /**
     * What the app sent, kept in memory: named collections of JSON objects, and single JSON
     * values. Safe to use from the server's threads and the test's thread at once.
     */
    public static final class Store {
        private final Map<String, List<JsonObject>> collections = new ConcurrentHashMap<>();
        private final Map<String, JsonElement> values = new ConcurrentHashMap<>();
        private int nextId = 1000;

        public List<JsonObject> list(String collection) {
            return collections.computeIfAbsent(collection, k -> new CopyOnWriteArrayList<>());
        }

        /** Adds the object; gives it an "id" (a new number) when it has none; returns it. */
        public synchronized JsonObject add(String collection, JsonObject item) {
            if (!item.has("id")) {
                item.addProperty("id", nextId());
            }
            list(collection).add(item);
            return item;
        }

        /** A new id, unique within this store. */
        public synchronized int nextId() {
            return nextId++;
        }

        /** The first object whose field equals the value (compared as text), or null. */
        public JsonObject find(String collection, String field, String value) {
            for (JsonObject o : list(collection)) {
                if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                    return o;
                }
            }
            return null;
        }

        /** Removes the objects whose field equals the value; returns how many went. */
        public int remove(String collection, String field, String value) {
            List<JsonObject> list = list(collection);
            int before = list.size();
            list.removeIf(o -> o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value));
            return before - list.size();
        }

        /** The collection as a JSON array (copies of the objects). */
        public JsonArray array(String collection) {
            JsonArray a = new JsonArray();
            for (JsonObject o : list(collection)) {
                a.add(o.deepCopy());
            }
            return a;
        }

        public void put(String key, JsonElement value) {
            values.put(key, value);
        }

        public JsonElement get(String key) {
            return values.get(key);
        }

        public void clear() {
            collections.clear();
            values.clear();
        }
    }

    /** Plain JSON from a Java object (for handlers that build their answers from classes). */
    public static JsonElement toJson(Object o) {
        return new Gson().toJsonTree(o);
    }

    /**
     * Runs the stand-in on its own, e.g. for running the app by hand:
     * {@code java -cp ... backend.BackendServer [port]} (default 443).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        BackendServer s = new BackendServer(port).start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + s.port() + ", API at " + s.apiUrl());
        Thread.currentThread().join();
    }
}
