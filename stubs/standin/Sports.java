// Stand-in for the app's backend: matches with their lineups, events, live text and stats, and the teams users follow.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Leagues, teams and matches come from the seed; a match holds its players (team, isBackup),
 * events (team, optional playerId), live text and stats. The teams an account follows are its
 * "teams" [team ids] (Store serves downloadfollowedteams.php from them).
 */
class Sports {

    private final Store s;

    Sports(Store s) {
        this.s = s;
        s.on("v01/getMatchsDash.php", true, this::dash);
        s.on("v02/getDetailsMatch.php", true, req -> {
            JSONObject m = s.byId("matches", req.optInt("match"));
            return m == null ? "null" : row(m).put("hasLineups", m.getJSONArray("players").length() > 0 ? 1 : 0)
                    .put("hasLivetext", m.getJSONArray("livetext").length() > 0 ? 1 : 0)
                    .put("hasStats", m.getJSONArray("stats").length() > 0 ? 1 : 0).toString();
        });
        s.on("v02/getLineups.php", true, req -> players(req, 0, "name_player"));
        s.on("v02/getBackups.php", true, req -> players(req, 1, "name"));
        s.on("v02/getEventsMatch.php", true, this::events);
        s.on("v02/getLiveText.php", true, this::liveText);
        s.on("v02/getStatsMatch.php", true, req -> {
            JSONObject m = s.byId("matches", req.optInt("match"));
            return m == null ? "null" : m.getJSONArray("stats").toString();
        });
        s.on("v01/followTeam.php", false, req -> follow(req, true));
        s.on("v01/unfollowTeam.php", false, req -> follow(req, false));
    }

    /** Matches of the leagues of the edition (langue) and country. */
    private String dash(JSONObject req) throws Exception {
        JSONArray game = new JSONArray();
        for (JSONObject m : Places.rows(s.seed.getJSONArray("matches"))) {
            if (Store.fits(s.byId("leagues", m.getInt("league")), req.optInt("langue"), req.optInt("country"))) game.put(row(m));
        }
        return game.length() == 0 ? "null" : new JSONObject().put("game", game).toString();
    }

    /** The match as implementMatchList reads it: home team under team1*, away team unprefixed. */
    private JSONObject row(JSONObject m) throws Exception {
        JSONObject league = s.byId("leagues", m.getInt("league"));
        JSONObject home = s.byId("teams", m.getInt("home")), away = s.byId("teams", m.getInt("away"));
        return Store.pick(m, "status", "matchTime", "halfStartTime", "homeScore", "awayScore", "location", "weather",
                        "temperature", "homeFormation", "awayFormation", "statusText")
                .put("matchId", m.getInt("id"))
                .put("idleague", league.getInt("id")).put("leaguename", league.getString("name")).put("leaguelogo", league.getString("logo"))
                .put("team1id", home.getInt("teamId")).put("team1_name", home.getString("team_name")).put("team1_logo", home.getString("team_logo"))
                .put("teamId", away.getInt("teamId")).put("team_name", away.getString("team_name")).put("team_logo", away.getString("team_logo"));
    }

    /** Starters (backup 0) or substitutes (1); lineupType 1 for the team sent as hometeam, 2 for the other. */
    private String players(JSONObject req, int backup, String nameKey) throws Exception {
        JSONObject m = s.byId("matches", req.optInt("match"));
        if (m == null) return "null";
        JSONArray rows = new JSONArray();
        for (JSONObject p : Places.rows(m.getJSONArray("players"))) {
            if (p.getInt("isBackup") != backup) continue;
            rows.put(new JSONObject().put("playernumber", p.getInt("number")).put("position", p.getInt("position"))
                    .put("isBackup", String.valueOf(backup)).put("lineupType", p.getInt("team") == req.optInt("hometeam") ? 1 : 2)
                    .put("playerId", p.getInt("playerId")).put(nameKey, p.getString("name")).put("photo_player", p.getString("photo")));
        }
        return rows.toString();
    }

    /** Events; homeEvent "1" for the home team's; the player's keys when the event names one. */
    private String events(JSONObject req) throws Exception {
        JSONObject m = s.byId("matches", req.optInt("match"));
        if (m == null) return "null";
        JSONArray rows = new JSONArray();
        for (JSONObject e : Places.rows(m.getJSONArray("events"))) {
            JSONObject row = new JSONObject().put("eventId", e.getInt("eventId")).put("homeEvent", e.getInt("team") == m.getInt("home") ? "1" : "0")
                    .put("minute", e.getInt("minute")).put("type", e.getInt("type")).put("playerName", e.getString("text"))
                    .put("iconEvent", e.getString("icon"));
            for (JSONObject p : Places.rows(m.getJSONArray("players"))) {
                if (p.getInt("playerId") == e.optInt("playerId")) {
                    row.put("playerId", p.getInt("playerId")).put("name_player", p.getString("name")).put("photo_player", p.getString("photo"));
                }
            }
            rows.put(row);
        }
        return rows.toString();
    }

    private String liveText(JSONObject req) throws Exception {
        JSONObject m = s.byId("matches", req.optInt("match"));
        if (m == null) return "null";
        JSONArray rows = new JSONArray();
        for (JSONObject t : Places.rows(m.getJSONArray("livetext"))) {
            rows.put(new JSONObject().put("matchTime", t.getInt("minute")).put("content", t.getString("content")));
        }
        return rows.toString();
    }

    /** Adds or removes the team in the account's "teams". */
    private String follow(JSONObject req, boolean follow) throws Exception {
        JSONObject a = s.accounts.get(req.optString("token"));
        if (a == null || s.byId("teams", req.optInt("team")) == null) return "0";
        JSONArray teams = Store.list(a, "teams");
        for (int i = teams.length() - 1; i >= 0; i--) {
            if (teams.getInt(i) == req.optInt("team")) teams.remove(i);
        }
        if (follow) teams.put(req.optInt("team"));
        a.put("teams", teams);
        return "1";
    }
}
