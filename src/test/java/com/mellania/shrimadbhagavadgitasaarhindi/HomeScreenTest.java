/*
 * Tests the main screen's grid and navigation drawer, and the ad step that a fifth click takes.
 * startMain and pickDrawerItem are shared with the other test classes. startMain resets the static
 * state of InterstitialAdHelper and the language preferences, so each test meets the same first
 * screen. pickDrawerItem clicks a drawer entry found by its menu id. Grid taps and drawer picks
 * reset clickCount first, so those taps start from zero.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.AdhyayList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.FavoriteShlokList;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.GitaSaar;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MoreApps;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.NavDrawerSelectedLanguage;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.PrivacyPolicy;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.QuickRead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.common.PrefUtils;
import app.util.InterstitialAdHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Activity main;

    /** Clears the ad helper's static count and flags, then opens the main screen in English. */
    static Activity startMain() throws IllegalAccessException {
        // Sets each public static boolean of the helper to false by reflection, so flags left by
        // an earlier test do not carry over; getFields sees public fields only.
        for (Field flag : InterstitialAdHelper.class.getFields()) {
            if (Modifier.isStatic(flag.getModifiers()) && flag.getType() == boolean.class) {
                flag.setBoolean(null, false);
            }
        }
        // The count is reset on its own line because the loop above touches booleans only.
        InterstitialAdHelper.clickCount = 0;
        Context context = RuntimeEnvironment.getApplication();
        // Both preferences are written before the activity starts, so it reads them when it is
        // created.
        PrefUtils.putString(context, "selected_field", context.getString(R.string.english));
        PrefUtils.putBoolean(context, "is_selected_lan", true);
        // follow lets timers run and moves on to any activity the main screen starts, then returns
        // the one that stays.
        return AppRunner.follow(AppRunner.start(new Intent(context, MainActivity.class)));
    }

    static void pickDrawerItem(Activity main, int id) {
        InterstitialAdHelper.clickCount = 0;
        // The drawer menu is drawn by a RecyclerView that is the NavigationView's first child, so
        // only items already laid out as its children can be found.
        RecyclerView items = (RecyclerView) ((NavigationView) main.findViewById(R.id.nav_view)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            // Rows that are not menu item views are skipped, and the match is by menu item id.
            if (item instanceof MenuView.ItemView && ((MenuView.ItemView) item).getItemData().getItemId() == id) {
                item.performClick();
                // Running the main looper lets work posted by the click finish before the caller
                // checks started activities or dialogs.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Names the resource entry instead of the raw number when no laid-out item has that id.
        fail("no drawer item " + main.getResources().getResourceEntryName(id));
    }

    @Before
    public void setUp() throws IllegalAccessException {
        main = startMain();
    }

    /**
     * Taps the grid row at that position and returns the intent the main screen started. The
     * result is null when nothing started, as on the ad path.
     */
    private Intent tapGrid(int position) {
        RecyclerView grid = main.findViewById(R.id.frame_container).findViewById(R.id.recycleView);
        AppRunner.tapRow(grid, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Checks both the target class and that the package manager resolves the intent, so the screen
     * must also be declared in the manifest.
     */
    private void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(main.getPackageManager().resolveActivity(intent, 0));
    }

    /**
     * The share must be a chooser whose inner send intent carries the share link text.
     */
    private static void assertShareChooser(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(RuntimeEnvironment.getApplication()
                .getString(R.string.sharelink)));
    }

    @Test
    public void eachGridEntryOpensItsScreen() {
        // Grid positions 0 to 4 open these screens in order, and position 5 is the share entry.
        Class<?>[] screens = {AdhyayList.class, GitaSaar.class, QuickRead.class, FavoriteShlokList.class, MoreApps.class};
        for (int i = 0; i < screens.length; i++) {
            // Resetting before each tap keeps these six taps off the fifth-click ad path, so each
            // one starts its screen directly.
            InterstitialAdHelper.clickCount = 0;
            assertOpens(screens[i], tapGrid(i));
        }
        assertShareChooser(tapGrid(5));
    }

    @Test
    public void eachDrawerItemOpensItsScreenOrChooser() {
        pickDrawerItem(main, R.id.nav_shareApp);
        assertShareChooser(shadowOf(main).getNextStartedActivity());
        pickDrawerItem(main, R.id.nav_sayThanks);
        // Say thanks opens a rating dialog instead of a screen. It is dismissed so the next pick
        // starts clean.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.rating_bar));
        rate.dismiss();
        pickDrawerItem(main, R.id.nav_moreApps);
        assertOpens(MoreApps.class, shadowOf(main).getNextStartedActivity());
        pickDrawerItem(main, R.id.nav_selectLanguage);
        assertOpens(NavDrawerSelectedLanguage.class, shadowOf(main).getNextStartedActivity());
        pickDrawerItem(main, R.id.nav_PrivacyPolicy);
        assertOpens(PrivacyPolicy.class, shadowOf(main).getNextStartedActivity());

        // Home is checked by identity: picking it must replace the fragment with a new instance
        // under the same tag.
        Object home = ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("homefragment");
        pickDrawerItem(main, R.id.nav_home);
        assertNotSame(home, ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("homefragment"));
    }

    @Test
    public void fifthClickGoesThroughTheAdOnlineAndStraightOffline() {
        // Starting from the count that setUp cleared, four taps open chapters directly.
        for (int i = 0; i < 4; i++) {
            assertOpens(AdhyayList.class, tapGrid(0));
        }
        // The fifth click starts nothing at once and shows a progress dialog instead.
        assertNull(tapGrid(1));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        // Running the looper ends the loading step. The dialog closes, the tapped screen opens and
        // the count goes back to zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertOpens(GitaSaar.class, shadowOf(main).getNextStartedActivity());
        assertEquals(0, InterstitialAdHelper.clickCount);

        // Clearing the active network makes ConnectionChecker report no connection for the rest of
        // the test.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Four more taps raise the count from zero to four.
        for (int i = 0; i < 4; i++) {
            tapGrid(0);
        }
        // Offline, the fifth click opens the screen straight away, and the count stays at five
        // instead of being reset.
        assertOpens(GitaSaar.class, tapGrid(1));
        assertEquals(5, InterstitialAdHelper.clickCount);
        // No new dialog appeared, because the latest one is still the earlier loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() == loading);
    }
}
