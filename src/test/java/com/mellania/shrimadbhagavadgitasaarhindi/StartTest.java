/*
 * Checks the launch path. On the first launch the picker MainSelectLanguage appears; tapping
 * English stores the english string under "selected_field" and leads to MainActivity, whose grid
 * shows six children. A second launch then goes straight to MainActivity. The second test checks
 * that a SplashScreen recreated while waiting starts MainSelectLanguage only once.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainSelectLanguage;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PrefUtils;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunPicksALanguageAndLaterRunsOpenTheMainScreen() {
        Activity picker = AppRunner.launch();
        assertTrue(picker instanceof MainSelectLanguage);

        picker.findViewById(R.id.txtEng).performClick();
        Activity main = AppRunner.follow(picker);
        assertTrue(main instanceof MainActivity);
        assertEquals(main.getString(R.string.english), PrefUtils.getString(main, "selected_field", ""));
        RecyclerView grid = main.findViewById(R.id.frame_container).findViewById(R.id.recycleView);
        // The grid sits inside the fragment in frame_container, so the lookup goes through that
        // container first.
        assertEquals(6, grid.getChildCount());

        // This launch relies on the language choice saved by the tap above.
        assertTrue(AppRunner.launch() instanceof MainActivity);
    }

    @Test
    public void aSplashTurnedWhileItWaitsOpensTheNextScreenOnce() {
        // setup runs the splash through resume, then recreate tears it down and builds a new
        // instance, so two instances have each had the chance to schedule the next screen.
        Robolectric.buildActivity(SplashScreen.class).setup().recreate();
        // Ten seconds of looper time lets any delayed start scheduled by either instance fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSelectLanguage.class.getName(), next.getComponent().getClassName());
        // A second null start proves exactly one MainSelectLanguage start was recorded.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
