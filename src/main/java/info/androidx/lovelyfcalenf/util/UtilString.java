package info.androidx.lovelyfcalenf.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日付・時刻・文字列の変換。
 * hiduke is "yyyy-MM-dd", jikan is "HH:mm"; months are 1..12 here.
 */
public class UtilString {

	// yyyy-M-d (or yyyy/M/d), optionally followed by " H:mm" or " H:mm:ss"
	private static final Pattern DATETIME = Pattern.compile(
			"(\\d{1,4})[-/](\\d{1,2})[-/](\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
	private static final Pattern JIKAN = Pattern.compile("(\\d{1,2}):(\\d{2})");
	private static final Pattern NUM = Pattern.compile("-?\\d+(\\.\\d+)?");

	/**
	 * 2桁の0埋め。5 gives "05".
	 */
	public static String pad(int c) {
		if (c >= 0 && c < 10) {
			return "0" + String.valueOf(c);
		}
		return String.valueOf(c);
	}

	/**
	 * "yyyy-MM-dd" from year, month (1..12) and day.
	 */
	public static String dateformat(int year, int month, int day) {
		String y = String.valueOf(year);
		while (y.length() < 4) {
			y = "0" + y;
		}
		return y + "-" + pad(month) + "-" + pad(day);
	}

	/**
	 * Normalizes a date text: "2024-1-5" or "2024/1/5" gives "2024-01-05". Text that is no date
	 * ("" included) is returned as it is.
	 */
	public static String dateformat(String hiduke) {
		if (hiduke == null) {
			return "";
		}
		Matcher m = DATETIME.matcher(hiduke.trim());
		if (!m.lookingAt()) {
			return hiduke;
		}
		return dateformat(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
	}

	/**
	 * "HH:mm"
	 */
	public static String timeFormat(int hour, int minute) {
		return pad(hour) + ":" + pad(minute);
	}

	/**
	 * Sets cal to the date (month 1..12) at 00:00 and returns it. The calendar is made
	 * non-lenient, so a day that does not exist (April 31) throws when a field is read; callers
	 * catch that and move to the month's last day.
	 */
	public static Calendar toCalendar(int year, int month, int day, Calendar cal) {
		cal.clear();
		cal.setLenient(false);
		cal.set(year, month - 1, day);
		return cal;
	}

	/**
	 * Sets cal from "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" and returns it
	 * (non-lenient like the int version). Returns null when the text holds no date ("" too).
	 */
	public static Calendar toCalendar(String hiduke, Calendar cal) {
		if (hiduke == null) {
			return null;
		}
		Matcher m = DATETIME.matcher(hiduke.trim());
		if (!m.lookingAt()) {
			return null;
		}
		toCalendar(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), cal);
		if (m.group(4) != null) {
			cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
			cal.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
			if (m.group(6) != null) {
				cal.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
			}
		}
		return cal;
	}

	/**
	 * Display text of a "HH:mm" time: as it is with a 24-hour clock, else "h:mm AM/PM" in the
	 * device language. "" and other text are returned unchanged.
	 */
	public static String getHour12(String jikan, boolean is24Hours) {
		if (jikan == null) {
			return "";
		}
		Matcher m = JIKAN.matcher(jikan);
		if (is24Hours || !m.matches()) {
			return jikan;
		}
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
		cal.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
		return new SimpleDateFormat("h:mm a").format(cal.getTime());
	}

	/**
	 * 数値チェック: "12", "-3", "4.4" are numbers; "", "4.4.2", "1a" are not.
	 */
	public static boolean checkNum(String str) {
		if (str == null) {
			return false;
		}
		return NUM.matcher(str).matches();
	}

	/**
	 * 経過年: full years and the days since the last anniversary of hiduke up to today, e.g.
	 * "30" + nenLabel + "12" + hiLabel. "" when hiduke is no date or lies in the future.
	 */
	public static String getKeikaNen(String hiduke, String nenLabel, String hiLabel) {
		Calendar birth = toCalendar(hiduke, Calendar.getInstance());
		if (birth == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar today = toCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now);
		if (birth.after(today)) {
			return "";
		}
		int nen = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		Calendar last = (Calendar) birth.clone();
		last.add(Calendar.YEAR, nen);
		if (last.after(today)) {
			nen--;
			last = (Calendar) birth.clone();
			last.add(Calendar.YEAR, nen);
		}
		// both are local midnights; rounding absorbs a daylight saving hour
		long hi = Math.round((today.getTimeInMillis() - last.getTimeInMillis()) / 86400000.0);
		return String.valueOf(nen) + nenLabel + String.valueOf(hi) + hiLabel;
	}

	/**
	 * Value to export into one tab-separated column. '%', tab, CR, LF, '"' and '\' become %25,
	 * %09, %0D, %0A, %22 and %5C, so the line keeps its columns and CSVReader (which treats '"'
	 * and '\' specially) reads the text back unchanged. replaceCsvtoDb undoes it.
	 */
	public static String replaceDbtoCsv(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
			case '%':  sb.append("%25"); break;
			case '\t': sb.append("%09"); break;
			case '\r': sb.append("%0D"); break;
			case '\n': sb.append("%0A"); break;
			case '"':  sb.append("%22"); break;
			case '\\': sb.append("%5C"); break;
			default:   sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Inverse of replaceDbtoCsv. Other '%' sequences are kept as they are.
	 */
	public static String replaceCsvtoDb(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '%' && i + 2 < str.length()) {
				String code = str.substring(i + 1, i + 3);
				String rep = null;
				if (code.equals("25")) rep = "%";
				else if (code.equals("09")) rep = "\t";
				else if (code.equals("0D")) rep = "\r";
				else if (code.equals("0A")) rep = "\n";
				else if (code.equals("22")) rep = "\"";
				else if (code.equals("5C")) rep = "\\";
				if (rep != null) {
					sb.append(rep);
					i += 3;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}
}
