package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DBS;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class Topic implements java.io.Serializable {

    private int edition;
    private int id;
    private boolean interest;
    private int local;
    private int ordre;
    private String photo;
    private String title;
    private int type;

    public int getEdition() {
        return edition;
    }

    public int getId() {
        return id;
    }

    public int getLocal() {
        return local;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInterest() {
        return interest;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInterest(boolean interest) {
        this.interest = interest;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Stores the topic with its follow state (true followed, false unfollowed). */
    public static void insertTopic(Context context, Topic topic, boolean followed) {
        DBS.getInstance(context).insertTopic(topic, followed);
    }

    /** True when the topic is stored as followed, false when unfollowed, defaultValue when unknown. */
    public static boolean isTopicFollowed(Context context, int id, boolean defaultValue) {
        return DBS.getInstance(context).isTopicFollowed(id, defaultValue);
    }

    /** Topics stored as followed (true) or unfollowed (false). The int argument is not read. */
    public static ArrayList<Topic> getFollowedTopics(Context context, Boolean followed, int type) {
        return DBS.getInstance(context).getTopics(followed);
    }

    /** Every stored topic. */
    public static ArrayList<Topic> getAllTopics(Context context) {
        return DBS.getInstance(context).getAllTopics();
    }

    /** Tracked topics of the edition and local with the interest flag and score >= minScore, best first. */
    public static ArrayList<Topic> getAllTopicsWithScore(Context context, int limit, int minScore, int interest, int edition, int local) {
        return DBS.getInstance(context).getTopicsWithScore(limit, minScore, interest, edition, local);
    }

    /** Ids of the followed topics joined with commas. */
    public static String followedTopicsString(Context context) {
        return TopicListToString(getFollowedTopics(context, true, 0));
    }

    /** The topics' ids joined with commas. */
    public static String TopicListToString(ArrayList<Topic> topics) {
        StringBuilder sb = new StringBuilder();
        for (Topic t : topics) {
            if (sb.length() > 0) sb.append(",");
            sb.append(t.getId());
        }
        return sb.toString();
    }

    /** Subscribes to the FCM topic "topic_" + id of every followed topic. */
    public static void subscribeFCMTopics(Context context) {
        for (Topic t : getFollowedTopics(context, true, 0))
            FirebaseMessaging.getInstance().subscribeToTopic("topic_" + t.getId());
    }
}
