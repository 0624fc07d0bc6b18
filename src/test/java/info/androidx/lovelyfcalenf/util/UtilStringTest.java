package info.androidx.lovelyfcalenf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Calendar;

import org.junit.Test;

import au.com.bytecode.opencsv.CSVReader;

public class UtilStringTest {

	@Test
	public void dateText() {
		assertEquals("2024-03-05", UtilString.dateformat(2024, 3, 5));
		assertEquals("2024-03-05", UtilString.dateformat("2024-3-5"));
		assertEquals("2024-12-31", UtilString.dateformat("2024/12/31"));
		assertEquals("", UtilString.dateformat(""));
		assertEquals("07:05", UtilString.timeFormat(7, 5));
	}

	@Test
	public void toCalendarParses() {
		Calendar c = UtilString.toCalendar("2024-03-05 07:08:09", Calendar.getInstance());
		assertEquals("2024 2 5 7 8 9", c.get(Calendar.YEAR) + " " + c.get(Calendar.MONTH) + " "
				+ c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + " "
				+ c.get(Calendar.MINUTE) + " " + c.get(Calendar.SECOND));
		c = UtilString.toCalendar("2024-03-05 23:30", c);
		assertEquals(23 * 60 + 30, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		c = UtilString.toCalendar("2024-03-05", c);
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND));
		assertNull(UtilString.toCalendar("", Calendar.getInstance()));
		assertEquals(29, UtilString.toCalendar(2024, 2, 29, c).get(Calendar.DAY_OF_MONTH));
		// a day the month lacks throws on read; callers fall back to the month's last day
		try {
			UtilString.toCalendar(2024, 4, 31, c).get(Calendar.DAY_OF_WEEK);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void csvRoundTrip() throws Exception {
		String[] values = {"a\tb", "line1\nline2\r\nline3", "\"hi\" 5\" tv \\ back", "100% %09 %zz", "", "plain"};
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			String v = UtilString.replaceDbtoCsv(values[i]);
			assertFalse(v.contains("\t") || v.contains("\n") || v.contains("\r"));
			line.append(v).append(i < values.length - 1 ? "\t" : "\n");
		}
		// read back the way FileReqTask does
		String[] cols = new CSVReader(new StringReader(line.toString()), '\t').readNext();
		assertEquals(values.length, cols.length);
		for (int i = 0; i < values.length; i++) {
			assertEquals(values[i], UtilString.replaceCsvtoDb(cols[i]));
		}
	}
}
