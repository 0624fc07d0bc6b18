// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plain copies of the database file (no encryption). All copies lie in appdir:
 * <pre>
 *   dbname              backupFile / recoverFile
 *   dbname-BEF          backupBeforFile / recoverBeforFile, with dbname-PREF (the default
 *                       SharedPreferences); both are also kept in context.getFilesDir()
 *   dbname-MORNING      the first backupBeforFile of each day / recoverMorningFile
 *   dbname-PRE          prebackupFile (the database as it was before a restore)
 *   dbname-V{code}      versionBackupFile / versionRecoverFile
 * </pre>
 * A recover call with no copy to put back does nothing.
 */
public class UtilCipherCmn {

    private static final String TAG = "UtilCipherCmn";

    public static void prebackupFile(Context context, String dbname, String appdir) {
        backup(context, dbname, appdir + dbname + "-PRE");
    }

    public static void backupFile(Context context, String dbname, String appdir) {
        backup(context, dbname, appdir + dbname);
    }

    /** appname is not needed by this stand-in. */
    public static void backupBeforFile(Context context, String dbname, String appdir, String appname) {
        File morning = new File(appdir + dbname + "-MORNING");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!morning.exists()
                || !today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(morning.lastModified())))) {
            backup(context, dbname, morning.getPath());
        }
        backup(context, dbname, appdir + dbname + "-BEF");
        writePrefs(context, appdir + dbname + "-PREF");
        backup(context, dbname, context.getFilesDir() + "/" + dbname + "-BEF");
        writePrefs(context, context.getFilesDir() + "/" + dbname + "-PREF");
    }

    public static void recoverFile(Context context, String dbname, String appdir) {
        recover(context, dbname, appdir + dbname);
    }

    public static void recoverBeforFile(Context context, String dbname, String appdir) {
        if (recover(context, dbname, appdir + dbname + "-BEF")) {
            readPrefs(context, appdir + dbname + "-PREF");
        }
    }

    public static void recoverMorningFile(Context context, String dbname, String appdir) {
        recover(context, dbname, appdir + dbname + "-MORNING");
    }

    public static void versionBackupFile(Context context, int versionCode, String dbname, String appdir) {
        backup(context, dbname, appdir + dbname + "-V" + versionCode);
    }

    public static void versionRecoverFile(Context context, int versionCode, String dbname, String appdir) {
        recover(context, dbname, appdir + dbname + "-V" + versionCode);
    }

    private static void backup(Context context, String dbname, String path) {
        File db = context.getDatabasePath(dbname);
        if (db.exists()) {
            UtilFileCmn.copyFile(db.getPath(), path);
        }
    }

    private static boolean recover(Context context, String dbname, String path) {
        if (!new File(path).exists()) {
            return false;
        }
        File db = context.getDatabasePath(dbname);
        db.getParentFile().mkdirs();
        // Journal files of the replaced database must not be applied to the copy.
        new File(db.getPath() + "-journal").delete();
        new File(db.getPath() + "-wal").delete();
        new File(db.getPath() + "-shm").delete();
        UtilFileCmn.copyFile(path, db.getPath());
        return true;
    }

    /** Writes the default SharedPreferences as a serialized HashMap. */
    private static void writePrefs(Context context, String path) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, ?> e : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            Object v = e.getValue();
            map.put(e.getKey(), v instanceof Set ? new HashSet<Object>((Set<?>) v) : v);
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
            try {
                out.writeObject(map);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writePrefs " + path, e);
        }
    }

    /** Replaces the default SharedPreferences with the ones saved by writePrefs, if any. */
    @SuppressWarnings("unchecked")
    private static void readPrefs(Context context, String path) {
        if (!new File(path).exists()) {
            return;
        }
        Map<String, Object> map;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            try {
                map = (Map<String, Object>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "readPrefs " + path, e);
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                editor.putString(e.getKey(), (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                editor.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(e.getKey(), (Float) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Set) {
                editor.putStringSet(e.getKey(), (Set<String>) v);
            }
        }
        editor.commit();
    }
}
