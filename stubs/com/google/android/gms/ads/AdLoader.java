// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads native ads for one unit id; a well-formed id gives an ad whose texts come from that id, with a plain grey icon. */
public class AdLoader {

    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** The outcome is posted on the main looper. */
    public void loadAd(AdRequest request) {
        // This stub ignores the request and decides only by the unit id's shape, unlike the real
        // SDK, which fetches an ad from its service.
        final int error = AdRequest.errorFor(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                // adUnitId is "ca-app-pub-<publisher>/<unit>".
                String publisher = adUnitId.substring(0, adUnitId.indexOf('/'));
                String unit = adUnitId.substring(adUnitId.indexOf('/') + 1);
                NativeAd.Image icon = new NativeAd.Image() {
                    @Override
                    public Drawable getDrawable() {
                        return new ColorDrawable(Color.GRAY);
                    }
                };
                UnifiedNativeAd ad = new UnifiedNativeAd("Ad " + unit, "Sample ad for unit " + adUnitId, "Open", publisher, icon);
                if (nativeAdListener != null) {
                    nativeAdListener.onUnifiedNativeAdLoaded(ad);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The context is not kept in this stub; the real builder uses it to load ads.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
