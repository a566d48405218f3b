package com.example.hmo.bns.data;

import android.content.Context;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Conversation;
import com.example.hmo.bns.models.MessageAttachment;
import com.example.hmo.bns.models.MessageTicket;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.SearchItem;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static loaders that post a JSON request to a versioned path under endpoint and map the reply
 * into app models.
 */
public class DAOG2 {
    /**
     * Every request URL is built from this mutable base, so changing it redirects all calls in
     * this class.
     */
    public static String endpoint = "https://api.newsservice.example/data/gen03/";

    public static ArrayList<News> getMatchsDash(Context context) throws Exception {

        ArrayList<News> matchlist = new ArrayList<News>();

        String url = endpoint + "v01/getMatchsDash.php";

        JSONObject json = new JSONObject();
        try {
            json.put("langue", Tools.defaultEdition(context));
            json.put("country", Tools.defaultLocal(context));
        } catch (JSONException ex) {
        }

        String data = loadServerData(url, json, true, 10);

        // A reply starting with "null" means no data, so an empty list is returned.
        if (data.startsWith("null")) {
            return matchlist;
        }

        // Only a reply starting with "null" counts as no data. Any other reply that is not a JSON
        // object throws to the caller.
        json = new JSONObject(data);

        try {

            // Android's getString turns a nested array into its text, so this parses whether
            // "game" holds an array or a string containing one. Any failure leaves the list empty.
            JSONArray news = new JSONArray(json.getString("game"));
            matchlist.addAll(implementMatchList(news));
        } catch (Exception ex) {
        }

        return matchlist;

    }

    /**
     * Get the messages exchanged with a user after the given last message
     */
    public static Conversation getMessages(User me, int lastmessage, Boolean typing, Context context) {

        ArrayList<Messaging> messages = new ArrayList<>();
        Conversation discussion = new Conversation();
        String myEmail = "";
        try {
            myEmail = User.getUser(context, true).getPrivatekey();
        } catch (Exception e) {

        }
        try {

            String url = endpoint + "v04/getMessages.php";

            JSONObject json = new JSONObject();
            try {
                json.put("email", myEmail);
                // The stored user's private key goes as "email" and the other party's public key
                // as "token". An empty email is sent when no stored user is found.
                json.put("token", me.getPublickey());
                json.put("last", lastmessage);
                json.put("typing", typing);
            } catch (JSONException ex) {
            }

            String data = loadServerData(url, json, true, 10);

            json = new JSONObject(data);
            String typingcountstring = json.getString("typing");
            // The typing count arrives as a string. If it is not numeric, parseInt throws and the
            // outer catch skips every message, returning a Conversation with typing false and no
            // messages.
            int typingcount = Integer.parseInt(typingcountstring);
            discussion.setTyping(typingcount > 0);

            JSONArray msgs = new JSONArray(json.getString("messaging"));
            for (int i = 0; i < msgs.length(); i++) {

                JSONObject message = msgs.getJSONObject(i);
                Messaging msg = new Messaging();
                msg.setIdmessage(message.getInt("id"));
                msg.setMessage(message.getString("message"));
                msg.setMicroTime(message.getInt("microtime_msg"));
                // The chat image and trust level are optional; when absent, the defaults are kept.
                try {
                    msg.setImageChat(message.getString("imagechat"));
                } catch (Exception ex) {
                }
                msg.setAgo(message.getString("ago"));
                // Only 1 marks a message as one's own; any other value reads as false.
                msg.setIsme(message.getInt("isme") == 1 ? true : false);

                // The first user is built from the other party's fields ("idhe", "heemail") and
                // ume from the current user's own fields ("idme", "email", "photome").
                User user = new User();
                User ume = new User();

                user.setPhoto(message.getString("photo"));
                user.setId(message.getString("idhe"));
                user.setEmail((message.getString("heemail")));
                user.setName(message.getString("username"));
                try {
                    user.setTrustLevel(message.getInt("trusteduser"));
                } catch (Exception ex) {
                }
                user.setWoman(message.getInt("uwoman") == 1 ? true : false);

                ume.setId(message.getString("idme"));
                ume.setEmail(message.getString("email"));
                ume.setPhoto(message.getString("photome"));
                
                msg.setUser(user);
                msg.setMe(ume);
                messages.add(msg);

            }

        } catch (Exception ex) {
        }

        // Messages parsed before a failure are kept, so a row missing a required key such as
        // "uwoman" truncates the list at that row instead of emptying it.
        discussion.getMessages().addAll(messages);
        return discussion;
    }

