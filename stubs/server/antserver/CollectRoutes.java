// Money the worker collects from the customer: a collection on an order (its increase_arr: the 代收款 of the merchant), paid by the
// customer through its QR code (the customer's own act: nothing here marks it paid) or in cash against the customer's signature;
// a sale order's payment in cash; a business-owned order's own collection (receipt).
package antserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class CollectRoutes {

    static void add(AntServer s) {
        // amount in cents; is_collect 1: collected for the merchant
        s.mRoutes.put("app/order/dividend_apply", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), d = new JsonObject();
            double amount = AntServer.num(p.get("amount")) / 100;
            if (amount <= 0) throw new AntServer.Refuse("请输入有效的金额");
            long id = s.mOrders.stream().map(x -> x.get("increase_arr")).filter(e -> e instanceof JsonObject)
                    .mapToLong(e -> (long) AntServer.num(AntServer.str(e.getAsJsonObject(), "order_dividend_id"))).max().orElse(9000) + 1;
            d.addProperty("order_dividend_id", String.valueOf(id));
            d.addProperty("order_id", AntServer.str(o, "id"));
            d.addProperty("dividend_total", String.format("%.2f", amount));
            d.addProperty("dividend_status", "1"); // unpaid until the customer pays
            d.addProperty("pay_type", p.getOrDefault("pay_type", ""));
            d.addProperty("is_collect_money", p.getOrDefault("is_collect", "0"));
            d.addProperty("user_type", "1");
            d.addProperty("pay_qr_url", ServiceRoutes.code("pay", "order_dividend_id=" + id));
            o.add("increase_arr", d);
            return d;
        });
        // paid in cash, the customer's signature uploaded
        s.mRoutes.put("app/dividend/pay", p -> {
            String id = p.getOrDefault("order_dividend_id", "");
            JsonObject o = s.mOrders.stream().filter(x -> x.get("increase_arr") instanceof JsonObject
                    && AntServer.str(x.getAsJsonObject("increase_arr"), "order_dividend_id").equals(id)).findFirst().orElseThrow(() -> new AntServer.Refuse("收款不存在"));
            p.put("order_id", AntServer.str(o, "id"));
            JsonObject d = OrderDetailRoutes.mine(s, p).getAsJsonObject("increase_arr");
            if (!AntServer.str(d, "dividend_status").equals("1")) throw new AntServer.Refuse("该笔费用已收取");
            d.addProperty("sign_img", sign(s, p));
            d.addProperty("dividend_status", "2");
            d.addProperty("pay_type", "3");
            return d;
        });
        s.mRoutes.put("app/order/seal_pay", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!AntServer.str(o, "order_status").equals("100")) throw new AntServer.Refuse("订单已付款");
            o.addProperty("pay_sign_img", sign(s, p));
            o.addProperty("pay_type", "3");
            o.addProperty("order_status", "400");
            return Map.of("order_status", "400");
        });
        s.mRoutes.put("app/order/confirm_collection", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!AntServer.is(o, "is_apply_receipt") || AntServer.num(AntServer.str(o, "receipt_time")) > 0) throw new AntServer.Refuse("本订单没有待代收的款项");
            o.addProperty("receipt_sign_img", sign(s, p));
            o.addProperty("receipt_time", System.currentTimeMillis() / 1000);
            return receipt(o);
        });
        s.mRoutes.put("app/order/receipt_detail", p -> receipt(OrderDetailRoutes.mine(s, p)));
    }

    private static String sign(AntServer s, Map<String, String> p) {
        String key = p.getOrDefault("sign_img", "");
        if (!s.mFiles.containsKey(key)) throw new AntServer.Refuse("签名上传失败，请重新签名");
        return key;
    }

    private static JsonObject receipt(JsonObject o) {
        JsonObject r = new JsonObject();
        long time = (long) AntServer.num(AntServer.str(o, "receipt_time"));
        r.addProperty("receipt_amount", String.format("%.2f", AntServer.num(AntServer.str(o, "receipt_amount"))));
        r.addProperty("receipt_time_format", time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time * 1000)));
        r.addProperty("sign_img", AntServer.str(o, "receipt_sign_img"));
        return r;
    }
}
