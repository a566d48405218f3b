// Stand-in for the app's backend: support tickets, their messages, and the contact form.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ticket lives on its owner's account under "tickets": {id, title, state, type, clicked, rate,
 * created_at, messages [{id, author (private key), text, time, image}]}. The text and image that
 * open it are its first message; type is 1 when it was opened with an image, else 0. The owner and
 * the seed's "supportagents" (emails) may write on a ticket; a reply by someone else marks it
 * unread (clicked 0) until the owner reads its messages. Contact messages go to the sender's
 * account under "contacts", or are kept here when the sender is not signed in.
 */
class Tickets {

    private final Store s;
    private final JSONArray anonymousContacts = new JSONArray();
    private int lastTicket = 0;
    private int lastMessage = 0;

    Tickets(Store s) {
        this.s = s;
        s.on("v01/addnewTicket.php", false, this::addTicket);
        s.on("v01/getTickets.php", true, this::tickets);
        s.on("v01/addNewMessageTicket.php", false, this::addMessage);
        s.on("v01/getticketMessages.php", true, this::messages);
        s.on("v01/deletemessageticket.php", false, this::deleteMessage);
        s.on("v01/updateTicket.php", false, this::update);
        s.on("v01/rateTicket.php", false, this::rate);
        s.on("v01/contact.php", false, this::contact);
    }

    private JSONObject ticket(int id) throws Exception {
        for (JSONObject a : s.accounts.values()) {
            JSONArray tickets = Store.list(a, "tickets");
            for (int i = 0; i < tickets.length(); i++) {
                if (tickets.getJSONObject(i).getInt("id") == id) return tickets.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject owner(JSONObject ticket) {
        for (JSONObject a : s.accounts.values()) {
            JSONArray tickets = Store.list(a, "tickets");
            for (int i = 0; i < tickets.length(); i++) if (tickets.optJSONObject(i) == ticket) return a;
        }
        return null;
    }

    /** The caller may read and write on the ticket: its owner or a support agent. */
    private boolean allowed(JSONObject me, JSONObject ticket) throws Exception {
        return me != null && ticket != null && (me == owner(ticket)
                || Store.contains(s.seed.getJSONArray("supportagents"), me.getString("uemail")));
    }

    private JSONObject message(JSONObject me, String text, String image) throws Exception {
        return new JSONObject().put("id", ++lastMessage).put("author", me.getString("u_private_key"))
                .put("text", text).put("image", image).put("time", Store.date());
    }

    private String addTicket(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email"));
        if (me == null) return "0";
        String image = req.optString("url_image");
        JSONObject t = new JSONObject().put("id", ++lastTicket).put("title", req.optString("texte")).put("state", 0)
                .put("type", image.isEmpty() ? 0 : 1).put("clicked", 1).put("created_at", Store.date())
                .put("messages", new JSONArray().put(message(me, req.optString("texte"), image)));
        if (me.optJSONArray("tickets") == null) me.put("tickets", new JSONArray());
        me.getJSONArray("tickets").put(t);
        return String.valueOf(lastTicket);
    }

    /** The caller's tickets not yet loaded ("loaded_ticket"), newest first, with the owner. */
    private String tickets(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email"));
        JSONArray tickets = Store.list(me, "tickets"), out = new JSONArray();
        for (int i = tickets.length() - 1; i >= 0; i--) {
            JSONObject t = tickets.getJSONObject(i);
            if (Store.ids(req.optString("loaded_ticket")).contains(t.getInt("id"))) continue;
            out.put(Store.pick(me, "uid", "userphoto", "username", "uemail", "lastconnect", "uwoman")
                    .put("id", t.getInt("id")).put("state", t.getInt("state")).put("titleTicket", t.getString("title"))
                    .put("created_at", t.getString("created_at")).put("type", t.getInt("type"))
                    .put("clicked", String.valueOf(t.getInt("clicked"))));
        }
        return out.length() == 0 ? "null" : out.toString();
    }

    /** The account's tickets with a reply it has not read yet (clicked 0, as getTickets marks them). */
    int unread(JSONObject me) throws Exception {
        int n = 0;
        JSONArray tickets = Store.list(me, "tickets");
        for (int i = 0; i < tickets.length(); i++) if (tickets.getJSONObject(i).getInt("clicked") == 0) n++;
        return n;
    }

    private String addMessage(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email")), t = ticket(req.optInt("ticket"));
        if (!allowed(me, t)) return "0";
        if (me != owner(t)) t.put("clicked", 0);
        t.getJSONArray("messages").put(message(me, req.optString("texte"), req.optString("url_image")));
        return String.valueOf(lastMessage);
    }

    /** The ticket's messages with their authors and image attachments; the owner reading marks it read. */
    private String messages(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email")), t = ticket(req.optInt("ticket"));
        if (!allowed(me, t)) return "null";
        if (me == owner(t)) t.put("clicked", 1);
        JSONArray messages = t.getJSONArray("messages"), out = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            JSONObject author = s.account(m.getString("author"));
            if (author == null) continue;
            JSONArray attachments = new JSONArray();
            if (!m.getString("image").isEmpty()) attachments.put(new JSONObject().put("id", m.getInt("id")).put("attachment_content", m.getString("image")));
            out.put(Store.pick(author, "uid", "userphoto", "username", "uemail", "lastconnect", "uwoman")
                    .put("id", m.getInt("id")).put("timeMessage", m.getString("time")).put("MessageTexte", m.getString("text"))
                    .put("attachments", attachments.toString()));
        }
        return out.length() == 0 ? "null" : out.toString();
    }

    /** Removes the message "mticket" when the caller wrote it. */
    private String deleteMessage(JSONObject req) throws Exception {
        for (JSONObject a : s.accounts.values()) {
            JSONArray tickets = Store.list(a, "tickets");
            for (int i = 0; i < tickets.length(); i++) {
                JSONArray messages = tickets.getJSONObject(i).getJSONArray("messages");
                for (int j = 0; j < messages.length(); j++) {
                    JSONObject m = messages.getJSONObject(j);
                    if (m.getInt("id") != req.optInt("mticket") || !m.getString("author").equals(req.optString("email"))) continue;
                    messages.remove(j);
                    return "1";
                }
            }
        }
        return "0";
    }

    /** Sets the ticket's state, or with delete 1 removes it. */
    private String update(JSONObject req) throws Exception {
        JSONObject t = ticket(req.optInt("ticket"));
        if (t == null) return "0";
        if (req.optInt("delete") == 1) {
            JSONArray tickets = owner(t).getJSONArray("tickets");
            for (int i = 0; i < tickets.length(); i++) if (tickets.getJSONObject(i) == t) tickets.remove(i);
            return "1";
        }
        t.put("state", req.optInt("state"));
        return "1";
    }

    private String rate(JSONObject req) throws Exception {
        JSONObject t = ticket(req.optInt("ticket"));
        if (t == null) return "0";
        t.put("rate", req.optInt("rate"));
        return "1";
    }

    /** Keeps the message (reply address "email", text "msg", push token "who"); replies how many the sender has sent. */
    private String contact(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("me"));
        JSONArray to = anonymousContacts;
        if (me != null) {
            if (me.optJSONArray("contacts") == null) me.put("contacts", new JSONArray());
            to = me.getJSONArray("contacts");
        }
        to.put(Store.pick(req, "email", "msg", "who", "langue", "country"));
        return String.valueOf(to.length());
    }
}
