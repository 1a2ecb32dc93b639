// The main screen's tabs: duty switch, grab, assigned orders, exception and history lists, notices.
package antserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.stream.Collectors;

import static antserver.AntServer.str;

final class HomeRoutes {
    static void add(AntServer s) {
        s.mRoutes.put("app/worker/work", p -> { // info = {"is_working":"1"|"0"}
            JsonObject w = s.me(p);
            w.addProperty("is_working", (int) AntServer.num(str(JsonParser.parseString(p.getOrDefault("info", "{}")).getAsJsonObject(), "is_working")));
            return w;
        });
        s.mRoutes.put("app/grab/order", p -> { // a pool order becomes the worker's, to book
            JsonObject w = s.me(p), o = s.order(p.getOrDefault("order_id", ""));
            if (!str(o, "order_status").equals("300")) throw new AntServer.Refuse("订单已被抢走");
            if (!AntServer.is(w, "is_working")) throw new AntServer.Refuse("休息中不能抢单");
            o.addProperty("worker_id", str(w, "id"));
            o.addProperty("order_status", "400");
            o.addProperty("is_work_receipt", "1");
            o.addProperty("accept_time", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            return o;
        });
        s.mRoutes.put("app/order/receipt", p -> { // the worker takes an order the platform assigned
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!str(o, "is_work_receipt").equals("0")) throw new AntServer.Refuse("订单已接单");
            o.addProperty("is_work_receipt", "1");
            return o;
        });
        s.mRoutes.put("app/notice/list", p -> s.mNotices.stream() // newest first
                .sorted(Comparator.comparingDouble(n -> -AntServer.num(str(n, "public_notice_id")))).collect(Collectors.toList()));
        for (String path : new String[]{"app/grab/sheet_list", "app/order/exception_list", "app/own/order_list"})
            s.mRoutes.put(path, p -> AntServer.page(s.mine(s.me(p)).stream().filter(o -> filter(o, p.getOrDefault("status", "")))
                    .sorted(Comparator.comparingDouble(o -> -AntServer.num(str(o, "id")))).collect(Collectors.toList()), p)); // newest first
    }

    // the worker's lists beside the calendar's: "21" assigned, "5" finished, "6" closed, "8" reminded, "10" warned, "11" hung, "12" after-sales
    private static boolean filter(JsonObject o, String filter) {
        String status = str(o, "order_status");
        boolean active = AntServer.ACTIVE.contains(status);
        switch (filter) {
            case "21": return active && str(o, "is_work_receipt").equals("0");
            case "5": return status.equals("900");
            case "6": return status.equals("1000");
            case "8": return active && AntServer.is(o, "is_remind");
            case "10": return active && AntServer.is(o, "is_urgent");
            case "11": return active && AntServer.is(o, "is_hang_up");
            case "12": return active && str(o, "order_type").equals("3");
            default: return true;
        }
    }
}
