/*
 * Checks CalenUtil.chkCalen, which decides whether a recurring Osirase entry falls on a given
 * date. The cases cover the from/to range, tuki, the days list, getumatu, the weekday and week
 * flags, kakusyu and nitigoto2. Each case starts from every(), narrows one field and turns a row
 * of dates into a string of 'o' (hit) and '-' (miss), so one assertion checks several days.
 * Calendar's week fields depend on the default locale, so each test pins it and then restores it.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import info.androidx.lovelyfcalenf.db.Osirase;

public class CalenUtilTest {

	/**
	 * Locale.setDefault is JVM-wide, so the caller's locale is kept here and put back in tearDown;
	 * otherwise the Sunday-first weeks would leak into later test classes.
	 */
	private Locale mLocale;

	@Before
	public void setUp() {
		mLocale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN); // weeks start on Sunday
	}

	@After
	public void tearDown() {
		Locale.setDefault(mLocale);
	}

	// every weekday of every week, as AlarmEditActivity saves a new entry
	private static Osirase every() {
		Osirase o = new Osirase();
		o.setSun("Y"); o.setMon("Y"); o.setTue("Y"); o.setWed("Y"); o.setThu("Y"); o.setFri("Y"); o.setSat("Y");
		o.setWeek1("Y"); o.setWeek2("Y"); o.setWeek3("Y"); o.setWeek4("Y"); o.setWeek5("Y"); o.setWeek6("Y");
		o.setWeekkbn("Y");
		o.setKakusyu("1");
		o.setNitigoto2("0");
		return o;
	}

	// the day's values computed the way MainActivity / TodoReceiver do
	private static boolean chk(Osirase o, String hiduke) {
		// hiduke must be fixed-width yyyy-MM-dd: "2024-03-31" gives y 2024, m 3, d 31.
		int y = Integer.parseInt(hiduke.substring(0, 4));
		int m = Integer.parseInt(hiduke.substring(5, 7));
		int d = Integer.parseInt(hiduke.substring(8, 10));
		Calendar c = Calendar.getInstance();
		// clear() drops the current time and any leftover fields, so only the date set next drives
		// the week fields; Calendar months are 0-based, hence m - 1.
		c.clear();
		c.set(y, m - 1, d);
		// For 2024-03-31 this passes DAY_OF_WEEK 1 (Sunday), WEEK_OF_MONTH 6, DAY_OF_WEEK_IN_MONTH
		// 5 ((31 - 1) / 7 + 1) and a month length of 31.
		return CalenUtil.chkCalen(o, y, m, d, c.get(Calendar.DAY_OF_WEEK), c.get(Calendar.WEEK_OF_MONTH),
				c.get(Calendar.DAY_OF_WEEK_IN_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static String hit(Osirase o, String... days) {
		StringBuilder sb = new StringBuilder();
		for (String d : days) {
			sb.append(chk(o, d) ? 'o' : '-');
		}
		return sb.toString();
	}

	@Test
	public void rangeAndMonth() {
		Osirase o = every();
		assertEquals("oo", hit(o, "2000-01-01", "2099-12-31"));
		o.setHidukeFrom("2024-03-10");
		o.setHidukeTo("2024-03-20");
		assertEquals("-oo-", hit(o, "2024-03-09", "2024-03-10", "2024-03-20", "2024-03-21"));
		o.setHidukeTo("");
		assertEquals("-o", hit(o, "2024-03-09", "2099-01-01"));
		o.setTuki("04");
		assertEquals("-o-o", hit(o, "2024-03-15", "2024-04-15", "2024-05-15", "2025-04-01"));
	}

	@Test
	public void daysOfMonthAndMonthEnd() {
		Osirase o = every();
		// Weekkbn "N" moves matching from the weekday/week flags to the @-separated days list. Day
		// 31 does not fold onto 30 April, so 2024-04-30 misses.
		o.setWeekkbn("N");
		o.setDays("1@15@31");
		assertEquals("oo-o-", hit(o, "2024-04-01", "2024-04-15", "2024-04-16", "2024-03-31", "2024-04-30"));
		o.setDays("");
		// Getumatu matches the month's real last day: 2024-02-29 in a leap year hits, 2024-02-28
		// misses and 2023-02-28 hits.
		o.setGetumatu("Y");
		assertEquals("o-oo-", hit(o, "2024-04-30", "2024-02-28", "2024-02-29", "2023-02-28", "2024-03-30"));
	}

	@Test
	public void weekdaysInWeeksOfMonth() {
		// March 2024: Fri 1st; Sundays 3, 10, 17, 24 and 31 lie in WEEK_OF_MONTH 2..6
		Osirase o = every();
		o.setMon(""); o.setTue(""); o.setWed(""); o.setThu(""); o.setFri(""); o.setSat("");
		o.setWeek1(""); o.setWeek3(""); o.setWeek4(""); o.setWeek5("");
		assertEquals("o---o", hit(o, "2024-03-03", "2024-03-04", "2024-03-10", "2024-03-24", "2024-03-31"));
		o.setWeek1("Y"); o.setSat("Y");
		assertEquals("o-o", hit(o, "2024-03-02", "2024-03-16", "2024-03-03"));
	}

	@Test
	public void kakusyuCountsWeeksFromStart() {
		Osirase o = every();
		o.setHidukeFrom("2024-03-06"); // Wednesday; its week runs Sun 3rd .. Sat 9th
		// Weeks are counted from the Sunday-started week that holds hidukeFrom: 3–9 is week 0
		// (hit), 10–16 is week 1 (miss), 17 is week 2 (hit) and 24 is week 3 (miss).
		o.setKakusyu("2");
		assertEquals("oo--o-", hit(o, "2024-03-06", "2024-03-09", "2024-03-10", "2024-03-16", "2024-03-17", "2024-03-24"));
		o.setKakusyu("3");
		assertEquals("--o", hit(o, "2024-03-13", "2024-03-20", "2024-03-27"));
		o.setKakusyu("4");
		// 2024-04-03 lies in the week of 31 March, week 4 from the start, so 4 % 4 hits; 27 March
		// is week 3 and misses.
		assertEquals("o-", hit(o, "2024-04-03", "2024-03-27"));
		o.setKakusyu("1");
		assertEquals("oo", hit(o, "2024-03-13", "2024-03-20"));
	}

	@Test
	public void nitigotoCountsDaysFromStart() {
		Osirase o = every();
		o.setSun(""); o.setMon(""); o.setTue(""); o.setWed(""); o.setThu(""); o.setFri(""); o.setSat("");
		o.setHidukeFrom("2024-02-27");
		o.setNitigoto2("1"); // every 2nd day, across the leap month end
		// With nitigoto2 "1", counting steps across 29 February: 27 Feb, 29 Feb and 2 Mar hit, and
		// 26 Feb misses because it comes before hidukeFrom.
		assertEquals("-o-o-o", hit(o, "2024-02-26", "2024-02-27", "2024-02-28", "2024-02-29", "2024-03-01", "2024-03-02"));
		o.setNitigoto2("3"); // every 4th day
		assertEquals("o--o", hit(o, "2024-02-27", "2024-02-29", "2024-03-01", "2024-03-02"));
		o.setNitigoto2("0");
		assertEquals("-", hit(o, "2024-02-27"));
	}
}
