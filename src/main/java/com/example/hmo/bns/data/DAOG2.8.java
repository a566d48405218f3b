package com.example.hmo.bns.data;
import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Emojy;
import com.example.hmo.bns.models.LinkMetaData;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.models.Weather;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post a JSON body to a script under endpoint and map the JSON reply onto
 * model objects.
 */
public class DAOG2 {
    /**
     * Every request URL is built by appending a relative script path, so this value must end with
     * a slash.
     */
    public static String endpoint = "https://news.example/data/gen03/";

    /**
     * Loads another user's profile by public token, sending the current user's private key
     * alongside.
     */
    public static User getUserData(String token, Context context)throws Exception{
        Boolean loading = true;
        String mytoken = "";
        // If the current user cannot be read, mytoken keeps its initial value and the request is
        // still sent.
        try {
            mytoken = User.getUser(context, loading).getPrivatekey();
        }catch (Exception ed){}
        String url = endpoint+"v03/UserData.php";
        JSONObject data = new JSONObject();
        // The puts run in order, so if one throws, the remaining keys in this block are not added
        // and the error is ignored.
        try {
            data.put("public",token);
            data.put("private",mytoken);
        } catch (JSONException e) {
        }
        String result = loadServerData(url, data, loading, 10);
        // Every required getString or getInt throws if its key is missing or mistyped, failing the
        // whole call; only trusteduser and uwoman are optional.
        JSONObject json = new JSONObject(result);
        User user = new User();
        user.setId(json.getString("uid"));
        user.setTotalfollowers(json.getInt("totalfollowers"));
        user.setTotalfollowing(json.getInt("totalfollowing"));
        user.setKarma(json.getInt("user_karma"));
        user.setTotalcomments(json.getInt("totalcomments"));
        user.setName(json.getString("username"));
        user.setEmail(json.getString("uemail"));
        user.setPhoto(json.getString("userphoto"));
        user.setPublickey(json.getString("u_public_key"));
        user.setFriendship(json.getInt("friends"));
        user.setUsersender(json.getInt("isusersender"));
        user.setBithday(json.getString("userpf_birth_date"));
        user.setCity(json.getString("userpf_city"));
        user.setCountry(json.getString("userpf_country"));
        user.setRelationship(json.getString("userpf_relationship"));
        user.setWork(json.getString("userpf_work"));
        user.setEduvation(json.getString("userpf_education"));
        user.setHobbies(json.getString("userpf_hobbies"));
        user.setBio(json.getString("userpf_bio"));
        user.setGenderProfile(json.getString("userpf_gender"));
        user.setActivenotif(json.getInt("activenotif"));
        // Any value other than 1 disables friendship request notifications.
        user.setRecievefriendshiprequest(json.getInt("recievefriendshipnotif")==1);
        // Optional: when absent, the trust level keeps whatever User starts with.
        try {
            user.setTrustLevel(json.getInt("trusteduser"));
        }catch (Exception e){}
        user.setLastconnect(json.getInt("lastconnect"));
        try {
            // uwoman arrives as a string; only the value 1 sets woman to true, and a missing or
            // non-numeric value leaves the flag unset.
            user.setWoman(Integer.parseInt(json.getString("uwoman")) == 1);
        }catch (Exception ed){}
        return user;
    }

    /**
     * Looks a user up by email and returns a new User rather than filling the one passed in.
     */
    public static User getUserLoging(User user)throws Exception{
        String url = endpoint+"v01/getUserLogin.php";
        JSONObject data = new JSONObject();
        try {
            data.put("email",user.getEmail());
        } catch (JSONException e) {
        }
        String result = loadServerData(url, data, true, 10);
        JSONObject json = new JSONObject(result);
        User myuser = new User();
        myuser.setId(json.getString("uid"));
        myuser.setName(json.getString("username"));
        myuser.setEmail(json.getString("uemail"));
        myuser.setPhoto(json.getString("userphoto"));
        myuser.setPublickey(json.getString("u_public_key"));
        // This is the only method in this class that reads the private key from a response.
        myuser.setPrivatekey(json.getString("u_private_key"));
        try {
            myuser.setTrustLevel(json.getInt("trusteduser"));
        }catch (Exception e){}
        myuser.setLastconnect(json.getInt("lastconnect"));
        try {
            myuser.setWoman(Integer.parseInt(json.getString("uwoman")) == 1);
        }catch (Exception ed){}
        return myuser;
    }

