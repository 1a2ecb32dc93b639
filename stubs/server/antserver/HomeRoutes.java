// The main screen's tabs: duty switch, grab, assigned orders, notices.
package antserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static antserver.AntServer.str;

final class HomeRoutes {
    static void add(AntServer s) {
        s.mRoutes.put("app/worker/work", p -> { // info = {"is_working":"1"|"0"}
            JsonObject w = s.me(p);
            w.addProperty("is_working", (int) AntServer.num(str(JsonParser.parseString(p.getOrDefault("info", "{}")).getAsJsonObject(), "is_working")));
            return w;
        });
    }
}
