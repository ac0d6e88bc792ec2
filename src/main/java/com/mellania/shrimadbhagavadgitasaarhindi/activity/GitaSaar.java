/*
 * Shows the static Gita Saar screen with a custom title bar and, when a connection is available, a
 * native app-install ad card. onCreate picks the extra-large or the normal layout according to
 * LanguageManager.isLargeScreen. initViews then finds the title and ad views and attaches the icon
 * listener, and setupAdVisibility shows and loads the ad or hides the ad areas. Ad binding works
 * the same way as in the favourites list. The title-bar icon and back press both consult the
 * static click count shared through InterstitialAdHelper.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import app.common.ConnectionChecker;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.List;

public class GitaSaar extends AppCompatActivity implements View.OnClickListener {
    /**
     * This is a per-activity instance, but the click count and flags it works with are static and
     * shared with the other screens.
     */
    InterstitialAdHelper interstitialManager = new InterstitialAdHelper();
    private ImageView actionBarIcon;
    private TextView actionBarTitle;
    /**
     * Assigned only in setupAdVisibility; onClick and onBackPressed read it afterwards.
     */
    private ConnectionChecker adHelper;
    private RelativeLayout addmobLayout;
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsFrame;

    /**
     * Registers the asset views with adView, fills in the text and icon, chooses video or image
     * media, sets the optional star rating, and then attaches the ad with setNativeAd as the final
     * step.
     */
    private void populateNativeAd(final NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        AppCompatButton ctaButton = adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar ratingBar = adView.findViewById(R.id.appinstall_stars);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(ctaButton);
        // The button and the rating bar start visible; the rating bar is hidden below when the ad
        // carries no rating.
        ctaButton.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(ratingBar);
        ratingBar.setVisibility(View.VISIBLE);

        // A null from nativeAd.getIcon() is caught so the rest of the binding still runs. Statements
        // after the failing one in this block are skipped.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Video content uses the MediaView and hides the ImageView; otherwise the ImageView is
        // registered and the MediaView is hidden.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is used, and an empty list leaves the image view without a
            // drawable set here.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // INVISIBLE keeps the rating bar's space reserved when no rating is present.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    // Load native ads
    private void loadNativeAd(boolean shouldLoad, boolean isRefresh) {

        // A request is built and sent only while the activity is not finishing.
        if (!isFinishing()) {

            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(GitaSaar.this, "ca-app-pub-0000000000000000/0000000000");

            if (shouldLoad) {
                builder.forAppInstallAd(
                        new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                                // Inflate ad
                                NativeAppInstallAdView adView =
                                        (NativeAppInstallAdView) getLayoutInflater()
                                                .inflate(R.layout.partial_native_ads, null);

                                // Populate ad
                                populateNativeAd(nativeAppInstallAd, adView);

                                // Replace any previous ad with the loaded one
                                nativeAdsFrame.removeAllViews();
                                // Clearing the frame first means a newly loaded ad replaces any
                                // earlier one instead of stacking below it.
                                nativeAdsFrame.addView(adView);
                            }
                        });
            }

            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            // Video ads start muted.
            videoOptionsBuilder.setStartMuted(true);
            VideoOptions videoOptions = videoOptionsBuilder.build();

            com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
            adOptionsBuilder.setVideoOptions(videoOptions);

            builder.withNativeAdOptions(adOptionsBuilder.build());

            // A failed load is ignored, so the card shown by setupAdVisibility stays visible with
            // an empty frame.
            builder.withAdListener(
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });

            // The request runs asynchronously; the loaded listener inflates and attaches the ad
            // later.
            builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private void setupAdVisibility() {
        adHelper = new ConnectionChecker();
        // A connection shows the ad layout and card and starts a load; no connection sets both to
        // GONE with no request.
        if (adHelper.isConnected(this)) {
            addmobLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);
            loadNativeAd(true, false);
        } else {
            addmobLayout.setVisibility(View.GONE);
            nativeAdsCard.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // The support action bar is hidden, and the layout's own icon and title act as the title
        // bar.
        getSupportActionBar().hide();
        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);
        actionBarTitle = (TextView) findViewById(R.id.txtActionbarTitle);

        // Both layout variants must provide the ids looked up here and below.
        actionBarTitle.setText(getResources().getString(R.string.gita_saar));

        // Native ad views
        addmobLayout = findViewById(R.id.layout_addmob);
        nativeAdsCard = findViewById(R.id.cardNativeAds);
        nativeAdsFrame = findViewById(R.id.framelayout_native_ads);
        setListeners();
    }

    private void setListeners() {
        // The icon is the only view given a click listener in this activity.
        actionBarIcon.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back action runs first; proceedAfterAd is called only when connected and the shared
        // count equals exactly 5.
        if (adHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
            interstitialManager.proceedAfterAd();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgActionBarIcon:
                // Interstitial ad helper
                interstitialManager.countClick(GitaSaar.this, GitaSaar.this);
                if (adHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    // On the fifth click with a connection, the flag is set and the interstitial
                    // path is taken; in every other case the screen finishes.
                    InterstitialAdHelper.isMainActivityIntent = true;
                    interstitialManager.showInterstitialAd(GitaSaar.this, GitaSaar.this, 0, 0);
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView is also inside this guard, so a finishing activity inflates nothing and
        // initialises no views.
        if (!isFinishing()) {
            // LanguageManager.isLargeScreen selects the extra-large layout variant; otherwise the
            // normal layout is used.
            setContentView(LanguageManager.isLargeScreen(this) ? R.layout.activity_gita_saar_xlarge : R.layout.activity_gita_saar);
            initViews();
            setupAdVisibility();
        }
    }
}
