// Stands in for the screen-projection receiver (teacher's or group PC): accepts projection connections and prints the frames it gets.
package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/** Packets: "SUB", flag (1 = last chunk of the frame), frame length and chunk length (int32 little-endian), chunk. */
public final class ProjectionReceiver {
    private final ServerSocket socket;
    private final AtomicInteger frames = new AtomicInteger();
    private final AtomicInteger open = new AtomicInteger();

    ProjectionReceiver(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread r = new Thread(() -> read(s), "projection");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "projection-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Projection connections open now. */
    public int open() {
        return open.get();
    }

    /** Whole frames received so far. */
    public int frames() {
        return frames.get();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void read(Socket s) {
        System.out.println("[projection] connected " + s.getRemoteSocketAddress());
        open.incrementAndGet();
        try (DataInputStream in = new DataInputStream(s.getInputStream())) {
            byte[] head = new byte[12];
            int got = 0;
            while (true) {
                in.readFully(head);
                if (head[0] != 'S' || head[1] != 'U' || head[2] != 'B') {
                    System.out.println("[projection] not a SUB packet, closing");
                    return;
                }
                int frameLen = le(head, 4), chunkLen = le(head, 8);
                byte[] chunk = new byte[chunkLen];
                in.readFully(chunk);
                got += chunkLen;
                if (head[3] == 1) {
                    System.out.println("[projection] frame " + frames.incrementAndGet() + ": " + got + " of " + frameLen + " bytes");
                    got = 0;
                }
            }
        } catch (IOException e) {
            System.out.println("[projection] closed " + s.getRemoteSocketAddress());
        } finally {
            open.decrementAndGet();
        }
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }
}
