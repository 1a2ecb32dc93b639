// The worker's profile: areas, the skill tree, geocoding from a small gazetteer, the ID-card check, registering and editing the profile.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class ProfileRoutes {
    private static final Set<String> TOP = Set.of("uname", "avatar");
    private static final Set<String> CART = Set.of("is_car", "driver_img", "driving_img", "car_img", "colour", "car_type", "car_no");
    // the keys of a basic-info edit that needs no new review (UserBaseInfoActivity sends only these then)
    private static final Set<String> PLAIN = Set.of("standby_mobile", "uname_bak", "mobile_bak", "resident_address", "resident_lat", "resident_lng",
            "resident_area_id", "uname", "resident_provinces_id", "resident_cities_id", "resident_town_id");

    static void add(AntServer s) {
        List<JsonObject> areas = AntServer.list(s.mSeed, "areas"), gazetteer = AntServer.list(s.mSeed, "gazetteer");
        s.mRoutes.put("app/area/provinces", p -> children(areas, "0"));
        s.mRoutes.put("app/area/cities", p -> children(areas, p.get("province_id")));
        s.mRoutes.put("app/area/districts", p -> children(areas, p.get("city_id")));
        s.mRoutes.put("app/area/list", p -> children(areas, p.get("parent_id")));
        s.mRoutes.put("app/service/type", p -> s.mSeed.get("skills"));
        s.mRoutes.put("app/car/type", p -> s.mSeed.get("car_types"));
        s.mRoutes.put("app/map/geocoder", p -> { // Tencent-style: status 0 with result.location, 347 when nothing is found
            String address = p.getOrDefault("address", "");
            JsonObject answer = new JsonObject();
            // An address is found only if it starts with a gazetteer entry, and the longest such
            // entry wins; Tencent's geocoder parses any address.
            gazetteer.stream().filter(g -> address.startsWith(AntServer.str(g, "address")))
                    .max((a, b) -> AntServer.str(a, "address").length() - AntServer.str(b, "address").length()).ifPresentOrElse(g -> {
                JsonObject location = new JsonObject(), result = new JsonObject();
                location.add("lat", g.get("lat"));
                location.add("lng", g.get("lng"));
                result.add("location", location);
                answer.addProperty("status", 0);
                answer.add("result", result);
            }, () -> {
                answer.addProperty("status", 347);
                answer.addProperty("message", "查询无结果");
            });
            return Map.of("data", answer);
        });
        s.mRoutes.put("app/worker/check_idcard", p -> checkIdCard(s, s.me(p), p.getOrDefault("idcard", "")));
        s.mRoutes.put("app/worker/register", p -> save(s, areas, s.me(p), p, true));
        s.mRoutes.put("app/worker/edit", p -> save(s, areas, s.me(p), p, false));
    }

    private static List<JsonObject> children(List<JsonObject> areas, String parent) {
        return areas.stream().filter(a -> AntServer.str(a, "parent_id").equals(parent)).collect(Collectors.toList());
    }

    private static String name(List<JsonObject> list, String idKey, String nameKey, String id) {
        return list.stream().filter(a -> AntServer.str(a, idKey).equals(id)).map(a -> AntServer.str(a, nameKey)).findFirst().orElse("");
    }

    // 18 characters, a real birth date and the GB 11643 check character; not held by another worker
    private static String checkIdCard(AntServer s, JsonObject me, String id) {
        boolean ok = id.matches("\\d{17}[\\dX]");
        try {
            ok = ok && !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now());
        } catch (RuntimeException e) {
            ok = false;
        }
        int sum = 0;
        for (int i = 0; ok && i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        if (!ok || "10X98765432".charAt(sum % 11) != id.charAt(17)) throw new AntServer.Refuse("请输入正确的身份证号");
        if (s.mWorkers.stream().anyMatch(w -> w != me && id.equals(AntServer.str(w.getAsJsonObject("work_info"), "idcard"))))
            throw new AntServer.Refuse("该身份证号已被注册");
        return id;
    }

    // info: the one JSON of RegisterController.zipJsonInfo; a registration, or an edit of more than the plain keys, goes to review
    private static JsonObject save(AntServer s, List<JsonObject> areas, JsonObject w, Map<String, String> p, boolean register) {
        JsonObject info = JsonParser.parseString(p.getOrDefault("info", "{}")).getAsJsonObject();
        if (info.has("idcard")) checkIdCard(s, w, AntServer.str(info, "idcard"));
        JsonObject work = w.getAsJsonObject("work_info"), cart = w.has("worker_cart") ? w.getAsJsonObject("worker_cart") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            String key = e.getKey(), value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
            if (TOP.contains(key)) w.addProperty(key, value);
            if (CART.contains(key)) cart.addProperty(key, value);
            else if (key.equals("pid") || key.equals("cid")) {
                w.addProperty(key.equals("pid") ? "provinces_id" : "cities_id", value);
                w.addProperty(key.equals("pid") ? "provinces" : "cities", name(areas, "area_id", "area_name", value));
            } else if (key.equals("skill_ids")) {
                JsonArray skills = new JsonArray();
                List<JsonObject> all = new ArrayList<>();
                s.mSeed.getAsJsonArray("skills").forEach(k -> AntServer.list(k.getAsJsonObject(), "children").forEach(all::add));
                for (JsonElement id : e.getValue().getAsJsonArray()) {
                    JsonObject skill = new JsonObject();
                    skill.addProperty("sid", id.getAsString());
                    skill.addProperty("title", name(all, "id", "title", id.getAsString()));
                    skill.addProperty("skillname", name(all, "id", "title", id.getAsString()));
                    skill.addProperty("status", "1");
                    skills.add(skill);
                }
                w.add("worker_skill", skills);
            } else if (key.equals("aids")) {
                w.add("area_id", e.getValue());
                List<String> names = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(id -> names.add(name(areas, "area_id", "area_name", id.getAsString())));
                w.addProperty("area", String.join(",", names));
            } else if (key.equals("certification")) {
                JsonArray list = new JsonArray();
                for (String k : value.split(",")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("certification_url", k);
                    c.addProperty("certification", k);
                    list.add(c);
                }
                work.add("certification_list", list);
            } else {
                work.add(key, e.getValue());
                if (key.startsWith("resident_") && key.endsWith("_id"))
                    work.addProperty(key.substring(0, key.length() - 3), name(areas, "area_id", "area_name", value));
            }
        }
        w.add("worker_cart", cart);
        if (register || !PLAIN.containsAll(info.keySet())) w.addProperty("realname_status", "1");
        if (register && info.has("certification")) w.addProperty("tips_type", "0"); // its last step: the profile is complete
        w.addProperty("updated_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return w;
    }
}
