/*
 * Checks push handling from start to end: each test builds an FCM-style data map, passes it to
 * Pushes.deliver and reads the posted notification back by id from the NotificationManager's
 * Robolectric shadow. Before each test the Joda clock is fixed at noon and the static conversation
 * store MyFirebaseMessagingService.MESSAGES is cleared, and after each test the system clock is
 * restored. Settings are switched through DBS.updateSetting. Notification actions are fired
 * through their PendingIntents, and the main looper is idled so the receivers run; server results
 * are awaited. The backend server and sign-in come from BackendTest.
 */
package com.example.hmo.bns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.example.hmo.bns.data.BackendTest;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Pushes delivered as FCM does (Pushes.deliver), read back from the NotificationManager; their actions fired as a tap would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTest {

    /**
     * Notifications are looked up by id: a news push's type (100, 101), or for social pushes the
     * item id (comment, user, post or ticket).
     */
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private HttpServer photos;

    @Before
    public void noon() {
        at(12);
        // MESSAGES is static and would otherwise carry conversations from one test into the next.
        MyFirebaseMessagingService.MESSAGES.clear();
    }

    @After
    public void clock() {
        // Without this, later tests would keep seeing the fixed hour.
        DateTimeUtils.setCurrentMillisSystem();
        // The image server exists only in tests that called photo().
        if (photos != null) photos.stop(0);
    }

    /** A news push that passes the rules is saved and posted; one that fails a rule posts nothing. */
    @Test
    public void newsPush() throws Exception {
        // The photo URL points at a local server, so the EXTRA_PICTURE check below passes only if
        // the image was downloaded and attached.
        Pushes.deliver(news("11", "100", "photo", photo()));
        Notification n = shadowOf(manager).getNotification(100);
        assertEquals("my_channel_100", n.getChannelId());
        assertEquals("Trending news", manager.getNotificationChannel("my_channel_100").getName());
        assertEquals("Title 11", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 11", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailsNewsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("11", tap.getStringExtra("id"));
        // The id of the last news posted is stored, here 11.
        assertEquals(11, Tools.getNewsNotif(context));

        // breaking news may follow a regular one at once; at night it goes on the quiet channel, its text expanded
        at(2);
        Pushes.deliver(news("12", "101"));
        n = shadowOf(manager).getNotification(101);
        assertEquals("my_channel_101_sleep", n.getChannelId());
        assertEquals("Breaking news (Sleeping)", manager.getNotificationChannel("my_channel_101_sleep").getName());
        assertEquals("Text 12", n.extras.getString(Notification.EXTRA_BIG_TEXT));

        // the same newsid as the last, another edition, too soon after the last, breaking news muted: nothing
        Pushes.deliver(news("12", "101", "breakingstate", "2", "title", "Again"));
        Pushes.deliver(news("13", "101", "breakingstate", "2", "langue", "2"));
        Pushes.deliver(news("14", "100"));
        setting(101, false);
        Pushes.deliver(news("15", "101", "breakingstate", "2"));
        // Unchanged titles and a count of 2 show that none of the four replaced or added a
        // notification.
        assertEquals("Title 11", shadowOf(manager).getNotification(100).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Title 12", shadowOf(manager).getNotification(101).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, shadowOf(manager).size());
        assertEquals(12, Tools.getNewsNotif(context));
    }

    /** Each social push posts its notification with its id, channel, text and tap intent. */
    @Test
    public void socialPushes() throws Exception {
        // With settings 14 and 30 off, each channel checked here ends in _no_vib_no_sound.
        setting(14, false);
        setting(30, false);
        // Arguments: push fields, expected notification id, expected text and tapped activity; the
        // id here comes from newscomment, 32.
        check(push("301", "idcomment", "31", "newscomment", "32"), 32, "replied to your comment", DetailsNewsActivity.class);
        check(push("401", "uid", "41", "duration", "3", "msg", "spam"), 41, "You have been banned", NotificationActivity.class);
        check(push("501", "postcomment", "51", "idcomment", "52"), 51, "replied to your comment", ReadPostActivity.class);
        check(push("601", "postcomment", "61"), 61, "replied to your comment", ReadPostActivity.class);
        check(push("701", "uid", "71"), 71, "sent you a friend request", ProfileActivity.class);
        check(push("801", "uid", "81"), 81, "accepted your friend request", ProfileActivity.class);
        // For 1001 the id is the newscomment value, 102, not idcomment 3.
        check(push("1001", "idcomment", "3", "newscomment", "102"), 102, "mentioned you in a comment", DetailsNewsActivity.class);
        check(push("1002", "postcomment", "103", "idcomment", "4"), 103, "mentioned you in a comment", ReadPostActivity.class);
        check(push("1101", "idticket", "111", "userid", "5"), 111, "replied to your ticket", DetailsTicketActivity.class);
        // A new-post push takes its id from post, 91, and carries the two buttons
        // DisableNotifPostReceiver handles.
        Notification n = check(push("901", "uid", "9", "post", "91", "uwoman", "0"), 91, "published a new post", ReadPostActivity.class);
        assertEquals("Turn off", n.actions[0].title);
        assertEquals("Unfollow", n.actions[1].title);

        // Text is not checked, because messages use MessagingStyle and are checked through
        // EXTRA_MESSAGES.
        n = check(push("201", "uid", "21", "textmsg", "Hello"), 21, null, MessagingActivity.class);
        assertEquals("android.app.Notification$MessagingStyle", n.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Hello", ((Bundle) n.extras.getParcelableArray(Notification.EXTRA_MESSAGES)[0]).getCharSequence("text"));
        assertEquals("key_text_reply", n.actions[0].getRemoteInputs()[0].getResultKey());
        // A pattern of a single 0 means the message channel does not vibrate.
        assertArrayEquals(new long[]{0}, manager.getNotificationChannel(n.getChannelId()).getVibrationPattern());
    }

    /** A muted news, comment, post or post comment, or a blocked sender, posts nothing. */
    @Test
    public void mutedItemsAndBlockedSendersPostNothing() throws Exception {
        // Each mute matches one push below: news 32 is the newscomment of 301, comment 33 the
        // idcomment of 1001, post 61 the postcomment of 601 and 1002, post comment 52 the
        // idcomment of 501.
        DBS db = DBS.getInstance(context);
        db.disableNotif(DBS.NOTIF_NEWS, 32);
        db.disableNotif(DBS.NOTIF_COMMENT, 33);
        db.disableNotif(DBS.NOTIF_POST, 61);
        db.disableNotif(DBS.NOTIF_POST_COMMENT, 52);
        // One sender is matched by id (21), the other by public key (pk22), through the two block
        // lists.
        User blocked = new User(), blocker = new User();
        blocked.setId("21");
        db.blockUser(blocked);
        blocker.setPublickey("pk22");
        db.blockMeUser(blocker);
        Pushes.deliver(push("301", "idcomment", "31", "newscomment", "32"));
        Pushes.deliver(push("1001", "idcomment", "33", "newscomment", "34"));
        Pushes.deliver(push("601", "postcomment", "61"));
        Pushes.deliver(push("1002", "postcomment", "61", "idcomment", "4"));
        Pushes.deliver(push("501", "postcomment", "51", "idcomment", "52"));
        Pushes.deliver(push("201", "uid", "21", "textmsg", "Hello"));
        Pushes.deliver(push("201", "uid", "22", "u_public_key", "pk22", "textmsg", "Hello"));
        // A ban push from the blocked id 21 is dropped too.
        Pushes.deliver(push("401", "uid", "21"));
        // messages switched off, then all notifications paused
        setting(201, false);
        Pushes.deliver(push("201", "uid", "23", "textmsg", "Hello"));
        setting(201, true);
        setting(6, true);
        Pushes.deliver(push("201", "uid", "24", "textmsg", "Hello"));
        assertEquals(0, shadowOf(manager).size());
    }

    /** Each notification's actions act on their own conversation or post: reply, dismiss, turn off, unfollow. */
    @Test
    public void notificationActions() throws Exception {
        // Ann signs in last and is the current user, which is why the reply below is sent as Ann.
        User bob = signIn("bob@example.com", "Bob");
        User cid = signIn("cid@example.com", "Cid");
        User ann = signIn("ann@example.com", "Ann");
        String uid = server.account(bob.getPrivatekey()).getString("uid");
        int id = Integer.parseInt(uid);
        Pushes.deliver(push("201", "uid", uid, "u_public_key", bob.getPublickey(), "textmsg", "Hello"));
        int cidId = Integer.parseInt(server.account(cid.getPrivatekey()).getString("uid"));
        Pushes.deliver(push("201", "uid", String.valueOf(cidId), "u_public_key", cid.getPublickey(), "textmsg", "Hey"));
        // Each conversation keeps its own messages: Cid's holds only his first.
        assertEquals(1, shadowOf(manager).getNotification(cidId).extras.getParcelableArray(Notification.EXTRA_MESSAGES).length);
        Notification.Action reply = shadowOf(manager).getNotification(id).actions[0];
        Intent typed = new Intent();
        Bundle text = new Bundle();
        text.putCharSequence("key_text_reply", "Hi Bob");
        // Puts the typed text under the RemoteInput's result key, as the system does when the user
        // replies from the notification.
        RemoteInput.addResultsToIntent(reply.getRemoteInputs(), typed, text);
        reply.actionIntent.send(context, 0, typed);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply goes to the server off the main thread, so the test waits until the
        // conversation shows it.
        await(() -> shadowOf(manager).getNotification(id).extras.getParcelableArray(Notification.EXTRA_MESSAGES).length == 2);
        Parcelable[] messages = shadowOf(manager).getNotification(id).extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        assertEquals("Bob", ((Bundle) messages[0]).getCharSequence("sender").toString());
        assertEquals("Hi Bob", ((Bundle) messages[1]).getCharSequence("text").toString());
        assertEquals("Ann", ((Bundle) messages[1]).getCharSequence("sender").toString());
        // Bob's conversation on the server holds the reply and Cid's holds nothing, so the reply
        // reached only its own conversation.
        assertEquals(1, DAOG2.getMessages(bob, 0, false, context).getMessages().size());
        assertTrue(DAOG2.getMessages(cid, 0, false, context).getMessages().isEmpty());
        // Swiping the notification away fires deleteIntent, which empties the stored
        // conversations.
        shadowOf(manager).getNotification(id).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyFirebaseMessagingService.MESSAGES.isEmpty());

        // followuser with type 1 adds the follow that Unfollow removes later; it returns 1.
        assertEquals(1, DAOG2.followuser(bob, 1, context));
        Pushes.deliver(push("901", "uid", uid, "u_public_key", bob.getPublickey(), "post", "8282", "uwoman", "0"));
        Pushes.deliver(push("901", "uid", uid, "u_public_key", bob.getPublickey(), "post", "8383", "uwoman", "0"));
        // The first button mutes post 8282 in DBS and cancels its notification; post 8383 stays
        // unmuted.
        shadowOf(manager).getNotification(8282).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(8282));
        UserContent muted = new UserContent(), other = new UserContent();
        muted.setId(8282);
        other.setId(8383);
        assertTrue(DBS.isDisabledPostNotif(muted));
        assertFalse(DBS.isDisabledPostNotif(other));

        // Unfollow cancels the notification at once but sends the request on a background thread,
        // so Ann's follows list is awaited; it does not mute the post.
        shadowOf(manager).getNotification(8383).actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(8383));
        assertFalse(DBS.isDisabledPostNotif(other));
        await(() -> server.account(ann.getPrivatekey()).optJSONArray("follows").length() == 0);
    }

    private Notification check(Map<String, String> data, int id, String text, Class<?> tap) throws Exception {
        Pushes.deliver(data);
        Notification n = shadowOf(manager).getNotification(id);
        // 801 (invitation accepted) goes on 701's channel
        assertEquals("my_channel_" + data.get("thisis").replace("801", "701") + "_no_vib_no_sound", n.getChannelId());
        if (text != null) assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(tap.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    /**
     * Every social push starts from uid 8, username Bob and lastconnect 1; later pairs override
     * these, for example uid.
     */
    private static Map<String, String> push(String thisis, String... keysAndValues) {
        return put(put(new HashMap<>(), "thisis", thisis, "uid", "8", "username", "Bob", "lastconnect", "1"), keysAndValues);
    }

    private static Map<String, String> put(Map<String, String> data, String... keysAndValues) {
        // Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return data;
    }

    /**
     * Language 1 and country 1 match the edition and local ids Tools returns before any choice, so
     * these news pushes pass the edition rule.
     */
    private static Map<String, String> news(String newsid, String type, String... keysAndValues) {
        return put(put(new HashMap<>(), "newsid", newsid, "type", type, "title", "Title " + newsid, "description", "Text " + newsid,
                "langue", "1", "country", "1", "sourceid", "3"), keysAndValues);
    }

    private void setting(int id, boolean active) {
        Setting s = new Setting();
        s.setId(id);
        s.setActive(active);
        DBS.getInstance(context).updateSetting(s);
    }

    private static void at(int hour) {
        // Only Joda time is fixed, to today's date at that hour.
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withTime(hour, 0, 0, 0).getMillis());
    }

    /** A picture on loopback. */
    private String photo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4 by 4 PNG, enough to decode as a bitmap.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 takes a free port; clock() stops the server after the test.
        photos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        photos.createContext("/", x -> {
            // Every path gets the same image bytes.
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        photos.start();
        return "http://127.0.0.1:" + photos.getAddress().getPort() + "/news.png";
    }
}
