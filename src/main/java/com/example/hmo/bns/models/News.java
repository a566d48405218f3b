/*
 * News item model used across the feed. It holds article text and media, reaction and view
 * counters, source, topic, locality, an optional match Schedule, a UserContent for user posts, and
 * lists of comments, matches and videos. It is Serializable, and the transient advert field is
 * dropped on serialisation, so a deserialised copy has no advert attached. Static helpers add
 * topic scores to the local DBS store and join article ids into a comma-separated list.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DBS;

import java.util.ArrayList;

public class News implements java.io.Serializable {

    private boolean afraid_even_notif;
    private int angries;
    private boolean autoOpenBrowser;
    private boolean breaking;
    private int breakingState;
    /**
     * A non-null content marks a user post rather than an article; newsListToString skips such
     * items.
     */
    private UserContent content;
    private int contentToPing;
    private int countrygo;
    private int dislikes;
    private int external_browser_level;
    /**
     * Schedule is Serializable, so an attached match is written out with the news.
     */
    private Schedule game;
    private int hahas;
    private boolean hideAds;
    /**
     * This id is what newsListToString emits for each article.
     */
    private int id;
    private String image;
    private String keywords;
    private int languego;
    private int likes;
    /**
     * Non-transient object fields such as local, source, topic, user and the lists are written out
     * with the news, so each held object must be Serializable or null for writing to succeed.
     */
    private City local;
    private boolean paid;
    private int sads;
    private Source source;
    private String tempContent;
    private String temps;
    private String text;
    private String title;
    private Topic topic;
    private int ttcomments;
    private int ttpartages;
    private int ttvues;
    private int typeContent;
    private int typeLocality;
    private int typenotif;
    private String url;
    private User user;
    private boolean video;
    private int viewType;
    private int vues;
    private int wows;
    /**
     * These three lists are created empty for every instance and have no setters, so their getters
     * never return null and callers fill them in place.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    /**
     * matchs and videos hold nested News items, which are serialised together with their parent.
     */
    private ArrayList<News> matchs = new ArrayList<>();
    private ArrayList<News> videos = new ArrayList<>();
    /** An AdView or UnifiedNativeAd attached by adsManager; not serialised. */
    private transient Object advert;
    /**
     * advertLoading is not transient, so a serialised copy keeps this flag even though advert
     * itself is lost.
     */
    private boolean advertLoading;
    /**
     * Stays null until one of the two setAttached overloads assigns a list.
     */
    private ArrayList<User> attached;

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public UserContent getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public ArrayList<News> getMatchs() {
        return matchs;
    }

    public Topic getTopic() {
        return topic;
    }

    public ArrayList<News> getVideos() {
        return videos;
    }

    public void setAfraid_even_notif(boolean afraid_even_notif) {
        this.afraid_even_notif = afraid_even_notif;
    }

    public void setAngries(int angries) {
        this.angries = angries;
    }

    public void setAutoOpenBrowser(boolean autoOpenBrowser) {
        this.autoOpenBrowser = autoOpenBrowser;
    }

    public void setBreaking(boolean breaking) {
        this.breaking = breaking;
    }

    public void setBreakingState(int breakingState) {
        this.breakingState = breakingState;
    }

    public void setContent(UserContent content) {
        this.content = content;
    }

    public void setContentToPing(int contentToPing) {
        this.contentToPing = contentToPing;
    }

    public void setCountrygo(int countrygo) {
        this.countrygo = countrygo;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public void setExternal_browser_level(int external_browser_level) {
        this.external_browser_level = external_browser_level;
    }

    public void setGame(Schedule game) {
        this.game = game;
    }

    public void setHahas(int hahas) {
        this.hahas = hahas;
    }

    public void setHideAds(boolean hideAds) {
        this.hideAds = hideAds;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLanguego(int languego) {
        this.languego = languego;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLocal(City local) {
        this.local = local;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setSads(int sads) {
        this.sads = sads;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setTempContent(String tempContent) {
        this.tempContent = tempContent;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public void setTtcomments(int ttcomments) {
        this.ttcomments = ttcomments;
    }

    public void setTtpartages(int ttpartages) {
        this.ttpartages = ttpartages;
    }

    public void setTtvues(int ttvues) {
        this.ttvues = ttvues;
    }

    public void setTypeContent(int typeContent) {
        this.typeContent = typeContent;
    }

    public void setTypeLocality(int typeLocality) {
        this.typeLocality = typeLocality;
    }

    public void setTypenotif(int typenotif) {
        this.typenotif = typenotif;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVues(int vues) {
        this.vues = vues;
    }

    public void setWows(int wows) {
        this.wows = wows;
    }

    /**
     * Any object is accepted, and its type is not checked here.
     */
    public void setAdvert(Object advert) {
        this.advert = advert;
    }

    public boolean isAdvertLoading() {
        return advertLoading;
    }

    public void setAdvertLoading(boolean advertLoading) {
        this.advertLoading = advertLoading;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through here.
     */
    public void setAttached(ArrayList<User> attached) {
        this.attached = attached;
    }

    /** Attaches a single user (kept as a one-item list). */
    public void setAttached(User user) {
        // A fresh list replaces any previous one, so users attached earlier are dropped rather
        // than added to.
        this.attached = new ArrayList<>();
        this.attached.add(user);
    }

    /** Adds score to the news' topic in the local store (storing the topic when it is new). */
    public static void TrackNews(Context context, News news, int score) {
        // news must be non-null because getTopic is called on it. Its topic is passed on as is,
        // including null.
        DBS.getInstance(context).trackTopic(news.getTopic(), score);
    }

    /** Ids of the articles (items without user content) joined with commas. */
    public static String newsListToString(ArrayList<News> list) {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string instead of throwing.
        if (list != null)
            for (News n : list) {
                // The comma is decided by the builder length, so skipped items never leave a
                // leading or doubled comma. For example, ids 3 (article), 5 (content set) and 8
                // (article) give "3,8".
                if (n.getContent() != null) continue;
                if (sb.length() > 0) sb.append(",");
                sb.append(n.getId());
            }
        return sb.toString();
    }
}