    public static ArrayList<MessageTicket> getMessagesTicket(Context context, ArrayList<MessageTicket> messages, int ticketid) throws Exception {

        ArrayList<MessageTicket> messagelist = new ArrayList<>();
        String url = endpoint + "v01/getticketMessages.php";

        String privateKey = "";
        try {
            privateKey = User.getUser(context, true).getPrivatekey();
        } catch (Exception e) {
        }

        JSONObject json = new JSONObject();
        try {
            json.put("langue", Tools.defaultEdition(context));
            json.put("country", Tools.defaultLocal(context));
            json.put("email", privateKey);
            json.put("ticket", ticketid);


        } catch (JSONException ex) {
        }

        String data = loadServerData(url, json, true, 10);

        if (data.startsWith("null")) {
            return messagelist;
        }

        // The reply is a bare array of ticket messages. Network or parse errors outside the inner
        // tries reach the caller.
        JSONArray messagerie = new JSONArray(data);
        for (int i = 0; i < messagerie.length(); i++) {

            JSONObject m = messagerie.getJSONObject(i);
            MessageTicket mt = new MessageTicket();
            mt.setId(m.getInt("id"));
            mt.setTemps(m.getString("timeMessage"));
            mt.setTextmessage(m.getString("MessageTexte"));
            User user = new User();
            // One try covers all user fields, so the first missing key leaves the remaining fields
            // unset while the message is still added.
            try {
                user.setId(m.getString("uid"));
                user.setPhoto(m.getString("userphoto"));
                user.setName(m.getString("username"));
                user.setId(m.getString("uid"));
                user.setEmail(m.getString("uemail"));
                user.setLastconnect(m.getInt("lastconnect"));
                user.setWoman(Integer.parseInt(m.getString("uwoman")) == 1 ? true : false);
            } catch (Exception ex) {
            }

            try {
                // Attachments come as an array encoded in a string. When the key is absent or
                // malformed, the message keeps an empty attachment list.
                JSONArray attachments = new JSONArray(m.getString("attachments"));
                for (int j = 0; j < attachments.length(); j++) {

                    JSONObject jo = attachments.getJSONObject(j);
                    MessageAttachment msta = new MessageAttachment();

                    msta.setId(jo.getInt("id"));
                    msta.setAttachmentcontent(jo.getString("attachment_content"));

                    mt.getAttachmentsmessage().add(msta);

                }
            } catch (Exception ex) {
            }

            mt.setUser(user);
            messagelist.add(mt);

        }

        return messagelist;

    }

