/*
 * AsyncTask that, when executed, passes the stored MainActivity to UtilEtc.chkApp on a background
 * thread. It then returns an empty string, which onPostExecute ignores. No progress is published,
 * and the task's params are not read.
 */
package info.androidx.lovelyfcalenf.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import info.androidx.lovelyfcalenf.MainActivity;

/**
 * アプリチェックタスククラス
 */
public class AppCheckTask extends AsyncTask<String, Integer, String> {
	/** タグ */
	public static final String TAG = "AppCheckTask";
	private Context mContext = null;
	private MainActivity mActivity = null;
	private String mApp;

	@Override
	protected void onPreExecute() {

	}
	/**
	 * The cast requires a MainActivity; any other Activity throws ClassCastException here.
	 */
	public AppCheckTask(Activity context) {
		mActivity = (MainActivity)context;
	}

	/**
	 * Same cast as above, and also keeps the given string in mApp.
	 */
	public AppCheckTask(Activity context,String app) {
		mActivity = (MainActivity)context;
		mApp = app;
	}

	public AppCheckTask(Context context) {
		mContext = (Context)context;
	}
     @Override
    protected String doInBackground(String... params)
     {  	
    	 UtilEtc.chkApp(mActivity);
         return "";
     }
     @Override
 	protected void onProgressUpdate(Integer... progress) {

 	}
     @Override
    protected void onPostExecute(String result){
     }
}
