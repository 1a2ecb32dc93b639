// The order detail page's endpoints: the detail built from the order's own state, and what the page does to the order.
package antserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class OrderDetailRoutes {
    private static final String[] PRICES = {"long_range_amount", "urgent_amount", "active_amount", "increase_amount", "futile_amount"};

    static void add(AntServer s) {
        s.mRoutes.put("app/order/detail", p -> detail(s, mine(s, p)));
    }

    // an order of the logged-in worker, or one still in the pool
    static JsonObject mine(AntServer s, Map<String, String> p) {
        JsonObject w = s.me(p), o = s.order(p.getOrDefault("order_id", ""));
        String worker = AntServer.str(o, "worker_id");
        if (!worker.isEmpty() && !worker.equals(AntServer.str(w, "id"))) throw new AntServer.Refuse("订单不存在");
        return o;
    }

    // catalog 3.3: the order's own fields plus its merchant, booking time and money
    static JsonObject detail(AntServer s, JsonObject o) {
        JsonObject d = o.deepCopy(), price = new JsonObject(), assess = new JsonObject();
        if (!o.has("business")) d.add("business", business(s, o));
        String at = AntServer.str(o, "booking_at");
        d.addProperty("booking_time", at.length() >= 16 ? at.substring(0, 16) : "");
        if (at.length() >= 13 && !d.has("booking_time_str")) d.addProperty("booking_time_str", at.substring(5, 13));
        double pay = AntServer.num(AntServer.str(o, "shipping_amount"));
        price.addProperty("product_setup_amount", AntServer.str(o, "shipping_amount"));
        for (String key : PRICES) {
            price.addProperty(key, String.format("%.2f", AntServer.num(AntServer.str(o, key))));
            pay += AntServer.num(AntServer.str(o, key));
        }
        d.add("price_arr", price);
        d.addProperty("pay_amount", String.format("%.2f", pay));
        double reward = s.mAssess.stream().filter(a -> AntServer.str(a, "order_id").equals(AntServer.str(o, "id")))
                .mapToDouble(a -> (AntServer.str(a, "assess_type").equals("2") ? -1 : 1) * AntServer.num(AntServer.str(a, "amount"))).sum();
        assess.addProperty("amount", String.format("%.2f", reward));
        assess.addProperty("order_amount", String.format("%.2f", pay));
        assess.addProperty("total_amount", String.format("%.2f", pay + reward));
        d.add("assess_amount", assess);
        OrderInfoRoutes.detail(s, o, d);
        return d;
    }

    // the merchant who placed the order (seed "businesses"; the first one when the order names none)
    static JsonObject business(AntServer s, JsonObject o) {
        JsonObject first = null;
        for (var e : s.mSeed.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (first == null) first = b;
            if (AntServer.str(b, "id").equals(AntServer.str(o, "business_id"))) return b;
        }
        return first;
    }
}
