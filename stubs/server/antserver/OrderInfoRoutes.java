// What an order's detail links to: its shipment's traces (seed "shipments") and the places the map looks up (seed "places"),
// its subsidies and per-order rewards, the after-sales request of an after-sale order, the faults of a repaired product
// (seed "troubles" by product category) and its log.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class OrderInfoRoutes {
    private static final String[][] SUBSIDIES = {{"long_range_amount", "远程补贴"}, {"urgent_amount", "加急补贴"}, {"active_amount", "活动补贴"}};

    static void add(AntServer s) {
        // the traces, newest first, as date and time
        s.mRoutes.put("app/shipping", p -> {
            JsonArray rows = new JsonArray(), traces = shipment(s, p.getOrDefault("shipping_no", "")).getAsJsonArray("traces");
            for (int i = traces.size() - 1; i >= 0; i--) {
                JsonObject t = traces.get(i).getAsJsonObject(), row = new JsonObject();
                row.addProperty("time1", AntServer.str(t, "time").substring(5, 10));
                row.addProperty("time2", AntServer.str(t, "time").substring(11, 16));
                row.addProperty("context", AntServer.str(t, "context"));
                rows.add(row);
            }
            return rows;
        });
        // Tencent-style geocoding of a known place contained in the address
        s.mRoutes.put("app/map/location", p -> {
            // Only a seeded place whose title appears inside the address can resolve, and the last
            // such place wins, whereas a real geocoder parses the address itself; the result
            // carries only location and title.
            JsonObject answer = new JsonObject(), result = new JsonObject();
            for (JsonElement e : s.mSeed.getAsJsonArray("places")) {
                if (p.getOrDefault("address", "").contains(AntServer.str(e.getAsJsonObject(), "title"))) {
                    result.add("location", e.getAsJsonObject().get("location"));
                    result.addProperty("title", AntServer.str(e.getAsJsonObject(), "title"));
                }
            }
            answer.addProperty("status", result.has("location") ? 0 : 347);
            if (result.has("location")) answer.add("result", result);
            else answer.addProperty("message", "查询无结果");
            return answer;
        });
        s.mRoutes.put("app/subsidy/list", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), answer = new JsonObject();
            JsonArray list = new JsonArray();
            for (String[] k : SUBSIDIES) {
                if (AntServer.num(AntServer.str(o, k[0])) <= 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("title", k[1]);
                row.addProperty("amount", String.format("%.2f", AntServer.num(AntServer.str(o, k[0]))));
                list.add(row);
            }
            answer.add("list", list);
            answer.addProperty("total_amount", String.format("%.2f", subsidy(o)));
            return answer;
        });
        s.mRoutes.put("app/order/rewards", p -> {
            String id = AntServer.str(OrderDetailRoutes.mine(s, p), "id");
            JsonArray prize = new JsonArray(), penalty = new JsonArray();
            s.mAssess.stream().filter(a -> AntServer.str(a, "order_id").equals(id)).forEach(a -> (AntServer.str(a, "assess_type").equals("2") ? penalty : prize).add(a));
            return Map.of("prize_list", prize, "penalty_list", penalty);
        });
        // the customer's after-sales request: the products with the fault described, and its photos
        s.mRoutes.put("app/after/sales", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            JsonArray rows = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("remark", AntServer.str(o, "fix_remark"));
                rows.add(row);
            }
            return Map.of("list", rows, "fix_photo", o.has("fix_photo") ? o.get("fix_photo") : new JsonArray());
        });
        // the order's steps from its own state, newest first
        s.mRoutes.put("app/order/log", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            JsonArray log = new JsonArray();
            step(log, "订单创建", o, "create_time", "");
            step(log, "已接单", o, "accept_time", "");
            step(log, "上门签到", o, "sign_in_time", "");
            step(log, "订单挂起：" + AntServer.str(o, "question_sname"), o, "hang_time", AntServer.str(o, "hang_remark"));
            for (JsonElement d : OrderMoneyRoutes.dividends(o))
                step(log, "申请额外费用：" + AntServer.str(d.getAsJsonObject(), "dividend_status_name"), d.getAsJsonObject(), "created_at", "￥" + AntServer.str(d.getAsJsonObject(), "dividend_total"));
            List<JsonElement> steps = log.asList();
            steps.sort(Comparator.comparing((JsonElement e) -> AntServer.str(e.getAsJsonObject(), "created_at")).reversed());
            return steps;
        });
        s.mRoutes.put("app/order/product_trouble", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject product = e.getAsJsonObject().deepCopy();
                if (!AntServer.str(product, "product_id").equals(p.get("product_id"))) continue;
                JsonElement troubles = s.mSeed.getAsJsonObject("troubles").get(AntServer.str(product, "product_cate_id"));
                product.add("order_product_trouble", troubles == null ? new JsonArray() : troubles);
                return product;
            }
            throw new AntServer.Refuse("产品不存在");
        });
    }

    // what the detail shows of them: the shipment's state and carrier, the subsidy sum and the number of rewards and punishments
    static void detail(AntServer s, JsonObject o, JsonObject d) {
        if (shipped(s, o)) {
            JsonObject shipment = shipment(s, AntServer.str(o, "shipping_no")), info = new JsonObject();
            JsonArray traces = shipment.getAsJsonArray("traces");
            d.add("a_status", traces.get(traces.size() - 1).getAsJsonObject().get("state"));
            info.add("name", shipment.get("name"));
            info.add("cellphone", shipment.get("cellphone"));
            d.add("shipping_info", info);
        }
        d.addProperty("const_apply_amount", String.format("%.2f", subsidy(o)));
        d.addProperty("assess_score_count", AntServer.count(s.mAssess, a -> AntServer.str(a, "order_id").equals(AntServer.str(o, "id"))));
    }

    private static void step(JsonArray log, String title, JsonObject o, String time, String remark) {
        if (AntServer.str(o, time).isEmpty()) return;
        JsonObject step = new JsonObject();
        step.addProperty("title", title);
        step.addProperty("created_at", AntServer.str(o, time));
        step.addProperty("remark", remark);
        log.add(step);
    }

    private static double subsidy(JsonObject o) {
        double sum = 0;
        for (String[] k : SUBSIDIES) sum += Math.max(0, AntServer.num(AntServer.str(o, k[0])));
        return sum;
    }

    private static JsonObject shipment(AntServer s, String no) {
        for (JsonElement e : s.mSeed.getAsJsonArray("shipments"))
            if (AntServer.str(e.getAsJsonObject(), "shipping_no").equals(no)) return e.getAsJsonObject();
        throw new AntServer.Refuse("运单不存在");
    }

    private static boolean shipped(AntServer s, JsonObject o) {
        return s.mSeed.getAsJsonArray("shipments").asList().stream().anyMatch(e -> AntServer.str(e.getAsJsonObject(), "shipping_no").equals(AntServer.str(o, "shipping_no")));
    }
}
