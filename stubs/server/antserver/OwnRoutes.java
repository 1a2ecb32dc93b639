// The mine tab: service score, evaluations, membership, wallet and bills, deposit paid through WeChat, invitations, WeChat binding, courses.
package antserver;

import static antserver.AntServer.is;
import static antserver.AntServer.num;
import static antserver.AntServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class OwnRoutes {
    private static final String[] SCORE_KEYS = {"yyjs", "smjs", "yzpf", "shts", "zbyj"};

    static void add(AntServer s) {
        JsonObject seed = s.mSeed;
        String[][] dated = {{"scores", "grade_date"}, {"score_logs", "created_at"}, {"evaluates", "created_at"}, {"bills", "created_at"},
                {"red_packets", "created_at"}, {"red_packets", "expire_at"}};
        for (String[] d : dated) for (JsonElement e : seed.getAsJsonArray(d[0])) { // "-N time": N days before today
            JsonObject o = e.getAsJsonObject();
            String v = str(o, d[1]);
            int sp = v.indexOf(' ');
            if (v.matches("[+-]\\d+.*")) o.addProperty(d[1], LocalDate.now().plusDays(Long.parseLong(sp < 0 ? v : v.substring(0, sp))) + (sp < 0 ? "" : v.substring(sp)));
        }
        // score, evaluations, level
        s.mRoutes.put("app/service/score", p -> {
            List<JsonObject> days = newest(rows(s, "scores", s.me(p)), "grade_date");
            int low = 0; // days in a row under 60, newest first: 7 days of warning, then no orders (-1)
            for (JsonObject d : days) {
                JsonObject info = d.get("info") instanceof JsonObject ? d.getAsJsonObject("info") : new JsonObject(); // a day not yet scored has none
                int total = 0;
                for (String k : SCORE_KEYS) total += info.has(k) ? info.get(k).getAsInt() : 0;
                info.addProperty("total", total);
                if (total < 60 && low == days.indexOf(d)) low++;
            }
            return Map.of("data", days, "level", seed.get("score_levels"), "surplus", low == 0 ? "" : String.valueOf(low < 7 ? 7 - low : -1));
        });
        s.mRoutes.put("app/score/detail", p -> AntServer.page(newest(rows(s, "score_logs", s.me(p)), "created_at").stream()
                .filter(o -> str(o, "type").equals(p.get("type"))).collect(Collectors.toList()), p));
        s.mRoutes.put("app/evaluate/list", p -> AntServer.page(newest(rows(s, "evaluates", s.me(p)), "created_at"), p));
        s.mRoutes.put("app/evaluate/info", p -> s.me(p));
        s.mRoutes.put("app/worker/member_level", p -> {
            JsonObject w = s.me(p), r = new JsonObject();
            r.add("member_level", w.get("member_level"));
            r.add("member_level_str", w.get("member_level_str"));
            r.addProperty("member_expire_time", "有效期至" + str(seed.getAsJsonObject("member_expire"), str(w, "id")));
            r.addProperty("member_tips_str", String.format("日接单上限%s单，未完工上限%s单", str(w, "order_day_num"), str(w, "order_limit_num")));
            r.add("member_level_config", seed.get("member_levels"));
            return r;
        });
        s.mRoutes.put("app/level/info", p -> {
            JsonObject w = s.me(p), r = new JsonObject();
            for (int i = 0; i < 2; i++) {
                String month = LocalDate.now().minusMonths(i).toString().substring(0, 7);
                JsonObject m = new JsonObject();
                m.addProperty("amount_total", (int) sum(rows(s, "bills", w), b -> str(b, "created_at").startsWith(month)));
                m.addProperty("score_total", (int) rows(s, "score_logs", w).stream().filter(l -> str(l, "created_at").startsWith(month))
                        .mapToDouble(l -> ("-".equals(str(l, "sort_str")) ? -1 : 1) * num(str(l, "score"))).sum());
                r.add(i == 0 ? "current_month" : "last_month", m);
            }
            return r;
        });
        s.mRoutes.put("app/worker/agree_special", p -> {
            JsonObject w = s.me(p);
            if (!"3".equals(str(w, "tips_type"))) throw new AntServer.Refuse("您暂无特优技工邀请资格");
            w.addProperty("contract", "3");
            w.addProperty("tips_type", "0");
            return w;
        });
        // wallet, withdrawal, bills, deposit
        s.mRoutes.put("app/wallet", p -> {
            JsonObject w = p.getOrDefault("id", "").isEmpty() ? s.me(p) : s.worker(p.get("id")), r = new JsonObject();
            r.add("amount", w.get("amount"));
            r.add("keep_amount", w.get("keep_amount"));
            r.addProperty("money", money(Math.max(0, num(str(w, "amount")))));
            return r;
        });
        s.mRoutes.put("app/withdraw/info", p -> Map.of("amount", str(s.me(p), "amount"), "fee", str(seed.getAsJsonObject("wallet"), "withdraw_fee")));
        s.mRoutes.put("app/money/take_out", p -> withdraw(s, s.me(p), num(str(s.me(p), "amount"))));
        s.mRoutes.put("app/withdraw", p -> withdraw(s, s.me(p), num(p.get("amount")) / 100));
        s.mRoutes.put("app/income/bar", p -> {
            boolean month = "1".equals(p.get("type"));
            List<JsonObject> bills = rows(s, "bills", s.me(p));
            JsonObject r = new JsonObject();
            for (int i = 0; i < 4; i++) {
                LocalDate from = month ? LocalDate.now().withDayOfMonth(1).minusMonths(3 - i) : LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(3 - i);
                String start = from.toString(), end = (month ? from.plusMonths(1) : from.plusWeeks(1)).toString();
                Predicate<JsonObject> in = b -> str(b, "created_at").compareTo(start) >= 0 && str(b, "created_at").compareTo(end) < 0;
                JsonObject bar = new JsonObject();
                bar.addProperty("income", money(sum(bills, in.and(b -> str(b, "type").equals("1")))));
                bar.addProperty("reward", money(sum(bills, in.and(b -> str(b, "type").equals("18")))));
                r.add(i == 3 ? "current" : "old" + (3 - i), bar);
            }
            return r;
        });
        s.mRoutes.put("app/bill/list", p -> {
            List<JsonObject> bills = newest(rows(s, "bills", s.me(p)), "created_at").stream()
                    .filter(b -> str(b, "created_at").startsWith(p.getOrDefault("month", "-"))).collect(Collectors.toList());
            JsonObject r = AntServer.page(bills, p), total = new JsonObject();
            total.addProperty("income", money(sum(bills, b -> is(b, "sort"))));
            total.addProperty("payout", money(-sum(bills, b -> !is(b, "sort"))));
            r.add("amount_sum", total);
            return r;
        });
        s.mRoutes.put("app/pay/wx_prepay", p -> {
            if (!"2".equals(p.get("type"))) throw new AntServer.Refuse("不支持的支付类型");
            JsonObject pay = new JsonObject();
            pay.addProperty("worker_id", str(s.me(p), "id"));
            pay.addProperty("trno", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            // The prepay id is built here from the random trade number, whereas in WeChat Pay it
            // is issued by WeChat in its reply to the merchant's unified-order request; the sign
            // below is still computed over this id by WeChat Pay's app signing rule.
            pay.addProperty("prepayid", "wx" + str(pay, "trno"));
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("partnerid", str(seed.getAsJsonObject("wxpay"), "partnerid"));
            pay.addProperty("sign", sign(seed.getAsJsonObject("wxpay"), pay));
            pay.addProperty("amount", str(seed.getAsJsonObject("wallet"), "deposit"));
            pay.addProperty("status", "unpaid"); // WeChat Pay's notice sets "paid"
            seed.getAsJsonArray("payments").add(pay);
            return pay;
        });
        s.mRoutes.put("app/pay/wx_confirm", p -> {
            JsonObject w = s.me(p), pay = rows(s, "payments", w).stream().filter(o -> str(o, "trno").equals(p.get("trno"))).findFirst()
                    .orElseThrow(() -> new AntServer.Refuse("支付单不存在"));
            if (!"paid".equals(str(pay, "status"))) throw new AntServer.Refuse("支付未完成，请重新支付");
            pay.addProperty("status", "done");
            w.addProperty("keep_amount", str(pay, "amount"));
            return pay;
        });
        s.mRoutes.put("app/deposit/refund", p -> {
            JsonObject w = s.me(p), refund = new JsonObject();
            if (num(str(w, "keep_amount")) <= 0) throw new AntServer.Refuse("您尚未缴纳服务质保金");
            refund.addProperty("worker_id", str(w, "id"));
            refund.add("amount", w.get("keep_amount"));
            refund.addProperty("status", "审核中");
            seed.getAsJsonArray("deposit_refunds").add(refund);
            w.addProperty("keep_amount", "0.00");
            return refund;
        });
        // invitations
        s.mRoutes.put("app/invitation/info", p -> {
            JsonObject w = s.me(p);
            return Map.of("share_code", str(w.getAsJsonObject("work_info"), "share_code"), "amount", money(sum(rows(s, "red_packets", w), o -> true)));
        });
        s.mRoutes.put("app/red/bao", p -> AntServer.page(newest(rows(s, "red_packets", s.me(p)), "created_at").stream().map(o -> {
            JsonObject r = o.deepCopy();
            r.addProperty("is_overdue", str(o, "expire_at").compareTo(LocalDate.now().toString()) < 0 ? 1 : 0);
            return r;
        }).filter(o -> "1".equals(p.get("type")) || ("3".equals(p.get("type")) == is(o, "is_overdue") && !is(o, "is_used"))).collect(Collectors.toList()), p));
        // WeChat binding: the code WeChat gave the app stands for the worker's openid
        s.mRoutes.put("app/worker/bind_wx", p -> {
            if (p.getOrDefault("code", "").isEmpty()) throw new AntServer.Refuse("微信授权失败");
            s.me(p).addProperty("openid", "wx_" + p.get("code"));
            return str(s.me(p), "openid");
        });
        // courses: the course pages (host 4, not served here) add to "studies"; all standard courses studied passes the exam
        s.mRoutes.put("app/study/main", p -> {
            JsonObject w = s.me(p);
            Predicate<JsonObject> standard = c -> str(c, "module_type").equals("2");
            List<JsonObject> courses = courses(s, w);
            if (courses.stream().filter(standard).allMatch(c -> is(c, "is_already_study"))) w.addProperty("is_exam_pass", 1);
            return Map.of("standard_list", courses.stream().filter(standard).collect(Collectors.toList()),
                    "special_list", courses.stream().filter(standard.negate()).collect(Collectors.toList()));
        });
        s.mRoutes.put("app/study/list", p -> Map.of("list", courses(s, s.me(p)).stream()
                .filter(c -> p.getOrDefault("module", "").isEmpty() || str(c, "module_type").equals(p.get("module")))
                .filter(c -> p.getOrDefault("routine", "").isEmpty() || str(c, "routine_type").equals(p.get("routine"))).collect(Collectors.toList())));
    }

    // the courses, each marked studied or not by the worker
    private static List<JsonObject> courses(AntServer s, JsonObject worker) {
        List<String> done = rows(s, "studies", worker).stream().map(o -> str(o, "course_id")).collect(Collectors.toList());
        return AntServer.list(s.mSeed, "courses").stream().map(o -> {
            JsonObject c = o.deepCopy();
            c.addProperty("is_already_study", done.contains(str(o, "course_id")) ? 1 : 0);
            return c;
        }).collect(Collectors.toList());
    }

    private static JsonObject withdraw(AntServer s, JsonObject w, double amount) {
        double balance = num(str(w, "amount"));
        if (amount <= 0) throw new AntServer.Refuse("请输入正确的金额");
        if (amount > balance) throw new AntServer.Refuse("输入的金额大于可提现金额");
        JsonObject bill = new JsonObject();
        bill.addProperty("worker_id", str(w, "id"));
        bill.addProperty("type", "3");
        bill.addProperty("sort", "2");
        bill.addProperty("amount", money(amount));
        bill.addProperty("fee", str(s.mSeed.getAsJsonObject("wallet"), "withdraw_fee"));
        bill.addProperty("created_at", LocalDate.now() + " " + LocalTime.now().withNano(0));
        s.mSeed.getAsJsonArray("bills").add(bill);
        w.addProperty("amount", money(balance - amount));
        return bill;
    }

    private static List<JsonObject> rows(AntServer s, String key, JsonObject worker) {
        return AntServer.list(s.mSeed, key).stream().filter(o -> str(o, "worker_id").equals(str(worker, "id"))).collect(Collectors.toList());
    }

    private static List<JsonObject> newest(List<JsonObject> list, String key) {
        list.sort(Comparator.comparing((JsonObject o) -> str(o, key)).reversed());
        return list;
    }

    // bills in minus bills out
    private static double sum(List<JsonObject> bills, Predicate<JsonObject> filter) {
        return bills.stream().filter(filter).mapToDouble(b -> (is(b, "sort") || !b.has("sort") ? 1 : -1) * num(str(b, "amount"))).sum();
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    // WeChat Pay's sign of the app's pay request: the md5 of its fields in name order and the merchant's key, in capitals
    private static String sign(JsonObject wx, JsonObject pay) {
        String text = "appid=" + str(wx, "appid") + "&noncestr=" + str(pay, "noncestr") + "&package=" + str(pay, "package") + "&partnerid="
                + str(pay, "partnerid") + "&prepayid=" + str(pay, "prepayid") + "&timestamp=" + str(pay, "timestamp") + "&key=" + str(wx, "key");
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
