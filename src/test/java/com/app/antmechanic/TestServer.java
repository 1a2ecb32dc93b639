package com.app.antmechanic;

import android.os.Looper;

import com.app.antmechanic.util.data.UserInfo;
import com.google.gson.JsonObject;
import com.yn.framework.data.UserSharePreferences;

import org.robolectric.Shadows;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import antserver.AntServer;

/** The server stand-in, started once per test JVM on the proxy port that surefire's argLine sets. */
public class TestServer {
    public static final String WORKER = "1001";
    private static AntServer sServer;

    public static synchronized AntServer get() {
        // One server per copy of this class, started on first use. The method is synchronized so
        // two threads can't both start one.
        if (sServer == null) {
            // another Robolectric sandbox loads its own copy of this class: stop the copy it started, the port is shared
            Object stop = System.getProperties().get("antserver.stop");
            // System properties are shared by every sandbox in the JVM. The hook is kept as a
            // Runnable because that java.lang type is the same in every sandbox, while each
            // sandbox's AntServer class is different.
            if (stop instanceof Runnable) ((Runnable) stop).run();
            // If surefire sets no proxy port, 18080 is used.
            sServer = AntServer.start(Integer.getInteger("http.proxyPort", 18080));
            System.getProperties().put("antserver.stop", (Runnable) sServer::stop);
        }
        return sServer;
    }

    /** Worker 1001 logged in, as LoginActivity leaves the app: a token the stand-in knows, the user saved. */
    public static AntServer login() {
        AntServer server = get();
        // A random 32-character hex token, unique across tests sharing the server.
        String token = UUID.randomUUID().toString().replace("-", "");
        server.mTokens.put(token, WORKER);
        UserSharePreferences.saveToken(token);
        UserInfo.saveMobile(AntServer.str(server.worker(WORKER), "mobile"));
        UserInfo.setInfo(server.worker(WORKER).toString());
        return server;
    }

    /** A new order of worker 1001 in the given status, copied from seed order 5003 (tests share the stand-in, so each takes its own). */
    public static JsonObject order(String status) {
        AntServer server = get();
        // deepCopy keeps the seed order 5003 unchanged for the other tests.
        JsonObject order = server.order("5003").deepCopy();
        // The new id is the highest numeric id plus 1: ids 5001–5003 give 5004. This throws if
        // mOrders is empty or an id is not a number.
        String id = String.valueOf(server.mOrders.stream().mapToLong(o -> Long.parseLong(AntServer.str(o, "id"))).max().getAsLong() + 1);
        order.addProperty("id", id);
        order.addProperty("order_id", id);
        order.addProperty("order_status", status);
        server.mOrders.add(order);
        return order;
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier condition) {
        // The 30-second limit is wall-clock time, not the looper's fake clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs what the worker threads posted. The sleep gives those threads time to
            // answer.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
