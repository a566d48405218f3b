// Stand-in for the app's backend: the in-app ads it serves, and their impressions, clicks and reports.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The ads are the seed's "inappads" rows: edition, country (0 for every country), the app package
 * they run in, their position and texts. What the app reports is counted on the ad's row
 * (impressions, clicks, reports); a reported ad is served no more.
 */
class Ads {

    private final Store store;
    private final JSONArray reports = new JSONArray();

    Ads(Store s) {
        store = s;
        s.on("v04/load_ads.php", true, this::load);
        s.on("v04/trackclickadsImpression.php", false, req -> count(req, "impressions"));
        s.on("v04/trackclickads.php", false, req -> count(req, "clicks"));
        s.on("v01/report_ads.php", false, this::report);
    }

    /** The unreported ads of the package for the edition (langue) and country, by position; "null" when none. */
    private String load(JSONObject req) throws Exception {
        List<JSONObject> fit = new ArrayList<>();
        JSONArray all = store.seed.getJSONArray("inappads");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (Store.fits(a, req.optInt("langue"), req.optInt("country")) && a.getString("package").equals(req.optString("package"))
                    && a.optInt("reports") == 0) fit.add(a);
        }
        if (fit.isEmpty()) return "null";
        fit.sort(Comparator.comparingInt(a -> a.optInt("position")));
        JSONArray rows = new JSONArray();
        for (JSONObject a : fit) {
            rows.put(new JSONObject().put("ads_id", a.getInt("id")).put("ads_headeline", a.getString("headline"))
                    .put("ads_image", a.getString("image")).put("ads_description", a.getString("description"))
                    .put("ads_callToAction", a.getString("callToAction")).put("ads_publisher", a.getString("publisher"))
                    .put("ads_link", a.getString("link")).put("ads_country", a.getInt("country")).put("ads_langue", a.getInt("edition"))
                    .put("ads_app_package", a.getString("package")).put("ads_position", a.getInt("position")));
        }
        return rows.toString();
    }

    /** One more under key for the ad with the request's id; replies the new count, "0" for no such ad. */
    private String count(JSONObject req, String key) throws Exception {
        JSONObject a = store.byId("inappads", req.optInt("id"));
        if (a == null) return "0";
        a.put(key, a.optInt(key) + 1);
        return String.valueOf(a.getInt(key));
    }

    /**
     * Keeps the report (user, reason, advertiser, adcopy, attachment); the ads of its edition and
     * country whose publisher is the advertiser and whose headline and description make the copy
     * count it. Replies how many ads it named.
     */
    private String report(JSONObject req) throws Exception {
        reports.put(req);
        int named = 0;
        JSONArray all = store.seed.getJSONArray("inappads");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (Store.fits(a, req.optInt("langue"), req.optInt("country")) && a.getString("publisher").equals(req.optString("advertiser"))
                    && (a.getString("headline") + a.getString("description")).equals(req.optString("adcopy"))) {
                a.put("reports", a.optInt("reports") + 1);
                named++;
            }
        }
        return String.valueOf(named);
    }
}
