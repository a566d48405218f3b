package com.example.hmo.bns.data;
import android.content.Context;
import android.preference.PreferenceManager;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.TimeZone;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls that push user actions and settings to the server. Most methods start their own thread,
 * post a JSON body and ignore the reply, so callers get no result and errors are caught and
 * dropped.
 */
public class DAOG2 {

    /**
     * Paths such as "v01/lastConnect.php" are appended directly, so this must keep its trailing
     * slash.
     */
    public static String endpoint = "https://api.newsapp.example/data/gen03/";

    //Set while the user's preferences are being sent to the server
    private static boolean updatingUserPreferences;



    public static void updateLastConnect(final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx, true);
                    // Skips users without an email. A null user throws here and is caught, so
                    // nothing is sent.
                    if(!user.getEmail().isEmpty()) {
                        String urlString = endpoint + "v01/lastConnect.php";
                        JSONObject params = new JSONObject();
                        try {
                            // The field is named "email" but carries the private key, as in
                            // updateUserPhoto, updaterequestfriendship and userReadNews.
                            params.put("email", user.getPrivatekey());
                        } catch (JSONException e) {
                        }

                        loadServerData(urlString, params,false,10);
                    }
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }
    public static void updateTicket(final Ticket ticket, final int state, final int delete){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    String urlString = endpoint + "v01/updateTicket.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("ticket",ticket.getId());
                        params.put("state",state);
                        params.put("delete",delete);
                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,10);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }
    public static void updateUserInfos(final Context ctx,final String phone,final String name,final int gender,final String bio,final String email,final String city,final String country,final String birthday,final String relationship,final String education,final String hobbies,final String work){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx, false);
                    String personalKey = user.getPrivatekey();

                    String urlString = endpoint + "v01/updateUserInfos.php";
                    JSONObject params = new JSONObject();

                    try {
                        params.put("token",personalKey);
                        params.put("phone",phone);
                        params.put("name", name);
                        params.put("bio", bio);
                        params.put("useremail", email);
                        params.put("city",city);
                        params.put("country",country);
                        params.put("birthday",birthday);
                        params.put("relationship",relationship);
                        params.put("education",education);
                        params.put("hobbies",hobbies);
                        params.put("work",work);

                        // Gender goes out as a string, so 2 becomes "2".
                        params.put("gender",String.valueOf(gender));

                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,10);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }
    public static void updateUserPhoto(final Context ctx,final String photo){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx, false);
                    String personalKey = user.getPrivatekey();

                    String urlString = endpoint + "v01/updatePhotoUser.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("email",personalKey);
                        params.put("image", photo);
                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,10);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }

    /**
     * Sends edition, followed topics, banned sources, local city, time zone, app version,
     * notification flags and the FCM token on a background thread.
     */
    public static void updateUserServerPreferences(final Context ctx){
        try {


            Thread t = new Thread() {
                @Override
                public void run() {
                    int ready = 0;
                    int cptFCOMReady = 0;

                    //Wait for the FCM token, at most 20 tries
                    while(ready==0&& cptFCOMReady<20){
                        try {
                            String temp = FirebaseInstanceId.getInstance().getToken();
                            if(temp!=null){
                                ready=1;
                            }
                        } catch (Exception e) {
                        }
                        cptFCOMReady++;
                    }


                    int confirmedTopic = 0;
                    try {
                        confirmedTopic = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("confirmedTopic", 0);
                    } catch (Exception e) {

                    }
                    // Sends only when no send is already running and the stored confirmedTopic is
                    // 0. Once that preference is non-zero, this method does nothing.
                    if (!updatingUserPreferences && confirmedTopic == 0) {
                        updatingUserPreferences = true;

                        try {
                            int edition = Tools.defaultEdition(ctx);
                            String topics = Topic.followedTopicsString(ctx);
                            String sources = Source.bannedSourcesString(ctx);

                            // Stays empty if the default time zone cannot be read.
                            String timezone = "";

                            try {
                                timezone = TimeZone.getDefault().getID();
                            } catch (Exception e) {
                            }

                            int localId = 0;
                            try {
                                // Uses the first followed local city. An empty list throws and is
                                // caught, leaving local at 0.
                                ArrayList<City> followedLocalCities = City.getfollowedLocalCities(ctx, 0);
                                City myLocalCity = followedLocalCities.get(0);
                                localId = myLocalCity.getId();
                            } catch (Exception e) {
                            }

                            ArrayList<Setting> notifs = Setting.getNotificationsSettings(ctx);

                            int trends = 0;
                            int alertes = 0;
                            int others = 0;
                            // Indexes 0, 1 and 2 are read as trends, alerts and others, so the
                            // order returned by getNotificationsSettings matters. A list shorter
                            // than three throws, and then nothing is sent.
                            trends = (notifs.get(0).isActive(ctx)) ? 1 : 0;
                            alertes = (notifs.get(1).isActive(ctx)) ? 1 : 0;
                            others = (notifs.get(2).isActive(ctx)) ? 1 : 0;
                            // When setting 6 is on, all three notification flags go out as 0
                            // whatever their own state.
                            boolean noNotis = Setting.checkSetting(6, ctx, false);
                            if (noNotis) {
                                trends = 0;
                                alertes = 0;
                                others = 0;
                            }

                            String urlString = endpoint + "v01/updateUserPreferences.php";
                            JSONObject params = new JSONObject();
                            try {

                                params.put("edition", edition);
                                params.put("topics", topics);
                                params.put("banned", sources);
                                // This branch is only reached when confirmedTopic is 0, so the
                                // value sent here is always 0.
                                params.put("confirmedTopic", confirmedTopic);
                                params.put("local", localId);
                                params.put("timezone", timezone);
                                params.put("appversion", Tools.appVersion(ctx));
                                params.put("trends", trends);
                                params.put("alertes", alertes);
                                params.put("others", others);
                                // A null token passed to JSONObject.put removes the "fcm" key
                                // instead of storing null, so the server then receives no fcm
                                // field at all.
                                params.put("fcm", FirebaseInstanceId.getInstance().getToken());


                            } catch (JSONException e) {
                            }

                            loadServerData(urlString, params, false, 10);
                        } catch (Exception e) {
                        }
                        // Reached even when building or sending failed, because the inner catch
                        // swallows the error. Without this, the flag would stay set and block
                        // every later call.
                        updatingUserPreferences = false;
                    }
                }
            };
            t.start();
        } catch (Exception e) {

        }
    }
    public static void updatecomment(final int commentid, final Context ctx, final String reason){
        Thread t = new Thread(){
            @Override
            public void run() {
                String urlString = endpoint + "v01/updateComment.php";
                // Stays empty when no user is stored, and the request is still sent with an empty
                // user field.
                String personalKey ="";
                try {
                    User u = User.getUser(ctx,true);
                    if(u !=null){
                        personalKey = u.getPrivatekey();
                    }
                } catch (Exception e) {

                }


                JSONObject params = new JSONObject();
                try {
                    params.put("id", commentid);
                    params.put("reason", reason);
                    params.put("user",personalKey);
                    params.put("langue", Tools.defaultEdition(ctx));
                    params.put("country",Tools.defaultLocal(ctx));

                } catch (JSONException e) {
                }
                try {
                    loadServerData(urlString, params,false,10);

                } catch (Exception e) {

                }
            }
        };
        t.start();




    }
    public static void updatenotification(final Notification not, final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    String urlString = endpoint + "v01/updatenotification.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("notification", not.getId());
                        // A null user throws here; the outer catch drops it and no request goes
                        // out.
                        User u = User.getUser(ctx,true);
                        String token = u.getPrivatekey();
                        params.put("token", token);


                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,10);
                } catch (Exception e) {

                }
            }
        };
        t.start();




    }

    public static void updatepostcomment(final int commentid, final Context ctx, final String reason){
        Thread t = new Thread(){
            @Override
            public void run() {
                String urlString = endpoint + "v01/updatePostComment.php";

                JSONObject params = new JSONObject();
                try {
                    params.put("id", commentid);
                    params.put("reason", reason);
                    User u = User.getUser(ctx,true);
                    params.put("user", u.getPrivatekey());

                    params.put("langue", Tools.defaultEdition(ctx));
                    params.put("country",Tools.defaultLocal(ctx));

                } catch (JSONException e) {
                }
                try {
                    loadServerData(urlString, params,false,10);

                } catch (Exception e) {

                }
            }
        };
        t.start();




    }


    public static void updaterequestfriendship(final Context ctx, final User user, final int status){
        Thread t = new Thread(){
            @Override
            public void run() {

                try {
                    User u = User.getUser(ctx, false);
                    String personalKey = u.getPrivatekey();

                    String urlString = endpoint + "v01/updaterequestfriendship.php";
                    JSONObject params = new JSONObject();
                    try {
                        // The own private key is sent as "email" and the other user's public key
                        // as "token".
                        params.put("email",personalKey);
                        params.put("token", user.getPublickey());
                        params.put("state",status);


                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,10);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }

    public static void updateseenAllnotifications(final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    String urlString = endpoint + "v01/updateseenAllNotifications.php";
                    JSONObject params = new JSONObject();
                    try {
                        User u  = User.getUser(ctx,true);
                        String token = u.getPrivatekey();
                        params.put("token",token);
                    } catch (JSONException e) {
                    }

                    loadServerData(urlString, params,false,20);
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }
    public static void updateuserdata(final User user, final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    String urlString = endpoint + "v01/getuserDataSettings.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("token",user.getPrivatekey());
                    } catch (JSONException e) {
                    }

                    String data = loadServerData(urlString, params,false,10);

                    // The reply must be a JSON array of objects with an int "id" and a string
                    // "value". A malformed entry ends the loop, and the entries before it stay
                    // applied.
                    JSONArray json = new JSONArray(data);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject val = json.getJSONObject(i);
                        Setting setting = new Setting();
                        setting.setId( val.getInt("id"));
                        // Only the exact string "true" turns a setting on; "True", "1" or anything
                        // else turns it off.
                        if(val.getString("value").equals("true")){
                            setting.setActive(true);
                        }
                        else {
                            setting.setActive(false);
                        }
                        setting.updateActive(setting.getActive(),ctx);
                    }
                } catch (Exception e) {

                }
            }
        };
        t.start();
    }

    /**
     * Unlike the update methods, this runs on the caller's thread and waits for the reply. Returns
     * the reply parsed as an int, or 0 when the request fails or the reply is not a bare integer;
     * "12\n" gives 0.
     */
    public static int updateusernamename(String email, String newname, Context ctx){
        String urlString = endpoint + "v01/updateusername.php";
        JSONObject params = new JSONObject();
        try {
            params.put("id", email);
            params.put("name",newname);
        } catch (JSONException e) {
        }

        try {
            String id = loadServerData(urlString, params,false,10);
            return Integer.parseInt(id);
        } catch (Exception e) {

        }

        return 0;


    }
    /**
     * Sends the given string itself as the "image" form field, not as a file part. Returns the
     * server reply, or null if the request throws.
     */
    public static String uploadimage(String base64image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", base64image)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadimagepost.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    public static String uploadimageComment(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadcomments.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    public static String uploadimageUser(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadimageuser.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }



    /**
     * Same as uploadimage, plus an "email" form field.
     */
    public static String uploadimageticket(String image,String email){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .addFormDataPart("email", email)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadimageticket.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static String uploadscreenshot(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadscreenshot.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * The uri string itself is the form value; no file content is read from it here. Returns null
     * if the request throws.
     */
    public static String uploadvideo(String uri) {
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("video",uri)
                .build();
        try {
            String url = "https://media.newsapp.example/uploadvideo.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;    }

    // register user read news
    public static void userReadNews(final Context ctx, final News news){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx,true);
                    // When no user is found, no request goes out.
                    if(user!=null){
                        String urlString = endpoint + "v01/userReadNews.php";
                        JSONObject params = new JSONObject();
                        try {
                            params.put("news", news.getId());
                            params.put("email", user.getPrivatekey());
                        } catch (JSONException e) {
                        }

                        loadServerData(urlString, params,false,10);
                    }
                } catch (Exception e) {

                }
            }
        };
        t.start();

    }


}
