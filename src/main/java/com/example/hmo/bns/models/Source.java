package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DBS;

import java.util.ArrayList;

public class Source implements java.io.Serializable {

    private String iconsource;
    private int id;
    private int isverified;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public int getIsverified() {
        return isverified;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setIconsource(String iconsource) {
        this.iconsource = iconsource;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsverified(int isverified) {
        this.isverified = isverified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Stores the source with its follow state (false = banned). */
    public static void insertSource(Context context, Source source, boolean followed) {
        DBS.getInstance(context).insertSource(source, followed);
    }

    /** True when the source is stored as followed, false when banned, defaultValue when unknown. */
    public static boolean isSourceFollowedById(Context context, int id, boolean defaultValue) {
        return DBS.getInstance(context).isSourceFollowed(id, defaultValue);
    }

    /** Sources stored as followed (true) or banned (false). The int argument is not read. */
    public static ArrayList<Source> getFollowedSources(Context context, Boolean followed, int type) {
        return DBS.getInstance(context).getSources(followed);
    }

    public static ArrayList<Source> getAllBannedSources(Context context) {
        return DBS.getInstance(context).getSources(false);
    }

    /** Ids of the banned sources joined with commas. */
    public static String bannedSourcesString(Context context) {
        return SourceListToString(getAllBannedSources(context));
    }

    /** The sources' ids joined with commas. */
    public static String SourceListToString(ArrayList<Source> sources) {
        StringBuilder sb = new StringBuilder();
        for (Source s : sources) {
            if (sb.length() > 0) sb.append(",");
            sb.append(s.getId());
        }
        return sb.toString();
    }
}
