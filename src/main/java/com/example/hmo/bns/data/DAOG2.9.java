package com.example.hmo.bns.data;

import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.League;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAOG2 {

    /**
     * Every request URL is this value plus a relative path, so it must keep its trailing slash.
     */
    public static String endpoint="https://news-server.example/data/gen03/";

    /**
     * Fetches the news feed for a topic or search, excluding what is already loaded. Matches, when
     * enabled, come before news. A body starting with "null" gives an empty list, and a body that
     * is not a JSON object throws. A bad "game" or "news_list" section drops only that section.
     */
    public static ArrayList<News> getnewslisttopic(Context c, ArrayList<News> loaded_news, String k, int topic, Boolean first) throws Exception {

        Boolean inter=true;
        boolean fullranking=false;

        ArrayList<News> results=new ArrayList<>();
        ArrayList<Team> main_soccer_teams=DBS.getAllFollowedTeam(0);

        ArrayList<Source> unfollowed_Sources=Source.getFollowedSources(c,false,3);
        ArrayList<Topic> unfollowed_topics=Topic.getFollowedTopics(c,false,3);
        ArrayList<City> local_cities=City.getfollowedLocalCities(c,3);

        // The lists are flattened to strings and sent as string values, not as JSON arrays.
        String loaded_news_result=News.newsListToString(loaded_news);
        String unfollowed_Sources_result=Source.SourceListToString(unfollowed_Sources);
        String unfollowed_topics_result=Topic.TopicListToString(unfollowed_topics);
        String local_cities_result=City.LocalCitiesListToString(local_cities);
        String soccer_teams_result=Team.followedTeamsToString(main_soccer_teams);

        String serverurl=endpoint+"v01/topic_news_list.php";

        int alwaysland=(Setting.checkSetting(88,c,false))?1:0;

        JSONObject p=new JSONObject();

        // If one put throws, the keys after it are left out and the request is still sent.
        try{
            p.put("langue", Tools.defaultEdition(c));
            p.put("country", Tools.defaultLocal(c));
            p.put("unfollowed_sources", unfollowed_Sources_result);
            p.put("unfollowed_topics", unfollowed_topics_result);
            p.put("local_cities", local_cities_result);
            p.put("followed_teams", soccer_teams_result);
            p.put("search", k);
            p.put("topic", topic);
            p.put("loaded_news", loaded_news_result);
            p.put("imghd",  Tools.HDimageValue(c));
            p.put("showmatchs",  alwaysland);



        }catch (JSONException e){}

        String b=loadServerData(serverurl, p,inter,10);


        if(b.startsWith("null"))return results;


        // Throws out of the method, unlike the "null" case, which returns an empty list.
        JSONObject rep=new JSONObject(b);

        try{
            // The same setting that set "showmatchs" decides whether the "game" key is read. Its
            // value is a string holding a JSON array.
            if(Setting.checkSetting(88,c,false)){

                JSONArray match_list_sq=new JSONArray(rep.getString("game"));
                ArrayList<News> match_list=implementMatchList(match_list_sq);
                results.addAll(match_list);

            }
        }catch (Exception e){}


        try{

            JSONArray news_list_sq=new JSONArray(rep.getString("news_list"));
            // With inter true and fullranking false, plain news rows get view type 4 and the
            // server's view_type is ignored. A missing required field throws out of
            // implementNewsList and drops the whole news list, but matches already added stay.
            ArrayList<News> rs=implementNewsList(c,news_list_sq,inter,fullranking);
            results.addAll(rs);

        }catch (Exception e){
        }

        return results;
    }

    /**
     * Returns an empty list when the body starts with "null" and null on any failure. One
     * malformed entry makes the whole call return null, not a partial list.
     */
    public static ArrayList<User> gettagusers(Context c, String k){
        Boolean inter=true;
        ArrayList<User> results=new ArrayList<>();



        try {

            String server_url=endpoint+"v01/tag_users.php";
            JSONObject p=new JSONObject();
            try {
                p.put("email", User.getUser(c,inter).getPrivatekey());
                p.put("search", k);
            }catch (JSONException e){}
            String b=loadServerData(server_url,p,inter,10);

            // An empty result and an error are told apart here: this returns an empty list, while
            // the catch below returns null.
            if(b.startsWith("null"))return results;
            JSONArray rep=new JSONArray(b);

            for (int i = 0; i <rep.length() ; i++) {
                JSONObject o=rep.getJSONObject(i);
                User u=new User();
                u.setId(o.getString("uid"));
                u.setName(o.getString("username"));
                u.setEmail(o.getString("uemail"));
                u.setPhoto(o.getString("userphoto"));
                u.setPublickey(o.getString("u_public_key"));
                u.setTotalfollowers(o.getInt("totalfollowers"));
                u.setLastconnect(o.getInt("lastconnect"));
                u.setType(4);
                try {
                    // uwoman is optional. If it is missing or not a number, the woman flag stays
                    // unset.
                    u.setWoman(Integer.parseInt(o.getString("uwoman"))==1);
                }catch (Exception e){}
                // The signed-in user is left out by matching email. getUser runs once per entry.
                if(!User.getUser(c,inter).getEmail().equals(u.getEmail())){
                    results.add(u);
                }
            }

            return results;

        }catch (Exception e){

            return null;
        }
    }

    /**
     * Fire-and-forget on a new thread. The response is ignored and every failure is swallowed, so
     * the caller never learns the outcome.
     */
    public static void hidePostcomment(Context context, PostComment com, int hide){
        new Thread() {
            @Override
            public void run() {

                try{

                    String server_url=endpoint+"v01/hidepostcomment.php";
                    JSONObject p=new JSONObject();
                    try {
                        p.put("comment", com.getId());
                        p.put("hide", hide);
                        p.put("email", User.getUser(context,true).getPrivatekey());
                    }catch (JSONException e){}

                    loadServerData(server_url,p,false,10);

                }catch (Exception e){}

            }
        }.start();

    }

    /**
     * Same fire-and-forget pattern as hidePostcomment. Failures are not reported.
     */
    public static void hidecomment(Context context, Comment com, int hide){
        new Thread() {
            @Override
            public void run() {

                try{

                    String server_url=endpoint+"v01/hidecomment.php";
                    JSONObject p=new JSONObject();
                    try {
                        p.put("comment", com.getId());
                        p.put("hide", hide);
                        p.put("email", User.getUser(context,true).getPrivatekey());
                    }catch (JSONException e){}

                    loadServerData(server_url,p,false,10);
                    
                }catch (Exception e){}

            }
        }.start();

    }

    /**
     * Each match is parsed in its own try, so a malformed entry is skipped and the rest keep their
     * order. Each match is wrapped in a News with view type 2023.
     */
    private static ArrayList<News> implementMatchList(JSONArray array) {
        ArrayList<News> results = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject o = array.getJSONObject(i);
                Schedule m = new Schedule();
                m.setMatchId(o.getInt("matchId"));
                m.setStatus(o.getInt("status"));
                m.setMatchTime(o.getLong("matchTime"));
                m.setHalfStartTime(o.getLong("halfStartTime"));
                m.setHomeScore(o.getInt("homeScore"));
                m.setAwayScore(o.getInt("awayScore"));
                m.setLocation(o.getString("location"));
                m.setWeather(o.getString("weather"));
                m.setTemperature(o.getString("temperature"));
                m.setHomeFormation(o.getString("homeFormation"));
                m.setAwayFormation(o.getString("awayFormation"));
                m.setStatusText(o.getString("statusText"));

                League l = new League();
                l.setLeagueId(o.getInt("idleague"));
                l.setName(o.getString("leaguename"));
                l.setLogo(o.getString("leaguelogo"));

                Team home = new Team();
                // The home team uses the team1* keys.
                home.setTeamId(o.getInt("team1id"));
                home.setTeam_name(o.getString("team1_name"));
                home.setTeam_logo(o.getString("team1_logo"));

                Team away = new Team();
                // The away team uses the unprefixed teamId, team_name and team_logo keys.
                away.setTeamId(o.getInt("teamId"));
                away.setTeam_name(o.getString("team_name"));
                away.setTeam_logo(o.getString("team_logo"));

                m.setLeague(l);
                m.setHometeam(home);
                m.setAwayteam(away);

                News n = new News();
                n.setViewType(2023);
                n.setGame(m);
                results.add(n);

            }catch (Exception e){
            }


        }

        return results;
    }

    /**
     * The value of "what" picks the row kind: 1 user post, 2 user list, 3 single user, anything
     * else a news article. A missing required field throws JSONException and aborts the whole
     * list.
     */
    private static ArrayList<News> implementNewsList(Context c, JSONArray array,Boolean fv, Boolean circle) throws JSONException {

        ArrayList<News> list=new ArrayList<>();

        for (int i = 0; i <array.length() ; i++) {
            JSONObject o=array.getJSONObject(i);
            News n=new News();

            int what=0;




            // A missing or non-numeric "what" stays 0 and the row is parsed as a news article.
            try {
                what=Integer.parseInt(o.getString("what"));
            }catch (Exception e){}



            if(what==1){
                User u=new User();
                u.setId(o.getString("uid"));
                u.setKarma(o.getInt("user_karma"));
                u.setTotalfollowers(o.getInt("totalfollowers"));
                u.setTotalfollowing(o.getInt("totalfollowing"));
                u.setTotalcomments(o.getInt("totalcomment"));
                u.setName(o.getString("username"));
                u.setEmail(o.getString("uemail"));
                u.setPhoto(o.getString("userphoto"));
                u.setPublickey(o.getString("u_public_key"));

                try {
                    u.setTrustLevel(o.getInt("trusteduser"));
                }catch (Exception e){}

                u.setLastconnect(o.getInt("lastconnect"));

                try {
                    u.setWoman(Integer.parseInt(o.getString("uwoman"))==1);
                }catch (Exception e){}



                // Whenever localcitystring_ush is present it overrides this value. namecity is
                // kept only when that key is absent.
                String local_city_name="";
                try {
                    local_city_name=o.getString("namecity");
                    if(local_city_name.isEmpty() || local_city_name.equals("null")){
                        local_city_name=o.getString("localcitystring_ush");
                    }
                }catch (Exception e){

                }

                try {
                    local_city_name=o.getString("localcitystring_ush");
                }catch (Exception e){

                }


                City usr_city_local=new City();
                usr_city_local.setName(local_city_name);





                boolean is_trending = false;

                UserContent uc=new UserContent();
                uc.setUser(u);

                uc.setLocation(usr_city_local);
                uc.setId(o.getInt("id_ush"));
                uc.setLinkTitle(o.getString("link_title_ush"));
                uc.setLinkPhoto(o.getString("link_photo_ush"));
                uc.setLinkUrl(o.getString("link_url_ush"));
                uc.setText(o.getString("post_ush"));
                uc.setTime(o.getString("timing__ush"));
                uc.setLikes(o.getInt("likes_ush"));
                // hasHistory is required and parsed from a string. A non-numeric value aborts the
                // whole list.
                uc.setHasHistory(Integer.parseInt(o.getString("hasHistory"))==1);

                try {
                    uc.setContentToPing(Integer.parseInt(o.getString("contentToPing")));

                }catch (Exception e){}





                try {
                    uc.setShares(o.getInt("shares_ush"));
                }catch (Exception e){}


                try {
                    uc.setPhoto(o.getString("post_photo_ush"));
                }catch (Exception e){}

                uc.setTotalComments(o.getInt("comments_ush"));

                // Fields here are optional as a group. The first missing key skips the rest,
                // including idnews and tempsContent, and leaves is_trending false.
                try {

                    User usr_u_content=new User();

                    usr_u_content.setName(o.getString("userContent"));

                    usr_u_content.setPhoto(o.getString("photoUserContent"));
                    try {
                        usr_u_content.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
                    }catch (Exception e){}

                    uc.setUserContentProfile(usr_u_content);

                    uc.setTypeContent(o.getInt("typeContent"));

                    if(o.getInt("typeContent")==5){
                        is_trending = true;
                    }

                    n.setId(o.getInt("idnews"));

                    n.setTempContent(o.getString("tempsContent"));

                }catch (Exception e){}



                n.setContent(uc);

                // typeContent 5 gives view type 16. Otherwise, or when typeContent is absent, the
                // view type is 11.
                n.setViewType(is_trending ? 16 : 11);

            }else if(what==2){



                // "list" is a string that holds a JSON array, so it is parsed a second time.
                JSONArray arr=new JSONArray(o.getString("list"));

                ArrayList<User> user_list=new ArrayList<>();





                for (int j = 0; j <arr.length() ; j++) {

                    JSONObject ou=arr.getJSONObject(j);
                    User u=new User();
                    u.setId(ou.getString("uid"));
                    u.setEmail(ou.getString("uemail"));
                    u.setName(ou.getString("username"));
                    u.setPhoto(ou.getString("userphoto"));
                    u.setPublickey(ou.getString("u_public_key"));
                    u.setLastconnect(ou.getInt("lastconnect"));
                    u.setTotalfollowers(ou.getInt("totalfollowers"));
                    u.setType(1);

                    try {

                        u.setWoman(Integer.parseInt(ou.getString("uwoman"))==1);
                    }catch (Exception e){}

                    user_list.add(u);
                }

                n.setViewType(15);
                n.setAttached(user_list);



            }else if(what==3){


                User user=new User();

                user.setId(o.getString("uid"));
                user.setName(o.getString("username"));
                user.setEmail(o.getString("uemail"));
                user.setPublickey(o.getString("u_public_key"));
                user.setPhoto(o.getString("userphoto"));

                user.setLastconnect(o.getInt("lastconnect"));

                try {
                    user.setWoman(Integer.parseInt(o.getString("uwoman"))==1);
                }catch (Exception e){}
                //Content sharing
                try {
                    User usr_u_content=new User();
                    usr_u_content.setName(o.getString("userContent"));
                    usr_u_content.setPhoto(o.getString("photoUserContent"));

                    try {
                        usr_u_content.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
                    }catch (Exception e){}

                    user.setUser(usr_u_content);

                    user.setTypeContent(o.getInt("typeContent"));

                    n.setId(o.getInt("idnews"));

                    n.setTempContent(o.getString("tempsContent"));

                    // Only typeContent 6 (view type 18) and 7 (view type 17) set a view type here.
                    // Other values, or a failure earlier in this block, leave it unset.
                    if(o.getInt("typeContent")==6){
                        n.setViewType(18);

                    }else if(o.getInt("typeContent")==7){
                        n.setViewType(17);

                    }

                }catch (Exception e){}

                try {
                    user.setFriendship(o.getInt("friendship"));
                }catch (Exception e){}


                n.setAttached(user);













            } else {
                // idnews comes as a string. A non-numeric value aborts the whole list.
                n.setId(Integer.parseInt(o.getString("idnews")));
                n.setTitle(o.getString("titlenews"));
                n.setText(o.getString("textnews"));
                n.setImage(o.getString("imagenews"));

                n.setTemps(o.getString("tempsnews"));

                try {
                    n.setTypeLocality(o.getInt("locality"));
                }catch (Exception e){}

                n.setUrl(o.getString("urlnews"));

                // Missing counters default to 0 rather than failing the row.
                try {
                    n.setLikes(o.getInt("clikes"));
                }catch (Exception e){
                    n.setLikes(0);

                }
                try {
                    n.setDislikes(o.getInt("cdislikes"));
                }catch (Exception e){
                    n.setDislikes(0);
                }
                try {
                    n.setTtcomments(o.getInt("ttcomments"));
                }catch (Exception e){
                    n.setTtcomments(0);
                }

                try {
                    n.setTtpartages(o.getInt("ttpartages"));
                }catch (Exception e){
                    n.setTtpartages(0);
                }

                // Both breaking fields are required. A missing or non-numeric value aborts the
                // whole list.
                n.setBreaking(Integer.parseInt(o.getString("isbreaking"))==1);
                n.setBreakingState(Integer.parseInt(o.getString("breakingstate")));
                try {
                    n.setPaid(Integer.parseInt(o.getString("is_news_paid"))==1);
                }catch (Exception e){}
                try {
                    n.setVideo(Integer.parseInt(o.getString("isvideo"))==1);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    n.setCountrygo(o.getInt("countrygo"));
                } catch (Exception e){}

                try {
                    n.setLanguego(o.getInt("languego"));
                }catch (Exception e){}
                try {
                    n.setKeywords(o.getString("keywords"));
                }catch (Exception e){}




                // A failure part way keeps the source fields already set, so the source may be
                // partly filled.
                Source s=new Source();
                try {
                    s.setId(Integer.parseInt(o.getString("idsource")));
                    s.setName(o.getString("namesource"));
                    s.setUrl(o.getString("urlsource"));
                    s.setIconsource(o.getString("iconsource"));
                    s.setIsverified(Integer.parseInt(o.getString("isverified")));

                }catch (Exception e){}






                // These four flags are read in order, and the first missing one skips the rest.
                try {

                    n.setHideAds(Integer.parseInt(o.getString("hide_ads"))==1);
                    n.setAutoOpenBrowser(Integer.parseInt(o.getString("auto_open_browser"))==1);
                    n.setAfraid_even_notif(Integer.parseInt(o.getString("afraid_even_notif"))==1);
                    n.setExternal_browser_level(Integer.parseInt(o.getString("external_browser_level")));

                }catch (Exception e){}


                // Like the source, the topic keeps whatever fields were set before a failure.
                Topic t=new Topic();
                try {
                    t.setId(o.getInt("idtopic"));
                    t.setTitle(o.getString("nomtopic"));
                    t.setPhoto(o.getString("phototopic"));
                    t.setInterest(Integer.parseInt(o.getString("isinterest"))==1);
                }catch (Exception e){
                    e.printStackTrace();
                }



                // Unlike source and topic, any missing city field makes the local city null.
                City city=new City();
                try {

                    city.setId(o.getInt("idcity"));
                    city.setName(o.getString("namecity"));
                    city.setRegion(o.getString("region"));
                    city.setCountry(o.getInt("countrycity"));
                    city.setState(o.getString("state"));


                }catch (Exception e){

                    city=null;

                }


                // circle true always gives 55. fv true with circle false gives 4. Only when both
                // are false is the server's view_type used, and a non-numeric value there leaves
                // the view type unset.
                try {
                    int vt=0;

                    if(fv){
                        if(circle){
                            vt=55;
                        }else{
                            vt=4;
                        }
                    }else {
                        if(circle){
                            vt=55;

                        }else{
                            vt=Integer.parseInt(o.getString("view_type"));
                        }
                    }


                    n.setViewType(vt);

                }catch (Exception e){}



                // userContent and photoUserContent are needed before the user is attached.
                // tempsContent and typeContent are read only if both are present.
                try {
                    User u_co_c=new User();
                    u_co_c.setName(o.getString("userContent"));
                    u_co_c.setPhoto(o.getString("photoUserContent"));
                    n.setUser(u_co_c);
                    try {
                        u_co_c.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
                    }catch (Exception e){}
                    n.setTempContent(o.getString("tempsContent"));
                    n.setTypeContent(o.getInt("typeContent"));
                }catch (Exception e){
                }

                try {
                    n.setContentToPing(Integer.parseInt(o.getString("contentToPing")));
                }catch (Exception e){

                }




                n.setSource(s);

                n.setTopic(t);
                n.setLocal(city);
            }

            list.add(n);
        }

        return list;
    }
}
