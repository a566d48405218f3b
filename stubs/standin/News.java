// Stand-in for the app's backend: news lists and reading, reactions and tracking on news, search history.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves the seed's "news" rows (edition and country are their source's, "city" 0 means not local)
 * and "customtabs". A list holds the news of the request's edition ("langue") and country, minus
 * unfollowed sources and topics, news already loaded and news the caller ("me") reported; a local
 * news only when its city is among "local_cities" or "local". Newest first, NEWS_PAGE at a time.
 * What the app posts is kept here: likes {news: {private key: status}} (1 like, else dislike),
 * reactions per news (1 clikes, 2 cwow, 3 chaha, 4 csad, 5 cangry), sharers, readers (read or
 * opened), reports, the search log, and the tallies of trackAction, trackReaction and notdeserve
 * (Store.tallies).
 */
class News {

    private static final int NEWS_PAGE = 5;
    private static final int SEARCH_PAGE = 10;
    private static final String[] REACTIONS = {"", "clikes", "cwow", "chaha", "csad", "cangry"};

    private final Store s;
    private final Map<Integer, Map<String, Integer>> likes = new HashMap<>();
    private final Map<Integer, int[]> reactions = new HashMap<>();
    private final Map<Integer, Set<String>> sharers = new HashMap<>();
    private final Map<Integer, Set<String>> readers = new HashMap<>();
    private final Map<String, Set<Integer>> reports = new HashMap<>();
    private final JSONArray searchLog = new JSONArray();
    private int lastSearch = 0;

    News(Store s) {
        this.s = s;
        s.on("v04/for_you_news_list.php", true, this::forYou);
        s.on("v01/trending_news.php", true, this::trending);
        s.on("v01/local_news.php", true, req -> list(req, n -> n.getInt("city") != 0));
        s.on("v01/breaking_news_list.php", true, req -> list(req, n -> n.getInt("breaking") > 0));
        s.on("v01/latest_news.php", true, req -> list(req, n -> true));
        s.on("v03/videos_list.php", true, req -> list(req, n -> n.getInt("video") == 1));
        s.on("v01/topic_news_list_dash.php", true, req -> list(req, n -> n.getInt("topic") == req.optInt("topic")));
        s.on("v03/customtab_news_list_dash.php", true, req -> list(req, n -> matches(n, req.optString("keywordsTab").split(","))));
        s.on("v01/search_news_list.php", true, req -> list(req, n -> true));
        s.on("v01/source_news_list.php", true, req -> list(req, n -> n.getInt("source") == req.optInt("source")));
        s.on("v01/profile_news_list.php", true, req -> list(req, n -> byProfile(n, req.optString("user"))));
        s.on("v04/related_news_list.php", true, this::related);
        s.on("v01/topic_news_list.php", true, req -> wrapped(req, n -> n.getInt("topic") == req.optInt("topic")));
        s.on("v03/getSourceNews.php", true, req -> wrapped(req, n -> n.getInt("source") == req.optInt("source")));
        s.on("v01/getCityNews.php", true, this::cityNews);
        s.on("v01/getNewsDetails.php", true, this::details);
        s.on("v01/getNotifNews.php", true, this::notifNews);
        s.on("v01/getMultiSearch_list.php", true, this::multiSearch);
        s.on("v04/dash_data.php", true, this::dashboard);
        s.on("v01/likeNews.php", false, this::like);
        s.on("v01/unlikeNews.php", false, this::unlike);
        s.on("v01/reactionNews.php", false, this::react);
        s.on("v01/partagenews.php", false, req -> String.valueOf(add(sharers, req.optInt("news"), req.optString("email"))));
        s.on("v01/userReadNews.php", false, req -> String.valueOf(add(readers, req.optInt("news"), req.optString("email"))));
        s.on("v03/trackusernews.php", false, req -> String.valueOf(add(readers, req.optInt("id"), req.optString("token"))));
        s.on("v01/report_news.php", false, this::report);
        s.on("v01/notdeserve.php", false, req -> tally("notdeserve", req));
        s.on("v04/trackAction.php", false, req -> tally("trackAction", req));
        s.on("v01/updateTrackReactions.php", false, req -> tally("trackReaction", req));
        s.on("v01/addsearchlog.php", false, this::addSearchLog);
        s.on("v01/getsearchlog.php", true, this::searchLog);
    }

