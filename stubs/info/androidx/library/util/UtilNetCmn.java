// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup zip: zipdir + appname + ".zip". Layout (read back by the app's restore task): every entry
 * lies at the zip root, no folders:
 * <ul>
 *   <li>dbname: the database file (context.getDatabasePath(dbname));</li>
 *   <li>each plain file of appdir under its own name, except one named dbname.</li>
 * </ul>
 */
public class UtilNetCmn {

    private static final String TAG = "UtilNetCmn";
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Makes the zip and hands it to ACTION_SEND; the Uri comes from FileProvider (pkg + ".fileprovider") on API 24 and above. */
    public static void netbackupCmn(Context context, String dbname, String zipdir, String appdir, String appname, String pkg) {
        File zip = makeZip(context, dbname, zipdir, appdir, appname);
        if (zip == null) {
            return;
        }
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                File work = new File(context.getFilesDir(), "work");
                work.mkdirs();
                File shared = new File(work, zip.getName());
                UtilFileCmn.copyFile(zip.getPath(), shared.getPath());
                uri = FileProvider.getUriForFile(context, pkg + ".fileprovider", shared);
            } else {
                uri = Uri.fromFile(zip);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_SUBJECT, zip.getName());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "netbackupCmn", e);
        }
    }

    /** Makes the zip (without sharing it) when there is none or the last one is over a day old. */
    public static void mustBackupCmn(Context context, String dbname, String zipdir, String appdir, String appname, String pkg) {
        File zip = new File(zipdir + appname + ".zip");
        if (!zip.exists() || System.currentTimeMillis() - zip.lastModified() > DAY) {
            makeZip(context, dbname, zipdir, appdir, appname);
        }
    }

    /** Writes the zip; null on failure. */
    private static File makeZip(Context context, String dbname, String zipdir, String appdir, String appname) {
        File zip = new File(zipdir + appname + ".zip");
        try {
            new File(zipdir).mkdirs();
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                File db = context.getDatabasePath(dbname);
                if (db.isFile()) {
                    addEntry(out, db, dbname);
                }
                File[] files = new File(appdir).listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile() && !f.getName().equals(dbname)) {
                            addEntry(out, f, f.getName());
                        }
                    }
                }
            } finally {
                out.close();
            }
            return zip;
        } catch (IOException e) {
            Log.e(TAG, "makeZip " + zip, e);
            zip.delete();
            return null;
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int size;
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
