// The worker's account: SMS codes for resetting and changing the password, the password's md5; the links of uploaded error logs.
package antserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

final class AccountRoutes {
    /**
     * Draws the reset codes: nextInt(10000) formatted with %04d always gives four digits, so 42
     * becomes "0042".
     */
    private static final Random RANDOM = new Random();

    /**
     * Resetting a password takes two calls in order: app/reset/code stores a code, then
     * app/reset/pwd or app/change/pwd must send that code before it is used up.
     */
    static void add(AntServer s) {
        // reset codes sit beside the login codes under "reset <mobile>"
        s.mRoutes.put("app/reset/code", p -> {
            String mobile = p.getOrDefault("mobile", "");
            // Looked up before a code is stored, so an unregistered number is refused and leaves
            // no code behind.
            byMobile(s, mobile);
            s.mCodes.put("reset " + mobile, String.format("%04d", RANDOM.nextInt(10000)));
            System.out.println("AntServer: reset code " + s.mCodes.get("reset " + mobile) + " to " + mobile);
            return Map.of("mobile", mobile);
        });
        s.mRoutes.put("app/reset/pwd", p -> password(s, byMobile(s, p.getOrDefault("mobile", "")), p));
        s.mRoutes.put("app/change/pwd", p -> {
            JsonObject w = s.me(p);
            // The id sent must match the worker the token belongs to; a missing id never matches.
            if (!AntServer.str(w, "id").equals(p.get("id"))) throw new AntServer.Refuse("登录已失效，请重新登录");
            return password(s, w, p);
        });
        s.mRoutes.put("app/worker/log", p -> { // the CDN link of a log zip uploaded through Qiniu
            JsonObject w = s.me(p);
            String url = p.getOrDefault("url", "");
            // The file key is the text after the last slash, or the whole url if it has none, and
            // it must already be in mFiles, so the log has to be uploaded first.
            if (!s.mFiles.containsKey(url.substring(url.lastIndexOf('/') + 1))) throw new AntServer.Refuse("日志文件不存在");
            // The array is created on the first log; every later call appends, so sending the same
            // url twice stores it twice.
            if (!w.has("error_logs")) w.add("error_logs", new JsonArray());
            w.getAsJsonArray("error_logs").add(url);
            return Map.of("url", url);
        });
    }

    private static JsonObject byMobile(AntServer s, String mobile) {
        return s.mWorkers.stream().filter(w -> AntServer.str(w, "mobile").equals(mobile)).findFirst()
                .orElseThrow(() -> new AntServer.Refuse("该手机号尚未注册"));
    }

    /**
     * Shared by the reset and change routes; both check the code stored under "reset" plus the
     * worker's mobile. If no code was ever sent, the stored value is null and never equals the
     * sent code, so the request is refused. The code is removed after one successful use.
     */
    private static Map<String, String> password(AntServer s, JsonObject w, Map<String, String> p) {
        String key = "reset " + AntServer.str(w, "mobile");
        if (!p.getOrDefault("code", "").equals(s.mCodes.get(key))) throw new AntServer.Refuse("验证码错误，请重新输入");
        s.mCodes.remove(key);
        w.addProperty("password", p.get("password"));
        return Map.of("mobile", AntServer.str(w, "mobile"));
    }
}
