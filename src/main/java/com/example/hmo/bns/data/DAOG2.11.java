package com.example.hmo.bns.data;

import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.InAppAds;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.RSA_Encryption;
import com.example.hmo.bns.tools.Tools;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper methods that send requests to the server, each running on a background thread
 * or returning a result from a single request.
 */
public class DAOG2 {

    public static String endpoint = "http://read.newsapp.example/data/gen03/";

    private static String loadServerData(String url, JSONObject params, Boolean decrypt, int maxRetry) throws Exception {
        String iv = RSA_Encryption.random();
        String key = RSA_Encryption.random();
        String ivEncrypted = RSA_Encryption.encrypt(iv);
        String keyEncrypted = RSA_Encryption.encrypt(key);

        JSONObject data = params;
        if(params == null){
            data = new JSONObject();
        }
        String dataEncrypted = "";

        try{
            dataEncrypted= Tools.encrypt(data.toString(),iv,key);
        }catch (Exception ignored){

        }

        MultipartBody formBody;

        formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data", dataEncrypted)
                .addFormDataPart("iv", ivEncrypted)
                .addFormDataPart("key", keyEncrypted)
                .build();
        if(decrypt)
        {
            return Tools.loadDecryptedUrlWithPost(url,formBody,maxRetry,iv,key);

        }
        return Tools.loadUrlWithPost(url, formBody,maxRetry);
    }


