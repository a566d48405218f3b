// Stand-in for the app's backend: emoji and sticker groups and their pages of emojis (from the seed).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** Seed "emojigroups" {id, name, color, icon, type} and "emojis" {id, url, type, groupe}. */
class Emojis {

    /** Emojis per page of getemojiandstickers. */
    private static final int PAGE = 2;

    private final Store s;

    Emojis(Store s) {
        this.s = s;
        s.on("v01/loadgroupesemojis.php", true, this::groups);
        s.on("v01/getemojiandstickers.php", true, this::page);
    }

    /** The groups of the request's "type"; "null" when none. */
    private String groups(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = s.seed.getJSONArray("emojigroups");
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (g.getInt("type") != req.optInt("type")) continue;
            rows.put(new JSONObject().put("id", g.getInt("id")).put("groupe_name", g.getString("name"))
                    .put("groupe_color", g.getString("color")).put("groupe_icon", g.getString("icon")));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }

    /** The next page of the type's and group's emojis after the id in "search" (none: from the start); "null" past the end. */
    private String page(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        JSONArray all = s.seed.getJSONArray("emojis");
        String last = req.optString("search");
        int after = last.matches("\\d+") ? Integer.parseInt(last) : 0;
        for (int i = 0; i < all.length() && rows.length() < PAGE; i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getInt("type") != req.optInt("type") || e.getInt("groupe") != req.optInt("groupe") || e.getInt("id") <= after) continue;
            rows.put(new JSONObject().put("id", e.getInt("id")).put("url_emoji", e.getString("url"))
                    .put("type_emoji", e.getInt("type")).put("groupe", e.getInt("groupe")));
        }
        return rows.length() == 0 ? "null" : rows.toString();
    }
}
