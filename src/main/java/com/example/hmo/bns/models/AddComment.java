/*
 * Holds the reply to posting a comment: the new comment's id, a message and a duration. It also
 * carries spam, ban and bad-word markers, an account-lock value, a token check and the user. Every
 * field is written through its own setter, and the class exposes no getters.
 */
package com.example.hmo.bns.models;

public class AddComment {

    private int badword;
    private String duration;
    private int idcomment;
    private boolean isbanneduser;
    private boolean isspam;
    private boolean isspamuser;
    private int lockedaccount;
    private String message;
    private boolean spammer;
    private boolean tokeninCorrect;
    /**
     * setUser keeps the given User object itself, not a copy.
     */
    private User user;

    public void setBadword(int badword) {
        this.badword = badword;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIdcomment(int idcomment) {
        this.idcomment = idcomment;
    }

    public void setIsbanneduser(boolean isbanneduser) {
        this.isbanneduser = isbanneduser;
    }

    public void setIsspam(boolean isspam) {
        this.isspam = isspam;
    }

    public void setIsspamuser(boolean isspamuser) {
        this.isspamuser = isspamuser;
    }

    public void setLockedaccount(int lockedaccount) {
        this.lockedaccount = lockedaccount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSpammer(boolean spammer) {
        this.spammer = spammer;
    }

    public void setTokeninCorrect(boolean tokeninCorrect) {
        this.tokeninCorrect = tokeninCorrect;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
