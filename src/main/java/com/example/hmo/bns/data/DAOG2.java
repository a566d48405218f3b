/*
 * Wraps the app's calls to its backend. Most public static methods build a JSONObject of request
 * fields and pass it to the private loadServerData. That method encrypts the request with a random
 * iv and key drawn for that call and, when asked, has Tools decrypt the reply. The callers either
 * drop the reply or turn its JSON into model objects such as News, Comment, User, City or
 * Schedule. Most fire-and-forget actions send their request on a new Thread and keep any exception
 * inside it, while the readers run on the caller's thread and throw or fall back to an empty list,
 * null or 0. The six upload methods skip loadServerData and post plain multipart forms to
 * mediaEndpoint. The only state held here is the two endpoint strings and the
 * updatingUserPreferences flag.
 */
package com.example.hmo.bns.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import com.example.hmo.bns.models.AddComment;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NewsFeed;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.iid.FirebaseInstanceId;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.League;
import com.example.hmo.bns.models.MessageTicket;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.Notification;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.TabsNavigation;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.Weather;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import com.example.hmo.bns.models.CountryModel;
import com.example.hmo.bns.models.Edition;
import com.example.hmo.bns.models.InAppAds;
import com.example.hmo.bns.models.LineupPlayer;
import com.example.hmo.bns.models.PlayerGame;
import com.example.hmo.bns.models.Theme;
import com.example.hmo.bns.models.TopicCat;
import com.example.hmo.bns.models.TrackNewsUser;
import com.example.hmo.bns.models.EventGame;
import com.example.hmo.bns.models.GroupeEmoji;
import com.example.hmo.bns.models.HistoryComment;
import com.example.hmo.bns.models.LiveTextMatch;
import java.util.List;
import com.example.hmo.bns.models.Conversation;
import com.example.hmo.bns.models.MessageAttachment;
import com.example.hmo.bns.models.SearchItem;
import com.example.hmo.bns.models.ItemKeyword;
import com.example.hmo.bns.models.NotifMessage;
import com.example.hmo.bns.models.ContactInfo;
import com.example.hmo.bns.models.HistoryPost;
import com.example.hmo.bns.models.Searchlog;
import com.example.hmo.bns.models.StatsGame;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.Emojy;
import com.example.hmo.bns.models.LinkMetaData;
import com.example.hmo.bns.tools.RSA_Encryption;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import okhttp3.MultipartBody;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class DAOG2 {
    /**
     * Base address put in front of every backend path such as "v03/addComment.php". It is public,
     * non-final and read when each url is built, so reassigning it redirects every later request,
     * including threads already started that have not yet reached their url line. Paths are
     * appended directly, so the value has to end with "/".
     */
    public static String endpoint = "https://api.example/data/gen03/";
    /** The media host the six uploads post to, read at call time like endpoint; it ends with "/". */
    public static String mediaEndpoint = "https://media.newsapp.example/";





    /**
     * Guards updateUserServerPreferences so that overlapping calls from several threads result in
     * one request. compareAndSet(false, true) lets only the first caller through, and the flag is
     * cleared after the request whatever its outcome, because every failure inside that block is
     * caught before the reset runs.
     */
    private static final AtomicBoolean updatingUserPreferences = new AtomicBoolean(false);


    /**
     * Posts a comment on a news article and waits on the caller's thread for the server's verdict.
     * The result is an AddComment, and its idcomment is 0 whenever the request or any required
     * reply field fails. The other fields are filled only on success: message, duration, ban,
     * bad-word, token, spammer and locked-account flags, and the author.
     */
    public static AddComment addComment(final String comment, News news, final Context context, String userPrivatekey, int subcomment, int realSubComment, String typeMedia, Comment commentObject, int ignore) {

        // The same true value goes both to User.getUser and to loadServerData as its decrypt flag,
        // so the reply is read through Tools.loadDecryptedUrlWithPost with the key pair generated
        // for this request.
        Boolean TOKEN_REFRESH = true;

        // Each media field is read in its own try. A null commentObject, or a getter that throws,
        // leaves only that field at its default (0 for typemedia, "" for the strings) and keeps
        // the others, so a plain text comment can pass null for commentObject.
        int typemedia = 0;
        try {
            typemedia = commentObject.getTypeMedia();
        } catch (Exception ex) {

        }
        String photocomment = "";
        try {
            photocomment = commentObject.getPhotoComment();
        } catch (Exception ex) {

        }
        String linktitle = "";
        try {
            linktitle = commentObject.getLinkTitle();
        } catch (Exception ex) {

        }
        String linkimage = "";
        try {
            linkimage = commentObject.getLinkPhoto();
        } catch (Exception ex) {

        }
        String linkurl = "";
        try {
            linkurl = commentObject.getLinkUrl();
        } catch (Exception ex) {

        }


        // The author is identified by the stored user's private key. If no user is stored or the
        // lookup throws, email becomes "" and the request still goes out.
        String email = null;
        try {
            email = User.getUser(context, TOKEN_REFRESH).getPrivatekey();
        } catch (Exception ex) {

        }
        if (email == null) {
            email = "";
        }

        String url = endpoint + "v03/addComment.php";
        JSONObject json = new JSONObject();

        try {
            json.put("comment", comment);
            json.put("email", email);
            // The news id and the two nesting values are sent as strings, while typemedia and
            // ignore go in as JSON numbers; addPostComment sends its nesting fields as numbers
            // instead.
            json.put("news", String.valueOf(news.getId()));
            json.put("subcomment", String.valueOf(subcomment));
            json.put("realSubComment", String.valueOf(realSubComment));
            json.put("linktitle", linktitle);
            json.put("linkimage", linkimage);
            json.put("linkurl", linkurl);
            json.put("photocomment", photocomment);
            json.put("typemedia", typemedia);
            json.put("ignore", ignore);

            // The device's Firebase Cloud Messaging token goes out as fcm. getToken can return
            // null before the device has registered, and org.json's put then leaves the key out
            // instead of storing null.
            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);

        } catch (JSONException e) {

        }
        try {

            // Blocks until Tools returns the decrypted reply, with the 30 maxRetry value. A
            // network or decryption exception jumps to the final catch and yields the id-0 result,
            // and in that case trackReaction is never started.
            String data = loadServerData(url, json, TOKEN_REFRESH, 30);

            // record the comment as a reaction on the news
            trackReaction(news.getId(), 1, 3, 8);

            // trackReaction has already been started on its own thread by this point. The reaction
            // is therefore recorded once the server has answered, even if the parsing below fails
            // and the caller gets the id-0 result.
            AddComment addcomment = new AddComment();
            JSONObject jsonObject = new JSONObject(data);

            // message, duration and id_cmt are required. getString and getInt throw JSONException
            // when a key is missing, which abandons the whole parse and returns the failure result
            // instead of a half-filled one.
            addcomment.setMessage(jsonObject.getString("message"));
            addcomment.setDuration(jsonObject.getString("duration"));
            addcomment.setIdcomment(jsonObject.getInt("id_cmt"));

            // blockeduser arrives as a string, is parsed to an int and compared with 1. "1" sets
            // isbanneduser true, "0" or "2" set it false, and a non-numeric value throws
            // NumberFormatException, which the outer catch also turns into the id-0 result.
            int banned = Integer.parseInt(jsonObject.getString("blockeduser"));
            addcomment.setIsbanneduser((banned == 1));


            // badword is required as a number and stored unchanged. The three flags after it are
            // optional: each has its own try, so a missing key keeps the AddComment default
            // without cancelling the rest.
            addcomment.setBadword(jsonObject.getInt("badword"));
            try {
                int spam = Integer.parseInt(jsonObject.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam == 1));
            } catch (Exception ex) {
            }

            try {
                int spammer = Integer.parseInt(jsonObject.getString("spammer"));
                addcomment.setIsspamuser((spammer == 1));
            } catch (Exception ex) {

            }

            try {
                int lockedaccount = jsonObject.getInt("lockedaccount");
                addcomment.setLockedaccount(lockedaccount);
            } catch (Exception ex) {

            }

            // useridcomment is required and is used as a public key. When it is not empty,
            // blockMeUser records that user locally, the same call downloadBlockMeUsers makes for
            // each blocker. An empty string skips the call.
            User author = new User();
            author.setPublickey(jsonObject.getString("useridcomment"));
            addcomment.setUser(author);
            if (!author.getPublickey().isEmpty()) {
                author.blockMeUser(context);
            }

            return addcomment;
        } catch (Exception ex) {
            // Every failure above ends here. The result is a fresh AddComment with only idcomment
            // set to 0, so message, duration and all flags keep the model's defaults.
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }

    }


    /**
     * Sends a chat message to user, identified by public key, and returns the server's reply
     * parsed as an int. Any failure, including a non-numeric reply, prints the stack trace and
     * returns 0. It runs on the caller's thread and reads the reply without decryption.
     */
    public static int addMessage(User user, String cleanusercomment, Context context, String imageurl, int id) {
        try {
            Boolean TOKEN_REFRESH = true;
            User me = User.getUser(context, TOKEN_REFRESH);
            String url = endpoint + "v04/addmessage.php";
            JSONObject json = new JSONObject();
            try {
                json.put("me", me.getPrivatekey());
                json.put("token", user.getPublickey());
                json.put("message", cleanusercomment);
                // The caller's id goes out under the name microtime; getMessages reads a
                // microtime_msg value back into each Messaging.
                json.put("microtime", id);
            } catch (JSONException e) {
            }
            // The image URL has its own try, so a failure here cannot remove the text fields
            // already put. With a null imageurl, org.json's put leaves the key out.
            try {
                json.put("image", imageurl);
            } catch (Exception ex) {
            }

            String data = loadServerData(url, json, false, 10);
            return Integer.parseInt(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

    /**
     * Adds a message to an existing support ticket from a background thread. Nothing is returned
     * and every exception is dropped, so the caller gets no signal either way.
     */
    public static void addNewMessageTicket(final Context context, final int id_ticket, final String texte, final String image) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/addNewMessageTicket.php";
                    JSONObject json = new JSONObject();
                    try {

                        json.put("texte", texte);
                        Boolean TOKEN_REFRESH = true;
                        // The user lookup sits in a try that catches only JSONException. A missing
                        // stored user throws NullPointerException past it to the outer catch, and
                        // no request is sent.
                        json.put("email", User.getUser(context, TOKEN_REFRESH).getPrivatekey());
                        json.put("langue", Tools.defaultEdition(context));
                        json.put("country", Tools.defaultLocal(context));
                        json.put("url_image", image);
                        json.put("ticket", id_ticket);


                    } catch (JSONException e) {
                    }
                    // The reply is discarded, and the plain loader is used since nothing is read
                    // from it.
                    loadServerData(url, json, false, 10);



                } catch (Exception ex) {
                }
            }
        };
        t.start();
    }

    /**
     * Publishes a news-feed entry and returns an AddComment built from the reply, with idcomment 0
     * on any failure. Unlike addComment, it reads isspam, banneduser and spamuser as required
     * string flags, so a reply lacking any of them is treated as a failure.
     */
    public static AddComment addNewNewsFeedContent(NewsFeed content, Context context) {

        // App version and edition come from Tools on the caller's thread; they are sent as
        // appversion and edition next to the Firebase token.
        int version = Tools.appVersion(context);
        int edition = Tools.defaultEdition(context);




        String url = endpoint + "v01/addToNewsFeed.php";
        JSONObject json = new JSONObject();
        try {
            json.put("appversion", version);


            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);
            json.put("edition", edition);

            json.put("type", content.getType());

            // content.getUser() must be set. A NullPointerException here is not a JSONException,
            // so it escapes this try and the whole method before the request is made, and the
            // caller receives the exception rather than the id-0 result.
            json.put("email", content.getUser().getPrivatekey());
            json.put("content", content.getContentId());
            json.put("post", content.getPostText());


        } catch (JSONException e) {

        }

        try {

            // Decrypted request with the 10 maxRetry value; a network failure goes to the catch
            // below.
            String data = loadServerData(url, json, true, 10);


            AddComment addcomment = new AddComment();
            JSONObject jsonObject = new JSONObject(data);

            addcomment.setMessage(jsonObject.getString("message"));
            addcomment.setDuration(jsonObject.getString("duration"));
            addcomment.setIdcomment(jsonObject.getInt("id_cmt"));
            // Each flag string is parsed and compared with 1, so isspam "1" gives setIsspam(true)
            // and "0" gives false. A missing key or a non-number throws and returns the failure
            // result.
            int spam = Integer.parseInt(jsonObject.getString("isspam"));
            addcomment.setIsspam((spam == 1));

            int banned = Integer.parseInt(jsonObject.getString("banneduser"));
            addcomment.setIsbanneduser((banned == 1));

            int spamuser = Integer.parseInt(jsonObject.getString("spamuser"));
            addcomment.setIsspamuser((spamuser == 1));

            return addcomment;
        } catch (Exception ex) {
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }


    }


    /**
     * Creates a user post and returns the server's raw reply string, or "Error" when anything
     * before or during the request throws. The reply is neither decrypted nor parsed here, so
     * interpreting it is up to the caller.
     */
    public static String addNewPost(Context context, UserContent post) {

        try {
            String urlString = endpoint + "v03/newPost.php";
            JSONObject json = new JSONObject();
            try {

                json.put("langue", Tools.defaultEdition(context));
                json.put("country", Tools.defaultLocal(context));
                json.put("text", post.getText());

                json.put("user", post.getUser().getPrivatekey());
                // Title, photo and description share one try: if getLinkTitle throws, photo and
                // description are skipped as well. linkurl, postphoto and the location each have
                // their own try and succeed or fail on their own.
                try {
                    json.put("linktitle", post.getLinkTitle());
                    json.put("linkphoto", post.getLinkPhoto());

                    json.put("linkdescription", post.getLinkDescription());
                } catch (Exception ex) {

                }
                try {
                    json.put("linkurl", post.getLinkUrl());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    json.put("postphoto", post.getPhoto());

                } catch (Exception ex) {

                }
                // The location is optional. A post without one makes getLocation() throw, and
                // localCity and localName are simply absent from the payload.
                try {
                    json.put("localCity", post.getLocation().getId());
                    json.put("localName", post.getLocation().getShortname());

                } catch (Exception ex) {

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // loadServerData runs with decrypt false, so the string returned is exactly what
            // Tools.loadUrlWithPost gives back.
            return loadServerData(urlString, json, false, 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only when the request or something before it threw; callers compare with this
        // literal to detect the failure.
        return "Error";
    }


    /**
     * Posts a comment under a user post. It follows the steps and reply handling of addComment,
     * but uses a v04 script, sends post in place of news, adds langue and country, and does not
     * call trackReaction. idcomment 0 in the result marks a failed request or an unreadable reply.
     */
    public static AddComment addNewPostComment(final String comment, UserContent post, final Context context, String userPrivatekey, int subcomment, int realSubComment, String typeMedia, PostComment commentObject, int ignore) {

        Boolean TOKEN_REFRESH = true;


        int typemedia = 0;
        try {
            typemedia = commentObject.getTypeMedia();
        } catch (Exception ex) {

        }
        String photocomment = "";
        try {
            photocomment = commentObject.getPhotoComment();
        } catch (Exception ex) {

        }
        String linktitle = "";
        try {
            linktitle = commentObject.getLinkTitle();
        } catch (Exception ex) {

        }
        String linkimage = "";
        try {
            linkimage = commentObject.getLinkPhoto();
        } catch (Exception ex) {

        }
        String linkurl = "";
        try {
            linkurl = commentObject.getLinkUrl();
        } catch (Exception ex) {

        }


        String email = null;
        try {
            email = User.getUser(context, TOKEN_REFRESH).getPrivatekey();
        } catch (Exception ex) {

        }
        if (email == null) {
            email = "";
        }

        // The news-comment script lives under v03; this post-comment script is the v04 one, and
        // addPostComment uses a third script under v03.
        String url = endpoint + "v04/addNewPostComment.php";
        JSONObject json = new JSONObject();

        try {
            json.put("comment", comment);
            json.put("email", email);
            json.put("post", String.valueOf(post.getId()));
            json.put("subcomment", String.valueOf(subcomment));
            json.put("realSubComment", String.valueOf(realSubComment));
            json.put("linktitle", linktitle);
            json.put("linkimage", linkimage);
            json.put("linkurl", linkurl);
            json.put("photocomment", photocomment);
            json.put("typemedia", typemedia);
            json.put("ignore", ignore);
            // Edition and country come from the Tools defaults; they are the fields here that
            // addComment does not send.
            json.put("langue", Tools.defaultEdition(context));
            json.put("country", Tools.defaultLocal(context));

            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);

        } catch (JSONException e) {

        }
        try {
            // Blocks the caller with the 30 maxRetry value. The decrypted reply is parsed exactly
            // as in addComment: message, duration, id_cmt, blockeduser, badword and useridcomment
            // are required.
            String data = loadServerData(url, json, TOKEN_REFRESH, 30);


            AddComment addcomment = new AddComment();
            JSONObject jsonObject = new JSONObject(data);

            addcomment.setMessage(jsonObject.getString("message"));
            addcomment.setDuration(jsonObject.getString("duration"));
            addcomment.setIdcomment(jsonObject.getInt("id_cmt"));

            int banned = Integer.parseInt(jsonObject.getString("blockeduser"));
            addcomment.setIsbanneduser((banned == 1));


            addcomment.setBadword(jsonObject.getInt("badword"));
            try {
                int spam = Integer.parseInt(jsonObject.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam == 1));
            } catch (Exception ex) {
            }

            try {
                int spammer = Integer.parseInt(jsonObject.getString("spammer"));
                addcomment.setIsspamuser((spammer == 1));
            } catch (Exception ex) {

            }

            try {
                int lockedaccount = jsonObject.getInt("lockedaccount");
                addcomment.setLockedaccount(lockedaccount);
            } catch (Exception ex) {

            }

            // As in addComment, a non-empty useridcomment is recorded through blockMeUser, and an
            // empty one skips the call.
            User author = new User();
            author.setPublickey(jsonObject.getString("useridcomment"));
            addcomment.setUser(author);
            if (!author.getPublickey().isEmpty()) {
                author.blockMeUser(context);
            }

            return addcomment;
        } catch (Exception ex) {
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }

    }


    /**
     * Opens a support ticket from a background thread with the text, an optional image URL, the
     * stored user's private key, edition and country. The reply is ignored and failures are
     * dropped.
     */
    public static void addNewTicket(final Context context, final String texte, final String image) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {


                    String url = endpoint + "v01/addnewTicket.php";
                    JSONObject json = new JSONObject();
                    try {

                        json.put("texte", texte);
                        Boolean TOKEN_REFRESH = true;
                        json.put("email", User.getUser(context, TOKEN_REFRESH).getPrivatekey());
                        json.put("langue", Tools.defaultEdition(context));
                        json.put("country", Tools.defaultLocal(context));
                        json.put("url_image", image);


                    } catch (JSONException e) {
                    }
                    loadServerData(url, json, false, 10);

                } catch (Exception ex) {

                }

            }
        };
        t.start();


    }

    /**
     * Posts a comment on a user post with the author key passed in as tokenid. It sends numeric
     * ids, reads the reply as plain text and expects a numeric useridcomment. A failure still
     * shows up as idcomment 0.
     */
    public static AddComment addPostComment(String myComment, UserContent post, Context context, String tokenid, int subcomment, int realSubComment, PostComment commentObject) {


        String linktitle = "";
        try {
            linktitle = commentObject.getLinkTitle();
        } catch (Exception ex) {

        }
        String linkimage = "";
        try {
            linkimage = commentObject.getLinkPhoto();
        } catch (Exception ex) {

        }
        String linkurl = "";
        try {
            linkurl = commentObject.getLinkUrl();
        } catch (Exception ex) {

        }


        // tokenid is used when non-empty. An empty string becomes null, and a null tokenid makes
        // isEmpty throw, which the catch absorbs with email already null. Both cases fall back to
        // the stored user and finally to "". Trace: tokenid "" gives null, then the stored key, or
        // "" when no user is stored.
        String email = null;
        try {
            email = tokenid;
            if (email.isEmpty()) {
                email = null;
            }
        } catch (Exception ex) {

        }

        if (email == null) {
            try {
                email = User.getUser(context, true).getPrivatekey();
            } catch (Exception ex) {

            }
        }
        if (email == null) {
            email = "";
        }


        String url = endpoint + "v03/addPostComment.php";
        JSONObject json = new JSONObject();

        try {
            json.put("comment", myComment);
            json.put("email", email);
            // content, subcomment and realSubComment go in as JSON numbers here, not as strings as
            // in addComment.
            json.put("content", post.getId());
            json.put("subcomment", subcomment);
            json.put("realSubComment", realSubComment);
            json.put("linktitle", linktitle);
            json.put("linkimage", linkimage);
            json.put("linkurl", linkurl);
            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);

        } catch (JSONException e) {

        }
        try {

            // decrypt is false, so the reply has to be plain JSON text for the parse below.
            String data = loadServerData(url, json, false, 10);


            AddComment addcomment = new AddComment();
            JSONObject jsonObject = new JSONObject(data);

            addcomment.setMessage(jsonObject.getString("message"));
            addcomment.setDuration(jsonObject.getString("duration"));
            addcomment.setIdcomment(jsonObject.getInt("id_cmt"));
            // isspam, banneduser and spamuser are required. isSpammer and isTokenCorrect below are
            // optional and keep their defaults when missing.
            int spam = Integer.parseInt(jsonObject.getString("isspam"));
            addcomment.setIsspam((spam == 1));

            int banned = Integer.parseInt(jsonObject.getString("banneduser"));
            addcomment.setIsbanneduser((banned == 1));

            int spamuser = Integer.parseInt(jsonObject.getString("spamuser"));
            addcomment.setIsspamuser((spamuser == 1));

            try {
                int spammer = Integer.parseInt(jsonObject.getString("isSpammer"));
                addcomment.setSpammer((spammer == 1));
            } catch (Exception ex) {
            }

            try {
                int spam2 = Integer.parseInt(jsonObject.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam2 == 1));
            } catch (Exception ex) {
            }


            User author = new User();
            // The author comes back as a numeric user id rather than a public key.
            // Integer.parseInt(author.getId()) > 0 decides whether blockMeUser runs: "0" skips it,
            // and a non-numeric id throws and turns the whole result into the id-0 failure.
            author.setId(jsonObject.getString("useridcomment"));
            addcomment.setUser(author);
            if (Integer.parseInt(author.getId()) > 0) {
                author.blockMeUser(context);
            }

            return addcomment;
        } catch (Exception ex) {
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }


    }

    /**
     * Logs a search string. Version, edition and country are read on the caller's thread before
     * the worker starts, so only texte and those three ints are used inside the thread.
     */
    public static void addsearchlog(Context context, final String texte) {
        final int version = Tools.appVersion(context);
        final int edition = Tools.defaultEdition(context);
        final int country = Tools.defaultLocal(context);


        Thread t = new Thread() {
            @Override
            public void run() {
                try {


                    String url = endpoint + "v01/addsearchlog.php";
                    JSONObject json = new JSONObject();
                    try {


                        json.put("edition", edition);
                        json.put("country", country);
                        json.put("appversion", version);

                        json.put("texte", texte);


                    } catch (JSONException e) {

                    }


                    loadServerData(url, json, false, 10);


                } catch (Exception ex) {

                }

            }
        };
        t.start();
    }


    /**
     * Sends a block or unblock action for user on a background thread. block is forwarded
     * unchanged as action, and the local block lists are not touched here.
     */
    public static void blockUser(final User user, final int block, final Context context) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    User mySelf = User.getUser(context, true);

                    String url = endpoint + "v01/blockuser.php";
                    JSONObject json = new JSONObject();
                    try {
                        json.put("email", mySelf.getPrivatekey());
                        json.put("token", user.getPublickey());
                        json.put("action", block);

                    } catch (JSONException e) {

                    }

                    loadServerData(url, json, false, 10);


                } catch (Exception ex) {
                }

            }
        };
        t.start();
    }


    /**
     * Asks whether the profile tied to tokenid is complete and returns the raw reply, or null when
     * the request throws. createAccount shows a warning only when this returns exactly "1".
     */
    public static String checkCompletePrpfile(String tokenid) {
        String url = endpoint + "v01/check_complte_profile.php";
        JSONObject json = new JSONObject();

        try {
            json.put("token", tokenid);

        } catch (JSONException e) {

        }

        String data = null;
        try {
            data = loadServerData(url, json, false, 10);

        } catch (Exception ex) {

        }

        return data;
    }

    /**
     * Checks whether username is taken for tokenid and returns the raw reply, or null on failure;
     * the caller interprets the returned value.
     */
    public static String checkExistusername(String username, String tokenid) {
        String url = endpoint + "v03/check_username_exist.php";
        JSONObject json = new JSONObject();

        try {
            json.put("username", username);
            json.put("token", tokenid);

        } catch (JSONException e) {

        }

        String data = null;
        try {
            data = loadServerData(url, json, false, 10);

        } catch (Exception ex) {

        }

        return data;
    }


    /**
     * Reports which topic was confirmed for a news article. The server's answer is stored in the
     * default SharedPreferences under confirmedTopic, and updateUserServerPreferences reads that
     * key to decide whether to send anything.
     */
    public static void cofirmTopic(final Context context, final int id_news, final int topicId) {

        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {

                        String fcmkey = FirebaseInstanceId.getInstance().getToken();
                        // Nothing is sent until the device has a Firebase token. A null token
                        // skips the whole request and leaves the stored value as it was.
                        if (fcmkey != null) {
                            String url = endpoint + "v01/confirmTopic.php";
                            JSONObject json = new JSONObject();
                            try {

                                json.put("confirmedTopic", topicId);
                                json.put("news", id_news);


                                json.put("light", 1);

                                json.put("fcm", FirebaseInstanceId.getInstance().getToken());
                            } catch (JSONException e) {

                            }
                            // data starts as "0" and isConfirmed as 0, so a failed request or a
                            // non-numeric reply both store 0, while a reply of "5" stores 5.
                            String data = "0";

                            try {
                                data = loadServerData(url, json, false, 10);
                            } catch (Exception ex) {

                            }

                            int isConfirmed = 0;
                            try {
                                isConfirmed = Integer.parseInt(data);
                            } catch (Exception ex) {

                            }
                            // commit() writes synchronously on this worker thread. A non-zero
                            // stored value makes the confirmedTopic == 0 check in
                            // updateUserServerPreferences false, so from then on that method sends
                            // nothing.
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

                            editor.putInt("confirmedTopic", isConfirmed);
                            editor.commit();


                        }


                    } catch (Exception ex) {

                    }


                }
            };
            t.start();
        } catch (Exception ex) {

        }


    }


    /**
     * Sends a contact-form message from a background thread: the typed email and message, the
     * Firebase token as who, edition, country, and the stored user's private key as me. me stays
     * "" when no user is stored.
     */
    public static void contactUs(final Context context, final String email, final String message) {


        Thread t = new Thread() {
            @Override
            public void run() {

                String url = endpoint + "v01/contact.php";
                JSONObject json = new JSONObject();
                // me is filled in its own try, so a missing stored user does not stop the message
                // from going out.
                String me = "";
                try {
                    Boolean TOKEN_REFRESH = true;

                    me = User.getUser(context, TOKEN_REFRESH).getPrivatekey();
                } catch (Exception ex) {

                }

                try {
                    json.put("email", email);
                    json.put("msg", message);
                    json.put("who", FirebaseInstanceId.getInstance().getToken());
                    json.put("langue", Tools.defaultEdition(context));
                    json.put("country", Tools.defaultLocal(context));
                    json.put("me", me);


                } catch (JSONException e) {
                }
                try {

                    loadServerData(url, json, false, 10);


                } catch (Exception ex) {

                }
            }
        };
        t.start();
    }

    /**
     * Creates or restores an account on a background thread, then pulls the user's server-side
     * state: settings, and the followed, blocked and tracked data. Every step after registration
     * has its own try, so one failing step does not stop the next one.
     */
    public static void createAccount(final Context context, final User user) {


        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Both email and name must be non-empty. A null email or name throws, the
                    // outer catch takes it, and nothing happens at all.
                    if (!user.getEmail().isEmpty() && !user.getName().isEmpty()) {
                        JSONObject json = new JSONObject();
                        json.put("email", user.getEmail());
                        json.put("username", user.getName());
                        json.put("userphoto", user.getPhoto());
                        json.put("userwoman", user.isWoman());

                        // source is fixed at 1 and key at "" below, so every request from here
                        // carries those two constants.
                        int source = 1;


                        json.put("source", source);


                        json.put("langue", Tools.defaultEdition(context));
                        json.put("country", Tools.defaultLocal(context));


                        String fcmkey = FirebaseInstanceId.getInstance().getToken();
                        json.put("fcm", fcmkey);

                        String key = "";
                        json.put("key", key);

                        try {
                            // The return value of Tools.encrypt is not kept; the request below is
                            // built from json itself.
                            Tools.encrypt(json.toString());

                        } catch (Exception ex) {

                        }


                        try {
                            String urlString = endpoint + "v03/createAccount.php";


                            // decrypt is true, so the reply is read through
                            // Tools.loadDecryptedUrlWithPost. u_private, u_public and isSpammer
                            // are all required, and a missing one takes the catch below.
                            String data = loadServerData(urlString, json, true, 10);

                            JSONObject jsonObj = new JSONObject(data);

                            user.setPrivatekey(jsonObj.getString("u_private"));
                            user.setPublickey(jsonObj.getString("u_public"));


                            // isSpammer arrives as a string: "1" marks the user as a spammer and
                            // any other number clears the flag.
                            int spammer = Integer.parseInt(jsonObj.getString("isSpammer"));
                            user.setSpammer((spammer == 1));


                            // The new keys are saved through User.updateUserAccount before any
                            // later step reads user.getPrivatekey().
                            User.updateUserAccount(user, context);

                        } catch (Exception ex) {
                            // On any failure the stored user is removed. The steps below still
                            // run, using whatever keys the user object holds at that point.
                            User.removeUser(context);
                        }


                        try {
                            // checkprofile starts as "0", but checkCompletePrpfile itself returns
                            // null on failure. A null then throws on equals and is caught by the
                            // surrounding try, so the warning appears only for an exact "1".
                            String checkprofile = "0";
                            try {
                                checkprofile = checkCompletePrpfile(user.getPrivatekey());
                            } catch (Exception ex) {

                            }

                            if (checkprofile.equals("1")) {
                                Tools.displaywarningblock(context);
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            // updateuserdata starts its own thread and returns at once, so the
                            // settings it downloads may arrive after the steps below have run.
                            updateuserdata(user, context);
                        } catch (Exception ex) {

                        }
                        try {
                            // Saves the user a second time, with the same object, after the
                            // profile check.
                            User.updateUserAccount(user, context);
                        } catch (Exception ex) {

                        }


                        try {
                            // Each download call here starts its own thread and returns
                            // immediately. The nine syncs therefore run in parallel with each
                            // other and with Tools.loggedin, none is awaited, and they finish in
                            // no particular order. downloadBlockMeUsers and
                            // downloadTrackEngagements read the stored user rather than the key
                            // passed here.
                            downloadFollowes(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }

                        try {
                            downloadBlockedUsers(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }

                        try {
                            downloadBlockMeUsers(context);
                        } catch (Exception ex) {

                        }

                        try {
                            downloadTrackEngagements(context);
                        } catch (Exception ex) {

                        }


                        try {
                            downloadFollowedCities(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }


                        try {
                            downloadFollowedTeams(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }

                        try {
                            downloadFollowedorUnfollowedTopics(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }


                        try {
                            downloadFollowedorUnfollowedSources(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }
                        try {
                            downloadKeywordsUser(user.getPrivatekey(), context);
                        } catch (Exception ex) {

                        }


                        // The session is marked as logged in right after the syncs are started,
                        // not after they finish.
                        Tools.loggedin(context);


                    }


                } catch (Exception ex) {


                }

            }
        };
        t.start();


    }

    // Loads the home dashboard: counters, weather, custom tabs, followed matches and videos
    public static HashMap<String, Object> dashboardData(Activity activity) throws Exception {
        // Counters and weather are always put in the map, with counters defaulting to 0 and
        // weather to an empty Weather. tabs, matchs and videos are put only when their whole
        // section parses, so one bad row drops that key. A failed request or a top-level parse
        // error is thrown to the caller.
        HashMap<String, Object> map = new HashMap<>();
        // The cities come from City.getfollowedLocalCities with 3, and the teams from
        // DBS.getAllFollowedTeam with 0; both lists are turned into strings before sending.
        String citiesList = City.LocalCitiesListToString(City.getfollowedLocalCities(activity, 3));
        String teamsList = Team.followedTeamsToString(DBS.getAllFollowedTeam(0));
        // Settings 888 and 88 become 1 or 0 for showweather and showsportdash; each check passes
        // FALSE as its third argument.
        int showWeather = Setting.checkSetting(888, activity, Boolean.FALSE) ? 1 : 0;
        int showSportDash = Setting.checkSetting(88, activity, Boolean.FALSE) ? 1 : 0;
        // The city sent as local is Tools.getPrimaryCity. When that is 0, the first followed city
        // is used, and if none is followed get(0) throws and local stays 0.
        int primaryCity = 0;
        try {
            primaryCity = Tools.getPrimaryCity(activity);
            if (primaryCity == 0) {
                primaryCity = City.getfollowedLocalCities(activity, 1).get(0).getId();
            }
        } catch (Exception e) {}
        User user = null;
        try {
            user = User.getUser(activity, Boolean.TRUE);
        } catch (Exception e) {}
        // A null user makes getPrivatekey throw, and the request then carries an empty email
        // instead of failing.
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
        // Decrypted request with the 10 maxRetry value. A network failure, or a reply that is not
        // a JSON object, leaves the method as an exception.
        String response = loadServerData(url, post, Boolean.TRUE, 10);
        JSONObject json = new JSONObject(response);
        // Each counter has its own try, so a missing or non-numeric value becomes 0 without
        // affecting the other three.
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
        // weather and city are created before the try and the weather entry is always put, so a
        // missing weather section yields an empty Weather with no city.
        Weather weather = new Weather();
        City city = new City();
        try {
            JSONObject jsonWeather = json.getJSONObject("weather");
            weather.setSummary(jsonWeather.getString("summary"));
            weather.setIcon(jsonWeather.getString("icon"));
            weather.setTemperature(jsonWeather.getString("temperature"));
            city.setName(jsonWeather.getString("cityname"));
            city.setState(jsonWeather.getString("statename"));
            // The short name joins name and state with a hyphen: cityname "A" and statename "B"
            // give "A-B".
            city.setShortname(city.getName() + "-" + city.getState());
            city.setId(jsonWeather.getInt("cityId"));
            weather.setCity(city);
        } catch (Exception e) {}
        map.put("weather", weather);
        // Tabs arrive as a JSON string in tabs.list_tabs and are parsed a second time. Each row
        // becomes a TabsNavigation marked as custom, and that mark makes getNewsList choose the
        // custom-tab script.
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
                // keywords_tab is optional. Every other tab field is required, and one missing
                // field skips the put of tabs completely.
                try {
                    tab.setKeywords(jp.getString("keywords_tab"));
                } catch (Exception e) {}
                navigation.getTabs().add(tab);
            }
            map.put("tabs", navigation);
        } catch (Exception e) {}
        // Matches are gathered into one News holder. Its topic id is fixed at 6, and its matchs
        // list gets one News per game.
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
                // The home team reads the team1 keys and the away team the unprefixed teamId,
                // team_name and team_logo keys, the same layout implementMatchList and
                // getDetailsMatch read.
                awayTeam.setTeamId(jp.getInt("teamId"));
                awayTeam.setTeam_name(jp.getString("team_name"));
                awayTeam.setTeam_logo(jp.getString("team_logo"));
                schedule.setLeague(league);
                schedule.setHometeam(homeTeam);
                schedule.setAwayteam(awayTeam);
                News matchItem = new News();
                // 2023 is the view type given to match rows here and in implementMatchList.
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
            // Videos go through implementNewsList with fv false and circle true, which gives every
            // regular article row view type 55.
            videos.getVideos().addAll(implementNewsList(activity, array, Boolean.FALSE, Boolean.TRUE));
            map.put("videos", videos);
        } catch (Exception e) {}
        return map;
    }

    /**
     * Deletes one chat message on a background thread, sending the message id and the stored
     * user's private key; the reply is ignored.
     */
    public static void deleteMychatMessage(final Context context, final Messaging message) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletemychatmessage.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("message", message.getIdmessage());
                        post.put("me", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Deletes a user post on a background thread. The id sent is news.getContent().getId(), so
     * news has to wrap a UserContent. An empty key is sent when no user is stored.
     */
    public static void deletePost(final News news, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletePost.php";
                    String privatekey = "";
                    try {
                        privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    } catch (Exception e) {}
                    JSONObject post = new JSONObject();
                    try {
                        post.put("post", news.getContent().getId());
                        post.put("user", privatekey);
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Deletes the whole conversation with user, identified by public key, on a background thread.
     * A missing stored user throws and nothing is sent.
     */
    public static void deleteconversation(final Context context, final User user) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deleteconversation.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", user.getPublickey());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Deletes one message of a support ticket on a background thread. A missing stored user makes
     * the key lookup throw, and nothing is sent.
     */
    public static void deletemessageticket(final MessageTicket messageTicket, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletemessageticket.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("mticket", messageTicket.getId());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Asks the server to delete the stored user's account on a background thread; the local user
     * data is not cleared here.
     */
    public static void deletemyaccount(final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletemyaccount.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Deletes one of the user's news comments. The private key is read before the payload is
     * built, so a missing user ends the thread before any request.
     */
    public static void deletemycomment(final Comment comment, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletemycomment.php";
                    String privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    JSONObject post = new JSONObject();
                    try {
                        post.put("id", comment.getId());
                        post.put("news", comment.getNewsId());
                        post.put("token", privatekey);
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Same as deletemycomment but for a comment on a user post, using its own script.
     * comment.getNewsId() holds the post id that getPostComments stored there.
     */
    public static void deletemypostcomment(final PostComment comment, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletemypostcomment.php";
                    String privatekey = User.getUser(context, Boolean.TRUE).getPrivatekey();
                    JSONObject post = new JSONObject();
                    try {
                        post.put("id", comment.getId());
                        post.put("news", comment.getNewsId());
                        post.put("token", privatekey);
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Deletes one notification by id for the stored user on a background thread.
     */
    public static void deletenotification(final Notification notification, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletenotification.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("notification", notification.getId());
                        post.put("token", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    // Unregisters this device's push token on the server
    public static void deleteworkerfcm() {
        // Only the Firebase token is sent, and a null token leaves the fcm key out of the payload.
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/deletefcmworker.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("fcm", FirebaseInstanceId.getInstance().getToken());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Turns sub-comments under a post comment on or off. hide is forwarded unchanged;
     * disableSubComs is the counterpart for news comments.
     */
    public static void disablePostSubComs(final Context context, final PostComment comment, final int hide) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/disablePostSubComs.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("comment", comment.getId());
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                        post.put("hide", hide);
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Counterpart of disablePostSubComs for comments on news articles; only the script differs.
     */
    public static void disableSubComs(final Context context, final Comment comment, final int hide) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/disableSubComs.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("comment", comment.getId());
                        post.put("hide", hide);
                        post.put("email", User.getUser(context, Boolean.TRUE).getPrivatekey());
                    } catch (JSONException e) {}
                    loadServerData(url, post, Boolean.FALSE, 10);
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
                    // The stored user's private key identifies whose blockers to load. A null user
                    // throws before the request, and the local list stays as it was.
                    User user = User.getUser(context, Boolean.TRUE);
                    String url = endpoint + "v01/loadblockmeusers.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", user.getPrivatekey());
                    } catch (JSONException e) {}
                    // decrypt is true, so the reply is read through the decrypting loader and has
                    // to be a JSON array.
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    // Cleared only once the new list has arrived.
                    DBS.cleanblockMe();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        User blocker = new User();
                        blocker.setPublickey(jp.getString("blocker"));
                        // Each blocker row needs only its public key. blockMeUser then records the
                        // blocker through the User model, the same call addComment makes.
                        blocker.blockMeUser(context);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Adds every user that token has blocked to the local block list. Unlike downloadBlockMeUsers,
     * it calls no clearing method first.
     */
    public static void downloadBlockedUsers(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/loadBlockedUsers.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("email", token);
                    } catch (JSONException e) {}
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
                    JSONArray json = new JSONArray(response);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jp = json.getJSONObject(i);
                        User user = new User();
                        user.setId(jp.getString("blocked"));
                        user.setPublickey(jp.getString("u_public"));
                        // Each row carries both the numeric id and the public key, and blockUser
                        // records the user locally.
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
                // list collects every city saved in the loop. It is handed to
                // DBS.clearNotFollowedcities only when the download and parse succeeded.
                ArrayList<City> list = new ArrayList<>();
                try {
                    String url = endpoint + "v01/downloadfollowedcities.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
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
                        // isDefault arrives as a string, and "1" marks the primary city. The city
                        // name is stored as both name and short name.
                        city.setPrimary(Integer.parseInt(jp.getString("isDefault")) == 1);
                        // Each city is saved locally as soon as it is parsed, so a failure halfway
                        // keeps the cities already added. The catch below then returns before the
                        // cleanup runs.
                        City.addlocalcity(context, city);
                        try {
                            if (city.isPrimary()) {
                                Tools.setPrimaryCity(context, city);
                            }
                        } catch (Exception e) {}
                        list.add(city);
                    }
                } catch (Exception e) {
                    // A failed download keeps the local cities as they are.
                    e.printStackTrace();
                    return;
                }
                try {
                    // The cleanup gets the complete server list. Its failure is printed and does
                    // not stop the primary-city pass below.
                    DBS.clearNotFollowedcities(context, list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The primary city is set a second time after the cleanup. If several rows
                    // carry isDefault "1", the last one in server order wins: rows 4 and 9 flagged
                    // in that order leave 9 as primary.
                    for (City city : list) {
                        if (city.isPrimary()) {
                            Tools.setPrimaryCity(context, city);
                        }
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Saves every team the server lists for token through DBS.followTeam, sending the default
     * country along. Nothing is removed locally.
     */
    private static void downloadFollowedTeams(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/downloadfollowedteams.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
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
                        // Teams are saved one by one, so a bad row keeps the teams saved before it
                        // and drops the rest.
                        DBS.followTeam(team);
                    }
                } catch (Exception e) {}
            }
        }.start();
    }

    /**
     * Stores every source in the reply together with its followed state. Unfollowed sources are
     * written too, marked false when isFollowed is not 1.
     */
    private static void downloadFollowedorUnfollowedSources(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v03/downloadfollowedSources.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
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

    /**
     * Same flow as the sources download, for topics: each topic is inserted with followed true
     * only when isFollowed is 1.
     */
    private static void downloadFollowedorUnfollowedTopics(final String token, final Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v03/downloadfollowedTopics.php";
                    JSONObject post = new JSONObject();
                    try {
                        post.put("token", token);
                        post.put("country", Tools.defaultLocal(context));
                    } catch (JSONException e) {}
                    String response = loadServerData(url, post, Boolean.TRUE, 10);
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

    /**
     * Loads the users the account follows and records each one through DBS.followuser with its id,
     * public key and activenotif value. Nothing is cleared first, and failures are dropped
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

    /**
     * Downloads the user's tracked keyword rows for the default country and edition. Each row
     * becomes a TrackNewsUser with news, topic and source ids, a score, a keyword and a creation
     * time, and is added through DBS.addKeywordUser.
     */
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
     * Downloads the topic sections for the current edition and country. Each topic is wrapped in a
     * placeholder News with id 0, time "0" and a source with id 0, then passed to News.TrackNews
     * with 0.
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
                        topic.setEdition(Tools.defaultEdition(context));
                        topic.setLocal(Tools.defaultLocal(context));
                        // isinterest arrives as a string: "1" marks the topic as an interest, and
                        // any other number clears it.
                        topic.setInterest((Integer.parseInt(o.getString("isinterest")) == 1));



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

    /**
     * Reloads engagement scores for the stored user: each row's usertrack id and score are passed
     * to DBS.trackengagement.
     */
    public static void downloadTrackEngagements(final Context context){
        new Thread(){
            public void run(){
                try {
                    User u = User.getUser(context,true);

                    String url = endpoint + "v01/loadtrackengagements.php";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email",u.getPrivatekey());
                    } catch (JSONException e) { }
                    String result = loadServerData(url,jsonObject, true,10);
                    JSONArray jsonArray = new JSONArray(result);
                    // The local engagement data is replaced only once the new list has arrived. If
                    // the request or parsing fails, it stays, and the exception is dropped silently.
                    DBS.cleanengagementsgo();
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
        // Sends an edited post text together with the previous text on a background thread. The
        // new text is read from post.getContent() when the thread runs, so it has to be set on the
        // object before the call.
        new Thread() {
            public void run(){

                String url = endpoint + "v03/editmypost.php";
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


    /**
     * Sends an edited news comment with its previous text, edition and country; the reply is
     * ignored.
     */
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


    /**
     * Uses the same script as editmyComment; type 1 in the payload marks the id as a post comment.
     */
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
     * Turns notifications for a followed user on or off. notif goes out as type and the stored
     * user's key as email, and a failure is printed.
     */
    public static void enabledisablenotiffollow(final Context context, final User user, final int notif){
        new Thread(){
                    public void run(){
                        try {
                        String url = endpoint+"v01/enabledisablenotifuserfollow.php";
                        JSONObject jsonObject = new JSONObject();
                        try {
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

    /**
     * Follows a city on the server from a background thread. A missing stored user sends an empty
     * token instead of skipping the request.
     */
    public static void followCity(final City city, final Context context){
        new Thread(){
            public void run(){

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

    /**
     * Follows a team on the server; the local DBS team list is not updated here.
     */
    public static void followTeam(final Team team, final Context context){
        new Thread(){
            public void run(){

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

    /**
     * follow becomes 1 or 0 for the server: true sends 1 and false sends 0, with edition and
     * country.
     */
    public static void followorunfollowSource(final Source source, final Context context, boolean follow){
        new Thread(){
            public void run(){

                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v03/followSource.php";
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

    /**
     * Topic counterpart of followorunfollowSource, sending the topic id and follow as 1 or 0.
     */
    public static void followorunfollowTopic(final Topic topic, final Context context, boolean follow){
        new Thread(){
            public void run(){

                String email = "";
                try {
                    email = User.getUser(context,true).getPrivatekey();
                }catch (Exception e){}
                try{
                    String url = endpoint + "v03/followTopic.php";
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
     * Follows or unfollows user, with type forwarded unchanged, and returns the reply parsed as an
     * int into newcount. Any failure returns 0. It runs on the caller's thread.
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
            newcount = Integer.parseInt(result);
        } catch (Exception e) {

        }
        return newcount;
    }

    /**
     * Loads in-app ads for the current edition, country and package. A network failure throws. A
     * malformed row stops the loop but keeps the ads already parsed, so a bad third entry returns
     * the first two.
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
        // Decrypted request with the 20 maxRetry value.
        String result = loadServerData(url,jsonObject, Boolean.TRUE,20);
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

    /**
     * Lists the countries available for edition local. The reply is decrypted with the 3 maxRetry
     * value, and every CountryModel gets local as its edition.
     */
    public static ArrayList<CountryModel> getAllCountries(int local) throws Exception {
        ArrayList<CountryModel> countries = new ArrayList<>();
        String url = endpoint + "v01/loadcountriesEdition.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("langue", local);
        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,3);
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                CountryModel countryModel = new CountryModel();
                countryModel.setId(o.getInt("idcountryedition"));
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

    /**
     * Unlike getAllCountries, a top-level parse failure throws here. A bad row still yields an
     * Edition: the field catch only prints, and the edition is added with whatever was set before
     * the failure.
     */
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
     * Fills the substitutes of match into its teams' player lists and returns the same object.
     * match must already have both teams, since their lists are cleared and filled in place.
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
            // The lists are cleared only after the reply has parsed as an array, so a failed
            // request leaves the earlier players in place. A failing row after this point leaves
            // the lists partly filled.
            match.getHometeam().getPlayersList().clear();
            match.getAwayteam().getPlayersList().clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                // create player
                LineupPlayer lineupPlayer = new LineupPlayer();
                lineupPlayer.setPlayerNumber(o.getInt("playernumber"));
                lineupPlayer.setPositionPlayer(o.getInt("position"));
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
                    // lineupType 1 goes to the home team and every other value to the away team.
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
     * Loads theme groups, each with its topics. A reply starting with "null" returns an empty
     * list, and any other parse failure throws.
     */
    public static ArrayList<Theme> getThemes(Context context) throws Exception {
        ArrayList<Theme> themes = new ArrayList<>();
        String url = endpoint + "v01/getThemes.php";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("local", Tools.defaultLocal(context));
            jsonObject.put("edition", Tools.defaultEdition(context));
        } catch (JSONException e) { }
        String result = loadServerData(url,jsonObject, Boolean.TRUE,10);
        // The "null" prefix test is how the readers here recognise an empty server answer before
        // parsing JSON.
        if (result.startsWith("null")) return themes;
        JSONArray jsonArray = new JSONArray(result);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            Theme theme = new Theme();
            theme.setTitle(o.getString("nametheme"));
            JSONArray tab = o.getJSONArray("topics");
            for (int j = 0; j < tab.length(); j++) {
                JSONObject o1 = tab.getJSONObject(j);
                Topic topic = new Topic();
                topic.setId(o1.getInt("idtopic"));
                topic.setTitle(o1.getString("nomtopic"));
                topic.setPhoto(o1.getString("phototopic"));
                theme.getTopics().add(topic);
            }
            themes.add(theme);
        }
        return themes;
    }

    /**
     * Loads topic categories for the default country and edition, one TopicCat per row with that
     * row's topics.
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
        if (result.startsWith("null")) return cats;
        JSONArray jsonArray = new JSONArray(result);
        // One TopicCat per row, named by its nametopiccat and holding that row's topics.
        for (int i = 0; i < jsonArray.length(); i++) {
            TopicCat cat = new TopicCat();
            JSONObject o = jsonArray.getJSONObject(i);
            JSONArray tab = o.getJSONArray("data");
            cat.setName(o.getString("nametopiccat"));
            for (int j = 0; j < tab.length(); j++) {
                JSONObject o1 = tab.getJSONObject(j);
                Topic topic =new Topic();
                // Topic ids, edition and order arrive as strings and are parsed, so a non-numeric
                // value throws out of the method.
                topic.setId(Integer.parseInt(o1.getString("idtopic")));
                topic.setTitle(o1.getString("nomtopic"));
                topic.setPhoto(o1.getString("phototopic"));
                topic.setEdition(Integer.parseInt(o1.getString("editiontopic")));
                topic.setOrdre(Integer.parseInt(o1.getString("ordretopic")));
                cat.getTopics().add(topic);



            }
            cats.add(cat);
        }
        return cats;

    }

    /**
     * Loads one city by id and returns null on any failure; countryCode goes out as source.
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
            // Decrypted request; the reply has to be one object with id, name, country and
            // follower count.
            result = loadServerData(url,jsonObject, Boolean.TRUE,10);
            JSONObject o = new JSONObject(result);
            city = new City();
            city.setId(o.getInt("idcity"));
            city.setName(o.getString("namecity"));
            city.setShortname(o.getString("namecity"));
            city.setCountry(o.getInt("countrycity"));
            city.setFollowers(o.getInt("followerscity"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }

    // ── NEWS ──────────────────────────────────────────────────────────────────

    /** Charge les actualités d'une ville avec météo */
    public static ArrayList<News> getCityNewsList(Context context, ArrayList<News> newsArrayList,
                                                  City city, Boolean first, String search) throws Exception {
        // Returns the city page as one flat list: a view type 13 row for current weather, a view
        // type 14 row per forecast day, then the articles with view type 4. The city passed in is
        // changed, receiving name, state and weather from the reply.
        Boolean firstLounch = false;
        ArrayList<News> newsList = new ArrayList<>();

        // firstLounch false selects the lists sent as unfollowed_sources and unfollowed_topics,
        // with 3 as the limit argument.
        ArrayList<Source> sourcesList = Source.getFollowedSources(context, firstLounch, 3);
        ArrayList<Topic>  topicsList  = Topic.getFollowedTopics(context, firstLounch, 3);
        String newsLoaded  = News.newsListToString(newsArrayList);
        String postsLoaded = UserContent.postsListToString(newsArrayList);
        String urlgetnews  = endpoint + "v01/getCityNews.php";
        JSONObject object  = new JSONObject();
        try {
            object.put("langue",             Tools.defaultEdition(context));
            object.put("country",            Tools.defaultLocal(context));
            object.put("unfollowed_sources", Source.SourceListToString(sourcesList));
            object.put("unfollowed_topics",  Topic.TopicListToString(topicsList));
            object.put("local_cities",       city.getId());
            object.put("imghd",              Tools.HDimageValue(context));
            object.put("loaded_news",        newsLoaded);
            object.put("loaded_posts",       postsLoaded);
            object.put("search",             search);
            object.put("first",              first);
        } catch (JSONException e) {}

        // A reply starting with "null" returns the empty list; other malformed replies throw from
        // the JSONObject constructor.
        String response = loadServerData(urlgetnews, object, true, 10);
        if (response.startsWith("null")) return newsList;

        JSONObject jSonObject   = new JSONObject(response);
        Weather weather         = new Weather();
        try {
            // weather is a JSON string inside the object and is parsed again. A missing key stops
            // the weather block, but rows added before it stay in the list.
            JSONObject weatherData = new JSONObject(jSonObject.getString("weather"));
            weather.setSummary(weatherData.getString("summary"));
            weather.setLongSummary(weatherData.getString("longsummary"));
            weather.setIcon(weatherData.getString("icon"));
            weather.setTemperature(weatherData.getString("temperature"));
            weather.setTemperatureLike(weatherData.getString("temperaturelike"));
            city.setName(weatherData.getString("cityname"));
            city.setState(weatherData.getString("statename"));
            weather.setCity(city);
            city.setWeather(weather);

            // The current-weather row carries the city, which now holds the weather, as its local.
            News Weathernews = new News();
            Weathernews.setLocal(city);
            Weathernews.setViewType(13);
            newsList.add(Weathernews);

            JSONArray meteoJson = new JSONArray(weatherData.getString("daily_weather"));
            for (int i = 0; i < meteoJson.length(); i++) {
                JSONObject jsonobjectM = meteoJson.getJSONObject(i);
                Weather weatherD       = new Weather();
                weatherD.setTime(jsonobjectM.getString("time"));
                weatherD.setSummary(jsonobjectM.getString("summary"));
                weatherD.setIcon(jsonobjectM.getString("icon"));
                weatherD.setTemperatureMax(jsonobjectM.getString("temperatureMax"));
                weatherD.setTemperatureMin(jsonobjectM.getString("temperatureMin"));
                City city1 = new City();
                city1.setWeather(weatherD);
                News Weathernews1 = new News();
                Weathernews1.setViewType(14);
                Weathernews1.setLocal(city1);
                newsList.add(Weathernews1);
            }

        } catch (Exception e) {}

        try {
            JSONArray cityNewsArray = new JSONArray(jSonObject.getString("news_list"));
            // Articles are parsed with fv false and circle false, so implementNewsList reads
            // view_type from the server, and that value is then overwritten with 4 for every row.
            ArrayList<News> newsArrayListA = implementNewsList(context, cityNewsArray, false, false);
            for (News ni : newsArrayListA) {
                ni.setViewType(4);
                newsList.add(ni);
            }
        } catch (Exception e) {}

        return newsList;
    }

    // ── CITIES ────────────────────────────────────────────────────────────────

    public static City getCitybyId(int idcity) {
        // Loads a city by id with its state and follower count; returns null on any failure,
        // including a missing field.
        City returnCity = null;
        try {
            String urlgetcity = endpoint + "v01/getCityByid.php";
            JSONObject object = new JSONObject();
            try { object.put("idcity", idcity); } catch (JSONException e) {}

            String response     = loadServerData(urlgetcity, object, true, 10);
            JSONObject jSonObject = new JSONObject(response);
            City city = new City();
            city.setId(jSonObject.getInt("idcity"));
            city.setName(jSonObject.getString("namecity"));
            city.setShortname(jSonObject.getString("namecity"));
            city.setCountry(jSonObject.getInt("countrycity"));
            city.setFollowers(jSonObject.getInt("followerscity"));
            city.setState(jSonObject.getString("state"));
            returnCity = city;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return returnCity;
    }

    /**
     * Sends a geocoded city with the Firebase token and returns the server's matching city, with
     * state and country names copied from getCity, or null on any failure.
     */
    public static City getCityUsingGPS(City getCity, Context context) {
        City returnCity = null;
        try {
            String urlgetcity = endpoint + "v01/getlocationgps.php";
            JSONObject object = new JSONObject();
            try {
                object.put("city",    getCity.getName());
                object.put("state",   getCity.getState());
                object.put("region",  getCity.getRegion());
                object.put("country", getCity.getCountryShortName());
                object.put("fcm",     FirebaseInstanceId.getInstance().getToken());
            } catch (JSONException e) {}

            String response       = loadServerData(urlgetcity, object, true, 10);
            JSONObject jSonObject = new JSONObject(response);
            City city = new City();
            city.setId(jSonObject.getInt("idcity"));
            city.setName(jSonObject.getString("namecity"));
            city.setCountry(jSonObject.getInt("countrycity"));
            city.setFollowers(jSonObject.getInt("followerscity"));
            // State and country names come from the input, not the reply; the server supplies only
            // id, name, country number and followers.
            city.setState(getCity.getState());
            city.setCountryShortName(getCity.getCountryShortName());
            city.setCountryLongName(getCity.getCountryLongName());
            returnCity = city;
        } catch (Exception ex) { return null; }
        return returnCity;
    }

    // ── COUNTRY ───────────────────────────────────────────────────────────────

    public static String getCodeCountry() throws Exception {
        // Passes null params, which loadServerData replaces with an empty JSON object. The raw
        // reply is returned, with the 3 maxRetry value.
        return loadServerData(endpoint + "v01/getcodecountry.php", null, false, 3);
    }

    // ── SCHEDULE ──────────────────────────────────────────────────────────────

    public static Schedule getDetailsMatch(Context context, Schedule getschedulematch) throws Exception {
        // Builds a new Schedule from the match details; getschedulematch only supplies the id. A
        // missing required field leaves the fields after it unset, because the catch only prints.
        String urlgetmedias = endpoint + "v02/getDetailsMatch.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response       = loadServerData(urlgetmedias, object, true, 20);
        JSONObject jSonObject = new JSONObject(response);
        Schedule match        = new Schedule();
        try {
            match.setMatchId(jSonObject.getInt("matchId"));
            match.setStatus(jSonObject.getInt("status"));
            match.setMatchTime(jSonObject.getLong("matchTime"));
            match.setHalfStartTime(jSonObject.getLong("halfStartTime"));
            match.setHomeScore(jSonObject.getInt("homeScore"));
            match.setAwayScore(jSonObject.getInt("awayScore"));
            match.setLocation(jSonObject.getString("location"));
            match.setWeather(jSonObject.getString("weather"));
            match.setTemperature(jSonObject.getString("temperature"));
            match.setHomeFormation(jSonObject.getString("homeFormation"));
            match.setAwayFormation(jSonObject.getString("awayFormation"));
            match.setStatusText(jSonObject.getString("statusText"));
            // hasLineups, hasLivetext and hasStats are numbers where 1 means that section is
            // available.
            match.setHasLineup(jSonObject.getInt("hasLineups") == 1);
            match.setHasLiveText(jSonObject.getInt("hasLivetext") == 1);
            match.setHasStats(jSonObject.getInt("hasStats") == 1);

            League league = new League();
            league.setLeagueId(jSonObject.getInt("idleague"));
            league.setName(jSonObject.getString("leaguename"));
            league.setLogo(jSonObject.getString("leaguelogo"));

            Team hometeam = new Team();
            hometeam.setTeamId(jSonObject.getInt("team1id"));
            hometeam.setTeam_name(jSonObject.getString("team1_name"));
            hometeam.setTeam_logo(jSonObject.getString("team1_logo"));

            Team awayteam = new Team();
            // The away team reads the unprefixed team keys and the home team the team1 keys.
            awayteam.setTeamId(jSonObject.getInt("teamId"));
            awayteam.setTeam_name(jSonObject.getString("team_name"));
            awayteam.setTeam_logo(jSonObject.getString("team_logo"));

            match.setLeague(league);
            match.setHometeam(hometeam);
            match.setAwayteam(awayteam);
        } catch (Exception ex) { ex.printStackTrace(); }

        return match;
    }

    /**
     * Lists the events of a match. A parse failure prints and returns the events read so far.
     */
    public static ArrayList<EventGame> getEventsMatch(Context context, Schedule getschedulematch) throws Exception {
        ArrayList<EventGame> listdata = new ArrayList<EventGame>();
        String urlgetmedias = endpoint + "v02/getEventsMatch.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                EventGame inventMatch = new EventGame();
                inventMatch.setEventId(jsonobject.getInt("eventId"));
                // homeEvent is a string; "1" marks an event of the home side.
                inventMatch.setHomeEvent(Integer.parseInt(jsonobject.getString("homeEvent")) == 1);
                inventMatch.setMinute(jsonobject.getInt("minute"));
                inventMatch.setType(jsonobject.getInt("type"));
                // The event text comes from playerName, while the optional PlayerGame below reads
                // name_player.
                inventMatch.setTextEvent(jsonobject.getString("playerName"));
                inventMatch.setIconEvent(jsonobject.getString("iconEvent"));
                try {
                    PlayerGame player = new PlayerGame();
                    player.setPlayerId(jsonobject.getInt("playerId"));
                    player.setName_player(jsonobject.getString("name_player"));
                    player.setPhoto_player(jsonobject.getString("photo_player"));
                    inventMatch.setPlayer(player);
                } catch (Exception exe) {}
                listdata.add(inventMatch);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return listdata;
    }

    /**
     * Lists the live text entries of a match, each with its minute from matchTime and its content.
     */
    public static ArrayList<LiveTextMatch> getLiveTextMatch(Context context, Schedule getschedulematch) throws Exception {
        ArrayList<LiveTextMatch> listdata = new ArrayList<LiveTextMatch>();
        String urlgetmedias = endpoint + "v02/getLiveText.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",  Tools.defaultEdition(context));
            object.put("country", Tools.defaultLocal(context));
            object.put("match",   getschedulematch.getMatchId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                LiveTextMatch textmatch = new LiveTextMatch();
                textmatch.setMatchTime(jsonobject.getInt("matchTime"));
                textmatch.setContentText(jsonobject.getString("content"));
                listdata.add(textmatch);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return listdata;
    }

    /**
     * Same layout as getBackupsMatch, but the player name key is name_player, and the schedule
     * passed in is the object filled and returned.
     */
    public static Schedule getLineupsMatch(Context context, Schedule getschedulematch) throws Exception {
        String urlgetmedias = endpoint + "v02/getLineups.php";
        JSONObject object   = new JSONObject();
        try {
            object.put("langue",   Tools.defaultEdition(context));
            object.put("country",  Tools.defaultLocal(context));
            object.put("match",    getschedulematch.getMatchId());
            object.put("hometeam", getschedulematch.getHometeam().getTeamId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetmedias, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            // Clearing happens only after the array has parsed, as in getBackupsMatch.
            getschedulematch.getHometeam().getPlayersList().clear();
            getschedulematch.getAwayteam().getPlayersList().clear();
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                LineupPlayer lineup   = new LineupPlayer();
                lineup.setPlayerNumber(jsonobject.getInt("playernumber"));
                lineup.setPositionPlayer(jsonobject.getInt("position"));
                lineup.setBackup(Integer.parseInt(jsonobject.getString("isBackup")) == 1);
                lineup.setLineuptype(jsonobject.getInt("lineupType"));

                PlayerGame player = new PlayerGame();
                player.setPlayerId(jsonobject.getInt("playerId"));
                player.setName_player(jsonobject.getString("name_player"));
                player.setPhoto_player(jsonobject.getString("photo_player"));
                lineup.setPlayer(player);

                if (lineup.getLineuptype() == 1)
                    getschedulematch.getHometeam().getPlayersList().add(lineup);
                else
                    getschedulematch.getAwayteam().getPlayersList().add(lineup);
            }
        } catch (Exception e) { e.printStackTrace(); }
        return getschedulematch;
    }

    // ── EDITIONS ──────────────────────────────────────────────────────────────

    public static ArrayList<Edition> getEditions(Context context) throws Exception {
        // Loads the editions with an empty request body. A "null" reply yields an empty list, and
        // ids arrive as strings.
        ArrayList<Edition> listdata = new ArrayList<Edition>();
        String urlgetsources = endpoint + "v01/getEditions.php";
        JSONObject object    = new JSONObject();
        String response = loadServerData(urlgetsources, object, true, 10);
        if (response.startsWith("null")) return listdata;

        JSONArray jSonArray = new JSONArray(response);
        for (int i = 0; i < jSonArray.length(); i++) {
            JSONObject jsonobject = jSonArray.getJSONObject(i);
            Edition ch = new Edition();
            ch.setId(Integer.parseInt(jsonobject.getString("idedition")));
            ch.setName(jsonobject.getString("nameedition"));
            ch.setDescription(jsonobject.getString("descriptionedition"));
            ch.setIcon(jsonobject.getString("iconedition"));
            listdata.add(ch);
        }
        return listdata;
    }

    // ── COMMENTS ──────────────────────────────────────────────────────────────

    public static ArrayList<HistoryComment> getCommentHistory(Context context, Comment commentHupdt) throws Exception {
        // Returns the edit history of a news comment; getPostCommentHistory calls the same script
        // with type 1.
        ArrayList<HistoryComment> listdata = new ArrayList<HistoryComment>();
        String urlgetcomments = endpoint + "v03/getHistorycomments.php";
        JSONObject object     = new JSONObject();
        try {
            object.put("langue",    Tools.defaultEdition(context));
            object.put("country",   Tools.defaultLocal(context));
            object.put("idcomment", commentHupdt.getId());
        } catch (JSONException e) {}

        String response = loadServerData(urlgetcomments, object, true, 20);
        try {
            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                HistoryComment comment = new HistoryComment();
                comment.setTextcomment(jsonobject.getString("text_comment"));
                comment.setTimeago(jsonobject.getString("created_at"));
                listdata.add(comment);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
        return listdata;
    }

    // ── GROUPES EMOJIS ────────────────────────────────────────────────────────

    public static ArrayList<GroupeEmoji> getGroupesEmojis(int idgroupe) {
        // Returns the emoji groups for idgroupe. A "null" reply gives an empty list but any
        // failure gives null, so callers meet two different empty states.
        ArrayList<GroupeEmoji> listdata = new ArrayList<GroupeEmoji>();
        try {
            String urlgetsources = endpoint + "v01/loadgroupesemojis.php";
            JSONObject object    = new JSONObject();
            try { object.put("type", idgroupe); } catch (JSONException e) {}

            String response = loadServerData(urlgetsources, object, true, 10);
            if (response.startsWith("null")) return listdata;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                GroupeEmoji g = new GroupeEmoji();
                g.setId(jsonobject.getInt("id"));
                g.setNamegroupe(jsonobject.getString("groupe_name"));
                g.setColorgroupe(jsonobject.getString("groupe_color"));
                g.setIcongroupe(jsonobject.getString("groupe_icon"));
                listdata.add(g);
            }
        } catch (Exception ex) { return null; }
        return listdata;
    }

    // ── FRIENDS ───────────────────────────────────────────────────────────────

    public static ArrayList<User> getFriendsList(Context context, User userinfo, int offset, int type) {
        // Lists users related to userinfo, paged by offset, leaving out the stored user; any
        // failure returns null.
        ArrayList<User> followersList = new ArrayList<User>();
        try {
            String urlgettopics = endpoint + "v01/FriendsList.php";
            JSONObject object   = new JSONObject();
            try {
                // The key named email carries userinfo's public key.
                object.put("email", userinfo.getPublickey());
                object.put("limit", offset);
                object.put("type",  type);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                // type depends on the arguments: offset 20 with type 1 gives 1, offset 20 with
                // type 2 gives 2 because the second check overwrites, and offset 0 with type 1
                // leaves the default.
                if (offset > 0) user.setType(1);
                if (type == 2)  user.setType(2);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                // The stored user is looked up again for each row and matched by email, which
                // leaves the account itself out. A null stored user throws here, and the method
                // then returns null.
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { ex.printStackTrace(); return null; }
        return followersList;
    }

    /**
     * Messaging variant of getFriendsList: it sends the private key instead of the public one and
     * marks every user with type 5.
     */
    public static ArrayList<User> getFriendsListMessages(Context context, User userinfo, int offset, int type) {
        ArrayList<User> followersList = new ArrayList<User>();
        try {
            String urlgettopics = endpoint + "v01/FriendsList_messages.php";
            JSONObject object   = new JSONObject();
            try {
                object.put("email", userinfo.getPrivatekey());
                object.put("limit", offset);
                object.put("type",  type);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                user.setType(5);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { ex.printStackTrace(); return null; }
        return followersList;
    }

    /**
     * Searches the stored user's friends by text. Rows are typed 3, and the user's own row is
     * filtered out by email.
     */
    public static ArrayList<User> getFriendsSearch(Context context, String search) {
        ArrayList<User> followersList = new ArrayList<User>();
        try {
            String urlgettopics = endpoint + "v01/search_friends.php";
            JSONObject object   = new JSONObject();
            try {
                object.put("email",  User.getUser(context, true).getPrivatekey());
                object.put("search", search);
            } catch (JSONException e) {}

            String response = loadServerData(urlgettopics, object, true, 10);
            if (response.startsWith("null")) return followersList;

            JSONArray jSonArray = new JSONArray(response);
            for (int i = 0; i < jSonArray.length(); i++) {
                JSONObject jsonobject = jSonArray.getJSONObject(i);
                User user = new User();
                user.setId(jsonobject.getString("uid"));
                user.setName(jsonobject.getString("username"));
                user.setEmail(jsonobject.getString("uemail"));
                user.setPhoto(jsonobject.getString("userphoto"));
                user.setPublickey(jsonobject.getString("u_public_key"));
                user.setTotalfollowers(jsonobject.getInt("totalfollowers"));
                user.setLastconnect(jsonobject.getInt("lastconnect"));
                user.setType(3);
                try { user.setWoman(Integer.parseInt(jsonobject.getString("uwoman")) == 1); } catch (Exception ex) {}
                if (!User.getUser(context, true).getEmail().equals(user.getEmail()))
                    followersList.add(user);
            }
        } catch (Exception ex) { return null; }
        return followersList;
    }

    // ── TOPICS ────────────────────────────────────────────────────────────────

    public static List<Topic> getFollowedTopics(Context context, int unfollowed, int offset, int type) throws Exception {
        // Loads topics for the edition and country, paged by start, with unfollowed sent as last.
        // type 1 marks every topic with type 6.
        List<Topic> topicsList = new ArrayList<>();
        Topic.followedTopicsString(context);
        String urlgettopics           = endpoint + "v01/getFollowedTopics.php";
        JSONObject object             = new JSONObject();
        try {
            object.put("edition",  Tools.defaultEdition(context));
            object.put("country",  Tools.defaultLocal(context));
            object.put("last",     unfollowed);
            object.put("start",    offset);
        } catch (JSONException e) {}

        String response = loadServerData(urlgettopics, object, true, 20);
        if (response.startsWith("null")) return topicsList;

        JSONArray jSonArray = new JSONArray(response);
        for (int i = 0; i < jSonArray.length(); i++) {
            JSONObject jsonobject = jSonArray.getJSONObject(i);
            Topic t = new Topic();
            t.setId(jsonobject.getInt("idtopic"));
            t.setTitle(jsonobject.getString("nomtopic"));
            t.setPhoto(jsonobject.getString("phototopic"));
            if (type == 1) t.setType(6);
            topicsList.add(t);
        }
        return topicsList;
    }

    /**
     * Loads the dashboard matches. The game field is a JSON string parsed again and handed to
     * implementMatchList, which skips bad rows.
     */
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

        if (data.startsWith("null")) {
            return matchlist;
        }

        json = new JSONObject(data);

        try {

            JSONArray news = new JSONArray(json.getString("game"));
            matchlist.addAll(implementMatchList(news));
        } catch (Exception ex) {
        }

        return matchlist;

    }

    /**
     * Get the messages exchanged with a user after the given last message
     */
    public static Conversation getMessages(User otherUser, int lastmessage, Boolean typing, Context context) {

        // Does not throw. Any failure returns the Conversation with the messages parsed before it,
        // and typing stays false when the typing field could not be read.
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
                json.put("token", otherUser.getPublickey());
                json.put("last", lastmessage);
                json.put("typing", typing);
            } catch (JSONException ex) {
            }

            String data = loadServerData(url, json, true, 10);

            json = new JSONObject(data);
            String typingcountstring = json.getString("typing");
            int typingcount = Integer.parseInt(typingcountstring);
            // typing is a count sent as a string; any value above 0, for example "2", sets typing
            // true.
            discussion.setTyping(typingcount > 0);

            // messaging is itself a JSON string and is parsed a second time.
            JSONArray msgs = new JSONArray(json.getString("messaging"));
            for (int i = 0; i < msgs.length(); i++) {

                JSONObject message = msgs.getJSONObject(i);
                Messaging msg = new Messaging();
                msg.setIdmessage(message.getInt("id"));
                msg.setMessage(message.getString("message"));
                msg.setMicroTime(message.getInt("microtime_msg"));
                try {
                    msg.setImageChat(message.getString("imagechat"));
                } catch (Exception ex) {
                }
                msg.setAgo(message.getString("ago"));
                // isme 1 marks messages sent by the stored user.
                msg.setIsme(message.getInt("isme") == 1);

                User user = new User();
                User ume = new User();

                user.setPhoto(message.getString("photo"));
                user.setId(message.getString("idhe"));
                user.setEmail(message.getString("heemail"));
                user.setName(message.getString("username"));
                try {
                    user.setTrustLevel(message.getInt("trusteduser"));
                } catch (Exception ex) {
                }
                user.setWoman(message.getInt("uwoman") == 1);

                ume.setId(message.getString("idme"));
                ume.setEmail(message.getString("email"));
                ume.setPhoto(message.getString("photome"));
                
                msg.setUser(user);
                msg.setMe(ume);
                messages.add(msg);

            }

        } catch (Exception ex) {
        }

        // Messages collect in a local list and are copied once at the end, so a failure mid-loop
        // still returns the rows before it.
        discussion.getMessages().addAll(messages);
        return discussion;
    }

    /**
     * Lists the messages of a support ticket for the stored user; sender details and attachments
     * are optional per row.
     */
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

        // A "null" reply gives an empty list; any other malformed reply throws.
        if (data.startsWith("null")) {
            return messagelist;
        }

        JSONArray messagerie = new JSONArray(data);
        for (int i = 0; i < messagerie.length(); i++) {

            JSONObject m = messagerie.getJSONObject(i);
            MessageTicket mt = new MessageTicket();
            mt.setId(m.getInt("id"));
            mt.setTemps(m.getString("timeMessage"));
            mt.setTextmessage(m.getString("MessageTexte"));
            User user = new User();
            try {
                user.setId(m.getString("uid"));
                user.setPhoto(m.getString("userphoto"));
                user.setName(m.getString("username"));
                user.setId(m.getString("uid"));
                user.setEmail(m.getString("uemail"));
                user.setLastconnect(m.getInt("lastconnect"));
                user.setWoman(Integer.parseInt(m.getString("uwoman")) == 1);
            } catch (Exception ex) {
            }

            // attachments is a JSON string parsed again. A failure leaves that message without
            // attachments.
            try {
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

        // Returns mixed search results. Each item may carry a News, a User and a City, each
        // attached only when its own fields parse. Any top-level failure returns null.
        ArrayList<SearchItem> newsList = new ArrayList<>();

        String items = SearchItem.itemsearchToString(searchlist);
        // The value sent as edition comes from Tools.defaultLocal, while langue comes from
        // Tools.defaultEdition.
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
            for (int i = 0; i < news.length(); i++) {

                JSONObject search_result = news.getJSONObject(i);
                SearchItem searchitem = new SearchItem();

                searchitem.setId(search_result.getInt("id"));
                searchitem.setType(search_result.getInt("itemtype"));
                searchitem.setTitle(search_result.getString("itemname"));
                searchitem.setIcon(search_result.getString("itemphoto"));
                searchitem.setFollowers(search_result.getInt("followers"));


                // The News is filled from the same row: id, itemname and itemphoto serve as
                // article id, title and image, and the article-only keys decide whether the News
                // is attached.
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

                // The same row is then tried as a user; without uemail or u_public_key no user is
                // attached.
                try {
                    User userco = new User();
                    userco.setId(search_result.getInt("id") + "");
                    userco.setName(search_result.getString("itemname"));
                    userco.setPhoto(search_result.getString("itemphoto"));
                    userco.setEmail(search_result.getString("uemail"));
                    userco.setPublickey(search_result.getString("u_public_key"));
                    try {
                        userco.setWoman(Integer.parseInt(search_result.getString("uwoman")) == 1);
                    } catch (Exception ex) {
                    }

                    try {
                        searchitem.setUser(userco);
                    } catch (Exception ex) {
                    }

                } catch (Exception ex) {
                }

                // The city needs only id and itemname, so any row with those two fields gets a
                // City.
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
            return null;
        }

        return newsList;
    }

    /**
     * Get the posts of the current user
     */
    public static ArrayList<News> getMyPosts(Context context, ArrayList<News> articleloaded) throws Exception {

        // Loads the stored user's own posts, leaving out those already shown, and returns them
        // through implementNewsList with view type 4.
        ArrayList<News> newsList = new ArrayList<>();

        User me = User.getUser(context, false);
        String items = "";

        // items is a comma-terminated list of content ids: posts 12 and 15 give "12,15,". A News
        // without content throws and ends the list at that point.
        try {
            for (News n : articleloaded) {

                items += n.getContent().getId() + ",";

            }
        } catch (Exception ex) {
        }

        String url = endpoint + "v01/myposts.php";

        JSONObject json = new JSONObject();
        try {
            // The stored user must exist, because its key is read outside any catch for
            // NullPointerException.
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

        // Loads the sources for the user's edition, followed topics and first local city; ok
        // carries Tools.flash.
        ArrayList<Source> newsList = new ArrayList<>();
        String url = endpoint + "v01/getUserSources.php";

        int edition = Tools.defaultEdition(context);
        String topics = Topic.followedTopicsString(context);

        int localcityid = 0;
        try {
            // The first followed city is used, and 0 when none is followed.
            localcityid = City.getfollowedLocalCities(context, 0).get(0).getId();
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

        // Loads the comments of a news article, skipping users blocked in either direction. A
        // failure prints and returns the comments added so far.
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

                // Ids and counters arrive as strings. A missing or non-numeric required value
                // throws to the outer catch and ends the loop.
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
                

                // ban, subcomment and hidecomment are required; hidecomment above 0 marks the
                // comment hidden.
                nc.setBann(Integer.parseInt(comment.getString("ban")));
                nc.setSubcomment(Integer.parseInt(comment.getString("subcomment")));
                nc.setHideComment(Integer.parseInt(comment.getString("hidecomment")) > 0);

                try {
                    nc.setHasHistory(Integer.parseInt(comment.getString("hasHistory")) == 1);
                } catch (Exception ex) {
                }
                try {
                    nc.setDisablesubcomments(Integer.parseInt(comment.getString("disableSubComments")) > 0);
                } catch (Exception ex) {
                }

                // The audio link is always set to "", so only the text decides the filter below.
                nc.setAudioLink("");

                // User fields share one try; a missing one leaves the rest of that user unset
                // while the comment is still checked.
                User user = new User();
                try {
                    user.setId(comment.getString("uid"));
                    user.setPhoto(comment.getString("userphoto"));
                    user.setName(comment.getString("username"));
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
                        user.setWoman(Integer.parseInt(comment.getString("uwoman")) == 1);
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
                        if (!DBS.isUserBlocked(user) && !DBS.isBlockedme(user)) {
                            newsList.add(nc);
                        }
                    }
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return newsList;
    }

    /**
     * Get the details of a specific news
     */
    public static News getNewsDetails(int id, Context context, boolean fromNotification, boolean fromDeepLink) throws Exception {

        // Loads one article with its source and topic. Required fields throw to the caller, and
        // the counters fall back to 0 when missing.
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

        JSONObject news = new JSONObject(data);

        News new_details = new News();
        // Most numeric fields arrive as strings and are parsed. vuesnews is read twice: parsed
        // into vues and read by getInt into ttvues.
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
        // Source fields are required; isverified is a string parsed to an int.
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

    /**
     * Loads the articles the stored user commented on, leaving out the ids in trendingLists. Each
     * row comes with its comments through implementNewsListComments and gets view type 4.
     */
    public static ArrayList<News> getNewsmycomments(Context context,ArrayList<News> trendingLists) throws Exception{
        ArrayList<News> list=new ArrayList<>();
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

        // isFirst true gives every row view type 4.
        list.addAll(implementNewsListComments(context,jsonarray,0,true));

        return list;
    }

    /**
     * Loads the article a push notification points to, sending unfollowed sources and topics and
     * the interesting topics ranked by Topic.getAllTopicsWithScore.
     */
    public static News getNotifNews(Context context, int newsid) throws Exception {
        String url =endpoint+"v01/getNotifNews.php";
        String interstingTopics=Topic.TopicListToString(Topic.getAllTopicsWithScore(context,3,0,1,Tools.defaultEdition(context),Tools.defaultLocal(context)));
        Boolean myFollows=false;
        ArrayList<Source>unfollowedSourcesList=Source.getFollowedSources(context,myFollows,0);
        ArrayList<Topic>unfollowedTopicsList=Topic.getFollowedTopics(context,myFollows,0);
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
        // A malformed reply or a missing required field throws. Text, video flag, the ads and
        // browser flags, source and topic are optional.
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

    /**
     * Lists unread message threads between start and last; each row becomes a Messaging with its
     * sender.
     */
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
            // seenMessage arrives as a string; "1" marks the thread as seen.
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

    /**
     * Loads the notification tied to a profile, identified by the stored user's private key and
     * the other user's public key. Every field except uwoman is required.
     */
    public static Notification getNotificationProfile(Context context,User user)throws Exception{

        String simKey=User.getUser(context,true).getPrivatekey();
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

    /**
     * Lists notifications between start and last. Base fields are required per row; sender,
     * news-feed entry, video flag and topic are optional.
     */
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
            // clickedNotif and seenNotif are numbers where 1 means true.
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

            // Each notification gets a News carrying newsid both as article id and, through the
            // UserContent, as content id.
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

    /**
     * Loads a list of user photo URLs with an empty request; failures return the photos read so
     * far.
     */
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



    /**
     * Post-comment counterpart of getCommentHistory; type 1 tells the shared script to look up a
     * post comment.
     */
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

    /**
     * Loads one news list for a tab and returns the rows from implementNewsList. The script
     * depends on tabsNavigation, isTopic and topic. The payload covers followed and blocked items,
     * keyword scores and settings.
     */
    public static ArrayList<News>getNewsList(Context context,int topic,ArrayList<News>oldList,boolean isTopic,TabsNavigation tabsNavigation)throws Exception{
        ArrayList<News> list=new ArrayList<>();
        Boolean locale=false;
        JSONObject keywordsobj=new JSONObject();
        try {
            // Tools.ForYouKeywordEngine supplies keyword objects, each sent as idTopic, keyword
            // and score; the array goes out as text in jsonkeywords.
            ArrayList<ItemKeyword> keywords=Tools.ForYouKeywordEngine();
            String trackNews=ItemKeyword.idsToString(DBS.getAllTrackNewsUserByKeyword());
            JSONArray jsonKeywords=new JSONArray();
            for(int i=0;i<keywords.size();i++){
                JSONObject keyword=new JSONObject();
                try {
                    keyword.put("idTopic",keywords.get(i).getIdTopic());
                    keyword.put("keyword",keywords.get(i).getKeyword());
                    keyword.put("score",keywords.get(i).getScore());
                    jsonKeywords.put(keyword);
                    // keywordsList is put again after each keyword, but every put stores the same
                    // array object, so the final JSON holds all of them.
                    keywordsobj.put("keywordsList",jsonKeywords);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // ids holds the tracked news ids from DBS as one string.
            keywordsobj.put("ids",trackNews);
        }catch (Exception e){

        }
        // Ids of articles and posts already shown go out as loaded_news and loaded_posts.
        String availableTrendingNewsid=News.newsListToString(oldList);
        String availablePosts=UserContent.postsListToString(oldList);
        String followedSources=Source.SourceListToString(Source.getFollowedSources(context,true,3));
        String unfollowedSources=Source.SourceListToString(Source.getFollowedSources(context,false,0));

        String followedInputTopics= Topic.TopicListToString(Topic.getFollowedTopics(context,true,3));
        String followedInputTopicsWithoutScore= Topic.TopicListToString(Topic.getFollowedTopics(context,false,0));

        String interstingTopics=Topic.TopicListToString(Topic.getAllTopicsWithScore(context,3,0,1,Tools.defaultEdition(context),Tools.defaultLocal(context)));
        String localCities=City.LocalCitiesListToString(City.getfollowedLocalCities(context,3));
        // Same primary-city fallback as dashboardData: Tools.getPrimaryCity, then the first
        // followed city, else 0.
        int idlocalCity=0;
        try {
            idlocalCity = Tools.getPrimaryCity(context);
            if(idlocalCity==0){
                idlocalCity=City.getfollowedLocalCities(context,1).get(0).getId();
            }
        }catch (Exception ignored){}
        // A null tabsNavigation makes both reads throw, which leaves iscustomtab false and
        // keywordsTab "".
        boolean iscustomtab=false;
        try {
            iscustomtab = tabsNavigation.isIscustomTab();
        }catch (Exception e){}
        String keywordsTab="";
        try{
            keywordsTab=tabsNavigation.getKeywords();
        }catch (Exception e){}
        int checkpost=0;
        // Settings 999 and 888 become showpost and showweather as 1 or 0.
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
        // privatekey starts as "0", so a device without a stored user still sends a non-empty me.
        String privatekey="0";
        Boolean myFollowUsersTest=false;
        try {
            privatekey = User.getUser(context,false).getPrivatekey();
            // followusers is true only for a logged-in user with a key who follows fewer than 10
            // users: 3 followed and logged in gives "true", 12 followed gives "false".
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
        // A custom tab always uses the custom-tab script and logs a Firebase event named by id and
        // title, such as "7_Sport". Otherwise isTopic picks the topic script, and topic 1 to 6
        // picks one of the other lists.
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
                        // Any other topic leaves url empty, and that empty url is still passed to
                        // loadServerData.
                        url = "";
                }
            }
        }

        String data =loadServerData(url,obj,true,10);
        if(data.startsWith("null")){
            return list;
        }
        JSONArray jsonarrays = new JSONArray(data);

        // Rows use fv false and circle false, so regular articles take their view type from the
        // server's view_type.
        list.addAll(implementNewsList(context,jsonarrays,locale,false));

        return list;

    }

    /**
     * Loads the comments under a user post, skipping blocked users. Whatever was read before a
     * failure is returned.
     */
    public static ArrayList<PostComment> getPostComments(int postid, Context context, boolean fromNotif, boolean fromDeepLink) {
        ArrayList<PostComment> postComments = new ArrayList<>();
        try {
            String url = endpoint + "v01/getPostComments.php";
            JSONObject postData = new JSONObject();
            try {
                postData.put("id", postid);
                postData.put("fromNotification", fromNotif);
                postData.put("fromDeepLink", fromDeepLink);
                postData.put("imghd", Tools.HDimageValue(context));
                postData.put("who", FirebaseInstanceId.getInstance().getToken());
            } catch (JSONException je) {
            }

            String response = loadServerData(url, postData, true, 10);
            // Unlike getNewsComments, there is no text filter, so empty comments are kept; only
            // the block check removes rows.
            if (!response.startsWith("null")) {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject postComment_ = array.getJSONObject(i);
                    PostComment comment = new PostComment();
                    comment.setId(Integer.parseInt(postComment_.getString("idcomment")));
                    comment.setNewsId(postid);
                    comment.setLikecomment(Integer.parseInt(postComment_.getString("likescomment")));
                    comment.setDislikecomment(Integer.parseInt(postComment_.getString("dislikescomment")));
                    comment.setComment(postComment_.getString("textcomment"));
                    comment.setAgo(postComment_.getString("tempscomment"));
                    comment.setBann(Integer.parseInt(postComment_.getString("ban")));
                    comment.setSubcomment(Integer.parseInt(postComment_.getString("subcomment")));
                    // hidecomment and disableSubComments are required here, and values above 0 set
                    // the flags.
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

    /**
     * Loads one user post with its author. Every field except uwoman is required, and failures
     * throw.
     */
    public static UserContent getPostDetails(int postId, Context context) throws Exception {
        String url = endpoint + "v01/getPostDetails.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("id", postId);
            postData.put("who", FirebaseInstanceId.getInstance().getToken());
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 10);
        JSONObject object = new JSONObject(response);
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
        // hasHistory arrives as a string; "1" marks the post as having history.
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

    /**
     * Returns the edit history of the post inside news, looked up by news.getContent().getId().
     */
    public static ArrayList<HistoryPost> getPostHistory(Context context, News news) throws Exception {
        ArrayList<HistoryPost> historyPosts = new ArrayList<>();
        String url = endpoint + "v03/getHistorypost.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("idpost", news.getContent().getId());
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 20);

        try {
            JSONArray array = new JSONArray(response);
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
     * Loads the post feed. Ids already shown, followed and blocked user keys and the followusers
     * flag go to the server, and the rows come back through implementNewsList.
     */
    public static ArrayList<News> getPostList(Context context, ArrayList<News> newsArrayList) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        String loaded_news_ids = News.newsListToString(newsArrayList);
        String loaded_post_ids = UserContent.postsListToString(newsArrayList);

        String me = "0";
        ArrayList<User> followedUsers = User.getFollowedUsers(context, 0);
        String followedUsersPublickey = "";
        try {
            followedUsersPublickey = User.upublicusersListToString(followedUsers);
        } catch (Exception ignored) {
        }

        // followusers follows the same rule as in getNewsList: a key, fewer than 10 followed users
        // and a logged-in session.
        boolean followusers = false;
        try {
            me = User.getUser(context, false).getPrivatekey();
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

        // A "null" reply leaves the list empty; other malformed replies throw.
        String response = loadServerData(endpoint + "v03/post_news_list.php", postData, true, 10);
        if (!response.startsWith("null")) {
            JSONArray array = new JSONArray(response);
            msgNews.addAll(implementNewsList(context, array, false, false));
        }
        return msgNews;
    }

    /**
     * Loads the articles related to idNews from sourceId; rows get view type 4.
     */
    public static ArrayList<News> getRelatedNewsList(Context context, int idNews, int sourceId) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        ArrayList<Source> unfollowedSources = Source.getFollowedSources(context, false, 3);
        ArrayList<Topic> unfollowedTopics = Topic.getFollowedTopics(context, false, 3);
        ArrayList<City> localCities = City.getfollowedLocalCities(context, 3);

        String unfollowedSourcesString = Source.SourceListToString(unfollowedSources);
        String unfollowedTopicsString = Topic.TopicListToString(unfollowedTopics);
        String unfollowedLocalCitiesString = City.LocalCitiesListToString(localCities);

        String url = endpoint + "v04/related_news_list.php";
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

        String response = loadServerData(url, postData, true, 10);

        if (!response.startsWith("null")) {
            JSONArray array = new JSONArray(response);
            msgNews.addAll(implementNewsList(context, array, true, false));
        }
        return msgNews;
    }

    /**
     * Loads the logged searches for the app version, edition and country; a "null" reply gives an
     * empty list.
     */
    public static List<Searchlog> getSearchlog(Context context) throws Exception {
        List<Searchlog> searchlogs = new ArrayList<>();
        String url = endpoint + "v01/getsearchlog.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("appversion", Tools.appVersion(context));
            postData.put("edition", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 10);

        if (!response.startsWith("null")) {

            JSONArray array = new JSONArray(response);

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

    /**
     * Lists the contact entries of a source; failures print and return the entries read so far.
     */
    public static ArrayList<ContactInfo> getSourceContactInfo(Context context, Source source) throws Exception {
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        String url = endpoint + "v03/getSourceContactInfos.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("source", source.getId());
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 20);

        try {
            JSONArray array = new JSONArray(response);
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

    /**
     * Loads a source's articles, preceded by its matches when setting 88 is on; search and the
     * already-loaded ids go with the request.
     */
    public static ArrayList<News> getSourceNews(Context context, ArrayList<News> newsArrayList, String search, Source src, Boolean hasNobis) throws Exception {
        ArrayList<News> msgNews = new ArrayList<>();

        ArrayList<Team> followedTeams = DBS.getAllFollowedTeam(0);
        ArrayList<Source> unfollowedSources = Source.getFollowedSources(context, false, 3);
        ArrayList<Topic> unfollowedTopics = Topic.getFollowedTopics(context, false, 3);
        ArrayList<City> localCities = City.getfollowedLocalCities(context, 3);

        String loaded_news_ids = News.newsListToString(newsArrayList);
        String unfollowedSourcesString = Source.SourceListToString(unfollowedSources);
        String unfollowedTopicsString = Topic.TopicListToString(unfollowedTopics);
        String unfollowedLocalCitiesString = City.LocalCitiesListToString(localCities);
        String teamsFollowedString = Team.followedTeamsToString(followedTeams);

        String url = endpoint + "v03/getSourceNews.php";

        // Setting 88 decides both whether showmatchs is 1 and whether the game array is read from
        // the reply.
        int fullmatch = Setting.checkSetting(88, context, false) ? 1 : 0;
        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("unfollowed_sources", unfollowedSourcesString);
            postData.put("unfollowed_topics", unfollowedTopicsString);
            postData.put("local_cities", unfollowedLocalCitiesString);
            postData.put("followed_teams", teamsFollowedString);
            postData.put("search", search);
            postData.put("source", src.getId());
            postData.put("loaded_news", loaded_news_ids);
            postData.put("imghd", Tools.HDimageValue(context));
            postData.put("showmatchs", fullmatch);
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 10);

        if (!response.startsWith("null")) {
            JSONObject object = new JSONObject(response);

            try {
                if (Setting.checkSetting(88, context, false)) {
                    JSONArray array2 = new JSONArray(object.getString("game"));
                    msgNews.addAll(implementMatchList(array2));
                }
            } catch (Exception ignored) {
            }
            // Articles use fv true and circle false, so they get view type 4, and they are
            // appended after the matches.
            try {
                JSONArray array3 = new JSONArray(object.getString("news_list"));
                msgNews.addAll(implementNewsList(context, array3, true, false));
            } catch (Exception ignored) {
            }

        }

        return msgNews;
    }

    /**
     * Lists the statistics rows of a match, each with its type, home and away values and text.
     */
    public static ArrayList<StatsGame> getStatsMatch(Context context, Schedule schedule) throws Exception {
        ArrayList<StatsGame> statsGames = new ArrayList<>();
        String url = endpoint + "v02/getStatsMatch.php";

        JSONObject postData = new JSONObject();
        try {
            postData.put("langue", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
            postData.put("match", schedule.getMatchId());
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 20);

        try {
            JSONArray array = new JSONArray(response);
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

    /**
     * Lists the stored user's support tickets, leaving out those already in ticketlist.
     */
    public static ArrayList<Ticket> getTickets(Context context, ArrayList<Ticket> ticketlist) throws Exception {
        ArrayList<Ticket> tickets = new ArrayList<>();
        // Ticket.ticketlistToString turns the loaded tickets into the loaded_ticket string.
        String loadedtickets = Ticket.ticketlistToString(ticketlist);
        String url = endpoint + "v01/getTickets.php"; //v01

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
            postData.put("email", privatekey);
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 10);

        if (!response.startsWith("null")) {

            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); i++) {
                JSONObject ticket_ = array.getJSONObject(i);
                Ticket ticket = new Ticket();
                ticket.setId(ticket_.getInt("id"));
                ticket.setState(ticket_.getInt("state"));
                ticket.setTextticket(ticket_.getString("titleTicket"));
                ticket.setTemps(ticket_.getString("created_at"));
                ticket.setType(ticket_.getInt("type"));
                // clicked arrives as a string; "1" marks the ticket as clicked.
                ticket.setClicked(Integer.parseInt(ticket_.getString("clicked")) == 1);
                User user = new User();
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

    /**
     * Calls the same script as getFollowedTopics, without last and start, and returns plain
     * topics.
     */
    public static ArrayList<Topic> getTopicsTab(Context context) throws Exception {
        ArrayList<Topic> topics = new ArrayList<>();
        Topic.followedTopicsString(context);
        String url = endpoint + "v01/getFollowedTopics.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("edition", Tools.defaultEdition(context));
            postData.put("country", Tools.defaultLocal(context));
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 20);

        if (!response.startsWith("null")) {

            JSONArray array = new JSONArray(response);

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
     * Loads a user by the public key of me; every field except trusteduser and uwoman is required.
     */
    public static User getUserByid(User me) throws Exception {
        String url = endpoint + "v01/getUserById.php"; //v01

        JSONObject postData = new JSONObject();
        try {
            postData.put("token", me.getPublickey());
        } catch (JSONException ignored) {
        }

        String response = loadServerData(url, postData, true, 10);

        JSONObject object = new JSONObject(response);

        User user = new User();

        user.setId(object.getString("uid"));
        user.setName(object.getString("username"));
        user.setEmail(object.getString("uemail"));
        user.setPhoto(object.getString("userphoto"));
        user.setPublickey(object.getString("u_public_key"));
        try {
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

    /**
     * Loads a profile by public token, with the stored user's private key sent as private. loading
     * true is also the decrypt flag.
     */
    public static User getUserData(String token, Context context)throws Exception{
        Boolean loading = true;
        String mytoken = "";
        try {
            mytoken = User.getUser(context, loading).getPrivatekey();
        }catch (Exception ed){}
        String url = endpoint+"v03/UserData.php";
        JSONObject data = new JSONObject();
        try {
            data.put("public",token);
            data.put("private",mytoken);
        } catch (JSONException e) {
        }
        // Every profile field below except trusteduser and uwoman is required, so a partial reply
        // throws.
        String result = loadServerData(url, data, loading, 10);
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
        user.setRecievefriendshiprequest(json.getInt("recievefriendshipnotif")==1);
        try {
            user.setTrustLevel(json.getInt("trusteduser"));
        }catch (Exception e){}
        user.setLastconnect(json.getInt("lastconnect"));
        try {
            user.setWoman(Integer.parseInt(json.getString("uwoman")) == 1);
        }catch (Exception ed){}
        return user;
    }

    /**
     * Fetches a user record by email, including u_private_key; a missing required field throws.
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
     * Loads editable profile fields for token; userpf_gender "1" sets woman and other numbers
     * clear it.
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
        user.setUcountry(json.getString("userpf_country"));
        user.setBithday(json.getString("userpf_birth_date"));
        try {
            user.setWoman(Integer.parseInt(json.getString("userpf_gender")) == 1);
        }catch (Exception ed){}
        return user;
    }

    /**
     * Lists the users who liked post. type goes out as limit, and any type above 0 marks each user
     * with type 1. Failure returns null, and a "null" reply an empty list.
     */
    public static ArrayList<User> getUserlikedPost(UserContent post,int type){
        ArrayList<User> userList = new ArrayList<>();
        try {
            String url = endpoint+"v01/userslikedpost.php";
            JSONObject data = new JSONObject();
            try {
                data.put("post",post.getId());
                data.put("limit",type);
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
                user.setPublickey(json.getString("u_public_key"));
                user.setTotalfollowers(json.getInt("totalfollowers"));
                user.setLastconnect(json.getInt("lastconnect"));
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
     * Lists the followers or followings of user by public key; returns null on failure.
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
     * Lists the users who liked a news comment, with the time of each like in temps; null on
     * failure.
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
     * Post-comment counterpart of getUsersLikeComment with its own script.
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
     * Loads suggested users for the stored user and its followed topics. The stored user must
     * exist, because its key is read before any try.
     */
    public static List<User> getUsersToFollowersandfollowing(int type, User user, Context context)throws Exception{
        Boolean loading = true;
        String mytoken = User.getUser(context, loading).getPrivatekey();
        List<User> users = new ArrayList<User>();
        String url = endpoint+"v01/getfollowersandfollowing.php";
        JSONObject data = new JSONObject();
        try {
            data.put("type",type);
            data.put("email",mytoken);
            data.put("topics",Topic.followedTopicsString(context));
        } catch (JSONException e) {
        }
        // user.getId() is optional; a null user leaves the user field out.
        try {
            data.put("user",user.getId());
        }catch (Exception ed){}
        String result = loadServerData(url, data, loading, 10);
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
     * Returns the week forecast of city as view type 21 rows, one per day; a failure keeps the
     * rows already added.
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
        if(result.startsWith("null")){
            return  moreNewsList;
        }

        JSONObject json = new JSONObject(result);
        Weather weather = new Weather();
        try {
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
                newes.setViewType(21);
                newes.setLocal(weathercity);
                moreNewsList.add(newes);
            }
        }catch (Exception e){}
        return moreNewsList;
    }

    /**
     * Loads emojis or stickers by type and group, with lastId sent as search. Returns null on
     * failure and an empty list on "null".
     */
    public static ArrayList<Emojy> getemojiandstickers(int type,int groupe,String lastId){
        ArrayList<Emojy> emojyList = new ArrayList<>();
        try {
            String url = endpoint+"v01/getemojiandstickers.php";
            JSONObject data = new JSONObject();
            try {
                data.put("type",type);
                data.put("groupe",groupe);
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
     * Fetches title, image and description for a link. The reply is read as plain text, and all
     * three fields are required.
     */
    public static LinkMetaData getlinkmetadata(String id, Context context)throws Exception{
        String url = endpoint+"v01/getLinkMetaData.php";
        JSONObject data = new JSONObject();
        try {
            data.put("link",id);
        } catch (JSONException e) {
        }
        String result = loadServerData(url, data, false, 10);
        JSONObject json = new JSONObject(result);
        LinkMetaData linkMetaData = new LinkMetaData();
        linkMetaData.setTitle(json.getString("title"));
        linkMetaData.setImage(json.getString("image"));
        linkMetaData.setDescription(json.getString("description"));
        return linkMetaData;
    }

    ///////////////News List////////////////////////////
    public static ArrayList<News> getnewslistprofile(Context context ,ArrayList<News> loadedNews, String search)throws  Exception{
        // Loads the articles for a profile, with search sent as user. fv and circle are both
        // false, so regular rows take the server's view_type.
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = Source.getFollowedSources(context,local,3);
        ArrayList<Topic> blockedTopics = Topic.getFollowedTopics(context,local,3);
        ArrayList<City> loclalCities = City.getfollowedLocalCities(context,3);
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
            data.put("loaded_news",loadedNewSt);
            data.put("imghd",Tools.HDimageValue(context));
        } catch (JSONException e) {
        }
        String result = loadServerData(url,data,true,10);
        if(result.startsWith("null")){
            return  moreNewsList;
        }
        JSONArray array = new JSONArray(result);
        // local is false here, so both flags of implementNewsList are false.
        moreNewsList.addAll(implementNewsList(context,array,local,local));
        return moreNewsList;
    }

    /**
     * Search results use fv true and circle false, so regular rows get view type 4.
     */
    public static ArrayList<News> getnewslistsearch(Context context , ArrayList<News> loadedNews, String search)throws Exception{
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = Source.getFollowedSources(context,local,3);
        ArrayList<Topic> blockedTopics = Topic.getFollowedTopics(context,local,3);
        ArrayList<City> loclalCities = City.getfollowedLocalCities(context,3);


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
        moreNewsList.addAll(implementNewsList(context,array,true,local));
        return moreNewsList;
    }

    /**
     * Source-list variant: id goes out as source, and rows get view type 4.
     */
    public static ArrayList<News> getnewslistsource(Context context ,ArrayList<News> loadedNews, String search,int id)throws Exception{
        Boolean local = false;
        ArrayList<News> moreNewsList = new ArrayList<>();
        ArrayList<Source> blockedSources = Source.getFollowedSources(context,local,3);
        ArrayList<Topic> blockedTopics = Topic.getFollowedTopics(context,local,3);
        ArrayList<City> loclalCities = City.getfollowedLocalCities(context,3);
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
        moreNewsList.addAll(implementNewsList(context,array,true,local));
        return moreNewsList;
    }

    /**
     * Loads a topic's articles, with matches first when setting 88 is on. inter is both the
     * decrypt flag and fv, and fullranking false is circle, which gives view type 4.
     */
    public static ArrayList<News> getnewslisttopic(Context c, ArrayList<News> loaded_news, String k, int topic, Boolean first) throws Exception {

        Boolean inter=true;
        boolean fullranking=false;

        ArrayList<News> results=new ArrayList<>();
        ArrayList<Team> main_soccer_teams=DBS.getAllFollowedTeam(0);

        ArrayList<Source> unfollowed_Sources=Source.getFollowedSources(c,false,3);
        ArrayList<Topic> unfollowed_topics=Topic.getFollowedTopics(c,false,3);
        ArrayList<City> local_cities=City.getfollowedLocalCities(c,3);

        String loaded_news_result=News.newsListToString(loaded_news);
        String unfollowed_Sources_result=Source.SourceListToString(unfollowed_Sources);
        String unfollowed_topics_result=Topic.TopicListToString(unfollowed_topics);
        String local_cities_result=City.LocalCitiesListToString(local_cities);
        String soccer_teams_result=Team.followedTeamsToString(main_soccer_teams);

        String serverurl=endpoint+"v01/topic_news_list.php";

        int showMatchs=(Setting.checkSetting(88,c,false))?1:0;

        JSONObject p=new JSONObject();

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
            p.put("showmatchs",  showMatchs);



        }catch (JSONException e){}

        String b=loadServerData(serverurl, p,inter,10);


        if(b.startsWith("null"))return results;


        JSONObject rep=new JSONObject(b);

        try{
            // Setting 88 is checked again when reading, so the game array is read only when
            // showmatchs was sent as 1.
            if(Setting.checkSetting(88,c,false)){

                JSONArray match_list_sq=new JSONArray(rep.getString("game"));
                ArrayList<News> match_list=implementMatchList(match_list_sq);
                results.addAll(match_list);

            }
        }catch (Exception e){}


        try{

            JSONArray news_list_sq=new JSONArray(rep.getString("news_list"));
            ArrayList<News> rs=implementNewsList(c,news_list_sq,inter,fullranking);
            results.addAll(rs);

        }catch (Exception e){
        }

        return results;
    }

    /**
     * Searches users to tag. Each result is typed 4, the stored user is filtered out by email, and
     * failure returns null.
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
                    u.setWoman(Integer.parseInt(o.getString("uwoman"))==1);
                }catch (Exception e){}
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
     * Hides or shows a post comment on a background thread; hide is forwarded unchanged.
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
     * News-comment counterpart of hidePostcomment.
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
     * Turns a game array into match rows with view type 2023. Each row has its own try, so a bad
     * row is skipped and the others are kept.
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
                home.setTeamId(o.getInt("team1id"));
                home.setTeam_name(o.getString("team1_name"));
                home.setTeam_logo(o.getString("team1_logo"));

                Team away = new Team();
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
     * Converts a server array into News rows. what picks the shape: 1 a user post, 2 a list of
     * users, 3 one user card, anything else or missing an article. Required fields throw out of
     * the method, so one malformed row fails the whole list.
     */
    private static ArrayList<News> implementNewsList(Context c, JSONArray array,Boolean fv, Boolean circle) throws JSONException {

        ArrayList<News> list=new ArrayList<>();

        for (int i = 0; i <array.length() ; i++) {
            JSONObject o=array.getJSONObject(i);
            News n=new News();

            int what=0;




            try {
                // what arrives as a string; a missing or non-numeric value leaves 0, and the row
                // is read as an article.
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



                // The city name starts from namecity and falls back to localcitystring_ush when
                // namecity is empty or "null". The next try overwrites it with localcitystring_ush
                // whenever that key exists: namecity "X" with localcitystring_ush "Y" gives "Y".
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





                // Post rows default to view type 11 and switch to 16 when typeContent is 5.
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
                // hasHistory is required for posts and parsed from a string.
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

                // The shared-content block is optional. When a key is missing, the row keeps no
                // content profile and the News id set inside it stays unset.
                try {

                    User contentUser=new User();

                    contentUser.setName(o.getString("userContent"));

                    contentUser.setPhoto(o.getString("photoUserContent"));
                    try {
                        contentUser.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
                    }catch (Exception e){}

                    uc.setUserContentProfile(contentUser);

                    uc.setTypeContent(o.getInt("typeContent"));

                    if(o.getInt("typeContent")==5){
                        is_trending = true;
                    }

                    n.setId(o.getInt("idnews"));

                    n.setTempContent(o.getString("tempsContent"));

                }catch (Exception e){}



                n.setContent(uc);

                n.setViewType(is_trending ? 16 : 11);

            }else if(what==2){



                // list is a JSON string parsed again. Each user in it gets type 1, and the row
                // gets view type 15.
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


                // User cards: typeContent 6 gives view type 18, 7 gives 17, and other values leave
                // the view type unset.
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
                    User contentUser=new User();
                    contentUser.setName(o.getString("userContent"));
                    contentUser.setPhoto(o.getString("photoUserContent"));

                    try {
                        contentUser.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
                    }catch (Exception e){}

                    // The shared content's owner is attached to the user object, not to the News.
                    user.setUser(contentUser);

                    user.setTypeContent(o.getInt("typeContent"));

                    n.setId(o.getInt("idnews"));

                    n.setTempContent(o.getString("tempsContent"));

                    if(o.getInt("typeContent")==6){
                        n.setViewType(18);

                    }else if(o.getInt("typeContent")==7){
                        n.setViewType(17);

                    }

                }catch (Exception e){}

                try {
                    user.setFriendship(o.getInt("friendship"));
                }catch (Exception e){}


                // The user becomes the row's attached object; friendship is optional.
                n.setAttached(user);













            } else {
                // Article rows: id, title, text, image, time and url are required, and the
                // counters default to 0.
                n.setId(Integer.parseInt(o.getString("idnews")));
                n.setTitle(o.getString("titlenews"));
                n.setText(o.getString("textnews"));
                n.setImage(o.getString("imagenews"));

                n.setTemps(o.getString("tempsnews"));

                try {
                    n.setTypeLocality(o.getInt("locality"));
                }catch (Exception e){}

                n.setUrl(o.getString("urlnews"));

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

                // isbreaking "1" sets breaking; breakingstate is parsed as a number and is also
                // required.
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




                // Source fields are optional; a failure keeps the fields set before it.
                Source s=new Source();
                try {
                    s.setId(Integer.parseInt(o.getString("idsource")));
                    s.setName(o.getString("namesource"));
                    s.setUrl(o.getString("urlsource"));
                    s.setIconsource(o.getString("iconsource"));
                    s.setIsverified(Integer.parseInt(o.getString("isverified")));

                }catch (Exception e){}






                try {

                    n.setHideAds(Integer.parseInt(o.getString("hide_ads"))==1);
                    n.setAutoOpenBrowser(Integer.parseInt(o.getString("auto_open_browser"))==1);
                    n.setAfraid_even_notif(Integer.parseInt(o.getString("afraid_even_notif"))==1);
                    n.setExternal_browser_level(Integer.parseInt(o.getString("external_browser_level")));

                }catch (Exception e){}


                Topic t=new Topic();
                try {
                    t.setId(o.getInt("idtopic"));
                    t.setTitle(o.getString("nomtopic"));
                    t.setPhoto(o.getString("phototopic"));
                    t.setInterest(Integer.parseInt(o.getString("isinterest"))==1);
                }catch (Exception e){
                    e.printStackTrace();
                }



                // The city becomes null when any city field is missing, so an article without a
                // city carries null as local.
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


                // View type table: fv true with circle true gives 55, fv true alone gives 4,
                // circle true alone gives 55, and neither reads view_type from the row. A missing
                // view_type leaves it unset.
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



                // The shared-content fields are optional here too.
                try {
                    User contentUser=new User();
                    contentUser.setName(o.getString("userContent"));
                    contentUser.setPhoto(o.getString("photoUserContent"));
                    n.setUser(contentUser);
                    try {
                        contentUser.setWoman(Integer.parseInt(o.getString("contentuwoman"))==1);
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

    /**
     * Loads a user's news feed between start and last. Rows missing a required field are skipped
     * with continue. Type 3 rows carry a user as content, type 2 rows a comment plus its news, and
     * other types only the feed and its author.
     */
    public static ArrayList<NewsFeed> loadNewsFeed(int userId, int newsfeedType, Context c, int start, int last) throws Exception {
        ArrayList<NewsFeed> newsfeeds = new ArrayList<>();
        // The stored user must exist, because its key is read before any try.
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
                // Author fields are checked one at a time: a missing uid, name, email, photo or
                // counter skips the row, while trusteduser and uwoman are optional.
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
                        // For type 3, a missing content object or count field skips the row.
                        try {
                            JSONObject pobject = jsonObject.getJSONObject("content");
                            User user = new User();
                            user.setId(pobject.getString("uid"));
                            user.setName(pobject.getString("username"));
                            user.setPhoto(pobject.getString("userphoto"));
                            user.setEmail(pobject.getString("uemail"));
                            try {
                                user.setTrustLevel(pobject.getInt("trusteduser"));
                            }catch(Exception e){}
                            try {
                                user.setTotalfollowing(pobject.getInt("totalfollowing"));
                                user.setTotalfollowers(pobject.getInt("totalfollowers"));
                                user.setTotalposts(pobject.getInt("totalposts"));
                                user.setLastconnect(pobject.getInt("lastconnect"));
                                try {
                                    user.setWoman(Integer.parseInt(pobject.getString("uwoman"))==1);
                                }catch(Exception e){e.printStackTrace();}
                            }catch(Exception e){continue;}
                            feed.setContent(user);
                        }catch(Exception e){ continue;}
                    }
                     else if (feed.getType() == 2) {
                        // For type 2, the comment, its author and the news with a source name are
                        // required; the original comment is optional.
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
                                user.setTrustLevel(pobject.getInt("trusteduser"));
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
                                    user2.setTrustLevel(pobject.getInt("trusteduser"));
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
                                }catch(Exception e) {news.setTtpartages(0);}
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

    /**
     * Converts article rows that carry a comments array; isFirst true forces view type 4. The
     * stored user's email marks which comment is theirs.
     */
    private static ArrayList<News> implementNewsListComments(Context c, JSONArray jsonArray, int location, Boolean isFirst) throws JSONException {
        ArrayList<News> newslist = new ArrayList<>();
        String email = "";
        // email stays "" without a stored user, so no comment matches it.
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
            // With isFirst false, the view type is read from the row and left unset when missing.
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
                    // Each comment takes the article's idnews as its news id.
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
                        user.setPublickey(commentobject.getString("u_public_key"));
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
                        // When the stored user wrote several comments, the last one in the array
                        // becomes contentToPing.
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

    /**
     * Likes or unlikes a user post; like is forwarded as value with the stored user's key.
     */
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

    /**
     * Sends a like value for a news article; likeStatus is forwarded as like.
     */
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

    /**
     * Likes a news comment, with plus forwarded unchanged. A reply starting with "blocked" records
     * the comment's author as a blocker through blockMeUser.
     */
    public static void likeComment(final int likeStatus, final int plus, final Comment comment, final Context c){
        new Thread(){
            // myapiUser is a field of the anonymous thread and starts empty.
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

    /**
     * Post-comment counterpart of likeComment, with the same "blocked" handling.
     */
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

    /**
     * Sends params to url and returns the reply text. Each call draws a new random iv and key,
     * encrypts both with RSA_Encryption, encrypts the JSON with them through Tools, and posts the
     * three as the multipart fields data, iv and key.
     */
    private static String loadServerData(String url, JSONObject params, Boolean decrypt, int maxRetry) throws Exception {
        String iv = RSA_Encryption.random();
        String key = RSA_Encryption.random();
        String ivEncrypted = RSA_Encryption.encrypt(iv);
        String keyEncrypted = RSA_Encryption.encrypt(key);

        JSONObject data = params;
        // A null params becomes an empty object, which lets getCodeCountry pass null.
        if(params == null){
            data = new JSONObject();
        }
        String dataEncrypted = "";

        // If Tools.encrypt throws, dataEncrypted stays "" and the form is still sent with an empty
        // data field.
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
        // With decrypt true, the same iv and key go to Tools.loadDecryptedUrlWithPost, so the
        // reply is decoded with the pair drawn for this call. Otherwise Tools.loadUrlWithPost
        // returns the reply unchanged. maxRetry is passed to both.
        if(decrypt)
        {
            return Tools.loadDecryptedUrlWithPost(url,formBody,maxRetry,iv,key);

        }
        return Tools.loadUrlWithPost(url, formBody,maxRetry);
    }


    /**
     * Reports a new install with the referrer URL, install time and package on a background
     * thread.
     */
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

    /**
     * Tells the server which city the device now follows, keyed by the Firebase token. It runs on
     * the caller's thread and throws when no city is followed, because get(0) fails on the empty
     * list.
     */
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
    /**
     * Sends feedback text with the top followed cities and the Firebase token; email always goes
     * out as "".
     */
    public static void notdeserve(final String msg, final Context context){

        Thread T = new Thread() {
            public void run() {
                String userToken = "";
                try{
                    userToken = FirebaseInstanceId.getInstance().getToken();
                } catch (Exception ignored){
                }

                try{
                    ArrayList<City> topcities = City.getfollowedLocalCities(context,3);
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

    /**
     * Returns the notification count for the stored user, or 0 when no user is stored or the
     * request or parse fails. It blocks the caller.
     */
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
    /**
     * Records that the stored user shared a news article.
     */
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
    /**
     * Records that the stored user shared a user post.
     */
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
    /**
     * Proposes a source: name goes out as email, url as msg, country as local and the Firebase
     * token as who.
     */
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
    /**
     * Rates a ticket by id; no user key is sent.
     */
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
    /**
     * Saves the reaction locally first through DBS.likeNews, then sends value and oldvalue to the
     * server. A failing local write skips the request.
     */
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
                        // The encrypted string is not kept; loadServerData encrypts params itself.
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
    /**
     * News-feed counterpart of reactNews, using DBS.likeNewsFeed.
     */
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
    /**
     * Reports a native ad with a reason, its advertiser, copy and attachment link, edition and
     * country.
     */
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
                    // Headline and body are joined with no separator: "Sale" and "Today" give
                    // "SaleToday".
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
    /**
     * Reports an article with a reason; the stored user is looked up with false as the second
     * argument.
     */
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
    /**
     * Reports a user post by its content id.
     */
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
    /**
     * Reports a user by numeric id with a reason.
     */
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
    /**
     * Uploads every local setting from DBS as an array of id and value pairs, sent as text under
     * datauser.
     */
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
                        // value is true when Setting.isActive returns true for this context.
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
    /**
     * Searches cities by name for the default country and edition. On failure it returns the
     * cities parsed so far, possibly none.
     */
    public static ArrayList<City> searchCity(String text, Context context){
        ArrayList<City> res = new ArrayList<>();
        try {
            int edition = Tools.defaultEdition(context);
            int local = Tools.defaultLocal(context);
            // Spaces become %20 before the name goes into the JSON: "San Jose" becomes
            // "San%20Jose".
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

            // The reply is an object whose results array holds the cities.
            JSONArray cities = new JSONObject(resString).getJSONArray("results");
            for (int i = 0;i < cities.length();i++){
                JSONObject jsobj = cities.getJSONObject(i);
                City item = new City();
                item.setId(jsobj.getInt("idcity"));
                item.setName(jsobj.getString("namecitywithstate"));
                item.setShortname(jsobj.getString("shortnamecity"));

                item.setCountry(jsobj.getInt("countrycity"));
                item.setFollowers(jsobj.getInt("followerscity"));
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


    /**
     * Sends a notification to targetuser from the stored user, with the edition.
     */
    public static void sendnotification(final Context context, final User targetuser){
        Thread T = new Thread() {
            public void run() {
                try {
                    Boolean refresh = false;
                    String userToken = User.getUser(context, refresh).getPrivatekey();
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
    /**
     * Sends or answers a friendship request with type, and returns the reply parsed as an int, or
     * 0 on failure.
     */
    public static int sendrequestfriendship(final Context context, final User user, final int type){
        int canaddtopublicprofile = 0;
        try {
            Boolean refresh = false;
            String userToken = User.getUser(context, refresh).getPrivatekey();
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
    /**
     * Records a named action with an int value; no user data is sent.
     */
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
    /**
     * Records an install source and variant with the first-install flag and package. The reply is
     * read with decrypt true and then ignored.
     */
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
    /**
     * Sends id, action as type, oldvalue as reaction and actualvalue as value; addComment sends
     * (id, 1, 3, 8).
     */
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
    /**
     * Records an ad impression; only the ad id is sent.
     */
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
    /**
     * Records an ad click; only the ad id is sent.
     */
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
    /**
     * Sends a day score. email comes from the stored user, while token is the public key of the
     * currentuser argument, because the local variable of that name exists only inside the first
     * try.
     */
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
    /**
     * Unfollows a city on the server with the stored user's key.
     */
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
    /**
     * Unfollows a team on the server with the default country.
     */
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
    /**
     * Calls the update-all-notifications script for the stored user; a missing user throws and
     * nothing is sent.
     */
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
    /**
     * Sends unliked as like for the news id; failures print.
     */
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
    /**
     * Sends the banned-source list with the Firebase token. Both are read outside the try, so an
     * exception there ends the thread before the request.
     */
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
    /**
     * Updates a followed city, with type forwarded unchanged.
     */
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

    /**
     * Sends a connection update only for a stored user with a non-empty email.
     */
    public static void updateLastConnect(final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx, true);
                    if(!user.getEmail().isEmpty()) {
                        String urlString = endpoint + "v01/lastConnect.php";
                        JSONObject params = new JSONObject();
                        try {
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
    /**
     * Updates a ticket's state and delete flag; no user key is sent.
     */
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
    /**
     * Sends the edited profile fields with the stored user's key; gender goes out as a string, so
     * 1 is sent as "1".
     */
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
    /**
     * Sets the stored user's photo URL on the server.
     */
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
     * Sends the device's preferences once a Firebase token exists. The token is polled up to 20
     * times, sleeping 500 ms after each miss, so the wait is at most 10 s; a token ready on the
     * third try waits 1 s. Nothing is sent when confirmedTopic is set or another call is already
     * sending.
     */
    public static void updateUserServerPreferences(final Context ctx){
        try {


            Thread t = new Thread() {
                @Override
                public void run() {
                    int ready = 0;
                    int cptFCOMReady = 0;

                    //Wait for the FCM token, at most 20 tries half a second apart
                    while(ready==0&& cptFCOMReady<20){
                        try {
                            String temp = FirebaseInstanceId.getInstance().getToken();
                            if(temp!=null){
                                ready=1;
                            }
                        } catch (Exception e) {
                        }
                        cptFCOMReady++;
                        if (ready == 0) SystemClock.sleep(500);
                    }


                    int confirmedTopic = 0;
                    try {
                        confirmedTopic = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("confirmedTopic", 0);
                    } catch (Exception e) {

                    }
                    // Both conditions have to hold. A call that loses the compareAndSet race skips
                    // the send and leaves the flag to the winner.
                    if (confirmedTopic == 0 && updatingUserPreferences.compareAndSet(false, true)) {

                        try {
                            int edition = Tools.defaultEdition(ctx);
                            String topics = Topic.followedTopicsString(ctx);
                            String sources = Source.bannedSourcesString(ctx);

                            String timezone = "";

                            try {
                                timezone = TimeZone.getDefault().getID();
                            } catch (Exception e) {
                            }

                            int localId = 0;
                            try {
                                ArrayList<City> followedLocalCities = City.getfollowedLocalCities(ctx, 0);
                                City myLocalCity = followedLocalCities.get(0);
                                localId = myLocalCity.getId();
                            } catch (Exception e) {
                            }

                            ArrayList<Setting> notifs = Setting.getNotificationsSettings(ctx);

                            int trends = 0;
                            int alertes = 0;
                            int others = 0;
                            // Indexes 0, 1 and 4 (regular, breaking, other) are read as trends,
                            // alerts and others, so the order returned by getNotificationsSettings
                            // matters. A list shorter than five throws, and then nothing is sent.
                            trends = (notifs.get(0).isActive(ctx)) ? 1 : 0;
                            alertes = (notifs.get(1).isActive(ctx)) ? 1 : 0;
                            others = (notifs.get(4).isActive(ctx)) ? 1 : 0;
                            // Setting 6 on forces trends, alertes and others to 0.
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
                                params.put("confirmedTopic", confirmedTopic);
                                params.put("local", localId);
                                params.put("timezone", timezone);
                                params.put("appversion", Tools.appVersion(ctx));
                                params.put("trends", trends);
                                params.put("alertes", alertes);
                                params.put("others", others);
                                // The token is read again here; after 20 misses it can still be
                                // null, and then the fcm key is left out.
                                params.put("fcm", FirebaseInstanceId.getInstance().getToken());


                            } catch (JSONException e) {
                            }

                            loadServerData(urlString, params, false, 10);
                        } catch (Exception e) {
                        }
                        updatingUserPreferences.set(false);
                    }
                }
            };
            t.start();
        } catch (Exception e) {

        }
    }
    /**
     * Sends a reason about a news comment; the user key is "" when no user is stored.
     */
    public static void updatecomment(final int commentid, final Context ctx, final String reason){
        Thread t = new Thread(){
            @Override
            public void run() {
                String urlString = endpoint + "v01/updateComment.php";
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
    /**
     * Updates one notification for the stored user.
     */
    public static void updatenotification(final Notification not, final Context ctx){
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    String urlString = endpoint + "v01/updatenotification.php";
                    JSONObject params = new JSONObject();
                    try {
                        params.put("notification", not.getId());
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
                    // Empty when no user is stored, as in updatecomment.
                    params.put("user", u == null ? "" : u.getPrivatekey());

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


    /**
     * Sends a friendship state for user, looking up the stored user with false.
     */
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

    /**
     * Marks all notifications as seen for the stored user, with the 20 maxRetry value.
     */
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
    /**
     * Downloads the user's settings and applies each through Setting.updateActive. value has to be
     * exactly "true" to turn a setting on.
     */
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

                    JSONArray json = new JSONArray(data);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject val = json.getJSONObject(i);
                        Setting setting = new Setting();
                        setting.setId( val.getInt("id"));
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
     * Renames a user and returns the reply parsed as an int, or 0 on failure; email is sent as id.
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
     * Uploads a base64 image for a post and returns the reply, or null on failure. The six uploads
     * skip loadServerData: they post plain multipart with no encryption, use the 20 maxRetry value
     * and take mediaEndpoint as their base.
     */
    public static String uploadimage(String base64image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", base64image)
                .build();
        try {
            String url = mediaEndpoint + "uploadimagepost.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * Uploads a comment image the same way.
     */
    public static String uploadimageComment(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = mediaEndpoint + "uploadcomments.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * Uploads a user photo the same way.
     */
    public static String uploadimageUser(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = mediaEndpoint + "uploadimageuser.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }



    /**
     * Uploads a ticket image; email goes as a second form field.
     */
    public static String uploadimageticket(String image,String email){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .addFormDataPart("email", email)
                .build();
        try {
            String url = mediaEndpoint + "uploadimageticket.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uploads a screenshot the same way.
     */
    public static String uploadscreenshot(String image){
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("image", image)
                .build();
        try {
            String url = mediaEndpoint + "uploadscreenshot.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * The video field carries the uri string passed in, not file bytes.
     */
    public static String uploadvideo(String uri) {
        String ret = null;
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("video",uri)
                .build();
        try {
            String url = mediaEndpoint + "uploadvideo.php";
            ret = Tools.loadUrlWithPost(url,requestBody,20);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;    }

    // register user read news
    public static void userReadNews(final Context ctx, final News news){
        // Records that the stored user read an article; skipped when no user is stored.
        Thread t = new Thread(){
            @Override
            public void run() {
                try {
                    User user = User.getUser(ctx,true);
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
