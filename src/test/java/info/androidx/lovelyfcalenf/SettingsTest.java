/*
 * Robolectric tests that the settings screen offers every key FuncApp reads and that screens apply
 * changed values. settings() walks the real path: menu item 1 on the month screen starts
 * PreferenceAppActivity, the month screen is paused and stopped, values are set on the settings
 * screen's preferences, and that screen is finished and destroyed. The month screen then restarts,
 * gets a cancelled result, resumes and idles the looper. setUp runs before each test and clears
 * the FileProvider roots; start must run before settings because settings uses the ctl it sets.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The settings screen and the settings the screens read. */
@RunWith(RobolectricTestRunner.class)
// NATIVE の BitmapFactory.decodeFile は Java 17 では java.io を開かないと失敗する
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingsTest {

	/** FuncApp.getSharedPreferences が読む利用者の設定. */
	private static final String[] KEYS = {"vibrate_key", "startweek_key", "calenderwide_key", "calenfontsize_key",
			"iconwide_key", "touchsensitivity_key", "touchupdown_key", "time24_key", "screen_key", "gallerydisp_key",
			"standbyoff_key", "syosaiout_key", "msgkaigyo_key", "alermvibrator_key", "mannermode_key",
			"newtimepicker_key", "helpdisp_key", "heighttitle_key", "todaystyle_key"};

	/**
	 * Month screen controller set by start and driven by settings through restart and resume.
	 */
	private ActivityController<MainActivity> ctl;

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Before
	public void setUp() throws Exception {
		TestApp.forgetFileRoots();
		// The holiday URL and oldversioncode_key 1 are committed before any screen starts.
		prefs().edit().putString("holidayurl_key", "http://127.0.0.1:9/").putInt("oldversioncode_key", 1).commit();
	}

	private MainActivity start() {
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		return ctl.get();
	}

	/** メニュー Settings で設定画面を開き, key/value を変えて戻る. */
	private void settings(MainActivity a, Object... keyValues) {
		// Feature 0 and item id 1, the Settings item of the month screen's menu.
		a.onMenuItemSelected(0, new RoboMenuItem(1));
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(PreferenceAppActivity.class.getName(), it.getComponent().getClassName());
		// The month screen is paused and stopped, as when another screen covers it.
		ctl.pause().stop();
		ActivityController<PreferenceAppActivity> pc = Robolectric.buildActivity(PreferenceAppActivity.class, it).setup();
		PreferenceAppActivity pa = pc.get();
		for (String key : KEYS) {
			// The key names the missing preference in the failure message.
			assertNotNull(key, pa.findPreference(key));
		}
		// keyValues alternates key and value: a String for a ListPreference, a Boolean for
		// anything else, which must then be a CheckBoxPreference.
		for (int i = 0; i < keyValues.length; i += 2) {
			Preference p = pa.findPreference((String) keyValues[i]);
			if (p instanceof ListPreference) {
				((ListPreference) p).setValue((String) keyValues[i + 1]);
			} else {
				((CheckBoxPreference) p).setChecked((Boolean) keyValues[i + 1]);
			}
		}
		pa.finish();
		// Settings closes first; the month screen then restarts, takes the result and resumes, so
		// onActivityResult comes before onResume as on a device.
		pc.pause().stop().destroy();
		ctl.restart();
		shadowOf(a).receiveResult(it, Activity.RESULT_CANCELED, null);
		ctl.resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		// Month + 1 because Calendar months start at 0.
		return UtilString.dateformat(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static String listTime(MainActivity a) {
		ListView list = (ListView) a.findViewById(R.id.ListView01);
		// First row of the month screen's day list, built through its adapter.
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.TextviewContents)).getText().toString();
	}

	@Test
	public void monthScreenAppliesChangedSettings() {
		Todo t = new Todo();
		t.setIdmulti(1);
		t.setHiduke(today());
		t.setTitle("Walk");
		t.setJikanFrom("13:30");
		new TodoDao(RuntimeEnvironment.getApplication()).save(t);
		MainActivity a = start();
		View cell = a.findViewById(R.id.cell11);
		TextView day = (TextView) cell.findViewById(R.id.calday);
		// Cell height, day font size and the right icon width are taken before the change to
		// compare after it.
		int height = cell.getLayoutParams().height;
		float font = day.getTextSize();
		assertEquals(0, cell.findViewById(R.id.calcellimgrt2).getLayoutParams().width);
		assertTrue(listTime(a).contains("13:30"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		// Monday first, wider cells, font size 5, wide icons, a 12-hour clock, landscape and
		// standby off.
		settings(a, "startweek_key", "1", "calenderwide_key", "1", "calenfontsize_key", "5", "iconwide_key", "1",
				"time24_key", false, "screen_key", "1", "standbyoff_key", true);
		// 週の始まりは月曜: 見出しと 1 日の列が動く
		assertEquals(a.getString(R.string.mon), ((TextView) a.findViewById(R.id.caltitle01)).getText().toString());
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; with Monday in column 0, (dow - 1 + 6)
		// % 7 puts a Wednesday 1st (4) in column 2 and a Sunday 1st (1) in column 6.
		int col = (first.get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7;
		assertEquals("1", ((TextView) a.findViewById(MainActivity.mCellsId[0][col]).findViewById(R.id.calcell)).getText().toString());
		assertTrue(cell.getLayoutParams().height > height);
		assertTrue(day.getTextSize() > font);
		assertTrue(cell.findViewById(R.id.calcellimgrt2).getLayoutParams().width > 0);
		// The 13:30 entry is now shown in the form UtilString.getHour12 gives.
		assertTrue(listTime(a), listTime(a).contains(UtilString.getHour12("13:30", false)));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// With standbyoff_key on, the month screen holds a wake lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void galleryFolderIsRenamedAndAppdirFollows() throws Exception {
		MainActivity a = start();
		String root = Environment.getExternalStorageDirectory().getPath();
		// The app folder starts as lovelyfcalen under external storage.
		assertEquals(root + "/lovelyfcalen/", MainActivity.APPDIR);
		String pic = "1@" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "l.jpg";
		try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + pic)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// With gallerydisp_key off the folder is renamed to .lovelyfcalen; APPDIR and BACKFILETODO
		// follow, and LOVELYFCALEN.db-BEF exists in the new folder.
		settings(a, "gallerydisp_key", false);
		assertFalse(new File(root + "/lovelyfcalen").exists());
		assertEquals(root + "/.lovelyfcalen/", MainActivity.APPDIR);
		assertEquals(MainActivity.APPDIR + "todob.txt", MainActivity.BACKFILETODO);
		assertTrue(new File(MainActivity.APPDIR + "LOVELYFCALEN.db-BEF").exists());
		ImageView left = (ImageView) a.findViewById(R.id.imageLeftPic);
		// -1 means the left picture was not made from a resource, so it came from the file in the
		// renamed folder.
		assertEquals(-1, shadowOf(left.getDrawable()).getCreatedFromResId());

		// Turning the key on again renames the folder back, with the picture still in it.
		settings(a, "gallerydisp_key", true);
		assertFalse(new File(root + "/.lovelyfcalen").exists());
		assertEquals(root + "/lovelyfcalen/", MainActivity.APPDIR);
		assertTrue(new File(MainActivity.APPDIR + pic).exists());
	}

	@Test
	public void otherScreensReadTheSettingsAtStart() {
		// FuncApp's values are loaded once; the keys change after this and each screen below is
		// built afterwards.
		FuncApp.getSharedPreferences(prefs(), RuntimeEnvironment.getApplication());
		prefs().edit().putString("screen_key", "1").putString("startweek_key", "1").putBoolean("time24_key", false).commit();
		Intent it = new Intent().putExtra("KEY_HIDUKE", "2026-12-16");
		// Each of these editors, started with the same date, must request landscape from
		// screen_key "1".
		for (Class<? extends Activity> c : new Class[] {TodoEditActivity.class, AlarmViewActivity.class,
				AlarmEditActivity.class, MemoEditActivity.class}) {
			Activity s = Robolectric.buildActivity(c, it).setup().get();
			assertEquals(c.getName(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.getRequestedOrientation());
		}
		assertFalse(FuncApp.mIs24Hours);
		// 週表示は月曜から (2026-12-16 は水曜)
		WeekActivity w = Robolectric.buildActivity(WeekActivity.class, it).setup().get();
		assertTrue(((TextView) w.findViewById(R.id.TextviewWeek)).getText().toString().startsWith("2026-12-14"));
	}
}
