/*
 * Lets the user pick one of nine languages and store the choice. Tapping a language name goes
 * through onClick to selectLanguage, which hides every check image, shows the tapped one and sets
 * its matching selected flag. On start, restoreSelection shows the check for the name saved under
 * "selected_field" but sets no flag. The confirm icon calls saveSelectedLanguage, which reads back
 * whichever check is visible, writes that language's resource string and then starts MainActivity.
 * The selected flags record only taps made on this screen, so back and the action bar icon close
 * at once when nothing was tapped and otherwise ask through a discard dialog.
 */
package com.mellania.shrimadbhagavadgitasaarhindi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.common.PrefUtils;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

public class NavDrawerSelectedLanguage extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * The check images beside each language name hold the selection state: restoreSelection and
     * selectLanguage write it through visibility, and saveSelectedLanguage reads it. actionBarIcon
     * acts as the close control and confirmIcon as the save control.
     */
    ImageView doneEnglish,doneGujarati,doneHindi,doneMarathi,doneBangali,doneMalayalam,doneOdia,doneKannada,doneTelugu,actionBarIcon,confirmIcon;
    private LinearLayout layImageLogo,layActionBar,layLanguageList;
    private TextView textEnglish,textGujarati,textHindi,textMarathi,textBangali,textMalayalam,textOdia,textKannada,textTelugu,actionBarTitle;
    private Intent mainIntent;
    private ScrollView scrollView;
    /**
     * Only selectLanguage sets these, and at most one is true at a time. All false means nothing
     * was tapped here, which lets back and the action bar icon skip the discard dialog. Loading
     * the saved choice never sets them.
     */
    boolean selectedEnglish=false,selectedGujarati=false,selectedMarathi=false,selectedHindi=false,selectedBangali=false,selectedMalayalam=false,selectedOdia=false,
            selectedKannada=false,selectedTelugu=false;



    /**
     * Runs from onCreate after the layout is set. It swaps the logo header for the action bar,
     * restyles the list and restores the saved check before attaching click listeners, so no tap
     * can arrive before the checks match the stored choice.
     */
    private void initViews()
    {
        getSupportActionBar().hide();

        textEnglish = (TextView)findViewById(R.id.txtEng);
        textGujarati = (TextView)findViewById(R.id.txtGujarati);
        textHindi =(TextView)findViewById(R.id.txtHindi);
        textMarathi=(TextView)findViewById(R.id.txtMarathi);
        textBangali=(TextView)findViewById(R.id.txtBangali);
        textMalayalam=(TextView)findViewById(R.id.txtMalyalam);
        textOdia=(TextView)findViewById(R.id.txtOdia);
        textKannada=(TextView)findViewById(R.id.txtKannada);
        textTelugu=(TextView)findViewById(R.id.txtTelugu);

        layImageLogo = (LinearLayout)findViewById(R.id.LayImageLogo);
        layLanguageList = (LinearLayout)findViewById(R.id.LayLanList);
        scrollView = (ScrollView)findViewById(R.id.ScrollView);

        doneEnglish = (ImageView)findViewById(R.id.ImgDoneEng);
        doneGujarati = (ImageView)findViewById(R.id.ImgDoneGuj);
        doneHindi = (ImageView)findViewById(R.id.ImgDoneHindi);
        doneMarathi = (ImageView)findViewById(R.id.ImgDoneMarathi);
        doneBangali = (ImageView)findViewById(R.id.ImgDoneBangali);
        doneMalayalam = (ImageView)findViewById(R.id.ImgDoneMalaylam);
        doneOdia = (ImageView)findViewById(R.id.ImgDoneOdia);
        doneKannada = (ImageView)findViewById(R.id.ImgDoneKannada);
        doneTelugu = (ImageView)findViewById(R.id.ImgDoneTelugu);

        layActionBar = (LinearLayout)findViewById(R.id.LayActionBar);
        actionBarIcon = (ImageView)findViewById(R.id.imgActionBarIcon);
        confirmIcon = (ImageView)findViewById(R.id.imgIcon3);
        actionBarTitle = (TextView)findViewById(R.id.txtActionbarTitle);

        layActionBar.setVisibility(View.VISIBLE);
        layImageLogo.setVisibility(View.GONE);

        {
            // Pads the list by the 16dp dimension on every side and pulls the scroll view up by
            // the 8dp dimension through a negative top margin. The new FrameLayout params copy the
            // current width and height, so only the margin changes.
            int pading = (int)getResources().getDimension(R.dimen._16dp);
            layLanguageList.setPadding(pading,pading,pading,pading);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scrollView.getLayoutParams());
            layoutParams.setMargins(0,-(int)getResources().getDimension(R.dimen._8dp),0,0);
            scrollView.setLayoutParams(layoutParams);
        }

        // The third action bar icon becomes the confirm button, whose tap saves the choice and
        // opens MainActivity.
        confirmIcon.setImageResource(R.drawable.ic_right);

        applyTypeface();

        restoreSelection();

        actionBarTitle.setText(getResources().getString(R.string.select_language));

        setClickListeners();

    }

    private void setClickListeners()
    {
        textEnglish.setOnClickListener(this);
        textGujarati.setOnClickListener(this);
        textHindi.setOnClickListener(this);
        textMarathi.setOnClickListener(this);
        textBangali.setOnClickListener(this);
        textMalayalam.setOnClickListener(this);
        textOdia.setOnClickListener(this);
        textKannada.setOnClickListener(this);
        textTelugu.setOnClickListener(this);

        actionBarIcon.setOnClickListener(this);
        confirmIcon.setOnClickListener(this);

    }


    /**
     * Derives the language from which check image is visible, testing in the order English,
     * Gujarati, Hindi, Marathi, Bangali, Malayalam, Odia, Kannada, Telugu, so the first visible
     * one wins. The stored text is the same resource string that restoreSelection compares
     * against, so both methods must keep using the same resource names.
     */
    private void saveSelectedLanguage()
    {
        String languageName = null;

        if (doneEnglish.getVisibility() == View.VISIBLE)
        {
            languageName = getResources().getString(R.string.english);
        }else if (doneGujarati.getVisibility() == View.VISIBLE)
        {
            languageName = getResources().getString(R.string.gujarati);
        }else if (doneHindi.getVisibility() == View.VISIBLE)
        {
            languageName = getResources().getString(R.string.hindi);
        }else if (doneMarathi.getVisibility() == View.VISIBLE)
        {
            languageName = getResources().getString(R.string.marathi);
        }else if (doneBangali.getVisibility() == View.VISIBLE){
            languageName = getResources().getString(R.string.bangali);
        }else if (doneMalayalam.getVisibility() == View.VISIBLE){
            languageName = getResources().getString(R.string.malyalam);
        }else if (doneOdia.getVisibility() == View.VISIBLE){
            languageName = getResources().getString(R.string.odia);
        }else if (doneKannada.getVisibility() == View.VISIBLE){
            languageName = getResources().getString(R.string.kannada);
        }else if (doneTelugu.getVisibility() == View.VISIBLE){
            languageName = getResources().getString(R.string.telugu);
        }else {
            return;
        }


        // Example: after a tap on the Hindi name, doneHindi is the only visible check, so the
        // R.string.hindi text is stored under this key.
        PrefUtils.putString(this,"selected_field",languageName);

    }
    
    /**
     * Loads the NirmalaB.ttf asset once and shares that one Typeface across every language label.
     * The file must be present in the app's assets.
     */
    private void applyTypeface()
    {
        final Typeface typeface = Typeface.createFromAsset(getAssets(),"NirmalaB.ttf");

        textEnglish.setTypeface(typeface);
        textGujarati.setTypeface(typeface);
        textHindi.setTypeface(typeface);
        textMarathi.setTypeface(typeface);
        textBangali.setTypeface(typeface);
        textMalayalam.setTypeface(typeface);
        textOdia.setTypeface(typeface);
        textKannada.setTypeface(typeface);
        textKannada.setTypeface(typeface);
        textTelugu.setTypeface(typeface);

    }

    /**
     * Hides every check, then shows the one whose resource string equals the stored
     * "selected_field" value. A missing key falls back to an empty string, and a value that
     * matches none of the nine names leaves every check hidden. The selected flags stay false, so
     * a restored check alone does not count as a change.
     */
    private void restoreSelection()
    {
        doneEnglish.setVisibility(View.GONE);
        doneGujarati.setVisibility(View.GONE);
        doneHindi.setVisibility(View.GONE);
        doneMarathi.setVisibility(View.GONE);
        doneMalayalam.setVisibility(View.GONE);
        doneOdia.setVisibility(View.GONE);
        doneKannada.setVisibility(View.GONE);
        doneTelugu.setVisibility(View.GONE);
        doneBangali.setVisibility(View.GONE);

        String selectedField = PrefUtils.getString(this,"selected_field","");

        if (selectedField.equals(getResources().getString(R.string.english)))
        {
            doneEnglish.setVisibility(View.VISIBLE);
        }else if (selectedField.equals(getResources().getString(R.string.hindi)))
        {
            doneHindi.setVisibility(View.VISIBLE);
        }
        else if (selectedField.equals(getResources().getString(R.string.marathi)))
        {
            doneMarathi.setVisibility(View.VISIBLE);
        }
        else if (selectedField.equals(getResources().getString(R.string.gujarati)))
        {
            doneGujarati.setVisibility(View.VISIBLE);
        }
        else if (selectedField.equals(getResources().getString(R.string.bangali))){
            doneBangali.setVisibility(View.VISIBLE);
        }else if (selectedField.equals(getResources().getString(R.string.telugu))){
            doneTelugu.setVisibility(View.VISIBLE);
        }else if (selectedField.equals(getResources().getString(R.string.malyalam))){
            doneMalayalam.setVisibility(View.VISIBLE);
        }else if (selectedField.equals(getResources().getString(R.string.kannada))){
            doneKannada.setVisibility(View.VISIBLE);
        }else if (selectedField.equals(getResources().getString(R.string.odia))){
            doneOdia.setVisibility(View.VISIBLE);
        }else {
            doneEnglish.setVisibility(View.GONE);
            doneGujarati.setVisibility(View.GONE);
            doneHindi.setVisibility(View.GONE);
            doneMarathi.setVisibility(View.GONE);
            doneMalayalam.setVisibility(View.GONE);
            doneOdia.setVisibility(View.GONE);
            doneKannada.setVisibility(View.GONE);
            doneTelugu.setVisibility(View.GONE);
            doneBangali.setVisibility(View.GONE);
        }
    }


    /**
     * Shown only after a tap on this screen. Cancel closes just the dialog and keeps the screen
     * open. Ok finishes the activity without calling saveSelectedLanguage, so the stored language
     * is left as it was.
     */
    private void showDiscardDialog()
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(NavDrawerSelectedLanguage.this);
        builder.setIcon(R.drawable.nav_select_language);
        builder.setTitle("Alert");
        builder.setMessage("Do you want to discard this language changes?");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * The indexes map as 0 English, 1 Gujarati, 2 Hindi, 3 Marathi, 4 Bangali, 5 Malayalam, 6
     * Odia, 7 Kannada, 8 Telugu, matching the ids in onClick. Clearing every flag and check first
     * keeps at most one language marked, and an index outside 0 to 8 leaves all of them cleared.
     */
    void selectLanguage(int index)
    {
        selectedEnglish=false;selectedGujarati=false;selectedMarathi=false;selectedHindi=false;selectedBangali=false;
        selectedMalayalam=false;selectedOdia=false;selectedKannada=false;selectedTelugu=false;

        doneEnglish.setVisibility(View.GONE);
        doneGujarati.setVisibility(View.GONE);
        doneHindi.setVisibility(View.GONE);
        doneMarathi.setVisibility(View.GONE);
        doneMalayalam.setVisibility(View.GONE);
        doneOdia.setVisibility(View.GONE);
        doneKannada.setVisibility(View.GONE);
        doneTelugu.setVisibility(View.GONE);
        doneBangali.setVisibility(View.GONE);

        switch (index)
        {
            case 0:
            {
                selectedEnglish = true;
                doneEnglish.setVisibility(View.VISIBLE);
                break;
            }
            case 1:
            {
                selectedGujarati = true;
                doneGujarati.setVisibility(View.VISIBLE);
                break;
            }
            case 2:
            {
                selectedHindi = true;
                doneHindi.setVisibility(View.VISIBLE);
                break;
            }
            case 3:
            {
                selectedMarathi = true;
                doneMarathi.setVisibility(View.VISIBLE);
                break;
            }
            case 4:
            {
                selectedBangali = true;
                doneBangali.setVisibility(View.VISIBLE);
                break;
            }
            case 5:
            {
                selectedMalayalam = true;
                doneMalayalam.setVisibility(View.VISIBLE);
                break;
            }
            case 6:
            {
                selectedOdia = true;
                doneOdia.setVisibility(View.VISIBLE);
                break;
            }
            case 7:
            {
                selectedKannada = true;
                doneKannada.setVisibility(View.VISIBLE);
                break;
            }
            case 8:
            {
                selectedTelugu = true;
                doneTelugu.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * Applies the same test as the action bar icon in onClick: with no tap on this screen it
     * finishes directly, otherwise the discard dialog decides. super.onBackPressed is not called,
     * so the dialog can keep the activity open.
     */
    @Override
    public void onBackPressed() {
        if (!selectedEnglish && !selectedGujarati && !selectedMarathi && !selectedHindi && !selectedBangali && !selectedMalayalam
                && !selectedOdia && !selectedKannada && !selectedTelugu)
        {
            finish();
        }else
            showDiscardDialog();
    }

    @Override
    public void onClick(View view) {
        // Each language id maps to the selectLanguage index for its row. For example, txtBangali
        // gives 4, which marks doneBangali and sets selectedBangali.
        switch (view.getId())
        {
            case R.id.txtEng:
                selectLanguage(0);
                break;
            case R.id.txtGujarati:
                selectLanguage(1);
                break;
            case R.id.txtHindi:
                selectLanguage(2);
                break;
            case R.id.txtMarathi:
                selectLanguage(3);
                break;
            case R.id.txtBangali:
                selectLanguage(4);
                break;
            case R.id.txtMalyalam:
                selectLanguage(5);
                break;
            case R.id.txtOdia:
                selectLanguage(6);
                break;
            case R.id.txtKannada:
                selectLanguage(7);
                break;
            case R.id.txtTelugu:
                selectLanguage(8);
                break;

            case R.id.imgActionBarIcon:
            {
                if (!selectedEnglish && !selectedGujarati && !selectedMarathi && !selectedHindi && !selectedBangali && !selectedMalayalam
                        && !selectedOdia && !selectedKannada && !selectedTelugu)
                {
                    finish();
                }else
                    showDiscardDialog();

                break;
            }
            case R.id.imgIcon3:
            {
                // saveSelectedLanguage runs before startActivity, so the new MainActivity can read
                // the language just stored. When no check is visible, the old value is kept and
                // MainActivity still starts.
                mainIntent = new Intent(this,MainActivity.class);
                saveSelectedLanguage();
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);

        // View setup is skipped when the activity is already finishing.
        if(!isFinishing())
        {
            initViews();
        }
    }
}
