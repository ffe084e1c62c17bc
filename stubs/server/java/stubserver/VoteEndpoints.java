// Stands in for the school's online-class service of the v3 classroom: votes, their results and the class questions, kept in memory.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers {"code":0,"data":...}. The console starts a vote with
 * "PT_StartVote|title|type (1 options, 2 free text)|minutes|option1*option2..." (students get "PT_StartVote|voteId")
 * and ends it with "PT_EndVote[|voteId]"; each "PT_QuestionStart|askWay|json" it sends is kept as a question set (listed newest first).
 */
final class VoteEndpoints {
    static final String ROOT = "api/V5.2/univ/mediaTeachV7.0/";
    static final List<Vote> votes = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> questions = new CopyOnWriteArrayList<>();

    static final class Vote {
        String id, title, endTime;
        int type, state = 1;
        final List<String[]> options = new ArrayList<>();        // {optionID, optionName}
        final Map<String, String> results = new LinkedHashMap<>(); // userId -> voteResult
    }

    private VoteEndpoints() {
    }

    static void register(SchoolServer s) {
        votes.clear();
        questions.clear();
        s.route(ROOT + "GetVoteInfoForClassAndUserID", c -> c.json(ok(list(null, c.param("UserID")))));
        s.route(ROOT + "GetVoteInfo", c -> c.json(ok(list(c.param("voteId"), c.param("userId")))));
        s.route(ROOT + "GetStuVoteStateForID", c -> c.json(ok(find(c.param("VoteId")) != null && find(c.param("VoteId")).results.containsKey(c.param("UserID")))));
        s.route(ROOT + "AddStuVoteInfo", VoteEndpoints::addResult);
        s.route(ROOT + "GetQuestionInfoForClassAndUserID", c -> c.json(ok(new ArrayList<>(questions))));
        s.route("api/v5.2.1/onlineClass/getSystemTime", c -> c.json(ok(now(0))));
    }

    /** The console's line as students get it, after the vote or question it names is kept. */
    static String console(String line) {
        String[] f = line.replaceFirst("^T\\|", "").split("\\|", -1);
        if ("PT_StartVote".equals(f[0]) && f.length >= 5) {
            Vote v = new Vote();
            v.id = "V" + (votes.size() + 1);
            v.title = f[1];
            v.type = Integer.parseInt(f[2]);
            v.endTime = now(Integer.parseInt(f[3]) * 60_000L);
            for (String name : f[4].split("\\*")) {
                if (!name.isEmpty()) {
                    v.options.add(new String[]{v.id + "-" + (v.options.size() + 1), name});
                }
            }
            votes.add(v);
            return "PT_StartVote|" + v.id;
        } else if ("PT_EndVote".equals(f[0])) {
            for (Vote v : votes) {
                if (f.length < 2 || v.id.equals(f[1])) {
                    v.state = 0;
                }
            }
        } else if ("PT_QuestionStart".equals(f[0]) && f.length >= 3) {
            // v3 sends PT_QuestionStart|askWay|json, V6 PT_QuestionStart|askWay|type|json
            String json = f[2].startsWith("[") ? f[2] : f[f.length - 1];
            if (!json.startsWith("[")) {
                return line;
            }
            Map<String, Object> set = new LinkedHashMap<>();
            List<?> list = SchoolServer.GSON.fromJson(json, List.class);
            set.put("QuestionId", "Q" + (questions.size() + 1));
            set.put("QuestionType", list.isEmpty() ? 0 : ((Number) ((Map<?, ?>) list.get(0)).get("QueType")).intValue());
            set.put("QuestionNum", list.size());
            set.put("createdTime", now(0));
            set.put("Question", list);
            questions.add(0, set);
        }
        return line;
    }

    private static void addResult(SchoolServer.Call c) throws Exception {
        JsonObject o = JsonParser.parseString(c.body).getAsJsonObject();
        Vote v = find(o.get("voteId").getAsString());
        String user = o.get("userId").getAsString(), result = o.get("voteResult").getAsString();
        boolean taken = v != null && open(v) && !v.results.containsKey(user) && !result.isEmpty();
        if (taken) {
            if (v.type == 2 && v.options.stream().noneMatch(op -> op[1].equals(result))) {
                v.options.add(new String[]{v.id + "-" + (v.options.size() + 1), result});
            }
            v.results.put(user, result);
        }
        c.json(ok(taken));
    }

    private static List<Map<String, Object>> list(String voteId, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Vote v : votes) {
            if (voteId != null && !v.id.equals(voteId)) {
                continue;
            }
            List<Map<String, Object>> options = new ArrayList<>();
            for (String[] op : v.options) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("optionID", op[0]);
                m.put("optionName", op[1]);
                m.put("voteCount", v.results.values().stream().filter(r -> r.equals(v.type == 2 ? op[1] : op[0])).count());
                m.put("imageUrl", "");
                options.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("voteId", v.id);
            m.put("voteTitle", v.title);
            m.put("voteState", open(v) ? 1 : 0);
            m.put("isVote", v.results.containsKey(userId) ? 1 : 0);
            m.put("voteType", v.type);
            m.put("voteCount", v.results.size());
            m.put("endTime", v.endTime);
            m.put("voteInfoBeanList", options);
            out.add(m);
        }
        return out;
    }

    private static Vote find(String id) {
        return votes.stream().filter(v -> v.id.equals(id)).findFirst().orElse(null);
    }

    private static boolean open(Vote v) {
        return v.state == 1 && now(0).compareTo(v.endTime) < 0;
    }

    private static String now(long plusMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + plusMillis));
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("data", data);
        return m;
    }
}
