// The service at the customer's door: parts-check and completion photos (600 → 700 → 800), the service sheet the customer signs,
// and the QR codes the customer scans to confirm the order (images made with zxing, served on the app's host 2).
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.imageio.ImageIO;

final class ServiceRoutes {
    static final String CODE_HOST = "api.service.example", H5 = "http://h5.service.example/customer/";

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
        // the codes the customer scans, each the customer's page of that name on the h5 host: the app's own /app/customer/code
        // the confirmation of the order, /app/customer/qr/<page>?… that page (the merchant's account, a payment)
        s.mHosts.put(CODE_HOST, e -> {
            String path = e.getRequestURI().getPath(), query = e.getRequestURI().getRawQuery();
            Map<String, String> q = AntServer.params(query);
            boolean known = s.mOrders.stream().anyMatch(o -> AntServer.str(o, "id").equals(q.get("order_id"))
                    || OrderMoneyRoutes.dividends(o).asList().stream().anyMatch(d -> AntServer.str(d.getAsJsonObject(), "order_dividend_id").equals(q.get("order_dividend_id"))));
            String page = path.equals("/app/customer/code") ? "confirm" : path.startsWith("/app/customer/qr/") ? path.substring(17) : null;
            byte[] png = known && page != null ? qr(H5 + page + "?" + query) : null;
            e.getResponseHeaders().set("Content-Type", "image/png");
            e.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
            if (png != null) e.getResponseBody().write(png);
            e.close();
        });
    }

    // the image of the code of a customer's page
    static String code(String page, String query) {
        return "http://" + CODE_HOST + "/app/customer/qr/" + page + "?" + query;
    }

    // the code of a merchant with its own account (is_bus_qr 1), as the order detail gives it in code_img
    static String busCode(JsonObject o) {
        return code("follow", "business_id=" + AntServer.str(o, "business_id") + "&order_id=" + AntServer.str(o, "id"));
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
                image.addProperty("img_name", "http://" + AntServer.str(s.mSeed.getAsJsonObject("qiniu"), "cdn") + "/" + key.getAsString()); // its address on the CDN
                product.getAsJsonArray("images").add(image);
            }
        }
        o.addProperty("order_status", to);
        if (to.equals("800")) o.addProperty("finish_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return Map.of("order_status", to);
    }

    private static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
