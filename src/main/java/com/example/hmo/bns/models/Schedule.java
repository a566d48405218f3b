/*
 * Serializable match entry. It holds both teams with scores and formations, the league, location,
 * weather and temperature, a status code and text, match and half start times, and flags for
 * whether lineup, live text and stats exist. Only the two teams and matchId can be read back;
 * everything else is set only.
 */
package com.example.hmo.bns.models;

public class Schedule implements java.io.Serializable {

    private String awayFormation;
    private int awayScore;
    private Team awayteam;
    /**
     * halfStartTime and matchTime are longs, while matchId is an int; no unit or clock source is
     * fixed in this class.
     */
    private long halfStartTime;
    /**
     * These has-flags only record availability; nothing here loads a lineup, live text or stats.
     */
    private boolean hasLineup;
    private boolean hasLiveText;
    private boolean hasStats;
    private String homeFormation;
    private int homeScore;
    /**
     * Team fields are not transient, so Team must be Serializable, or the field null, for a
     * Schedule to be written. League already is.
     */
    private Team hometeam;
    private League league;
    private String location;
    private int matchId;
    private long matchTime;
    /**
     * status is a bare int, and statusText is a separate string; setting one does not update the
     * other.
     */
    private int status;
    private String statusText;
    private String temperature;
    private String weather;

    public Team getAwayteam() {
        return awayteam;
    }

    public Team getHometeam() {
        return hometeam;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setAwayFormation(String awayFormation) {
        this.awayFormation = awayFormation;
    }

    public void setAwayScore(int awayScore) {
        this.awayScore = awayScore;
    }

    public void setAwayteam(Team awayteam) {
        this.awayteam = awayteam;
    }

    public void setHalfStartTime(long halfStartTime) {
        this.halfStartTime = halfStartTime;
    }

    public void setHasLineup(boolean hasLineup) {
        this.hasLineup = hasLineup;
    }

    public void setHasLiveText(boolean hasLiveText) {
        this.hasLiveText = hasLiveText;
    }

    public void setHasStats(boolean hasStats) {
        this.hasStats = hasStats;
    }

    public void setHomeFormation(String homeFormation) {
        this.homeFormation = homeFormation;
    }

    public void setHomeScore(int homeScore) {
        this.homeScore = homeScore;
    }

    public void setHometeam(Team hometeam) {
        this.hometeam = hometeam;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public void setMatchTime(long matchTime) {
        this.matchTime = matchTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
