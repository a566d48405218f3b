/*
 * A chat message between two users, carrying text, image, ago text, an int microTime, seen and
 * isme flags, and both User sides. A static check decides whether a message notification may be
 * shown, by asking DBS about blocking in both directions.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DBS;

public class Messaging {

    private String ago;
    private int idmessage;
    private String imageChat;
    private boolean isme;
    private User me;
    private String message;
    /**
     * microTime is an int holding whatever value the caller supplies; no conversion happens here.
     */
    private int microTime;
    private boolean seen;
    private User user;

    public int getIdmessage() {
        return idmessage;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setIdmessage(int idmessage) {
        this.idmessage = idmessage;
    }

    public void setImageChat(String imageChat) {
        this.imageChat = imageChat;
    }

    public void setIsme(boolean isme) {
        this.isme = isme;
    }

    public void setMe(User me) {
        this.me = me;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMicroTime(int microTime) {
        this.microTime = microTime;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** False when the sender is blocked by the signed-in user or has blocked them. */
    public static boolean canShowMessageNotification(Context context, User user) {
        // The instance returned here is discarded; the two checks below are static calls on DBS.
        DBS.getInstance(context);
        // Both lookups must return false for the result to be true. A block in either direction,
        // for example user blocked by the signed-in user, gives false.
        return !DBS.isUserBlocked(user) && !DBS.isBlockedme(user);
    }
}
