/*
 * Serializable team record with id, name, logo, coach, area, address and a list of lineup players,
 * plus a helper that turns a team list into one comma-separated string of ids.
 */
package com.example.hmo.bns.models;

import java.util.ArrayList;

public class Team implements java.io.Serializable {

    private int teamId;
    private String team_address;
    private String team_area;
    private String team_coach;
    private String team_logo;
    private String team_name;
    /**
     * Created empty with the team, and getPlayersList returns this same list, so players are added
     * by changing it in place.
     */
    private ArrayList<LineupPlayer> playersList = new ArrayList<>();

    public ArrayList<LineupPlayer> getPlayersList() {
        return playersList;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeam_address() {
        return team_address;
    }

    public String getTeam_area() {
        return team_area;
    }

    public String getTeam_coach() {
        return team_coach;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setTeam_address(String team_address) {
        this.team_address = team_address;
    }

    public void setTeam_area(String team_area) {
        this.team_area = team_area;
    }

    public void setTeam_coach(String team_coach) {
        this.team_coach = team_coach;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    /** The ids joined with commas. */
    public static String followedTeamsToString(ArrayList<Team> list) {
        StringBuilder sb = new StringBuilder();
        // A null list gives the empty string instead of throwing.
        if (list != null)
            for (Team item : list) {
                // The comma goes in only once an id is already written, so ids 4, 9 and 12 give
                // "4,9,12" with no leading or trailing comma.
                if (sb.length() > 0) sb.append(",");
                sb.append(item.getTeamId());
            }
        return sb.toString();
    }
}
