/*
 * Lists the verses of one Gita chapter, picked by the zero-based "adhyay_position" intent extra,
 * and leads on to a verse's detail or back to the chapter list. onCreate applies the saved
 * language and sets the layout. bindViews then finds the views, reads the extra and calls
 * loadShloks, which readies the database, fills the verse list and sets the title, before the
 * recycler and click handlers are wired. updateAdVisibility loads a native app-install ad only
 * when online. Each tap goes through InterstitialAdHelper.countClick; when online with the static
 * clickCount at 5, the helper takes over navigation, otherwise the target activity starts
 * directly.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ShlokAdapter;
import app.common.ConnectionChecker;
import app.gita.GitaDatabase;
import app.model.Shlok;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;
import app.util.RecyclerTouchListener;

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

import java.util.ArrayList;
import java.util.List;

public class ShlokList extends AppCompatActivity implements View.OnClickListener {

    /**
     * Counts taps and shows the interstitial; clickCount is read statically on
     * InterstitialAdHelper, so the count is shared by every user of that class, not kept per
     * instance.
     */
    InterstitialAdHelper adManager = new InterstitialAdHelper();
    /**
     * Zero-based chapter index: 0 is chapter 1 and 17 is chapter 18. It is 0 when the extra is
     * missing.
     */
    private int adhyayPosition;
    private String tag = ShlokList.class.getSimpleName();
    private Intent intent;
    private ImageView actionBarIcon;
    private TextView titleView;
    private RelativeLayout adContainer;
    private ConnectionChecker connectivity;
    /**
     * Starts as an empty list in loadShloks and is replaced by the chapter's verses in
     * loadChapterTitle; the adapter is built on this list.
     */
    private List<Shlok> shloks;
    RecyclerView shlokRecycler;
    private GitaDatabase database;
    private ShlokAdapter adapter;
    private CardView nativeAdCard;
    private FrameLayout nativeAdFrame;


    /**
     * Binds each asset view to adView so the ads SDK can track it, fills the views with the ad's
     * text and images, and calls setNativeAd last, after every asset view has been registered.
     */
    private void populateNativeAd(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() { super.onVideoEnd(); }
        });

        AppCompatButton but = (AppCompatButton) adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar img1 = (RatingBar) adView.findViewById(R.id.appinstall_stars);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(but);
        but.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(img1);
        img1.setVisibility(View.VISIBLE);

        // A null asset aborts only the rest of this block. For example, if getIcon() returns null,
        // the headline, body and button text are already set and only the icon stays empty.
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

        // Exactly one of the media view and the still image is registered and shown; the other is
        // set to GONE so it takes no space.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();

            // With an empty image list the image view stays registered but blank.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // INVISIBLE, unlike GONE, keeps the rating bar's space, so the layout does not shift when
        // an ad has no rating.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView(). setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds and fires one native ad request. The install-ad listener is added only when
     * nativeAdsFlag is true, which is the case in the one call from updateAdVisibility.
     */
    private void loadAds(boolean nativeAdsFlag, final boolean nativeContentFlag) {

        // Skips the request if the activity is already closing, so no ad view is inflated into a
        // screen that is going away.
        if (!isFinishing()) {

            AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID");

            if (nativeAdsFlag) {

                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {

                        // The view is inflated without a parent, and the frame is cleared before
                        // the new view is added, so each loaded ad replaces the last one instead
                        // of stacking.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.partial_native_ads, null);
                        populateNativeAd(ad, adView);
                        nativeAdFrame.removeAllViews();
                        nativeAdFrame.addView(adView);
                    }
                });
            }

            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /***
     * this method is used to display the native ad
     */
    private void updateAdVisibility() {

        // Offline, both the container and the card are hidden so no empty ad space shows, and no
        // request is made.
        if (connectivity.isConnected(this)) {

            adContainer.setVisibility(View.VISIBLE);
            nativeAdCard.setVisibility(View.VISIBLE);

            loadAds(true, false);
        } else {

            adContainer.setVisibility(View.GONE);
            nativeAdCard.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter gets the shloks list, so loadShloks must run first; without it shloks would
     * still be null here.
     */
    private void setupRecycler() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ShlokList.this, LinearLayoutManager.VERTICAL, false);
        shlokRecycler.setLayoutManager(layoutManager);
        adapter
                = new ShlokAdapter(ShlokList.this, shloks);
        shlokRecycler.setAdapter(adapter);
    }

    private void bindViews() {

        connectivity = new ConnectionChecker();
        // The standard action bar is hidden; the icon and title views found below form the
        // screen's own bar.
        getSupportActionBar().hide();
        shlokRecycler = (RecyclerView) findViewById(R.id.slokListRecycle);
        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);
        titleView = (TextView) findViewById(R.id.txtActionbarTitle);

        adContainer = (RelativeLayout) findViewById(R.id.layout_addmob);
        nativeAdCard = (CardView) findViewById(R.id.cardNativeAds);
        nativeAdFrame = (FrameLayout) findViewById(R.id.framelayout_native_ads);

        intent = getIntent();

        adhyayPosition = intent.getIntExtra("adhyay_position", 0);

        // Order matters: loadShloks needs adhyayPosition and titleView already set, and
        // setupRecycler needs the list it produces.
        loadShloks();
        setupRecycler();
        setupClickListeners();
    }

    private void loadShloks() {

        shloks = new ArrayList<>();
        database = new GitaDatabase(ShlokList.this);

        // On first run, when no gita.db file exists in the app's database folder, the database is
        // opened and copyDatabase runs; later runs skip both.
        if (!getApplicationContext().getDatabasePath("gita.db").exists()) {

            database.getReadableDatabase();
            database.copyDatabase(ShlokList.this);
        }
        // Runs after database is assigned, because it queries it.
        loadChapterTitle();
    }

    private void setupClickListeners() {

        actionBarIcon.setOnClickListener(this);

        shlokRecycler.addOnItemTouchListener(new RecyclerTouchListener(ShlokList.this, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The count is updated before the check below, so this tap itself can be the
                // fifth.
                adManager.countClick(ShlokList.this, ShlokList.this);

                /***
                 * when screen count is 5 then we display interstitial ad...
                 */
                if (connectivity.isConnected(ShlokList.this) && InterstitialAdHelper.clickCount == 5) {

                    // The flag and both positions are handed to the helper instead of an intent,
                    // since the helper, not this branch, moves on from here.
                    InterstitialAdHelper.isShlokDetailIntent = true;
                    adManager.showInterstitialAd(ShlokList.this, ShlokList.this, position, adhyayPosition);
                } else {
                    // The row index becomes shlok_position and the current chapter index is passed
                    // on as adhyay_position.
                    Intent intent = new Intent(ShlokList.this, ShlokDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("shlok_position", position);
                    bundle.putInt("adhyay_position", adhyayPosition);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }));
    }

    /**
     * Maps the zero-based index to chapter index + 1 and its title string. For example, 2 loads
     * chapter 3 and the karma_yoga title. Any value outside 0–17 matches no case, so the list
     * stays empty and the title is left unchanged.
     */
    private void loadChapterTitle() {

        switch (adhyayPosition) {
            case 0:
                shloks = database.getVersesByChapter(1);
                titleView.setText(getResources().getText(R.string.visada_yoga));
                break;
            case 1:
                shloks = database.getVersesByChapter(2);
                titleView.setText(getResources().getText(R.string.sankhya_yoga));
                break;
            case 2:
                shloks = database.getVersesByChapter(3);
                titleView.setText(getResources().getText(R.string.karma_yoga));
                break;
            case 3:
                shloks = database.getVersesByChapter(4);
                titleView.setText(getResources().getText(R.string.jnana_yoga));
                break;
            case 4:
                shloks = database.getVersesByChapter(5);
                titleView.setText(getResources().getText(R.string.karma_vairagya_yoga));
                break;
            case 5:
                shloks = database.getVersesByChapter(6);
                titleView.setText(getResources().getText(R.string.abhyasa_yoga));
                break;
            case 6:
                shloks = database.getVersesByChapter(7);
                titleView.setText(getResources().getText(R.string.paramahamsa_vijnana_yoga));
                break;
            case 7:
                shloks = database.getVersesByChapter(8);
                titleView.setText(getResources().getText(R.string.aksara_parabrahman_yoga));
                break;
            case 8:
                shloks = database.getVersesByChapter(9);
                titleView.setText(getResources().getText(R.string.raja_vidya_guhya_yoga));
                break;
            case 9:
                shloks = database.getVersesByChapter(10);
                titleView.setText(getResources().getText(R.string.vibhuti_vistara_yoga));
                break;
            case 10:
                shloks = database.getVersesByChapter(11);
                titleView.setText(getResources().getText(R.string.visvarupa_darsana_yoga));
                break;
            case 11:
                shloks = database.getVersesByChapter(12);
                titleView.setText(getResources().getText(R.string.bhakti_yoga));
                break;
            case 12:
                shloks = database.getVersesByChapter(13);
                titleView.setText(getResources().getText(R.string.ksetrajna_vibhaga_yoga));
                break;
            case 13:
                shloks = database.getVersesByChapter(14);
                titleView.setText(getResources().getText(R.string.gunatraya_vibhaga_yoga));
                break;
            case 14:
                shloks = database.getVersesByChapter(15);
                titleView.setText(getResources().getText(R.string.purusottama_yoga));
                break;
            case 15:
                shloks = database.getVersesByChapter(16);
                titleView.setText(getResources().getText(R.string.daivasura_sampad_vibhaga_yoga));
                break;
            case 16:
                shloks = database.getVersesByChapter(17);
                titleView.setText(getResources().getText(R.string.sraddhatraya_vibhaga_yoga));
                break;
            case 17:
                shloks = database.getVersesByChapter(18);
                titleView.setText(getResources().getText(R.string.moksa_opadesa_yoga));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same test as the tap handlers, so proceedAfterAd runs only when the fifth tap
        // took the ad path.
        if (connectivity.isConnected(ShlokList.this) && InterstitialAdHelper.clickCount == 5) {
            adManager.proceedAfterAd();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the bar icon is registered with this listener; row taps go through the
        // RecyclerTouchListener.
        switch (view.getId()) {
            case R.id.imgActionBarIcon:

                adManager.countClick(ShlokList.this, ShlokList.this);

                if (connectivity.isConnected(ShlokList.this) && InterstitialAdHelper.clickCount == 5) {

                    InterstitialAdHelper.isAdhyayListIntent = true;
                    // Passes 0 for both positions, since the chapter list needs neither.
                    adManager.showInterstitialAd(ShlokList.this, ShlokList.this, 0, 0);
                    Log.e(tag, "::::::cons.isMainActivityIntent:::::" + InterstitialAdHelper.isMainActivityIntent);
                } else {
                    // Reuses the intent field, which until now held the intent that started this
                    // screen.
                    intent = new Intent(ShlokList.this, AdhyayList.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it sets is in place when the layout's strings
        // are inflated.
        LanguageManager.applySelectedLanguage(this, ShlokList.this);
        setContentView(R.layout.activity_shlok_list);

        // Nothing is bound and no ad loads if the activity is already finishing.
        if (!isFinishing()) {

            bindViews();

            updateAdVisibility();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queries the same chapter as loadChapterTitle (index + 1), so changes made while away
        // show on return. Because onResume also follows onCreate, the list is queried twice the
        // first time the screen shows.
        adapter.setShloks(database.getVersesByChapter(adhyayPosition + 1));

    }
}
