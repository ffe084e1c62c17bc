// Starts the MQTT broker, a real one (Moquette from Maven Central), in-process on loopback with the user admin/password.
package stubserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

final class Broker {
    private final Server broker = new Server();

    Broker(int port) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        p.setProperty("allow_anonymous", "false");
        broker.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                (clientId, user, password) -> "admin".equals(user) && password != null && Arrays.equals(password, "password".getBytes()), null);
    }

    int port() {
        return broker.getPort();
    }

    void stop() {
        broker.stopServer();
    }
}
