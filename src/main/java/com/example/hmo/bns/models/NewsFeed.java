/*
 * One entry of a social feed. It holds reaction counters (cangry, chaha, clikes, csad, cwow), a
 * comment total, post text, time, an int type, the acting User, an optional News and original
 * Comment, and an untyped content object. Only id, type, user, postText and contentId can be read
 * back; the other fields are set only.
 */
package com.example.hmo.bns.models;

public class NewsFeed {

    private int cangry;
    private int chaha;
    private int clikes;
    private int csad;
    private int cwow;
    private int id;
    private News news;
    private Comment originalcomment;
    private String postText;
    private String time;
    private int ttcomments;
    /**
     * type is the value the content field's rule depends on when deciding between User and
     * Comment.
     */
    private int type;
    private User user;
    private int contentId;
    /** The feed's subject: a User (followed user) or a Comment, depending on the feed type. */
    private Object content;

    public int getContentId() {
        return contentId;
    }

    public int getId() {
        return id;
    }

    public String getPostText() {
        return postText;
    }

    public int getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public void setCangry(int cangry) {
        this.cangry = cangry;
    }

    public void setChaha(int chaha) {
        this.chaha = chaha;
    }

    public void setClikes(int clikes) {
        this.clikes = clikes;
    }

    public void setCsad(int csad) {
        this.csad = csad;
    }

    public void setCwow(int cwow) {
        this.cwow = cwow;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setOriginalcomment(Comment originalcomment) {
        this.originalcomment = originalcomment;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTtcomments(int ttcomments) {
        this.ttcomments = ttcomments;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Takes any Object, so the caller must pass the class that matches the feed's type; nothing
     * here checks it.
     */
    public void setContent(Object content) {
        this.content = content;
    }
}
