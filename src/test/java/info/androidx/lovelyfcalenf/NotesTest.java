/*
 * Robolectric tests for the notes dialog that MainActivity opens from BtnNote, for the
 * DialogMemoEdit and DialogMemoShow dialogs reached from it, and for MemoEditActivity. setUp
 * builds a new MainActivity and a MemoDao on it. memo stores rows, and openNotes opens the dialog
 * and keeps its ListView in the list field, which titles then reads, so openNotes must run before
 * titles. latest idles the main looper so that queued work has run before the newest dialog is
 * fetched. The assertions compare list order, stored rows and whether dialogs are showing.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The notes dialog of the month screen, its editor and viewer, and MemoEditActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	private MainActivity main;
	private MemoDao dao;
	/**
	 * Set by openNotes and read by titles and the assertions.
	 */
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestApp.forgetFileRoots();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("holidayurl_key", "http://127.0.0.1:9/").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		dao = new MemoDao(main);
	}

	/**
	 * Saves a memo and returns it with its row id; a checka of "Y" marks the note as checked, as
	 * the editor's checkbox also stores.
	 */
	private Memo memo(int multi, String title, String content, String hiduke, String checka) {
		Memo m = new Memo();
		m.setIdmulti(multi);
		m.setTitle(title);
		m.setContent(content);
		m.setHiduke(hiduke);
		m.setChecka(checka);
		return dao.save(m);
	}

	private Dialog openNotes() {
		main.findViewById(R.id.BtnNote).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		list = (ListView) d.findViewById(R.id.ListView01);
		return d;
	}

	private List<String> titles() {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			t.add(((Memo) list.getAdapter().getItem(i)).getTitle());
		}
		return t;
	}

	private Dialog latest() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listGroupsCheckedSortsAndDropsPlaceholders() {
		// Only notes of the current profile, FuncApp.mMulti, are listed; the me + 1 row is not.
		int me = FuncApp.mMulti;
		memo(me, "a", "b", "2024-01-02", "");
		memo(me, "b", "c", "2024-01-01", "");
		memo(me, "c", "a", "2024-01-03", "");
		memo(me, "d", "0", "2024-01-09", "Y");
		memo(me, "title", "content", "2024-01-05", "");
		memo(me + 1, "x", "x", "2024-01-05", "");
		Dialog d = openNotes();
		// Unchecked notes come first, newest date first (c 01-03, a 01-02, b 01-01), and the
		// checked note d comes last.
		assertEquals(Arrays.asList("c", "a", "b", "d"), titles()); // checka, then date descending
		// BtnSortABC sorts by content, not title. The first click sorts contents a, b, c in
		// ascending order (titles c, a, b), and the second reverses it (b, a, c). The checked note
		// d stays last.
		d.findViewById(R.id.BtnSortABC).performClick();
		assertEquals(Arrays.asList("c", "a", "b", "d"), titles());
		d.findViewById(R.id.BtnSortABC).performClick();
		assertEquals(Arrays.asList("b", "a", "c", "d"), titles());
		// BtnSortDAY alternates the same way on date: newest first on the first click, then oldest
		// first.
		d.findViewById(R.id.BtnSortDAY).performClick();
		assertEquals(Arrays.asList("c", "a", "b", "d"), titles());
		d.findViewById(R.id.BtnSortDAY).performClick();
		assertEquals(Arrays.asList("b", "a", "c", "d"), titles());
		// Six rows were saved. The note titled title with content content is not listed and is
		// also deleted from the table.
		assertEquals(5, dao.list().size()); // the placeholder note is gone
		// The checked row shows the title and content joined by a space, with strike-through.
		TextView row = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.TextviewContents);
		assertEquals("d 0", row.getText().toString());
		assertTrue((row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void searchLimitsListAndClearOrCancelRemovesWord() {
		memo(FuncApp.mMulti, "a", "apple pie", "2024-01-01", "");
		memo(FuncApp.mMulti, "b", "banana", "2024-01-02", "");
		Dialog d = openNotes();
		// The loop runs once for each button, because BtnClear and BtnCancel in the search dialog
		// must both clear the remembered word and restore the full list.
		for (int button : new int[] {R.id.BtnClear, R.id.BtnCancel}) {
			d.findViewById(R.id.BtnSeekNote).performClick();
			Dialog seek = latest();
			((EditText) seek.findViewById(R.id.EditTextTag)).setText("pie");
			seek.findViewById(R.id.BtnRegist).performClick();
			assertEquals(Arrays.asList("a"), titles());
			d.findViewById(R.id.BtnSeekNote).performClick();
			seek = latest();
			assertEquals("pie", ((EditText) seek.findViewById(R.id.EditTextTag)).getText().toString());
			seek.findViewById(button).performClick();
			assertEquals(Arrays.asList("b", "a"), titles());
		}
	}

	@Test
	public void newButtonAddsNoteOrEditsSelectedOneAndDeletes() {
		Dialog d = openNotes();
		// With no row selected, BtnSeleNote opens a blank editor without a delete button.
		d.findViewById(R.id.BtnSeleNote).performClick();
		Dialog e = latest();
		assertTrue(e instanceof DialogMemoEdit);
		assertEquals(View.GONE, e.findViewById(R.id.BtnDelete).getVisibility());
		e.findViewById(R.id.BtnRegist).performClick(); // empty new note: not saved
		assertEquals(0, dao.list().size());
		d.findViewById(R.id.BtnSeleNote).performClick();
		e = latest();
		((EditText) e.findViewById(R.id.EditTextTitle)).setText("T");
		((EditText) e.findViewById(R.id.EditTextContent)).setText("line1\nline2");
		((CheckBox) e.findViewById(R.id.CheckBoxChecka)).setChecked(true);
		e.findViewById(R.id.BtnRegist).performClick();
		Memo m = dao.list().get(0);
		assertEquals(FuncApp.mMulti, (int) m.getIdmulti());
		// A new note gets the current profile, today's date as yyyy-MM-dd, the multi-line content
		// as typed, and checka Y from the checkbox.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), m.getHiduke());
		assertEquals("line1\nline2", m.getContent());
		assertEquals("Y", m.getChecka());
		assertEquals(Arrays.asList("T"), titles()); // list refreshed

		// Once a row is selected, the same button edits that note. Confirming the delete removes
		// the row, empties the list and closes the editor.
		list.setSelection(0);
		d.findViewById(R.id.BtnSeleNote).performClick();
		e = latest();
		assertEquals("T", ((EditText) e.findViewById(R.id.EditTextTitle)).getText().toString());
		e.findViewById(R.id.BtnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dao.list().size());
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(e.isShowing());
	}

	@Test
	public void tapShowsNoteWithLinksAndLeadsToEditor() {
		Memo m = memo(FuncApp.mMulti, "T", "see https://example.com", "2024-01-01", "");
		openNotes();
		// Tapping a row opens the read-only viewer, where the URL in the content becomes one link
		// span.
		list.performItemClick(null, 0, 0);
		Dialog s = latest();
		assertTrue(s instanceof DialogMemoShow);
		assertEquals("T", ((TextView) s.findViewById(R.id.TextviewTitle)).getText().toString());
		TextView content = (TextView) s.findViewById(R.id.TextViewContent);
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class).length);
		// Edit closes the viewer and opens the editor on the same note, so saving updates its row
		// instead of adding a new one.
		s.findViewById(R.id.BtnEdit).performClick();
		Dialog e = latest();
		assertFalse(s.isShowing());
		((EditText) e.findViewById(R.id.EditTextContent)).setText("changed");
		e.findViewById(R.id.BtnRegist).performClick();
		assertEquals("changed", dao.load(m.getRowid()).getContent());
		assertEquals(1, dao.list().size());
	}

	@Test
	public void memoEditActivityEditsTheDaysMemoAndSavesOnLeave() throws Exception {
		// getActivityInfo throws NameNotFoundException unless MemoEditActivity is declared in the
		// manifest.
		main.getPackageManager().getActivityInfo(new ComponentName(main, MemoEditActivity.class), 0); // registered
		TodoDao todoDao = new TodoDao(main);
		Todo t = new Todo();
		t.setIdmulti(FuncApp.mMulti);
		t.setHiduke("2024-05-06");
		t.setContent("old");
		todoDao.save(t);
		for (String day : new String[] {"2024-05-06", "2024-05-07"}) {
			Intent i = new Intent(main, MemoEditActivity.class).putExtra(MemoEditActivity.KEY_HIDUKE, day);
			ActivityController<MemoEditActivity> c = Robolectric.buildActivity(MemoEditActivity.class, i).setup();
			EditText text = (EditText) c.get().findViewById(R.id.EditTextContent);
			assertEquals(day.endsWith("6") ? "old" : "", text.getText().toString());
			text.setText("new " + day);
			c.pause().stop().destroy();
		}
		List<Todo> todos = todoDao.list();
		assertEquals(2, todos.size());
		assertEquals("new 2024-05-06", todos.get(0).getContent());
		assertEquals("2024-05-07", todos.get(1).getHiduke());
		assertEquals("new 2024-05-07", todos.get(1).getContent());

		// the tag dialog's text is what register saves; mail sends the text on screen
		MemoEditActivity m = Robolectric.buildActivity(MemoEditActivity.class,
				new Intent(main, MemoEditActivity.class).putExtra(MemoEditActivity.KEY_HIDUKE, "2024-05-06")).setup().get();
		// Menu item 0 opens the tag dialog, whose text BtnRegist saves as the day's content. Item
		// 2 starts an activity that carries the text on screen as EXTRA_TEXT.
		m.onMenuItemSelected(0, new RoboMenuItem(0));
		Dialog tag = ShadowDialog.getLatestDialog();
		((EditText) tag.findViewById(R.id.EditTextTag)).setText("tag");
		tag.findViewById(R.id.BtnRegist).performClick();
		assertEquals("tag", todoDao.list().get(0).getContent());
		((EditText) m.findViewById(R.id.EditTextContent)).setText("typed");
		m.onMenuItemSelected(0, new RoboMenuItem(2));
		assertEquals("typed", shadowOf(m).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}
}
