/*
 * Drives two or three accounts through friend requests, follows, blocks, search, reports and photo
 * updates, and checks call results against the server's and the local store's state. Each signIn
 * changes the acting user, so every call speaks for whoever signed in last. Several writes show
 * their effect only later, so the test polls with await before reading it back. At the end the
 * endpoint is moved so every call fails, which shows each call's failure value: null for lists, 0
 * for requests, an empty photo list, and one call that throws.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Friends, follows and blocks between signed-in users, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends BackendTest {

    /**
     * Reads an int property by its serialized name from Gson's JSON form of the user.
     */
    private static int field(User user, String name) {
        return new Gson().toJsonTree(user).getAsJsonObject().get(name).getAsInt();
    }

    /** The user as the signed-in user sees it. */
    private User seen(User user) {
        // Turns any failure of the lookup into an AssertionError, so the helper can be called
        // without handling a checked exception.
        try {
            return DAOG2.getUserData(user.getPublickey(), context);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Maps a returned list to public keys in order; the varargs overload below does the same for
     * users named inline, so both sides of an assertion compare as key lists.
     */
    private static List<String> keys(List<User> users) {
        List<String> keys = new ArrayList<>();
        for (User u : users) keys.add(u.getPublickey());
        return keys;
    }

    private static List<String> keys(User... users) {
        List<String> keys = new ArrayList<>();
        for (User u : users) keys.add(u.getPublickey());
        return keys;
    }

    @Test
    public void twoUsersBefriendFollowAndBlock() throws Exception {
        // Bob signs in last, so both posts are added as his; later his totalposts reads 2.
        User alice = signIn("alice@example.org", "alice");
        User bob = signIn("bob@example.org", "bob");
        for (String text : new String[]{"One", "Two"}) {
            UserContent post = new UserContent();
            post.setUser(bob);
            post.setText(text);
            DAOG2.addNewPost(context, post);
        }
        // Bob, still signed in, asks alice; from his side she then shows friendship 1 with
        // usersender 1.
        assertEquals(1, DAOG2.sendrequestfriendship(context, alice, 1));
        User aliceSeen = seen(alice);
        assertEquals(1, field(aliceSeen, "friendship"));
        assertEquals(1, field(aliceSeen, "usersender"));

        // As alice, list type 2 holds bob's pending request (type 2); answering it with 2 raises
        // the friendship to 2, after which list type 1 holds bob.
        signIn("alice@example.org", "alice");
        List<User> asking = DAOG2.getFriendsList(context, alice, 0, 2);
        assertEquals(keys(bob), keys(asking));
        assertEquals(2, field(asking.get(0), "type"));
        DAOG2.updaterequestfriendship(context, bob, 2);
        await(() -> field(seen(bob), "friendship") == 2);
        assertEquals(keys(bob), keys(DAOG2.getFriendsList(context, alice, 0, 1)));

        // Following returns 1 and turns notifications for bob on; enabledisablenotiffollow with 0
        // turns them off again.
        assertEquals(1, DAOG2.followuser(bob, 1, context));
        assertEquals(1, seen(bob).getActivenotif());
        DAOG2.enabledisablenotiffollow(context, bob, 0);
        await(() -> seen(bob).getActivenotif() == 0);
        // User.getFollowedUsers reads the local store, so the await waits for the download to fill
        // it.
        DAOG2.downloadFollowes(alice.getPrivatekey(), context);
        await(() -> User.getFollowedUsers(context, 0).size() == 1);
        assertEquals(seen(bob).getId(), User.getFollowedUsers(context, 0).get(0).getId());
        // Type 1 lists bob's followers, which is alice; type 2 of getUsersToFollowersandfollowing
        // lists those alice follows, which is bob with his two posts.
        assertEquals(keys(alice), keys(DAOG2.getUsersFollowingFoloowers(context, bob, 1)));
        List<User> followed = DAOG2.getUsersToFollowersandfollowing(2, alice, context);
        assertEquals(keys(bob), keys(followed));
        assertEquals(2, field(followed.get(0), "totalposts"));
        // The upper-case query still finds bob; in the other test the same search is empty once
        // the follow is removed.
        assertEquals(keys(bob), keys(DAOG2.gettagusers(context, "BO")));

        // bob blocks alice: friendship and follows end, each side's store says who blocked whom
        signIn("bob@example.org", "bob");
        // Before the block, bob's follower list still holds alice.
        assertEquals(keys(alice), keys(DAOG2.getUsersToFollowersandfollowing(1, bob, context)));
        DAOG2.blockUser(alice, 1, context);
        // The server records the block first; downloadBlockedUsers then copies it into the local
        // store that DBS.isUserBlocked reads.
        await(() -> server.account(bob.getPrivatekey()).has("blocked"));
        DAOG2.downloadBlockedUsers(bob.getPrivatekey(), context);
        await(() -> DBS.isUserBlocked(alice));
        assertTrue(DAOG2.getFriendsList(context, bob, 0, 1).isEmpty());
        signIn("alice@example.org", "alice");
        // No download is called here; after alice signs in, the await waits until the store
        // reports that bob blocked her.
        await(() -> DBS.isBlockedme(bob));
        // a failed download keeps who blocked her
        server.answer("v01/loadblockmeusers.php", "not json");
        // Counting calls before the download lets the await confirm the failing request really ran
        // before checking that bob is still stored.
        int before = Collections.frequency(server.calls(), "v01/loadblockmeusers.php");
        DAOG2.downloadBlockMeUsers(context);
        await(() -> Collections.frequency(server.calls(), "v01/loadblockmeusers.php") > before);
        assertTrue(DBS.isBlockedme(bob));
        // After the block alice follows nobody, her search can't find bob, and new follow and
        // friend requests return 0.
        assertTrue(DAOG2.getUsersFollowingFoloowers(context, alice, 2).isEmpty());
        assertTrue(DAOG2.getFriendsSearch(context, "bob").isEmpty());
        assertEquals(0, DAOG2.followuser(bob, 1, context));
        assertEquals(0, DAOG2.sendrequestfriendship(context, bob, 1));
    }

    @Test
    public void searchSuggestionsReportsPhotosAndFailures() throws Exception {
        // Alice signs in last and acts for the whole test; she follows bob before the searches.
        User carol = signIn("carol@example.org", "carol");
        User bob = signIn("bob@example.org", "bob");
        User alice = signIn("alice@example.org", "alice");
        DAOG2.followuser(bob, 1, context);
        // the signed-in user is dropped from what the server finds
        assertEquals(keys(carol, bob), keys(DAOG2.getFriendsSearch(context, "o")));
        // "ALI" matches only alice, who is the searcher, so the result is empty.
        assertTrue(DAOG2.getFriendsSearch(context, "ALI").isEmpty());
        // Type 0 with a null user returns only carol; bob, whom alice follows, is not in it.
        assertEquals(keys(carol), keys(DAOG2.getUsersToFollowersandfollowing(0, null, context)));
        assertEquals(keys(bob), keys(DAOG2.gettagusers(context, "o")));
        // Unfollowing returns 0 and leaves the tag search for "o" empty.
        assertEquals(0, DAOG2.followuser(bob, 0, context));
        assertTrue(DAOG2.gettagusers(context, "o").isEmpty());
        assertTrue(DAOG2.getFriendsList(context, alice, 0, 1).isEmpty());
        assertTrue(DAOG2.getUsersFollowingFoloowers(context, bob, 1).isEmpty());

        // The report lands on carol's account, with alice's public key as reporter.
        User reported = seen(carol);
        DAOG2.reportUser(context, "spam", reported);
        await(() -> server.account(carol.getPrivatekey()).has("reports"));
        assertEquals(alice.getPublickey(), server.account(carol.getPrivatekey()).getJSONArray("reports").getJSONObject(0).getString("reporter"));

        // two users set a photo
        signIn("bob@example.org", "bob");
        // Each user sets a photo while signed in; getPhotosForUsers then returns both.
        DAOG2.updateUserPhoto(context, "http://img/b.png");
        signIn("carol@example.org", "carol");
        DAOG2.updateUserPhoto(context, "http://img/c.png");
        await(() -> DAOG2.getPhotosForUsers(context).size() == 2);
        signIn("alice@example.org", "alice");

        // With an extra path segment after the endpoint, every call below fails: lists give null,
        // requests give 0, the photo list is empty and getUsersToFollowersandfollowing throws.
        DAOG2.endpoint = server.endpoint() + "gone/";
        assertNull(DAOG2.getFriendsList(context, alice, 0, 1));
        assertNull(DAOG2.getFriendsSearch(context, "o"));
        assertNull(DAOG2.gettagusers(context, "o"));
        assertNull(DAOG2.getUsersFollowingFoloowers(context, bob, 1));
        assertEquals(0, DAOG2.followuser(bob, 1, context));
        assertEquals(0, DAOG2.sendrequestfriendship(context, bob, 1));
        assertTrue(DAOG2.getPhotosForUsers(context).isEmpty());
        assertThrows(Exception.class, () -> DAOG2.getUsersToFollowersandfollowing(1, alice, context));
    }
}
