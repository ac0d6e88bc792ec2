/*
 * Passes an image URI from the launching intent to the system share chooser once, shows a large
 * native install ad while online, and routes leaving the screen through an interstitial. onCreate
 * binds views, reads the "uri" extra, opens the chooser only on a fresh start, requests the native
 * ad and wires the back icon. The back press and the back icon both show a blocking progress
 * dialog and call loadInterstitial. Its listener shows the ad once loaded and finishes the
 * activity when the ad closes or fails to load. Offline, the screen closes at once.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ConnectionChecker;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class Share_Activity extends AppCompatActivity implements View.OnClickListener {


    Bundle extras;
    Uri shareUri;
    CardView nativeAdsCard;
    android.support.design.widget.BottomSheetDialog dialog;
    private ImageView actionBarIcon;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private ConnectionChecker connectionHelper;

    /**
     * Sends the URI as the stream of an ACTION_SEND for any image type, with "Share Via:" plus the
     * sharelink string as text, wrapped in a chooser titled by the share_image string.
     */
    private void shareImage(Uri uri) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Share Via:" + getResources().getString(R.string.sharelink));
        sendIntent.setType("image/*");
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_image)));
    }

    private void populateNativeAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = null;
        try {
            vc = nativeAppInstallAd.getVideoController();
        } catch (Exception e) {
            e.printStackTrace();
        }

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // View binding and asset text are in separate try blocks. A failed binding logs and shows
        // a toast, but the text step still runs and the ad is still attached.
        try {
            adView.setMediaView((MediaView) adView.findViewById(R.id.media_image));
            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        } catch (Exception e) {
            Log.e("", ":::::Error::::" + e.getMessage());
            Toast.makeText(this, "Errrororooorr", Toast.LENGTH_SHORT).show();
        }


        try {


            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.setNativeAd(nativeAppInstallAd);

    }

    private void loadAds(final boolean isNativeAd, boolean isInterstitialAd, Dialog dialog) {


        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this,
                "YOUR_SHARE_NATIVE_AD_UNIT_ID");

        if (isNativeAd) {

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {


                    // The target frame is looked up when the ad arrives, and any earlier ad in it
                    // is replaced.
                    FrameLayout adLayout = (FrameLayout) findViewById(R.id.big_banner_framelayout_detail_ads);

                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.partial_drawer_big_native_ads, null);

                    populateNativeAd(nativeAppInstallAd, adView);

                    adLayout.removeAllViews();
                    adLayout.addView(adView);


                }
            });
        }
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();
        com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptions.build());

        // A failed load hides the whole ad card.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                nativeAdsCard.setVisibility(View.GONE);
            }
        });
        com.google.android.gms.ads.AdLoader adLoader = builder.build();
        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());


    }


    private void initViews() {
        getSupportActionBar().hide();

        // connectionHelper is created only here, so onBackPressed and onClick need onCreate to
        // have run initViews.
        connectionHelper = new ConnectionChecker();

        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);

        nativeAdsCard = (CardView) findViewById(R.id.native_Ads_card);
    }

    /**
     * Each call builds and requests a new ad. Two listener callbacks dismiss the progress dialog
     * and finish the activity. The third dismisses it after calling interstitialAd.show().
     */
    private void loadInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_SHARE_INTERSTITIAL_AD_UNIT_ID");
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();
            // A new ad object and request are made on every back action. onAdLoaded shows the ad
            // as soon as it arrives, and the dialog is dismissed in each listener path.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    finish();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitialAd.show();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // If building or requesting the ad throws, only the dialog is dismissed and the
            // activity stays open.
            Log.e("Error", "inrequestadd: " + e.getMessage());

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    private void setClickListeners() {
        actionBarIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // Online, the back press is consumed: super is not called, and finishing waits for the
        // interstitial listener. Offline, the default back handling runs.
        if (connectionHelper.isConnected(this)) {
            // Indeterminate and not cancelable (the final false), so the user waits until the
            // listener dismisses it.
            progressDialog = ProgressDialog.show(Share_Activity.this, "",
                    "Loading...", true, false);

            loadInterstitial();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgActionBarIcon:
                if (connectionHelper.isConnected(Share_Activity.this)) {
                    // A loading dialog is not shown when the activity is already finishing.
                    if (!isFinishing()) {
                        progressDialog = ProgressDialog.show(Share_Activity.this, "",
                                "Loading...", true, false);

                        loadInterstitial();
                    }
                } else {
                    Share_Activity.this.finish();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_);

        if(!isFinishing()) {
            initViews();

            extras = getIntent().getExtras();

            // The launching intent must carry a "uri" string extra, because the value is parsed
            // without checks.
            shareUri = Uri.parse(extras.getString("uri"));

            // A screen recreated from saved state, as on rotation, does not offer the image again.
            if (shareUri != null && savedInstanceState == null) {
                // The chooser opens only on a fresh start; savedInstanceState is non-null when the
                // screen is recreated from saved state.
                shareImage(shareUri);
            }


            if (!isFinishing()) {
                // The native ad is requested only while online.
                if (connectionHelper.isConnected(this)) {
                    loadAds(true, true, dialog);

                }
            }

            setClickListeners();
        }

    }
}
