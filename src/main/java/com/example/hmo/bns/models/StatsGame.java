/*
 * Holds one game's statistics text with its home and away team names and an int type; values go in
 * only through setters.
 */
package com.example.hmo.bns.models;

public class StatsGame {

    private String awyteam;
    private String hometeam;
    private String textStats;
    private int type;

    public void setAwyteam(String awyteam) {
        this.awyteam = awyteam;
    }

    public void setHometeam(String hometeam) {
        this.hometeam = hometeam;
    }

    public void setTextStats(String textStats) {
        this.textStats = textStats;
    }

    public void setType(int type) {
        this.type = type;
    }
}
