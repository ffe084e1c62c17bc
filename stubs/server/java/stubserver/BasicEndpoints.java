// Stands in for the school server's basic services: SOAP server lookup, classroom WebApi, class lists, course classes.
package stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class BasicEndpoints {
    private BasicEndpoints() {
    }

    static void register(SchoolServer s) {
        s.route("Base/WS/Service_Basic.asmx", BasicEndpoints::soap);
        s.route("IClassroom/WebApi/Server.ashx", BasicEndpoints::classroomApi);
        s.route("api/mediateach/onlinecourse", BasicEndpoints::classList);
        s.route("api/v5.2.1/mediateach/onlinecourse", BasicEndpoints::classList);
        s.route("BaseApi/UserMgr/TeachInfoMgr/GetCourseClassInfo", BasicEndpoints::courseClasses);
    }

    /** SOAP 1.1: the method is the first element in Body, its parameters the method's child elements. */
    private static void soap(SchoolServer.Call c) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(c.body.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Element method = firstChild(firstChild(envelope, "Body"), null);
        Map<String, String> args = new LinkedHashMap<>();
        for (Node n = method.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                args.put(n.getLocalName(), n.getTextContent().trim());
            }
        }
        String name = method.getLocalName();
        String sysId = args.getOrDefault("sysID", "");
        String url = c.state.subsystems.get(sysId);
        String result = "";
        if ("WS_G_GetSubSystemServerInfo".equals(name)) {
            // one record; the app reads its fourth field, the root URL
            if (url != null) {
                String subject = args.getOrDefault("subjectID", "");
                result = "<SysID>" + sysId + "</SysID><SubjectID>" + (subject.isEmpty() ? "All" : subject) + "</SubjectID>"
                        + "<ServerIP>127.0.0.1</ServerIP><WebSvrAddr>" + url + "</WebSvrAddr>";
            }
        } else if ("WS_G_GetSubSystemServerInfoForAllSubject".equals(name)) {
            // a list of records, one per subject; the app reads the third field of the first
            if (url != null) {
                result = "<SubSystemInfo><SysID>" + sysId + "</SysID><SubjectID>All</SubjectID><WebSvrAddr>" + url + "</WebSvrAddr></SubSystemInfo>";
            }
        } else {
            c.reply(500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method "
                    + name + "</faultstring></soap:Fault>"));
            return;
        }
        String ns = method.getNamespaceURI() == null ? "" : " xmlns=\"" + method.getNamespaceURI() + "\"";
        c.reply(200, "text/xml; charset=utf-8", envelope("<" + name + "Response" + ns + "><" + name + "Result>" + result
                + "</" + name + "Result></" + name + "Response>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("no element " + localName + " in " + parent.getLocalName());
    }

    /** IClassroom/WebApi/Server.ashx?method=... */
    private static void classroomApi(SchoolServer.Call c) throws Exception {
        String method = c.param("method");
        if ("getpackageversion".equalsIgnoreCase(method)) {
            c.json(Map.of("error", 0, "data", c.server.option("version")));
        } else if ("GetServerInfo".equalsIgnoreCase(method)) {
            // the MQTT broker, where classes are announced
            Map<String, Object> broker = new LinkedHashMap<>();
            broker.put("ServerID", "MQTT");
            broker.put("ServerNo", "1");
            broker.put("ServerName", "MQTT");
            broker.put("ServerIP", "127.0.0.1");
            broker.put("ServerPort", c.server.broker.port());
            broker.put("VirtualDirName", "");
            broker.put("UserName", "admin");
            broker.put("UserPwd", "password");
            broker.put("PhyPath", "");
            broker.put("Flag", "1");
            broker.put("MacAddr", "");
            c.json(data(List.of(broker)));
        } else if ("GetFtpServerInfo".equalsIgnoreCase(method)) {
            // Url, UserPwd and PhyPath travel URL-encoded
            int port = c.server.ftp.port();
            Map<String, Object> ftp = new LinkedHashMap<>();
            ftp.put("Url", enc("ftp://127.0.0.1:" + port + "/"));
            ftp.put("WANUrl", "");
            ftp.put("UserName", c.server.option("ftp-user"));
            ftp.put("UserPwd", enc(c.server.option("ftp-password")));
            ftp.put("PhyPath", enc(c.server.option("ftp-path")));
            ftp.put("MacAddr", "");
            ftp.put("FtpIp", "127.0.0.1");
            ftp.put("ftpPort", port);
            c.json(data(List.of(ftp)));
        } else {
            c.json(Map.of("error", 1, "data", "unknown method " + method));
        }
    }

    /** The classes the console runs, filtered by the class id and name when given. */
    private static void classList(SchoolServer.Call c) throws Exception {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.ClassRecord r : c.state.classes) {
            if (!r.classId.contains(c.param("strClassID")) || !r.className.contains(c.param("strClassName"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("ClassID", r.classId);
            m.put("ClassName", r.className);
            m.put("ClassType", r.classType);
            m.put("TeacherID", r.teacherId);
            m.put("TeacherName", r.teacherName);
            m.put("TeacherPhotoPath", "");
            m.put("TeacherIP", r.teacherIp);
            m.put("TeacherPort", r.tcpPort);
            m.put("Ftpip", r.ftpIp);
            m.put("FtpPort", r.ftpPort);
            m.put("FtpUser", r.ftpUser);
            m.put("FtpPwd", r.ftpPwd);
            m.put("FtpPath", r.ftpPath);
            m.put("HttpPort", r.httpPort);
            m.put("RoomName", r.room);
            m.put("StartTime", r.startTime);
            m.put("Flag", 0);
            m.put("PadCode", r.classId);
            list.add(m);
        }
        c.json(data(list));
    }

    /** The course classes of a user: those the console runs. */
    private static void courseClasses(SchoolServer.Call c) throws Exception {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("StatusCode", 200);
        if (c.param("userID").isEmpty()) {
            result.put("ErrCode", -1);
            result.put("Msg", "userID is missing");
            result.put("Data", null);
            c.json(result);
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.ClassRecord r : c.state.classes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CourseClassID", r.classId);
            m.put("CourseClassName", r.className);
            m.put("CourseClassType", r.classType);
            m.put("CourseName", r.className);
            m.put("ClassID", r.classId);
            m.put("ClassName", r.className);
            m.put("CountStu", c.state.students.size());
            m.put("TeacherID", r.teacherId);
            m.put("TeacherName", r.teacherName);
            list.add(m);
        }
        result.put("ErrCode", 0);
        result.put("Msg", "");
        result.put("Data", list);
        c.json(result);
    }

    /** The WebApi's list answer (RxHttpUtils BaseData: code, msg, data). */
    private static Map<String, Object> data(Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", 0);
        m.put("code", 0);
        m.put("msg", "");
        m.put("data", value);
        return m;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
