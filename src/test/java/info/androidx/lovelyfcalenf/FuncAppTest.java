/*
 * Tests two data sources under Robolectric: FuncApp.getHoliday, which reads iCalendar text from
 * the configured URL and stores it, and GoogleCalendar.getCalendar, which reads events through the
 * platform calendar provider. The holiday test serves a fixed payload from a local HttpServer,
 * counts requests, and polls while draining the main looper until the background fetch's rows show
 * up. The static FuncApp.mIsHolidayReq flag is reset by hand to start a new run.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import info.androidx.lovelyfcalenf.db.Holiday;
import info.androidx.lovelyfcalenf.db.Todo;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Public holidays: fetched for the shown year once a run, stored and returned; events of the device's calendar. */
@RunWith(RobolectricTestRunner.class)
public class FuncAppTest {

	private Context ctx;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * The payload tests unescaping ("\\," becomes ",") and folded lines (CRLF plus a space joins
	 * "na" and "me"). The 2030 event is served every time, but it is only returned after a fetch
	 * made while 2030 is asked for.
	 */
	private static final String ICS = "BEGIN:VCALENDAR\r\n"
			+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20240101\r\nSUMMARY:New Year\\, Day\r\nEND:VEVENT\r\n"
			+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20240115\r\nSUMMARY:Long holiday na\r\n me\r\nEND:VEVENT\r\n"
			+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20240211\r\nSUMMARY:February day\r\nEND:VEVENT\r\n"
			+ "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:20300101\r\nSUMMARY:Far away\r\nEND:VEVENT\r\n"
			+ "END:VCALENDAR\r\n";

	@Test
	public void holidaysFetchedOnceStoredAndReturned() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		AtomicReference<String> path = new AtomicReference<String>();
		// Port 0 lets the OS choose a free port, which is read back when the URL is built; a
		// backlog of 0 uses the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Keeps the request count and the last path, so the test can check both how many fetches
		// ran and how the URL placeholders were filled.
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			path.set(ex.getRequestURI().getPath());
			byte[] body = ICS.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			sp.edit().putString("holidayurl_key",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/{lang}_{country}.ics").commit();
			// The flag is static and shared by every FuncApp, so it is cleared here; otherwise a
			// value left over from another test could block the fetch.
			FuncApp.mIsHolidayReq = false;
			FuncApp funcApp = new FuncApp();
			// nothing stored yet: the fetch starts in the background
			assertTrue(funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31").isEmpty());
			List<Holiday> jan = funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31");
			// Polls for up to 200 × 50 ms (about 10 s); idling the main looper lets work posted
			// from the background fetch complete between polls.
			for (int i = 0; i < 200 && jan.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				jan = funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31");
			}
			assertEquals(2, jan.size());
			assertEquals("2024-01-01", jan.get(0).getHiduke());
			assertEquals("New Year, Day", jan.get(0).getContent());
			assertEquals("Long holiday name", jan.get(1).getContent());
			// Each stored holiday carries the locale string in force when it was fetched.
			assertEquals(Locale.getDefault().toString(), jan.get(0).getLocale());
			assertEquals("February day", funcApp.getHoliday(ctx, "2024-02-01", "2024-02-29").get(0).getContent());
			// outside the fetched years, and no second fetch in this run
			assertTrue(funcApp.getHoliday(ctx, "2030-01-01", "2030-12-31").isEmpty());
			// The pause gives a wrongly started second fetch time to reach the server before the
			// hit count is read.
			Thread.sleep(200);
			assertEquals(1, hits.get());
			assertEquals("/" + Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry().toLowerCase(Locale.US) + ".ics", path.get());
			// a later run: a year with nothing stored is fetched, one with holidays is not
			FuncApp.mIsHolidayReq = false;
			// March 2024 has no holidays of its own, but the year already has stored rows, so the
			// new run must not fetch again.
			assertTrue(funcApp.getHoliday(ctx, "2024-03-01", "2024-03-31").isEmpty());
			Thread.sleep(200);
			assertEquals(1, hits.get());
			// Nothing is stored for 2030, so asking for it in the new run fetches a second time,
			// and the 2030 event becomes visible.
			List<Holiday> far = funcApp.getHoliday(ctx, "2030-01-01", "2030-01-31");
			for (int i = 0; i < 200 && far.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				far = funcApp.getHoliday(ctx, "2030-01-01", "2030-01-31");
			}
			assertEquals("Far away", far.get(0).getContent());
			assertEquals(2, hits.get());
		} finally {
			server.stop(0);
		}
	}

	/** The device's calendar: one selected calendar with one event. */
	public static class DeviceCalendar extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * MatrixCursor.addRow throws when the row length differs from the projection, so this stub
		 * needs a 2-column projection for /calendars and a 10-column one for events.
		 */
		@Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(uri.getPath().equals("/calendars") ? new Object[] {3, "home"}
					: new Object[] {7, "Dentist", 0, 0, "0", 0, "0", "bring card", "Station", null});
			return c;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String sel, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String sel, String[] args) { return 0; }
	}

	@Test
	public void deviceCalendarEventsAreReadFromItsProvider() {
		// Registered under the platform calendar authority, so the URIs GoogleCalendar queries
		// resolve to DeviceCalendar instead of a real provider.
		Robolectric.buildContentProvider(DeviceCalendar.class).create("com.android.calendar");
		// 86400000L is one day in milliseconds.
		List<Todo> items = new GoogleCalendar(ctx).getCalendar(Calendar.getInstance(), 86400000L);
		assertEquals(1, items.size());
		// The test expects event id 7 to come back as rowid 100007, and the content to be the
		// description and the location joined by a newline.
		assertEquals("100007 Dentist bring card\nStation", items.get(0).getRowid() + " " + items.get(0).getTitle()
				+ " " + items.get(0).getContent());
	}
}
