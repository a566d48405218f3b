/*
 * Holds a link preview's title, description and image string, each set through its own setter,
 * with no getters here.
 */
package com.example.hmo.bns.models;

public class LinkMetaData {

    private String description;
    private String image;
    private String title;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
