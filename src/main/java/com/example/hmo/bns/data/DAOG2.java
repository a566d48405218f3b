package com.example.hmo.bns.data;
import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Static helpers that build a JSON request, send it with loadServerData to a path under endpoint,
 * and map the reply into models. Exceptions are caught throughout, so failures show up as default
 * or zero values, not thrown errors.
 */
public class DAOG2 {




    /**
     * Every request URL is built from this at call time, so changing it redirects later calls. It
     * ends with "/" because the paths appended below have no leading slash.
     */
    public static String endpoint = "https://api.example/data/gen03/";





    private static boolean updatingUserPreferences = false;


    public static AddComment addComment(final String comment, News news, final Context context, String userPrivatekey, int subcomment, int realSubComment, String typeMedia, Comment commentObject, int ignore) {

        Boolean TOKEN_REFRESH = true;

        int typemedia = 0;
        // Each optional field is read in its own try, so a null commentObject or one throwing
        // getter keeps that field's default without losing the others. A getter that returns null
        // makes put drop the key from the request.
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
        // A missing user or key still sends "email" as "", since putting null would drop the key.
        if (email == null) {
            email = "";
        }

        String url = endpoint + "v03/addComment.php";
        JSONObject json = new JSONObject();

        try {
            json.put("comment", comment);
            json.put("email", email);
            json.put("news", String.valueOf(news.getId()));
            json.put("subcomment", String.valueOf(subcomment));
            json.put("realSubComment", String.valueOf(realSubComment));
            json.put("linktitle", linktitle);
            json.put("linkimage", linkimage);
            json.put("linkurl", linkurl);
            json.put("photocomment", photocomment);
            json.put("typemedia", typemedia);
            json.put("ignore", ignore);

            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);

        } catch (JSONException e) {

        }
        try {

            // Passes 30 where most calls here pass 10.
            String data = loadServerData(url, json, TOKEN_REFRESH, 30);

            // record the comment as a reaction on the news
            trackReaction(news.getId(), 1, 3, 8);

            AddComment addcomment = new AddComment();
            // Required reply keys are message, duration, id_cmt, blockeduser, badword and
            // useridcomment; if any is missing or not numeric where parsed, the result is an
            // AddComment with id 0 and nothing else set.
            JSONObject jsonObej = new JSONObject(data);

            addcomment.setMessage(jsonObej.getString("message"));
            addcomment.setDuration(jsonObej.getString("duration"));
            addcomment.setIdcomment(jsonObej.getInt("id_cmt"));

            // blockeduser arrives as a string; only "1" sets the ban flag, any other integer
            // clears it, and a non-integer sends the call to the failure result.
            int banned = Integer.parseInt(jsonObej.getString("blockeduser"));
            addcomment.setIsbanneduser((banned == 1));


            addcomment.setBadword(jsonObej.getInt("badword"));
            // isTokenCorrect, spammer and lockedaccount are optional: each has its own try, so a
            // missing key leaves that field at its default instead of failing the whole reply.
            try {
                int spam = Integer.parseInt(jsonObej.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam == 1));
            } catch (Exception ex) {
            }

            try {
                int spammer = Integer.parseInt(jsonObej.getString("spammer"));
                addcomment.setIsspamuser((spammer == 1));
            } catch (Exception ex) {

            }

            try {
                int lockedaccount = jsonObej.getInt("lockedaccount");
                addcomment.setLockedaccount(lockedaccount);
            } catch (Exception ex) {

            }

            User author = new User();
            author.setPublickey(jsonObej.getString("useridcomment"));
            addcomment.setUser(author);
            // A non-empty author key marks the user through blockMeUser; if that call throws, the
            // outer catch replaces the already filled result with the id 0 fallback.
            if (!author.getPublickey().isEmpty()) {
                author.blockMeUser(context);
            }

