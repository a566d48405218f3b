/*
 * Plain record of one tracked interaction: the news, source and topic ids, a keyword, country and
 * language numbers, a score, a creation time and a type. Every field is read and written through
 * getters and setters, and the class has no logic of its own.
 */
package com.example.hmo.bns.models;

public class TrackNewsUser {

    private int country;
    private int id_news;
    private int id_source;
    private int id_topic;
    private int langue;
    private String newsKeyword;
    /**
     * A bare int with no range check; any value the caller sets is kept as given.
     */
    private int score;
    /**
     * Stored as an int, so a seconds count since the epoch fits but a milliseconds count would
     * overflow.
     */
    private int timeCreated;
    private int type;

    public int getCountry() {
        return country;
    }

    public int getId_news() {
        return id_news;
    }

    public int getId_source() {
        return id_source;
    }

    public int getId_topic() {
        return id_topic;
    }

    public int getLangue() {
        return langue;
    }

    public String getNewsKeyword() {
        return newsKeyword;
    }

    public int getScore() {
        return score;
    }

    public int getTimeCreated() {
        return timeCreated;
    }

    public int getType() {
        return type;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setId_news(int id_news) {
        this.id_news = id_news;
    }

    public void setId_source(int id_source) {
        this.id_source = id_source;
    }

    public void setId_topic(int id_topic) {
        this.id_topic = id_topic;
    }

    public void setLangue(int langue) {
        this.langue = langue;
    }

    public void setNewsKeyword(String newsKeyword) {
        this.newsKeyword = newsKeyword;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTimeCreated(int timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setType(int type) {
        this.type = type;
    }
}
