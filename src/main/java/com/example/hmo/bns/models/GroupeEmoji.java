/*
 * Describes one emoji group by id, name, icon and colour string, all assigned through setters.
 */
package com.example.hmo.bns.models;

public class GroupeEmoji {

    /**
     * colorgroupe is kept as a raw string; no format is enforced when it is set.
     */
    private String colorgroupe;
    private String icongroupe;
    private int id;
    private String namegroupe;

    public void setColorgroupe(String colorgroupe) {
        this.colorgroupe = colorgroupe;
    }

    public void setIcongroupe(String icongroupe) {
        this.icongroupe = icongroupe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNamegroupe(String namegroupe) {
        this.namegroupe = namegroupe;
    }
}
