// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads;

/** Load callbacks, delivered on the main looper. */
public abstract class AdListener {

    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
