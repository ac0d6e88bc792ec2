/*
 * Drives the share button of the first verse's ShlokDetail. With storage granted, it checks that a
 * JPEG is written to a BhagavadGita folder on external storage and inserted through the MediaStand
 * provider. It then checks that the resulting content URI passes through Share_Activity into an
 * ACTION_SEND chooser, and that MainActivity deletes the folder only while permissions are
 * granted. Without grants, it checks the request-code-101 flow: a rationale dialog whose button
 * asks again, then a settings dialog that opens this app's details page. pickEnglish runs before
 * each test so both start with English selected and a zero click counter.
 */
package com.mellania.shrimadbhagavadgitasaarhindi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.mellania.shrimadbhagavadgitasaarhindi.activity.MainActivity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.Share_Activity;
import com.mellania.shrimadbhagavadgitasaarhindi.activity.ShlokDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.common.PrefUtils;
import app.util.InterstitialAdHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareVerseTest {

    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Order matters: assertArrayEquals compares this array element by element with what the
     * activity requested.
     */
    private static final String[] STORAGE = {READ, WRITE};

    private Context context;

    @Before
    public void pickEnglish() {
        context = RuntimeEnvironment.getApplication();
        PrefUtils.putString(context, "selected_field", context.getString(R.string.english));
        PrefUtils.putBoolean(context, "is_selected_lan", true);
        // clickCount is static, so it keeps its value between tests in one JVM unless reset here.
        InterstitialAdHelper.clickCount = 0;
    }

    /**
     * Chapter position 0 and verse position 0 pick the first verse; the cast fails if the activity
     * AppRunner.follow returns is not a ShlokDetail.
     */
    private ShlokDetail firstVerse() {
        Intent intent = new Intent(context, ShlokDetail.class)
                .putExtra("shlok_position", 0).putExtra("adhyay_position", 0);
        return (ShlokDetail) AppRunner.follow(AppRunner.start(intent));
    }

    /**
     * Calls the permission callback directly with code 101 and both results -1
     * (PERMISSION_DENIED). It then idles the looper so any dialog gets shown, and returns the
     * newest AlertDialog.
     */
    private static AlertDialog refuse(ShlokDetail detail) {
        detail.onRequestPermissionsResult(101, STORAGE, new int[] {-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Registered under the MediaStore authority so the app's image insert lands here; insert
     * appends id 7 to the given URI, which is why the test expects a URI ending in /7.
     */
    public static class MediaStand extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 7); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSavedImageIsOfferedToAChooserAndTheMainScreenClearsItsFolder() throws IOException {
        // Must be registered before the share click, or the insert would find no provider for the
        // authority.
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        ShlokDetail detail = firstVerse();
        detail.findViewById(R.id.imgbtnShare).performClick();

        File folder = new File(Environment.getExternalStorageDirectory(), "BhagavadGita");
        File[] images = folder.listFiles();
        // One click is expected to leave exactly one image file in the folder.
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        byte[] bytes = Files.readAllBytes(images[0].toPath());
        // Decoding the bytes and reading outMimeType proves the file holds real JPEG data, not
        // just a .jpg name.
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length, jpeg));
        assertEquals("image/jpeg", jpeg.outMimeType);
        Intent shown = shadowOf(detail).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), shown.getComponent().getClassName());
        Uri saved = Uri.parse(shown.getStringExtra("uri"));
        // The expected URI is EXTERNAL_CONTENT_URI plus the id 7 from MediaStand.insert, so the
        // activity passes on exactly what the insert returned.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), saved);

        // Starting the recorded intent lets Share_Activity run with the "uri" extra it was given.
        Activity share = AppRunner.start(shown);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.share_image), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // While permissions are denied, MainActivity must leave the saved image in place; after
        // they are granted, a new MainActivity removes the whole folder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ, WRITE);
        AppRunner.start(new Intent(context, MainActivity.class));
        assertTrue(images[0].exists());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        AppRunner.start(new Intent(context, MainActivity.class));
        assertFalse(folder.exists());

        // A file where the folder goes: the image cannot be saved, so nothing is offered.
        assertTrue(folder.createNewFile());
        while (shadowOf(detail).getNextStartedActivity() != null) ;
        // The loop above drained every start recorded so far, so a null next start means this
        // click started nothing.
        detail.findViewById(R.id.imgbtnShare).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * First, a click with no grants must request code 101 for both permissions. With rationale
     * true, a refusal shows the explaining dialog, whose positive button requests again. With
     * rationale false, a refusal shows the settings dialog, which opens the app's details screen.
     */
    @Test
    public void aRefusalAsksAgainAndARefusalForGoodPointsToTheSettings() {
        ShlokDetail detail = firstVerse();
        detail.findViewById(R.id.imgbtnShare).performClick();
        PermissionsRequest first = shadowOf(detail).getLastRequestedPermission();
        assertEquals(101, first.requestCode);
        assertArrayEquals(STORAGE, first.requestedPermissions);
        // The WRITE rationale flag is what selects between the two dialogs, as the two halves of
        // this test show.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        AlertDialog explain = refuse(detail);
        // The expected message is " Storage" with its leading space, followed by
        // dialogPermissionMessage1.
        assertEquals(" Storage" + context.getString(R.string.dialogPermissionMessage1),
                shadowOf(explain).getMessage().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(detail).getLastRequestedPermission();
        // assertNotSame proves a second request was recorded, not the first one read again.
        assertNotSame(first, again);
        assertArrayEquals(STORAGE, again.requestedPermissions);

        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        AlertDialog settings = refuse(detail);
        assertEquals(context.getString(R.string.dialogPermissionTitle), shadowOf(settings).getTitle().toString());
        assertEquals(context.getString(R.string.dialogPermissionMessage), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // A "package:" data URI with this app's name targets this app's own details page.
        assertEquals("package:" + context.getPackageName(), opened.getDataString());
        // No permission was ever granted, so no image folder may exist.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BhagavadGita").exists());
    }
}
