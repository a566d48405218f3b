/*
 * Serializable comment on a news item. It holds the text, audio and photo links, link preview
 * fields, like and dislike counters, moderation flags, the author and, optionally, the comment it
 * answers. Getters expose the text, id, link and photo fields, newsId, subcomment, typeMedia,
 * author, parent and history flag; the remaining fields are set only.
 */
package com.example.hmo.bns.models;

public class PostComment implements java.io.Serializable {

    private String ago;
    private String audioLink;
    private int bann;
    private String comment;
    /**
     * disablesubcomments and hideComment are only stored; nothing in this class acts on them.
     */
    private boolean disablesubcomments;
    private int dislikecomment;
    private boolean hasHistory;
    private boolean hideComment;
    private int id;
    private int likecomment;
    private String linkPhoto;
    private String linkTitle;
    private String linkUrl;
    /**
     * Ties the comment to a News by id rather than by reference, so a serialised comment does not
     * carry the article with it.
     */
    private int newsId;
    private String photoComment;
    private int subcomment;
    /**
     * user is not transient, so the User held here must be Serializable, or null, for writing a
     * comment to succeed.
     */
    private User user;
    /**
     * Refers to another PostComment, so serialising a reply also writes out its whole parent
     * chain.
     */
    private PostComment originalComment;
    private int typeMedia;

    public String getComment() {
        return comment;
    }

    public int getId() {
        return id;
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

    public int getNewsId() {
        return newsId;
    }

    public PostComment getOriginalComment() {
        return originalComment;
    }

    public String getPhotoComment() {
        return photoComment;
    }

    public int getSubcomment() {
        return subcomment;
    }

    public int getTypeMedia() {
        return typeMedia;
    }

    public User getUser() {
        return user;
    }

    /**
     * Uses the bean-style isX name for the boolean hasHistory field.
     */
    public boolean isHasHistory() {
        return hasHistory;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public void setBann(int bann) {
        this.bann = bann;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDisablesubcomments(boolean disablesubcomments) {
        this.disablesubcomments = disablesubcomments;
    }

    public void setDislikecomment(int dislikecomment) {
        this.dislikecomment = dislikecomment;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public void setHideComment(boolean hideComment) {
        this.hideComment = hideComment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLikecomment(int likecomment) {
        this.likecomment = likecomment;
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

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setPhotoComment(String photoComment) {
        this.photoComment = photoComment;
    }

    public void setSubcomment(int subcomment) {
        this.subcomment = subcomment;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
