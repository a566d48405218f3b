// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Holder of the native ad image type. */
public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
