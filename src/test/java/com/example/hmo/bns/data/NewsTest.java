/*
 * Checks the news calls against seeded news ids 101 to 105: lists by tab, topic, source, city,
 * search and dashboard, detail and notification reads, reactions and tracking calls, and search
 * history. Ids are compared in order, so each assertion also fixes the order the server returns.
 * The edition and local preferences and the local store's followed cities, sources and topics
 * change what the lists hold. Calls whose effect is only on the server are waited for with await
 * on server.calls() or server.tally before reading back.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.SearchItem;
import com.example.hmo.bns.models.Searchlog;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.TabsNavigation;
import com.example.hmo.bns.models.Topic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** News lists and reading, reactions and tracking, search history. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends BackendTest {

    /** Each list holds the seeded news of its tab, topic, source, search, city and dashboard tab. */
    @Test
    public void listsHoldTheNewsTheyAskFor() throws Exception {
        // The private key is used below to seed friends on the account.
        String key = signIn("ann@example.com", "Ann").getPrivatekey();
        // The second argument picks the list: 5 gives 101, 102, 104 and 105, while 4 and 6 give
        // subsets; with the fourth argument true, list 4 gives 102 instead of 101 and 105.
        assertEquals(ids(101, 102, 104, 105), ids(DAOG2.getNewsList(context, 5, null, false, null)));
        assertEquals(ids(101, 105), ids(DAOG2.getNewsList(context, 4, null, false, null)));
        assertEquals(ids(102, 105), ids(DAOG2.getNewsList(context, 6, null, false, null)));
        assertEquals(ids(102), ids(DAOG2.getNewsList(context, 4, null, true, null)));
        assertEquals(ids(101, 104), ids(DAOG2.getnewslistsearch(context, null, "climate")));
        assertEquals(ids(105), ids(DAOG2.getnewslistsource(context, null, "water", 2)));
        assertEquals(ids(102), ids(DAOG2.getnewslisttopic(context, null, null, 4, true)));
        assertEquals(ids(104), ids(DAOG2.getSourceNews(context, list(101), null, source(1), false)));
        assertEquals(ids(104), ids(DAOG2.getRelatedNewsList(context, 101, 1)));
        assertEquals(ids(103), ids(DAOG2.getCityNewsList(context, null, city(2), true, null)));
        assertEquals(4, DAOG2.getNewsDetails(102, context, false, false).getTopic().getId());
        assertEquals(101, DAOG2.getNotifNews(context, 101).getId());
        List<Integer> found = new ArrayList<>();
        // Multi-search item ids come back as 4 then 2; ids(Integer...) serves only to build the
        // expected list.
        for (SearchItem item : DAOG2.getMultiSearchList(context, "tech", null)) found.add(item.getId());
        assertEquals(ids(4, 2), found);

        // Seeds three friend entries on the account: a (state 1, sender 0), b (state 1, sender 1)
        // and c (state 2); the dashboard counts 1 of them.
        server.account(key).put("friends", new JSONObject().put("a", new JSONObject().put("state", 1).put("sender", 0))
                .put("b", new JSONObject().put("state", 1).put("sender", 1)).put("c", new JSONObject().put("state", 2)));
        // dashboardData takes an Activity, built here with Robolectric; its map holds the tabs,
        // the friend count and a videos News whose list is read below.
        java.util.HashMap<String, Object> dash = DAOG2.dashboardData(Robolectric.buildActivity(Activity.class).get());
        TabsNavigation climate = ((TabsNavigation) dash.get("tabs")).getTabs().get(0);
        assertEquals(2, ((TabsNavigation) dash.get("tabs")).getTabs().size());
        assertEquals(1, dash.get("friends"));
        assertEquals(ids(102, 105), ids(((News) dash.get("videos")).getVideos()));
        // Passing the first dashboard tab to list 0 gives 101 and 104, the same ids as the
        // "climate" search.
        assertEquals(ids(101, 104), ids(DAOG2.getNewsList(context, 0, null, false, climate)));

        // A followed city adds its local news; unfollowed sources and topics drop theirs.
        DBS.getInstance(context).addCity(city(2));
        // With city 2 followed, list 3 gives 103, the news of that city.
        assertEquals(ids(103), ids(DAOG2.getNewsList(context, 3, null, false, null)));
        // With source 2 and topic 3 stored with false, list 1 gives 101 and 103.
        Source.insertSource(context, source(2), false);
        Topic.insertTopic(context, topic(3), false);
        assertEquals(ids(101, 103), ids(DAOG2.getNewsList(context, 1, null, false, null)));
    }

    /** "null" replies give empty lists, a bad reply throws (or null for the search), a filtered push throws. */
    @Test
    public void emptyAndFailedLists() throws Exception {
        // For edition 3 and local 4 the lists come back empty and the notification read fails.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", 3).putInt("local", 4).commit();
        assertTrue(DAOG2.getNewsList(context, 5, null, false, null).isEmpty());
        assertTrue(DAOG2.getNewsList(context, 2, null, false, null).isEmpty());
        assertTrue(DAOG2.getnewslisttopic(context, null, "", 21, true).isEmpty());
        assertTrue(DAOG2.getCityNewsList(context, null, city(4), true, null).isEmpty());
        fails(() -> DAOG2.getNotifNews(context, 101));
        // With unparsable replies getNewsList throws, while getMultiSearchList returns null.
        server.answer("v01/latest_news.php", "not json");
        server.answer("v01/getMultiSearch_list.php", "not json");
        fails(() -> DAOG2.getNewsList(context, 5, null, false, null));
        assertNull(DAOG2.getMultiSearchList(context, "x", null));
    }

    /** Likes, reactions, shares and reads show in the next reads; a report hides the news from its reporter. */
    @Test
    public void reactionsShowInTheNextRead() throws Exception {
        // The public key is used for the profile list.
        String ann = signIn("ann@example.com", "Ann").getPublickey();
        News news = list(101).get(0);
        // The calls are fired without waiting; the await then checks that five of their endpoints
        // were reached, and the three tracking calls are checked later through server.tally.
        DAOG2.likeNews(1, 101, context);
        DAOG2.reactNews(context, 2, 0, news);
        DAOG2.partageNews(101, context);
        DAOG2.userReadNews(context, news);
        DAOG2.trackuserNews(news, context);
        DAOG2.trackAction("open", 101);
        DAOG2.trackReaction(101, 1, 3, 8);
        DAOG2.notdeserve("too many", context);
        await(() -> server.calls().containsAll(Arrays.asList("v01/likeNews.php", "v01/reactionNews.php",
                "v01/partagenews.php", "v01/userReadNews.php", "v03/trackusernews.php")));
        // Reacting with 3 after 2 replaces the reaction, and the local news_reactions row for 101
        // reads 3; unlikeNews with 0 leaves likes at 1, while the later call with 1 brings it to
        // 0.
        DAOG2.reactNews(context, 3, 2, news);
        DAOG2.unlikeNews(0, 101, context);
        await(() -> server.calls().contains("v01/unlikeNews.php") && reaction(101) == 3);
        News read = DAOG2.getNewsDetails(101, context, false, false);
        assertEquals(Arrays.asList(1, 0, 1, 1, 1), Arrays.asList(field(read, "likes"), field(read, "wows"),
                field(read, "hahas"), field(read, "ttpartages"), field(read, "ttvues")));
        // After ann's reactions, list 2 and her profile list both hold 101.
        assertEquals(ids(101), ids(DAOG2.getNewsList(context, 2, null, false, null)));
        assertEquals(ids(101), ids(DAOG2.getnewslistprofile(context, null, ann)));

        DAOG2.unlikeNews(1, 101, context);
        // The report hides 101 from ann's list 5, which held 101, 102, 104 and 105 before.
        DAOG2.reportNews(context, "spam", news);
        await(() -> server.calls().contains("v01/report_news.php") && server.calls().stream().filter("v01/unlikeNews.php"::equals).count() == 2);
        assertEquals(0, field(DAOG2.getNewsDetails(101, context, false, false), "likes"));
        assertEquals(ids(102, 104, 105), ids(DAOG2.getNewsList(context, 5, null, false, null)));
        // tally gives the entries recorded for a tracking name, and null until one arrives.
        await(() -> server.tally("trackAction") != null && server.tally("trackReaction") != null && server.tally("notdeserve") != null);
        assertEquals("open", server.tally("trackAction").getJSONObject(0).getString("name"));
        assertEquals(8, server.tally("trackReaction").getJSONObject(0).getInt("value"));
        assertEquals("too many", server.tally("notdeserve").getJSONObject(0).getString("msg"));
    }

    /** The edition's searches come back newest first, a repeated one on top; none for another edition. */
    @Test
    public void searchHistoryComesBackNewestFirst() throws Exception {
        // Each log waits for the server's call count to grow by one, so the three logs arrive in
        // order; the repeated "climate" moves to the top instead of appearing twice.
        for (String text : new String[]{"climate", "space", "climate"}) {
            int n = server.calls().size() + 1;
            DAOG2.addsearchlog(context, text);
            await(() -> server.calls().size() == n);
        }
        List<Object> texts = new ArrayList<>();
        for (Searchlog log : DAOG2.getSearchlog(context)) texts.add(fieldOf(log, "texte"));
        assertEquals(Arrays.asList("climate", "space"), texts);
        // Another edition has no history.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", 2).putInt("local", 3).commit();
        assertTrue(DAOG2.getSearchlog(context).isEmpty());
        server.answer("v01/getsearchlog.php", "not json");
        fails(() -> DAOG2.getSearchlog(context));
    }

    /**
     * Reads the stored reaction from the local news_reactions table, 0 when no row exists; the try
     * closes the cursor.
     */
    private int reaction(int news) {
        try (Cursor c = DBS.getInstance(context).getReadableDatabase().rawQuery("SELECT value FROM news_reactions WHERE id=?",
                new String[]{String.valueOf(news)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Passes when the call throws any exception; fail's AssertionError is an Error, not an
     * Exception, so the catch doesn't swallow it.
     */
    private static void fails(Callable<?> call) {
        try {
            call.call();
            fail("no exception");
        } catch (Exception expected) {
        }
    }

    /**
     * Casts the reflected value to Integer; a field holding another type throws
     * ClassCastException.
     */
    private static int field(Object o, String name) throws Exception {
        return (Integer) fieldOf(o, name);
    }

    /**
     * getDeclaredField looks only at the object's own class, so an inherited field throws
     * NoSuchFieldException.
     */
    private static Object fieldOf(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Builds News objects carrying only an id, enough for calls that take a News or a list of
     * them.
     */
    private static ArrayList<News> list(int... ids) {
        ArrayList<News> list = new ArrayList<>();
        for (int id : ids) {
            News n = new News();
            n.setId(id);
            list.add(n);
        }
        return list;
    }

    private static List<Integer> ids(Integer... ids) {
        return Arrays.asList(ids);
    }

    private static List<Integer> ids(List<News> news) {
        List<Integer> ids = new ArrayList<>();
        for (News n : news) ids.add(n.getId());
        return ids;
    }

    /**
     * Source, topic and city objects here also carry only an id.
     */
    private static Source source(int id) {
        Source s = new Source();
        s.setId(id);
        return s;
    }

    private static Topic topic(int id) {
        Topic t = new Topic();
        t.setId(id);
        return t;
    }

    private static City city(int id) {
        City c = new City();
        c.setId(id);
        return c;
    }
}
