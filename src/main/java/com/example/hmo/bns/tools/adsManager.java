/*
 * Loads advertisements into Android views, either by filling a given LinearLayout with a banner or
 * native ad through static helpers, or by keeping a per-instance queue of preloaded ads for a
 * RecyclerView of News items. Each loader falls back to another when a request fails: the static
 * nativeAds tries a native ad, then a medium rectangle banner, and that banner's failure calls
 * nativeAds again with a backup unit. For lists, getNextAds hands out the oldest queued ad and
 * starts a replacement, and loadTheNextAds tries the given native unit, then loadNextAdsBackup,
 * then a banner. A finished list load either attaches to its News via setAdvert and refreshes the
 * adapter, or, when the News is null, is appended to adsList.
 */
package com.example.hmo.bns.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hmo.bns.R;
import com.example.hmo.bns.models.News;
import com.example.hmo.bns.models.Setting;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class adsManager {

    /**
     * Preloaded ads waiting for a row, holding UnifiedNativeAd or AdView objects; loads with a
     * null News append here and getNextAds removes from index 0, so it works as a FIFO queue.
     */
    private ArrayList<Object> adsList = new ArrayList<>();

    public adsManager(){}

    /**
     * The context must be an AppCompatActivity holding a LinearLayout with id imAd; otherwise the
     * cast or lookup throws, the catch below swallows it and no ad appears. type picks the Google
     * size: "MEDIUM_RECTANGLE", "ADAPT" for a width-fitted box, anything else a smart banner.
     */
    public static void banner(Context context, String unit, String type, int imAd){

        try {

            if (Tools.isFbAds(unit)) {

                unit = Tools.reelFacebookAdUnit(unit);
                // On this Facebook path existing children are kept and the container is not
                // hidden, so each call adds one more 50dp AdView to it.
                LinearLayout adContainer = ((AppCompatActivity)context).findViewById(imAd);

                AdView adView = new AdView(context, unit, AdSize.BANNER_HEIGHT_50);

                adContainer.addView(adView);
                adView.loadAd();

            } else {

                final LinearLayout adContainer = ((AppCompatActivity)context).findViewById(imAd);
                // Hidden until onAdLoaded fires, so an empty container takes no space while
                // loading or when the request fails.
                adContainer.setVisibility(LinearLayout.GONE);

                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);

                com.google.android.gms.ads.AdSize size;

                // A null type throws here; the outer catch swallows it with the container already
                // GONE.
                if (type.equals("MEDIUM_RECTANGLE")) {
                    size = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                }
                else if (type.equals("ADAPT")) {
                    size = getAdSize(context);
                }
                else
                {
                    size = com.google.android.gms.ads.AdSize.SMART_BANNER;
                }

                adView.setAdSize(size);
                adView.setAdUnitId(unit);

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("E58B55774EEC00CE4887043A16600853")
                        .addTestDevice("2607FC3D18B38D983E2BC18D0F97C121")
                        .addTestDevice("E6F43931AB08E029807748E2A27B0E50")
                        .addTestDevice("6AB03C213D4712111D6B65F5E12FEBE5")
                        .addTestDevice("2BD2D7ABD11E753BA89E43C70957A0AB")
                        .build();

                if(adView.getAdSize() != null || adView.getAdUnitId() != null){
                    adView.loadAd(adRequest);
                }

                // Clearing first makes repeated calls replace the previous banner instead of
                // stacking it.
                adContainer.removeAllViews();

                adContainer.addView(adView);

                // The listener only handles success; on a failed load the container stays GONE.
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        adContainer.setVisibility(LinearLayout.VISIBLE);
                    }

                });

            }

        } catch (Exception e){

        }

    }

    /**
     * Width is the screen width in dp capped at 400, minus 40, with height at a 300:250 ratio;
     * e.g. 1080px at density 2.75 gives 392dp, then 352 wide and 352*250/300 = 293 high, while any
     * screen of 400dp or more gives 360x300.
     */
    private static com.google.android.gms.ads.AdSize getAdSize(Context context) {

        try {

            // Determine the screen width (less decorations) to use for the ad width.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Converts pixels to density-independent units, truncating the fraction.
            int adWidth = (int) (widthPixels / density);

            if(adWidth > 400){
                adWidth = 400;
            }

            // The margin is taken after the cap, so the width never exceeds 360.
            adWidth = adWidth - 40;

            // Multiplying before dividing keeps integer precision; dividing first would round
            // 352/300 down to 1.
            int adHeight = ((adWidth * 250) / 300);

            return new com.google.android.gms.ads.AdSize(adWidth, adHeight);

        } catch (Exception e){

            // Reached when the context is not an Activity, falling back to the standard 300x250
            // size.
            return new com.google.android.gms.ads.AdSize(300, 250);

        }


    }

    /**
     * Static fallback used by nativeAds: loads a medium rectangle banner whose unit is looked up
     * through FirebaseValues.getValue(Tools.banner_news_list_row(context)). The context must be an
     * Activity for runOnUiThread; a failed cast is swallowed and nothing loads. pos is only
     * forwarded to putBanner.
     */
    private static void loadBannerInList(final LinearLayout adContainer, final int pos, final Context context, final int layout){

        try {

            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // The old ad is removed before the request, so the container stays empty
                        // while this banner loads.
                        adContainer.removeAllViews();
                    } catch (Exception e) {

                    }

                    final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
                    com.google.android.gms.ads.AdSize size = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                    adView.setAdSize(size);
                    adView.setAdUnitId(FirebaseValues.getValue(Tools.banner_news_list_row(context), context));

                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("E58B55774EEC00CE4887043A16600853")
                            .addTestDevice("2607FC3D18B38D983E2BC18D0F97C121")
                            .addTestDevice("E6F43931AB08E029807748E2A27B0E50")
                            .addTestDevice("6AB03C213D4712111D6B65F5E12FEBE5")
                            .addTestDevice("2BD2D7ABD11E753BA89E43C70957A0AB")
                            .build();

                    if(adView.getAdSize() != null || adView.getAdUnitId() != null){
                        adView.loadAd(adRequest);
                    }

                    adView.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            // On failure this retries as a native ad using the backup key;
                            // nativeAds resolves it through FirebaseValues and, if that also
                            // fails, calls back into this method, so the two keep alternating for
                            // as long as both requests fail.
                            String adUnit = Tools.listRowAdvancedNative(context, "backup");
                            nativeAds(context, adUnit, adContainer, layout);
                        }

                        @Override
                        public void onAdLoaded() {
                            // The banner replaces the container content only once it has loaded.
                            putBanner(adView, adContainer, pos);
                        }

                    });

                }

            });

        } catch(Exception e){

        }

    }

    /**
     * Last step of the list chain: a medium rectangle banner built without test devices, and on
     * failure nothing further is tried, so the row keeps no advert.
     */
    private void loadBannerInList(final News news, final Context context, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        com.google.android.gms.ads.AdSize size = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        adView.setAdSize(size);
        adView.setAdUnitId(FirebaseValues.getValue(Tools.banner_news_list_row(context), context));

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        if(adView.getAdSize() != null || adView.getAdUnitId() != null){
            adView.loadAd(adRequest);
        }

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                // A null news means this load is a prefetch, so the banner is queued for a later
                // row instead of being attached.
                if(news != null){
                    news.setAdvert(adView);
                    notifyAdsDone(news, adapter);
                } else {
                    adsList.add(adView);
                }

            }

        });

    }

    /**
     * Second step of the list chain: a native ad from the backup unit, resolved through
     * FirebaseValues here and passed straight to the builder; its failure moves on to the banner.
     */
    private void loadNextAdsBackup(final News news, final Context context, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        String adUnit = FirebaseValues.getValue(Tools.listRowAdvancedNative(context, "backup"), context);

        AdLoader adLoader = new AdLoader.Builder(context, adUnit)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if(news != null){
                            news.setAdvert(unifiedNativeAd);
                            notifyAdsDone(news, adapter);
                        } else {
                            adsList.add(unifiedNativeAd);
                        }
                    }
                }).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadBannerInList(news, context, adapter);
                    }

                }).build();

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E58B55774EEC00CE4887043A16600853")
                .addTestDevice("2607FC3D18B38D983E2BC18D0F97C121")
                .addTestDevice("E6F43931AB08E029807748E2A27B0E50")
                .addTestDevice("6AB03C213D4712111D6B65F5E12FEBE5")
                .addTestDevice("2BD2D7ABD11E753BA89E43C70957A0AB")
                .build();

        adLoader.loadAd(adRequest);

    }

    /**
     * Runs only when Tools.showAds(context) allows ads. adUnit is a key resolved through
     * FirebaseValues.getValue. A loaded ad is inflated from layout into adContainer, and a failure
     * starts the static banner fallback with position 0.
     */
    public static void nativeAds(final Context context, final String adUnit, final LinearLayout adContainer, final int layout){

        if(Tools.showAds(context)) {

            AdLoader adLoader = new AdLoader.Builder(context, FirebaseValues.getValue(adUnit, context))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                putUnifiedNativeAd(context, unifiedNativeAd, adContainer, layout);
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadBannerInList(adContainer, 0, context, layout);
                        }
                    }).build();

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("E58B55774EEC00CE4887043A16600853")
                    .addTestDevice("2607FC3D18B38D983E2BC18D0F97C121")
                    .addTestDevice("E6F43931AB08E029807748E2A27B0E50")
                    .addTestDevice("6AB03C213D4712111D6B65F5E12FEBE5")
                    .addTestDevice("2BD2D7ABD11E753BA89E43C70957A0AB")
                    .build();

            adLoader.loadAd(adRequest);
        }

    }

    /**
     * Refreshes the whole adapter so rows rebind after an advert is set on a News; exceptions from
     * the adapter are swallowed.
     */
    private void notifyAdsDone(News news, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e){

        }

    }

    /**
     * The inflated layout must hold TextViews contentad_headline, contentad_body,
     * contentad_call_to_action and contentad_advertiser, an ImageView contentad_logo and a
     * MediaView contentad_image; a missing or mistyped view throws, which putUnifiedNativeAd
     * catches before touching the container.
     */
    private static void populateUnifiedNativeAdView(Context context, UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.contentad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.contentad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.contentad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.contentad_logo));

        ((TextView)unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((TextView)unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView)unifiedNativeAdView.findViewById(R.id.contentad_advertiser)).setText(nativeAd.getAdvertiser());

        final MediaView mediaView = unifiedNativeAdView.findViewById(R.id.contentad_image);

        // The image area is shown only when setting 3 is on (true by default here) and low-use
        // mode is off; otherwise it collapses with GONE.
        if(Setting.checkSetting(3, context, true) && !Tools.isModeLowUseActive(context)) {
            unifiedNativeAdView.setMediaView(mediaView);
        } else {
            mediaView.setVisibility(View.GONE);
        }

        NativeAd.Image icon = nativeAd.getIcon();

        // In low-use mode the icon is GONE; with no icon it is INVISIBLE so the layout keeps its
        // space.
        if(!Tools.isModeLowUseActive(context)) {
            if (icon == null) {
                unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
        } else {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        }

        // Forces each image the MediaView adds to fill its bounds with a center crop.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View child) {

                if (child instanceof ImageView) {
                    final ImageView image = (ImageView) child;
                    image.setAdjustViewBounds(true);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Registering the ad comes last, after every asset view is set and filled, so the SDK
        // binds to the finished view.
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Swaps the container content for the banner, swallowing errors; if adView already has a
     * parent, addView throws and the container is left empty.
     */
    static void putBanner(com.google.android.gms.ads.AdView adView, LinearLayout adContainer, int pos){

        try {
            adContainer.removeAllViews();
        } catch (Exception e){

        }

        try {
            adContainer.addView(adView);
        } catch (Exception e){

        }

    }

    private static void putUnifiedNativeAd(Context context, UnifiedNativeAd nativeAd, LinearLayout adContainer, int layout){

        // The root of layout must be a UnifiedNativeAdView; this cast sits outside the try, so a
        // wrong layout throws to the caller.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);

        try {
            populateUnifiedNativeAdView(context, nativeAd, adView);
            // Clearing only after population succeeds leaves the old content in place when
            // populating throws.
            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e){

        }

    }

    /**
     * Returns the live queue itself, so callers' changes affect what getNextAds hands out.
     */
    public ArrayList<Object> getAdsList() {
        return adsList;
    }

    /**
     * news must be non-null, since it is read outside the try. If a load is already flagged for
     * this News, nothing starts and null is returned. Otherwise, with queue [A, B] it returns A,
     * leaves [B] and starts one prefetch; with an empty queue it returns null and loads straight
     * into this News, which then gets its advert via setAdvert and an adapter refresh.
     */
    public Object getNextAds(String adUnitId, News news, Context context, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        Object ads = null;

        if(!news.isAdvertLoading()) {

            // Nothing in this class clears the flag, so each News triggers at most one request
            // through this method.
            news.setAdvertLoading(true);

            try {

                if (adsList.size() > 0) {
                    ads = adsList.get(0);
                    adsList.remove(0);
                    // Prefetches a replacement with a null News so the queue stays the same length
                    // once the load finishes.
                    loadTheNextAds(adUnitId, null, context, adapter);
                } else {
                    // An empty queue jumps to the catch, which loads directly for this News
                    // instead.
                    throw new Exception();
                }

            } catch (Exception e) {
                loadTheNextAds(adUnitId, news, context, adapter);
            }

        }

        return ads;

    }

    /**
     * Does nothing when Tools.showAds(context) is false. Unlike nativeAds, adUnitId is passed to
     * the builder as given, without a FirebaseValues lookup. A null news queues the loaded ad;
     * otherwise it is attached and the adapter refreshed. A failure moves on to loadNextAdsBackup.
     */
    public void loadTheNextAds(String adUnitId, final News news, final Context context, final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){

        if(Tools.showAds(context)) {

            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            if (news != null) {
                                news.setAdvert(unifiedNativeAd);
                                notifyAdsDone(news, adapter);
                            } else {
                                adsList.add(unifiedNativeAd);
                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadNextAdsBackup(news, context, adapter);
                        }
                    }).build();

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("E58B55774EEC00CE4887043A16600853")
                    .addTestDevice("2607FC3D18B38D983E2BC18D0F97C121")
                    .addTestDevice("E6F43931AB08E029807748E2A27B0E50")
                    .addTestDevice("6AB03C213D4712111D6B65F5E12FEBE5")
                    .addTestDevice("2BD2D7ABD11E753BA89E43C70957A0AB")
                    .build();

            adLoader.loadAd(adRequest);
        }

    }

}
