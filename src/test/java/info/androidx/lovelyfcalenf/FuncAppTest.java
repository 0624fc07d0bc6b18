package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import info.androidx.lovelyfcalenf.db.Holiday;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Public holidays: fetched for the shown year once a run, stored and returned. */
@RunWith(RobolectricTestRunner.class)
public class FuncAppTest {

	private Context ctx;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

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
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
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
			FuncApp.mIsHolidayReq = false;
			FuncApp funcApp = new FuncApp();
			// nothing stored yet: the fetch starts in the background
			assertTrue(funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31").isEmpty());
			List<Holiday> jan = funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31");
			for (int i = 0; i < 200 && jan.isEmpty(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				jan = funcApp.getHoliday(ctx, "2024-01-01", "2024-01-31");
			}
			assertEquals(2, jan.size());
			assertEquals("2024-01-01", jan.get(0).getHiduke());
			assertEquals("New Year, Day", jan.get(0).getContent());
			assertEquals("Long holiday name", jan.get(1).getContent());
			assertEquals(Locale.getDefault().toString(), jan.get(0).getLocale());
			assertEquals("February day", funcApp.getHoliday(ctx, "2024-02-01", "2024-02-29").get(0).getContent());
			// outside the fetched years, and no second fetch in this run
			assertTrue(funcApp.getHoliday(ctx, "2030-01-01", "2030-12-31").isEmpty());
			Thread.sleep(200);
			assertEquals(1, hits.get());
			assertEquals("/" + Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry().toLowerCase(Locale.US) + ".ics", path.get());
			// a later run: a year with nothing stored is fetched, one with holidays is not
			FuncApp.mIsHolidayReq = false;
			assertTrue(funcApp.getHoliday(ctx, "2024-03-01", "2024-03-31").isEmpty());
			Thread.sleep(200);
			assertEquals(1, hits.get());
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
}
