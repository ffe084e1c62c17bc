// Stands in for the sign-in service of the school's server and for the school directory and class-cloud directory hosts: users in memory, seeded from stubs/server/auth-data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthEndpoints {
    /** The app's fixed directory hosts resolve to this machine (stubs/server/hosts); the class-cloud directory's port (the school directory is answered over HTTPS on WeiboApi's port). */
    public static final int CLOUD_PORT = 12345;
    static final String DATA = "stubs/server/auth-data.json";
    static final String KEY = "UserMgr_Login";

    /** account to user (password kept as its MD5), shared by the sign-in, sign-up and find-password endpoints. */
    public static final Map<String, JsonObject> USERS = new ConcurrentHashMap<>();
    static JsonObject data;
    private static final List<HttpServer> directories = new ArrayList<>();

    private AuthEndpoints() {
    }

    static synchronized void register(SchoolServer s) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        USERS.clear();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("password", md5(u.get("password").getAsString()));
            USERS.put(u.get("account").getAsString(), u);
        }
        s.route("UserMgr/Login/API/Login.ashx", AuthEndpoints::loginAshx);
        s.route("UserMgr/Mobile/GeSchoolInfo", c -> c.json(ok(schools("k12"))));
        s.route("UserMgr/UserInfoMgr/GeSchoolInfo_univ", c -> c.json(ok(schools("univ"))));
        s.route("UserMgr/Mobile/GetGradeClassTree", c -> {
            JsonObject tree = new JsonObject();
            tree.add("Grades", school(c.param("schoolID")).getAsJsonArray("Grades"));
            c.json(ok(tree));
        });
        s.route("UserMgr/UserInfoMgr/GetSubject", c -> c.json(ok(school(c.param("schoolID")).getAsJsonArray("Subjects"))));
        s.route("UserMgr/UserInfoMgr/GetSubject_Univ", c -> c.json(ok(school(c.param("schoolID")).getAsJsonArray("Subjects"))));
        s.route("UserMgr/UserInfoMgr/GetTree_Univ", c -> c.json(ok(school(c.param("schoolID")).getAsJsonArray("Colleges"))));
        s.route("UserMgr/UserInfoMgr/GetCollegeGroup_Univ", c -> c.json(ok(school(c.param("schoolID")).getAsJsonArray("Colleges"))));
        s.route("UserMgr/UserInfoMgr/StudentSignUp", c -> signUp(c, 2));
        s.route("UserMgr/UserInfoMgr/StudentSignUp_univ", c -> signUp(c, 2));
        s.route("UserMgr/UserInfoMgr/TeacherSignUp", c -> signUp(c, 1));
        s.route("UserMgr/UserInfoMgr/TeacherSignUp_univ", c -> signUp(c, 1));
        stopDirectories();
        listen(s, CLOUD_PORT);
    }

    /** Frees the class-cloud directory's port (it becomes unreachable). */
    static synchronized void stopDirectories() {
        for (HttpServer old : directories) {
            old.stop(0);
        }
        directories.clear();
    }

    /** The class-cloud directory's path is answered on its own port; a port that cannot be had is reported and skipped. */
    private static void listen(SchoolServer s, int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/", ex -> {
                SchoolServer.Call c = new SchoolServer.Call(s, ex, ex.getRequestURI().getPath().replaceFirst("^/+", ""));
                try {
                    if (c.path.equalsIgnoreCase("CloudMgr/API/CloudMgrAPI.ashx")) {
                        clouds(c);
                    } else {
                        c.reply(404, "text/plain", "no such endpoint: " + c.path);
                    }
                } finally {
                    ex.close();
                }
            });
            http.start();
            directories.add(http);
        } catch (IOException e) {
            System.err.println("directory stand-in: port " + port + " unavailable: " + e);
        }
    }

    /** GetAllSchoolInfo?secCode=reverseMD5("all"), getSchoolInfoByKeyword?secCode=reverseMD5(keyword)&keyword; addresses encoded as the app decodes them. */
    static void directory(SchoolServer.Call c) throws IOException {
        boolean all = c.path.endsWith("GetAllSchoolInfo");
        String keyword = all ? "" : c.param("keyword");
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        if (c.param("secCode").equals(new StringBuilder(md5(all ? "all" : keyword)).reverse().toString())) {
            for (JsonElement e : data.getAsJsonArray("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (school.get("SchoolName").getAsString().contains(keyword)) {
                    JsonObject item = new JsonObject();
                    item.add("SchoolCode", school.get("SchoolCode"));
                    item.add("SchoolName", school.get("SchoolName"));
                    item.addProperty("SchoolMainSvrAddr", encrypt(c.server.url()));
                    list.add(item);
                }
            }
            result.addProperty("Code", 1);
        } else {
            result.addProperty("Code", 0);
        }
        result.add("SchoolList", list);
        c.json(result);
    }

    private static void clouds(SchoolServer.Call c) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("clouds")) {
            JsonObject cloud = e.getAsJsonObject().deepCopy();
            cloud.addProperty("KTCloudName", URLEncoder.encode(cloud.get("KTCloudName").getAsString(), StandardCharsets.UTF_8));
            cloud.addProperty("Url", URLEncoder.encode(c.server.url(), StandardCharsets.UTF_8));
            list.add(cloud);
        }
        JsonObject result = new JsonObject();
        result.add("data", list);
        c.json(result);
    }

    /** Login.ashx?method=M&params=a|b|...: sign-in, third-party sign-in, login options, find password. */
    private static void loginAshx(SchoolServer.Call c) throws IOException {
        String[] p = (c.param("params") + "|||").split("\\|", -1);
        JsonObject user = USERS.get(p[0]);
        Map<String, Object> r = new LinkedHashMap<>();
        switch (c.param("method")) {
            case "GetOpenSetInfoAndSignPower": {
                List<Map<String, Object>> open = new ArrayList<>();
                for (int type : new int[]{1, 2, 4}) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("OpenType", type);
                    item.put("SetInfo", "1,2");
                    open.add(item);
                }
                Map<String, Object> set = new LinkedHashMap<>();
                set.put("OpenSetInfo", open);
                set.put("ShowStuSignPower", true);
                set.put("ShowGetPwdBack", true);
                c.json(ashx(0, set));
                return;
            }
            case "Login":
                if (user == null || !user.get("password").getAsString().equalsIgnoreCase(p[1])) {
                    c.json(ashx(1, "账号或密码错误"));
                } else {
                    c.json(ashx(0, session(user)));
                }
                return;
            case "OpenLogin":
                for (JsonObject u : USERS.values()) {
                    JsonObject open = u.getAsJsonObject("Open");
                    if (open != null && open.has(p[0]) && open.get(p[0]).getAsString().equals(p[1])) {
                        c.json(ashx(0, session(u)));
                        return;
                    }
                }
                c.json(ashx(1, "该第三方账号尚未绑定平台账号"));
                return;
            case "NoPasswordLogin":
                if (user == null || !AccountEndpoints.hasDevice(user, p[1])) {
                    c.json(ashx(1, "该设备未绑定此账号"));
                } else {
                    c.json(ashx(0, session(user)));
                }
                return;
            case "GetSecQue": {
                if (user == null) {
                    c.json(ashx(1, ""));
                    return;
                }
                JsonArray ques = new JsonArray();
                for (JsonElement e : user.getAsJsonArray("SecQue")) {
                    JsonObject q = new JsonObject();
                    q.add("ID", e.getAsJsonObject().get("ID"));
                    q.addProperty("Que", URLEncoder.encode(e.getAsJsonObject().get("Que").getAsString(), StandardCharsets.UTF_8));
                    ques.add(q);
                }
                c.json(ashx(0, ques));
                return;
            }
            case "CheckSecQA":
                c.json(ashx(0, result(user != null && answerMatches(user, p[2], p[3]))));
                return;
            case "ResetPwd": {
                String[] qa = p[3].split(",", -1);
                boolean ok = user != null && qa.length == 2 && answerMatches(user, decrypt(qa[0]), decrypt(qa[1]));
                if (ok) {
                    user.addProperty("password", p[1]);
                }
                c.json(ashx(0, result(ok)));
                return;
            }
            default:
                r.put("error", -2);
                c.json(r);
        }
    }

    private static boolean answerMatches(JsonObject user, String que, String answer) {
        for (JsonElement e : user.getAsJsonArray("SecQue")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("Que").getAsString().equals(que) && q.get("Answer").getAsString().equals(answer)) {
                return true;
            }
        }
        return false;
    }

    /** The user's fields as the app stores them, with a new token. */
    private static JsonObject session(JsonObject user) {
        JsonObject s = user.deepCopy();
        s.remove("password");
        s.remove("SecQue");
        s.remove("Open");
        s.addProperty("UserID", user.get("account").getAsString());
        s.addProperty("ShortName", user.get("UserName").getAsString());
        s.addProperty("token", UUID.randomUUID().toString());
        user.add("token", s.get("token"));
        return s;
    }

    /** Sign-up form: UserID, UserName, Gender, SchoolId, grade/class or college/major/group/subjects, Pwd (MD5). */
    private static void signUp(SchoolServer.Call c, int userType) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        String account = c.param("UserID");
        if (account.isEmpty() || USERS.containsKey(account)) {
            r.put("StatusCode", 400);
            r.put("Msg", "该账号已存在");
            c.json(r);
            return;
        }
        JsonObject u = new JsonObject();
        u.addProperty("account", account);
        u.addProperty("password", c.param("Pwd"));
        u.addProperty("UserName", c.param("UserName"));
        u.addProperty("UserType", userType);
        u.addProperty("Gender", c.param("Gender"));
        u.addProperty("SchoolID", c.param("SchoolId"));
        u.addProperty("SchoolName", school(c.param("SchoolId")).get("SchoolName").getAsString());
        u.addProperty("GradeID", c.param("GradeID"));
        u.addProperty("GroupID", userType == 2 ? c.param("ClassID") : c.param("GroupID"));
        u.addProperty("SubjectIDs", c.param("SubjectIDs"));
        u.add("SecQue", new JsonArray());
        USERS.put(account, u);
        r.put("StatusCode", 200);
        r.put("Data", 2);
        r.put("Msg", "注册成功");
        c.json(r);
    }

    private static JsonArray schools(String level) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("Level").getAsString().equals(level)) {
                list.add(e);
            }
        }
        return list;
    }

    private static JsonObject school(String id) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("SchoolID").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static Map<String, Object> ok(Object value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("StatusCode", 200);
        r.put("Msg", "");
        r.put("Data", value);
        return r;
    }

    private static Map<String, Object> ashx(int error, Object value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", error);
        r.put("data", value);
        return r;
    }

    private static Map<String, Object> result(boolean ok) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", String.valueOf(ok));
        return r;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameter encoding: each UTF-8 byte XOR the last character of md5(key), as 3 digits, the whole reversed. */
    static String encrypt(String text) {
        byte key = (byte) md5(KEY).charAt(31);
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%03d", (b ^ key) & 0xff));
        }
        return sb.reverse().toString();
    }

    static String decrypt(String text) {
        byte key = (byte) md5(KEY).charAt(31);
        String digits = new StringBuilder(text).reverse().toString();
        byte[] out = new byte[digits.length() / 3];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (Integer.parseInt(digits.substring(i * 3, i * 3 + 3)) ^ key);
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
