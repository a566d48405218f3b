/*
 * A notification entry holding id, text, time, an int type, seen and clicked flags, and the
 * related News, NewsFeed and User. Only the id can be read back; every other field is written
 * through its setter.
 */
package com.example.hmo.bns.models;

public class Notification {

    /**
     * seen and clicked are independent flags; setting one leaves the other unchanged.
     */
    private boolean clicked;
    /**
     * It shares the name and int type of the News field, but nothing here links the two values.
     */
    private int contentToPing;
    private int id;
    private News news;
    private NewsFeed newsFeed;
    private boolean seen;
    private String text;
    private String time;
    private int type;
    private User user;

    public int getId() {
        return id;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setContentToPing(int contentToPing) {
        this.contentToPing = contentToPing;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setNewsFeed(NewsFeed newsFeed) {
        this.newsFeed = newsFeed;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
