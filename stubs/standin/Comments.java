// Stand-in for the app's backend: comments on news and on posts (add, list, like, edit, hide, delete) and the news a user commented on.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * News comments and post comments share one shape; each comment is kept as {id, table ("news" or
 * "post"), item (news or post id), user (author's private key), text, photo, typemedia, link*,
 * subcomment, created, hide, disablesub, history [{text_comment, created_at}], likes {public key:
 * {like, at}}, reports {private key: reason}, deleted}. Blocking follows the accounts' "blocked"
 * lists: a user blocked by the author of the comment answered or liked is refused.
 */
class Comments {

    private final Store s;
    private final List<JSONObject> comments = new ArrayList<>();
    private int lastId = 0;

    Comments(Store s) {
        this.s = s;
        s.on("v03/addComment.php", true, req -> added(add(req, "news", req.optInt("news"))));
        s.on("v04/addNewPostComment.php", true, req -> added(add(req, "post", req.optInt("post"))));
        s.on("v03/addPostComment.php", false, req -> addedPost(add(req, "post", req.optInt("content"))));
        s.on("v01/getNewsComments.php", true, req -> list("news", req.optInt("id")));
        s.on("v01/getPostComments.php", true, req -> list("post", req.optInt("id")));
        s.on("v03/likeComment.php", false, req -> like(req, "news"));
        s.on("v01/likepostcomment.php", false, req -> like(req, "post"));
        s.on("v01/getUsersLikeComment.php", true, req -> likers(req, "news"));
        s.on("v01/getUsersLikePostComment.php", true, req -> likers(req, "post"));
        s.on("v03/editmycomment.php", false, this::edit);
        s.on("v03/getHistorycomments.php", true, this::history);
        s.on("v01/deletemycomment.php", false, req -> delete(req, "news"));
        s.on("v01/deletemypostcomment.php", false, req -> delete(req, "post"));
        s.on("v01/hidecomment.php", false, req -> hide(req, "news"));
        s.on("v01/hidepostcomment.php", false, req -> hide(req, "post"));
        s.on("v01/disableSubComs.php", false, req -> disableSub(req, "news"));
        s.on("v01/disablePostSubComs.php", false, req -> disableSub(req, "post"));
        s.on("v01/updateComment.php", false, req -> report(req, "news"));
        s.on("v01/updatePostComment.php", false, req -> report(req, "post"));
        s.on("v01/mycomments_news_list.php", true, this::myCommentsNews);
    }

    /**
     * Keeps the comment of the account (private key in "email") unless the author of the comment it
     * answers (realSubComment, else subcomment) blocked that account or its text holds a seed bad
     * word. Answers {comment or null, author, blocker, badwords} for the two reply shapes.
     */
    private JSONObject add(JSONObject req, String table, int item) throws Exception {
        JSONObject me = s.account(req.optString("email"));
        String text = req.optString("comment");
        JSONObject target = find(table, req.optInt("realSubComment"));
        if (target == null) target = find(table, req.optInt("subcomment"));
        JSONObject blocker = target == null || me == null ? null : blockerOf(target, me);
        int bad = 0;
        JSONArray words = s.seed.getJSONArray("badwords");
        for (int i = 0; i < words.length(); i++) {
            if (text.toLowerCase().contains(words.getString(i))) bad++;
        }
        JSONObject c = null;
        if (me != null && blocker == null && bad == 0) {
            c = new JSONObject().put("id", ++lastId).put("table", table).put("item", item)
                    .put("user", req.getString("email")).put("text", text)
                    .put("photo", req.optString("photocomment")).put("typemedia", req.optInt("typemedia"))
                    .put("linktitle", req.optString("linktitle")).put("linkimage", req.optString("linkimage"))
                    .put("linkurl", req.optString("linkurl")).put("subcomment", req.optInt("subcomment"))
                    .put("created", Store.now()).put("hide", 0).put("disablesub", 0)
                    .put("history", new JSONArray()).put("likes", new JSONObject()).put("reports", new JSONObject());
            comments.add(c);
        }
        return new JSONObject().put("comment", c == null ? JSONObject.NULL : c).put("me", me == null ? JSONObject.NULL : me)
                .put("blocker", blocker == null ? JSONObject.NULL : blocker).put("bad", bad);
    }

    /** Reply of addComment and addNewPostComment: the comment's id (0 when refused), ban and bad-word flags. */
    private String added(JSONObject a) throws Exception {
        JSONObject c = a.optJSONObject("comment");
        JSONObject me = a.optJSONObject("me");
        JSONObject blocker = a.optJSONObject("blocker");
        return new JSONObject().put("message", c == null ? "" : c.getString("text"))
                .put("duration", String.valueOf(c == null ? 0 : Store.now() - c.getInt("created")))
                .put("id_cmt", c == null ? 0 : c.getInt("id"))
                .put("blockeduser", blocker == null ? "0" : "1")
                .put("badword", a.getInt("bad"))
                .put("spammer", me == null ? "0" : me.getString("isSpammer"))
                .put("useridcomment", blocker == null ? "" : blocker.getString("u_public_key")).toString();
    }

