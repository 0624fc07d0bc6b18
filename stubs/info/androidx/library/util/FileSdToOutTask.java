// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Copies the plain files of the app folder (external storage + "/" + appname + "/", or the hidden
 * "/." + appname + "/" when only that exists) to the outside folder Documents/appname/.
 */
public class FileSdToOutTask extends AsyncTask<Void, Void, Integer> {

    private final Activity mActivity;
    private final String mAppname;

    public FileSdToOutTask(Activity activity, String appname) {
        mActivity = activity;
        mAppname = appname;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return copyFiles(appDir(mAppname), outDir(mAppname));
    }

    @Override
    protected void onPostExecute(Integer count) {
        Toast.makeText(mActivity, count + " -> " + outDir(mAppname), Toast.LENGTH_LONG).show();
    }

    static File appDir(String appname) {
        File root = Environment.getExternalStorageDirectory();
        File dir = new File(root, appname);
        File hidden = new File(root, "." + appname);
        return !dir.exists() && hidden.exists() ? hidden : dir;
    }

    static File outDir(String appname) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), appname);
    }

    /** Copies the plain files of from into to (made if missing); returns how many. */
    static int copyFiles(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return 0;
        }
        to.mkdirs();
        int count = 0;
        for (File f : files) {
            if (f.isFile()) {
                UtilFileCmn.copyFile(f.getPath(), new File(to, f.getName()).getPath());
                count++;
            }
        }
        return count;
    }
}
