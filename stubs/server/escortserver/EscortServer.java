/*
 * Stand-in for the escort app's API server (shared/api.md): answers POST {host}api.php? with the
 * form fields m, c, a (url-encoded or multipart) as one JSON object {tip, info}, keeps its data
 * (loaded from seed.json beside it) in memory as Gson objects, writes each "sent" SMS code to its
 * log, and keeps uploaded files in a temp dir served back by GET {host}files/<name>.
 * Run: EscortServer.start(0) from a test, or main [port] (default 8080) from the command line.
 */
package escortserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscortServer {

    /** The keys of an order as the app reads them (model Please). */
    static final String[] ORDER_KEYS = {"id", "user_truename", "user_name", "user_mobile", "user_age",
            "user_head", "sex", "create_time", "state", "hospital", "type", "expert", "place", "time",
            "time_dur", "note", "live_number", "is_time", "acc_id", "acc_start_time", "acc_end_time"};
    /** The calls that act for the escort named by acc_id. */
    static final List<String> ESCORT_CALLS = Arrays.asList("serverindex/accinfo", "serverindex/accedit",
            "serverindex/myindex", "serverindex/index", "serverlogin/onindex", "serverlogin/outwork",
            "request/serve_request", "request/planset_list", "request/diagnosis_server", "serverplan/serverschedule");
    static final Pattern OFFSET = Pattern.compile("(-?\\d+) (\\d{1,2}):(\\d{2})");

    /** All the data: accounts, orders, records, charges, ratings, hospital, diagnose_type, ... */
    public final JsonObject data;
    public final JsonArray accounts, orders, records, charges, ratings;
    /** Lines the server "sent", e.g. "SMS to 13800000001: code 123456". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, String> codes = new HashMap<String, String>();
    final HttpServer server;
    final File files;
    final String host;
    int uploads, sessions = 100;

    public static EscortServer start(int port) throws IOException {
        return new EscortServer(port);
    }

    EscortServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        files = Files.createTempDirectory("escortserver").toFile();
        InputStream in = EscortServer.class.getResourceAsStream("seed.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet())
            Files.write(new File(files, e.getKey()).toPath(), Base64.getDecoder().decode(e.getValue().getAsString()));
        accounts = data.getAsJsonArray("accounts");
        orders = data.getAsJsonArray("orders");
        records = data.getAsJsonArray("records");
        charges = data.getAsJsonArray("charges");
        ratings = data.getAsJsonArray("ratings");
        for (String k : new String[]{"accounts", "orders", "records", "charges", "ratings"})
            for (JsonElement e : data.getAsJsonArray(k)) seedValues(e.getAsJsonObject());
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            for (String k : ORDER_KEYS) if (!o.has(k)) o.addProperty(k, "");
            for (String k : new String[]{"user_ill", "ill_info", "base_info"}) if (!o.has(k)) o.addProperty(k, "");
            if (s(o, "time_dur").isEmpty() && !s(o, "acc_start_time").isEmpty())
                o.addProperty("time_dur", fmt(s(o, "acc_start_time"), "HH:mm") + "-" + fmt(s(o, "acc_end_time"), "HH:mm"));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** "<day offset> H:mm" becomes Unix seconds from today, "files/x" a URL under this host. */
    void seedValues(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement x : e.getValue().getAsJsonArray()) a.add(url(x.getAsString()));
                e.setValue(a);
                continue;
            }
            String v = e.getValue().getAsString();
            Matcher m = OFFSET.matcher(v);
            if (m.matches()) {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
                c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
                c.set(Calendar.SECOND, 0);
                e.setValue(new JsonPrimitive(String.valueOf(c.getTimeInMillis() / 1000)));
            } else e.setValue(new JsonPrimitive(url(v)));
        }
    }

    String url(String v) {
        return v.startsWith("files/") ? host + v : v;
    }

    public String host() {
        return host;
    }

    public void stop() {
        server.stop(0);
        for (File f : files.listFiles()) f.delete();
        files.delete();
    }

    public static void main(String[] args) throws IOException {
        EscortServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.host());
    }

    // ---- HTTP ----

    static class Upload {
        String field, filename;
        byte[] bytes;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f = new File(files, path.substring(7));
                if (path.indexOf('/', 7) >= 0 || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String n = f.getName();
                send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                        : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream", Files.readAllBytes(f.toPath()));
                return;
            }
            if (!path.equals("/api.php")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> f = new HashMap<String, String>();
            List<Upload> up = new ArrayList<Upload>();
            JsonObject answer;
            try {
                formFields(ex.getRequestURI().getRawQuery(), f);
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.toLowerCase().startsWith("multipart/form-data")) multipart(body, type, f, up);
                else formFields(new String(body, StandardCharsets.ISO_8859_1), f);
                synchronized (this) {
                    answer = call(f, up);
                }
            } catch (Exception e) {
                answer = fail("服务器错误：" + e);
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void formFields(String s, Map<String, String> f) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: text parts into f (UTF-8), file parts into up. */
    static void multipart(byte[] body, String type, Map<String, String> f, List<Upload> up) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2;
            int end = s.indexOf("\r\n" + delim, start);
            if (end < 0) break;
            int h = s.indexOf("\r\n\r\n", start);
            String head = utf8(s.substring(start, h)), content = s.substring(h + 4, end);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename == null) f.put(name, utf8(content));
            else {
                Upload u = new Upload();
                u.field = name;
                u.filename = filename;
                u.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                up.add(u);
            }
            pos = end + 2;
        }
    }

    static String utf8(String iso) {
        return new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- answers ----

    static JsonObject answer(String tip, Object info) {
        JsonObject o = new JsonObject();
        o.addProperty("tip", tip);
        if (info instanceof JsonElement) o.add("info", (JsonElement) info);
        else o.addProperty("info", String.valueOf(info));
        return o;
    }

    static JsonObject ok(Object info) {
        return answer("success", info);
    }

    static JsonObject fail(String reason) {
        return answer("error", reason);
    }

    /** One page of 10; the tip says whether a further page exists. */
    static JsonObject page(List<JsonObject> all, Map<String, String> f) {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(f.get("page")));
        } catch (Exception e) {
            // page 1
        }
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * 10; i < Math.min(all.size(), p * 10); i++) a.add(all.get(i));
        return answer(all.size() > p * 10 ? "have" : "no", a);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String v(Map<String, String> f, String k) {
        String x = f.get(k);
        return x == null ? "" : x.trim();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(String unix, String pattern) {
        return unix.isEmpty() ? "" : new SimpleDateFormat(pattern).format(Long.parseLong(unix) * 1000);
    }

    static JsonObject find(JsonArray a, String key, String value) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    JsonObject acc(Map<String, String> f) {
        return find(accounts, "mobile", v(f, "acc_id"));
    }

    /** This escort's orders in the given states, newest first. */
    List<JsonObject> ordersOf(String acc, String... states) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "acc_id").equals(acc) && (states.length == 0 || Arrays.asList(states).contains(s(o, "state")))) l.add(out(o));
        }
        Collections.sort(l, (a, b) -> Long.compare(num(b, "create_time"), num(a, "create_time")) * 2
                + Long.compare(num(b, "id"), num(a, "id")));
        return l;
    }

    static long num(JsonObject o, String k) {
        String x = s(o, k);
        return x.isEmpty() ? 0 : Long.parseLong(x);
    }

    /** The order as the app reads it: only its keys. */
    static JsonObject out(JsonObject o) {
        JsonObject r = new JsonObject();
        for (String k : ORDER_KEYS) r.addProperty(k, s(o, k));
        return r;
    }

    List<JsonObject> byIds(String ids) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (String id : ids.split(",")) {
            JsonObject o = find(orders, "id", id.trim());
            if (o != null && !l.contains(o)) l.add(o);
        }
        return l;
    }

    List<JsonObject> ratingsOf(String acc) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonElement e : ratings) {
            JsonObject o = find(orders, "id", s(e.getAsJsonObject(), "order_id"));
            if (o != null && s(o, "acc_id").equals(acc)) l.add(e.getAsJsonObject());
        }
        Collections.sort(l, (a, b) -> Long.compare(num(b, "create_time"), num(a, "create_time")));
        return l;
    }

    /** responsivity, online, orders, sum, evaluation, bad_sum of one escort, all as strings. */
    JsonObject stats(JsonObject a) {
        String m = s(a, "mobile");
        int all = ordersOf(m).size(), taken = ordersOf(m, "1", "2", "3", "4").size(), bad = 0;
        double score = 0;
        List<JsonObject> rs = ratingsOf(m);
        for (JsonObject r : rs) {
            score += Double.parseDouble(s(r, "score"));
            if (Double.parseDouble(s(r, "score")) <= 2) bad++;
        }
        long online = num(a, "online_sec") + (s(a, "state").equals("1") && !s(a, "login_time").isEmpty() ? now() - num(a, "login_time") : 0);
        JsonObject r = new JsonObject();
        r.addProperty("responsivity", String.valueOf(all == 0 ? 0 : Math.round(taken * 10000.0 / all) / 10000.0));
        r.addProperty("online", String.valueOf(Math.round(online / 360.0) / 10.0));
        r.addProperty("orders", String.valueOf(taken));
        r.addProperty("sum", String.valueOf(ordersOf(m, "4").size()));
        r.addProperty("evaluation", String.valueOf(rs.isEmpty() ? 0 : Math.round(score * 10 / rs.size()) / 10.0));
        r.addProperty("bad_sum", String.valueOf(bad));
        return r;
    }

    /** Ends the open duty session, adding its time to the account's online seconds. */
    void closeSession(JsonObject a) {
        if (s(a, "state").equals("1") && !s(a, "login_time").isEmpty())
            a.addProperty("online_sec", String.valueOf(num(a, "online_sec") + now() - num(a, "login_time")));
        a.addProperty("acc_login_id", "");
        a.addProperty("login_time", "");
    }

    JsonObject startInfo(JsonObject o) {
        String id = s(o, "id");
        JsonObject r = new JsonObject();
        r.addProperty("user_ill", s(o, "user_ill"));
        r.addProperty("ill_info", s(o, "ill_info"));
        r.addProperty("base_info", s(o, "base_info"));
        JsonArray ops = new JsonArray(), imgs = new JsonArray();
        for (JsonElement e : records) {
            JsonObject x = e.getAsJsonObject();
            if (!s(x, "order_id").equals(id)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("type", s(x, "type"));
            t.addProperty("type_id", s(x, "id"));
            t.addProperty("create_time", fmt(s(x, "create_time"), "yyyy-MM-dd HH:mm"));
            t.addProperty("memo", s(x, "memo"));
            t.add("img", x.get("img"));
            ops.add(t);
        }
        for (JsonElement t : data.getAsJsonArray("charge_types")) {
            JsonObject c = charge(id, s(t.getAsJsonObject(), "id"));
            if (c != null) imgs.addAll(c.getAsJsonArray("img"));
        }
        r.add("final_opera_arr", ops);
        r.add("p_img_final_arr", imgs);
        return r;
    }

    JsonObject charge(String order, String type) {
        for (JsonElement e : charges) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "order_id").equals(order) && s(c, "type").equals(type)) return c;
        }
        return null;
    }

    /** Kept URLs (imgurl: URL-encoded comma list) followed by the uploads of that field, saved. */
    JsonArray media(Map<String, String> f, List<Upload> up, String... fields) throws IOException {
        JsonArray a = new JsonArray();
        for (String u : URLDecoder.decode(v(f, "imgurl"), "UTF-8").split(","))
            if (!u.trim().isEmpty()) a.add(u.trim());
        for (String field : fields)
            for (Upload u : up) {
                if (!u.field.startsWith(field + "[")) continue;
                int dot = u.filename.lastIndexOf('.');
                String name = "u" + (++uploads) + (dot >= 0 ? u.filename.substring(dot).toLowerCase() : "");
                Files.write(new File(files, name).toPath(), u.bytes);
                a.add(host + "files/" + name);
            }
        return a;
    }

    static long parse(String text, String pattern) {
        SimpleDateFormat d = new SimpleDateFormat(pattern);
        d.setLenient(false);
        try {
            return d.parse(text).getTime() / 1000;
        } catch (ParseException e) {
            return -1;
        }
    }

    /** Checks a plan (plandown / re_plandown) and writes it on o; null when done, else the reason. */
    String plan(JsonObject o, Map<String, String> f) {
        JsonObject h = find(data.getAsJsonArray("hospital"), "id", v(f, "hospital"));
        JsonObject t = find(data.getAsJsonArray("diagnose_type"), "id", v(f, "type"));
        if (h == null) return "请选择医院";
        if (t == null) return "请选择就诊类型";
        if (parse(v(f, "timed"), "yyyy-MM-dd") < 0) return "请选择就诊日期";
        String[] d = v(f, "time_dur").split(",");
        long begin = d.length == 2 ? parse(d[0].trim(), "yyyy-MM-dd H:m") : -1;
        long end = d.length == 2 ? parse(d[1].trim(), "yyyy-MM-dd H:m") : -1;
        if (begin < 0 || end < 0) return "请选择就诊时间段";
        if (end < begin) return "结束时间不能早于开始时间";
        o.addProperty("hospital", s(h, "name"));
        o.addProperty("type", s(t, "name"));
        o.addProperty("expert", v(f, "expert"));
        o.addProperty("place", v(f, "place"));
        o.addProperty("note", v(f, "memo"));
        o.addProperty("time", String.valueOf(begin));
        o.addProperty("acc_start_time", String.valueOf(begin));
        o.addProperty("acc_end_time", String.valueOf(end));
        o.addProperty("time_dur", fmt(String.valueOf(begin), "HH:mm") + "-" + fmt(String.valueOf(end), "HH:mm"));
        if (!v(f, "sex").isEmpty()) o.addProperty("sex", v(f, "sex"));
        if (!v(f, "acc_id").isEmpty()) o.addProperty("acc_id", v(f, "acc_id"));
        o.addProperty("state", "2");
        return null;
    }

    int nextId(JsonArray a) {
        long max = 0;
        for (JsonElement e : a) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return (int) max + 1;
    }

    // ---- the calls of shared/api.md ----

    JsonObject call(Map<String, String> f, List<Upload> up) throws IOException {
        JsonObject a = acc(f);
        JsonObject o = find(orders, "id", v(f, f.containsKey("order_id") ? "order_id" : "id"));
        String action = v(f, "c").toLowerCase() + "/" + v(f, "a");
        switch (action) {
            case "serverlogin/serverlogin": {
                JsonObject x = find(accounts, "mobile", v(f, "servername"));
                if (x == null) return fail("账号不存在");
                if (!s(x, "password").equals(v(f, "pwd"))) return fail("密码错误");
                JsonObject r = new JsonObject();
                r.addProperty("head", s(x, "head"));
                r.addProperty("state", s(x, "state"));
                return ok(r);
            }
            case "code/getcode": {
                String m = v(f, "name_id");
                if (find(accounts, "mobile", m) == null) return fail("该手机号未注册");
                String code = String.format("%06d", new Random().nextInt(1000000));
                codes.put(m, code);
                String line = "SMS to " + m + ": code " + code;
                log.add(line);
                System.out.println(line);
                return ok("验证码已发送");
            }
            case "code/test_code":
                if (!v(f, "code").isEmpty() && v(f, "code").equals(codes.get(v(f, "name_id")))) return ok("验证成功");
                return fail("验证码错误");
            case "index/changepwd": {
                JsonObject x = find(accounts, "mobile", v(f, "user_id"));
                if (x == null) return fail("该手机号未注册");
                if (v(f, "pwd").isEmpty()) return fail("密码不能为空");
                x.addProperty("password", v(f, "pwd"));
                return ok("修改成功");
            }
            case "index/machineinfo_acc":
                if (a == null) return fail("账号不存在");
                a.addProperty("machine_id", v(f, "machine_id"));
                a.addProperty("machine_type", v(f, "machine_type"));
                return ok("绑定成功");
            case "serverset/custom":
                return ok(data.getAsJsonObject("custom"));
            case "serverset/introduce_info":
                return ok(s(data, "guide"));
            case "serverplan/planinfo": {
                if (o == null) return fail("订单不存在");
                JsonObject r = new JsonObject();
                r.add("hospital", data.get("hospital"));
                r.add("diagnose_type", data.get("diagnose_type"));
                return ok(r);
            }
            case "request/request_cancel":
            case "request/confirm": {
                List<JsonObject> l = byIds(v(f, action.endsWith("confirm") ? "order_id" : "id_str"));
                if (l.isEmpty()) return fail("订单不存在");
                if (action.endsWith("cancel")) {
                    for (JsonObject x : l) x.addProperty("state", "-1");
                    return ok("已取消" + l.size() + "个请求");
                }
                List<JsonObject> now = new ArrayList<JsonObject>();
                for (JsonObject x : l) {
                    if (s(x, "state").equals("0")) x.addProperty("state", "1");
                    if (s(x, "state").equals("1")) now.add(out(x));
                }
                return page(now, f);
            }
            case "serverplan/plandown":
            case "serverplan/re_plandown": {
                if (o == null) return fail("订单不存在");
                JsonObject n = o;
                if (action.startsWith("serverplan/re_")) {
                    n = o.deepCopy();
                    n.addProperty("id", String.valueOf(nextId(orders)));
                    n.addProperty("create_time", String.valueOf(now()));
                    for (String k : new String[]{"is_time", "ill_info", "base_info"}) n.addProperty(k, "");
                }
                String why = plan(n, f);
                if (why != null) return fail(why);
                if (n != o) {
                    orders.add(n);
                    o.addProperty("state", "4");
                    return ok("预约成功");
                }
                return ok("方案已提交");
            }
            case "serverplan/serverinfo": {
                if (o == null) return fail("订单不存在");
                JsonObject r = out(o);
                r.addProperty("create_time", fmt(s(o, "create_time"), "yyyy-MM-dd HH:mm"));
                r.addProperty("time", fmt(s(o, "time"), "yyyy-MM-dd"));
                return ok(r);
            }
            case "serverplan/slide_begin":
                if (o == null) return fail("订单不存在");
                o.addProperty("state", "3");
                o.addProperty("is_time", String.valueOf(now()));
                return ok(startInfo(o));
            case "serverplan/random_acc":
                return o == null ? fail("订单不存在") : ok(startInfo(o));
            case "serverplan/save_slide":
                if (o == null) return fail("订单不存在");
                o.addProperty("ill_info", v(f, "info_diagnosis"));
                o.addProperty("base_info", v(f, "illness"));
                return ok("保存成功");
            case "serverplan/txt_info": {
                if (o == null) return fail("订单不存在");
                JsonObject r = new JsonObject();
                r.addProperty("memo", "");
                r.add("t_imgs", new JsonArray());
                r.add("type_class", data.get("record_types"));
                return ok(r);
            }
            case "serverplan/submit_txt": {
                if (o == null) return fail("订单不存在");
                if (v(f, "type").isEmpty()) return fail("请选择记录类型");
                JsonObject r = v(f, "id").isEmpty() ? null : find(records, "id", v(f, "id"));
                if (!v(f, "id").isEmpty() && (r == null || !s(r, "order_id").equals(s(o, "id")))) return fail("记录不存在");
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("id", String.valueOf(nextId(records)));
                    r.addProperty("order_id", s(o, "id"));
                    r.addProperty("create_time", String.valueOf(now()));
                    records.add(r);
                }
                r.addProperty("type", v(f, "type"));
                r.addProperty("memo", f.containsKey("memo") ? f.get("memo") : "");
                r.add("img", media(f, up, "file", "voicefile"));
                return ok("保存成功");
            }
            case "serverplan/price_info": {
                if (o == null) return fail("订单不存在");
                JsonArray l = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("charge_types")) {
                    JsonObject t = e.getAsJsonObject().deepCopy(), c = charge(s(o, "id"), s(t, "id"));
                    t.addProperty("price", c == null ? "" : s(c, "price"));
                    t.add("img", c == null ? new JsonArray() : c.get("img"));
                    l.add(t);
                }
                return ok(l);
            }
            case "serverplan/price_submit": {
                if (o == null) return fail("订单不存在");
                if (find(data.getAsJsonArray("charge_types"), "id", v(f, "type")) == null) return fail("请选择收费类型");
                try {
                    Double.parseDouble(v(f, "money"));
                } catch (NumberFormatException e) {
                    return fail("请输入正确的金额");
                }
                JsonObject c = charge(s(o, "id"), v(f, "type"));
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("order_id", s(o, "id"));
                    c.addProperty("type", v(f, "type"));
                    charges.add(c);
                }
                c.addProperty("price", v(f, "money"));
                c.add("img", media(f, up, "file"));
                return ok("保存成功");
            }
            case "serverplan/end_schdule":
                if (o == null) return fail("订单不存在");
                o.addProperty("state", "4");
                return ok("陪诊已完成");
        }
        // the calls of one escort
        if (a == null) return fail(ESCORT_CALLS.contains(action) ? "账号不存在" : "未知接口");
        String m = s(a, "mobile");
        switch (action) {
            case "serverindex/accinfo": {
                JsonObject r = new JsonObject();
                for (String k : new String[]{"head", "sex", "name", "mobile", "birthtime"}) r.addProperty(k, s(a, k));
                return ok(r);
            }
            case "serverindex/accedit":
                if (v(f, "name").isEmpty()) return fail("姓名不能为空");
                for (String k : new String[]{"name", "sex", "birthtime"}) if (f.containsKey(k)) a.addProperty(k, v(f, k));
                return ok("修改成功");
            case "serverindex/myindex": {
                JsonObject p = page(ordersOf(m), f), r = stats(a);
                r.add("list", p.get("info"));
                r.addProperty("acc_head", s(a, "head"));
                for (String k : new String[]{"sex", "mobile", "name"}) r.addProperty(k, s(a, k));
                r.add("eva_score", r.remove("evaluation"));
                p.add("info", r);
                return p;
            }
            case "serverindex/index": {
                JsonObject p = page(ratingsOf(m), f), r = stats(a);
                r.add("list", p.get("info"));
                r.remove("evaluation");
                r.remove("bad_sum");
                p.add("info", r);
                return p;
            }
            case "serverlogin/onindex": {
                String sid = v(f, "acc_login_id");
                if (!s(a, "state").equals("1") || sid.isEmpty() || !sid.equals(s(a, "acc_login_id"))) {
                    closeSession(a);
                    a.addProperty("acc_login_id", String.valueOf(++sessions));
                    a.addProperty("login_time", String.valueOf(now()));
                }
                a.addProperty("state", "1");
                String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
                List<JsonObject> plans = new ArrayList<JsonObject>();
                for (JsonObject x : ordersOf(m, "2", "3")) {
                    if (!fmt(s(x, "acc_start_time"), "yyyy-MM-dd").equals(today)) continue;
                    JsonObject t = new JsonObject();
                    for (String k : new String[]{"acc_start_time", "acc_end_time", "hospital"}) t.addProperty(k, s(x, k));
                    plans.add(t);
                }
                Collections.sort(plans, (x, y) -> Long.compare(num(x, "acc_start_time"), num(y, "acc_start_time")));
                JsonObject p = page(plans, f), r = new JsonObject(), member = new JsonObject();
                member.addProperty("name", s(a, "name"));
                member.addProperty("head", s(a, "head"));
                r.add("member_info", member);
                r.add("today_plan", p.get("info"));
                r.addProperty("acc_login_id", s(a, "acc_login_id"));
                r.addProperty("over_orders", String.valueOf(ordersOf(m, "4").size()));
                r.addProperty("evaluation", s(stats(a), "evaluation"));
                r.addProperty("wait_sum", String.valueOf(ordersOf(m, "0").size()));
                r.addProperty("make_sum", String.valueOf(ordersOf(m, "1").size()));
                r.addProperty("go_sum", String.valueOf(ordersOf(m, "2", "3").size()));
                p.add("info", r);
                return p;
            }
            case "serverlogin/outwork":
                if (!s(a, "state").equals("1")) return fail("已下班");
                closeSession(a);
                a.addProperty("state", "0");
                return ok("下班成功");
            case "request/serve_request":
                return page(ordersOf(m, "0"), f);
            case "request/planset_list":
                return page(ordersOf(m, "1"), f);
            case "request/diagnosis_server":
                return page(ordersOf(m, "2", "3"), f);
            case "serverplan/serverschedule": {
                if (parse(v(f, "time"), "yyyy-MM-dd") < 0) return fail("日期格式不正确");
                String day = new SimpleDateFormat("yyyy-MM-dd").format(parse(v(f, "time"), "yyyy-MM-dd") * 1000);
                TreeSet<String> days = new TreeSet<String>();
                List<JsonObject> l = new ArrayList<JsonObject>();
                for (JsonObject x : ordersOf(m)) {
                    days.add(fmt(s(x, "time"), "yyyy-MM-dd"));
                    if (fmt(s(x, "time"), "yyyy-MM-dd").equals(day)) l.add(x);
                }
                Collections.sort(l, (x, y) -> Long.compare(num(x, "time"), num(y, "time")));
                JsonObject p = page(l, f), r = new JsonObject();
                JsonArray pre = new JsonArray();
                for (String d : days) pre.add(d);
                r.add("pretime", pre);
                r.add("list", p.get("info"));
                p.add("info", r);
                return p;
            }
        }
        return fail("未知接口");
    }
}
