/*
 * Serializable record of a league's id, name and logo. Schedule holds one, so it is written out
 * whenever a Schedule is serialised.
 */
package com.example.hmo.bns.models;

public class League implements java.io.Serializable {

    private int leagueId;
    private String logo;
    private String name;

    public void setLeagueId(int leagueId) {
        this.leagueId = leagueId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