    /** Reply of addPostComment: the same, with its own flag names and the blocker's uid. */
    private String addedPost(JSONObject a) throws Exception {
        JSONObject c = a.optJSONObject("comment");
        JSONObject me = a.optJSONObject("me");
        JSONObject blocker = a.optJSONObject("blocker");
        return new JSONObject().put("message", c == null ? "" : c.getString("text"))
                .put("duration", String.valueOf(c == null ? 0 : Store.now() - c.getInt("created")))
                .put("id_cmt", c == null ? 0 : c.getInt("id"))
                .put("isspam", a.getInt("bad") > 0 ? "1" : "0")
                .put("banneduser", blocker == null ? "0" : "1")
                .put("spamuser", me == null ? "0" : me.getString("isSpammer"))
                .put("useridcomment", blocker == null ? "0" : blocker.getString("uid")).toString();
    }

    /** The comments of a news item or post, oldest first; "null" when there are none. */
    private String list(String table, int item) throws Exception {
        JSONArray rows = rows(table, item, null);
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** Likes (plus 1) or takes back (plus 0) the account's like or dislike (like 1 or 0); "blocked" when the author blocked it. */
    private String like(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("comment"));
        JSONObject me = s.account(req.optString("email"));
        if (c == null || me == null) return "0";
        if (blockerOf(c, me) != null) return "blocked";
        JSONObject likes = c.getJSONObject("likes");
        if (req.optInt("plus") > 0) {
            likes.put(me.getString("u_public_key"), new JSONObject().put("like", req.optInt("like")).put("at", Store.now()));
        } else {
            likes.remove(me.getString("u_public_key"));
        }
        return String.valueOf(likes.length());
    }

    /** Users who liked (type 1) or disliked (type 0) the comment; "null" when none. */
    private String likers(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("comment"));
        JSONArray rows = new JSONArray();
        JSONObject likes = c == null ? new JSONObject() : c.getJSONObject("likes");
        for (String pub : keys(likes)) {
            JSONObject u = s.accountWith("u_public_key", pub);
            JSONObject like = likes.getJSONObject(pub);
            if (u == null || like.getInt("like") != req.optInt("type")) continue;
            rows.put(Store.pick(u, "uid", "username", "uemail", "userphoto", "u_public_key")
                    .put("tempslike", String.valueOf(like.getInt("at"))));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** The author ("user") replaces the text ("texte"); the old one ("oldtexte") goes to the history. Type 1: a post comment. */
    private String edit(JSONObject req) throws Exception {
        JSONObject c = find(req.optInt("type") == 1 ? "post" : "news", req.optInt("idcomment"));
        if (c == null || !c.getString("user").equals(req.optString("user"))) return "0";
        c.getJSONArray("history").put(new JSONObject().put("text_comment", req.optString("oldtexte"))
                .put("created_at", String.valueOf(Store.now())));
        c.put("text", req.optString("texte"));
        return "1";
    }

    private String history(JSONObject req) throws Exception {
        JSONObject c = find(req.optInt("type") == 1 ? "post" : "news", req.optInt("idcomment"));
        return c == null || c.getJSONArray("history").length() == 0 ? "null" : c.getJSONArray("history").toString();
    }

    /** The author ("token") deletes the comment "id" of the news or post "news". */
    private String delete(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("id"));
        if (c == null || c.getInt("item") != req.optInt("news") || !c.getString("user").equals(req.optString("token"))) return "0";
        c.put("deleted", true);
        return "1";
    }