    /**
     * get List of all search Item
     */
    public static ArrayList<SearchItem> getMultiSearchList(Context context, String search, ArrayList<SearchItem> searchlist) {

        ArrayList<SearchItem> newsList = new ArrayList<>();

        String items = SearchItem.itemsearchToString(searchlist);
        int edition = Tools.defaultLocal(context);

        try {

            String newsfavtopic = Topic.followedTopicsString(context);

            String url = endpoint + "v01/getMultiSearch_list.php";
            JSONObject json = new JSONObject();
            try {
                json.put("loaded_items", items);
                json.put("edition", edition);
                json.put("langue", Tools.defaultEdition(context));
                json.put("search", search);
                json.put("followedtopics", newsfavtopic);
                json.put("appversion", Tools.appVersion(context));

            } catch (JSONException ex) {
            }

            String data = loadServerData(url, json, true, 10);
            if (data.startsWith("null")) {
                return newsList;
            }

            JSONArray news = new JSONArray(data);
            // Every row is filled as a news item, a user and a city at once. A part whose keys are
            // missing is just left unset, but the city needs only "id" and "itemname", so it is
            // set on every row that gets this far.
            for (int i = 0; i < news.length(); i++) {

                JSONObject search_result = news.getJSONObject(i);
                SearchItem searchitem = new SearchItem();

                searchitem.setId(search_result.getInt("id"));
                searchitem.setType(search_result.getInt("itemtype"));
                searchitem.setTitle(search_result.getString("itemname"));
                searchitem.setIcon(search_result.getString("itemphoto"));
                searchitem.setFollowers(search_result.getInt("followers"));


                // The news part is attached only if all of its required keys parse. The counters
                // fall back to 0 when absent.
                try {
                    News snews = new News();
                    snews.setId(Integer.parseInt(search_result.getString("id")));
                    snews.setTitle(search_result.getString("itemname"));
                    snews.setImage(search_result.getString("itemphoto"));
                    snews.setTemps(search_result.getString("tempsnews"));
                    snews.setUrl(search_result.getString("urlnews"));
                    snews.setBreaking(Integer.parseInt(search_result.getString("isbreaking")) == 1);
                    snews.setBreakingState(Integer.parseInt(search_result.getString("breakingstate")));
                    snews.setVideo(Integer.parseInt(search_result.getString("isvideo")) == 1);

                    try {
                        snews.setLikes(search_result.getInt("clikes"));
                    } catch (Exception ex) {
                        snews.setLikes(0);
                    }
                    try {
                        snews.setDislikes(search_result.getInt("cdislikes"));
                    } catch (Exception ex) {
                        snews.setDislikes(0);
                    }
                    try {
                        snews.setTtcomments(search_result.getInt("ttcomments"));
                    } catch (Exception ex) {
                        snews.setTtcomments(0);
                    }
                    try {
                        snews.setTtpartages(search_result.getInt("ttpartages"));
                    } catch (Exception ex) {
                        snews.setTtpartages(0);
                    }

                    try {
                        Topic topic = new Topic();
                        topic.setId(search_result.getInt("idtopic"));
                        topic.setPhoto(search_result.getString("phototopic"));
                        topic.setTitle(search_result.getString("nomtopic"));
                        snews.setTopic(topic);
                    } catch (Exception ex) {
                    }

                    try {
                        searchitem.setNews(snews);
                    } catch (Exception ex) {
                    }

                } catch (Exception ex) {
                }

                try {
                    User userco = new User();
                    // The numeric id is turned into text because User stores ids as strings.
                    userco.setId(search_result.getInt("id") + "");
                    userco.setName(search_result.getString("itemname"));
                    userco.setPhoto(search_result.getString("itemphoto"));
                    userco.setEmail(search_result.getString("uemail"));
                    userco.setPublickey(search_result.getString("u_public_key"));
                    // A missing or non-numeric "uwoman" leaves the user's default gender flag and
                    // still attaches the user.
                    try {
                        userco.setWoman(Integer.parseInt(search_result.getString("uwoman")) == 1 ? true : false);
                    } catch (Exception ex) {
                    }

                    try {
                        searchitem.setUser(userco);
                    } catch (Exception ex) {
                    }

                } catch (Exception ex) {
                }

                try {
                    City city = new City();
                    city.setId(search_result.getInt("id"));
                    city.setShortname(search_result.getString("itemname"));
                    searchitem.setCity(city);
                } catch (Exception ex) {
                }

                try {
                    newsList.add(searchitem);
                } catch (Exception ex) {
                }

            }

        } catch (Exception ex) {
            // Any uncaught parse error, such as a row missing one of the five keys read just
            // above, discards the whole result and returns null rather than an empty list, so
            // callers must handle null.
            return null;
        }

        return newsList;
    }