    /**
     * Loads the editable profile fields for the given token.
     */
    public static User getUserProfile(String token)throws Exception{
        String url = endpoint+"v01/getUserInfo.php";
        JSONObject data = new JSONObject();
        try {
            data.put("token",token);
        } catch (JSONException e) {
        }
        String result = loadServerData(url, data, true, 10);
        JSONObject json = new JSONObject(result);
        User user = new User();
        user.setName(json.getString("userpf_name"));
        user.setPhone(json.getString("userpf_phone"));
        user.setPhoto(json.getString("userpf_photo"));

        user.setBio(json.getString("userpf_bio"));
        user.setEduvation(json.getString("userpf_education"));
        user.setHobbies(json.getString("userpf_hobbies"));
        user.setWork(json.getString("userpf_work"));
        user.setUseremail(json.getString("userpf_email"));
        user.setRelationship(json.getString("userpf_relationship"));
        user.setCity(json.getString("userpf_city"));
        // Profile fields go to setUcountry and setUseremail, which are separate setters from the
        // setCountry and setEmail used by getUserData.
        user.setUcountry(json.getString("userpf_country"));
        user.setBithday(json.getString("userpf_birth_date"));
        try {
            // Here userpf_gender becomes the woman flag, while getUserData stores the same key as
            // a raw string through setGenderProfile.
            user.setWoman(Integer.parseInt(json.getString("userpf_gender")) == 1);
        }catch (Exception ed){}
        return user;
    }