    interface Filter {
        boolean keeps(JSONObject news) throws Exception;
    }

    // ── lists ────────────────────────────────────────────────────────────────

    /** The request's news that pass filter (and its "search" text when sent), newest first. */
    private List<JSONObject> select(JSONObject req, Filter filter) throws Exception {
        Set<Integer> loaded = Store.ids(req.optString("loaded_news"));
        Set<Integer> sources = Store.ids(req.optString("unfollowed_sources"));
        Set<Integer> topics = Store.ids(req.optString("unfollowed_topics"));
        Set<Integer> cities = Store.ids(req.optString("local_cities"));
        cities.add(req.optInt("local"));
        Set<Integer> reported = reports.getOrDefault(req.optString("me"), new HashSet<>());
        String search = req.optString("search");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray all = s.seed.getJSONArray("news");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            int id = n.getInt("id");
            JSONObject src = s.byId("sources", n.getInt("source"));
            if (!Store.fits(src, req.optInt("langue"), req.optInt("country")) || sources.contains(src.getInt("id"))
                    || topics.contains(n.getInt("topic")) || loaded.contains(id) || reported.contains(id)) continue;
            if (n.getInt("city") != 0 && !cities.contains(n.getInt("city"))) continue;
            if (!search.isEmpty() && !matches(n, search)) continue;
            if (filter.keeps(n)) rows.add(n);
        }
        rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        return rows;
    }

    private String list(JSONObject req, Filter filter) throws Exception {
        return rows(select(req, filter), req, NEWS_PAGE);
    }

    /** Followed topics, interesting topics and followed sources; the latest news when none is sent. */
    private String forYou(JSONObject req) throws Exception {
        Set<Integer> topics = Store.ids(req.optString("followed_topics") + "," + req.optString("intersting_topics"));
        Set<Integer> sources = Store.ids(req.optString("followed_sources"));
        return list(req, n -> topics.isEmpty() && sources.isEmpty() || topics.contains(n.getInt("topic"))
                || sources.contains(n.getInt("source")));
    }

    /** News with reactions, shares or readers, the most engaged first. */
    private String trending(JSONObject req) throws Exception {
        List<JSONObject> rows = select(req, n -> engagement(n.getInt("id")) > 0);
        rows.sort((a, b) -> engagement(b.optInt("id")) - engagement(a.optInt("id")));
        return rows(rows, req, NEWS_PAGE);
    }

    /** Other news of the same topic or source as "idnews". */
    private String related(JSONObject req) throws Exception {
        JSONObject of = s.byId("news", req.optInt("idnews"));
        if (of == null) return "null";
        return rows(select(req, n -> n != of && (n.getInt("topic") == of.getInt("topic")
                || n.getInt("source") == req.optInt("source"))), req, NEWS_PAGE);
    }

    /**
     * The reply of topic_news_list and getSourceNews: an object whose "news_list" and, with
     * "showmatchs" 1, "game" (the matches of the "followed_teams") are arrays in strings.
     */
    private String wrapped(JSONObject req, Filter filter) throws Exception {
        String rows = list(req, filter);
        JSONArray games = req.optInt("showmatchs") == 1 ? games(req, "followed_teams") : new JSONArray();
        if (rows.equals("null") && games.length() == 0) return "null";
        JSONObject r = new JSONObject().put("news_list", rows.equals("null") ? "[]" : rows);
        return (games.length() == 0 ? r : r.put("game", games.toString())).toString();
    }

    /** News of the city sent in "local_cities", or of a source local to it; with the city's weather as a string. */
    private String cityNews(JSONObject req) throws Exception {
        int city = req.optInt("local_cities");
        String news = list(req, n -> n.getInt("city") == city || s.byId("sources", n.getInt("source")).getInt("city") == city);
        JSONObject weather = weather(city);
        if (news.equals("null") && weather == null) return "null";
        JSONObject r = new JSONObject().put("news_list", news.equals("null") ? "[]" : news);
        return (weather == null ? r : r.put("weather", weather.toString())).toString();
    }

    private boolean byProfile(JSONObject n, String publicKey) {
        JSONObject a = s.accountWith("u_public_key", publicKey);
        if (a == null) return false;
        String key = a.optString("u_private_key");
        int id = n.optInt("id");
        return sharers.getOrDefault(id, new HashSet<>()).contains(key)
                || Integer.valueOf(1).equals(likes.getOrDefault(id, new HashMap<>()).get(key));
    }

    private String rows(List<JSONObject> news, JSONObject req, int page) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < news.size() && i < page; i++) rows.put(row(news.get(i), req.optInt("imghd")));
        return rows.length() == 0 ? "null" : rows.toString();
    }

    // ── reading ──────────────────────────────────────────────────────────────

    private String details(JSONObject req) throws Exception {
        JSONObject n = s.byId("news", req.optInt("id"));
        return n == null ? "null" : row(n, 0).toString();
    }

    /** The news of a push, unless it is of another edition or country or of an unfollowed source or topic. */
    private String notifNews(JSONObject req) throws Exception {
        JSONObject n = s.byId("news", req.optInt("id"));
        List<JSONObject> rows = select(req, found -> found == n);
        return rows.isEmpty() ? "null" : row(n, 0).put("typenotif", n.getInt("breaking") > 0 ? 101 : 100).toString();
    }

    /** News rows as the lists and getNewsDetails read them, with the counts of what was posted. */
    private JSONObject row(JSONObject n, int hd) throws Exception {
        int id = n.getInt("id");
        JSONObject src = s.byId("sources", n.getInt("source"));
        JSONObject topic = s.byId("topics", n.getInt("topic"));
        JSONObject r = new JSONObject()
                .put("idnews", String.valueOf(id)).put("titlenews", n.getString("title")).put("textnews", n.getString("text"))
                .put("imagenews", "https://media.newsapp.example/news/" + id + (hd == 1 ? "_hd" : "") + ".jpg")
                .put("tempsnews", n.getString("time")).put("urlnews", src.getString("url") + "/news/" + id)
                .put("locality", n.getInt("city") == 0 ? 0 : 1).put("keywords", n.getString("keywords"))
                .put("isbreaking", n.getInt("breaking") > 0 ? "1" : "0").put("breakingstate", String.valueOf(n.getInt("breaking")))
                .put("isvideo", String.valueOf(n.getInt("video"))).put("is_news_paid", "0").put("view_type", "4")
                .put("hide_ads", "0").put("auto_open_browser", "0").put("afraid_even_notif", "0").put("external_browser_level", "0")
                .put("countrygo", src.getInt("country")).put("languego", src.getInt("edition"))
                .put("cdislikes", count(id, false)).put("ttpartages", sharers.getOrDefault(id, new HashSet<>()).size())
                .put("vuesnews", readers.getOrDefault(id, new HashSet<>()).size())
                .put("idsource", String.valueOf(src.getInt("id"))).put("namesource", src.getString("name"))
                .put("urlsource", src.getString("url")).put("iconsource", src.getString("url") + "/icon.png")
                .put("isverified", String.valueOf(src.getInt("verified")))
                .put("idtopic", topic.getInt("id")).put("nomtopic", topic.getString("name"))
                .put("phototopic", topic.getString("photo")).put("isinterest", String.valueOf(topic.getInt("interest")));
        int[] counts = reactions.getOrDefault(id, new int[REACTIONS.length]);
        for (int i = 1; i < REACTIONS.length; i++) r.put(REACTIONS[i], counts[i]);
        r.put("clikes", counts[1] + count(id, true));
        JSONObject city = s.byId("cities", n.getInt("city"));
        if (city != null) {
            r.put("idcity", city.getInt("id")).put("namecity", city.getString("name")).put("region", city.getString("region"))
                    .put("countrycity", city.getInt("country")).put("state", city.getString("state"));
        }
        return r;
    }

    // ── search and dashboard ─────────────────────────────────────────────────

    /**
     * News (itemtype 1), topics (2) and sources (3) of the edition ("langue") and users (4) whose
     * name holds the search text, minus the ids already loaded; followers count the accounts that
     * follow the topic, source or user.
     */
    private String multiSearch(JSONObject req) throws Exception {
        String search = req.optString("search").toLowerCase();
        int edition = req.optInt("langue");
        Set<Integer> loaded = Store.ids(req.optString("loaded_items"));
        JSONArray rows = new JSONArray();
        JSONArray news = s.seed.getJSONArray("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            if (s.byId("sources", n.getInt("source")).getInt("edition") != edition || !n.getString("title").toLowerCase().contains(search)) continue;
            JSONObject r = row(n, 0);
            rows.put(r.put("id", n.getInt("id")).put("itemtype", 1).put("itemname", r.get("titlenews"))
                    .put("itemphoto", r.get("imagenews")).put("followers", 0));
        }
        for (String kind : new String[]{"topics", "sources"}) {
            JSONArray items = s.seed.getJSONArray(kind);
            for (int i = 0; i < items.length(); i++) {
                JSONObject t = items.getJSONObject(i);
                if (t.getInt("edition") != edition || !t.getString("name").toLowerCase().contains(search)) continue;
                int followers = 0;
                for (JSONObject a : s.accounts.values()) if (Store.map(a, kind).optInt(String.valueOf(t.getInt("id"))) == 1) followers++;
                rows.put(new JSONObject().put("id", t.getInt("id")).put("itemtype", kind.equals("topics") ? 2 : 3)
                        .put("itemname", t.getString("name")).put("itemphoto", t.optString("photo", t.optString("url")))
                        .put("followers", followers));
            }
        }
        for (JSONObject a : s.accounts.values()) {
            if (search.isEmpty() || !a.optString("username").toLowerCase().contains(search)) continue;
            int followers = 0;
            for (JSONObject other : s.accounts.values()) if (s.followEntry(other, a.getString("u_public_key")) != null) followers++;
            rows.put(Store.pick(a, "uemail", "u_public_key", "uwoman").put("id", Integer.parseInt(a.getString("uid")))
                    .put("itemtype", 4).put("itemname", a.getString("username")).put("itemphoto", a.getString("userphoto"))
                    .put("followers", followers));
        }
        JSONArray page = new JSONArray();
        for (int i = 0; i < rows.length() && page.length() < SEARCH_PAGE; i++) {
            if (!loaded.contains(rows.getJSONObject(i).getInt("id"))) page.put(rows.get(i));
        }
        return page.length() == 0 ? "null" : page.toString();
    }

    /**
     * The caller's ("email") unseen notifications, unread conversations and tickets with an unread
     * answer, friend requests waiting for an answer (state 1, sender 0), the custom
     * tabs of the edition and country, the videos of the request's lists, and when asked the weather
     * of the "local" city and the matches of the "teams".
     */
    private String dashboard(JSONObject req) throws Exception {
        JSONObject me = s.account(req.optString("email"));
        JSONObject r = new JSONObject().put("notifications", s.centre.unseen(me))
                .put("messages", s.centre.unreadConversations(me)).put("tickets", s.tickets.unread(me));
        int requests = 0;
        JSONObject friends = Store.map(me, "friends");
        for (java.util.Iterator<String> it = friends.keys(); it.hasNext(); ) {
            JSONObject f = friends.optJSONObject(it.next());
            if (f != null && f.optInt("state") == 1 && f.optInt("sender") == 0) requests++;
        }
        r.put("friends", requests);
        JSONObject weather = req.optInt("showweather") == 1 ? weather(req.optInt("local")) : null;
        if (weather != null) r.put("weather", weather);
        JSONArray games = req.optInt("showsportdash") == 1 ? games(req, "teams") : new JSONArray();
        JSONObject sports = s.byId("topics", 6);
        if (games.length() > 0) {
            r.put("matchs", new JSONObject().put("list_match", games.toString())
                    .put("topicname", sports.getString("name")).put("topicphoto", sports.getString("photo")));
        }
        JSONArray tabs = new JSONArray();
        JSONArray all = s.seed.getJSONArray("customtabs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (!Store.fits(t, req.optInt("langue"), req.optInt("country"))) continue;
            tabs.put(new JSONObject().put("id_tab", t.getInt("id")).put("title_tab", t.getString("title"))
                    .put("order_tab", t.getInt("order")).put("type_tab", t.getInt("type")).put("link", t.getString("link"))
                    .put("country_tab", t.getInt("country")).put("langue_tab", t.getInt("edition"))
                    .put("keywords_tab", t.getString("keywords")));
        }
        r.put("tabs", new JSONObject().put("list_tabs", tabs.toString()));
        JSONObject videos = new JSONObject(req.toString()).put("local_cities", req.optString("cities"));
        String list = list(videos, n -> n.getInt("video") == 1);
        if (!list.equals("null")) r.put("videos", new JSONObject().put("list_videos", list));
        return r.toString();
    }

    /** The seed's matches (rows of the sports group) of the teams under key (any when none sent) whose league fits. */
    private JSONArray games(JSONObject req, String key) throws Exception {
        Set<Integer> teams = Store.ids(req.optString(key));
        JSONArray rows = new JSONArray();
        JSONArray all = s.seed.optJSONArray("matches");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!Store.fits(s.byId("leagues", m.getInt("league")), req.optInt("langue"), req.optInt("country"))) continue;
            if (!teams.isEmpty() && !teams.contains(m.getInt("home")) && !teams.contains(m.getInt("away"))) continue;
            JSONObject league = s.byId("leagues", m.getInt("league"));
            JSONObject home = s.byId("teams", m.getInt("home")), away = s.byId("teams", m.getInt("away"));
            rows.put(Store.pick(m, "status", "matchTime", "halfStartTime", "homeScore", "awayScore", "location", "weather",
                            "temperature", "homeFormation", "awayFormation", "statusText")
                    .put("matchId", m.getInt("id"))
                    .put("idleague", league.getInt("id")).put("leaguename", league.getString("name")).put("leaguelogo", league.getString("logo"))
                    .put("team1id", home.getInt("teamId")).put("team1_name", home.getString("team_name")).put("team1_logo", home.getString("team_logo"))
                    .put("teamId", away.getInt("teamId")).put("team_name", away.getString("team_name")).put("team_logo", away.getString("team_logo")));
        }
        return rows;
    }

    /** The seed's weather of the city (rows of the weather group) as getCityNewsList and dashboardData read it, or null. */
    private JSONObject weather(int city) throws Exception {
        JSONArray all = s.seed.optJSONArray("weather");
        JSONObject c = s.byId("cities", city);
        for (int i = 0; all != null && c != null && i < all.length(); i++) {
            JSONObject w = all.getJSONObject(i);
            if (w.getInt("city") != city) continue;
            return Store.pick(w, "summary", "longsummary", "icon", "temperature", "temperaturelike")
                    .put("cityname", c.getString("name")).put("statename", c.getString("state")).put("cityId", city)
                    .put("daily_weather", w.getJSONArray("days").toString());
        }
        return null;
    }

    // ── reactions and tracking ───────────────────────────────────────────────

    private String like(JSONObject req) throws Exception {
        if (s.account(req.optString("email")) == null) return "0";
        likes.computeIfAbsent(req.optInt("news"), k -> new HashMap<>()).put(req.optString("email"), req.optInt("like"));
        return String.valueOf(count(req.optInt("news"), req.optInt("like") == 1));
    }

    /** Takes back the caller's like (1) or dislike (other) named by "like". */
    private String unlike(JSONObject req) throws Exception {
        Map<String, Integer> of = likes.getOrDefault(req.optInt("news"), new HashMap<>());
        Integer status = of.get(req.optString("email"));
        if (status == null || (status == 1) != (req.optInt("like") == 1)) return "0";
        of.remove(req.optString("email"));
        return "1";
    }

    /** Moves one reaction of the news from "oldreaction" to "reaction" (0: none). */
    private String react(JSONObject req) {
        int[] counts = reactions.computeIfAbsent(req.optInt("news"), k -> new int[REACTIONS.length]);
        int old = req.optInt("oldreaction"), now = req.optInt("reaction");
        if (old > 0 && old < counts.length && counts[old] > 0) counts[old]--;
        if (now > 0 && now < counts.length) counts[now]++;
        return "1";
    }

    /** The reporter ("user", private key) no longer gets the news in the lists sent with "me". */
    private String report(JSONObject req) {
        if (s.account(req.optString("user")) == null) return "0";
        reports.computeIfAbsent(req.optString("user"), k -> new HashSet<>()).add(req.optInt("news"));
        return "1";
    }

    /** Keeps the request under name in Store.tallies; replies how many it holds. */
    private String tally(String name, JSONObject req) throws Exception {
        if (s.tallies.optJSONArray(name) == null) s.tallies.put(name, new JSONArray());
        return String.valueOf(s.tallies.getJSONArray(name).put(req).length());
    }

    private int count(int news, boolean liked) {
        int n = 0;
        for (int status : likes.getOrDefault(news, new HashMap<>()).values()) if ((status == 1) == liked) n++;
        return n;
    }

    private int engagement(int news) {
        int n = count(news, true) + sharers.getOrDefault(news, new HashSet<>()).size() + readers.getOrDefault(news, new HashSet<>()).size();
        for (int c : reactions.getOrDefault(news, new int[0])) n += c;
        return n;
    }

    private static int add(Map<Integer, Set<String>> map, int news, String key) {
        Set<String> keys = map.computeIfAbsent(news, k -> new HashSet<>());
        keys.add(key);
        return keys.size();
    }

    /** Whether one of the words is in the news' title, text or keywords (any case). */
    private static boolean matches(JSONObject n, String... words) {
        String text = (n.optString("title") + " " + n.optString("text") + " " + n.optString("keywords")).toLowerCase();
        for (String w : words) if (!w.trim().isEmpty() && text.contains(w.trim().toLowerCase())) return true;
        return false;
    }

    // ── search history ───────────────────────────────────────────────────────

    /** Logs the text for the edition and country; the same text again moves to the top. */
    private String addSearchLog(JSONObject req) throws Exception {
        for (int i = 0; i < searchLog.length(); i++) {
            JSONObject e = searchLog.getJSONObject(i);
            if (e.getString("texte").equalsIgnoreCase(req.optString("texte")) && sameEdition(e, req)) searchLog.remove(i--);
        }
        searchLog.put(new JSONObject().put("id", ++lastSearch).put("texte", req.optString("texte"))
                .put("edition", req.optInt("edition")).put("country", req.optInt("country")));
        return "1";
    }

    /** The edition and country's searches, newest first, SEARCH_PAGE at most. */
    private String searchLog(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (int i = searchLog.length() - 1; i >= 0 && rows.length() < SEARCH_PAGE; i--) {
            JSONObject e = searchLog.getJSONObject(i);
            if (sameEdition(e, req)) rows.put(Store.pick(e, "id", "texte"));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    private static boolean sameEdition(JSONObject a, JSONObject b) {
        return a.optInt("edition") == b.optInt("edition") && a.optInt("country") == b.optInt("country");
    }
}
