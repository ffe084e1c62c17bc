// Stands in for the school's homework service (IClassroom/WebApi/Work.ashx): the teachers' homework, seeded from stubs/server/work-data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** GetSubmitWork with Params "courseId|userId": the course's homework, SubmitStatus 1 where that user has handed it in. */
final class WorkEndpoints {
    static final String DATA = "stubs/server/work-data.json";

    private WorkEndpoints() {
    }

    static void register(SchoolServer s) throws IOException {
        JsonArray works = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("works");
        s.route("IClassroom/WebApi/Work.ashx", c -> {
            if (!"GetSubmitWork".equalsIgnoreCase(c.param("method"))) {
                c.json(Map.of("error", 1, "code", 1, "msg", "unknown method " + c.param("method")));
                return;
            }
            String[] p = c.param("Params").split("\\|", -1);
            String user = p.length > 1 ? p[1] : "";
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : works) {
                JsonObject w = e.getAsJsonObject();
                if (!w.get("CourseID").getAsString().equals(p[0])) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                for (String key : new String[]{"CourseID", "WorkID", "TeacherID", "TeacherName", "StartTime", "EndTime"}) {
                    m.put(key, w.get(key).getAsString());
                }
                // the app URL-decodes the name
                m.put("WorkName", URLEncoder.encode(w.get("WorkName").getAsString(), StandardCharsets.UTF_8));
                boolean done = false;
                for (JsonElement u : w.getAsJsonArray("SubmittedBy")) {
                    done |= u.getAsString().equals(user);
                }
                m.put("SubmitStatus", done ? 1 : 0);
                list.add(m);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("error", 0);
            r.put("code", 0);
            r.put("msg", "");
            r.put("data", list);
            c.json(r);
        });
    }
}
