// Stands in for the teacher's console, a server that commands the students' machines: classroom TCP link, class announcements, roster.
package stubserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames both ways: 28-byte header (0x04 "HEAD", body length little-endian at bytes 12-15,
 * counting a trailing zero), then the GBK body and a zero byte. Students send "<ip>S|...";
 * the console sends "T|...".
 */
public final class TeacherConsole {
    static final Charset GBK = Charset.forName("GBK");
    static final String TOPIC = "LiveCourseCloud";

    private final StandInServer server;
    private final ServerSocket socket;
    private final List<Socket> students = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final State.ClassRecord record = new State.ClassRecord();
    private final MqttClient mqtt;

    TeacherConsole(StandInServer server, int port) throws Exception {
        this.server = server;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        record.teacherIp = "127.0.0.1";
        record.tcpPort = socket.getLocalPort();
        record.classId = server.option("class-id");
        record.className = server.option("class-name");
        record.password = server.option("class-password");
        record.teacherId = server.option("teacher-id");
        record.teacherName = server.option("teacher-name");
        record.ftpIp = "127.0.0.1";
        record.ftpPort = server.ftp.port();
        record.ftpUser = server.option("ftp-user");
        record.ftpPwd = server.option("ftp-password");
        record.ftpPath = server.option("ftp-path");
        record.httpPort = server.fileServer.port();
        record.room = server.option("room");
        record.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.state.classes.add(record);
        writeRoster();
        Thread accept = new Thread(this::acceptLoop, "console-accept");
        accept.setDaemon(true);
        accept.start();

        mqtt = new MqttClient("tcp://127.0.0.1:" + server.broker.port(), "console-" + record.tcpPort, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName("admin");
        o.setPassword("password".toCharArray());
        mqtt.connect(o);
        mqtt.subscribe(TOPIC, 0, (topic, message) -> {
            // a student's refresh request is answered with the announcement again
            String text = new String(message.getPayload(), "UTF-8");
            if (text.contains("MS_StudentRefresh")) {
                System.out.println("[mqtt] " + text);
                new Thread(() -> announce("MT_TeacherStart")).start();
            }
        });
        announce("MT_TeacherStart");
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Sends a line to every connected student as "T|line" (a line already starting with "T|" as it is). */
    public void send(String line) {
        line = VoteEndpoints.console(line);
        String body = line.startsWith("T|") ? line : "T|" + line;
        for (Socket s : students) {
            write(s, body);
        }
        System.out.println("[to " + students.size() + " student(s)] " + body);
    }

    /** Every message students sent (heartbeats left out), in order, as sent: "<ip>S|PS_StudentInfo|...". */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    public void clearReceived() {
        received.clear();
    }

    /** Waits up to millis for a received message containing text; returns it, or null. */
    public String waitFor(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            for (String m : received) {
                if (m.contains(text)) {
                    return m;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The students connected now. */
    public int studentCount() {
        return students.size();
    }

    void stop() {
        announce("MT_TeacherStop");
        server.state.classes.remove(record);
        try {
            mqtt.disconnect();
            mqtt.close();
        } catch (Exception e) {
            System.out.println("[mqtt] " + e);
        }
        try {
            socket.close();
            for (Socket s : students) {
                s.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** MT_TeacherStart in the 18-field form pointing at this console, or MT_TeacherStop. */
    private void announce(String action) {
        State.ClassRecord r = record;
        String op = "MT_TeacherStop".equals(action) ? "MT|MT_TeacherStop|" + r.teacherIp
                : String.join("|", "MT", action, r.teacherIp, "" + r.tcpPort, r.classId, r.teacherName, "", r.className, r.password,
                r.ftpIp, "" + r.ftpPort, r.ftpUser, r.ftpPwd, r.ftpPath, "" + r.classType, "" + r.httpPort, r.room, r.startTime);
        Map<String, String> msg = new LinkedHashMap<>();
        msg.put("MQTTType", "MT0000");
        msg.put("Operation", op);
        try {
            mqtt.publish(TOPIC, SchoolServer.GSON.toJson(msg).getBytes("UTF-8"), 1, false);
        } catch (Exception e) {
            System.out.println("[mqtt] " + e);
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                students.add(s);
                Thread t = new Thread(() -> readLoop(s), "console-student");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Socket s) {
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            byte[] header = new byte[28];
            while (true) {
                in.readFully(header);
                int len = (header[12] & 0xff) | (header[13] & 0xff) << 8 | (header[14] & 0xff) << 16 | (header[15] & 0xff) << 24;
                byte[] body = new byte[len];
                in.readFully(body);
                String text = new String(body, GBK).replace("\0", "").trim();
                if (text.startsWith("****CLIENTIPIS****")) {
                    System.out.println("[student connected] " + text);
                    write(s, "T|PT_GetStudentInfo");
                } else if (text.endsWith("S|HeartBeat")) {
                    write(s, "T|PT_HEARTBEAT");
                } else {
                    received.add(text);
                    System.out.println("[student] " + text);
                    String[] f = text.split("\\|", -1);
                    if (f.length > 3 && "PS_StudentInfo".equals(f[1])) {
                        server.state.students.put(f[3], f.length > 4 ? f[4] : "");
                        writeRoster();
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("[student left] " + s.getRemoteSocketAddress());
        } finally {
            students.remove(s);
        }
    }

    private static void write(Socket s, String body) {
        byte[] b = body.getBytes(GBK);
        byte[] frame = new byte[28 + b.length + 1];
        frame[0] = 0x04;
        System.arraycopy("HEAD".getBytes(GBK), 0, frame, 1, 4);
        int len = b.length + 1;
        for (int i = 0; i < 4; i++) {
            frame[12 + i] = (byte) (len >> (8 * i));
        }
        System.arraycopy(b, 0, frame, 28, b.length);
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("[send failed] " + e);
        }
    }

    /** The roster the V6 sign-in downloads over FTP (/student.xml, GBK): the students who said who they are. */
    private void writeRoster() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"GBK\"?>\n<students>\n");
        server.state.students.forEach((id, name) -> xml.append("<student><id>").append(esc(id)).append("</id><name>")
                .append(esc(name)).append("</name></student>\n"));
        try {
            Files.write(server.files.resolve("student.xml"), xml.append("</students>\n").toString().getBytes(GBK));
        } catch (IOException e) {
            System.out.println("[roster] " + e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }
}
