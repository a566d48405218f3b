/*
 * Robolectric tests for DAOG2's account calls against the server that BackendTest starts, checking
 * both the server's stored account JSON and the local user and preferences. Each test signs in
 * through BackendTest.signIn, which calls createAccount and waits for the login and its downloads.
 * Background updates are confirmed with await, by polling server state. The tests cover the
 * profile round trip with settings sync, lookups by a second account, username uniqueness,
 * deletion, a missing stored user, and a createAccount whose endpoint fails.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Account and profile, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends BackendTest {

    /** What createAccount downloads once the account exists. */
    private static final List<String> DOWNLOADS = Arrays.asList("v01/check_complte_profile.php",
            "v01/getuserDataSettings.php", "v01/downloadFollowings.php", "v01/loadBlockedUsers.php",
            "v01/loadblockmeusers.php", "v01/loadtrackengagements.php", "v01/downloadfollowedcities.php",
            "v01/downloadfollowedteams.php", "v03/downloadfollowedTopics.php", "v03/downloadfollowedSources.php",
            "v04/downloadKeywordsUser.php");

    /** A field the profile calls set, read as User.updateUserAccount would store it. */
    private static String field(User user, String name) {
        // Gson serialises by field name, so fields that have no getter can be read; the name must
        // match the User field exactly, as with "bithday".
        return new Gson().toJsonTree(user).getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void createAccountStoresTheUserAndTheProfileRoundTrips() throws Exception {
        User me = signIn("alice@example.org", "alice");
        // The account JSON is looked up by private key; later puts to it and reads from it see the
        // server's own state.
        JSONObject account = server.account(me.getPrivatekey());
        assertEquals(me.getPublickey(), account.getString("u_public_key"));
        assertEquals("alice", me.getName());
        assertTrue(Tools.isLoggedin(context));
        // DOWNLOADS lists 11 calls; signIn waits for 12 new calls in all, the account creation
        // plus these.
        assertTrue(server.calls().containsAll(DOWNLOADS));
        // no photo yet: the profile check asked for the warning
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warningblock", false));

        // On success updateusernamename returns the account's uid, here parsed from the stored
        // string. A refused name gives 0, as the next test shows.
        assertEquals(Integer.parseInt(account.getString("uid")), DAOG2.updateusernamename(me.getPrivatekey(), "alice2", context));
        // The arguments are positional; the 1 in fourth place is what later makes
        // profile.isWoman() true.
        DAOG2.updateUserInfos(context, "555", "Alice A", 1, "bio", "a@work.org", "Lyon", "FR", "2000-01-02",
                "single", "uni", "chess", "dev");
        DAOG2.updateUserPhoto(context, "http://img/a.png");
        // lastconnect is reset to 0 so the await can tell that updateLastConnect wrote a new
        // positive value.
        account.put("lastconnect", 0);
        DAOG2.updateLastConnect(context);
        // The three background updates are awaited together, since they may arrive in any order.
        await(() -> account.optString("userpf_name").equals("Alice A") && account.optString("userphoto").equals("http://img/a.png")
                && account.optInt("lastconnect") > 0);

        User profile = DAOG2.getUserProfile(me.getPrivatekey());
        assertEquals("Alice A", profile.getName());
        assertEquals("http://img/a.png", profile.getPhoto());
        assertTrue(profile.isWoman());
        assertEquals("555", field(profile, "phone"));
        assertEquals("a@work.org", field(profile, "useremail"));
        assertEquals("FR", field(profile, "ucountry"));
        assertEquals("2000-01-02", field(profile, "bithday"));
        // With the infos filled and a photo set, the check now answers "0", unlike at sign-in when
        // it raised warningblock.
        assertEquals("0", DAOG2.checkCompletePrpfile(me.getPrivatekey()));

        // The login lookup returns the username set by updateusernamename ("alice2"), not the
        // profile name "Alice A".
        User login = DAOG2.getUserLoging(me);
        assertEquals("alice2", login.getName());
        assertEquals(me.getPrivatekey(), login.getPrivatekey());
        assertEquals(account.getString("uid"), login.getId());

        // settings: saved from this install, restored by updateuserdata
        Setting setting = new Setting();
        setting.setId(5);
        // updateActive sends the setting to the server, where it lands as the string "true" under
        // key "5" of the settings object.
        setting.updateActive(true, context);
        await(() -> "true".equals(account.optJSONObject("settings") == null ? null : account.optJSONObject("settings").optString("5")));
        // The local copy is set to false so that reading true afterwards proves updateuserdata
        // restored it from the server.
        setting.setActive(false);
        DBS.getInstance(context).updateSetting(setting);
        DAOG2.updateuserdata(me, context);
        await(() -> Setting.checkSetting(5, context, false));
    }

    @Test
    public void aSecondAccountLooksTheFirstUpAndNamesAreUnique() throws Exception {
        User alice = signIn("alice@example.org", "alice");
        DAOG2.updateUserInfos(context, "", "Alice", 1, "hi", "", "Lyon", "FR", "", "", "", "", "");
        await(() -> server.account(alice.getPrivatekey()).optString("userpf_bio").equals("hi"));
        // bob signs in last, so he is the stored user while alice's data is looked up by her
        // public key.
        User bob = signIn("bob@example.org", "bob");

        User seen = DAOG2.getUserData(alice.getPublickey(), context);
        assertEquals(server.account(alice.getPrivatekey()).getString("uid"), seen.getId());
        assertEquals("alice", seen.getName());
        assertEquals("alice@example.org", seen.getEmail());
        assertEquals("Lyon", field(seen, "city"));
        assertEquals("hi", field(seen, "bio"));
        assertTrue(seen.isWoman());
        assertEquals(0, seen.getActivenotif());
        assertEquals(seen.getId(), DAOG2.getUserByid(alice).getId());

        // "1" means taken by someone else, and "0" means free. A user's own current name counts as
        // free.
        assertEquals("1", DAOG2.checkExistusername("alice", bob.getPrivatekey()));
        assertEquals("0", DAOG2.checkExistusername("carol", bob.getPrivatekey()));
        assertEquals("0", DAOG2.checkExistusername("bob", bob.getPrivatekey()));
        // A taken name is refused with 0, and the server keeps bob's old username.
        assertEquals(0, DAOG2.updateusernamename(bob.getPrivatekey(), "alice", context));
        assertEquals("bob", server.account(bob.getPrivatekey()).getString("username"));

        // an unknown user: the "null" reply throws to the caller
        User nobody = new User();
        nobody.setPublickey("unknown");
        nobody.setEmail("nobody@example.org");
        assertThrows(Exception.class, () -> DAOG2.getUserData("unknown", context));
        assertThrows(Exception.class, () -> DAOG2.getUserByid(nobody));
        assertThrows(Exception.class, () -> DAOG2.getUserLoging(nobody));
        assertThrows(Exception.class, () -> DAOG2.getUserProfile("unknown"));
    }

    @Test
    public void deleteMyAccountRemovesItFromTheServer() throws Exception {
        User alice = signIn("alice@example.org", "alice");
        User bob = signIn("bob@example.org", "bob");
        // deletemyaccount deletes the stored user's account, which is bob's since he signed in
        // last.
        DAOG2.deletemyaccount(context);
        await(() -> server.account(bob.getPrivatekey()) == null);
        assertTrue(server.account(alice.getPrivatekey()) != null);
        assertThrows(Exception.class, () -> DAOG2.getUserByid(bob));
        // After the deletion, the name "bob" is free again.
        assertEquals("0", DAOG2.checkExistusername("bob", alice.getPrivatekey()));
    }

    @Test
    public void withoutAStoredUserNothingIsSentButLookupsStillWork() throws Exception {
        User alice = signIn("alice@example.org", "alice");
        // With no stored user, calls that need the user's key send nothing.
        User.removeUser(context);
        assertNull(User.getUser(context, true));
        int before = server.calls().size();
        DAOG2.deletemyaccount(context);
        DAOG2.updateLastConnect(context);
        DAOG2.updateUserPhoto(context, "http://img/x.png");
        User noName = new User();
        noName.setEmail("x@example.org");
        noName.setName("");
        DAOG2.createAccount(context, noName);
        // Nothing can be awaited when no call is expected, so a fixed 500 ms pause gives any stray
        // request time to arrive.
        Thread.sleep(500);
        assertEquals(before, server.calls().size());
        assertTrue(server.account(alice.getPrivatekey()) != null);
        // getUserData sends an empty private key and still reads the user
        assertEquals("alice", DAOG2.getUserData(alice.getPublickey(), context).getName());
    }

    @Test
    public void aFailedCreateDropsTheOldAccountButStillLogsIn() throws Exception {
        signIn("alice@example.org", "alice");
        // Removing loggedin lets the await below wait for the new login rather than the old one.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("loggedin").commit();
        // The "gone/" path makes every request miss, so createAccount gets no account back.
        DAOG2.endpoint = server.endpoint() + "gone/";
        User bob = new User();
        bob.setEmail("bob@example.org");
        bob.setName("bob");
        DAOG2.createAccount(context, bob);
        await(() -> Tools.isLoggedin(context));
        // the old account is gone; the later updateUserAccount stores the new user without keys
        User stored = User.getUser(context, true);
        assertEquals("bob@example.org", stored.getEmail());
        // The user is stored, but it has no private key because the server never created the
        // account.
        assertNull(stored.getPrivatekey());
    }
}
