// Stand-in for the ad SDK (no ad service can be had here).
package com.facebook.ads;

/** Banner size; only the height is fixed, the width fills the container. */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
