// Stands in for Weibo's open API at https://api.weibo.com/ (2/users/show.json): the profile of a uid the Weibo sign-in approved, made from the uid; also the school directory https://school-directory.example/API/SchoolMgr/ (AuthEndpoints' handler); HTTPS on port 443 with the key store stubs/server/weibo-api.jks (one certificate for both names).
package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WeiboApi {
    /** api.weibo.com and school-directory.example resolve to this machine (stubs/server/hosts); the app names no port. */
    public static final int PORT = 443;
    static final String KEY_STORE = "stubs/server/weibo-api.jks";
    static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpsServer https;

    private WeiboApi() {
    }

    /** Listens on the port (again, after a former start); a port that cannot be had is reported and skipped. */
    static synchronized void listen(SchoolServer s) {
        stop();
        try (InputStream in = Files.newInputStream(Paths.get(KEY_STORE))) {
            KeyStore keys = KeyStore.getInstance("JKS");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // SunJSSE sets itself up now: in a test this runs before Robolectric puts Conscrypt first, whose EC parameters it cannot read.
            tls.createSSLEngine();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/2/users/show.json", ex -> {
                try {
                    show(new SchoolServer.Call(s, ex, "2/users/show.json"));
                } finally {
                    ex.close();
                }
            });
            https.createContext("/API/SchoolMgr/", ex -> {
                try {
                    AuthEndpoints.directory(new SchoolServer.Call(s, ex, ex.getRequestURI().getPath().replaceFirst("^/+", "")));
                } finally {
                    ex.close();
                }
            });
            https.start();
        } catch (IOException | GeneralSecurityException e) {
            https = null;
            System.err.println("Weibo API stand-in: port " + PORT + " unavailable: " + e);
        }
    }

    static synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
    }

    /** users/show.json?access_token&uid: the user's name and picture; 400 without a token or uid. */
    private static void show(SchoolServer.Call c) throws IOException {
        Map<String, Object> r = new LinkedHashMap<>();
        String uid = c.param("uid");
        if (c.param("access_token").isEmpty() || uid.isEmpty()) {
            r.put("error", "access_token and uid are required");
            c.reply(400, "application/json; charset=utf-8", SchoolServer.GSON.toJson(r));
            return;
        }
        r.put("name", "微博用户" + uid.substring(Math.max(0, uid.length() - 4)));
        r.put("profile_image_url", "");
        c.json(r);
    }
}
