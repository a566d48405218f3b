// Stand-in for the app's backend: editions, countries, cities and their weather, and the cities users follow.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * Editions, countries and cities come from the seed; the cities an account follows are its
 * "cities" [{id, isDefault}] (Store serves downloadfollowedcities.php from them). A device's city
 * (newCityFollow) is kept in its device record. Places the app names from its GPS fix are looked up
 * in the seed's cities and "places", then the nearest seeded city answers.
 */
class Places {

    private final Store s;

    Places(Store s) {
        this.s = s;
        s.on("v01/loadeditions.php", true, req -> editions(false));
        s.on("v01/getEditions.php", true, req -> editions(true));
        s.on("v01/loadcountriesEdition.php", true, this::countries);
        s.on("v01/getcodecountry.php", false, this::codeCountry);
        s.on("v01/getCity.php", true, this::city);
        s.on("v01/getCityByid.php", true, this::cityById);
        s.on("v01/getlocationgps.php", true, this::nearest);
        s.on("v01/suggestionsvilles.php", true, this::search);
        s.on("v01/followCity.php", false, this::follow);
        s.on("v01/unfollowCity.php", false, this::unfollow);
        s.on("v01/updatefollowedcity.php", false, this::update);
        s.on("v01/newCityFollow.php", false, this::deviceCity);
        s.on("v01/getWeatherCity.php", true, this::weather);
    }

