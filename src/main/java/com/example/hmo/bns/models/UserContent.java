/*
 * Serializable user post: text, photo, a link preview (url, title, description, photo), a
 * location, counts of likes, shares and comments, the author and a profile user. Its static helper
 * pulls post ids out of a mixed news list, keeping only the items that carry a post.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class UserContent implements java.io.Serializable {

    private int contentToPing;
    private boolean hasHistory;
    private int id;
    private int likes;
    private String linkPhoto;
    private String linkTitle;
    private String linkUrl;
    private City location;
    private String photo;
    private int shares;
    private String text;
    private String time;
    private int totalComments;
    private int typeContent;
    private User user;
    /**
     * A second User held beside user; the two are set separately and can differ, and only user has
     * a getter.
     */
    private User userContentProfile;
    private String linkDescription;

    public int getId() {
        return id;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public String getLinkPhoto() {
        return linkPhoto;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public City getLocation() {
        return location;
    }

    public String getPhoto() {
        return photo;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    public boolean isHasHistory() {
        return hasHistory;
    }

    public void setContentToPing(int contentToPing) {
        this.contentToPing = contentToPing;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLinkPhoto(String linkPhoto) {
        this.linkPhoto = linkPhoto;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLocation(City location) {
        this.location = location;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public void setTypeContent(int typeContent) {
        this.typeContent = typeContent;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserContentProfile(User userContentProfile) {
        this.userContentProfile = userContentProfile;
    }

    /** Ids of the user posts (items with content) in the list joined with commas. */
    public static String postsListToString(ArrayList<News> list) {
        StringBuilder sb = new StringBuilder();
        // A null list returns the empty string.
        if (list != null)
            for (News n : list) {
                // News items with no attached content are skipped, so a list of plain news gives
                // the empty string.
                if (n.getContent() == null) continue;
                // The comma is added only once something is already written, so skipped items
                // leave no empty slots: posts 5 and 8 around a plain news item give "5,8".
                if (sb.length() > 0) sb.append(",");
                // Uses the id of the attached content, not an id of the news item around it.
                sb.append(n.getContent().getId());
            }
        return sb.toString();
    }
}
