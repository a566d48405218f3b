/*
 * Runs adsManager inside a DashboardActivity built by Robolectric, where ad loads finish only when
 * the main looper is idled, so the tests check views and list items both before and after idle().
 * Remote config values are swapped per test through the RemoteValues shadow of FirebaseValues and
 * cleared after each test. An adapter with no items counts onChanged calls in refreshes, which
 * shows when a list ad load tells the list to redraw. The tests cover sized banners, the native
 * layout and its settings, the fallback order between native and banner units, and the cache of
 * list ads.
 */
package com.example.hmo.bns.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.DashboardActivity;
import com.example.hmo.bns.R;
import com.example.hmo.bns.data.DBS;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.HashMap;
import java.util.Map;

/** The calls of adsManager in a screen of the app; the stand-in ad SDK loads a unit "ca-app-pub-N/N" and fails any other. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdsManagerTest.RemoteValues.class, instrumentedPackages = "com.example.hmo.bns.tools.FirebaseValues")
public class AdsManagerTest {

    /**
     * BACKUP is the headline expected from the backup native unit; BAD is a unit id that fails to
     * load.
     */
    private static final String BACKUP = "Ad 2247696110", BAD = "ca-app-pub-none";
    /**
     * setup() takes the Activity through its start-up, so setContentView and lookup of views by id
     * work on it.
     */
    private final DashboardActivity screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    private int refreshes;
    /**
     * The adapter has no items; only the observer registered on it matters.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return null; }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
        public int getItemCount() { return 0; }
    };
    { adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
        public void onChanged() { refreshes++; }
    }); }

    /** The ad adsManager loaded into the list item. */
    private static Object advert(News item) {
        // Read by reflection from News' field "advert", holding either a native ad or an AdView.
        return ReflectionHelpers.getField(item, "advert");
    }

    @After
    public void defaults() {
        // The map is static and shared across tests, so clearing it gives each test the app's own
        // remote values.
        RemoteValues.values.clear();
    }

    /** A Google banner of the size picked per type, its container hidden until it loads; "fb:" units get a Facebook banner. */
    @Test
    public void bannerShowsWhenLoaded() {
        LinearLayout box = container();
        adsManager.banner(screen, "ca-app-pub-1/1", "MEDIUM_RECTANGLE", box.getId());
        // The container stays hidden until the load finishes at the next idle().
        assertEquals(View.GONE, box.getVisibility());
        idle();
        assertEquals(View.VISIBLE, box.getVisibility());
        // MEDIUM_RECTANGLE gives 300x250.
        assertEquals("300x250", ((AdView) box.getChildAt(0)).getAdSize().toString());
        assertEquals("Ad", text(((AdView) box.getChildAt(0)).getChildAt(0)));
        // ADAPT: the 320dp screen less 40, at 300:250; any other type: smart banner.
        adsManager.banner(screen, "ca-app-pub-1/1", "ADAPT", box.getId());
        // ADAPT: width 320 − 40 = 280, height 280 × 250 / 300 = 233.3, truncated to 233.
        assertEquals("280x233", ((AdView) box.getChildAt(0)).getAdSize().toString());
        adsManager.banner(screen, "ca-app-pub-1/1", "BANNER", box.getId());
        // -1x-2 is the size string of a smart banner.
        assertEquals("-1x-2", ((AdView) box.getChildAt(0)).getAdSize().toString());
        LinearLayout failed = container();
        adsManager.banner(screen, BAD, "BANNER", failed.getId());
        idle();
        // A failed load leaves the container hidden.
        assertEquals(View.GONE, failed.getVisibility());

        LinearLayout fb = container();
        adsManager.banner(screen, "fb:123_456", null, fb.getId());
        com.facebook.ads.AdView banner = (com.facebook.ads.AdView) fb.getChildAt(0);
        // The Facebook banner is added at once but stays empty until idle() runs the load.
        assertEquals(0, banner.getChildCount());
        idle();
        assertEquals("Ad", text(banner.getChildAt(0)));
        LinearLayout fbBad = container();
        adsManager.banner(screen, "fb:123", null, fbBad.getId());
        idle();
        // This unit fails, so the Facebook banner is still empty after idle().
        assertEquals(0, ((ViewGroup) fbBad.getChildAt(0)).getChildCount());
    }

    /** The native ad fills the layout; its media and icon follow the images setting (3) and the low-use mode (19). */
    @Test
    public void nativeAdFillsTheLayout() {
        View ad = nativeAd("list_row_advanced_native_backup");
        assertEquals(BACKUP, text(ad.findViewById(R.id.contentad_headline)));
        assertEquals("Sample ad for unit ca-app-pub-3940256099942544/2247696110", text(ad.findViewById(R.id.contentad_body)));
        assertEquals("Open", text(ad.findViewById(R.id.contentad_call_to_action)));
        assertEquals("ca-app-pub-3940256099942544", text(ad.findViewById(R.id.contentad_advertiser)));
        ImageView icon = ad.findViewById(R.id.contentad_logo);
        assertNotNull(icon.getDrawable());
        assertEquals(View.VISIBLE, icon.getVisibility());
        ImageView media = (ImageView) ((ViewGroup) ad.findViewById(R.id.contentad_image)).getChildAt(0);
        // The media view scales its image with CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, media.getScaleType());

        // With images (3) off, only the media is hidden; the icon stays.
        setting(3, false);
        ad = nativeAd("list_row_advanced_native_backup");
        assertEquals(View.GONE, ad.findViewById(R.id.contentad_image).getVisibility());
        assertEquals(View.VISIBLE, ad.findViewById(R.id.contentad_logo).getVisibility());
        setting(3, true);
        // The low-use mode (19) hides both media and icon, even with images on.
        setting(19, true);
        ad = nativeAd("list_row_advanced_native_backup");
        assertEquals(View.GONE, ad.findViewById(R.id.contentad_image).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.contentad_logo).getVisibility());
    }

    /** A failed native unit falls back to the list banner, and a failed banner to the backup native unit. */
    @Test
    public void nativeAdFallsBack() {
        // The native load for this key fails and falls back to the list banner, whose size is
        // 300x250.
        assertEquals("300x250", ((AdView) nativeAd("no_such_key")).getAdSize().toString());
        // Making the banner fail too moves the fallback on to the backup native unit.
        RemoteValues.values.put("banner_news_list_row", BAD);
        assertEquals(BACKUP, text(nativeAd("no_such_key").findViewById(R.id.contentad_headline)));
    }

    /** List ads: loaded into the item once, or handed out from the cache oldest first with a refill. */
    @Test
    public void listAdsLoadOnceAndComeOldestFirst() {
        adsManager ads = new adsManager();
        News first = new News();
        // Loading into an item returns null at once; the ad lands in the item after idle().
        assertNull(ads.getNextAds("ca-app-pub-1/1", first, screen, adapter));
        idle();
        assertEquals("Ad 1", ((UnifiedNativeAd) advert(first)).getHeadline());
        // A load into an item notifies the adapter once.
        assertEquals(1, refreshes);
        assertNull(ads.getNextAds("ca-app-pub-1/1", first, screen, adapter));
        // A second call for an item that already has an ad queues nothing.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        // A null item loads into the cache instead of an item.
        ads.loadTheNextAds("ca-app-pub-1/2", null, screen, adapter);
        ads.loadTheNextAds("ca-app-pub-1/3", null, screen, adapter);
        idle();
        // The cache hands out its oldest ad, "Ad 2", at once, and this call's unit refills the
        // cache.
        assertEquals("Ad 2", ((UnifiedNativeAd) ads.getNextAds("ca-app-pub-1/4", new News(), screen, adapter)).getHeadline());
        idle();
        assertEquals("Ad 3", ((UnifiedNativeAd) ads.getAdsList().get(0)).getHeadline());
        assertEquals("Ad 4", ((UnifiedNativeAd) ads.getAdsList().get(1)).getHeadline());
        // Handing out from the cache and refilling it do not notify the adapter; the count is
        // still 1 from the first load.
        assertEquals(1, refreshes);
    }

    /** A failed list unit goes to the backup unit, then to the banner, where the chain stops; with ads off nothing is asked. */
    @Test
    public void listAdsFallBackAndStayOffWhenAdsAreOff() {
        adsManager ads = new adsManager();
        News item = new News();
        ads.getNextAds(BAD, item, screen, adapter);
        idle();
        // The failed unit was replaced by the backup native unit.
        assertEquals(BACKUP, ((UnifiedNativeAd) advert(item)).getHeadline());
        RemoteValues.values.put("list_row_advanced_native_backup", BAD);
        ads.loadTheNextAds(BAD, item, screen, adapter);
        idle();
        // With the backup failing too, the item gets the list banner, and the adapter is notified
        // a second time.
        assertEquals("300x250", ((AdView) advert(item)).getAdSize().toString());
        assertEquals(2, refreshes);
        RemoteValues.values.put("banner_news_list_row", BAD);
        ads.loadTheNextAds(BAD, null, screen, adapter);
        idle();
        // When the banner fails as well, the chain stops and nothing is cached.
        assertTrue(ads.getAdsList().isEmpty());

        LinearLayout box = container();
        // Runs the pending main-looper work before ads are turned off.
        idle();
        // With show_ads "false", neither the list ad nor the native ad asks for anything.
        RemoteValues.values.put("show_ads", "false");
        News off = new News();
        assertNull(ads.getNextAds("ca-app-pub-1/1", off, screen, adapter));
        adsManager.nativeAds(screen, "list_row_advanced_native_backup", box, R.layout.native_ad);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // The item is marked as loading even though nothing was queued.
        assertTrue(off.isAdvertLoading());
        assertEquals(0, box.getChildCount());
    }

    private View nativeAd(String key) {
        LinearLayout box = container();
        adsManager.nativeAds(screen, key, box, R.layout.native_ad);
        idle();
        // The ad view, or the banner it fell back to, is the container's first child.
        return box.getChildAt(0);
    }

    private LinearLayout container() {
        LinearLayout box = new LinearLayout(screen);
        box.setId(View.generateViewId());
        // The banner calls are given only the container's id, so the container must be in the
        // screen's layout for the id to be found.
        screen.setContentView(box);
        return box;
    }

    private void setting(int id, boolean on) {
        Setting s = new Setting();
        s.setId(id);
        s.setActive(on);
        // Writes the local setting straight into DBS.
        DBS.getInstance(screen).updateSetting(s);
    }

    private static void idle() {
        // Runs the queued main-looper tasks, where ad loads complete.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Remote config values a test sets; the app's defaults for the rest. */
    @Implements(FirebaseValues.class)
    public static class RemoteValues {
        /**
         * Static because the shadow method that reads it is static.
         */
        static final Map<String, String> values = new HashMap<>();

        @Implementation
        protected static String getValue(String key, Context context) {
            // Keys the test has set win; for any other key, the @Direct reflector calls the real
            // getValue instead of this shadow again.
            return values.containsKey(key) ? values.get(key) : reflector(Real.class).getValue(key, context);
        }

        @ForType(FirebaseValues.class)
        interface Real {
            @Static @Direct
            String getValue(String key, Context context);
        }
    }
}
