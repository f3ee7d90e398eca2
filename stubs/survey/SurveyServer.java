/*
 * Stand-in for the survey server (https://www.survey-host.example) that the sfwa app talks to.
 * Data lives in memory, loaded from survey-data.json (system property survey.data, default
 * stubs/survey/survey-data.json); every answer is computed from it and the request. start() runs an
 * HttpsServer (self-signed certificate for www.survey-host.example, keystore from system property
 * survey.keystore, default target/survey-host.p12, made with keytool when missing; password
 * survey.storepass, default changeit) and a CONNECT proxy tunnelling www.survey-host.example:443 to
 * it, both on 127.0.0.1, then sets https.proxyHost/Port and javax.net.ssl.trustStore*. Users keep a
 * plain "passphrase"; login compares its lowercase hex md5 with the "password" sent.
 */
package survey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.zip.*;
import javax.net.ssl.*;

/**
 * Answers the app's HTTP calls from static in-memory records. Each exchange goes through handle,
 * which merges query and form-encoded parameters and then calls route while holding the class
 * lock. route either serves bytes or edits the shared records in place through login, list, save
 * and upload. reset, the accessors, start and stop are static synchronized on the same class, so
 * they never run alongside a request's routing. The accessors hand out JSON round-trip copies, so
 * callers cannot change the stored records through them.
 */
public final class SurveyServer {
    /**
     * BASE prefixes every link the server writes into answers (image https fields, the apk url),
     * so clients reach them through the proxy that start sets up.
     */
    public static final String HOST = "www.survey-host.example", BASE = "https://" + HOST;
    static final Charset UTF8 = Charset.forName("UTF-8");
    /** Form keys that never overwrite a stored survey point; keys stored as numbers. */
    static final Set<String> KEEP = new HashSet<>(Arrays.asList("id", "spid", "imgres", "flag", "year", "region", "in_number"));
    /**
     * In save, a value for one of these keys that does not parse as a Double makes the whole form
     * fail before any field is written.
     */
    static final Set<String> DOUBLES = new HashSet<>(Arrays.asList("lon", "lat", "sampling_lon", "sampling_lat"));

    private static HttpsServer server;
    private static ServerSocket proxy;
    private static ExecutorService pool;
    private static String keystorePath;
    private static JSONObject app;
    /**
     * The live records from the data file. Endpoints mutate these objects directly, and reset
     * replaces them all.
     */
    private static JSONArray users, points, sps, tzs;
    /**
     * The zip built by reset, served under the name held in app's "apk" field.
     */
    private static byte[] apk;
    /** Uploaded and data-file images by key, served at /upload/files/{key}. */
    private static final Map<String, byte[]> files = new HashMap<>();
    /**
     * nextUpload numbers upload keys and nextImage numbers image ids. reset sets both to 1, and
     * nextImage then rises past every image id found in the data file.
     */
    private static int nextUpload, nextImage;

    private SurveyServer() {}

