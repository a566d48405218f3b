/*
 * Mutable holder that is filled field by field and then handed to a notification engine, which
 * reads it to build and post one notification. Fields left unset keep their defaults: the photo
 * and the three intents start null and the three flags start false, so callers set only what a
 * given notification uses.
 */
package com.example.hmo.bns;

import android.app.PendingIntent;
import android.net.Uri;

import com.example.hmo.bns.models.User;

/**
 * Everything the notification engines of MyFirebaseMessagingService need to post one
 * notification. isnews, turnoffnotifIntent and unfollowIntent are also read directly.
 */
public class notificationObject {

    /**
     * Package-private, like the two intents below, so classes in this package can read it without
     * a getter; only a setter is given.
     */
    boolean isnews = false;
    private int notifId;
    private String channelName;
    private int type;
    private String title;
    private String description;
    /**
     * Defaults to null; a caller that never sets it leaves the notification without a photo URL.
     */
    private String photo = null;
    private String sourcephoto;
    private Uri soundurl;
    /**
     * Stored by reference, not copied, so changing the array after setVibration also changes this
     * object's pattern.
     */
    private long[] vibration;
    private int smallicon;
    private PendingIntent pendingIntent = null;
    /**
     * Read directly within the package; it has no getter, so code in other packages can only set
     * it.
     */
    PendingIntent turnoffnotifIntent = null;
    PendingIntent unfollowIntent = null;
    private boolean isnewPost = false;
    private User user;
    /**
     * DirectReplyReceiver sets this to mark a chat message; the class gives it a setter but no
     * getter.
     */
    private boolean message = false;

    /**
     * Leaves every field at its default; all values come in through the setters.
     */
    public notificationObject() {
    }

    public void setIsnews(boolean isnews) {
        this.isnews = isnews;
    }

    public int getNotifId() {
        return notifId;
    }

    /**
     * Posting again with the same id replaces the earlier notification, which is how
     * DirectReplyReceiver re-posts a conversation in place.
     */
    public void setNotifId(int notifId) {
        this.notifId = notifId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSourcephoto() {
        return sourcephoto;
    }

    public void setSourcephoto(String sourcephoto) {
        this.sourcephoto = sourcephoto;
    }

    public Uri getSoundurl() {
        return soundurl;
    }

    public void setSoundurl(Uri soundurl) {
        this.soundurl = soundurl;
    }

    public long[] getVibration() {
        return vibration;
    }

    public void setVibration(long[] vibration) {
        this.vibration = vibration;
    }

    public int getSmallicon() {
        return smallicon;
    }

    public void setSmallicon(int smallicon) {
        this.smallicon = smallicon;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTurnoffnotifIntent(PendingIntent turnoffnotifIntent) {
        this.turnoffnotifIntent = turnoffnotifIntent;
    }

    public void setUnfollowIntent(PendingIntent unfollowIntent) {
        this.unfollowIntent = unfollowIntent;
    }

    public boolean isIsnewPost() {
        return isnewPost;
    }

    public void setIsnewPost(boolean isnewPost) {
        this.isnewPost = isnewPost;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }
}
