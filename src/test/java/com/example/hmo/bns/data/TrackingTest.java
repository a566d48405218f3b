/*
 * Drives DAOG2's install, engagement and settings calls against the backend that BackendTest
 * provides, then reads the results back from the server's recorded calls and account records and
 * from the engagement rows in DBS. Each test makes its calls and then waits with await for the
 * server or DBS to show the result. One test checks the calls with no stored user, and another
 * checks how replies that are not JSON are handled on the settings and engagement-download calls.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Install and engagement tracking; and the protocol error paths on the settings and tracking calls. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends BackendTest {

    /**
     * Used both to assert that the download call was made and that it was not.
     */
    private static final String LOAD = "v01/loadtrackengagements.php";

    /** The engagement rows in DBS as "userid=score". */
    private List<String> scores() {
        List<String> scores = new ArrayList<>();
        // Each row becomes a string such as "9=3", so one list comparison checks both the user id
        // and its score.
        for (User u : DBS.getAllUsersWithScore(0, context)) scores.add(u.getId() + "=" + u.getScore());
        return scores;
    }

    /** The user of an engagement row kept from before. */
    private static User someone() {
        // The id "9" does not come from any signed-in account, so this row can only come from the
        // local seed and not from a download.
        User user = new User();
        user.setId("9");
        return user;
    }

    private static User withKeys(String privateKey, String publicKey) {
        // Only the keys are set; a null private key stands for a caller that has no account.
        User user = new User();
        user.setPrivatekey(privateKey);
        user.setPublickey(publicKey);
        return user;
    }

    @Test
    public void installAndEngagementsReachTheServerAndComeBack() throws Exception {
        DAOG2.newAppInstall(context, "utm_source=test", 1700000000L);
        DAOG2.trackInstall(context, "share", "a");
        // Both install calls are checked only by path, not by what they send.
        await(() -> server.calls().containsAll(List.of("v01/new_install.php", "v01/track_install.php")));

        User bob = signIn("bob@example.org", "Bob");
        // The second sign-in leaves "me" as the stored user, so the engagement below is sent by me
        // about bob.
        User me = signIn("me@example.org", "Me");
        DAOG2.trackEngagement(context, bob, 5);
        await(() -> {
            // The server keeps me's engagements keyed by the public key of the user they are
            // about.
            JSONObject scores = server.account(me.getPrivatekey()).optJSONObject("engagements");
            return scores != null && scores.optInt(bob.getPublickey()) == 5;
        });
        DAOG2.downloadTrackEngagements(context);
        // Downloaded rows are keyed by the account's uid, so bob's row should read "uid=5".
        String bobId = server.account(bob.getPrivatekey()).getString("uid");
        await(() -> scores().contains(bobId + "=5"));

        DAOG2.updateUserServerPreferences(context);
        await(() -> server.device("") != null); // no push token here: the device is the one without
        // The device record existed after the preferences call, so the second await checks removal
        // rather than a record that was never there.
        DAOG2.deleteworkerfcm();
        await(() -> server.device("") == null);
    }

    @Test
    public void callsWithoutStoredUser() throws Exception {
        User.removeUser(context);
        // nothing is asked for
        DAOG2.downloadTrackEngagements(context);
        // nothing to upload the settings for
        DAOG2.saveUserData(context);
        // the engagement is still sent, with an empty caller
        DAOG2.trackEngagement(context, withKeys(null, "pub"), 2);
        // The asserts after this await show that the download and save calls had not been made by
        // the time the engagement arrived.
        await(() -> server.calls().contains("v01/trackengagement.php"));
        assertFalse(server.calls().contains(LOAD));
        assertFalse(server.calls().contains("v01/saveuserdata.php"));
    }

    @Test
    public void replyThatIsNotJson() throws Exception {
        User me = withKeys("pk", "pub");
        User.updateUserAccount(me, context);
        Setting off = new Setting();
        off.setId(1);
        off.setActive(false);
        DBS.getInstance(context).updateSetting(off);
        server.answer("v01/getuserDataSettings.php", "<html>busy</html>");
        DAOG2.updateuserdata(me, context);

        // a failed download keeps the local rows
        server.answer(LOAD, "<html>busy</html>");
        // Seeds the local row "9=3", which a failed download must leave in place.
        DBS.trackengagement(someone(), 3);
        DAOG2.downloadTrackEngagements(context);
        await(() -> server.calls().contains(LOAD));
        assertEquals(List.of("9=3"), scores());

        // The settings download was asked for, but no upload followed its unparseable reply.
        assertTrue(server.calls().contains("v01/getuserDataSettings.php"));
        assertFalse(Setting.checkSetting(1, context, true));
        assertFalse(server.calls().contains("v01/saveuserdata.php"));
    }
}
