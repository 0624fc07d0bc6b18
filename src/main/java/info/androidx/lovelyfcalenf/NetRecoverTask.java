/*
 * Restores app data from a zip file on a background thread while a non-cancelable spinner dialog
 * blocks the activity. onPreExecute shows the dialog. doInBackground closes a database helper,
 * takes a pre-backup through UtilCipher, then streams each zip entry by its bare file name either
 * over the database file or into MainActivity.APPDIR. onPostExecute dismisses the dialog, calls
 * the activity's init and shows a toast. The path comes from the constructor, not from the execute
 * arguments.
 */
package info.androidx.lovelyfcalenf;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.lovelyfcalenf.db.DatabaseOpenHelper;
import info.androidx.lovelyfcalenf.util.UtilCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * バックアップ zip (UtilNetCmn が作るもの) からの復元. 今のデータベースを先に退避し
 * (UtilCipher.prebackupFile)、LOVELYFCALEN.db はデータベースへ、ほかのファイルは APPDIR へ戻す
 * (zip の中のデータベースの退避コピーは戻さない).
 * データベースが入っていなければ失敗とする.
 */
public class NetRecoverTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "NetRecoverTask";

	private MainActivity mActivity;
	private String mFilename;
	private ProgressDialog mProgressDialog = null;

	public NetRecoverTask(MainActivity activity, String filename) {
		mActivity = activity;
		mFilename = filename;
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage(mActivity.getText(R.string.ui2_netrecovering));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Any exception from creating or closing the helper is ignored so the restore still
			// goes ahead.
			new DatabaseOpenHelper(mActivity).close();
		} catch (Exception e) {
		}
		UtilCipher.prebackupFile(mActivity);

		boolean bolDb = false;
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(mFilename));
			try {
				new File(MainActivity.APPDIR).mkdirs();
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					if (entry.isDirectory()) {
						continue;
					}
					// 全てルートにある. フォルダ部分は使わない
					String name = new File(entry.getName()).getName();
					File out;
					// Only the last path element of the entry is used, so an entry named
					// backup/x.png is written as APPDIR plus x.png, and two entries with the same
					// base name overwrite each other in zip order.
					if (name.equals(DatabaseOpenHelper.DB_NAME)) {
						out = mActivity.getDatabasePath(DatabaseOpenHelper.DB_NAME);
						out.getParentFile().mkdirs();
						// 置き換える前のジャーナルは使わせない
						new File(out.getPath() + "-journal").delete();
						new File(out.getPath() + "-wal").delete();
						new File(out.getPath() + "-shm").delete();
						bolDb = true;
					} else if (name.startsWith(DatabaseOpenHelper.DB_NAME + "-")) {
						// 今の退避コピー(-PRE, -BEF, -PREF, -MORNING, -V*)は残す
						continue;
					} else {
						// The name is appended straight to APPDIR, so the path joins correctly
						// only if APPDIR ends with a separator.
						out = new File(MainActivity.APPDIR + name);
					}
					// The zip stream reports end of data at the end of the current entry, so each
					// output file gets just that entry's bytes before getNextEntry moves on.
					copy(in, out);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "recover " + mFilename, e);
			// Files already written before the error stay in place, and false makes onPostExecute
			// show the failure toast.
			return false;
		}
		return bolDb;
	}

	/**
	 * Truncates the target file, then copies in 8 KB chunks until read returns -1. The output is
	 * always closed, but the input is left open for the caller.
	 */
	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int size;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
		} finally {
			out.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread after doInBackground, and init is called after both success and
		// failure.
		mProgressDialog.dismiss();
		mActivity.init();
		Toast.makeText(mActivity, result ? R.string.ui2_netrecover_done : R.string.ui2_netrecover_failed,
				Toast.LENGTH_LONG).show();
	}
}
