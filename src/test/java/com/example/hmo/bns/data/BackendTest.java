package com.example.hmo.bns.data;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in backend on a free loopback port and points DAOG2 at it. */
public abstract class BackendTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // what the app's FirebaseInitProvider does on a device; the push token then reads as null
        FirebaseApp.initializeApp(context);
        server = StandInServer.start(0);
        DAOG2.endpoint = server.endpoint();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits (10 s at most) for what a background call of DAOG2 brings about. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
