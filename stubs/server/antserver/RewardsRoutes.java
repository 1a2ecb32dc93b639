// Stand-in routes of the rewards and punishments: the worker's records by type and month (seed "assess", "date" "-N" = N days ago),
// their sums, a record's detail with its order, the banner of the month and the rules.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static antserver.AntServer.num;
import static antserver.AntServer.str;

final class RewardsRoutes {
    static void add(AntServer s) {
        for (JsonObject a : s.mAssess) {
            if (str(a, "date").startsWith("-")) a.addProperty("date", LocalDate.now().plusDays(Long.parseLong(str(a, "date"))).toString());
        }
        s.mRoutes.put("app/rewards/head", p -> Map.of("notice", AntServer.list(s.mSeed, "rewards_banner").stream()
                .filter(b -> str(b, "start").compareTo(p.getOrDefault("time", "")) <= 0).collect(Collectors.toList())));
        s.mRoutes.put("app/rewards/list", p -> AntServer.page(month(s, p).stream().map(RewardsRoutes::row).collect(Collectors.toList()), p));
        s.mRoutes.put("app/rewards/total", p -> {
            List<JsonObject> l = month(s, p);
            int sign = "2".equals(p.get("type")) ? -1 : 1;
            return Map.of("amount_total", String.format("%.2f", sign * l.stream().mapToDouble(a -> num(str(a, "amount"))).sum()),
                    "score_total", sign * (int) l.stream().mapToDouble(a -> num(str(a, "score"))).sum());
        });
        s.mRoutes.put("app/rewards/record", p -> {
            String id = str(s.me(p), "id");
            JsonObject a = s.mAssess.stream().filter(r -> str(r, "assess_score_id").equals(p.get("assess_score_id")) && str(r, "worker_id").equals(id))
                    .findFirst().orElseThrow(() -> new AntServer.Refuse("记录不存在")), r = row(a);
            if (!str(a, "order_id").isEmpty()) {
                JsonObject o = s.order(str(a, "order_id")), info = new JsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("products")) {
                    JsonObject pr = new JsonObject();
                    pr.add("product_name", e.getAsJsonObject().get("product_name"));
                    pr.add("product_num", e.getAsJsonObject().get("product_num"));
                    products.add(pr);
                }
                info.add("order_id", o.get("order_id"));
                info.addProperty("customer_name", str(o, "customer_name"));
                info.addProperty("address", str(o, "address"));
                info.add("product_info", products);
                info.addProperty("is_belong_to", str(o, "worker_id").equals(id) ? 1 : 0);
                r.add("order_info", info);
            }
            return r;
        });
        s.mRoutes.put("app/rewards/rule", p -> Map.of("content", AntServer.list(s.mSeed, "rewards_rules").stream()
                .map(r -> String.format("%s · %s：%s%s元，信誉分%s%s", is(r, "1") ? "奖励" : "惩罚", str(r, "name"), sign(r), str(r, "amount"), sign(r), str(r, "score")))
                .collect(Collectors.joining("\n"))));
    }

    // the worker's records of a type ("1" reward, "2" punishment) in a month ("yyyy-MM"), newest first
    private static List<JsonObject> month(AntServer s, Map<String, String> p) {
        String id = str(s.me(p), "id");
        return s.mAssess.stream().filter(a -> str(a, "worker_id").equals(id) && str(a, "assess_type").equals(p.get("type"))
                && str(a, "date").startsWith(p.getOrDefault("month", "") + "-")).sorted((a, b) -> str(b, "date").compareTo(str(a, "date")))
                .collect(Collectors.toList());
    }

    // a record as the lists show it: signed texts of its amount and score; "id" is what its 申诉 link opens (the order, or the appeal once filed)
    private static JsonObject row(JsonObject a) {
        JsonObject r = a.deepCopy();
        r.addProperty("amount", num(str(a, "amount")) == 0 ? "" : sign(a) + str(a, "amount") + "元");
        r.addProperty("score", num(str(a, "score")) == 0 ? "" : sign(a) + str(a, "score") + "分");
        r.addProperty("id", num(str(a, "complain_id")) > 0 ? str(a, "complain_id") : str(a, "order_id"));
        r.addProperty("from", "1");
        return r;
    }

    private static boolean is(JsonObject a, String type) {
        return str(a, "assess_type").equals(type);
    }

    private static String sign(JsonObject a) {
        return is(a, "1") ? "+" : "-";
    }
}
