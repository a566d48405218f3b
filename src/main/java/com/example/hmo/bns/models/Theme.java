package com.example.hmo.bns.models;

import android.content.Context;

import java.util.ArrayList;

public class Theme {

    private String title;
    private ArrayList<Topic> topics = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Follows every topic of the list in the local store (the caller then pushes preferences). */
    public static void followTopicsFromTheme(ArrayList<Topic> topics, Context context) {
        for (Topic topic : topics) Topic.insertTopic(context, topic, true);
    }
}
