// Problems on an order (遇到问题): the question tree of seed "questions" for the order's status, hanging the order on a question
// and resuming it; handing the order to another worker; returning it to the pool.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.Map;

final class OrderProblemRoutes {

    static void add(AntServer s) {
        s.mRoutes.put("app/order/question", p -> {
            String status = AntServer.str(OrderDetailRoutes.mine(s, p), "order_status");
            JsonArray tree = new JsonArray();
            for (JsonElement e : s.mSeed.getAsJsonArray("questions")) {
                if (e.getAsJsonObject().getAsJsonArray("status").contains(new JsonPrimitive(status))) tree.add(e);
            }
            return tree;
        });
        // hang on a question: its time (minutes) or its days, the worker's description and photos (required for 商品问题)
        s.mRoutes.put("app/hang/order", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), group = null, question = null;
            for (JsonElement g : s.mSeed.getAsJsonArray("questions"))
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("second_order_question"))
                    if (AntServer.str(q.getAsJsonObject(), "order_question_id").equals(p.get("detail_id"))) {
                        group = g.getAsJsonObject();
                        question = q.getAsJsonObject();
                    }
            if (question == null) throw new AntServer.Refuse("请选择问题");
            if (!AntServer.ACTIVE.contains(AntServer.str(o, "order_status")) || AntServer.is(o, "is_hang_up")) throw new AntServer.Refuse("订单当前不可挂起");
            if (p.getOrDefault("remark", "").isEmpty()) throw new AntServer.Refuse("请描述您的问题");
            JsonArray images = new JsonArray();
            for (String key : p.getOrDefault("images", "").split(",")) {
                if (key.isEmpty()) continue;
                if (!s.mFiles.containsKey(key)) throw new AntServer.Refuse("图片上传失败，请重试");
                images.add(key);
            }
            if (AntServer.str(group, "order_question_id").equals("73") && images.isEmpty()) throw new AntServer.Refuse("请上传凭证照片");
            long minutes = (long) AntServer.num(p.get("minutes"));
            LocalDateTime now = LocalDateTime.now();
            o.addProperty("is_hang_up", "1");
            o.addProperty("question_fid", AntServer.str(group, "order_question_id"));
            o.addProperty("question_sid", AntServer.str(question, "order_question_id"));
            o.addProperty("question_sname", AntServer.str(question, "question_name"));
            o.addProperty("hang_remark", p.get("remark"));
            o.addProperty("hang_up_img", images.toString());
            o.addProperty("hang_time", now.format(OrderMoneyRoutes.TIME));
            o.addProperty("clear_hang_time", minutes > 0 ? now.plusMinutes(minutes).format(OrderMoneyRoutes.TIME)
                    : question.has("hang_days") ? now.plusDays(question.get("hang_days").getAsLong()).format(OrderMoneyRoutes.TIME) : "");
            return o.get("id");
        });
        s.mRoutes.put("app/order/hang_cancel", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!AntServer.is(o, "is_hang_up")) throw new AntServer.Refuse("订单未挂起");
            o.addProperty("is_hang_up", "0");
            for (String key : new String[]{"question_fid", "question_sid", "question_sname", "hang_remark", "hang_up_img", "clear_hang_time"}) o.remove(key);
            return o.get("id");
        });
        // another worker, looked up by phone for a transfer
        s.mRoutes.put("app/worker/check", p -> {
            JsonObject w = colleague(s, p);
            return Map.of("uname", AntServer.str(w, "uname"), "mobile", AntServer.str(w, "mobile"));
        });
        s.mRoutes.put("app/turn/order", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), w = colleague(s, p);
            if (!AntServer.ACTIVE.contains(AntServer.str(o, "order_status")) || AntServer.is(o, "is_hang_up")) throw new AntServer.Refuse("订单当前不可转单");
            if (!AntServer.str(w, "uname").equals(p.getOrDefault("name", ""))) throw new AntServer.Refuse("师傅姓名与手机号不符");
            o.addProperty("turn_from", AntServer.str(o, "worker_id"));
            o.addProperty("worker_id", AntServer.str(w, "id"));
            return o.get("id");
        });
        s.mRoutes.put("app/single/back", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p);
            if (!AntServer.ACTIVE.contains(AntServer.str(o, "order_status")) || AntServer.is(o, "is_hang_up")) throw new AntServer.Refuse("订单当前不可退单");
            if (p.getOrDefault("reason", "").isEmpty()) throw new AntServer.Refuse("请选择退单原因");
            o.addProperty("back_worker_id", AntServer.str(o, "worker_id"));
            o.addProperty("back_reason", p.get("reason"));
            o.addProperty("worker_id", "");
            o.addProperty("order_status", "300");
            return o.get("id");
        });
    }

    private static JsonObject colleague(AntServer s, Map<String, String> p) {
        JsonObject me = s.me(p), w = s.mWorkers.stream().filter(x -> AntServer.str(x, "mobile").equals(p.getOrDefault("phone", "")))
                .findFirst().orElseThrow(() -> new AntServer.Refuse("未找到该手机号的师傅"));
        if (w == me) throw new AntServer.Refuse("不能转给自己");
        return w;
    }
}
