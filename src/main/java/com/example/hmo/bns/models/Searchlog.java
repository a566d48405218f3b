/*
 * One saved search: an int id and its texte, both set only.
 */
package com.example.hmo.bns.models;

public class Searchlog {

    private int id;
    private String texte;

    public void setId(int id) {
        this.id = id;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }
}
