// Stand-in routes of the messages left on an order: with the merchant, or ("main") with the area manager of the worker's city,
// newest first; a worker's message is a reply, so it clears the order's unread count, as "无需回复" does.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static antserver.AntServer.str;

final class MessageRoutes {
    static void add(AntServer s) {
        s.mRoutes.put("app/message/list", p -> AntServer.page(messages(s, p, ""), p));
        s.mRoutes.put("app/message/main_list", p -> Map.of("list", messages(s, p, "main"), "cellphone", AntServer.list(s.mSeed, "area_managers").stream()
                .filter(a -> str(a, "cities_id").equals(str(s.me(p), "cities_id"))).flatMap(a -> a.getAsJsonArray("cellphone").asList().stream())
                .map(e -> e.getAsString()).collect(Collectors.toList())));
        s.mRoutes.put("app/message/add", p -> post(s, p, ""));
        s.mRoutes.put("app/message/add_main", p -> post(s, p, "main"));
        s.mRoutes.put("app/message/no_reply", p -> {
            JsonObject o = order(s, p);
            o.addProperty("read_message_count", "0");
            return Map.of("order_id", str(o, "id"));
        });
    }

    // the worker's own order of the request
    private static JsonObject order(AntServer s, Map<String, String> p) {
        JsonObject o = s.order(p.getOrDefault("order_id", ""));
        if (!str(o, "worker_id").equals(str(s.me(p), "id"))) throw new AntServer.Refuse("订单不存在");
        return o;
    }

    private static List<JsonObject> messages(AntServer s, Map<String, String> p, String to) {
        String id = str(order(s, p), "id");
        List<JsonObject> l = s.mMessages.stream().filter(m -> str(m, "order_id").equals(id) && str(m, "to").equals(to)).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    private static JsonObject post(AntServer s, Map<String, String> p, String to) {
        JsonObject w = s.me(p), o = order(s, p), m = new JsonObject();
        String text = p.getOrDefault("content", "").trim(), images = p.getOrDefault("images", "").trim();
        if (text.isEmpty()) throw new AntServer.Refuse("请发表你的留言");
        if (text.length() > 200) throw new AntServer.Refuse("发表留言的字数不可以超过200个字");
        JsonArray keys = new JsonArray(); // "k1,k2" or ["k1","k2"]
        if (images.startsWith("[")) keys = JsonParser.parseString(images).getAsJsonArray();
        else for (String k : images.split(",")) if (!k.isEmpty()) keys.add(k);
        m.addProperty("message_id", String.valueOf(s.mMessages.size() + 1));
        m.addProperty("order_id", str(o, "id"));
        m.addProperty("to", to);
        m.addProperty("content", text);
        m.add("images", keys);
        m.addProperty("operator_type", "2");
        m.addProperty("operator_name", str(w, "uname"));
        m.addProperty("user_type", "技工");
        m.addProperty("created_at", now());
        s.mMessages.add(m);
        o.addProperty("read_message_count", "0");
        return m;
    }

    static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }
}
