/*
 * Holds one contact entry's display data: an icon URL, its colour string, a title and an int type.
 * Each value is only written, through its setter.
 */
package com.example.hmo.bns.models;

public class ContactInfo {

    private String coloricon;
    private String iconurl;
    private String title;
    /**
     * type is a plain int, and nothing here limits its range.
     */
    private int type;

    public void setColoricon(String coloricon) {
        this.coloricon = coloricon;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
