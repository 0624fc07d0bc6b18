/*
 * Robolectric tests of the profile editor (MultiEditActivity) as the month screen (MainActivity)
 * opens it. Each test calls start, which sets multi_key, builds the month screen and builds the
 * editor from the intent the month screen started. The test then acts on the editor and calls
 * back, which hands the month screen a cancelled result and resumes it. The fields mc, main,
 * started and ec are set by start and editor and read by every other helper, so start must come
 * first in a test. Results are checked on screen, through the DAOs and through picture files under
 * MainActivity.APPDIR.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.DayMemo;
import info.androidx.lovelyfcalenf.db.DayMemoDao;
import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** Profiles: MultiEditActivity as the month screen starts it (first start and the profile dialog). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfileTest {

	/**
	 * Controller of the month screen, built in start; back pauses and resumes it around the
	 * editor's result.
	 */
	private ActivityController<MainActivity> mc;
	private MainActivity main;
	/**
	 * Intent of the last editor the month screen started; back answers it, and the first test
	 * reads its KEY_ROWID extra.
	 */
	private Intent started;
	/**
	 * Editor controller, kept so a test can recreate the editor with the same intent, as on a
	 * rotation.
	 */
	private ActivityController<MultiEditActivity> ec;

	/** Starts the month screen as on a first start; it opens the editor on the current profile. */
	private MultiEditActivity start(int multi) throws Exception {
		// FileProvider's root cache is cleared before the activity asks it for Uris.
		TestApp.forgetFileRoots();
		// Committed, not applied, so multi_key is on disk before MainActivity reads it during
		// setup; the holiday URL is set to port 9 of the local host.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("holidayurl_key", "http://127.0.0.1:9/").putInt("multi_key", multi).commit();
		// setup runs create, start and resume; on a first start this launches the editor that
		// editor() picks up.
		mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		return editor();
	}

	private MultiEditActivity editor() {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started editor
		// is taken once.
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(MultiEditActivity.class.getName(), started.getComponent().getClassName());
		// The editor is built from the very intent the month screen sent, extras included.
		ec = Robolectric.buildActivity(MultiEditActivity.class, started).setup();
		return ec.get();
	}

	/** The editor closes; the month screen gets its result and resumes. */
	private void back(MultiEditActivity e) {
		// Save, cancel and confirmed delete each finish the editor before this runs.
		assertTrue(e.isFinishing());
		// Pause, result, resume follows the platform order, so the month screen's onActivityResult
		// runs before its onResume reloads the profile.
		mc.pause();
		shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
		mc.resume();
	}

	private void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted, such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickDate(MultiEditActivity e, int id, Calendar c) {
		click(e, id);
		// The date button must have opened a DatePickerDialog as the latest dialog; Calendar's
		// 0-based month goes in unchanged because updateDate also counts from 0.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		button(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Presses a button of the latest dialog, which must be an AlertDialog; DatePickerDialog is
	 * one, so pickDate can use it for OK.
	 */
	private void button(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Osirase birthday(int nocode) {
		// The birthday notice of a profile is the Osirase row with idmulti equal to its number and
		// birthdayk "Y"; "" + nocode turns the number into the selection argument.
		return new OsiraseDao(main).load("idmulti = ? and birthdayk = ?", new String[]{"" + nocode, "Y"});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String shownName() {
		// The month screen's app text ends with a space and the current profile's name, which the
		// tests check.
		return text(main, R.id.apptext);
	}

	private ListView profileDialog() {
		// Tapping the pet image opens the profile dialog; the returned list is live, so later rows
		// show in it too.
		main.mImagePet.performClick();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
	}

	/**
	 * A blank ARGB bitmap of w by h compressed as JPEG at quality 90, so the decoded size of the
	 * written file is w by h.
	 */
	private static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void write(String path, byte[] data) throws Exception {
		// Parent folders are made first, so writing into APPDIR or files/work works in a fresh
		// test folder.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		}
	}

	private static int[] size(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read; decodeFile returns no bitmap and the
		// size comes back in outWidth and outHeight.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[]{o.outWidth, o.outHeight};
	}

	@Test
	public void editOnFirstStartAndNewFromDialog() throws Exception {
		// start(1) edits profile 1, so the Code passed as KEY_ROWID has nocode 1.
		MultiEditActivity e = start(1);
		assertEquals(1, ((Code) started.getSerializableExtra("KEY_ROWID")).getNocode());
		// Delete is enabled when editing an existing profile and disabled for a new one.
		assertTrue(e.findViewById(R.id.BtnDelete).isEnabled());
		((EditText) e.findViewById(R.id.EditName)).setText("Taro");
		click(e, R.id.radioSex2);
		// Born three years and ten days before today, which the age label shows as "3 years 10
		// days".
		Calendar born = Calendar.getInstance();
		born.add(Calendar.YEAR, -3);
		born.add(Calendar.DAY_OF_MONTH, -10);
		pickDate(e, R.id.BtnBirthday, born);
		assertEquals("3 years 10 days", text(e, R.id.TxtNenrei));
		// The second date button is filled and then cleared, so its text is empty and tanjyobiitu
		// is stored as "".
		pickDate(e, R.id.BtnTanjyobiitu, born);
		click(e, R.id.BtnTanjyobiituClear);
		assertEquals("", text(e, R.id.BtnTanjyobiitu));
		// Alarm on, which later shows as alarma "Y" on the birthday notice.
		click(e, R.id.radioOn);
		click(e, R.id.BtnAdd);
		back(e);

		Code c = new CodeDao(main).list().get(0);
		// yyyy-MM-dd with month + 1 because Calendar months start at 0; for example 5 March 2022
		// gives "2022-03-05".
		String ymd = String.format("%04d-%02d-%02d", born.get(Calendar.YEAR), born.get(Calendar.MONTH) + 1,
				born.get(Calendar.DAY_OF_MONTH));
		// Expected: name Taro, seibetu "N" after radioSex2, birthday ymd, tanjyobia "Y" and an
		// empty tanjyobiitu after the last slash.
		assertEquals("Taro/N/" + ymd + "/Y/", c.getName() + "/" + c.getSeibetu() + "/" + c.getTanjyobi()
				+ "/" + c.getTanjyobia() + "/" + c.getTanjyobiitu());
		Osirase o = birthday(1);
		// Tuki is the two-digit month cut from ymd and days is the day without padding; for
		// 2022-03-05 that is "03" and "5".
		assertEquals(ymd + "/" + ymd.substring(5, 7) + "/" + born.get(Calendar.DAY_OF_MONTH) + "/Y/true",
				o.getHidukeFrom() + "/" + o.getTuki() + "/" + o.getDays() + "/" + o.getAlarma() + "/"
				+ o.getTitle().contains("Taro"));
		assertTrue(shownName(), shownName().endsWith(" Taro"));

		// new one from the profile dialog: an empty name saves nothing; alarm off leaves slot a off
		ListView list = profileDialog();
		// The dialog's pet button starts an editor for a new profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.BtnSelePet).performClick();
		e = editor();
		assertFalse(e.findViewById(R.id.BtnDelete).isEnabled());
		// With an empty name the add button stores nothing and the editor stays open.
		click(e, R.id.BtnAdd);
		assertFalse(e.isFinishing());
		((EditText) e.findViewById(R.id.EditName)).setText("Hana");
		pickDate(e, R.id.BtnBirthday, born);
		// After the recreate the profile is saved as number 2 with the picked birthday, which the
		// checks below show.
		e = ec.recreate().get(); // turned: the new profile's number and date stay
		click(e, R.id.radioOff);
		click(e, R.id.BtnAdd);
		back(e);
		List<Code> all = new CodeDao(main).list();
		assertEquals(2, all.size());
		assertEquals(2, all.get(1).getNocode());
		assertEquals(ymd, all.get(1).getTanjyobi());
		// Saved with alarm off, so the birthday notice of profile 2 has an empty alarma.
		assertEquals("", birthday(2).getAlarma());
		// The list taken from the dialog before the second profile was added now has two rows.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Hana", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textName)).getText());

		// a long press on a row edits that profile
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("Hana", ((EditText) editor().findViewById(R.id.EditName)).getText().toString());
	}

	@Test
	public void pictureClearGalleryRotateCameraMarkCropView() throws Exception {
		MultiEditActivity e = start(1);
		// The picture of profile 1 is stored as C1.jpg in APPDIR.
		String fname = MainActivity.APPDIR + "C1.jpg";
		write(fname, jpeg(20, 20));
		click(e, R.id.imgPhoto1);
		Dialog pic = ShadowDialog.getLatestDialog();
		pic.findViewById(R.id.BtnClear).performClick();
		// Clear asks first; after OK the file is gone and the picture dialog is closed.
		button(DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(fname).exists() || pic.isShowing());

		click(e, R.id.imgPhoto1);
		pic = ShadowDialog.getLatestDialog();
		pic.findViewById(R.id.BtnPicture).performClick();
		// The gallery button starts ACTION_GET_CONTENT; the content resolver shadow then serves a
		// 60x40 JPEG for the returned Uri.
		Intent gal = shadowOf(e).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gal.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		final byte[] data = jpeg(60, 40);
		shadowOf(e.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(data));
		shadowOf(e).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(60, size(fname)[0]);

		pic.findViewById(R.id.BtnRotationL).performClick();
		// Rotating left swaps the sides, so the stored width goes from 60 to 40.
		assertEquals(40, size(fname)[0]);

		pic.findViewById(R.id.BtnPhoto).performClick();
		Intent cam = shadowOf(e).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera result comes with no data; the editor reads files/work/ini.jpg, and the
		// 80-wide shot is stored 20 wide, a quarter.
		write(e.getFilesDir() + "/work/ini.jpg", jpeg(80, 40));
		shadowOf(e).receiveResult(cam, Activity.RESULT_OK, null);
		assertEquals(20, size(fname)[0]);

		pic.findViewById(R.id.BtnIconsele).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// populateItems makes the GridView create its child views, so getChildAt(0) has a row to
		// click.
		shadowOf(grid).populateItems();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The mark is the first drawable named in FuncApp.mImageList, looked up by name; the
		// stored picture has that drawable's decoded width.
		int markId = e.getResources().getIdentifier(FuncApp.mImageList.get(0), "drawable", e.getPackageName());
		assertEquals(BitmapFactory.decodeResource(e.getResources(), markId).getWidth(), size(fname)[0]);
		assertTrue(((ImageView) e.findViewById(R.id.imgPhoto1)).getDrawable() instanceof BitmapDrawable);

		// crop: the result file trim.jpg replaces the picture
		pic.findViewById(R.id.BtnClip).performClick();
		Intent crop = shadowOf(e).getNextStartedActivity();
		// The crop result is read from trim.jpg in APPDIR, written here 30 wide.
		write(MainActivity.APPDIR + "trim.jpg", jpeg(30, 30));
		shadowOf(e).receiveResult(crop, Activity.RESULT_OK, null);
		assertEquals(30, size(fname)[0]);

		// a long press opens the stored picture in a viewer
		e.findViewById(R.id.imgPhoto1).performLongClick();
		// The started intent carries the view intent in EXTRA_INTENT.
		Intent view = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The FileProvider path appdir maps to APPDIR, so the picture is passed as a content Uri.
		assertEquals("content://info.androidx.lovelyfcalenf.fileprovider/appdir/C1.jpg", view.getData().toString());
		// The read grant lets the viewing app open the content Uri.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

		click(e, R.id.BtnAdd);
		back(e);
		// After saving, the month screen and the row of the profile dialog both show the picture
		// as a bitmap.
		assertTrue(main.mImagePet.getDrawable() instanceof BitmapDrawable);
		ListView list = profileDialog();
		ImageView row = list.getAdapter().getView(0, null, list).findViewById(R.id.imagePet);
		assertTrue(row.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void deleteAfterConfirmation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		CodeDao codes = new CodeDao(app);
		for (int n = 1; n <= 2; n++) {
			Code c = new Code();
			c.setNocode(n);
			c.setName("P" + n);
			codes.save(c);
			Todo t = new Todo();
			Osirase o = new Osirase();
			Memo m = new Memo();
			DayMemo d = new DayMemo();
			t.setIdmulti(n);
			o.setIdmulti(n);
			m.setIdmulti(n);
			d.setIdmulti(n);
			new TodoDao(app).save(t);
			new OsiraseDao(app).save(o);
			new MemoDao(app).save(m);
			new DayMemoDao(app).save(d);
		}
		// start(2) opens the editor on profile 2, whose picture C2.jpg is written next.
		MultiEditActivity e = start(2);
		write(MainActivity.APPDIR + "C2.jpg", jpeg(20, 20));

		click(e, R.id.BtnDelete);
		// The negative button cancels the confirmation and both profiles stay.
		button(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, codes.list().size());
		click(e, R.id.BtnDelete);
		button(DialogInterface.BUTTON_POSITIVE);
		back(e);

		assertEquals(1, codes.list().size());
		String[] two = {"2"};
		assertEquals("0/1/0/0/0", new TodoDao(main).list("idmulti = ?", two).size() + "/"
				+ new TodoDao(main).list("idmulti = ?", new String[]{"1"}).size() + "/"
				+ new OsiraseDao(main).list("idmulti = ?", two).size() + "/"
				+ new MemoDao(main).list("idmulti = ?", two).size() + "/"
				+ new DayMemoDao(main).list("idmulti = ?", two, null).size());
		// Deleting also removes the profile's picture and falls back to profile 1, both in
		// FuncApp.mMulti and in multi_key.
		assertFalse(new File(MainActivity.APPDIR + "C2.jpg").exists());
		assertEquals(1, FuncApp.mMulti);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("multi_key", 0));
		assertTrue(shownName(), shownName().endsWith(" P1"));
	}

	@Test
	public void cancelLeavesEverything() throws Exception {
		MultiEditActivity e = start(1);
		((EditText) e.findViewById(R.id.EditName)).setText("Other");
		// A birthday of today gives "0 years 0 days"; clearing it empties both the age and the
		// date button.
		pickDate(e, R.id.BtnBirthday, Calendar.getInstance());
		assertEquals("0 years 0 days", text(e, R.id.TxtNenrei));
		click(e, R.id.BtnBirthdayClear);
		assertEquals("/", text(e, R.id.TxtNenrei) + "/" + text(e, R.id.BtnBirthday));
		pickDate(e, R.id.BtnBirthday, Calendar.getInstance());
		// Cancel leaves after a name and a birthday were entered.
		click(e, R.id.BtnCancel);
		back(e);
		List<Code> all = new CodeDao(main).list();
		assertEquals(1, all.size());
		// The profile keeps its first-start name "Me" and an empty birthday, and no birthday
		// notice exists, so the loaded row has no rowid.
		assertEquals("Me/", all.get(0).getName() + "/" + all.get(0).getTanjyobi());
		assertNull(birthday(1).getRowid());
		assertTrue(shownName(), shownName().endsWith(" Me"));
	}
}
