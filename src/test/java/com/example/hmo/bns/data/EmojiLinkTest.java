/*
 * Checks that the data layer turns the server's replies into emoji groups, emoji and sticker pages
 * and link previews, and what those calls return when a reply can't be parsed or lacks keys. Model
 * fields are read from Gson's JSON form instead of getters, so each assertion uses a field's
 * serialized name.
 */
package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.example.hmo.bns.models.Emojy;
import com.example.hmo.bns.models.GroupeEmoji;
import com.example.hmo.bns.models.LinkMetaData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Emoji and stickers, link previews, through the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class EmojiLinkTest extends BackendTest {

    /**
     * Serializes the model with Gson and reads one property as a string; Gson leaves out null
     * fields, so a missing value makes get return null and getAsString throw a
     * NullPointerException.
     */
    private static String field(Object model, String name) {
        return new Gson().toJsonTree(model).getAsJsonObject().get(name).getAsString();
    }

    /**
     * Keeps the list's order, so the assertions also check the order the server sends.
     */
    private static List<String> ids(List<Emojy> emojis) {
        List<String> ids = new ArrayList<>();
        for (Emojy e : emojis) ids.add(field(e, "id"));
        return ids;
    }

    @Test
    public void emojiGroupsAndPagesComeFromTheServer() {
        List<GroupeEmoji> groups = DAOG2.getGroupesEmojis(1);
        assertEquals(2, groups.size());
        assertEquals("Animals", field(groups.get(1), "namegroupe"));
        assertEquals("#4CAF50", field(groups.get(1), "colorgroupe"));
        assertTrue(DAOG2.getGroupesEmojis(9).isEmpty());

        // For group 1 the third argument changes the result: empty gives ids 1 and 2, "2" gives id
        // 4, and "4" gives an empty list.
        assertEquals(List.of("1", "2"), ids(DAOG2.getemojiandstickers(1, 1, "")));
        assertEquals(List.of("4"), ids(DAOG2.getemojiandstickers(1, 1, "2")));
        assertTrue(DAOG2.getemojiandstickers(1, 1, "4").isEmpty());
        assertEquals("https://media.newsapp.example/stickers/5.png", field(DAOG2.getemojiandstickers(2, 3, "").get(0), "urlemoji"));

        // Unparsable replies make both calls return null rather than an empty list, which tells a
        // failed load apart from an empty group.
        server.answer("v01/loadgroupesemojis.php", "not json");
        server.answer("v01/getemojiandstickers.php", "not json");
        assertNull(DAOG2.getGroupesEmojis(1));
        assertNull(DAOG2.getemojiandstickers(1, 1, ""));
    }

    @Test
    public void linkPreviewIsReadFromThePage() throws Exception {
        // Preview pages are fetched from the same server, under a pages path made by swapping the
        // data segment of the endpoint.
        String pages = server.endpoint().replace("data/gen03/", "pages/");
        LinkMetaData meta = DAOG2.getlinkmetadata(pages + "article.html", context);
        assertEquals("Harbour reopens after storm", field(meta, "title"));
        assertEquals("https://media.newsapp.example/pages/harbour.jpg", field(meta, "image"));
        assertEquals("Ships are back in the harbour a week after the storm.", field(meta, "description"));
        // a page without them, or none at all: the reply lacks the keys and the call throws
        assertThrows(JSONException.class, () -> DAOG2.getlinkmetadata(pages + "plain.html", context));
        assertThrows(JSONException.class, () -> DAOG2.getlinkmetadata(pages + "missing.html", context));
    }
}
