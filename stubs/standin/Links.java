// Stand-in for the app's backend: link previews, read from the page at the link (only pages on loopback).
package standin;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Answers the page's title, image and description; a key the page lacks is left out of the reply. */
class Links {

    Links(Store s) {
        s.on("v01/getLinkMetaData.php", false, this::metadata);
    }

    private String metadata(JSONObject req) throws Exception {
        String html = page(req.optString("link"));
        JSONObject r = new JSONObject();
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(html);
        r.putOpt("title", meta(html, "og:title") != null ? meta(html, "og:title") : title.find() ? title.group(1).trim() : null);
        r.putOpt("image", meta(html, "og:image"));
        r.putOpt("description", meta(html, "og:description") != null ? meta(html, "og:description") : meta(html, "description"));
        return r.toString();
    }

    /** The content of the page's meta tag with that property or name, or null. */
    private static String meta(String html, String name) {
        Matcher m = Pattern.compile("<meta\\s+(?:property|name)=\"" + Pattern.quote(name) + "\"\\s+content=\"([^\"]*)\"",
                Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : null;
    }

    /** The page at the link when it is on loopback and answers 200, else "". */
    private static String page(String link) {
        try {
            URL url = new URL(link);
            if (!url.getHost().equals("127.0.0.1") && !url.getHost().equals("localhost")) return "";
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() != 200) return "";
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
