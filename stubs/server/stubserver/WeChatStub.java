// Stand-in for WeChat's OAuth web API (sign-in service, not rebuilt): only the two GET calls the
// app's WeChat login makes, served under /sns/ on StubBackend's server. State lives in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

final class WeChatStub {
    private final Map<String, String> openidOfToken = new HashMap<>(); // access_token -> openid

    private WeChatStub() { }

    /** Adds the /sns/ paths to the given server. */
    static void register(HttpServer server) {
        WeChatStub stub = new WeChatStub();
        server.createContext("/sns/", stub::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        StubBackend.send(ex, answer(ex.getRequestURI().getPath(), StubBackend.parse(ex.getRequestURI().getRawQuery())));
    }

    private synchronized JsonObject answer(String path, Map<String, String> q) {
        JsonObject o = new JsonObject();
        if (path.equals("/sns/oauth2/access_token")) {
            // WeChat's endpoint also requires appid, secret and grant_type and accepts each code
            // only once; this stub ignores those parameters and answers a reused code again.
            String code = q.getOrDefault("code", "");
            if (code.isEmpty()) return error(40029, "invalid code");
            String openid = "o" + hex(code).substring(0, 27); // same code -> same openid
            String token = UUID.randomUUID().toString().replace("-", "");
            openidOfToken.put(token, openid);
            o.addProperty("access_token", token);
            o.addProperty("expires_in", 7200);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("openid", openid);
            o.addProperty("scope", "snsapi_userinfo");
        } else if (path.equals("/sns/userinfo")) {
            String openid = openidOfToken.get(q.getOrDefault("access_token", ""));
            if (openid == null || !openid.equals(q.get("openid"))) return error(40001, "invalid credential");
            // WeChat's userinfo also returns province, city, country and privilege; this stub
            // leaves them out.
            o.addProperty("openid", openid);
            o.addProperty("nickname", "微信用户" + openid.substring(1, 5));
            o.addProperty("sex", 1);
            o.addProperty("headimgurl", "");
        } else {
            return error(40066, "invalid url");
        }
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /** 32 hex chars derived from the text (name-based UUID). */
    private static String hex(String s) { return UUID.nameUUIDFromBytes(s.getBytes(UTF_8)).toString().replace("-", ""); }
}
