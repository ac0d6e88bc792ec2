/*
 * Shows the user's favourite shloks from GitaDatabase in a vertical list, with a native
 * app-install ad card that is loaded only when a connection is available. onCreate sets the
 * layout. initViews then finds the views, loads the favourites, builds the adapter and attaches
 * listeners, and setupAdVisibility decides on the ad. If no gita.db file exists yet, loadShloks
 * prepares the database before it is queried. onResume refetches the favourites into the adapter
 * on every return to the screen and toggles the empty message. Item taps and the title-bar icon
 * both go through the shared static click count in InterstitialAdHelper, which chooses between the
 * interstitial path and direct navigation.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import app.adapter.FavoriteAdapter;
import app.common.ConnectionChecker;
import app.gita.GitaDatabase;
import app.model.Shlok;
import app.util.InterstitialAdHelper;
import app.util.RecyclerTouchListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the list of favorite shloks.
 */

public class FavoriteShlokList extends AppCompatActivity implements View.OnClickListener {
    RecyclerView slokListRecycle;
    private ConnectionChecker adHelper;
    /**
     * Each activity has its own helper instance, but clickCount and the intent flags are static
     * fields on InterstitialAdHelper, so the count carries across screens.
     */
    InterstitialAdHelper interstitialManager = new InterstitialAdHelper();
    /**
     * Key under which the layout manager's state is read back from savedState in onResume.
     */
    private String recyclerStateKey = "recycler_state";
    /**
     * Read only in onResume, where a restore happens only if this is non-null and shlokList is
     * non-empty.
     */
    private Bundle savedState;
    private ImageView actionBarIcon;
    private TextView actionBarTitle, emptyMessage;
    private RelativeLayout addmobLayout;
    private CardView nativeAdsCard;
    private FrameLayout nativeAdsFrame;
    /**
     * Filled once in loadShloks and handed to the adapter. onResume gives the adapter a freshly
     * fetched list instead, so this field keeps the list from creation time.
     */
    private List<Shlok> shlokList; // List model
    private FavoriteAdapter shlokAdapter;
    /**
     * Created in loadShloks and reused by onResume, so initViews must have run before the first
     * onResume.
     */
    private GitaDatabase dbHelper; // ShlokDB helper

    /**
     * Binds one loaded ad into the inflated view. It registers each asset view with adView, fills
     * in the text and icon, picks either the video MediaView or the first static image, shows or
     * hides the star rating, and calls setNativeAd last, once every asset view is registered and
     * filled.
     */
    private void populateNativeAd(final NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        // The callback only forwards onVideoEnd to the default implementation and adds no
        // behaviour of its own.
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
        // The button and the rating bar are forced visible here. The rating bar may be hidden
        // again further down when the ad has no rating.
        ctaButton.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(ratingBar);
        ratingBar.setVisibility(View.VISIBLE);

        // If nativeAd.getIcon() returns null, the NullPointerException is caught here. The media, image
        // and rating binding below still runs, but any statement after the failing one in this
        // block is skipped.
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

        // Exactly one of the two media views stays visible: the MediaView for video content,
        // otherwise the ImageView.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
            // With an empty image list, this method sets no drawable on the image view.
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // INVISIBLE rather than GONE keeps the rating bar's space in the layout when the ad has no
        // star rating.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after all asset views are set so that the ad is attached to a fully populated
        // view.
        adView.setNativeAd(nativeAd);
    }

