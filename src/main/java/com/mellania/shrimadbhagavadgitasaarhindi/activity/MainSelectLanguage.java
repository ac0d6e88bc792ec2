/*
 * Shows one bold-font label per language and waits for a tap. A tap stores a selected flag and the
 * chosen language name in preferences through PrefUtils, starts MainActivity, and finishes this
 * screen. onCreate must set the layout before initViews looks up the labels; initViews applies the
 * typeface and then the click listeners.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.mellania.shrimadbhagavadgitasaarhindi.R;
import app.common.PrefUtils;

public class MainSelectLanguage extends AppCompatActivity implements View.OnClickListener {
    private TextView engLabel, gujaratiLabel, hindiLabel, marathiLabel, bangaliLabel, malayalamLabel, odiaLabel, kannadaLabel, teluguLabel;
    private Intent intent;
    /**
     * Set to true only in saveLanguageAndStart, immediately before it is stored.
     */
    private boolean languageSelected = false;

    // Saves the selected language and starts the main activity
    private void saveLanguageAndStart(String languageName) {
        languageSelected = true;
        intent = new Intent(this, MainActivity.class);
        // The flag is always stored as true, since this method is the only place that writes it.
        PrefUtils.putBoolean(this, "is_selected_lan", Boolean.valueOf(languageSelected));
        // The stored name is the string resource text for the language, resolved for the current
        // configuration, not a fixed code.
        PrefUtils.putString(this, "selected_field", languageName);
        startActivity(intent);
        // Finishing removes this screen, so going back from MainActivity does not return to the
        // language list.
        finish();
    }

    // Function to initialise all the views and their functionalities
    private void initViews() {
        getSupportActionBar().hide();

        engLabel = (TextView) findViewById(R.id.txtEng);
        gujaratiLabel = (TextView) findViewById(R.id.txtGujarati);
        hindiLabel = (TextView) findViewById(R.id.txtHindi);
        marathiLabel = (TextView) findViewById(R.id.txtMarathi);
        bangaliLabel = (TextView) findViewById(R.id.txtBangali);
        malayalamLabel = (TextView) findViewById(R.id.txtMalyalam);
        odiaLabel = (TextView) findViewById(R.id.txtOdia);
        kannadaLabel = (TextView) findViewById(R.id.txtKannada);
        teluguLabel = (TextView) findViewById(R.id.txtTelugu);

        applyTypeface();
        setListeners();
    }

    // Sets on click listener to labels
    private void setListeners() {
        // Listeners are attached only while the activity is not finishing.
        if (!isFinishing()) {
            engLabel.setOnClickListener(this);
            gujaratiLabel.setOnClickListener(this);
            hindiLabel.setOnClickListener(this);
            marathiLabel.setOnClickListener(this);
            bangaliLabel.setOnClickListener(this);
            malayalamLabel.setOnClickListener(this);
            odiaLabel.setOnClickListener(this);
            kannadaLabel.setOnClickListener(this);
            teluguLabel.setOnClickListener(this);
        }
    }

    /*
     * Typeface for all text*/

    private void applyTypeface() {
        // One typeface is loaded from the assets once and shared by all labels; the asset file
        // must be present for createFromAsset to succeed.
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "NirmalaB.ttf");
        engLabel.setTypeface(boldTypeface);
        gujaratiLabel.setTypeface(boldTypeface);
        hindiLabel.setTypeface(boldTypeface);
        marathiLabel.setTypeface(boldTypeface);
        bangaliLabel.setTypeface(boldTypeface);
        malayalamLabel.setTypeface(boldTypeface);
        odiaLabel.setTypeface(boldTypeface);
        kannadaLabel.setTypeface(boldTypeface);
        kannadaLabel.setTypeface(boldTypeface);
        teluguLabel.setTypeface(boldTypeface);
    }

    /*On click listener method*/

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each case maps one label id to its language string. A click on any other id is ignored.
        switch (id) {
            case R.id.txtEng:
                saveLanguageAndStart(getResources().getString(R.string.english));
                break;
            case R.id.txtGujarati:
                saveLanguageAndStart(getResources().getString(R.string.gujarati));
                break;
            case R.id.txtHindi:
                saveLanguageAndStart(getResources().getString(R.string.hindi));
                break;
            case R.id.txtMarathi:
                saveLanguageAndStart(getResources().getString(R.string.marathi));
                break;
            case R.id.txtBangali:
                saveLanguageAndStart(getResources().getString(R.string.bangali));
                break;
            case R.id.txtMalyalam:
                saveLanguageAndStart(getResources().getString(R.string.malyalam));
                break;
            case R.id.txtOdia:
                saveLanguageAndStart(getResources().getString(R.string.odia));
                break;
            case R.id.txtKannada:
                saveLanguageAndStart(getResources().getString(R.string.kannada));
                break;
            case R.id.txtTelugu:
                saveLanguageAndStart(getResources().getString(R.string.telugu));
                break;

        }
    }

    // Loads the language selection layout and initialises the views
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        // The views are looked up only after setContentView has inflated the layout.
        initViews();
    }
}
