// The parts mall: categories and parts of seed "mall", sales orders (order_type 5) made from the cart, and the address search over the map places of seed "places".
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class MallRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void add(AntServer s) {
        List<JsonObject> categories = AntServer.list(s.mSeed.getAsJsonObject("mall"), "categories");
        List<JsonObject> parts = AntServer.list(s.mSeed.getAsJsonObject("mall"), "parts");
        List<JsonObject> places = AntServer.list(s.mSeed, "places");

        // categories; "recommendCateIdArr": those for the order's products, or for the worker's skills
        s.mRoutes.put("app/mall/category", p -> {
            JsonObject w = s.me(p);
            String orderId = p.getOrDefault("order_id", "");
            List<String> cates = new ArrayList<>();
            JsonArray from = orderId.isEmpty() ? w.getAsJsonArray("worker_skill") : mineOrder(s, w, orderId).getAsJsonArray("products");
            from.forEach(e -> cates.add(AntServer.str(e.getAsJsonObject(), orderId.isEmpty() ? "sid" : "product_cate_id")));
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray(), recommend = new JsonArray();
            for (JsonObject c : categories) {
                JsonObject row = new JsonObject();
                row.add("category_id", c.get("category_id"));
                row.add("title", c.get("title"));
                list.add(row);
                c.getAsJsonArray("product_cate_ids").forEach(e -> {
                    if (cates.contains(e.getAsString()) && !recommend.contains(c.get("category_id"))) recommend.add(c.get("category_id"));
                });
            }
            data.add("list", list);
            data.add("recommendCateIdArr", recommend);
            return data;
        });
        // the parts of one category, or of the ids in category_ids, grouped by category_skill
        s.mRoutes.put("app/mall/products", p -> {
            String one = p.getOrDefault("category_id", "");
            List<String> ids = one.isEmpty() ? strings(p.getOrDefault("category_ids", "")) : List.of(one);
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject part : parts) {
                if (!ids.contains(AntServer.str(part, "category_id"))) continue;
                JsonObject group = groups.computeIfAbsent(AntServer.str(part, "category_skill"), k -> {
                    JsonObject g = new JsonObject();
                    g.addProperty("category_skill", k);
                    g.add("category_skill_name", part.get("category_skill_name"));
                    g.add("product", new JsonArray());
                    return g;
                });
                group.getAsJsonArray("product").add(part);
            }
            return Map.of("list", groups.values());
        });
        s.mRoutes.put("app/mall/search", p -> {
            String keyword = p.getOrDefault("keyword", "").trim();
            return keyword.isEmpty() ? List.of() : parts.stream().filter(o -> AntServer.str(o, "title").contains(keyword)).collect(Collectors.toList());
        });
        s.mRoutes.put("app/shop/customer", p -> {
            JsonObject o = mineOrder(s, s.me(p), p.getOrDefault("order_id", "")), c = new JsonObject();
            for (String k : new String[]{"customer_name", "customer_mobile", "province_name", "city_name", "area_name", "address"})
                c.addProperty(k, AntServer.str(o, k));
            return c;
        });
        // a sales order of the cart, to be paid by the customer (100 待收款); the amount is the parts' sum, which the app's pay_amount (cents) must match
        s.mRoutes.put("app/shop/order", p -> {
            JsonObject w = s.me(p);
            if (p.getOrDefault("customer_name", "").isEmpty() || !p.getOrDefault("customer_mobile", "").matches("\\d{11}"))
                throw new AntServer.Refuse("请填写业主信息");
            if (AntServer.num(p.get("booking_time")) <= 0) throw new AntServer.Refuse("请选择服务时间");
            JsonArray products = new JsonArray();
            double sum = 0;
            for (JsonElement e : JsonParser.parseString(p.getOrDefault("products", "[]")).getAsJsonArray()) {
                String id = AntServer.str(e.getAsJsonObject(), "product_id");
                int num = (int) AntServer.num(AntServer.str(e.getAsJsonObject(), "product_num"));
                JsonObject part = parts.stream().filter(o -> AntServer.str(o, "parts_id").equals(id)).findFirst()
                        .orElseThrow(() -> new AntServer.Refuse("配件不存在"));
                if (num <= 0) throw new AntServer.Refuse("配件数量有误");
                JsonObject product = new JsonObject();
                product.addProperty("product_id", id);
                product.add("product_name", part.get("title"));
                product.addProperty("product_num", String.valueOf(num));
                product.add("product_cate_id", part.get("category_id"));
                product.add("worker_amount", part.get("worker_amount"));
                product.add("product_extra", new JsonArray());
                products.add(product);
                sum += AntServer.num(AntServer.str(part, "worker_amount")) * num;
            }
            if (products.size() == 0) throw new AntServer.Refuse("请选择配件");
            if (Math.round(sum * 100) != AntServer.num(p.get("pay_amount"))) throw new AntServer.Refuse("订单金额有误");
            String id = String.valueOf(s.mOrders.stream().mapToLong(o -> Long.parseLong(AntServer.str(o, "id"))).max().orElse(5000) + 1);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("order_id", id);
            order.add("worker_id", w.get("id"));
            order.addProperty("order_type", "5");
            order.addProperty("order_status", "100");
            order.addProperty("setup_type", "2");
            order.addProperty("is_work_receipt", "1");
            order.add("products", products);
            order.addProperty("shipping_amount", String.format("%.2f", sum)); // the detail's amount to collect
            order.addProperty("pay_amount", String.format("%.2f", sum));
            for (String k : new String[]{"customer_name", "customer_mobile", "province_name", "city_name", "area_name", "remark"})
                order.addProperty(k, p.getOrDefault(k, ""));
            order.addProperty("address", p.getOrDefault("province_name", "") + p.getOrDefault("city_name", "") + p.getOrDefault("area_name", "")
                    + p.getOrDefault("address", ""));
            order.addProperty("booking_at", time((long) AntServer.num(p.get("booking_time"))));
            order.addProperty("create_time", time(System.currentTimeMillis() / 1000));
            s.mOrders.add(order);
            return Map.of("order_id", id);
        });
        // sales orders by tab: "16" to be paid, "17" paid, "18" finished; with the three counts
        s.mRoutes.put("app/seal/order_list", p -> {
            List<JsonObject> sales = s.mine(s.me(p)).stream().filter(o -> AntServer.str(o, "order_type").equals("5")).collect(Collectors.toList());
            Predicate<JsonObject> wait = o -> AntServer.str(o, "order_status").equals("100"),
                    paid = o -> AntServer.ACTIVE.contains(AntServer.str(o, "order_status")),
                    done = o -> AntServer.str(o, "order_status").equals("900");
            Predicate<JsonObject> tab = "17".equals(p.get("status")) ? paid : "18".equals(p.get("status")) ? done : wait;
            List<JsonObject> rows = sales.stream().filter(tab).sorted(Comparator.comparing((JsonObject o) -> AntServer.str(o, "create_time")).reversed())
                    .collect(Collectors.toList());
            JsonObject page = AntServer.page(rows, p);
            page.addProperty("wait_pay", AntServer.count(sales, wait));
            page.addProperty("paymented_pay", AntServer.count(sales, paid));
            page.addProperty("finish_pay", AntServer.count(sales, done));
            return page;
        });
        // address search (the map service's answer: status, rows under data.data)
        s.mRoutes.put("app/map/search", p -> places(places.stream().filter(o -> AntServer.str(o.getAsJsonObject("ad_info"), "city")
                .contains(p.getOrDefault("city", "")) && match(o, p.get("keyword"))).collect(Collectors.toList()), p));
        s.mRoutes.put("app/address/search_key", p -> places(p.getOrDefault("keyword", "").isEmpty() ? List.of()
                : places.stream().filter(o -> match(o, p.get("keyword"))).collect(Collectors.toList()), p));
        // places within 5 km of "lat,lng", nearest first, those matching the keyword before the others
        s.mRoutes.put("app/map/search_nearby", p -> {
            String[] at = p.getOrDefault("location", "").split(",");
            double lat = AntServer.num(at[0]), lng = at.length > 1 ? AntServer.num(at[1]) : 0;
            return places(places.stream().filter(o -> at.length < 2 || km(o, lat, lng) <= 5)
                    .sorted(Comparator.comparing((JsonObject o) -> !match(o, p.get("keyword"))).thenComparingDouble(o -> at.length < 2 ? 0 : km(o, lat, lng)))
                    .collect(Collectors.toList()), p);
        });
    }

    private static JsonObject mineOrder(AntServer s, JsonObject worker, String id) {
        JsonObject o = s.order(id);
        if (!AntServer.str(o, "worker_id").equals(AntServer.str(worker, "id"))) throw new AntServer.Refuse("订单不存在");
        return o;
    }

    private static List<String> strings(String text) { // ["1","2"] or 1,2
        return List.of(text.replaceAll("[\\[\\]\"\\s]", "").split(","));
    }

    private static String time(long seconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).format(TIME);
    }

    private static boolean match(JsonObject place, String keyword) {
        String k = keyword == null ? "" : keyword.replaceAll("街道$", "").trim();
        return (AntServer.str(place, "title") + AntServer.str(place, "address")).contains(k);
    }

    /**
     * This distance is a flat approximation (111.2 km per degree, with longitude scaled by the
     * cosine of the latitude), not the map service's own measure, so near the 5 km edge it can
     * differ slightly from the service.
     */
    private static double km(JsonObject place, double lat, double lng) {
        JsonObject l = place.getAsJsonObject("location");
        double dLat = AntServer.num(AntServer.str(l, "lat")) - lat, dLng = (AntServer.num(AntServer.str(l, "lng")) - lng) * Math.cos(Math.toRadians(lat));
        return Math.hypot(dLat, dLng) * 111.2;
    }

    /**
     * These searches only ever match the places in seed "places", unlike a live map service, which
     * searches its own place data; the reply keeps just the status, the total and the rows under
     * data.data.
     */
    private static JsonObject places(List<JsonObject> rows, Map<String, String> p) {
        JsonObject page = AntServer.page(rows, p), data = new JsonObject(), inner = new JsonObject();
        inner.add("data", page.get("list"));
        data.addProperty("status", 0);
        data.add("total", page.get("total"));
        data.add("data", inner);
        return data;
    }
}
