/*
 * Serializable user profile with personal text, counters and flags, plus static helpers around the
 * signed-in user. The signed-in user lives as Gson JSON under one key in private
 * SharedPreferences: updateUserAccount writes it, getUser reads a fresh copy on each call,
 * removeUser deletes it, and lastConnect reaches the server only while a copy exists. Followed and
 * blocked users come from the local DBS store, and the two instance methods record block relations
 * there.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DAOG2;
import com.example.hmo.bns.data.DBS;
import com.google.gson.Gson;

import java.util.ArrayList;

public class User implements java.io.Serializable {

    private int activenotif;
    private String bio;
    private String bithday;
    private String city;
    private String country;
    private String eduvation;
    private String email;
    private int friendship;
    private String genderProfile;
    private String hobbies;
    private String id;
    private int karma;
    private int lastconnect;
    private String name;
    private String phone;
    private String photo;
    private String privatekey;
    private String publickey;
    private boolean recievefriendshiprequest;
    private String relationship;
    private int score;
    private boolean spammer;
    private String temps;
    private int totalcomment;
    private int totalcomments;
    private int totaldislike;
    private int totalfollowers;
    private int totalfollowing;
    private int totallike;
    private int totalposts;
    private int trustLevel;
    private int type;
    private int typeContent;
    private String ucountry;
    /**
     * Setting this embeds a whole second user, which Gson writes out in full when this user is
     * stored by updateUserAccount.
     */
    private User user;
    private String useremail;
    private int usersender;
    private boolean woman;
    private String work;
    /**
     * Name of the private preferences file shared by getUser, updateUserAccount and removeUser;
     * changing it leaves a user stored under the old name unreadable.
     */
    private static final String PREFS = "user_account";
    /**
     * The key holding the JSON; all three preference helpers must use the same key.
     */
    private static final String KEY = "user";

    public int getActivenotif() {
        return activenotif;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public String getPublickey() {
        return publickey;
    }

    public int getScore() {
        return score;
    }

    public boolean isWoman() {
        return woman;
    }

    public void setActivenotif(int activenotif) {
        this.activenotif = activenotif;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBithday(String bithday) {
        this.bithday = bithday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEduvation(String eduvation) {
        this.eduvation = eduvation;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFriendship(int friendship) {
        this.friendship = friendship;
    }

    public void setGenderProfile(String genderProfile) {
        this.genderProfile = genderProfile;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKarma(int karma) {
        this.karma = karma;
    }

    public void setLastconnect(int lastconnect) {
        this.lastconnect = lastconnect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public void setRecievefriendshiprequest(boolean recievefriendshiprequest) {
        this.recievefriendshiprequest = recievefriendshiprequest;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSpammer(boolean spammer) {
        this.spammer = spammer;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public void setTotalcomment(int totalcomment) {
        this.totalcomment = totalcomment;
    }

    public void setTotalcomments(int totalcomments) {
        this.totalcomments = totalcomments;
    }

    public void setTotaldislike(int totaldislike) {
        this.totaldislike = totaldislike;
    }

    public void setTotalfollowers(int totalfollowers) {
        this.totalfollowers = totalfollowers;
    }

    public void setTotalfollowing(int totalfollowing) {
        this.totalfollowing = totalfollowing;
    }

    public void setTotallike(int totallike) {
        this.totallike = totallike;
    }

    public void setTotalposts(int totalposts) {
        this.totalposts = totalposts;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeContent(int typeContent) {
        this.typeContent = typeContent;
    }

    public void setUcountry(String ucountry) {
        this.ucountry = ucountry;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public void setUsersender(int usersender) {
        this.usersender = usersender;
    }

    public void setWoman(boolean woman) {
        this.woman = woman;
    }

    public void setWork(String work) {
        this.work = work;
    }

    /**
     * The signed-in user stored by updateUserAccount, or null when none is stored. The flag is
     * not read: every call reads the stored copy.
     */
    public static User getUser(Context context, Boolean refresh) {
        // Reads the stored JSON on every call, so a value saved by updateUserAccount is seen by
        // the next call; each call builds a new object, so edits to a returned user are not kept
        // until it is passed back to updateUserAccount.
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        // No stored key means nobody is signed in; callers must handle the null.
        if (json == null) return null;
        // Gson fills fields by name, so renaming a field drops that value from users already
        // stored.
        return new Gson().fromJson(json, User.class);
    }

    /** Stores the user as the signed-in user (Gson JSON in private preferences). */
    public static void updateUserAccount(User user, Context context) {
        // commit writes synchronously, so a getUser right after this sees the new value. Gson
        // turns a null user into the JSON "null", which getUser reads back as null.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(user)).commit();
    }

    public static void removeUser(Context context) {
        // Removes only the user key, after which getUser returns null and lastConnect does
        // nothing.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).commit();
    }

    /** Tells the server the signed-in user is connected; does nothing when no user is stored. */
    public static void lastConnect(Context context) {
        // getUser's flag is not read; the null check keeps the server update from running while
        // nobody is signed in.
        if (getUser(context, true) != null) DAOG2.updateLastConnect(context);
    }

    /** Users the signed-in user follows, at most limit of them (0 = all). */
    public static ArrayList<User> getFollowedUsers(Context context, int limit) {
        return DBS.getInstance(context).getFollowedUsers(limit);
    }

    public static ArrayList<User> getBlockedUsers(Context context) {
        return DBS.getInstance(context).getBlockedUsers();
    }

    /** The users' ids joined with commas. */
    public static String upublicusersListToString(ArrayList<User> users) {
        // Unlike the Team and Ticket helpers, there is no null check here, so a null list throws
        // NullPointerException when the loop starts.
        StringBuilder sb = new StringBuilder();
        for (User u : users) {
            // Ids are Strings and are appended as is: ids "ab" and "cd" give "ab,cd", and a null
            // id appends the text "null".
            if (sb.length() > 0) sb.append(",");
            sb.append(u.getId());
        }
        return sb.toString();
    }

    /** Records this user as one who blocked the signed-in user. */
    public void blockMeUser(Context context) {
        // Acts on this instance, not on the signed-in user; the store receives the object as it
        // is.
        DBS.getInstance(context).blockMeUser(this);
    }

    /** Records this user as blocked by the signed-in user. */
    public void blockUser(Context context) {
        // Same call pattern as blockMeUser, but records the opposite direction of blocking in the
        // store.
        DBS.getInstance(context).blockUser(this);
    }
}
