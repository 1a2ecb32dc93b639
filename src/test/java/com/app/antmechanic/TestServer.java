package com.app.antmechanic;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import antserver.AntServer;

/** The server stand-in, started once per test JVM on the proxy port that surefire's argLine sets. */
public class TestServer {
    private static AntServer sServer;

    public static synchronized AntServer get() {
        if (sServer == null) {
            // another Robolectric sandbox loads its own copy of this class: stop the copy it started, the port is shared
            Object stop = System.getProperties().get("antserver.stop");
            if (stop instanceof Runnable) ((Runnable) stop).run();
            sServer = AntServer.start(Integer.getInteger("http.proxyPort", 18080));
            System.getProperties().put("antserver.stop", (Runnable) sServer::stop);
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
