// Stand-in for the app's backend: the state it keeps in memory and what each endpoint computes from it.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * Seed data (the class-path resource /standin/seed.json) plus everything the app posts. Each
 * endpoint is a route: its path under the endpoint ("v01/getThemes.php"), whether the reply is
 * AES-encrypted (DAOG2 passes decrypt=true) and the handler computing the reply from the request.
 * Accounts are keyed by their private key; other users refer to them by the public key. Devices
 * (what updateUserPreferences and updateBannedSources send) are keyed by the push token.
 * An account holds the reply keys of the user calls (uid, username, userpf_* ...) plus what the
 * app sent: settings {id: "true"/"false"}, topics and sources {id: 1 followed / 0 unfollowed},
 * engagements {public key: score}. The lists the downloads read and later endpoints fill are
 * follows [{public, activenotif}], blocked [public key], friends {public key: {state, sender}},
 * cities [{id, isDefault}], teams [team id] and keywords [rows as downloadKeywordsUser reads them].
 * Callers synchronize on the store. A route group of other jobs is a class of this package that
 * registers its routes through on() and keeps its own state.
 */
class Store {

    interface Handler {
        String reply(JSONObject req) throws Exception;
    }

    static class Route {
        final boolean encrypted;
        final Handler handler;

        Route(boolean encrypted, Handler handler) {
            this.encrypted = encrypted;
            this.handler = handler;
        }
    }

    /** Topics per page of getFollowedTopics, before the device's unfollowed ones ("last") are added. */
    private static final int TOPICS_PAGE = 10;

    private static final String[] PROFILE = {"userpf_name", "userpf_phone", "userpf_photo", "userpf_bio",
            "userpf_education", "userpf_hobbies", "userpf_work", "userpf_email", "userpf_relationship",
            "userpf_city", "userpf_country", "userpf_birth_date", "userpf_gender"};

    private final Map<String, Route> routes = new HashMap<>();
    final JSONObject seed;
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final JSONArray installs = new JSONArray();
    private final JSONArray installTracks = new JSONArray();
    private final JSONArray proposals = new JSONArray();
    final List<String> calls = new ArrayList<>();
    /** Requests of calls that only report (trackAction, trackReaction, notdeserve ...), by name. */
    final JSONObject tallies = new JSONObject();
    /** Fixed replies by path, set through StandInServer.answer; they replace the route's handler. */
    final Map<String, String> answers = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int lastUid = 0;
    /** The address of the request being answered (StandInServer sets it). */
    String caller = "";
    /** The route groups whose state other groups read. */
    final NotificationCentre centre;
    final Tickets tickets;
    final Posts posts;

