/*
 * Robolectric tests for DAOG2's comment calls on news 101 and post 7. The signed-in user switches
 * between alice and bob through signIn, and state is read back through the list calls. Each test
 * adds a comment, replies, likes, reports, edits, hides, disables replies and deletes, polling the
 * lists until background calls land. Alice's server account then gets a blocked list holding bob's
 * key, so his reply is refused and the block is recorded locally. The news test also covers bad
 * words, options, likers, history, commented news and a non-JSON reply.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.OptionsComment;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** News comments and post comments: two users through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends BackendTest {

    /** A field of a model that has no getter for it. */
    private static JsonElement field(Object model, String name) {
        // Returns null when the field is absent; the JsonElement lets each caller choose the type
        // it reads.
        return new Gson().toJsonTree(model).getAsJsonObject().get(name);
    }

    private List<Comment> newsComments() {
        return DAOG2.getNewsComments(101, context, false, false);
    }

    private List<PostComment> postComments() {
        return DAOG2.getPostComments(7, context, false, false);
    }

    @Test
    public void twoUsersCommentReplyLikeEditHideAndDeleteOnANews() throws Exception {
        News news = new News();
        news.setId(101);
        User alice = signIn("alice@example.org", "alice");
        Comment photo = new Comment();
        photo.setPhotoComment("http://img/c.png");
        photo.setTypeMedia(1);
        // An accepted comment gets a positive idcomment; the photo comment travels as media of
        // type 1.
        int a1 = field(DAOG2.addComment("Look", news, context, "", 0, 0, "", photo, 0), "idcomment").getAsInt();
        assertTrue(a1 > 0);
        // A comment with a bad word is rejected with idcomment 0 and badword 1.
        AddComment rude = DAOG2.addComment("you idiot", news, context, "", 0, 0, "", null, 0);
        assertEquals(0, field(rude, "idcomment").getAsInt());
        assertEquals(1, field(rude, "badword").getAsInt());

        User bob = signIn("bob@example.org", "bob");
        // Passing a1 as both parent ids makes bob's answer a subcomment of alice's comment.
        AddComment reply = DAOG2.addComment("Agreed", news, context, "", a1, a1, "", null, 0);
        assertFalse(field(reply, "isbanneduser").getAsBoolean());
        // Index 0 is alice's a1 and index 1 is bob's reply, as the later asserts confirm.
        Comment first = newsComments().get(0);
        DAOG2.likeComment(1, 1, first, context);
        DAOG2.updatecomment(a1, context, "spam");
        Comment mine = newsComments().get(1);
        mine.setComment("Agreed, fully");
        DAOG2.editmyComment(mine, context, "Agreed");
        // The like, the report and the edit finish in the background, so all three results are
        // awaited: likecomment 1, bann 1, and a history on the reply.
        await(() -> field(newsComments().get(0), "likecomment").getAsInt() == 1
                && field(newsComments().get(0), "bann").getAsInt() == 1 && newsComments().get(1).isHasHistory());
        first = newsComments().get(0);
        assertEquals("http://img/c.png", first.getPhotoComment());
        assertEquals(1, first.getTypeMedia());
        assertEquals(a1, newsComments().get(1).getSubcomment());
        assertEquals(field(reply, "idcomment").getAsInt(), mine.getId());
        assertEquals("Agreed, fully", newsComments().get(1).getComment());
        // the author's own comment offers delete (4), another's does not
        assertEquals(4, OptionsComment.getOptionsComment(newsComments().get(1), context).get(0).getId());
        // For a comment by someone else, the first option offered has id 1.
        assertEquals(1, OptionsComment.getOptionsComment(first, context).get(0).getId());
        assertEquals("bob", DAOG2.getUsersLikeComment(context, first, 1).get(0).getName());
        // Likers are listed for like type 1; type 0 has none.
        assertTrue(DAOG2.getUsersLikeComment(context, first, 0).isEmpty());
        // The history keeps the text as it was before the edit.
        assertEquals("Agreed", field(DAOG2.getCommentHistory(context, mine).get(0), "textcomment").getAsString());
        assertTrue(DAOG2.getNewsComments(102, context, false, false).isEmpty());

        // alice signs in again so that she, as the news commenter, hides bob's reply and disables
        // replies on her comment.
        signIn("alice@example.org", "alice");
        DAOG2.hidecomment(context, mine, 1);
        DAOG2.disableSubComs(context, first, 1);
        await(() -> field(newsComments().get(1), "hideComment").getAsBoolean()
                && field(newsComments().get(0), "disablesubcomments").getAsBoolean());
        // Her commented news is one item holding both comments, and it points at a1 through
        // contentToPing.
        ArrayList<News> commented = DAOG2.getNewsmycomments(context, new ArrayList<>());
        assertEquals(1, commented.size());
        assertEquals(2, commented.get(0).getComments().size());
        assertEquals(a1, field(commented.get(0), "contentToPing").getAsInt());

        // alice blocks bob: his answer is refused and marks her as blocking him; her comment leaves his list
        server.account(alice.getPrivatekey()).put("blocked", new JSONArray().put(bob.getPublickey()));
        signIn("bob@example.org", "bob");
        // Clearing the local blocked-me records first means isBlockedme afterwards proves the
        // refusal recorded the block.
        DBS.cleanblockMe();
        AddComment refused = DAOG2.addComment("Again", news, context, "", a1, a1, "", null, 0);
        assertEquals(0, field(refused, "idcomment").getAsInt());
        assertTrue(field(refused, "isbanneduser").getAsBoolean());
        assertTrue(DBS.isBlockedme(alice));
        // Bob's list now keeps only his own comment.
        assertEquals(1, newsComments().size());
        assertEquals(mine.getId(), newsComments().get(0).getId());
        assertEquals(1, DAOG2.getNewsmycomments(context, new ArrayList<>()).get(0).getComments().size());
        // Cleared again, so the block must be recorded anew, this time by a like on her comment.
        DBS.cleanblockMe();
        DAOG2.likeComment(1, 1, first, context);
        await(() -> DBS.isBlockedme(alice));

        // alice leaves out bob whom she blocked, then deletes her own comment
        signIn("alice@example.org", "alice");
        // Signing in downloads alice's blocked list, after which her list leaves out bob's reply.
        await(() -> DBS.isUserBlocked(bob));
        assertEquals(a1, newsComments().get(0).getId());
        assertEquals(1, newsComments().size());
        // Deleting her only visible comment leaves her list empty.
        DAOG2.deletemycomment(first, context);
        await(() -> newsComments().isEmpty());

        // A reply that is not JSON gives idcomment 0 rather than an exception.
        server.answer("v03/addComment.php", "not json");
        assertEquals(0, field(DAOG2.addComment("Hi", news, context, "", 0, 0, "", null, 0), "idcomment").getAsInt());
    }

    @Test
    public void twoUsersCommentReplyLikeEditHideAndDeleteOnAPost() throws Exception {
        UserContent post = new UserContent();
        post.setId(7);
        User alice = signIn("alice@example.org", "alice");
        PostComment link = new PostComment();
        link.setLinkTitle("Harbour");
        link.setLinkUrl("http://news/harbour");
        // The first post comment carries a link, and its title comes back on the listed comment.
        int a1 = field(DAOG2.addNewPostComment("Look", post, context, "", 0, 0, "", link, 0), "idcomment").getAsInt();
        assertTrue(a1 > 0);

        User bob = signIn("bob@example.org", "bob");
        AddComment reply = DAOG2.addPostComment("Agreed", post, context, "", a1, a1, null);
        assertFalse(field(reply, "isbanneduser").getAsBoolean());
        PostComment first = postComments().get(0);
        PostComment mine = postComments().get(1);
        assertEquals("Harbour", first.getLinkTitle());
        assertEquals(a1, mine.getSubcomment());
        assertEquals(field(reply, "idcomment").getAsInt(), mine.getId());
        DAOG2.likePostComment(1, 1, first, context);
        DAOG2.updatepostcomment(a1, context, "off topic");
        mine.setComment("Agreed, fully");
        DAOG2.editmyPostComment(mine, context, "Agreed");
        await(() -> field(postComments().get(0), "likecomment").getAsInt() == 1
                && field(postComments().get(0), "bann").getAsInt() == 1 && postComments().get(1).isHasHistory());
        // Post likers are compared by public key.
        assertEquals(bob.getPublickey(), DAOG2.getUsersLikePostComment(context, first, 1).get(0).getPublickey());
        assertEquals("Agreed", field(DAOG2.getPostCommentHistory(context, mine).get(0), "textcomment").getAsString());

        signIn("alice@example.org", "alice");
        DAOG2.hidePostcomment(context, mine, 1);
        DAOG2.disablePostSubComs(context, first, 1);
        await(() -> field(postComments().get(1), "hideComment").getAsBoolean()
                && field(postComments().get(0), "disablesubcomments").getAsBoolean());

        // alice blocks bob after he signed in: his answer is refused naming her uid, which marks her as blocking him
        signIn("bob@example.org", "bob");
        // The block is set only after bob's sign-in, so his local lists lack it until the refused
        // reply records it.
        server.account(alice.getPrivatekey()).put("blocked", new JSONArray().put(bob.getPublickey()));
        AddComment refused = DAOG2.addPostComment("Again", post, context, "", a1, a1, null);
        assertTrue(DBS.isBlockedme(first.getUser()));
        assertEquals(0, field(refused, "idcomment").getAsInt());
        assertTrue(field(refused, "isbanneduser").getAsBoolean());
        // The refused reply carries the blocking user, whose id is alice's uid.
        assertEquals(server.account(alice.getPrivatekey()).getString("uid"), field(field(refused, "user"), "id").getAsString());
        assertEquals(1, postComments().size());
        // bob deletes his reply, which empties his list.
        DAOG2.deletemypostcomment(mine, context);
        await(() -> postComments().isEmpty());

        // with no user stored the report still goes out
        User.removeUser(context);
        DAOG2.updatepostcomment(a1, context, "spam");
        // Two reports reach the server: "off topic" earlier and "spam" now.
        await(() -> Collections.frequency(server.calls(), "v01/updatePostComment.php") == 2);
    }
}
