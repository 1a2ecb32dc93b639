// Stands in for the app's server (the hosts of AntApplication.getHost), reached as the HTTP proxy; routes on the path of res/values/arrays.xml.
package antserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class AntServer {
    /**
     * One shared instance turns every route result into the JSON "data" field.
     */
    static final Gson GSON = new Gson();
    /**
     * Items per page in page(): page 2 holds items 10 to 19.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * app/deal/list picks its kind by type minus one, clamped to the array bounds.
     */
    private static final String[] DEAL_KINDS = {"important", "ordinary", "message", "complain"}; // to-do list types "1".."4"
    /**
     * Statuses that count as active orders; they are the statuses the inStatus filters "1" to "4"
     * match, while pool orders stay at "300".
     */
    static final Set<String> ACTIVE = Set.of("400", "500", "600", "700", "800");

    public final Map<String, String> mCodes = new HashMap<>();   // login SMS code by phone
    public final Map<String, String> mTokens = new HashMap<>();  // worker id by token
    public final List<String> mRequests = new CopyOnWriteArrayList<>(); // "path params" of every request (tests read it while requests come in)
    /**
     * Plain lists loaded from seed.json and changed in place by the routes; handle is
     * synchronized, so only one request at a time touches them.
     */
    public final List<JsonObject> mWorkers, mOrders, mMessages, mNotices, mAssess;
    public final List<JsonObject> mLocations = new ArrayList<>(); // uploaded positions / heartbeats
    public final Map<String, byte[]> mFiles = new ConcurrentHashMap<>(); // files uploaded through Qiniu, by key (QiniuRoutes)
    public final Set<String> mUploadTokens = ConcurrentHashMap.newKeySet(); // Qiniu upload tokens issued
    final Map<String, HttpHandler> mHosts = new HashMap<>();   // other hosts than the app's server, by name, through the same proxy
    final List<Runnable> mStops = new ArrayList<>();           // listeners of the routes files, stopped with the stand-in
    public final JsonObject mVersion, mOfficial, mSeed;
    /**
     * Template for a worker who logs in with an unknown phone; login deep-copies it so the
     * template itself never changes.
     */
    private final JsonObject mNewWorker;
    /**
     * Keyed by the request path without its leading slash, for example "app/worker/login".
     */
    final Map<String, Function<Map<String, String>, Object>> mRoutes = new HashMap<>();
    private final Random mRandom = new Random();
    private HttpServer mServer;

    /**
     * Loads the whole data set from seed.json, resolved against the working directory; a read
     * failure is rethrown unchecked, so no server is created without its data.
     */
    private AntServer() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(Path.of("stubs/server/antserver/seed.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mSeed = seed;
        mWorkers = list(seed, "workers");
        mOrders = list(seed, "orders");
        mMessages = list(seed, "messages");
        mNotices = list(seed, "notices");
        mAssess = list(seed, "assess");
        mVersion = seed.getAsJsonObject("version");
        mOfficial = seed.getAsJsonObject("official");
        mNewWorker = seed.getAsJsonObject("new_worker");
        // Example: "+2 09:00" becomes the date two days after today followed by " 09:00", keeping
        // the space. The text needs a space after the number.
        for (JsonObject o : mOrders) { // "+N time": N days from today
            String at = str(o, "booking_at");
            if (at.startsWith("+"))
                o.addProperty("booking_at", LocalDate.now().plusDays(Long.parseLong(at.substring(1, at.indexOf(' ')))) + at.substring(at.indexOf(' ')));
        }
        // Runs after every field is set; the handlers are lambdas that read the fields only when a
        // request arrives.
        routes();
    }

    /**
     * Binds only the loopback address and sends every path to handle, where the routing happens.
     */
    public static AntServer start(int port) {
        AntServer server = new AntServer();
        try {
            server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.mServer.createContext("/", server::handle);
        server.mServer.start();
        return server;
    }

    /**
     * Stops at once without waiting for open exchanges, then runs the stop actions the routes
     * files added.
     */
    public void stop() {
        mServer.stop(0);
        mStops.forEach(Runnable::run);
    }

    public static void main(String[] args) {
        // The optional first argument is the port; it defaults to 18080.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("AntServer: proxy port " + port);
    }

    /**
     * An unknown id throws Refuse, which handle turns into a code 1 answer rather than an HTTP
     * error.
     */
    public JsonObject worker(String id) {
        return mWorkers.stream().filter(w -> str(w, "id").equals(id)).findFirst().orElseThrow(() -> new Refuse("用户不存在"));
    }

    public JsonObject order(String id) {
        return mOrders.stream().filter(o -> str(o, "id").equals(id)).findFirst().orElseThrow(() -> new Refuse("订单不存在"));
    }

    // each part of the app answers from a routes file of its own beside this one: XxxRoutes.add(this) at the end of routes()
    private void routes() {
        mRoutes.put("app/worker/login_code", p -> {
            String phone = p.getOrDefault("phone", "");
            // Only eleven digits starting with 1 and then 3 to 9 pass; a new code replaces any
            // earlier one for the same phone.
            if (!phone.matches("1[3-9]\\d{9}")) throw new Refuse("请输入正确的手机号码");
            mCodes.put(phone, String.format("%04d", mRandom.nextInt(10000)));
            System.out.println("AntServer: SMS code " + mCodes.get(phone) + " to " + phone);
            return Map.of("mobile", phone);
        });
        mRoutes.put("app/worker/login", p -> {
            String phone = p.getOrDefault("phone", "");
            // Codes are single use: the code is removed as soon as it matches.
            if (!p.getOrDefault("code", "").equals(mCodes.get(phone))) throw new Refuse("验证码错误，请重新输入");
            mCodes.remove(phone);
            JsonObject w = mWorkers.stream().filter(o -> str(o, "mobile").equals(phone)).findFirst().orElseGet(() -> {
                JsonObject n = mNewWorker.deepCopy();
                // The new id is one more than the highest existing id, or 1001 with no workers;
                // each id must parse as a long, or the request fails with code 1.
                n.addProperty("id", String.valueOf(mWorkers.stream().mapToLong(o -> Long.parseLong(str(o, "id"))).max().orElse(1000) + 1));
                n.addProperty("mobile", phone);
                mWorkers.add(n);
                return n;
            });
            // Every login adds a fresh 32-character token; earlier tokens stay valid.
            String token = UUID.randomUUID().toString().replace("-", "");
            mTokens.put(token, str(w, "id"));
            // The token goes on a copy, so the stored worker record never carries it.
            JsonObject data = w.deepCopy();
            data.addProperty("token", token);
            return data;
        });
        // A missing or empty id gives the caller's own record.
        mRoutes.put("app/worker/info", p -> p.getOrDefault("id", "").isEmpty() ? me(p) : worker(p.get("id")));
        mRoutes.put("app/worker/own", this::me);
        mRoutes.put("app/worker/location", p -> location(me(p), p.get("lat"), p.get("lng")));
        // A heartbeat logs a position entry with null coordinates and leaves the worker's location
        // as it was.
        mRoutes.put("app/worker/heartbeat", p -> location(me(p), null, null));
        mRoutes.put("app/version", p -> mVersion);
        mRoutes.put("app/order/official", p -> mOfficial);
        mRoutes.put("app/order/pool", p -> {
            JsonObject w = me(p);
            String type = p.getOrDefault("type", "");
            // A missing or unreadable coordinate counts as 0 through num.
            double lat = num(p.get("lat")), lng = num(p.get("lng"));
            // Pool orders are those at status "300", optionally of one type, nearest first.
            JsonObject page = page(mOrders.stream().filter(o -> str(o, "order_status").equals("300") && (type.isEmpty() || type.equals(str(o, "order_type"))))
                    .sorted(Comparator.comparingDouble(o -> distance(o, lat, lng))).collect(Collectors.toList()), p);
            List<JsonObject> mine = mine(w);
            JsonObject member = new JsonObject();
            member.add("order_day_num", w.get("order_day_num"));
            // Orders the worker accepted today, matched by the date prefix of accept_time.
            member.addProperty("already_order_day_num", count(mine, o -> str(o, "accept_time").startsWith(LocalDate.now().toString())));
            member.add("order_limit_num", w.get("order_limit_num"));
            member.addProperty("already_order_limit_num", count(mine, o -> ACTIVE.contains(str(o, "order_status"))));
            page.add("member_info", member);
            // A worker is resting unless is_working is exactly "1".
            page.addProperty("is_rest", !str(w, "is_working").equals("1"));
            return page;
        });
        mRoutes.put("app/order/count", p -> {
            // Every count below is taken over the worker's active orders only.
            List<JsonObject> mine = mine(me(p)).stream().filter(o -> ACTIVE.contains(str(o, "order_status"))).collect(Collectors.toList());
            JsonObject c = new JsonObject();
            c.addProperty("remind", count(mine, o -> is(o, "is_remind")));
            c.addProperty("hang_up", count(mine, o -> is(o, "is_hang_up")));
            c.addProperty("early_warning", count(mine, o -> is(o, "is_urgent")));
            c.addProperty("fix", count(mine, o -> str(o, "order_type").equals("3")));
            c.addProperty("wait_book", count(mine, o -> inStatus(o, "19")));
            c.addProperty("book_fail", count(mine, o -> inStatus(o, "20")));
            return c;
        });
        mRoutes.put("app/order/list", p -> {
            double lat = num(p.get("lat")), lng = num(p.get("lng"));
            // The client's booking_time sort maps to the booking_at field; any other field is
            // compared as text, so dates sort right only when written in the same format.
            String field = p.getOrDefault("order", "create_time").replace("booking_time", "booking_at");
            Comparator<JsonObject> by = field.equals("distance") ? Comparator.comparingDouble(o -> distance(o, lat, lng)) : Comparator.comparing(o -> str(o, field));
            // Without a status the filter "0" falls through inStatus's default and keeps every
            // order.
            return page(mine(me(p)).stream().filter(o -> inStatus(o, p.getOrDefault("status", "0")))
                    .sorted("desc".equals(p.get("sort")) ? by.reversed() : by).collect(Collectors.toList()), p);
        });
        mRoutes.put("app/deal/dates", p -> {
            List<JsonObject> mine = mine(me(p));
            JsonArray days = new JsonArray();
            // Covers seven days starting today.
            for (int i = 0; i < 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                String date = d.toString();
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                day.addProperty("day", d.getDayOfMonth());
                // getDayOfWeek is 1 for Monday, so Monday picks the first character of the week
                // string.
                day.addProperty("week", "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1));
                day.addProperty("is_red", count(mine, o -> deal(o, "important", date)) > 0 ? 1 : 0);
                day.addProperty("is_wait_sign", count(mine, o -> day(o).equals(date) && str(o, "order_status").equals("500")) > 0 ? 1 : 0);
                days.add(day);
            }
            return days;
        });
        mRoutes.put("app/deal/list", p -> {
            // The date is the first ten characters of time, or today when time is shorter.
            String time = p.getOrDefault("time", ""), date = time.length() >= 10 ? time.substring(0, 10) : LocalDate.now().toString();
            // Example: type "2" gives "ordinary"; a missing type reads as 0, so -1 clamps to
            // "important"; "9" clamps to "complain".
            String kind = DEAL_KINDS[Math.max(0, Math.min(3, (int) num(p.get("type")) - 1))];
            List<JsonObject> mine = mine(me(p));
            JsonObject page = page(mine.stream().filter(o -> deal(o, kind, date)).collect(Collectors.toList()), p), counts = new JsonObject();
            // The counts cover all four kinds over all the worker's orders, not just the returned
            // page.
            for (String k : DEAL_KINDS) counts.addProperty(k, count(mine, o -> deal(o, k, date)));
            page.add("list_count", counts);
            return page;
        });
        mRoutes.put("app/order/day_count", p -> {
            List<JsonObject> mine = mine(me(p));
            JsonObject c = new JsonObject();
            c.addProperty("dyy", count(mine, o -> inStatus(o, "1")));
            c.addProperty("dsm", count(mine, o -> inStatus(o, "2")));
            c.addProperty("fwz", count(mine, o -> inStatus(o, "3")));
            // i = 1 counts active orders booked for today, i = 2 for tomorrow.
            for (int i = 1; i <= 2; i++) { // booked for today / tomorrow
                String date = LocalDate.now().plusDays(i - 1).toString();
                c.addProperty("day_add_" + i, count(mine, o -> ACTIVE.contains(str(o, "order_status")) && str(o, "booking_at").startsWith(date)));
            }
            return c;
        });
        mRoutes.put("app/order/remind_count", p -> {
            JsonObject w = me(p), c = new JsonObject(), yesterday = new JsonObject();
            // Only an explicit "0" counts; an order with no is_work_receipt field is not waiting.
            c.addProperty("wait_confirm_take_order", count(mine(w), o -> ACTIVE.contains(str(o, "order_status")) && str(o, "is_work_receipt").equals("0")));
            for (int type = 1; type <= 2; type++) { // assess_type 1 reward, 2 punishment
                String t = String.valueOf(type), date = LocalDate.now().minusDays(1).toString();
                List<JsonObject> l = mAssess.stream().filter(a -> str(a, "worker_id").equals(str(w, "id")) && str(a, "assess_type").equals(t)
                        && str(a, "date").equals(date)).collect(Collectors.toList());
                JsonObject sum = new JsonObject();
                // The score is summed as doubles and then truncated to an int; the amount keeps
                // two decimals, so 1.5 and 2 give "3.50".
                sum.addProperty("score", (int) l.stream().mapToDouble(a -> num(str(a, "score"))).sum());
                sum.addProperty("amount", String.format("%.2f", l.stream().mapToDouble(a -> num(str(a, "amount"))).sum()));
                yesterday.add(type == 1 ? "reward" : "punish", sum);
            }
            c.add("yesterday_assess", yesterday);
            return c;
        });
        // Each order with a worker gives one line built from the first character of the worker's
        // name and the order's first product; an order with an empty products array makes get(0)
        // throw, and the request answers code 1.
        mRoutes.put("app/order/news", p -> mOrders.stream().filter(o -> !str(o, "worker_id").isEmpty()).map(o -> {
            String name = mWorkers.stream().filter(w -> str(w, "id").equals(str(o, "worker_id"))).map(w -> str(w, "uname")).findFirst().orElse("");
            return String.format("%s师傅抢到了%s订单", name.isEmpty() ? "" : name.substring(0, 1),
                    str(o.getAsJsonArray("products").get(0).getAsJsonObject(), "product_name"));
        }).collect(Collectors.toList()));
        mRoutes.put("app/notice/banner", p -> Map.of("notice", mNotices,
                "new_notice", mNotices.stream().max(Comparator.comparingDouble(n -> num(str(n, "public_notice_id")))).orElse(new JsonObject())));
        // reduce keeps the last matching message in list order; with none the data is an empty
        // string.
        mRoutes.put("app/message/latest", p -> Map.of("data", mMessages.stream().filter(m -> str(m, "order_id").equals(p.get("order_id")))
                .reduce((a, b) -> b).map(m -> str(m, "content")).orElse("")));
        // These run after the routes above, and a put on a path already present replaces it, so
        // the routes files override any built-in route they repeat.
        AccountRoutes.add(this);
        ProfileRoutes.add(this);
        RewardsRoutes.add(this);
        MessageRoutes.add(this);
        WorkRoutes.add(this);
        OrderDetailRoutes.add(this);
        QiniuRoutes.add(this);
        OwnRoutes.add(this);
        MallRoutes.add(this);
        ServiceRoutes.add(this);
        CollectRoutes.add(this);
        HomeRoutes.add(this);
        OrderMoneyRoutes.add(this);
        OrderProblemRoutes.add(this);
        OrderInfoRoutes.add(this);
    }

    /**
     * One request at a time. The apk path is checked first, then another host named by the Host
     * header with any port stripped, and only then the app's routes. Every answer is HTTP 200;
     * failure shows only as code 1 in the JSON.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // With no Host header the key becomes the text "null", which names no host here.
        HttpHandler host = mHosts.get(String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", ""));
        byte[] body;
        if (path.equals(URI.create(str(mVersion, "download")).getPath())) { // the apk the version record names
            // The apk is that many zero bytes.
            body = new byte[mVersion.get("size").getAsInt()];
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else if (host != null) {
            host.handle(exchange);
            return;
        } else {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            // Body parameters are added after the query ones and replace any of the same name.
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            mRequests.add(path + " " + params);
            JsonObject answer = new JsonObject();
            Function<Map<String, String>, Object> route = mRoutes.get(path.substring(1));
            try {
                if (route == null) throw new Refuse("接口不存在");
                JsonElement data = GSON.toJsonTree(route.apply(params));
                answer.addProperty("code", 0);
                answer.addProperty("msg", "");
                answer.add("data", data);
            } catch (RuntimeException e) { // a Refuse carries the msg shown to the user
                answer.addProperty("code", 1);
                answer.addProperty("msg", e instanceof Refuse ? e.getMessage() : "服务器错误: " + e);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    JsonObject me(Map<String, String> p) {
        // A missing token looks up the null key, finds nothing and is refused.
        String id = mTokens.get(p.get("token"));
        if (id == null) throw new Refuse("登录已失效，请重新登录");
        return worker(id);
    }

    /**
     * Orders are assigned by worker_id; pool orders with no worker_id belong to nobody.
     */
    List<JsonObject> mine(JsonObject worker) {
        return mOrders.stream().filter(o -> str(o, "worker_id").equals(str(worker, "id"))).collect(Collectors.toList());
    }

    private JsonObject location(JsonObject worker, String lat, String lng) {
        JsonObject l = new JsonObject();
        l.addProperty("worker_id", str(worker, "id"));
        l.addProperty("lat", lat);
        l.addProperty("lng", lng);
        l.addProperty("time", System.currentTimeMillis() / 1000);
        // The location is stored as "lng,lat", the order distance() reads it in.
        if (lat != null) worker.addProperty("location", lng + "," + lat);
        mLocations.add(l);
        return l;
    }

    // calendar filters: "19" not booked, "20" booking failed, "1" to book, "2" to visit, "3" in service, "4" to confirm, else all
    static boolean inStatus(JsonObject o, String status) {
        // Filters "19" and "20" split status "400" by whether question_sname is set; pool orders
        // at "300" pass only the default case.
        String s = str(o, "order_status");
        switch (status) {
            case "19": return s.equals("400") && str(o, "question_sname").isEmpty();
            case "20": return s.equals("400") && !str(o, "question_sname").isEmpty();
            case "1": return s.equals("400");
            case "2": return s.equals("500");
            case "3": return s.equals("600") || s.equals("700");
            case "4": return s.equals("800");
            default: return true;
        }
    }

    /**
     * The important and ordinary kinds need an active order booked on the date; message and
     * complain ignore both status and date. Example: an active order booked that day with
     * is_urgent "1" is important, not ordinary.
     */
    private static boolean deal(JsonObject o, String kind, String date) {
        boolean today = ACTIVE.contains(str(o, "order_status")) && day(o).equals(date);
        boolean important = is(o, "is_remind") || is(o, "is_urgent") || is(o, "is_hang_up");
        switch (kind) {
            case "important": return today && important;
            case "ordinary": return today && !important;
            case "message": return num(str(o, "read_message_count")) > 0;
            default: return o.has("complain") && o.get("complain").isJsonObject();
        }
    }

    static String day(JsonObject o) {
        String at = str(o, "booking_at");
        // An order with no usable booking_at counts as booked today.
        return at.length() >= 10 ? at.substring(0, 10) : LocalDate.now().toString();
    }

    /**
     * A flat approximation in degrees: the longitude difference is scaled by cos(lat). At lat 30
     * an order one degree east gives about 0.866. Orders without a "lng,lat" location get the
     * largest double, so nearest-first sorting puts them last.
     */
    static double distance(JsonObject o, double lat, double lng) {
        String[] lngLat = str(o, "location").split(",");
        if (lngLat.length < 2) return Double.MAX_VALUE;
        return Math.hypot(num(lngLat[1]) - lat, (num(lngLat[0]) - lng) * Math.cos(Math.toRadians(lat)));
    }

    static JsonObject page(List<JsonObject> list, Map<String, String> p) {
        // A missing, zero or negative page becomes page 1.
        int page = Math.max(1, (int) num(p.get("page")));
        JsonObject result = new JsonObject();
        result.addProperty("total", list.size());
        // Both ends are capped at the list size: with 25 items, page 3 gives items 20 to 24 and
        // page 4 an empty list, while total stays 25.
        result.add("list", GSON.toJsonTree(list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))));
        return result;
    }

    static long count(List<JsonObject> list, Predicate<JsonObject> filter) {
        return list.stream().filter(filter).count();
    }

    /**
     * The seed must hold an array under the name, and each element must be an object; otherwise
     * loading throws.
     */
    static List<JsonObject> list(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<>();
        seed.getAsJsonArray(name).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    static Map<String, String> params(String text) { // a repeated name (pay_service[], img[]) keeps its values one a line
        Map<String, String> map = new HashMap<>();
        // An empty pair from a doubled "&" is skipped, a name with no "=" gets the empty string,
        // and "a=1&a=2" gives "1\n2". URLDecoder also turns "+" into a space.
        if (text != null) for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            map.merge(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8), (a, b) -> a + "\n" + b);
        }
        return map;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives "", so callers can compare with equals without null
        // checks; a number such as 5 gives "5", and arrays or objects give their JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean is(JsonObject o, String key) {
        return str(o, key).equals("1");
    }

    static double num(String text) {
        try {
            // A null or unparseable text gives 0, since Double.parseDouble then throws a
            // RuntimeException.
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // an answer with code 1 and this msg
    static class Refuse extends RuntimeException {
        Refuse(String msg) {
            super(msg);
        }
    }
}
