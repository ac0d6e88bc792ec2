package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;

import com.mellania.shrimadbhagavadgitasaarhindi.app.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;

import otherapps.OtherAppsServer;

/**
 * The README's start command: serves stubs/otherapps where ApiUrls.otherAppsUrl points, runs the
 * app from its launcher intent and prints the screen that shows and its visible texts. Not part of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        OtherAppsServer.start(new URL(ApiUrls.otherAppsUrl).getPort(), new File("stubs/otherapps"));
        Activity screen = AppRunner.launch();
        System.out.println("Showing: " + screen.getClass().getSimpleName());
        for (String text : AppRunner.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
