package com.example.hmo.bns.data;

import android.app.Activity;
import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.League;
import com.example.hmo.bns.models.MessageTicket;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.TabsNavigation;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.Weather;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Access to the app server (posting actions, fetching lists and the home dashboard)
public class DAOG2 {
    // Data server base address
    public static String endpoint = "http://read.newsapp.example/data/gen03/";

    // Loads the home dashboard: counters, weather, custom tabs, followed matches and videos
    public static HashMap<String, Object> dashboardData(Activity activity) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        String citiesList = City.LocalCitiesListToString(City.getfollowedLocalCities(activity, 3));
        String teamsList = Team.followedTeamsToString(DBS.getAllFollowedTeam(0));
        int showWeather = Setting.checkSetting(888, activity, Boolean.FALSE) ? 1 : 0;
        int showSportDash = Setting.checkSetting(88, activity, Boolean.FALSE) ? 1 : 0;
        int primaryCity = 0;
        try {
            primaryCity = Tools.getPrimaryCity(activity);
            if (primaryCity == 0) {
                primaryCity = ((City) City.getfollowedLocalCities(activity, 1).get(0)).getId();
            }
        } catch (Exception e) {}
        User user = null;
        try {
            user = User.getUser(activity, Boolean.TRUE);
        } catch (Exception e) {}
        String privatekey;
        try {
            privatekey = user.getPrivatekey();
        } catch (Exception e) {
            privatekey = "";
        }
        String url = endpoint + "v04/dash_data.php";
        JSONObject post = new JSONObject();
        try {
            post.put("email", privatekey);
        } catch (Exception e) {}
        try {
            post.put("local", primaryCity);
            post.put("langue", Tools.defaultEdition(activity));
            post.put("country", Tools.defaultLocal(activity));
            post.put("showweather", showWeather);
        } catch (JSONException e) {}
        try {
            post.put("showsportdash", showSportDash);
        } catch (Exception e) {}
        try {
            post.put("cities", citiesList);
        } catch (Exception e) {}
        try {
            post.put("teams", teamsList);
        } catch (Exception e) {}
        String response = loadServerData(url, post, Boolean.TRUE, 10);
        JSONObject json = new JSONObject(response);
        int notifications = 0;
        try {
            notifications = json.getInt("notifications");
        } catch (Exception e) {}
        map.put("notifications", notifications);
        int messages = 0;
        try {
            messages = json.getInt("messages");
        } catch (Exception e) {}
        map.put("messages", messages);
        int friends = 0;
        try {
            friends = json.getInt("friends");
        } catch (Exception e) {}
        map.put("friends", friends);
        int tickets = 0;
        try {
            tickets = json.getInt("tickets");
        } catch (Exception e) {}
        map.put("tickets", tickets);
        Weather weather = new Weather();
        City city = new City();
        try {
            JSONObject jsonWeather = json.getJSONObject("weather");
            weather.setSummary(jsonWeather.getString("summary"));
            weather.setIcon(jsonWeather.getString("icon"));
            weather.setTemperature(jsonWeather.getString("temperature"));
            city.setName(jsonWeather.getString("cityname"));
            city.setState(jsonWeather.getString("statename"));
            city.setShortname(city.getName() + "-" + city.getState());
            city.setId(jsonWeather.getInt("cityId"));
            weather.setCity(city);
        } catch (Exception e) {}
        map.put("weather", weather);
        TabsNavigation navigation = new TabsNavigation();
        try {
            JSONObject jsonTabs = json.getJSONObject("tabs");
            JSONArray array = new JSONArray(jsonTabs.getString("list_tabs"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jp = array.getJSONObject(i);
                TabsNavigation tab = new TabsNavigation();
                tab.setId(jp.getInt("id_tab"));
                tab.setTitle(jp.getString("title_tab"));
                tab.setOrdertab(jp.getInt("order_tab"));
                tab.setType(jp.getInt("type_tab"));
                tab.setLinkweb(jp.getString("link"));
                tab.setCountrytab(jp.getInt("country_tab"));
                tab.setLanguetab(jp.getInt("langue_tab"));
                tab.setIscustomTab(true);
                try {
                    tab.setKeywords(jp.getString("keywords_tab"));
                } catch (Exception e) {}
                navigation.getTabs().add(tab);
            }
            map.put("tabs", navigation);
        } catch (Exception e) {}
        News matchs = new News();
        try {
            JSONObject jsonMatchs = json.getJSONObject("matchs");
            JSONArray array = new JSONArray(jsonMatchs.getString("list_match"));
            Topic topic = new Topic();
            topic.setId(6);
            topic.setTitle(jsonMatchs.getString("topicname"));
            topic.setPhoto(jsonMatchs.getString("topicphoto"));
            matchs.setTopic(topic);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jp = array.getJSONObject(i);
                Schedule schedule = new Schedule();
                schedule.setMatchId(jp.getInt("matchId"));
                schedule.setStatus(jp.getInt("status"));
                schedule.setMatchTime(jp.getLong("matchTime"));
                schedule.setHalfStartTime(jp.getLong("halfStartTime"));
                schedule.setHomeScore(jp.getInt("homeScore"));
                schedule.setAwayScore(jp.getInt("awayScore"));
                schedule.setLocation(jp.getString("location"));
                schedule.setWeather(jp.getString("weather"));
                schedule.setTemperature(jp.getString("temperature"));
                schedule.setHomeFormation(jp.getString("homeFormation"));
                schedule.setAwayFormation(jp.getString("awayFormation"));
                schedule.setStatusText(jp.getString("statusText"));
                League league = new League();
                league.setLeagueId(jp.getInt("idleague"));
                league.setName(jp.getString("leaguename"));
                league.setLogo(jp.getString("leaguelogo"));
                Team homeTeam = new Team();
                homeTeam.setTeamId(jp.getInt("team1id"));
                homeTeam.setTeam_name(jp.getString("team1_name"));
                homeTeam.setTeam_logo(jp.getString("team1_logo"));
                Team awayTeam = new Team();
                awayTeam.setTeamId(jp.getInt("teamId"));
                awayTeam.setTeam_name(jp.getString("team_name"));
                awayTeam.setTeam_logo(jp.getString("team_logo"));
                schedule.setLeague(league);
                schedule.setHometeam(homeTeam);
                schedule.setAwayteam(awayTeam);
                News matchItem = new News();
                matchItem.setViewType(2023);
                matchItem.setGame(schedule);
                matchs.getMatchs().add(matchItem);
            }
            map.put("matchs", matchs);
        } catch (Exception e) {}
        News videos = new News();
        try {
            JSONObject jsonVideos = json.getJSONObject("videos");
            JSONArray array = new JSONArray(jsonVideos.getString("list_videos"));
            videos.getVideos().addAll(implementNewsList(activity, array, Boolean.FALSE, Boolean.TRUE));
            map.put("videos", videos);
        } catch (Exception e) {}
        return map;
    }

    public static void deleteMychatMessage(final Context context, final Messaging message) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletemychatmessage.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("message", message.getIdmessage());
                        post.put("me", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletePost(final News news, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletePost.php";
                    String privatekey = "";
                    try {
                        privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    } catch (Exception e) {}
                    JSONObject post = new JSONObject();
                    try {
                        post.put("post", news.getContent().getId());
                        post.put("user", privatekey);
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deleteconversation(final Context context, final User user) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deleteconversation.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", user.getPublickey());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletemessageticket(final MessageTicket messageTicket, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletemessageticket.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("mticket", messageTicket.getId());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletemyaccount(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletemyaccount.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletemycomment(final Comment comment, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletemycomment.php";
                    String privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    JSONObject post = new JSONObject();
                    try {
                        post.put("id", comment.getId());
                        post.put("news", comment.getNewsId());
                        post.put("token", privatekey);
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletemypostcomment(final PostComment comment, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletemypostcomment.php";
                    String privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    JSONObject post = new JSONObject();
                    try {
                        post.put("id", comment.getId());
                        post.put("news", comment.getNewsId());
                        post.put("token", privatekey);
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void deletenotification(final Notification notification, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletenotification.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("notification", notification.getId());
                        post.put("token", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    // Unregisters this device's push token on the server
    public static void deleteworkerfcm() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/deletefcmworker.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("fcm", FirebaseInstanceId.getInstance().getToken());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void disablePostSubComs(final Context context, final PostComment comment, final int hide) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/disablePostSubComs.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("comment", comment.getId());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                        post.put("hide", hide);
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void disableSubComs(final Context context, final Comment comment, final int hide) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/disableSubComs.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("comment", comment.getId());
                        post.put("hide", hide);
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    DAOG2.loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    // Replaces the local list of users who blocked the current user
    public static void downloadBlockMeUsers(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    DBS.cleanblockMe();
                    User user = User.getUser(context, Boolean.TRUE);
                    String url = DAOG2.endpoint + "v01/loadblockmeusers.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", user.getPrivatekey());
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        User blocker = new User();
                        blocker.setPublickey(jp.getString("blocker"));
                        blocker.blockMeUser(context);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    public static void downloadBlockedUsers(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/loadBlockedUsers.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", token);
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        User user = new User();
                        user.setId(jp.getString("blocked"));
                        user.setPublickey(jp.getString("u_public"));
                        user.blockUser(context);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    // Syncs the followed cities from the server, drops the others and restores the primary city
    public static void downloadFollowedCities(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<City> list = new ArrayList<>();
                try {
                    String url = DAOG2.endpoint + "v01/downloadfollowedcities.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        City city = new City();
                        city.setId(jp.getInt("idcity"));
                        city.setName(jp.getString("namecity"));
                        city.setShortname(jp.getString("namecity"));
                        city.setState(jp.getString("state"));
                        city.setCountryShortName(jp.getString("countrycode"));
                        city.setCountryLongName(jp.getString("NameCountry"));
                        city.setRegion(jp.getString("region"));
                        city.setCountry(jp.getInt("countrycity"));
                        city.setPrimary(Integer.parseInt(jp.getString("isDefault")) == 1);
                        City.addlocalcity(context, city);
                        try {
                            if (city.isPrimary()) {
                                Tools.setPrimaryCity(context, city);
                            }
                        } catch (Exception e) {}
                        list.add(city);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    DBS.clearNotFollowedcities(context, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    for (City city : list) {
                        if (city.isPrimary()) {
                            Tools.setPrimaryCity(context, city);
                        }
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    private static void downloadFollowedTeams(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v01/downloadfollowedteams.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        Team team = new Team();
                        team.setTeamId(jp.getInt("teamId"));
                        team.setTeam_name(jp.getString("team_name"));
                        team.setTeam_logo(jp.getString("team_logo"));
                        team.setTeam_coach(jp.getString("team_coach"));
                        team.setTeam_address(jp.getString("team_address"));
                        team.setTeam_area(jp.getString("team_area"));
                        DBS.followTeam(team);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    private static void downloadFollowedorUnfollowedSources(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v03/downloadfollowedSources.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        Source source = new Source();
                        source.setId(jp.getInt("idsource"));
                        source.setName(jp.getString("namesource"));
                        source.setUrl(jp.getString("urlsource"));
                        source.setIsverified(jp.getInt("isverified"));
                        boolean followed = jp.getInt("isFollowed") == 1;
                        Source.insertSource(context, source, followed);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    private static void downloadFollowedorUnfollowedTopics(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = DAOG2.endpoint + "v03/downloadfollowedTopics.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = DAOG2.loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        Topic topic = new Topic();
                        topic.setId(jp.getInt("idtopic"));
                        topic.setTitle(jp.getString("nomtopic"));
                        topic.setPhoto(jp.getString("phototopic"));
                        boolean followed = jp.getInt("isFollowed") == 1;
                        Topic.insertTopic(context, topic, followed);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }
}
