// Small stand-in for outside code (a shared library of the app's maker) that no package registry serves.
package info.androidx.library.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

/** Copies the files that FileSdToOutTask put in Documents/appname/ back into the app folder. */
public class FileSdFromOutTask extends AsyncTask<Void, Void, Integer> {

    private final Activity mActivity;
    private final String mAppname;

    public FileSdFromOutTask(Activity activity, String appname) {
        mActivity = activity;
        mAppname = appname;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return FileSdToOutTask.copyFiles(FileSdToOutTask.outDir(mAppname), FileSdToOutTask.appDir(mAppname));
    }

    @Override
    protected void onPostExecute(Integer count) {
        Toast.makeText(mActivity, count + " -> " + FileSdToOutTask.appDir(mAppname), Toast.LENGTH_LONG).show();
    }
}
