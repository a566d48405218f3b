/*
 * Describes an edition by id, name, description and icon, all set through setters. It also offers
 * a static lookup of the edition id currently in use.
 */
package com.example.hmo.bns.models;

import android.content.Context;
import com.example.hmo.bns.tools.Tools;

public class Edition {

    private String description;
    private String icon;
    private int id;
    private String name;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The edition (language) id in use, as Tools.defaultEdition gives it. */
    public static int currentEdition(Context context) {
        // Delegates entirely to Tools.defaultEdition, so any default or fallback value comes from
        // there and not from this class.
        return Tools.defaultEdition(context);
    }
}
