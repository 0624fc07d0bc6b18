/*
 * Thin wrappers that pass the database file name LOVELYFCALEN.db and MainActivity.APPDIR to the
 * matching UtilCipherCmn backup and restore routines. Every restore routine and both version
 * routines then call FuncApp.getSharedPreferences with the default preferences, always after the
 * file operation has returned. The three plain backup routines skip that step.
 */
package info.androidx.lovelyfcalenf.util;

import android.content.Context;
import android.preference.PreferenceManager;

import info.androidx.library.util.UtilCipherCmn;
import info.androidx.lovelyfcalenf.FuncApp;
import info.androidx.lovelyfcalenf.MainActivity;

public class UtilCipher {

    public static void prebackupFile(Context context) {

        UtilCipherCmn.prebackupFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR);
    }

	public static void backupFile(Context context) {

		UtilCipherCmn.backupFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR);
	}

	public static void backupBeforFile(Context context) {

		// This is the only wrapper that passes the extra name lovelyfcalen to UtilCipherCmn.
		UtilCipherCmn.backupBeforFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR,"lovelyfcalen");
	}

	public static void recoverFile(Context context) {

		UtilCipherCmn.recoverFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR);

		// Called only after recoverFile returns, so FuncApp.getSharedPreferences runs on the state
		// the restore left behind.
		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	public static void recoverBeforFile(Context context) {

		UtilCipherCmn.recoverBeforFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR);

		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	public static void recoverMorningFile(Context context) {

		UtilCipherCmn.recoverMorningFile(context, "LOVELYFCALEN.db",MainActivity.APPDIR);

		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	/**
	 * versionCode is passed through unchanged. UtilEtc.verupBackup calls this with the installed
	 * package's version code.
	 */
	public static void versionBackupFile(Context context, int versionCode) {

		UtilCipherCmn.versionBackupFile(context, versionCode, "LOVELYFCALEN.db",MainActivity.APPDIR);

		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}

	public static void versionRecoverFile(Context context, int versionCode) {

		UtilCipherCmn.versionRecoverFile(context, versionCode, "LOVELYFCALEN.db",MainActivity.APPDIR);

		FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context), context);
	}
}
