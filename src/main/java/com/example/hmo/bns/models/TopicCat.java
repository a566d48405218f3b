/*
 * Named group of topics; the list starts empty and getTopics returns it for filling in place.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class TopicCat {

    private String name;
    private ArrayList<Topic> topics = new ArrayList<>();

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setName(String name) {
        this.name = name;
    }
}
