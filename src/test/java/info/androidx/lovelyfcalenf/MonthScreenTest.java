package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Month calendar screen, from MainActivity on a fresh install: grid, moves, day list, occurrences, day buttons, search, folding. */
@RunWith(RobolectricTestRunner.class)
public class MonthScreenTest {

	/**
	 * Application context used by every DAO and for the default preferences that the activity
	 * reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Starts the app as restored on the given day (onRestoreInstanceState sets the month). */
	private MainActivity start(int y, int m, int d) throws Exception {
		// The holiday URL preference is written with commit before the activity is built, so it is
		// stored before setup runs.
		TestApp.forgetFileRoots();
		prefs.edit().putString("holidayurl_key", "http://127.0.0.1:9/").commit();
		// The month is 1-based here: start(2025, 5, 5) restores May 5, as the captions in the
		// tests show.
		Bundle state = new Bundle();
		state.putInt("year", y);
		state.putInt("month", m);
		state.putInt("day", d);
		// setup(state) runs the lifecycle, including restoring this bundle, so the grid is drawn
		// for the given month before get returns.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		shadowOf(a).clearNextStartedActivities(); // the first profile's editor
		return a;
	}

	/**
	 * Saves a dated entry for profile multi and returns the saved object; tests reuse its row id
	 * when they change and save it again.
	 */
	private Todo todo(int multi, String day, String title, String content, String icon) {
		Todo t = new Todo();
		t.setIdmulti(multi);
		t.setHiduke(day);
		t.setTitle(title);
		t.setContent(content);
		t.setIcon(icon);
		return new TodoDao(app).save(t);
	}

	/** Recurring entry "gym" on the 20th of every month. */
	private Osirase gym() {
		Osirase o = new Osirase();
		o.setIdmulti(1);
		o.setTitle("gym");
		o.setWeekkbn("N");
		o.setDays("20");
		o.setIcon("mark02");
		return new OsiraseDao(app).save(o);
	}

