/*
 * Serializable ticket record (id, state, type, text, time string, clicked flag, owning user) with
 * a helper that joins the ids of a ticket list into one comma-separated string.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class Ticket implements java.io.Serializable {

    private boolean clicked;
    private int id;
    private int state;
    private String temps;
    private String textticket;
    private int type;
    private User user;

    public int getId() {
        return id;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public void setTextticket(String textticket) {
        this.textticket = textticket;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The ids joined with commas. */
    public static String ticketlistToString(ArrayList<Ticket> list) {
        StringBuilder sb = new StringBuilder();
        // A null list yields the empty string, as does an empty one.
        if (list != null)
            for (Ticket item : list) {
                // The separator goes only between ids: tickets with ids 7 and 3 give "7,3".
                if (sb.length() > 0) sb.append(",");
                sb.append(item.getId());
            }
        return sb.toString();
    }
}
