/*
 * Stand-in for the app's backend (OAuth tokens, services/data-api/..., otp/routers/... and the payment
 * web pages). Not the real server: a small working replacement for runs on this machine. It serves
 * TLS on https://localhost:8443/ with a certificate made at start; the truststore that the runs trust
 * is written to target/stub/truststore.jks.
 *
 * This file: the HTTPS server, the TLS material, the request/response plumbing and the routing table.
 * Start it standalone with `mvn -q test-compile exec:java@stub`, or call StandIn.ensureStarted() from
 * a run.
 */
package backendstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandIn {

    public static final int DEFAULT_PORT = 8443;
    static final char[] STORE_PASSWORD = "standin".toCharArray();
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StandIn running;

    final int port;
    final String baseUrl;
    final Store store;
    final DataApi dataApi;
    final TripPlanner planner;
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;

    private StandIn(int port, File dataFile) throws IOException {
        this.port = port;
        this.baseUrl = "https://localhost:" + port + "/";
        JsonObject data;
        try (InputStream in = new FileInputStream(dataFile)) {
            data = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.store = new Store(data, dataFile.lastModified());
        this.dataApi = new DataApi(this);
        this.planner = new TripPlanner(this, data);
        dataApi.register();
        planner.register();
        new PlacesApi(this, data).register();
    }

    /** Starts the stand-in once per JVM (port from -Dbackend.stub.port, default 8443) and returns it. */
    public static synchronized StandIn ensureStarted() {
        if (running == null) {
            try {
                int port = Integer.getInteger("backend.stub.port", DEFAULT_PORT);
                StandIn s = new StandIn(port, locate("stubs/server/data.json"));
                s.start(locate("target").toPath().resolve("stub").toFile());
                running = s;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start: " + e, e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        StandIn s = ensureStarted();
        System.out.println("Backend stand-in serving " + s.baseUrl + " (truststore: "
                + locate("target").toPath().resolve("stub/truststore.jks") + "); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** A path relative to the project directory, found from the working directory or this class's location. */
    static File locate(String relative) {
        File f = new File(relative);
        if (f.exists()) return f;
        try {
            File dir = new File(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile()) {
                File c = new File(dir, relative);
                if (c.exists()) return c;
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    // ---------------------------------------------------------------- TLS

    private void start(File dir) throws Exception {
        // Bound first: when the port is taken (another stand-in runs), its truststore is left alone.
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        } catch (java.net.BindException e) {
            throw new IOException("port " + port + " is in use (is a stand-in already running?)", e);
        }
        server.setHttpsConfigurator(new HttpsConfigurator(makeTls(dir)));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Makes a fresh self-signed certificate for localhost with the JDK's keytool, writes the server key
     * store and a truststore holding just that certificate, and returns the server's SSLContext.
     */
    private static SSLContext makeTls(File dir) throws Exception {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File keys = new File(dir, "server.p12");
        File cert = new File(dir, "server.crt");
        File trust = new File(dir, "truststore.jks");
        File tmpTrust = new File(dir, "truststore.jks.tmp");
        keys.delete();
        cert.delete();
        tmpTrust.delete();
        String pass = new String(STORE_PASSWORD);
        keytool("-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", pass, "-keypass", pass);
        keytool("-exportcert", "-rfc", "-alias", "stand-in", "-keystore", keys.getPath(), "-storepass", pass,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stand-in", "-file", cert.getPath(),
                "-storetype", "JKS", "-keystore", tmpTrust.getPath(), "-storepass", pass);
        // Replaced in one step, so a run reading the truststore never sees half a file.
        java.nio.file.Files.move(tmpTrust.toPath(), trust.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /**
     * Adds a route. The template uses {name} for one path segment; a leading "/" is optional and a
     * trailing "/" in the request is ignored.
     */
    void route(String method, String template, Handler handler) {
        String t = template.startsWith("/") ? template.substring(1) : template;
        if (t.endsWith("/")) t = t.substring(0, t.length() - 1);
        StringBuilder re = new StringBuilder("^/");
        Matcher m = Pattern.compile("\\{([A-Za-z]+)\\}").matcher(t);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(t.substring(last, m.start())));
            re.append("(?<").append(m.group(1)).append(">[^/]+)");
            last = m.end();
        }
        re.append(Pattern.quote(t.substring(last))).append("/?$");
        routes.add(new Route(method, Pattern.compile(re.toString()), handler));
    }

    /** A failed call: its status and the message the app shows (getErrorMessage reads "message"). */
    static final class Fail extends Exception {
        final int status;
        final JsonObject body;

        Fail(int status, String message) {
            super(message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("message", message);
            body.addProperty("status", "FAILURE");
            body.addProperty("success", false);
        }

        Fail(int status, JsonObject body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    /** A raw answer: status, content type and text. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, String text) {
            this(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as the handlers see it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final String body;
        final HttpExchange exchange;

        Req(HttpExchange ex, String body) {
            this.exchange = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = ex.getRequestURI().getRawPath();
            this.query = parseForm(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        String path(String name) {
            return pathParams.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        JsonElement json() throws Fail {
            try {
                JsonElement e = JsonParser.parseString(body == null ? "" : body);
                if (e == null || e.isJsonNull()) throw new Fail(400, "A JSON body is required");
                return e;
            } catch (RuntimeException e) {
                throw new Fail(400, "The request body is not valid JSON");
            }
        }

        JsonObject jsonObject() throws Fail {
            JsonElement e = json();
            if (!e.isJsonObject()) throw new Fail(400, "A JSON object is required");
            return e.getAsJsonObject();
        }

        Map<String, String> form() {
            return parseForm(body);
        }

        String requireQuery(String name) throws Fail {
            String v = query(name);
            if (v == null || v.isBlank()) throw new Fail(400, "The parameter " + name + " is required");
            return v;
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=UTF-8";
        byte[] bytes;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Req req = new Req(ex, body);
            Object result = dispatch(req);
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                status = raw.status;
                type = raw.contentType;
                bytes = raw.bytes;
            } else {
                bytes = GSON.toJson(result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            bytes = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException | ClassCastException e) {
            // a number that isn't one, or a JSON value of the wrong kind (Gson's getAs... refusals)
            status = 400;
            JsonObject o = new JsonObject();
            o.addProperty("message", "The request does not have the expected form: " + e.getMessage());
            o.addProperty("status", "FAILURE");
            o.addProperty("success", false);
            bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            JsonObject o = new JsonObject();
            o.addProperty("message", "Internal error in the backend stand-in: " + e);
            o.addProperty("status", "FAILURE");
            o.addProperty("success", false);
            bytes = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(req.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(req.method)) continue;
            req.pathParams.clear();
            Matcher names = Pattern.compile("\\(\\?<([A-Za-z]+)>").matcher(r.pattern.pattern());
            while (names.find()) {
                req.pathParams.put(names.group(1),
                        URLDecoder.decode(m.group(names.group(1)).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            return r.handler.handle(req);
        }
        if (pathKnown) throw new Fail(405, "Method " + req.method + " is not allowed on " + req.path);
        throw new Fail(404, "No such endpoint: " + req.method + " " + req.path);
    }
}
