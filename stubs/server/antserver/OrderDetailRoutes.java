// The order detail page's endpoints: the detail built from the order's own state, and what the page does to the order.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Map;

final class OrderDetailRoutes {
    private static final String[] PRICES = {"long_range_amount", "urgent_amount", "active_amount", "increase_amount", "futile_amount"};

    static void add(AntServer s) {
        s.mRoutes.put("app/order/detail", p -> detail(s, mine(s, p)));
        s.mRoutes.put("app/order/call_record", p -> record(mine(s, p), "call_record", p));
        s.mRoutes.put("app/book/time_question", p -> {
            mine(s, p);
            return s.mSeed.getAsJsonArray("book_questions");
        });
        s.mRoutes.put("app/order/booking", p -> { // 待预约 → 待上门 at the agreed time
            JsonObject o = mine(s, p);
            if (!AntServer.str(o, "order_status").equals("400")) throw new AntServer.Refuse("订单当前不可预约");
            if (!p.getOrDefault("booking_time", "").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}")) throw new AntServer.Refuse("请选择预约时间");
            o.addProperty("order_status", "500");
            o.addProperty("booking_at", p.get("booking_time") + ":00");
            o.remove("question_sname");
            o.remove("book_fail_remark");
            return record(o, "booking_record", p);
        });
        s.mRoutes.put("app/order/sign_in", p -> { // at the door: 待上门 → 服务中
            JsonObject o = mine(s, p);
            if (!AntServer.str(o, "order_status").equals("500")) throw new AntServer.Refuse("订单当前不可签到");
            o.addProperty("order_status", "600");
            JsonObject r = record(o, "sign_in_record", p);
            o.addProperty("sign_in_time", AntServer.str(r, "time"));
            return r;
        });
        s.mRoutes.put("app/xie/apply", p -> { // real-time assistance asked of the merchant: waiting (1) until the merchant answers (2)
            JsonObject o = mine(s, p), xie = new JsonObject();
            if (AntServer.num(AntServer.str(business(s, o), "is_open_assistance")) == 0) throw new AntServer.Refuse("商家未开通实时协助");
            xie.addProperty("status", 1);
            xie.addProperty("worker_token", "rong-" + AntServer.str(s.me(p), "id") + "-" + AntServer.str(o, "id"));
            o.add("assistance", xie);
            return record(o, "assistance_record", p);
        });
        s.mRoutes.put("app/order/assist", p -> { // the state of the assistance; the chat token once the merchant has answered
            JsonObject xie = mine(s, p).getAsJsonObject("assistance");
            if (xie == null) throw new AntServer.Refuse("没有实时协助");
            JsonObject answer = xie.deepCopy();
            if (AntServer.num(AntServer.str(xie, "status")) != 2) answer.remove("worker_token");
            return answer;
        });
        s.mRoutes.put("app/order/assist_cancel", p -> { // the worker closes: the assistance ends (0)
            JsonObject o = mine(s, p);
            if (o.has("assistance")) o.getAsJsonObject("assistance").addProperty("status", 0);
            return record(o, "assistance_record", p);
        });
        s.mRoutes.put("app/order/booking_fail", p -> { // not booked: the reason (question id) shows on the order, the next try waits
            JsonObject o = mine(s, p), reason = question(s, p.getOrDefault("reason_id", ""));
            if (!AntServer.str(o, "order_status").equals("400")) throw new AntServer.Refuse("订单当前不可预约");
            o.addProperty("question_sname", AntServer.str(reason, "question_name"));
            o.addProperty("book_fail_remark", p.getOrDefault("remark", ""));
            if (!p.getOrDefault("next_time", "").isEmpty()) o.addProperty("booking_remind_time", p.get("next_time"));
            return record(o, "booking_record", p);
        });
    }

    // an order of the logged-in worker, or one still in the pool
    static JsonObject mine(AntServer s, Map<String, String> p) {
        JsonObject w = s.me(p), o = s.order(p.getOrDefault("order_id", ""));
        String worker = AntServer.str(o, "worker_id");
        if (!worker.isEmpty() && !worker.equals(AntServer.str(w, "id"))) throw new AntServer.Refuse("订单不存在");
        return o;
    }

    // a record of what was done to the order, kept on it under name
    static JsonObject record(JsonObject o, String name, Map<String, String> p) {
        if (!o.has(name)) o.add(name, new JsonArray());
        JsonObject r = new JsonObject();
        p.forEach((k, v) -> {
            if (!k.equals("token")) r.addProperty(k, v);
        });
        r.addProperty("time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        o.getAsJsonArray(name).add(r);
        return r;
    }

    // a second-level reason of the booking reasons (seed "book_questions")
    static JsonObject question(AntServer s, String id) {
        for (var e : s.mSeed.getAsJsonArray("book_questions"))
            for (var q : e.getAsJsonObject().getAsJsonArray("second_order_question"))
                if (AntServer.str(q.getAsJsonObject(), "order_question_id").equals(id)) return q.getAsJsonObject();
        throw new AntServer.Refuse("请选择再次预约原因");
    }

    // the order's own fields plus its merchant, booking time and money
    static JsonObject detail(AntServer s, JsonObject o) {
        JsonObject d = o.deepCopy(), price = new JsonObject(), assess = new JsonObject();
        d.add("business", business(s, o));
        if (AntServer.is(o, "is_bus_qr")) d.addProperty("code_img", ServiceRoutes.busCode(o));
        String at = AntServer.str(o, "booking_at");
        d.addProperty("booking_time", at.length() >= 16 ? at.substring(0, 16) : "");
        if (at.length() >= 13 && !d.has("booking_time_str")) d.addProperty("booking_time_str", at.substring(5, 13));
        double pay = AntServer.num(AntServer.str(o, "shipping_amount"));
        price.addProperty("product_setup_amount", AntServer.str(o, "shipping_amount"));
        for (String key : PRICES) {
            price.addProperty(key, String.format("%.2f", AntServer.num(AntServer.str(o, key))));
            pay += AntServer.num(AntServer.str(o, key));
        }
        price.addProperty("receipt_amount", String.format("%.2f", AntServer.num(AntServer.str(o, "receipt_amount")))); // 代收款, not the worker's
        d.add("price_arr", price);
        d.addProperty("customer_pay_path", ServiceRoutes.code("pay", "order_id=" + AntServer.str(o, "id")));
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

    // the merchant who placed the order: its own, else seed "businesses" by business_id (the first one when the order names none)
    static JsonObject business(AntServer s, JsonObject o) {
        if (o.has("business")) return o.getAsJsonObject("business");
        JsonObject first = null;
        for (var e : s.mSeed.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (first == null) first = b;
            if (AntServer.str(b, "id").equals(AntServer.str(o, "business_id"))) return b;
        }
        return first;
    }
}
