package com.example.hmo.bns.data;

import android.preference.PreferenceManager;

import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.models.TrackNewsUser;
import com.example.hmo.bns.models.User;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Following topics and sources, the server's topic and source lists, preferences sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class TopicsSourcesTest extends BackendTest {

    /** What a signed-in user follows comes back into a fresh local store on the next sign-in. */
    @Test
    public void followsComeBackOnAFreshStore() throws Exception {
        String key = signIn("ann@example.com", "Ann").getPrivatekey();
        DAOG2.followorunfollowTopic(topic(10), context, true);
        DAOG2.followorunfollowSource(source(1), context, true);
        DAOG2.followorunfollowSource(source(2), context, false);
        await(() -> count("v03/followTopic.php") == 1 && count("v03/followSource.php") == 2);
        // No call of this job fills the account's tracked keywords on the server; put two there.
        server.account(key).put("keywords", new JSONArray()
                .put(keyword("elections", 1)).put(keyword("brexit", 2)));

        DBS.getInstance(context).close();
        context.deleteDatabase("bns.db");
        User.removeUser(context);
        assertFalse(Topic.isTopicFollowed(context, 10, false));
        signIn("ann@example.com", "Ann");

        await(() -> Topic.isTopicFollowed(context, 10, false) && Source.isSourceFollowedById(context, 1, false)
                && !Source.isSourceFollowedById(context, 2, true) && DBS.getAllTrackNewsUserByKeyword().size() == 1);
        TrackNewsUser kept = DBS.getAllTrackNewsUserByKeyword().get(0);
        assertEquals("elections", kept.getNewsKeyword());
        assertEquals(7, kept.getScore());
    }

    /** The topic and source lists are the server's for the edition, country and followed topics sent. */
    @Test
    public void listsFollowEditionCountryAndTopics() throws Exception {
        choose(1, 2);
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 11), topicIds(DAOG2.getTopicsTab(context)));
        assertEquals(ids(9, 11), topicIds(DAOG2.getFollowedTopics(context, 0, 8, 0)));
        // one category each: Headlines, Lifestyle, Local
        List<TopicCat> cats = DAOG2.getCatsAndTopics(context, 0);
        assertEquals(3, cats.size());
        assertEquals(ids(6, 7, 8, 9), topicIds(cats.get(1).getTopics()));
        assertEquals(ids(11), topicIds(cats.get(2).getTopics()));

        Topic.insertTopic(context, topic(4), true);
        List<Integer> sources = new ArrayList<>();
        for (Source s : DAOG2.getMySources(context)) sources.add(s.getId());
        assertEquals(ids(2), sources);
        assertEquals(2, DAOG2.getSourceContactInfo(context, source(1)).size());

        DAOG2.downloadSections(context);
        await(() -> Topic.getAllTopics(context).size() == 10);
        assertEquals(ids(1, 3, 4, 6), topicIds(Topic.getAllTopicsWithScore(context, 0, 0, 1, 1, 2)));
    }

    /** "null" replies (nothing for the edition, a page past the end, a source without contacts) give empty lists. */
    @Test
    public void nullRepliesGiveEmptyLists() throws Exception {
        choose(3, 4);
        assertTrue(DAOG2.getTopicsTab(context).isEmpty());
        assertTrue(DAOG2.getCatsAndTopics(context, 0).isEmpty());
        assertTrue(DAOG2.getMySources(context).isEmpty());
        choose(1, 1);
        assertTrue(DAOG2.getFollowedTopics(context, 0, 10, 0).isEmpty());
        assertTrue(DAOG2.getSourceContactInfo(context, source(3)).isEmpty());
    }

    /**
     * Preferences carry the followed topics and banned sources, and go again once a send is over;
     * banned sources also go on their own; nothing goes once the topics are confirmed.
     */
    @Test
    public void preferencesReachTheServerUntilTopicsAreConfirmed() throws Exception {
        Topic.insertTopic(context, topic(4), true);
        Topic.insertTopic(context, topic(5), false);
        Source.insertSource(context, source(2), false);
        DAOG2.updateUserServerPreferences(context);
        await(() -> device() != null && "4".equals(device().optString("topics")));
        assertEquals("2", device().optString("banned"));
        assertEquals(0, device().optInt("confirmedTopic", -1));

        Topic.insertTopic(context, topic(6), true);
        DAOG2.updateUserServerPreferences(context);
        await(() -> "4,6".equals(device().optString("topics")));

        Source.insertSource(context, source(3), false);
        DAOG2.updateBannedSources(context);
        await(() -> "2,3".equals(device().optString("banned")));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("confirmedTopic", 1).commit();
        Topic.insertTopic(context, topic(7), true);
        DAOG2.updateUserServerPreferences(context);
        Thread.sleep(1000);
        assertEquals(2, count("v01/updateUserPreferences.php"));
        assertEquals("4,6", device().optString("topics"));
    }

    private void choose(int edition, int local) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", edition).putInt("local", local).commit();
    }

    /** The device record; updateUserServerPreferences and updateBannedSources send the push token, absent when null. */
    private JSONObject device() {
        String fcm = FirebaseInstanceId.getInstance().getToken();
        return server.device(fcm == null ? "" : fcm);
    }

    private int count(String path) {
        int n = 0;
        for (String call : server.calls()) if (call.equals(path)) n++;
        return n;
    }

    private static JSONObject keyword(String word, int country) throws Exception {
        return new JSONObject().put("id_news", 1).put("id_topic", 4).put("id_source", 2).put("track_score", 7)
                .put("news_keyword", word).put("country", country).put("langue", 1).put("time_created", 1).put("type", 1);
    }

    private static Topic topic(int id) {
        Topic t = new Topic();
        t.setId(id);
        return t;
    }

    private static Source source(int id) {
        Source s = new Source();
        s.setId(id);
        return s;
    }

    private static List<Integer> ids(Integer... ids) {
        return java.util.Arrays.asList(ids);
    }

    private static List<Integer> topicIds(List<Topic> topics) {
        List<Integer> ids = new ArrayList<>();
        for (Topic t : topics) ids.add(t.getId());
        return ids;
    }
}
