/*
 * One search result that may carry a City, a News or a User, along with title, icon, follower
 * count, int type and id. A static helper joins the ids of a result list.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class SearchItem {

    private City city;
    private int followers;
    private String icon;
    private int id;
    private News news;
    private String title;
    /**
     * Nothing here fixes which of city, news or user goes with a given type; that is left to the
     * caller.
     */
    private int type;
    private User user;

    public int getId() {
        return id;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /** The ids joined with commas. */
    public static String itemsearchToString(ArrayList<SearchItem> list) {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string.
        if (list != null)
            for (SearchItem item : list) {
                // Unlike News.newsListToString, every item is included. Ids 7 and 2 give "7,2",
                // and an empty list gives an empty string.
                if (sb.length() > 0) sb.append(",");
                sb.append(item.getId());
            }
        return sb.toString();
    }
}
