// Stand-in for the app's backend: messaging between users, friendships, follows, blocks and reports.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works on the accounts' shared lists: follows [{public, activenotif}] (followuser adds
 * activenotif 1), blocked [public key] and friends {public key: {state, sender}}, where state 1
 * is a pending request (sender 1 on the side that sent it) and 2 a friendship; both sides hold
 * the pair. Blocking drops the pair and the follows both ways; a blocked pair (either way) can
 * not message, befriend or follow each other and is left out of each other's lists. Messages
 * are kept here, each with the users who deleted the conversation from their side. Reports go
 * to the reported account's "reports", sendnotification's pushes to the target's "pushes".
 */
class Social {

    /** Users per page of the lists paged by "limit" (an offset). */
    private static final int PAGE = 10;

    private final Store s;
    private final List<JSONObject> messages = new ArrayList<>();
    /** "from>to" of the users typing to another one, as the last getMessages told. */
    private final Set<String> typing = new HashSet<>();
    private int lastMessage = 0;

    Social(Store s) {
        this.s = s;
        // Messaging
        s.on("v04/addmessage.php", false, this::addMessage);
        s.on("v04/getMessages.php", true, this::messages);
        s.on("v01/FriendsList_messages.php", true, this::conversations);
        s.on("v01/deletemychatmessage.php", false, this::deleteMessage);
        s.on("v01/deleteconversation.php", false, this::deleteConversation);
        s.on("v01/sendnotification.php", false, this::sendNotification);
        // Friends, follows, blocks (downloadFollowings, loadBlockedUsers, loadblockmeusers are Store's)
        s.on("v01/sendrequestfriendship.php", false, this::requestFriendship);
        s.on("v01/updaterequestfriendship.php", false, this::updateFriendship);
        s.on("v01/FriendsList.php", true, this::friends);
        s.on("v01/search_friends.php", true, this::search);
        s.on("v01/tag_users.php", true, this::tagUsers);
        s.on("v01/followuser.php", false, this::followUser);
        s.on("v01/enabledisablenotifuserfollow.php", false, this::followNotif);
        s.on("v01/getUsersFollowingFollowers.php", true, this::followersOf);
        s.on("v01/getfollowersandfollowing.php", true, this::followersAndSuggestions);
        s.on("v01/blockuser.php", false, this::block);
        s.on("v01/report_user.php", false, this::report);
        s.on("v01/getUsersPhotos.php", true, this::photos);
    }

    // ── messaging ────────────────────────────────────────────────────────────

