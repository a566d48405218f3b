package com.example.hmo.bns.data;
import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.HistoryComment;
import com.example.hmo.bns.models.ItemKeyword;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.TabsNavigation;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAOG2 {
    public static String endpoint = "http://news-feed.example/data/gen03/";

    public static ArrayList<News> getNewsmycomments(Context context,ArrayList<News> trendingLists) throws Exception{
        ArrayList<News> list=new ArrayList<>();
        ArrayList<Source>followedSourcesList=new ArrayList<>();
        ArrayList<Topic>followedTopicsList=new ArrayList<>();
        ArrayList<City>followedCitiesList=new ArrayList<>();
        String unfollowedSources=Source.SourceListToString(Source.getFollowedSources(context,false,3));
        String unfollowedTopics=Topic.TopicListToString(Topic.getFollowedTopics(context,false,3));
        String availableTrendingNewsid=News.newsListToString(trendingLists);
        String localCities=City.LocalCitiesListToString(City.getfollowedLocalCities(context,3));
        String simkey=User.getUser(context,true).getPrivatekey();
        String url =endpoint+"v01/mycomments_news_list.php";
        JSONObject obj=new JSONObject();
        try{
            obj.put("langue", Tools.defaultEdition(context));
            obj.put("country",Tools.defaultLocal(context));
            obj.put("unfollowed_sources",unfollowedSources);
            obj.put("unfollowed_topics",unfollowedTopics);
            obj.put("local_cities",localCities);
            obj.put("user",simkey);
            obj.put("imghd",Tools.HDimageValue(context));
            obj.put("loaded_news",availableTrendingNewsid);
        }catch(JSONException ignored){}


        String data =loadServerData(url,obj,true,10);

        if(data.startsWith("null")){
            return list;
        }
        JSONArray jsonarray = new JSONArray(data);

        list.addAll(implementNewsListComments(context,jsonarray,0,true));

        return list;
    }

    public static News getNotifNews(Context context, int newsid) throws Exception {
        String url =endpoint+"v01/getNotifNews.php";
        ArrayList<Source>unfollowedSourcesList=new ArrayList<>();
        ArrayList<Topic>unfollowedTopicsList=new ArrayList<>();
        ArrayList<City>deletedcursLists=new ArrayList<>();
        String interstingTopics=Topic.TopicListToString(Topic.getAllTopicsWithScore(context,3,0,1,Tools.defaultEdition(context),Tools.defaultLocal(context)));
        Boolean myFollows=false;
        unfollowedSourcesList=Source.getFollowedSources(context,myFollows,0);
        unfollowedTopicsList=Topic.getFollowedTopics(context,myFollows,0);
        String unfollowedSources=Source.SourceListToString(unfollowedSourcesList);
        String unfollowedTopics=Topic.TopicListToString(unfollowedTopicsList);

        JSONObject obj=new JSONObject();
        try{
            obj.put("id",newsid);
            obj.put("langue", Tools.defaultEdition(context));
            obj.put("country",Tools.defaultLocal(context));
            obj.put("unfollowed_sources",unfollowedSources);
            obj.put("unfollowed_topics",unfollowedTopics);
            obj.put("intersting_topics",interstingTopics);
        }catch(JSONException ignored){
        }

        String data =loadServerData(url,obj,true,10);
        JSONObject source=new JSONObject(data);
        News news=new News();


        news.setId(source.getInt("idnews"));
        news.setTitle(source.getString("titlenews"));
        news.setBreaking(Integer.parseInt(source.getString("isbreaking")) == 1);
        news.setBreakingState(Integer.parseInt(source.getString("breakingstate")));

        try{
            news.setVideo(Integer.parseInt(source.getString("isvideo")) == 1);
        }catch(Exception e){e.printStackTrace();}

        news.setTypenotif(source.getInt("typenotif"));
        try{
            news.setHideAds(Integer.parseInt(source.getString("hide_ads")) == 1);
            news.setAutoOpenBrowser(Integer.parseInt(source.getString("auto_open_browser")) == 1);
            news.setAfraid_even_notif(Integer.parseInt(source.getString("afraid_even_notif")) == 1);
            news.setExternal_browser_level(Integer.parseInt(source.getString("external_browser_level")));
        }catch(Exception ignored){}
        try{
            news.setText(source.getString("textnews"));
        }catch(Exception ignored){}
        news.setImage(source.getString("imagenews"));
        news.setTemps(source.getString("tempsnews"));
        news.setUrl(source.getString("urlnews"));
        try {
            Source s = new Source();
            s.setId(source.getInt("idsource"));
            s.setName(source.getString("namesource"));
            news.setSource(s);
        }catch(Exception ignored){}
        try {
            Topic t=new Topic();
            t.setId(source.getInt("idtopic"));
            t.setTitle(source.getString("nomtopic"));
            t.setPhoto(source.getString("phototopic"));
            news.setTopic(t);
        }catch(Exception ignored){}
        return news;
    }

    public static ArrayList<NotifMessage> getNotifMessage(int start,int last,Context context) throws Exception {
        ArrayList<NotifMessage> list=new ArrayList<NotifMessage>();
        String mail="";
        try{
            mail=User.getUser(context,true).getPrivatekey();
        }catch(Exception ignored){}

        String url =endpoint+"v01/getListunreadmessages.php";
        JSONObject obj=new JSONObject();
        try{
            obj.put("email",mail);
            obj.put("start",start);
            obj.put("last",last);
        }catch(JSONException ignored){}

        String data =loadServerData(url,obj,true,10);
        JSONArray jsonarray = new JSONArray(data);
        for(int i=0; i<jsonarray.length(); i++) {
            JSONObject post = jsonarray.getJSONObject(i);
            NotifMessage msg=new NotifMessage();
            msg.setId(post.getInt("id"));
            Messaging m=new Messaging();
            m.setAgo(post.getString("ago"));
            m.setSeen(Integer.parseInt(post.getString("seenMessage")) == 1);
            m.setMessage(post.getString("lastmsg"));
            User u=new User();
            u.setId(post.getString("uid"));
            u.setName(post.getString("username"));
            u.setPhoto(post.getString("userphoto"));
            u.setLastconnect(post.getInt("lastconnect"));
            u.setEmail(post.getString("uemail"));
            u.setPublickey(post.getString("u_public_key"));
            try{
                u.setTrustLevel(post.getInt("trusteduser"));
            }catch(Exception e){}
            try{
                u.setWoman(Integer.parseInt(post.getString("uwoman")) == 1);
            }catch (Exception e){}
            m.setUser(u);
            msg.setMessaging(m);
            list.add(msg);
        }

        return list;
    }

    public static Notification getNotificationProfile(Context contextt,User user)throws Exception{

        String simKey=User.getUser(contextt,true).getPrivatekey();
        String url=endpoint+"v01/getNotificationProfile.php";
        JSONObject obj=new JSONObject();

        try {
            obj.put("private",simKey);
            obj.put("public",user.getPublickey());
        }catch (JSONException e){

        }

        String data =loadServerData(url,obj,true,10);
        JSONObject result=new JSONObject(data);
        Notification notification=new Notification();

        notification.setId(result.getInt("idNotif"));
        notification.setType(result.getInt("typeNotif"));
        notification.setText(result.getString("notifText"));
        notification.setTime(result.getString("tempsNotif"));
        notification.setSeen(result.getInt("seenNotif")==1);
        User u= new User();
        u.setId(result.getString("senderNotif"));
        u.setEmail(result.getString("uemail"));
        u.setName(result.getString("username"));
        u.setPhoto(result.getString("userphoto"));
        u.setPublickey(result.getString("u_public_key"));
        try{
            u.setWoman(Integer.parseInt(result.getString("uwoman")) == 1);
        }catch (Exception e){}

        notification.setUser(u);
        return notification;

    }

    public static ArrayList<Notification> getNotifications(int start, int last, Context context) throws Exception {
        ArrayList<Notification> list=new ArrayList<Notification>();
        String mail="";
        try{
            mail=User.getUser(context,true).getPrivatekey();
        }catch(Exception ignored){}
        String url =endpoint+"v01/getNotifications.php";
        JSONObject obj=new JSONObject();
        try{
            obj.put("email",mail);
            obj.put("start",start);
            obj.put("last",last);
        }catch(JSONException ignored){}

        String data =loadServerData(url,obj,true,10);
        JSONArray jsonarray = new JSONArray(data);
        for(int i=0; i<jsonarray.length(); i++) {
            JSONObject post = jsonarray.getJSONObject(i);
            Notification notification=new Notification();
            notification.setId(post.getInt("idNotif"));
            notification.setType(post.getInt("typeNotif"));
            notification.setText(post.getString("notifText"));
            notification.setTime(post.getString("tempsNotif"));
            notification.setSeen(post.getInt("seenNotif")==1);
            notification.setClicked(post.getInt("clickedNotif")==1);
            try {

                notification.setContentToPing(Integer.parseInt(post.getString("contentToPing")));
            }catch (Exception e){}
            try {
                User u = new User();
                u.setId(post.getString("senderNotif"));
                u.setEmail(post.getString("uemail"));
                u.setName(post.getString("username"));
                u.setPhoto(post.getString("userphoto"));
                u.setPublickey(post.getString("u_public_key"));
                try {
                    u.setWoman(Integer.parseInt(post.getString("uwoman")) == 1);
                }catch (Exception e){}
                notification.setUser(u);
            }catch (Exception ignored){}
            try {
                JSONObject newsf=post.getJSONObject("newsfeed");

                NewsFeed newsfeed = new NewsFeed();
                newsfeed.setId(Integer.parseInt(newsf.getString("idNFeed")));
                newsfeed.setPostText(newsf.getString("textNFeed"));
                newsfeed.setType(newsf.getInt("typeNFeed"));
                newsfeed.setTime(newsf.getString("timeNFeed"));
                newsfeed.setTtcomments(newsf.getInt("ttcomments"));
                newsfeed.setClikes(newsf.getInt("clikes"));
                newsfeed.setChaha(newsf.getInt("chaha"));
                newsfeed.setCwow(newsf.getInt("cwow"));
                newsfeed.setCangry(newsf.getInt("cangry"));
                newsfeed.setCsad(newsf.getInt("csad"));

                User user1 = new User();

                user1.setId(newsf.getString("uid"));
                user1.setName(newsf.getString("username"));
                user1.setEmail(newsf.getString("uemail"));
                user1.setPhoto(newsf.getString("userphoto"));
                user1.setTotalfollowing(newsf.getInt("totalfollowing"));
                user1.setTotalfollowers(newsf.getInt("totalfollowers"));
                user1.setTotalposts(newsf.getInt("totalposts"));
                user1.setLastconnect(newsf.getInt("lastconnect"));
                try {
                    user1.setWoman(Integer.parseInt(newsf.getString("uwoman")) == 1);
                }catch (Exception e){}
                newsfeed.setUser(user1);
                notification.setNewsFeed(newsfeed);
            }catch (Exception ignored){}

            News news=new News();
            news.setId(post.getInt("newsid"));
            try {
                news.setVideo(Integer.parseInt(post.getString("isvideo"))==1);
            }catch (Exception e){}
            try{
                Topic t = new Topic();
                t.setId(Integer.parseInt(post.getString("idtopic")));
                t.setTitle(post.getString("nomtopic"));
                t.setPhoto(post.getString("phototopic"));
                news.setTopic(t);
            }catch (Exception e){}
            UserContent usercontent=new UserContent();
            usercontent.setId(post.getInt("newsid"));
            news.setContent(usercontent);
            notification.setNews(news);
            list.add(notification);
        }

        return list;
    }

    public static ArrayList<String> getPhotosForUsers(Context context){


        String url=endpoint+"v01/getUsersPhotos.php";
        JSONObject obj=new JSONObject();

        ArrayList<String> list=new ArrayList<>();

        try {
            String data = loadServerData(url, obj, true, 10);
            JSONArray photos=new JSONArray(data);
            for(int i=0;i<photos.length();i++){
                JSONObject p=photos.getJSONObject(i);
                list.add(p.getString("photoup"));

            }

        }catch (Exception e){

        }
        return list;
    }



    public static ArrayList<HistoryComment> getPostCommentHistory(Context context,PostComment postComment)throws Exception{
        ArrayList<HistoryComment> historyComments=new ArrayList<>();


        String url=endpoint+"v03/getHistorycomments.php";
        JSONObject obj=new JSONObject();

        try {
            obj.put("langue",Tools.defaultEdition(context));
            obj.put("country",Tools.defaultLocal(context));

            obj.put("idcomment",postComment.getId());
            obj.put("type",1);//1 for post comments

        }catch (JSONException e){

        }
        String data =loadServerData(url,obj,true,20);

        try {
            JSONArray jsonarray = new JSONArray(data);

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject historyComment = jsonarray.getJSONObject(i);
                HistoryComment historyComment1=new HistoryComment();
                historyComment1.setTextcomment(historyComment.getString("text_comment"));
                historyComment1.setTimeago(historyComment.getString("created_at"));
                historyComments.add(historyComment1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return historyComments;
    }

    public static ArrayList<News>getNewsList(Context context,int topic,ArrayList<News>oldList,boolean isTopic,TabsNavigation tabsNavigation)throws Exception{
        ArrayList<News> list=new ArrayList<>();
        Boolean locale=false;
        JSONObject keywordsobj=new JSONObject();
        try {
            ArrayList<ItemKeyword> keywords=Tools.ForYouKeywordEngine();
            String trackNews=ItemKeyword.idsToString(DBS.getAllTrackNewsUserByKeyword());
            JSONArray Jsonkeywrds=new JSONArray();
            for(int i=0;i<keywords.size();i++){
                JSONObject keyword=new JSONObject();
                try {
                    keyword.put("idTopic",keywords.get(i).getIdTopic());
                    keyword.put("keyword",keywords.get(i).getKeyword());
                    keyword.put("score",keywords.get(i).getScore());
                    Jsonkeywrds.put(keyword);
                    keywordsobj.put("keywordsList",Jsonkeywrds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            keywordsobj.put("ids",trackNews);
        }catch (Exception e){

        }
        String availableTrendingNewsid=News.newsListToString(oldList);
        String availablePosts=UserContent.postsListToString(oldList);
        String followedSources=Source.SourceListToString(Source.getFollowedSources(context,true,3));
        String unfollowedSources=Source.SourceListToString(Source.getFollowedSources(context,false,0));

        String followedInputTopics= Topic.TopicListToString(Topic.getFollowedTopics(context,true,3));
        String followedInputTopicsWithoutScore= Topic.TopicListToString(Topic.getFollowedTopics(context,false,0));

        String interstingTopics=Topic.TopicListToString(Topic.getAllTopicsWithScore(context,3,0,1,Tools.defaultEdition(context),Tools.defaultLocal(context)));
        String localCities=City.LocalCitiesListToString(City.getfollowedLocalCities(context,3));
        int idlocalCity=0;
        try {
            idlocalCity = Tools.getPrimaryCity(context);
            if(idlocalCity==0){
                idlocalCity=City.getfollowedLocalCities(context,1).get(0).getId();
            }
        }catch (Exception ignored){}
        boolean iscustomtab=false;
        try {
            iscustomtab = tabsNavigation.isIscustomTab();
        }catch (Exception e){}
        String keywordsTab="";
        try{
            keywordsTab=tabsNavigation.getKeywords();
        }catch (Exception e){}
        int checkpost=0;
        if(Setting.checkSetting(999,context,false)){
            checkpost=1;
        }
        int weather = 0;
        if(Setting.checkSetting(888,context,false)){
            weather=1;
        }
        ArrayList<User>followingList=User.getFollowedUsers(context,0);
        String following="";
        try {
            following = User.upublicusersListToString(followingList);
        }catch (Exception e){

        }
        String privatekey="0";
        Boolean myFollowUsersTest=false;
        try {
            privatekey = User.getUser(context,false).getPrivatekey();
            if(!privatekey.isEmpty() && followingList.size()<10 && Tools.isLoggedin(context)){
                myFollowUsersTest=true;
            }
        }catch (Exception ignored){}
        String blocked="";
        try {
            blocked=User.upublicusersListToString(User.getBlockedUsers(context));
        }catch (Exception ignored){}

        String usersToFollow="";
        try {
            usersToFollow=User.upublicusersListToString(DBS.getAllUsersWithScore(8,context));
        }catch (Exception ignored){}
        String url;

        JSONObject obj=new JSONObject();
        try{
            obj.put("me",privatekey);
            obj.put("langue", Tools.defaultEdition(context));
            obj.put("country",Tools.defaultLocal(context));
            obj.put("followed_sources",followedSources);
            obj.put("followed_topics",followedInputTopics);
            obj.put("unfollowed_sources",unfollowedSources);
            obj.put("unfollowed_topics",followedInputTopicsWithoutScore);
            obj.put("intersting_topics",interstingTopics);
            obj.put("local_cities",localCities);
            obj.put("imghd",Tools.HDimageValue(context));
            obj.put("loaded_news",availableTrendingNewsid);
            obj.put("loaded_posts",availablePosts);
            obj.put("topic",topic);
            obj.put("showpost",checkpost);
            obj.put("showweather",weather);
            obj.put("keywordsTab",keywordsTab);
            try{
                obj.put("jsonkeywords",keywordsobj.toString());
            }catch (Exception ignored){}
            try {
                obj.put("followusers",String.valueOf(myFollowUsersTest));
                obj.put("following",following);
                obj.put("blocked",blocked);
                obj.put("ppltofollow",usersToFollow);
                obj.put("local",idlocalCity);
            }catch (JSONException ignored){}
        }catch(JSONException ignored){}
        if(iscustomtab){
            url=endpoint+"v03/customtab_news_list_dash.php";
            try {
                Tools.trackFirebase(context, "CustomTab", tabsNavigation.getId() + "_" + tabsNavigation.getTitle());
            }catch (Exception e){
            }
        }else {
            if (isTopic) {
                url = endpoint + "v01/topic_news_list_dash.php";
            } else {
                switch (topic) {

                    case 1://FY
                        url = endpoint + "v04/for_you_news_list.php";
                        break;
                    case 2://trending
                        url = endpoint + "v01/trending_news.php";
                        break;
                    case 3://local
                        url = endpoint + "v01/local_news.php";
                        break;
                    case 4://breaking
                        url = endpoint + "v01/breaking_news_list.php";
                        break;
                    case 5://latest
                        url = endpoint + "v01/latest_news.php";
                        break;
                    case 6://Video
                        url = endpoint + "v03/videos_list.php";
                        break;
                    default:
                        url = "";
                }
            }
        }

        System.currentTimeMillis();
        String data =loadServerData(url,obj,true,10);
        if(data.startsWith("null")){
            return list;
        }
        JSONArray jsonarrays = new JSONArray(data);

        list.addAll(implementNewsList(context,jsonarrays,locale,false));

        return list;

    }

}
