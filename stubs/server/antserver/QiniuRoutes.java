// Stands in for Qiniu's servers that the real Qiniu client (com.qiniu:qiniu-android-sdk, util/image/UploadImage) calls: the zone query of
// uc.qbox.me over HTTPS on 443 (certificate target/qiniu/server.p12, made by build/certificate.sh), the form upload on the up host and the
// CDN (BuildConfig.getHost(1)) that serves the files back; the last two through the stand-in's proxy port. Also the app's upload token.
package antserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class QiniuRoutes {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    static void add(AntServer s) {
        JsonObject q = s.mSeed.getAsJsonObject("qiniu");
        String ak = AntServer.str(q, "ak"), bucket = AntServer.str(q, "bucket"), up = AntServer.str(q, "up");
        // the token of the upload policy {scope, deadline}, signed with the secret key as Qiniu signs it
        s.mRoutes.put("app/upload/token", p -> {
            s.me(p);
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", bucket);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + q.get("ttl").getAsLong());
            String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            String token = ak + ":" + Base64.getUrlEncoder().encodeToString(hmac(AntServer.str(q, "sk"), encoded)) + ":" + encoded;
            s.mUploadTokens.add(token);
            return Map.of("data", Map.of("token", token));
        });
        // the form upload: token, key, file
        s.mHosts.put(up, e -> {
            Map<String, byte[]> form = form(e);
            String token = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
            byte[] file = form.get("file");
            if (!s.mUploadTokens.contains(token) || file == null) {
                answer(e, 401, "{\"error\":\"" + (file == null ? "file not specified" : "bad token") + "\"}");
                return;
            }
            String hash = etag(file), key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            s.mFiles.put(key, file);
            JsonObject r = new JsonObject();
            r.addProperty("key", key);
            r.addProperty("hash", hash);
            answer(e, 200, r.toString());
        });
        // the CDN: a file by its key ("/key" or "//key")
        s.mHosts.put(AntServer.str(q, "cdn"), e -> {
            byte[] file = s.mFiles.get(e.getRequestURI().getPath().replaceFirst("^/+", ""));
            e.getResponseHeaders().set("Content-Type", "application/octet-stream");
            e.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) e.getResponseBody().write(file);
            e.close();
        });
        // the zone query of the client: the up host for the stand-in's own bucket
        try {
            HttpsServer uc = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            uc.setHttpsConfigurator(new HttpsConfigurator(ssl()));
            uc.createContext("/v2/query", e -> {
                String query = String.valueOf(e.getRequestURI().getQuery());
                if (!query.contains("ak=" + ak) || !query.contains("bucket=" + bucket)) {
                    answer(e, 631, "{\"error\":\"no such bucket\"}");
                    return;
                }
                String hosts = "{\"main\":[\"" + up + "\"]}";
                answer(e, 200, "{\"ttl\":86400,\"up\":{\"acc\":" + hosts + ",\"src\":" + hosts + ",\"old_acc\":" + hosts + ",\"old_src\":" + hosts + "}}");
            });
            uc.start();
            s.mStops.add(() -> uc.stop(0));
        } catch (Exception e) {
            throw new IllegalStateException("uc.qbox.me on 443", e);
        }
    }

    // Robolectric puts Conscrypt first and the JDK's own TLS engine fails under it; run alone, the JDK's
    private static SSLContext ssl() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/qiniu/server.p12")) {
            store.load(in, "antserver".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "antserver".toCharArray());
        SSLContext ssl = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    private static void answer(HttpExchange e, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json");
        e.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        e.sendResponseHeaders(code, body.length);
        e.getResponseBody().write(body);
        e.close();
    }

    // the parts of a multipart/form-data body by name
    private static Map<String, byte[]> form(HttpExchange e) throws IOException {
        String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> form = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                form.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    // Qiniu's etag of a file under 4 MB: 0x16 and its SHA-1, url-safe base64
    private static String etag(byte[] file) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(file), tag = new byte[21];
            tag[0] = 0x16;
            System.arraycopy(sha, 0, tag, 1, 20);
            return Base64.getUrlEncoder().encodeToString(tag);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
