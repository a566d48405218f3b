// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads;

/** Banner size in dp. */
public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full screen width (-1) by automatic height (-2), as the SDK encodes it. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
