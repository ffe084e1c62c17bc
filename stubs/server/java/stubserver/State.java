// In-memory state of one run of the stand-in servers, shared by the endpoints of every area.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class State {
    /** Classes the teacher's console is running (the class lists are built from these). */
    public final List<ClassRecord> classes = new CopyOnWriteArrayList<>();
    /** SOAP server lookup: sub-system id (D00, D70, S22, ...) to that sub-system's root URL. */
    public final Map<String, String> subsystems = new ConcurrentHashMap<>();
    /** Students who told the console who they are (PS_StudentInfo): UserID to UserName, the roster. */
    public final Map<String, String> students = new ConcurrentHashMap<>();

    /** One class as the console announces it (MT_TeacherStart) and the class lists give it. */
    public static final class ClassRecord {
        public String teacherIp, classId, className, teacherId, teacherName, password;
        public String ftpIp, ftpUser, ftpPwd, ftpPath, room, startTime;
        public int tcpPort, ftpPort, httpPort, classType = 1;
    }
}
