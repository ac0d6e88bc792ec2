/*
 * Shows a pager of verses loaded in random order from the bundled verse database, with a custom
 * header that shows the current verse's chapter name, a favourite toggle, a share button and a
 * native install ad. onCreate sets the layout and then calls initViews, which loads the verses
 * (copying the database on first run), builds the pager and wires clicks; initAds then requests an
 * ad when a connection exists. currentPosition is set by the pager's scroll callback and is the
 * index that favourite, share and resume handling read from quotes. Taps on the back icon and the
 * favourite icon feed a static click counter on InterstitialAdHelper, and an interstitial is shown
 * when it reads 5. Storage permission results for request code 101 either retry the share, explain
 * and ask again, or point the user to settings.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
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
import app.gita.GitaDatabase;
import app.home.ShlokFragment;
import app.model.Shlok;
import app.common.ConnectionChecker;
import app.common.PrefUtils;
import app.util.DepthPageTransformer;
import app.util.InterstitialAdHelper;
import app.util.PermissionHelper;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickRead extends AppCompatActivity implements View.OnClickListener {

    private ViewPager pager;

    private PermissionHelper permissionHelper;

    private TextView actionbarTitle;

    /**
     * Fragment for the current page, looked up again by tag each time before use.
     */
    private android.support.v4.app.Fragment currentFragment;

    /**
     * Verses shown by the pager, in the order getRandomVerses returned them, so a list index
     * equals a pager index. A favourite change is copied here only after the database update
     * succeeds.
     */
    public List<Shlok> quotes;

    private GitaDatabase dbHelper;

    /**
     * Index of the verse treated as current. It starts at 0 and is rewritten by onPageScrolled, so
     * during a swipe it holds the leftmost visible page, not yet the page being moved to.
     */
    private int currentPosition;

    /**
     * Last FontSize preference read by applyFontSize.
     */
    private int fontSize;

    private ImageView favoriteIcon;

    private ImageView actionBarIcon;

    FloatingActionButton shareButton;

    private HomePagerAdapter pagerAdapter;

    private RelativeLayout adLayout;

    private FrameLayout nativeAdsFrame;

    private CardView nativeAdsCard;

    private ConnectionChecker connectionHelper;

    /**
     * Shared with the static clickCount and flags of InterstitialAdHelper, which onCreate, onClick
     * and onBackPressed read or set.
     */
    InterstitialAdHelper adManager = new InterstitialAdHelper();

    /**
     * Fills the given app install ad view with the assets of the loaded ad.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateNativeAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

        VideoController vc = null;
        try {
            vc = nativeAppInstallAd.getVideoController();
        }catch (Exception e){

        }

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // The call-to-action button and the star bar are bound and made visible first. The star
        // bar can be hidden again below when the ad carries no rating.
        Button cta = (AppCompatButton) adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar starView = (RatingBar) adView.findViewById(R.id.appinstall_stars);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(cta);
        cta.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(starView);
        starView.setVisibility(View.VISIBLE);

        // Text and icon assets share one try block, so an exception from any of them skips the
        // rest of the block and is only printed. Binding then goes on with the media and rating
        // views.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }


        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // A video ad uses the media view and hides the static image. Otherwise the first image in
        // the ad's list fills the image view and the media view is hidden. An empty image list
        // leaves the image view bound but without a drawable.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);

        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        // A missing rating makes the star bar INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The ad is attached only after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAppInstallAd);

    }


    /**
     * Does nothing once the activity is finishing. Only when isNativeAd is true is a loaded app
     * install ad placed into nativeAdsFrame.
     */
    private void loadAds(boolean isNativeAd, boolean isInterstitialAd) {
        if (!isFinishing()) {
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this,
                    "YOUR_QUICK_READ_NATIVE_AD_UNIT_ID");
            if (isNativeAd) {

                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                        // Inflated with a null parent and added to nativeAdsFrame below.
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.partial_native_ads, null);

                        populateNativeAd(nativeAppInstallAd, adView);

                        // Clearing the frame first means only the newest loaded ad stays in it.
                        nativeAdsFrame.removeAllViews();
                        nativeAdsFrame.addView(adView);
                    }
                });
            }
            // Video creatives start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true).build();
            com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions);
            builder.withNativeAdOptions(adOptions.build());

            // A failed load is ignored here, so the card made visible in initAds stays as it is.
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
            com.google.android.gms.ads.AdLoader adLoader = builder.build();
            adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());

        }


    }

    /**
     * Maps chapter numbers 1 to 18 to their title strings. Any other value leaves the title text
     * unchanged.
     */
    private void showChapterTitle(int chapter) {
        switch (chapter) {
            case 1:
                actionbarTitle.setText(getResources().getText(R.string.visada_yoga));
                break;
            case 2:
                actionbarTitle.setText(getResources().getText(R.string.sankhya_yoga));
                break;
            case 3:
                actionbarTitle.setText(getResources().getText(R.string.karma_yoga));
                break;
            case 4:
                actionbarTitle.setText(getResources().getText(R.string.jnana_yoga));
                break;
            case 5:
                actionbarTitle.setText(getResources().getText(R.string.karma_vairagya_yoga));
                break;
            case 6:
                actionbarTitle.setText(getResources().getText(R.string.abhyasa_yoga));
                break;
            case 7:
                actionbarTitle.setText(getResources().getText(R.string.paramahamsa_vijnana_yoga));
                break;
            case 8:
                actionbarTitle.setText(getResources().getText(R.string.aksara_parabrahman_yoga));
                break;
            case 9:
                actionbarTitle.setText(getResources().getText(R.string.raja_vidya_guhya_yoga));
                break;
            case 10:
                actionbarTitle.setText(getResources().getText(R.string.vibhuti_vistara_yoga));
                break;
            case 11:
                actionbarTitle.setText(getResources().getText(R.string.visvarupa_darsana_yoga));
                break;
            case 12:
                actionbarTitle.setText(getResources().getText(R.string.bhakti_yoga));
                break;
            case 13:
                actionbarTitle.setText(getResources().getText(R.string.ksetrajna_vibhaga_yoga));
                break;
            case 14:
                actionbarTitle.setText(getResources().getText(R.string.gunatraya_vibhaga_yoga));
                break;
            case 15:
                actionbarTitle.setText(getResources().getText(R.string.purusottama_yoga));
                break;
            case 16:
                actionbarTitle.setText(getResources().getText(R.string.daivasura_sampad_vibhaga_yoga));
                break;
            case 17:
                actionbarTitle.setText(getResources().getText(R.string.sraddhatraya_vibhaga_yoga));
                break;
            case 18:
                actionbarTitle.setText(getResources().getText(R.string.moksa_opadesa_yoga));
                break;
        }
    }

    /**
     * Shows the filled heart when the verse at index i has favourite flag 1, and the outline heart
     * for any other value. i must be a valid index into quotes.
     */
    private void updateFavoriteIcon(int i)
    {
        if(quotes.get(i).getFavorite() == 1)
        {
            favoriteIcon.setImageResource(R.drawable.ic_fill_favorite);
        }
        else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite);
        }
    }

    /**
     * Reads the FontSize preference again on every call, with 16 as the default, so a size saved
     * elsewhere is applied when the screen resumes.
     */
    private void applyFontSize(int i)
    {
        fontSize = PrefUtils.getInt(this, "FontSize",16);
        // The tag is "android:switcher:" followed by the pager id, a colon and the current item
        // index. The lookup returns null when no fragment has that tag yet.
        currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        // The size is applied only when i is still the current item. The cast requires that each
        // page fragment is a ShlokFragment.
        if(pager.getCurrentItem() == i && currentFragment != null)
            ((ShlokFragment) currentFragment).setTextSizes(fontSize);
    }

    private void initAds() {
        // connectionHelper is created only here, so onBackPressed and onClick depend on initAds
        // having run from onCreate.
        connectionHelper = new ConnectionChecker();

        // Offline, the ad views keep the visibility set in the layout and no ad is requested.
        if (connectionHelper.isConnected(this)) {
            adLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);
            loadAds(true, false);
        }
    }

    /**
     * Views are bound before loadQuotes and setupPager. loadQuotes writes the chapter title into
     * actionbarTitle, and setupPager needs both pager and quotes.
     */
    private void initViews(){
        // The default action bar is hidden because the layout provides its own header views.
        getSupportActionBar().hide();
        permissionHelper = new PermissionHelper();

        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);

        actionbarTitle = (TextView) findViewById(R.id.txtActionbarTitle);

        nativeAdsCard = (CardView) findViewById(R.id.cardNativeAds);

        nativeAdsFrame = (FrameLayout) findViewById(R.id.framelayout_native_ads);

        adLayout = (RelativeLayout) findViewById(R.id.layout_addmob);

        pager = (ViewPager) findViewById(R.id.pager);

        shareButton = (FloatingActionButton) findViewById(R.id.imgbtnShare);

        favoriteIcon = (ImageView) findViewById(R.id.imgIcon3);

        loadQuotes();

        setupPager();

        setClickListeners();
    }

    private void loadQuotes(){

        quotes = new ArrayList<>();
        dbHelper = new GitaDatabase(this);

        // copy the bundled database on first start
        if (!getApplicationContext().getDatabasePath("gita.db").exists()) {
            dbHelper.getReadableDatabase();
            dbHelper.copyDatabase(this);
        }

        // The empty list is replaced by the random verses. The title line below reads index
        // currentPosition, which is 0 on first run, so an empty result throws
        // IndexOutOfBoundsException there.
        quotes = dbHelper.getRandomVerses();

        showChapterTitle(quotes.get(currentPosition).getChapter());

    }

    private void setClickListeners(){
        actionBarIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void setupPager(){
        pagerAdapter = new HomePagerAdapter(this,getSupportFragmentManager(), quotes);

        // Pages are drawn in normal order (false), and DepthPageTransformer animates each page as
        // it scrolls.
        pager.setPageTransformer(false,new DepthPageTransformer());

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Called repeatedly while a page scrolls, with the index of the first visible
                // page. When the scroll settles, that is the new page's index.
                currentPosition = i;
            }

            @Override
            public void onPageSelected(int i) {
                // On each newly selected page, this refreshes the heart, asks that page's fragment
                // to update its read status, and changes the header to the verse's chapter name.
                updateFavoriteIcon(i);
                currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                // updateReadStatus runs only when the selected index matches the current item and
                // the page fragment is already attached.
                if(pager.getCurrentItem() == i && currentFragment != null)
                    ((ShlokFragment) currentFragment).updateReadStatus(i);

                showChapterTitle(quotes.get(i).getChapter());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Setting the adapter does not fire onPageSelected for the first page, so the heart for
        // page 0 is set by onResume.
        pager.setAdapter(pagerAdapter);



    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity. When online and the static click count reads
        // exactly 5, the helper's proceedAfterAd is then called.
        super.onBackPressed();

        if (connectionHelper.isConnected(this)) {
            if (InterstitialAdHelper.clickCount == 5) {
                adManager.proceedAfterAd();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.imgActionBarIcon:
                // The tap is counted before the check. When online and the count then reads 5, the
                // interstitial is shown with isMainActivityIntent set instead of finishing here.
                // Every other tap, and any tap offline, finishes the screen directly.
                adManager.countClick(QuickRead.this, this);

                if (connectionHelper.isConnected(QuickRead.this)) {
                    if (InterstitialAdHelper.clickCount == 5) {
                        InterstitialAdHelper.isMainActivityIntent = true;
                        adManager.showInterstitialAd(QuickRead.this, QuickRead.this,0,0);
                    } else {
                        QuickRead.this.finish();
                    }
                } else {
                    QuickRead.this.finish();
                }
                break;
            case R.id.imgbtnShare:
                // The share goes ahead only when the helper returns true. Otherwise nothing is
                // shared here, and onRequestPermissionsResult shares after a code 101 result that
                // grants both storage permissions.
                if(permissionHelper.requestStoragePermissions(this)) {
                    currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                    // Shares only when the pager's current item equals currentPosition. The two
                    // can differ while a swipe is still in progress.
                    if(pager.getCurrentItem() == currentPosition && currentFragment != null)
                        ((ShlokFragment) currentFragment).shareShlok();
                }
                break;

            case R.id.imgIcon3:
                    // A favourite tap also counts toward the interstitial, but the toggle below
                    // runs whether or not an ad is shown.
                    adManager.countClick(QuickRead.this,this);
                    if (connectionHelper.isConnected(QuickRead.this)) {
                        if (InterstitialAdHelper.clickCount == 5) {
                            adManager.showInterstitialAd(QuickRead.this,this,0,0);
                        }
                    }
                    // Toggles by flag: 0 writes 1 and 1 writes 0 through updateFieldFlag, keyed by
                    // chapter and verse number. The icon and the in-memory verse change only when
                    // the update returns more than zero; otherwise a toast reports the failure.
                    // Any flag value other than 0 or 1 does nothing.
                    if (quotes.get(currentPosition).getFavorite() == 0) {
                        if (dbHelper.updateFieldFlag(quotes.get(currentPosition).getChapter(), 1, quotes.get(currentPosition).getShlokNumber()) > 0) {
                            this.favoriteIcon.setImageResource(R.drawable.ic_fill_favorite);
                            quotes.get(currentPosition).setFavorite(1);

                            Snackbar.make(v, "" + getResources().getString(R.string.addToFavoriteSnackBar), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Can not Set as a Favorite", Toast.LENGTH_SHORT).show();
                        }
                    } else if (quotes.get(currentPosition).getFavorite() == 1) {
                        if (dbHelper.updateFieldFlag(quotes.get(currentPosition).getChapter(), 0, quotes.get(currentPosition).getShlokNumber()) > 0) {
                            this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            quotes.get(currentPosition).setFavorite(0);

                            Snackbar.make(v, "" + getResources().getString(R.string.removeToFavoriteSnackBar), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Can not Remove as a favorite", Toast.LENGTH_SHORT).show();
                        }
                    }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shlok_detail);
        // Sets three static flags on InterstitialAdHelper (false, false, true). Because they are
        // static, every user of the helper in the process sees these values.
        InterstitialAdHelper.setIntentFlags(false,false,true);

        // initViews must run before initAds, which uses adLayout and nativeAdsCard bound in
        // initViews.
        if(!isFinishing()){
            initViews();
            initAds();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 101:

                // Results are collected in a map by permission name, so the checks below don't
                // depend on the order of the arrays.
                Map<String, Integer> perms = new HashMap<>();


                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, 0);

                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);


                // Fill with results

                if (grantResults.length > 0) {

                    // The loop is bounded by permissions.length and indexes grantResults at the
                    // same positions.
                    for (int i = 0; i < permissions.length; i++)

                        perms.put(permissions[i], grantResults[i]);


                    // Check for Storage permissions

                    if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                            && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // When both permissions are granted, the share that was waiting on them is
                        // retried, with the same current-page check as onClick.
                        currentFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
                        if(pager.getCurrentItem() == currentPosition && currentFragment != null)
                            ((ShlokFragment) currentFragment).shareShlok();
                    } else {

                        Log.d("TAG", "Some permissions are not granted ask again ");

                        // When neither permission would show a rationale, as after a denial with
                        // "never ask again", the user is sent to app settings through
                        // showSettingsDialog.
                        if (!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                && !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // permission is denied and "never ask again" is checked, so point the user to the settings

                            ArrayList<String> missingPermissions = new ArrayList<>();

                            if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                missingPermissions.add("storage");

                            }

                            if (missingPermissions.size() > 0) {

                                String message = "";

                                if (missingPermissions.size() == 1) {

                                    message = missingPermissions.get(0);

                                } else {

                                    message = missingPermissions.get(0);

                                    for (int i = 1; i < missingPermissions.size(); i++) {

                                        if (i == missingPermissions.size() - 1) {

                                            message += " and " + missingPermissions.get(i);

                                        } else {

                                            message += ", " + missingPermissions.get(i);

                                        }

                                    }

                                }

                                permissionHelper.showSettingsDialog(getResources().getString(R.string.dialogPermissionMessage),this);

                            }
                        } else {

                            // permission is denied, explain its usage and ask again

                            String permissionNames = "";

                            // If at least one rationale is due, " Storage, " is added, and
                            // removing its last two characters leaves " Storage". That text then
                            // comes before the resource message in the dialog.
                            if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                    || android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                permissionNames += " Storage, ";
                            }

                            if (permissionNames.length() > 0) {
                                permissionNames = permissionNames.substring(0, permissionNames.length() - 2);
                            }

                            permissionHelper.showPermissionDialog(permissionNames + getResources().getString(R.string.dialogPermissionMessage1),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the positive button asks for the permissions
                                            // again; any other button does nothing here.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                permissionHelper.requestStoragePermissions(QuickRead.this);
                                            }
                                        }
                                    }, this);
                        }
                    }
                }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen for the verse at currentPosition, which also covers
        // the first page, since setAdapter fires no page selection.
        updateFavoriteIcon(currentPosition);
        applyFontSize(currentPosition);
    }
}
