/*
 * Tests the rating dialog reached from the drawer and from the home banner, the banner's close
 * action, and the prompts shown at launch. checkStars drives any opener through zero, four and
 * five stars and checks the outcome of each. The flag preference is expected false after zero
 * stars and true after five stars. It is also expected true once every banner row is closed.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.adapter.RateAdapter;
import app.common.PrefUtils;
import app.model.BannerItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Opens the dialog through the given action, sets the stars and presses the positive text. It
     * then runs the looper so the outcome is applied, and returns the dialog for the caller to
     * check.
     */
    private static Dialog rateWith(Runnable open, int stars) {
        open.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.textview_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** 0 stars keeps the dialog with a hint, 1 to 4 mail feedback, 5 open the store page. */
    private static void checkStars(Activity main, Runnable open) {
        Dialog dialog = rateWith(open, 0);
        assertTrue(dialog.isShowing());
        assertTrue(AppRunner.visibleTexts(dialog.getWindow().getDecorView())
                .contains(main.getString(R.string.rate_app_zero_star)));
        // Zero stars starts nothing and leaves flag unset.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(PrefUtils.getBoolean(main, "flag", false));
        // Dismissed by hand because zero stars keeps it open, and the next round needs a fresh
        // dialog.
        dialog.dismiss();

        assertFalse(rateWith(open, 4).isShowing());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The mail intent sits inside a chooser, and its body carries the rating as a float, so
        // four stars reads 4.0.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Rating:4.0"));

        assertFalse(rateWith(open, 5).isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars open the store page of this app's own package and set flag.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        assertTrue(PrefUtils.getBoolean(main, "flag", false));
    }

    @Test
    public void drawerSayThanksRoutesByStars() throws IllegalAccessException {
        final Activity main = HomeScreenTest.startMain();
        checkStars(main, () -> HomeScreenTest.pickDrawerItem(main, R.id.nav_sayThanks));
    }

    @Test
    public void homeBannerRowRoutesByStars() throws IllegalAccessException {
        final Activity main = HomeScreenTest.startMain();
        // The banner must be shown for its first row to be clickable.
        RecyclerView banner = main.findViewById(R.id.banner_add);
        assertTrue(banner.isShown());
        // Here the row's text view is what opens the dialog.
        checkStars(main, () -> banner.getChildAt(0).findViewById(R.id.textData).performClick());
    }

    @Test
    public void closingEachBannerAsksAndYesRemovesThatOne() throws IllegalAccessException {
        Activity main = HomeScreenTest.startMain();
        RecyclerView banner = main.findViewById(R.id.banner_add);
        // Adds a second row to the adapter's static list and notifies the adapter, so there are
        // two rows to close.
        RateAdapter.items.add(new BannerItem("2", "Second", "#e57816", "#ffffff"));
        banner.getAdapter().notifyItemInserted(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Closes the top row and confirms each time, so the count drops from 2 to 1 to 0.
        for (int left = 1; left >= 0; left--) {
            banner.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_close).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, banner.getAdapter().getItemCount());
        }
        // Removing every row sets flag, the same preference that a five-star rating sets.
        assertTrue(PrefUtils.getBoolean(main, "flag", false));
    }

    @Test
    public void launchesPromptToRateAtCountNineAndToShareAtCountFive() {
        Context context = RuntimeEnvironment.getApplication();
        PrefUtils.putBoolean(context, "is_selected_lan", true);
        PrefUtils.putString(context, "selected_field", context.getString(R.string.english));
        // The counts are seeded so that this launch shows both prompts.
        PrefUtils.putInt(context, "CountRate", 8);
        PrefUtils.putInt(context, "CountShare", 4);

        // launch goes through the manifest's launcher activity and follows it, so the prompts come
        // from a real start.
        Activity main = AppRunner.launch();
        assertTrue(main instanceof MainActivity);
        List<Dialog> prompts = ShadowDialog.getShownDialogs();
        // The first dialog shown is the rating prompt and the second is the share prompt.
        assertEquals(2, prompts.size());
        assertTrue(prompts.get(0).isShowing());
        assertTrue(AppRunner.visibleTexts(prompts.get(0).getWindow().getDecorView())
                .contains(main.getString(R.string.rate_app_title)));
        assertEquals(0, PrefUtils.getInt(main, "CountRate", -1));

        ((AlertDialog) prompts.get(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the share prompt opens a chooser and records is_share.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(PrefUtils.getBoolean(main, "is_share", false));

        AppRunner.launch();
        // The total of shown dialogs stays at two, so the second launch shows neither prompt.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
