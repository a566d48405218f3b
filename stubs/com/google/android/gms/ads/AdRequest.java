// Stand-in for the ad SDK (no ad service can be had here).
package com.google.android.gms.ads;

import java.util.regex.Pattern;

/** One ad request. Whether it loads depends on the ad unit id it is made for. */
public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Pattern UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private AdRequest() {}

    /** 0 when a request for adUnitId loads, else the SDK error code: a missing or malformed id is an invalid request. */
    static int errorFor(String adUnitId) {
        if (adUnitId == null || !UNIT_ID.matcher(adUnitId).matches()) {
            return ERROR_CODE_INVALID_REQUEST;
        }
        return 0;
    }

    public static final class Builder {

        /** Test devices only matter to the real ad service; every request here is served the same way. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
