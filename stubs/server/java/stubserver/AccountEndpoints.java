// Stands in for the account services of the school's server (PersonalMgr: user info, head photo, password, security e-mail and questions, third-party bindings, password-free devices) and for WeChat's web sign-in API; acts on the sign-in part's users.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountEndpoints {
    static final String PERSONAL = "UserMgr/PersonalMgr/";
    static final String[] USER_FIELDS = {"PhotoPath", "ShortName", "Sign", "Telephone", "Email", "QQ", "Weixin", "Weibo", "Renren"};
    static final String[] SYSTEM_QUESTIONS = {"你的出生地是哪里?", "你父亲的名字是什么?", "你最喜欢的老师是谁?", "你的学号是多少?"};
    static final int MAX_SHORT_NAME = 10, MAX_QUESTIONS = 3;
    /** Uploaded head photos by path (below UserMgr/PersonalMgr/). */
    public static final Map<String, byte[]> PHOTOS = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    private AccountEndpoints() {
    }

    static void register(SchoolServer s) {
        s.route(PERSONAL + "API/Service_PersonalMgr.ashx", AccountEndpoints::personal);
        s.route(PERSONAL + "Upload.ashx", AccountEndpoints::upload);
        s.route(PERSONAL + "UserInfo/", c -> {
            byte[] photo = PHOTOS.get(c.path.substring(PERSONAL.length()));
            if (photo == null) {
                c.reply(404, "text/plain", "no such photo");
                return;
            }
            c.exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            c.exchange.sendResponseHeaders(200, photo.length);
            c.exchange.getResponseBody().write(photo);
        });
        s.route(PERSONAL + "GetDevicies", c -> devices(c, "get"));
        s.route(PERSONAL + "BindDevice", c -> devices(c, "bind"));
        s.route(PERSONAL + "UnBindDevice", c -> devices(c, "unbind"));
        s.route("sns/", AccountEndpoints::weixin);
    }

    /** The signed-in user the token belongs to, or null. */
    static JsonObject byToken(String token) {
        for (JsonObject u : AuthEndpoints.USERS.values()) {
            if (!token.isEmpty() && u.has("token") && u.get("token").getAsString().equals(token)) {
                return u;
            }
        }
        return null;
    }

    static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** Service_PersonalMgr.ashx?method=M&token=T&params=a|b|... (query or form); error 3 when the token is not a session's. */
    private static void personal(SchoolServer.Call c) throws IOException {
        JsonObject user = byToken(c.param("token"));
        if (user == null) {
            c.json(ashx(3, ""));
            return;
        }
        String[] p = (c.param("params") + "|||||||||").split("\\|", -1);
        switch (c.param("method")) {
            case "GetUserInfo": {
                JsonObject who = AuthEndpoints.USERS.get(p[0]);
                JsonObject data = new JsonObject();
                if (who != null) {
                    data.addProperty("UserID", who.get("account").getAsString());
                    for (String name : new String[]{"UserName", "Gender", "SchoolName"}) {
                        data.addProperty(name, enc(str(who, name)));
                    }
                    for (String name : USER_FIELDS) {
                        data.addProperty(name, enc(str(who, name)));
                    }
                    if (!who.has("ShortName")) {
                        data.addProperty("ShortName", enc(str(who, "UserName")));
                    }
                    String photo = who.has("PhotoPath") ? str(who, "PhotoPath") : "UserInfo/Photo/default.jpg";
                    data.addProperty("PhotoPath", photo.startsWith("http") ? photo : c.server.url() + PERSONAL + photo);
                }
                c.json(ashx(0, data));
                return;
            }
            case "SetUserInfo": {
                if (p[1].length() > MAX_SHORT_NAME) {
                    c.json(ashx(0, result(-1)));
                    return;
                }
                for (int i = 0; i < USER_FIELDS.length; i++) {
                    user.addProperty(USER_FIELDS[i], p[i]);
                }
                c.json(ashx(0, result(1)));
                return;
            }
            case "UpdatePwd": {
                String stored = user.get("password").getAsString();
                int r = !stored.equalsIgnoreCase(p[0]) ? -1 : stored.equalsIgnoreCase(p[1]) ? 2 : 1;
                if (r == 1) {
                    user.addProperty("password", p[1]);
                    user.addProperty("PwdState", 1);
                }
                c.json(ashx(0, result(r)));
                return;
            }
            case "GetSecInfo": {
                JsonObject data = new JsonObject();
                data.addProperty("PwdState", user.has("PwdState") ? user.get("PwdState").getAsInt() : 0);
                JsonArray ques = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("SecQue")) {
                    JsonObject q = new JsonObject();
                    q.add("ID", e.getAsJsonObject().get("ID"));
                    q.add("Que", e.getAsJsonObject().get("Que"));
                    ques.add(q);
                }
                data.add("SecQue", ques);
                data.addProperty("SecEmail", str(user, "SecEmail"));
                JsonArray binders = new JsonArray();
                JsonObject open = open(user);
                for (String type : open.keySet()) {
                    JsonObject b = new JsonObject();
                    JsonObject nick = user.has("OpenNick") && user.getAsJsonObject("OpenNick").has(type)
                            ? user.getAsJsonObject("OpenNick").getAsJsonObject(type) : new JsonObject();
                    b.addProperty("OpenType", type);
                    b.addProperty("OpenID", enc(open.get(type).getAsString()));
                    b.addProperty("NickName", enc(str(nick, "NickName")));
                    b.addProperty("PhotoPath", enc(str(nick, "PhotoPath")));
                    binders.add(b);
                }
                data.add("OpenBinder", binders);
                c.json(ashx(0, data));
                return;
            }
            case "SetSecEmail": {
                boolean ok = !p[0].equals("1") || p[1].equalsIgnoreCase(str(user, "SecEmail"));
                if (ok) {
                    user.addProperty("SecEmail", p[2]);
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("result", String.valueOf(ok));
                c.json(ashx(0, r));
                return;
            }
            case "GetSysSecQue": {
                JsonArray list = new JsonArray();
                for (int i = 0; i < SYSTEM_QUESTIONS.length; i++) {
                    JsonObject q = new JsonObject();
                    q.addProperty("ID", "S" + (i + 1));
                    q.addProperty("Que", SYSTEM_QUESTIONS[i]);
                    list.add(q);
                }
                c.json(ashx(0, list));
                return;
            }
            case "SetSecQA":
                c.json(ashx(0, setSecQA(user.getAsJsonArray("SecQue"), p)));
                return;
            case "OpenBind":
            case "UnBindOpen": {
                JsonObject open = open(user);
                boolean bind = c.param("method").equals("OpenBind");
                if (bind) {
                    for (JsonObject u : AuthEndpoints.USERS.values()) {
                        if (u != user && p[1].equals(str(open(u), p[0]))) {
                            c.json(ashx(1, "该第三方账号已绑定其他账号"));
                            return;
                        }
                    }
                    open.addProperty(p[0], p[1]);
                    if (!user.has("OpenNick")) {
                        user.add("OpenNick", new JsonObject());
                    }
                    JsonObject nick = new JsonObject();
                    nick.addProperty("NickName", p[2]);
                    nick.addProperty("PhotoPath", p[3]);
                    user.getAsJsonObject("OpenNick").add(p[0], nick);
                } else if (p[1].equals(str(open, p[0]))) {
                    open.remove(p[0]);
                } else {
                    c.json(ashx(1, "未绑定该账号"));
                    return;
                }
                c.json(ashx(0, ""));
                return;
            }
            default:
                c.json(ashx(-2, ""));
        }
    }

    private static JsonObject open(JsonObject user) {
        if (!user.has("Open")) {
            user.add("Open", new JsonObject());
        }
        return user.getAsJsonObject("Open");
    }

    /** ptype|qid|question|answer|re_answer: 0 add (question and answer URL-encoded), 1 modify the answer, 2 delete; -1 answer wrong, 4 duplicate. */
    private static Map<String, Object> setSecQA(JsonArray ques, String[] p) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (p[0].equals("0")) {
            String que = URLDecoder.decode(p[2], StandardCharsets.UTF_8);
            for (JsonElement e : ques) {
                if (str(e.getAsJsonObject(), "Que").equals(que)) {
                    r.put("result", 4);
                    return r;
                }
            }
            if (ques.size() >= MAX_QUESTIONS) {
                r.put("result", 0);
                return r;
            }
            JsonObject q = new JsonObject();
            q.addProperty("ID", String.valueOf(ids.incrementAndGet()));
            q.addProperty("Que", que);
            q.addProperty("Answer", URLDecoder.decode(p[3], StandardCharsets.UTF_8));
            ques.add(q);
            r.put("result", 1);
            r.put("newid", q.get("ID").getAsString());
            return r;
        }
        for (JsonElement e : ques) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "ID").equals(p[1])) {
                if (!str(q, "Answer").equals(p[3])) {
                    r.put("result", -1);
                } else if (p[0].equals("1")) {
                    q.addProperty("Answer", p[4]);
                    r.put("result", 1);
                } else {
                    ques.remove(e);
                    r.put("result", 1);
                }
                return r;
            }
        }
        r.put("result", 0);
        return r;
    }

    /** Upload.ashx: multipart form with "token" and the photo; the photo is kept and its path answered. */
    private static void upload(SchoolServer.Call c) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String token = "";
        byte[] photo = null;
        for (String part : new String(c.raw, StandardCharsets.ISO_8859_1).split(boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (part.substring(0, split).contains("name=\"token\"")) {
                token = value;
            } else if (part.substring(0, split).contains("filename=")) {
                photo = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        JsonObject user = byToken(token);
        if (user == null || photo == null || photo.length == 0) {
            r.put("Status", 400);
            r.put("Message", user == null ? "登录信息已失效" : "未收到图片");
        } else {
            String path = "UserInfo/Photo/" + user.get("account").getAsString() + "_" + ids.incrementAndGet() + ".jpg";
            PHOTOS.put(path, photo);
            r.put("Status", 200);
            r.put("Data", path);
            r.put("Message", "");
        }
        c.json(r);
    }

    /** Password-free devices: the token (header) must be the account's; one device per account. */
    private static void devices(SchoolServer.Call c, String action) throws IOException {
        String token = c.exchange.getRequestHeaders().getFirst("token");
        JsonObject user = AuthEndpoints.USERS.get(c.param("UserId"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (user == null || user != byToken(token == null ? "" : token)) {
            r.put("StatusCode", 401);
            r.put("ErrCode", -1);
            r.put("Msg", "登录信息已失效");
            c.json(r);
            return;
        }
        if (!user.has("Devices")) {
            user.add("Devices", new JsonArray());
        }
        JsonArray mine = user.getAsJsonArray("Devices");
        String deviceId = c.param("DeviceId");
        JsonElement found = null;
        for (JsonElement e : mine) {
            if (str(e.getAsJsonObject(), "DeviceID").equalsIgnoreCase(deviceId)) {
                found = e;
            }
        }
        int err = 0;
        if (action.equals("get")) {
            r.put("Data", mine);
        } else if (action.equals("bind")) {
            if (found != null) {
                err = -2;
            } else if (boundElsewhere(user, deviceId)) {
                err = -3;
            } else {
                JsonObject d = new JsonObject();
                d.addProperty("DeviceID", deviceId);
                d.addProperty("DeviceName", c.param("DeviceName"));
                mine.add(d);
            }
        } else if (found == null) {
            err = -2;
        } else {
            mine.remove(found);
        }
        r.put("StatusCode", err == 0 ? 200 : 400);
        r.put("ErrCode", err);
        r.put("Msg", err == 0 ? "" : "操作失败");
        c.json(r);
    }

    private static boolean boundElsewhere(JsonObject user, String deviceId) {
        for (JsonObject u : AuthEndpoints.USERS.values()) {
            if (u != user && hasDevice(u, deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the device is bound to the user for password-free login. */
    static boolean hasDevice(JsonObject user, String deviceId) {
        if (user.has("Devices")) {
            for (JsonElement e : user.getAsJsonArray("Devices")) {
                if (str(e.getAsJsonObject(), "DeviceID").equalsIgnoreCase(deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** WeChat's web sign-in: sns/oauth2/access_token (code to openid, the same per app and code) and sns/userinfo. */
    private static void weixin(SchoolServer.Call c) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        if (c.path.equals("sns/oauth2/access_token")) {
            // WeChat's access_token call also needs the app secret and grant_type, and it rejects
            // unknown or expired codes with an errcode. It also returns expires_in, refresh_token
            // and scope. In this stub any appid and code give an openid, and only access_token and
            // openid are answered.
            String openId = "wx-" + AuthEndpoints.md5(c.param("appid") + c.param("code")).substring(0, 16);
            r.put("access_token", "at-" + openId);
            r.put("openid", openId);
        } else {
            // WeChat's sns/userinfo needs a valid access_token and also returns fields such as
            // sex, city and unionid. This stub ignores the token, builds the nickname from the
            // openid and gives one shared head photo.
            r.put("openid", c.param("openid"));
            r.put("nickname", "微信用户" + c.param("openid").substring(3, 7));
            r.put("headimgurl", c.server.url() + PERSONAL + "UserInfo/Photo/wx.jpg");
        }
        c.json(r);
    }

    private static Map<String, Object> ashx(int error, Object value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", error);
        r.put("data", value);
        return r;
    }

    private static Map<String, Object> result(int value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", value);
        return r;
    }
}
