/*
 * Tests the other-apps list on the More apps screen and in the exit dialog against a local HTTP
 * server. Before each test a server starts on a free port over a temporary folder, the list
 * address in ApiUrls is pointed at it, and two image files are copied in. Each test then writes
 * list.json with entry and list before opening a screen. After each test the server stops and the
 * address is restored, because the field is static and would otherwise keep the temporary address.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.MoreApps;
import com.mellania.shrimadbhagavadgitasaarhindi.app.config.ApiUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import app.common.PrefUtils;
import app.util.InterstitialAdHelper;
import otherapps.OtherAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Read at construction, before serve changes it, so stop can put the static address back.
     */
    private final String url = ApiUrls.otherAppsUrl;
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        InterstitialAdHelper.clickCount = 0;
        Path root = folder.getRoot().toPath();
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = OtherAppsServer.start(0, root.toFile());
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        // The app points at this server for the whole test, while list writes the file itself
        // later.
        ApiUrls.otherAppsUrl = base + "list.json";
        Files.copy(Paths.get("stubs/otherapps/one_icon.png"), root.resolve("icon.png"));
        Files.copy(Paths.get("stubs/otherapps/one_feature.png"), root.resolve("feature.png"));
    }

    @After
    public void stop() {
        server.stop(0);
        ApiUrls.otherAppsUrl = url;
    }

    private String entry(String name) {
        // The package is example. plus the name, which the button test uses to match the expected
        // store and launch targets.
        return "{\"app_name\":\"" + name + "\",\"app_desc\":\"About " + name + "\",\"app_package_name\":\"example."
                + name + "\",\"app_icon_url\":\"" + base + "icon.png\",\"app_feature_garphic\":\"" + base + "feature.png\"}";
    }

    private void list(String... entries) throws Exception {
        // Wraps the entries in an otherapps array and overwrites list.json; calling it with no
        // entries gives an empty array.
        Files.write(folder.getRoot().toPath().resolve("list.json"),
                ("{\"otherapps\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasImage(View row, int id) {
        // An image counts as loaded once its view has a drawable.
        return ((ImageView) row.findViewById(id)).getDrawable() != null;
    }

    @Test
    public void moreAppsListsEveryAppAndItsButtonOpensTheStoreOrLaunchesTheApp() throws Exception {
        list(entry("one"), entry("two"));
        // Makes example.two look installed with a launcher activity while example.one stays
        // uninstalled, so the two buttons take different paths.
        ComponentName two = new ComponentName("example.two", "example.two.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(two);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(two, launcher);

        Activity more = AppRunner.start(new Intent(app, MoreApps.class));
        RecyclerView apps = more.findViewById(R.id.recycleView);
        // Waits until both rows exist and both icons have a drawable, since the list and its
        // images arrive from background work.
        AppRunner.waitFor(() -> apps.getChildCount() == 2
                && hasImage(apps.getChildAt(0), R.id.imgAppIcon) && hasImage(apps.getChildAt(1), R.id.imgAppIcon));
        // Both rows show Install, including the installed app; only what a click does differs.
        assertEquals(Arrays.asList("one", "About one", "Install", "two", "About two", "Install"),
                AppRunner.visibleTexts(apps));

        // For the uninstalled app, a touch on the button followed by a looper run gives a view
        // intent for its package's store page.
        AppRunner.tap(apps.getChildAt(0).findViewById(R.id.btnInstall));
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.one", store.getDataString());
        AppRunner.tap(apps.getChildAt(1).findViewById(R.id.btnInstall));
        shadowOf(Looper.getMainLooper()).idle();
        // For the installed app, the click starts its launcher activity.
        assertEquals(two, shadowOf(more).getNextStartedActivity().getComponent());
    }

    @Test
    public void exitDialogShowsOneListedAppAndItsExitButtonFinishesTheMainScreen() throws Exception {
        list(entry("one"));
        PrefUtils.putString(app, "selected_field", app.getString(R.string.english));
        // Started without follow, so the main screen stays as it was created.
        Activity main = AppRunner.start(new Intent(app, MainActivity.class));

        // Back on the main screen shows the exit dialog instead of finishing.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        View content = exit.getWindow().getDecorView();
        // Waits for the dialog's app name and both its images, which load from the server.
        AppRunner.waitFor(() -> ((TextView) exit.findViewById(R.id.exit_text_view_app_name)).length() > 0
                && hasImage(content, R.id.exit_image_icon) && hasImage(content, R.id.exit_big_image));
        // The dialog shows the single listed app with its install button and the exit control.
        assertEquals(Arrays.asList("one", "About one", "Install", "Exit"), AppRunner.visibleTexts(content));
        assertFalse(main.isFinishing());

        // The dialog's exit control finishes the main screen and closes the dialog.
        AppRunner.tap(exit.findViewById(R.id.exit));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertFalse(exit.isShowing());
    }

    @Test
    public void anEntryLackingOneKeyLeavesTheListUnattached() throws Exception {
        // Renaming the icon key leaves the second entry without app_icon_url.
        list(entry("one"), entry("two").replace("app_icon_url", "icon"));
        Activity more = AppRunner.start(new Intent(app, MoreApps.class));
        View progress = more.findViewById(R.id.progressBar);
        // Once the progress bar is gone the response has been handled. With one bad entry no
        // adapter is set, so even the valid first entry is not shown.
        AppRunner.waitFor(() -> progress.getVisibility() == View.GONE);
        assertNull(((RecyclerView) more.findViewById(R.id.recycleView)).getAdapter());
    }
}