    // Load native ads
    private void loadNativeAd(boolean shouldLoad, boolean isRefresh) {

        // Skips building and sending a request when the activity is already closing.
        if (!isFinishing()) {

            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(FavoriteShlokList.this, "ca-app-pub-0000000000000000/0000000000");

            if (shouldLoad) {
                // The listener is registered only when shouldLoad is true. setupAdVisibility
                // always passes true, and isRefresh is not read anywhere.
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
                                // removeAllViews before addView keeps at most one ad view in the
                                // frame, even if a second ad loads later.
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

            // Nothing is done on failure, so the card made visible by setupAdVisibility keeps an
            // empty frame.
            builder.withAdListener(
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }
                    });

            // The load is asynchronous; onAppInstallAdLoaded runs later, after this method has
            // returned.
            builder.build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private void setupAdVisibility() {
        // adHelper is created here and later used by onClick, item taps and onBackPressed, so all
        // three depend on this method having run in onCreate.
        adHelper = new ConnectionChecker();
        // With no connection, both the ad layout and the card are removed from the layout (GONE)
        // and no ad request is made.
        if (adHelper.isConnected(this)) {
            addmobLayout.setVisibility(View.VISIBLE);
            nativeAdsCard.setVisibility(View.VISIBLE);
            loadNativeAd(true, false);
        } else {
            addmobLayout.setVisibility(View.GONE);
            nativeAdsCard.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        // A vertical list in normal, non-reversed order.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        slokListRecycle.setLayoutManager(manager);

        // The adapter receives shlokList, so loadShloks must run before this.
        shlokAdapter = new FavoriteAdapter(this, shlokList);
        slokListRecycle.setAdapter(shlokAdapter);
    }

    /*
     * Function to initialise all the views and fill the dataset to the list. */

    private void initViews() {
        // The support action bar is hidden; the layout's own icon and title views act as the title
        // bar.
        getSupportActionBar().hide();
        slokListRecycle = (RecyclerView) findViewById(R.id.slokListRecycle);
        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);
        actionBarTitle = (TextView) findViewById(R.id.txtActionbarTitle);
        emptyMessage = (TextView) findViewById(R.id.txtEmptyMsg);

        actionBarTitle.setText(getResources().getText(R.string.favorite_shlok));

        // Native ad views
        addmobLayout = findViewById(R.id.layout_addmob);
        nativeAdsCard = findViewById(R.id.cardNativeAds);
        nativeAdsFrame = findViewById(R.id.framelayout_native_ads);

        // Order matters: the list must exist before the adapter is built, and the RecyclerView
        // must be set up before its touch listener is added.
        loadShloks();
        setupRecyclerView();
        setListeners();
    }

    private void loadShloks() {
        shlokList = new ArrayList<Shlok>();
        dbHelper = new GitaDatabase(this);
        // Only when no gita.db file exists in the app's database directory are getReadableDatabase
        // and then copyDatabase called before favourites are queried.
        if (!getApplicationContext().getDatabasePath("gita.db").exists()) {
            dbHelper.getReadableDatabase();
            dbHelper.copyDatabase(this);
        }
        // Replaces the empty list created above with the query result.
        shlokList = dbHelper.getFavourites();
    }

    private void setListeners() {
        actionBarIcon.setOnClickListener(this);

        slokListRecycle.addOnItemTouchListener(new RecyclerTouchListener(FavoriteShlokList.this,
                new RecyclerTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        // Interstitial ad helper
                        interstitialManager.countClick(FavoriteShlokList.this, FavoriteShlokList.this);

                        // The interstitial path is taken only when the count equals exactly 5 and
                        // a connection exists. For example, a tap that brings the count to 5 sets
                        // isFavoriteShlokDetailIntent and passes the tapped position to the
                        // helper; with the count at 4, or with no connection, the detail screen
                        // opens directly.
                        if (adHelper.isConnected(FavoriteShlokList.this) && InterstitialAdHelper.clickCount == 5) {
                            InterstitialAdHelper.isFavoriteShlokDetailIntent = true;
                            interstitialManager.showInterstitialAd(FavoriteShlokList.this, FavoriteShlokList.this, position, 0);
                        } else {
                            Intent intent = new Intent(FavoriteShlokList.this, FavoriteShlokDetail.class);
                            // The detail screen receives the item's position within the favourites
                            // list under the "shlok_position" key.
                            intent.putExtra("shlok_position", position);
                            startActivity(intent);
                        }
                    }
                }));
    }

    /*
     * All the method calls for back press*/

    @Override
    public void onBackPressed() {
        // The default back handling runs first; proceedAfterAd is then called only when connected
        // and the shared count is exactly 5.
        super.onBackPressed();
        if (adHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
            interstitialManager.proceedAfterAd();
        }
    }

    /*
     * OnClick Listener to handle onclick*/

    @Override
    public void onClick(View view) {
        // Only the title-bar icon is handled; a click on any other view falls through the switch
        // and does nothing.
        switch (view.getId()) {
            case R.id.imgActionBarIcon:
                // Interstitial ad helper
                interstitialManager.countClick(FavoriteShlokList.this, FavoriteShlokList.this);
                if (adHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    // The flag is set before showInterstitialAd so the helper can read it. Without
                    // the ad, the screen simply finishes.
                    InterstitialAdHelper.isMainActivityIntent = true;
                    interstitialManager.showInterstitialAd(FavoriteShlokList.this, FavoriteShlokList.this, 0, 0);
                } else {
                    finish();
                }
                break;
        }
    }

    /*
     * Displays the list of favorite shloks. OnCreate of the activity loads the layout and initialises the list.
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shlok_list);

        // initViews and setupAdVisibility run only when the activity is not finishing, while the
        // layout is set in either case.
        if (!isFinishing()) {
            initViews();
            setupAdVisibility();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favourites are refetched on every resume, so the list matches the database each time the
        // screen returns to the front.
        shlokAdapter.setItems(dbHelper.getFavourites());
        // The empty message is VISIBLE when the adapter has no items and INVISIBLE otherwise.
        if (shlokAdapter.getItemCount() == 0) {
            emptyMessage.setVisibility(View.VISIBLE);
        } else if (shlokAdapter.getItemCount() != 0) {
            emptyMessage.setVisibility(View.INVISIBLE);
        }
        // The guard checks shlokList, the creation-time list, not the adapter's current item
        // count.
        if (!shlokList.isEmpty() && savedState != null) {
            Parcelable getListState = savedState.getParcelable(recyclerStateKey); // get parcelable from bundle by key and store.
            slokListRecycle.getLayoutManager().onRestoreInstanceState(getListState); // restore the recyclerview layout manager state from the parcelable
        }
    }
}
