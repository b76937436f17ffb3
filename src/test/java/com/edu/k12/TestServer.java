package com.edu.k12;

import android.os.Looper;

import com.edu.k12.netutils.OkHttpUtils;
import com.squareup.okhttp.ConnectionPool;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import standin.ApiServer;

/**
 * Test helper: starts the API stand-in (standin.ApiServer) in-process on a free port, once per JVM
 * (per Robolectric sandbox class loader), and points the JVM's HTTP proxy at it so the app's own
 * hosts reach it; waits for answers by idling the main looper.
 */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    /** Starts the stand-in if needed and (re)sets the proxy properties to it. */
    public static synchronized ApiServer start() {
        if (server == null) {
            // Port 0 lets the OS choose a free port.
            server = ApiServer.start(0);
        }
        String port = String.valueOf(server.port());
        // A different port means the proxy pointed at another sandbox's ApiServer.
        if (!port.equals(System.getProperty("http.proxyPort"))) {
            // Another sandbox's stand-in had the proxy: drop the app's kept-alive connections to it.
            ConnectionPool pool = OkHttpUtils.getOkHttpClient().getConnectionPool();
            if (pool != null) {
                pool.evictAll();
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        // An empty nonProxyHosts sends every host through the proxy, including localhost.
        System.setProperty("http.nonProxyHosts", "");
        return server;
    }

    /** Puts the stand-in's data back to the seed (after a test that added many rows). */
    public static void reset() {
        start().reset();
    }

    /** Idles the main looper, sleeping ~10 ms between rounds, until cond holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round runs everything due on the main looper, so response callbacks posted to
            // it get delivered.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The deadline is checked after cond, so a condition that becomes true on the last
            // round still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so callers can still see it.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting", e);
            }
        }
    }

    /** The last verification code the stand-in "sent by SMS" to this phone. */
    public static String smsCode(String phone) {
        // start() runs first, so the server exists even when this is the first call.
        return start().smsCode(phone);
    }
}