    Store() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // Account and profile (and the downloads createAccount runs)
        on("v03/createAccount.php", true, this::createAccount);
        on("v01/check_complte_profile.php", false, this::checkCompleteProfile);
        on("v03/check_username_exist.php", false, this::checkUsername);
        on("v01/updateusername.php", false, this::updateUsername);
        on("v03/UserData.php", true, this::userData);
        on("v01/getUserInfo.php", true, this::userInfo);
        on("v01/getUserLogin.php", true, this::userLogin);
        on("v01/getUserById.php", true, this::userById);
        on("v01/updateUserInfos.php", false, this::updateUserInfos);
        on("v01/updatePhotoUser.php", false, this::updatePhoto);
        on("v01/lastConnect.php", false, this::lastConnect);
        on("v01/deletemyaccount.php", false, this::deleteAccount);
        on("v01/downloadFollowings.php", true, this::followings);
        on("v01/loadBlockedUsers.php", true, this::blockedUsers);
        on("v01/loadblockmeusers.php", true, this::blockMeUsers);
        on("v01/downloadfollowedcities.php", true, this::followedCities);
        on("v01/downloadfollowedteams.php", true, this::followedTeams);
        // Settings
        on("v01/saveuserdata.php", false, this::saveUserData);
        on("v01/getuserDataSettings.php", false, this::userDataSettings);
        on("v01/updateUserPreferences.php", false, this::updatePreferences);
        on("v01/updateBannedSources.php", false, this::updateBanned);
        // Install and engagement tracking
        on("v01/new_install.php", false, this::newInstall);
        on("v01/track_install.php", true, this::trackInstall);
        on("v01/trackengagement.php", false, this::trackEngagement);
        on("v01/loadtrackengagements.php", true, this::engagements);
        on("v01/deletefcmworker.php", false, this::deleteDevice);
        // Theme onboarding
        on("v01/getThemes.php", true, this::themes);
        // Topics and sources
        on("v03/followTopic.php", false, req -> follow(req, "topics", "topic"));
        on("v03/followSource.php", false, req -> follow(req, "sources", "source"));
        on("v03/downloadfollowedTopics.php", true, this::followedTopics);
        on("v03/downloadfollowedSources.php", true, this::followedSources);
        on("v01/getFollowedTopics.php", true, this::topicsPage);
        on("v01/getUserSources.php", true, this::userSources);
        on("v01/getCatsAndTopics.php", true, this::catsAndTopics);
        on("v03/getSourceContactInfos.php", true, this::contactInfos);
        on("v01/proposesource.php", false, this::proposeSource);
        on("v01/downloadSections.php", true, this::sections);
        on("v04/downloadKeywordsUser.php", true, this::keywords);
        // Route groups of other jobs, one class each in this package, registered here:
        // Pushes and their actions
        // Badge, topic confirmation, token, notification centre, support tickets
        centre = new NotificationCentre(this);
        tickets = new Tickets(this);
        // Ads
        new Ads(this);
        // Comments, emoji, link previews
        new Comments(this);
        new Emojis(this);
        new Links(this);
        // Posts, news feed, uploads
        posts = new Posts(this);
        new Media(this);
        // News lists, reactions, search history
        new News(this);
        // Messaging, friends, follows, blocks
        new Social(this);
        // Editions, cities, sports, weather
        new Places(this);
        new Sports(this);
    }

    void on(String path, boolean encrypted, Handler handler) {
        routes.put(path, new Route(encrypted, handler));
    }

    Route route(String path) {
        return routes.get(path);
    }

    JSONObject account(String privateKey) {
        return accounts.get(privateKey);
    }

    JSONObject device(String fcm) {
        return devices.get(fcm);
    }

    // ── accounts ─────────────────────────────────────────────────────────────

    /** Signs in: an email seen before gets its account back (another install), else a new one. */
    private String createAccount(JSONObject req) throws Exception {
        String email = req.getString("email");
        JSONObject a = accountWith("uemail", email);
        if (a == null) {
            a = new JSONObject();
            String woman = req.optBoolean("userwoman") ? "1" : "0";
            a.put("uid", String.valueOf(++lastUid));
            a.put("u_private_key", token());
            a.put("u_public_key", token());
            a.put("uemail", email);
            a.put("username", req.optString("username"));
            a.put("userphoto", req.optString("userphoto"));
            a.put("uwoman", woman);
            a.put("isSpammer", "0");
            a.put("trusteduser", 0);
            for (String k : PROFILE) a.put(k, "");
            a.put("userpf_name", a.getString("username"));
            a.put("userpf_photo", a.getString("userphoto"));
            a.put("userpf_email", email);
            a.put("userpf_gender", woman);
            accounts.put(a.getString("u_private_key"), a);
        }
        a.put("source", req.optInt("source"));
        a.put("langue", req.optInt("langue"));
        a.put("country", req.optInt("country"));
        a.put("fcm", req.optString("fcm"));
        a.put("lastconnect", now());
        JSONObject reply = new JSONObject();
        reply.put("u_private", a.getString("u_private_key"));
        reply.put("u_public", a.getString("u_public_key"));
        reply.put("isSpammer", a.getString("isSpammer"));
        return reply.toString();
    }

    /** "1" when the profile lacks a username or a photo, "0" when complete. */
    private String checkCompleteProfile(JSONObject req) {
        JSONObject a = accounts.get(req.optString("token"));
        if (a == null) return "null";
        return a.optString("username").isEmpty() || a.optString("userphoto").isEmpty() ? "1" : "0";
    }

    /** "1" when another account holds the username, "0" when it is free. */
    private String checkUsername(JSONObject req) {
        return usernameTaken(req.optString("username"), req.optString("token")) ? "1" : "0";
    }

    /** Renames the account (private key in "id"); replies its uid, or 0 when the name is taken. */
    private String updateUsername(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("id"));
        String name = req.optString("name");
        if (a == null || name.isEmpty() || usernameTaken(name, req.optString("id"))) return "0";
        a.put("username", name);
        return a.getString("uid");
    }

    /** Another user's profile (by public key) as seen by the caller (by private key). */
    private String userData(JSONObject req) throws Exception {
        JSONObject a = accountWith("u_public_key", req.optString("public"));
        if (a == null) return "null";
        JSONObject viewer = accounts.get(req.optString("private"));
        String pub = a.getString("u_public_key");
        JSONObject r = pick(a, "uid", "username", "uemail", "userphoto", "u_public_key", "trusteduser",
                "lastconnect", "uwoman", "userpf_birth_date", "userpf_city", "userpf_country",
                "userpf_relationship", "userpf_work", "userpf_education", "userpf_hobbies", "userpf_bio",
                "userpf_gender");
        int followers = 0;
        for (JSONObject other : accounts.values()) {
            if (followEntry(other, pub) != null) followers++;
        }
        r.put("totalfollowers", followers);
        r.put("totalfollowing", list(a, "follows").length());
        r.put("user_karma", a.optInt("user_karma"));
        r.put("totalcomments", a.optInt("totalcomments"));
        r.put("recievefriendshipnotif", a.optInt("recievefriendshipnotif", 1));
        JSONObject follow = viewer == null ? null : followEntry(viewer, pub);
        r.put("activenotif", follow == null ? 0 : follow.optInt("activenotif"));
        JSONObject friends = viewer == null ? null : viewer.optJSONObject("friends");
        JSONObject friendship = friends == null ? null : friends.optJSONObject(pub);
        r.put("friends", friendship == null ? 0 : friendship.optInt("state"));
        r.put("isusersender", friendship == null ? 0 : friendship.optInt("sender"));
        return r.toString();
    }

    private String userInfo(JSONObject req) {
        JSONObject a = accounts.get(req.optString("token"));
        return a == null ? "null" : pick(a, PROFILE).toString();
    }

    private String userLogin(JSONObject req) {
        JSONObject a = accountWith("uemail", req.optString("email"));
        return a == null ? "null" : pick(a, "uid", "username", "uemail", "userphoto", "u_public_key",
                "u_private_key", "trusteduser", "lastconnect", "uwoman").toString();
    }

    private String userById(JSONObject req) {
        JSONObject a = accountWith("u_public_key", req.optString("token"));
        return a == null ? "null" : pick(a, "uid", "username", "uemail", "userphoto", "u_public_key",
                "trusteduser", "lastconnect", "uwoman").toString();
    }

    private String updateUserInfos(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("token"));
        if (a == null) return "0";
        String[][] fields = {{"phone", "userpf_phone"}, {"name", "userpf_name"}, {"bio", "userpf_bio"},
                {"useremail", "userpf_email"}, {"city", "userpf_city"}, {"country", "userpf_country"},
                {"birthday", "userpf_birth_date"}, {"relationship", "userpf_relationship"},
                {"education", "userpf_education"}, {"hobbies", "userpf_hobbies"}, {"work", "userpf_work"},
                {"gender", "userpf_gender"}};
        for (String[] f : fields) {
            if (req.has(f[0])) a.put(f[1], req.getString(f[0]));
        }
        // getUserProfile reads userpf_gender "1" as the woman flag, so both stay in step
        a.put("uwoman", a.getString("userpf_gender").equals("1") ? "1" : "0");
        return "1";
    }

    private String updatePhoto(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("email"));
        if (a == null) return "0";
        a.put("userphoto", req.optString("image"));
        a.put("userpf_photo", req.optString("image"));
        return "1";
    }

    private String lastConnect(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("email"));
        if (a == null) return "0";
        a.put("lastconnect", now());
        return String.valueOf(a.getInt("lastconnect"));
    }

    private String deleteAccount(JSONObject req) {
        return accounts.remove(req.optString("email")) == null ? "0" : "1";
    }

    /** Users the account follows: "follows" holds {public, activenotif}. */
    private String followings(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray follows = list(accounts.get(req.optString("email")), "follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject f = follows.getJSONObject(i);
            JSONObject u = accountWith("u_public_key", f.getString("public"));
            if (u == null) continue;
            JSONObject row = new JSONObject();
            row.put("followed", u.getString("uid"));
            row.put("u_public_key", u.getString("u_public_key"));
            row.put("activenotif", f.optInt("activenotif"));
            rows.put(row);
        }
        return rows.toString();
    }

    /** Users the account blocked: "blocked" holds their public keys. */
    private String blockedUsers(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray blocked = list(accounts.get(req.optString("email")), "blocked");
        for (int i = 0; i < blocked.length(); i++) {
            JSONObject u = accountWith("u_public_key", blocked.getString(i));
            if (u == null) continue;
            JSONObject row = new JSONObject();
            row.put("blocked", u.getString("uid"));
            row.put("u_public", u.getString("u_public_key"));
            rows.put(row);
        }
        return rows.toString();
    }

    private String blockMeUsers(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject me = accounts.get(req.optString("email"));
        if (me == null) return rows.toString();
        for (JSONObject other : accounts.values()) {
            if (contains(list(other, "blocked"), me.getString("u_public_key"))) {
                rows.put(new JSONObject().put("blocker", other.getString("u_public_key")));
            }
        }
        return rows.toString();
    }

    /** Followed cities of the request's country: "cities" holds {id, isDefault}. */
    private String followedCities(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray followed = list(accounts.get(req.optString("token")), "cities");
        for (int i = 0; i < followed.length(); i++) {
            JSONObject f = followed.getJSONObject(i);
            JSONObject city = byId("cities", f.getInt("id"));
            if (city == null || city.getInt("country") != req.optInt("country")) continue;
            JSONObject country = byId("countries", city.getInt("country"));
            JSONObject row = new JSONObject();
            row.put("idcity", city.getInt("id"));
            row.put("namecity", city.getString("name"));
            row.put("state", city.getString("state"));
            row.put("region", city.getString("region"));
            row.put("countrycity", city.getInt("country"));
            row.put("countrycode", country.getString("code"));
            row.put("NameCountry", country.getString("name"));
            row.put("isDefault", String.valueOf(f.optInt("isDefault")));
            rows.put(row);
        }
        return rows.toString();
    }

    /** Followed teams: "teams" holds team ids, rows come from the seed's teams. */
    private String followedTeams(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray followed = list(accounts.get(req.optString("token")), "teams");
        for (int i = 0; i < followed.length(); i++) {
            JSONObject team = byId("teams", followed.getInt(i));
            if (team != null) rows.put(team);
        }
        return rows.toString();
    }

    // ── settings ─────────────────────────────────────────────────────────────

    /** Stores the uploaded settings of the account as {id: "true"/"false"}. */
    private String saveUserData(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("token"));
        if (a == null) return "0";
        JSONObject settings = map(a, "settings");
        JSONArray data = new JSONArray(req.getString("datauser"));
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            settings.put(String.valueOf(item.getInt("id")), String.valueOf(item.getBoolean("value")));
        }
        return String.valueOf(settings.length());
    }

    private String userDataSettings(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject a = accounts.get(req.optString("token"));
        if (a == null) return rows.toString();
        JSONObject settings = map(a, "settings");
        for (Iterator<String> it = settings.keys(); it.hasNext(); ) {
            String id = it.next();
            rows.put(new JSONObject().put("id", Integer.parseInt(id)).put("value", settings.getString(id)));
        }
        return rows.toString();
    }

    private String updatePreferences(JSONObject req) throws Exception {
        JSONObject d = device(req);
        for (String k : new String[]{"edition", "topics", "banned", "confirmedTopic", "local", "timezone",
                "appversion", "trends", "alertes", "others"}) {
            if (req.has(k)) d.put(k, req.get(k));
        }
        return "1";
    }

    private String updateBanned(JSONObject req) throws Exception {
        device(req).put("banned", req.optString("banned"));
        return "1";
    }

    private String deleteDevice(JSONObject req) {
        return devices.remove(req.optString("fcm")) == null ? "0" : "1";
    }

    // ── install and engagement tracking ──────────────────────────────────────

    /** Records the install; replies how many installs of that package it holds. */
    private String newInstall(JSONObject req) throws Exception {
        installs.put(req);
        return String.valueOf(count(installs, "appPackage", req.optString("appPackage")));
    }

    /** Records the deep-link install; replies how many it holds from that source. */
    private String trackInstall(JSONObject req) throws Exception {
        installTracks.put(req);
        return String.valueOf(count(installTracks, "source", req.optString("source")));
    }

    /** Adds the day's score to the caller's engagement with the user named by public key. */
    private String trackEngagement(JSONObject req) throws Exception {
        JSONObject a = accounts.get(req.optString("email"));
        if (a == null) return "0";
        JSONObject scores = map(a, "engagements");
        String pub = req.optString("token");
        scores.put(pub, scores.optInt(pub) + req.optInt("score"));
        return String.valueOf(scores.getInt(pub));
    }

    private String engagements(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject a = accounts.get(req.optString("email"));
        if (a == null) return rows.toString();
        JSONObject scores = map(a, "engagements");
        for (Iterator<String> it = scores.keys(); it.hasNext(); ) {
            String pub = it.next();
            JSONObject u = accountWith("u_public_key", pub);
            if (u == null) continue;
            rows.put(new JSONObject().put("usertrack", u.getString("uid")).put("score", scores.getInt(pub)));
        }
        return rows.toString();
    }

    // ── themes, topics and sources ───────────────────────────────────────────

    /** Themes of the edition, each with its topics available in the request's local country. */
    private String themes(JSONObject req) throws Exception {
        int edition = req.optInt("edition"), local = req.optInt("local");
        JSONArray rows = new JSONArray();
        JSONArray themes = seed.getJSONArray("themes");
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = themes.getJSONObject(i);
            if (theme.getInt("edition") != edition) continue;
            JSONArray topics = new JSONArray();
            JSONArray ids = theme.getJSONArray("topics");
            for (int j = 0; j < ids.length(); j++) {
                JSONObject t = byId("topics", ids.getInt(j));
                if (fits(t, edition, local)) topics.put(topicRow(t));
            }
            if (topics.length() > 0) rows.put(new JSONObject().put("nametheme", theme.getString("name")).put("topics", topics));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** Categories with their topics of the edition and local country; ids and numbers as strings. */
    private String catsAndTopics(JSONObject req) throws Exception {
        int edition = req.optInt("edition"), local = req.optInt("local");
        JSONArray rows = new JSONArray();
        JSONArray cats = seed.getJSONArray("topiccats");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            JSONArray data = new JSONArray();
            for (JSONObject t : topics(edition, local)) {
                if (t.getInt("cat") != cat.getInt("id")) continue;
                data.put(new JSONObject()
                        .put("idtopic", String.valueOf(t.getInt("id")))
                        .put("nomtopic", t.getString("name"))
                        .put("phototopic", t.getString("photo"))
                        .put("editiontopic", String.valueOf(t.getInt("edition")))
                        .put("ordretopic", String.valueOf(t.getInt("order"))));
            }
            if (data.length() > 0) rows.put(new JSONObject().put("nametopiccat", cat.getString("name")).put("data", data));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /**
     * Topics of the edition and country. With "start" a page from that offset, one topic longer
     * for each topic the device has unfollowed ("last"); without it (getTopicsTab) all of them.
     */
    private String topicsPage(JSONObject req) throws Exception {
        List<JSONObject> topics = topics(req.optInt("edition"), req.optInt("country"));
        int start = req.optInt("start");
        int end = req.has("start") ? Math.min(topics.size(), start + TOPICS_PAGE + req.optInt("last")) : topics.size();
        JSONArray rows = new JSONArray();
        for (int i = start; i < end; i++) rows.put(topicRow(topics.get(i)));
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** Sections: the topics of the edition and country, with the seed's interest flag. */
    private String sections(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject t : topics(req.optInt("edition"), req.optInt("country"))) {
            rows.put(topicRow(t).put("isinterest", String.valueOf(t.getInt("interest"))));
        }
        return rows.toString();
    }

    /** Follow (1) or unfollow (0) a topic or source: the account keeps {id: 0/1} under kind. */
    private String follow(JSONObject req, String kind, String idKey) throws Exception {
        JSONObject a = accounts.get(req.optString("token"));
        if (a == null) return "0";
        map(a, kind).put(String.valueOf(req.getInt(idKey)), req.optInt("follow"));
        return "1";
    }

    private String followedTopics(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject follows = map(accounts.get(req.optString("token")), "topics");
        for (Iterator<String> it = follows.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject t = byId("topics", Integer.parseInt(id));
            if (t == null || !fitsCountry(t, req.optInt("country"))) continue;
            rows.put(topicRow(t).put("isFollowed", follows.getInt(id)));
        }
        return rows.toString();
    }

    private String followedSources(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONObject follows = map(accounts.get(req.optString("token")), "sources");
        for (Iterator<String> it = follows.keys(); it.hasNext(); ) {
            String id = it.next();
            JSONObject s = byId("sources", Integer.parseInt(id));
            if (s == null || !fitsCountry(s, req.optInt("country"))) continue;
            rows.put(sourceRow(s).put("isverified", s.getInt("verified")).put("isFollowed", follows.getInt(id)));
        }
        return rows.toString();
    }

    /**
     * Sources of the edition that cover one of the followed topics (any when none is sent) and
     * are either not local or local to the sent city.
     */
    private String userSources(JSONObject req) throws Exception {
        Set<Integer> topics = ids(req.optString("topics"));
        JSONArray rows = new JSONArray();
        JSONArray sources = seed.getJSONArray("sources");
        for (int i = 0; i < sources.length(); i++) {
            JSONObject s = sources.getJSONObject(i);
            if (s.getInt("edition") != req.optInt("edition")) continue;
            if (s.getInt("city") != 0 && s.getInt("city") != req.optInt("local")) continue;
            boolean covers = topics.isEmpty();
            JSONArray own = s.getJSONArray("topics");
            for (int j = 0; j < own.length(); j++) covers |= topics.contains(own.getInt(j));
            if (covers) rows.put(sourceRow(s));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    private String contactInfos(JSONObject req) throws Exception {
        JSONObject s = byId("sources", req.optInt("source"));
        if (s == null || s.getJSONArray("contacts").length() == 0) return "null";
        JSONArray rows = new JSONArray();
        JSONArray contacts = s.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            rows.put(new JSONObject().put("title", c.getString("title")).put("type", String.valueOf(c.getInt("type")))
                    .put("color", c.getString("color")).put("urlicon", c.getString("urlicon")));
        }
        return rows.toString();
    }

    /** Keeps the proposal (name in "email", url in "msg"); replies how many it holds for that country. */
    private String proposeSource(JSONObject req) throws Exception {
        proposals.put(req);
        return String.valueOf(count(proposals, "local", String.valueOf(req.optInt("local"))));
    }

    /** The account's tracked keywords ("keywords", rows as DAOG2 reads them) of its country and edition. */
    private String keywords(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = list(accounts.get(req.optString("token")), "keywords");
        for (int i = 0; i < all.length(); i++) {
            JSONObject k = all.getJSONObject(i);
            if (k.getInt("country") == req.optInt("country") && k.getInt("langue") == req.optInt("langue")) rows.put(k);
        }
        return rows.toString();
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    JSONObject device(JSONObject req) {
        String fcm = req.optString("fcm");
        if (!devices.containsKey(fcm)) devices.put(fcm, new JSONObject());
        return devices.get(fcm);
    }

    JSONObject accountWith(String key, String value) {
        for (JSONObject a : accounts.values()) {
            if (a.optString(key).equals(value)) return a;
        }
        return null;
    }

    boolean usernameTaken(String username, String privateKey) {
        for (JSONObject a : accounts.values()) {
            if (a.optString("username").equalsIgnoreCase(username) && !a.optString("u_private_key").equals(privateKey)) return true;
        }
        return false;
    }

    JSONObject followEntry(JSONObject account, String publicKey) {
        JSONArray follows = list(account, "follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject f = follows.optJSONObject(i);
            if (f != null && f.optString("public").equals(publicKey)) return f;
        }
        return null;
    }

    /** The account's array under key; an empty one when there is none (or no account). */
    static JSONArray list(JSONObject account, String key) {
        JSONArray array = account == null ? null : account.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** The account's object under key, created on first use (an empty one for no account). */
    static JSONObject map(JSONObject account, String key) {
        if (account == null) return new JSONObject();
        if (account.optJSONObject(key) == null) {
            try {
                account.put(key, new JSONObject());
            } catch (Exception ignored) {
            }
        }
        return account.optJSONObject(key);
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            try {
                r.put(k, from.opt(k));
            } catch (Exception ignored) {
            }
        }
        return r;
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optString(i).equals(value)) return true;
        }
        return false;
    }

    static int count(JSONArray rows, String key, String value) {
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) n++;
        }
        return n;
    }

    /** The ints in a list string such as "1,4,7" (whatever the separator). */
    static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<>();
        for (String part : list.split("\\D+")) {
            if (!part.isEmpty()) ids.add(Integer.parseInt(part));
        }
        return ids;
    }

    JSONObject byId(String table, int id) throws Exception {
        JSONArray rows = seed.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt("id") == id) return rows.getJSONObject(i);
        }
        return null;
    }

    /** Seed topics of the edition for the country, in seed order. */
    List<JSONObject> topics(int edition, int country) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = seed.getJSONArray("topics");
        for (int i = 0; i < all.length(); i++) {
            if (fits(all.getJSONObject(i), edition, country)) list.add(all.getJSONObject(i));
        }
        return list;
    }

    static boolean fits(JSONObject item, int edition, int country) throws Exception {
        return item != null && item.getInt("edition") == edition && fitsCountry(item, country);
    }

    /** Country 0 in the seed means every country. */
    static boolean fitsCountry(JSONObject item, int country) throws Exception {
        return item.getInt("country") == 0 || item.getInt("country") == country;
    }

    static JSONObject topicRow(JSONObject t) throws Exception {
        return new JSONObject().put("idtopic", t.getInt("id")).put("nomtopic", t.getString("name")).put("phototopic", t.getString("photo"));
    }

    static JSONObject sourceRow(JSONObject s) throws Exception {
        return new JSONObject().put("idsource", s.getInt("id")).put("namesource", s.getString("name")).put("urlsource", s.getString("url"));
    }

    String token() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** Now as the app shows dates: "yyyy-MM-dd HH:mm:ss". */
    static String date() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
