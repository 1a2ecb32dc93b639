// The service at the customer's door: parts-check and completion photos (600 → 700 → 800), the service sheet the customer signs.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

final class ServiceRoutes {
    static void add(AntServer s) {
        s.mRoutes.put("app/order/check_images", p -> photos(s, p, "600", "700", "1"));
        s.mRoutes.put("app/order/finish_images", p -> photos(s, p, "700", "800", "2"));
        s.mRoutes.put("app/service/sheet", p -> OrderDetailRoutes.detail(s, OrderDetailRoutes.mine(s, p)));
        s.mRoutes.put("app/order/service_sheet", p -> {
            JsonObject o = OrderDetailRoutes.mine(s, p), sheet = new JsonObject();
            if (!s.mFiles.containsKey(p.getOrDefault("sign_img", ""))) throw new AntServer.Refuse("签名上传失败，请重新签名");
            JsonArray pay = new JsonArray();
            for (String item : p.getOrDefault("pay_service[]", "").split("\n")) if (!item.isEmpty()) pay.add(item);
            sheet.addProperty("order_id", AntServer.str(o, "id"));
            for (String key : new String[]{"sign_img", "project_sdlx", "project_azwz", "project_dkwz"}) sheet.addProperty(key, p.getOrDefault(key, ""));
            sheet.add("pay_service", pay);
            sheet.add("images", new JsonArray());
            o.add("shipping_confirm", sheet);
            o.addProperty("shipping_confirm_count", 1);
            return sheet;
        });
    }

    // one entry {product_id, parent_order_id, img[keys]} per product of the order, each key a file uploaded to the stand-in
    private static Object photos(AntServer s, Map<String, String> p, String from, String to, String cate) {
        JsonObject o = OrderDetailRoutes.mine(s, p);
        if (!AntServer.str(o, "order_status").equals(from)) throw new AntServer.Refuse("订单状态已变更，请刷新");
        JsonArray products = o.getAsJsonArray("products"), sent = JsonParser.parseString(p.getOrDefault("images", "[]")).getAsJsonArray();
        if (sent.size() != products.size()) throw new AntServer.Refuse("请为每个产品上传照片");
        for (int i = 0; i < sent.size(); i++) {
            JsonObject entry = sent.get(i).getAsJsonObject();
            if (!AntServer.str(entry, "product_id").equals(AntServer.str(products.get(i).getAsJsonObject(), "product_id"))
                    || !entry.has("img") || entry.getAsJsonArray("img").isEmpty()) throw new AntServer.Refuse("请为每个产品上传照片");
            for (JsonElement key : entry.getAsJsonArray("img"))
                if (!s.mFiles.containsKey(key.getAsString())) throw new AntServer.Refuse("图片上传失败..请点击重新上传");
        }
        for (int i = 0; i < sent.size(); i++) {
            JsonObject product = products.get(i).getAsJsonObject();
            if (!product.has("images")) product.add("images", new JsonArray());
            for (JsonElement key : sent.get(i).getAsJsonObject().getAsJsonArray("img")) {
                JsonObject image = new JsonObject();
                image.addProperty("cate_type", cate);
                image.addProperty("img_name", key.getAsString());
                product.getAsJsonArray("images").add(image);
            }
        }
        o.addProperty("order_status", to);
        if (to.equals("800")) o.addProperty("finish_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return Map.of("order_status", to);
    }
}
