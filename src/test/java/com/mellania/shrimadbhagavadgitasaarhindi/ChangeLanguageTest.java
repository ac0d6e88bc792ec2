/*
 * Tests the language picker opened from the main screen's drawer. Choosing a language and
 * confirming saves it under the selected_field preference and restarts the main screen in that
 * locale. Backing out after a change asks first. Each test starts from a fresh main screen in
 * English through HomeScreenTest.startMain, and openPicker checks that English is the ticked
 * option before handing the picker back.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.NavDrawerSelectedLanguage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    private Activity main;

    @Before
    public void setUp() throws IllegalAccessException {
        main = HomeScreenTest.startMain();
    }

    private Activity openPicker() {
        HomeScreenTest.pickDrawerItem(main, R.id.nav_selectLanguage);
        // The drawer pick only records the intent, because Robolectric does not launch activities
        // itself, so the picker is started by hand from it.
        Activity picker = AppRunner.start(shadowOf(main).getNextStartedActivity());
        assertTrue(picker instanceof NavDrawerSelectedLanguage);
        // The visible English tick shows that the picker reflects the English setting stored in
        // setUp.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ImgDoneEng).getVisibility());
        return picker;
    }

    @Test
    public void tickAndConfirmSavesTheLanguageAndRestartsMainInIt() {
        Activity picker = openPicker();
        picker.findViewById(R.id.txtHindi).performClick();
        // Picking another language hides the English tick, so the selection moves instead of
        // adding a second tick.
        assertEquals(View.GONE, picker.findViewById(R.id.ImgDoneEng).getVisibility());
        // This control confirms the choice: one click both saves the preference and asks for the
        // main screen again.
        picker.findViewById(R.id.imgIcon3).performClick();

        assertEquals(main.getString(R.string.hindi), PrefUtils.getString(main, "selected_field", ""));
        Intent restart = shadowOf(picker).getNextStartedActivity();
        Activity restarted = AppRunner.start(restart);
        assertTrue(restarted instanceof MainActivity);
        // The restarted screen's locale is checked, so the saved choice must reach the
        // configuration and not just the preference.
        assertEquals("hi", restarted.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void backAfterAChangeAsksBeforeDiscardingIt() {
        Activity unchanged = openPicker();
        // With nothing changed, back finishes the picker straight away, with no dialog.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        Activity picker = openPicker();
        picker.findViewById(R.id.txtTelugu).performClick();
        // After a change, back shows a confirmation instead of finishing.
        picker.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(picker.isFinishing());

        assertEquals("Cancel", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Ok", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Cancel closes the dialog once the looper runs and keeps the picker open with its pending
        // choice.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(picker.isFinishing());

        // The action bar icon goes through the same confirmation as back.
        picker.findViewById(R.id.imgActionBarIcon).performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        // Ok discards the unconfirmed choice, so the saved language stays English.
        assertEquals(main.getString(R.string.english), PrefUtils.getString(main, "selected_field", ""));
    }
}
