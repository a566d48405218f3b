/*
 * Covers push handling and the notification centre: a badge push sets the launcher badge, a topic
 * push is confirmed to the server once per token, a new token resets that, and the notification
 * and unread-message lists follow seen, delete and block changes. Payloads go through
 * Pushes.deliver as a plain map, and the Robolectric-built service takes onNewToken. Shared
 * preferences such as "confirmedTopic" carry state between pushes, and the server's per-account
 * JSON is edited directly to set up blocks. signIn chooses which account the calls act for.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.example.hmo.bns.MyFirebaseMessagingService;
import com.example.hmo.bns.Pushes;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Badge push, topic confirmation, new token, notification centre, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest extends BackendTest {

    /**
     * The confirmation endpoint, counted to show it is called once per token.
     */
    private static final String CONFIRM = "v01/confirmTopic.php";

    /**
     * Built and created for each test instance, and used here only for onNewToken.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    /** Delivers a data payload ("key", "value", ...) as FCM would. */
    private static void push(String... data) throws Exception {
        // Pairs consecutive strings as key and value; an odd count throws
        // ArrayIndexOutOfBoundsException at data[i + 1].
        Map<String, String> payload = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) payload.put(data[i], data[i + 1]);
        Pushes.deliver(payload);
    }

    /** "id:seen:clicked" of each notification listed (a failed request throws). */
    private List<String> list(int start, int last) {
        // Wraps failures in IllegalStateException so the helper can run inside await conditions
        // and assertThrows; id, seen and clicked print as JSON, so booleans read true or false.
        List<String> out = new ArrayList<>();
        try {
            for (Notification n : DAOG2.getNotifications(start, last, context)) {
                JsonObject o = new Gson().toJsonTree(n).getAsJsonObject();
                out.add(o.get("id") + ":" + o.get("seen") + ":" + o.get("clicked"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** "id:seen:last message" of each unread-message row. */
    private List<String> messages() throws Exception {
        List<String> out = new ArrayList<>();
        for (NotifMessage m : DAOG2.getNotifMessage(0, 10, context)) {
            // The message text uses getAsString so it prints without quotes, unlike id and seen.
            JsonObject o = new Gson().toJsonTree(m).getAsJsonObject(), msg = o.getAsJsonObject("messaging");
            out.add(o.get("id") + ":" + msg.get("seen") + ":" + msg.get("message").getAsString());
        }
        return out;
    }

    private static Notification notification(int id) {
        Notification n = new Notification();
        n.setId(id);
        return n;
    }

    @Test
    public void badgePushSetsTheLauncherBadgeAndZeroCountsUnseen() throws Exception {
        // the host's part: a home launcher that takes the default badge broadcast
        ResolveInfo home = new ResolveInfo();
        // Registers a home activity and a receiver for the badge broadcast with the shadow package
        // manager; the badges are then read from the application's broadcasts addressed to that
        // package.
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "fr.neamar.kiss";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        ComponentName receiver = new ComponentName("fr.neamar.kiss", "fr.neamar.kiss.BadgeReceiver");
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        signIn("alice@example.org", "alice");

        // 5 is used as sent, while 0 leads to one checkNotifsNumber call and a badge of 3, giving
        // [5, 3].
        push("badge", "5");
        push("badge", "0");
        List<Integer> badges = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("fr.neamar.kiss".equals(i.getPackage())) badges.add(i.getIntExtra("badge_count", -1));
        }
        assertEquals(List.of(5, 3), badges);
        assertEquals(1, Collections.frequency(server.calls(), "v01/checkNotifsNumber.php"));
    }

    @Test
    public void topicPushIsConfirmedOnceUntilANewToken() throws Exception {
        // The first topic push confirms news 77 and sets confirmedTopic to 1; 78 (already
        // confirmed) and 79 (topicsender 0) send nothing, which is checked after a fixed
        // half-second wait since there is no state to poll.
        fcm("token-1");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        push("topicsender", "1", "newsid", "77");
        await(() -> prefs.getInt("confirmedTopic", 0) == 1);
        push("topicsender", "1", "newsid", "78");
        push("topicsender", "0", "newsid", "79");
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(server.calls(), CONFIRM));
        assertEquals("[77]", server.device("token-1").getJSONArray("confirmed").toString());

        // With topic 4 followed and a new token, onNewToken resets confirmedTopic to 0 and writes
        // installdate, the token's subscriptions include topic 4, and alice's account gets the
        // token.
        User alice = signIn("alice@example.org", "alice");
        Topic followed = new Topic();
        followed.setId(4);
        Topic.insertTopic(context, followed, true);
        fcm("token-2");
        service.onNewToken("token-2");
        assertEquals(0, prefs.getInt("confirmedTopic", -1));
        assertTrue(prefs.contains("installdate"));
        assertTrue(fcm("token-2").contains("S!topic_4"));
        await(() -> "token-2".equals(server.account(alice.getPrivatekey()).optString("fcm")));
        // The next topic push confirms again under token-2, making two confirm calls in all.
        push("topicsender", "1", "newsid", "80");
        await(() -> prefs.getInt("confirmedTopic", 0) == 1 && server.device("token-2") != null);
        assertEquals(2, Collections.frequency(server.calls(), CONFIRM));
    }

    @Test
    public void listsAndCountsFollowSeenDeletedAndBlocked() throws Exception {
        User bob = signIn("bob@example.org", "bob");
        User carol = signIn("carol@example.org", "carol");
        User alice = signIn("alice@example.org", "alice");
        // Alice's list comes newest id first; list(1, 2) gives only 2, the second entry, and 3 are
        // unseen.
        assertEquals(List.of("6:false:false", "2:false:false", "1:false:false"), list(0, 10));
        assertEquals(List.of("2:false:false"), list(1, 2));
        assertEquals(3, DAOG2.numberOfNotifications(context));
        assertEquals(List.of("5:false:See you tomorrow", "4:false:Are you there?"), messages());
        // The profile notification for bob is 6, and 1 once 6 is deleted.
        assertEquals(6, DAOG2.getNotificationProfile(context, bob).getId());

        // Updating 1 marks it seen and clicked and 6 is deleted, so the unseen count falls from 3
        // to 1.
        DAOG2.updatenotification(notification(1), context);
        DAOG2.deletenotification(notification(6), context);
        await(() -> DAOG2.numberOfNotifications(context) == 1);
        assertEquals(List.of("2:false:false", "1:true:true"), list(0, 10));
        assertEquals(1, DAOG2.getNotificationProfile(context, bob).getId());

        // Putting carol's key in alice's blocked list hides notification 2 and message 4, both
        // from carol, and the profile call for carol throws.
        server.account(alice.getPrivatekey()).put("blocked", new JSONArray().put(carol.getPublickey()));
        assertEquals(List.of("1:true:true"), list(0, 10));
        assertEquals(List.of("5:false:See you tomorrow"), messages());
        assertThrows(Exception.class, () -> DAOG2.getNotificationProfile(context, carol));

        server.account(alice.getPrivatekey()).remove("blocked");
        // updateseenAllnotifications marks everything seen but not clicked; updateAllnotifications
        // then marks clicked too.
        DAOG2.updateseenAllnotifications(context);
        await(() -> DAOG2.numberOfNotifications(context) == 0);
        assertEquals(List.of("2:true:false", "1:true:true"), list(0, 10));
        assertEquals(List.of("5:true:See you tomorrow", "4:true:Are you there?"), messages());
        DAOG2.updateAllnotifications(context);
        await(() -> list(0, 10).equals(List.of("2:true:true", "1:true:true")));

        // no stored user: nothing to count, an empty list; a failed request counts 0 and the list throws
        User.removeUser(context);
        assertEquals(0, DAOG2.numberOfNotifications(context));
        assertTrue(list(0, 10).isEmpty());
        User.updateUserAccount(alice, context);
        // With the moved endpoint the count falls back to 0 while the list throws.
        DAOG2.endpoint = server.endpoint() + "gone/";
        assertEquals(0, DAOG2.numberOfNotifications(context));
        assertThrows(Exception.class, () -> list(0, 10));
    }

    /** "type:sender" of each notification listed. */
    private List<String> kinds() throws Exception {
        // type prints as a JSON number, followed by the sender's name.
        List<String> out = new ArrayList<>();
        for (Notification n : DAOG2.getNotifications(0, 10, context)) {
            JsonObject o = new Gson().toJsonTree(n).getAsJsonObject();
            out.add(o.get("type") + ":" + o.getAsJsonObject("user").get("name").getAsString());
        }
        return out;
    }

    /** The app's own message, friend request and acceptance reach the other user's centre and dashboard. */
    @Test
    public void appCallsFeedTheCentreAndTheDashboard() throws Exception {
        // Dave opens a ticket, erin writes to him and asks for friendship, and help answers the
        // ticket; dave's dashboard then counts one of each.
        signIn("help@newsapp.example", "help");
        User dave = signIn("dave@example.org", "dave");
        DAOG2.addNewTicket(context, "No sound", "");
        await(() -> server.account(dave.getPrivatekey()).has("tickets"));
        User erin = signIn("erin@example.org", "erin");
        assertTrue(DAOG2.addMessage(dave, "Hi Dave", context, null, 1) > 0);
        assertEquals(1, DAOG2.sendrequestfriendship(context, dave, 1));
        signIn("help@newsapp.example", "help");
        DAOG2.addNewMessageTicket(context, 1, "Try again", "");
        // Help's answer shows on dave's ticket as clicked 0.
        await(() -> server.account(dave.getPrivatekey()).optJSONArray("tickets").optJSONObject(0).optInt("clicked") == 0);

        signIn("dave@example.org", "dave");
        Map<String, Object> dash = DAOG2.dashboardData(Robolectric.buildActivity(Activity.class).get());
        assertEquals(List.of(1, 1, 1, 1), List.of(dash.get("notifications"), dash.get("messages"), dash.get("friends"), dash.get("tickets")));
        // Erin's request reaches dave as type 701 and her message as unread row 8; once dave
        // accepts with 2, erin's entry for him reaches state 2 and she gets a type 801 from dave.
        assertEquals(List.of("701:erin"), kinds());
        assertEquals(1, DAOG2.numberOfNotifications(context));
        assertEquals(List.of("8:false:Hi Dave"), messages());
        DAOG2.updaterequestfriendship(context, erin, 2);
        await(() -> server.account(erin.getPrivatekey()).optJSONObject("friends").optJSONObject(dave.getPublickey()).optInt("state") == 2);

        signIn("erin@example.org", "erin");
        assertEquals(List.of("801:dave"), kinds());
        assertEquals(1, DAOG2.numberOfNotifications(context));
    }
}
