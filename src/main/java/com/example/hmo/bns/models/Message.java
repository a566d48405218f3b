/*
 * Chat message that can't be changed after construction. Text, sender and photo are fixed in the
 * constructor, which also stamps the creation time.
 */
package com.example.hmo.bns.models;

public class Message {

    private String photo;
    private String sender;
    private String text;
    private long timestamp;

    public Message(String text, String sender, String photo) {
        this.text = text;
        this.sender = sender;
        this.photo = photo;
        // The stamp is the wall-clock time in milliseconds since the epoch at the moment of
        // construction.
        this.timestamp = System.currentTimeMillis();
    }

    public String getPhoto() {
        return photo;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
