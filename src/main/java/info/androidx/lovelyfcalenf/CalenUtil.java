package info.androidx.lovelyfcalenf;

import java.util.Calendar;
import java.util.TimeZone;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.util.UtilString;

/**
 * 繰り返し（お知らせ）の日付判定。
 */
public class CalenUtil {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Whether the recurring entry falls on the given day. The callers pass month 1..12,
	 * dayOfWeek and weekOfMonth as Calendar.DAY_OF_WEEK (1 = Sunday) and Calendar.WEEK_OF_MONTH
	 * (1..6, the rows week1..week6), dayOfWeekInMonth as Calendar.DAY_OF_WEEK_IN_MONTH (not
	 * needed by these rules) and lastDay as the month's last day.
	 */
	public static boolean chkCalen(Osirase osirase, int year, int month, int day, int dayOfWeek,
			int weekOfMonth, int dayOfWeekInMonth, int lastDay) {
		String hiduke = UtilString.dateformat(year, month, day);
		String from = osirase.getHidukeFrom();
		String to = osirase.getHidukeTo();
		// 期間
		if (!from.equals("") && hiduke.compareTo(from) < 0) {
			return false;
		}
		if (!to.equals("") && hiduke.compareTo(to) > 0) {
			return false;
		}
		// 月指定 ("05")
		String tuki = osirase.getTuki();
		if (UtilString.checkNum(tuki) && Integer.parseInt(tuki) != month) {
			return false;
		}

		// n日ごと: "1".."3" = every 2nd..4th day from hidukeFrom
		String nitigoto = osirase.getNitigoto2();
		if (nitigoto.equals("1") || nitigoto.equals("2") || nitigoto.equals("3")) {
			if (from.equals("")) {
				return true;
			}
			long diff = epochDay(hiduke) - epochDay(from);
			return diff % (Integer.parseInt(nitigoto) + 1) == 0;
		}

		// 日指定 ("1@15@31") と月末
		if (osirase.getWeekkbn().equals("N")) {
			if (osirase.getGetumatu().equals("Y") && day == lastDay) {
				return true;
			}
			for (String d : osirase.getDays().split("@")) {
				if (d.equals(String.valueOf(day))) {
					return true;
				}
			}
			return false;
		}

		// 曜日指定 ("Y" or "")
		String[] youbi = {osirase.getSun(), osirase.getMon(), osirase.getTue(), osirase.getWed(),
				osirase.getThu(), osirase.getFri(), osirase.getSat()};
		String[] week = {osirase.getWeek1(), osirase.getWeek2(), osirase.getWeek3(),
				osirase.getWeek4(), osirase.getWeek5(), osirase.getWeek6()};
		if (dayOfWeek < 1 || dayOfWeek > 7 || !youbi[dayOfWeek - 1].equals("Y")) {
			return false;
		}
		if (weekOfMonth < 1 || weekOfMonth > 6 || !week[weekOfMonth - 1].equals("Y")) {
			return false;
		}
		// 隔週: "2".."4" = every 2nd..4th week from the week of hidukeFrom
		String kakusyu = osirase.getKakusyu();
		if ((kakusyu.equals("2") || kakusyu.equals("3") || kakusyu.equals("4")) && !from.equals("")) {
			long weeks = (weekStart(epochDay(hiduke)) - weekStart(epochDay(from))) / 7;
			return weeks % Integer.parseInt(kakusyu) == 0;
		}
		return true;
	}

	// days since 1970-01-01 of a "yyyy-MM-dd"
	private static long epochDay(String hiduke) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.clear();
		cal.set(Integer.parseInt(hiduke.substring(0, 4)), Integer.parseInt(hiduke.substring(5, 7)) - 1,
				Integer.parseInt(hiduke.substring(8, 10)));
		return cal.getTimeInMillis() / DAY;
	}

	// first day of the week holding epochDay, weeks starting on the device's first weekday
	// (the one Calendar.WEEK_OF_MONTH uses)
	private static long weekStart(long epochDay) {
		// 1970-01-01 was a Thursday (Calendar.THURSDAY = 5)
		int dayOfWeek = (int) (((epochDay + 4) % 7 + 7) % 7) + 1;
		int first = Calendar.getInstance().getFirstDayOfWeek();
		return epochDay - (dayOfWeek - first + 7) % 7;
	}
}