    /** The author of the comment answered ("email") hides or shows ("hide") an answer. */
    private String hide(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("comment"));
        JSONObject parent = c == null ? null : find(table, c.getInt("subcomment"));
        if (parent == null || !parent.getString("user").equals(req.optString("email"))) return "0";
        c.put("hide", req.optInt("hide"));
        return "1";
    }

    /** The author ("email") closes or opens ("hide") the comment to answers. */
    private String disableSub(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("comment"));
        if (c == null || !c.getString("user").equals(req.optString("email"))) return "0";
        c.put("disablesub", req.optInt("hide"));
        return "1";
    }

    /** A report ("reason") of the account ("user") on the comment "id"; replies how many reports it has. */
    private String report(JSONObject req, String table) throws Exception {
        JSONObject c = find(table, req.optInt("id"));
        if (c == null || s.account(req.optString("user")) == null) return "0";
        c.getJSONObject("reports").put(req.optString("user"), req.optString("reason"));
        return String.valueOf(c.getJSONObject("reports").length());
    }

    /**
     * The seed's news of the edition and country (their source's) that the account ("user") commented on,
     * less those loaded and those of unfollowed sources or topics, each with its comments.
     */
    private String myCommentsNews(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray news = s.seed.getJSONArray("news");
        Set<Integer> loaded = Store.ids(req.optString("loaded_news"));
        Set<Integer> sources = Store.ids(req.optString("unfollowed_sources"));
        Set<Integer> topics = Store.ids(req.optString("unfollowed_topics"));
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            int id = n.getInt("id");
            JSONObject source = s.byId("sources", n.getInt("source"));
            if (!Store.fits(source, req.optInt("langue"), req.optInt("country")) || loaded.contains(id)
                    || sources.contains(n.getInt("source")) || topics.contains(n.getInt("topic"))
                    || rows("news", id, req.optString("user")).length() == 0) continue;
            JSONObject topic = s.byId("topics", n.getInt("topic"));
            JSONArray all = rows("news", id, null);
            rows.put(Store.sourceRow(source).put("isverified", String.valueOf(source.getInt("verified")))
                    .put("idtopic", topic.getInt("id")).put("nomtopic", topic.getString("name"))
                    .put("phototopic", topic.getString("photo")).put("isinterest", String.valueOf(topic.getInt("interest")))
                    .put("idnews", String.valueOf(id)).put("titlenews", n.getString("title")).put("textnews", n.getString("text"))
                    .put("imagenews", "https://media.newsapp.example/news/" + id + ".jpg").put("tempsnews", n.getString("time")).put("urlnews", source.getString("url") + "/news/" + id)
                    .put("isbreaking", "0").put("breakingstate", "0").put("isvideo", "0")
                    .put("ttcomments", all.length()).put("comments", all.toString()));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private JSONObject find(String table, int id) throws Exception {
        for (JSONObject c : comments) {
            if (c.getInt("id") == id && c.getString("table").equals(table) && !c.optBoolean("deleted")) return c;
        }
        return null;
    }

    /** The author of the comment when that author blocked the account, else null. */
    private JSONObject blockerOf(JSONObject comment, JSONObject account) throws Exception {
        JSONObject author = s.account(comment.getString("user"));
        return author != null && Store.contains(Store.list(author, "blocked"), account.getString("u_public_key")) ? author : null;
    }

    /** Rows as the comment lists read them, of the item's comments (only those of the private key "by" when given). */
    private JSONArray rows(String table, int item, String by) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject c : comments) {
            JSONObject u = s.account(c.getString("user"));
            if (c.getInt("item") != item || !c.getString("table").equals(table) || c.optBoolean("deleted") || u == null
                    || (by != null && !by.equals(c.getString("user")))) continue;
            int[] own = counts(c);
            int[] total = {0, 0, 0};
            for (JSONObject o : comments) {
                if (o.optBoolean("deleted") || !o.getString("user").equals(c.getString("user"))) continue;
                int[] n = counts(o);
                total[0]++;
                total[1] += n[0];
                total[2] += n[1];
            }
            rows.put(Store.pick(u, "uid", "userphoto", "username", "uemail", "u_public_key", "lastconnect", "trusteduser", "uwoman")
                    .put("user_karma", u.optInt("user_karma")).put("ucountry", String.valueOf(u.optInt("country")))
                    .put("totalcomment", total[0]).put("totallikes", total[1]).put("totaldislikes", total[2])
                    .put("idcomment", String.valueOf(c.getInt("id"))).put("textcomment", c.getString("text"))
                    .put("likescomment", String.valueOf(own[0])).put("dislikescomment", String.valueOf(own[1]))
                    .put("tempscomment", String.valueOf(c.getInt("created"))).put("photocomment", c.getString("photo"))
                    .put("typeMedia", c.getInt("typemedia")).put("linktitlecomment", c.getString("linktitle"))
                    .put("linkimagecomment", c.getString("linkimage")).put("linkurlcomment", c.getString("linkurl"))
                    .put("ban", String.valueOf(c.getJSONObject("reports").length()))
                    .put("subcomment", String.valueOf(c.getInt("subcomment"))).put("hidecomment", String.valueOf(c.getInt("hide")))
                    .put("hasHistory", c.getJSONArray("history").length() > 0 ? "1" : "0")
                    .put("disableSubComments", String.valueOf(c.getInt("disablesub"))));
        }
        return rows;
    }

    private static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) keys.add(it.next());
        return keys;
    }

    /** {likes, dislikes} of a comment. */
    private static int[] counts(JSONObject c) throws Exception {
        int[] n = {0, 0};
        JSONObject likes = c.getJSONObject("likes");
        for (String pub : keys(likes)) {
            n[likes.getJSONObject(pub).getInt("like") == 1 ? 0 : 1]++;
        }
        return n;
    }
}
