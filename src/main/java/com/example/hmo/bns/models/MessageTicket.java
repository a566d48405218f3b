/*
 * One message in a ticket thread: id, temps string, text, the sending User and a list of
 * attachments.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class MessageTicket {

    private int id;
    private String temps;
    private String textmessage;
    private User user;
    /**
     * The list is created for every instance and has no setter, so getAttachmentsmessage never
     * returns null. Callers add MessageAttachment items to the returned list directly.
     */
    private ArrayList<MessageAttachment> attachmentsmessage = new ArrayList<>();

    public ArrayList<MessageAttachment> getAttachmentsmessage() {
        return attachmentsmessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public void setTextmessage(String textmessage) {
        this.textmessage = textmessage;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