    /** Loads the data (first time only), starts server and proxy, sets the system properties. Idempotent. */
    public static synchronized void start() throws Exception {
        // A second call returns here and keeps the first server and proxy. The data is loaded only
        // if reset was never called.
        if (server != null) return;
        if (app == null) reset();
        // Daemon threads, so the server and tunnels do not keep the JVM alive; main has to block
        // for that reason.
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "survey-server"); t.setDaemon(true); return t; });
        String pass = System.getProperty("survey.storepass", "changeit");
        File ks = new File(System.getProperty("survey.keystore", "target/survey-host.p12")).getAbsoluteFile();
        if (!ks.exists()) keytool(ks, pass);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, pass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", SurveyServer::handle);
        server.setExecutor(pool);
        server.start();
        int port = server.getAddress().getPort();
        ServerSocket ps = proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Accepts until stop closes the socket. accept then throws, isClosed turns true and the
        // loop ends; each connection gets its own pool task.
        pool.execute(() -> { while (!ps.isClosed()) try { Socket c = ps.accept(); pool.execute(() -> tunnel(c, port)); } catch (IOException ignored) { } });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(ps.getLocalPort()));
        // With the server's own keystore as trust store, the default trust settings accept its
        // self-signed certificate. stop leaves these three properties set.
        System.setProperty("javax.net.ssl.trustStore", keystorePath = ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Stops server and proxy and clears https.proxyHost/Port; the data stays as it is. */
    public static synchronized void stop() {
        if (server == null) return;
        // Stops at once without waiting for exchanges in progress.
        server.stop(0);
        try { proxy.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
        // Nulling server lets a later start build a new pool, server and proxy.
        server = null;
        proxy = null;
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** (Re)loads the data file, dropping every change and upload made since. */
    public static synchronized void reset() throws IOException {
        // The file is read whole as UTF-8. If reading or parsing throws, the earlier state stays,
        // because the fields are assigned only afterwards.
        JSONObject d = JSON.parseObject(new String(readAll(new FileInputStream(
                System.getProperty("survey.data", "stubs/survey/survey-data.json"))), UTF8));
        app = d.getJSONObject("app");
        users = d.getJSONArray("users");
        points = d.getJSONArray("points");
        sps = d.getJSONArray("surveyPoints");
        tzs = d.getJSONArray("tz");
        // Uploads from before are dropped together with the counters.
        files.clear();
        nextUpload = nextImage = 1;
        // Each embedded image loses its name and base64 fields. The bytes go into files under that
        // name, and the record gains sp_id and a link, e.g. name a.jpg gives BASE +
        // "/upload/files/a.jpg".
        for (JSONObject sp : each(sps)) for (JSONObject img : each(sp.getJSONArray("sis"))) {
            String key = (String) img.remove("name");
            files.put(key, Base64.getDecoder().decode((String) img.remove("base64")));
            img.putAll(obj("sp_id", sp.getIntValue("id"), "https", BASE + "/upload/files/" + key));
            // Ends one above the highest image id: ids 3 and 7 leave nextImage at 8.
            nextImage = Math.max(nextImage, img.getIntValue("id") + 1);
        }
        // the apk: a zip of a manifest line and pseudo-random filler
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"com.evverix.sfwa\" versionCode=\"" + app.getIntValue("ver") + "\"/>\n").getBytes(UTF8));
            z.putNextEntry(new ZipEntry("classes.dex"));
            // At least 64 bytes. Seeding with ver makes the filler bytes the same for the same
            // version.
            byte[] filler = new byte[Math.max(64, app.getIntValue("apkSize"))];
            new Random(app.getIntValue("ver")).nextBytes(filler);
            z.write(filler);
        }
        apk = o.toByteArray();
    }

    /**
     * -1 while the server is stopped.
     */
    public static synchronized int httpsPort() { return server == null ? -1 : server.getAddress().getPort(); }
    public static synchronized int proxyPort() { return proxy == null ? -1 : proxy.getLocalPort(); }
    public static synchronized String keystore() { return keystorePath; }
    /** Copies of the current state; null when there is no such record. */
    public static synchronized JSONObject point(int id) { return copy(find(points, "id", id)); }
    public static synchronized JSONObject surveyPoint(int id) { return copy(find(sps, "id", id)); }
    public static synchronized JSONObject user(String userid) { return copy(find(users, "userid", userid)); }
    public static synchronized JSONArray points() { return copy(points); }
    public static synchronized JSONArray surveyPoints() { return copy(sps); }
    /** A stored file by key (as in /upload/files/{key}) or the apk by its name; else null. */
    public static synchronized byte[] file(String key) { return app != null && key.equals(app.getString("apk")) ? apk : files.get(key); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("survey server 127.0.0.1:" + httpsPort() + ", proxy 127.0.0.1:" + proxyPort() + ", keystore " + keystore());
        // Joining its own thread blocks forever, which keeps the process up while the daemon
        // threads serve.
        Thread.currentThread().join();
    }

    static void handle(HttpExchange ex) throws IOException {
        // A missing Content-Type becomes the text "null", so the startsWith checks below simply
        // fail rather than throw.
        String path = ex.getRequestURI().getPath(), type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Object out;
        int code = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            // Form-body parameters replace query parameters of the same name. A multipart body is
            // left raw for upload.
            if (type.startsWith("application/x-www-form-urlencoded")) q.putAll(parse(new String(body, UTF8)));
            synchronized (SurveyServer.class) { out = route(path, q, ex.getRequestMethod(), type, body); }
            // A null from route means no endpoint or file matched.
            if (out == null) { code = 404; out = fail("接口或文件不存在: " + path); }
        } catch (Exception e) {
            code = 500;
            // Any exception, including a null-pointer one from routing, becomes a 500 with the
            // exception text.
            out = fail("服务器内部错误: " + e);
        }
        String n = path.toLowerCase(Locale.ROOT);
        // Bytes get their type from the path's extension after lowercasing, e.g.
        // /upload/files/3-photo.JPG gives image/jpeg; JSON answers are always utf-8 JSON.
        ex.getResponseHeaders().set("Content-Type", !(out instanceof byte[]) ? "application/json;charset=utf-8" : n.endsWith(".apk")
                ? "application/vnd.android.package-archive" : n.endsWith(".png") ? "image/png" : n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
        byte[] b = out instanceof byte[] ? (byte[]) out : JSON.toJSONString(out).getBytes(UTF8);
        // A length of -1 tells HttpExchange that there is no response body.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { if (b.length > 0) o.write(b); }
    }

    static Object route(String path, Map<String, String> q, String method, String type, byte[] body) throws Exception {
        // 14 is the length of "/upload/files/". An unknown key gives null and so a 404.
        if (path.startsWith("/upload/files/")) return files.get(path.substring(14));
        if (path.equals("/apk/sfwa/" + app.getString("apk"))) return apk;
        String id = str(q, "id");
        // Both lookups run for every path, and each case uses the one it needs. find compares
        // text, so id "5" matches a stored number 5; a missing id gives null.
        JSONObject p = find(points, "id", id), sp = find(sps, "id", id);
        switch (path) {
            case "/apk/sfwa/version.json":
                return obj("ver", app.getIntValue("ver"), "text", app.getString("text"), "url", BASE + "/apk/sfwa/" + app.getString("apk"));
            case "/sfwa_server/point/login.do": return login(q);
            case "/sfwa_server/point/list.do": return list(q);
            case "/sfwa_server/point/adjust.do": {
                // Parsing comes before the checks, but the checks' order decides which failure is
                // reported first.
                Double lon = toDouble(str(q, "lon")), lat = toDouble(str(q, "lat"));
                if (p == null) return fail("点位不存在");
                if (find(users, "userid", str(q, "userid")) == null) return fail("用户不存在");
                if (lon == null || lat == null) return fail("调整坐标不能为空");
                p.putAll(obj("adjust_lon", lon, "adjust_lat", lat, "userid", str(q, "userid")));
                // An absent explain removes any earlier one rather than keeping it.
                put(p, "adjust_explain", str(q, "explain"));
                return ok("调整成功", copy(p));
            }
            case "/sfwa_server/point/remove.do":
                if (p == null) return fail("点位不存在");
                for (String k : new String[]{"adjust_lon", "adjust_lat", "adjust_explain", "userid"}) p.remove(k);
                return ok("已删除调整", copy(p));
            case "/sfwa_server/point/survey/adjust.do": return save(q, sp, -1);
            case "/sfwa_server/point/survey/remove.do":
                if (sp == null) return fail("调查点位不存在");
                for (String k : new String[]{"userid", "sampling_lon", "sampling_lat", "sampling_date"}) sp.remove(k);
                // Answers with just the id, not the edited record.
                return ok("已删除采样信息", sp.getIntValue("id"));
            case "/sfwa_server/point/custom/create.do": return save(q, null, 1);
            case "/sfwa_server/point/field/create.do": return save(q, null, 3);
            case "/sfwa_server/point/custom/remove.do":
            case "/sfwa_server/point/field/remove.do": {
                // Flags 1 and 3 are points made by custom and field create; removal only marks
                // them 2 or 4, so the record stays in sps.
                int f = sp == null ? -1 : sp.getIntValue("flag");
                if (sp == null) return fail("调查点位不存在");
                if (f == 2 || f == 4) return fail("该点位已删除");
                if (f != 1 && f != 3) return fail("不是自定义点位，不能删除");
                // The new flag follows the path, not the stored flag: field/remove gives 4 and
                // custom/remove gives 2.
                sp.put("flag", path.contains("field") ? 4 : 2);
                return ok("删除成功", sp.getIntValue("id"));
            }
            case "/sfwa_server/point/image/remove.do":
                // each iterates a copy, so removing from sis inside the loop is fine. The image
                // bytes stay in files.
                for (JSONObject s : each(sps)) for (JSONObject img : each(s.getJSONArray("sis")))
                    if (img.getString("id").equals(id)) {
                        s.getJSONArray("sis").remove(img);
                        return ok("图片已删除", img.getIntValue("id"));
                    }
                return fail("图片不存在");
            case "/upload/upload.php": return upload(method, type, body);
            case "/sfwa_server/point/trzl/tz/search.do": {
                String sf = str(q, "sf"), tz = str(q, "tz");
                if (sf == null || sf.isEmpty() || tz == null || tz.isEmpty()) return fail("省份或土种不能为空");
                JSONArray r = new JSONArray();
                // Province must match exactly, while the soil-type text only needs to contain tz.
                for (JSONObject t : each(tzs)) if (sf.equals(t.getString("sf")) && String.valueOf(t.getString("tz")).contains(tz)) r.add(copy(t));
                return ok("共" + r.size() + "条", r);
            }
            // Unknown paths become a 404 in handle.
            default: return null;
        }
    }

    static JSONObject login(Map<String, String> q) throws Exception {
        String region = str(q, "region"), pw = str(q, "password");
        if (region == null || region.isEmpty() || pw == null || pw.isEmpty()) return fail("区域id或口令不能为空");
        // known separates a wrong passphrase from an unknown region. Several users may share a
        // region, and the first whose digest matches wins.
        boolean known = false;
        for (JSONObject u : each(users)) {
            if (!region.equals(u.getString("region"))) continue;
            known = true;
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(u.getString("passphrase").getBytes(UTF8))) md5.append(String.format("%02x", x));
            // Case-insensitive, so upper-case hex is accepted too.
            if (md5.toString().equalsIgnoreCase(pw)) {
                JSONObject r = copy(u);
                // The passphrase is stripped from the copy, never from the stored user.
                r.remove("passphrase");
                return ok("登录成功", r);
            }
        }
        return fail(known ? "口令错误" : "区域不存在");
    }

    /** Points and survey points under the region; survey points of the year asked, else of the newest; Year: every survey task's year. */
    static JSONObject list(Map<String, String> q) {
        String region = str(q, "region");
        Integer year = toInt(str(q, "year"));
        if (region == null || region.isEmpty()) return fail("区域不能为空");
        if (find(users, "userid", str(q, "userid")) == null) return fail("用户不存在");
        // A year that is present but not an integer fails. An absent year, or the text "null",
        // falls back to the newest below.
        if (year == null && str(q, "year") != null) return fail("年份格式错误");
        JSONArray ps = new JSONArray(), ss = new JSONArray();
        TreeSet<Integer> years = new TreeSet<>();
        for (JSONObject p : each(points)) if (under(region, p.getString("region"))) ps.add(copy(p));
        // Years come from every survey point, whatever its region.
        for (JSONObject sp : each(sps)) years.add(sp.getIntValue("year"));
        // The newest year overall is used, which may have no points in this region.
        if (year == null && !years.isEmpty()) year = years.last();
        for (JSONObject sp : each(sps)) if (under(region, sp.getString("region")) && year != null && year == sp.getIntValue("year")) ss.add(copy(sp));
        return ok("共" + ps.size() + "个监测点, " + ss.size() + "个调查点", obj("Point", ps, "SurveyPoint", ss, "Year", new JSONArray(new ArrayList<>(years))));
    }

    /** Sampling (flag -1: the form onto survey point sp) or creation of a survey point with the flag. */
    static JSONObject save(Map<String, String> q, JSONObject sp, int flag) {
        String region = str(q, "region"), userid = str(q, "userid"), in = str(q, "in_number");
        if (flag < 0 && sp == null) return fail("调查点位不存在");
        if (flag > 0 && (region == null || region.isEmpty())) return fail("区域不能为空");
        // userid is optional and checked only when given.
        if (userid != null && find(users, "userid", userid) == null) return fail("用户不存在");
        List<String> keys = new ArrayList<>();
        try { // imgres: the text upload.php answered, naming uploads by key
            // imgres may be upload.php's whole answer (the keys sit under data) or just its list.
            // Bad JSON, any other shape, or a key not in files all end in the failure below.
            Object o = str(q, "imgres") == null || q.get("imgres").trim().isEmpty() ? new JSONArray() : JSON.parse(q.get("imgres"));
            for (JSONObject f : each(o instanceof JSONObject ? ((JSONObject) o).getJSONArray("data") : (JSONArray) o)) keys.add(f.getString("key"));
            if (!files.keySet().containsAll(keys)) throw new IllegalArgumentException();
        } catch (RuntimeException e) {
            return fail("上传的图片不存在");
        }
        // When sampling, to is the stored record itself, edited in place. Values go into vals
        // first so that one bad value aborts before anything is written.
        JSONObject to = flag < 0 ? sp : new JSONObject(), vals = new JSONObject();
        for (String k : q.keySet()) {
            String v = str(q, k);
            if (KEEP.contains(k)) continue;
            // E.g. lat "30.5" becomes 30.5 and sampling_date "abc" becomes null, which fails
            // below. Every other key is stored as text.
            Object val = v == null ? null : DOUBLES.contains(k) ? toDouble(v) : k.equals("sampling_date") ? toLong(v) : v;
            if (v != null && val == null) return fail("参数格式错误: " + k);
            vals.put(k, val);
        }
        // Keys sent as "null" reach put with null and are removed from the record.
        for (String k : vals.keySet()) put(to, k, vals.get(k));
        if (flag > 0) {
            // The new id is one above the highest in all survey points. newest looks only at the
            // region's points.
            int id = 1, newest = 0;
            for (JSONObject o : each(sps)) {
                id = Math.max(id, o.getIntValue("id") + 1);
                if (under(region, o.getString("region"))) newest = Math.max(newest, o.getIntValue("year"));
            }
            Integer year = toInt(str(q, "year"));
            // The year comes from a positive year sent, else the region's newest, else the current
            // calendar year.
            if (year == null || year <= 0) year = newest > 0 ? newest : Calendar.getInstance().get(Calendar.YEAR);
            // An in_number shorter than 4 characters is replaced, e.g. id 12 gives ZDY0012.
            to.putAll(obj("id", id, "flag", flag, "year", year, "region", region, "in_number", in != null && in.length() >= 4 ? in : String.format("ZDY%04d", id)));
            sps.add(to);
        }
        if (!keys.isEmpty() && to.getJSONArray("sis") == null) to.put("sis", new JSONArray());
        // Each key becomes a new image record. nextImage is shared across all points, so ids stay
        // distinct.
        for (String k : keys) to.getJSONArray("sis").add(obj("id", nextImage++, "sp_id", to.getIntValue("id"), "https", BASE + "/upload/files/" + k));
        // Sampling answers with the saved record; creation answers only with the new id.
        return flag < 0 ? ok("采样信息已保存", copy(to)) : ok("新增成功", to.getIntValue("id"));
    }

    /** multipart/form-data: every part with a filename is stored; the answer lists them by key. */
    static JSONObject upload(String method, String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (!"POST".equals(method) || !type.startsWith("multipart/form-data") || b < 0) return fail("请用multipart/form-data上传");
        // E.g. 'multipart/form-data; boundary="abc"' gives abc, and the delimiter becomes CRLF
        // followed by --abc.
        byte[] delim = ("\r\n--" + type.substring(b + 9).split(";")[0].trim().replace("\"", "")).getBytes(UTF8);
        // A CRLF is prepended because the first boundary opens the body with nothing before it;
        // this lets every boundary match the same delimiter.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        JSONArray list = new JSONArray();
        for (int at = indexOf(data, delim, 0), next; at >= 0; at = next) {
            int start = at + delim.length, head = indexOf(data, "\r\n\r\n".getBytes(UTF8), start);
            // "--" right after a delimiter marks the closing boundary. A part with no blank line
            // after its headers also ends the scan.
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-' || head < 0) break;
            // The part's bytes run from after the blank line up to the CRLF before the next
            // delimiter.
            if ((next = indexOf(data, delim, head + 4)) < 0) break;
            String headers = new String(data, start, head - start, UTF8);
            // The [;\s] before name= keeps it from matching inside filename=.
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("(?i)[;\\s]filename=\"([^\"]*)\"").matcher(headers);
            // Parts without a filename, i.e. plain fields, are skipped, and the scan moves on to
            // next.
            if (!file.find()) continue;
            // E.g. the third upload of "my photo.jpg" gets key 3-my_photo.jpg. The counter keeps
            // repeated file names apart.
            String key = (nextUpload++) + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(key, Arrays.copyOfRange(data, head + 4, next));
            list.add(obj("key", key, "field", name.find() ? name.group(1) : null, "name", file.group(1), "size", next - head - 4, "https", BASE + "/upload/files/" + key));
        }
        return list.isEmpty() ? fail("没有上传文件") : ok("上传成功", list);
    }

    /** 330000 covers regions starting 33, 330100 those starting 3301, any other code only itself. */
    static boolean under(String region, String r) {
        // Records without a region never match.
        if (r == null) return false;
        if (region.length() == 6 && region.endsWith("0000")) return r.startsWith(region.substring(0, 2));
        if (region.length() == 6 && region.endsWith("00")) return r.startsWith(region.substring(0, 4));
        return r.equals(region);
    }

    static JSONObject find(JSONArray a, String key, Object v) {
        // Returns the first match by text form; a null v finds nothing.
        if (v != null) for (JSONObject o : each(a)) if (v.toString().equals(o.getString(key))) return o;
        return null;
    }

    @SuppressWarnings("unchecked")
    static Iterable<JSONObject> each(JSONArray a) { return a == null ? Collections.<JSONObject>emptyList() : new ArrayList<>((List<JSONObject>) (List<?>) a); }
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) { return o == null ? null : (T) JSON.parse(JSON.toJSONString(o)); }
    /**
     * JSONObject(true) keeps insertion order, so answers list status, message and data in that
     * order. Null values are dropped through put.
     */
    static JSONObject obj(Object... kv) { JSONObject o = new JSONObject(true); for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]); return o; }
    static JSONObject ok(String msg, Object data) { return obj("status", true, "message", msg, "data", data); }
    static JSONObject fail(String msg) { return obj("status", false, "message", msg); }
    static void put(JSONObject o, String k, Object v) { if (v == null) o.remove(k); else o.put(k, v); }
    /**
     * The literal text "null" counts as absent, which is how clients clear a field.
     */
    static String str(Map<String, String> q, String k) { String v = q.get(k); return v == null || v.equals("null") ? null : v; }
    /**
     * Trimmed first. A null or malformed string gives null, because the NullPointerException is
     * caught as a RuntimeException.
     */
    static Integer toInt(String s) { try { return Integer.valueOf(s.trim()); } catch (RuntimeException e) { return null; } }
    static Long toLong(String s) { try { return Long.valueOf(s.trim()); } catch (RuntimeException e) { return null; } }
    static Double toDouble(String s) { try { return Double.valueOf(s.trim()); } catch (RuntimeException e) { return null; } }

    /** Splits on & and =, URL-decoding each value with UTF-8 (left as sent when it cannot be decoded). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            // Skips pairs with no '=' or an empty name. Names are not decoded.
            if (i <= 0) continue;
            String v = pair.substring(i + 1);
            // URLDecoder also turns + into a space. Bad escapes such as %zz keep the raw text.
            try { v = URLDecoder.decode(v, "UTF-8"); } catch (IllegalArgumentException | UnsupportedEncodingException ignored) { }
            m.put(pair.substring(0, i), v);
        }
        return m;
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = from; i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = i.read(b)) > 0; ) o.write(b, 0, n);
            return o.toByteArray();
        }
    }

    static void keytool(File ks, String pass) throws Exception {
        if (ks.getParentFile() != null) ks.getParentFile().mkdirs();
        // Runs keytool from the running JDK. The SAN names the host, so hostname checks on the
        // certificate pass.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "survey",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        // Output is drained before waitFor so keytool cannot stall on a full pipe.
        String log = new String(readAll(p.getInputStream()), UTF8);
        if (p.waitFor() != 0 || !ks.exists()) throw new IOException("keytool failed: " + log);
    }

    /** The proxy: CONNECT www.survey-host.example:443 is piped to the server, anything else refused. */
    static void tunnel(Socket c, int port) {
        try {
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time up to the blank line, 8192 characters or end of stream, so
            // no byte after the request headers is consumed.
            for (int ch; head.length() < 8192 && !head.toString().endsWith("\r\n\r\n") && (ch = c.getInputStream().read()) >= 0; ) head.append((char) ch);
            String[] line = head.toString().split("\r\n", 2)[0].split(" ");
            // Expects a request line like "CONNECT host:443 HTTP/1.1"; any other request gets the
            // 403.
            if (line.length < 2 || !"CONNECT".equals(line[0]) || !line[1].equalsIgnoreCase(HOST + ":443")) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF8));
                c.close();
                return;
            }
            // Connects to the server before answering 200. If that fails, the catch closes the
            // client without a reply.
            Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            // One direction runs on a pool thread and the other on this one. Each pipe closes both
            // sockets when its side ends, which also ends the other.
            pool.execute(() -> pipe(s, c));
            pipe(c, s);
        } catch (Exception e) {
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    static void pipe(Socket from, Socket to) {
        byte[] b = new byte[16384];
        try {
            for (int n; (n = from.getInputStream().read(b)) >= 0; ) to.getOutputStream().write(b, 0, n);
        } catch (IOException ignored) {
        } finally {
            try { from.close(); } catch (IOException ignored) { }
            try { to.close(); } catch (IOException ignored) { }
        }
    }
}
