// Stand-in for the ad SDK, which cannot be had here: just enough for the app's code to run.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
