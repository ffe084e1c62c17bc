// Stand-in for OkSocket's PulseManager (com.xuhao.didi): sends the heartbeat on a timer and drops the link when feeds stop.
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;

public class PulseManager {

    private final ConnectionManagerImpl manager;
    private volatile IPulseSendable sendable;
    private volatile int loseTimes;
    private Thread thread;

    PulseManager(ConnectionManagerImpl manager) {
        this.manager = manager;
    }

    public PulseManager setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
        return this;
    }

    /**
     * Starts sending the heartbeat now and every pulse period. Once as many heartbeats as the
     * feed-lose count have gone out without a feed(), the next tick disconnects.
     */
    public synchronized void pulse() {
        dead();
        if (sendable == null) {
            return;
        }
        final Thread pulseThread = new Thread("OkSocket-pulse") {
            @Override
            public void run() {
                try {
                    while (!isInterrupted() && manager.isConnect()) {
                        int allowed = manager.options().getPulseFeedLoseTimes();
                        if (allowed >= 0 && loseTimes >= allowed) {
                            manager.disconnect(new IOException("DogDeadException: no pulse feed after "
                                    + loseTimes + " heartbeats"));
                            return;
                        }
                        manager.send(sendable);
                        loseTimes++;
                        Thread.sleep(manager.options().getPulseFrequency());
                    }
                } catch (InterruptedException ignored) {
                    // stopped by dead()
                }
            }
        };
        pulseThread.setDaemon(true);
        thread = pulseThread;
        pulseThread.start();
    }

    /** The other side answered: the missed-heartbeat count starts again. */
    public void feed() {
        loseTimes = 0;
    }

    public synchronized void dead() {
        loseTimes = 0;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
