/*
 * Describes one navigation tab: title, keywords, web link, order, country and language numbers, a
 * type and a custom-tab flag. Each tab can hold child tabs in its own tabs list, so tabs can form
 * a tree.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class TabsNavigation {

    private int countrytab;
    private int id;
    private boolean iscustomTab;
    private String keywords;
    private int languetab;
    private String linkweb;
    private int ordertab;
    private String title;
    private int type;
    /**
     * Starts empty rather than null, so a new tab's getTabs() can be iterated or added to at once;
     * the getter returns this same list, so changes made through it change the tab.
     */
    private ArrayList<TabsNavigation> tabs = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }

    public ArrayList<TabsNavigation> getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIscustomTab() {
        return iscustomTab;
    }

    public void setCountrytab(int countrytab) {
        this.countrytab = countrytab;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIscustomTab(boolean iscustomTab) {
        this.iscustomTab = iscustomTab;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLanguetab(int languetab) {
        this.languetab = languetab;
    }

    public void setLinkweb(String linkweb) {
        this.linkweb = linkweb;
    }

    public void setOrdertab(int ordertab) {
        this.ordertab = ordertab;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
