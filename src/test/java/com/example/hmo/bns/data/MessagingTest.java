/*
 * Sends, reads and deletes chat messages between two accounts, and checks what each call gives
 * when a user is blocked, unknown or the server can't be reached. signIn changes the acting user,
 * so every call speaks for whoever signed in last. Deletes, pushes and conversation removal show
 * their effect only later and are waited for with await. Messages are read through Gson's JSON
 * form to reach fields by their serialized name.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.Conversation;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messaging between two signed-in users, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends BackendTest {

    /**
     * Serializes any model with Gson so fields can be read by their JSON name.
     */
    private static JsonObject json(Object o) {
        return new Gson().toJsonTree(o).getAsJsonObject();
    }

    /**
     * Wraps getMessages: with is the other user, last the message id after which to read (0 reads
     * all), and typing the flag sent with the request, which the other side later reads back.
     */
    private Conversation chat(User with, int last, boolean typing) {
        return DAOG2.getMessages(with, last, typing, context);
    }

    /**
     * Counts how often the server got the path, so the test can wait for calls whose result it
     * can't read directly.
     */
    private long calls(String path) {
        return server.calls().stream().filter(path::equals).count();
    }

    @Test
    public void twoUsersWriteReadAndDeleteTheirConversation() throws Exception {
        User alice = signIn("alice@example.org", "alice");
        User bob = signIn("bob@example.org", "bob");
        // Bob, signed in last, writes to alice; a positive id means the message was stored.
        int first = DAOG2.addMessage(alice, "hi alice", context, null, 100);
        assertTrue(first > 0);

        signIn("alice@example.org", "alice");
        // Alice reads with typing true; bob sent false, so typing reads false and the message is
        // bob's (isme false).
        Conversation c = chat(bob, 0, true);
        assertFalse(json(c).get("typing").getAsBoolean());
        Messaging m = c.getMessages().get(0);
        assertEquals(1, c.getMessages().size());
        assertEquals("hi alice", json(m).get("message").getAsString());
        assertFalse(json(m).get("isme").getAsBoolean());
        assertEquals("bob", json(m).getAsJsonObject("user").get("name").getAsString());
        int second = DAOG2.addMessage(bob, "hi bob", context, "http://img/1.png", 101);
        // Reading after the first id returns only the second message.
        assertEquals(second, chat(bob, first, true).getMessages().get(0).getIdmessage());
        // Alice's conversation list holds bob as partner.
        User partner = DAOG2.getFriendsListMessages(context, alice, 0, 0).get(0);
        assertEquals(bob.getPublickey(), partner.getPublickey());

        // bob sees alice typing and only what came after the first message
        signIn("bob@example.org", "bob");
        c = chat(alice, first, false);
        assertTrue(json(c).get("typing").getAsBoolean());
        assertEquals("http://img/1.png", json(c.getMessages().get(0)).get("imageChat").getAsString());
        // Each delete acts on a fresh read; after two deletes from bob's side only the message
        // alice wrote, id second, remains.
        DAOG2.deleteMychatMessage(context, chat(alice, 0, false).getMessages().get(1));
        DAOG2.deleteMychatMessage(context, chat(alice, 0, false).getMessages().get(0));
        await(() -> calls("v01/deletemychatmessage.php") == 2);
        assertEquals(1, chat(alice, 0, false).getMessages().size());
        assertEquals(second, chat(alice, 0, false).getMessages().get(0).getIdmessage());

        // The push lands on alice's account; deleting the conversation empties it for bob, while
        // alice still reads one message in it.
        DAOG2.sendnotification(context, alice);
        await(() -> server.account(alice.getPrivatekey()).has("pushes"));
        DAOG2.deleteconversation(context, alice);
        await(() -> DAOG2.getFriendsListMessages(context, bob, 0, 0).isEmpty());
        assertTrue(chat(alice, 0, false).getMessages().isEmpty());
        signIn("alice@example.org", "alice");
        assertEquals(1, chat(bob, 0, false).getMessages().size());
    }

    @Test
    public void blockedUnknownAndFailedCallsGiveNothing() throws Exception {
        User alice = signIn("alice@example.org", "alice");
        User bob = signIn("bob@example.org", "bob");
        // Bob blocks alice; after that neither can write to the other, and bob's notification call
        // reaches the server yet no push is stored on his account.
        DAOG2.blockUser(alice, 1, context);
        await(() -> server.account(bob.getPrivatekey()).has("blocked"));
        assertEquals(0, DAOG2.addMessage(alice, "hi", context, null, 1));
        signIn("alice@example.org", "alice");
        assertEquals(0, DAOG2.addMessage(bob, "hi", context, null, 1));
        DAOG2.sendnotification(context, bob);
        await(() -> calls("v01/sendnotification.php") == 1);
        // A user with an unknown public key: writing gives 0 and reading gives an empty
        // conversation.
        User nobody = new User();
        nobody.setPublickey("unknown");
        assertEquals(0, DAOG2.addMessage(nobody, "hi", context, null, 1));
        assertTrue(chat(nobody, 0, false).getMessages().isEmpty());
        assertTrue(DAOG2.getFriendsListMessages(context, alice, 0, 0).isEmpty());
        assertFalse(server.account(bob.getPrivatekey()).has("pushes"));

        // With the moved endpoint, writes give 0, reads give an empty conversation and the
        // conversation list gives null.
        DAOG2.endpoint = server.endpoint() + "gone/";
        assertEquals(0, DAOG2.addMessage(bob, "hi", context, null, 1));
        assertTrue(chat(bob, 0, false).getMessages().isEmpty());
        assertNull(DAOG2.getFriendsListMessages(context, alice, 0, 0));
    }
}