    public static void newAppInstall(final Context context, final String referrerUrl, final long appInstallTime){
        Thread T = new Thread() {
            public void run() {
                try{
                    String package_ = Tools.appPackage(context);
                    String url = endpoint+"v01/new_install.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("referrerUrl",referrerUrl);
                        params.put("appInstallTime",appInstallTime);
                        params.put("appPackage",package_);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }

    public static void newCityFollow(Context context) throws Exception {
        ArrayList<City> cities = City.getfollowedLocalCities(context,0);
        int id = cities.get(0).getId();
        String token = FirebaseInstanceId.getInstance().getToken();
        String url = endpoint+"v01/newCityFollow.php";
        JSONObject params = new JSONObject();
        try {
            params.put("city",id);
            params.put("fcm",token);
        } catch (JSONException ignored) {

        }
        loadServerData(url,params,false,10);
    }
    public static void notdeserve(final String msg, final Context context){

        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception ignored){
                }

                try{
                    ArrayList<City> topcities = new ArrayList<>();
                    topcities = City.getfollowedLocalCities(context,3);
                    String localCities = City.LocalCitiesListToString(topcities);
                    String url = endpoint+"v01/notdeserve.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email","");
                        params.put("msg",msg);
                        params.put("cities",localCities);
                        params.put("who",userToken);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }

    public static int numberOfNotifications(Context context){
        int res = 0;
        User currentuser = User.getUser(context,true);
        if(currentuser!= null){
            String url = endpoint+"v01/checkNotifsNumber.php";
            JSONObject params = new JSONObject();
            try {
                params.put("email",currentuser.getPrivatekey());
            } catch (JSONException ignored) {

            }
            try{
                String resString = loadServerData(url,params,false,10);
                res = Integer.parseInt(resString);
            } catch (Exception ignored){

            }
        }

        return res;
    }
    public static void partageNews(final int id, final Context context){
        Thread T = new Thread() {
            public void run() {
                try{
                    User currentuser = User.getUser(context,true);
                    String url = endpoint+"v01/partagenews.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email",currentuser.getPrivatekey());
                        params.put("news",id);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static void partagePost(final int id, final Context context){
        Thread T = new Thread() {
            public void run() {
                try{
                    User currentuser = User.getUser(context,true);

                    String url = endpoint+"v01/partagepost.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email",currentuser.getPrivatekey());
                        params.put("post",id);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static void proposesource(final String name, final String url, final int country){


        Thread T = new Thread() {
            public void run() {
                String ENDPOINT = endpoint+"v01/proposesource.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("email",name);
                    params.put("msg",url);
                    params.put("local",country);
                    params.put("who",FirebaseInstanceId.getInstance().getToken());
                } catch (JSONException ignored) {

                }
                try{
                    loadServerData(ENDPOINT,params,false,10);
                }catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void rateTicket(final Ticket ticket, final int rate){
        Thread T = new Thread() {
            public void run() {
                try {
                    String url = endpoint+"v01/rateTicket.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("ticket",ticket.getId());
                        params.put("rate",rate);
                    } catch (JSONException ignored) {
                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static void reactNews(final Context context, final int value, final int oldvalue, final News news){

        Thread T = new Thread() {
            public void run() {
                try {
                    DBS db = DBS.getInstance(context);
                    db.likeNews(news.getId(),value);
                    String url = endpoint+"v01/reactionNews.php";
                    JSONObject params = new JSONObject();

                    try {
                        params.put("reaction",value);
                        params.put("news",news.getId());
                        params.put("oldreaction",oldvalue);
                    } catch (JSONException ignored) {
                    }

                    try {
                        Tools.encrypt(params.toString());
                    } catch (Exception ignored) {

                    }
                    loadServerData(url, params, false, 10);
                }catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void reactNewsFeed(final Context context, final int value, final int oldvalue, final NewsFeed news){

        Thread T = new Thread() {
            public void run() {
                try {
                    DBS db = DBS.getInstance(context);
                    db.likeNewsFeed(news.getId(),value);
                    String url = endpoint+"v01/reactionNewsFeed.php";
                    JSONObject params = new JSONObject();

                    try {
                        params.put("reaction",value);
                        params.put("news",news.getId());
                        params.put("oldreaction",oldvalue);
                    } catch (JSONException ignored) {
                    }
                    loadServerData(url, params, false, 10);
                }catch (Exception ignored){

                }
            }
        };
        T.start();

    }
    public static void reportAds(final Context context,final String reason,final UnifiedNativeAd ads,final String link)
    {
        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = User.getUser(context,false).getPrivatekey();
                } catch (Exception ignored){
                }
                String url = endpoint+"v01/report_ads.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("user",userToken);
                    params.put("reason",reason);
                    params.put("advertiser",ads.getAdvertiser());
                    String adscopy = ads.getHeadline()+ads.getBody();
                    params.put("adcopy",adscopy);
                    params.put("attachment",link);
                    params.put("langue",Tools.defaultEdition(context));
                    params.put("country",Tools.defaultLocal(context));
                } catch (JSONException ignored) {

                }
                try{
                    loadServerData(url,params,false,10);
                }catch (Exception ignored){

                }

            }
        };
        T.start();
    }
    public static void reportNews(final Context context, final String reason, final News news){
        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = User.getUser(context,false).getPrivatekey();
                } catch (Exception ignored){
                }
                String url = endpoint+"v01/report_news.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("user",userToken);
                    params.put("reason",reason);
                    params.put("news",news.getId());
                    params.put("langue",Tools.defaultEdition(context));
                    params.put("country",Tools.defaultLocal(context));
                } catch (JSONException ignored) {

                }
                try{
                    loadServerData(url,params,false,10);
                }catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void reportPost(final Context context, final String reason, final News post){
        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = User.getUser(context,false).getPrivatekey();
                } catch (Exception ignored){
                }
                String url = endpoint+"v01/reportPost.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("post",post.getContent().getId());
                    params.put("user",userToken);
                    params.put("reason",reason);
                    params.put("langue",Tools.defaultEdition(context));
                    params.put("country",Tools.defaultLocal(context));
                } catch (JSONException ignored) {

                }
                try{
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void reportUser(final Context context, final String reason, final User user){
        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = User.getUser(context,false).getPrivatekey();
                } catch (Exception ignored){
                }
                String url = endpoint+"v01/report_user.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("user",userToken);
                    params.put("reason",reason);
                    params.put("usertoreport",user.getId());
                    params.put("langue",Tools.defaultEdition(context));
                    params.put("country",Tools.defaultLocal(context));
                } catch (JSONException ignored) {

                }
                try{
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void saveUserData(final Context context){
        Thread T = new Thread() {
            public void run() {
                try{
                    String url = endpoint+"v01/saveuserdata.php";
                    ArrayList<Setting> settings = new ArrayList<>();
                    settings.addAll(DBS.getallSettingsdb());
                    JSONArray datauser = new JSONArray();

                    for(int i = 0; i < settings.size();i++)
                    {
                        JSONObject item = new JSONObject();
                        Setting current = settings.get(i);
                        item.put("id",current.getId());
                        if(current.isActive(context)){
                            item.put("value",true);
                        } else {
                            item.put("value",false);
                        }
                        datauser.put(item);

                    }
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",User.getUser(context,true).getPrivatekey());
                        params.put("datauser",datauser.toString());
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static ArrayList<City> searchCity(String text, Context context){
        ArrayList<City> res = new ArrayList<>();
        try {
            int edition = Tools.defaultEdition(context);
            int local = Tools.defaultLocal(context);
            String name = text.replace(" ","%20");
            String url = endpoint+"v01/suggestionsvilles.php";
            JSONObject params = new JSONObject();
            try {
                params.put("name",name);
                params.put("country",local);
                params.put("edition",edition);
            } catch (JSONException ignored) {

            }
            String resString = loadServerData(url, params, true, 10);

            JSONArray cities = new JSONObject(resString).getJSONArray("results");
            for (int i = 0;i < cities.length();i++){
                JSONObject jsobj = cities.getJSONObject(i);
                City item = new City();
                item.setId(jsobj.getInt("idcity"));
                item.setName(jsobj.getString("namecitywithstate"));
                item.setShortname(jsobj.getString("shortnamecity"));

                item.setCountry(jsobj.getInt("countrycity"));
                item.setFollowers(jsobj.getInt("countrycity"));
                res.add(item);
            }

        } catch (Exception ignored){
        }

        return res;
    }

    /**
     * Sends the id of an article the user has opened, with the user's token.
     */
    public static void trackuserNews(final News news, final Context context){
        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v03/trackusernews.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("id",news.getId());
                        params.put("token",email);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }


    public static void sendnotification(final Context context, final User targetuser){
        Thread T = new Thread() {
            public void run() {
                try {
                    String userToken = "";
                    Boolean lookforsource = false;
                    userToken = User.getUser(context, lookforsource).getPrivatekey();
                    String url = endpoint+"v01/sendnotification.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email",userToken);
                        params.put("token",targetuser.getPublickey());
                        params.put("edition",Tools.defaultEdition(context));
                    } catch (JSONException ignored) {
                    }

                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static int sendrequestfriendship(final Context context, final User user, final int type){
        int canaddtopublicprofile = 0;
        try {
            String userToken = "";
            Boolean lookforsource = false;
            userToken = User.getUser(context, lookforsource).getPrivatekey();
            String url = endpoint+"v01/sendrequestfriendship.php";
            JSONObject params = new JSONObject();
            try {
                params.put("email",userToken);
                params.put("token",user.getPublickey());
                params.put("type",type);
            } catch (JSONException ignored) {

            }
            String res = loadServerData(url,params,false,10);
            canaddtopublicprofile = Integer.parseInt(res);
        } catch (Exception ignored){

        }

        return canaddtopublicprofile;
    }
    public static void trackAction(final String type, final int id){
        Thread T = new Thread() {
            public void run() {
                try{
                    String url = endpoint+"v04/trackAction.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("name",type);
                        params.put("value",id);
                    } catch (JSONException ignored) {
                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void trackInstall(final Context context, final String source,final String variant){
        Thread T = new Thread() {
            public void run() {
                try{
                    String url = endpoint+"v01/track_install.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("source",source);
                        params.put("variant",variant);
                        params.put("first_install",Tools.firstInstallDeppLinkTracking(context));
                        params.put("app", Tools.appPackage(context));
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,true,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static void trackReaction(final int id, final int action, final int oldvalue, final int actualvalue){

        Thread T = new Thread() {
            public void run() {
                try{
                    String url = endpoint+"v01/updateTrackReactions.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("id",id);
                        params.put("type",action);
                        params.put("reaction",oldvalue);
                        params.put("value",actualvalue);

                    } catch (JSONException ignored) {
                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){
                }
            }
        };
        T.start();
    }
    public static void trackadsImpression(final InAppAds ads, final Context context)
    {
        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v04/trackclickadsImpression.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("id",ads.getIdads());

                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();

    }
    public static void trackadsClick(final InAppAds ads, final Context context){
        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v04/trackclickads.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("id",ads.getIdads());

                    } catch (JSONException ignored) {
                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void trackEngagement(final Context context,final User currentuser,final int dayscored){
        Thread T = new Thread() {
            public String email = "";
            public void run() {
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v01/trackengagement.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email",email);
                        params.put("token",currentuser.getPublickey());
                        params.put("score",dayscored);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void unfollowCity(final City city,final Context context){
        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v01/unfollowCity.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",email);
                        params.put("city",city.getId());
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void unfollowTeam(final Team team, final Context context){

        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v01/unfollowTeam.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",email);
                        params.put("team",team.getTeamId());
                        params.put("country",Tools.defaultLocal(context));
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void updateAllnotifications(final Context context){
        Thread T = new Thread() {
            public void run() {
                try{
                    String url = endpoint+"v01/updateAllNotifications.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",User.getUser(context,true).getPrivatekey());
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }
    public static void unlikeNews(final int unliked, final int news, final Context context){
        Thread T = new Thread() {
            public void run() {
                try{
                    User currentuser = User.getUser(context,true);
                    String url = endpoint+"v01/unlikeNews.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("like",unliked);
                        params.put("news",news);
                        params.put("email",currentuser.getPrivatekey());
                    } catch (JSONException ignored) {
                    }
                    loadServerData(url,params,false,10);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        T.start();
    }
    public static void updateBannedSources(final Context context){
        Thread T = new Thread() {
            public void run() {
                String fcmToken = FirebaseInstanceId.getInstance().getToken();
                String bannedArray = Source.bannedSourcesString(context);
                String url = endpoint+"v01/updateBannedSources.php";
                JSONObject params = new JSONObject();
                try {
                    params.put("fcm",fcmToken);
                    params.put("banned",bannedArray);
                } catch (JSONException ignored) {
                }

                try{
                    loadServerData(url,params,false,12);
                } catch (Exception ignored){

                }

            }
        };
        T.start();
    }
    public static void updateFollowedCity(final City city,final int type,final Context context){
        Thread T = new Thread() {
            public void run() {
                String email = "";
                try{
                    User currentuser = User.getUser(context,true);
                    email = currentuser.getPrivatekey();
                } catch (Exception ignored){
                }
                try{
                    String url = endpoint+"v01/updatefollowedcity.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",email);
                        params.put("city",city.getId());
                        params.put("type",type);
                    } catch (JSONException ignored) {

                    }
                    loadServerData(url,params,false,10);
                } catch (Exception ignored){

                }
            }
        };
        T.start();
    }


}
