// Starts the stand-ins for the school's server and the teacher's console, with a real MQTT broker and FTP server, all on loopback.
package stubserver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Command line: --name value pairs (see DEFAULTS); a port of 0 takes a free port. Tests call
 * {@link #start(String...)} and {@link #stop()} in the same JVM.
 */
public final class StandInServer {
    static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    static {
        DEFAULTS.put("version", "5400");      // getpackageversion: 5400 V6 classroom, 6400 v3 classroom
        DEFAULTS.put("files", "");            // the console's folder for HTTP and FTP (a new temp folder if empty)
        DEFAULTS.put("http-port", "0");       // the school's server
        DEFAULTS.put("tcp-port", "0");        // the console's classroom link
        DEFAULTS.put("file-port", "0");       // the console's HTTP file service
        DEFAULTS.put("ftp-port", "0");
        DEFAULTS.put("mqtt-port", "0");
        DEFAULTS.put("screen-port", "0");     // screen projection receiver
        DEFAULTS.put("ftp-path", "DownLoad"); // sub-folder of files for shared downloads and uploads
        DEFAULTS.put("ftp-user", "teacher");
        DEFAULTS.put("ftp-password", "teacher");
        DEFAULTS.put("class-id", "C001");
        DEFAULTS.put("class-name", "Class 1");
        DEFAULTS.put("class-password", "");
        DEFAULTS.put("teacher-id", "T001");
        DEFAULTS.put("teacher-name", "Teacher");
        DEFAULTS.put("room", "Room 1");
    }

    public final Map<String, String> options = new LinkedHashMap<>(DEFAULTS);
    public final State state = new State();
    public final Path files;
    public final Broker broker;
    public final ConsoleFtp ftp;
    public final FileServer fileServer;
    public final ProjectionReceiver projection;
    public final SchoolServer school;
    public final TeacherConsole console;

    private StandInServer(String[] args) throws Exception {
        for (int i = 0; i < args.length; i += 2) {
            String key = args[i].replaceFirst("^--", "");
            if (!DEFAULTS.containsKey(key) || i + 1 >= args.length) {
                throw new IllegalArgumentException("unknown option or missing value: " + args[i] + "; options: " + DEFAULTS.keySet());
            }
            options.put(key, args[i + 1]);
        }
        files = option("files").isEmpty() ? Files.createTempDirectory("stand-in-files") : Paths.get(option("files")).toAbsolutePath();
        Files.createDirectories(files.resolve(option("ftp-path")));
        broker = new Broker(port("mqtt-port"));
        ftp = new ConsoleFtp(files, port("ftp-port"), option("ftp-user"), option("ftp-password"));
        fileServer = new FileServer(files, port("file-port"));
        projection = new ProjectionReceiver(port("screen-port"));
        school = new SchoolServer(this, port("http-port"));
        for (String sysId : new String[]{"D00", "D70"}) {
            state.subsystems.put(sysId, school.url());
        }
        state.subsystems.put("S22", school.url() + NoteEndpoints.ROOT);
        console = new TeacherConsole(this, port("tcp-port"));
    }

    public static StandInServer start(String... args) throws Exception {
        return new StandInServer(args);
    }

    public String option(String name) {
        return options.get(name);
    }

    private int port(String name) {
        return Integer.parseInt(option(name));
    }

    /** The school server's root URL, the address to store in the login settings. */
    public String url() {
        return school.url();
    }

    public void stop() {
        console.stop();
        school.stop();
        projection.stop();
        fileServer.stop();
        ftp.stop();
        broker.stop();
        AuthEndpoints.stopDirectories();
        WeiboApi.stop();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args);
        System.out.println("school server    " + s.url() + "  (SOAP lookup, classroom WebApi, class lists, licence: refuses)");
        System.out.println("teacher console  tcp 127.0.0.1:" + s.console.port() + "  (type a line to send it to the students as T|...)");
        System.out.println("console files    http://127.0.0.1:" + s.fileServer.port() + "/  from " + s.files);
        System.out.println("console ftp      127.0.0.1:" + s.ftp.port() + "  user " + s.option("ftp-user") + ", roster /student.xml");
        System.out.println("projection       tcp 127.0.0.1:" + s.projection.port());
        System.out.println("mqtt broker      tcp://127.0.0.1:" + s.broker.port() + "  user admin/password, topic LiveCourseCloud");
        System.out.println("server version   " + s.option("version"));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                s.console.send(line.trim());
            }
        }
        new CountDownLatch(1).await();
    }
}
