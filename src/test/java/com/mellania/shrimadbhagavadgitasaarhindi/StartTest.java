package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainSelectLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.common.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals(6, grid.getChildCount());

        assertTrue(AppRunner.launch() instanceof MainActivity);
    }
}
