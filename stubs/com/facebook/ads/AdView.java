// Stand-in for the ad SDK (no ad service can be had here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

/** Banner view for a placement id "<digits>_<digits>"; a well-formed id shows a plain "Ad" placeholder, any other stays empty. */
public class AdView extends FrameLayout {

    private static final Pattern PLACEMENT_ID = Pattern.compile("\\d+_\\d+");

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    /** The outcome is posted on the main looper. */
    public void loadAd() {
        final boolean loads = placementId != null && PLACEMENT_ID.matcher(placementId).matches();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loads) {
                    return;
                }
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                removeAllViews();
                addView(placeholder);
            }
        });
    }
}
