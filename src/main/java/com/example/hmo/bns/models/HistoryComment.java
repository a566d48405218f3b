/*
 * Keeps a comment's text together with a ready-made timeago string; no time is computed here.
 */
package com.example.hmo.bns.models;

public class HistoryComment {

    private String textcomment;
    private String timeago;

    public void setTextcomment(String textcomment) {
        this.textcomment = textcomment;
    }

    public void setTimeago(String timeago) {
        this.timeago = timeago;
    }
}