	/**
	 * Returns the first grid cell whose calcell text equals the day number. Blank cells hold "",
	 * so each day matches at most one cell. For a day outside the shown month it returns null, and
	 * callers such as icon then throw a NullPointerException.
	 */
	private static View cell(Activity a, int day) {
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				if (text(a.findViewById(id), R.id.calcell).equals(String.valueOf(day))) {
					return a.findViewById(id);
				}
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Turns a drawable into the resource id it was created from; 0 means no drawable, so an
	 * expected 0 means the slot is empty.
	 */
	private static int res(Drawable d) {
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static int icon(Activity a, int day, int id) {
		return res(cell(a, day).findViewById(id).getBackground());
	}

	/**
	 * Sends a down at (100,100) and, 9 ms later, an up shifted by dx and dy. A negative dx is a
	 * leftward swipe, a negative dy an upward one, and (0,0) is a tap.
	 */
	private static void touch(View cell, float dx, float dy) {
		View v = cell.findViewById(R.id.calcell);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
	}

	private static String month(Activity a) {
		return text(a, R.id.txtyear) + " " + text(a, R.id.txtmonth);
	}

	/**
	 * clear() drops the current time of day so only the date is formatted, and m - 1 converts to
	 * Calendar's 0-based months. The format is the device date format, the same one the
	 * selected-day title uses.
	 */
	private static String date(Activity a, int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return android.text.format.DateFormat.getDateFormat(a).format(c.getTime());
	}

	/**
	 * Collects the titles in adapter order and returns a string such as [gym, run].
	 */
	private static String list(Activity a) {
		ListView lv = a.findViewById(R.id.ListView01);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			titles.add(((Todo) lv.getAdapter().getItem(i)).getTitle());
		}
		return titles.toString();
	}

	@Test
	public void gridShowsDaysColoursIconsMarksHolidaysPicturesAndWeekStart() throws Exception {
		// Set before the holiday row below is saved, because that row is keyed with
		// Locale.getDefault().toString().
		Locale.setDefault(Locale.JAPAN);
		todo(1, "2025-05-14", "tea", "", "mark01");
		gym();
		DayMemo mark = new DayMemo();
		mark.setHiduke("2025-05-14");
		mark.setMark("mark05");
		mark.setMark2("mark06");
		new DayMemoDao(app).save(mark);
		Holiday h = new Holiday();
		h.setLocale(Locale.getDefault().toString());
		h.setHiduke("2025-05-15");
		new HolidayDao(app).save(h);
		File dir = new File(Environment.getExternalStorageDirectory(), "lovelyfcalen");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "1@5l.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MainActivity a = start(2025, 5, 5);

		// May 2025 starts on Thursday: 4 blank cells, 31 days, a blank last row
		assertEquals("", text(a.findViewById(R.id.cell04), R.id.calcell));
		// Cells are named by row and column, with Sunday first. The 1st is a Thursday, so it sits
		// in row 0, column 5. The 31st is at position 4 + 31 = 35, which is row 4, column 7, hence
		// cell47.
		assertEquals("1", text(a.findViewById(R.id.cell05), R.id.calday));
		assertEquals("31", text(a.findViewById(R.id.cell47), R.id.calday));
		assertEquals("", text(a.findViewById(R.id.cell51), R.id.calday));
		// Day 3 is a Saturday, 4 a Sunday, 15 the stored holiday, 16 a plain Friday and 5 the
		// restored selected day.
		int[][] colours = {{3, FuncApp.mFontSatColor}, {4, FuncApp.mFontSunColor}, {15, FuncApp.mFontHoliColor},
				{16, FuncApp.mFontNoColor}, {5, FuncApp.mFontTodayNowColor}};
		for (int[] c : colours) {
			assertEquals("day " + c[0], c[1], ((TextView) cell(a, c[0]).findViewById(R.id.calday)).getCurrentTextColor());
		}
		assertEquals(date(a, 2025, 5, 5) + " こどもの日", text(a, R.id.txttodotitle));
		// The entry's icon goes to calcellimgt, and the DayMemo's mark and mark2 go to
		// calcellimgrt3 and calcellimgrt. The recurring gym entry puts its icon on the 20th in the
		// same slot as a dated entry's.
		assertEquals(R.drawable.mark01, icon(a, 14, R.id.calcellimgt));
		assertEquals(R.drawable.mark05, icon(a, 14, R.id.calcellimgrt3));
		assertEquals(R.drawable.mark06, icon(a, 14, R.id.calcellimgrt));
		assertEquals(R.drawable.mark02, icon(a, 20, R.id.calcellimgt));
		// own left picture of profile 1 for May, built-in right one
		assertNotEquals(R.drawable.may_1, res(((ImageView) a.findViewById(R.id.imageLeftPic)).getDrawable()));
		assertEquals(R.drawable.may_2, res(((ImageView) a.findViewById(R.id.imageRightPic)).getDrawable()));

		// week starting on Monday, set in the settings screen
		shadowOf(a).clickMenuItem(1);
		// Menu item 1 opens the settings screen. The preference is changed while that screen is
		// pending, and receiveResult makes MainActivity redraw with the new week start.
		Intent settings = shadowOf(a).getNextStartedActivity();
		assertEquals(PreferenceAppActivity.class.getName(), settings.getComponent().getClassName());
		prefs.edit().putString("startweek_key", "1").commit();
		shadowOf(a).receiveResult(settings, Activity.RESULT_OK, null);
		// With Monday first, Thursday the 1st moves to column 4 (cell04). Row 1 then starts with
		// Monday the 5th, so cell17, row 1 column 7, is Sunday the 11th and is drawn in the Sunday
		// colour.
		assertEquals(a.getText(R.string.mon).toString(), text(a, R.id.caltitle01));
		assertEquals("1", text(a.findViewById(R.id.cell04), R.id.calday));
		assertEquals(FuncApp.mFontSunColor, ((TextView) a.findViewById(R.id.cell17).findViewById(R.id.calday)).getCurrentTextColor());
	}

	@Test
	public void swipesTodayAndDayButtonsMove() throws Exception {
		// Vertical swipes change the year only when touchupdown_key is on.
		prefs.edit().putBoolean("touchupdown_key", true).commit();
		MainActivity a = start(2025, 5, 5);
		View grid = cell(a, 10);
		// A leftward swipe moves forward one month. The two rightward swipes go back two months;
		// the second shows that a 10 px vertical drift still counts as a horizontal swipe.
		touch(grid, -100, 0);
		assertEquals("2025 June", month(a));
		touch(grid, 100, 0);
		touch(grid, 100, 10);
		assertEquals("2025 April", month(a));
		// An upward swipe moves forward one year and a downward one moves back, keeping the month.
		touch(grid, 0, -100);
		assertEquals("2026 April", month(a));
		touch(grid, 0, 100);
		assertEquals("2025 April", month(a));

		// A tap selects the touched day. Stepping past April 30 with the next-day button crosses
		// into May and redraws the grid.
		touch(cell(a, 30), 0, 0);
		assertEquals(date(a, 2025, 4, 30), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals("2025 May", month(a));
		assertEquals(date(a, 2025, 5, 1), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals(date(a, 2025, 4, 30), text(a, R.id.txttodotitle));

		// BtnToday jumps to the device's current date. The caption is compared with the month name
		// given by %tB under Locale.US, and today's cell gets the now background and the
		// selected-today colour.
		a.findViewById(R.id.BtnToday).performClick();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + " " + String.format(Locale.US, "%tB", now), month(a));
		TextView today = cell(a, now.get(Calendar.DAY_OF_MONTH)).findViewById(R.id.calday);
		assertEquals(R.drawable.now, res(today.getBackground()));
		assertEquals(FuncApp.mFontTodayNowSeleColor, today.getCurrentTextColor());
	}

	@Test
	public void moveRules() throws Exception {
		// sensitivity 5 needs more than 40 px; vertical swipes are off by default
		prefs.edit().putString("touchsensitivity_key", "5").commit();
		// Restored on May 31 so that moving to the next month shows the selected day being moved
		// to June's last day.
		MainActivity a = start(2025, 5, 31);
		touch(cell(a, 10), -50, 0);
		assertEquals("2025 June", month(a));
		assertEquals(date(a, 2025, 6, 30), text(a, R.id.txttodotitle)); // the 31st becomes the last day
		// A 35 px move is below the threshold for sensitivity 5, and vertical moves are off by
		// default. After both, the month is still June and day 10 is selected.
		touch(cell(a, 10), 35, 0); // a tap
		touch(cell(a, 10), 0, -100);
		assertEquals("2025 June", month(a));
		assertEquals(date(a, 2025, 6, 10), text(a, R.id.txttodotitle));

		// The day buttons cross year boundaries: the day after Dec 31 is 2026-01-01, and the
		// previous-day button returns to December 2025.
		a = start(2025, 12, 31);
		a.findViewById(R.id.BtnNextDay).performClick();
		assertEquals(date(a, 2026, 1, 1), text(a, R.id.txttodotitle));
		a.findViewById(R.id.BtnPrevDay).performClick();
		assertEquals("2025 December", month(a));
		assertEquals(date(a, 2025, 12, 31), text(a, R.id.txttodotitle));
	}

	@Test
	public void tapListsTheDayAndCountTogglesProfiles() throws Exception {
		// Profile 1 gets the recurring gym entry and run on the 20th; Bob is profile 2 and has
		// swim on the same day.
		gym();
		todo(1, "2025-05-20", "run", "", "");
		Code bob = new Code();
		bob.setNocode(2);
		bob.setName("Bob");
		new CodeDao(app).save(bob);
		todo(2, "2025-05-20", "swim", "", "");
		MainActivity a = start(2025, 5, 5);
		TextView sum = a.findViewById(R.id.txttodaysum);
		// The count shows the selected day's entries, and the 5th has none.
		assertEquals("0 Notes", sum.getText().toString());

		touch(cell(a, 20), 0, 0);
		// The recurring entry is listed before the dated one.
		assertEquals("[gym, run]", list(a));
		assertEquals("2 Notes", sum.getText().toString());
		assertEquals(R.drawable.may_3, icon(a, 20, R.id.calcellimg)); // an entry without icon
		ListView lv = a.findViewById(R.id.ListView01);
		assertEquals("run", text(lv.getAdapter().getView(1, null, lv), R.id.TextviewTitle));

		// Each click on the count flips allorone_key between showing every profile's entries and
		// only the current one's, and the list and count change to match.
		sum.performClick();
		assertEquals("[gym, run, swim]", list(a));
		assertEquals("3 Notes", sum.getText().toString());
		assertTrue(prefs.getBoolean("allorone_key", false));
		sum.performClick();
		assertEquals("[gym, run]", list(a));
		assertFalse(prefs.getBoolean("allorone_key", true));
	}

	@Test
	public void storedOccurrenceReplacesOrHidesTheRecurringEntry() throws Exception {
		// An entry whose idmedicine is the gym row id stands for that day's occurrence. On May 20
		// it is listed instead of gym and its mark04 icon replaces gym's. On June 20, with
		// delosirase "Y", the occurrence and its icon are hidden.
		Long id = gym().getRowid();
		Todo done = todo(1, "2025-05-20", "gym done", "", "mark04");
		done.setIdmedicine(id);
		new TodoDao(app).save(done);
		Todo hidden = todo(1, "2025-06-20", "gym", "", "");
		hidden.setIdmedicine(id);
		hidden.setDelosirase("Y");
		new TodoDao(app).save(hidden);
		MainActivity a = start(2025, 5, 20);
		assertEquals("[gym done]", list(a));
		assertEquals(R.drawable.mark04, icon(a, 20, R.id.calcellimgt));
		// A leftward swipe shows June, where the hidden occurrence leaves no icon on the 20th and
		// the list is empty.
		touch(cell(a, 10), -100, 0);
		assertEquals("[]", list(a));
		assertEquals(0, icon(a, 20, R.id.calcellimgt));
	}

	@Test
	public void dayButtonsOpenTheirScreensAndResultsRedraw() throws Exception {
		MainActivity a = start(2025, 5, 5);
		// Each of these must start its screen with the selected day in KEY_HIDUKE, formatted as
		// yyyy-MM-dd.
		Object[][] buttons = {{R.id.TextviewEmpty, TodoEditActivity.class}, {R.id.BtnAdd, TodoEditActivity.class},
				{R.id.BtnRepeated, AlarmViewActivity.class}, {R.id.BtnList, TodoMonthListActivity.class},
				{R.id.BtnWeek, WeekActivity.class}};
		Intent it = null;
		for (Object[] b : buttons) {
			a.findViewById((Integer) b[0]).performClick();
			it = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), it.getComponent().getClassName());
			assertEquals("2025-05-05", it.getStringExtra("KEY_HIDUKE"));
		}
		// BtnNote opens a dialog rather than an activity. It is dismissed here so later checks do
		// not see it as the latest dialog.
		a.findViewById(R.id.BtnNote).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.BtnSeleNote) != null);
		ShadowDialog.getLatestDialog().dismiss();

		// back from the list screen with a new entry: the month and the day are redrawn
		a.findViewById(R.id.BtnList).performClick();
		it = shadowOf(a).getNextStartedActivity();
		// The row is saved while the list screen is pending. Even with RESULT_CANCELED,
		// MainActivity reloads both the grid and the day list.
		todo(1, "2025-05-05", "tea", "", "mark01");
		shadowOf(a).receiveResult(it, Activity.RESULT_CANCELED, null);
		assertEquals("[tea]", list(a));
		assertEquals(R.drawable.mark01, icon(a, 5, R.id.calcellimgt));

		((ListView) a.findViewById(R.id.ListView01)).performItemClick(null, 0, 0);
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("tea", ((Todo) it.getSerializableExtra("KEY_TODO")).getTitle());
	}

	@Test
	public void searchLimitsGridAndListUntilCleared() throws Exception {
		gym();
		todo(1, "2025-05-20", "run", "buy milk", "mark03");
		MainActivity a = start(2025, 5, 20);
		assertEquals("[gym, run]", list(a));
		assertEquals(R.drawable.mark02, icon(a, 20, R.id.calcellimgt));
		assertEquals(R.drawable.mark03, icon(a, 20, R.id.calcellimg));

		// The word milk matches run through its content, so gym disappears from both the list and
		// the grid. Run's mark03 then moves into calcellimgt, leaving calcellimg empty.
		a.findViewById(R.id.BtnSearch).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextTag)).setText("milk");
		d.findViewById(R.id.BtnRegist).performClick();
		assertEquals("[run]", list(a));
		assertEquals(R.drawable.mark03, icon(a, 20, R.id.calcellimgt));
		assertEquals(0, icon(a, 20, R.id.calcellimg));

		// The search dialog keeps the last word, and BtnClear removes it and restores the
		// unfiltered grid and list.
		a.findViewById(R.id.BtnSearch).performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("milk", ((EditText) d.findViewById(R.id.EditTextTag)).getText().toString());
		d.findViewById(R.id.BtnClear).performClick();
		assertEquals("[gym, run]", list(a));
		assertEquals(R.drawable.mark02, icon(a, 20, R.id.calcellimgt));
	}

	@Test
	public void updownFoldsTheGridAndBackUnfoldsIt() throws Exception {
		MainActivity a = start(2025, 5, 5);
		View flipper = a.findViewById(R.id.flipper);
		ImageView arrow = a.findViewById(R.id.BtnUpdown);
		// Folding takes time, so the main looper is idled for three seconds before the flipper is
		// checked.
		arrow.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, flipper.getVisibility());
		assertEquals(R.drawable.arrow2, res(arrow.getDrawable()));

		// Back while the grid is folded unfolds it at once instead of finishing the activity; the
		// arrow icon switches back only after further idling.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, flipper.getVisibility());
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.arrow1, res(arrow.getDrawable()));
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void textSizesScaleOnceAndFollowTheUsersSize() throws Exception {
		// Under xxhdpi, mScaledDensity is not 1, so the scaling can be observed.
		MainActivity a = start(2025, 5, 5);
		assertNotEquals(1, a.mScaledDensity, 0);
		Button b = new Button(a);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
		// setTextSize(View) multiplies the view's current pixel size by mScaledDensity.
		a.setTextSize(b);
		assertEquals(40 * a.mScaledDensity, b.getTextSize(), 0.01);
		// With the density forced to 1, size 20 with setting "4" gives 24 px.
		a.mScaledDensity = 1;
		TextView t = new TextView(a);
		a.setTextSize(t, 20, "4");
		assertEquals(24, t.getTextSize(), 0.01);
	}
}
