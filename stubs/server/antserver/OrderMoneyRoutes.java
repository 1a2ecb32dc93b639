// Money on an order: extra-fee requests and collections for the merchant (dividends, kept in the order's "dividends", the latest
// also its "increase_arr"; paid in CollectRoutes) priced from seed "extra_costs", the older
// add-money request (the order's "order_increase"), empty-run claims, the arbitration of a refused request and the review of the
// customer's refund request (the order's "refund_info").
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class OrderMoneyRoutes {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] KINDS = {"dividend_extra", "all_extra", "add_install"};

    static void add(AntServer s) {
        JsonObject costs = s.mSeed.getAsJsonObject("extra_costs");
        // the items a fee can be asked for, per product of the order: borne by the merchant, by the owner, extra installation
        s.mRoutes.put("app/add/money_items", p -> {
            JsonArray products = OrderDetailRoutes.mine(s, p).getAsJsonArray("products");
            JsonObject items = new JsonObject();
            for (String kind : KINDS) {
                JsonArray rows = new JsonArray();
                for (int i = 0; i < products.size(); i++) {
                    for (JsonElement e : costs.getAsJsonArray(kind)) {
                        JsonObject c = e.getAsJsonObject(), row = new JsonObject();
                        boolean install = kind.equals("add_install");
                        row.addProperty(install ? "id" : "extra_costs_id", AntServer.str(c, "id") + "_" + i);
                        row.addProperty(install ? "pname" : "product_name", AntServer.str(products.get(i).getAsJsonObject(), "product_name"));
                        row.addProperty(install ? "service_type_str" : "title", AntServer.str(c, "title"));
                        row.addProperty(install ? "price" : "worker_amount", AntServer.str(c, "price"));
                        row.addProperty("product_id", String.valueOf(i));
                        row.addProperty("num", "0");
                        rows.add(row);
                    }
                }
                items.add(kind, rows);
            }
            return items;
        });
        // a request to the merchant (its items) or a charge to the owner (pay_type 1 QR / 2 cash), or a collection for the merchant (is_collect 1)
        s.mRoutes.put("app/order/dividend_apply", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), d = new JsonObject(), detail = new JsonObject();
            boolean collect = "1".equals(p.get("is_collect")), merchant = !list(p.get("business_items")).isEmpty();
            double product = rows(costs, o, list(merchant ? p.get("business_items") : p.get("user_items")), detail, merchant ? "product_dividend" : "product_extra");
            double install = rows(costs, o, list(p.get("user_install")), detail, "product_extra");
            String cents = p.getOrDefault("amount", ""), img = p.getOrDefault("img[]", "");
            double total = cents.isEmpty() ? product + install : AntServer.num(cents) / 100;
            if (total <= 0) throw new AntServer.Refuse(cents.isEmpty() ? "请选择加价项目" : "请输入有效的金额");
            if (!collect && !s.mFiles.containsKey(img)) throw new AntServer.Refuse("请添加凭证照片");
            String id = String.valueOf(s.mOrders.stream().flatMap(x -> dividends(x).asList().stream())
                    .mapToLong(x -> (long) AntServer.num(AntServer.str(x.getAsJsonObject(), "order_dividend_id"))).max().orElse(9000) + 1);
            detail.addProperty("product_amount", String.format("%.2f", product));
            detail.addProperty("dividend_amount", String.format("%.2f", install));
            d.addProperty("order_dividend_id", id);
            d.addProperty("id", id);
            d.addProperty("order_id", AntServer.str(o, "id"));
            d.addProperty("user_type", merchant ? "1" : "2");
            d.addProperty("user_type_name", merchant ? "商家" : "业主");
            d.addProperty("operator_type", merchant ? "4" : "1"); // 4: the worker's own fee to the merchant
            d.addProperty("pay_type", p.getOrDefault("pay_type", ""));
            d.addProperty("is_collect_money", collect ? "1" : "0");
            d.addProperty("dividend_total", String.format("%.2f", total));
            d.add("detail", detail);
            d.add("img", img.isEmpty() ? new JsonArray() : JsonParser.parseString("[\"" + img + "\"]"));
            d.addProperty("cost_description", p.getOrDefault("cost_description", ""));
            d.addProperty("code_url", ServiceRoutes.code("pay", "order_dividend_id=" + id)); // the customer's pay page
            d.addProperty("created_at", LocalDateTime.now().format(TIME));
            status(d, "1", merchant ? "待审核" : "待付款");
            if (!o.has("dividends")) o.add("dividends", new JsonArray());
            dividends(o).add(d);
            o.add("increase_arr", d); // the order's latest one; a fee waits on the hung order until paid or cancelled
            if (!collect) o.addProperty("is_hang_up", "1");
            return Map.of("order_dividend_id", id, "pay_qr_url", AntServer.str(d, "code_url"));
        });
        s.mRoutes.put("app/dividend/detail", p -> dividend(s, p));
        s.mRoutes.put("app/dividend/cancel", p -> {
            JsonObject d = dividend(s, p), o = s.order(AntServer.str(d, "order_id"));
            if (!AntServer.is(d, "dividend_status")) throw new AntServer.Refuse("该加价申请不可撤销");
            status(d, "3", "已撤销");
            if (o.get("increase_arr") == d) {
                o.remove("increase_arr");
                o.addProperty("is_hang_up", "0");
            }
            return d;
        });
        s.mRoutes.put("app/add/money_list", p -> dividends(OrderDetailRoutes.mine(s, p)));
        // the older request: its items and photos, its status (0 pending, 1 agreed, 2 refused) and the merchant's reason
        s.mRoutes.put("app/add/money_detail", p -> {
            JsonObject i = increase(s, p), status = new JsonObject();
            status.add("status", i.get("increase_status"));
            status.add("status_name", i.get("increase_status_name"));
            status.add("reason", i.get("reject_reason"));
            return Map.of("detail", i.get("detail"), "increase_status", status);
        });
        s.mRoutes.put("app/order/increase_cancel", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!AntServer.str(increase(s, p), "increase_status").equals("0")) throw new AntServer.Refuse("该加价申请不可撤销");
            o.remove("order_increase");
            o.addProperty("is_hang_up", "0");
            return o.get("id");
        });
        // empty run: the fee (seed futile), the claim with its reason and photo; the merchant agrees at once when the worker has
        // signed in at the door (status 600), else the order hangs until the merchant answers or the worker cancels
        s.mRoutes.put("app/empty/run_info", p -> Map.of("order_id", OrderDetailRoutes.mine(s, p).get("id"), "amount", AntServer.str(s.mSeed.getAsJsonObject("futile"), "amount")));
        s.mRoutes.put("app/empty/run_apply", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), f = new JsonObject();
            if (!s.mFiles.containsKey(p.getOrDefault("prove_img", ""))) throw new AntServer.Refuse("请添加照片");
            if (!AntServer.str(o, "futile_status").isEmpty() && !"3".equals(AntServer.str(o, "futile_status"))) throw new AntServer.Refuse("已申请过空跑费");
            boolean agreed = AntServer.str(o, "order_status").equals("600");
            String amount = AntServer.str(s.mSeed.getAsJsonObject("futile"), "amount");
            f.addProperty("id", "2" + AntServer.str(o, "id"));
            f.addProperty("status", agreed ? "1" : "0");
            f.addProperty("status_name", agreed ? "已同意" : "待审核");
            f.addProperty("amount", amount);
            f.addProperty("reason", p.get("remark"));
            f.addProperty("prove_img", p.get("prove_img"));
            f.addProperty("question_sid", p.get("detail_id"));
            f.addProperty("updated_at", LocalDateTime.now().format(TIME));
            o.add("shipping_futile", f);
            o.addProperty("futile_status", f.get("status").getAsString());
            if (agreed) o.addProperty("futile_amount", amount);
            else o.addProperty("is_hang_up", "1");
            return Map.of("status", f.get("status"), "amount", amount);
        });
        s.mRoutes.put("app/order/futile_cancel", p -> {
            JsonObject o = s.mine(s.me(p)).stream().filter(x -> x.has("shipping_futile") && AntServer.str(x.getAsJsonObject("shipping_futile"), "id")
                    .equals(p.get("futile_id"))).findFirst().orElseThrow(() -> new AntServer.Refuse("空跑费申请不存在"));
            if (!AntServer.str(o, "futile_status").equals("0")) throw new AntServer.Refuse("该申请不可撤销");
            o.getAsJsonObject("shipping_futile").addProperty("status", "3");
            o.addProperty("futile_status", "3");
            o.addProperty("is_hang_up", "0");
            return o.get("shipping_futile");
        });
        s.mRoutes.put("app/refund/detail", p -> refund(s, p).getAsJsonObject("refund_info"));
        // agreed: the amount leaves the order, which is settled (closed when nothing is left); refused with a reason: the service goes on
        s.mRoutes.put("app/refund/reply", p -> {
            JsonObject o = refund(s, p), r = o.getAsJsonObject("refund_info");
            boolean agree = "1".equals(p.get("status"));
            if (!AntServer.str(r, "status").equals("0")) throw new AntServer.Refuse("该退单申请已处理");
            if (!agree && p.getOrDefault("reason", "").isBlank()) throw new AntServer.Refuse("请输入拒绝原因");
            if (agree) {
                double left = AntServer.num(AntServer.str(o, "shipping_amount")) - AntServer.num(AntServer.str(r, "amount"));
                o.addProperty("shipping_amount", String.format("%.2f", Math.max(0, left)));
                o.addProperty("order_status", left > 0 ? "900" : "1000");
            }
            r.addProperty("status", agree ? "1" : "2");
            r.addProperty("reply", p.getOrDefault("reason", ""));
            o.addProperty("is_refund", "0");
            o.addProperty("is_hang_up", "0");
            return r;
        });
        // type "3": the add-money request, "2": the empty-run claim; open while refused, cancelled while open
        s.mRoutes.put("app/order/arbitrate", p -> arbitrate(s, p, true));
        s.mRoutes.put("app/order/arbitrate_cancel", p -> arbitrate(s, p, false));
    }

    private static Object arbitrate(AntServer s, Map<String, String> p, boolean open) {
        String key = "3".equals(p.get("type")) ? "order_increase" : "shipping_futile", id = p.getOrDefault("id", "");
        JsonObject o = s.mine(s.me(p)).stream().filter(x -> x.has(key) && AntServer.str(x.getAsJsonObject(key),
                key.equals("order_increase") ? "order_increase_id" : "id").equals(id)).findFirst().orElseThrow(() -> new AntServer.Refuse("申请不存在"));
        JsonObject r = o.getAsJsonObject(key);
        boolean refused = AntServer.str(r, key.equals("order_increase") ? "increase_status" : "status").equals("2");
        if (open != (refused && !AntServer.is(r, "arbitrate_status"))) throw new AntServer.Refuse(open ? "当前状态不可申请仲裁" : "当前没有进行中的仲裁");
        if (open) {
            r.addProperty("arbitrate_status", "1");
        } else {
            o.remove(key);
            if (key.equals("shipping_futile")) o.addProperty("futile_status", "");
        }
        o.addProperty("is_hang_up", open ? "1" : "0");
        r.addProperty("updated_at", LocalDateTime.now().format(TIME));
        return r;
    }

    private static JsonObject refund(AntServer s, Map<String, String> p) {
        return s.mine(s.me(p)).stream().filter(o -> o.has("refund_info") && AntServer.str(o.getAsJsonObject("refund_info"), "id")
                .equals(p.get("refund_id"))).findFirst().orElseThrow(() -> new AntServer.Refuse("退单申请不存在"));
    }

    private static JsonObject increase(AntServer s, Map<String, String> p) {
        JsonObject o = OrderDetailRoutes.mine(s, p);
        if (!o.has("order_increase") || !AntServer.str(o.getAsJsonObject("order_increase"), "order_increase_id").equals(p.get("increase_id")))
            throw new AntServer.Refuse("加价申请不存在");
        return o.getAsJsonObject("order_increase");
    }

    static JsonArray dividends(JsonObject o) {
        return o.has("dividends") ? o.getAsJsonArray("dividends") : new JsonArray();
    }

    // a dividend of the logged-in worker's orders
    static JsonObject dividend(AntServer s, Map<String, String> p) {
        String id = p.getOrDefault("order_dividend_id", "");
        return s.mine(s.me(p)).stream().flatMap(o -> dividends(o).asList().stream()).map(JsonElement::getAsJsonObject)
                .filter(d -> AntServer.str(d, "order_dividend_id").equals(id)).findFirst().orElseThrow(() -> new AntServer.Refuse("加价记录不存在"));
    }

    static void status(JsonObject d, String status, String name) {
        d.addProperty("dividend_status", status);
        d.addProperty("dividend_status_name", name);
        d.addProperty("pay_user_type", AntServer.str(d, "user_type_name") + "付款-" + name);
    }

    private static JsonArray list(String json) {
        return json == null || json.isBlank() ? new JsonArray() : JsonParser.parseString(json).getAsJsonArray();
    }

    // the chosen items priced from the seed ("<cost id>_<product index>" × num) into detail's list; their sum
    private static double rows(JsonObject costs, JsonObject o, JsonArray chosen, JsonObject detail, String list) {
        if (!detail.has(list)) detail.add(list, new JsonArray());
        double sum = 0;
        for (JsonElement e : chosen) {
            JsonObject c = e.getAsJsonObject(), row = new JsonObject();
            String[] id = AntServer.str(c, "id").split("_");
            JsonObject cost = null;
            for (String kind : KINDS)
                for (JsonElement k : costs.getAsJsonArray(kind)) if (AntServer.str(k.getAsJsonObject(), "id").equals(id[0])) cost = k.getAsJsonObject();
            JsonArray products = o.getAsJsonArray("products");
            int product = id.length > 1 ? (int) AntServer.num(id[1]) : 0, num = (int) AntServer.num(AntServer.str(c, "num"));
            if (cost == null || product >= products.size() || num <= 0) throw new AntServer.Refuse("加价项目不存在");
            row.addProperty("product_name", AntServer.str(products.get(product).getAsJsonObject(), "product_name") + " " + AntServer.str(cost, "title"));
            row.addProperty("num", String.valueOf(num));
            row.addProperty("worker_amount", AntServer.str(cost, "price"));
            detail.getAsJsonArray(list).add(row);
            sum += num * AntServer.num(AntServer.str(cost, "price"));
        }
        return sum;
    }
}
