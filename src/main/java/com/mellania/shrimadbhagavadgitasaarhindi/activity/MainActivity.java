/*
 * Hosts the app's main screen: a navigation drawer over a fragment container that starts on the
 * home fragment, plus the rating, sharing, exit and ad prompts around it. onCreate applies the
 * saved language, wires the drawer toggle, sets the header banner, checks stored prompt counters
 * and shows the home fragment. Drawer items then go through onNavigationItemSelected, where a
 * shared interstitial click counter decides whether an ad is shown before or instead of the
 * action. Back presses go first to the drawer, then to an optional handler, then to an exit dialog
 * that promotes a random app fetched over the network or, offline, to a double-press exit.
 * onResume refreshes the banner and deletes an app folder on external storage when both storage
 * permissions are granted.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import app.home.HomeFragment;
import app.model.AppInfo;
import com.mellania.shrimadbhagavadgitasaarhindi.app.config.ApiUrls;
import app.common.ConnectionChecker;
import app.common.PrefUtils;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.VideoController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own drawer item listener, so navigationView hands every item tap to
 * onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Time in milliseconds of the last press that reached handleExitPress. It is static, so every
     * instance shares it and it keeps its value while the process lives. It starts at 0, so the
     * first press always falls outside the three-second window.
     */
    private static long lastBackPressTime;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    RelativeLayout mainView;
    /**
     * Protected and not assigned anywhere in this class; while it is null, onBackPressed takes its
     * default path of exit dialog, back-stack pop or double-press exit.
     */
    protected BackPressHandler backPressHandler;
    /**
     * Views of the most recently shown rate dialog. showRateDialog assigns them, and
     * sendFeedbackEmail reads ratingBar's value, so feedback can only be composed after a rate
     * dialog has been shown.
     */
    private TextView ratingTextView;
    private RatingBar ratingBar;
    /**
     * Copy of the stored "CountRate" preference, read in checkPromptCounters; the rate dialog
     * appears on start only when it is exactly 9.
     */
    private int rateCount;
    private ConnectionChecker connectivityChecker;
    /**
     * Resolved once when the activity object is constructed; onResume appends appFolderName to it
     * to build the directory it deletes.
     */
    private String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    private String appFolderName = "BhagavadGita";
    /**
     * Copy of the stored "CountShare" preference; the share dialog appears only when it is exactly
     * 5.
     */
    private int shareCount;
    /**
     * Interstitial helper; its static clickCount is compared with 5 throughout this class to
     * decide when an ad precedes or replaces a drawer action.
     */
    InterstitialAdHelper adManager = new InterstitialAdHelper();
    private RelativeLayout addMobLayout;
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsFrame;
    /**
     * Created lazily by the first exit dialog's request and reused by every later one.
     */
    private RequestQueue otherAppsQueue;
    /**
     * Filled from the other-apps response; cleared before each request so entries from one dialog
     * never pile up in the next.
     */
    private List<AppInfo> otherApps = new ArrayList<>();

    /**
     * Callback installed through backPressHandler; handleBack then receives every back press that
     * does not just close the drawer.
     */
    public interface BackPressHandler {
        void handleBack();
    }

    /**
     * Swaps the container's content for the given fragment under the tag. The transaction is not
     * added to the back stack, so it never raises the back-stack count that onBackPressed checks.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment, tag);
        transaction.commit();
    }

    /**
     * Binds a loaded install ad into the inflated ad view: it registers each asset view with
     * adView, fills text and icon, picks video or still image, shows or hides the stars, and hands
     * the ad over last. setNativeAd comes after every asset view is registered and filled, so the
     * ad is attached to a complete view.
     */
    private void populateNativeAd(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        // Fetched first because hasVideoContent below decides between the media view and the image
        // view.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        AppCompatButton callToAction = adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar rating = adView.findViewById(R.id.appinstall_stars);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(callToAction);
        callToAction.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(rating);
        rating.setVisibility(View.VISIBLE);
        // A null icon makes getIcon().getDrawable() throw; that is the last statement in the
        // block, so the texts already set stay, the exception is only logged, and the binding
        // below still runs.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);
        // With video, the media view plays it and the still image is hidden; otherwise the first
        // image, if any, is shown and the media view is hidden. Example: an ad with three images
        // and no video displays only images.get(0).
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }
        }
        // A missing star rating hides the bar with INVISIBLE rather than GONE, so it keeps its
        // space in the ad layout.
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
     * Builds the non-cancelable rating dialog from dialog_say_thanks and stores its rating bar and
     * label in the fields, so the change listener and sendFeedbackEmail can read them. The
     * positive action depends on the whole-star rating: 5 opens the store page, 1 to 4 compose a
     * feedback email, and 0 shows a snackbar and keeps the dialog open.
     */
    private void showRateDialog(String title, String message) {
        View dialogView = View.inflate(this, R.layout.dialog_say_thanks, null);
        final AlertDialog uiDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        TextView titleTextView = dialogView.findViewById(R.id.txt_rate_title);
        TextView yesButton = dialogView.findViewById(R.id.textview_positive);
        TextView noButton = dialogView.findViewById(R.id.textview_negative);
        TextView dialog_message = dialogView.findViewById(R.id.txt_rate_message);
        ratingTextView = dialogView.findViewById(R.id.textview_rate_app_value);
        ratingBar = dialogView.findViewById(R.id.rating_bar);
        // Step size 1 keeps the rating a whole number, which the exact == comparisons below rely
        // on; a half-star value would match none of them.
        ratingBar.setStepSize((float) 1.0);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Reads the field, which here is the same bar the callback reports on. A rating of
                // 0 matches no branch, so the label keeps its previous text.
                if (MainActivity.this.ratingBar.getRating() == 1) {
                    MainActivity.this.ratingTextView.setText(getResources().getString(R.string.rate_app_one_star));
                } else if (MainActivity.this.ratingBar.getRating() == 2) {
                    MainActivity.this.ratingTextView.setText(getResources().getString(R.string.rate_app_two_star));
                } else if (MainActivity.this.ratingBar.getRating() == 3) {
                    MainActivity.this.ratingTextView.setText(getResources().getString(R.string.rate_app_three_star));
                } else if (MainActivity.this.ratingBar.getRating() == 4) {
                    MainActivity.this.ratingTextView.setText(getResources().getString(R.string.rate_app_four_star));
                } else if (MainActivity.this.ratingBar.getRating() == 5) {
                    MainActivity.this.ratingTextView.setText(getResources().getString(R.string.rate_app_five_star));
                }
            }
        });
        // In the standard rating-bar drawable, layer 2 draws the filled stars, so only those take
        // the primary color; the cast needs the bar's progress drawable to be layered.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        dialog_message.setText(message);
        titleTextView.setText(title);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 5 stars goes to the store, 3 stars to email, and 0 stars returns early,
                // so dismiss is skipped and the user must pick a rating or press the negative
                // button.
                if (ratingBar.getRating() == 5) {
                    openPlayStoreRating();
                } else if (ratingBar.getRating() < 5 && ratingBar.getRating() >= 1) {
                    sendFeedbackEmail();
                } else {
                    Snackbar.make(dialogView,
                            "" + MainActivity.this.getResources().getString(R.string.rate_app_zero_star), Snackbar.LENGTH_SHORT)
                            .show();
                    return;
                }
                uiDialog.dismiss();
            }
        });
        // The negative button only closes the dialog; no preference is written, so "flag" stays
        // false and checkPromptCounters may still show the dialog on a later start.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiDialog.dismiss();
            }
        });
        uiDialog.show();
    }

    /**
     * Requests one native install ad whose video starts muted. When it loads, the ad is inflated,
     * bound by populateNativeAd and placed as the only child of nativeAdsFrame. The install-ad
     * listener is registered only when showOnlyNativeAd is true.
     */
    private void loadNativeAds(boolean showOnlyNativeAd, boolean showBannerAd) {
        String Changed_ADMOB_NATIVE_ID = "ca-app-pub-0000000000000000/0000000000";

        // No load starts once the activity is finishing, so the callback never fills views of a
        // closing screen from this call.
        if (isFinishing()) {
            return;
        }
        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(this, Changed_ADMOB_NATIVE_ID);
        if (showOnlyNativeAd) {
            adLoaderBuilder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd ad) {
                    // Inflated without a parent because it is added to nativeAdsFrame right after
                    // binding.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView)getLayoutInflater()
                            .inflate(R.layout.partial_native_ads, null);
                    populateNativeAd(ad, adView);

                    // Clearing first means a repeated load, such as on each drawer opening,
                    // replaces the previous ad instead of stacking several.
                    nativeAdsFrame.removeAllViews();
                    nativeAdsFrame.addView(adView);
                }
            });
        }
        com.google.android.gms.ads.VideoOptions.Builder videoOptionsBuilder = new com.google.android.gms.ads.VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        com.google.android.gms.ads.VideoOptions videoOptions = videoOptionsBuilder.build();
        com.google.android.gms.ads.formats.NativeAdOptions.Builder nativeAdOptions =
                new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
        nativeAdOptions.setVideoOptions(videoOptions);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptions.build());
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        com.google.android.gms.ads.AdLoader AdLoading = adLoaderBuilder.build();
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        // Starts the asynchronous load; the listener above runs later, when an ad arrives.
        AdLoading.loadAd(builder.build());
    }

    /**
     * Online, shows both ad containers and starts a native ad load; offline, hides both and makes
     * no request. It runs on every drawer opening, so each opening can request a fresh ad.
     */
    private void updateAdVisibility() {
        if (connectivityChecker.isConnected(this)) {
            addMobLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);
            loadNativeAds(true, false);
        } else {
            addMobLayout.setVisibility(View.GONE);
            nativeAdsCard.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so any configuration it changes is already in place when
        // the layout is inflated.
        if (!isFinishing()) {
            LanguageManager.applySelectedLanguage(this, this);
        }
        setContentView(R.layout.activity_main);

        // These lookups must finish before the drawer can open, because the drawer callbacks and
        // updateAdVisibility use mainView and the ad containers.
        connectivityChecker = new ConnectionChecker();
        mainView = findViewById(R.id.mainView);
        addMobLayout = findViewById(R.id.layout_addmob);
        nativeAdsCard = findViewById(R.id.cardNativeAds);
        nativeAdsFrame = findViewById(R.id.framelayout_native_ads);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle subclass swaps the toolbar icon between menu and back arrow as the drawer
        // opens and closes, and triggers an ad load on opening.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                toolbar.setNavigationIcon(R.drawable.ic_back_nav);
                // Asks for the options menu to be rebuilt for the new drawer state.
                MainActivity.this.invalidateOptionsMenu();
                if (!isFinishing()) {
                    updateAdVisibility();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slide the main content along with the drawer instead of dimming it
                mainView.setTranslationX(slideOffset * drawerView.getWidth());
                // A transparent scrim together with the translation makes the content look pushed
                // aside rather than covered. Example: a 300-pixel-wide drawer at slideOffset 0.5
                // shifts mainView by 150 pixels.
                drawerLayout.setScrimColor(Color.TRANSPARENT);
                // Keeps the drawer drawn above the translated content; requestLayout makes the new
                // child order take effect.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                toolbar.setNavigationIcon(R.drawable.ic_menu);
                MainActivity.this.invalidateOptionsMenu();
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState aligns the indicator with the drawer's current state; the icon set on the next
        // line then replaces the toggle's own indicator with the menu icon.
        drawerToggle.syncState();
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                    toolbar.setNavigationIcon(R.drawable.ic_menu);
                } else {
                    toolbar.setNavigationIcon(R.drawable.ic_back_nav);
                }
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Must follow the navigationView lookup above, because the banner is set on its header
        // view.
        updateNavHeaderBanner();

        // Runs before the home fragment is placed, so any rate or share dialog it shows opens
        // during start-up.
        checkPromptCounters();

        replaceFragment(new HomeFragment(), "homefragment");
    }

    /**
     * Picks the drawer header background by comparing the language saved under "selected_field"
     * with each language's display string from the current resources. Example: if the saved value
     * equals the text of R.string.marathi, marathi_banner is used. A saved value matching none of
     * them leaves the background unchanged.
     */
    private void updateNavHeaderBanner() {
        String moreLanguages = PrefUtils.getString(this, "selected_field", "");
        String english = getResources().getString(R.string.english);
        String hindi = getResources().getString(R.string.hindi);
        String marathi = getResources().getString(R.string.marathi);
        String gujarati = getResources().getString(R.string.gujarati);
        String bangali = getResources().getString(R.string.bangali);
        String telugu = getResources().getString(R.string.telugu);
        String malyalam = getResources().getString(R.string.malyalam);
        String kannada = getResources().getString(R.string.kannada);
        String odia = getResources().getString(R.string.odia);
        // Expects the navigation view's first header to contain a view with id navHeader.
        RelativeLayout navHeaderRelativeLayout = navigationView.getHeaderView(0).findViewById(R.id.navHeader);
        if (moreLanguages.equals(english)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.eng_banner);
        } else if (moreLanguages.equals(hindi)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.navigation_banner);
        } else if (moreLanguages.equals(marathi)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.marathi_banner);
        } else if (moreLanguages.equals(gujarati)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.guj_navigation_banner);
        } else if (moreLanguages.equals(bangali)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.bangla_banner);
        } else if (moreLanguages.equals(telugu)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.telugu_banner);
        } else if (moreLanguages.equals(malyalam)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.malyalam_banner);
        } else if (moreLanguages.equals(kannada)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.kannad_banner);
        } else if (moreLanguages.equals(odia)) {
            navHeaderRelativeLayout.setBackgroundResource(R.mipmap.oriya_banner);
        }
    }

    /**
     * Sends a plain-text share with the app name as subject and the share message followed by the
     * link on a new line, through a chooser so the user picks the target app.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name1));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.txtShare) + "\n" + getResources().getString(R.string.sharelink));
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_intentName)));
    }

    /**
     * Non-cancelable share prompt with three outcomes written to preferences: remind later keeps
     * "is_share" false and resets "CountShare" to 0, while share and no thanks both set "is_share"
     * true, which stops checkPromptCounters from showing it again.
     */
    private void showShareDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.txtTitleShareDialog));
        builder.setMessage(getResources().getString(R.string.txtMessageShareDialog));
        builder.setCancelable(false);
        builder.setNeutralButton(getResources().getString(R.string.dialogShareRemindLater), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                PrefUtils.putBoolean(MainActivity.this, "is_share", false);
                // Resetting to 0 means shareCount will not equal 5 at the next check.
                PrefUtils.putInt(MainActivity.this, "CountShare", 0);
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.dialogShare), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                shareApp();
                // Set as soon as the chooser is started, whether or not the user completes the
                // share.
                PrefUtils.putBoolean(MainActivity.this, "is_share", true);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.dialogNoThanks), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                PrefUtils.putBoolean(MainActivity.this, "is_share", true);
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads both prompt counters and decides which dialogs appear on start. The rate dialog needs
     * "CountRate" exactly 9 and "flag" false, and the counter is then reset to 0; the share dialog
     * needs "CountShare" exactly 5 and "is_share" false. Both can appear on the same start, and
     * neither counter is incremented here.
     */
    private void checkPromptCounters() {
        rateCount = PrefUtils.getInt(this, "CountRate", 0);
        shareCount = PrefUtils.getInt(this, "CountShare", 0);
        // Writes back the value just read, so the key holds 0 from here on if it was absent.
        PrefUtils.putInt(this, "CountShare", shareCount);
        // A true "flag", set when the user rates in the store or sends feedback, suppresses this
        // dialog for good.
        if (rateCount == 9 && PrefUtils.getBoolean(this, "flag", false).equals(false)) {
            showRateDialog(getResources().getString(R.string.rate_app_title), getString(R.string.txt_say_thanks));
            PrefUtils.putInt(this, "CountRate", 0);
        }
        if (shareCount == 5 && !PrefUtils.getBoolean(this, "is_share", false)) {
            showShareDialog();
        }
    }

    private void openPlayStoreRating() {
        PrefUtils.putBoolean(this, "flag", true);

        final String appPackageName = getPackageName();
        if (connectivityChecker.isConnected(this)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                startActivity(intent);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.chkInternet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the rate prompt done, then composes a feedback email whose body lists the app version,
     * chosen rating, device model, release and SDK level, and the network country. It reads
     * ratingBar, so it works only after showRateDialog has assigned that field.
     */
    private void sendFeedbackEmail() {
        PrefUtils.putBoolean(this, "flag", true);

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version1 = pInfo.versionName;
        String email = "feedback@mail.example";
        String countryCode;
        String country = "";
        // The country name comes from the network's ISO code through Locale.getDisplayCountry, in
        // the device's language; any exception is logged and the email is still composed, without
        // a country name.
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = manager.getNetworkCountryIso();

            Locale loc = new Locale("", countryCode);
            country = loc.getDisplayCountry();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String subject = "Suggestion/Feedback:" + getResources().getString(R.string.app_name1);
        // getRating returns a float, so a 4-star choice appears in the body as "Rating:4.0".
        String body = "Your Message" +
                "\n" +
                "Device Information :" +
                "\n" +
                getResources().getString(R.string.app_name1) +
                "Version:" +
                version1 +
                "\n" +
                "Rating" +
                ":" +
                ratingBar.getRating() +

                "\n" +
                "Device Name:" +
                android.os.Build.MODEL +

                "\n" +
                "Android API:" +
                Build.VERSION.RELEASE +

                "\n" +
                "Android Version:" +
                Build.VERSION.SDK_INT +

                "\n" +
                "Country:" +
                country;

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the setData call below
        // replaces the bare mailto with one that carries the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.setData(Uri.parse("mailto:" + email));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.rate_app)));
    }

    /**
     * Deletes a file or directory tree depth-first: children go before their parent, because
     * File.delete fails on a non-empty directory. A missing path returns at once; a plain file
     * logs a message and is then deleted.
     */
    public void deleteRecursively(File filePath) {
        if (!filePath.exists()) {
            return;
        }
        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            for (File child : files) {
                deleteRecursively(child);
            }
        } else {
            Log.e("::MainActivity::", "::No Directory available::");
        }
        filePath.delete();
    }

    /**
     * Routes drawer taps. Every item except home first counts a click with adManager, and when the
     * shared counter equals 5 an interstitial is shown. For share and rate the action still runs
     * after the ad; for more apps, language and privacy policy the ad replaces the direct start
     * and a static flag on InterstitialAdHelper is set for that screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                replaceFragment(new HomeFragment(), "homefragment");
                break;
            case R.id.nav_shareApp:
                adManager.countClick(this, this);
                if (connectivityChecker.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    adManager.showInterstitialAd(this, this, 0, 0);
                }
                shareApp();
                break;
            case R.id.nav_sayThanks:
                adManager.countClick(this, this);
                if (connectivityChecker.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    adManager.showInterstitialAd(this, this, 0, 0);
                }
                showRateDialog(getResources().getString(R.string.rate_app_title), getString(R.string.txt_say_thanks));

                break;
            case R.id.nav_moreApps:
                adManager.countClick(this, this);
                if (connectivityChecker.isConnected(this)) {
                    if (InterstitialAdHelper.clickCount == 5) {
                        InterstitialAdHelper.isMoreAppsIntent = true;
                        adManager.showInterstitialAd(this, this, 0, 0);
                    } else {
                        Intent intent = new Intent(MainActivity.this, MoreApps.class);
                        // FLAG_ACTIVITY_NO_ANIMATION asks the system not to animate the new
                        // activity in.
                        overridePendingTransition(0, 0);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                } else {
                    Snackbar.make(drawerLayout,
                            "" + getResources().getString(R.string.chkInternet), Snackbar.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.nav_selectLanguage:
                adManager.countClick(this, this);
                // Unlike more apps and privacy policy, this item needs no connection, so the
                // language screen opens offline too.
                if (InterstitialAdHelper.clickCount == 5) {
                    InterstitialAdHelper.isSelectLanguageIntent = true;
                    adManager.showInterstitialAd(this, this, 0, 0);
                } else {
                    startActivity(new Intent(this, NavDrawerSelectedLanguage.class));
                }
                break;
            case R.id.nav_PrivacyPolicy:
                adManager.countClick(this, this);
                if (connectivityChecker.isConnected(this)) {
                    if (InterstitialAdHelper.clickCount == 5) {
                        InterstitialAdHelper.isPrivacyPolicyIntent = true;
                        adManager.showInterstitialAd(this, this, 0, 0);
                    } else {
                        startActivity(new Intent(this, PrivacyPolicy.class));
                    }
                } else {
                    Snackbar.make(drawerLayout,
                            "" + getResources().getString(R.string.chkInternet), Snackbar.LENGTH_SHORT)
                            .show();
                }
                break;
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning true tells NavigationView to mark the tapped item as selected; the drawer has
        // just been closed for every item.
        return true;
    }

    /**
     * Exit by double press: a press within 3000 ms of the previous one finishes through the
     * default back behavior, otherwise a snackbar asks for another press. The time is recorded
     * after either branch. Example: presses at t=10000 and t=12000 exit, since 10000 + 3000 >
     * 12000; presses at t=10000 and t=14000 only show the snackbar again.
     */
    public void handleExitPress() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // A second back press within three seconds exits
            if (lastBackPressTime + 3000 > System.currentTimeMillis())
                super.onBackPressed();
            else
                Snackbar.make(drawerLayout, getResources().getString(R.string.exit_string), Snackbar.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();

        }
    }

    /**
     * Handles back in priority order: close an open drawer; else hand the press to
     * backPressHandler; else, online, show the exit dialog; else, offline, pop one back-stack
     * entry or use the double-press exit when the stack is empty.
     */
    @Override
    public void onBackPressed() {
        // Counted before any change, so the offline branch sees the depth at the moment of the
        // press.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (backPressHandler != null) {
                backPressHandler.handleBack();
            } else {
                if (!isFinishing()) {
                    if (connectivityChecker.isConnected(this)) {
                        new ExitAdDialog().showExitDialog();
                    } else {
                        if (count == 0) {
                            handleExitPress();
                        } else {
                            getSupportFragmentManager().popBackStack();
                        }
                    }
                }
            }
        }

        // Runs after every back press, whichever branch handled it: when online and the shared
        // counter is 5, adManager's proceedAfterAd is called.
        if (connectivityChecker.isConnected(this)) {
            if (InterstitialAdHelper.clickCount == 5) {
                adManager.proceedAfterAd();
            }
        }
    }

    /**
     * Inner, non-static class, so it uses the activity's fields, including otherApps and
     * otherAppsQueue. showExitDialog builds the dialog and starts loadOtherAppAd, whose
     * asynchronous response fills the promotion views while the dialog is already visible.
     */
    public class ExitAdDialog {
        /**
         * Assigned in showExitDialog; the install button's handler dismisses it, so that handler
         * relies on showExitDialog having run first.
         */
        Dialog exitDialog;

        /**
         * Fetches the other-apps JSON with Volley and shows one random entry in the given views;
         * the progress bar is shown at the start and hidden on both response and error. The
         * response is read as an object whose "otherapps" array holds entries with app_name,
         * app_desc, app_package_name, app_icon_url and app_feature_garphic strings.
         */
        private void loadOtherAppAd(final ProgressBar progressBar,
                                    final ImageView imgViewAppFeatureGraphics, final TextView tvAppName,
                                    final TextView tvAppDesc, final ImageView imgViewAppIcon, final Button btnInstall) {

            progressBar.setVisibility(View.VISIBLE);
            String strOtherAppsUrl = ApiUrls.otherAppsUrl;

            // Clearing before the request keeps entries from an earlier dialog out of this one's
            // random choice.
            otherApps.clear();

            StringRequest arrayRequest = new StringRequest(Request.Method.GET, strOtherAppsUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The progress bar is hidden on a response, as on an error.
                                progressBar.setVisibility(View.GONE);

                                JSONArray jsonArray = new JSONObject(response).getJSONArray("otherapps");
                                // A missing key in any entry throws JSONException, which abandons
                                // the rest of the loop; the catch below only logs, so no app is
                                // shown.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    String app_name = data.getString("app_name");
                                    String app_desc = data.getString("app_desc");
                                    String pkg_name = data.getString("app_package_name");
                                    String icon_url = data.getString("app_icon_url");
                                    String large_icon_url = data.getString("app_feature_garphic");

                                    AppInfo info = new AppInfo(app_name, app_desc, icon_url, pkg_name, large_icon_url);
                                    otherApps.add(info);
                                }
                                // Returns before choosing, since Random.nextInt(0) would throw on
                                // an empty list.
                                if (otherApps.isEmpty()) {
                                    return;
                                }
                                // Promote one randomly chosen app
                                int index = new Random().nextInt(otherApps.size());
                                // Example: with 4 apps, nextInt(4) returns 0 to 3, each equally
                                // likely.
                                final AppInfo appInfo = otherApps.get(index);

                                // The response can arrive after the activity has begun finishing;
                                // the views are filled only while it has not.
                                if (!MainActivity.this.isFinishing()) {
                                    // Glide is bound to the application context, so these loads
                                    // are not tied to the activity's lifecycle.
                                    Glide.with(getApplicationContext()).load(appInfo.getIconUrl()).into(imgViewAppIcon);
                                    Glide.with(getApplicationContext()).load(appInfo.getFeatureGraphic()).into(imgViewAppFeatureGraphics);
                                    tvAppName.setText(appInfo.getAppName());
                                    tvAppDesc.setText(appInfo.getAppDesc());
                                    // The install button is shown only after an app has been
                                    // chosen and its views bound.
                                    btnInstall.setVisibility(View.VISIBLE);

                                    btnInstall.setOnClickListener(new View.OnClickListener() {
                                        // getPackageInfo throws NameNotFoundException for a
                                        // package that is not installed, which maps to false.
                                        private boolean isPackageInstalled(String packagename) {
                                            PackageManager pm = MainActivity.this.getPackageManager();
                                            try {
                                                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                                                return true;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                return false;
                                            }
                                        }

                                        @Override
                                        public void onClick(View v) {
                                            exitDialog.dismiss();
                                            String pkgName = appInfo.getPackageName();
                                            if (isPackageInstalled(pkgName)) {
                                                Intent LaunchIntent = MainActivity.this.getPackageManager().getLaunchIntentForPackage(pkgName);
                                                MainActivity.this.startActivity(LaunchIntent);
                                            } else {
                                                try {
                                                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
                                                } catch (ActivityNotFoundException anfe) {
                                                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)));
                                                }
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            // The first call creates the request queue that every later call reuses.
            if (otherAppsQueue == null) otherAppsQueue = Volley.newRequestQueue(MainActivity.this);
            // Adding the request starts it; Volley runs the listeners above on the main thread
            // when it completes.
            otherAppsQueue.add(arrayRequest);
        }

        /**
         * Builds a title-less dialog from exit_ads whose exit button dismisses it and finishes the
         * activity; the dialog is cancelable by default, so back only closes it and the app keeps
         * running. The promotion load starts before show, and its result arrives after the dialog
         * is on screen.
         */
        public void showExitDialog() {
            if (!isFinishing()) {
                exitDialog = new Dialog(MainActivity.this);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setContentView(R.layout.exit_ads);

                TextView btn_exit = exitDialog.findViewById(R.id.exit);

                btn_exit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        // Dismissing before finish keeps the dialog's window from outliving the
                        // activity.
                        finish();
                    }
                });

                final ProgressBar progressBar = exitDialog.findViewById(R.id.progress_bar);
                final ImageView imgViewAppIcon = exitDialog.findViewById(R.id.exit_image_icon);
                final TextView tvAppName = exitDialog.findViewById(R.id.exit_text_view_app_name);
                final TextView tvAppDesc = exitDialog.findViewById(R.id.exit_text_view_app_desc);
                final ImageView imgViewAppFeatureGraphics = exitDialog.findViewById(R.id.exit_big_image);
                final Button btnInstall = exitDialog.findViewById(R.id.exit_btnInstall);

                if (!MainActivity.this.isFinishing()) {
                    loadOtherAppAd(progressBar, imgViewAppFeatureGraphics, tvAppName, tvAppDesc, imgViewAppIcon, btnInstall);
                }
                exitDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the application-level Glide manager, the same one the exit dialog's image loads
        // go through, so its pending loads stop once the activity is destroyed.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a changed "selected_field" value is reflected when the activity
        // returns to the front.
        updateNavHeaderBanner();

        // Remove the app's folder from external storage when storage access is granted
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Both permissions must already be granted, since none is requested here. The target
            // is externalStoragePath plus "/BhagavadGita"; when that folder is missing,
            // deleteRecursively returns at once.
            deleteRecursively(new File(externalStoragePath + "/" + appFolderName));
        }
    }
}
