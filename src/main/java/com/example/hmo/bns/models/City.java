/*
 * Serializable model of a city, plus static helpers that route through DBS.getInstance(context).
 * addlocalcity and getfollowedLocalCities store and read the followed list, and canGetThisCity
 * decides whether local-only news may be shown. Only the columns DBS writes survive a store and
 * reload, so followers and weather are lost. Serializing a City succeeds only if its weather
 * object is itself serializable.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.data.DBS;

import java.util.ArrayList;

public class City implements java.io.Serializable {

    private int country;
    private String countryLongName;
    private String countryShortName;
    /**
     * This field is not written by DBS.addCity, so a reloaded city has 0 followers.
     */
    private int followers;
    private int id;
    private String name;
    private boolean primary;
    private String region;
    private String shortname;
    private String state;
    /**
     * Also not persisted, so cities read from the database have weather null.
     */
    private Weather weather;

    public int getCountry() {
        return country;
    }

    public String getCountryLongName() {
        return countryLongName;
    }

    public String getCountryShortName() {
        return countryShortName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getShortname() {
        return shortname;
    }

    public String getState() {
        return state;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setCountryLongName(String countryLongName) {
        this.countryLongName = countryLongName;
    }

    public void setCountryShortName(String countryShortName) {
        this.countryShortName = countryShortName;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }

    /** Stores the city as followed (replacing a stored city with the same id). */
    public static void addlocalcity(Context context, City city) {
        // Replaces a stored city with the same id, including its primary flag.
        DBS.getInstance(context).addCity(city);
    }

    /** Followed cities, the primary one first, at most limit of them (0 = all). */
    public static ArrayList<City> getfollowedLocalCities(Context context, int limit) {
        return DBS.getInstance(context).getCities(limit);
    }

    /** The cities' ids joined with commas. */
    public static String LocalCitiesListToString(ArrayList<City> cities) {
        // Joins the ids with commas. For example, ids 3 and 7 give "3,7", and an empty list gives
        // "".
        StringBuilder sb = new StringBuilder();
        for (City c : cities) {
            if (sb.length() > 0) sb.append(",");
            sb.append(c.getId());
        }
        return sb.toString();
    }

    /** News that is not local-only (onlylocal != 1) always passes; local-only news needs its city followed. */
    public static boolean canGetThisCity(Context context, int idCity, int onlylocal) {
        // The condition short-circuits, so news that is not local-only needs no database read. For
        // example, onlylocal 0 gives true, while onlylocal 1 for city 5 gives true only if city 5
        // is stored.
        return onlylocal != 1 || DBS.getInstance(context).isCityFollowed(idCity);
    }
}
