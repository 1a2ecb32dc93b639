// Money the worker collects from the customer: a fee charged to the owner or a collection for the merchant (代收款), both dividends
// of OrderMoneyRoutes, paid by the customer through its QR code (the customer's own act: nothing here marks it paid) or in cash
// against the customer's signature; a sale order's payment in cash; a business-owned order's own collection (receipt).
package antserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class CollectRoutes {

    static void add(AntServer s) {
        // a dividend (OrderMoneyRoutes) paid in cash, the customer's signature uploaded
        s.mRoutes.put("app/dividend/pay", p -> {
            JsonObject d = OrderMoneyRoutes.dividend(s, p);
            if (!AntServer.str(d, "dividend_status").equals("1")) throw new AntServer.Refuse("该笔费用已收取");
            d.addProperty("sign_img", sign(s, p));
            d.addProperty("pay_type", "3");
            OrderMoneyRoutes.status(d, "2", "已付款");
            if (!AntServer.is(d, "is_collect_money")) s.order(AntServer.str(d, "order_id")).addProperty("is_hang_up", "0");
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
