/*
 * Stand-in for the restaurant/dish server the app talks to (see ../shared/api.md), for the tests
 * and the start command: the "extranet" root (dispatch on `type`), the services under
 * /cometserver/ (dispatch on path + `action`), the table's long-poll stream (/cometserver/phone),
 * the pictures (/images/<name>.png) and, for the restaurant staff side that is no part of the app,
 * POST /staff/push?code=<table code>&msg=<action> (JSON body = data). Data: seed.json, see Store.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The stand-in server: HTTP plumbing, the table streams and the pictures. The data and the answers
 * are in {@link Store}.
 */
public class StandInServer {

    public static final String DEFAULT_SEED = "stubs/server/standin/seed.json";

    /** A blank line this often keeps the client's 120 s read timeout from firing. */
    private static final long HEARTBEAT_MS = 30000;
    /** A stream ends after this long; the client reconnects at once. */
    private static final long STREAM_MS = 100000;

    private final HttpServer server;
    private final Store store;
    /** Open streams by table code. */
    private final Map<String, List<BlockingQueue<String>>> streams = new HashMap<>();
    /** The phone (unique_id) of each open stream. */
    private final Map<BlockingQueue<String>, String> phones = new HashMap<>();
    /** Put in a stream's queue to end it. */
    private static final String END = "end of stream";
    /** Lines for a table with no open stream, sent when it connects. */
    private final Map<String, List<String>> pending = new HashMap<>();

    private StandInServer(int port, String seedPath) throws IOException {
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        store = new Store(seed, this);
    }

    /** Starts the server on 127.0.0.1 with the default seed; port 0 takes a free port. */
    public static StandInServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public static StandInServer start(int port, String seedPath) throws IOException {
        StandInServer s = new StandInServer(port, seedPath);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String cometUrl() {
        return baseUrl() + "cometserver/";
    }

    /** While on, the dish feeds and community menus answer empty (a server where no one has posted yet). */
    public void noDishes(boolean on) {
        store.noDishes(on);
    }

    /** Phones with this unique_id get error_phone_block at login. */
    public void blockPhone(String uniqueId) {
        store.blockPhone(uniqueId);
    }

    /** What the server kept of the app's requests under a list name (for the tests). */
    public List<JsonObject> kept(String name) {
        return store.kept(name);
    }

    /** Writes the app's settings file (lookeat.properties, read by RestcallConfig) for this server. */
    public static void writeSettings(File file, StandInServer s) throws IOException {
        Properties p = new Properties();
        p.setProperty("http-server", s.baseUrl());
        p.setProperty("http-server-long-connection", s.cometUrl());
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, "Restcall phone configuration file");
        }
    }

    /**
     * Sends {success:true, msg, data} to the open streams of the table code, or keeps it for the
     * table's next connection.
     */
    public void push(String code, String msg, JsonElement data) {
        JsonObject line = new JsonObject();
        line.addProperty("success", true);
        line.addProperty("msg", msg);
        if (data != null) {
            line.add("data", data);
        }
        synchronized (this) {
            List<BlockingQueue<String>> open = streams.get(code);
            if (open == null || open.isEmpty()) {
                pending.computeIfAbsent(code, k -> new ArrayList<>()).add(line.toString());
            } else {
                for (BlockingQueue<String> q : open) {
                    q.add(line.toString());
                }
            }
        }
    }

    /** Ends the open streams of a phone, as its logout closes its channel. */
    synchronized void endStreams(String uniqueId) {
        phones.forEach((q, u) -> {
            if (u.equals(uniqueId)) {
                q.add(END);
            }
        });
    }

    /** The URL of a picture name: "@name" or "name" gives base/images/name.png. */
    String image(String name) {
        return baseUrl() + "images/" + (name.startsWith("@") ? name.substring(1) : name) + ".png";
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = parse(ex);
            if (path.startsWith("/images/")) {
                picture(ex, path.substring("/images/".length()));
            } else if (path.equals("/cometserver/phone")) {
                stream(ex, r);
            } else if (path.equals("/staff/push")) {
                JsonElement data = r.body.length == 0 ? null
                        : JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8));
                answer(ex, store.staffPush(r.get("code"), r.get("msg"), data));
            } else if (path.startsWith("/cometserver/")) {
                answer(ex, store.handle(path.substring("/cometserver/".length()), r.get("action"), r));
            } else if (path.equals("/")) {
                answer(ex, store.handle("", r.get("type") + "/" + r.get("action"), r));
            } else {
                answer(ex, Store.error("unknown_service"));
            }
        } catch (RuntimeException e) {
            answer(ex, Store.error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The table's stream: the login set, then the table's messages, one JSON object a line. */
    private void stream(HttpExchange ex, Req r) throws IOException {
        String code = r.get("code");
        BlockingQueue<String> q = new LinkedBlockingQueue<>(store.loginLines(r.get("action"), r));
        synchronized (this) {
            List<String> kept = pending.remove(code);
            if (kept != null) {
                q.addAll(kept);
            }
            streams.computeIfAbsent(code, k -> new ArrayList<>()).add(q);
            phones.put(q, r.get("unique_id"));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        long end = System.currentTimeMillis() + STREAM_MS;
        try {
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                String line = q.poll(Math.min(left, HEARTBEAT_MS), TimeUnit.MILLISECONDS);
                if (END.equals(line)) {
                    break;
                }
                out.write(((line == null ? "" : line) + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException | IOException e) {
            // the phone went away or the server stops
        } finally {
            synchronized (this) {
                streams.get(code).remove(q);
                phones.remove(q);
            }
        }
    }

    /** An uploaded file, or a placeholder for any other name. */
    private void picture(HttpExchange ex, String file) throws IOException {
        String name = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        byte[] bytes = store.uploaded(name) != null ? store.uploaded(name) : placeholder(name);
        send(ex, bytes.length > 1 && bytes[1] == 'P' ? "image/png" : "image/jpeg", bytes);
    }

    /** A solid 8x8 PNG whose colour comes from the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() & 0xFFFFFF) | 0x202020;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A request's parameters (query string, urlencoded body, multipart fields) and its file. */
    static final class Req {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] body = new byte[0];
        byte[] file;

        /** The first value of a key, or "". */
        String get(String key) {
            List<String> v = params.get(key);
            return v == null ? "" : v.get(0);
        }

        List<String> all(String key) {
            return params.getOrDefault(key, new ArrayList<>());
        }

        boolean has(String key) {
            return params.containsKey(key);
        }

        int num(String key) {
            return (int) dbl(key);
        }

        double dbl(String key) {
            try {
                return Double.parseDouble(get(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        void add(String key, String value) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        r.body = body;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        if (body.length == 0) {
            return r;
        }
        if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        } else if (type.contains("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(
                    ex.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        } else if (!type.contains("json")) {
            r.file = body;
        }
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                r.add(decode(key), decode(value));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Fields become parameters; the first part with a file name or a non-text type is the file. */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int blank = part.indexOf("\r\n\r\n");
            if (blank < 0 || part.length() < blank + 6) {
                continue;
            }
            String head = part.substring(0, blank);
            byte[] data = part.substring(blank + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            if (head.contains("filename=") || (type.find() && !type.group(1).toLowerCase().startsWith("text/"))) {
                r.file = r.file == null ? data : r.file;
            } else if (name.find()) {
                r.add(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    /** Starts the server on the port given (or a free one), prints the port and keeps running. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println(s.port());
        System.out.flush();
    }
}
