/*
 * One line of live match commentary: its content text and the int matchTime it is tied to.
 */
package com.example.hmo.bns.models;

public class LiveTextMatch {

    private String contentText;
    private int matchTime;

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setMatchTime(int matchTime) {
        this.matchTime = matchTime;
    }
}
