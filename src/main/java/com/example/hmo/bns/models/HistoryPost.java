/*
 * Same shape as HistoryComment, but for a post: textpost plus a ready-made timeago string.
 */
package com.example.hmo.bns.models;

public class HistoryPost {

    private String textpost;
    private String timeago;

    public void setTextpost(String textpost) {
        this.textpost = textpost;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }
}
