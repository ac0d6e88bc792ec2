/*
 * Shows an interstitial ad before moving to another screen, and chooses that screen from a set of
 * static flags. showInterstitialAd stores the context, activity and positions in instance fields,
 * starts loading a fresh ad and shows a progress dialog. Its listener calls launchPendingIntent
 * when the ad closes or fails to load, and proceedAfterAd calls it directly. launchPendingIntent
 * checks the is...Intent flags in a fixed order, clears the first one that is set and starts the
 * matching activity with the stored positions. The static clickCount is shared by every instance
 * and decides whether a loaded ad is shown.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.AdhyayList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.GitaSaar;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MoreApps;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.NavDrawerSelectedLanguage;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.PrivacyPolicy;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.QuickRead;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokDetail;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokList;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

//<----------------------class to handle intertial ads-------------------------------------------->
public class InterstitialAdHelper {
    /**
     * Sent as shlok_position or adhyay_position depending on the destination, and combined with
     * adhyayPosition for ShlokDetail.
     */
    public int position;
    public int adhyayPosition;
    public Context context;
    public Activity activity;
    public static boolean fromShlokDetail = false, fromFavoriteShlokDetail = false, fromQuickRead = false;
    /**
     * These flags are static, so any screen can set them before navigation. launchPendingIntent
     * clears only the first set flag in its check order, so if several are set, the earlier one
     * wins and the others stay set.
     */
    public static boolean isAdhyayListIntent = false, isShlokListIntent = false, isGitasaarIntent = false, isMainActivityIntent = false, isFavoriteShlokIntent = false, isShlokDetailIntent = false,
            isMoreAppsIntent = false, isFavoriteShlokDetailIntent = false, isPrivacyPolicyIntent = false, isSelectLanguageIntent = false,isQuickReadIntent=false;
    /**
     * Static, so clicks counted on one screen carry over to the next.
     */
    public static int clickCount = 0;
    Intent pendingIntent;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;


    /**
     * Arguments map in order to fromShlokDetail, fromFavoriteShlokDetail, fromQuickRead.
     */
    public static void setIntentFlags(boolean flag1, boolean flag2, boolean flag3) {
        fromShlokDetail = flag1;
        fromFavoriteShlokDetail = flag2;
        fromQuickRead = flag3;
    }




    //<----------------------method to launch intent after ads getting dismissed-------------------------------------------->

    private void launchPendingIntent() {
        // Loading has ended either way, so the blocking dialog is removed before navigating.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Every navigation resets the count, including when no flag matches.
        resetClickCount();
        if (InterstitialAdHelper.isAdhyayListIntent) {
            InterstitialAdHelper.isAdhyayListIntent = false;
            pendingIntent = new Intent(context, AdhyayList.class);
        } else if (InterstitialAdHelper.isFavoriteShlokIntent) {
            InterstitialAdHelper.isFavoriteShlokIntent = false;
            pendingIntent = new Intent(context, FavoriteShlokList.class);
        } else if (InterstitialAdHelper.isQuickReadIntent) {
            InterstitialAdHelper.isQuickReadIntent = false;
            pendingIntent = new Intent(context, QuickRead.class);
            // QuickRead is started through the stored context instead of the activity and returns
            // early, skipping the shared startActivity below.
            context.startActivity(pendingIntent);
            return;
        }else if (InterstitialAdHelper.isGitasaarIntent) {
            InterstitialAdHelper.isGitasaarIntent = false;
            pendingIntent = new Intent(context, GitaSaar.class);
        } else if (InterstitialAdHelper.isMoreAppsIntent) {
            InterstitialAdHelper.isMoreAppsIntent = false;
            pendingIntent = new Intent(context, MoreApps.class);
        } else if (InterstitialAdHelper.isShlokListIntent) {
            InterstitialAdHelper. isShlokListIntent = false;
            pendingIntent = new Intent(context, ShlokList.class);
            // ShlokList gets the stored position under the adhyay_position key.
            pendingIntent.putExtra("adhyay_position", position);

        } else if (InterstitialAdHelper.isShlokDetailIntent) {
            InterstitialAdHelper. isShlokDetailIntent = false;
            pendingIntent = new Intent(context, ShlokDetail.class);
            // ShlokDetail needs both indices, which are packed into a Bundle.
            Bundle b = new Bundle();
            b.putInt("shlok_position", position);
            b.putInt("adhyay_position", adhyayPosition);
            pendingIntent.putExtras(b);
        }
        else if (InterstitialAdHelper.isMainActivityIntent) {
            InterstitialAdHelper. isMainActivityIntent = false;

            // The main-activity flag starts no new screen. It finishes the current activity so the
            // user returns to the one below it.
            activity.finish();
            return;
        }
        else if (InterstitialAdHelper.isFavoriteShlokDetailIntent) {
            InterstitialAdHelper. isFavoriteShlokDetailIntent = false;
            pendingIntent = new Intent(context,FavoriteShlokDetail.class);
            pendingIntent.putExtra("shlok_position", position);
        }
        else if (InterstitialAdHelper. isSelectLanguageIntent) {
            InterstitialAdHelper. isSelectLanguageIntent = false;
            pendingIntent = new Intent(context,NavDrawerSelectedLanguage.class);

        }
        else if (InterstitialAdHelper. isPrivacyPolicyIntent) {
            InterstitialAdHelper. isPrivacyPolicyIntent = false;
            pendingIntent = new Intent(context,PrivacyPolicy.class);

        }
        else {
            // With no flag set, nothing is started, although the dialog was already dismissed and
            // the count reset.
            return;
        }
        activity.startActivity(pendingIntent);
    }

    //<----------------------method to reset click count-------------------------------------------->
    public int resetClickCount() {
        // Always returns 0.
        clickCount = 0;
        return clickCount;
    }


    //<----------------------method to count click and request for interstitial ad after click count limit reached-------------------------------------------->
    public void countClick(Context context, Activity activity) {
        clickCount++;
        Log.e("Clickkkkkkkkkk","ClickCount"+clickCount);
        // The counter cycles from 1 to 5 and then back. Starting from 0, five calls leave it at 5,
        // and the sixth reaches 6 and is reset to 0. So the clickCount of 5 that onAdLoaded checks
        // is hit on every fifth counted click.
        if (clickCount >= 6) {
            resetClickCount();
        }
    }

    //<----------------------method to handle click and show interstitial ad-------------------------------------------->
    public void showInterstitialAd(Context context, final Activity activity, int position, int adhyayPosition){
        try {
            // These values are kept for the listener, because launchPendingIntent runs later and
            // reads them from the fields.
            this.context = context;
            this.activity = activity;
            this.position = position;
            this.adhyayPosition = adhyayPosition;

            // A new ad object is built on each call and replaces any previous one, so the listener
            // below only ever sees this request.
            interstitialAd = new InterstitialAd(context);


                interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                interstitialAd.loadAd(new AdRequest.Builder().build());

                // Indeterminate and not cancelable, so the user cannot back out while the ad
                // loads. Only launchPendingIntent or the show path in onAdLoaded dismisses it.
                progressDialog = ProgressDialog.show(context, "", "Loading...", true, false);
                if (clickCount >= 6){
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    showInterstitialAd(context, activity, position, adhyayPosition);
                    resetClickCount();
                }

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    Log.e("isShlokListIntent",":::::isShlokListIntent:::::: "+InterstitialAdHelper.isShlokListIntent);
                    Log.e("isGitasaarIntent", ":::::isGitasaarIntent:::::: " + InterstitialAdHelper.isGitasaarIntent);
                    Log.e("isMainActivityIntent", ":::::isMainActivityIntent:::::: " + InterstitialAdHelper.isMainActivityIntent);
                    Log.e("isFavoriteShlokIntent", ":::::isFavoriteShlokIntent:::::: " + InterstitialAdHelper.isFavoriteShlokIntent);
                    Log.e("isShlokDetailIntent", ":::::isShlokDetailIntent:::::: " + InterstitialAdHelper.isShlokDetailIntent);
                    Log.e("isMoreAppsIntent", ":::::isMoreAppsIntent:::::: " + InterstitialAdHelper.isMoreAppsIntent);
                    Log.e("isFavoriteShlokDetail", ":::::isFavoriteShlokDetailIntent:::::: " + InterstitialAdHelper.isFavoriteShlokDetailIntent);
                    Log.e("isPrivacyPolicyIntent", ":::::isPrivacyPolicyIntent:::::: " + InterstitialAdHelper.isPrivacyPolicyIntent);
                    Log.e("isSelectLangugeIntent", ":::::isSelectLangugeIntent:::::: " + InterstitialAdHelper.isSelectLanguageIntent);
                    // Closing the ad continues to the screen the flags selected.
                    launchPendingIntent();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load still navigates, so a missing ad never blocks the user.
                    launchPendingIntent();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Only a click count of exactly 5 dismisses the dialog and calls show() here.
                    if(clickCount == 5){
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // Once shown, navigation waits for onAdClosed.
                        interstitialAd.show();
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception while setting up or loading is logged and swallowed, and the method
            // returns normally.
            Log.e("Error", "inrequestadd: " + ex.getMessage());
        }

    }

        //<----------------------method to proceed further-------------------------------------------->
        public void proceedAfterAd(){
            // This uses the context, activity and positions from the last showInterstitialAd call,
            // so that call must have run on this instance first.
            launchPendingIntent();
        }

}
