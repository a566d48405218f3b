/*
 * Records one event in a match: the minute, the PlayerGame involved, display text and icon, an int
 * type, and whether the event belongs to the home side.
 */
package com.example.hmo.bns.models;

public class EventGame {

    private int eventId;
    /**
     * A false value only means the event is not flagged as home; this class adds no other side
     * information.
     */
    private boolean homeEvent;
    private String iconEvent;
    private int minute;
    /**
     * setPlayer stores the given PlayerGame reference without copying it.
     */
    private PlayerGame player;
    private String textEvent;
    private int type;

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setHomeEvent(boolean homeEvent) {
        this.homeEvent = homeEvent;
    }

    public void setIconEvent(String iconEvent) {
        this.iconEvent = iconEvent;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setPlayer(PlayerGame player) {
        this.player = player;
    }

    public void setTextEvent(String textEvent) {
        this.textEvent = textEvent;
    }

    public void setType(int type) {
        this.type = type;
    }
}
