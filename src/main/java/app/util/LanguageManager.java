/*
 * Maps the language the user picked, stored in preferences under selected_field as a display name,
 * to a locale code and a matching share icon. loadLanguageNames reads the stored choice and nine
 * localized names from string resources. applySelectedLanguage and getShareIcon each call it
 * first, then compare the stored value with those names in the same fixed order. setLocale changes
 * the process default locale and the activity's base resource configuration. isLargeScreen is a
 * separate check on the screen size class.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import app.common.PrefUtils;

import java.util.Locale;

public class LanguageManager {
    /**
     * Private and refreshed only by loadLanguageNames, so any method that reads it must call that
     * first.
     */
    private static String selectedLanguage;
    public static String englishName;
    public static String hindiName;
    public static String marathiName;
    public static String gujaratiName;
    public static String bengaliName;
    public static String teluguName;
    public static String malayalamName;
    public static String kannadaName;
    public static String odiaName;


    //<----------------------load language names from string resources-------------------------------------------->
    public static void loadLanguageNames(Context ctx) {
        // The preference is read again on every call, so a changed choice takes effect on the next
        // apply or icon lookup.
        selectedLanguage = PrefUtils.getString(ctx, "selected_field", "");
        englishName = ctx.getResources().getString(R.string.english);
        hindiName = ctx.getResources().getString(R.string.hindi);
        marathiName = ctx.getResources().getString(R.string.marathi);
        gujaratiName = ctx.getResources().getString(R.string.gujarati);
        bengaliName = ctx.getResources().getString(R.string.bangali);
        teluguName = ctx.getResources().getString(R.string.telugu);
        malayalamName = ctx.getResources().getString(R.string.malyalam);
        kannadaName = ctx.getResources().getString(R.string.kannada);
        odiaName = ctx.getResources().getString(R.string.odia);
    }

        //<----------------------method to apply selected language-------------------------------------------->
        public static void applySelectedLanguage(Context ctx, Activity activity) {

        loadLanguageNames(ctx);
        Log.e("getSelectedLan:", "::::::::::::getSelectedLan:::::::::::" + selectedLanguage);
        // The match is by exact string equality against resource names. For example, a stored
        // value equal to hindiName selects code hi. When nothing matches, no locale is set and the
        // current configuration stays.
        if (selectedLanguage.equals(englishName)) {
            setLocale("en", activity);

        } else if (selectedLanguage.equals(hindiName)) {
            setLocale("hi", activity);

        } else if (selectedLanguage.equals(marathiName)) {
            setLocale("mr", activity);

        } else if (selectedLanguage.equals(gujaratiName)) {
            setLocale("gu", activity);

        } else if (selectedLanguage.equals(bengaliName)) {
            setLocale("bn", activity);

        } else if (selectedLanguage.equals(teluguName)) {
            setLocale("te", activity);

        } else if (selectedLanguage.equals(malayalamName)) {
            setLocale("ml", activity);

        } else if (selectedLanguage.equals(kannadaName)) {
            setLocale("kn", activity);

        } else if (selectedLanguage.equals(odiaName)) {
            setLocale("or", activity);
        }
    }

    //<----------------------method to set language locale-------------------------------------------->
    public static void setLocale(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        // Changing the default affects locale-dependent formatting across the whole process, not
        // just this activity.
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale. This method does not redraw views that
        // are already shown, so only views inflated later pick up the new language.
        Configuration config = new Configuration();
        config.locale = locale;
        Activity currentActivity = activity;
        currentActivity.getBaseContext().getResources().updateConfiguration(config, currentActivity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * A new bitmap is decoded from resources on every call, and it is never null for a language
     * that matches. The chain follows the same order as applySelectedLanguage.
     */
    public static Bitmap getShareIcon(Context context) {
        Bitmap shareIconBitmap = null;
        loadLanguageNames(context);
        if (selectedLanguage.equals(englishName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.english_share_icon);
        } else if (selectedLanguage.equals(hindiName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.hindi_share_icon);
        } else if (selectedLanguage.equals(marathiName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.marathi_share_icon);
        } else if (selectedLanguage.equals(gujaratiName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gujarati_share_icon);
        } else if (selectedLanguage.equals(bengaliName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bangala_share_icon);

        } else if (selectedLanguage.equals(teluguName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.telugu_share_icon);
        } else if (selectedLanguage.equals(malayalamName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.malyalam_share_icon);
        } else if (selectedLanguage.equals(kannadaName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kannada_share_icon);

        } else if (selectedLanguage.equals(odiaName)) {
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.oriya_share_icon);
        } else {
            // unknown selection falls back to the English icon
            shareIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.english_share_icon);
        }
        return shareIconBitmap;
    }

    public static boolean isLargeScreen(Context context) {
        // Only the size bits of screenLayout are compared. Sizes LARGE and XLARGE return
        // true, and every other size, undefined included, returns false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (xlarge || large) {
            return true;
        } else {
            return false;
        }

    }

}
