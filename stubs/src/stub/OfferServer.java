// Stand-in for the offer server (an ad service the project cannot have).
// Used by the tests, the example host and local runs. It serves the offer list,
// balances, installs and per-app data computed from stubs/offers.json, plus
// generated PNG images and deterministic APK bytes (with Range support).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class OfferServer {
    private static final int CHUNK = 8192;
    /** Keys copied from the data file into each app object of a "list" reply. */
    private static final String[] APP_KEYS = {
        "app_id", "app_key", "app_name", "app_version", "app_time", "app_desc", "app_detail",
        "app_package", "app_icon", "app_size", "dev_money_name", "dev_money_unit", "operate",
        "app_money", "app_grade", "adv_is_more", "adv_id", "active_time", "award_desc"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String base;
    private final JSONArray apps;
    private final JSONObject appData;
    private final Map<Integer, Integer> apkSizes = new ConcurrentHashMap<Integer, Integer>();
    private final Set<String> images = new HashSet<String>();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
    private volatile String lastRange;
    private volatile int chunkDelay;

    public OfferServer(int port) throws IOException {
        String path = System.getProperty("offers.file", "stubs/offers.json");
        try {
            JSONObject data = new JSONObject(
                    new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            apps = data.getJSONArray("apps");
            appData = data.optJSONObject("app_data") != null ? data.getJSONObject("app_data") : new JSONObject();
            images.add("/logo.png");
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                images.add(app.getString("app_icon"));
                for (String shot : app.getString("app_detail").split(",")) images.add(shot.trim());
                apkSizes.put(apkNumber(app.getString("app_package")), app.getInt("apk_size"));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + path + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "offer-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + getPort();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getUrl() { return base + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Range header of the last APK GET, or null if it had none. */
    public String lastRange() { return lastRange; }

    /** Milliseconds to sleep between 8 KiB chunks of an APK download. */
    public void setChunkDelay(int millis) { chunkDelay = millis; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/apk/")) serveApk(ex, path);
                else if (images.contains(path)) send(ex, 200, "image/png", image(path));
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                serveApi(ex);
            }
        } catch (IOException e) {
            // client went away (e.g. a cancelled download): nothing to do
        } finally {
            ex.close();
        }
    }

    // ---- API ----

    private void serveApi(HttpExchange ex) throws IOException {
        JSONObject req;
        try {
            req = new JSONObject(new String(readAll(new GZIPInputStream(ex.getRequestBody())), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            send(ex, 400, "text/plain", ("bad request body: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject params = req.optJSONObject("params");
            if (params == null) params = new JSONObject();
            String device = req.optString("device_id", "");
            String name = req.optString("request", "");
            JSONObject data;
            if ("list".equals(name)) data = list(params);
            else if ("balance".equals(name)) data = new JSONObject().put("balance", balance(device));
            else if ("install".equals(name)) data = install(device, params);
            else if ("app_data".equals(name)) data = appData(req.optString("app_key", ""));
            else throw new ApiError(2, "unknown request: " + name);
            reply.put("code", 0).put("data", data);
        } catch (ApiError e) {
            try { reply = new JSONObject().put("code", e.code).put("msg", e.getMessage()); } catch (JSONException ignored) { }
        } catch (JSONException e) {
            try { reply = new JSONObject().put("code", 9).put("msg", "server error: " + e.getMessage()); } catch (JSONException ignored) { }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        gz.close();
        send(ex, 200, "application/octet-stream", bytes.toByteArray());
    }

    private JSONObject list(JSONObject params) throws JSONException {
        int type = params.optInt("list_type", 0);
        int start = Math.max(0, params.optInt("start", 0));
        int len = Math.max(0, params.optInt("len", 0));
        JSONArray filtered = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (type == 0 || app.optInt("list_type") == type) filtered.put(app);
        }
        int end = len == 0 ? filtered.length() : Math.min(filtered.length(), start + len);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(publicApp(filtered.getJSONObject(i)));
        return new JSONObject()
                .put("count", filtered.length())
                .put("list_type", type)
                .put("dianjin_offer_wall_logo", base + "/logo.png")
                .put("list", page);
    }

    /** The app as the SDK sees it: only the protocol keys, with absolute URLs and the real APK size. */
    private JSONObject publicApp(JSONObject app) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : APP_KEYS) {
            if (app.has(key)) out.put(key, app.get(key));
        }
        StringBuilder shots = new StringBuilder();
        for (String shot : app.getString("app_detail").split(",")) {
            if (shots.length() > 0) shots.append(',');
            shots.append(absolute(shot.trim()));
        }
        out.put("app_detail", shots.toString());
        out.put("app_icon", absolute(app.getString("app_icon")));
        out.put("app_package", absolute(app.getString("app_package")));
        out.put("app_size", apkSizes.get(apkNumber(app.getString("app_package"))));
        return out;
    }

    private String absolute(String path) { return path.startsWith("/") ? base + path : path; }

    private double balance(String device) {
        Double b = balances.get(device);
        return b == null ? 0 : b;
    }

    private JSONObject install(String device, JSONObject params) throws JSONException, ApiError {
        int id = params.optInt("app_id", -1);
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getInt("app_id") == id) {
                balances.merge(device, app.getDouble("app_money"), Double::sum);
                return new JSONObject();
            }
        }
        throw new ApiError(3, "unknown app_id: " + params.opt("app_id"));
    }

    private JSONObject appData(String appKey) throws JSONException, ApiError {
        JSONObject d = appData.optJSONObject(appKey);
        if (d == null) throw new ApiError(1, "unknown app_key: " + appKey);
        return new JSONObject(d.toString());
    }

    private static class ApiError extends Exception {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    // ---- files ----

    private void serveApk(HttpExchange ex, String path) throws IOException {
        lastRange = ex.getRequestHeaders().getFirst("Range");
        int n = apkNumber(path);
        Integer size = apkSizes.get(n);
        if (size == null) {
            send(ex, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] apk = cache.computeIfAbsent(path, p -> {
            byte[] b = new byte[size];
            new Random(n).nextBytes(b);
            return b;
        });
        int from = 0;
        int status = 200;
        String range = lastRange;
        if (range != null && range.trim().startsWith("bytes=")) {
            String spec = range.trim().substring(6);
            int dash = spec.indexOf('-');
            try {
                from = Integer.parseInt(spec.substring(0, dash < 0 ? spec.length() : dash).trim());
            } catch (NumberFormatException e) {
                from = -1;
            }
            if (from < 0 || from >= apk.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(status, apk.length - from);
        OutputStream out = ex.getResponseBody();
        for (int pos = from; pos < apk.length; pos += CHUNK) {
            if (pos > from && chunkDelay > 0) {
                try {
                    Thread.sleep(chunkDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            out.write(apk, pos, Math.min(CHUNK, apk.length - pos));
            out.flush();
        }
        out.close();
    }

    /** "/apk/3.apk" -> 3; -1 if the path has no number. */
    private static int apkNumber(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".apk")) return -1;
        try {
            return Integer.parseInt(name.substring(0, name.length() - 4));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A solid-colour PNG, colour derived from the path; 120x160 for shots, 48x48 otherwise. */
    private byte[] image(String path) throws IOException {
        byte[] png = cache.get(path);
        if (png != null) return png;
        boolean shot = path.startsWith("/shot/");
        int w = shot ? 120 : 48, h = shot ? 160 : 48;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(new Random(path.hashCode()).nextInt(0x1000000)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        png = out.toByteArray();
        cache.put(path, png);
        return png;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[CHUNK];
        for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        OfferServer s = new OfferServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getUrl());
        new java.util.concurrent.CountDownLatch(1).await(); // run until killed
    }
}
