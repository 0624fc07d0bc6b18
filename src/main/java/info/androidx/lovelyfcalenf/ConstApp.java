package info.androidx.lovelyfcalenf;

/**
 * 定数。
 */
public class ConstApp {

	/**
	 * 曜日名の文字列リソース。Index 0 is Sunday, so Calendar.DAY_OF_WEEK - 1 indexes it.
	 */
	public static final Integer[] WEEKNANME = {
		R.string.sun, R.string.mon, R.string.tue, R.string.wed,
		R.string.thu, R.string.fri, R.string.sat
	};
}
