// Stand-in for the ad SDK, which cannot be had here: just enough for the app's code to run.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

/**
 * loadAd answers at once on the calling thread with a blank ad, unlike the real loader, which
 * fetches one over the network and calls back later.
 */
public class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    AdLoader(NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener, AdListener adListener) {
        this.appInstallListener = appInstallListener;
        this.adListener = adListener;
    }

    /** Hands one plain ad to the app-install listener, else reports a failed load. */
    public void loadAd(AdRequest request) {
        if (appInstallListener != null) {
            appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd());
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(0);
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(appInstallListener, adListener);
        }
    }
}
