/*
 * Tests posts, the news feed and media uploads of DAOG2 against the test server, with several
 * users signing in in turn so that each call acts as the user signed in last. Posts are made
 * through post(), which fills a link preview and a location, and are then read back as News lists,
 * feed pages or post details. Gson trees expose private fields for the assertions. Calls whose
 * effect reaches the server later are followed by await on calls(), which counts the requests to
 * one path. Uploads are checked by downloading the returned URL and comparing its body with what
 * was sent.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** User posts, the news feed, media uploads, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends BackendTest {

    /**
     * One shared Gson instance serves both to read models as trees and to build models from JSON.
     */
    private static final Gson GSON = new Gson();

    /** A private field of a model, as Gson reads it. */
    private static JsonObject json(Object model) {
        return GSON.toJsonTree(model).getAsJsonObject();
    }

    /**
     * The count includes requests from earlier steps of the same test, so each wait compares
     * against a running total.
     */
    private int calls(String path) {
        int n = 0;
        for (String call : server.calls()) if (call.equals(path)) n++;
        return n;
    }

    /**
     * Reads the whole body as UTF-8; try-with-resources closes the stream even when the read
     * fails.
     */
    private static String download(String url) throws Exception {
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String post(User author, String text, String photo) {
        // The link preview fields come from a JSON literal with unquoted names and single quotes,
        // which Gson's lenient reading of a string accepts.
        UserContent post = GSON.fromJson("{linkDescription: 'About rates', linkTitle: 'Rates', linkUrl: 'https://ledger.example/r'}", UserContent.class);
        post.setUser(author);
        post.setText(text);
        post.setPhoto(photo);
        City city = new City();
        // Only the short name is set, yet the post read back reports "Boston" as its location's
        // name.
        city.setShortname("Boston");
        post.setLocation(city);
        // Returns the new post id as a string, or "0" when the author has no account, as the
        // second test shows.
        return DAOG2.addNewPost(context, post);
    }

    /** A post with an uploaded photo is seen by another user, liked, shared, reported, edited with history, deleted. */
    @Test
    public void postIsSeenLikedSharedEditedAndDeleted() throws Exception {
        User ann = signIn("ann@example.com", "Ann");
        // The returned URL is stored as the post's photo, and downloading it later gives back
        // exactly the string uploaded.
        String photo = DAOG2.uploadimage("aGVsbG8gcGhvdG8=");
        int id = Integer.parseInt(post(ann, "First post", photo));
        // From here on the list, the like, the share and the report are made as the second user.
        User bob = signIn("bob@example.com", "Bob");

        // An empty list of loaded items asks for the first page.
        ArrayList<News> list = DAOG2.getPostList(context, new ArrayList<>());
        assertEquals(1, list.size());
        UserContent seen = list.get(0).getContent();
        assertEquals(id, seen.getId());
        assertEquals("Ann", seen.getUser().getName());
        assertEquals("Boston", seen.getLocation().getName());
        assertEquals(11, json(list.get(0)).get("viewType").getAsInt());
        assertEquals("aGVsbG8gcGhvdG8=", download(seen.getPhoto()));
        assertTrue(DAOG2.getPostList(context, list).isEmpty()); // nothing past the loaded ones: "null"
        assertEquals("First post", json(DAOG2.loadNewsFeed(0, 0, context, 0, 10).get(0)).get("postText").getAsString());

        // The like, share and report are sent without waiting, so the wait sums the requests on
        // all three paths until each has been made once.
        DAOG2.likePost(context, seen, 1);
        DAOG2.partagePost(id, context);
        DAOG2.reportPost(context, "spam", list.get(0));
        await(() -> calls("v01/likePost.php") + calls("v01/partagepost.php") + calls("v01/reportPost.php") == 3);
        assertEquals("spam", server.account(bob.getPrivatekey()).getJSONArray("reportedposts").getJSONObject(0).getString("reason"));
        assertEquals(1, json(DAOG2.getPostDetails(id, context)).get("likes").getAsInt());
        assertEquals(1, json(DAOG2.getPostList(context, new ArrayList<>()).get(0).getContent()).get("shares").getAsInt());
        // The like sent with 1 appears among the likers read with 1, as the second user's public
        // key.
        assertEquals(bob.getPublickey(), DAOG2.getUserlikedPost(seen, 1).get(0).getPublickey());

        // Switching the local account back to the author lets the edit and the delete run as the
        // owner. The old text passed to editPost becomes the first history entry.
        User.updateUserAccount(ann, context);
        seen.setText("First post, edited");
        DAOG2.editPost(list.get(0), context, "First post");
        await(() -> calls("v03/editmypost.php") == 1);
        UserContent details = DAOG2.getPostDetails(id, context);
        assertTrue(details.isHasHistory());
        assertEquals("First post, edited", details.getText());
        assertEquals("First post", json(DAOG2.getPostHistory(context, list.get(0)).get(0)).get("textpost").getAsString());
        assertEquals(1, DAOG2.getMyPosts(context, new ArrayList<>()).size());

        // After the delete, the author's own list and the feed are empty, and asking for the
        // post's details throws.
        DAOG2.deletePost(list.get(0), context);
        await(() -> calls("v01/deletePost.php") == 1);
        assertTrue(DAOG2.getMyPosts(context, new ArrayList<>()).isEmpty());
        assertTrue(DAOG2.loadNewsFeed(0, 0, context, 0, 10).isEmpty());
        assertThrows(Exception.class, () -> DAOG2.getPostDetails(id, context));
    }

    /** Blocked authors are left out, empty and "null" replies give empty lists, failed requests their fallbacks. */
    @Test
    public void blockedEmptyAndFailedPostCalls() throws Exception {
        User ann = signIn("ann@example.com", "Ann");
        String id = post(ann, "Hi", "");
        User cid = signIn("cid@example.com", "Cid");
        post(cid, "Hello", "");
        User bob = signIn("bob@example.com", "Bob");
        assertEquals(2, DAOG2.getPostList(context, new ArrayList<>()).size());
        // The author's id is copied from the account's uid before blockUser, which blocks that
        // user for the current one.
        ann.setId(server.account(ann.getPrivatekey()).getString("uid"));
        ann.blockUser(context);
        // Blocking the first author hides her post, leaving only the second author's.
        List<News> list = DAOG2.getPostList(context, new ArrayList<>());
        assertEquals(1, list.size());
        assertEquals("Cid", list.get(0).getContent().getUser().getName());
        // A block stored on the second author's account against the reader hides her post too, so
        // a block in either direction removes a post.
        server.account(cid.getPrivatekey()).put("blocked", new JSONArray().put(bob.getPublickey()));
        assertTrue(DAOG2.getPostList(context, new ArrayList<>()).isEmpty());

        // A News that wraps only the first post's id, for the calls below that read just the id.
        UserContent first = new UserContent();
        first.setId(Integer.parseInt(id));
        News news = new News();
        news.setContent(first);
        assertTrue(DAOG2.getMyPosts(context, new ArrayList<>()).isEmpty());
        assertTrue(DAOG2.getPostHistory(context, news).isEmpty());
        assertTrue(DAOG2.getUserlikedPost(first, 0).isEmpty());
        // An author with no keys gets "0" back from addNewPost.
        assertEquals("0", post(new User(), "No account", ""));

        // An HTML reply makes getUserlikedPost return null but makes getPostList throw.
        server.answer("v01/userslikedpost.php", "<html>busy</html>");
        server.answer("v03/post_news_list.php", "<html>busy</html>");
        assertNull(DAOG2.getUserlikedPost(first, 0));
        assertThrows(Exception.class, () -> DAOG2.getPostList(context, new ArrayList<>()));
    }

    /**
     * Building the item through a JSON tree fills type, contentId, postText and the author by
     * field name; the author is copied field by field from the User.
     */
    private NewsFeed feedItem(User author, int type, int content, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("contentId", content);
        item.addProperty("postText", text);
        item.add("user", GSON.toJsonTree(author));
        return GSON.fromJson(item, NewsFeed.class);
    }

    /** The feed pages newest first with its authors and embedded users, comments and news; reactions count. */
    @Test
    public void feedPagesWithContentAndReactions() throws Exception {
        User ann = signIn("ann@example.com", "Ann");
        post(ann, "A post", "");
        String annId = server.account(ann.getPrivatekey()).getString("uid");
        User bob = signIn("bob@example.com", "Bob");
        // The stored follows entry makes the second user follow the first, which shows up as
        // totalfollowing 1 on the feed.
        server.account(bob.getPrivatekey()).put("follows", new JSONArray().put(new JSONObject().put("public", ann.getPublickey())));
        // Three items of different types are added: a text item, one pointing at the first user's
        // uid, and one pointing at content id 502.
        DAOG2.addNewNewsFeedContent(feedItem(bob, 1, 0, "Hello feed"), context);
        DAOG2.addNewNewsFeedContent(feedItem(bob, 3, Integer.parseInt(annId), "Follow Ann"), context);
        DAOG2.addNewNewsFeedContent(feedItem(bob, 2, 502, "Good point"), context);
        // Sending the same text a second time gives idcomment 2 with isspam set.
        AddComment again = DAOG2.addNewNewsFeedContent(feedItem(bob, 1, 0, "Hello feed"), context);
        assertEquals(2, json(again).get("idcomment").getAsInt());
        assertTrue(json(again).get("isspam").getAsBoolean());

        // Offsets 0 to 2 hold the two newest items, newest first: the comment item with its
        // embedded comment, original comment and news, then the follow item. Offsets 2 to 4 give
        // the older text item and 4 to 6 give nothing.
        List<NewsFeed> page = DAOG2.loadNewsFeed(0, 0, context, 0, 2);
        assertEquals(2, page.size());
        JsonObject comment = json(page.get(0));
        assertEquals("Bob", comment.getAsJsonObject("user").get("name").getAsString());
        assertEquals(1, comment.getAsJsonObject("user").get("totalfollowing").getAsInt());
        assertEquals("They said that last year too.", comment.getAsJsonObject("content").get("comment").getAsString());
        assertEquals(2, comment.getAsJsonObject("content").getAsJsonObject("user").get("trustLevel").getAsInt());
        assertEquals(501, comment.getAsJsonObject("originalcomment").get("id").getAsInt());
        assertEquals("Daily Ledger", comment.getAsJsonObject("news").getAsJsonObject("source").get("name").getAsString());
        JsonObject follow = json(page.get(1)).getAsJsonObject("content");
        assertEquals("Ann", follow.get("name").getAsString());
        assertEquals(1, follow.get("totalfollowers").getAsInt());
        assertEquals(1, follow.get("totalposts").getAsInt());
        assertEquals("Hello feed", json(DAOG2.loadNewsFeed(0, 0, context, 2, 4).get(0)).get("postText").getAsString());
        assertTrue(DAOG2.loadNewsFeed(0, 0, context, 4, 6).isEmpty());
        // A non-zero second argument narrows the feed, and with 3 it leaves a single item. A uid
        // as the first argument limits the feed to that user's items, here the first author's
        // post.
        assertEquals(1, DAOG2.loadNewsFeed(0, 3, context, 0, 10).size());
        assertEquals("A post", json(DAOG2.loadNewsFeed(Integer.parseInt(annId), 0, context, 0, 10).get(0)).get("postText").getAsString());

        NewsFeed hello = DAOG2.loadNewsFeed(0, 1, context, 0, 1).get(0);
        DAOG2.reactNewsFeed(context, 1, 0, hello);
        await(() -> calls("v01/reactionNewsFeed.php") == 1);
        // The second reaction replaces the first: clikes ends at 0 and chaha at 1, and the local
        // table holds the latest value, 2.
        DAOG2.reactNewsFeed(context, 2, 1, hello);
        await(() -> calls("v01/reactionNewsFeed.php") == 2);
        JsonObject counted = json(DAOG2.loadNewsFeed(0, 1, context, 0, 1).get(0));
        assertEquals(0, counted.get("clikes").getAsInt());
        assertEquals(1, counted.get("chaha").getAsInt());
        // The local reaction table is read directly, and try-with-resources closes the cursor.
        try (Cursor c = DBS.getInstance(context).getReadableDatabase().rawQuery("SELECT value FROM newsfeed_reactions WHERE id=?",
                new String[]{String.valueOf(hello.getId())})) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
        }

        // The author blocks the second user and switches back to her account, so the three items
        // he added drop out of her feed.
        server.account(ann.getPrivatekey()).put("blocked", new JSONArray().put(bob.getPublickey()));
        User.updateUserAccount(ann, context);
        assertEquals(1, DAOG2.loadNewsFeed(0, 0, context, 0, 10).size()); // her own post only
        // An author with no account gets idcomment 0.
        assertEquals(0, json(DAOG2.addNewNewsFeedContent(feedItem(new User(), 1, 0, "No account"), context)).get("idcomment").getAsInt());
    }

    /** Every upload kind comes back byte for byte at the URL it gave; a failed upload gives null. */
    @Test
    public void everyUploadComesBackByteForByte() throws Exception {
        // The sent values line up with the upload calls by position, and the video entry is sent
        // as a content URI string.
        String[] urls = {DAOG2.uploadimage("aW1hZ2U="), DAOG2.uploadimageComment("Y29tbWVudA=="), DAOG2.uploadimageUser("dXNlcg=="),
                DAOG2.uploadimageticket("dGlja2V0", "ann@example.com"), DAOG2.uploadscreenshot("c2NyZWVu"),
                DAOG2.uploadvideo("content://media/external/video/7")};
        String[] sent = {"aW1hZ2U=", "Y29tbWVudA==", "dXNlcg==", "dGlja2V0", "c2NyZWVu", "content://media/external/video/7"};
        for (int i = 0; i < urls.length; i++) assertEquals(sent[i], download(urls[i]));

        // With mediaEndpoint pointed at a path the server does not serve, uploadimage returns
        // null.
        DAOG2.mediaEndpoint = server.media() + "gone/";
        assertNull(DAOG2.uploadimage("aW1hZ2U="));
    }
}
