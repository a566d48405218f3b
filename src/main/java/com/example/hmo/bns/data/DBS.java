/*
 * Keeps the app's local state in one SQLite file through a single shared helper. Instance methods
 * work on the helper they are called on. Static methods reach a helper through db(), which asks
 * the framework for the running application and falls back to the stored instance, or through
 * getInstance(context). Most writes upsert by primary key. The block and keyword tables take plain
 * inserts and so keep duplicates. Reads copy each cursor row into a model object by column
 * position and close the cursor in a finally block. A limit of zero means all rows.
 */
package com.example.hmo.bns.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TrackNewsUser;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;

import java.util.ArrayList;

/**
 * Local SQLite store: settings, followed/banned topics and sources, followed cities and teams,
 * followed and blocked users, muted notifications, reactions, engagement scores and tracked
 * keywords. getInstance keeps the last instance in a static handle, which the static methods
 * without a Context use (see db()).
 */
public class DBS extends SQLiteOpenHelper {

    /**
     * Renaming the file makes the helper open a new, empty database.
     */
    private static final String DATABASE_NAME = "bns.db";
    /**
     * onCreate runs only when no database file exists. When this number is raised, onUpgrade runs
     * instead, and as shown it leaves the schema unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    /** Kinds of muted notifications in table disabled_notifs. */
    public static final int NOTIF_NEWS = 1;
    /**
     * These numbers are stored in disabled_notifs rows. If a value changes, earlier mutes of that
     * kind stop matching.
     */
    public static final int NOTIF_POST = 2;
    public static final int NOTIF_COMMENT = 3;
    public static final int NOTIF_POST_COMMENT = 4;

    /**
     * The last helper handed out, replaced whenever a different application context arrives. db()
     * also returns it as its fallback.
     */
    private static DBS instance;
    /**
     * The application context is kept, not the caller's, so identity comparison in getInstance
     * works and no activity is held by the static instance.
     */
    private final Context appContext;

