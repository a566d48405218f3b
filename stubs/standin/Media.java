// Stand-in for the app's media host: keeps each upload and serves it back at the URL it replied.
package standin;

import org.json.JSONObject;

/**
 * The six upload endpoints under DAOG2.mediaEndpoint (StandInServer.media()). An upload's "image"
 * or "video" form part is kept as sent, and the reply is the URL where a GET gives those same
 * bytes back: media/files/&lt;n&gt;-&lt;endpoint name&gt; on the host the request came to. Without
 * the part there is no reply (404).
 */
class Media {

    private final Store s;
    private int last = 0;

    Media(Store s) {
        this.s = s;
        for (String name : new String[]{"uploadimagepost", "uploadcomments", "uploadimageuser", "uploadimageticket", "uploadscreenshot"}) {
            s.on("media/" + name + ".php", false, req -> upload(req, name, "image"));
        }
        s.on("media/uploadvideo.php", false, req -> upload(req, "uploadvideo", "video"));
    }

    private String upload(JSONObject req, String name, String part) throws Exception {
        if (!req.has(part)) return null;
        String bytes = req.getString(part);
        String path = "media/files/" + (++last) + "-" + name;
        s.on(path, false, get -> bytes);
        return "http://" + req.getString("host") + "/" + path;
    }
}
