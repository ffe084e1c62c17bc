// Stand-in for OkSocket's connection manager (com.xuhao.didi): a TCP client with a reader and a writer thread.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.ISocketActionListener;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManagerImpl implements IConnectionManager {

    /** Used until the app sets its own: a 4-byte header holding the body length. */
    private static final IReaderProtocol DEFAULT_PROTOCOL = new IReaderProtocol() {
        @Override
        public int getHeaderLength() {
            return 4;
        }

        @Override
        public int getBodyLength(byte[] header, ByteOrder byteOrder) {
            return ByteBuffer.wrap(header).order(byteOrder).getInt();
        }
    };

    private final ConnectionInfo info;
    private final ActionDispatcher dispatcher;
    private final PulseManager pulseManager = new PulseManager(this);
    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();

    private Socket socket;
    private Thread connecting;
    private BlockingQueue<ISendable> queue;
    private Thread writer;

    public ConnectionManagerImpl(ConnectionInfo info) {
        this.info = info;
        this.dispatcher = new ActionDispatcher(info);
    }

    OkSocketOptions options() {
        return options;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public IConnectionManager registerReceiver(ISocketActionListener listener) {
        dispatcher.register(listener);
        return this;
    }

    @Override
    public IConnectionManager unRegisterReceiver(ISocketActionListener listener) {
        dispatcher.unRegister(listener);
        return this;
    }

    @Override
    public synchronized void connect() {
        if (socket != null || connecting != null) {
            return;
        }
        connecting = new Thread("OkSocket-connect " + info) {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                            options.getConnectTimeoutSecond() * 1000);
                    s.setTcpNoDelay(true);
                } catch (Exception e) {
                    closeQuietly(s);
                    synchronized (ConnectionManagerImpl.this) {
                        if (connecting != this) {
                            return;
                        }
                        connecting = null;
                    }
                    // Nothing reconnects here after a failure; OkSocket's default reconnection
                    // manager tries again on its own.
                    dispatcher.dispatch(options, ActionDispatcher.ACTION_CONNECTION_FAILED, e);
                    return;
                }
                synchronized (ConnectionManagerImpl.this) {
                    if (connecting != this) {
                        closeQuietly(s);
                        return;
                    }
                    connecting = null;
                    socket = s;
                    queue = new LinkedBlockingQueue<>();
                    writer = new Thread(writeLoop(s, queue), "OkSocket-write " + info);
                    writer.start();
                    new Thread(readLoop(s), "OkSocket-read " + info).start();
                }
                dispatcher.dispatch(options, ActionDispatcher.ACTION_CONNECTION_SUCCESS, null);
            }
        };
        connecting.start();
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    void disconnect(Exception e) {
        Socket s;
        synchronized (this) {
            connecting = null;
            s = socket;
        }
        if (s != null) {
            close(s, e);
        }
    }

    /** Ends the given connection, if it is still the current one, and tells the listeners. */
    private void close(Socket s, Exception e) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            queue = null;
            writer.interrupt();
            writer = null;
        }
        pulseManager.dead();
        closeQuietly(s);
        // No reconnect follows this event; OkSocket's default reconnection manager reconnects
        // after a disconnection that disconnect() did not ask for.
        dispatcher.dispatch(options, ActionDispatcher.ACTION_DISCONNECTION, e);
    }

    @Override
    public synchronized boolean isConnect() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public synchronized IConnectionManager send(ISendable sendable) {
        if (queue != null) {
            queue.offer(sendable);
        }
        return this;
    }

    @Override
    public PulseManager getPulseManager() {
        return pulseManager;
    }

    private Runnable writeLoop(final Socket s, final BlockingQueue<ISendable> sendQueue) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = s.getOutputStream();
                    while (true) {
                        ISendable sendable = sendQueue.take();
                        out.write(sendable.parse());
                        out.flush();
                        // Heartbeats raise no event here, while OkSocket reports each sent
                        // heartbeat to its listeners through onPulseSend.
                        if (!(sendable instanceof IPulseSendable)) {
                            dispatcher.dispatch(options, ActionDispatcher.ACTION_WRITE_RESPONSE, sendable);
                        }
                    }
                } catch (InterruptedException e) {
                    // disconnected
                } catch (Exception e) {
                    close(s, e);
                }
            }
        };
    }

    private Runnable readLoop(final Socket s) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        OkSocketOptions current = options;
                        IReaderProtocol protocol = current.getReaderProtocol() != null
                                ? current.getReaderProtocol() : DEFAULT_PROTOCOL;
                        byte[] head = new byte[protocol.getHeaderLength()];
                        in.readFully(head);
                        int length = protocol.getBodyLength(head, current.getReadByteOrder());
                        if (length < 0 || length > current.getMaxReadDataMB() * 1024 * 1024) {
                            throw new IOException("body length " + length + " out of range");
                        }
                        byte[] body = new byte[length];
                        in.readFully(body);
                        OriginalData data = new OriginalData();
                        data.setHeadBytes(head);
                        data.setBodyBytes(body);
                        dispatcher.dispatch(current, ActionDispatcher.ACTION_READ_RESPONSE, data);
                    }
                } catch (EOFException e) {
                    close(s, new IOException("connection closed by the other side", e));
                } catch (Exception e) {
                    close(s, e);
                }
            }
        };
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