            return addcomment;
        } catch (Exception ex) {
            // Id 0 marks the failure result for callers; message, duration and flags stay unset.
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }

    }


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
                json.put("microtime", id);
            } catch (JSONException e) {
            }
            // Kept in its own try so the image is still added if an earlier put fails; a null
            // imageurl drops the key.
            try {
                json.put("image", imageurl);
            } catch (Exception ex) {
            }

            String data = loadServerData(url, json, false, 10);
            // The reply must be a bare integer; a missing user, failed request or other text
            // returns 0.
            return Integer.parseInt(data);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

    public static void addNewMessageTicket(final Context context, final int id_ticket, final String texte, final String image) {
        // Runs on a new thread and returns at once; the caller gets no result and all errors are
        // swallowed.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    String url = endpoint + "v01/addNewMessageTicket.php";
                    JSONObject json = new JSONObject();
                    try {

                        json.put("texte", texte);
                        Boolean TOKEN_REFRESH = true;
                        // A missing user throws out of this block into the outer catch, so no
                        // request is sent.
                        json.put("email", User.getUser(context, TOKEN_REFRESH).getPrivatekey());
                        json.put("langue", Tools.defaultEdition(context));
                        json.put("country", Tools.defaultLocal(context));
                        json.put("url_image", image);
                        json.put("ticket", id_ticket);


                    } catch (JSONException e) {
                    }
                    loadServerData(url, json, false, 10);



                } catch (Exception ex) {
                }
            }
        };
        t.start();
    }

    public static AddComment addNewNewsFeedContent(NewsFeed content, Context context) {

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

            // Only JSONException is caught here, so a null content or content user throws out of
            // this method instead of returning the fallback.
            json.put("email", content.getUser().getPrivatekey());
            json.put("content", content.getContentId());
            json.put("post", content.getPostText());


        } catch (JSONException e) {

        }

        try {

            String data = loadServerData(url, json, true, 10);


            AddComment addcomment = new AddComment();
            JSONObject jsonObej = new JSONObject(data);

            addcomment.setMessage(jsonObej.getString("message"));
            addcomment.setDuration(jsonObej.getString("duration"));
            addcomment.setIdcomment(jsonObej.getInt("id_cmt"));
            // This reply shape differs from addComment: isspam, banneduser and spamuser are all
            // required, and a missing one yields the id 0 result.
            int spam = Integer.parseInt(jsonObej.getString("isspam"));
            addcomment.setIsspam((spam == 1));

            int banned = Integer.parseInt(jsonObej.getString("banneduser"));
            addcomment.setIsbanneduser((banned == 1));

            int spamuser = Integer.parseInt(jsonObej.getString("spamuser"));
            addcomment.setIsspamuser((spamuser == 1));

            return addcomment;
        } catch (Exception ex) {
            AddComment addcomment = new AddComment();
            addcomment.setIdcomment(0);
            return addcomment;
        }


    }


    public static String addNewPost(Context context, UserContent post) {

        try {
            String urlString = endpoint + "v03/newPost.php";
            JSONObject json = new JSONObject();
            try {

                json.put("langue", Tools.defaultEdition(context));
                json.put("country", Tools.defaultLocal(context));
                json.put("text", post.getText());

                json.put("user", post.getUser().getPrivatekey());
                // The three link fields share one try, so a throwing getter skips the ones after
                // it.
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
                try {
                    // Id and short name share one try: a null location sends neither.
                    json.put("localCity", post.getLocation().getId());
                    json.put("localName", post.getLocation().getShortname());

                } catch (Exception ex) {

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Returns the raw reply; "Error" is returned only when building or sending throws.
            return loadServerData(urlString, json, false, 10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "Error";
    }


    /**
     * Same request and reply handling as addComment, plus edition and country, for a user post
     * instead of a news item; it records no reaction.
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
            json.put("langue", Tools.defaultEdition(context));
            json.put("country", Tools.defaultLocal(context));

            String fcmkey = FirebaseInstanceId.getInstance().getToken();
            json.put("fcm", fcmkey);

        } catch (JSONException e) {

        }
        try {
            // Passes 30 where most calls here pass 10.
            String data = loadServerData(url, json, TOKEN_REFRESH, 30);


            AddComment addcomment = new AddComment();
            JSONObject jsonObej = new JSONObject(data);

            addcomment.setMessage(jsonObej.getString("message"));
            addcomment.setDuration(jsonObej.getString("duration"));
            addcomment.setIdcomment(jsonObej.getInt("id_cmt"));

            int banned = Integer.parseInt(jsonObej.getString("blockeduser"));
            addcomment.setIsbanneduser((banned == 1));


            addcomment.setBadword(jsonObej.getInt("badword"));
            try {
                int spam = Integer.parseInt(jsonObej.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam == 1));
            } catch (Exception ex) {
            }

            try {
                int spammer = Integer.parseInt(jsonObej.getString("spammer"));
                addcomment.setIsspamuser((spammer == 1));
            } catch (Exception ex) {

            }

            try {
                int lockedaccount = jsonObej.getInt("lockedaccount");
                addcomment.setLockedaccount(lockedaccount);
            } catch (Exception ex) {

            }

            User author = new User();
            author.setPublickey(jsonObej.getString("useridcomment"));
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
                        // A missing user throws out of this block into the outer catch, so no
                        // request is sent.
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


        // tokenid is used first; null (isEmpty throws inside the try) or "" falls back to the
        // stored user's key, and then to "".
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
            // Post id, subcomment and realSubComment go as JSON numbers here, unlike the string
            // values sent by addComment and addNewPostComment.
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

            String data = loadServerData(url, json, false, 10);


            AddComment addcomment = new AddComment();
            JSONObject jsonObej = new JSONObject(data);

            addcomment.setMessage(jsonObej.getString("message"));
            addcomment.setDuration(jsonObej.getString("duration"));
            addcomment.setIdcomment(jsonObej.getInt("id_cmt"));
            // This endpoint replies with isspam, banneduser and spamuser, all required; isSpammer
            // and isTokenCorrect are optional.
            int spam = Integer.parseInt(jsonObej.getString("isspam"));
            addcomment.setIsspam((spam == 1));

            int banned = Integer.parseInt(jsonObej.getString("banneduser"));
            addcomment.setIsbanneduser((banned == 1));

            int spamuser = Integer.parseInt(jsonObej.getString("spamuser"));
            addcomment.setIsspamuser((spamuser == 1));

            try {
                int spammer = Integer.parseInt(jsonObej.getString("isSpammer"));
                addcomment.setSpammer((spammer == 1));
            } catch (Exception ex) {
            }

            try {
                int spam2 = Integer.parseInt(jsonObej.getString("isTokenCorrect"));
                addcomment.setTokeninCorrect((spam2 == 1));
            } catch (Exception ex) {
            }


            User author = new User();
            // Here the author is identified by a numeric id, not a public key: blockMeUser runs
            // only for an id above 0, and a non-numeric id turns the whole reply into the id 0
            // result.
            author.setId(jsonObej.getString("useridcomment"));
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

    public static void addsearchlog(Context context, final String texte) {
        // These are read on the caller's thread before the background thread starts.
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
     * Runs on a new thread; block is sent unchanged as "action" and failures are swallowed.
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


    public static String checkCompletePrpfile(String tokenid) {
        String url = endpoint + "v01/check_complte_profile.php";
        JSONObject json = new JSONObject();

        try {
            json.put("token", tokenid);

        } catch (JSONException e) {

        }

        String data = null;
        try {
            // Returns null when the request throws; callers must handle null as well as the reply
            // text.
            data = loadServerData(url, json, false, 10);

        } catch (Exception ex) {

        }

        return data;
    }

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
            // Returns null when the request throws.
            data = loadServerData(url, json, false, 10);

        } catch (Exception ex) {

        }

        return data;
    }


    public static void cofirmTopic(final Context context, final int id_news, final int topicId) {

        try {
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {

                        String fcmkey = FirebaseInstanceId.getInstance().getToken();
                        // Without an FCM token nothing is sent and the stored value is left
                        // unchanged.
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
                            String data = "0";

                            try {
                                data = loadServerData(url, json, false, 10);
                            } catch (Exception ex) {

                            }

                            // A failed request or a non-integer reply stores 0, overwriting any
                            // earlier confirmedTopic value.
                            int isConfirmed = 0;
                            try {
                                isConfirmed = Integer.parseInt(data);
                            } catch (Exception ex) {

                            }
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

                            editor.putInt("confirmedTopic", isConfirmed);
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the caller's thread.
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


    public static void contactUs(final Context context, final String email, final String message) {


        Thread t = new Thread() {
            @Override
            public void run() {

                String url = endpoint + "v01/contact.php";
                JSONObject json = new JSONObject();
                String me = "";
                // With no stored user, "me" is sent as "" and the message still goes out.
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

    public static void createAccount(final Context context, final User user) {


        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Both email and name must be non-empty; a null one throws into the outer
                    // catch and nothing is sent or stored.
                    if (!user.getEmail().isEmpty() && !user.getName().isEmpty()) {
                        JSONObject json = new JSONObject();
                        json.put("email", user.getEmail());
                        json.put("username", user.getName());
                        json.put("userphoto", user.getPhoto());
                        json.put("userwoman", user.isWoman());

                        int source = 1;


                        json.put("source", source);


                        json.put("langue", Tools.defaultEdition(context));
                        json.put("country", Tools.defaultLocal(context));


                        String fcmkey = FirebaseInstanceId.getInstance().getToken();
                        json.put("fcm", fcmkey);

                        String key = "";
                        json.put("key", key);

                        try {
                            Tools.encrypt(json.toString());

                        } catch (Exception ex) {

                        }


                        try {
                            String urlString = endpoint + "v03/createAccount.php";


                            // The private and public keys must be stored on user before the steps
                            // below, which all read getPrivatekey.
                            String data = loadServerData(urlString, json, true, 10);

                            JSONObject jsonObj = new JSONObject(data);

                            user.setPrivatekey(jsonObj.getString("u_private"));
                            user.setPublickey(jsonObj.getString("u_public"));


                            int spammer = Integer.parseInt(jsonObj.getString("isSpammer"));
                            user.setSpammer((spammer == 1));


                            User.updateUserAccount(user, context);

                        } catch (Exception ex) {
                            // On a failed create the stored user is removed, but the steps below
                            // still run, as does Tools.loggedin.
                            User.removeUser(context);
                        }


                        try {
                            String checkprofile = "0";
                            try {
                                // checkCompletePrpfile returns null on failure; equals on null
                                // then throws into the enclosing catch, so the warning is skipped.
                                checkprofile = checkCompletePrpfile(user.getPrivatekey());
                            } catch (Exception ex) {

                            }

                            if (checkprofile.equals("1")) {
                                Tools.displaywarningblock(context);
                            }
                        } catch (Exception ex) {

                        }
                        try {
                            updateuserdata(user, context);
                        } catch (Exception ex) {

                        }
                        try {
                            User.updateUserAccount(user, context);
                        } catch (Exception ex) {

                        }


                        // Each download has its own try, so one failing step does not stop the
                        // rest.
                        try {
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


                        // Reached whenever email and name were non-empty, including after a failed
                        // create.
                        Tools.loggedin(context);


                    }


                } catch (Exception ex) {


                }

            }
        };
        t.start();


    }


}
