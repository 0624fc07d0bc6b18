/*
 * Robolectric tests for the backup paths reached from MainActivity's menus and start-up:
 * export/import of table text files, the companion app's files, the shared zip, restoring a zip
 * opened by intent, automatic database copies and the Recover dialog. Rows are written through raw
 * SQL and compared via dumpAll(), which reads every table from the database file. start() rebuilds
 * MainActivity and keeps its controller for lifecycle steps. AsyncTasks run inline, and ok() idles
 * the main looper so their posted results land before asserting.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.RadioGroup;

import info.androidx.lovelyfcalenf.db.DatabaseOpenHelper;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Export/import, companion import, cloud backup, zip restore, database copies and the Recover menu. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

	private SharedPreferences prefs;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Today as the app writes hiduke, so rows dated with it show in the month's day list.
	 */
	private final String today = UtilString.dateformat(Calendar.getInstance().get(Calendar.YEAR),
			Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

	@Before
	public void setUp() throws Exception {
		TestApp.forgetFileRoots();
		// AsyncTasks run in place; their results come with the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Version code 1 is seeded; the copy test stores another value to make a start look like a
		// new version.
		prefs.edit().putString("holidayurl_key", "http://127.0.0.1:9/").putInt("oldversioncode_key", 1).commit();
	}

	private MainActivity start(Intent intent) {
		// The controller is kept so a test can pause, stop or restart this activity.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return main = controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's task results, posted to the main looper, arrive.
		idle();
	}

	/** Menu Import/Export, list item, OK, then the confirmation (items 0..2). */
	private void impexp(int item) {
		// Menu item id 5 is Import/Export.
		shadowOf(main).clickMenuItem(5);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		ok(d);
		// Item 3, the cloud backup, has no confirmation dialog.
		if (item != 3) {
			ok(ShadowAlertDialog.getLatestAlertDialog());
		}
	}

	private void todo(String title, String content, String hiduke, long idmedicine, long backid) {
		// A profile 1 row; idmedicine links it to an osirase _id, -1 means none, and backid is the
		// photo key.
		sql("insert into todo(idmulti,title,content,hiduke,checkm,priority,idmedicine,backid) values(1,?,?,?,'','2',?,?)",
				title, content, hiduke, idmedicine, backid);
	}

	private void sql(String sql, Object... args) {
		// A new helper per call, closed after, so each statement opens and closes the database.
		SQLiteDatabase db = new DatabaseOpenHelper(main).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}

	/** Rows of a query on a database file, "|" after each value. */
	private static String query(String path, String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		StringBuilder sb = new StringBuilder();
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Nulls print as empty, so null and "" look the same in the dumps.
				sb.append(c.isNull(i) ? "" : c.getString(i)).append('|');
			}
			sb.append('\n');
		}
		c.close();
		db.close();
		return sb.toString();
	}

	private static String titles(String path) {
		return query(path, "select title from todo order by title");
	}

	private String dbPath() {
		return main.getDatabasePath(DatabaseOpenHelper.DB_NAME).getPath();
	}

	/** Title of the first entry in the day list. */
	private String listed() {
		return ((Todo) ((ListView) main.findViewById(R.id.ListView01)).getAdapter().getItem(0)).getTitle();
	}

	/**
	 * Base names of the exported text files, one per table.
	 */
	private static final String[] NAMES = { "todo", "osirase", "memo", "code", "daymemo", "holiday" };
	private static final String[] TABLES = {
		"select t.idmulti,t.title,t.content,t.hiduke,t.priority,t.idmedicine < 0,o.title from todo t left join osirase o on o._id = t.idmedicine order by t.title",
		"select idmulti,title,content,hidukefrom,weekkbn,days,tuki from osirase order by title",
		"select idmulti,title,content,hiduke,husen1 from memo order by title",
		"select nocode,name,memo,tanjyobi from code order by nocode",
		"select idmulti,hiduke,title,mark,markid from daymemo order by hiduke",
		"select locale,hiduke,content from holiday order by hiduke" };

	private String dumpAll() {
		StringBuilder sb = new StringBuilder();
		for (String sql : TABLES) {
			// "--" closes each table's block so rows cannot shift between tables unnoticed.
			sb.append(query(dbPath(), sql)).append("--\n");
		}
		return sb.toString();
	}

	@Test
	public void exportClearImportGivesEntriesBack() throws Exception {
		start(null);
		// Tab, newline, quote and percent in the text check that the export escapes them and the
		// import turns them back.
		sql("insert into osirase(_id,idmulti,title,content,hidukefrom,weekkbn,days,tuki) values(5,1,?,?,'2024-01-01','N','1@15','')",
				"Walk\tdog", "line1\nline2 \"q\" 100%");
		todo("Walk occurrence", "", "2024-01-15", 5, 1);
		todo("Today\ttab", "a\nb\\c \"x\"", today, -1, 7);
		// Shares backid 7 with the row above while no photo uses it.
		todo("Shared photo key", "z", "2024-02-01", -1, 7);
		sql("insert into memo(idmulti,title,content,hiduke,husen1) values(1,'Note',?,'2024-03-03','y')", "two\nlines");
		sql("insert into code(nocode,name,memo,tanjyobi) values(2,?,?,'2020-05-05')", "Second\tone", "m\r\n");
		sql("insert into daymemo(idmulti,hiduke,title,mark,markid) values(1,'2024-04-04','t','Y','mark01')");
		sql("insert into holiday(locale,hiduke,content) values('ja_JP','2024-01-01','New Year')");
		String before = dumpAll();

		// Export: each table's b.txt file must equal its plain file and its copy under
		// Documents/lovelyfcalen.
		impexp(1);
		File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "lovelyfcalen");
		for (String f : NAMES) {
			byte[] back = Files.readAllBytes(new File(MainActivity.APPDIR + f + "b.txt").toPath());
			assertArrayEquals(f, back, Files.readAllBytes(new File(MainActivity.APPDIR + f + ".txt").toPath()));
			assertArrayEquals(f, back, Files.readAllBytes(new File(out, f + "b.txt").toPath()));
		}
		assertTrue(new File(MainActivity.LOGTEXT).exists());
		// rows that shared a backid without a photo get their own
		assertEquals("1|\n8|\n9|\n", query(dbPath(), "select backid from todo order by backid"));
		// The export also writes a database copy holding the same rows.
		assertEquals(titles(dbPath()), titles(MainActivity.APPDIR + "LOVELYFCALEN.db"));
		impexp(1);
		// A second export keeps the previous database copy as .db1.
		assertTrue(new File(MainActivity.APPDIR + "LOVELYFCALEN.db1").exists());

		for (String t : NAMES) {
			sql("delete from " + t);
		}
		impexp(0);
		// Import after clearing every table gives identical rows, links included.
		assertEquals(before, dumpAll());
		// the month is redrawn: today's entry is listed
		assertEquals("Today\ttab", listed());
		// a second import updates the matching rows instead of adding them
		impexp(0);
		assertEquals(before, dumpAll());
	}

	@Test
	public void companionImportTakesCurrentProfileAndCopiesPhotos() throws Exception {
		start(null);
		File dir = new File(MainActivity.L_APPDIR);
		dir.mkdirs();
		String[] t = new String[22];
		Arrays.fill(t, "");
		// "%0A" comes back as a newline, the slashed unpadded date becomes dashed and zero-padded,
		// and field 20 is the photo key of 5a1.jpg.
		t[0] = "9"; t[1] = "3"; t[2] = "Vet"; t[3] = "check%0Aup"; t[4] = "2024/1/5"; t[20] = "5"; t[21] = "2";
		String[] o = new String[47];
		Arrays.fill(o, "");
		o[0] = "9"; o[1] = "Pill"; o[2] = "daily"; o[3] = "2024-01-01"; o[21] = "Y"; o[42] = "3";
		write(MainActivity.L_LOADFILETODO, String.join("\t", t));
		write(MainActivity.L_LOADFILEOSIRASE, String.join("\t", o));
		write(MainActivity.L_LOADFILEMEMO, "9\tMemo\tbody\t2024-02-02\t\t\t\t\t\t\t\t");
		write(MainActivity.L_LOADFILEDAYMEMO, "9\t\t\t2024-02-03\t\tY\t\tmark02\t");
		write(MainActivity.L_LOADFILEHOLIDAY, "1\tja_JP\t2024-02-11\tFoundation Day");
		byte[] photo = { 1, 2, 3 };
		Files.write(new File(dir, "5a1.jpg").toPath(), photo);

		impexp(2);
		assertEquals("1|Vet|check\nup|2024-01-05|2|0|Pill|\n--\n1|Pill|daily|2024-01-01|Y|||\n--\n1|Memo|body|2024-02-02||\n--\n"
				+ "1|" + main.getText(R.string.meltidef) + "|||\n--\n1|2024-02-03||Y|mark02|\n--\nja_JP|2024-02-11|Foundation Day|\n--\n", dumpAll());
		String backid = query(dbPath(), "select backid from todo").replace("|\n", "");
		assertNotEquals("5", backid);
		assertArrayEquals(photo, Files.readAllBytes(new File(MainActivity.APPDIR + backid + "a1.jpg").toPath()));
	}

	private static void write(String path, String row) throws Exception {
		// A header line, then one data row, in UTF-8.
		Files.write(new File(path).toPath(), ("header\n" + row + "\n").getBytes("UTF-8"));
	}

	@Test
	public void cloudBackupSharesZipAndStartRefreshesOldZip() throws Exception {
		start(null);
		// The cloud backup builds a zip holding the database file and shares it.
		impexp(3);
		File zip = new File(MainActivity.ZIPDIR + "lovelyfcalen.zip");
		ZipFile zf = new ZipFile(zip);
		assertTrue(zf.getEntry("LOVELYFCALEN.db") != null);
		zf.close();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The shared stream is a content Uri from the app's FileProvider authority.
		assertEquals("info.androidx.lovelyfcalenf.fileprovider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

		// Made two days old, so the next start rebuilds it.
		zip.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
		start(null);
		// Rewritten during this start.
		assertTrue(System.currentTimeMillis() - zip.lastModified() < 60 * 1000L);
	}

	@Test
	public void openingBackupZipAsksThenRestores() throws Exception {
		start(null);
		// Kept is the state the zip will hold.
		todo("Kept", "", today, -1, 1);
		File zip = new File(MainActivity.ZIPDIR, "my.zip");
		ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip));
		zo.putNextEntry(new ZipEntry("LOVELYFCALEN.db"));
		zo.write(Files.readAllBytes(new File(dbPath()).toPath()));
		// the zip's own backup copy does not replace this install's
		zo.putNextEntry(new ZipEntry("LOVELYFCALEN.db-PRE"));
		zo.write(Files.readAllBytes(new File(dbPath()).toPath()));
		zo.putNextEntry(new ZipEntry("todob.txt"));
		zo.write("restored".getBytes());
		zo.close();
		// The live database now holds only Later, which restoring must replace.
		sql("delete from todo");
		todo("Later", "", today, -1, 2);

		// a file Uri, then Cancel: nothing changes
		start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getText(R.string.msgnetrecover), shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Later|\n", titles(dbPath()));

		// the app's own FileProvider Uri, as the cloud backup shares it, then OK
		File shared = new File(main.getFilesDir(), "work/my.zip");
		shared.getParentFile().mkdirs();
		Files.copy(zip.toPath(), shared.toPath());
		Uri content = FileProvider.getUriForFile(main, "info.androidx.lovelyfcalenf.fileprovider", shared);
		start(new Intent(Intent.ACTION_VIEW).setDataAndType(content, "application/zip"));
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// After OK, the zip's database replaces the live one, the state before restoring is kept
		// as -PRE, and other entries land in APPDIR.
		assertEquals("Kept|\n", titles(dbPath()));
		assertEquals("Later|\n", titles(MainActivity.APPDIR + "LOVELYFCALEN.db-PRE"));
		assertEquals("restored", new String(Files.readAllBytes(new File(MainActivity.APPDIR + "todob.txt").toPath())));
		// The success toast and a redrawn day list follow the restore.
		assertEquals(main.getString(R.string.ui2_netrecover_done), ShadowToast.getTextOfLatestToast());
		assertEquals("Kept", listed());
	}

	@Test
	public void copiesOnLeavingNewVersionAndDamagedStart() throws Exception {
		start(null);
		todo("Saved", "", today, -1, 1);
		// Stopping writes -BEF copies to APPDIR and to the files dir, plus a -PREF file.
		controller.pause().stop();
		assertEquals("Saved|\n", titles(MainActivity.APPDIR + "LOVELYFCALEN.db-BEF"));
		assertTrue(new File(MainActivity.APPDIR + "LOVELYFCALEN.db-PREF").exists());
		assertEquals("Saved|\n", titles(main.getFilesDir() + "/LOVELYFCALEN.db-BEF"));

		// a new version code: a copy tagged with it, and the code is stored
		prefs.edit().putInt("oldversioncode_key", 7).commit();
		start(null);
		assertEquals("Saved|\n", titles(MainActivity.APPDIR + "LOVELYFCALEN.db-V1"));
		// The new version's copy is tagged -V1, and the stored code becomes 1.
		assertEquals(1, prefs.getInt("oldversioncode_key", 0));

		// a database that does not open (here: made by a newer schema) is replaced by the last copy
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(99);
		db.close();
		start(null);
		// The database that failed to open is replaced by the -BEF copy.
		assertEquals("Saved|\n", titles(dbPath()));
	}

	private String recover(int radio) {
		// Menu item id 8 opens the Recover dialog; the chosen copy is confirmed and the first
		// listed title returned.
		shadowOf(main).clickMenuItem(8);
		Dialog d = ShadowDialog.getLatestDialog();
		((RadioGroup) d.findViewById(R.id.radioRecover)).check(radio);
		d.findViewById(R.id.BtnOk).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		return listed();
	}

	private void state(String title, String suffix) throws Exception {
		sql("delete from todo");
		todo(title, "", today, -1, 1);
		if (suffix != null) {
			Files.copy(new File(dbPath()).toPath(), new File(MainActivity.APPDIR + "LOVELYFCALEN.db" + suffix).toPath());
		}
	}

	@Test
	public void recoverMenuRestoresChosenCopy() throws Exception {
		start(null);
		state("Morning", "-MORNING");
		state("Version0", "-V0");
		state("Version1", "-V1");
		state("Last", null);
		// Startweek 1 is live while the stop below writes its copies; it is changed to 0
		// afterwards.
		prefs.edit().putString("startweek_key", "1").commit();
		controller.pause().stop().restart().resume();
		prefs.edit().putString("startweek_key", "0").commit();
		state("Now", null);

		// Option 1 restores the copy made at the last stop, along with startweek 1, and first
		// saves the current state as -PRE.
		assertEquals("Last", recover(R.id.radioRecover1));
		assertEquals(1, FuncApp.mStartweek_key);
		assertEquals("Now|\n", titles(MainActivity.APPDIR + "LOVELYFCALEN.db-PRE"));
		// Option 4 restores -MORNING, and -PRE now holds the state just replaced.
		assertEquals("Morning", recover(R.id.radioRecover4));
		assertEquals("Last|\n", titles(MainActivity.APPDIR + "LOVELYFCALEN.db-PRE"));
		// Option 2 restores -V1 and option 3 restores -V0.
		assertEquals("Version1", recover(R.id.radioRecover2));
		assertEquals("Version0", recover(R.id.radioRecover3));
	}
}
