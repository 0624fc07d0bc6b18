/*
 * Robolectric tests for MainActivity's month screen and its menus: the month pictures (gallery,
 * camera, rotate, crop, clear), marks painted on day cells, a numeric password, sharing the month
 * image, profile switching, first start, battery settings and exit. The activity is driven through
 * the ActivityController kept in ctl, so lifecycle steps such as Home and restart can be replayed.
 * Menu ids go straight to onMenuItemSelected, and the main looper is drained after each step so
 * posted work has run before the assertions. Results are checked as files under
 * MainActivity.APPDIR and the app's files dir, and as preferences.
 */
package info.androidx.lovelyfcalenf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.DayMemo;
import info.androidx.lovelyfcalenf.db.DayMemoDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** Month screen menus and pictures: month pictures, marks, password, share, profiles, first start, battery/exit. */
@RunWith(RobolectricTestRunner.class)
// NATIVE の BitmapFactory.decodeFile は Java 17 では java.io を開かないと失敗する
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MonthMenuTest {

	/**
	 * Holds the controller of the most recent start(); later lifecycle calls act on that activity
	 * only.
	 */
	private ActivityController<MainActivity> ctl;

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Before
	public void setUp() throws Exception {
		TestApp.forgetFileRoots();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE);
		// 外部に出ない祝日取得, 2 回目以降の起動 (初回起動は firstStart で)
		prefs().edit().putString("holidayurl_key", "http://127.0.0.1:9/").putInt("oldversioncode_key", 1).commit();
	}

	private MainActivity start() {
		ctl = Robolectric.buildActivity(MainActivity.class).setup();
		return ctl.get();
	}

	private static void menu(MainActivity a, int id) {
		// Calls the handler directly with a bare item holding just the id, without inflating the
		// options menu, and then drains the looper.
		a.onMenuItemSelected(0, new RoboMenuItem(id));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Writes a w×h PNG filled with one opaque colour, creating the parent folders first.
	 */
	private static void png(String path, int w, int h) throws Exception {
		new File(path).getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Reads the real pixel size from disk; decodeFile returns null for a missing or unreadable
	 * file, which would fail here with a NullPointerException.
	 */
	private static int[] size(String path) {
		Bitmap b = BitmapFactory.decodeFile(path);
		return new int[] {b.getWidth(), b.getHeight()};
	}

	private static String monthPic(String side) {
		return MainActivity.APPDIR + FuncApp.mMulti + "@" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + side + ".jpg";
	}

	@Test
	public void monthPicturesFromGalleryCameraRotateCropAndClear() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.imageLeftPic).performClick();
		Dialog d = dialog();
		// With no picture stored yet, Clear is disabled, and Clip stays hidden while no crop
		// activity resolves.
		assertFalse(d.findViewById(R.id.BtnClear).isEnabled());
		assertEquals(View.GONE, d.findViewById(R.id.BtnClip).getVisibility());
		// ギャラリー
		click(d, R.id.BtnPicture);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		String src = a.getCacheDir() + "/pick.png";
		png(src, 40, 20);
		// The gallery result carries a file Uri; the stored left picture keeps the source width of
		// 40.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(src))));
		String left = monthPic("l");
		assertEquals(40, size(left)[0]);
		// 右回転
		click(d, R.id.BtnRotationR);
		// A right rotation swaps the sides: 40×20 becomes 20×40.
		assertEquals(20, size(left)[0]);
		assertEquals(40, size(left)[1]);

		// カメラ (右の絵): 撮影先ファイルを 1/4 で読む
		a.findViewById(R.id.imageRightPic).performClick();
		d = dialog();
		click(d, R.id.BtnPhoto);
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("info.androidx.lovelyfcalenf.fileprovider", out.getAuthority());
		// The camera result has no data, so the picture must already be in files/work/ini.jpg; 80
		// pixels wide becomes 20.
		png(a.getFilesDir() + "/work/ini.jpg", 80, 40);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		assertEquals(20, size(monthPic("r"))[0]);

		// トリミング: 切り抜きアプリがあるときだけ
		Intent crop = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "crop.app";
		// Once a crop activity resolves, the dialog offers Clip.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(crop, ri);
		a.findViewById(R.id.imageLeftPic).performClick();
		d = dialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.BtnClip).getVisibility());
		click(d, R.id.BtnClip);
		Intent clip = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", clip.getAction());
		// The crop output is read from APPDIR + TRIMFILE, which replaces the left picture with its
		// width of 10.
		png(MainActivity.APPDIR + MainActivity.TRIMFILE, 10, 10);
		shadowOf(a).receiveResult(clip, Activity.RESULT_OK, null);
		assertEquals(10, size(left)[0]);

		// クリアで元の絵に戻る
		assertTrue(d.findViewById(R.id.BtnClear).isEnabled());
		click(d, R.id.BtnClear);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(left).exists());
		// The default picture is the drawable named by mMonthId[month][0], looked up by name.
		int res = a.getResources().getIdentifier(MainActivity.mMonthId[Calendar.getInstance().get(Calendar.MONTH)][0], "drawable", a.getPackageName());
		assertEquals(res, shadowOf(((ImageView) a.findViewById(R.id.imageLeftPic)).getDrawable()).getCreatedFromResId());
	}

	/**
	 * Scans the cells row by row and returns the first whose calcell text equals the day number;
	 * it throws when none does.
	 */
	private static TextView dayCell(MainActivity a, int day) {
		for (Integer[] row : MainActivity.mCellsId) {
			for (Integer id : row) {
				TextView tv = (TextView) a.findViewById(id).findViewById(R.id.calcell);
				if (tv.getText().toString().equals(String.valueOf(day))) {
					return tv;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	/**
	 * Sends a down and an up event instead of performClick, so handlers that act on touch events
	 * see the tap.
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	private static List<DayMemo> marks(String hiduke) {
		return new DayMemoDao(RuntimeEnvironment.getApplication()).list("hiduke = ?", new String[] {hiduke}, null);
	}

	@Test
	public void marksPaintAndClearDaysAndKeepBothSlots() {
		prefs().edit().putString("nousemark", "mark02").commit();
		MainActivity a = start();
		menu(a, 2);
		LinearLayout panel = (LinearLayout) a.findViewById(R.id.marklayout);
		// Mark mode adds exactly one child, the panel, to marklayout; closing it later removes the
		// panel again.
		assertEquals(1, panel.getChildCount());
		TextView cell = dayCell(a, 10);
		// %< reuses the same Calendar, giving this month's yyyy-MM-10.
		String hiduke = String.format("%tY-%<tm-10", Calendar.getInstance());
		tap(cell);
		assertEquals("mark01", marks(hiduke).get(0).getMark());
		View icon = ((View) cell.getParent()).findViewById(R.id.calcellimgrt3);
		assertEquals(R.drawable.mark01, shadowOf(icon.getBackground()).getCreatedFromResId());
		// Tapping the same mark again deletes the day's row.
		tap(cell);
		assertTrue(marks(hiduke).isEmpty());

		// 枠 2 のマークを選ぶ: 隠したマークはなく, 使ったばかりの mark01 が先頭
		panel.findViewById(R.id.BtnMark2).performClick();
		idle();
		GridView grid = (GridView) dialog().findViewById(R.id.gridview);
		assertEquals(SelectMarkAdapter.mThumbIds.length - 1, grid.getAdapter().getCount());
		assertEquals("mark01", grid.getAdapter().getItem(0));
		assertEquals("mark03", grid.getAdapter().getItem(1));
		// Position 1 is mark03, since mark02 is hidden.
		grid.performItemClick(null, 1, 1);
		idle();
		tap(cell);
		DayMemo m = marks(hiduke).get(0);
		// With slot 2 active, the tap writes mark2 and leaves mark as an empty string.
		assertEquals("", m.getMark());
		assertEquals("mark03", m.getMark2());

		// 閉じる: 両方の枠を保存してマークモード終了
		panel.findViewById(R.id.BtnMarkClose).performClick();
		idle();
		assertEquals(0, panel.getChildCount());
		// Closing keeps the mark of each slot in its own preference key.
		assertEquals("mark01", prefs().getString("mMarkId", ""));
		assertEquals("mark03", prefs().getString("mMarkId2", ""));
	}

	/**
	 * Indexed by digit value, so character c maps to DIGITS[c - '0'].
	 */
	private static final int[] DIGITS = {R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4,
			R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9};

	/** 数字パッドで入力して OK. */
	private static void enter(String digits) {
		Dialog calc = dialog();
		// Digits go to the latest dialog, which must be a DialogCalc that is still showing.
		assertTrue(calc instanceof DialogCalc && calc.isShowing());
		for (char c : digits.toCharArray()) {
			calc.findViewById(DIGITS[c - '0']).performClick();
		}
		click(calc, R.id.BtnOk);
	}

	private static void pad(Dialog setting, int button, String digits) {
		click(setting, button);
		enter(digits);
	}

	@Test
	public void passwordSetTwiceAskedAtStartAndAfterHomeRemovedByEmpty() {
		MainActivity a = start();
		menu(a, 4);
		Dialog set = dialog();
		pad(set, R.id.BtnPass, "1234");
		// 1234 then 1235 do not match, so a confirm alert appears and nothing is stored.
		pad(set, R.id.BtnRepass, "1235");
		click(set, R.id.BtnOk);
		assertEquals(a.getString(R.string.passwordconfirm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("", prefs().getString("password_key", ""));
		pad(set, R.id.BtnRepass, "1234");
		click(set, R.id.BtnOk);
		assertEquals("1234", prefs().getString("password_key", ""));

		// Back で抜けたあとの起動は入力を求め, 違えば閉じる
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		MainActivity b = start();
		enter("9999");
		assertTrue(b.isFinishing());
		MainActivity c = start();
		enter("1234");
		assertFalse(c.isFinishing());
		// Home から戻ると再入力
		ctl.userLeaving().pause().stop().restart().resume();
		idle();
		enter("1234");
		assertFalse(c.isFinishing());

		// 空を 2 回で解除
		menu(c, 4);
		set = dialog();
		pad(set, R.id.BtnPass, "");
		pad(set, R.id.BtnRepass, "");
		click(set, R.id.BtnOk);
		// The default "x" shows that the key now holds an empty string rather than being removed.
		assertEquals("", prefs().getString("password_key", "x"));
	}

	@Test
	public void mailMenuSharesTheMonthPicture() {
		MainActivity a = start();
		menu(a, 0);
		// Menu item 0 writes the image both to SCREENFILE and to files/work, and shares it through
		// the app's FileProvider authority.
		assertTrue(new File(MainActivity.SCREENFILE).length() > 0);
		assertTrue(new File(a.getFilesDir(), "work/screen.jpg").length() > 0);
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("info.androidx.lovelyfcalenf.fileprovider", uri.getAuthority());
	}

	@Test
	public void profileDialogPicksAndOpensEditor() throws Exception {
		MainActivity a = start();
		Code bob = new Code();
		bob.setNocode(2);
		bob.setName("Bob");
		new CodeDao(a).save(bob);
		png(MainActivity.APPDIR + "C2.jpg", 8, 8);
		Todo walk = new Todo();
		walk.setIdmulti(2);
		walk.setHiduke(String.format("%tF", Calendar.getInstance()));
		walk.setTitle("Walk");
		new TodoDao(a).save(walk);
		ListView day = (ListView) a.findViewById(R.id.ListView01);
		// Walk belongs to profile 2, so the day list is empty while profile 1 is current.
		assertEquals(0, day.getAdapter().getCount());
		ImageView pet = (ImageView) a.findViewById(R.id.imagePet);
		pet.performClick();
		idle();
		Dialog d = dialog();
		ListView list = (ListView) d.findViewById(R.id.ListView01);
		// The list has two profiles, the default one and Bob, and Bob is at position 1.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		idle();
		assertFalse(d.isShowing());
		// The choice is stored in multi_key and in the static FuncApp.mMulti, and C2.jpg replaces
		// the add icon.
		assertEquals(2, prefs().getInt("multi_key", 1));
		assertEquals(2, FuncApp.mMulti);
		assertTrue(((TextView) a.findViewById(R.id.apptext)).getText().toString().endsWith(" Bob"));
		assertNotEquals(R.drawable.add, shadowOf(pet.getDrawable()).getCreatedFromResId());
		assertEquals("Walk", ((Todo) day.getAdapter().getItem(0)).getTitle());

		pet.performClick();
		idle();
		// 編集ボタン: 選んだプロフィール, 選択がなければ新規
		list = (ListView) dialog().findViewById(R.id.ListView01);
		list.setSelection(1);
		idle();
		click(dialog(), R.id.BtnSelePet);
		assertEquals("Bob", edited(a).getName());
		// Entering touch mode clears the list selection; with nothing selected, the editor gets a
		// new Code whose rowid is null.
		list.onTouchModeChanged(true);
		click(dialog(), R.id.BtnSelePet);
		assertEquals(null, edited(a).getRowid());
	}

	/** 開いた MultiEditActivity に渡したプロフィール. */
	private static Code edited(MainActivity a) {
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(MultiEditActivity.class.getName(), edit.getComponent().getClassName());
		return (Code) edit.getSerializableExtra("KEY_ROWID");
	}

	@Test
	public void firstStartMakesProfileOrOffersTheBackup() throws Exception {
		// Without oldversioncode_key the start counts as a first start: the editor opens on a
		// profile with the default name, and firsttime_key is cleared.
		prefs().edit().remove("oldversioncode_key").commit();
		MainActivity a = start();
		assertEquals(a.getString(R.string.meltidef), edited(a).getName());
		assertFalse(prefs().getBoolean("firsttime_key", true));

		// 前のインストールの -BEF があれば先に復元を勧める
		Code old = new Code();
		old.setNocode(2);
		old.setName("Old");
		new CodeDao(a).save(old);
		File db = a.getDatabasePath("LOVELYFCALEN.db");
		// A copy of the database with the -BEF suffix in APPDIR, and no live database, makes the
		// next first start offer recovery instead of the editor.
		java.nio.file.Files.copy(db.toPath(), new File(MainActivity.APPDIR + "LOVELYFCALEN.db-BEF").toPath());
		a.deleteDatabase("LOVELYFCALEN.db");
		prefs().edit().remove("oldversioncode_key").commit();
		MainActivity b = start();
		assertEquals(null, shadowOf(b).getNextStartedActivity());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(b.getString(R.string.recoveryreinstall), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Once restored, the second profile by _id is "Old", taken from the copied file.
		assertEquals("Old", new CodeDao(b).list(null, null, "_id").get(1).getName());
	}

	@Test
	public void batteryOpensSettingsAndExitEndsTheApp() {
		MainActivity a = start();
		// Menu item 9 opens the battery optimization settings, and item 10 finishes the activity;
		// the process is reported killed only after destroy.
		menu(a, 9);
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		menu(a, 10);
		assertTrue(a.isFinishing());
		ctl.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
