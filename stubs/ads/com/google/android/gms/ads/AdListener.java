// Stand-in for the ad SDK, which cannot be had here: just enough for the app's code to run.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when the ad is closed. */
    public void a() {
    }

    /** Called when the ad has loaded. */
    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
