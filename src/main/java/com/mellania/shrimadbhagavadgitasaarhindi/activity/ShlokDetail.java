/*
 * Shows the verses of one chapter as swipeable pages, with controls to mark a favorite, set a
 * bookmark, change text size and share the page, plus a native ad when online. onCreate applies
 * the language and inflates the layout; initViews then reads the chapter and verse indices from
 * the intent, loads that chapter's verses and attaches the pager; onResume jumps to the stored
 * verse and refreshes the icons. The verse list, the chapter index and the tracked page index are
 * shared by the pager callbacks, the click handler and the permission callback. Text size lives in
 * preferences, so it carries across pages and launches.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.HomePagerAdapter;
import app.common.ConnectionChecker;
import app.common.PrefUtils;
import app.gita.GitaDatabase;
import app.home.ShlokFragment;
import app.model.Shlok;
import app.util.DepthPageTransformer;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;
import app.util.PermissionHelper;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShlokDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extras read once in initViews; they supply the starting verse and chapter.
     */
    private Bundle extras;
    /**
     * Index of the verse page in shloks that every button acts on. It starts from the intent
     * extras and is then rewritten by onPageScrolled during swipes, so it must stay a valid index
     * into shloks.
     */
    private int shlokPosition;
    /**
     * Zero-based chapter index: 0 loads chapter 1 and 17 loads chapter 18. It is also stored with
     * the bookmark.
     */
    private int adhyayPosition;
    private Fragment currentFragment;
    /**
     * Verses of the shown chapter, passed to the pager adapter and read by the favorite toggle. It
     * stays empty if the chapter index is outside 0 to 17.
     */
    private List<Shlok> shloks;
    private GitaDatabase database;
    private ViewPager pager;
    private CardView fontSizeCard;
    private RelativeLayout addMobLayout;
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsFrame;
    private HomePagerAdapter pagerAdapter;
    private boolean fontBig = false, fontSmall = false;
    private ImageView actionBarIcon, bigFontButton, smallFontButton, favoriteButton, fontSizeButton, bookmarkButton;
    private TextView titleText, fontSizeText;
    /**
     * Cached copy of the "FontSize" preference, shown in the size card; the plus and minus
     * handlers re-read the preference rather than trusting this copy.
     */
    private int fontSize;
    FloatingActionButton shareButton;
    InterstitialAdHelper adHelper = new InterstitialAdHelper();
    private ConnectionChecker connectionChecker;
    private PermissionHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language selection runs before setContentView, so any change it makes to this activity
        // is in place when the layout inflates.
        super.onCreate(savedInstanceState);
        LanguageManager.applySelectedLanguage(this, this);
        setContentView(R.layout.activity_shlok_detail);

        // If the activity is already finishing at this point, view setup, the pager and ad loading
        // are skipped.
        if (isFinishing()) {
            return;
        }
        initViews();
        InterstitialAdHelper.setIntentFlags(true, false, false);
        // Ads are requested only after initViews has created connectionChecker and found the ad
        // containers.
        showAdViews();
    }

    private void showChapter(int position, String adhyayTitle) {
        // Chapter numbers passed to the database are one-based, unlike adhyayPosition.
        shloks = database.getVersesByChapter(position);
        titleText.setText(adhyayTitle);
    }

    private void populateNativeAd(NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {

        // The video controller is read first because its hasVideoContent result later decides
        // between the video view and the still image.
        VideoController mediaContent = nativeAd.getVideoController();
        mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view has to be registered with the ad view before setNativeAd is called at
        // the end, so the ad can track clicks on those views.
        Button callToAction = (AppCompatButton) adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar ratingBar = adView.findViewById(R.id.appinstall_stars);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(callToAction);
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(ratingBar);
        adView.getStarRatingView().setVisibility(View.VISIBLE);
        // getIcon() or any other asset can be null; a null here skips the remaining assignments in
        // this block instead of crashing, so later fields may stay blank.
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

        // Apps can check the VideoController's hasVideoContent property to determine if
        // the NativeAppInstallAd has a video asset.
        if (mediaContent.hasVideoContent()) {
            // An ad with video uses the MediaView and removes the still image from layout; an ad
            // without video does the reverse.
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Only the first image is shown; with an empty list the image view stays empty.
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // INVISIBLE rather than GONE keeps the rating's space, so the layout does not shift
        // between ads with and without a rating.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is filled and registered, so the binding covers all
        // of them.
        adView.setNativeAd(nativeAd);

    }

    private void loadAds(boolean loadNativeAd, boolean loadInterstitialAd) {
        // A native ad is requested only when loadNativeAd is true, which is how showAdViews calls
        // this method.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

        if (loadNativeAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // The loaded ad is inflated into a fresh view. The frame is emptied before
                    // adding it, so a second load replaces the first ad instead of stacking below
                    // it.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                            .inflate(R.layout.partial_native_ads, null);
                    populateNativeAd(ad, adView);
                    nativeAdsFrame.removeAllViews();
                    nativeAdsFrame.addView(adView);
                }
            });
        }

        // Video in the native ad starts muted.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adOptionsBuilder.build());
        // A failed load is ignored, so the ad card made visible in showAdViews stays empty.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });

        // The request is asynchronous; the listener above fills nativeAdsFrame later, on success.
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }

    /**
     * Only one bookmark is kept, as a shlok index plus a chapter index in preferences. The icon is
     * filled only when both match this page. Both keys default to -1, the value that clearing the
     * bookmark writes, so no page matches when none is saved.
     */
    private void updateBookmarkIcon(int position) {
        if (PrefUtils.getInt(ShlokDetail.this, "current_position", -1) == position && PrefUtils.getInt(ShlokDetail.this, "current_adhyay_position", -1) == adhyayPosition) {
            bookmarkButton.setImageResource(R.drawable.ic_fill_bookmark);
        } else {
            bookmarkButton.setImageResource(R.drawable.ic_bookmark);
        }
    }

    private void updateFavoriteIcon(int position) {
        // Favorite state comes from the in-memory Shlok, which the favorite toggle in onClick
        // keeps in step with the database.
        if (shloks.get(position).getFavorite() == 1) {
            favoriteButton.setImageResource(R.drawable.ic_fill_favorite);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_favorite);
        }
    }

    private void updateFontSize(int position) {
        // Defaults: 16 sp when no size was saved yet, and neither the big nor the small flag set.
        fontSize = PrefUtils.getInt(this, "FontSize", 16);
        fontBig = PrefUtils.getBoolean(this, "FontBig", false);
        fontSmall = PrefUtils.getBoolean(this, "FontSmall", false);

        bigFontButton.setImageResource(R.drawable.ic_plus);
        smallFontButton.setImageResource(R.drawable.ic_minus);

        // Pager pages are looked up by the "android:switcher:<pager id>:<index>" tag that the
        // support FragmentPagerAdapter gives its pages. The new size is pushed only to the current
        // page and only when it is the requested position.
        currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (pager.getCurrentItem() == position && currentFragment != null) {
            ((ShlokFragment) currentFragment).setTextSizes(fontSize);
        }
    }

    private void showAdViews() {
        // The ad containers become visible before the ad arrives, and only while a connection is
        // present; offline they keep their layout visibility.
        if (connectionChecker.isConnected(ShlokDetail.this)) {
            loadAds(true, false);
            addMobLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);
            nativeAdsFrame.setVisibility(View.VISIBLE);
        }
    }

    private void hideFontSizeCard() {
        // Called at the start of most button actions, so the size card closes when the user does
        // anything else.
        if (fontSizeCard.getVisibility() == View.VISIBLE) {
            fontSizeCard.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        connectionChecker = new ConnectionChecker();
        // The layout provides its own title bar, with title text and icon, in place of the action
        // bar.
        getSupportActionBar().hide();
        shareHelper = new PermissionHelper();
        actionBarIcon = findViewById(R.id.imgActionBarIcon);
        titleText = findViewById(R.id.txtActionbarTitle);
        bigFontButton = findViewById(R.id.imgbtnBigFont);
        smallFontButton = findViewById(R.id.imgbtbSmallFont);
        fontSizeText = findViewById(R.id.textsize);
        addMobLayout = findViewById(R.id.layout_addmob);
        nativeAdsCard = findViewById(R.id.cardNativeAds);
        nativeAdsFrame = findViewById(R.id.framelayout_native_ads);
        bookmarkButton = findViewById(R.id.imgIcon3);
        favoriteButton = findViewById(R.id.imgIcon1);
        fontSizeButton = findViewById(R.id.imgIcon2);
        fontSizeCard = findViewById(R.id.font_size_card);
        pager = findViewById(R.id.pager);
        shareButton = findViewById(R.id.imgbtnShare);
        RelativeLayout shlokDetialLayout = findViewById(R.id.layoutShlokDetail);

        fontSizeButton.setImageResource(R.drawable.ic_font_size);

        // The intent has to carry one of two key pairs: shlok_position with adhyay_position, or
        // bookmark_position with bookmark_adhyay_position. The first pair is checked first.
        extras = getIntent().getExtras();
        if (extras.containsKey("shlok_position") && extras.containsKey("adhyay_position")) {
            shlokPosition = extras.getInt("shlok_position", 0);
            adhyayPosition = extras.getInt("adhyay_position", 0);
            setChapterTitle();
            // No adapter is attached yet, so getCurrentItem() is 0 here. showShlok runs only if
            // shlokPosition is 0 and a page fragment with that tag already exists; onResume moves
            // the pager to the verse in any case.
            currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
            if (pager.getCurrentItem() == shlokPosition && currentFragment != null) {
                ((ShlokFragment) currentFragment).showShlok(shlokPosition);
            }
        } else if (extras.containsKey("bookmark_position") && extras.containsKey("bookmark_adhyay_position")) {
            // A bookmark launch uses the same path as a normal launch, with only the extra keys
            // changed.
            shlokPosition = extras.getInt("bookmark_position", 0);
            adhyayPosition = extras.getInt("bookmark_adhyay_position", 0);
            setChapterTitle();
            currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
            if (pager.getCurrentItem() == shlokPosition && currentFragment != null) {
                ((ShlokFragment) currentFragment).showShlok(shlokPosition);
            }
        }

        // The pager is set up after the extras are read, because the adapter needs the already
        // loaded shloks list and adhyayPosition.
        setupPager();
        setClickListeners();
    }

    private void setChapterTitle() {
        // The list is reset before loading, so an out-of-range chapter index leaves it empty
        // rather than holding old verses.
        shloks = new ArrayList<>();
        database = new GitaDatabase(ShlokDetail.this);
        // The bundled database is copied only when no gita.db file exists yet in the app's
        // database directory, so later launches reuse the existing file and any favorites saved in
        // it.
        if (!getApplicationContext().getDatabasePath("gita.db").exists()) {
            database.getReadableDatabase();
            database.copyDatabase(ShlokDetail.this);
        }

        // Maps the zero-based index to a one-based chapter and its title string; for example 4
        // loads chapter 5 with the karma_vairagya_yoga title. Values outside 0 to 17 match no
        // case.
        switch (adhyayPosition) {
            case 0:
                showChapter(1, getResources().getString(R.string.visada_yoga));
                break;

            case 1:
                showChapter(2, getResources().getString(R.string.sankhya_yoga));
                break;

            case 2:
                showChapter(3, getResources().getString(R.string.karma_yoga));
                break;

            case 3:
                showChapter(4, getResources().getString(R.string.jnana_yoga));
                break;

            case 4:
                showChapter(5, getResources().getString(R.string.karma_vairagya_yoga));
                break;

            case 5:
                showChapter(6, getResources().getString(R.string.abhyasa_yoga));
                break;

            case 6:
                showChapter(7, getResources().getString(R.string.paramahamsa_vijnana_yoga));
                break;

            case 7:
                showChapter(8, getResources().getString(R.string.aksara_parabrahman_yoga));
                break;

            case 8:
                showChapter(9, getResources().getString(R.string.raja_vidya_guhya_yoga));
                break;

            case 9:
                showChapter(10, getResources().getString(R.string.vibhuti_vistara_yoga));
                break;

            case 10:
                showChapter(11, getResources().getString(R.string.visvarupa_darsana_yoga));
                break;

            case 11:
                showChapter(12, getResources().getString(R.string.bhakti_yoga));
                break;

            case 12:
                showChapter(13, getResources().getString(R.string.ksetrajna_vibhaga_yoga));
                break;

            case 13:
                showChapter(14, getResources().getString(R.string.gunatraya_vibhaga_yoga));
                break;

            case 14:
                showChapter(15, getResources().getString(R.string.purusottama_yoga));
                break;

            case 15:
                showChapter(16, getResources().getString(R.string.daivasura_sampad_vibhaga_yoga));
                break;

            case 16:
                showChapter(17, getResources().getString(R.string.sraddhatraya_vibhaga_yoga));
                break;

            case 17:
                showChapter(18, getResources().getString(R.string.moksa_opadesa_yoga));
                break;
        }
    }


    private void setClickListeners() {
        bigFontButton.setOnClickListener(this);
        smallFontButton.setOnClickListener(this);
        actionBarIcon.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void setupPager() {
        // The adapter receives the same shloks list instance, so favorite changes made to its
        // items in onClick are visible to the pages.
        pagerAdapter = new HomePagerAdapter(ShlokDetail.this, getSupportFragmentManager(), shloks, adhyayPosition);
        pager.setPageTransformer(false, new DepthPageTransformer());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe, position is the leftmost visible page, so shlokPosition can
                // briefly point at the page being left. The getCurrentItem() == shlokPosition
                // checks elsewhere guard against acting on a mismatched fragment.
                shlokPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                // On each settled page: close the size card, apply the stored text size, refresh
                // the favorite icon, mark the verse as read and show whether this page holds the
                // bookmark.
                hideFontSizeCard();
                updateFontSize(position);
                updateFavoriteIcon(position);
                // The read status is updated only when the fragment found by tag is the page just
                // selected.
                currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                if (pager.getCurrentItem() == position && currentFragment != null) {
                    ((ShlokFragment) currentFragment).updateReadStatus(position);
                }
                updateBookmarkIcon(position);
            }
        });
        pager.invalidate();
        // The listener is added before the adapter is set, so page changes caused by attaching the
        // adapter reach it.
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        // The screen closes first. If the connection check passes and the shared click counter is
        // exactly 5, the interstitial helper is then asked to proceed.
        super.onBackPressed();

        if (connectionChecker.isConnected(ShlokDetail.this) && InterstitialAdHelper.clickCount == 5) {
            adHelper.proceedAfterAd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgIcon1:
                hideFontSizeCard();
                // Favorite is a 0/1 flag, and a click toggles it for the verse at shlokPosition.
                if (shloks.get(shlokPosition).getFavorite() == 0) {
                    // The row is found by chapter and verse number, and the returned count must be
                    // positive. Icon and in-memory flag change only after a successful write, so
                    // the screen never shows a state the database lacks.
                    long id = database.updateFieldFlag(shloks.get(shlokPosition).getChapter(), 1, shloks.get(shlokPosition).getShlokNumber());
                    if (id > 0) {
                        favoriteButton.setImageResource(R.drawable.ic_fill_favorite);
                        shloks.get(shlokPosition).setFavorite(1);
                        Snackbar.make(v, "" + ShlokDetail.this.getResources().getString(R.string.addToFavoriteSnackBar),
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Can not Set as a Favorite", Toast.LENGTH_SHORT).show();
                    }
                } else if (shloks.get(shlokPosition).getFavorite() == 1) {
                    long idRemove = database.updateFieldFlag(shloks.get(shlokPosition).getChapter(), 0, shloks.get(shlokPosition).getShlokNumber());
                    if (idRemove > 0) {
                        favoriteButton.setImageResource(R.drawable.ic_favorite);
                        shloks.get(shlokPosition).setFavorite(0);
                        Snackbar.make(v, "" + ShlokDetail.this.getResources().getString(R.string.removeToFavoriteSnackBar),
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Can not Remove as a favorite", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgIcon2:
                // Each tap on this icon opens or closes the size card; opening it refreshes the
                // shown number from fontSize first.
                if (fontSizeCard.getVisibility() == View.VISIBLE) {
                    fontSizeCard.setVisibility(View.GONE);
                } else {
                    fontSizeText.setText(String.valueOf(fontSize));
                    fontSizeCard.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgIcon3:
                hideFontSizeCard();

                // The bookmark state is taken from the icon itself, by comparing drawable constant
                // states, so the icon must always match the preferences; updateBookmarkIcon keeps
                // them in line.
                if (bookmarkButton.getDrawable().getConstantState()
                        == getResources().getDrawable(R.drawable.ic_bookmark).getConstantState()) {
                    // Saving overwrites any earlier bookmark, since only one verse and chapter
                    // pair is kept.
                    PrefUtils.putInt(ShlokDetail.this, "current_position", shlokPosition);
                    PrefUtils.putInt(ShlokDetail.this, "current_adhyay_position", adhyayPosition);
                    bookmarkButton.setImageResource(R.drawable.ic_fill_bookmark);
                } else if (bookmarkButton.getDrawable().getConstantState()
                        == getResources().getDrawable(R.drawable.ic_fill_bookmark).getConstantState()) {
                    // Clearing writes -1 to both keys, the same default updateBookmarkIcon reads,
                    // so no page matches afterwards.
                    PrefUtils.putInt(ShlokDetail.this, "current_position", -1);
                    PrefUtils.putInt(ShlokDetail.this, "current_adhyay_position", -1);
                    bookmarkButton.setImageResource(R.drawable.ic_bookmark);
                }
                break;
            case R.id.imgActionBarIcon:
                hideFontSizeCard();
                adHelper.countClick(ShlokDetail.this, ShlokDetail.this);
                // An interstitial is shown instead of closing only when online and the shared
                // click counter is exactly 5, checked after countClick runs; in every other case
                // the screen just finishes.
                if (connectionChecker.isConnected(ShlokDetail.this) && InterstitialAdHelper.clickCount == 5) {
                    InterstitialAdHelper.isMainActivityIntent = true;
                    adHelper.showInterstitialAd(ShlokDetail.this, ShlokDetail.this, 0, 0);
                } else {
                    finish();
                }
                break;
            case R.id.imgbtbSmallFont:
                // The size is re-read from preferences so every step starts from the stored value.
                // Range is 12 to 26 sp; from the default 16, three taps on minus give 13.
                fontSize = PrefUtils.getInt(ShlokDetail.this, "FontSize", 16);
                // At 12 the size stays unchanged and a minimum-limit snackbar is shown; from 13
                // one tap stores 12.
                if (fontSize > 12) {
                    fontSize -= 1;
                    fontSmall = true;
                    fontBig = false;
                    PrefUtils.putInt(ShlokDetail.this, "FontSize", fontSize);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontSmall", fontSmall);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontBig", fontBig);
                    smallFontButton.setImageResource(R.drawable.ic_minus);
                    bigFontButton.setImageResource(R.drawable.ic_plus);
                    updateFontSize(shlokPosition);
                } else {
                    fontSmall = false;
                    smallFontButton.setImageResource(R.drawable.ic_minus);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontSmall", fontSmall);
                    Snackbar.make(v, "" + ShlokDetail.this.getResources().getString(R.string.minimum_limit), Snackbar.LENGTH_SHORT).show();
                }
                fontSizeText.setText(String.valueOf(fontSize));
                break;
            case R.id.imgbtnBigFont:
                // Mirror of the minus button. Below 26 the size grows by one, so 25 becomes 26; at
                // 26 it stays and a maximum-limit snackbar is shown.
                fontSize = PrefUtils.getInt(ShlokDetail.this, "FontSize", 16);
                if (fontSize < 26) {
                    fontSize += 1;
                    fontBig = true;
                    fontSmall = false;
                    PrefUtils.putInt(ShlokDetail.this, "FontSize", fontSize);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontBig", fontBig);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontSmall", fontSmall);
                    bigFontButton.setImageResource(R.drawable.ic_plus);
                    smallFontButton.setImageResource(R.drawable.ic_minus);
                    updateFontSize(shlokPosition);
                } else {
                    fontBig = false;
                    bigFontButton.setImageResource(R.drawable.ic_plus);
                    PrefUtils.putBoolean(ShlokDetail.this, "FontBig", fontBig);
                    Snackbar.make(v, "" + ShlokDetail.this.getResources().getString(R.string.maximum_limit), Snackbar.LENGTH_SHORT).show();
                }
                fontSizeText.setText(String.valueOf(fontSize));
                break;
            case R.id.imgbtnShare:
                hideFontSizeCard();
                // Sharing goes ahead here only when requestStoragePermissions returns true. For
                // request code 101, onRequestPermissionsResult also calls shareShlok once both
                // storage permissions are granted.
                if (shareHelper.requestStoragePermissions(ShlokDetail.this)) {
                    // Shares only when the fragment found by tag is the page at shlokPosition, so
                    // a stale index mid-swipe does not share the wrong page.
                    currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                    if (pager.getCurrentItem() == shlokPosition && currentFragment != null) {
                        ((ShlokFragment) currentFragment).shareShlok();
                    }
                }
                break;
            case R.id.layoutShlokDetail:
                hideFontSizeCard();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first resume this moves the pager from page 0 to the verse taken from the intent. The
        // three refresh calls then read shlokPosition, so it must be a valid index into shloks.
        pager.setCurrentItem(shlokPosition, true);
        updateFontSize(shlokPosition);
        updateFavoriteIcon(shlokPosition);
        updateBookmarkIcon(shlokPosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                // Both permissions start as granted, so a permission missing from the result
                // arrays counts as granted; real results then overwrite them. A cancelled request
                // gives empty arrays, and nothing further happens.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // With both storage permissions granted, the share that was waiting on them
                    // runs now, under the same page-match check as the share button.
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                        if (pager.getCurrentItem() == shlokPosition && currentFragment != null) {
                            ((ShlokFragment) currentFragment).shareShlok();
                        }
                    } else {
                        Log.d("TAG", "Some permissions are not granted ask again ");
                        //    permission is denied but "never ask again" is not checked, so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ShlokDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ShlokDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = "";
                            //   explanation will display the message
                            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ShlokDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE) || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(ShlokDetail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Builds " Storage, ", and the next step trims the trailing comma
                                // and space: length 10 becomes substring(0, 8), " Storage", which
                                // is then prefixed to the dialog text.
                                message = message + " Storage, ";
                            }

                            if (message.toString().length() > 0) {
                                message = message.substring(0, message.length() - 2);
                            }
                            String permissionMessage = message + ShlokDetail.this.getResources().getString(R.string.dialogPermissionMessage1);
                            // Only the positive button asks for the permissions again; any other
                            // button closes the dialog with nothing requested.
                            shareHelper.showPermissionDialog(permissionMessage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // User clicked OK, so ask for the permission again
                                            shareHelper.requestStoragePermissions(ShlokDetail.this);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }, ShlokDetail.this);
                        } else {
                            //   permission denied with "never ask again", so build a simple list of denied permission
                            ArrayList<String> deniedPermissionList = new ArrayList<String>();
                            // "never ask again" path: the settings dialog is shown only when both
                            // permissions are denied. If just one is denied with no rationale,
                            // nothing is shown.
                            if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                deniedPermissionList.add("storage");
                            }
                            //  check the denied list size
                            if (deniedPermissionList.size() > 0) {
                                String deniedPermission = null;
                                //   if 1 denied permission , just store that permission in a string.
                                if (deniedPermissionList.size() == 1) {
                                    deniedPermission = deniedPermissionList.get(0);
                                } else {
                                    //   if more than one , store one by one comma separated
                                    for (int i = 0; i < deniedPermissionList.size(); i++) {
                                        if (deniedPermission == null) {
                                            deniedPermission = deniedPermissionList.get(i);
                                        } else if (i == deniedPermissionList.size() - 1) {
                                            deniedPermission += " and " + deniedPermissionList.get(i);
                                        } else {
                                            deniedPermission += ", " + deniedPermissionList.get(i);
                                        }
                                    }
                                }
                                shareHelper.showSettingsDialog(getResources().getString(R.string.dialogPermissionMessage), ShlokDetail.this);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bundle is emptied after super has written to it, so a recreated activity gets no
        // saved view or fragment state and rebuilds everything from the intent extras.
        super.onSaveInstanceState(outState);
        // Discard the saved state
        outState.clear();
    }
}
