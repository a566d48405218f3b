/*
 * Holds one emoji entry: id, groupe and type as ints, plus the urlemoji string. Each is set
 * separately.
 */
package com.example.hmo.bns.models;

public class Emojy {

    /**
     * groupe is a bare int and is not checked against any GroupeEmoji id here.
     */
    private int groupe;
    private int id;
    private int type;
    private String urlemoji;

    public void setGroupe(int groupe) {
        this.groupe = groupe;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlemoji(String urlemoji) {
        this.urlemoji = urlemoji;
    }
}