    /**
     * Get the posts of the current user
     */
    public static ArrayList<News> getMyPosts(Context context, ArrayList<News> articleloaded) throws Exception {

        // Sends the ids already shown so the reply can be limited to posts not yet loaded. A
        // "null" reply gives an empty list.
        ArrayList<News> newsList = new ArrayList<>();

        User me = User.getUser(context, false);
        String items = "";

        try {
            // Ids are joined with a trailing comma, e.g. "12,15,". A null list or an item without
            // content stops the loop, and the ids gathered so far are sent.
            for (News n : articleloaded) {

                items += n.getContent().getId() + ",";

            }
        } catch (Exception ex) {
        }

        String url = endpoint + "v01/myposts.php";

        JSONObject json = new JSONObject();
        try {
            json.put("user", me.getPrivatekey());
            json.put("loaded", items);
        } catch (JSONException ex) {
        }

        String data = loadServerData(url, json, true, 10);
        if (data.startsWith("null")) {
            return newsList;
        }

        JSONArray news = new JSONArray(data);
        newsList.addAll(implementNewsList(context, news, true, false));

        return newsList;
    }

    /**
     * Get List of sources items
     */
    public static ArrayList<Source> getMySources(Context context) throws Exception {

        ArrayList<Source> newsList = new ArrayList<>();
        String url = endpoint + "v01/getUserSources.php";

        int edition = Tools.defaultEdition(context);
        String topics = Topic.followedTopicsString(context);

        int localcityid = 0;
        try {
            // The id of the first followed local city is sent, or 0 when none is followed or the
            // lookup fails.
            localcityid = ((City) City.getfollowedLocalCities(context, 0).get(0)).getId();
        } catch (Exception ex) {
        }

        JSONObject json = new JSONObject();
        try {
            json.put("ok", Tools.flash(context));
            json.put("edition", edition);
            json.put("topics", topics);
            json.put("local", localcityid);
        } catch (JSONException ex) {
        }

        String data = loadServerData(url, json, true, 10);

        if (data.startsWith("null")) {
            return newsList;
        }

        JSONArray news = new JSONArray(data);

        for (int i = 0; i < news.length(); i++) {

            JSONObject new_details = news.getJSONObject(i);
            Source source = new Source();

            source.setId(new_details.getInt("idsource"));
            source.setName(new_details.getString("namesource"));
            source.setUrl(new_details.getString("urlsource"));
            newsList.add(source);

        }

        return newsList;
    }

