/*
 * Tests the place, sports and weather calls of DAOG2 against the test server and reads private
 * model fields by name through Gson trees. Each test either signs in or sets the edition and
 * country preferences, then calls DAOG2. Follow, unfollow and update calls are not checked at
 * once: the test polls with await until the account stored at the server reaches the expected
 * shape. Small builders create models that carry only the id or place fields a call reads. Helpers
 * turn returned lists into ids, country codes or match ids so whole lists can be compared in one
 * assertion.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.example.hmo.bns.models.City;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Schedule;
import com.example.hmo.bns.models.Team;
import com.example.hmo.bns.tools.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Editions, countries, cities; sports; weather: through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PlacesSportsTest extends BackendTest {

    /** Follows reach the server; the download keeps the followed cities of the country and the primary one. */
    @Test
    public void followedCitiesLandOnTheServerAndLocally() throws Exception {
        // The private key returned by signIn is what cities() uses to find the server-side account
        // these follows land on.
        String key = signIn("geo@example.com", "Geo").getPrivatekey();
        // Only the id is set; name, state and country stay null because following needs just the
        // id.
        for (int id : new int[]{1, 2, 3}) DAOG2.followCity(city(id, null, null, null), context);
        // All three follows must be stored before the update and unfollow run, otherwise those
        // calls could reach the server ahead of the entries they change.
        await(() -> cities(key).length() == 3);
        DAOG2.updateFollowedCity(city(2, null, null, null), 1, context);
        DAOG2.unfollowCity(city(1, null, null, null), context);
        // Unfollowing city 1 leaves cities 2 and 3, and the string check confirms that the update
        // stored isDefault 1 on city 2.
        await(() -> cities(key).length() == 2 && cities(key).toString().contains("{\"id\":2,\"isDefault\":1}"));
        // Each remaining city now counts one follower, the signed-in user, whether it is looked up
        // by id alone or by id plus country code.
        assertEquals(1, json(DAOG2.getCitybyId(2)).get("followers").getAsInt());
        assertEquals(1, json(DAOG2.getCity(3, context, "GB")).get("followers").getAsInt());

        // City 1 is added locally although the server no longer lists it; the download then
        // replaces the local set, so the list read with 0 holds city 2 alone, and city 2 becomes
        // the primary city.
        City.addlocalcity(context, city(1, null, null, null));
        DAOG2.downloadFollowedCities(key, context);
        // London is followed too, but lies in another country than the one sent
        await(() -> ids(City.getfollowedLocalCities(context, 0)).equals(Arrays.asList(2)) && Tools.getPrimaryCity(context) == 2);
        assertTrue(City.getfollowedLocalCities(context, 0).get(0).isPrimary());
        // a failed download keeps the cities followed here
        server.answer("v01/downloadfollowedcities.php", "not json");
        // Counting the earlier calls lets the wait below notice the new request rather than the
        // first download.
        int before = Collections.frequency(server.calls(), "v01/downloadfollowedcities.php");
        DAOG2.downloadFollowedCities(key, context);
        await(() -> Collections.frequency(server.calls(), "v01/downloadfollowedcities.php") > before);
        // The pause gives the failed reply time to be handled before the local list is checked
        // again.
        Thread.sleep(500);
        assertEquals(Arrays.asList(2), ids(City.getfollowedLocalCities(context, 0)));

        // Once the device is registered under a new token, newCityFollow stores the primary city,
        // 2, on that token's device record.
        fcm("token-3");
        DAOG2.newCityFollow(context);
        assertEquals(2, server.device("token-3").getInt("city"));
    }

    /** Lists and lookups answer what matches the edition, country, id, place or text sent, null or empty otherwise. */
    @Test
    public void lookupsMatchTheRequest() throws Exception {
        // Edition 1's description joins its countries' names, and three editions exist in all.
        assertEquals("United States, United Kingdom", json(DAOG2.getAllEditions(context).get(0)).get("description").getAsString());
        assertEquals(3, DAOG2.getEditions(context).size());
        // The country codes keep the order in which they come back, so US comes before GB for
        // edition 1.
        assertEquals(Arrays.asList("US", "GB"), codes(1));
        assertEquals(Arrays.asList("FR"), codes(2));
        assertEquals("US", DAOG2.getCodeCountry());

        // getCity matches both the id and the country code: city 2 is in US, but city 3 is not, so
        // that lookup gives null.
        assertEquals("Boston", DAOG2.getCity(2, context, "US").getName());
        assertNull(DAOG2.getCity(3, context, "US"));
        // The GPS lookup resolves a town that is not in the list to a listed city: Cambridge, MA
        // gives Boston and Hoboken, NJ gives New York. An unknown name with an empty state gives
        // null.
        assertEquals("Boston", DAOG2.getCityUsingGPS(city(0, "Cambridge", "MA", "US"), context).getName());
        assertEquals("New York", DAOG2.getCityUsingGPS(city(0, "Hoboken", "NJ", "US"), context).getName());
        assertNull(DAOG2.getCityUsingGPS(city(0, "Nowhere", "", "US"), context));

        // Search matches text inside the name regardless of case: "new y" finds "New York, NY",
        // "o" finds cities 1 and 2, and "zzz" finds nothing.
        assertEquals("New York, NY", DAOG2.searchCity("new y", context).get(0).getName());
        assertEquals(Arrays.asList(1, 2), ids(DAOG2.searchCity("o", context)));
        assertTrue(DAOG2.searchCity("zzz", context).isEmpty());
        // With a non-JSON reply, getCitybyId returns null instead of throwing.
        server.answer("v01/getCityByid.php", "not json");
        assertNull(DAOG2.getCitybyId(1));
    }

    /** A followed team comes back into the local store on the next sign-in; an unfollowed one does not. */
    @Test
    public void followedTeamsLandOnTheServerAndLocally() throws Exception {
        String key = signIn("fan@example.com", "Fan").getPrivatekey();
        DAOG2.followTeam(team(1), context);
        DAOG2.followTeam(team(3), context);
        // optJSONArray gives null until the first follow is stored, so the null check has to come
        // before length is read.
        await(() -> server.account(key).optJSONArray("teams") != null && server.account(key).optJSONArray("teams").length() == 2);
        DAOG2.unfollowTeam(team(3), context);
        await(() -> server.account(key).optJSONArray("teams").length() == 1);

        // Signing in again fills the local store from the account, so only team 1 comes back, not
        // the unfollowed team 3.
        signIn("fan@example.com", "Fan");
        await(() -> DBS.getAllFollowedTeam(0).size() == 1);
        assertEquals("Harbor City FC", DBS.getAllFollowedTeam(0).get(0).getTeam_name());
    }

    /** The dashboard's matches are those of the edition and country; a match's details, players, events, text and stats. */
    @Test
    public void matchesAndTheirDetails() throws Exception {
        // With the default preferences the dashboard lists match 1. choose(1, 2) widens it to
        // matches 1 and 2, and choose(3, 4) leaves none.
        assertEquals(Arrays.asList(1), matchIds());
        choose(1, 2);
        assertEquals(Arrays.asList(1, 2), matchIds());
        choose(3, 4);
        assertTrue(DAOG2.getMatchsDash(context).isEmpty());

        // A schedule that carries only its id is enough for getDetailsMatch to return the full
        // match.
        Schedule match = DAOG2.getDetailsMatch(context, schedule(1));
        assertEquals("London Athletic", match.getAwayteam().getTeam_name());
        assertTrue(json(match).get("hasLineup").getAsBoolean());
        // The lineups are written onto the match passed in: 1 home player and 2 away.
        // getBackupsMatch then sets those lists again, so the away list ends up empty.
        DAOG2.getLineupsMatch(context, match);
        assertEquals(1, match.getHometeam().getPlayersList().size());
        assertEquals(2, match.getAwayteam().getPlayersList().size());
        DAOG2.getBackupsMatch(context, match);
        assertEquals("Tom Nash", json(match.getHometeam().getPlayersList().get(0)).getAsJsonObject("player").get("name_player").getAsString());
        assertTrue(match.getAwayteam().getPlayersList().isEmpty());

        // Events come back untyped, so each one is turned into a Gson tree. The second event is an
        // away event with a player, and the third has no player at all.
        List<JsonObject> events = new ArrayList<>();
        for (Object e : DAOG2.getEventsMatch(context, match)) events.add(json(e));
        assertEquals(3, events.size());
        assertEquals("Ben Ward", events.get(1).getAsJsonObject("player").get("name_player").getAsString());
        assertEquals(false, events.get(1).get("homeEvent").getAsBoolean());
        assertNull(events.get(2).get("player"));
        assertEquals(2, DAOG2.getLiveTextMatch(context, match).size());
        assertEquals("Shots", json(DAOG2.getStatsMatch(context, match).get(1)).get("textStats").getAsString());

        // A match with no events gives an empty list, while the unknown id 9 makes getDetailsMatch
        // throw.
        assertTrue(DAOG2.getEventsMatch(context, schedule(2)).isEmpty());
        assertThrows(Exception.class, () -> DAOG2.getDetailsMatch(context, schedule(9)));
    }

    /** One item per day of the city's weather; none for a city without weather. */
    @Test
    public void weatherDaysOfTheCity() throws Exception {
        // City 1 yields two daily items, and the second stores its maximum temperature, 19, as a
        // string. City 2 yields none.
        List<News> days = DAOG2.getWeatherCity(context, city(1, null, null, null), true);
        assertEquals(2, days.size());
        assertEquals("19", json(days.get(1)).getAsJsonObject("local").getAsJsonObject("weather").get("temperatureMax").getAsString());
        assertTrue(DAOG2.getWeatherCity(context, city(2, null, null, null), false).isEmpty());
    }

    /**
     * Lets assertions read any model field by its Gson name, whether or not it has a getter.
     */
    private static JsonObject json(Object o) {
        return new Gson().toJsonTree(o).getAsJsonObject();
    }

    /**
     * commit writes the preferences synchronously, so the next DAOG2 call already sees the new
     * edition and local values.
     */
    private void choose(int edition, int local) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", edition).putInt("local", local).commit();
    }

    /**
     * Returns an empty array while the account has no cities, so length checks inside await start
     * at 0 instead of failing on null.
     */
    private JSONArray cities(String key) {
        JSONArray cities = server.account(key).optJSONArray("cities");
        return cities == null ? new JSONArray() : cities;
    }

    private static List<String> codes(int edition) throws Exception {
        List<String> codes = new ArrayList<>();
        for (Object c : DAOG2.getAllCountries(edition)) codes.add(json(c).get("code").getAsString());
        return codes;
    }

    /**
     * Each dashboard item carries its match id inside its game object.
     */
    private List<Integer> matchIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (News n : DAOG2.getMatchsDash(context)) ids.add(json(n).getAsJsonObject("game").get("matchId").getAsInt());
        return ids;
    }

    private static List<Integer> ids(List<City> cities) {
        List<Integer> ids = new ArrayList<>();
        for (City c : cities) ids.add(c.getId());
        return ids;
    }

    /**
     * Fields passed as null are still set, so a city built with only an id leaves its name, state
     * and country null.
     */
    private static City city(int id, String name, String state, String countryCode) {
        City c = new City();
        c.setId(id);
        c.setName(name);
        c.setState(state);
        c.setCountryShortName(countryCode);
        return c;
    }

    private static Team team(int id) {
        Team t = new Team();
        t.setTeamId(id);
        return t;
    }

    private static Schedule schedule(int id) {
        Schedule s = new Schedule();
        s.setMatchId(id);
        return s;
    }
}
