// Stand-in for the app's backend: user posts (with their likes, shares, reports and edit history) and the news feed.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Posts are kept by id with their author's private key, edition ("langue") and country, text, link
 * fields, photo, optional city name, time, edit history [{texte_post, created_at}], likes {public
 * key: 1 like / -1 dislike} and shares. A report goes into the reporter's account as
 * "reportedposts" [{post, reason}]. Lists give newest first, leave out the ids the app already
 * holds, posts by users the caller blocked and by users who blocked the caller.
 * Feed items hold their author, edition, type, content id and text, and reaction counts; a post
 * adds an item (type 1) showing the post's text while the post lasts. An item's content is, by
 * type: 3 the account with that uid, 2 the seed's "feedcomments" row with that idcomment (with its
 * news and, when it has "original", the comment it answers); others none.
 */
class Posts {

    /** Posts per reply of the post lists; the app pages by sending the ids it already holds. */
    private static final int PAGE = 10;
    /** Reaction value (1 to 5) -> the feed's counter. */
    private static final String[] REACTIONS = {"", "clikes", "chaha", "cwow", "cangry", "csad"};

    private final Store s;
    private final Map<Integer, JSONObject> posts = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> feed = new LinkedHashMap<>();
    private int lastPost = 0;
    private int lastFeed = 0;

    Posts(Store s) {
        this.s = s;
        s.on("v03/newPost.php", false, this::newPost);
        s.on("v01/getPostDetails.php", true, this::details);
        s.on("v03/post_news_list.php", true, this::postList);
        s.on("v01/myposts.php", true, this::myPosts);
        s.on("v03/editmypost.php", false, this::edit);
        s.on("v03/getHistorypost.php", true, this::history);
        s.on("v01/likePost.php", false, this::like);
        s.on("v01/userslikedpost.php", true, this::likers);
        s.on("v01/partagepost.php", false, this::share);
        s.on("v01/reportPost.php", false, this::report);
        s.on("v01/deletePost.php", false, this::delete);
        s.on("v01/addToNewsFeed.php", true, this::addToFeed);
        s.on("v01/loadNewsFeed.php", true, this::loadFeed);
        s.on("v01/reactionNewsFeed.php", false, this::react);
    }

    // ── posts ────────────────────────────────────────────────────────────────

    /** Stores the post of the account (private key in "user"), and a feed item (type 1) showing it; replies its id, or 0 for no account. */
    private String newPost(JSONObject req) throws Exception {
        if (s.account(req.optString("user")) == null) return "0";
        JSONObject p = new JSONObject().put("id", ++lastPost).put("author", req.getString("user"))
                .put("langue", req.optInt("langue")).put("country", req.optInt("country"))
                .put("time", Store.now()).put("history", new JSONArray()).put("likes", new JSONObject()).put("shares", 0);
        for (String k : new String[]{"text", "linktitle", "linkphoto", "linkdescription", "linkurl", "postphoto", "localName"}) {
            p.put(k, req.optString(k));
        }
        posts.put(lastPost, p);
        feedItem(p.getString("author"), p.getInt("langue"), 1, lastPost, "").put("postid", lastPost);
        return String.valueOf(lastPost);
    }

    private String details(JSONObject req) throws Exception {
        JSONObject p = posts.get(req.optInt("id"));
        JSONObject a = p == null ? null : s.account(p.getString("author"));
        if (a == null) return "null";
        JSONObject r = postFields(p).put("totallikes", 0).put("totaldislikes", 0).put("totalcomment", a.optInt("totalcomments"));
        for (JSONObject other : posts.values()) {
            if (!other.getString("author").equals(p.getString("author"))) continue;
            r.put("totallikes", r.getInt("totallikes") + votes(other, 1));
            r.put("totaldislikes", r.getInt("totaldislikes") + votes(other, -1));
        }
        for (String k : new String[]{"uid", "userphoto", "username", "uemail", "u_public_key", "uwoman"}) r.put(k, a.opt(k));
        return r.toString();
    }

