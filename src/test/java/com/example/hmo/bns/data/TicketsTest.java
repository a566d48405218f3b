/*
 * Runs one long support-ticket scenario against the test server. A user opens two tickets,
 * exchanges messages with the support account, deletes a message, rates and closes one ticket,
 * removes the other and then sends a contact message. tickets() and messages() turn DAOG2 lists
 * into compact strings so a whole list can be compared in one assertion. stored() and messagesOn()
 * read the ticket records held at the server so that await can wait for writes. Which user acts is
 * decided by the signIn that ran last.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.MessageTicket;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Support tickets and contact, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends BackendTest {

    /** "id:title:state:type:clicked" of each ticket listed after the loaded ones. */
    private List<String> tickets(ArrayList<Ticket> loaded) throws Exception {
        List<String> out = new ArrayList<>();
        for (Ticket t : DAOG2.getTickets(context, loaded)) {
            JsonObject o = new Gson().toJsonTree(t).getAsJsonObject();
            // state, type and clicked are written as JSON elements, so numbers appear as digits
            // and flags as true or false.
            out.add(t.getId() + ":" + o.get("textticket").getAsString() + ":" + o.get("state") + ":" + o.get("type") + ":" + o.get("clicked"));
        }
        return out;
    }

    /** "author:text" of each message, with ":attachment" where it has one. */
    private List<String> messages(int ticket) throws Exception {
        List<String> out = new ArrayList<>();
        // The list is requested for the ticket id alone, with null as the second argument.
        for (MessageTicket m : DAOG2.getMessagesTicket(context, null, ticket)) {
            JsonObject o = new Gson().toJsonTree(m).getAsJsonObject();
            // Only the first attachment is shown, and a message with an empty attachment array
            // adds nothing.
            JsonArray files = o.getAsJsonArray("attachmentsmessage");
            out.add(o.getAsJsonObject("user").get("name").getAsString() + ":" + o.get("textmessage").getAsString()
                    + (files.isEmpty() ? "" : ":" + files.get(0).getAsJsonObject().get("attachmentcontent").getAsString()));
        }
        return out;
    }

    private static Ticket ticket(int id) {
        Ticket t = new Ticket();
        t.setId(id);
        return t;
    }

    private JSONArray stored(User user) {
        // Null until the first ticket is stored, which is why the first wait checks it before
        // reading length.
        return server.account(user.getPrivatekey()).optJSONArray("tickets");
    }

    @Test
    public void aUserOpensTwoTicketsTalksWithSupportRatesAndClosesOne() throws Exception {
        signIn("help@newsapp.example", "help");
        User alice = signIn("alice@example.org", "alice");
        // The ticket with an image is listed with type 1, and the one without an image with type
        // 0.
        DAOG2.addNewTicket(context, "The app crashes", "http://img/crash.png");
        await(() -> stored(alice) != null && stored(alice).length() == 1);
        DAOG2.addNewTicket(context, "Dark mode?", "");
        await(() -> stored(alice).length() == 2);
        // Tickets are listed newest first, and with ticket 2 already loaded only the older ticket
        // follows.
        assertEquals(List.of("2:Dark mode?:0:0:true", "1:The app crashes:0:1:true"), tickets(null));
        ArrayList<Ticket> loaded = new ArrayList<>(List.of(ticket(2)));
        assertEquals(List.of("1:The app crashes:0:1:true"), tickets(loaded));

        // The ticket's own text with its image counts as its first message, so one added message
        // brings the count to 2.
        DAOG2.addNewMessageTicket(context, 1, "Since the update", "");
        await(() -> messagesOn(alice, 1) == 2);
        signIn("help@newsapp.example", "help");
        DAOG2.addNewMessageTicket(context, 1, "Fixed in the next version", "");
        await(() -> messagesOn(alice, 1) == 3);
        assertTrue(tickets(null).isEmpty()); // support owns none

        signIn("alice@example.org", "alice");
        assertEquals("1:The app crashes:0:1:false", tickets(null).get(1)); // an unread reply
        assertEquals(List.of("alice:The app crashes:http://img/crash.png", "alice:Since the update", "help:Fixed in the next version"), messages(1));
        // Reading the messages marks the reply as seen, so clicked turns back to true.
        assertEquals("1:The app crashes:0:1:true", tickets(null).get(1));

        // The user's own message is taken before any delete, because each delete shifts the list.
        MessageTicket mine = DAOG2.getMessagesTicket(context, null, 1).get(1);
        DAOG2.deletemessageticket(DAOG2.getMessagesTicket(context, null, 1).get(2), context); // not hers: stays
        DAOG2.deletemessageticket(mine, context);
        await(() -> messagesOn(alice, 1) == 2);
        assertEquals(List.of("alice:The app crashes:http://img/crash.png", "help:Fixed in the next version"), messages(1));

        // After the rating and the two updates, ticket 2 is gone from the stored list and ticket 1
        // keeps state 1 and rate 5.
        DAOG2.rateTicket(ticket(1), 5);
        DAOG2.updateTicket(ticket(1), 1, 0);
        DAOG2.updateTicket(ticket(2), 0, 1);
        await(() -> stored(alice).length() == 1 && stored(alice).optJSONObject(0).optInt("rate") == 5);
        assertEquals(List.of("1:The app crashes:1:1:true"), tickets(null));

        DAOG2.contactUs(context, "alice@home.example", "Thanks!");
        await(() -> server.account(alice.getPrivatekey()).optJSONArray("contacts") != null);
        JSONObject contact = server.account(alice.getPrivatekey()).getJSONArray("contacts").getJSONObject(0);
        assertEquals("alice@home.example Thanks!", contact.getString("email") + " " + contact.getString("msg"));

        // a deleted ticket reads as "null": no messages; a failed request throws
        assertTrue(messages(2).isEmpty());
        // With the endpoint pointed at a path the server does not serve, both list calls throw.
        DAOG2.endpoint = server.endpoint() + "gone/";
        assertThrows(Exception.class, () -> tickets(null));
        assertThrows(Exception.class, () -> messages(1));
    }

    /**
     * Returns the message count of the given ticket, or -1 while that ticket is not stored.
     */
    private int messagesOn(User owner, int ticket) {
        for (int i = 0; i < stored(owner).length(); i++) {
            JSONObject t = stored(owner).optJSONObject(i);
            if (t.optInt("id") == ticket) return t.optJSONArray("messages").length();
        }
        return -1;
    }
}
