package com.example.hmo.bns.data;
import android.content.Context;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.ContactInfo;
import com.example.hmo.bns.models.HistoryPost;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Searchlog;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.StatsGame;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each build a JSON POST body, send it with loadServerData to a versioned path
 * under endpoint, and map the reply into model objects.
 */
public class DAOG2 {
    /**
     * Every request URL is this base plus a versioned script path, so changing it moves every call
     * in this class.
     */
    public static String endpoint = "https://read.newsapp.example/data/gen03/";

    /**
     * Never throws. Any failure yields the comments parsed so far, possibly none, with those from
     * blocked users or users who blocked this one left out.
     */
    public static ArrayList<PostComment> getPostComments(int postid, Context context, boolean fromNotif, boolean fromDeepLink) {
        ArrayList<PostComment> postComments = new ArrayList<>();
        // A required field that is missing or not numeric in one element throws out of the loop to
        // the outer catch. Comments parsed so far are returned and the rest of the array is
        // dropped.
        try {
            String url_arrayList = endpoint + "v01/getPostComments.php";
            JSONObject postData = new JSONObject();
            try {
                postData.put("id", postid);
                postData.put("fromNotification", fromNotif);
                postData.put("fromDeepLink", fromDeepLink);
                postData.put("imghd", Tools.HDimageValue(context));
                postData.put("who", FirebaseInstanceId.getInstance().getToken());
            } catch (JSONException je) {
            }

            String json_arrayList = loadServerData(url_arrayList, postData, true, 10);
            // A reply starting with "null" means no comments. Any other text that is not a JSON
            // array throws and is caught below, giving an empty list.
            if (!json_arrayList.startsWith("null")) {
                JSONArray array = new JSONArray(json_arrayList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject postComment_ = array.getJSONObject(i);
                    PostComment comment = new PostComment();
                    comment.setId(Integer.parseInt(postComment_.getString("idcomment")));
                    // The post id comes from the argument, not from the reply.
                    comment.setNewsId(postid);
                    comment.setLikecomment(Integer.parseInt(postComment_.getString("likescomment")));
                    comment.setDislikecomment(Integer.parseInt(postComment_.getString("dislikescomment")));
                    comment.setComment(postComment_.getString("textcomment"));
                    comment.setAgo(postComment_.getString("tempscomment"));
                    comment.setBann(Integer.parseInt(postComment_.getString("ban")));
                    comment.setSubcomment(Integer.parseInt(postComment_.getString("subcomment")));
                    // Any positive value hides the comment, whereas hasHistory below counts only
                    // an exact 1. For example, "hidecomment":"2" hides, but "hasHistory":"2" gives
                    // false.
                    int hideval = Integer.parseInt(postComment_.getString("hidecomment"));
                    comment.setHideComment(hideval > 0);
                    int disableSubVal = Integer.parseInt(postComment_.getString("disableSubComments"));
                    comment.setDisablesubcomments(disableSubVal > 0);

                    try {
                        comment.setPhotoComment(postComment_.getString("photocomment"));
                    } catch (Exception ignored) {
                    }
                    try {
                        int commenthistory = Integer.parseInt(postComment_.getString("hasHistory"));
                        comment.setHasHistory(commenthistory == 1);
                    } catch (Exception ignored) {
                    }
                    // No reply field is read for the audio link, so it is always set to empty
                    // here.
                    comment.setAudioLink("");

                    try {
                        comment.setLinkTitle(postComment_.getString("linktitlecomment"));
                    } catch (Exception ignored) {
                    }
                    try {
                        comment.setLinkPhoto(postComment_.getString("linkimagecomment"));
                    } catch (Exception ignored) {
                    }
                    try {
                        comment.setLinkUrl(postComment_.getString("linkurlcomment"));
                    } catch (Exception ignored) {
                    }

                    User user = new User();
                    // Fields are set in this order until the first failure. A missing key leaves
                    // every later field unset, but the comment is still kept. uid is read first,
                    // so the id survives most partial records.
                    try {
                        user.setId(postComment_.getString("uid"));
                        user.setPhoto(postComment_.getString("userphoto"));
                        user.setPublickey(postComment_.getString("u_public_key"));
                        user.setName(postComment_.getString("username"));
                        user.setId(postComment_.getString("uid"));
                        user.setEmail(postComment_.getString("uemail"));
                        user.setTotallike(postComment_.getInt("totallikes"));
                        user.setTotaldislike(postComment_.getInt("totaldislikes"));
                        user.setTotalcomment(postComment_.getInt("totalcomment"));
                        try {
                            // Karma falls back to 0 when missing or not an int; trust level and
                            // gender are left unset instead.
                            user.setKarma(postComment_.getInt("user_karma"));
                        } catch (Exception ignored) {
                            user.setKarma(0);
                        }
                        user.setLastconnect(postComment_.getInt("lastconnect"));
                        try {
                            user.setTrustLevel(postComment_.getInt("trusteduser"));
                        } catch (Exception ignored) {
                        }
                        try {
                            boolean woman = Integer.parseInt(postComment_.getString("uwoman")) == 1;
                            user.setWoman(woman);
                        } catch (Exception ignored) {
                        }
                        user.setTotalcomment(postComment_.getInt("totalcomment"));
                        user.setTotallike(postComment_.getInt("totallikes"));
                        user.setCountry(postComment_.getString("ucountry"));
                    } catch (Exception ignored) {
                    }
                    comment.setUser(user);

                    // A comment whose block check throws is dropped, the same as a blocked one.
                    try {
                        if (!DBS.isUserBlocked(comment.getUser()) && !DBS.isBlockedme(comment.getUser())) {
                            postComments.add(comment);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postComments;
    }

    public static UserContent getPostDetails(int postId, Context context) throws Exception {
        String url_arrayList = endpoint + "v01/getPostDetails.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("id", postId);
            postData.put("who", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException ignored) {
        }

        // No "null" check here. A reply that is not a JSON object, or that lacks any field read
        // outside a try, throws to the caller instead of giving a partial post.
        String json_arrayList = loadServerData(url_arrayList, postData, true, 10);
        JSONObject object = new JSONObject(json_arrayList);
        UserContent userContent = new UserContent();

        userContent.setId(object.getInt("id_ush"));
        userContent.setLinkTitle(object.getString("link_title_ush"));
        userContent.setLinkPhoto(object.getString("link_photo_ush"));
        userContent.setPhoto(object.getString("post_photo_ush"));
        userContent.setLinkUrl(object.getString("link_url_ush"));
        userContent.setText(object.getString("post_ush"));
        userContent.setTime(object.getString("timing__ush"));
        userContent.setLikes(object.getInt("likes_ush"));
        userContent.setTotalComments(object.getInt("comments_ush"));
        // Only an exact 1 counts as having history.
        int hasHistory = Integer.parseInt(object.getString("hasHistory"));
        userContent.setHasHistory(hasHistory == 1);

        User user = new User();
        user.setId(object.getString("uid"));
        user.setPhoto(object.getString("userphoto"));
        user.setName(object.getString("username"));
        user.setId(object.getString("uid"));
        user.setEmail(object.getString("uemail"));
        user.setTotallike(object.getInt("totallikes"));
        user.setTotaldislike(object.getInt("totaldislikes"));
        user.setTotalcomment(object.getInt("totalcomment"));
        user.setPublickey(object.getString("u_public_key"));
        try {
            boolean woman = Integer.parseInt(object.getString("uwoman")) == 1;
            user.setWoman(woman);
        } catch (Exception ignored) {
        }

        userContent.setUser(user);
        return userContent;
    }

    public static ArrayList<HistoryPost> getPostHistory(Context context, News news) throws Exception {
        ArrayList<HistoryPost> historyPosts = new ArrayList<>();
        String url_arrayList = endpoint + "v03/getHistorypost.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("idpost", news.getContent().getId());
        } catch (JSONException ignored) {
        }

        // No "null" check here. A reply that is not a JSON array, including "null", is caught
        // below and gives an empty list. A bad element keeps the entries parsed before it.
        String json_arrayList = DAOG2.loadServerData(url_arrayList, postData, true, 20);

        try {
            JSONArray array = new JSONArray(json_arrayList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject historyPost_ = array.getJSONObject(i);
                HistoryPost historyPost = new HistoryPost();
                historyPost.setTextpost(historyPost_.getString("texte_post"));
                historyPost.setTimeago(historyPost_.getString("created_at"));
                historyPosts.add(historyPost);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyPosts;
    }

    /**
     * Sends the ids of news and posts already held in newsArrayList along with user, follow and
     * block data, and returns only the newly parsed items.
     */
    public static ArrayList<News> getPostList(Context context, ArrayList<News> newsArrayList) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        String loaded_news_ids = News.newsListToString(newsArrayList);
        String loaded_post_ids = UserContent.postsListToString(newsArrayList);

        String me = "0";
        // Outside any try, so a failure here reaches the caller before any request is sent.
        ArrayList<User> followedUsers = User.getFollowedUsers(context, 0);
        String followedUsersPublickey = "";
        try {
            followedUsersPublickey = User.upublicusersListToString(followedUsers);
        } catch (Exception ignored) {
        }

        boolean followusers = false;
        try {
            me = User.getUser(context, false).getPrivatekey();
            // Follow-based content is requested only with a non-empty private key, fewer than 10
            // followed users and a logged-in state. 9 followed users gives true and 10 gives
            // false. If getUser throws, me stays "0" and this stays false.
            followusers = !me.isEmpty() && (followedUsers.size() < 10) && Tools.isLoggedin(context);
        } catch (Exception ignored) {
        }

        String blockedarrayList = "";
        try {
            ArrayList<User> blockUsers = User.getBlockedUsers(context);
            blockedarrayList = User.upublicusersListToString(blockUsers);
        } catch (Exception ignored) {
        }

        JSONObject postData = new JSONObject();
        try {
            postData.put("me", me);
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("imghd", Tools.HDimageValue(context));
            postData.put("loaded_news", loaded_news_ids);
            // Sent as the text "true" or "false", not as a JSON boolean.
            postData.put("followusers", String.valueOf(followusers));
            postData.put("following", followedUsersPublickey);
            postData.put("blocked", blockedarrayList);
            postData.put("loaded_posts", loaded_post_ids);
        } catch (JSONException ignored) {
        }

        // the encrypted result is not used; the plain request is sent
        try {
            Tools.encrypt(postData.toString());
        } catch (Exception ignored) {
        }

        String json_arrayList = DAOG2.loadServerData(endpoint + "v03/post_news_list.php", postData, true, 10);
        // Any reply not starting with "null" must be a JSON array, or the JSONException reaches
        // the caller.
        if (!json_arrayList.startsWith("null")) {
            JSONArray array = new JSONArray(json_arrayList);
            msgNews.addAll(implementNewsList(context, array, false, false));
        }
        return msgNews;
    }

    public static ArrayList<News> getRelatedNewsList(Context context, int idNews, int sourceId) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        // Each of these lookups is capped by its last argument, and their failures reach the
        // caller.
        ArrayList<Source> unfollowedSources = Source.getFollowedSources(context, false, 3);
        ArrayList<Topic> unfollowedTopics = Topic.getFollowedTopics(context, false, 3);
        ArrayList<City> localCities = City.getfollowedLocalCities(context, 3);

        String unfollowedSourcesString = Source.SourceListToString(unfollowedSources);
        String unfollowedTopicsString = Topic.TopicListToString(unfollowedTopics);
        String unfollowedLocalCitiesString = City.LocalCitiesListToString(localCities);

        String url_arrayList = endpoint + "v04/related_news_list.php";
        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("unfollowed_sources", unfollowedSourcesString);
            postData.put("unfollowed_topics", unfollowedTopicsString);
            postData.put("local_cities", unfollowedLocalCitiesString);
            postData.put("idnews", idNews);
            postData.put("source", sourceId);
            postData.put("imghd", Tools.HDimageValue(context));
        } catch (JSONException ignored) {
        }

        // A reply not starting with "null" must be a JSON array, or the JSONException reaches the
        // caller.
        String json_arrayList = DAOG2.loadServerData(url_arrayList, postData, true, 10);

        if (!json_arrayList.startsWith("null")) {
            JSONArray array = new JSONArray(json_arrayList);
            msgNews.addAll(implementNewsList(context, array, true, false));
        }
        return msgNews;
    }

    public static List<Searchlog> getSearchlog(Context context) throws Exception {
        List<Searchlog> searchlogs = new ArrayList<>();
        String url_arrayList = endpoint + "v01/getsearchlog.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("appversion", Tools.appVersion(context));
            postData.put("edition", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
        } catch (JSONException ignored) {
        }

        String json_arrayList = loadServerData(url_arrayList, postData, true, 10);

        // A reply starting with "null" gives an empty list. A missing id or texte in any element
        // throws to the caller.
        if (!json_arrayList.startsWith("null")) {

            JSONArray array = new JSONArray(json_arrayList);

            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Searchlog sl = new Searchlog();
                sl.setId(obj.getInt("id"));
                sl.setTexte(obj.getString("texte"));
                searchlogs.add(sl);
            }
        }
        return searchlogs;
    }

    public static ArrayList<ContactInfo> getSourceContactInfo(Context context, Source source) throws Exception {
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        String url_arrayList = endpoint + "v03/getSourceContactInfos.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("source", source.getId());
        } catch (JSONException ignored) {
        }

        // Same as the history call: parse errors are caught, and the entries before a bad element
        // are kept.
        String json_arrayList = DAOG2.loadServerData(url_arrayList, postData, true, 20);

        try {
            JSONArray array = new JSONArray(json_arrayList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject source_ = array.getJSONObject(i);

                ContactInfo contactInf = new ContactInfo();
                contactInf.setTitle(source_.getString("title"));
                contactInf.setType(Integer.parseInt(source_.getString("type")));
                contactInf.setColoricon(source_.getString("color"));
                contactInf.setIconurl(source_.getString("urlicon"));
                contactInfos.add(contactInf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactInfos;
    }

    public static ArrayList<News> getSourceNews(Context context, ArrayList<News> newsArrayList, String search, Source src, Boolean hasNobis) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        // These lookups run outside any try, so their failures reach the caller.
        ArrayList<Team> followedTeams = DBS.getAllFollowedTeam(0);
        ArrayList<Source> unfollowedSources = Source.getFollowedSources(context, false, 3);
        ArrayList<Topic> unfollowedTopics = Topic.getFollowedTopics(context, false, 3);
        ArrayList<City> localCities = City.getfollowedLocalCities(context, 3);

        String loaded_news_ids = News.newsListToString(newsArrayList);
        String unfollowedSourcesString = Source.SourceListToString(unfollowedSources);
        String unfollowedTopicsString = Topic.TopicListToString(unfollowedTopics);
        String unfollowedLocalCitiesString = City.LocalCitiesListToString(localCities);
        String teamsFollowedString = Team.followedTeamsToString(followedTeams);

        String url_arrayList = endpoint + "v03/getSourceNews.php";

        // Sent as 1 or 0, not as a boolean.
        int fullmatch = Setting.checkSetting(88, context, false) ? 1 : 0;
        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("unfollowed_sources", unfollowedSourcesString);
            postData.put("unfollowed_topics", unfollowedTopicsString);
            postData.put("local_cities", unfollowedLocalCitiesString);
            postData.put("followed_teams", teamsFollowedString);
            // With org.json, putting a null value removes the key, so a null search leaves the
            // request without a search field.
            postData.put("search", search);
            // src must not be null. The catch handles only JSONException, so a
            // NullPointerException reaches the caller.
            postData.put("source", src.getId());
            postData.put("loaded_news", loaded_news_ids);
            postData.put("imghd", Tools.HDimageValue(context));
            postData.put("showmatchs", fullmatch);
        } catch (JSONException ignored) {
        }

        String json_arrayList = DAOG2.loadServerData(url_arrayList, postData, true, 10);

        // Unlike the other list calls, this reply is an object whose "game" and "news_list" values
        // are strings that each hold a JSON array.
        if (!json_arrayList.startsWith("null")) {
            JSONObject object = new JSONObject(json_arrayList);

            try {
                // Setting 88 is read again here rather than reusing fullmatch, so games are parsed
                // only when it is on at this point. Games are added before news, so matches lead
                // the list.
                if (Setting.checkSetting(88, context, false)) {
                    JSONArray array2 = new JSONArray(object.getString("game"));
                    msgNews.addAll(implementMatchList(array2));
                }
            } catch (Exception ignored) {
            }
            // This is a separate try, so a missing or bad game list does not stop the news list,
            // and a bad news list keeps the games already added.
            try {
                JSONArray array3 = new JSONArray(object.getString("news_list"));
                msgNews.addAll(implementNewsList(context, array3, true, false));
            } catch (Exception ignored) {
            }

        }

        return msgNews;
    }

    public static ArrayList<StatsGame> getStatsMatch(Context context, Schedule schedule) throws Exception {
        ArrayList<StatsGame> statsGames = new ArrayList<>();
        String url_arrayList = endpoint + "v02/getStatsMatch.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("match", schedule.getMatchId());
        } catch (JSONException ignored) {
        }

        // Same as the history call: parse errors are caught, and the entries before a bad element
        // are kept.
        String json_arrayList = DAOG2.loadServerData(url_arrayList, postData, true, 20);

        try {
            JSONArray array = new JSONArray(json_arrayList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject statsGame_ = array.getJSONObject(i);
                StatsGame statsGame = new StatsGame();
                statsGame.setType(statsGame_.getInt("type"));
                statsGame.setHometeam(statsGame_.getString("home"));
                statsGame.setAwyteam(statsGame_.getString("away"));
                statsGame.setTextStats(statsGame_.getString("textStats"));
                statsGames.add(statsGame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statsGames;
    }

    public static ArrayList<Ticket> getTickets(Context context, ArrayList<Ticket> ticketlist) throws Exception {
        ArrayList<Ticket> tickets = new ArrayList<>();
        String loadedtickets = Ticket.ticketlistToString(ticketlist);
        String url_arrayList = endpoint + "v01/getTickets.php"; //v01

        String privatekey = "";
        try {
            privatekey = User.getUser(context, true).getPrivatekey();
        } catch (Exception ignored) {
        }

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("loaded_ticket", loadedtickets);
            // The private key is sent under the "email" key. It stays empty when getUser throws.
            postData.put("email", privatekey);
        } catch (JSONException ignored) {
        }

        String json_arrayList = loadServerData(url_arrayList, postData, true, 10);

        // A reply starting with "null" gives an empty list. Other text that is not a JSON array
        // throws to the caller.
        if (!json_arrayList.startsWith("null")) {

            JSONArray array = new JSONArray(json_arrayList);

            for (int i = 0; i < array.length(); i++) {
                JSONObject ticket_ = array.getJSONObject(i);
                Ticket ticket = new Ticket();
                ticket.setId(ticket_.getInt("id"));
                ticket.setState(ticket_.getInt("state"));
                ticket.setTextticket(ticket_.getString("titleTicket"));
                ticket.setTemps(ticket_.getString("created_at"));
                ticket.setType(ticket_.getInt("type"));
                // Only an exact 1 marks a ticket clicked. A missing required ticket field throws
                // out of the method and discards every ticket parsed so far.
                ticket.setClicked(Integer.parseInt(ticket_.getString("clicked")) == 1);
                User user = new User();
                // A failure here leaves the later user fields unset, but the ticket is still
                // added.
                try {
                    user.setId(ticket_.getString("uid"));
                    user.setPhoto(ticket_.getString("userphoto"));
                    user.setName(ticket_.getString("username"));
                    user.setId(ticket_.getString("uid"));
                    user.setEmail(ticket_.getString("uemail"));
                    user.setLastconnect(ticket_.getInt("lastconnect"));
                    boolean woman = Integer.parseInt(ticket_.getString("uwoman")) == 1;
                    user.setWoman(woman);
                } catch (Exception ignored) {

                }
                ticket.setUser(user);
                tickets.add(ticket);
            }
        }

        return tickets;
    }

    public static ArrayList<Topic> getTopicsTab(Context context) throws Exception {
        ArrayList<Topic> topics = new ArrayList<>();
        Topic.followedTopicsString(context);
        String url_arrayList = endpoint + "v01/getFollowedTopics.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("edition", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
        } catch (JSONException ignored) {
        }

        String json_arrayList = loadServerData(url_arrayList, postData, true, 20);

        // A reply starting with "null" gives an empty list. A missing field in any topic throws to
        // the caller, and no partial list is returned.
        if (!json_arrayList.startsWith("null")) {

            JSONArray array = new JSONArray(json_arrayList);

            for (int i = 0; i < array.length(); i++) {
                JSONObject topic_ = array.getJSONObject(i);
                Topic topic = new Topic();
                topic.setId(topic_.getInt("idtopic"));
                topic.setTitle(topic_.getString("nomtopic"));
                topic.setPhoto(topic_.getString("phototopic"));
                topics.add(topic);
            }
        }
        return topics;
    }

    /**
     * Looks up a user by the public key of me and returns a new User. me itself is not changed and
     * must not be null, since only JSONException is caught around its use.
     */
    public static User getUserByid(User me) throws Exception {
        String url_arrayList = endpoint + "v01/getUserById.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("token", me.getPublickey());
        } catch (JSONException ignored) {
        }

        String json_arrayList = loadServerData(url_arrayList, postData, true, 10);

        // There is no "null" check, so a reply that is not a JSON object throws to the caller.
        JSONObject object = new JSONObject(json_arrayList);

        User user = new User();

        user.setId(object.getString("uid"));
        user.setName(object.getString("username"));
        user.setEmail(object.getString("uemail"));
        user.setPhoto(object.getString("userphoto"));
        user.setPublickey(object.getString("u_public_key"));
        try {
            // Trust level is optional. lastconnect below is required and throws to the caller when
            // missing.
            user.setTrustLevel(object.getInt("trusteduser"));
        } catch (Exception ignored) {
        }
        user.setLastconnect(object.getInt("lastconnect"));
        try {
            boolean woman = Integer.parseInt(object.getString("uwoman")) == 1;
            user.setWoman(woman);
        } catch (Exception ignored) {
        }

        return user;
    }


}
