// What an order's detail links to: its shipment's traces (seed "shipments") and the places the map looks up (seed "places").
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class OrderInfoRoutes {
    static void add(AntServer s) {
        // the traces, newest first, as date and time
        s.mRoutes.put("app/shipping", p -> {
            JsonArray rows = new JsonArray(), traces = shipment(s, p.getOrDefault("shipping_no", "")).getAsJsonArray("traces");
            for (int i = traces.size() - 1; i >= 0; i--) {
                JsonObject t = traces.get(i).getAsJsonObject(), row = new JsonObject();
                row.addProperty("time1", AntServer.str(t, "time").substring(5, 10));
                row.addProperty("time2", AntServer.str(t, "time").substring(11, 16));
                row.addProperty("context", AntServer.str(t, "context"));
                rows.add(row);
            }
            return rows;
        });
        // Tencent-style geocoding of a known place contained in the address
        s.mRoutes.put("app/map/location", p -> {
            JsonObject answer = new JsonObject(), result = new JsonObject();
            for (JsonElement e : s.mSeed.getAsJsonArray("places")) {
                if (p.getOrDefault("address", "").contains(AntServer.str(e.getAsJsonObject(), "title"))) {
                    result.add("location", e.getAsJsonObject().get("location"));
                    result.addProperty("title", AntServer.str(e.getAsJsonObject(), "title"));
                }
            }
            answer.addProperty("status", result.has("location") ? 0 : 347);
            if (result.has("location")) answer.add("result", result);
            else answer.addProperty("message", "查询无结果");
            return answer;
        });
    }

    // what the detail shows of them: the shipment's state and carrier
    static void detail(AntServer s, JsonObject o, JsonObject d) {
        if (shipped(s, o)) {
            JsonObject shipment = shipment(s, AntServer.str(o, "shipping_no")), info = new JsonObject();
            JsonArray traces = shipment.getAsJsonArray("traces");
            d.add("a_status", traces.get(traces.size() - 1).getAsJsonObject().get("state"));
            info.add("name", shipment.get("name"));
            info.add("cellphone", shipment.get("cellphone"));
            d.add("shipping_info", info);
        }
    }

    private static JsonObject shipment(AntServer s, String no) {
        for (JsonElement e : s.mSeed.getAsJsonArray("shipments"))
            if (AntServer.str(e.getAsJsonObject(), "shipping_no").equals(no)) return e.getAsJsonObject();
        throw new AntServer.Refuse("运单不存在");
    }

    private static boolean shipped(AntServer s, JsonObject o) {
        return s.mSeed.getAsJsonArray("shipments").asList().stream().anyMatch(e -> AntServer.str(e.getAsJsonObject(), "shipping_no").equals(AntServer.str(o, "shipping_no")));
    }
}
