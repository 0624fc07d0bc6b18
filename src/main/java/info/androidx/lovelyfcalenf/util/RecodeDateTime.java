package info.androidx.lovelyfcalenf.util;

import java.text.DateFormat;
import java.util.Date;

import android.content.Context;

/**
 * 日付の表示（端末の日付形式）。
 */
public class RecodeDateTime {

	// the device's date format once setFormat has run; the default locale's until then
	private static DateFormat sDateFormat = DateFormat.getDateInstance();

	/**
	 * Takes the date format of the device settings.
	 */
	public static void setFormat(Context context) {
		sDateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	/**
	 * The date of millis without the time, in the format set by setFormat.
	 */
	public static String toStaticStringNotime(long millis) {
		return sDateFormat.format(new Date(millis));
	}
}
