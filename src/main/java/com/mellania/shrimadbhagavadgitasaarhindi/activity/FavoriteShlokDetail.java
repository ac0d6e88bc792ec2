/*
 * Shows the user's favourite shloks one per page in a swipeable pager and lets them unmark a
 * favourite, share the current shlok and see native ads. onCreate binds the views, loads the
 * favourites from the local database, sets the chapter title, then starts ad loading only when a
 * connection is present. shlokPosition is the shared cursor: it comes from the launching intent,
 * follows paging, and is used by the favourite toggle, the share button and the permission result.
 * onResume moves the pager back to that position and reapplies the favourite icon and font size.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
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
import app.gita.GitaDatabase;
import app.home.ShlokFragment;
import app.model.Shlok;
import app.util.DepthPageTransformer;
import app.util.InterstitialAdHelper;
import app.util.PermissionHelper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteShlokDetail extends AppCompatActivity implements View.OnClickListener {

    /**
     * actionBarIcon, favoriteIcon and shareButton all route taps to this activity's onClick, which
     * tells them apart by view id.
     */
    private ImageView actionBarIcon, favoriteIcon;
    private TextView actionBarTitle;
    private RelativeLayout adContainer;
    private HomePagerAdapter pagerAdapter;
    /**
     * Favourites read once from the database; toggling a favourite changes the entry's flag but
     * never removes it, so the page stays until the list is reloaded.
     */
    public List<Shlok> shlokList;
    private GitaDatabase databaseHelper;
    /**
     * Index into shlokList of the page being shown, starting from the "shlok_position" extra (0 if
     * absent) and then updated while paging.
     */
    private int shlokPosition;
    private ViewPager pager;
    private String logTag = ShlokDetail.class.getSimpleName();
    private Intent intent;
    private Fragment currentFragment;
    private PermissionHelper shareManager;
    private ConnectionChecker connectionHelper;
    /**
     * The click counter and interstitial flags live in static members of InterstitialAdHelper, so
     * this helper only shows or counts and other screens share the same counter.
     */
    FloatingActionButton shareButton;
    InterstitialAdHelper adManager = new InterstitialAdHelper();
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsContainer;
	/**
	 * Last value read from the "FontSize" preference, default 16.
	 */
	private int fontSize;

    /**
     * Binds each asset view to the ad view so the SDK knows which views show which asset, fills in
     * text, icon, media and rating, and registers the ad with the view as the last step.
     */
    private void populateNativeAd(NativeAppInstallAd nativeAd, NativeAppInstallAdView nativeAppInstallAdView) {
        VideoController vc = null;
        try {
            vc = nativeAd.getVideoController();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Empty callbacks; the controller is used below only to ask whether the ad has video.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
        });


        Button callToAction = (AppCompatButton) nativeAppInstallAdView.findViewById(R.id.appinstall_call_to_action);
        RatingBar ratingBar = (RatingBar) nativeAppInstallAdView.findViewById(R.id.appinstall_stars);
        nativeAppInstallAdView.setHeadlineView(nativeAppInstallAdView.findViewById(R.id.appinstall_headline));
        nativeAppInstallAdView.setBodyView(nativeAppInstallAdView.findViewById(R.id.appinstall_body));
        nativeAppInstallAdView.setCallToActionView(callToAction);
        callToAction.setVisibility(View.VISIBLE);
        nativeAppInstallAdView.setIconView(nativeAppInstallAdView.findViewById(R.id.appinstall_app_icon));
        nativeAppInstallAdView.setStarRatingView(ratingBar);
        ratingBar.setVisibility(View.VISIBLE);


        // Populate the Native Ad View.
        try {
            ((TextView) nativeAppInstallAdView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) nativeAppInstallAdView.getBodyView()).setText(nativeAd.getBody());
            ((Button) nativeAppInstallAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) nativeAppInstallAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        MediaView mediaView = (MediaView) nativeAppInstallAdView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) nativeAppInstallAdView.findViewById(R.id.appinstall_image);
        // Use the media view when the ad has video content, otherwise show the first image.
        if (vc.hasVideoContent()) {
            nativeAppInstallAdView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            nativeAppInstallAdView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }

        }

        // INVISIBLE rather than GONE keeps the rating's layout space when the ad has no rating.
        if (nativeAd.getStarRating() == null) {
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) nativeAppInstallAdView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            nativeAppInstallAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        nativeAppInstallAdView.setNativeAd(nativeAd);
    }

    /**
     * Requests one ad from the AdLoader; the app-install listener is added only when isNative is
     * true, and the request goes out only while the activity is not finishing.
     */
    private void loadAds(final boolean isNative, boolean isBanner) {

        if (!isFinishing()) {
            AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

            if (isNative)
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        // Inflated with no parent and then added by hand; removeAllViews first
                        // means a later load replaces the previous ad rather than stacking a
                        // second one.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.partial_native_ads, null);
                        populateNativeAd(nativeAppInstallAd, adView);
                        nativeAdsContainer.removeAllViews();
                        nativeAdsContainer.addView(adView);
                    }
                });
            // Video ads start muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions);
            builder.withNativeAdOptions(adOptions.build());
            // A failed load does nothing, so the card made visible in initAds stays as it was.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Maps a chapter number to its title string: 1 through 18 each set a title, any other value
     * leaves the current title unchanged.
     */
    private void setYogaTitle(int yogaId) {
        switch (yogaId) {
            case 1:
                actionBarTitle.setText(getResources().getText(R.string.visada_yoga));
                break;
            case 2:
                actionBarTitle.setText(getResources().getText(R.string.sankhya_yoga));
                break;
            case 3:
                actionBarTitle.setText(getResources().getText(R.string.karma_yoga));
                break;
            case 4:
                actionBarTitle.setText(getResources().getText(R.string.jnana_yoga));
                break;
            case 5:
                actionBarTitle.setText(getResources().getText(R.string.karma_vairagya_yoga));
                break;
            case 6:
                actionBarTitle.setText(getResources().getText(R.string.abhyasa_yoga));
                break;
            case 7:
                actionBarTitle.setText(getResources().getText(R.string.paramahamsa_vijnana_yoga));
                break;
            case 8:
                actionBarTitle.setText(getResources().getText(R.string.aksara_parabrahman_yoga));
                break;
            case 9:
                actionBarTitle.setText(getResources().getText(R.string.raja_vidya_guhya_yoga));
                break;
            case 10:
                actionBarTitle.setText(getResources().getText(R.string.vibhuti_vistara_yoga));
                break;
            case 11:
                actionBarTitle.setText(getResources().getText(R.string.visvarupa_darsana_yoga));
                break;
            case 12:
                actionBarTitle.setText(getResources().getText(R.string.bhakti_yoga));
                break;
            case 13:
                actionBarTitle.setText(getResources().getText(R.string.ksetrajna_vibhaga_yoga));
                break;
            case 14:
                actionBarTitle.setText(getResources().getText(R.string.gunatraya_vibhaga_yoga));
                break;
            case 15:
                actionBarTitle.setText(getResources().getText(R.string.purusottama_yoga));
                break;
            case 16:
                actionBarTitle.setText(getResources().getText(R.string.daivasura_sampad_vibhaga_yoga));
                break;
            case 17:
                actionBarTitle.setText(getResources().getText(R.string.sraddhatraya_vibhaga_yoga));
                break;
            case 18:
                actionBarTitle.setText(getResources().getText(R.string.moksa_opadesa_yoga));
                break;
            default:
                return;
        }
    }


    /**
     * Flag 1 shows the filled heart; any other value, including 0, shows the outline.
     */
    private void updateFavoriteIcon(int position) {
        if (shlokList.get(position).getFavorite() == 1)
            favoriteIcon.setImageResource(R.drawable.ic_fill_favorite);
        else
            favoriteIcon.setImageResource(R.drawable.ic_favorite);

    }

    /**
     * Rereads the font preference each time, so a change made elsewhere shows once the screen
     * resumes; it is applied only when the pager's current page is the given position and its
     * fragment is found by the "android:switcher:<pager id>:<index>" tag.
     */
    private void applyFontSize(int position) {
        fontSize = PrefUtils.getInt(this, "FontSize", 16);
        currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        if (pager.getCurrentItem() == position && currentFragment != null) {
            ((ShlokFragment) currentFragment).setTextSizes(fontSize);
        }
    }

    /**
     * The only place connectionHelper is assigned; onClick and onBackPressed call it, so this must
     * have run before them.
     */
    private void initAds() {
        connectionHelper = new ConnectionChecker();
        if (connectionHelper.isConnected(this)) {
            nativeAdsCard.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            loadAds(true, false);

        }
    }

    /**
     * Views must be bound before loadShlokList, because that method sets the chapter title through
     * actionBarTitle.
     */
    private void initViews() {

        getSupportActionBar().hide();

        shareManager = new PermissionHelper();

        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);
        actionBarTitle = (TextView) findViewById(R.id.txtActionbarTitle);
        adContainer = (RelativeLayout) findViewById(R.id.layout_addmob);
        nativeAdsCard = (CardView) findViewById(R.id.cardNativeAds);
        nativeAdsContainer = (FrameLayout) findViewById(R.id.framelayout_native_ads);
        pager = (ViewPager) findViewById(R.id.pager);
        favoriteIcon = (ImageView) findViewById(R.id.imgIcon3);
        shareButton = (FloatingActionButton) findViewById(R.id.imgbtnShare);

        // get intent
        intent = getIntent();
        shlokPosition = intent.getIntExtra("shlok_position", 0);

        loadShlokList();
        // The adapter gets the same list instance, so favourite flags changed in onClick are seen
        // by the pages that share that list.
        pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), shlokList);

        pager.setPageTransformer(false, new DepthPageTransformer());
        // The listener is added before setAdapter, so it is already in place when the adapter
        // fills the pager.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // On a page change the heart icon, the fragment's read status and the chapter
                // title all follow the new position; the read status is updated only if that
                // page's fragment already exists.
                updateFavoriteIcon(position);
                currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                if (pager.getCurrentItem() == position && currentFragment != null)
                    ((ShlokFragment) currentFragment).updateReadStatus(position);


                setYogaTitle(shlokList.get(position).getChapter());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                Log.e(logTag, "::currentpage::" + position);
                // Tracks the page index reported while scrolling; once the pager settles this
                // matches the page in view, and the favourite and share actions read it.
                shlokPosition = (position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pager.invalidate();
        pager.setAdapter(pagerAdapter);
        setClickListeners();

    }

    /**
     * Copies the bundled database when no "gita.db" file exists yet, then reads the favourites and
     * sets the title for the starting position.
     */
    private void loadShlokList() {
        shlokList = new ArrayList<>();
        databaseHelper = new GitaDatabase(this);

        if (!(getApplicationContext().getDatabasePath("gita.db").exists())) {
            // Opening a readable database before the copy creates the database directory and file,
            // which the copy then writes over.
            databaseHelper.getReadableDatabase();
            databaseHelper.copyDatabase(this);
        }
        shlokList = databaseHelper.getFavourites();
        setYogaTitle(shlokList.get(shlokPosition).getChapter());

    }

    private void setClickListeners() {
        favoriteIcon.setOnClickListener(this);
        actionBarIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The back navigation has already run by here; the follow-up ad call happens only when
        // connected and the shared counter has reached 5.
        if (connectionHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
            adManager.proceedAfterAd();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgActionBarIcon:
                // Every tap on the back icon counts towards the interstitial; at a count of 5
                // while online the ad is shown with the main-activity flag set instead of
                // finishing here.
                adManager.countClick(FavoriteShlokDetail.this, FavoriteShlokDetail.this);
                if (connectionHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    InterstitialAdHelper.isMainActivityIntent = true;
                    adManager.showInterstitialAd(FavoriteShlokDetail.this, FavoriteShlokDetail.this, 0, 0);
                } else
                    finish();
                break;

            case R.id.imgIcon3:
                // The ad check does not stop the toggle: the favourite still flips after an
                // interstitial is started.
                adManager.countClick(FavoriteShlokDetail.this, FavoriteShlokDetail.this);
                if (connectionHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5)
                    adManager.showInterstitialAd(this, this, 0, 0);

                // 0 = not a favorite, 1 = favorite
                if (shlokList.get(shlokPosition).getFavorite() == 0) {
                    // A return value above 0 is taken as success; only then are the icon, the
                    // in-memory flag and the snackbar updated, so a failed write leaves the screen
                    // as it was, for example 0 keeps the heart filled.
                    long temp = databaseHelper.updateFieldFlag(shlokList.get(shlokPosition).getChapter(), 1, shlokList.get(shlokPosition).getShlokNumber());
                    if (temp > 0) {
                        favoriteIcon.setImageResource(R.drawable.ic_fill_favorite);
                        shlokList.get(shlokPosition).setFavorite(1);
                        Snackbar.make(v, "" + getResources().getString(R.string.addToFavoriteSnackBar), Snackbar.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getApplicationContext(), "Can not Set as a Favorite", Toast.LENGTH_SHORT).show();
                } else if (shlokList.get(shlokPosition).getFavorite() == 1) {
                    long temp = databaseHelper.updateFieldFlag(shlokList.get(shlokPosition).getChapter(), 0, shlokList.get(shlokPosition).getShlokNumber());
                    if (temp > 0) {
                        favoriteIcon.setImageResource(R.drawable.ic_favorite);
                        shlokList.get(shlokPosition).setFavorite(0);
                        Snackbar.make(v, "" + getResources().getString(R.string.removeToFavoriteSnackBar), Snackbar.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(getApplicationContext(), "Can not Remove as a favorite", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgbtnShare:
                // A true return shares now; otherwise sharing waits for
                // onRequestPermissionsResult, which reruns the same page check once both storage
                // permissions are granted.
                if (shareManager.requestStoragePermissions(this)) {
                    currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                    // Shares only when the tracked position equals the pager's current page and
                    // its fragment is found, so a page mid-scroll is not shared.
                    if (pager.getCurrentItem() == shlokPosition && currentFragment != null)
                        ((ShlokFragment) currentFragment).shareShlok();
                }
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shlok_detail);
        // Must run before initViews so the shared ad flags are set before any click can reach the
        // interstitial helper.
        InterstitialAdHelper.setIntentFlags(false, true, false);
        // The layout is set first because initViews looks up every view by id.
        if (!isFinishing()) {
            initViews();
            initAds();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 101 are handled; others pass through with no action.
        if (requestCode == 101) {

            // Both storage permissions start as granted, so a permission absent from the result
            // arrays counts as granted and only an explicit denial fails the check below.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


            // An empty result array, as from a cancelled request, skips everything and nothing is
            // shown.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }


                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                    if (pager.getCurrentItem() == shlokPosition && currentFragment != null)
                        ((ShlokFragment) currentFragment).shareShlok();
                } else {
                    Log.d("TAG", "Some permissions are not granted ask again ");

                    // When neither permission asks for a rationale, the settings dialog is shown
                    // only if both were denied; with one denied and the other granted, no dialog
                    // appears.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        List<String> permissionCheck = new ArrayList<String>();
                        if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            permissionCheck.add("storage");

                        if (permissionCheck.size() > 0) {
                            String permissionsCSV = "";
                            if (permissionCheck.size() == 1)
                                permissionsCSV = permissionCheck.get(0);
                            else {
                                permissionsCSV = permissionCheck.get(0);
                                for (int i = 1; i < permissionCheck.size(); i++) {
                                    if (i == permissionCheck.size() - 1) {
                                        permissionsCSV += " and " + permissionCheck.get(i);
                                    } else {
                                        permissionsCSV += ", " + permissionCheck.get(i);
                                    }
                                }
                            }

                            shareManager.showSettingsDialog(getResources().getString(R.string.dialogPermissionMessage), FavoriteShlokDetail.this);


                        }
                    } else {
                        // When a rationale is due, " Storage, " is trimmed of its last two
                        // characters to " Storage" and placed before the explanation message.
                        String permissionsDenied = "";
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            permissionsDenied += " Storage, ";
                        }

                        if (permissionsDenied.length() > 0) {
                            permissionsDenied = permissionsDenied.substring(0, permissionsDenied.length() - 2);
                        }

                        shareManager.showPermissionDialog(permissionsDenied + getResources().getString(R.string.dialogPermissionMessage1), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Only the positive button asks again; any other button
                                        // just closes the dialog.
                                        shareManager.requestStoragePermissions(FavoriteShlokDetail.this);
                                        break;
                                }
                            }
                        }, FavoriteShlokDetail.this);

                    }
                }
            }
        }

    }


    /**
     * Runs after onCreate and on each return, restoring the page at shlokPosition along with its
     * heart icon and font size.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Smooth scrolling to the stored page; on first display the pager starts at index 0, so
        // this moves it to the index passed in the intent.
        pager.setCurrentItem(shlokPosition, true);
        updateFavoriteIcon(shlokPosition);
        applyFontSize(shlokPosition);

    }
}