    /** Stores the message from "me" (private key) to "token" (public key); replies its id, 0 when refused. */
    private String addMessage(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("me")), him = byPublic(req.optString("token"));
        if (me == null || him == null || blocked(me, him)) return "0";
        JSONObject m = new JSONObject().put("id", ++lastMessage).put("from", pub(me)).put("to", pub(him))
                .put("message", req.optString("message")).put("microtime", req.optInt("microtime"))
                .put("time", Store.now()).put("hidden", new JSONArray());
        if (req.has("image")) m.put("image", req.getString("image"));
        messages.add(m);
        s.centre.add(me, him, NotificationCentre.MESSAGE, req.optString("message"));
        return String.valueOf(lastMessage);
    }

    /**
     * The conversation of the caller ("email") with "token" after message id "last", as the caller
     * sees it; notes whether the caller is typing and tells whether the other one is.
     */
    private String messages(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        if (me == null || him == null) return "null";
        String link = pub(me) + ">" + pub(him);
        if (req.optBoolean("typing")) typing.add(link); else typing.remove(link);
        JSONArray rows = new JSONArray();
        for (JSONObject m : conversation(me, him)) {
            if (m.getInt("id") <= req.optInt("last")) continue;
            JSONObject row = new JSONObject().put("id", m.getInt("id")).put("message", m.getString("message"))
                    .put("microtime_msg", m.getInt("microtime")).put("ago", ago(m.getInt("time")))
                    .put("isme", m.getString("from").equals(pub(me)) ? 1 : 0)
                    .put("photo", him.optString("userphoto")).put("idhe", him.getString("uid"))
                    .put("heemail", him.optString("uemail")).put("username", him.optString("username"))
                    .put("trusteduser", him.optInt("trusteduser")).put("uwoman", him.optInt("uwoman"))
                    .put("idme", me.getString("uid")).put("email", me.optString("uemail"))
                    .put("photome", me.optString("userphoto"));
            if (m.has("image")) row.put("imagechat", m.getString("image"));
            rows.put(row);
        }
        String back = pub(him) + ">" + pub(me);
        return new JSONObject().put("typing", typing.contains(back) ? "1" : "0").put("messaging", rows).toString();
    }

    /** The users the caller ("email", private key) has a conversation with, latest first, a page from "limit". */
    private String conversations(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email"));
        if (me == null) return "null";
        Map<String, JSONObject> partners = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JSONObject m = messages.get(i);
            if (Store.contains(m.getJSONArray("hidden"), pub(me))) continue;
            String other = m.getString("from").equals(pub(me)) ? m.getString("to")
                    : m.getString("to").equals(pub(me)) ? m.getString("from") : null;
            JSONObject u = other == null ? null : byPublic(other);
            if (u != null && !blocked(me, u) && !partners.containsKey(other)) partners.put(other, u);
        }
        return page(partners.values(), req.optInt("limit"));
    }

    /** Deletes the caller's ("me") own message "message" for both sides. */
    private String deleteMessage(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("me"));
        for (Iterator<JSONObject> it = messages.iterator(); me != null && it.hasNext(); ) {
            JSONObject m = it.next();
            if (m.getInt("id") == req.optInt("message") && m.getString("from").equals(pub(me))) {
                it.remove();
                return "1";
            }
        }
        return "0";
    }

    /** Hides the whole conversation with "token" from the caller's ("email") side; replies how many messages. */
    private String deleteConversation(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        if (me == null || him == null) return "0";
        List<JSONObject> shown = conversation(me, him);
        for (JSONObject m : shown) m.getJSONArray("hidden").put(pub(me));
        return String.valueOf(shown.size());
    }

    /** Queues a push from the caller ("email") to "token"; replies how many the target has, 0 when refused. */
    private String sendNotification(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        if (me == null || him == null || blocked(me, him)) return "0";
        JSONArray pushes = array(him, "pushes");
        pushes.put(new JSONObject().put("from", pub(me)).put("edition", req.optInt("edition")).put("time", Store.now()));
        return String.valueOf(pushes.length());
    }

    // ── friends ──────────────────────────────────────────────────────────────

    /** type 0 withdraws the caller's ("email") request to "token", any other sends it; replies 1 when it stands. */
    private String requestFriendship(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        if (me == null || him == null || me == him || blocked(me, him)) return "0";
        JSONObject mine = Store.map(me, "friends").optJSONObject(pub(him));
        if (req.optInt("type") == 0) {
            if (mine != null && mine.optInt("state") == 1 && mine.optInt("sender") == 1) unfriend(me, him);
            return "0";
        }
        if (mine != null && mine.optInt("state") == 2) return "0";
        Store.map(me, "friends").put(pub(him), new JSONObject().put("state", 1).put("sender", 1));
        Store.map(him, "friends").put(pub(me), new JSONObject().put("state", 1).put("sender", 0));
        s.centre.add(me, him, NotificationCentre.FRIEND_REQUEST, "");
        return "1";
    }

    /** The caller ("email") answers the request of "token": state 2 accepts, 0 refuses (drops the pair). */
    private String updateFriendship(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        JSONObject mine = me == null || him == null ? null : Store.map(me, "friends").optJSONObject(pub(him));
        if (mine == null || mine.optInt("state") != 1 || mine.optInt("sender") == 1) return "0";
        int state = req.optInt("state");
        if (state == 0) {
            unfriend(me, him);
            return "0";
        }
        mine.put("state", state);
        Store.map(him, "friends").getJSONObject(pub(me)).put("state", state);
        if (state == 2) s.centre.add(me, him, NotificationCentre.FRIEND_ACCEPTED, "");
        return String.valueOf(state);
    }

    /** Friends of the user named by public key in "email" (type 2: the requests they received), a page from "limit". */
    private String friends(JSONObject req) throws Exception {
        JSONObject owner = byPublic(req.optString("email"));
        List<JSONObject> rows = new ArrayList<>();
        JSONObject friends = Store.map(owner, "friends");
        for (Iterator<String> it = friends.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject f = friends.getJSONObject(key), u = byPublic(key);
            boolean wanted = req.optInt("type") == 2 ? f.optInt("state") == 1 && f.optInt("sender") == 0 : f.optInt("state") == 2;
            if (u != null && wanted && !blocked(owner, u)) rows.add(u);
        }
        return page(rows, req.optInt("limit"));
    }

    /** Users whose name holds "search", but those blocked either way by the caller ("email"). */
    private String search(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : s.accounts.values()) {
            if (named(u, req.optString("search")) && (me == null || !blocked(me, u))) rows.add(u);
        }
        return page(rows, 0);
    }

    /** The caller's ("email") friends and followed users whose name holds "search". */
    private String tagUsers(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email"));
        List<JSONObject> rows = new ArrayList<>();
        JSONObject friends = Store.map(me, "friends");
        for (JSONObject u : s.accounts.values()) {
            if (u == me || !named(u, req.optString("search")) || blocked(me, u)) continue;
            JSONObject f = friends.optJSONObject(pub(u));
            if (f != null && f.optInt("state") == 2 || s.followEntry(me, pub(u)) != null) rows.add(u);
        }
        return page(rows, 0);
    }

    // ── follows and blocks ───────────────────────────────────────────────────

    /** "follower" (private key) follows (type 1) or unfollows (0) "followed"; replies its follower count. */
    private String followUser(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("follower")), him = byPublic(req.optString("followed"));
        if (me == null || him == null) return "0";
        unfollow(me, him);
        if (req.optInt("type") == 1 && me != him && !blocked(me, him)) {
            array(me, "follows").put(new JSONObject().put("public", pub(him)).put("activenotif", 1));
        }
        return String.valueOf(followers(him).size());
    }

    /** Turns the caller's ("email") notifications of the followed "token" on or off ("type"). */
    private String followNotif(JSONObject req) throws Exception {
        JSONObject f = s.followEntry(s.accounts.get(req.optString("email")), req.optString("token"));
        if (f == null) return "0";
        f.put("activenotif", req.optInt("type"));
        return "1";
    }

    /** Followers (type 1) or followings (type 2) of the user named by public key in "email". */
    private String followersOf(JSONObject req) throws Exception {
        JSONObject user = byPublic(req.optString("email"));
        if (user == null) return "null";
        return page(follows(user, req.optInt("type")), 0);
    }

    /**
     * Followers (type 1) or followings (type 2) of the user with uid "user" (the caller, "email",
     * without one), or else people for the caller to follow: those following one of "topics".
     */
    private String followersAndSuggestions(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email"));
        JSONObject user = req.has("user") ? s.accountWith("uid", req.getString("user")) : me;
        int type = req.optInt("type");
        List<JSONObject> rows = new ArrayList<>();
        if (type == 1 || type == 2) {
            if (user != null) rows = follows(user, type);
        } else if (me != null) {
            Set<Integer> topics = Store.ids(req.optString("topics"));
            for (JSONObject u : s.accounts.values()) {
                if (u == me || blocked(me, u) || s.followEntry(me, pub(u)) != null) continue;
                boolean shares = topics.isEmpty();
                JSONObject own = Store.map(u, "topics");
                for (int t : topics) shares |= own.optInt(String.valueOf(t)) == 1;
                if (shares) rows.add(u);
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject u : rows) {
            if (me == null || !blocked(me, u)) out.put(row(u));
        }
        return out.toString();
    }

    /** The caller ("email") blocks (action 1) or unblocks (0) "token"; blocking ends friendship and follows both ways. */
    private String block(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("email")), him = byPublic(req.optString("token"));
        if (me == null || him == null || me == him) return "0";
        JSONArray blocked = array(me, "blocked");
        for (int i = blocked.length() - 1; i >= 0; i--) {
            if (blocked.getString(i).equals(pub(him))) blocked.remove(i);
        }
        if (req.optInt("action") == 1) {
            blocked.put(pub(him));
            unfriend(me, him);
            unfollow(me, him);
            unfollow(him, me);
        }
        return String.valueOf(blocked.length());
    }

    /** Files the report of "user" (private key) on the user with uid "usertoreport"; replies its report count. */
    private String report(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("user")), him = s.accountWith("uid", req.optString("usertoreport"));
        if (me == null || him == null) return "0";
        JSONArray reports = array(him, "reports");
        reports.put(new JSONObject().put("reporter", pub(me)).put("reason", req.optString("reason"))
                .put("langue", req.optInt("langue")).put("country", req.optInt("country")));
        return String.valueOf(reports.length());
    }

    /** Photos of the users who have one, last connected first, one page. */
    private String photos(JSONObject req) throws Exception {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject u : s.accounts.values()) {
            if (!u.optString("userphoto").isEmpty()) users.add(u);
        }
        users.sort((a, b) -> b.optInt("lastconnect") - a.optInt("lastconnect"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < Math.min(PAGE, users.size()); i++) rows.put(new JSONObject().put("photoup", users.get(i).getString("userphoto")));
        return rows.toString();
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private JSONObject byPublic(String key) {
        return key.isEmpty() ? null : s.accountWith("u_public_key", key);
    }

    private static String pub(JSONObject account) {
        return account.optString("u_public_key");
    }

    /** True when either of the two blocked the other. */
    private static boolean blocked(JSONObject a, JSONObject b) {
        return a != null && b != null && (Store.contains(Store.list(a, "blocked"), pub(b)) || Store.contains(Store.list(b, "blocked"), pub(a)));
    }

    private static boolean named(JSONObject u, String search) {
        return !search.isEmpty() && u.optString("username").toLowerCase().contains(search.toLowerCase());
    }

    /** The account's array under key, created (and kept) on first use. */
    private static JSONArray array(JSONObject account, String key) throws Exception {
        if (account.optJSONArray(key) == null) account.put(key, new JSONArray());
        return account.getJSONArray(key);
    }

    private List<JSONObject> conversation(JSONObject me, JSONObject him) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : messages) {
            boolean between = m.getString("from").equals(pub(me)) && m.getString("to").equals(pub(him))
                    || m.getString("from").equals(pub(him)) && m.getString("to").equals(pub(me));
            if (between && !Store.contains(m.getJSONArray("hidden"), pub(me))) list.add(m);
        }
        return list;
    }

    private static String ago(int time) {
        return (Store.now() - time) / 60 + " min";
    }

    private static void unfriend(JSONObject a, JSONObject b) {
        Store.map(a, "friends").remove(pub(b));
        Store.map(b, "friends").remove(pub(a));
    }

    private static void unfollow(JSONObject follower, JSONObject followed) throws Exception {
        JSONArray follows = Store.list(follower, "follows");
        for (int i = follows.length() - 1; i >= 0; i--) {
            if (follows.getJSONObject(i).optString("public").equals(pub(followed))) follows.remove(i);
        }
    }

    private List<JSONObject> followers(JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : s.accounts.values()) {
            if (s.followEntry(a, pub(user)) != null) list.add(a);
        }
        return list;
    }

    /** Followers (type 1) or followed users (type 2) of the user, but those blocked either way. */
    private List<JSONObject> follows(JSONObject user, int type) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        if (type == 1) list = followers(user);
        JSONArray follows = type == 2 ? Store.list(user, "follows") : new JSONArray();
        for (int i = 0; i < follows.length(); i++) {
            JSONObject u = byPublic(follows.getJSONObject(i).optString("public"));
            if (u != null) list.add(u);
        }
        list.removeIf(u -> blocked(user, u));
        return list;
    }

    /** A page of users from offset as the user lists read them; "null" when it is empty. */
    private String page(Collection<JSONObject> users, int offset) throws Exception {
        JSONArray rows = new JSONArray();
        int i = 0;
        for (JSONObject u : users) {
            if (i++ >= offset && rows.length() < PAGE) rows.put(row(u));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    private JSONObject row(JSONObject u) throws Exception {
        JSONObject r = Store.pick(u, "uid", "username", "uemail", "userphoto", "u_public_key", "trusteduser", "uwoman");
        return r.put("lastconnect", u.optInt("lastconnect")).put("totalfollowers", followers(u).size())
                .put("totalfollowing", Store.list(u, "follows").length()).put("totalposts", s.posts.count(u));
    }
}
