/*
 * Shows the privacy policy page in a WebView when the device is connected, with its address taken
 * from a string resource, and shows a short snackbar otherwise. PolicyWebClient hides the progress
 * bar and reveals the WebView once a page finishes. Leaving through the action bar icon or back is
 * tied to InterstitialAdHelper's shared static clickCount: when it equals 5 and a connection
 * exists, the ad helper runs instead of a plain exit.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.InterstitialAdHelper;
import app.common.ConnectionChecker;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

public class PrivacyPolicy extends AppCompatActivity implements View.OnClickListener{

    private ImageView actionBarIcon;
    private TextView actionBarTitle;
    private WebView webView;
    private LinearLayout checkLayout;
    private ProgressBar progressBar;
    ConnectionChecker connectionChecker;
    PolicyWebClient webClient;
    InterstitialAdHelper adManager = new InterstitialAdHelper();



    private void initViews()
    {
        getSupportActionBar().hide();

        connectionChecker = new ConnectionChecker();
        actionBarTitle = (TextView)findViewById(R.id.txtActionbarTitle);
        actionBarIcon = (ImageView)findViewById(R.id.imgActionBarIcon);

        checkLayout = (LinearLayout)findViewById(R.id.linear_check);
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);


        actionBarTitle.setText(getResources().getString(R.string.privacy_policy));

        // Connectivity is checked once here. When offline, webView and webClient keep their
        // default null and nothing loads, leaving only the snackbar.
        if (connectionChecker.isConnected(this))
        {
            webView = (WebView)findViewById(R.id.webView);

            webClient = new PolicyWebClient();
            webView.setWebViewClient(webClient);

            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);

            String getUrl = getResources().getString(R.string.privacy_policy_url);
            webView.loadUrl(getUrl);

        }else {

            Snackbar.make(checkLayout, "" + getResources().getString(R.string.chkInternet), Snackbar.LENGTH_SHORT).show();
        }


        setClickListeners();
    }

    private void setClickListeners()
    {
        actionBarIcon.setOnClickListener(this);
    }

    // Create Our Own WebClint WebView
    private class PolicyWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Reached only for loads started in the connected branch of initViews, so webView has
            // been assigned by then.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        // Any navigation reloads the privacy policy page instead
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (connectionChecker.isConnected(PrivacyPolicy.this))
            {
                String getUrl = getResources().getString(R.string.privacy_policy_url);
                view.loadUrl(getUrl);
            }else {

                Snackbar.make(checkLayout, "" + getResources().getString(R.string.chkInternet), Snackbar.LENGTH_SHORT).show();
            }
            // Returning true cancels the tapped link in both branches, so when offline the current
            // page stays and only the snackbar appears.
            return true;
        }

    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first. The ad step then follows only under the same condition
        // the action bar icon uses, and no click is counted on this path.
        if (connectionChecker.isConnected(this) && InterstitialAdHelper.clickCount == 5)
        {
            adManager.proceedAfterAd();
        }

    }

    @Override
    public void onClick(View view) {

       switch (view.getId())
       {
           case R.id.imgActionBarIcon:
               // countClick is called before clickCount is read, so the test sees any change
               // countClick makes. The static isMainActivityIntent flag is set before
               // showInterstitialAd, and in every other case the activity simply finishes.
               adManager.countClick(this,this);
               if (connectionChecker.isConnected(this) && InterstitialAdHelper.clickCount == 5)
               {
                   InterstitialAdHelper.isMainActivityIntent = true;
                   adManager.showInterstitialAd(this,this,0,0);

               }else
                   finish();
               break;
       }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // initViews is skipped when the activity is already finishing.
        if(!isFinishing())
        {
            initViews();
        }
    }
}
