package com.example.hmo.bns.data;
import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.CountryModel;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.InAppAds;
import com.example.hmo.bns.models.LineupPlayer;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PlayerGame;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.models.TrackNewsUser;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAOG2 {

    /**
     * Every URL is built from this field at call time, so reassigning it affects all later
     * requests, including those from threads started afterwards.
     */
    public static String endpoint = "https://api.newsbackend.example/data/gen03/";

    /**
     * Runs on a new thread and returns at once. There is no callback, and every failure is dropped
     * silently.
     */
    public static void downloadFollowes(final String email, final Context context){
        new Thread(){
            public void run(){
                try {

                    String url = endpoint + "v01/downloadFollowings.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email",email);
                    } catch (JSONException e) { }
                    String result = loadServerData(url,jsonObject, Boolean.TRUE,10);
                    JSONArray jsonArray = new JSONArray(result);
                    // Each followed user is stored as soon as its row is read. A bad row stops the
                    // loop, the users before it stay stored, and the error is dropped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        User u =new User();
                        u.setId(o.getString("followed"));
                        u.setPublickey(o.getString("u_public_key"));
                        u.setActivenotif(o.getInt("activenotif"));
                        DBS.getInstance(context).followuser(u);


                    }


                }  catch (Exception e) {

                }
            }

        }.start();
    }

    private static void downloadKeywordsUser(final String token,final Context context){
        new Thread(){
            public void run(){
                try {
                    String url = endpoint + "v04/downloadKeywordsUser.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token",token);
                        jsonObject.put("country",Tools.defaultLocal(context));
                        jsonObject.put("langue",Tools.defaultEdition(context));
                    } catch (JSONException e) { }
                    String result = loadServerData(url,jsonObject, Boolean.TRUE,10);
                    JSONArray jsonArray = new JSONArray(result);
                    // Rows are stored one at a time through DBS.addKeywordUser. A missing field in
                    // one row stops the rest, and only the stack trace is printed.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonData = jsonArray.getJSONObject(i);
                        TrackNewsUser trackNews = new TrackNewsUser();
                        trackNews.setId_news(jsonData.getInt("id_news"));
                        trackNews.setId_topic(jsonData.getInt("id_topic"));
                        trackNews.setId_source(jsonData.getInt("id_source"));
                        trackNews.setScore(jsonData.getInt("track_score"));
                        trackNews.setNewsKeyword(jsonData.getString("news_keyword"));
                        trackNews.setCountry(jsonData.getInt("country"));
                        trackNews.setLangue(jsonData.getInt("langue"));
                        trackNews.setTimeCreated(jsonData.getInt("time_created"));
                        trackNews.setType(jsonData.getInt("type"));
                        DBS.addKeywordUser(context,trackNews);

                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

        }.start();

    }

    /**
     * Runs on a new thread. Each row becomes a topic recorded through News.TrackNews, and errors
     * only print a stack trace.
     */
    public static void downloadSections(final Context context){
        new Thread(){
            public void run(){
                try {

                    String url = endpoint + "v01/downloadSections.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("edition",Tools.defaultEdition(context));
                        jsonObject.put("country",Tools.defaultLocal(context));
                    } catch (JSONException e) { }
                    String result = loadServerData(url,jsonObject, Boolean.TRUE,10);
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);

                        Topic topic = new Topic();
                        topic.setId(o.getInt("idtopic"));
                        topic.setTitle(o.getString("nomtopic"));
                        topic.setPhoto(o.getString("phototopic"));
                        // Edition and local come from the device settings when the row is stored,
                        // so they match the values sent in the request above.
                        topic.setEdition(Tools.defaultEdition(context));
                        topic.setLocal(Tools.defaultLocal(context));
                        // isinterest is parsed from a string. "1" means true, any other number
                        // means false, and non-numeric text ends the loop.
                        topic.setInterest((Integer.parseInt(o.getString("isinterest")) == 1));



                        // Only the topic of this News changes per row. The id, time, source id and
                        // flags are fixed at zero or false before it goes to News.TrackNews.
                        News news =new News();
                        news.setId(0);
                        news.setTemps("0");
                        news.setBreaking(false);
                        news.setVideo(false);

                        Source source = new Source();

                        source.setId(0);
                        news.setSource(source);

                        news.setTopic(topic);
                        News.TrackNews(context,news,0);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    public static void downloadTrackEngagements(final Context context){
        new Thread(){
            public void run(){
                try {
                    // The local engagement data is cleared before the request. If the request or
                    // parsing fails, nothing is restored, and the exception is dropped silently.
                    DBS.cleanengagementsgo();
                    User u = User.getUser(context,true);

                    String url = endpoint + "v01/loadtrackengagements.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The "email" key carries the user's private key, not an address. The same
                        // key is sent under "user" or "token" in the methods below.
                        jsonObject.put("email",u.getPrivatekey());
                    } catch (JSONException e) { }
                    String result = loadServerData(url,jsonObject, true,10);
                    JSONArray jsonArray = new JSONArray(result);
                    // Each row's score is passed to DBS.trackengagement together with the user id.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        User u1 =new User();
                        u1.setId(o.getString("usertrack"));
                        u1.setScore(o.getInt("score"));
                        DBS.trackengagement(u1, u1.getScore());


                    }



                }  catch (Exception e) {

                }
            }

        }.start();
    }

    // edit posts
    public static void editPost(News post, final Context context, String oldtext){
        new Thread() {
            public void run(){

                String url = endpoint + "v03/editmypost.php";
                // If the current user cannot be read, the request is still sent, with an empty
                // user field.
                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("idpost",post.getContent().getId());
                    jsonObject.put("texte",post.getContent().getText());
                    jsonObject.put("oldtexte",oldtext);
                    jsonObject.put("user",email);
                    jsonObject.put("langue",Tools.defaultEdition(context));
                    jsonObject.put("country",Tools.defaultLocal(context));

                } catch (JSONException e) {
                }
                try {
                    loadServerData(url, jsonObject, false,10);

                } catch (Exception e) {

                }
            }

        }.start();

    }


    public static void editmyComment(Comment comment, final Context context, String oldtext){
        new Thread() {
            public void run(){

                String url = endpoint + "v03/editmycomment.php";
                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("idcomment",comment.getId());
                    jsonObject.put("texte",comment.getComment());
                    jsonObject.put("oldtexte",oldtext);
                    jsonObject.put("user",email);
                    jsonObject.put("langue",Tools.defaultEdition(context));
                    jsonObject.put("country",Tools.defaultLocal(context));

                } catch (JSONException e) {
                }
                try {
                    loadServerData(url, jsonObject, false,10);

                } catch (Exception e) {

                }
            }

        }.start();

    }


    public static void editmyPostComment(PostComment postComment, final Context context, String oldtext){
        new Thread() {
            public void run(){

                String url = endpoint + "v03/editmycomment.php";
                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("idcomment",postComment.getId());
                    jsonObject.put("texte",postComment.getComment());
                    jsonObject.put("oldtexte",oldtext);
                    jsonObject.put("user",email);
                    // This shares editmycomment.php with editmyComment. The extra type of 1 is the
                    // only field that sets this request apart.
                    jsonObject.put("type",1);
                    jsonObject.put("langue",Tools.defaultEdition(context));
                    jsonObject.put("country",Tools.defaultLocal(context));

                } catch (JSONException e) {
                }
                try {
                    loadServerData(url, jsonObject, false,10);

                } catch (Exception e) {

                }
            }

        }.start();

    }

    /**
     * notif is forwarded unchanged as "type". The followed user is identified by public key, and
     * the current user by private key.
     */
    public static void enabledisablenotiffollow(final Context context, final User user, final int notif){
        new Thread(){
                    public void run(){
                        try {
                        String url = endpoint+"v01/enabledisablenotifuserfollow.php";
                        JSONObject jsonObject = new JSONObject();
                        try {
                        // Every request field is put inside one try, so a failure on one key
                        // leaves the later keys unset while the request is still sent.
                        jsonObject.put("email",User.getUser(context,true).getPrivatekey());
                        jsonObject.put("token",user.getPublickey());
                        jsonObject.put("type",notif);
                    } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadServerData(url,jsonObject,false,10);

                    } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    }.start();
        }

    public static void followCity(final City city, final Context context){
        new Thread(){
            public void run(){

                // An empty token is sent if the current user cannot be read.
                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v01/followCity.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token",email);
                        jsonObject.put("city",city.getId());
                        jsonObject.put("country",Tools.defaultLocal(context));

                    } catch (JSONException e) { }
                    loadServerData(url,jsonObject, false,10);
                } catch (Exception e) {

                }
            }

        }.start();
    }

    public static void followTeam(final Team team, final Context context){
        new Thread(){
            public void run(){

                // An empty token is sent if the current user cannot be read.
                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v01/followTeam.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token",email);
                        jsonObject.put("team",team.getTeamId());
                        jsonObject.put("country",Tools.defaultLocal(context));

                    } catch (JSONException e) { }
                    loadServerData(url,jsonObject, false,10);
                } catch (Exception e) {

                }
            }

        }.start();
    }

    public static void followorunfollowSource(final Source source, final Context context, boolean follow){
        new Thread(){
            public void run(){

                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v03/followSource.php";
                    // The follow flag is sent as 1 for follow and 0 for unfollow.
                    int action = (follow)?1:0;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token",email);
                        jsonObject.put("source",source.getId());
                        jsonObject.put("country",Tools.defaultLocal(context));
                        jsonObject.put("follow",action);
                        jsonObject.put("langue",Tools.defaultEdition(context));

                    } catch (JSONException e) { }
                    loadServerData(url,jsonObject, false,10);
                } catch (Exception e) {

                }
            }

        }.start();
    }

    public static void followorunfollowTopic(final Topic topic, final Context context, boolean follow){
        new Thread(){
            public void run(){

                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v03/followTopic.php";
                    // The follow flag is sent as 1 for follow and 0 for unfollow.
                    int action = (follow)?1:0;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("token",email);
                        jsonObject.put("topic",topic.getId());
                        jsonObject.put("country",Tools.defaultLocal(context));
                        jsonObject.put("follow",action);
                        jsonObject.put("langue",Tools.defaultEdition(context));

                    } catch (JSONException e) { }

                    loadServerData(url,jsonObject, false,10);

                } catch (Exception e) {

                }
            }

        }.start();
    }

    /**
     * Runs on the calling thread and blocks until loadServerData returns, unlike the other request
     * methods here, which start their own thread.
     */
    public static int followuser(User user,int type, Context context){
        int newcount = 0;
        try {
            User u = User.getUser(context,Boolean.TRUE);
            String url = endpoint + "v01/followuser.php";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("follower",u.getPrivatekey());
                jsonObject.put("followed",user.getPublickey());
                jsonObject.put("type",type);

            } catch (JSONException e) { }
            String result = loadServerData(url,jsonObject, Boolean.FALSE,10);
            // The reply must be a bare integer. A non-numeric reply or any earlier failure leaves
            // newcount at 0, the same value as a genuine count of 0.
            newcount = Integer.parseInt(result);
        } catch (Exception e) {

        }
        return newcount;
    }

    /**
     * Runs on the calling thread. The list may be empty or partial after a parse failure.
     */
    public static ArrayList<InAppAds> getAds(Context context) throws Exception {
        ArrayList<InAppAds> ads = new ArrayList<>();
        String url = endpoint + "v04/load_ads.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("langue", Tools.defaultEdition(context));
            jsonObject.put("country", Tools.defaultLocal(context));
            jsonObject.put("package", Tools.appPackage(context));
        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,20);
        // Only parsing errors are swallowed, and ads parsed before a bad element are kept. Errors
        // from loadServerData itself propagate, because the method declares throws Exception.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                InAppAds ad = new InAppAds();
                ad.setIdads(o.getInt("ads_id"));
                ad.setAds_headeline(o.getString("ads_headeline"));
                ad.setAds_image(o.getString("ads_image"));
                ad.setAds_description(o.getString("ads_description"));
                ad.setAds_callToAction(o.getString("ads_callToAction"));
                ad.setAds_publisher(o.getString("ads_publisher"));
                ad.setAds_link(o.getString("ads_link"));
                ad.setAds_country(o.getInt("ads_country"));
                ad.setAds_langue(o.getInt("ads_langue"));
                ad.setAds_app_package(o.getString("ads_app_package"));
                ad.setPositionsds(o.getInt("ads_position"));

                ads.add(ad);
            }
        } catch (Exception ex){}
        return ads;
    }

    public static ArrayList<CountryModel> getAllCountries(int local) throws Exception {
        ArrayList<CountryModel> countries = new ArrayList<>();
        String url = endpoint + "v01/loadcountriesEdition.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("langue", local);
        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,3);
        // Parse errors are printed and the countries parsed so far are returned. Request errors
        // propagate.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                CountryModel countryModel = new CountryModel();
                countryModel.setId(o.getInt("idcountryedition"));
                // The edition comes from the local argument, not from the reply.
                countryModel.setEdition(local);
                countryModel.setTitle(o.getString("NameCountry"));
                countryModel.setCode(o.getString("countrycode"));
                countryModel.setImagecountry(o.getString("photoCountry"));
                countries.add(countryModel);
            }
        } catch (Exception ex){
			ex.printStackTrace();
		}
        return countries;

    }

    public static ArrayList<Edition> getAllEditions(Context context) throws Exception{
        ArrayList<Edition> editions = new ArrayList<Edition>();
        String url = endpoint + "v01/loadeditions.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("langue", Tools.defaultEdition(context));
            jsonObject.put("country", Tools.defaultLocal(context));

        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,3);

        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            Edition edition = new Edition();
            // A missing or mistyped field is caught per row. The Edition is still added with
            // whatever fields were set before the failure. Failures in the request or array parse
            // propagate to the caller.
            try {
                edition.setId(o.getInt("idedition"));
                edition.setDescription(o.getString("descriptionedition"));
                edition.setName(o.getString("nameedition"));
                edition.setIcon(o.getString("iconedition"));

            } catch (Exception e) {
				e.printStackTrace();
			}
            editions.add(edition);

        }
        return editions;
    }

    /**
     * Fills and returns the same Schedule that was passed in, replacing both teams' player lists
     * with the server's lineups.
     */
    public static Schedule getBackupsMatch(Context context,Schedule match) throws Exception{
        String url = endpoint + "v02/getBackups.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("langue", Tools.defaultEdition(context));
            jsonObject.put("country", Tools.defaultLocal(context));
            jsonObject.put("match", match.getMatchId());
            jsonObject.put("hometeam", match.getHometeam().getTeamId());

        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,20);
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Both lineups are cleared only after the reply parses as an array. If an element
            // fails later, the lists keep the players added before it, because the catch below
            // swallows the error and the match is still returned.
            match.getHometeam().getPlayersList().clear();
            match.getAwayteam().getPlayersList().clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                // create player
                LineupPlayer lineupPlayer = new LineupPlayer();
                lineupPlayer.setPlayerNumber(o.getInt("playernumber"));
                lineupPlayer.setPositionPlayer(o.getInt("position"));
                // isBackup arrives as a string. A non-numeric value throws NumberFormatException,
                // which ends the loop early through the outer catch.
                boolean isbackup = (Integer.parseInt(o.getString("isBackup")) == 1);
                lineupPlayer.setBackup(isbackup);
                lineupPlayer.setLineuptype(o.getInt("lineupType"));

                // player
                PlayerGame player = new PlayerGame();
                player.setPlayerId(o.getInt("playerId"));
                player.setName_player(o.getString("name"));
                player.setPhoto_player(o.getString("photo_player"));

                // add player
                lineupPlayer.setPlayer(player);

                // add backup
                if(lineupPlayer.getLineuptype() == 1){
                    match.getHometeam().getPlayersList().add(lineupPlayer);
                }else {
                    match.getAwayteam().getPlayersList().add(lineupPlayer);
                }

            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return match;

    }

    /**
     * choicelocal is not read. The request uses the device's default local and edition.
     */
    public static ArrayList<TopicCat> getCatsAndTopics(Context context,int choicelocal) throws Exception {
        ArrayList<TopicCat> cats = new ArrayList<>();
        int edition = Tools.defaultEdition(context);
        Tools.appVersion(context);
        int local;

        local = Tools.defaultLocal(context);

        String url = endpoint + "v01/getCatsAndTopics.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("local", local);
            jsonObject.put("edition", edition);
        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,8);
        // A reply beginning with "null" gives an empty list. Any other text that is not a JSON
        // array throws from the next line, and the caller receives the exception.
        if (result.startsWith("null")) return cats;
        JSONArray jsonArray = new JSONArray(result);
        // One TopicCat is shared by every row. All categories' topics are appended to it, its name
        // ends up as the last row's nametopiccat, and the returned list always holds exactly this
        // one entry once the array parses.
        TopicCat cat = new TopicCat();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            JSONArray tab = o.getJSONArray("data");
            cat.setName(o.getString("nametopiccat"));
            for (int j = 0; j < tab.length(); j++) {
                JSONObject o1 = tab.getJSONObject(j);
                Topic topic =new Topic();
                // Topic fields arrive as strings and are parsed to ints. A non-numeric value
                // throws out of the method.
                topic.setId(Integer.parseInt(o1.getString("idtopic")));
                topic.setTitle(o1.getString("nomtopic"));
                topic.setPhoto(o1.getString("phototopic"));
                topic.setEdition(Integer.parseInt(o1.getString("editiontopic")));
                topic.setOrdre(Integer.parseInt(o1.getString("ordretopic")));
                cat.getTopics().add(topic);



            }

        }
        cats.add(cat);
        return cats;

    }

    /**
     * Returns null if the request or the object parse fails. A failure after the City is
     * constructed returns a partly filled city.
     */
    public static City getCity(int id, Context context ,String countryCode) {
        City city = null;
        String url, result;
        try {
            url = endpoint + "v01/getCity.php";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("source",countryCode);

            } catch (JSONException e) { }
            result = loadServerData(url,jsonObject, Boolean.TRUE,10);
            JSONObject o = new JSONObject(result);
            city = new City();
            city.setId(o.getInt("idcity"));
            city.setName(o.getString("namecity"));
            // Shortname comes from the same namecity field as the name.
            city.setShortname(o.getString("namecity"));
            city.setCountry(o.getInt("countrycity"));
            city.setFollowers(o.getInt("countrycity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }


}
