/*
 * Shows dialogs and runs checks for the external storage permissions. requestStoragePermissions
 * collects whichever of read and write storage is not granted and asks for them with request code
 * 101. It returns false when it made a request and true when nothing was missing.
 * showPermissionDialog shows a message whose two buttons both go to one caller-supplied listener.
 * showSettingsDialog offers to open this app's system settings page through openAppSettings. The
 * class holds no state.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Handles storage permission requests.
 */
public class PermissionHelper {

    public PermissionHelper() {
    }

    /**
     * Opens a settings dialog for storage permissions.
     */
    public void showSettingsDialog(String stringToDisplay, final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.dialogPermissionTitle));
        // Not cancelable, so the user must choose Settings or Cancel to leave the dialog.
        builder.setMessage(stringToDisplay).setCancelable(false)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings(context);

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument it receives,
     * BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public void showPermissionDialog(String message, DialogInterface.OnClickListener listener, Context context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.allow, listener)
                .setNegativeButton(R.string.cancel, listener)
                .create();
        alertDialog.show();
    }

    /**
     * Requests permissions necessary.
     */
    public boolean requestStoragePermissions(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            String[] permissions;
            List<String> permissionList = new ArrayList<>();
            // Each permission is checked separately, so only the ones still missing are requested.
            // For example, if read is granted but write is not, only write is asked for.
            if (ContextCompat.checkSelfPermission(context, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(READ_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(WRITE_EXTERNAL_STORAGE);
            }
            if (!permissionList.isEmpty() &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                permissions = new String[permissionList.size()];
                permissions = permissionList.toArray(permissions);
                // The context must be an Activity, or the cast throws. The user's answer arrives
                // in that activity's onRequestPermissionsResult with code 101.
                ActivityCompat.requestPermissions((Activity) context, permissions,
                        101);
                // False tells the caller to wait for the permission result instead of going on.
                return false;
            }
        }
        // True means both permissions were already granted, or the device is below Jelly Bean and
        // no check ran.
        return true;
    }

    /**
     * Open {@link Settings#ACTION_APPLICATION_DETAILS_SETTINGS} settings.
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI opens the details page for this app, not the general settings list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from a context that is not an activity. NO_HISTORY and
        // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents
        // list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
