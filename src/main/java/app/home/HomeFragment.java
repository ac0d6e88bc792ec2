/*
 * Home screen fragment that shows a three-column grid of six entries, two native app-install ad
 * slots and a one-item banner list. onCreateView applies the chosen language and inflates the
 * layout. onViewCreated stores the activity as context, then initViews finds the views and builds
 * the grid and its click handling, and the two ad loaders are started. onResume shows or hides the
 * native ad card and the banner based on connectivity and the "flag" preference. Grid taps go
 * through InterstitialAdHelper, whose static click count and destination flags decide whether an
 * interstitial is shown instead of starting the target screen.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ChapterGridAdapter;
import app.adapter.RateAdapter;
import app.common.ConnectionChecker;
import app.common.PrefUtils;
import app.model.BannerItem;
import app.util.InterstitialAdHelper;
import app.util.LanguageManager;
import app.util.RecyclerTouchListener;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.AdhyayList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.GitaSaar;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MoreApps;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.QuickRead;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Index i of titleIds, iconIds and backIconIds together describes one grid cell, and the same
     * index is the position handled in setupItemClicks: 0 AdhyayList, 1 GitaSaar, 2 QuickRead, 3
     * FavoriteShlokList, 4 MoreApps, 5 share. All three arrays must keep six entries in this
     * order.
     */
    int[] titleIds = {
            R.string.app_name,
            R.string.gita_saar,
            R.string.quick_read,
            R.string.favorite_shlok,
            R.string.more_app,
            R.string.share_app
    };
    /**
     * On large screens setupGrid overwrites these entries in place with xlarge drawables, and that
     * change lasts for the life of this instance.
     */
    int[] iconIds = {
            R.drawable.ic_gita,
            R.drawable.ic_gita_saar,
            R.drawable.ic_quick_read,
            R.drawable.ic_favorite_shlok,
            R.drawable.ic_more_app_home_page,
            R.drawable.ic_share_app
    };

    /**
     * Background drawable for each cell, matched to titleIds by index and also swapped for xlarge
     * variants on large screens.
     */
    int[] backIconIds = {
            R.drawable.icon_gita_back,
            R.drawable.icon_gitasaar_back,
            R.drawable.icon_quickread_back,
            R.drawable.icon_favourite_back,
            R.drawable.icon_moreapps_back,
            R.drawable.icon_shareapps_back
    };

    ChapterGridAdapter gridAdapter;

    /**
     * Used to count grid taps and show the interstitial. The click count and destination flags it
     * reads are static on InterstitialAdHelper, so every instance shares them.
     */
    InterstitialAdHelper adManager = new InterstitialAdHelper();
    /**
     * Static, so it holds the banner container of whichever instance last ran initViews. It is
     * assigned there and shown or hidden in onResume.
     */
    public static LinearLayout linearBanner;
    private View rootView;
    /**
     * Holds the last intent started from a grid tap.
     */
    private Intent pendingIntent;
    /**
     * Created in initViews. onResume, updateAdVisibility and the click handler all use it, so
     * initViews must have run first.
     */
    private ConnectionChecker connectionChecker;
    /**
     * Set to getActivity() in onViewCreated before initViews runs, because setupGrid reads it.
     * setupBanner later casts it to Activity.
     */
    private Context context;
    private LinearLayoutManager bannerLayoutManager;
    private ArrayList<BannerItem> bannerItems;
    private RecyclerView bannerRecycler, gridRecycler;
    private RateAdapter bannerAdapter;
    private RelativeLayout layoutAddmob;
    private CardView adCard, nativeAdsCard;
    private FrameLayout nativeAdsFrame;

    /**
     * Binds an app-install ad to the big native layout by registering the media, headline, body,
     * call-to-action, icon and star views, then filling in text and icon. setNativeAd comes last
     * so the ad sees every registered view. The star view is registered here but given no rating.
     */
    private void populateAdView(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {
        VideoController vc = null;
        try {
            vc = nativeAd.getVideoController();
        } catch (Exception e) {
        }
        // The callback only forwards onVideoEnd to the default implementation.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.media_image);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // If any cast or ad field fails, the error is printed and the rest is skipped, but
        // setNativeAd below still runs.
        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one app-install ad for the big frame inside rootView. Only native_Ad decides
     * whether an app-install listener is registered, and square_ad is not read.
     */
    private void loadAds(boolean native_Ad, boolean square_ad) {

        com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), "ca-app-pub-0000000000000000/0000000000");
        if (native_Ad) {
            builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd) {
                    // The ad arrives through this callback, so the view is inflated and swapped
                    // only while isAdded() holds.
                    if (isAdded()) {
                        // The frame is looked up from rootView each time an ad arrives, not cached
                        // in a field.
                        FrameLayout native_big_home_ad = rootView.findViewById(R.id.big_banner_framelayout_detail_ads);
                        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                .inflate(R.layout.partial_drawer_big_native_ads, null);
                        populateAdView(nativeAd, adView);
                        // Clearing the frame first keeps at most one ad view in it when a new ad
                        // replaces an older one.
                        native_big_home_ad.removeAllViews();
                        native_big_home_ad.addView(adView);

                    }
                }
            });
        }

        // Video ads start muted. These options are applied to every ad this loader returns.
        VideoOptions vop = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        com.google.android.gms.ads.formats.NativeAdOptions ano = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(vop)
                .build();

        builder.withNativeAdOptions(ano);
        // Load failures are ignored, so the frame keeps whatever it showed before.
        builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        });
        com.google.android.gms.ads.AdLoader addmobloader = builder.build();
        addmobloader.loadAd(new com.google.android.gms.ads.AdRequest.Builder()
                .build());
    }

    /**
     * Finds the views, then builds the grid and attaches click handling. setupGrid has to run
     * before setupItemClicks, since both use gridRecycler and the grid needs an adapter before
     * taps mean anything.
     */
    private void initViews(View rootView) {

        connectionChecker = new ConnectionChecker();
        linearBanner = rootView.findViewById(R.id.linearbanner_id);
        bannerRecycler = rootView.findViewById(R.id.banner_add);
        gridRecycler = rootView.findViewById(R.id.recycleView);
        layoutAddmob = rootView.findViewById(R.id.layout_addmob);
        adCard = rootView.findViewById(R.id.cardNativeAds);
        nativeAdsFrame = rootView.findViewById(R.id.framelayout_native_ads);
        nativeAdsCard = rootView.findViewById(R.id.native_Ads_card);

        setupGrid();
        setupItemClicks();

    }

    /**
     * Binds an app-install ad to the smaller native layout. Unlike populateAdView, it also picks
     * video or image media and sets the star rating. Both the call-to-action and the stars are
     * forced visible first, and the rating check below may hide the stars again.
     */
    private void populateInstallAdView(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd, NativeAppInstallAdView adView) {

        VideoController vc = null;
        try {
            vc = nativeAd.getVideoController();
        } catch (Exception e) {
        }
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        AppCompatButton adCallToAction = adView.findViewById(R.id.appinstall_call_to_action);
        RatingBar adStars = adView.findViewById(R.id.appinstall_stars);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adCallToAction);
        adCallToAction.setVisibility(View.VISIBLE);
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adStars);
        adStars.setVisibility(View.VISIBLE);

        try {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both media and image views exist in the layout, and the branch below hides whichever one
        // is not used.
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);

        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // Only the first image is shown. An empty list leaves the image view registered but
            // with no drawable.
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();

            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // The star rating may be missing, so hide its view in that case.
        if (nativeAd.getStarRating() == null) {
            // INVISIBLE keeps the rating's space so the layout does not shift.
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Guarded by the same !isRemoving() check as view setup, so no request is built when it fails.
     */
    private void loadNativeAds(boolean native_Ad, boolean square_ad) {


        if (!isRemoving()) {

            // Same request as loadAds, but with its own ad unit string, the smaller layout and the
            // nativeAdsFrame field as its target.
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(getContext(), "ca-app-pub-0000000000000000/1111111111");
            if (native_Ad) {
                builder.forAppInstallAd(new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAd) {
                        if (isAdded()) {
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.partial_native_ads, null);
                            populateInstallAdView(nativeAd, adView);
                            // Clearing the frame first means a reload replaces the ad rather than
                            // stacking a second one.
                            nativeAdsFrame.removeAllViews();
                            nativeAdsFrame.addView(adView);

                        }
                    }
                });
            }

            VideoOptions vop = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            com.google.android.gms.ads.formats.NativeAdOptions ano = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                    .setVideoOptions(vop)
                    .build();

            builder.withNativeAdOptions(ano);
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
            com.google.android.gms.ads.AdLoader addmobloader = builder.build();
            addmobloader.loadAd(new com.google.android.gms.ads.AdRequest.Builder()
                    .build());

        }
    }

    /**
     * Called once from onViewCreated. When online it shows the ad container and card and requests
     * a native ad. When offline it hides both and makes no request. onResume separately toggles
     * nativeAdsCard.
     */
    private void updateAdVisibility() {

        if (connectionChecker.isConnected(getContext())) {
            layoutAddmob.setVisibility(View.VISIBLE);
            adCard.setVisibility(View.VISIBLE);
            loadNativeAds(true,false);
        } else {
            layoutAddmob.setVisibility(View.GONE);
            adCard.setVisibility(View.GONE);
        }

    }


    /**
     * On large screens the icon and background arrays are overwritten entry by entry, and the
     * adapter then receives the arrays as they stand.
     */
    private void setupGrid() {

        if (LanguageManager.isLargeScreen(context)) {

            iconIds[0] = R.drawable.ic_gita_xlarge;
            iconIds[1] = R.drawable.ic_gita_saar_xlarge;
            iconIds[2] = R.drawable.ic_quick_read_xlarge;
            iconIds[3] = R.drawable.ic_favorite_shlok_xlarge;
            iconIds[4] = R.drawable.ic_more_app_home_page_xlarge;
            iconIds[5] = R.drawable.ic_share_app_xlarge;

            backIconIds[0] = R.drawable.icon_gita_back_xlarge;
            backIconIds[1] = R.drawable.icon_gitasaar_back_xlarge;
            backIconIds[2] = R.drawable.icon_quickread_back_xlarge;
            backIconIds[3] = R.drawable.icon_favourite_back_xlarge;
            backIconIds[4] = R.drawable.icon_moreapps_back_xlarge;
            backIconIds[5] = R.drawable.icon_shareapps_back_xlarge;
        }

        // Grid layout manager: 3 columns
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        gridRecycler.setLayoutManager(manager);

        // The adapter gets the three parallel arrays, so the cell at position i shows titleIds[i]
        // with iconIds[i] over backIconIds[i].
        gridAdapter = new ChapterGridAdapter(getContext(), titleIds, iconIds, backIconIds);
        gridRecycler.setAdapter(gridAdapter);
    }

    /**
     * Each grid tap either returns early or assigns intent and falls through to startActivity.
     * Cases 0 to 4 call countClick first and then check clickCount, so the count read already
     * reflects whatever countClick did with this tap.
     */
    private void setupItemClicks() {

        // On the fifth click an interstitial is shown and the chosen screen is remembered by a flag.
        gridRecycler.addOnItemTouchListener(new RecyclerTouchListener(getContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        adManager.countClick(getContext(), getActivity());
                        // The interstitial path needs both a connection and a count of exactly 5.
                        // At any other count, or offline, the screen opens directly.
                        if (connectionChecker.isConnected(getContext()) && InterstitialAdHelper.clickCount == 5) {
                            // The static flag records which screen was chosen. This method starts
                            // nothing itself in that case.
                            InterstitialAdHelper.isAdhyayListIntent = true;
                            adManager.showInterstitialAd(getContext(), getActivity(), 0, 0);
                            return;
                        }
                        intent = new Intent(getContext(), AdhyayList.class);
                        break;

                    case 1:
                        adManager.countClick(getContext(), getActivity());
                        if (connectionChecker.isConnected(getContext()) && InterstitialAdHelper.clickCount == 5) {
                            InterstitialAdHelper.isGitasaarIntent = true;
                            adManager.showInterstitialAd(getContext(), getActivity(), 0, 0);
                            return;
                        }
                        intent = new Intent(getContext(), GitaSaar.class);
                        break;

                    case 2:
                        adManager.countClick(getContext(), getActivity());
                        if (connectionChecker.isConnected(getContext()) && InterstitialAdHelper.clickCount == 5) {
                            InterstitialAdHelper.isQuickReadIntent = true;
                            adManager.showInterstitialAd(getContext(), getActivity(), 0, 0);
                            return;
                        }

                        intent = new Intent(getContext(), QuickRead.class);
                        break;

                    case 3:
                        adManager.countClick(getContext(), getActivity());
                        if (connectionChecker.isConnected(getContext()) && InterstitialAdHelper.clickCount == 5) {
                            InterstitialAdHelper.isFavoriteShlokIntent = true;
                            adManager.showInterstitialAd(getContext(), getActivity(), 0, 0);
                            return;
                        }

                        intent = new Intent(getContext(), FavoriteShlokList.class);
                        break;

                    case 4:
                        // This entry needs a connection, so offline taps show a message and return
                        // before countClick is called.
                        if (!connectionChecker.isConnected(getContext())) {
                            // The message is built from the chkInternet string resource, and
                            // getView() supplies the Snackbar's parent.
                            Snackbar.make(getView(), "" + getResources().getString(R.string.chkInternet), Snackbar.LENGTH_SHORT).show();
                            return;
                        } else {
                            adManager.countClick(getContext(), getActivity());
                            // The connection was already confirmed in this branch, so only the
                            // count of 5 decides here.
                            if (connectionChecker.isConnected(getContext()) && InterstitialAdHelper.clickCount == 5) {
                                InterstitialAdHelper.isMoreAppsIntent = true;
                                adManager.showInterstitialAd(getContext(), getActivity(), 0,0);
                                return;
                            }
                            // Unlike the other cases, this intent is built from getActivity() rather
                            // than getContext().
                            intent = new Intent(getActivity(), MoreApps.class);
                        }
                        break;

                    // Share counts the tap but never checks clickCount, so it always opens the
                    // chooser straight away.
                    case 5:
                        adManager.countClick(getContext(), getActivity());
                        shareApp();
                        return;

                    // Any position outside 0 to 5 is ignored.
                    default:
                        return;
                }
                // Only reached when a case set intent without returning. The intent is stored
                // before it is started.
                pendingIntent = intent;
                startActivity(pendingIntent);
            }
        }));
    }


    /**
     * Builds a plain-text ACTION_SEND with the app_name1 string as subject. The body is txtShare,
     * a newline, then sharelink. It is wrapped in a chooser titled by share_intentName, so the
     * user picks the target app.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name1));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.txtShare)
                + "\n" + getResources().getString(R.string.sharelink));
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_intentName)));
    }

    /**
     * When online, the native ad card is shown. The banner is then hidden if the "flag" preference
     * is true, otherwise it is shown and rebuilt by setupBanner on every resume. When offline,
     * only the card is hidden and the banner keeps its last visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (connectionChecker.isConnected(context)) {
            nativeAdsCard.setVisibility(View.VISIBLE);

            if (PrefUtils.getBoolean(context, "flag", false)) {
                linearBanner.setVisibility(View.GONE);
            } else {
                linearBanner.setVisibility(View.VISIBLE);
                // setupBanner creates a new list and adapter each time, so repeated resumes
                // replace the banner content rather than adding to it.
                setupBanner();
            }
        } else {
            nativeAdsCard.setVisibility(View.GONE);
        }

    }

    /**
     * The selected language is applied before inflating, so string resources resolved during
     * inflation use that setting. The inflated view is kept in rootView for later lookups.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LanguageManager.applySelectedLanguage(getContext(), getActivity());
        rootView = inflater.inflate(R.layout.content_main, container, false);

        return rootView;
    }

    /**
     * Setup runs only if the fragment is not being removed. context is assigned before initViews
     * because setupGrid reads it. rootView is the same view onCreateView returned.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isRemoving()) {
            context = getActivity();
            initViews(rootView);
            // updateAdVisibility may start the small native ad request, and loadAds then starts
            // the big one, so the two requests run independently.
            updateAdVisibility();
            loadAds(true, true);
        }

    }

    /**
     * Fills the banner list with a single BannerItem built from the id "1", the banner_text string
     * and two color strings. The adapter receives context both as a Context and cast to Activity,
     * which holds because context comes from getActivity().
     */
    public void setupBanner() {
        bannerItems = new ArrayList<BannerItem>();
        bannerItems.add(new BannerItem("1",
                context.getResources().getString(R.string.banner_text),
                "#e57816",
                "#ffffff"));
        bannerAdapter = new RateAdapter(bannerItems, context, (Activity) context);
        bannerLayoutManager = new LinearLayoutManager(context);
        bannerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bannerRecycler.setAdapter(bannerAdapter);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        // The adapter was just created with its full list, so this refresh redraws the one
        // existing item.
        bannerAdapter.notifyDataSetChanged();
    }

}
