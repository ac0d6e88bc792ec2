/*
 * Shows the title with a vertical colour gradient and the app version, and adds one to two stored
 * counters, before moving on. After a 3-second delay it loads an interstitial when online, or
 * opens the next screen when offline. The launched flag lets only the first of several paths
 * navigate: ad closed, ad failed, the offline branch, and a 6-second fallback timer, which holds
 * back once an ad is ready. The next screen is language selection unless a preference records a
 * chosen language, in which case it is MainActivity.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.ConnectionChecker;
import app.common.PrefUtils;
import app.util.LanguageManager;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    private TextView titleView;
    private TextView versionView;
    /**
     * Wait in milliseconds before the connection check and ad request.
     */
    private static int delayMillis = 3000;
    private boolean adReady = false;
    /**
     * Set by openNextScreen and onDestroy; each path tests it so the next screen opens at most
     * once.
     */
    private boolean launched = false;
    private InterstitialAd interstitialAd;
    private Intent intent;
    /**
     * Both are read from preferences, increased by one on each splash creation and written back.
     */
    private int launchCount, shareCount;
    private ConnectionChecker connectivity;
    private Handler handler;
    private CountDownTimer fallbackTimer;

    /**
     * A missing key reads as 0, so the first launch stores 1; a stored 4 becomes 5.
     */
    private void countLaunch() {

        launchCount = PrefUtils.getInt(SplashScreen.this,
                                             "CountRate", 0);
        launchCount+=1;
        PrefUtils.putInt(SplashScreen.this,
                            "CountRate", Integer.valueOf(launchCount));

        shareCount = PrefUtils.getInt(SplashScreen.this,
                                           "CountShare", 0);
        shareCount+=1;
        PrefUtils.putInt(SplashScreen.this,
                           "CountShare", Integer.valueOf(shareCount));

    }
    private void initViews() {

        titleView = (TextView) findViewById(R.id.txtBhagavad);
        versionView = (TextView) findViewById(R.id.txtVersion);
        ProgressBar progress = (ProgressBar) findViewById(R.id.splash_prog);

        showVersionName();
        applyTitleGradient();
        countLaunch();
    }

    private void loadInterstitialAd() {

        try {

            // A fresh ad object is made for each call; the listener below drives navigation.
            interstitialAd = new InterstitialAd(SplashScreen.this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
            Handler handler = new Handler();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // Moves on once the ad is dismissed, unless the fallback timer or an earlier
                    // path already did.
                    if (!launched) {
                        openNextScreen();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {

                    super.onAdFailedToLoad(i);

                    if (!launched) {
                        openNextScreen();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // adReady is true only when interstitialAd.isLoaded() holds and no screen has been
                    // opened yet. A true value also tells the countdown to leave navigation to
                    // this listener.
                    adReady = interstitialAd.isLoaded() && !launched;

                    if (adReady) {
                        interstitialAd.show();
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("Error", "inrequestadd: " + ex.getMessage());
        }
    }

    private void openNextScreen() {

        // Set first so that any callback or timer firing later skips navigation.
        launched = true;

        boolean isLangSelect;
        isLangSelect = PrefUtils.getBoolean(SplashScreen.this, "is_selected_lan", false);

        // Both branches call finish, so the splash leaves the back stack; the inner check re-reads
        // the same key and is true there.
        if (!isLangSelect) {

            intent = new Intent(SplashScreen.this, MainSelectLanguage.class);
            startActivity(intent);
            finish();
        } else {

            isLangSelect = PrefUtils.getBoolean(SplashScreen.this, "is_selected_lan", false);

            if (isLangSelect){

                intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

    }

    /**
     * Gradient runs from y=0 to y=text size; CLAMP keeps the end colour for any glyph parts drawn
     * below that height.
     */
    private void applyTitleGradient() {

        Shader titleShade = new LinearGradient(0, 0, 0, titleView.getTextSize(),
                Color.parseColor("#530400"), Color.parseColor("#85302d"), Shader.TileMode.CLAMP);
        titleView.getPaint().setShader(titleShade);
    }

    /**
     * Shows the versionName after the localized "version" label.
     */
    private void showVersionName() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        versionView.setText(getResources().getString(R.string.version) + " " + version);
    }

    /**
     * Back is ignored, so the splash cannot be left before navigation.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LanguageManager.applySelectedLanguage(this, SplashScreen.this);
        setContentView(R.layout.activity_splash_screen);

        initViews();

        connectivity = new ConnectionChecker();

        /**
         * after the delay we load the interstitial ad when online,
         * otherwise we go straight to the next screen...
         */
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (connectivity.isConnected(SplashScreen.this)) {
                    loadInterstitialAd();
                } else {
                    if (!launched)
                        openNextScreen();
                }

            }
        }, delayMillis);


        // Fires once after 6 seconds; ticks are ignored. If no ad is ready by then, the timer
        // opens the next screen. If one is showing, adReady is true and onAdClosed moves on
        // instead.
        fallbackTimer = new CountDownTimer(6000, 2) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (!adReady && !launched) {
                    openNextScreen();
                }
            }
        }.start();
    }

    /**
     * A splash that is destroyed, as when the device turns, opens nothing: the new one does.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        launched = true;
        // A null token removes every pending runnable, so the delayed ad check cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        fallbackTimer.cancel();
    }
}
