package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Month list, book view, week view and mark settings. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {

	private TodoDao todos;

	@Before
	public void setUp() throws Exception {
		TestApp.forgetFileRoots();
		// Points holiday fetches at port 9 on the loopback address, so starting MainActivity makes
		// no outside request.
		prefs().putString("holidayurl_key", "http://127.0.0.1:9/").commit();
		todos = new TodoDao(RuntimeEnvironment.getApplication());
	}

	private static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/**
	 * Works only where the view's background is a ColorDrawable; any other background throws
	 * ClassCastException.
	 */
	private static int bg(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	// a recurring entry on the given days of the month, or on every day when days is null
	private static Osirase osirase(int multi, String title, String days) throws Exception {
		Osirase o = new Osirase();
		o.setIdmulti(multi);
		o.setTitle(title);
		o.setContent("orange");
		// Weekkbn "N" makes the entry use the days list; with null days, weekkbn "" plus every
		// weekday and week flag set gives an occurrence on each day, as the week test expects.
		o.setWeekkbn(days == null ? "" : "N");
		o.setDays(days);
		// The 13 flag setters are called by reflection from "set" plus each name, so renaming one
		// of them fails here with NoSuchMethodException.
		for (String f : new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Week1", "Week2", "Week3", "Week4", "Week5", "Week6"}) {
			Osirase.class.getMethod("set" + f, String.class).invoke(o, "Y");
		}
		return new OsiraseDao(RuntimeEnvironment.getApplication()).save(o);
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// followed only once; tests that still need the intent call peek first.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private Todo todo(int multi, String hiduke, String title, String content, long osirase, Long backid) {
		Todo t = new Todo();
		t.setIdmulti(multi);
		t.setHiduke(hiduke);
		t.setTitle(title);
		t.setContent(content);
		t.setIdmedicine(osirase);
		t.setBackid(backid);
		return todos.save(t);
	}

	/**
	 * The test expects the name to pick the image slot: "41a2.jpg" shows ImgBook2 for backid 41,
	 * and "55a1.jpg" fills the week row of backid 55.
	 */
	private static void photo(String name) throws Exception {
		new File(MainActivity.APPDIR).mkdirs();
		try (FileOutputStream out = new FileOutputStream(MainActivity.APPDIR + name)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Works on a clone, so the caller's Calendar stays put; dateformat takes a 1-based month.
	 */
	private static String day(Calendar c, int add) {
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DATE, add);
		return UtilString.dateformat(d.get(Calendar.YEAR), d.get(Calendar.MONTH) + 1, d.get(Calendar.DATE));
	}

	// the title of the entry a tap opened in the editor
	private static String opened(Activity a) {
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(TodoEditActivity.class.getName(), edit.getComponent().getClassName());
		return ((Todo) edit.getSerializableExtra("KEY_TODO")).getTitle();
	}

	/**
	 * Turns the adapter into strings of the group date followed by each child's title, e.g.
	 * "2024-05-10 O Mine".
	 */
	private static List<String> groups(ExpandableListView list) {
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		List<String> out = new ArrayList<String>();
		for (int g = 0; g < ad.getGroupCount(); g++) {
			StringBuilder s = new StringBuilder((String) ad.getGroup(g));
			for (int c = 0; c < ad.getChildrenCount(g); c++) {
				s.append(' ').append(((Todo) ad.getChild(g, c)).getTitle());
			}
			out.add(s.toString());
		}
		return out;
	}

	@Test
	public void monthListGroupsDaysMovesSearchesAndOpens() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.BtnList).performClick();
		// Peek, not get, leaves the intent for follow(); the first 7 characters of KEY_HIDUKE give
		// this month's yyyy-MM.
		String ym = shadowOf(m).peekNextStartedActivity().getStringExtra("KEY_HIDUKE").substring(0, 7);
		todo(1, ym + "-03", "A", "apple", 0, null);
		todo(2, ym + "-03", "B", "apple", 0, null);
		// The stored "O kept" row names O's rowid on the 12th, so the list shows it there in place
		// of the generated O; B belongs to profile 2 and stays hidden.
		todo(1, ym + "-12", "O kept", "", osirase(1, "O", "10@12").getRowid(), null);

		TodoMonthListActivity a = follow(m, TodoMonthListActivity.class);
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ExpandableListView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(ym + "-03 A", ym + "-10 O", ym + "-12 O kept"), groups(list));

		a.findViewById(R.id.BtnNextDay).performClick();
		Calendar c = UtilString.toCalendar(ym + "-01", Calendar.getInstance());
		// Adding the month's length to its 1st lands on the next month: 2024-01-01 + 31 days is
		// 2024-02-01.
		String next = day(c, c.getActualMaximum(Calendar.DAY_OF_MONTH)).substring(0, 7);
		// "O kept" is dated in the first month only, so the next month shows plain O occurrences
		// on both the 10th and the 12th.
		assertEquals(Arrays.asList(next + "-10 O", next + "-12 O"), groups(list));
		shadowOf(a).clickMenuItem(0);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.EditTextTag)).setText("app");
		d.findViewById(R.id.BtnRegist).performClick();
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
		assertEquals(next + " " + a.getText(R.string.emptymemo), ((TextView) a.findViewById(R.id.TextviewEmpty)).getText().toString());

		a.findViewById(R.id.BtnPrevDay).performClick();
		// The search stays in force after moving back: only A matches, because B is another
		// profile and "O kept" has empty content.
		assertEquals(Arrays.asList(ym + "-03 A"), groups(list));
		a.childClickListener.onChildClick(list, null, 0, 0, 0);
		assertEquals("A", opened(a));
	}

	@Test
	public void monthListInAllModeKeepsEachEntrysProfile() throws Exception {
		// With allorone_key set, the list gathers entries of every profile instead of only the
		// current one.
		prefs().putBoolean("allorone_key", true).commit();
		osirase(2, "O", "10");
		todo(1, "2024-05-10", "Mine", "", 0, null);
		todo(2, "2024-05-03", "Theirs", "", 0, null);
		TodoMonthListActivity a = Robolectric.buildActivity(TodoMonthListActivity.class,
				new Intent().putExtra("KEY_HIDUKE", "2024-05-20")).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ExpandableListView);
		ExpandableListAdapter ad = list.getExpandableListAdapter();
		// On the 10th, the generated O of profile 2 comes before the stored "Mine" of profile 1.
		assertEquals(Arrays.asList("2024-05-03 Theirs", "2024-05-10 O Mine"), groups(list));
		// the generated occurrence carries its own profile into the editor
		assertEquals(2, (int) ((Todo) ad.getChild(1, 0)).getIdmulti());
		assertEquals(View.VISIBLE, ad.getChildView(1, 0, false, null, list).findViewById(R.id.text_select).getVisibility());
	}

	@Test
	public void bookViewPagesEntriesWithTextOrPhotos() throws Exception {
		MainActivity m = main();
		m.findViewById(R.id.BtnList).performClick();
		String ym = shadowOf(m).peekNextStartedActivity().getStringExtra("KEY_HIDUKE").substring(0, 7);
		todo(1, ym + "-05", "Text", "some words", 0, null);
		// Photo has no text but has a file for backid 41; Bare has only blanks and no file for
		// backid 42. The first page shown is Photo, so the test expects Bare to get no page.
		todo(1, ym + "-02", "Photo", "", 0, 41L);
		todo(1, ym + "-01", "Bare", "  ", 0, 42L);
		photo("41a2.jpg");
		TodoMonthListActivity list = follow(m, TodoMonthListActivity.class);
		list.findViewById(R.id.BtnBook).performClick();
		BookViewActivity b = follow(list, BookViewActivity.class);

		TextView title = (TextView) b.findViewById(R.id.TextviewBookTitle);
		assertEquals("Photo", title.getText().toString());
		assertTrue(((TextView) b.findViewById(R.id.TextviewBookDate)).getText().toString().startsWith(ym + "-02 "));
		assertEquals(View.GONE, b.findViewById(R.id.ImgBook1).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.ImgBook2).getVisibility());
		b.findViewById(R.id.BtnNextPage).performClick();
		b.findViewById(R.id.BtnNextPage).performClick();
		assertEquals("Text", title.getText().toString());
		assertEquals("some words", ((TextView) b.findViewById(R.id.TextviewBookContent)).getText().toString());
		b.findViewById(R.id.BtnPrevPage).performClick();
		assertEquals("Photo", title.getText().toString());

		// a month without pages shows the month's empty text
		b = Robolectric.buildActivity(BookViewActivity.class,
				new Intent(m, BookViewActivity.class).putExtra("KEY_HIDUKE", "1999-04-01")).setup().get();
		// 1999-04 has no entries, so the page area is gone and the empty text names the month.
		assertEquals(View.GONE, b.findViewById(R.id.ScrollPage).getVisibility());
		assertEquals("1999-04 " + b.getText(R.string.emptymemo), ((TextView) b.findViewById(R.id.TextviewEmpty)).getText().toString());
	}

	@Test
	public void weekShowsSevenDaysFromWeekStartAndOpensEntry() throws Exception {
		// The test expects startweek_key "1" to make weeks start on Monday, which is why it walks
		// back to Monday below.
		prefs().putString("startweek_key", "1").commit();
		MainActivity m = main();
		m.findViewById(R.id.BtnWeek).performClick();
		Calendar start = UtilString.toCalendar(shadowOf(m).peekNextStartedActivity().getStringExtra("KEY_HIDUKE"), Calendar.getInstance());
		while (start.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			start.add(Calendar.DATE, -1);
		}
		// Day 1 holds a stored row pointing at Daily, with a blank title and delosirase "Y". The
		// expected list shows nothing on that day, so such a row hides both the occurrence and
		// itself.
		Todo hidden = todo(1, day(start, 1), "", "", osirase(1, "Daily", null).getRowid(), null);
		hidden.setDelosirase("Y");
		todos.save(hidden);
		todo(1, day(start, 2), "Photo", "", 0, 55L);
		// A profile-2 entry on the same day as Photo; the expected row for that day leaves it out.
		todo(2, day(start, 2), "Other", "", 0, null);
		photo("55a1.jpg");

		WeekActivity w = follow(m, WeekActivity.class);
		ViewGroup week = (ViewGroup) w.findViewById(R.id.LayoutWeek);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < week.getChildCount(); i++) {
			ViewGroup d = (ViewGroup) week.getChildAt(i);
			StringBuilder s = new StringBuilder(((TextView) d.getChildAt(0)).getText().toString().substring(0, 10));
			for (int j = 1; j < d.getChildCount(); j++) {
				s.append(' ').append(((Todo) d.getChildAt(j).getTag()).getTitle());
			}
			shown.add(s.toString());
		}
		assertEquals(Arrays.asList(day(start, 0) + " Daily", day(start, 1), day(start, 2) + " Daily Photo",
				day(start, 3) + " Daily", day(start, 4) + " Daily", day(start, 5) + " Daily", day(start, 6) + " Daily"), shown);
		// On day 2, child 1 is Daily and child 2 is Photo, and only Photo has a file to show.
		View photoRow = ((ViewGroup) week.getChildAt(2)).getChildAt(2);
		assertEquals(View.VISIBLE, photoRow.findViewById(R.id.layoutpic).getVisibility());
		assertEquals(View.GONE, ((ViewGroup) week.getChildAt(2)).getChildAt(1).findViewById(R.id.layoutpic).getVisibility());

		photoRow.performClick();
		assertEquals("Photo", opened(w));
		w.findViewById(R.id.BtnNextWeek).performClick();
		// After one step, the header spans the next Monday to Sunday: start + 7 to start + 13.
		assertEquals(day(start, 7) + " - " + day(start, 13), ((TextView) w.findViewById(R.id.TextviewWeek)).getText().toString());
	}

	@Test
	public void markSettingsHideMarksFromPicker() {
		// Nousemark holds the hidden mark names, separated by commas.
		prefs().putString("nousemark", "mark02,mark05").commit();
		MainActivity m = main();
		// Menu item 6 starts UseMarkActivity; the intent is peeked so receiveResult can answer it
		// later.
		shadowOf(m).clickMenuItem(6);
		Intent it = shadowOf(m).peekNextStartedActivity();
		UseMarkActivity u = follow(m, UseMarkActivity.class);
		GridView grid = (GridView) u.findViewById(R.id.gridview);
		ListAdapter ad = grid.getAdapter();
		assertEquals(SelectMarkAdapter.mThumbIds.length, ad.getCount());
		// The grid paints hidden marks black and shown ones white: index 1 is mark02, which is
		// hidden.
		assertEquals(Color.BLACK, bg(ad.getView(1, null, grid)));
		assertEquals(Color.WHITE, bg(ad.getView(0, null, grid)));

		// Trace: none selected makes all black, all selected makes all white, then taps on 2, 0, 2
		// and 3 leave indexes 0 and 3 black, which are stored as mark01 and mark04.
		u.findViewById(R.id.BtnSelectNoAll).performClick();
		assertEquals(Color.BLACK, bg(ad.getView(0, null, grid)));
		u.findViewById(R.id.BtnSelectAll).performClick();
		View v = ad.getView(2, null, grid);
		grid.performItemClick(v, 2, 2);
		assertEquals(Color.BLACK, bg(v));
		grid.performItemClick(ad.getView(0, null, grid), 0, 0);
		grid.performItemClick(v, 2, 2);
		assertEquals(Color.WHITE, bg(v));
		grid.performItemClick(ad.getView(3, null, grid), 3, 3);
		u.findViewById(R.id.BtnRegist).performClick();
		assertTrue(u.isFinishing());
		assertEquals("mark01,mark04", PreferenceManager.getDefaultSharedPreferences(u).getString("nousemark", null));

		// Cancels UseMarkActivity's result, then menu item 2 opens mark mode, and BtnMark lists
		// only the marks still in use.
		shadowOf(m).receiveResult(it, Activity.RESULT_CANCELED, null);
		shadowOf(m).clickMenuItem(2);
		m.findViewById(R.id.BtnMark).performClick();
		ListAdapter picker = ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview)).getAdapter();
		List<Object> marks = new ArrayList<Object>();
		for (int i = 0; i < picker.getCount(); i++) {
			marks.add(picker.getItem(i));
		}
		assertEquals(SelectMarkAdapter.mThumbIds.length - 2, marks.size());
		assertFalse(marks.contains("mark01") || marks.contains("mark04"));
	}
}
