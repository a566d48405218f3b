/*
 * Reads a JSON push payload from the file named by the system property "push" (default
 * src/test/resources/push.json) and turns its top-level fields into string data. It delivers that
 * data through the Firebase messaging receiver under Robolectric. It then prints each active
 * notification's id, channel, title, text, template, action titles and tap intent. deliver
 * broadcasts a RECEIVE intent and idles the main looper until the library starts a service. It
 * then runs MyFirebaseMessagingService with that intent and waits until the service stops itself.
 * The server and Firebase setup come from BackendTest's @Before.
 */
package com.example.hmo.bns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.example.hmo.bns.data.BackendTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** FCM's part for a data push (README: deliver a push); run() delivers the file -Dpush and prints what was posted. */
@RunWith(RobolectricTestRunner.class)
public class Pushes extends BackendTest {

    @Test
    public void run() throws Exception {
        // The file is decoded as UTF-8, and a run can point -Dpush at another payload without
        // changing code.
        JSONObject payload = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("push", "src/test/resources/push.json"))), StandardCharsets.UTF_8));
        Map<String, String> data = new HashMap<>();
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each top-level key becomes one string entry, because the map and the extras deliver
            // copies from it hold strings only.
            data.put(key, payload.getString(key));
        }
        // deliver returns only after the service has stopped itself, so whatever it posted is
        // already in the notification manager.
        deliver(data);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only notifications still active are listed; one posted and then cancelled is not
        // printed.
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("id " + posted.getId() + " on " + n.getChannelId() + ": " + n.extras.get(Notification.EXTRA_TITLE) + ": "
                    + n.extras.get(Notification.EXTRA_TEXT) + " [" + n.extras.get(Notification.EXTRA_TEMPLATE) + "]");
            // actions is null when a notification has none, so the guard is checked before every
            // index.
            for (int i = 0; n.actions != null && i < n.actions.length; i++) System.out.println("  action: " + n.actions[i].title);
            // The saved intent is the Intent wrapped by the tap PendingIntent, which shows what a
            // tap would open.
            System.out.println("  tap: " + shadowOf(n.contentIntent).getSavedIntent());
        }
    }

    /** Hands the payload to firebase-messaging as a RECEIVE broadcast; runs the service it starts until it stops. */
    public static void deliver(Map<String, String> data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A high-priority message: the library's receiver starts the service rather than binding to it.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // Every data entry becomes a string extra on the broadcast, as the Firebase receiver reads
        // them.
        for (Map.Entry<String, String> e : data.entrySet()) push.putExtra(e.getKey(), e.getValue());
        app.sendBroadcast(push);
        Intent started = null;
        // This polls at most 200 rounds of 50 ms, about 10 s. Each idle runs what the receiver
        // posted to the main looper before checking for a started service.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService consumes the intent it returns, so the loop stops at the first
            // service started.
            started = shadowOf(app).getNextStartedService();
            if (started == null) Thread.sleep(50);
        }
        // startCommand passes flags 0 and start id 1, then runs the service's handling of the push
        // intent.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class, started).create().startCommand(0, 1);
        // await throws an AssertionError after about 10 s if the service never calls stopSelf.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // destroy runs onDestroy so the service does not carry into the next delivery.
        service.destroy();
    }
}
