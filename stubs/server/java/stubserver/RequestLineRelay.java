// Front of the school's server stand-in: relays each connection to the JDK HTTP server, escaping the '|' the app's .ashx requests put raw in the query (the JDK server refuses it), one request per connection.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class RequestLineRelay {
    private final ServerSocket socket;

    RequestLineRelay(int port, int target) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Socket server = new Socket("127.0.0.1", target);
                    InputStream in = client.getInputStream();
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    for (int b; (b = in.read()) != -1; ) {
                        line.write(b);
                        if (b == '\n') {
                            break;
                        }
                    }
                    server.getOutputStream().write(line.toString("ISO-8859-1").replace("|", "%7C").getBytes("ISO-8859-1"));
                    // one request per connection, so every request line passes here
                    server.getOutputStream().write("Connection: close\r\n".getBytes("ISO-8859-1"));
                    pipe(in, server.getOutputStream(), server);
                    pipe(server.getInputStream(), client.getOutputStream(), client);
                } catch (IOException e) {
                    // closed
                }
            }
        }, "school-server-relay");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closeAfter) {
        Thread t = new Thread(() -> {
            try {
                from.transferTo(to);
            } catch (IOException e) {
                // peer closed
            } finally {
                try {
                    closeAfter.shutdownOutput();
                } catch (IOException e) {
                    // already closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