    /**
     * Get the comments of a given News
     */
    public static ArrayList<Comment> getNewsComments(int idnews, Context context, boolean fromNotification, boolean fromDeepLink) {

        ArrayList<Comment> newsList = new ArrayList<>();

        try {

            String url = endpoint + "v01/getNewsComments.php";

            JSONObject json = new JSONObject();
            try {
                json.put("id", idnews);
                json.put("fromNotification", fromNotification);
                json.put("fromDeepLink", fromDeepLink);
            } catch (JSONException ex) {
            }

            String data = loadServerData(url, json, true, 12);
            if (data.startsWith("null")) {
                return newsList;
            }

            JSONArray news = new JSONArray(data);
            for (int i = 0; i < news.length(); i++) {

                JSONObject comment = news.getJSONObject(i);
                Comment nc = new Comment();

                // Counts and flags arrive as strings and are parsed with parseInt. A missing or
                // non-numeric value ends parsing for this and all later comments.
                nc.setId(Integer.parseInt(comment.getString("idcomment")));
                nc.setNewsId(idnews);
                nc.setLikecomment(Integer.parseInt(comment.getString("likescomment")));
                nc.setDislikecomment(Integer.parseInt(comment.getString("dislikescomment")));
                nc.setComment(comment.getString("textcomment"));
                nc.setAgo(comment.getString("tempscomment"));

                try {
                    nc.setPhotoComment(comment.getString("photocomment"));
                } catch (Exception ex) {
                }

                try {
                    nc.setTypeMedia(comment.getInt("typeMedia"));
                } catch (Exception ex) {
                }

                try {
                    nc.setLinkTitle(comment.getString("linktitlecomment"));
                } catch (Exception ex) {
                }

                try {
                    nc.setLinkPhoto(comment.getString("linkimagecomment"));
                } catch (Exception ex) {
                }

                try {
                    nc.setLinkUrl(comment.getString("linkurlcomment"));
                } catch (Exception ex) {
                }
                

                nc.setBann(Integer.parseInt(comment.getString("ban")));
                nc.setSubcomment(Integer.parseInt(comment.getString("subcomment")));
                nc.setHideComment(Integer.parseInt(comment.getString("hidecomment")) > 0 ? true : false);

                try {
                    nc.setHasHistory(Integer.parseInt(comment.getString("hasHistory")) == 1);
                } catch (Exception ex) {
                }
                try {
                    nc.setDisablesubcomments(Integer.parseInt(comment.getString("disableSubComments")) > 0);
                } catch (Exception ex) {
                }

                // The audio link is always empty here, so the filter below keeps a comment only
                // when its text is non-empty.
                nc.setAudioLink("");

                User user = new User();
                // The first missing key in this block leaves the rest of the user unset, yet the
                // comment is still kept. Karma falls back to 0 when absent.
                try {
                    user.setId(comment.getString("uid") + "");
                    user.setPhoto(comment.getString("userphoto") + "");
                    user.setName(comment.getString("username") + "");
                    user.setId(comment.getString("uid"));
                    user.setEmail(comment.getString("uemail"));
                    user.setTotallike(comment.getInt("totallikes"));
                    user.setTotaldislike(comment.getInt("totaldislikes"));
                    user.setTotalcomment(comment.getInt("totalcomment"));

                    user.setPublickey(comment.getString("u_public_key"));
                    try {
                        user.setKarma(comment.getInt("user_karma"));
                    } catch (Exception ex) {
                        user.setKarma(0);
                    }
                    user.setLastconnect(comment.getInt("lastconnect"));
                    try {
                        user.setTrustLevel(comment.getInt("trusteduser"));
                    } catch (Exception ex) {
                    }
                    try {
                        user.setWoman(Integer.parseInt(comment.getString("uwoman")) == 1 ? true : false);
                    } catch (Exception ex) {
                    }
                    user.setTotalcomment(comment.getInt("totalcomment"));
                    user.setTotallike(comment.getInt("totallikes"));
                    user.setCountry(comment.getString("ucountry"));

                } catch (Exception ex) {
                }

                nc.setUser(user);
                try {
                    // keep comments with text or audio, unless either user blocked the other
                    if ((!nc.getComment().isEmpty() && nc.getComment() != null) || (!nc.getAudioLink().isEmpty() && nc.getAudioLink() != null)) {
                        // Comments from a user either side has blocked are dropped. An exception
                        // from these checks drops only this comment.
                        if (!DBS.isUserBlocked(user) && !DBS.isBlockedme(user)) {
                            newsList.add(nc);
                        }
                    }
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            // A failure partway through returns the comments collected so far rather than
            // throwing.
            ex.printStackTrace();
        }

        return newsList;
    }

    /**
     * Get the details of a specific news
     */
    public static News getNewsDetails(int id, Context context, boolean fromNotification, boolean fromDeepLink) throws Exception {

        // The optional counters default to 0, but any required field that is missing or
        // non-numeric throws from this method.
        JSONObject json = new JSONObject();

        try {
            User.getUser(context, true).getPrivatekey();

        } catch (Exception ex) {
        }

        try {
            json.put("id", id);
            json.put("fromNotification", fromNotification);
            json.put("fromDeepLink", fromDeepLink);
        } catch (JSONException ex) {
        }

        try {
            Tools.encrypt(json.toString());
        } catch (Exception ex) {
        }

        String url = endpoint + "v01/getNewsDetails.php";
        String data = loadServerData(url, json, true, 10);

        // There is no "null" check here, so a reply that is not a JSON object throws to the
        // caller.
        JSONObject news = new JSONObject(data);

        News new_details = new News();
        new_details.setId(Integer.parseInt(news.getString("idnews")));
        new_details.setTitle(news.getString("titlenews"));
        new_details.setImage(news.getString("imagenews"));
        new_details.setText(news.getString("textnews"));
        new_details.setTemps(news.getString("tempsnews"));
        new_details.setUrl(news.getString("urlnews"));
        new_details.setVues(Integer.parseInt(news.getString("vuesnews")));
        new_details.setBreaking(Integer.parseInt(news.getString("isbreaking")) == 1);
        new_details.setVideo(Integer.parseInt(news.getString("isvideo")) == 1);
        new_details.setHideAds(Integer.parseInt(news.getString("hide_ads")) == 1);
        new_details.setAutoOpenBrowser(Integer.parseInt(news.getString("auto_open_browser")) == 1);
        new_details.setAfraid_even_notif(Integer.parseInt(news.getString("afraid_even_notif")) == 1);
        new_details.setExternal_browser_level(Integer.parseInt(news.getString("external_browser_level")));

        // These three share one try, so a missing "keywords" also leaves countrygo and languego
        // unset.
        try {
            new_details.setKeywords(news.getString("keywords"));
            new_details.setCountrygo(Integer.parseInt(news.getString("countrygo")));
            new_details.setLanguego(Integer.parseInt(news.getString("languego")));
        } catch (Exception ex) {
        }

        try {
            new_details.setPaid(Integer.parseInt(news.getString("is_news_paid")) == 1);
        } catch (Exception ex) {
        }

        try {
            new_details.setVideo(Integer.parseInt(news.getString("isvideo")) == 1);
        } catch (Exception ex) {
        }

        try {
            // This reads the same "vuesnews" key as setVues, but as an int with a fallback of 0.
            new_details.setTtvues(news.getInt("vuesnews"));
        } catch (Exception ex) {
            new_details.setTtvues(0);
        }

        try {
            new_details.setLikes(news.getInt("clikes"));
        } catch (Exception ex) {
            new_details.setLikes(0);
        }

        try {
            new_details.setDislikes(news.getInt("cdislikes"));
        } catch (Exception ex) {
            ex.printStackTrace();
            new_details.setDislikes(0);
        }
        try {
            new_details.setWows(news.getInt("cwow"));
        } catch (Exception ex) {
            new_details.setWows(0);
        }
        try {
            new_details.setHahas(news.getInt("chaha"));
        } catch (Exception ex) {
            new_details.setHahas(0);
        }
        try {
            new_details.setSads(news.getInt("csad"));
        } catch (Exception ex) {
            new_details.setSads(0);
        }
        try {
            new_details.setAngries(news.getInt("cangry"));
        } catch (Exception ex) {
            new_details.setAngries(0);
        }
        try {
            new_details.setTtpartages(news.getInt("ttpartages"));
        } catch (Exception ex) {
            new_details.setTtpartages(0);
        }
        //set source

        Source news_source = new Source();
        // The source fields and "idtopic" are required; a missing one throws from the whole call.
        // The topic title and photo are optional.
        news_source.setId(Integer.parseInt(news.getString("idsource")));
        news_source.setName(news.getString("namesource"));
        news_source.setUrl(news.getString("urlsource"));
        news_source.setIsverified(Integer.parseInt(news.getString("isverified")));
        new_details.setSource(news_source);

        Topic topic = new Topic();
        topic.setId(news.getInt("idtopic"));
        try {
            topic.setTitle(news.getString("nomtopic"));
            topic.setPhoto(news.getString("phototopic"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new_details.setTopic(topic);

        return new_details;

    }

}
