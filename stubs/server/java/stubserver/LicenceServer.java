// Stands in for the licence server behind both lock endpoints: it always refuses.
package stubserver;

import java.util.Map;

final class LicenceServer {
    private LicenceServer() {
    }

    static void register(SchoolServer s) {
        // old lock check: "Result" "1" would allow
        s.route("CourseCenter/MCC/Common.ashx", c -> c.json(Map.of("error", 0, "data", Map.of("Result", "0"))));
        // new lock check: "Result" 1 would allow
        s.route("LockerMgr/API/Service_LockerMgr.ashx", c -> c.json(Map.of("error", 0, "data", Map.of("Result", 0))));
    }
}
