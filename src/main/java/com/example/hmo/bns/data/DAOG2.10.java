package com.example.hmo.bns.data;

import android.content.Context;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAOG2 {
    public static String endpoint = "http://data.newsfeed.example/data/gen03/";
    public static ArrayList<NewsFeed> loadNewsFeed(int userId, int newsfeedType, Context c, int start, int last) throws Exception {
        ArrayList<NewsFeed> newsfeeds = new ArrayList<>();
        String myapiUser = User.getUser(c,true).getPrivatekey();
        int version = Tools.appVersion(c);
        int edition = Tools.defaultEdition(c);
        String url = endpoint+"v01/loadNewsFeed.php";
        JSONObject reqObject = new JSONObject();
        try{
            reqObject.put("appversion",version);
            reqObject.put("edition",edition);
            reqObject.put("user",userId);
            reqObject.put("type",newsfeedType);
            reqObject.put("email",myapiUser);
            reqObject.put("start",start);
            reqObject.put("last",last);
        }catch(JSONException je){}
        String rdata = loadServerData(url,reqObject,true,10);
        if(rdata.startsWith("null"))
            return newsfeeds;
        JSONArray jsonArray = new JSONArray(rdata);
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            NewsFeed feed;
            try {
                feed = new NewsFeed();
                feed.setId(Integer.parseInt(jsonObject.getString("idNFeed")));
                feed.setPostText(jsonObject.getString("textNFeed"));
                feed.setType(jsonObject.getInt("typeNFeed"));
                feed.setTime(jsonObject.getString("timeNFeed"));
                feed.setTtcomments(jsonObject.getInt("ttcomments"));
                feed.setClikes(jsonObject.getInt("clikes"));
                feed.setChaha(jsonObject.getInt("chaha"));
                feed.setCwow(jsonObject.getInt("cwow"));
                feed.setCangry(jsonObject.getInt("cangry"));
                feed.setCsad(jsonObject.getInt("csad"));
            }catch(Exception e){ continue; }
                User user1 = new User();
                try {
                    user1.setId(jsonObject.getString("uid"));
                    user1.setName(jsonObject.getString("username"));
                }catch(Exception e){ continue;}
                try{ user1.setEmail(jsonObject.getString("uemail")); }catch(Exception e){ continue; }
                try { user1.setPhoto(jsonObject.getString("userphoto"));}catch(Exception e){ continue;}
                try{ user1.setTrustLevel(jsonObject.getInt("trusteduser")); }catch(Exception e){ }
                try {
                    user1.setTotalfollowing(jsonObject.getInt("totalfollowing"));
                    user1.setTotalfollowers(jsonObject.getInt("totalfollowers"));
                }catch(Exception e){continue;}
                try {
                    user1.setTotalposts(jsonObject.getInt("totalposts"));
                    user1.setLastconnect(jsonObject.getInt("lastconnect"));
                }catch(Exception e){continue;}
                try{user1.setWoman(Integer.parseInt(jsonObject.getString("uwoman"))==1);}catch(Exception e){}
                try {
                    feed.setUser(user1);
                    //set content
                    if (feed.getType() == 3) {
                        try {
                            JSONObject pobject = jsonObject.getJSONObject("content");
                            User user = new User();
                            user.setId(pobject.getString("uid"));
                            user.setName(pobject.getString("username"));
                            user.setPhoto(pobject.getString("userphoto"));
                            user.setEmail(pobject.getString("uemail"));
                            try {
                                user.setTrustLevel(jsonObject.getInt("trusteduser"));
                            }catch(Exception e){}
                            try {
                                user.setTotalfollowing(jsonObject.getInt("totalfollowing"));
                                user.setTotalfollowers(jsonObject.getInt("totalfollowers"));
                                user.setTotalposts(jsonObject.getInt("totalposts"));
                                user.setLastconnect(jsonObject.getInt("lastconnect"));
                                try {
                                    user.setWoman(Integer.parseInt(pobject.getString("uwoman"))==1);
                                }catch(Exception e){e.printStackTrace();}
                            }catch(Exception e){continue;}
                            feed.setContent(user);
                        }catch(Exception e){ continue;}
                    }
                     else if (feed.getType() == 2) {
                        try {
                            JSONObject pobject = jsonObject.getJSONObject("content");
                            Comment postComment = new Comment();
                            postComment.setId(Integer.parseInt(pobject.getString("idcomment")));
                            postComment.setLikecomment(Integer.parseInt(pobject.getString("likescomment")));
                            postComment.setDislikecomment(Integer.parseInt(pobject.getString("dislikescomment")));
                            postComment.setComment(pobject.getString("textcomment"));
                            postComment.setAgo(pobject.getString("agoTime"));
                            postComment.setSubcomment(pobject.getInt("subcomment"));
                            User user = new User();
                            user.setId(pobject.getString("uid"));
                            user.setName(pobject.getString("username"));
                            user.setPhoto(pobject.getString("userphoto"));
                            user.setLastconnect(pobject.getInt("lastconnect"));
                            try {
                                user.setTrustLevel(jsonObject.getInt("trusteduser"));
                            }catch(Exception e){}
                            user.setTotalcomment(Integer.parseInt(pobject.getString("totalcomment")));
                            user.setEmail(pobject.getString("uemail"));
                            try {
                                user.setWoman(Integer.parseInt(pobject.getString("uwoman")) == 1);
                            }catch(Exception e){}
                            postComment.setUser(user);
                            feed.setContent(postComment);
                            try{
                                pobject = jsonObject.getJSONObject("originalcomment");
                                Comment originalcomment = new Comment();
                                originalcomment.setId(Integer.parseInt(pobject.getString("idcomment")));
                                originalcomment.setLikecomment(Integer.parseInt(pobject.getString("likescomment")));
                                originalcomment.setDislikecomment(Integer.parseInt(pobject.getString("dislikescomment")));
                                originalcomment.setComment(pobject.getString("textcomment"));
                                originalcomment.setAgo(pobject.getString("agoTime"));
                                User user2 = new User();
                                user2.setId(pobject.getString("uid"));
                                user2.setName(pobject.getString("username"));
                                user2.setPhoto(pobject.getString("userphoto"));
                                try {
                                    user2.setTrustLevel(jsonObject.getInt("trusteduser"));
                                }catch(Exception e){}
                                user2.setTotalcomment(Integer.parseInt(pobject.getString("totalcomment")));
                                user2.setLastconnect(pobject.getInt("lastconnect"));
                                user2.setEmail(pobject.getString("uemail"));
                                try {
                                    user2.setWoman(Integer.parseInt(pobject.getString("uwoman")) == 1);
                                }catch(Exception e){}
                                originalcomment.setUser(user2);
                                feed.setOriginalcomment(originalcomment);
                            }catch(Exception e){}
                            //get source news
                            try {
                                pobject = jsonObject.getJSONObject("news");
                                News news = new News();
                                news.setId(pobject.getInt("idnews"));
                                news.setTitle(pobject.getString("titlenews"));
                                news.setImage(pobject.getString("imagenews"));
                                news.setTemps(pobject.getString("tempsnews"));
                                try {
                                    news.setLikes(pobject.getInt("clikes"));
                                }catch(Exception e) { news.setLikes(0);}
                                try {
                                    news.setWows(pobject.getInt("cwow"));
                                }catch(Exception e) {news.setWows(0);}
                                try {
                                    news.setHahas(pobject.getInt("chaha"));
                                }catch(Exception e) {news.setHahas(0);}
                                try {
                                    news.setSads(pobject.getInt("csad"));
                                }catch(Exception e) {news.setSads(0);}
                                try {
                                    news.setAngries(pobject.getInt("cangry"));
                                }catch(Exception e) {news.setAngries(0);}
                                try {
                                    news.setTtpartages(pobject.getInt("ttpartages"));
                                }catch(Exception e) {news.setTtcomments(0);}
                                try {
                                    news.setTtcomments(pobject.getInt("ttcomments"));
                                }catch (Exception e) { news.setTtcomments(0);}
                                try {
                                    Source source = new Source();
                                    source.setName(pobject.getString("namesource"));
                                    news.setSource(source);
                                    feed.setNews(news);
                                }catch (Exception e){ continue; }
                            } catch (Exception e) { continue; }
                        }catch(Exception e){ continue; }
                    }
                    //end set content
                    newsfeeds.add(feed);
                } catch (Exception e) {}
        }

        return newsfeeds;
    }

    private static ArrayList<News> implementNewsListComments(Context c, JSONArray jsonArray, int location, Boolean isFirst) throws JSONException {
        ArrayList<News> newslist = new ArrayList<>();
        String email = "";
        try{ email = User.getUser(c,true).getEmail(); }catch(Exception e){}
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            News news = new News();
            news.setId(Integer.parseInt(jsonObject.getString("idnews")));
            news.setTitle(jsonObject.getString("titlenews"));
            news.setText(jsonObject.getString("textnews"));
            news.setImage(jsonObject.getString("imagenews"));
            news.setTemps(jsonObject.getString("tempsnews"));
            try{ news.setTypeLocality(jsonObject.getInt("locality")); }catch(Exception ex){}
            news.setUrl(jsonObject.getString("urlnews"));
            try {
                news.setLikes(jsonObject.getInt("clikes"));
            } catch (Exception e) {
                news.setLikes(0);
            }
            try {
                news.setDislikes(jsonObject.getInt("cdislikes"));
            }catch(Exception e) {
                news.setDislikes(0);
            }
            try {
                news.setTtcomments(jsonObject.getInt("ttcomments"));
            }catch(Exception e) {
                news.setTtcomments(0);
            }
            try {
                news.setTtpartages(jsonObject.getInt("ttpartages"));
            }catch(Exception e) {
                news.setTtpartages(0);
            }
            news.setBreaking(Integer.parseInt(jsonObject.getString("isbreaking"))==1);
            news.setBreakingState(Integer.parseInt(jsonObject.getString("breakingstate")));
            news.setVideo(Integer.parseInt(jsonObject.getString("isvideo"))==1);
            Source source = new Source();
            try {
                source.setId(Integer.parseInt(jsonObject.getString("idsource")));
                source.setName(jsonObject.getString("namesource"));
                source.setUrl(jsonObject.getString("urlsource"));
                source.setIsverified(Integer.parseInt(jsonObject.getString("isverified")));
            }catch(Exception e){}
            Topic topic = new Topic();
            try {
                topic.setId(jsonObject.getInt("idtopic"));
                topic.setTitle(jsonObject.getString("nomtopic"));
                topic.setPhoto(jsonObject.getString("phototopic"));
                topic.setInterest(Integer.parseInt(jsonObject.getString("isinterest"))==1);
            }catch(Exception e) {}
            City ncity = new City();
            try {
                ncity.setId(jsonObject.getInt("idcity"));
                ncity.setName(jsonObject.getString("namecity"));
                ncity.setRegion(jsonObject.getString("region"));
                ncity.setCountry(jsonObject.getInt("countrycity"));
                ncity.setState(jsonObject.getString("state"));
            } catch (Exception e) { ncity=null; }
            if (isFirst) {
                news.setViewType(4);
            }else {
                try {
                    news.setViewType(Integer.parseInt(jsonObject.getString("view_type")));
                } catch (Exception e) {
                }
            }
            JSONArray commentsarray;
            try {
                User user;
                JSONObject commentobject;
                commentsarray = new JSONArray(jsonObject.getString("comments"));

                for (int com = 0; com < commentsarray.length(); com++) {
                    commentobject = commentsarray.getJSONObject(com);
                    int newsid = Integer.parseInt(jsonObject.getString("idnews"));
                    Comment comment = new Comment();
                    comment.setId(Integer.parseInt(commentobject.getString("idcomment")));
                    comment.setNewsId(newsid);
                    comment.setLikecomment(Integer.parseInt(commentobject.getString("likescomment")));
                    comment.setDislikecomment(Integer.parseInt(commentobject.getString("dislikescomment")));
                    comment.setComment(commentobject.getString("textcomment"));
                    comment.setAgo(commentobject.getString("tempscomment"));
                    comment.setBann(Integer.parseInt(commentobject.getString("ban")));
                    comment.setSubcomment(Integer.parseInt(commentobject.getString("subcomment")));
                    comment.setHideComment(Integer.parseInt(commentobject.getString("hidecomment")) > 0);
                    comment.setDisablesubcomments(Integer.parseInt(commentobject.getString("disableSubComments")) > 0);
                    try {
                        comment.setPhotoComment(commentobject.getString("photocomment"));
                    }catch(Exception e){}
                    try {
                        comment.setTypeMedia(commentobject.getInt("typeMedia"));
                    }catch(Exception e){}
                    try {
                        comment.setLinkTitle(commentobject.getString("linktitlecomment"));
                    }catch(Exception e){}
                    try {
                        comment.setLinkPhoto(commentobject.getString("linkimagecomment"));
                    }catch(Exception e){}
                    try {
                        comment.setLinkUrl(commentobject.getString("linkurlcomment"));
                    }catch(Exception e) {}
                    try{comment.setHasHistory(Integer.parseInt(commentobject.getString("hasHistory"))==1);}catch(Exception ex){}
                    comment.setAudioLink("");
                    
                    user = new User();
                    try {
                        user.setId(commentobject.getString("uid"));
                        user.setPhoto(commentobject.getString("userphoto"));
                        user.setName(commentobject.getString("username"));
                        user.setId(commentobject.getString("uid"));
                        user.setEmail(commentobject.getString("uemail"));
                        user.setLastconnect(commentobject.getInt("lastconnect"));
                        try {
                            user.setTrustLevel(commentobject.getInt("trusteduser"));
                        }catch(Exception e){}
                        try{user.setWoman(Integer.parseInt(commentobject.getString("uwoman"))==1);}catch(Exception ex){}
                        user.setTotalcomment(commentobject.getInt("totalcomment"));
                        user.setTotallike(commentobject.getInt("totallikes"));
                        user.setCountry(commentobject.getString("ucountry"));
                    }catch(Exception e){}
                    comment.setUser(user);
                    try {
                        // comments without a photo need text or audio; blocked users are skipped
                        if (commentobject.getString("photocomment").isEmpty()) {
                            if (((comment.getComment().isEmpty() || comment.getComment() == null) &&
                                    (comment.getAudioLink().isEmpty() || comment.getAudioLink() == null)))
                                continue;
                        }
                        if(DBS.isUserBlocked(user) || DBS.isBlockedme(user))
                            continue;

                        news.getComments().add(comment);
                        if(email.equals(comment.getUser().getEmail()))
                            news.setContentToPing(comment.getId());

                    }catch(Exception ex){}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            news.setSource(source);
            news.setTopic(topic);
            news.setLocal(ncity);
            newslist.add(news);
        }
    return newslist;
    }

    public static void likePost(final Context c, final UserContent content, final int like){
        new Thread(){
            public void run(){
                String myapiUser = "";
                try{
                    myapiUser = User.getUser(c,true).getPrivatekey();
                }catch(Exception e){}
                try{
                    String url = endpoint + "v01/likePost.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("post", content.getId());
                        jsonObject.put("value", like);
                        jsonObject.put("email", myapiUser);
                    }catch(JSONException je){}
                    loadServerData(url, jsonObject, false, 10);
                }catch(Exception e){}
            }
        }.start();
    }

    public static void likeNews(final int likeStatus, final int idNews, final Context c){
        new Thread(){
            public void run(){
                String myapiUser = "";
                try{
                    myapiUser = User.getUser(c,true).getPrivatekey();
                }catch(Exception e){}
                try{
                    String url = endpoint + "v01/likeNews.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("like", likeStatus);
                        jsonObject.put("news", idNews);
                        jsonObject.put("email", myapiUser);
                    }catch(JSONException je){}
                    loadServerData(url, jsonObject, false, 10);
                }catch(Exception e){}
            }
        }.start();
    }

    public static void likeComment(final int likeStatus, final int plus, final Comment comment, final Context c){
        new Thread(){
            public String myapiUser = "";
            public void run(){
                try{
                    myapiUser = User.getUser(c,true).getPrivatekey();
                }catch(Exception e){e.printStackTrace();}
                try{
                    String url = endpoint + "v03/likeComment.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", myapiUser);
                        jsonObject.put("comment", comment.getId());
                        jsonObject.put("like", likeStatus);
                        jsonObject.put("plus", plus);
                    }catch(JSONException je){}
                    String rdata = loadServerData(url, jsonObject, false, 20);
                    if(rdata.startsWith("blocked")){
                        comment.getUser().blockMeUser(c);
                    }
                }catch(Exception e){}
            }
        }.start();
    }

    public static void likePostComment(final int likeStatus,final int plus, final PostComment comment, final Context c){
        new Thread(){
            public String myapiUser = "";
            public void run(){
                try{
                    myapiUser = User.getUser(c,true).getPrivatekey();
                }catch(Exception e){e.printStackTrace();}
                try{
                    String url = endpoint + "v01/likepostcomment.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", myapiUser);
                        jsonObject.put("comment", comment.getId());
                        jsonObject.put("like", likeStatus);
                        jsonObject.put("plus", plus);
                    }catch(JSONException je){}
                    String rdata = loadServerData(url, jsonObject, false, 20);
                    if(rdata.startsWith("blocked")){
                        comment.getUser().blockMeUser(c);
                    }
                }catch(Exception e){}
            }
        }.start();
    }
}
