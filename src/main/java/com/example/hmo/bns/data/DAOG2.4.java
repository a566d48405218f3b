package com.example.hmo.bns.data;

import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.EventGame;
import com.example.hmo.bns.models.GroupeEmoji;
import com.example.hmo.bns.models.HistoryComment;
import com.example.hmo.bns.models.League;
import com.example.hmo.bns.models.LineupPlayer;
import com.example.hmo.bns.models.LiveTextMatch;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PlayerGame;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.models.Weather;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAOG2 {

    /**
     * Every request URL is built from this field at call time. Since it is not final, changing it
     * redirects all later calls.
     */
    public static String endpoint = "https://read.news-app.example/data/gen03/";

    // ── NEWS ──────────────────────────────────────────────────────────────────

    /** Charge les actualités d'une ville avec météo */
    public static ArrayList<News> getCityNewsList(Context context, ArrayList<News> newsArrayList,
                                                  City city, Boolean first, String search) throws Exception {
        Boolean firstLounch = false;
        ArrayList<News> newsList = new ArrayList<>();

        ArrayList<Source> sourcesList = Source.getFollowedSources(context, firstLounch, 3);
        ArrayList<Topic>  topicsList  = Topic.getFollowedTopics(context, firstLounch, 3);
        String newsLoaded  = News.newsListToString(newsArrayList);
        String postsLoaded = UserContent.postsListToString(newsArrayList);
        String urlgetnews  = endpoint + "v01/getCityNews.php";
        JSONObject object  = new JSONObject();
        try {
            object.put("langue",             Tools.defaultEdition(context));
            object.put("country",            Tools.defaultLocal(context));
            object.put("unfollowed_sources", Source.SourceListToString(sourcesList));
            object.put("unfollowed_topics",  Topic.TopicListToString(topicsList));
            object.put("local_cities",       city.getId());
            object.put("imghd",              Tools.HDimageValue(context));
            object.put("loaded_news",        newsLoaded);
            object.put("loaded_posts",       postsLoaded);
            // With Android's JSONObject, a null search removes the key instead of sending a null
            // value.
            object.put("search",             search);
            object.put("first",              first);
        } catch (JSONException e) {}

        String response = loadServerData(urlgetnews, object, true, 10);
        // A body starting with "null" means nothing to show and gives an empty list, not an error.
        if (response.startsWith("null")) return newsList;

        // This parse sits outside the try blocks, so a response that is not a JSON object throws
        // to the caller instead of giving an empty list.
        JSONObject jSonObject   = new JSONObject(response);
        Weather weather         = new Weather();
        try {
            JSONObject weatherData = new JSONObject(jSonObject.getString("weather"));
            weather.setSummary(weatherData.getString("summary"));
            weather.setLongSummary(weatherData.getString("longsummary"));
            weather.setIcon(weatherData.getString("icon"));
            weather.setTemperature(weatherData.getString("temperature"));
            weather.setTemperatureLike(weatherData.getString("temperaturelike"));
            // The caller's city is changed in place: its name and state are replaced by the
            // server's values.
            city.setName(weatherData.getString("cityname"));
            city.setState(weatherData.getString("statename"));
            weather.setCity(city);
            city.setWeather(weather);

            News Weathernews = new News();
            Weathernews.setLocal(city);
            Weathernews.setViewType(13);
            // The current-weather row (view type 13) is added before the daily rows (14) and the
            // news items (4), so it always comes first when present. If a later weather key is
            // missing, the rows added so far stay in the list.
            newsList.add(Weathernews);

            JSONArray meteoJson = new JSONArray(weatherData.getString("daily_weather"));
            for (int i = 0; i < meteoJson.length(); i++) {
                JSONObject jsonobjectM = meteoJson.getJSONObject(i);
                Weather weatherD       = new Weather();
                weatherD.setTime(jsonobjectM.getString("time"));
                weatherD.setSummary(jsonobjectM.getString("summary"));
                weatherD.setIcon(jsonobjectM.getString("icon"));
                weatherD.setTemperatureMax(jsonobjectM.getString("temperatureMax"));
                weatherD.setTemperatureMin(jsonobjectM.getString("temperatureMin"));
                City city1 = new City();
                city1.setWeather(weatherD);
                News Weathernews1 = new News();
                Weathernews1.setViewType(14);
                Weathernews1.setLocal(city1);
                newsList.add(Weathernews1);
            }

        } catch (Exception e) {}

        try {
            JSONArray cityNewsArray = new JSONArray(jSonObject.getString("news_list"));
            ArrayList<News> newsArrayListA = implementNewsList(context, cityNewsArray, false, false);
            for (News ni : newsArrayListA) {
                // Every parsed item is forced to view type 4, replacing whatever type it was built
                // with.
                ni.setViewType(4);
                newsList.add(ni);
            }
        } catch (Exception e) {}

        return newsList;
    }

    // ── CITIES ────────────────────────────────────────────────────────────────

    public static City getCitybyId(int idcity) {
        // Returns null when the request fails or any key is missing.
        City returnCity = null;
        try {
            String urlgetcity = endpoint + "v01/getCityByid.php";
            JSONObject object = new JSONObject();
            try { object.put("idcity", idcity); } catch (JSONException e) {}

            String response     = loadServerData(urlgetcity, object, true, 10);
            JSONObject jSonObject = new JSONObject(response);
            City city = new City();
            city.setId(jSonObject.getInt("idcity"));
            city.setName(jSonObject.getString("namecity"));
            // The short name is filled from the same namecity value as the name.
            city.setShortname(jSonObject.getString("namecity"));
            city.setCountry(jSonObject.getInt("countrycity"));
            city.setFollowers(jSonObject.getInt("followerscity"));
            city.setState(jSonObject.getString("state"));
            returnCity = city;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnCity;
    }

    public static City getCityUsingGPS(City getCity, Context context) {
        // Returns null on any failure, including a response that is not JSON.
        City returnCity = null;
        try {
            String urlgetcity = endpoint + "v01/getlocationgps.php";
            JSONObject object = new JSONObject();
            try {
                object.put("city",    getCity.getName());
                object.put("state",   getCity.getState());
                object.put("region",  getCity.getRegion());
                object.put("country", getCity.getCountryShortName());
                // The device's Firebase messaging token is sent along with the location.
                object.put("fcm",     FirebaseInstanceId.getInstance().getToken());
            } catch (JSONException e) {}

            String response       = loadServerData(urlgetcity, object, true, 10);
            JSONObject jSonObject = new JSONObject(response);
            City city = new City();
            city.setId(jSonObject.getInt("idcity"));
            city.setName(jSonObject.getString("namecity"));
            city.setCountry(jSonObject.getInt("countrycity"));
            city.setFollowers(jSonObject.getInt("countrycity"));
            // State and country names are copied from the given city, not taken from the response.
            city.setState(getCity.getState());
            city.setCountryShortName(getCity.getCountryShortName());
            city.setCountryLongName(getCity.getCountryLongName());
            returnCity = city;
        } catch (Exception ex) { return null; }
        return returnCity;
    }

    // ── COUNTRY ───────────────────────────────────────────────────────────────

    public static String getCodeCountry() throws Exception {
        // Sent with no request body.
        return loadServerData(endpoint + "v01/getcodecountry.php", null, false, 3);
    }

    // ── SCHEDULE ──────────────────────────────────────────────────────────────

    public static Schedule getDetailsMatch(Context context, Schedule getschedulematch) throws Exception {
        String urlgetmedias = endpoint + "v02/getDetailsMatch.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response       = loadServerData(urlgetmedias, object, true, 20);
        // Parsed outside the try, so a response that is not a JSON object throws to the caller. A
        // missing key inside only logs and returns a partly filled match.
        JSONObject jSonObject = new JSONObject(response);
        Schedule match        = new Schedule();
        // Fields are set one at a time. A missing key leaves the earlier ones filled and the
        // league and teams unattached, since those are linked only at the end.
        try {
            match.setMatchId(jSonObject.getInt("matchId"));
            match.setStatus(jSonObject.getInt("status"));
            match.setMatchTime(jSonObject.getLong("matchTime"));
            match.setHalfStartTime(jSonObject.getLong("halfStartTime"));
            match.setHomeScore(jSonObject.getInt("homeScore"));
            match.setAwayScore(jSonObject.getInt("awayScore"));
            match.setLocation(jSonObject.getString("location"));
            match.setWeather(jSonObject.getString("weather"));
            match.setTemperature(jSonObject.getString("temperature"));
            match.setHomeFormation(jSonObject.getString("homeFormation"));
            match.setAwayFormation(jSonObject.getString("awayFormation"));
            match.setStatusText(jSonObject.getString("statusText"));
            match.setHasLineup(jSonObject.getInt("hasLineups") == 1 ? true : false);
            match.setHasLiveText(jSonObject.getInt("hasLivetext") == 1 ? true : false);
            match.setHasStats(jSonObject.getInt("hasStats") == 1 ? true : false);

            League league = new League();
            league.setLeagueId(jSonObject.getInt("idleague"));
            league.setName(jSonObject.getString("leaguename"));
            league.setLogo(jSonObject.getString("leaguelogo"));

            // The home team is read from the team1 keys; the away team comes from the unprefixed
            // team keys.
            Team hometeam = new Team();
            hometeam.setTeamId(jSonObject.getInt("team1id"));
            hometeam.setTeam_name(jSonObject.getString("team1_name"));
            hometeam.setTeam_logo(jSonObject.getString("team1_logo"));

            Team awayteam = new Team();
            awayteam.setTeamId(jSonObject.getInt("teamId"));
            awayteam.setTeam_name(jSonObject.getString("team_name"));
            awayteam.setTeam_logo(jSonObject.getString("team_logo"));

            match.setLeague(league);
            match.setHometeam(hometeam);
            match.setAwayteam(awayteam);
        } catch (Exception ex) { ex.printStackTrace(); }

        return match;
    }

    public static ArrayList<EventGame> getEventsMatch(Context context, Schedule getschedulematch) throws Exception {
        ArrayList<EventGame> listdata = new ArrayList<EventGame>();
        String urlgetmedias = endpoint + "v02/getEventsMatch.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                EventGame inventMatch = new EventGame();
                inventMatch.setEventId(jsonobject.getInt("eventId"));
                // homeEvent arrives as a string. "1" marks the home side and any other number the
                // away side. A non-numeric value ends the loop.
                inventMatch.setHomeEvent(Integer.parseInt(jsonobject.getString("homeEvent")) == 1);
                inventMatch.setMinute(jsonobject.getInt("minute"));
                inventMatch.setType(jsonobject.getInt("type"));
                inventMatch.setTextEvent(jsonobject.getString("playerName"));
                inventMatch.setIconEvent(jsonobject.getString("iconEvent"));
                // Player keys are optional. When any of them is missing, the event is still kept,
                // only without a player.
                try {
                    PlayerGame player = new PlayerGame();
                    player.setPlayerId(jsonobject.getInt("playerId"));
                    player.setName_player(jsonobject.getString("name_player"));
                    player.setPhoto_player(jsonobject.getString("photo_player"));
                    inventMatch.setPlayer(player);
                } catch (Exception exe) {}
                listdata.add(inventMatch);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return listdata;
    }

    public static ArrayList<LiveTextMatch> getLiveTextMatch(Context context, Schedule getschedulematch) throws Exception {
        ArrayList<LiveTextMatch> listdata = new ArrayList<LiveTextMatch>();
        String urlgetmedias = endpoint + "v02/getLiveText.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                LiveTextMatch textmatch = new LiveTextMatch();
                textmatch.setMatchTime(jsonobject.getInt("matchTime"));
                // The "content" field becomes the text; a missing key stops the loop, keeping the
                // lines already read.
                textmatch.setContentText(jsonobject.getString("content"));
                listdata.add(textmatch);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return listdata;
    }

    public static Schedule getLineupsMatch(Context context, Schedule getschedulematch) throws Exception {
        // Fills the given schedule in place and returns that same object. Its home team must
        // already be set, since its id is sent with the request.
        String urlgetmedias = endpoint + "v02/getLineups.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",   Tools.defaultEdition(context));
            object.put("country",  Tools.defaultLocal(context));
            object.put("match",    getschedulematch.getMatchId());
            object.put("hometeam", getschedulematch.getHometeam().getTeamId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            // The lists are cleared only after the response has parsed as a JSON array, so an
            // unreadable response keeps the lineups already held. A failure partway through the
            // loop leaves both lists partly refilled.
            getschedulematch.getHometeam().getPlayersList().clear();
            getschedulematch.getAwayteam().getPlayersList().clear();
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                LineupPlayer lineup   = new LineupPlayer();
                lineup.setPlayerNumber(jsonobject.getInt("playernumber"));
                lineup.setPositionPlayer(jsonobject.getInt("position"));
                lineup.setBackup(Integer.parseInt(jsonobject.getString("isBackup")) == 1);
                lineup.setLineuptype(jsonobject.getInt("lineupType"));

                PlayerGame player = new PlayerGame();
                player.setPlayerId(jsonobject.getInt("playerId"));
                player.setName_player(jsonobject.getString("name_player"));
                player.setPhoto_player(jsonobject.getString("photo_player"));
                lineup.setPlayer(player);

                // Only lineupType 1 goes to the home team; every other value, including unexpected
                // ones, is filed under the away team.
                if (lineup.getLineuptype() == 1)
                    getschedulematch.getHometeam().getPlayersList().add(lineup);
                else
                    getschedulematch.getAwayteam().getPlayersList().add(lineup);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return getschedulematch;
    }

    // ── EDITIONS ──────────────────────────────────────────────────────────────

    public static ArrayList<Edition> getEditions(Context context) throws Exception {
        ArrayList<Edition> listdata = new ArrayList<Edition>();
        String urlgetsources = endpoint + "v01/getEditions.php";
        JSONObject object    = new JSONObject();
        String response = loadServerData(urlgetsources, object, true, 10);
        // A "null" answer gives an empty list. Any other unreadable response or missing key throws
        // to the caller.
        if (response.startsWith("null")) return listdata;

        JSONArray jSonArray = new JSONArray(response);
        for (int i = 0; i < jSonArray.length(); i++) {
            JSONObject jsonobject = jSonArray.getJSONObject(i);
            Edition ch = new Edition();
            // The id arrives as a string and is parsed, so a non-numeric value throws.
            ch.setId(Integer.parseInt(jsonobject.getString("idedition")));
            ch.setName(jsonobject.getString("nameedition"));
            ch.setDescription(jsonobject.getString("descriptionedition"));
            ch.setIcon(jsonobject.getString("iconedition"));
            listdata.add(ch);
        }
        return listdata;
    }

    // ── COMMENTS ──────────────────────────────────────────────────────────────

    public static ArrayList<HistoryComment> getCommentHistory(Context context, Comment commentHupdt) throws Exception {
        ArrayList<HistoryComment> listdata = new ArrayList<HistoryComment>();
        String urlgetcomments = endpoint + "v03/getHistorycomments.php";
        JSONObject object     = new JSONObject();
        try {
            object.put("langue",    Tools.defaultEdition(context));
            object.put("country",   Tools.defaultLocal(context));
            object.put("idcomment", commentHupdt.getId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetcomments, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                // Each entry keeps only the text and its creation time; a failure keeps the
                // entries already read.
                HistoryComment comment = new HistoryComment();
                comment.setTextcomment(jsonobject.getString("text_comment"));
                comment.setTimeago(jsonobject.getString("created_at"));
                listdata.add(comment);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return listdata;
    }

    // ── GROUPES EMOJIS ────────────────────────────────────────────────────────

    public static ArrayList<GroupeEmoji> getGroupesEmojis(int idgroupe) {
        // The server answering "null" gives an empty list, but any other failure gives null, so
        // callers can tell "no groups" from "request failed".
        ArrayList<GroupeEmoji> listdata = new ArrayList<GroupeEmoji>();
        try {
            String urlgetsources = endpoint + "v01/loadgroupesemojis.php";
            JSONObject object    = new JSONObject();
            try { object.put("type", idgroupe); } catch (JSONException e) {}

            String response = loadServerData(urlgetsources, object, true, 10);
            if (response.startsWith("null")) return listdata;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                GroupeEmoji g = new GroupeEmoji();
                g.setId(jsonobject.getInt("id"));
                g.setNamegroupe(jsonobject.getString("groupe_name"));
                g.setColorgroupe(jsonobject.getString("groupe_color"));
                g.setIcongroupe(jsonobject.getString("groupe_icon"));
                listdata.add(g);
            }
        } catch (Exception ex) { return null; }
        return listdata;
    }

    // ── FRIENDS ───────────────────────────────────────────────────────────────

    public static ArrayList<User> getFriendsList(Context context, User userinfo, int offset, int type) {
        ArrayList<User> followersList = new ArrayList<User>();
        // Same contract as the emoji groups: an empty list for a "null" answer, null for any
        // failure.
        try {
            String urlgettopics = endpoint + "v01/FriendsList.php";
            JSONObject object   = new JSONObject();
            try {
                // The public key is sent under the "email" field.
                object.put("email", userinfo.getPublickey());
                object.put("limit", offset);
                object.put("type",  type);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                // A positive offset tags each user as type 1. A type of 2 wins over it because it
                // is applied last.
                if (offset > 0) user.setType(1);
                if (type == 2)  user.setType(2);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                // The signed-in user is left out by comparing emails. The stored user is read
                // again for every row.
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { ex.printStackTrace(); return null; }
        return followersList;
    }

    public static ArrayList<User> getFriendsListMessages(Context context, User userinfo, int offset, int type) {
        ArrayList<User> followersList = new ArrayList<User>();
        try {
            String urlgettopics = endpoint + "v01/FriendsList_messages.php";
            JSONObject object   = new JSONObject();
            try {
                // Here the private key is sent under the "email" field.
                object.put("email", userinfo.getPrivatekey());
                object.put("limit", offset);
                object.put("type",  type);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                // Every user from this request is tagged type 5, apart from the friends list (1 or
                // 2) and the search (3).
                user.setType(5);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { ex.printStackTrace(); return null; }
        return followersList;
    }

    public static ArrayList<User> getFriendsSearch(Context context, String search) {
        ArrayList<User> followersList = new ArrayList<User>();
        try {
            String urlgettopics = endpoint + "v01/search_friends.php";
            JSONObject object   = new JSONObject();
            try {
                object.put("email",  User.getUser(context, true).getPrivatekey());
                object.put("search", search);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                user.setType(3);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { return null; }
        return followersList;
    }

    // ── TOPICS ────────────────────────────────────────────────────────────────

    public static List<Topic> getFollowedTopics(Context context, int unfollowed, int offset, int type) throws Exception {
        List<Topic> topicsList = new ArrayList<>();
        Topic.followedTopicsString(context);
        String urlgettopics           = endpoint + "v01/getFollowedTopics.php";
        JSONObject object             = new JSONObject();
        try {
            object.put("edition",  Tools.defaultEdition(context));
            object.put("country",  Tools.defaultLocal(context));
            // The unfollowed count is sent as "last" and the offset as "start".
            object.put("last",     unfollowed);
            object.put("start",    offset);
        } catch (JSONException e) {}

        String response = loadServerData(urlgettopics, object, true, 20);
        // An empty list for a "null" answer. Malformed JSON or a missing key throws.
        if (response.startsWith("null")) return topicsList;

        JSONArray jSonArray = new JSONArray(response);
        for (int i = 0; i < jSonArray.length(); i++) {
            JSONObject jsonobject = jSonArray.getJSONObject(i);
            Topic t = new Topic();
            t.setId(jsonobject.getInt("idtopic"));
            t.setTitle(jsonobject.getString("nomtopic"));
            t.setPhoto(jsonobject.getString("phototopic"));
            // Only type 1 tags topics (as type 6); for other types each topic keeps its default
            // type.
            if (type == 1) t.setType(6);
            topicsList.add(t);
        }
        return topicsList;
    }
}
