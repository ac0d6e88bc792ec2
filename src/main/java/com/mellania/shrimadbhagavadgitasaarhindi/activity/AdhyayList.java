/*
 * Shows the chapter list as a two-column grid of image, title and number cards, and lets the user
 * open a chapter's verse list, return to the previous screen, or jump to a saved bookmark.
 * onCreate wires the views and then decides from connectivity whether to show the ad areas and
 * request a native app-install ad, which populateNativeAd binds into an inflated layout. Chapter
 * taps and the header icon first call the shared InterstitialAdHelper click counter. When online
 * and InterstitialAdHelper.clickCount equals exactly 5, the helper is asked to show an
 * interstitial instead of navigating directly.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ChapterAdapter;
import app.util.InterstitialAdHelper;
import app.util.RecyclerTouchListener;
import app.common.ConnectionChecker;
import app.common.PrefUtils;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

public class AdhyayList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reused for every navigation from this screen; each click replaces it with a fresh Intent.
     */
    private Intent intent;
    private RecyclerView recyclerView;
    private ChapterAdapter adapter;
    String[] adhyayNumbers;
    /**
     * One helper instance is kept for the activity's life, so countClick, showInterstitialAd and
     * proceedAfterAd all act on the same object.
     */
    InterstitialAdHelper navigationHelper = new InterstitialAdHelper();
    private FloatingActionButton bookmarkButton;
    private ImageView actionBarIcon;
    /**
     * Set in updateAdVisibility, not initViews; the click handlers and onBackPressed dereference
     * it, so they depend on onCreate having reached updateAdVisibility.
     */
    private ConnectionChecker internetChecker;
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsFrame;
    private RelativeLayout addMobLayout;

    /**
     * Parallel to adhyayTitles and adhyayNumbers by index: entry 0 is the first chapter's image.
     * Both int arrays hold 18 entries, so adding a chapter means extending both in the same order.
     */
    int[] adhyayImages = {
            R.drawable.adhyay_one,
            R.drawable.adhyay_two,
            R.drawable.adhyay_three,
            R.drawable.adhyay_four,
            R.drawable.adhyay_five,
            R.drawable.adhyay_six,
            R.drawable.adhyay_seven,
            R.drawable.adhyay_eight,
            R.drawable.adhyay_nine,
            R.drawable.adhyay_ten,
            R.drawable.adhyay_eleven,
            R.drawable.adhyay_twelve,
            R.drawable.adhyay_thirteen,
            R.drawable.adhyay_fourteen,
            R.drawable.adhyay_fifteen,
            R.drawable.adhyay_sixteen,
            R.drawable.adhyay_seventeen,
            R.drawable.adhyay_eightteen,
    };


    int[] adhyayTitles = {
            R.string.visada_yoga,
            R.string.sankhya_yoga,
            R.string.karma_yoga,
            R.string.jnana_yoga,
            R.string.karma_vairagya_yoga,
            R.string.abhyasa_yoga,
            R.string.paramahamsa_vijnana_yoga,
            R.string.aksara_parabrahman_yoga,
            R.string.raja_vidya_guhya_yoga,
            R.string.vibhuti_vistara_yoga,
            R.string.visvarupa_darsana_yoga,
            R.string.bhakti_yoga,
            R.string.ksetrajna_vibhaga_yoga,
            R.string.gunatraya_vibhaga_yoga,
            R.string.purusottama_yoga,
            R.string.daivasura_sampad_vibhaga_yoga,
            R.string.sraddhatraya_vibhaga_yoga,
            R.string.moksa_opadesa_yoga
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setup steps are skipped if the activity is already finishing, which also leaves
        // internetChecker null.
        setContentView(R.layout.activity_adhyay_list);

        if (!isFinishing()) {
            initViews();
            updateAdVisibility();
        }
    }

    /**
     * Registers each asset view with the ad view, fills it from the ad, then hands the ad over
     * last with setNativeAd.
     */
    private void populateNativeAd(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        Button callToActionView = (AppCompatButton) adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar starRatingView = (RatingBar) adView.findViewById(R.id.appinstall_stars);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(callToActionView);
        callToActionView.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(starRatingView);
        starRatingView.setVisibility(View.VISIBLE);

        // A null headline, body, call-to-action or icon throws here; the catch logs it, so the
        // fields before the failing one are filled, the rest keep their layout defaults, and the
        // media and rating steps below still run.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // Only one of the two media slots stays visible: video ads use the MediaView, other ads
        // use the first image, if any.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // INVISIBLE rather than GONE keeps the rating bar's space, so the layout does not shift
        // when an ad has no rating.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Only loadAppInstallAd affects the request; with true, a loaded ad is inflated, bound and
     * swapped into nativeAdsFrame.
     */
    private void loadNativeAd(boolean loadAppInstallAd, boolean isAdvanced) {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        if (loadAppInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.partial_native_ads, null);
                    populateNativeAd(nativeAppInstallAd, adView);

                    // Clearing the frame first keeps at most one ad view inside it when another ad
                    // loads.
                    nativeAdsFrame.removeAllViews();
                    nativeAdsFrame.addView(adView);
                }
            });
        }

        // Video ads are requested to start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        AdLoader adLoader = builder.build();
        adLoader.loadAd(adRequestBuilder.build());
    }

    /**
     * Offline, both ad containers are hidden and no ad request is made; online, both are shown
     * before the request starts, so the card is visible while empty until an ad arrives.
     */
    private void updateAdVisibility() {
        internetChecker = new ConnectionChecker();
        if (internetChecker.isConnected(this)) {
            addMobLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);

            if (!isFinishing()) {
                loadNativeAd(true, false);
            }
        } else {
            addMobLayout.setVisibility(View.GONE);
            nativeAdsCard.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        // Two columns: the 18 chapters fill nine rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // adhyayNumbers must already be loaded, which initViews does before calling this method.
        adapter = new ChapterAdapter(this,
                adhyayTitles,
                adhyayImages,
                adhyayNumbers);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        // The system action bar is hidden; imgActionBarIcon in the layout serves as the back
        // control instead.
        getSupportActionBar().hide();
        adhyayNumbers = getResources().getStringArray(R.array.num_array);
        recyclerView = findViewById(R.id.recycleView);
        actionBarIcon = findViewById(R.id.imgActionBarIcon);
        addMobLayout = findViewById(R.id.layout_addmob);
        nativeAdsCard = findViewById(R.id.cardNativeAds);
        nativeAdsFrame = findViewById(R.id.framelayout_native_ads);
        bookmarkButton = findViewById(R.id.btn_bookmark);
        setupRecyclerView();
        setListeners();
    }

    private void setListeners() {
        actionBarIcon.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click is counted before the threshold is checked, so this tap itself can be
                // the one that reaches 5.
                navigationHelper.countClick(AdhyayList.this, AdhyayList.this);
                // When online and the click counter reaches 5, an interstitial is shown before navigating
                if (internetChecker.isConnected(AdhyayList.this)) {
                    // Equality, not >=: only the exact count 5 triggers the interstitial. The flag
                    // tells the helper which screen to open afterwards, with the tapped position
                    // forwarded.
                    if (InterstitialAdHelper.clickCount == 5) {
                        InterstitialAdHelper.isShlokListIntent = true;
                        navigationHelper.showInterstitialAd(AdhyayList.this, AdhyayList.this, position, 0);
                    } else {
                        intent = new Intent(AdhyayList.this, ShlokList.class);
                        // ShlokList receives the zero-based grid position; tapping the fourth card
                        // passes 3.
                        intent.putExtra("adhyay_position", position);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(AdhyayList.this, ShlokList.class);
                    intent.putExtra("adhyay_position", position);
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; proceedAfterAd is then called only when online and
        // the shared counter is exactly 5.
        super.onBackPressed();

        if (internetChecker.isConnected(this)) {
            if (InterstitialAdHelper.clickCount == 5) {
                navigationHelper.proceedAfterAd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgActionBarIcon:

                // Uses the same click counter as chapter taps, so header clicks and chapter taps
                // together advance toward 5.
                navigationHelper.countClick(AdhyayList.this, AdhyayList.this);
                if (internetChecker.isConnected(this)) {
                    if (InterstitialAdHelper.clickCount == 5) {
                        // The main-activity flag is set and both positions are passed as 0 because
                        // no chapter is involved.
                        InterstitialAdHelper.isMainActivityIntent = true;
                        navigationHelper.showInterstitialAd(AdhyayList.this, AdhyayList.this, 0, 0);
                    } else {
                        // Finishing returns to whichever activity launched this one.
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            case R.id.btn_bookmark:

                // With nothing saved, or the bookmark cleared to -1, both positions are 0.
                int bookmarkShlokPosition = Math.max(0, PrefUtils.getInt(this, "current_position", 0));
                // The chapter position is read from its own key, independent of the verse position
                // above.
                int bookmarkAdhyayPosition = Math.max(0, PrefUtils.getInt(this, "current_adhyay_position", 0));
                intent = new Intent(AdhyayList.this, ShlokDetail.class);
                Bundle bundle = new Bundle();
                // ShlokDetail reads these two keys to open the saved chapter and verse; no
                // connectivity check or click counting applies to this button.
                bundle.putInt("bookmark_position", bookmarkShlokPosition);
                bundle.putInt("bookmark_adhyay_position", bookmarkAdhyayPosition);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }
}
