package com.example.hmo.bns.models;

import android.content.Context;

import java.util.ArrayList;

public class Theme {

    private int id;
    private String photo;
    private String title;
    private ArrayList<Topic> topics = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    /** Follows every topic of the list in the local store (the caller then pushes preferences). */
    public static void followTopicsFromTheme(ArrayList<Topic> topics, Context context) {
        for (Topic topic : topics) Topic.insertTopic(context, topic, true);
    }
}
