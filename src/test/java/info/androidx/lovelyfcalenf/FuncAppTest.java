package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.Holiday;
import info.androidx.lovelyfcalenf.db.Osirase;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuncAppTest {

	private Context ctx;
	private SharedPreferences sp;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	@Test
	public void pathsFollowGallerySetting() {
		String root = Environment.getExternalStorageDirectory().getPath();
		sp.edit().putBoolean("gallerydisp_key", true).commit();
		FuncApp.getSharedPreferences(sp, ctx);
		assertEquals(root + "/lovelyfcalen/", MainActivity.APPDIR);
		assertTrue(new File(MainActivity.APPDIR).isDirectory());
		// export writes BACKFILE* and copies them to LOADFILE*, which the import reads
		String[] files = { MainActivity.LOGTEXT, MainActivity.SCREENFILE, MainActivity.NEW1FILE, MainActivity.NEW2FILE,
				MainActivity.BACKFILECODE, MainActivity.BACKFILEMEMO, MainActivity.BACKFILETODO,
				MainActivity.BACKFILEOSIRASE, MainActivity.BACKFILEHOLIDAY, MainActivity.BACKFILEDAYMEMO,
				MainActivity.LOADFILECODE, MainActivity.LOADFILEMEMO, MainActivity.LOADFILETODO,
				MainActivity.LOADFILEOSIRASE, MainActivity.LOADFILEHOLIDAY, MainActivity.LOADFILEDAYMEMO };
		HashSet<String> set = new HashSet<String>();
		for (String f : files) {
			assertTrue(f, f.startsWith(MainActivity.APPDIR) && f.length() > MainActivity.APPDIR.length());
			set.add(f);
		}
		assertEquals(files.length, set.size());

		sp.edit().putBoolean("gallerydisp_key", false).commit();
		FuncApp.getSharedPreferences(sp, ctx);
		assertEquals(root + "/.lovelyfcalen/", MainActivity.APPDIR);
		assertEquals(root + "/.lovelyfcalen/todo.txt", MainActivity.LOADFILETODO);
		// the visible folder exists: MainActivity renames it, so no second folder is made
		assertFalse(new File(MainActivity.APPDIR).exists());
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
			// outside the fetched years, and no second fetch
			assertTrue(funcApp.getHoliday(ctx, "2030-01-01", "2030-12-31").isEmpty());
			Thread.sleep(200);
			assertEquals(1, hits.get());
			assertEquals("/" + Locale.getDefault().getLanguage() + "_"
					+ Locale.getDefault().getCountry().toLowerCase(Locale.US) + ".ics", path.get());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void petBirthdayRepeatsYearly() {
		Code code = new Code();
		code.setNocode(2);
		code.setName("Momo");
		code.setTanjyobi("2019-05-07");
		code.setTanjyobia("Y");
		new CodeDao(ctx).save(code);
		Osirase o = FuncApp.getPetBirthday(ctx, 2, null);
		assertEquals("N", o.getWeekkbn());
		assertEquals("05", o.getTuki());
		assertEquals("7", o.getDays());
		assertEquals("Y", o.getAlarma());
		assertTrue(o.getTitle().contains("Momo"));

		code = new CodeDao(ctx).load("nocode = ?", new String[] { "2" });
		code.setTanjyobia("N");
		new CodeDao(ctx).save(code);
		assertEquals("", FuncApp.getPetBirthday(ctx, 2, o).getAlarma());
		code.setTanjyobi("");
		new CodeDao(ctx).save(code);
		assertNull(FuncApp.getPetBirthday(ctx, 2, o));
	}
}
