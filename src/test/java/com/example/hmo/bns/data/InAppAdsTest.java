package com.example.hmo.bns.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.example.hmo.bns.models.InAppAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server's in-app ads for the edition and country; impressions, clicks and reports reach it. */
@RunWith(RobolectricTestRunner.class)
public class InAppAdsTest extends BackendTest {

    /** The app's ads for the edition and country, by position; they count impressions and clicks, and a reported ad goes. */
    @Test
    public void adsFollowEditionCountryAndReports() throws Exception {
        signIn("ann@example.com", "Ann");
        assertEquals(Arrays.asList(3, 1), ids(DAOG2.getAds(context)));
        choose(1, 2);
        List<InAppAds> ads = DAOG2.getAds(context);
        assertEquals(Arrays.asList(1, 2), ids(ads));

        DAOG2.trackadsImpression(ads.get(0), context);
        DAOG2.trackadsImpression(ads.get(0), context);
        DAOG2.trackadsClick(ads.get(0), context);
        await(() -> server.inAppAd(1).optInt("impressions") == 2 && server.inAppAd(1).optInt("clicks") == 1);
        assertEquals(0, server.inAppAd(2).optInt("impressions"));

        DAOG2.reportAds(context, "misleading",
                new UnifiedNativeAd("Learn a language", "Ten minutes a day.", "Install", "Lingo Apps", null), "https://lingo.example");
        await(() -> server.inAppAd(1).optInt("reports") == 1);
        assertEquals(Arrays.asList(2), ids(DAOG2.getAds(context)));
        choose(1, 1);
        assertEquals(Arrays.asList(3), ids(DAOG2.getAds(context)));
    }

    /** No ads for the edition ("null") or a row short of its keys give none; a failed request throws. */
    @Test
    public void emptyAndFailedReplies() throws Exception {
        choose(3, 4);
        assertTrue(DAOG2.getAds(context).isEmpty());
        choose(1, 1);
        server.answer("v04/load_ads.php", "[{\"ads_id\": 7}]");
        assertTrue(DAOG2.getAds(context).isEmpty());
        server.stop();
        try {
            DAOG2.getAds(context);
            fail();
        } catch (IOException expected) {
        }
    }

    private void choose(int edition, int local) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("edition", edition).putInt("local", local).commit();
    }

    private static List<Integer> ids(List<InAppAds> ads) {
        List<Integer> ids = new ArrayList<>();
        for (InAppAds ad : ads) ids.add(ad.getIdads());
        return ids;
    }
}
