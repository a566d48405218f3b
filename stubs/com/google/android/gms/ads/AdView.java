// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner view. A load with a well-formed unit id shows a plain "Ad" placeholder. */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The outcome is posted on the main looper and goes to the listener set by then. */
    public void loadAd(AdRequest request) {
        final int error = adSize == null ? AdRequest.ERROR_CODE_INVALID_REQUEST : AdRequest.errorFor(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != 0) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(error);
                    }
                    return;
                }
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                removeAllViews();
                addView(placeholder);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
