/*
 * Pairs a typing flag with a list of Messaging items. The list is created empty, and callers add
 * to it through getMessages.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class Conversation {

    private boolean typing;
    private ArrayList<Messaging> messages = new ArrayList<>();

    public ArrayList<Messaging> getMessages() {
        return messages;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }
}
