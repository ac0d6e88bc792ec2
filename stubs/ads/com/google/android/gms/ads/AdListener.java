// Stand-in for the ad SDK, which cannot be had here: just enough for the app's code to run.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when the ad is closed. */
    public void onAdClosed() {
    }

    /** Called when the ad has loaded. */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