    /** Editions that serve a country; getEditions (asString) gets the id as a string and "null" for none. */
    private String editions(boolean asString) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject e : rows(s.seed.getJSONArray("editions"))) {
            StringBuilder served = new StringBuilder();
            for (JSONObject c : rows(s.seed.getJSONArray("countries"))) {
                if (c.getInt("edition") == e.getInt("id")) served.append(served.length() > 0 ? ", " : "").append(c.getString("name"));
            }
            if (served.length() == 0) continue;
            rows.put(new JSONObject().put("idedition", asString ? String.valueOf(e.getInt("id")) : e.getInt("id"))
                    .put("nameedition", e.getString("name")).put("descriptionedition", served.toString())
                    .put("iconedition", "https://media.newsapp.example/editions/" + e.getInt("id") + ".png"));
        }
        return rows.length() == 0 && asString ? "null" : rows.toString();
    }

    /** Countries of the edition sent as langue. */
    private String countries(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject c : rows(s.seed.getJSONArray("countries"))) {
            if (c.getInt("edition") != req.optInt("langue")) continue;
            rows.put(new JSONObject().put("idcountryedition", c.getInt("id")).put("NameCountry", c.getString("name"))
                    .put("countrycode", c.getString("code"))
                    .put("photoCountry", "https://media.newsapp.example/flags/" + c.getString("code").toLowerCase() + ".png"));
        }
        return rows.toString();
    }

    /** The code of the country the caller's address belongs to (seed "networks"), empty when unknown. */
    private String codeCountry(JSONObject req) throws Exception {
        for (JSONObject n : rows(s.seed.getJSONArray("networks"))) {
            if (s.caller.startsWith(n.getString("prefix"))) return s.byId("countries", n.getInt("country")).getString("code");
        }
        return "";
    }

    /** The city by id, when it lies in the country whose code is sent as "source" (any when none). */
    private String city(JSONObject req) throws Exception {
        JSONObject c = s.byId("cities", req.optInt("id"));
        String code = req.optString("source");
        if (c == null || !code.isEmpty() && !code.equals(s.byId("countries", c.getInt("country")).getString("code"))) return "null";
        return cityRow(c).toString();
    }

    private String cityById(JSONObject req) throws Exception {
        JSONObject c = s.byId("cities", req.optInt("idcity"));
        if (c == null) return "null";
        return cityRow(c).put("state", c.getString("state")).toString();
    }

    /** The seeded city nearest to the place named (city and country code), "null" when the place is unknown. */
    private String nearest(JSONObject req) throws Exception {
        JSONObject place = null;
        for (JSONObject c : rows(s.seed.getJSONArray("cities"))) {
            if (c.getString("name").equalsIgnoreCase(req.optString("city"))
                    && s.byId("countries", c.getInt("country")).getString("code").equals(req.optString("country"))) place = c;
        }
        for (JSONObject p : rows(s.seed.getJSONArray("places"))) {
            if (p.getString("name").equalsIgnoreCase(req.optString("city")) && p.getString("code").equals(req.optString("country"))) place = p;
        }
        if (place == null) return "null";
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject c : rows(s.seed.getJSONArray("cities"))) {
            double dLat = c.getDouble("lat") - place.getDouble("lat");
            double dLng = (c.getDouble("lng") - place.getDouble("lng")) * Math.cos(Math.toRadians(place.getDouble("lat")));
            if (dLat * dLat + dLng * dLng < bestDistance) {
                bestDistance = dLat * dLat + dLng * dLng;
                best = c;
            }
        }
        return cityRow(best).toString();
    }

    /** Cities of the country whose name holds the text sent (URL-encoded, as the app sends it). */
    private String search(JSONObject req) throws Exception {
        String text = URLDecoder.decode(req.optString("name"), "UTF-8").toLowerCase();
        JSONArray results = new JSONArray();
        for (JSONObject c : rows(s.seed.getJSONArray("cities"))) {
            if (c.getInt("country") != req.optInt("country") || !c.getString("name").toLowerCase().contains(text)) continue;
            results.put(cityRow(c).put("namecitywithstate", c.getString("name") + ", " + c.getString("state"))
                    .put("shortnamecity", c.getString("name")));
        }
        return new JSONObject().put("results", results).toString();
    }

    /** Adds the city to the account's; the first city followed is the default one. */
    private String follow(JSONObject req) throws Exception {
        JSONObject a = s.accounts.get(req.optString("token"));
        if (a == null || s.byId("cities", req.optInt("city")) == null) return "0";
        JSONArray cities = Store.list(a, "cities");
        if (followed(a, req.optInt("city")) == null) cities.put(new JSONObject().put("id", req.optInt("city")).put("isDefault", cities.length() == 0 ? 1 : 0));
        a.put("cities", cities);
        return "1";
    }

    private String unfollow(JSONObject req) {
        JSONArray cities = Store.list(s.accounts.get(req.optString("token")), "cities");
        for (int i = cities.length() - 1; i >= 0; i--) {
            if (cities.optJSONObject(i).optInt("id") == req.optInt("city")) cities.remove(i);
        }
        return "1";
    }

    /** Type 1 makes the followed city the default one (the others stop being it); any other type unmarks it. */
    private String update(JSONObject req) throws Exception {
        JSONObject a = s.accounts.get(req.optString("token"));
        JSONObject city = followed(a, req.optInt("city"));
        if (city == null) return "0";
        JSONArray cities = a.getJSONArray("cities");
        if (req.optInt("type") == 1) for (int i = 0; i < cities.length(); i++) cities.getJSONObject(i).put("isDefault", 0);
        city.put("isDefault", req.optInt("type") == 1 ? 1 : 0);
        return "1";
    }

    /** The device's city (its first local city), kept in its device record. */
    private String deviceCity(JSONObject req) throws Exception {
        s.device(req).put("city", req.optInt("city"));
        return "1";
    }

    /** The city's days: "weather" a JSON string whose "daily_weather" is again a string. */
    private String weather(JSONObject req) throws Exception {
        for (JSONObject w : rows(s.seed.getJSONArray("weather"))) {
            if (w.getInt("city") != req.optInt("local_cities")) continue;
            String days = new JSONObject().put("daily_weather", w.getJSONArray("days").toString()).toString();
            return new JSONObject().put("weather", days).toString();
        }
        return "null";
    }

    private JSONObject followed(JSONObject account, int id) {
        JSONArray cities = Store.list(account, "cities");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.optJSONObject(i).optInt("id") == id) return cities.optJSONObject(i);
        }
        return null;
    }

    /** A city's id, name, country and the number of accounts that follow it. */
    private JSONObject cityRow(JSONObject c) throws Exception {
        int followers = 0;
        for (JSONObject a : s.accounts.values()) if (followed(a, c.getInt("id")) != null) followers++;
        return new JSONObject().put("idcity", c.getInt("id")).put("namecity", c.getString("name")).put("countrycity", c.getInt("country"))
                .put("followerscity", followers);
    }

    static java.util.List<JSONObject> rows(JSONArray array) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }
}
