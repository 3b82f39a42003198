package collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the statistics collector the four parts upload to, which can't be had: a small
 * replacement that tests and examples start in-process. It is not the real server; it does what
 * the parts' own code needs of one and keeps what it received for its caller to read.
 *
 * It listens on 127.0.0.1 at every port the release (EnvConstants.ENV = 0) URLs name; the hosts
 * file stubs/hosts, given to the JVM as -Djdk.net.hosts.file, maps the release host names here.
 * Each POST is gunzipped when it says Content-Encoding: gzip, parsed as its path says and answered
 * from what was parsed:
 * - JSON bodies (AppLog, ClientPageVisit, ClientDownload, Exception and every path of 003's):
 *   {"code":1001,"msg":"ok"} when the body parsed, else the error code the collector gives
 *   (8001 empty body, 11001 not gzip, 12001 not JSON);
 * - XML bodies (ClientStartUpload, UserActionUpload, GameCenter/UserSpecialClickUpload) and text
 *   records (UserShareUpload, SpecialClickController: records split by "##\t\t##", fields by
 *   "#\t#", the whole text URL-encoded by some senders):
 *   <response><size>N</size></response>, N the records parsed (0 when none);
 * - 003's config check (GetSDKConfig, config/sdk): code 1001 when the posted configMd5 is the MD5
 *   of sdk_config.json beside this class, else 1002 with config.configUrl (where this collector
 *   serves that file on GET) and config.configMd5.
 * 003 posts JSON to ClientStartUpload and UserActionUpload on port 10018, the others post XML to
 * them on port 80: the port tells which. One line per upload goes to stdout.
 */
public final class Collector {

    /** Every port the release URLs name. */
    static final int[] PORTS = {80, 10014, 10016, 10018, 10086};

    private static final String CONFIG_FILE = "sdk_config.json";

    private static final String RECORD_SEPARATOR = "##\t\t##";

    private static final String FIELD_SEPARATOR = "#\t#";

    /** Name of the thread that holds a running server set; it closes the set when interrupted. */
    private static final String KEEPER = "collector-keeper";

    private enum Kind { JSON, XML, TEXT, CONFIG }

    /** Body kind by port and path. */
    private static final Map<String, Kind> ROUTES = new HashMap<>();

    static {
        route(Kind.JSON, 10086, "/StatisticsSvr/service/AppLog", "/StatsSvr/service/AppLog");
        route(Kind.JSON, 80, "/statistics/ClientPageVisit", "/statistics/Exception", "/statistics/ClientDownload",
                "/stat/download", "/stat/event", "/stat/AppLog", "/stat/pageVisit", "/stat/Exception",
                "/stat/clientStart");
        route(Kind.XML, 80, "/statistics/ClientStartUpload", "/statistics/UserActionUpload",
                "/statistics/GameCenter/UserSpecialClickUpload");
        route(Kind.TEXT, 80, "/statistics/UserShareUpload", "/statistics/SpecialClickController");
        route(Kind.JSON, 10018, "/statistics/ClientPageVisit", "/statistics/ClientStartUpload",
                "/statistics/UserActionUpload");
        route(Kind.JSON, 10016, "/statistics/Exception");
        route(Kind.CONFIG, 10014, "/GetSDKConfig");
        route(Kind.CONFIG, 80, "/config/sdk");
    }

    private static Collector running;

    private final List<HttpServer> servers = new ArrayList<>();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "collector-http");
        t.setDaemon(true);
        return t;
    });

    private final List<Upload> uploads = new ArrayList<>();

    private final byte[] config;

    private final String configMd5;

    private Thread keeper;

    private Collector() {
        try (InputStream in = Collector.class.getResourceAsStream(CONFIG_FILE)) {
            if (in == null) {
                throw new IllegalStateException("collector: " + CONFIG_FILE + " missing");
            }
            config = in.readAllBytes();
            configMd5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the collector, or returns the one already running: one server set per JVM.
     */
    public static synchronized Collector start() {
        if (running != null && running.keeper.isAlive()) {
            return running;
        }
        // Under Robolectric each sandbox loads its own copy of this class; a set another copy
        // started still holds the ports, so its keeper is told to close it first.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (KEEPER.equals(t.getName())) {
                t.interrupt();
                join(t);
            }
        }
        Collector collector = new Collector();
        collector.open();
        running = collector;
        return collector;
    }

    /**
     * Closes the running collector, if any; uploads then fail until start() is called again.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.keeper.interrupt();
            join(running.keeper);
            running = null;
        }
    }

    /** Uploads received so far, oldest first. */
    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** Uploads received so far whose path contains the text, oldest first. */
    public List<Upload> uploads(String text) {
        List<Upload> found = new ArrayList<>();
        for (Upload upload : uploads()) {
            if (upload.path.contains(text)) {
                found.add(upload);
            }
        }
        return found;
    }

    /** Forgets the uploads received so far. */
    public void clear() {
        synchronized (uploads) {
            uploads.clear();
        }
    }

    private static void route(Kind kind, int port, String... paths) {
        for (String path : paths) {
            ROUTES.put(port + path, kind);
        }
    }

    private static void join(Thread thread) {
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void open() {
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
                server.createContext("/", this::handle);
                server.setExecutor(executor);
                servers.add(server);
            }
        } catch (IOException e) {
            close();
            throw new UncheckedIOException("collector: cannot listen on 127.0.0.1 ports " + Arrays.toString(PORTS), e);
        }
        // The servers' dispatcher threads take the daemon flag of the thread that starts them:
        // started from the (daemon) keeper, a running collector does not keep the JVM alive.
        CountDownLatch started = new CountDownLatch(1);
        keeper = new Thread(() -> {
            for (HttpServer server : servers) {
                server.start();
            }
            started.countDown();
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                close();
            }
        }, KEEPER);
        keeper.setDaemon(true);
        keeper.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            int port = exchange.getLocalAddress().getPort();
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] raw = exchange.getRequestBody().readAllBytes();
            Map<String, String> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(Locale.ROOT), String.join(",", header.getValue()));
            }
            String hostHeader = headers.getOrDefault("host", "");

            if ("GET".equals(method) && path.endsWith("/" + CONFIG_FILE)) {
                System.out.println("collector: GET " + hostHeader + path + " -> " + CONFIG_FILE);
                answer(exchange, 200, "application/json; charset=UTF-8", config);
                return;
            }

            Kind kind = ROUTES.get(port + path);
            int error = 0;
            String body = "";
            if (!"POST".equals(method)) {
                error = 5001;
            } else if (kind == null) {
                error = 6001;
            }
            if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    error = error != 0 ? error : 11001;
                }
            } else {
                body = new String(raw, StandardCharsets.UTF_8);
            }
            if (error == 0 && body.isEmpty()) {
                error = 8001;
            }

            int records = -1;
            List<List<String>> fields = Collections.emptyList();
            String postedMd5 = null;
            if (error == 0) {
                try {
                    switch (kind) {
                        case JSON:
                            records = countJsonRecords(new JSONObject(body).opt("body"));
                            break;
                        case CONFIG:
                            postedMd5 = new JSONObject(body).optString("configMd5");
                            records = 1;
                            break;
                        case XML:
                            records = countXmlRecords(body);
                            break;
                        case TEXT:
                            fields = parseText(body);
                            records = fields.size();
                            break;
                    }
                } catch (JSONException e) {
                    error = 12001;
                } catch (Exception e) {
                    // XML or text that did not parse: records stay -1
                }
            }

            int status = 200;
            String reply;
            if (error == 5001 || error == 6001) {
                status = error == 5001 ? 405 : 404;
                reply = jsonReply(error, error == 5001 ? "POST expected" : "no such url");
            } else if (kind == Kind.XML || kind == Kind.TEXT) {
                reply = "<response><size>" + Math.max(records, 0) + "</size></response>";
            } else if (error != 0) {
                reply = jsonReply(error, error == 8001 ? "empty body" : error == 11001 ? "not gzip" : "not json");
            } else if (kind == Kind.CONFIG && !configMd5.equalsIgnoreCase(postedMd5)) {
                reply = configReply(hostHeader.isEmpty() ? "config.alpha.example:10014" : hostHeader);
            } else {
                reply = jsonReply(1001, "ok");
            }

            int colon = hostHeader.lastIndexOf(':');
            Upload upload = new Upload(colon < 0 ? hostHeader : hostHeader.substring(0, colon), path,
                    query == null ? "" : query, Collections.unmodifiableMap(headers), body, records,
                    fields, reply);
            synchronized (uploads) {
                uploads.add(upload);
                System.out.println(upload);
            }
            answer(exchange, status, reply.startsWith("<") ? "text/xml; charset=UTF-8"
                    : "application/json; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String jsonReply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Code 1002: the config to fetch, served by this collector on the host the check was posted to. */
    private String configReply(String host) {
        try {
            JSONObject update = new JSONObject();
            update.put("configUrl", "http://" + host + "/" + CONFIG_FILE);
            update.put("configMd5", configMd5);
            return new JSONObject().put("code", 1002).put("msg", "update config").put("config", update).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * JSON uploads carry their records under "body": an array of records, or an object whose
     * arrays hold the records of each type.
     */
    private static int countJsonRecords(Object body) {
        if (body instanceof JSONArray) {
            return ((JSONArray) body).length();
        }
        int count = 0;
        if (body instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) body).keys(); keys.hasNext();) {
                Object value = ((JSONObject) body).opt(keys.next());
                count += value instanceof JSONArray ? ((JSONArray) value).length() : 1;
            }
        }
        return count;
    }

    /** XML uploads are one root element whose child elements are the records. */
    private static int countXmlRecords(String body) throws Exception {
        int[] depth = {0};
        int[] count = {0};
        SAXParserFactory.newDefaultInstance().newSAXParser().parse(new InputSource(new StringReader(body)),
                new DefaultHandler() {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) {
                        if (depth[0]++ == 1) {
                            count[0]++;
                        }
                    }

                    @Override
                    public void endElement(String uri, String localName, String qName) {
                        depth[0]--;
                    }
                });
        return count[0];
    }

    /**
     * Text uploads: records split by "##\t\t##", fields by "#\t#". A text without a raw field
     * separator came URL-encoded as a whole (the separators themselves get encoded), so it is
     * decoded first.
     */
    private static List<List<String>> parseText(String body) {
        String text = body;
        if (!text.contains(FIELD_SEPARATOR) && text.contains("%")) {
            text = URLDecoder.decode(text, StandardCharsets.UTF_8);
        }
        List<List<String>> records = new ArrayList<>();
        for (String record : text.split(Pattern.quote(RECORD_SEPARATOR), -1)) {
            records.add(Collections.unmodifiableList(Arrays.asList(record.split(Pattern.quote(FIELD_SEPARATOR), -1))));
        }
        return Collections.unmodifiableList(records);
    }
}
