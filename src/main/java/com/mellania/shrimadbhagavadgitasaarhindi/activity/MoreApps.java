/*
 * Lists other apps fetched as JSON over the network with Volley. initViews finds the views and,
 * only when a connection exists, shows the progress bar and sends a GET request to
 * ApiUrls.otherAppsUrl. The success callback parses the "otherapps" array into AppInfo objects,
 * appends them to appList and, if the activity is still open, attaches a MoreAppsAdapter with a
 * linear layout manager. Without a connection no request is made and no adapter is set.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import app.adapter.MoreAppsAdapter;
import com.mellania.shrimadbhagavadgitasaarhindi.app.config.ApiUrls;
import app.common.ConnectionChecker;
import app.model.AppInfo;
import app.util.InterstitialAdHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists other apps fetched as JSON from ApiUrls.otherAppsUrl. The action bar icon uses the shared
 * interstitial click count.
 */
public class MoreApps extends AppCompatActivity implements View.OnClickListener {
    InterstitialAdHelper interstitialManager = new InterstitialAdHelper();
    /**
     * Created in initViews; onClick and onBackPressed use it afterwards.
     */
    ConnectionChecker adHelper;
    RecyclerView appsRecycler;
    private ImageView actionBarIcon;
    private TextView actionBarTitle;
    private ProgressBar progressBar;
    /**
     * Created empty in initViews and appended to only by the success callback.
     */
    private List<AppInfo> appList;
    private MoreAppsAdapter appsAdapter;

    // Function to initialise all the views and fill the dataset to the list.
    private void initViews() {
        appList = new ArrayList<>();
        adHelper = new ConnectionChecker();
        getSupportActionBar().hide();
        appsRecycler = (RecyclerView) findViewById(R.id.recycleView);
        actionBarIcon = (ImageView) findViewById(R.id.imgActionBarIcon);
        actionBarTitle = (TextView) findViewById(R.id.txtActionbarTitle);
        actionBarTitle.setText(getResources().getString(R.string.more_apps));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Without a connection, loadApps is skipped entirely, so the progress bar is never shown
        // and no adapter is ever set.
        if (adHelper.isConnected(this)) {
            loadApps();
        }
        setListeners();
    }

    /* To load more apps from the server */
    private void loadApps() {
        // The progress bar is shown before the request is queued; both callbacks hide it again.
        progressBar.setVisibility(View.VISIBLE);
        loadAppsJsonFromServer();
    }

    /* Load the json from server using volley library*/
    private void loadAppsJsonFromServer() {
        String url = ApiUrls.otherAppsUrl;

        // 0 is a GET request
        StringRequest jsonStringRequest = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The progress bar is hidden and the list made visible before parsing, so a
                    // JSONException still leaves the progress bar hidden, but no adapter is set.
                    progressBar.setVisibility(View.GONE);
                    appsRecycler.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object with an "otherapps" array; a missing key
                    // throws JSONException, which the catch below handles.
                    JSONArray jsonArray = jsonObject.getJSONArray("otherapps");
                    // Every element must have all four string keys, because getString throws on a
                    // missing one. For example, with three entries where the second lacks
                    // "app_icon_url", the first is added, the loop stops, and the adapter is never
                    // set.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject appObject = jsonArray.getJSONObject(i);
                        String title = appObject.getString("app_name");
                        String desc = appObject.getString("app_desc");
                        String packageName = appObject.getString("app_package_name");
                        String iconUrl = appObject.getString("app_icon_url");

                        // The constructor takes the icon URL before the package name, which is the
                        // reverse of the order the fields are read above.
                        AppInfo app = new AppInfo(title, desc, iconUrl, packageName);
                        appList.add(app);
                    }
                    // The response can arrive after the activity has started finishing, so the
                    // adapter is attached only while it is still open.
                    if (!isFinishing()) {
                        appsAdapter = new MoreAppsAdapter(MoreApps.this, appList);
                        appsRecycler.setLayoutManager(new LinearLayoutManager(MoreApps.this));
                        appsRecycler.setAdapter(appsAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // On an error the progress bar shown by loadApps is hidden; no list is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // A new request queue is created for each call. The request runs asynchronously, and its
        // callbacks run after this method has returned.
        Volley.newRequestQueue(this).add(jsonStringRequest);
    }


    private void setListeners() {
        actionBarIcon.setOnClickListener(this);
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
        switch (view.getId()) {
            case R.id.imgActionBarIcon:
                // Interstitial ad helper
                interstitialManager.countClick(MoreApps.this, MoreApps.this);
                if (adHelper.isConnected(this) && InterstitialAdHelper.clickCount == 5) {
                    // With a connection and a count of exactly 5, the flag is set and the
                    // interstitial path is taken; otherwise the screen finishes.
                    InterstitialAdHelper.isMainActivityIntent = true;
                    interstitialManager.showInterstitialAd(MoreApps.this, MoreApps.this, 0, 0);
                } else {
                    finish();
                }
                break;
        }
    }

    /*
     * OnCreate of the activity loads the layout and initialises the views.
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        // The layout is set in every case, but the views are initialised and the request sent only
        // while the activity is not finishing.
        if (!isFinishing()) {
            initViews();
        }
    }

}
