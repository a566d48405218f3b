/*
 * Attachment record used by MessageTicket: an int id and its attachmentcontent string.
 */
package com.example.hmo.bns.models;

public class MessageAttachment {

    private String attachmentcontent;
    private int id;

    public void setAttachmentcontent(String attachmentcontent) {
        this.attachmentcontent = attachmentcontent;
    }

    public void setId(int id) {
        this.id = id;
    }
}
