package com.example.hmo.bns.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts Firebase as the manifest does, and the stand-in backend on a free loopback port and points DAOG2 at it. */
public abstract class BackendTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // What Android does at start from the manifest, and a machine with no way out but loopback.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.example.hmo.bns.firebaseinitprovider");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server = StandInServer.start(0);
        DAOG2.endpoint = server.endpoint();
        DAOG2.mediaEndpoint = server.media();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        fcm(null);
    }

    /**
     * Firebase's own preferences, which firebase-iid and firebase-messaging hold from their first
     * start in this JVM (later tests get other instances from Robolectric): every SharedPreferences
     * reachable from their fields, found by type as the names are hidden.
     */
    private static List<SharedPreferences> firebasePrefs(Object owner, Class<?> type, int depth) throws Exception {
        List<SharedPreferences> found = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) != (owner == null) || f.getType().isPrimitive()) continue;
            f.setAccessible(true);
            Object v = f.get(owner);
            if (v instanceof SharedPreferences) found.add((SharedPreferences) v);
            else if (v != null && depth > 0 && v.getClass().getName().matches("com\\.google\\.firebase\\.(iid|messaging)\\..*")) {
                found.addAll(firebasePrefs(v, v.getClass(), depth - 1));
            }
        }
        if (owner == null) found.addAll(firebasePrefs(FirebaseMessaging.getInstance(), FirebaseMessaging.class, 2));
        return found;
    }

    /** FCM's part: the push token firebase-iid keeps for this install (null: none); returns its topic queue. */
    protected static String fcm(String token) throws Exception {
        FirebaseInstanceId.getInstance();
        String queue = "";
        for (SharedPreferences p : firebasePrefs(null, FirebaseInstanceId.class, 1)) {
            if (token != null || p.contains("|T|000000000000|*")) p.edit().putString("|T|000000000000|*", token).commit();
            queue += p.getString("topic_operation_queue", "");
        }
        return queue;
    }

    /** Signs in as the sign-in screen does (email and name); waits for the account and its 11 downloads. */
    protected User signIn(String email, String name) throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("loggedin").commit();
        User user = new User();
        user.setEmail(email);
        user.setName(name);
        int before = server.calls().size();
        DAOG2.createAccount(context, user);
        await(() -> Tools.isLoggedin(context) && server.calls().size() >= before + 12);
        return User.getUser(context, true);
    }

    /** Waits (10 s at most) for what a background call of DAOG2 brings about. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
