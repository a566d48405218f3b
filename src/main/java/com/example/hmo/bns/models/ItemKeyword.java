/*
 * Pairs a keyword with an int score and a topic id. A static helper joins the news ids of
 * TrackNewsUser entries into one comma-separated string.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class ItemKeyword {

    private int idTopic;
    private String keyword;
    private int score;

    public int getIdTopic() {
        return idTopic;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getScore() {
        return score;
    }

    public void setIdTopic(int idTopic) {
        this.idTopic = idTopic;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** The tracked news ids joined with commas. */
    public static String idsToString(ArrayList<TrackNewsUser> list) {
        StringBuilder sb = new StringBuilder();
        for (TrackNewsUser t : list) {
            // A comma goes before every id except the first, because the builder is still empty at
            // the first item. Ids 4, 9 and 12 give "4,9,12", and an empty list gives an empty
            // string.
            if (sb.length() > 0) sb.append(",");
            sb.append(t.getId_news());
        }
        return sb.toString();
    }
}
