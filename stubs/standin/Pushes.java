// Stand-in for the app's backend: what the push notifications' actions send (inline reply, unfollow the poster).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reply typed into a message notification goes to addmessage (kept here, from and to by public
 * key); the unfollow button of a new-post notification goes to followuser, which works on the
 * accounts' follows [{public, activenotif}] (type 1 follows with activenotif 1, 0 unfollows).
 */
class Pushes {

    private final Store s;
    private final List<JSONObject> messages = new ArrayList<>();

    Pushes(Store s) {
        this.s = s;
        s.on("v04/addmessage.php", false, this::addMessage);
        s.on("v01/followuser.php", false, this::followUser);
    }

    /** Stores the message from "me" (private key) to "token" (public key); replies its id, 0 when refused. */
    private String addMessage(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("me")), him = s.accountWith("u_public_key", req.optString("token"));
        if (me == null || him == null || blocked(me, him)) return "0";
        messages.add(new JSONObject().put("from", me.getString("u_public_key")).put("to", him.getString("u_public_key"))
                .put("message", req.optString("message")).put("microtime", req.optInt("microtime")).put("image", req.opt("image")));
        return String.valueOf(messages.size());
    }

    /** Follows (type 1) or unfollows "followed" (public key) for "follower" (private key); replies the followed user's follower count. */
    private String followUser(JSONObject req) throws Exception {
        JSONObject me = s.accounts.get(req.optString("follower"));
        String followed = req.optString("followed");
        JSONObject him = s.accountWith("u_public_key", followed);
        if (me == null || him == null) return "0";
        JSONArray follows = Store.list(me, "follows");
        for (int i = follows.length() - 1; i >= 0; i--) {
            if (follows.getJSONObject(i).optString("public").equals(followed)) follows.remove(i);
        }
        if (req.optInt("type") == 1 && me != him && !blocked(me, him)) {
            me.put("follows", follows.put(new JSONObject().put("public", followed).put("activenotif", 1)));
        }
        int followers = 0;
        for (JSONObject a : s.accounts.values()) {
            if (s.followEntry(a, followed) != null) followers++;
        }
        return String.valueOf(followers);
    }

    private static boolean blocked(JSONObject a, JSONObject b) {
        return Store.contains(Store.list(a, "blocked"), b.optString("u_public_key"))
                || Store.contains(Store.list(b, "blocked"), a.optString("u_public_key"));
    }
}
