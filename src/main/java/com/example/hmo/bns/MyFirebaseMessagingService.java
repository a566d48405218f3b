/*
 * Turns Firebase Cloud Messaging data messages into system notifications, or into an app badge
 * update. onMessageReceived first refreshes a topic subscription and a topic confirmation, then
 * messageProcess reads the data map: a numeric "badge" key ends processing at the badge, otherwise
 * "newsid" and "thisis" pick one or more handlers. Each handler parses its own keys into model
 * objects, builds the tap PendingIntent and fills a notificationObject, then hands it to
 * notificationEngine or, for chat messages on Android 7.0 and later, to notificationEngineMessage.
 * Both engines apply the same user settings (quiet hours, vibration, sound, a per-type switch, a
 * global pause) and derive the channel id from the type plus those settings. The static MESSAGES
 * map is the state kept between messages, holding each chat's history so the conversation can be
 * redrawn, and a failure in a required field ends its handler silently.
 */
package com.example.hmo.bns;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.Comment;
import com.example.hmo.bns.models.Message;
import com.example.hmo.bns.models.Messaging;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.NotificationsManager;
import com.example.hmo.bns.models.PostComment;
import com.example.hmo.bns.models.Setting;
import com.example.hmo.bns.models.Source;
import com.example.hmo.bns.models.Ticket;
import com.example.hmo.bns.models.Topic;
import com.example.hmo.bns.models.User;
import com.example.hmo.bns.models.UserContent;
import com.example.hmo.bns.tools.DirectReplyReceiver;
import com.example.hmo.bns.tools.DisableNotifPostReceiver;
import com.example.hmo.bns.tools.Tools;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase calls onMessageReceived on a background thread, so the synchronous bitmap downloads
 * done by the two engines do not run on the main thread; onNewToken runs when the registration
 * token changes.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "##### MyFirebaseMsgService";


    // The messages of each conversation, by notification id.
    public static Map<Integer, List<Message>> MESSAGES=new HashMap<>();

    /**
     * Builds a broadcast to NotificationDismissedReceiver carrying the id under "newsid" and the
     * style. The request code is the id, so each id gets its own PendingIntent; with flags 0, a
     * PendingIntent that already exists for the same id and receiver is returned as it was,
     * keeping the extras of its first creation.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId, String style) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("newsid", notificationId);
        intent.putExtra("style", style);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);

        return pendingIntent;
    }

    /**
     * The fixed request code 1 and the absence of extras make every chat notification share one
     * dismiss PendingIntent, whose broadcast carries nothing that identifies which conversation
     * was dismissed.
     */
    private static PendingIntent createOnDismissedIntentMessage(Context context) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        1, intent, 0);

        return pendingIntent;
    }

    /**
     * Cancels the notification whose id arrives as a decimal string under "id", for example "42"
     * cancels notification 42. getExtras returns null for an intent without extras, and
     * Integer.parseInt throws on a missing or non-numeric id, so callers must always supply it.
     */
    public static void dismissNotification(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        String id = extras.getString("id");

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(Integer.parseInt(id));
    }

    /**
     * Handles friendship events: type 0 (from "thisis" 701) uses the incoming-request text, any
     * other value (801) the accepted-invitation text. Both post with notification type 701, so one
     * per-type setting and one channel family cover the two events.
     */
    private void friendsnotif(Map<String, String> data, int type) {

        try {

            User user = new User();
            user.setId(data.get("uid"));
            user.setName(data.get("username"));
            user.setEmail(data.get("uemail"));
            user.setPhoto(data.get("userphoto"));
            user.setPublickey(data.get("upublic"));
            // lastconnect is required here: a missing or non-numeric value throws, and the outer
            // catch drops the whole notification before anything is shown.
            user.setLastconnect(Integer.parseInt(data.get("lastconnect")));

            //*********** paramétrer notifications
            String name = "";
            // name first captures the channel label, then is overwritten with the sender's name,
            // which becomes the notification title.
            name = getApplicationContext().getResources().getString(R.string.friendship);
            String channelName=name;String textnotif="";
            name = user.getName();
            if (type==0)
            {
                textnotif = getApplicationContext().getResources().getString(R.string.you_have_friendship);
            }
            else {
                textnotif = getApplicationContext().getResources().getString(R.string.accept_your_invitation);

            }

            // The android.resource URI points at the bundled raw sound; notificationEngine
            // replaces it with the silent sound during quiet hours or when the sound setting is
            // off.
            Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
            long[] vibration = {300L, 300L, 300L, 300L, 300L};

            //***********************************


            //Create the intent that’ll fire when the user taps the notification//
            Intent intent;
            intent = new Intent(this, ProfileActivity.class);

            intent.putExtra("user", user);
            intent.putExtra("notification", "ok");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The user id serves as both request code and notification id, so a newer friendship
            // event from the same user replaces the earlier notification and updates its
            // ProfileActivity extras through FLAG_UPDATE_CURRENT.
            int idpending = Integer.parseInt(user.getId());

            PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationObject no=new notificationObject();
            Tools.appVersion(this);

                no.setIsnews(false);
                no.setNotifId(Integer.parseInt(user.getId()));
                no.setChannelName(channelName);
                no.setType(701);
                no.setTitle(name);
                no.setDescription(textnotif);
                // A null photo makes the isEmpty check in notificationEngine throw, and that catch
                // falls back to the big-text layout; the user's photo is used only as the large
                // icon.
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                no.setSmallicon(R.drawable.newinvitation_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);

        }
        catch (Exception e) {

        }
    }

    /**
     * Handles news alerts. title, description, newsid and type are read first and only newsid and
     * type must parse; each optional field sits in its own try, so a missing one just leaves that
     * News setter uncalled instead of dropping the alert.
     */
    private void sendNotification(Map<String, String> data) {

        try {

            String title = data.get("title");
            String body = data.get("description");
            String idNews = data.get("newsid");
            int TYPE_NOTIF = Integer.parseInt(data.get("type"));
            String photo = data.get("photo");
            String sourcephoto = data.get("sourcephoto");
            // Runs before the News is built, so the news id is recorded even if building or
            // posting the notification later fails.
            Tools.setNewsNotif(getApplicationContext(),Integer.parseInt(idNews));

            News news = new News();
            news.setId(Integer.parseInt(idNews));
            news.setTitle(body);
            try {
                news.setText(data.get("article"));
            }
            catch (Exception e) {}
            news.setImage(photo);
            news.setTemps(data.get("temps"));
            news.setUrl(data.get("url"));
            try {
                // isvideo equal to 1 gives true and any other number false; a missing or
                // non-numeric value throws into the empty catch and the setter is not called.
                news.setVideo((Integer.parseInt(data.get("isvideo")) == 1) ? true : false);
            } catch (Exception e) {
            }

            try {
                Source source = new Source();
                source.setId(Integer.parseInt(data.get("sourceid")));
                source.setName(data.get("sourcename"));
                news.setSource(source);
            } catch (Exception e) {
            }

            try {
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(data.get("topicnews")));
                topic.setTitle(data.get("topicname"));
                topic.setPhoto(data.get("topicphoto"));
                news.setTopic(topic);
            } catch (Exception e) {
            }

            try {
                news.setHideAds((Integer.parseInt(data.get("hide_ads")) == 1) ? true : false);
            } catch (Exception e) {
            }
            
            try {
                news.setAutoOpenBrowser((Integer.parseInt(data.get("auto_open_browser")) == 1) ? true : false);
            } catch (Exception e) {
            }

            try {
                news.setAfraid_even_notif((Integer.parseInt(data.get("afraid_even_notif")) == 1) ? true : false);
            } catch (Exception e) {
            }

            try {
                news.setExternal_browser_level(Integer.parseInt(data.get("external_browser_level")));
            } catch (Exception e) {
            }

            // newsid was already parsed successfully above, otherwise the method would have left,
            // so this parse cannot fail here and idchannel equals the news id.
            int idchannel=0;
            try{
                idchannel=Integer.parseInt(idNews);
            }
            catch (Exception e) {}

            //************************************

            //Create the intent that’ll fire when the user taps the notification//
            Intent intent;PendingIntent pendingIntent;
            // The comparison is on the exact text "0"; that opens the dashboard, while any other
            // id opens the screen that Tools.classTogo picks for this News, which travels as the
            // "news" extra.
            if(idNews.equals("0")){
                intent = new Intent(this, DashboardActivity.class);
                intent.putExtra("notification", "ok");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, idchannel, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else {
                intent = new Intent(this, Tools.classTogo(news));

                intent.putExtra("id", idNews);
                intent.putExtra("notification", "ok");
                intent.putExtra("news", news);
                intent.putExtra("style", "no");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The news id is the request code, so different articles keep separate tap intents
                // even though they share a notification id below.
                pendingIntent = PendingIntent.getActivity(this, idchannel, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //************************************
            Uri alarmSound =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // breaking news use their own sound
            if(TYPE_NOTIF==101) {
                // Type 101 swaps the default notification ringtone for the bundled breaking sound;
                // if building that URI throws, the default ringtone stays.
                try {
                    Uri soundbreaking = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_breaking_news);
                    alarmSound = soundbreaking;
                }catch (Exception e) {}
            }
            long[] vibration = {300L, 300L, 300L, 300L, 300L};

            // channelId is only used as the default channel label; type 100 switches the label to
            // the trending text. The channel id actually used is built in notificationEngine from
            // the type.
            final String channelId = getApplicationContext().getResources().getString(R.string.breaking_news_channel);
            String channelName=channelId;
            if(TYPE_NOTIF==100) {
                channelName = getApplicationContext().getResources().getString(R.string.trending_news_channel);
            }
            int small_icon=R.drawable.notificon;

            //********************************************NOTIFICATION ENGINE******************************
            notificationObject no=new notificationObject();
            // isnews true makes notificationEngine replace the source photo URL with an empty
            // string before the large-icon download.
            no.setIsnews(true);
            // The notification id is the type rather than the news id, so a new alert of the same
            // type replaces the one on screen: two breaking alerts of type 101 both post under id
            // 101 and only the latest remains.
            no.setNotifId(TYPE_NOTIF);
            no.setChannelName(channelName);
            no.setType(TYPE_NOTIF);
            no.setTitle(title);
            no.setDescription(body);
            no.setPhoto(photo);
            no.setSourcephoto(sourcephoto);
            no.setSoundurl(alarmSound);
            no.setVibration(vibration);
            no.setSmallicon(small_icon);
            no.setPendingIntent(pendingIntent);

            notificationEngine(no);

        }
        catch (Exception e) {

        }
    }

    /**
     * Handles "thisis" 401 for the user in uid, only if Messaging.canShowMessageNotification
     * allows it. The body is always the banned text resource, while the duration and msg values
     * travel only as extras to NotificationActivity.
     */
    private void usernotif(Map<String, String> data) {

        try {

            User user = new User();
            user.setId(data.get("uid"));
            user.setName(data.get("username"));
            user.setPhoto(data.get("userphoto"));
            user.setLastconnect(Integer.parseInt(data.get("lastconnect")));
            if (Messaging.canShowMessageNotification(getApplicationContext(), user))
            {

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.messages);
                String channelName=name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.you_are_banned);

                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_message);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************


                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, NotificationActivity.class);

                intent.putExtra("notification", "ok");
                intent.putExtra("duration", data.get("duration"));
                intent.putExtra("message", data.get("msg"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = Integer.parseInt(user.getId());

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no=new notificationObject();
                int appVersion = Tools.appVersion(this);
                no.setIsnews(false);
                no.setNotifId(Integer.parseInt(user.getId()));
                no.setChannelName(channelName);
                no.setType(401);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                // Tools.appVersion returning 8 picks the alternative small icon; every other value
                // uses the _bn drawable. The social handlers below repeat the same switch.
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifmsg);
                } else
                    no.setSmallicon(R.drawable.newmessage_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }

        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 601, a reply on one of the user's posts, unless DBS reports notifications for that
     * post disabled. The post id is both request code and notification id, so several replies on
     * one post collapse into one notification whose tap extras are the latest.
     */
    private void postusernotif(Map<String, String> data) {

        try {
            UserContent post=new UserContent();
            post.setId(Integer.parseInt(data.get("postcomment")));

            if (!DBS.isDisabledPostNotif(post))
            {

                User user = new User();
                user.setId(data.get("uid"));
                user.setName(data.get("username"));
                user.setPhoto(data.get("userphoto"));
                user.setLastconnect(Integer.parseInt(data.get("lastconnect")));

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.replies);
                String channelName=name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.you_have_reply);

                //***********************************
                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************
                UserContent post2=new UserContent();
                post2.setId(Integer.parseInt(data.get("postcomment")));


                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, ReadPostActivity.class);
                intent.putExtra("notification", "ok");
                intent.putExtra("post", post2);
                // A missing "ping" key stores a null pingComment extra rather than failing.
                try {
                    intent.putExtra("pingComment", data.get("ping"));
                } catch (Exception e) {
                }
                intent.putExtra("style", "no");

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = post2.getId();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no=new notificationObject();
                int appVersion = Tools.appVersion(this);
                no.setIsnews(false);
                no.setNotifId(post2.getId());
                no.setChannelName(channelName);
                no.setType(601);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifcomment);
                } else
                    no.setSmallicon(R.drawable.newcomment_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }

        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 501, a reply to the user's comment on a post; it is dropped when DBS reports either
     * the post or that comment disabled. Like 601, 901 and 1002 it opens ReadPostActivity with the
     * post id as request code and notification id, so these notifications for one post replace
     * each other and share one tap PendingIntent.
     */
    private void postCommentusernotif(Map<String, String> data) {

        try
        {

            UserContent post=new UserContent();
            post.setId(Integer.parseInt(data.get("postcomment")));

            PostComment cm=new PostComment();
            cm.setId(Integer.parseInt(data.get("idcomment")));

            // The empty branch is the disabled case: nothing is shown and the method returns.
            if (DBS.isDisabledPostNotif(post) || DBS.isDisabledPostCommentNotif(cm))
            {

            }
            else {

                PostComment comment=new PostComment();
                comment.setId(Integer.parseInt(data.get("idcomment")));
                comment.setNewsId(Integer.parseInt(data.get("postcomment")));

                User user = new User();
                user.setId(data.get("uid"));
                user.setName(data.get("username"));
                user.setPhoto(data.get("userphoto"));
                user.setLastconnect(Integer.parseInt(data.get("lastconnect")));
                comment.setUser(user);

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.replies);
                String channelName=name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.you_have_reply);

                //***********************************
                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************
                UserContent post2=new UserContent();
                post2.setId(Integer.parseInt(data.get("postcomment")));


                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, ReadPostActivity.class);
                intent.putExtra("notification", "ok");
                intent.putExtra("post", post2);
                try {
                    intent.putExtra("pingComment", data.get("ping"));
                } catch (Exception e) {
                }
                intent.putExtra("style", "no");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = post2.getId();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no=new notificationObject();
                int appVersion = Tools.appVersion(this);
                no.setIsnews(false);
                no.setNotifId(post2.getId());
                no.setChannelName(channelName);
                no.setType(501);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifcomment);
                } else
                    no.setSmallicon(R.drawable.newcomment_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }

        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 301, a reply to the user's comment on a news article given by newscomment; it is
     * dropped when DBS reports the article or the comment disabled. The News carries only its id
     * and video flag, which is all Tools.classTogo has to choose the target screen.
     */
    private void newReplyToYourComment(Map<String, String> data) {

        try
        {

            Comment cm=new Comment();
            cm.setId(Integer.parseInt(data.get("idcomment")));

            News post=new News();
            post.setId(Integer.parseInt(data.get("newscomment")));

            if (DBS.isDisabledNewsNotif(post) || DBS.isDisabledCommentNotif(cm))
            {

            }
            else {

                Comment comment = new Comment();
                comment.setId(Integer.parseInt(data.get("idcomment")));
                comment.setNewsId(Integer.parseInt(data.get("newscomment")));

                User user = new User();
                user.setId(data.get("uid"));
                user.setName(data.get("username"));
                user.setPhoto(data.get("userphoto"));
                user.setLastconnect(Integer.parseInt(data.get("lastconnect")));
                comment.setUser(user);

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.replies);
                String channelName = name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.you_have_reply);

                //***********************************
                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************
                News post2 = new News();
                post2.setId(Integer.parseInt(data.get("newscomment")));

                try {
                    post2.setVideo((Integer.parseInt(data.get("isvideo")) == 1) ? true : false);
                } catch (Exception e) {
                }

                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, Tools.classTogo(post2));
                // The id goes in as an int here, whereas sendNotification puts the news id in as a
                // String.
                intent.putExtra("id", post2.getId());
                try {
                    intent.putExtra("pingComment", data.get("ping"));
                } catch (Exception e) {
                }
                intent.putExtra("notification", "ok");
                intent.putExtra("news", post2);
                intent.putExtra("style", "no");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = post2.getId();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no = new notificationObject();
                int appVersion = Tools.appVersion(this);

                no.setIsnews(false);
                no.setNotifId(post2.getId());
                no.setChannelName(channelName);
                // 301 is both the per-type setting key checked in notificationEngine and the
                // suffix of the channel id, my_channel_301.
                no.setType(301);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifcomment);
                } else
                    no.setSmallicon(R.drawable.newcomment_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 1001, a tag in a comment on a news article, with the same checks and tap target as
     * 301 but the tag texts and its own channel family, my_channel_1001.
     */
    private void tagusercommentnotif(Map<String, String> data) {

        try
        {

            Comment cm=new Comment();
            cm.setId(Integer.parseInt(data.get("idcomment")));

            News post=new News();
            post.setId(Integer.parseInt(data.get("newscomment")));

            if (DBS.isDisabledNewsNotif(post) || DBS.isDisabledCommentNotif(cm))
            {

            }
            else {

                Comment comment = new Comment();
                comment.setId(Integer.parseInt(data.get("idcomment")));
                comment.setNewsId(Integer.parseInt(data.get("newscomment")));

                User user = new User();
                user.setId(data.get("uid"));
                user.setName(data.get("username"));
                user.setPhoto(data.get("userphoto"));
                user.setLastconnect(Integer.parseInt(data.get("lastconnect")));
                comment.setUser(user);

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.tag_comment);
                String channelName = name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.tag_comment_desc);

                //***********************************
                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************
                News post2 = new News();
                post2.setId(Integer.parseInt(data.get("newscomment")));

                try {
                    post2.setVideo((Integer.parseInt(data.get("isvideo")) == 1) ? true : false);
                } catch (Exception e) {
                }

                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, Tools.classTogo(post2));
                intent.putExtra("id", post2.getId());
                try {
                    intent.putExtra("pingComment", data.get("ping"));
                } catch (Exception e) {
                }
                intent.putExtra("notification", "ok");
                intent.putExtra("news", post2);
                intent.putExtra("style", "no");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = post2.getId();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no = new notificationObject();
                int appVersion = Tools.appVersion(this);

                no.setIsnews(false);
                no.setNotifId(post2.getId());
                no.setChannelName(channelName);
                no.setType(1001);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifcomment);
                } else
                    no.setSmallicon(R.drawable.newcomment_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 1002, a tag in a comment on a post, with the same DBS checks as 501; the tap opens
     * ReadPostActivity with the post built from postcomment.
     */
    private void taguserpostcommentnotif(Map<String, String> data) {

        try
        {

            PostComment cm=new PostComment();
            cm.setId(Integer.parseInt(data.get("idcomment")));

            UserContent post=new UserContent();
            post.setId(Integer.parseInt(data.get("postcomment")));

            if (DBS.isDisabledPostNotif(post) || DBS.isDisabledPostCommentNotif(cm))
            {

            }
            else {

                PostComment comment = new PostComment();
                comment.setId(Integer.parseInt(data.get("idcomment")));
                comment.setNewsId(Integer.parseInt(data.get("postcomment")));

                User user = new User();
                user.setId(data.get("uid"));
                user.setName(data.get("username"));
                user.setPhoto(data.get("userphoto"));
                user.setLastconnect(Integer.parseInt(data.get("lastconnect")));
                comment.setUser(user);

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.tag_comment);
                String channelName = name;
                name = user.getName();
                String description = getApplicationContext().getResources().getString(R.string.tag_comment_desc);

                //***********************************
                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, ReadPostActivity.class);
                intent.putExtra("notification", "ok");
                intent.putExtra("post", post);
                try {
                    intent.putExtra("pingComment", data.get("ping"));
                } catch (Exception e) {
                }
                intent.putExtra("style", "no");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = post.getId();

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no = new notificationObject();
                int appVersion = Tools.appVersion(this);

                no.setIsnews(false);
                no.setNotifId(post.getId());
                no.setChannelName(channelName);
                no.setType(1002);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifcomment);
                } else
                    no.setSmallicon(R.drawable.newcomment_bn);
                no.setPendingIntent(pendingIntent);

                notificationEngine(no);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 1101, a support reply on a ticket. The channel label reuses the tag text resource,
     * but the channel id is my_channel_1101, so it is a separate channel that shares its display
     * name with the tag channels.
     */
    private void ticketsupportnotif(Map<String, String> data) {

        try
        {

            Ticket tick=new Ticket();
            tick.setId(Integer.parseInt(data.get("idticket")));

            // The ticket owner comes from "userid", distinct from the replying user in "uid",
            // whose name and photo fill the notification.
            User ticketUser = new User();
            ticketUser.setId(data.get("userid"));
            tick.setUser(ticketUser);

            User user = new User();
            user.setId(data.get("uid"));
            user.setName(data.get("username"));
            user.setPhoto(data.get("userphoto"));
            user.setLastconnect(Integer.parseInt(data.get("lastconnect")));

            //*********** paramétrer notifications
            String name = "";
            name = getApplicationContext().getResources().getString(R.string.tag_comment);
            String channelName = name;
            name = user.getName();
            String description = getApplicationContext().getResources().getString(R.string.reply_to_your_ticket);

            //***********************************
            Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
            long[] vibration = {300L, 300L, 300L, 300L, 300L};

            //Create the intent that’ll fire when the user taps the notification//
            Intent intent;
            intent = new Intent(this, DetailsTicketActivity.class);
            intent.putExtra("ticket", tick);
            intent.putExtra("notification", "ok");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The ticket id is request code and notification id; ids from tickets, posts, users
            // and news types all go to the same notify call, so equal numbers from different
            // sources replace one another.
            int idpending = tick.getId();

            PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            final notificationObject no = new notificationObject();
            int appVersion = Tools.appVersion(this);

            no.setIsnews(false);
            no.setNotifId(tick.getId());
            no.setChannelName(channelName);
            no.setType(1101);
            no.setTitle(name);
            no.setDescription(description);
            no.setPhoto(null);
            no.setSourcephoto(user.getPhoto());
            no.setSoundurl(sound);
            no.setVibration(vibration);
            if (appVersion == 8) {
                no.setSmallicon(R.drawable.notifcomment);
            } else
                no.setSmallicon(R.drawable.newcomment_bn);
            no.setPendingIntent(pendingIntent);

            notificationEngine(no);
        }
        catch (Exception e) {

        }
    }

    /**
     * Chat counterpart of notificationEngine, taking a Context so it can run outside a service
     * instance. It appends the new message to the conversation stored in MESSAGES under the
     * notification id and rebuilds a MessagingStyle from that whole history, adding a reply
     * action. pickcontact true takes the photos from the signed-in user instead of the sender.
     */
    public static void notificationEngineMessage(Context context, notificationObject no, boolean pickcontact){
        //********************************************NOTIFICATION ENGINE******************************

        Boolean vibr = false, son = true, time_ok = true;
        String s = "";
        int sdkVersion = Build.VERSION.SDK_INT;

        // vibration setting
        vibr = Setting.checkSetting(30, context, true);
        // Quiet hours override both settings: outside the allowed hours the silent sound and a
        // zero vibration are used whatever settings 30 and 14 say.
        time_ok = NotificationsManager.isTimeOkayHours(context);

        // sound setting
        son = Setting.checkSetting(14, context, true);

        Uri sound = null;long[] vibration = {300L, 300L, 300L, 300L, 300L};

        // The channel id starts from the type, for example type 201 gives my_channel_201, and the
        // sound is always the message sound before the suffixes below.
        s = "my_channel_" + no.getType();
        sound = Uri.parse("android.resource://" + Tools.appPackage(context) + "/" + R.raw.sound_message);
        vibration = new long[]{300L, 300L, 300L, 300L, 300L};

        String nameC="";
        nameC = no.getChannelName();

        // Example for type 201: vibration off and sound off give my_channel_201_no_vib_no_sound
        // labelled "<name> (No Vibration) (No Sound)"; during quiet hours the id is
        // my_channel_201_sleep regardless of the two settings.
        if (!time_ok) {
            sound = Uri.parse("android.resource://" + Tools.appPackage(context) + "/" + R.raw.sound_silent);
            vibration = new long[]{0L};
            s = s + "_sleep";
            nameC += " (Sleeping)";
        } else {

            if (vibr == false){
                vibration = new long[]{0L};
                s += "_no_vib";
                nameC += " (No Vibration)";
            }
            try {

                if (son == false) {
                    sound = Uri.parse("android.resource://" + Tools.appPackage(context) + "/" + R.raw.sound_silent);
                    s = s + "_no_sound";
                    nameC += " (No Sound)";
                }
            } catch (Exception e) {
            }
        }

        //***************************PENDING INTENT
        String photo = "";
        try {
            // If the signed-in user or the sender is missing, the call throws into the catch and
            // the photo stays the empty string.
            photo = (pickcontact) ? (User.getUser(context, true).getPhoto()) : (no.getUser().getPhoto());
        } catch (Exception e) {
        }
        // The description becomes the message text and the title, the sender's name in newMessage,
        // becomes the sender.
        Message message = new Message(no.getDescription(), no.getTitle(), photo);
        // Each notification id keeps its own conversation, and only that one is re-rendered below.
        if (!MESSAGES.containsKey(no.getNotifId())) MESSAGES.put(no.getNotifId(), new ArrayList<Message>());
        MESSAGES.get(no.getNotifId()).add(message);

        int notificationId = no.getNotifId();

        //Create the intent that’ll fire when the user taps the notification//
        Intent intent = new Intent(context, MessagingActivity.class);

        intent.putExtra("user", no.getUser());
        intent.putExtra("notification", "ok");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Parsing the sender id happens after the message was added to MESSAGES, so a non-numeric
        // id throws out of this method while leaving the stored message in place.
        int id = Integer.parseInt(no.getUser().getId());

        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //****************************

        String KEY_TEXT_REPLY = "key_text_reply";
        String replyLabel = context.getResources().getString(R.string.your_awnser);
        RemoteInput remoteInput = null;
        PendingIntent replyPendingIntent = null;

        // The reply text typed by the user is delivered in the broadcast's remote-input results
        // under the key key_text_reply.
        remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();

        // Only API 24 and later get the reply broadcast; newMessage sends older devices to
        // notificationEngine instead of this method.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            Intent actionIntent = new Intent(context, DirectReplyReceiver.class);
            actionIntent.putExtra("sender", no.getUser());
            actionIntent.putExtra("idnotif", no.getNotifId());
            actionIntent.putExtra("chanelname", no.getChannelName());

            // The request code is the notification id, so each conversation keeps its own extras.
            replyPendingIntent = PendingIntent.getBroadcast(context, notificationId, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // Create the reply action and add the remote input.
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                        context.getResources().getString(R.string.reply), replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();

        //******************************* BUILD NOTIFICATION
        String conversationTitle = "";

        NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle("Me");
        messagingStyle.setConversationTitle(conversationTitle);
        Person p=null;Bitmap bitmap=null;

        // Every stored message is re-added on each call, so the notification is rebuilt in full; a
        // conversation holding five messages triggers five bitmap downloads on API 23 and later.
        for (Message message2 : MESSAGES.get(notificationId)) {

            // Person with an icon is only built from API 23. Without a bitmap the person has no
            // avatar; if the builder throws, p is null and the message shows as the user's own.
            if(sdkVersion >= Build.VERSION_CODES.M){
                try{
                    if(pickcontact){
                        User u=User.getUser(context, true);
                        bitmap = Tools.downloadBitmapFromUrl((u.getPhoto()), 0, 0);
                    }
                    else
                        bitmap = Tools.downloadBitmapFromUrl(message2.getPhoto(), 0, 0);
                }
                catch (Exception e){

                }
                try{
                    // The sender's text is the Person key, so messages with the same sender name
                    // are grouped as one participant.
                    p=new Person.Builder().setIcon(bitmap == null ? null : IconCompat.createWithBitmap(bitmap)).setName(message2.getSender()).setKey(message2.getSender().toString()).build();
                }
                catch (Exception e){
                    p=null;
                }
            }
            NotificationCompat.MessagingStyle.Message message1 = new NotificationCompat.MessagingStyle.Message(message2.getText(), message2.getTimestamp(), p);
            messagingStyle.addMessage(message1);
        }

        final NotificationCompat.Builder builder;
        // setOnlyAlertOnce means reposting under the same id while it is still shown updates the
        // content without sound or vibration again. Of the two setPriority calls the later one,
        // HIGH, is the value kept, and it applies below API 26.
        builder = new NotificationCompat.Builder(context, s)
                .setSmallIcon(R.drawable.notifmsg)
                .setStyle(messagingStyle)
                .addAction(action)
                .setColor(Color.RED)
                .setPriority(Notification.PRIORITY_MAX)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(createOnDismissedIntentMessage(context))
                .setAutoCancel(true)
                .setSound(sound)
                .setVibrate(vibration)
                .setOnlyAlertOnce(true)

        ;


        // Building happens before the channel exists; that order is enough because notify runs
        // only after createNotificationChannel.
        final Notification notification = builder.build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Depuis Android Oreo, on doit passer par les NotificationsChannel
        if (sdkVersion >= Build.VERSION_CODES.O) {

            CharSequence NOTIFICATION_CHANNEL_NOTIFICATION = nameC;
            String channelNamee=NOTIFICATION_CHANNEL_NOTIFICATION.toString();
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

            // A channel whose id already exists keeps its sound and vibration when created again,
            // and only its label and description can change; that is why each sound and vibration
            // combination gets its own suffixed id.
            final NotificationChannel channel = new NotificationChannel(s,channelNamee, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(vibration);
            channel.setSound(sound, audioAttributes);

            notificationManager.createNotificationChannel(channel);
        }

        // Posted unless messages or all notifications are switched off, as in notificationEngine.
        if (Setting.checkSetting(no.getType(), context, true) && !Setting.checkSetting(6, context, false))
            notificationManager.notify(notificationId , notification);

        //********************************************************************************************
    }

    /**
     * Shared poster for every non-chat handler. It adds the setting suffixes to the channel id and
     * to no's channel name, downloads the large icon and an optional big picture on the calling
     * thread, creates the channel on API 26 and later, and posts under no.getNotifId() unless the
     * type's setting or the global pause blocks it; the notification is built even when it is not
     * posted.
     */
    public void notificationEngine(notificationObject no){
        //********************************************NOTIFICATION ENGINE******************************

        Boolean vibr = false, son = true, time_ok = true;
        // Example: a reply notification of type 301 starts from my_channel_301 before any suffix
        // is added.
        String s = "my_channel_" + no.getType();

        // vibration setting
        vibr = Setting.checkSetting(30, getApplicationContext(), true);
        time_ok = NotificationsManager.isTimeOkayHours(getApplicationContext());

        // sound setting
        son = Setting.checkSetting(14, getApplicationContext(), true);

        final Bitmap[] bmp = new Bitmap[1];

        // Sound and vibration start from what the handler chose; the steps below only ever replace
        // them with silent values.
        Uri sound = no.getSoundurl();long[] vibration = no.getVibration();

        if (!time_ok) {
            sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_silent);
            vibration = new long[]{0L};
            s = s + "_sleep";
            // The suffix is written back into no, so the label given to the channel below carries
            // it, for example "<label> (Sleeping)".
            no.setChannelName(no.getChannelName() + " (Sleeping)");
        } else {

            if (vibr == false){
                vibration = new long[]{0L};
                s += "_no_vib";
                no.setChannelName(no.getChannelName() + " (No Vibration)");
            }


            try {

                if (son == false) {
                    sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_silent);
                    s = s + "_no_sound";
                    no.setChannelName(no.getChannelName() + " (No Sound)");
                }
            } catch (Exception e) {
            }
        }

        String urlpictoface=no.getSourcephoto();
        if(no.isnews)
            urlpictoface="";

        //******************************* download logo

        try {
            // Only an exception triggers the notificon fallback; a download that returns null
            // leaves the large icon null.
            bmp[0] = Tools.downloadBitmapFromUrl(urlpictoface, 0, 0);
        } catch (Exception e) {
            try {
                bmp[0] = BitmapFactory.decodeResource(getResources(), R.drawable.notificon);
            } catch (Exception e2) {
            }
        }

        //**************************** Buttons

        String turnoff = getResources().getString(R.string.disable);
        String unfollow = getResources().getString(R.string.unfollow);
        //********************************************UI NOTIFICATION*******************************************
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, s)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(no.getTitle())
                .setContentText(no.getDescription())
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setTicker(no.getDescription())
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(ContextCompat.getColor(getApplication(), R.color.colorPrimary))
                .setAutoCancel(true)
                .setLargeIcon(bmp[0])
                .setSmallIcon(no.getSmallicon())
                .setSound(sound)
                .setLights(Color.RED, 3000, 3000)
                .setVibrate(vibration)
                .setContentIntent(no.getPendingIntent());

        // Only new-post notifications get the turn-off and unfollow buttons; newPostNotif sets the
        // flag and supplies both PendingIntents.
        if(no.isIsnewPost())
        {
            builder.addAction(R.drawable.ic_bell_no_notif, turnoff, no.turnoffnotifIntent);
            builder.addAction(R.drawable.ic_unfollow_poster, unfollow, no.unfollowIntent);
        }


        // big picture setting
        boolean bigpicturebool=true;
        // Setting 15 defaults to on; when it is off the layout is always big text.
        if(Setting.checkSetting(15, getApplicationContext(),true)==false)
            bigpicturebool=false;

        Bitmap picture = null;

            if(bigpicturebool) {
                try {
                    // Big picture needs a non-empty photo URL and a non-null download; an empty
                    // URL, a null bitmap, a null photo (isEmpty throws) or any download exception
                    // all end in the same big-text style showing the description.
                    if (!no.getPhoto().isEmpty()) {
                        picture = Tools.downloadBitmapFromUrl(no.getPhoto(), 0, 0);

                        if (picture != null) {
                            final NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle()
                                    .bigPicture(picture)
                                    .setSummaryText(no.getDescription());

                            builder.setStyle(pictureStyle);
                        }
                        else {

                            final NotificationCompat.BigTextStyle s2 = new NotificationCompat.BigTextStyle();
                            s2.bigText(no.getDescription());

                            builder.setStyle(s2);
                        }
                    }
                    else {
                        final NotificationCompat.BigTextStyle s2 = new NotificationCompat.BigTextStyle();
                        s2.bigText(no.getDescription());
                        builder.setStyle(s2);
                    }
                } catch (Exception e) {
                    final NotificationCompat.BigTextStyle s2 = new NotificationCompat.BigTextStyle();
                    s2.bigText(no.getDescription());
                    builder.setStyle(s2);
                }
            }
            else {

                final NotificationCompat.BigTextStyle s2 = new NotificationCompat.BigTextStyle();
                s2.bigText(no.getDescription());

                builder.setStyle(s2);
            }


        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //*******************************************************************************************************

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            CharSequence NOTIFICATION_CHANNEL_NOTIFICATION = no.getChannelName();
            String channelNamee=NOTIFICATION_CHANNEL_NOTIFICATION.toString();
            // The channel is created every time; importance HIGH governs on API 26 and later,
            // where the builder's priority has no effect.
            final NotificationChannel channel = new NotificationChannel(s,channelNamee, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The channel also gets the pattern, so a "_no_vib" channel is created with the single
            // 0 entry.
            channel.setVibrationPattern(vibration);
            channel.setSound(sound, audioAttributes);

            mNotificationManager.createNotificationChannel(channel);

        }

        Notification n  = builder.build();
        //***************************CHECK NOTIFICATION SETTING

        boolean send=true;
        // The setting keyed by the type, such as 301, defaults to true, so a type the user never
        // switched off is posted; setting 6 defaults to false and, when set, pauses every
        // notification.
        if(Setting.checkSetting(no.getType(),getApplicationContext(),true)){
        }
        else send=false;

        // notifications paused
        if(Setting.checkSetting(6, getApplicationContext(),false))
            send=false;

        if(send)
            try{
                // Posting under an id that is already shown replaces that notification; a failure
                // here is swallowed.
                mNotificationManager.notify(no.getNotifId() ,n);
            }
            catch (Exception e){}

        //********************************************************************************************
    }

    /**
     * Handles 901, a new post by a followed user. uwoman and lastconnect must parse or nothing is
     * shown. It is the one handler that sets the new-post flag, adding two
     * DisableNotifPostReceiver broadcasts that carry action1 and action2 with the post id and
     * author.
     */
    private void newPostNotif(Map<String, String> data) {

        try {

            User user = new User();
            user.setId(data.get("uid"));
            user.setName(data.get("username"));
            user.setPhoto(data.get("userphoto"));
            user.setPublickey(data.get("u_public_key"));
            user.setWoman((Integer.parseInt(data.get("uwoman")) == 1) ? true : false);
            user.setLastconnect(Integer.parseInt(data.get("lastconnect")));


            //*********** paramétrer notifications
            String name = "";
            name = getApplicationContext().getResources().getString(R.string.newPost);
            String channelName = name;
            name = user.getName();
            String description = getApplicationContext().getResources().getString(R.string.publish_a_new_post);

            //***********************************
            Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_social);
            long[] vibration = {300L, 300L, 300L, 300L, 300L};

            //***********************************
            UserContent post2 = new UserContent();
            post2.setId(Integer.parseInt(data.get("post")));
            post2.setUser(user);


            //Create the intent that’ll fire when the user taps the notification//
            Intent intent;
            intent = new Intent(this, ReadPostActivity.class);
            intent.putExtra("notification", "ok");
            intent.putExtra("post", post2);

            intent.putExtra("style", "no");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int idpending = post2.getId();

            PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            final notificationObject no = new notificationObject();
            int appVersion = Tools.appVersion(this);

            Intent intentdisable = new Intent(this, DisableNotifPostReceiver.class);
            intentdisable.putExtra("action", "action1");
            // The id travels as a string, for example post 57 is sent as "57".
            intentdisable.putExtra("id", String.format("%d",post2.getId()));
            intentdisable.putExtra("user", user);
            // Request codes 2 * id and 2 * id + 1 keep the two actions apart, because the intents
            // differ only in extras, which PendingIntent matching ignores; the post id (also the
            // notification id) keeps each post's actions apart from the others'.
            PendingIntent actionIntent1 = PendingIntent.getBroadcast(this, 2 * post2.getId(), intentdisable,
                    PendingIntent.FLAG_UPDATE_CURRENT);

// Build the intent for the broadcast receiver
            Intent intentfollow = new Intent(this, DisableNotifPostReceiver.class);
            intentfollow.putExtra("action", "action2");
            intentfollow.putExtra("id", String.format("%d",post2.getId()));
            intentfollow.putExtra("user", user);

            // For post 57 the request codes are 114 and 115 and post 58 gets 116 and 117, so no
            // two posts share a code.
            PendingIntent actionIntent2 = PendingIntent.getBroadcast(this, 2 * post2.getId() + 1, intentfollow,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            no.setTurnoffnotifIntent(actionIntent1);
            no.setUnfollowIntent(actionIntent2);

            no.setIsnews(false);
            no.setNotifId(post2.getId());
            no.setChannelName(channelName);
            no.setType(901);
            no.setTitle(name);
            no.setDescription(description);
            no.setPhoto(null);
            no.setSourcephoto(user.getPhoto());
            no.setSoundurl(sound);
            no.setVibration(vibration);
            if (appVersion == 8) {
                no.setSmallicon(R.drawable.notifcomment);
            } else
                no.setSmallicon(R.drawable.newcomment_bn);
            no.setPendingIntent(pendingIntent);
            no.setUser(user);
            no.setIsnewPost(true);

            notificationEngine(no);


        }
        catch (Exception e) {

        }
    }

    /**
     * Handles 201 chat messages. On API 24 and later the real text from textmsg is shown through
     * notificationEngineMessage with inline reply; older devices get the generic message text
     * through notificationEngine. The sender id is the notification id and the MESSAGES key, so
     * each sender keeps one growing conversation.
     */
    private void newMessage(Map<String, String> data) {
        try {

            User user = new User();
            user.setId(data.get("uid"));
            user.setName(data.get("username"));
            user.setEmail(data.get("useremail"));
            user.setPhoto(data.get("userphoto"));
            user.setPublickey(data.get("u_public_key"));
            user.setLastconnect(Integer.parseInt(data.get("lastconnect")));

            // When this check returns false the message is ignored and nothing is stored in
            // MESSAGES.
            if(Messaging.canShowMessageNotification(getApplicationContext(),user)){

                //*********** paramétrer notifications
                String name = "";
                name = getApplicationContext().getResources().getString(R.string.messages);
                String channelName=name;
                name = user.getName();
                int sdkVersion = Build.VERSION.SDK_INT;
                String description = "";
                if(sdkVersion >= Build.VERSION_CODES.N)
                    description=data.get("textmsg");
                else
                    description = getApplicationContext().getResources().getString(R.string.you_have_message);

                Uri sound = Uri.parse("android.resource://" + Tools.appPackage(getApplicationContext()) + "/" + R.raw.sound_message);
                long[] vibration = {300L, 300L, 300L, 300L, 300L};

                //***********************************


                //Create the intent that’ll fire when the user taps the notification//
                Intent intent;
                intent = new Intent(this, MessagingActivity.class);

                intent.putExtra("user", user);
                intent.putExtra("notification", "ok");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                int idpending = Integer.parseInt(user.getId());

                PendingIntent pendingIntent = PendingIntent.getActivity(this, idpending, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                final notificationObject no=new notificationObject();
                int appVersion = Tools.appVersion(this);
                no.setIsnews(false);
                no.setUser(user);
                no.setMessage(true);
                no.setNotifId(Integer.parseInt(user.getId()));
                no.setChannelName(channelName);
                no.setType(201);
                no.setTitle(name);
                no.setDescription(description);
                no.setPhoto(null);
                no.setSourcephoto(user.getPhoto());
                no.setSoundurl(sound);
                no.setVibration(vibration);
                if (appVersion == 8) {
                    no.setSmallicon(R.drawable.notifmsg);
                } else
                    no.setSmallicon(R.drawable.newmessage_bn);
                no.setPendingIntent(pendingIntent);

                // The routing here must match the description chosen above: the real text only
                // goes to the messaging layout, which exists only from API 24.
                if(sdkVersion>=Build.VERSION_CODES.N)
                    notificationEngineMessage(getApplicationContext(), no, false);
                else
                    notificationEngine(no);
            }

        }
        catch (Exception e) {

        }
    }

    /**
     * Three independent steps, each inside its own catch so a failure in one does not skip the
     * next: refresh the topic subscription, confirm a topic message, then display.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try {

            if(Tools.fcmSubscribeTopics(getApplicationContext())) {
                // The topic name joins edition and local as topic_<edition>_<local>; onNewToken
                // subscribes to the same name.
                FirebaseMessaging.getInstance().subscribeToTopic("topic_" + Tools.defaultEdition(getApplicationContext()) + "_" + Tools.defaultLocal(getApplicationContext()));
            }

        } catch (Exception e2) {
        }

        try {
            Map<String, String> data = remoteMessage.getData();
            String toppicsender = data.get("topicsender");

            // topicsender 1 marks a topic message; the confirmation is sent only while
            // Tools.topicNotifsConfirmed returns 0, passing the news id and that 0. A missing
            // topicsender throws and skips only this step.
            if (Integer.parseInt(toppicsender) == 1) {
                int x = Tools.topicNotifsConfirmed(getApplicationContext());
                if(x == 0)
                    DAOG2.cofirmTopic(getApplicationContext(), Integer.parseInt(data.get("newsid")), x);
            }
        }catch (Exception e){
        }

        try {
            try {
                messageProcess(remoteMessage);
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Badge updates and notifications are exclusive: a parseable "badge" leaves the method after
     * setting the badge, while a missing or non-numeric one leaves badgenumber at -1 and falls
     * through to the handlers.
     */
    private void messageProcess(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();
        int badgenumber=-1;

        try {
            // Example: "badge" = "3" sets the badge to 3; "0" asks DAOG2 for the count instead,
            // and if that call throws the badge is still set to 0.
            badgenumber = Integer.parseInt(data.get("badge"));
            if(badgenumber==0)
                badgenumber = DAOG2.numberOfNotifications(getApplicationContext());
        }
        catch (Exception e){

        }

        try {

            if (badgenumber > -1) {
                Tools.setAppBadge(badgenumber, getApplicationContext());
            } else {

                Tools.setLangue(getBaseContext());

                //************// New News
                try {
                    // newsid and thisis are checked independently, so one payload can trigger both
                    // a news alert and a social one; a missing key makes parseInt throw and skips
                    // only that block.
                    int type = Integer.parseInt(data.get("newsid"));
                    if (type > 0)
                    {
                        // Only payloads that canGetThisNotification accepts are saved through
                        // saveNewNotification and then shown; rejected ones are neither saved nor
                        // shown.
                        if(NotificationsManager.canGetThisNotification(getApplicationContext(), data) == false)
                        {
                            // do nothing
                        }
                        else {
                            NotificationsManager.saveNewNotification(getApplicationContext(), data);
                            sendNotification(data);
                        }
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    // thisis values map to handlers: 201 newMessage, 301 newReplyToYourComment,
                    // 401 usernotif, 501 postCommentusernotif, 601 postusernotif, 701 and 801
                    // friendsnotif with 0 and 1, 901 newPostNotif, 1001 tagusercommentnotif, 1002
                    // taguserpostcommentnotif, 1101 ticketsupportnotif; any other value shows
                    // nothing.
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 201) {
                        newMessage(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 301) {
                        newReplyToYourComment(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 401) {
                        usernotif(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 501) {
                        postCommentusernotif(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 601) {
                        postusernotif(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 701) {
                        friendsnotif(data,0);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 801) {
                        friendsnotif(data,1);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 901) {
                        newPostNotif(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 1001) {
                        tagusercommentnotif(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 1002) {
                        taguserpostcommentnotif(data);
                    }
                } catch (Exception e) {
                }

                //*****************
                try {
                    int type = Integer.parseInt(data.get("thisis"));
                    if (type == 1101) {
                        ticketsupportnotif(data);
                    }
                } catch (Exception e) {
                }

            }
        }
        catch (Exception e){}
    }

    /**
     * Runs when Firebase issues a new registration token: it resets the confirmation value to 0,
     * records the install date, subscribes to the topics and creates the account for the stored
     * user.
     */
    @Override
    public void onNewToken(String s) {

        super.onNewToken(s);

        try
        {
            Tools.updateNotifConfirm(getApplicationContext(),0);
            Tools.putinstalldate(getApplicationContext());
            Topic.subscribeFCMTopics(getApplicationContext());
            DAOG2.createAccount(getApplicationContext(), User.getUser(getApplicationContext(),true));
        }
        catch (Exception e){}

        try {
            // Kept outside the first try so the edition topic subscription still happens if
            // account creation or an earlier step throws.
            FirebaseMessaging.getInstance().subscribeToTopic("topic_" + Tools.defaultEdition(getApplicationContext()) + "_" + Tools.defaultLocal(getApplicationContext()));
        } catch (Exception e) {
        }
    }

}
