/*
 * Checks that the GitaSaar and PrivacyPolicy screens each show their own title string, and that
 * PrivacyPolicy loads the privacy_policy_url string into its WebView. It also checks that with no
 * active network, PrivacyPolicy shows the chkInternet text and loads nothing. Each screen comes
 * from open, which starts it and then lets half a second of posted main-looper work run before any
 * view is read. The offline part depends on order: network info is cleared only after the online
 * checks, so only the second PrivacyPolicy sees no connection.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.GitaSaar;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.PrivacyPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaarAndPolicyTest {

    private static Activity open(Class<? extends Activity> screen) {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = AppRunner.start(new Intent(context, screen));
        // Advances the paused main looper by 500 ms so work the activity posted has run; without
        // it, the texts or the WebView URL might not be set yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return AppRunner.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void saarAndPolicyShowTheirTitlesAndThePolicyLoadsOnlyOnline() {
        Activity saar = open(GitaSaar.class);
        assertTrue(texts(saar).contains(saar.getString(R.string.gita_saar)));

        Activity policy = open(PrivacyPolicy.class);
        assertTrue(texts(policy).contains(policy.getString(R.string.privacy_policy)));
        WebView page = policy.findViewById(R.id.webView);
        // The shadow records the last loadUrl argument, so this proves which URL was requested
        // without any page really loading.
        assertEquals(policy.getString(R.string.privacy_policy_url), shadowOf(page).getLastLoadedUrl());

        ConnectivityManager network = (ConnectivityManager) policy.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case the next PrivacyPolicy instance must see.
        shadowOf(network).setActiveNetworkInfo(null);
        Activity offline = open(PrivacyPolicy.class);
        List<String> shown = texts(offline);
        assertTrue(shown.toString(), shown.contains(offline.getString(R.string.privacy_policy)));
        assertTrue(shown.toString(), shown.contains(offline.getString(R.string.chkInternet)));
        // A null last-loaded URL shows the offline WebView never received a loadUrl call.
        assertEquals(null, shadowOf((WebView) offline.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