    /**
     * The constructor is private, so helpers are obtained through getInstance, which keeps the
     * static handle current.
     */
    private DBS(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One instance per application context. A new application context (a new process, or a new
     * Robolectric test) replaces the stored instance.
     */
    public static synchronized DBS getInstance(Context context) {
        // If the context reports no application context, the given context itself is used as the
        // key.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // This is a reference comparison. A new application object causes a new helper to be
        // built, and the previous one is simply dropped from the static field.
        if (instance == null || instance.appContext != app) {
            instance = new DBS(app);
        }
        return instance;
    }

    /**
     * The instance of the current application, so that the static methods (which get no Context)
     * also work when a push reaches them before any getInstance in this process. Falls back to
     * the last instance.
     */
    private static DBS db() {
        try {
            // Reflection on a framework class. Any failure, such as a missing class or method or
            // an access error, is swallowed by the catch below.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // Routing through getInstance refreshes the stored instance if the running application
            // changed.
            if (app != null) return getInstance(app);
        } catch (Exception ignored) {
        }
        // This is null if getInstance never ran and reflection failed. In that case the static
        // callers throw NullPointerException on their first database call.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per setting id. active holds 1 or 0, and checkSetting treats any other value as
        // false.
        db.execSQL("CREATE TABLE settings (id INTEGER PRIMARY KEY, active INTEGER)");
        // followed: NULL = only known (tracked), 1 = followed, 0 = unfollowed/banned.
        db.execSQL("CREATE TABLE topics (id INTEGER PRIMARY KEY, title TEXT, photo TEXT, followed INTEGER,"
                + " edition INTEGER, local INTEGER, interest INTEGER, score INTEGER DEFAULT 0)");
        // followed is 1 for followed and 0 for banned. A source with no row has no state, and
        // callers get their default.
        db.execSQL("CREATE TABLE sources (id INTEGER PRIMARY KEY, name TEXT, url TEXT, isverified INTEGER, followed INTEGER)");
        // id is an INTEGER PRIMARY KEY and therefore the rowid. Ordering by rowid is the same as
        // ordering by city id.
        db.execSQL("CREATE TABLE cities (id INTEGER PRIMARY KEY, name TEXT, shortname TEXT, state TEXT,"
                + " countryshortname TEXT, countrylongname TEXT, region TEXT, country INTEGER, isprimary INTEGER)");
        // id is also the rowid here, so "rowid" ordering in getAllFollowedTeam sorts by team id.
        db.execSQL("CREATE TABLE teams (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, coach TEXT, address TEXT, area TEXT)");
        // The text primary key means following the same user again replaces the row instead of
        // adding one.
        db.execSQL("CREATE TABLE followed_users (id TEXT PRIMARY KEY, publickey TEXT, activenotif INTEGER)");
        // There is no key on this table, so blocking the same user twice leaves two rows, and
        // getBlockedUsers returns both.
        db.execSQL("CREATE TABLE blocked_users (id TEXT, publickey TEXT)");
        db.execSQL("CREATE TABLE blockme_users (id TEXT, publickey TEXT)");
        // The composite key allows one row per kind and item. The same id under different kinds
        // stays independent.
        db.execSQL("CREATE TABLE disabled_notifs (type INTEGER, id INTEGER, PRIMARY KEY (type, id))");
        db.execSQL("CREATE TABLE news_reactions (id INTEGER PRIMARY KEY, value INTEGER)");
        db.execSQL("CREATE TABLE newsfeed_reactions (id INTEGER PRIMARY KEY, value INTEGER)");
        // There is one score per user. trackengagement overwrites the score rather than adding to
        // it.
        db.execSQL("CREATE TABLE engagements (userid TEXT PRIMARY KEY, score INTEGER)");
        // There is no key, so every addKeywordUser call appends a row, even an identical one.
        db.execSQL("CREATE TABLE keywords (id_news INTEGER, id_topic INTEGER, id_source INTEGER, score INTEGER,"
                + " keyword TEXT, country INTEGER, langue INTEGER, time_created INTEGER, type INTEGER)");
    }

    /**
     * This method is empty, so existing databases keep the tables they were created with.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Turns a count into the LIMIT string SQLite expects. For example, limit(5) gives "5", while
     * limit(0) or a negative count gives null, which means no LIMIT clause.
     */
    private static String limit(int limit) {
        return limit > 0 ? String.valueOf(limit) : null;
    }

    // ---------------------------------------------------------------- settings

    public boolean checkSetting(int id, Boolean defaultValue) {
        // A missing row falls back to defaultValue, which is unboxed on return. Passing null while
        // no row exists throws NullPointerException.
        Cursor c = getReadableDatabase().query("settings", new String[]{"active"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Only a stored 1 counts as active. 0 or any other number gives false.
            if (c.moveToFirst()) return c.getInt(0) == 1;
        } finally {
            c.close();
        }
        return defaultValue;
    }

    public boolean isSettingActive(Setting setting, boolean defaultValue) {
        // Delegates to checkSetting with the setting's id. Only the id of the passed object
        // matters.
        return checkSetting(setting.getId(), defaultValue);
    }

    public void updateSetting(Setting setting) {
        ContentValues values = new ContentValues();
        values.put("id", setting.getId());
        values.put("active", setting.getActive() ? 1 : 0);
        // CONFLICT_REPLACE keeps one row per setting id, so the latest write wins.
        getWritableDatabase().insertWithOnConflict("settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored setting, with its stored value as the in-memory flag. */
    public static ArrayList<Setting> getallSettingsdb() {
        ArrayList<Setting> list = new ArrayList<>();
        // This is static, so it reaches the helper through db(). Rows come back ordered by id.
        Cursor c = db().getReadableDatabase().query("settings", new String[]{"id", "active"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                Setting s = new Setting();
                s.setId(c.getInt(0));
                // For example, a stored row (3, 1) becomes a Setting with id 3 and active true.
                s.setActive(c.getInt(1) == 1);
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- topics

    /** Stores the topic and its follow state (true followed, false unfollowed). */
    public void insertTopic(Topic topic, boolean followed) {
        ContentValues values = new ContentValues();
        values.put("id", topic.getId());
        values.put("title", topic.getTitle());
        values.put("photo", topic.getPhoto());
        // Writing 1 or 0 also overwrites a NULL state left by trackTopic.
        values.put("followed", followed ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        // Updating first keeps the edition, local, interest and score columns that a REPLACE would
        // reset. Zero updated rows means the id is new, so it is inserted.
        if (db.update("topics", values, "id=?", new String[]{String.valueOf(topic.getId())}) == 0)
            db.insert("topics", null, values);
    }

    /** Adds score to the topic, storing it first (without a follow state) when it is unknown. */
    public void trackTopic(Topic topic, int score) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", topic.getTitle());
        values.put("photo", topic.getPhoto());
        values.put("edition", topic.getEdition());
        values.put("local", topic.getLocal());
        values.put("interest", topic.isInterest() ? 1 : 0);
        // On an existing row, this update leaves followed and score untouched. A new row gets
        // followed NULL and score 0 from the column default.
        if (db.update("topics", values, "id=?", new String[]{String.valueOf(topic.getId())}) == 0) {
            // id is added only for the insert, so the update above never rewrites the key.
            values.put("id", topic.getId());
            db.insert("topics", null, values);
        }
        // The score accumulates. For example, tracking with 3 and then 5 leaves 8 above the old
        // score, and a negative score lowers it.
        db.execSQL("UPDATE topics SET score = score + ? WHERE id=?", new Object[]{score, topic.getId()});
    }

    /** Stored follow state of the topic, or defaultValue when it has none. */
    public boolean isTopicFollowed(int id, boolean defaultValue) {
        // IS NOT NULL skips rows known only through trackTopic. Such topics return defaultValue,
        // as if they were not stored at all.
        Cursor c = getReadableDatabase().query("topics", new String[]{"followed"}, "id=? AND followed IS NOT NULL",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (c.moveToFirst()) return c.getInt(0) == 1;
        } finally {
            c.close();
        }
        return defaultValue;
    }

    /** Topics with the given follow state, in storage order. */
    public ArrayList<Topic> getTopics(boolean followed) {
        // Rows whose followed is NULL match neither true nor false, so tracked-only topics appear
        // in neither list.
        return readTopics("followed=?", new String[]{followed ? "1" : "0"}, null, null);
    }

    /** Every stored topic. */
    public ArrayList<Topic> getAllTopics() {
        return readTopics(null, null, null, null);
    }

    /** Topics of the edition and local with the interest flag and at least minScore, best first. */
    public ArrayList<Topic> getTopicsWithScore(int limit, int minScore, int interest, int edition, int local) {
        // All four filters are equality tests on stored values. Rows written only by insertTopic
        // have NULL edition, local and interest, so they never match. interest is compared as 1 or
        // 0.
        return readTopics("score>=? AND interest=? AND edition=? AND local=?",
                new String[]{String.valueOf(minScore), String.valueOf(interest), String.valueOf(edition), String.valueOf(local)},
                "score DESC", limit(limit));
    }

    private ArrayList<Topic> readTopics(String selection, String[] args, String orderBy, String limit) {
        ArrayList<Topic> list = new ArrayList<>();
        // The projection order fixes the column indexes read below. Adding a column means shifting
        // those indexes to match.
        Cursor c = getReadableDatabase().query("topics", new String[]{"id", "title", "photo", "edition", "local", "interest"},
                selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                Topic t = new Topic();
                t.setId(c.getInt(0));
                t.setTitle(c.getString(1));
                t.setPhoto(c.getString(2));
                t.setEdition(c.getInt(3));
                t.setLocal(c.getInt(4));
                // Android's cursor reads a NULL integer as 0, so a topic with no interest value
                // comes back with interest false.
                t.setInterest(c.getInt(5) == 1);
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- sources

    /** Stores the source and its follow state (false = banned). */
    public void insertSource(Source source, boolean followed) {
        ContentValues values = new ContentValues();
        values.put("id", source.getId());
        values.put("name", source.getName());
        values.put("url", source.getUrl());
        values.put("isverified", source.getIsverified());
        values.put("followed", followed ? 1 : 0);
        // REPLACE overwrites the whole row. Storing a source again with false turns a followed
        // source into a banned one.
        getWritableDatabase().insertWithOnConflict("sources", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * No row gives defaultValue. A row with followed 0 gives false whatever the default.
     */
    public boolean isSourceFollowed(int id, boolean defaultValue) {
        Cursor c = getReadableDatabase().query("sources", new String[]{"followed"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (c.moveToFirst()) return c.getInt(0) == 1;
        } finally {
            c.close();
        }
        return defaultValue;
    }

    /** Sources with the given follow state (false gives the banned sources). */
    public ArrayList<Source> getSources(boolean followed) {
        ArrayList<Source> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("sources", new String[]{"id", "name", "url", "isverified"},
                "followed=?", new String[]{followed ? "1" : "0"}, null, null, null);
        try {
            while (c.moveToNext()) {
                Source s = new Source();
                s.setId(c.getInt(0));
                s.setName(c.getString(1));
                s.setUrl(c.getString(2));
                s.setIsverified(c.getInt(3));
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- cities

    public void addCity(City city) {
        ContentValues values = new ContentValues();
        values.put("id", city.getId());
        values.put("name", city.getName());
        values.put("shortname", city.getShortname());
        values.put("state", city.getState());
        values.put("countryshortname", city.getCountryShortName());
        values.put("countrylongname", city.getCountryLongName());
        values.put("region", city.getRegion());
        values.put("country", city.getCountry());
        values.put("isprimary", city.isPrimary() ? 1 : 0);
        // Replaces any stored city with the same id, including its isprimary flag.
        getWritableDatabase().insertWithOnConflict("cities", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Followed cities, primary first, at most limit of them (0 = all). */
    public ArrayList<City> getCities(int limit) {
        ArrayList<City> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("cities", new String[]{"id", "name", "shortname", "state",
                        "countryshortname", "countrylongname", "region", "country", "isprimary"},
                null, null, null, null, "isprimary DESC, rowid", limit(limit));
        try {
            while (c.moveToNext()) {
                City city = new City();
                city.setId(c.getInt(0));
                city.setName(c.getString(1));
                city.setShortname(c.getString(2));
                city.setState(c.getString(3));
                city.setCountryShortName(c.getString(4));
                city.setCountryLongName(c.getString(5));
                city.setRegion(c.getString(6));
                city.setCountry(c.getInt(7));
                city.setPrimary(c.getInt(8) == 1);
                list.add(city);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Any stored row with this id counts as followed, whatever its isprimary value.
     */
    public boolean isCityFollowed(int id) {
        Cursor c = getReadableDatabase().query("cities", new String[]{"id"}, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Deletes every stored city whose id is not in the list. */
    public static void clearNotFollowedcities(Context context, ArrayList<City> cities) {
        // Builds one placeholder per city. For example, ids 4 and 9 give "id NOT IN (?,?)" with
        // args ["4","9"]. An empty list gives "id NOT IN ()", which SQLite accepts as true for
        // every row, so all cities are deleted.
        StringBuilder in = new StringBuilder();
        String[] args = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(cities.get(i).getId());
        }
        // This uses getInstance(context) rather than db(), so the caller's context decides the
        // helper.
        getInstance(context).getWritableDatabase().delete("cities", "id NOT IN (" + in + ")", args);
    }

    // ---------------------------------------------------------------- teams

    public static void followTeam(Team team) {
        ContentValues values = new ContentValues();
        values.put("id", team.getTeamId());
        values.put("name", team.getTeam_name());
        values.put("logo", team.getTeam_logo());
        values.put("coach", team.getTeam_coach());
        values.put("address", team.getTeam_address());
        values.put("area", team.getTeam_area());
        // Static, reaching the helper through db(). REPLACE keeps one row per team id.
        db().getWritableDatabase().insertWithOnConflict("teams", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Followed teams in storage order, at most limit of them (0 = all). */
    public static ArrayList<Team> getAllFollowedTeam(int limit) {
        ArrayList<Team> list = new ArrayList<>();
        Cursor c = db().getReadableDatabase().query("teams", new String[]{"id", "name", "logo", "coach", "address", "area"},
                null, null, null, null, "rowid", limit(limit));
        try {
            while (c.moveToNext()) {
                Team t = new Team();
                t.setTeamId(c.getInt(0));
                t.setTeam_name(c.getString(1));
                t.setTeam_logo(c.getString(2));
                t.setTeam_coach(c.getString(3));
                t.setTeam_address(c.getString(4));
                t.setTeam_area(c.getString(5));
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- users

    public void followuser(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("publickey", user.getPublickey());
        // activenotif is stored, but readUsers does not read it, so followed users come back
        // without it.
        values.put("activenotif", user.getActivenotif());
        // REPLACE on a text key deletes the old row and inserts a new one with a fresh rowid. A
        // re-followed user therefore moves to the end of getFollowedUsers.
        getWritableDatabase().insertWithOnConflict("followed_users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Followed users in storage order, at most limit of them (0 = all). */
    public ArrayList<User> getFollowedUsers(int limit) {
        return readUsers("followed_users", limit);
    }

    /** Stores a user the signed-in user blocked. */
    public void blockUser(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("publickey", user.getPublickey());
        // A plain insert, with no check for an existing row.
        getWritableDatabase().insert("blocked_users", null, values);
    }

    public ArrayList<User> getBlockedUsers() {
        return readUsers("blocked_users", 0);
    }

    /** Stores a user who blocked the signed-in user. */
    public void blockMeUser(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("publickey", user.getPublickey());
        getWritableDatabase().insert("blockme_users", null, values);
    }

    /**
     * Shared by the followed and blocked lists. It reads only id and publickey, in insertion
     * (rowid) order.
     */
    private ArrayList<User> readUsers(String table, int limit) {
        ArrayList<User> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(table, new String[]{"id", "publickey"}, null, null, null, null, "rowid", limit(limit));
        try {
            while (c.moveToNext()) {
                User u = new User();
                u.setId(c.getString(0));
                u.setPublickey(c.getString(1));
                list.add(u);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** True when the user's id or public key is in the blocked list. */
    public static boolean isUserBlocked(User user) {
        // A match on either the id or the public key counts. String.valueOf turns a null id or key
        // into the text "null".
        Cursor c = db().getReadableDatabase().query("blocked_users", new String[]{"id"},
                "id=? OR publickey=?", new String[]{String.valueOf(user.getId()), String.valueOf(user.getPublickey())},
                null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** True when the user's id or public key is in the list of users who blocked the signed-in user. */
    public static boolean isBlockedme(User user) {
        // Same test as isUserBlocked, run against the users who blocked the signed-in user.
        Cursor c = db().getReadableDatabase().query("blockme_users", new String[]{"id"},
                "id=? OR publickey=?", new String[]{String.valueOf(user.getId()), String.valueOf(user.getPublickey())},
                null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static void cleanblockMe() {
        // Empties the table, so isBlockedme returns false for everyone until it is filled again.
        db().getWritableDatabase().delete("blockme_users", null, null);
    }

    // ---------------------------------------------------------------- engagements and keywords

    public static void cleanengagementsgo() {
        // Drops every engagement score, so getAllUsersWithScore returns an empty list until new
        // scores are tracked.
        db().getWritableDatabase().delete("engagements", null, null);
    }

    public static void trackengagement(User user, int score) {
        ContentValues values = new ContentValues();
        values.put("userid", user.getId());
        values.put("score", score);
        // Replaces rather than adds. For example, tracking a user with 5 and then 3 leaves a score
        // of 3.
        db().getWritableDatabase().insertWithOnConflict("engagements", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Users with an engagement score, highest first, at most limit of them (0 = all). */
    public static ArrayList<User> getAllUsersWithScore(int limit, Context context) {
        ArrayList<User> list = new ArrayList<>();
        // Users with equal scores come back in an order SQLite does not fix. The User objects
        // carry only id and score.
        Cursor c = getInstance(context).getReadableDatabase().query("engagements", new String[]{"userid", "score"},
                null, null, null, null, "score DESC", limit(limit));
        try {
            while (c.moveToNext()) {
                User u = new User();
                u.setId(c.getString(0));
                u.setScore(c.getInt(1));
                list.add(u);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public static void addKeywordUser(Context context, TrackNewsUser track) {
        ContentValues values = new ContentValues();
        values.put("id_news", track.getId_news());
        values.put("id_topic", track.getId_topic());
        values.put("id_source", track.getId_source());
        values.put("score", track.getScore());
        values.put("keyword", track.getNewsKeyword());
        values.put("country", track.getCountry());
        values.put("langue", track.getLangue());
        values.put("time_created", track.getTimeCreated());
        values.put("type", track.getType());
        // Each call appends a row. Nothing is merged or deduplicated.
        getInstance(context).getWritableDatabase().insert("keywords", null, values);
    }

    /** Every tracked keyword row, ordered by keyword. */
    public static ArrayList<TrackNewsUser> getAllTrackNewsUserByKeyword() {
        ArrayList<TrackNewsUser> list = new ArrayList<>();
        Cursor c = db().getReadableDatabase().query("keywords", new String[]{"id_news", "id_topic", "id_source", "score",
                "keyword", "country", "langue", "time_created", "type"}, null, null, null, null, "keyword, rowid");
        try {
            while (c.moveToNext()) {
                TrackNewsUser t = new TrackNewsUser();
                t.setId_news(c.getInt(0));
                t.setId_topic(c.getInt(1));
                t.setId_source(c.getInt(2));
                t.setScore(c.getInt(3));
                t.setNewsKeyword(c.getString(4));
                t.setCountry(c.getInt(5));
                t.setLangue(c.getInt(6));
                t.setTimeCreated(c.getInt(7));
                t.setType(c.getInt(8));
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    // ---------------------------------------------------------------- reactions

    public void likeNews(int newsId, int value) {
        ContentValues values = new ContentValues();
        values.put("id", newsId);
        values.put("value", value);
        // One row per news id, so a new value replaces the previous reaction.
        getWritableDatabase().insertWithOnConflict("news_reactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void likeNewsFeed(int feedId, int value) {
        ContentValues values = new ContentValues();
        values.put("id", feedId);
        values.put("value", value);
        // Feed reactions live in their own table, so a feed id and a news id with the same number
        // do not overwrite each other.
        getWritableDatabase().insertWithOnConflict("newsfeed_reactions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- muted notifications

    /** Mutes notifications about one item; type is one of the NOTIF_* kinds. */
    public void disableNotif(int type, int id) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("id", id);
        // CONFLICT_IGNORE makes muting the same item twice a no-op.
        getWritableDatabase().insertWithOnConflict("disabled_notifs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private static boolean isDisabled(int type, int id) {
        // A muted item is simply one whose (type, id) row exists.
        Cursor c = db().getReadableDatabase().query("disabled_notifs", new String[]{"id"}, "type=? AND id=?",
                new String[]{String.valueOf(type), String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public static boolean isDisabledNewsNotif(News news) {
        // Each wrapper picks the kind. For example, muting news 12 does not mute comment 12.
        return isDisabled(NOTIF_NEWS, news.getId());
    }

    public static boolean isDisabledPostNotif(UserContent post) {
        return isDisabled(NOTIF_POST, post.getId());
    }

    public static boolean isDisabledCommentNotif(Comment comment) {
        return isDisabled(NOTIF_COMMENT, comment.getId());
    }

    public static boolean isDisabledPostCommentNotif(PostComment comment) {
        return isDisabled(NOTIF_POST_COMMENT, comment.getId());
    }
}