    /**
     * Users who liked a post; returns an empty list for no rows and null on any error.
     */
    public static ArrayList<User> getUserlikedPost(UserContent post,int type){
        ArrayList<User> userList = new ArrayList<>();
        try {
            String url = endpoint+"v01/userslikedpost.php";
            JSONObject data = new JSONObject();
            try {
                data.put("post",post.getId());
                // The same type value is both the limit sent to the server and the switch that
                // marks each returned user with type 1 when positive.
                data.put("limit",type);
            } catch (JSONException e) {
            }
            String result = loadServerData(url,data,true,10);
            // Any response beginning with the text null means no rows and gives an empty list; any
            // other failure returns null, so callers must tell null (error) from empty (none).
            if(result.startsWith("null")){
                return  userList;
            }
            JSONArray array = new JSONArray(result);
            for (int i = 0;i<array.length();i++){
                JSONObject json = array.getJSONObject(i);
                User user = new User();
                user.setId(json.getString("uid"));
                user.setName(json.getString("username"));
                user.setEmail(json.getString("uemail"));
                user.setPhoto(json.getString("userphoto"));
                user.setPublickey(json.getString("u_public_key"));
                user.setTotalfollowers(json.getInt("totalfollowers"));
                user.setLastconnect(json.getInt("lastconnect"));
                // A type of zero or less leaves the user type at its default.
                if(type > 0){
                    user.setType(1);
                }
                try {
                    user.setWoman(Integer.parseInt(json.getString("uwoman")) == 1);
                }catch (Exception ed){}
                userList.add(user);
            }
            return  userList;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Followers or following of a user depending on type, with the same null versus empty rule.
     */
    public static ArrayList<User> getUsersFollowingFoloowers(Context context,User user,int type){
        ArrayList<User> userList = new ArrayList<>();
        try {
            String url = endpoint+"v01/getUsersFollowingFollowers.php";
            JSONObject data = new JSONObject();
            try {
                data.put("email",user.getPublickey()); //public key
                data.put("type",type);
            } catch (JSONException e) {
            }
            String result = loadServerData(url,data,true,10);
            if(result.startsWith("null")){
                return  userList;
            }
            JSONArray array = new JSONArray(result);
            for (int i = 0;i<array.length();i++){
                JSONObject json = array.getJSONObject(i);
                User user2 = new User();
                user2.setId(json.getString("uid"));
                user2.setName(json.getString("username"));
                user2.setEmail(json.getString("uemail"));
                user2.setPhoto(json.getString("userphoto"));
                user2.setTotalfollowers(json.getInt("totalfollowers"));

                user2.setPublickey(json.getString("u_public_key"));
                userList.add(user2);
            }
            return  userList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Users who liked a comment, each with the time of the like from tempslike.
     */
    public static ArrayList<User> getUsersLikeComment(Context context,Comment post,int type){
        ArrayList<User> userList = new ArrayList<>();
        try {
            String url = endpoint+"v01/getUsersLikeComment.php";
            JSONObject data = new JSONObject();
            try {
                data.put("comment",post.getId());
                data.put("type",type);
            } catch (JSONException e) {
            }
            String result = loadServerData(url,data,true,10);
            if(result.startsWith("null")){
                return  userList;
            }
            JSONArray array = new JSONArray(result);
            for (int i = 0;i<array.length();i++){
                JSONObject json = array.getJSONObject(i);
                User user = new User();
                user.setId(json.getString("uid"));
                user.setName(json.getString("username"));
                user.setEmail(json.getString("uemail"));
                user.setPhoto(json.getString("userphoto"));
                user.setTemps(json.getString("tempslike"));

                user.setPublickey(json.getString("u_public_key"));
                userList.add(user);
            }
            return  userList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as getUsersLikeComment, but for a PostComment and its own script.
     */
    public static ArrayList<User> getUsersLikePostComment(Context context,PostComment post,int type){
        ArrayList<User> userList = new ArrayList<>();
        try {
            String url = endpoint+"v01/getUsersLikePostComment.php";
            JSONObject data = new JSONObject();
            try {
                data.put("comment",post.getId());
                data.put("type",type);
            } catch (JSONException e) {
            }
            String result = loadServerData(url,data,true,10);
            if(result.startsWith("null")){
                return  userList;
            }
            JSONArray array = new JSONArray(result);
            for (int i = 0;i<array.length();i++){
                JSONObject json = array.getJSONObject(i);
                User user = new User();
                user.setId(json.getString("uid"));
                user.setName(json.getString("username"));
                user.setEmail(json.getString("uemail"));
                user.setPhoto(json.getString("userphoto"));
                user.setTemps(json.getString("tempslike"));

                user.setPublickey(json.getString("u_public_key"));
                userList.add(user);
            }
            return  userList;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Followers, following or suggestions for the current user, also sending the followed topics.
     */
    public static List<User> getUsersToFollowersandfollowing(int type, User user, Context context)throws Exception{
        Boolean loading = true;
        String mytoken = "";
        // Unlike getUserData, a failure to read the current user is not caught and propagates to
        // the caller.
        mytoken = User.getUser(context, loading).getPrivatekey();
        List<User> users = new ArrayList<User>();
        String url = endpoint+"v01/getfollowersandfollowing.php";
        JSONObject data = new JSONObject();
        try {
            data.put("type",type);
            // The email key carries the current user's private key, not an email address.
            data.put("email",mytoken);
            data.put("topics",Topic.followedTopicsString(context));
        } catch (JSONException e) {
        }
        // Guarded on its own so that a null user only drops the user key instead of losing the
        // whole request.
        try {
            data.put("user",user.getId());
        }catch (Exception ed){}
        String result = loadServerData(url, data, loading, 10);
        // There is no null check here, so the response must be a JSON array; anything else throws
        // out of the method.
        JSONArray array = new JSONArray(result);
        for(int i= 0;i<array.length();i++){
            JSONObject json = array.getJSONObject(i);
            User suggest = new User();
            suggest.setId(json.getString("uid"));
            suggest.setName(json.getString("username"));
            suggest.setPhoto(json.getString("userphoto"));

            suggest.setTotalfollowers(json.getInt("totalfollowers"));
            suggest.setTotalposts(json.getInt("totalposts"));
            suggest.setTotalfollowing(json.getInt("totalfollowing"));
            suggest.setEmail(json.getString("uemail"));
            suggest.setPublickey(json.getString("u_public_key"));
            try {
                suggest.setTrustLevel(json.getInt("trusteduser"));
            }catch (Exception e){}
            try {
                suggest.setWoman(Integer.parseInt(json.getString("uwoman")) == 1);
            }catch (Exception e){}
            users.add(suggest);
        }
        return  users;
    }

    /**
     * Builds one News item per day of weather for the given city.
     */
    public static ArrayList<News> getWeatherCity(Context context , City city,Boolean first)throws Exception{
        ArrayList<News> moreNewsList = new ArrayList<>();
        String url = endpoint+"v01/getWeatherCity.php";
        JSONObject data = new JSONObject();
        try {
            data.put("langue",Tools.defaultEdition(context));
            data.put("country",Tools.defaultLocal(context));
            data.put("local_cities",city.getId());
            data.put("first",first);
        } catch (JSONException e) {
        }
        String result = loadServerData(url, data, true, 10);
        // A response beginning with null gives an empty list; any other top-level response must be
        // a JSON object or the method throws.
        if(result.startsWith("null")){
            return  moreNewsList;
        }

        JSONObject json = new JSONObject(result);
        Weather weather = new Weather();
        try {
            // The weather field is a JSON string holding another JSON document, and daily_weather
            // inside it is again a string, so each level is parsed a second time.
            JSONObject json_week_weather = new JSONObject(json.getString("weather"));
            JSONArray daily = new JSONArray(json_week_weather.getString("daily_weather"));
            for (int i = 0; i < daily.length(); i++) {
                JSONObject json2 = daily.getJSONObject(i);
                weather = new Weather();
                weather.setTime(json2.getString("time"));
                weather.setSummary(json2.getString("summary"));
                weather.setIcon(json2.getString("icon"));
                weather.setTemperatureMax(json2.getString("temperatureMax"));
                weather.setTemperatureMin(json2.getString("temperatureMin"));
                City weathercity = new City();
                weathercity.setWeather(weather);
                News newes = new News();
                // Each day is wrapped as a News item with view type 21 and a fresh City that holds
                // only that day's weather.
                newes.setViewType(21);
                newes.setLocal(weathercity);
                moreNewsList.add(newes);
            }
        }catch (Exception e){}
        return moreNewsList;
    }

    /**
     * Emoji or sticker rows for a type and group; null on any error.
     */
    public static ArrayList<Emojy> getemojiandstickers(int type,int groupe,String lastId){
        ArrayList<Emojy> emojyList = new ArrayList<>();
        try {
            String url = endpoint+"v01/getemojiandstickers.php";
            JSONObject data = new JSONObject();
            try {
                data.put("type",type);
                data.put("groupe",groupe);
                // lastId is sent under the search key.
                data.put("search",lastId);
            } catch (JSONException e) {
            }
            String result = loadServerData(url,data,true,10);
            if(result.startsWith("null")){
                return  emojyList;
            }
            JSONArray array = new JSONArray(result);

            for(int i = 0; i< array.length();i++){
                Emojy emojy = new Emojy();
                JSONObject json = array.getJSONObject(i);
                emojy.setId(json.getInt("id"));
                emojy.setUrlemoji(json.getString("url_emoji"));
                emojy.setType(json.getInt("type_emoji"));
                emojy.setGroupe(json.getInt("groupe"));

                emojyList.add(emojy);
            }
            return  emojyList;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Fetches title, image and description for the given link.
     */
    public static LinkMetaData getlinkmetadata(String id, Context context)throws Exception{
        String url = endpoint+"v01/getLinkMetaData.php";
        JSONObject data = new JSONObject();
        try {
            data.put("link",id);
        } catch (JSONException e) {
        }
        // This is the only request in this class sent with loading set to false.
        String result = loadServerData(url, data, false, 10);
        // title, image and description are all required; a missing one throws to the caller.
        JSONObject json = new JSONObject(result);
        LinkMetaData linkMetaData = new LinkMetaData();
        linkMetaData.setTitle(json.getString("title"));
        linkMetaData.setImage(json.getString("image"));
        linkMetaData.setDescription(json.getString("description"));
        return linkMetaData;
    }

    ///////////////News List////////////////////////////
    public static ArrayList<News> getnewslistprofile(Context context ,ArrayList<News> loadedNews, String search)throws  Exception{
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = new ArrayList<Source>();
        ArrayList<Topic> blockedTopics = new ArrayList<Topic>();
        ArrayList<City> loclalCities = new ArrayList<>();
        blockedSources = Source.getFollowedSources(context,local,3);
        blockedTopics = Topic.getFollowedTopics(context,local,3);
        loclalCities = City.getfollowedLocalCities(context,3);
        // The same three lists are fetched with local false and 3 in every news list method, then
        // turned into strings for the request.
        String loadedNewSt = News.newsListToString(loadedNews);
        String blockedSourcesSt = Source.SourceListToString(blockedSources);
        String blockedTopicsSt = Topic.TopicListToString(blockedTopics);
        String localCitiesSt = City.LocalCitiesListToString(loclalCities);

        String url = endpoint+"v01/profile_news_list.php";
        JSONObject data = new JSONObject();
        try {
            data.put("langue",Tools.defaultEdition(context));
            data.put("country",Tools.defaultLocal(context));
            data.put("unfollowed_sources",blockedSourcesSt);
            data.put("unfollowed_topics",blockedTopicsSt);
            data.put("local_cities",localCitiesSt);
            data.put("user",search);
            // The news already shown is sent so the server response depends on it.
            data.put("loaded_news",loadedNewSt);
            data.put("imghd",Tools.HDimageValue(context));
        } catch (JSONException e) {
        }
        String result = loadServerData(url,data,true,10);
        if(result.startsWith("null")){
            return  moreNewsList;
        }
        JSONArray array = new JSONArray(result);
        // The profile list passes false for both flags of implementNewsList, while the search and
        // source lists pass true for the first.
        moreNewsList.addAll(implementNewsList(context,array,local,local));
        return moreNewsList;
    }

    /**
     * Next page of news matching a search, excluding news already loaded.
     */
    public static ArrayList<News> getnewslistsearch(Context context , ArrayList<News> loadedNews, String search)throws Exception{
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = new ArrayList<Source>();
        ArrayList<Topic> blockedTopics = new ArrayList<Topic>();
        ArrayList<City> loclalCities = new ArrayList<>();
        blockedSources = Source.getFollowedSources(context,local,3);
        blockedTopics = Topic.getFollowedTopics(context,local,3);
        loclalCities = City.getfollowedLocalCities(context,3);


        String loadedNewsSt = News.newsListToString(loadedNews);
        String blockedSourcesSt = Source.SourceListToString(blockedSources);
        String blockedTopicsSt = Topic.TopicListToString(blockedTopics);
        String localCitiesSt = City.LocalCitiesListToString(loclalCities);

        String url = endpoint+"v01/search_news_list.php";
        JSONObject data = new JSONObject();
        try {
            data.put("langue",Tools.defaultEdition(context));
            data.put("country",Tools.defaultLocal(context));
            data.put("unfollowed_sources",blockedSourcesSt);
            data.put("unfollowed_topics",blockedTopicsSt);
            data.put("local_cities",localCitiesSt);
            data.put("search",search);
            data.put("imghd",Tools.HDimageValue(context));
            data.put("loaded_news",loadedNewsSt);
        } catch (JSONException e) {
        }

        String result = loadServerData(url,data,true,10);
        if(result.startsWith("null")){
            return  moreNewsList;
        }
        JSONArray array = new JSONArray(result);
        // First flag is true here, unlike the profile list.
        moreNewsList.addAll(implementNewsList(context,array,true,local));
        return moreNewsList;
    }

    /**
     * Next page of news from one source, sent with both the search text and the source id.
     */
    public static ArrayList<News> getnewslistsource(Context context ,ArrayList<News> loadedNews, String search,int id)throws Exception{
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = new ArrayList<Source>();
        ArrayList<Topic> blockedTopics = new ArrayList<Topic>();
        ArrayList<City> loclalCities = new ArrayList<>();
        blockedSources = Source.getFollowedSources(context,local,3);
        blockedTopics = Topic.getFollowedTopics(context,local,3);
        loclalCities = City.getfollowedLocalCities(context,3);
        String loadedNewsSt = News.newsListToString(loadedNews);
        String blockedSourcesSt = Source.SourceListToString(blockedSources);
        String blockedTopicsSt = Topic.TopicListToString(blockedTopics);
        String localCitiesSt = City.LocalCitiesListToString(loclalCities);
        String url = endpoint+"v01/source_news_list.php";
        JSONObject data = new JSONObject();
        try {
            data.put("langue",Tools.defaultEdition(context));
            data.put("country",Tools.defaultLocal(context));
            data.put("unfollowed_sources",blockedSourcesSt);
            data.put("unfollowed_topics",blockedTopicsSt);
            data.put("local_cities",localCitiesSt);
            data.put("search",search);
            data.put("source",id);
            data.put("imghd",Tools.HDimageValue(context));
            data.put("loaded_news",loadedNewsSt);
        } catch (JSONException e) {
        }

        String result = loadServerData(url,data,true,10);
        if(result.startsWith("null")){
            return  moreNewsList;
        }

        JSONArray array = new JSONArray(result);
        // First flag is true here, unlike the profile list.
        moreNewsList.addAll(implementNewsList(context,array,true,local));
        return moreNewsList;
    }



}
