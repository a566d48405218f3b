// Stand-in for the app's backend: the notification centre (notifications per user, unread messages, badge count) and push topic confirmations.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifications come from the seed's "notifications" (addressed by email: "to" gets it, "from"
 * sent it) and from the other groups through add(); a friend request or its acceptance has no
 * text. They keep their seen, clicked and deleted state here. Type 201 rows are new messages:
 * they make the unread-message list (the last one per sender) and stay out of the notification
 * list and its count. A sender blocked by the user, or blocking the user, is left out. Pages run
 * from index "start" up to index "last" (excluded), newest first.
 */
class NotificationCentre {

    /** Kinds of notification, as the pushes name them: a message, a friend request, its acceptance. */
    static final int MESSAGE = 201, FRIEND_REQUEST = 701, FRIEND_ACCEPTED = 801;

    private final Store s;
    private final List<JSONObject> rows = new ArrayList<>();
    private int lastId = 0;

    NotificationCentre(Store s) throws Exception {
        this.s = s;
        JSONArray seeded = s.seed.getJSONArray("notifications");
        for (int i = seeded.length() - 1; i >= 0; i--) rows.add(new JSONObject(seeded.getJSONObject(i).toString()));
        for (JSONObject n : rows) lastId = Math.max(lastId, n.getInt("id"));
        s.on("v01/getNotifications.php", true, this::notifications);
        s.on("v01/getListunreadmessages.php", true, this::unreadMessages);
        s.on("v01/getNotificationProfile.php", true, this::fromUser);
        s.on("v01/checkNotifsNumber.php", false, this::count);
        s.on("v01/updatenotification.php", false, req -> mark(req, true, "seen", "clicked"));
        s.on("v01/updateAllNotifications.php", false, req -> mark(req, false, "seen", "clicked"));
        s.on("v01/updateseenAllNotifications.php", false, req -> mark(req, false, "seen"));
        s.on("v01/deletenotification.php", false, req -> mark(req, true, "deleted"));
        s.on("v01/confirmTopic.php", false, this::confirmTopic);
    }

    /** Gives the account "to" a new notification of that type and text from the account "from". */
    void add(JSONObject from, JSONObject to, int type, String text) throws Exception {
        rows.add(0, new JSONObject().put("id", ++lastId).put("to", to.getString("uemail")).put("from", from.getString("uemail"))
                .put("type", type).put("text", text).put("time", Store.date()));
    }

    /** The account's notifications still there, newest first, of messages (type 201) or of the rest. */
    private List<JSONObject> mine(JSONObject me, boolean messages) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (me == null) return list;
        for (JSONObject n : rows) {
            if (!n.getString("to").equals(me.getString("uemail")) || n.optBoolean("deleted")) continue;
            if ((n.getInt("type") == MESSAGE) != messages) continue;
            JSONObject from = s.accountWith("uemail", n.getString("from"));
            if (from != null && (Store.contains(Store.list(me, "blocked"), from.getString("u_public_key"))
                    || Store.contains(Store.list(from, "blocked"), me.getString("u_public_key")))) continue;
            list.add(n);
        }
        return list;
    }

    private static List<JSONObject> page(List<JSONObject> list, JSONObject req) {
        int start = Math.max(0, req.optInt("start")), end = Math.min(list.size(), req.optInt("last"));
        return start >= end ? new ArrayList<>() : list.subList(start, end);
    }

    /** A notification as the notification calls read it, with its sender where that is an account. */
    private JSONObject row(JSONObject n) throws Exception {
        JSONObject r = new JSONObject().put("idNotif", n.getInt("id")).put("typeNotif", n.getInt("type"))
                .put("notifText", n.getString("text")).put("tempsNotif", n.getString("time"))
                .put("seenNotif", n.optBoolean("seen") ? 1 : 0).put("clickedNotif", n.optBoolean("clicked") ? 1 : 0)
                .put("contentToPing", String.valueOf(n.optInt("content"))).put("newsid", n.optInt("newsid"));
        JSONObject from = s.accountWith("uemail", n.getString("from"));
        if (from != null) {
            r.put("senderNotif", from.getString("uid")).put("uemail", from.getString("uemail"))
                    .put("username", from.getString("username")).put("userphoto", from.getString("userphoto"))
                    .put("u_public_key", from.getString("u_public_key")).put("uwoman", from.getString("uwoman"));
        }
        return r;
    }

    private String notifications(JSONObject req) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : page(mine(s.account(req.optString("email")), false), req)) out.put(row(n));
        return out.toString();
    }

    /** The last message of each sender with an account, newest first. */
    private List<JSONObject> lastMessages(JSONObject me) throws Exception {
        Map<String, JSONObject> last = new LinkedHashMap<>();
        for (JSONObject n : mine(me, true)) {
            if (!last.containsKey(n.getString("from")) && s.accountWith("uemail", n.getString("from")) != null) last.put(n.getString("from"), n);
        }
        return new ArrayList<>(last.values());
    }

    /** Conversations whose last message the account has not seen, as getListunreadmessages lists them. */
    int unreadConversations(JSONObject me) throws Exception {
        int unread = 0;
        for (JSONObject n : lastMessages(me)) if (!n.optBoolean("seen")) unread++;
        return unread;
    }

    /** The last message of each sender with an account, with whether it was seen. */
    private String unreadMessages(JSONObject req) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : page(lastMessages(s.account(req.optString("email"))), req)) {
            JSONObject from = s.accountWith("uemail", n.getString("from"));
            out.put(Store.pick(from, "uid", "username", "userphoto", "lastconnect", "uemail", "u_public_key", "trusteduser", "uwoman")
                    .put("id", n.getInt("id")).put("ago", n.getString("time"))
                    .put("seenMessage", n.optBoolean("seen") ? "1" : "0").put("lastmsg", n.getString("text")));
        }
        return out.toString();
    }

    /** The newest notification the user with the public key sent to the caller. */
    private String fromUser(JSONObject req) throws Exception {
        JSONObject other = s.accountWith("u_public_key", req.optString("public"));
        for (JSONObject n : mine(s.account(req.optString("private")), false)) {
            if (other != null && n.getString("from").equals(other.getString("uemail"))) return row(n).toString();
        }
        return "null";
    }

    /** Unseen notifications, as the list shows them. */
    int unseen(JSONObject me) throws Exception {
        int unseen = 0;
        for (JSONObject n : mine(me, false)) if (!n.optBoolean("seen")) unseen++;
        return unseen;
    }

    private String count(JSONObject req) throws Exception {
        return String.valueOf(unseen(s.account(req.optString("email"))));
    }

    /** Sets the flags on the caller's notification "notification" (one) or on all of them; replies how many. */
    private String mark(JSONObject req, boolean one, String... flags) throws Exception {
        JSONObject me = s.account(req.optString("token"));
        int changed = 0;
        for (JSONObject n : rows) {
            if (me == null || !n.getString("to").equals(me.getString("uemail"))) continue;
            if (one && n.getInt("id") != req.optInt("notification")) continue;
            for (String f : flags) n.put(f, true);
            changed++;
        }
        return String.valueOf(changed);
    }

    /** The device (by push token) confirms a topic push: replies how many it has confirmed. */
    private String confirmTopic(JSONObject req) throws Exception {
        JSONObject d = s.device(req);
        if (d.optJSONArray("confirmed") == null) d.put("confirmed", new JSONArray());
        d.getJSONArray("confirmed").put(req.optInt("news"));
        return String.valueOf(d.getJSONArray("confirmed").length());
    }
}
