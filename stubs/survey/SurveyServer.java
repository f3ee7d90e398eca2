/*
 * Stand-in for the survey server (https://www.survey-host.example) that the sfwa app talks to.
 * The real server cannot be had, so this one keeps its data in memory, loaded at start from
 * survey-data.json (path: system property survey.data, default stubs/survey/survey-data.json,
 * relative to the working directory) and computes every answer from that data and the request.
 *
 * The app's code and URLs stay unchanged: start() runs an HttpsServer on 127.0.0.1 (ephemeral
 * port) with a self-signed certificate for www.survey-host.example, plus a tiny HTTP CONNECT proxy
 * on 127.0.0.1 that tunnels www.survey-host.example:443 to it, and then points the JVM at both
 * through the https.proxyHost/Port and javax.net.ssl.trustStore* system properties.
 *
 * Keystore: system property survey.keystore (default target/survey-host.p12), password
 * survey.storepass (default changeit). When the file is missing, start() runs the JDK's keytool.
 * Users in the data file keep their passphrase in plain text ("passphrase"); login compares the
 * lowercase hex md5 of it with the "password" the app sends.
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
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SurveyServer {
    public static final String HOST = "www.survey-host.example";
    public static final String BASE = "https://" + HOST;
    static final Charset UTF8 = StandardCharsets.UTF_8;
    /** Form keys that never overwrite a stored survey point. */
    static final Set<String> KEEP = new HashSet<>(Arrays.asList("id", "spid", "imgres", "flag", "year", "region", "in_number"));
    static final Set<String> DOUBLES = new HashSet<>(Arrays.asList("lon", "lat", "sampling_lon", "sampling_lat"));

    private static HttpsServer server;
    private static ServerSocket proxy;
    private static ExecutorService pool;
    private static String keystorePath;
    private static JSONObject app;
    private static JSONArray users, points, sps, tzs;
    private static byte[] apk;
    /** Stored files by key; GET /upload/files/{key} serves them. */
    private static final Map<String, byte[]> files = new HashMap<>();
    private static int nextUpload;

    private SurveyServer() {}

    // ---------------------------------------------------------------- public API

    /** Loads the data and starts server and proxy, then sets the system properties. Idempotent. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        if (app == null) reset();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "survey-server"); t.setDaemon(true); return t; });
        String pass = System.getProperty("survey.storepass", "changeit");
        File ks = new File(System.getProperty("survey.keystore", "target/survey-host.p12")).getAbsoluteFile();
        if (!ks.exists()) makeKeystore(ks, pass);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { store.load(in, pass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", SurveyServer::handle);
        s.setExecutor(pool);
        s.start();
        ServerSocket ps = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final int target = s.getAddress().getPort();
        pool.execute(() -> { while (!ps.isClosed()) try { Socket c = ps.accept(); pool.execute(() -> tunnel(c, target)); } catch (IOException ignored) { } });
        server = s;
        proxy = ps;
        keystorePath = ks.getPath();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(ps.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", keystorePath);
        System.setProperty("javax.net.ssl.trustStorePassword", pass);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Stops server and proxy and clears https.proxyHost/Port. The data stays as it is. */
    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        try { proxy.close(); } catch (IOException ignored) { }
        pool.shutdownNow();
        server = null;
        proxy = null;
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /** Reloads the data file, dropping every change and upload made since. */
    public static synchronized void reset() throws IOException {
        File f = new File(System.getProperty("survey.data", "stubs/survey/survey-data.json"));
        JSONObject d = JSON.parseObject(new String(readAll(new FileInputStream(f)), UTF8));
        app = d.getJSONObject("app");
        users = d.getJSONArray("users");
        points = d.getJSONArray("points");
        sps = d.getJSONArray("surveyPoints");
        tzs = d.getJSONArray("tz");
        files.clear();
        nextUpload = 1;
        for (Object o : sps) {
            JSONObject sp = (JSONObject) o;
            JSONArray sis = sp.getJSONArray("sis");
            if (sis == null) continue;
            for (Object i : sis) {
                JSONObject img = (JSONObject) i;
                String key = img.getString("name");
                files.put(key, png(img.getIntValue("id")));
                img.remove("name");
                img.put("sp_id", sp.getIntValue("id"));
                img.put("https", BASE + "/upload/files/" + key);
            }
        }
        apk = makeApk(app.getIntValue("apkSize"));
    }

    public static synchronized int httpsPort() { return server == null ? -1 : server.getAddress().getPort(); }
    public static synchronized int proxyPort() { return proxy == null ? -1 : proxy.getLocalPort(); }
    public static synchronized String keystore() { return keystorePath; }

    /** Copies of the current state; null when there is no such record. */
    public static synchronized JSONObject point(int id) { return copy(find(points, "id", id)); }
    public static synchronized JSONObject surveyPoint(int id) { return copy(find(sps, "id", id)); }
    public static synchronized JSONObject user(String userid) { return copy(find(users, "userid", userid)); }
    public static synchronized JSONArray points() { return (JSONArray) copy(points); }
    public static synchronized JSONArray surveyPoints() { return (JSONArray) copy(sps); }
    /** Bytes of a stored file by key (uploads and images), or the apk under its name; else null. */
    public static synchronized byte[] file(String key) { return app != null && key.equals(app.getString("apk")) ? apk : files.get(key); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("survey server https://127.0.0.1:" + httpsPort() + "  proxy 127.0.0.1:" + proxyPort()
                + "  keystore " + keystore());
        System.out.println("curl --proxy http://127.0.0.1:" + proxyPort() + " --cacert <pem of the key> " + BASE + "/apk/sfwa/version.json");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method) && type.startsWith("application/x-www-form-urlencoded")) q.putAll(parse(new String(body, UTF8)));
            Object out;
            synchronized (SurveyServer.class) { out = route(method, path, q, type, body); }
            if (out instanceof byte[]) {
                String n = path.toLowerCase(Locale.ROOT);
                send(ex, 200, n.endsWith(".apk") ? "application/vnd.android.package-archive" : n.endsWith(".png") ? "image/png"
                        : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", (byte[]) out);
            } else {
                send(ex, out == null ? 404 : 200, "application/json;charset=utf-8",
                        JSON.toJSONString(out == null ? fail("接口或文件不存在: " + path) : out).getBytes(UTF8));
            }
        } catch (Exception e) {
            send(ex, 500, "application/json;charset=utf-8", JSON.toJSONString(fail("服务器内部错误: " + e)).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static Object route(String method, String path, Map<String, String> q, String type, byte[] body) throws Exception {
        if (path.startsWith("/upload/files/")) return files.get(path.substring(14));
        if (path.equals("/apk/sfwa/" + app.getString("apk"))) return apk;
        switch (path) {
            case "/apk/sfwa/version.json": {
                JSONObject v = new JSONObject();
                v.put("ver", app.getIntValue("ver"));
                v.put("text", app.getString("text"));
                v.put("url", BASE + "/apk/sfwa/" + app.getString("apk"));
                return v;
            }
            case "/sfwa_server/point/login.do": return login(q);
            case "/sfwa_server/point/list.do": return list(q);
            case "/sfwa_server/point/adjust.do": return adjustPoint(q);
            case "/sfwa_server/point/remove.do": return removePoint(q);
            case "/sfwa_server/point/survey/adjust.do": return sampling(q);
            case "/sfwa_server/point/survey/remove.do": return removeSampling(q);
            case "/sfwa_server/point/custom/create.do": return create(q, 1);
            case "/sfwa_server/point/field/create.do": return create(q, 3);
            case "/sfwa_server/point/custom/remove.do": return removeCustom(q, 2);
            case "/sfwa_server/point/field/remove.do": return removeCustom(q, 4);
            case "/sfwa_server/point/image/remove.do": return removeImage(q);
            case "/upload/upload.php": return upload(method, type, body);
            case "/sfwa_server/point/trzl/tz/search.do": return searchTz(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    static JSONObject login(Map<String, String> q) throws Exception {
        String region = str(q, "region"), pw = str(q, "password");
        if (region == null || region.isEmpty() || pw == null || pw.isEmpty()) return fail("区域id或口令不能为空");
        boolean known = false;
        for (Object o : users) {
            JSONObject u = (JSONObject) o;
            if (!region.equals(u.getString("region"))) continue;
            known = true;
            if (md5(u.getString("passphrase")).equalsIgnoreCase(pw)) {
                JSONObject r = copy(u);
                r.remove("passphrase");
                return ok("登录成功", r);
            }
        }
        return fail(known ? "口令错误" : "区域不存在");
    }

    static JSONObject list(Map<String, String> q) {
        String region = str(q, "region");
        if (region == null || region.isEmpty()) return fail("区域不能为空");
        if (find(users, "userid", str(q, "userid")) == null) return fail("用户不存在");
        Integer year = null;
        if (str(q, "year") != null && (year = toInt(str(q, "year"))) == null) return fail("年份格式错误");
        JSONArray ps = new JSONArray(), ss = new JSONArray();
        TreeSet<Integer> years = new TreeSet<>();
        for (Object o : points) if (under(region, ((JSONObject) o).getString("region"))) ps.add(copy((JSONObject) o));
        for (Object o : sps) if (under(region, ((JSONObject) o).getString("region"))) years.add(((JSONObject) o).getIntValue("year"));
        if (year == null && !years.isEmpty()) year = years.last();
        for (Object o : sps) {
            JSONObject sp = (JSONObject) o;
            if (under(region, sp.getString("region")) && year != null && year == sp.getIntValue("year")) ss.add(copy(sp));
        }
        JSONObject d = new JSONObject();
        d.put("Point", ps);
        d.put("SurveyPoint", ss);
        d.put("Year", new JSONArray(new ArrayList<>(years)));
        return ok("共" + ps.size() + "个监测点, " + ss.size() + "个调查点", d);
    }

    static JSONObject adjustPoint(Map<String, String> q) {
        JSONObject p = find(points, "id", toInt(str(q, "id")));
        if (p == null) return fail("点位不存在");
        String userid = str(q, "userid");
        if (find(users, "userid", userid) == null) return fail("用户不存在");
        Double lon = toDouble(str(q, "lon")), lat = toDouble(str(q, "lat"));
        if (lon == null || lat == null) return fail("调整坐标不能为空");
        p.put("adjust_lon", lon);
        p.put("adjust_lat", lat);
        put(p, "adjust_explain", str(q, "explain"));
        p.put("userid", userid);
        return ok("调整成功", copy(p));
    }

    static JSONObject removePoint(Map<String, String> q) {
        JSONObject p = find(points, "id", toInt(str(q, "id")));
        if (p == null) return fail("点位不存在");
        for (String k : new String[]{"adjust_lon", "adjust_lat", "adjust_explain", "userid"}) p.remove(k);
        return ok("已删除调整", copy(p));
    }

    static JSONObject sampling(Map<String, String> q) {
        JSONObject sp = find(sps, "id", toInt(str(q, "id")));
        if (sp == null) return fail("调查点位不存在");
        String userid = str(q, "userid");
        if (userid != null && find(users, "userid", userid) == null) return fail("用户不存在");
        List<String> keys = uploads(q);
        if (keys == null) return fail("上传的图片不存在");
        String bad = apply(sp, q);
        if (bad != null) return fail("参数格式错误: " + bad);
        addImages(sp, keys);
        return ok("采样信息已保存", copy(sp));
    }

    static JSONObject removeSampling(Map<String, String> q) {
        JSONObject sp = find(sps, "id", toInt(str(q, "id")));
        if (sp == null) return fail("调查点位不存在");
        for (String k : new String[]{"userid", "sampling_lon", "sampling_lat", "sampling_date"}) sp.remove(k);
        return ok("已删除采样信息", sp.getIntValue("id"));
    }

    static JSONObject create(Map<String, String> q, int flag) {
        String region = str(q, "region"), userid = str(q, "userid");
        if (region == null || region.isEmpty()) return fail("区域不能为空");
        if (userid != null && find(users, "userid", userid) == null) return fail("用户不存在");
        List<String> keys = uploads(q);
        if (keys == null) return fail("上传的图片不存在");
        JSONObject sp = new JSONObject();
        String bad = apply(sp, q);
        if (bad != null) return fail("参数格式错误: " + bad);
        int id = 1;
        for (Object o : sps) id = Math.max(id, ((JSONObject) o).getIntValue("id") + 1);
        Integer year = toInt(str(q, "year"));
        if (year == null || year <= 0) {
            year = Calendar.getInstance().get(Calendar.YEAR);
            int newest = 0;
            for (Object o : sps) if (under(region, ((JSONObject) o).getString("region"))) newest = Math.max(newest, ((JSONObject) o).getIntValue("year"));
            if (newest > 0) year = newest;
        }
        String in = str(q, "in_number");
        sp.put("id", id);
        sp.put("flag", flag);
        sp.put("year", year);
        sp.put("region", region);
        sp.put("in_number", in != null && in.length() >= 4 ? in : String.format("ZDY%04d", id));
        sps.add(sp);
        addImages(sp, keys);
        return ok("新增成功", id);
    }

    static JSONObject removeCustom(Map<String, String> q, int flag) {
        JSONObject sp = find(sps, "id", toInt(str(q, "id")));
        if (sp == null) return fail("调查点位不存在");
        int f = sp.getIntValue("flag");
        if (f == 2 || f == 4) return fail("该点位已删除");
        if (f != 1 && f != 3) return fail("不是自定义点位，不能删除");
        sp.put("flag", flag);
        return ok("删除成功", sp.getIntValue("id"));
    }

    static JSONObject removeImage(Map<String, String> q) {
        Integer id = toInt(str(q, "id"));
        for (Object o : sps) {
            JSONArray sis = ((JSONObject) o).getJSONArray("sis");
            if (sis != null) for (Iterator<Object> it = sis.iterator(); it.hasNext(); ) {
                if (id != null && id == ((JSONObject) it.next()).getIntValue("id")) { it.remove(); return ok("图片已删除", id); }
            }
        }
        return fail("图片不存在");
    }

    static JSONObject searchTz(Map<String, String> q) {
        String sf = str(q, "sf"), tz = str(q, "tz");
        if (sf == null || sf.isEmpty() || tz == null || tz.isEmpty()) return fail("省份或土种不能为空");
        JSONArray r = new JSONArray();
        for (Object o : tzs) {
            JSONObject t = (JSONObject) o;
            if (sf.equals(t.getString("sf")) && String.valueOf(t.getString("tz")).contains(tz)) r.add(copy(t));
        }
        return ok("共" + r.size() + "条", r);
    }

    /** multipart/form-data: every part with a filename is stored; the answer lists them. */
    static JSONObject upload(String method, String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (!"POST".equals(method) || !type.startsWith("multipart/form-data") || b < 0) return fail("请用multipart/form-data上传");
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("\r\n--" + boundary).getBytes(UTF8);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        JSONArray list = new JSONArray();
        int at = indexOf(data, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int head = indexOf(data, "\r\n\r\n".getBytes(UTF8), start), next = head < 0 ? -1 : indexOf(data, delim, head + 4);
            if (next < 0) break;
            String headers = new String(data, start, head - start, UTF8);
            String name = attr(headers, "name"), fname = attr(headers, "filename");
            if (fname != null) {
                String key = (nextUpload++) + "-" + fname.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(key, Arrays.copyOfRange(data, head + 4, next));
                JSONObject f = new JSONObject();
                f.put("key", key);
                f.put("field", name);
                f.put("name", fname);
                f.put("size", next - head - 4);
                f.put("https", BASE + "/upload/files/" + key);
                list.add(f);
            }
            at = next;
        }
        return list.isEmpty() ? fail("没有上传文件") : ok("上传成功", list);
    }

    // ---------------------------------------------------------------- helpers

    /** Upload keys named by form field imgres (the text upload.php answered); null if unusable. */
    static List<String> uploads(Map<String, String> q) {
        List<String> keys = new ArrayList<>();
        String imgres = str(q, "imgres");
        if (imgres == null || imgres.trim().isEmpty()) return keys;
        try {
            Object o = JSON.parse(imgres);
            if (o instanceof JSONObject) o = ((JSONObject) o).get("data");
            if (!(o instanceof JSONArray)) return null;
            for (Object e : (JSONArray) o) {
                String k = e instanceof JSONObject ? ((JSONObject) e).getString("key") : String.valueOf(e);
                if (!files.containsKey(k)) return null;
                keys.add(k);
            }
            return keys;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void addImages(JSONObject sp, List<String> keys) {
        if (keys.isEmpty()) return;
        JSONArray sis = sp.getJSONArray("sis");
        if (sis == null) sp.put("sis", sis = new JSONArray());
        for (String k : keys) {
            int id = 1;
            for (Object o : sps) {
                JSONArray a = ((JSONObject) o).getJSONArray("sis");
                if (a != null) for (Object i : a) id = Math.max(id, ((JSONObject) i).getIntValue("id") + 1);
            }
            JSONObject img = new JSONObject();
            img.put("id", id);
            img.put("sp_id", sp.getIntValue("id"));
            img.put("https", BASE + "/upload/files/" + k);
            sis.add(img);
        }
    }

    /** Copies the form onto sp ("null" removes a field); returns the first badly formed key, if any. */
    static String apply(JSONObject sp, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String k = e.getKey(), v = str(q, k);
            if (KEEP.contains(k)) continue;
            Object val = v;
            if (v != null && DOUBLES.contains(k) && (val = toDouble(v)) == null) return k;
            if (v != null && k.equals("sampling_date")) try { val = Long.parseLong(v); } catch (NumberFormatException x) { return k; }
            put(sp, k, val);
        }
        return null;
    }

    static boolean under(String region, String r) {
        if (r == null) return false;
        if (region.length() == 6 && region.endsWith("0000")) return r.startsWith(region.substring(0, 2));
        if (region.length() == 6 && region.endsWith("00")) return r.startsWith(region.substring(0, 4));
        return r.equals(region);
    }

    static JSONObject find(JSONArray a, String key, Object v) {
        if (v == null || a == null) return null;
        for (Object o : a) if (v.toString().equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    static JSONObject ok(String msg, Object data) { return envelope(true, msg, data); }
    static JSONObject fail(String msg) { return envelope(false, msg, null); }
    static JSONObject envelope(boolean status, String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("message", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    static void put(JSONObject o, String k, Object v) { if (v == null) o.remove(k); else o.put(k, v); }
    static String str(Map<String, String> q, String k) { String v = q.get(k); return v == null || v.equals("null") ? null : v; }
    static Integer toInt(String s) { try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; } }
    static Double toDouble(String s) { try { return s == null ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; } }

    @SuppressWarnings("unchecked")
    static <T> T copy(T o) { return o == null ? null : (T) JSON.parse(JSON.toJSONString(o)); }

    /** Splits on & and =, URL-decoding each value with UTF-8 (left as sent when not decodable). */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            String v = pair.substring(i + 1);
            try { v = URLDecoder.decode(v, "UTF-8"); } catch (IllegalArgumentException | UnsupportedEncodingException ignored) { }
            m.put(pair.substring(0, i), v);
        }
        return m;
    }

    static String attr(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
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

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) b.append(String.format("%02x", x));
        return b.toString();
    }

    /** A small zip standing in for the apk: a manifest text plus pseudo-random filler. */
    static byte[] makeApk(int size) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            z.write(("<manifest package=\"com.evverix.sfwa\" versionCode=\"" + app.getIntValue("ver") + "\"/>\n").getBytes(UTF8));
            z.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[Math.max(size, 64)];
            new Random(app.getIntValue("ver")).nextBytes(filler);
            z.write(filler);
        }
        return o.toByteArray();
    }

    /** An 8x8 single-colour PNG whose colour follows the seed. */
    static byte[] png(int seed) throws IOException {
        byte[] raw = new byte[8 * (1 + 8 * 3)];
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) for (int c = 0; c < 3; c++) raw[y * 25 + 1 + x * 3 + c] = (byte) (seed * (37 + c * 91));
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(o);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return o.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF8));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(UTF8));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    static void makeKeystore(File ks, String pass) throws Exception {
        File dir = ks.getParentFile();
        if (dir != null) dir.mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "survey", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-keystore", ks.getPath(),
                "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String log = new String(readAll(p.getInputStream()), UTF8);
        if (p.waitFor() != 0 || !ks.exists()) throw new IOException("keytool failed: " + log);
    }

    // ---------------------------------------------------------------- CONNECT proxy

    static void tunnel(Socket c, int target) {
        try {
            InputStream in = c.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int ch; head.length() < 8192 && (ch = in.read()) >= 0; ) {
                head.append((char) ch);
                if (head.length() >= 4 && head.lastIndexOf("\r\n\r\n") == head.length() - 4) break;
            }
            String[] line = head.toString().split("\r\n", 2)[0].split(" ");
            if (line.length < 2 || !"CONNECT".equals(line[0]) || !line[1].equalsIgnoreCase(HOST + ":443")) {
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(UTF8));
                c.close();
                return;
            }
            Socket s = new Socket(InetAddress.getLoopbackAddress(), target);
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF8));
            c.getOutputStream().flush();
            pool.execute(() -> pipe(s, c));
            pipe(c, s);
        } catch (Exception e) {
            try { c.close(); } catch (IOException ignored) { }
        }
    }

    static void pipe(Socket from, Socket to) {
        byte[] b = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(b)) >= 0; ) { out.write(b, 0, n); out.flush(); }
        } catch (IOException ignored) {
        } finally {
            try { from.close(); } catch (IOException ignored) { }
            try { to.close(); } catch (IOException ignored) { }
        }
    }
}