    /**
     * Posts of the request's edition and country not yet loaded, leaving out the authors in "blocked"
     * (their ids or public keys) and those who blocked "me"; the followed ones ("following") first.
     */
    private String postList(JSONObject req) throws Exception {
        Set<String> blocked = new HashSet<>(Arrays.asList(req.optString("blocked").split(",")));
        Set<String> following = new HashSet<>(Arrays.asList(req.optString("following").split(",")));
        Set<Integer> loaded = Store.ids(req.optString("loaded_posts"));
        JSONObject me = s.account(req.optString("me"));
        List<JSONObject> first = new ArrayList<>(), rest = new ArrayList<>();
        for (JSONObject p : newestFirst()) {
            JSONObject a = s.account(p.getString("author"));
            if (a == null || loaded.contains(p.getInt("id")) || p.getInt("langue") != req.optInt("langue")
                    || p.getInt("country") != req.optInt("country") || hidden(me, a, blocked)) continue;
            (following.contains(a.getString("uid")) || following.contains(a.getString("u_public_key")) ? first : rest).add(p);
        }
        first.addAll(rest);
        return rows(first);
    }

    /** The caller's ("user") own posts not in "loaded". */
    private String myPosts(JSONObject req) throws Exception {
        Set<Integer> loaded = Store.ids(req.optString("loaded"));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : newestFirst()) {
            if (p.getString("author").equals(req.optString("user")) && !loaded.contains(p.getInt("id"))) mine.add(p);
        }
        return rows(mine);
    }

    /** The author's edit: the text it had ("oldtexte") goes into the history with its time. */
    private String edit(JSONObject req) throws Exception {
        JSONObject p = own(req.optInt("idpost"), req.optString("user"));
        if (p == null) return "0";
        p.getJSONArray("history").put(new JSONObject().put("texte_post", req.optString("oldtexte")).put("created_at", p.getString("time")));
        p.put("text", req.optString("texte")).put("time", Store.now());
        return String.valueOf(p.getJSONArray("history").length());
    }

    /** Earlier texts of the post, newest first. */
    private String history(JSONObject req) throws Exception {
        JSONObject p = posts.get(req.optInt("idpost"));
        JSONArray h = p == null ? new JSONArray() : p.getJSONArray("history");
        JSONArray rows = new JSONArray();
        for (int i = h.length() - 1; i >= 0; i--) rows.put(h.get(i));
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** value 1 likes, -1 dislikes, anything else takes the caller's vote back; replies the likes. */
    private String like(JSONObject req) throws Exception {
        JSONObject p = posts.get(req.optInt("post"));
        JSONObject a = s.account(req.optString("email"));
        if (p == null || a == null) return "0";
        int value = req.optInt("value");
        if (value == 1 || value == -1) p.getJSONObject("likes").put(a.getString("u_public_key"), value);
        else p.getJSONObject("likes").remove(a.getString("u_public_key"));
        return String.valueOf(votes(p, 1));
    }

    /** Users who like the post, at most "limit" of them when it is above 0. */
    private String likers(JSONObject req) throws Exception {
        JSONObject p = posts.get(req.optInt("post"));
        if (p == null) return "null";
        JSONArray rows = new JSONArray();
        int limit = req.optInt("limit");
        for (Iterator<String> it = p.getJSONObject("likes").keys(); it.hasNext(); ) {
            String pub = it.next();
            JSONObject u = s.accountWith("u_public_key", pub);
            if (u == null || p.getJSONObject("likes").getInt(pub) != 1 || (limit > 0 && rows.length() >= limit)) continue;
            rows.put(Store.pick(u, "uid", "username", "uemail", "userphoto", "u_public_key", "lastconnect", "uwoman")
                    .put("totalfollowers", followers(u)));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    private String share(JSONObject req) throws Exception {
        JSONObject p = posts.get(req.optInt("post"));
        if (p == null || s.account(req.optString("email")) == null) return "0";
        p.put("shares", p.getInt("shares") + 1);
        return String.valueOf(p.getInt("shares"));
    }

    /** Keeps the report in the reporter's account; replies how many reports the post has. */
    private String report(JSONObject req) throws Exception {
        JSONObject a = s.account(req.optString("user"));
        if (a == null || !posts.containsKey(req.optInt("post"))) return "0";
        if (a.optJSONArray("reportedposts") == null) a.put("reportedposts", new JSONArray());
        a.getJSONArray("reportedposts").put(new JSONObject().put("post", req.optInt("post")).put("reason", req.optString("reason")));
        int n = 0;
        for (JSONObject other : s.accounts.values()) {
            n += Store.count(Store.list(other, "reportedposts"), "post", String.valueOf(req.optInt("post")));
        }
        return String.valueOf(n);
    }

    private String delete(JSONObject req) {
        return own(req.optInt("post"), req.optString("user")) == null || posts.remove(req.optInt("post")) == null ? "0" : "1";
    }

    /** The post with that id when the private key is its author's. */
    private JSONObject own(int id, String privateKey) {
        JSONObject p = posts.get(id);
        return p != null && p.optString("author").equals(privateKey) ? p : null;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> list = new ArrayList<>(posts.values());
        java.util.Collections.reverse(list);
        return list;
    }

    /** A page of posts as implementNewsList reads a user post ("what" 1), or "null". */
    private String rows(List<JSONObject> list) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject p : list.subList(0, Math.min(PAGE, list.size()))) {
            JSONObject a = s.account(p.getString("author"));
            JSONObject r = postFields(p).put("what", "1").put("user_karma", a.optInt("user_karma"))
                    .put("totalfollowers", followers(a)).put("totalfollowing", Store.list(a, "follows").length())
                    .put("totalcomment", a.optInt("totalcomments")).put("shares_ush", p.getInt("shares"));
            for (String k : new String[]{"uid", "username", "uemail", "userphoto", "u_public_key", "trusteduser", "lastconnect", "uwoman"}) {
                r.put(k, a.opt(k));
            }
            if (!p.getString("localName").isEmpty()) r.put("localcitystring_ush", p.getString("localName"));
            rows.put(r);
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    private JSONObject postFields(JSONObject p) throws Exception {
        return new JSONObject().put("id_ush", p.getInt("id")).put("link_title_ush", p.getString("linktitle"))
                .put("link_photo_ush", p.getString("linkphoto")).put("post_photo_ush", p.getString("postphoto"))
                .put("link_url_ush", p.getString("linkurl")).put("post_ush", p.getString("text"))
                .put("timing__ush", String.valueOf(p.getInt("time"))).put("likes_ush", votes(p, 1))
                .put("comments_ush", p.optInt("comments")).put("hasHistory", p.getJSONArray("history").length() > 0 ? "1" : "0");
    }

    private static int votes(JSONObject p, int value) throws Exception {
        int n = 0;
        JSONObject likes = p.getJSONObject("likes");
        for (Iterator<String> it = likes.keys(); it.hasNext(); ) if (likes.getInt(it.next()) == value) n++;
        return n;
    }

    // ── news feed ────────────────────────────────────────────────────────────

    /** Adds the account's feed item; the same text twice from one account is spam and not added again. */
    private String addToFeed(JSONObject req) throws Exception {
        JSONObject a = s.account(req.optString("email"));
        if (a == null) return "null";
        JSONObject item = null;
        for (JSONObject f : feed.values()) {
            if (!f.has("postid") && f.getString("author").equals(req.getString("email")) && f.getString("post").equals(req.optString("post"))) item = f;
        }
        boolean spam = item != null;
        if (!spam) item = feedItem(req.getString("email"), req.optInt("edition"), req.optInt("type"), req.optInt("content"), req.optString("post"));
        return new JSONObject().put("message", item.getString("post")).put("duration", String.valueOf(Store.now() - item.getInt("time")))
                .put("id_cmt", item.getInt("id")).put("isspam", spam ? "1" : "0").put("banneduser", "0")
                .put("spamuser", a.optString("isSpammer", "0")).toString();
    }

    private JSONObject feedItem(String author, int edition, int type, int content, String text) throws Exception {
        JSONObject item = new JSONObject().put("id", ++lastFeed).put("author", author).put("edition", edition)
                .put("type", type).put("content", content).put("post", text).put("time", Store.now());
        for (String r : REACTIONS) if (!r.isEmpty()) item.put(r, 0);
        feed.put(lastFeed, item);
        return item;
    }

    /**
     * Items of the edition, newest first, of the author with uid "user" (0: any) and of the type
     * "type" (0: any), leaving out authors the caller blocked or who blocked the caller; the rows
     * from index "start" to before index "last".
     */
    private String loadFeed(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject f : feed.values()) {
            JSONObject a = s.account(f.getString("author"));
            if (a == null || f.getInt("edition") != req.optInt("edition") || hidden(me, a, new HashSet<>())) continue;
            if (f.has("postid") && !posts.containsKey(f.getInt("postid"))) continue;
            if (req.optInt("user") != 0 && !a.getString("uid").equals(String.valueOf(req.optInt("user")))) continue;
            if (req.optInt("type") == 0 || f.getInt("type") == req.optInt("type")) items.add(0, f);
        }
        JSONArray rows = new JSONArray();
        for (int i = Math.max(0, req.optInt("start")); i < Math.min(items.size(), req.optInt("last")); i++) {
            JSONObject f = items.get(i);
            JSONObject r = author(s.account(f.getString("author"))).put("idNFeed", String.valueOf(f.getInt("id")))
                    .put("textNFeed", f.has("postid") ? posts.get(f.getInt("postid")).getString("text") : f.getString("post"))
                    .put("typeNFeed", f.getInt("type"))
                    .put("timeNFeed", String.valueOf(f.getInt("time"))).put("ttcomments", 0);
            for (String k : REACTIONS) if (!k.isEmpty()) r.put(k, f.getInt(k));
            JSONObject user = f.getInt("type") == 3 ? s.accountWith("uid", String.valueOf(f.getInt("content"))) : null;
            if (user != null) r.put("content", author(user));
            JSONObject comment = f.getInt("type") == 2 ? comment(String.valueOf(f.getInt("content"))) : null;
            if (comment != null) {
                r.put("content", comment).put("news", comment.remove("news"));
                JSONObject original = comment(String.valueOf(comment.remove("original")));
                if (original != null) r.put("originalcomment", original);
            }
            rows.put(r);
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** Moves the item's count from the old reaction to the new one; replies the new count. */
    private String react(JSONObject req) throws Exception {
        JSONObject f = feed.get(req.optInt("news"));
        int value = req.optInt("reaction"), old = req.optInt("oldreaction");
        if (f == null || value < 0 || value >= REACTIONS.length) return "0";
        if (old > 0 && old < REACTIONS.length) f.put(REACTIONS[old], Math.max(0, f.getInt(REACTIONS[old]) - 1));
        if (value > 0) f.put(REACTIONS[value], f.getInt(REACTIONS[value]) + 1);
        return String.valueOf(value > 0 ? f.getInt(REACTIONS[value]) : 0);
    }

    /** How many posts the account has. */
    int count(JSONObject a) throws Exception {
        int posted = 0;
        for (JSONObject p : posts.values()) if (p.getString("author").equals(a.getString("u_private_key"))) posted++;
        return posted;
    }

    /** A user as loadNewsFeed reads a feed's author and a type-3 content. */
    private JSONObject author(JSONObject a) throws Exception {
        return Store.pick(a, "uid", "username", "uemail", "userphoto", "trusteduser", "lastconnect", "uwoman")
                .put("totalfollowing", Store.list(a, "follows").length()).put("totalfollowers", followers(a)).put("totalposts", count(a));
    }

    /** A copy of the seed's feed comment with that idcomment, or null. */
    private JSONObject comment(String id) throws Exception {
        JSONArray all = s.seed.getJSONArray("feedcomments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("idcomment").equals(id)) return new JSONObject(all.getJSONObject(i).toString());
        }
        return null;
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    /** True when the author is in blocked (uid or public key), or one the viewer blocked, or one who blocked the viewer. */
    private static boolean hidden(JSONObject viewer, JSONObject author, Set<String> blocked) throws Exception {
        String pub = author.getString("u_public_key");
        if (blocked.contains(author.getString("uid")) || blocked.contains(pub)) return true;
        return viewer != null && (Store.contains(Store.list(viewer, "blocked"), pub)
                || Store.contains(Store.list(author, "blocked"), viewer.getString("u_public_key")));
    }

    private int followers(JSONObject a) throws Exception {
        int n = 0;
        for (JSONObject other : s.accounts.values()) if (s.followEntry(other, a.getString("u_public_key")) != null) n++;
        return n;
    }
}
