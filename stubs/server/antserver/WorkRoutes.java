// Stand-in routes of the work orders: feedback on an order or the appeal of a punishment (seed "works"), their replies and status
// (0 待受理, 1 未解决, 2 待确认: the service answered, 3 已解决, 4 已关闭); an appeal names its punishment (complain_id: its assess_score_id)
// and marks it (its complain_id).
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static antserver.AntServer.str;

final class WorkRoutes {
    static void add(AntServer s) {
        JsonArray works = s.mSeed.getAsJsonArray("works");
        s.mRoutes.put("app/work/add", p -> {
            JsonObject w = s.me(p), o = s.order(p.getOrDefault("order_id", "")), work = new JsonObject();
            if (!p.getOrDefault("phone", "").matches("1\\d{10}")) throw new AntServer.Refuse("请输入正确的电话号码");
            if (p.getOrDefault("content", "").trim().isEmpty()) throw new AntServer.Refuse("请描述您的问题");
            boolean appeal = "3".equals(p.get("type"));
            JsonObject punishment = !appeal ? null : s.mAssess.stream().filter(a -> str(a, "worker_id").equals(str(w, "id")) && str(a, "assess_type").equals("2")
                    && str(a, "order_id").equals(str(o, "id")) && str(a, "assess_score_id").equals(p.getOrDefault("complain_id", ""))
                    && AntServer.num(str(a, "complain_id")) == 0).findFirst()
                    .orElseThrow(() -> new AntServer.Refuse("该订单没有可申诉的惩罚"));
            String id = String.valueOf(works.asList().stream().mapToLong(e -> Long.parseLong(str(e.getAsJsonObject(), "id"))).max().orElse(0) + 1);
            work.addProperty("id", id);
            work.addProperty("worker_id", str(w, "id"));
            work.addProperty("order_id", str(o, "id"));
            work.addProperty("type", p.get("type"));
            work.addProperty("question_mold", appeal ? "惩罚申诉" : "意见反馈");
            work.addProperty("complain_type", "1");
            work.addProperty("content", p.get("content").trim());
            work.addProperty("phone", p.get("phone"));
            work.addProperty("score", "0");
            work.add("complain_ext", new JsonArray());
            reply(work, "1", "0", p.get("content").trim(), images(p));
            works.add(work);
            if (appeal) punishment.addProperty("complain_id", id);
            return work;
        });
        s.mRoutes.put("app/work/list", p -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : works) if (str(e.getAsJsonObject(), "worker_id").equals(str(s.me(p), "id"))) mine.add(0, e.getAsJsonObject());
            return AntServer.page(mine, p);
        });
        s.mRoutes.put("app/work/detail", p -> {
            JsonObject work = work(s, works, p).deepCopy(), o = s.order(str(work, "order_id")), info = new JsonObject();
            for (String k : new String[]{"order_id", "customer_name", "address"}) info.addProperty(k, str(o, k));
            work.add("order_info", info);
            if (str(work, "status").equals("2")) { // 7 days to confirm from the answer
                Duration left = Duration.between(LocalDateTime.now(), LocalDateTime.parse(str(work, "updated_at").replace(' ', 'T')).plusDays(7));
                work.addProperty("remain_time", Math.max(0, left.toDays()) + "天" + Math.max(0, left.toHoursPart()) + "小时");
            }
            return work;
        });
        s.mRoutes.put("app/work/reply", p -> { // type 1 未解决, 2 已解决, 3 再次申诉
            JsonObject work = work(s, works, p);
            String type = p.getOrDefault("type", ""), status = str(work, "status"), text = p.getOrDefault("content", "").trim();
            if (("1".equals(type) || "2".equals(type)) && !status.equals("2")) throw new AntServer.Refuse("工单不是待确认状态");
            if ("3".equals(type) && !(status.equals("0") || status.equals("1"))) throw new AntServer.Refuse("工单已处理");
            if (!"2".equals(type) && text.isEmpty()) throw new AntServer.Refuse("请输入说明");
            if (!text.isEmpty()) reply(work, "1", status, text, new JsonArray());
            work.addProperty("status", "2".equals(type) ? "3" : "1".equals(type) ? "1" : "0");
            return work;
        });
    }

    // the worker's own work order of the request
    private static JsonObject work(AntServer s, JsonArray works, Map<String, String> p) {
        for (JsonElement e : works) {
            JsonObject w = e.getAsJsonObject();
            if (str(w, "id").equals(p.get("id")) && str(w, "worker_id").equals(str(s.me(p), "id"))) return w;
        }
        throw new AntServer.Refuse("工单不存在");
    }

    // adds a reply (user_type "1" the worker, "2" the service) with the new status
    private static void reply(JsonObject work, String userType, String status, String text, JsonArray images) {
        JsonObject r = new JsonObject();
        r.addProperty("user_type", userType);
        r.addProperty("reply", text);
        r.add("images", images);
        r.addProperty("created_at", MessageRoutes.now());
        work.getAsJsonArray("complain_ext").add(r);
        work.addProperty("status", status);
        work.addProperty("updated_at", r.get("created_at").getAsString());
    }

    private static JsonArray images(Map<String, String> p) {
        JsonArray a = new JsonArray();
        for (String k : new String[]{"img1", "img2", "img3"}) if (!p.getOrDefault(k, "").isEmpty()) a.add(p.get(k));
        return a;
    }
}
