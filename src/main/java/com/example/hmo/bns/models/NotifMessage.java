/*
 * Wraps one Messaging with an int id; both values are set only, with no getters here.
 */
package com.example.hmo.bns.models;

public class NotifMessage {

    private int id;
    private Messaging messaging;

    public void setId(int id) {
        this.id = id;
    }

    public void setMessaging(Messaging messaging) {
        this.messaging = messaging;
    }
}
