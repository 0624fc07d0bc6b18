/*
 * Fetches holiday data on a worker thread and passes the result back on the UI thread.
 * doInBackground calls getHolidayGoogle with the start and end days given to the constructor.
 * onPostExecute hands the returned string, with the same days, to getHolidayGoogleSub; the execute
 * arguments are not read.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = "HttpReqTask";

	private Context mContext = null;

	private String mStartDay = null;
	private String mEndDay = null;

	private FuncApp mFuncApp;
	
	public HolidayReqTask(Context context, String startDay, String endDay) {
		super();
		mContext = context;

		mStartDay = startDay;
		mEndDay = endDay;

		mFuncApp = new FuncApp();
	}

	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {

		return getOperations();
	}

	protected void onProgressUpdate(Integer... values) {

	}

	protected void onPostExecute(String result) {
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result);
	}

	private String getOperations() {
		String strRes = "";
		// Any failure is printed and yields an empty string, which onPostExecute still passes on.
		try {
			strRes =  mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRes;
	}
}
