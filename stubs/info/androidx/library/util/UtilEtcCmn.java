// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UtilEtcCmn {

    /** Asks for the storage permissions that are not granted yet (API 23 and above). */
    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String p : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    /** true when a test file can be written to and removed from external storage. */
    public static boolean isWriteSD() {
        File file = new File(Environment.getExternalStorageDirectory(), "testsd");
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            out.write('t');
            out.close();
            return file.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens the battery optimisation settings screen (API 23 and above). */
    public static void checkPowerPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (Exception e) {
            Log.e("UtilEtcCmn", "checkPowerPermission", e);
        }
    }
}
