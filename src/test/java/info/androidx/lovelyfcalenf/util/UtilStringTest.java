package info.androidx.lovelyfcalenf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;

import org.junit.Test;

/** The date rule the month grid's fallback to a month's last day rests on. */
public class UtilStringTest {

	@Test
	public void dayTheMonthLacksThrowsOnRead() {
		Calendar c = Calendar.getInstance();
		assertEquals(29, UtilString.toCalendar(2024, 2, 29, c).get(Calendar.DAY_OF_MONTH));
		// callers fall back to the month's last day
		try {
			UtilString.toCalendar(2024, 4, 31, c).get(Calendar.DAY_OF_WEEK);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
