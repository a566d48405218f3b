/*
 * Holds one in-app advert: app package, headline, description, image, link, publisher and
 * call-to-action text, plus int ads_country, ads_langue, idads and positionsds values. Every field
 * is written through a setter. Only idads can be read back, through getIdads.
 */
package com.example.hmo.bns.models;

public class InAppAds {

    private String ads_app_package;
    private String ads_callToAction;
    /**
     * ads_country and ads_langue are plain ints, and this class applies no validation to them.
     */
    private int ads_country;
    private String ads_description;
    private String ads_headeline;
    private String ads_image;
    private int ads_langue;
    private String ads_link;
    private String ads_publisher;
    /**
     * idads is the one field with a getter, so outside code can tell adverts apart only by this
     * value.
     */
    private int idads;
    /**
     * positionsds is stored as set, with no range check.
     */
    private int positionsds;

    public int getIdads() {
        return idads;
    }

    public void setAds_app_package(String ads_app_package) {
        this.ads_app_package = ads_app_package;
    }

    public void setAds_callToAction(String ads_callToAction) {
        this.ads_callToAction = ads_callToAction;
    }

    public void setAds_country(int ads_country) {
        this.ads_country = ads_country;
    }

    public void setAds_description(String ads_description) {
        this.ads_description = ads_description;
    }

    public void setAds_headeline(String ads_headeline) {
        this.ads_headeline = ads_headeline;
    }

    public void setAds_image(String ads_image) {
        this.ads_image = ads_image;
    }

    public void setAds_langue(int ads_langue) {
        this.ads_langue = ads_langue;
    }

    public void setAds_link(String ads_link) {
        this.ads_link = ads_link;
    }

    public void setAds_publisher(String ads_publisher) {
        this.ads_publisher = ads_publisher;
    }

    public void setIdads(int idads) {
        this.idads = idads;
    }

    public void setPositionsds(int positionsds) {
        this.positionsds = positionsds;
    }
}
