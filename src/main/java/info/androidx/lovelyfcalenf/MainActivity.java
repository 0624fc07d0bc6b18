package info.androidx.lovelyfcalenf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.library.date.Syukujitu;
import info.androidx.library.util.ErrorReporter;
import info.androidx.library.util.FileSdFromOutTask;
import info.androidx.library.util.FileSdToOutTask;
import info.androidx.library.util.UtilEtcCmn;
import info.androidx.library.util.UtilFileCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;
import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.DatabaseOpenHelper;
import info.androidx.lovelyfcalenf.db.DayMemo;
import info.androidx.lovelyfcalenf.db.DayMemoDao;
import info.androidx.lovelyfcalenf.db.Holiday;
import info.androidx.lovelyfcalenf.db.Iconhistory;
import info.androidx.lovelyfcalenf.db.IconhistoryDao;
import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.AppCheckTask;
import info.androidx.lovelyfcalenf.util.Kubun;
import info.androidx.lovelyfcalenf.util.RecodeDateTime;
import info.androidx.lovelyfcalenf.util.UtilCipher;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilFile;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AbstractMultiSelectivity implements DialogCalcImple, DialogMarkImple {

	public static String LOGTEXT = "";
	public static final boolean ISLOG = false;

	/**
	 * Bundle keys read back in init from the launching intent: ALARM_KEY flags an alarm launch and
	 * ALARM_ID names the notification to cancel; ALARM_DATE is also reused as the intent type in
	 * setAlarm.
	 */
	public final static String ALARM_KEY = "0";
	public final static String ALARM_DATE = "1";
	public final static String ALARM_ID = "2";
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult;
	 * several listeners pass the literal 0 or 5 instead.
	 */
	private final static int TODO_ID = 1;
	private final static int PREFERENCE_ID = 2;
	private final static int CALENVIEW_ID = 3;
	private final static int TASKVIEW_ID = 4;
	private final static int LIST_ID = 5;
	private static final int SELESOUND_ID = 6;

	public static final int LIST_IMPORT = 0;
	public static final int LIST_EXPORT = 1;
	public static final int LIST_IMPORTL = 2;
	public static final int LIST_CLOUD = 3;

	/**
	 * Codes accepted by setData: 0 and 1 step the year and apply only when vertical swiping is on,
	 * 2 and 4 step the month with wraparound. Any other value, such as INICAL, redraws the current
	 * month unchanged.
	 */
	private final static int NEXTCALNUM = 0;
	private final static int PREVCALNUM = 1;
	private final static int NEXTCAL = 2;
	private final static int PREVCAL = 4;

	/**
	 * Further request codes; PHOTO_ID and GALLERY_ID select the camera and picker branches in
	 * onActivityResult.
	 */
	public static final int MULTIEDIT_ID = 14;
	public static final int PHOTO_ID = 8;
	public static final int GALLERY_ID = 9;
	public static final int PHOTON_ID = 10;

	/**
	 * Folder and archive name handed to the shared backup and SD-copy helpers.
	 */
	public static final String APPNAME = "lovelyfcalen";
	public final static boolean FREE = false;

	public static String APPDIR = "";
	public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";
	public static final String INIFILE = "ini";
	public static String BACKFILEMEMO = "";
	public static String BACKFILETODO = "";
	public static String BACKFILEOSIRASE = "";
	public static String BACKFILEHOLIDAY = "";
	public static String BACKFILEDAYMEMO = "";
	public static String LOADFILEMEMO = "";
	public static String LOADFILETODO = "";
	public static String LOADFILEOSIRASE = "";
	public static String LOADFILEHOLIDAY = "";
	public static String LOADFILEDAYMEMO = "";
	public static String BACKFILECODE = "";
	public static String LOADFILECODE = "";
	public static String MAPFILE = "";
	public static String MAPFILES = "";
	public static String PICFILE = "";
	public static String PICFILES = "";
	public static String SCREENFILE = "";
	public static String LOCALDIR = "";
	public static String NEW1FILE = "";
	public static String NEW2FILE = "";
	/**
	 * Fixed external-storage paths for the import branch chosen by LIST_IMPORTL in the
	 * import/export menu.
	 */
	public static final String L_APPDIR = Environment.getExternalStorageDirectory().getPath() + "/lovelycalen/";
	public static final String L_LOADFILEMEMO = L_APPDIR + "memo" + ".txt";
	public static final String L_LOADFILETODO = L_APPDIR + "todo" + ".txt";
	public static final String L_LOADFILEOSIRASE = L_APPDIR + "osirase" + ".txt";
	public static final String L_LOADFILEHOLIDAY = L_APPDIR + "holiday" + ".txt";
	public static final String L_LOADFILEDAYMEMO = L_APPDIR + "daymemo" + ".txt";

	/**
	 * Request codes for DialogCalc and DialogMark, routed back through execCalc and execMark.
	 */
	public static final int NUM_MARK = 0; // マーク選択
	public static final int NUM_PASSINPUT = 7; // パスワード入力
	public static final int NUM_PASS = 5; // パスワード
	public static final int NUM_REPASS = 6; // 再入力パスワード
	public static final int mCompresssize = 80;
	public static final String SOUNDFILE = "sound.exec";
	public static final String TRIMFILE = "trim.jpg";
	/**
	 * Passed to setData to redraw the current month without moving year or month.
	 */
	public static final int INICAL = 9;

	// カレンダーのセル
	public static final Integer[][] mCellsId = {{R.id.cell01, R.id.cell02, R.id.cell03, R.id.cell04, R.id.cell05,
			R.id.cell06, R.id.cell07},
			{R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15, R.id.cell16, R.id.cell17},
			{R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25, R.id.cell26, R.id.cell27},
			{R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35, R.id.cell36, R.id.cell37},
			{R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45, R.id.cell46, R.id.cell47},
			{R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55, R.id.cell56, R.id.cell57}};

	// 月の背景
	public static final String[][] mMonthId = {{"jan_1", "jan_2", "jan_3"}, {"feb_1", "feb_2", "feb_3"}, {"mar_1", "mar_2", "mar_3"},
		{"april_1", "april_2", "april_3"}, {"may_1", "may_2", "may_3"}, {"june_1", "june_2", "june_3"},
		{"july_1", "july_2", "july_3"}, {"aug_1", "aug_2", "aug_3"}, {"sep_1", "sep_2", "sep_3"}, {"oct_1", "oct_2", "oct_3"},
		{"nov_1", "nov_2", "nov_3"}, {"dec_1", "dec_2", "dec_3"}};

	/**
	 * パスワードログイン判別
	 */
	private static boolean bolLogin = false;

	private String mDetailfile = "";

	private TextView mTextviewEmpty;
	private TextView mTxttodotitle;
	private RelativeLayout mLinearTodotitle;
	private TextView mTxttodaysum;
	private TodoDao mHandDetailDao, mTodoDao;
	private DayMemoDao mDayMemoDao;
	private MemoDao mMemoDao;
	private OsiraseDao mOsiraseDao;
	private IconhistoryDao mIconhistoryDao;
	private CodeDao mCodeDao;
	private List<Todo> mTodoList;
	private ListView mListTaskView;
	private LinearLayout mLinearLayoutRootview;
	private ImageView mImageApp;
	private ImageView mImageHelp;
	private ImageView mImageMenu;
	/**
	 * True while the calendar flipper is collapsed; updownFoot toggles it, and the Back key first
	 * expands the calendar again instead of leaving.
	 */
	private boolean mBolWide = false;
	private ViewFlipperExt mFlipper;
	private View mViewcal1;
	private View mViewNow;
	private ImageView mImageImage;
	private ImageView mImageLeftPic;
	private ImageView mImageRightPic;
	private ImageView mBtnUpdown;
	private ImageView mBtnSeleNote;
	private ImageView mBtnSeekNote;
	private ImageView mBtnSortABC;
	private ImageView mBtnSortDAY;
	private ImageView mBtnWeek1;
	private ImageView mBtnSearch1;
	private Button mButtonToday;
	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnAdd;
	private Button mBtnRepeated;
	private Button mBtnMemo;
	private Button mBtnList;
	private Button mBtnNote;
	/**
	 * mBolTouch is raised by a long press on the previous- or next-day button and cleared on
	 * finger-up; while it is set, finger moves repeat the day step.
	 */
	private boolean mBolTouch;
	private boolean mBolcalenLong;
	/**
	 * Reset around each cell in calcFields and set only while getListSelecedAllTask is running.
	 */
	private boolean mBolOneDayDone;

	private ArrayAdapter<Todo> mAdapter;

	private Todo mTodo;

	private List<DayMemo> mDayMemolist;
	private List<Osirase> mOsiraseList;
	private List<Holiday> mHolidayList;

	private TextView mSeleCalone;

	private String mScreen;

	/**
	 * Note sort state used by setMemoList: mIsSortABCDAY chooses sorting by content rather than by
	 * date, and the other two flags choose ascending (true) or descending order for each.
	 */
	private boolean mIsSortABC = true;
	private boolean mIsSortDAY = false;
	private boolean mIsSortABCDAY = false;

	private FuncApp mFuncApp = new FuncApp();

	// Dialog
	private Dialog mDialog;
	private Dialog mDialogNoteEdit;
	private Dialog mDialogSeek;
	private EditText mEditTextTag;

	private Button mBtnImgClear;
	private Button mBtnRotationL;
	private Button mBtnRotationR;
	private Button mBtnClip;
	private Button mBtnPicture;
	private Button mBtnPhoto;

	// 暗証番号
	private Button mBtnPass;
	private Button mBtnRepass;

	/**
	 * Raised by onUserLeaveHint and cleared by onActivityResult and at the end of onResume, so the
	 * password prompt only reappears after the user left through Home rather than after returning
	 * from this screen's own child activities.
	 */
	private boolean mIsHomeBtn = false;

	// マーク
	private Button mButtonMark;
	private Button mButtonMark2;
	private ImageView mMarkSample;
	/**
	 * Mark-mode state: mMarkId and mMarkPos are the mark applied on the next tap, the suffixed
	 * copies hold the choice for mark slot 1 and slot 2, and mMarkMode picks which slot (1 or 2)
	 * taps write to.
	 */
	private String mMarkId = "";
	private String mMarkId1 = "";
	private String mMarkId2 = "";
	private int mMarkPos = -1;
	private int mMarkPos1 = -1;
	private int mMarkPos2 = -1;
	private int mMarkMode = 1;
	/**
	 * mMode enables mark toggling in setToday; setData parks it in mModeTmp while redrawing so
	 * that redraw-driven setToday calls do not toggle marks.
	 */
	private boolean mMode;
	private boolean mModeTmp;

	private Bitmap mBitmap;
	private Uri mImageUri;

	/**
	 * Shared decode options reused by several image paths; the rotate and trim-result branches
	 * replace it with a fresh instance so they can read outWidth and outHeight.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();

	private boolean mIsExit = false;
	private HomeButtonReceive hbReceiver;
	private boolean mIsLeftImage;

	/**
	 * The date treated as "today" for the highlight in setToday; it is updated by the Today
	 * button, the power key and the home-button receiver.
	 */
	private int mTodaDay;
	private int mTodaMonth;
	private int mTodaYear;

	private ArrayAdapter<Memo> mMemoAdapter;
	private ListView mlistNoteView;

	/**
	 * The shown year, month (1 to 12) and selected day; startDay is the grid index of day 1 and
	 * lastDate the month's last day, both computed by calcFields.
	 */
	private int year;
	private int month;
	private int day;
	private int startDay;
	private int lastDate;

	/**
	 * Captured once, from the first day label's size, so later font-size factors always scale from
	 * the layout's original size instead of compounding.
	 */
	private float mIniCalenSize = 0;
	// シーク
	private String mSeekWord = "";
	private SharedPreferences sharedPreferences;

	// tag search
	private String mSeekString = "";

	/**
	 * File path offered to NetRecoverTask when the activity is opened to view a file.
	 */
	private String mNextfilename = "";

	/**
	 * Scratch calendar shared by many methods; each caller resets it through UtilString.toCalendar
	 * before reading fields, so its value is never relied on across calls.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	/**
	 * Cell views are found lazily on the first calcFields pass and cached here; index 0 holds the
	 * grid of the current view, rows and columns matching mCellsId.
	 */
	private View[][][] calviews = new View[2][7][7];
	private TextView[][][] cells = new TextView[2][7][7];

	/**
	 * Set when the database could not be opened at start-up; savebackup then skips copying the
	 * database so a broken file does not replace the backup.
	 */
	private boolean mIsErr = false;

	// ファイル書き込みタスク
	private FileWriteReqTask mTaskw;

	// ファイル読み込みタスク
	private FileReqTask mTask;

	// net復元タスク
	private NetRecoverTask mTaskNetrecover;

	private boolean mBolPhoto = false;

	/**
	 * Index chosen in the import/export single-choice dialog; it starts at LIST_CLOUD to match the
	 * preselected row.
	 */
	private int selectitem = 0;

	private RadioGroup mRadioRecover;

	// touch
	private float lastTouchX;
	/**
	 * Finger-down position saved by flipperTouchListener so the finger-up position can be
	 * classified as a tap or a swipe.
	 */
	private float lastTouchY;

	/**
	 * 起動時、コールされます
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Start-up order matters: preferences are loaded before the layout is chosen, the database
		// is test-opened before any DAO is built, and the first-run and view-intent dialogs come
		// after the first draw.
		super.onCreate(savedInstanceState);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The stored version code is read before it is overwritten below; 0 means no earlier run
		// was recorded, which triggers the recovery offer further down.
		int oldversion = sharedPreferences.getInt("oldversioncode_key", 0);

		FuncApp.getSharedPreferences(sharedPreferences, this);

		// Ads 状態取得保持
		new AdsStatusTask(this, FuncApp.mFree, new FuncApp()).execute();

		new AppCheckTask(this).execute();

		// The title bar is removed only when the help header is shown, and this has to happen
		// before setContentView.
		if (FuncApp.mIsHelpdisp) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.main);

		// Permission
		UtilEtcCmn.checkPermission(this);

		// The app folder is created up front because backups, pictures and screenshots are all
		// written under APPDIR.
		UtilEtcCmn.isWriteSD();
		File file = new File(APPDIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		UtilEtc.verupBackup(this);
		// Opening a writable database and closing it again is a probe: if it throws, mIsErr blocks
		// later backups and the last backup copy is restored.
		try {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
			helper.getWritableDatabase().close();
			helper.close();
		} catch (Exception e) {
			mIsErr = true;
			UtilCipher.recoverBeforFile(this);
		}

		// SOUND FILE
		try {
			this.deleteFile(SOUNDFILE);
		} catch (Exception e) {
		}

		// From API 24 the camera must receive a content URI, so the capture target is an ini.jpg
		// in the private "work" folder shared through the FileProvider authority; older versions
		// get a plain file URI under APPDIR. onActivityResult must read the same path.
		if (Build.VERSION.SDK_INT >= 24) {
			File rootFile = new File(getFilesDir() + "/" + "work");
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			File rootFiles = new File(getFilesDir() + "/" + "work");
			mImageUri = FileProvider.getUriForFile(
					MainActivity.this,
					"info.androidx.lovelyfcalenf.fileprovider",
					new File(rootFiles + "/" + INIFILE + ".jpg")
			);
		} else {
			mImageUri = Uri.fromFile(new File(MainActivity.APPDIR + INIFILE + ".jpg"));
		}

		mCodeDao = new CodeDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mTodoDao = new TodoDao(this);
		mHandDetailDao = new TodoDao(this);
		mDayMemoDao = new DayMemoDao(this);
		// メモ格納
		mMemoDao = new MemoDao(this);
		// アイコン履歴
		mIconhistoryDao = new IconhistoryDao(this);

		// Starts empty so setToday can loop over holidays before calcFields has loaded the month's
		// list.
		mHolidayList = new ArrayList<Holiday>();

		mLinearLayoutRootview = (LinearLayout) findViewById(R.id.rootview);
		RelativeLayout headTitle = (RelativeLayout) findViewById(R.id.headtitle);

		if (!FuncApp.mIsHelpdisp) {
			headTitle.setVisibility(View.GONE);
		}

		// flipper
		mViewcal1 = findViewById(R.id.calender1);
		// Only one calendar view exists in this screen, so the view drawn into is always this one.
		mViewNow = mViewcal1;
		mFlipper = (ViewFlipperExt) findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);

		mBtnWeek1 = (ImageView) mViewcal1.findViewById(R.id.BtnWeek);
		mBtnWeek1.setOnClickListener(weekClickListener);

		mBtnSearch1 = (ImageView) mViewcal1.findViewById(R.id.BtnSearch);
		mBtnSearch1.setOnClickListener(searchClickListener);

		mImagePet1 = (ImageView) mViewcal1.findViewById(R.id.imagePet);
		mImagePet1.setOnClickListener(petClickListener);

		mImagePet = mImagePet1;

		mBtnUpdown = (ImageView) findViewById(R.id.BtnUpdown);
		mBtnUpdown.setOnClickListener(updownClickListener);

		mButtonToday = (Button) findViewById(R.id.BtnToday);
		mButtonToday.setOnClickListener(moveClickListener);

		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

		// 下段
		mBtnAdd = (Button) findViewById(R.id.BtnAdd);
		mBtnAdd.setOnClickListener(addTodoClickListener);

		mBtnRepeated = (Button) findViewById(R.id.BtnRepeated);
		mBtnRepeated.setOnClickListener(repeatedClickListener);

		mBtnList = (Button) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);

		// Note
		mBtnNote = (Button) findViewById(R.id.BtnNote);
		mBtnNote.setOnClickListener(noteClickListener);

		mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);
		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);
		mTxttodaysum.setOnClickListener(alloroneClickListener);

		mListTaskView = (ListView) findViewById(R.id.ListView01);
		mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);

		mTextviewEmpty = (TextView) findViewById(R.id.TextviewEmpty);
		mTextviewEmpty.setOnClickListener(addTodoClickListener);

		mImageLeftPic = (ImageView) findViewById(R.id.imageLeftPic);
		mImageRightPic = (ImageView) findViewById(R.id.imageRightPic);

		mImageLeftPic.setOnClickListener(imageClickListener);
		mImageRightPic.setOnClickListener(imageClickListener);

		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);
		mImageMenu = (ImageView) findViewById(R.id.imageMenu);
		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		mImageMenu.setOnClickListener(imageMenuClickListener);

		// When the resource string is "Y" the app-link icon is collapsed to zero width.
		if (getText(R.string.cmnnolink).toString().equals("Y")) {
			mImageApp.getLayoutParams().width = 0;
		}

		// The shown date and "today" start equal; month is stored 1 to 12, so Calendar.MONTH gets
		// +1.
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;

		editPreference();
		insertSample();

		// バージョンが変わったらアラームを再設定
		try {
			// If the version code differs from the stored one (including a first run, where 0 is
			// stored), the alarm is rescheduled before the new version is written back.
			int version = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
			if (oldversion != version) {
				setAlarm();
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", version);
			editor.commit();
		} catch (PackageManager.NameNotFoundException nnfe) {
			Log.e(MainActivity.this.getClass().getName(), "package can not be found");
		}
		UtilEtc.doStandby(MainActivity.this, FuncApp.mStandbyoff_key);

		// Ads start
		AdsViewCmn.setAds(MainActivity.this, getText(R.string.FREE).toString(), new FuncApp());

		// First run after install: if a backup of the database exists, either already under APPDIR
		// or copied there from the private files folder, the user is asked whether to restore it;
		// otherwise the multi editor opens directly.
		if (oldversion <= 0) {
			// 再インストール時のリカバリ確認
			boolean prosta = true;
			// The private-folder copies are used only when APPDIR has no backup; if the copy still
			// leaves none, prosta becomes false and no recovery is offered.
			if (!UtilFile.existsFile(APPDIR + "LOVELYFCALEN.db-BEF")) {
				UtilFileCmn.copyFile(this.getFilesDir() + "/LOVELYFCALEN.db-BEF", APPDIR + "LOVELYFCALEN.db-BEF");
				UtilFileCmn.copyFile(this.getFilesDir() + "/LOVELYFCALEN.db-PREF", APPDIR + "LOVELYFCALEN.db-PREF");
				if (!UtilFile.existsFile(APPDIR + "LOVELYFCALEN.db-BEF")) {
					prosta = false;
				}
			}

			if (prosta) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.recovery);
				builder.setMessage(R.string.recoveryreinstall);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Restores the database and its preferences from the backup and redraws
						// the screen from the restored data.
						UtilCipher.recoverBeforFile(MainActivity.this);
						MainActivity.this.init();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						firstClick();
					}
				});
				builder.create().show();
			} else {
				firstClick();
			}

			// The first-time flag is cleared right away, whatever the dialog's outcome, and the
			// preferences are reloaded so FuncApp reflects it.
			FuncApp.mIsFirstTime = false;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("firsttime_key", FuncApp.mIsFirstTime);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
		}

		// For paid builds the ad container is collapsed to zero height; calcFields subtracts this
		// height when sizing cells.
		if (FuncApp.mFree.equals("N")) {
			// AD非表示
			LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
			ads.getLayoutParams().height = 0;
		}

		// When the app is opened to view a file, a file URI is used as a path, while a content URI
		// is copied in 1 KB chunks to an "atache" file under ZIPDIR. Any failure clears
		// mNextfilename, so no restore is offered.
		if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			mNextfilename = "";
			if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
				Log.v("aaa", getIntent().getData().getScheme());
				if (getIntent().getData().getScheme().equals("file")) {
					mNextfilename = getIntent().getData().getPath();
				} else if (getIntent().getScheme().equals("content")) {
					try {
						mNextfilename = ZIPDIR + "atache";
						UtilFile.deleteFile(mNextfilename);
						InputStream in = this.getContentResolver().openInputStream(getIntent().getData());
						File f = new File(mNextfilename);
						byte[] buffer = new byte[1024];
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(f);
							int bytesRead;
							// read returns -1 at end of stream, which ends the loop; a read of 0
							// bytes just writes nothing.
							while ((bytesRead = in.read(buffer)) >= 0) {
								out.write(buffer, 0, bytesRead);
							}
							out.close();
							in.close();
						} catch (Throwable t) {
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
								}
							}
							in.close();
							// Both streams are closed before the error is rethrown, and the outer
							// catch then clears the file name.
							throw t;
						}
					} catch (Exception e) {
						mNextfilename = "";
						Log.e("DEBUGTAG", "Exception", e);
					}
				}
			}

			// Restoring from the received file is only started after the user confirms, and runs
			// as a background NetRecoverTask.
			if (!mNextfilename.equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.netrecover);
				builder.setMessage(R.string.msgnetrecover);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mTaskNetrecover = new NetRecoverTask(MainActivity.this, mNextfilename);
						mTaskNetrecover.execute();
					}
				});
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		}

		// バックアップ
		UtilNetCmn.mustBackupCmn(MainActivity.this, "LOVELYFCALEN.db", ZIPDIR, APPDIR, APPNAME, "info.androidx.lovelyfcalenf");

		// パスワード入力
		passwordInputClick();

		// ホームボタン検出
		hbReceiver = new HomeButtonReceive();
		// Registered here and unregistered in onDestroy; the receiver resets the "today" fields
		// whenever system dialogs close.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(hbReceiver, filter);

		// Error
		ErrorReporter.bugreport(this);
	}

	/**
	 * Seeds one Code row with nocode 1 and a default name when the table is empty, so firstClick
	 * and the multi lookups always find a row on a fresh install.
	 */
	private void insertSample() {
		List<Code> list = mCodeDao.list();
		if (list.size() == 0) {
			Code c = new Code();
			c.setNocode(1);
			c.setName(getText(R.string.meltidef).toString());
			mCodeDao.save(c);
		}
	}

	/**
	 * Opens the multi editor for the current multi, loaded by its nocode; the result comes back
	 * under MULTIEDIT_ID.
	 */
	private void firstClick() {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		String where = "nocode" + " = ?";
		String[] args = new String[1];
		// The Code row is looked up by nocode matching FuncApp.mMulti, so the seeded row from
		// insertSample is found when the current multi is 1.
		args[0] = String.valueOf(FuncApp.mMulti);
		Code c = mCodeDao.load(where, args);

		Intent it = new Intent(MainActivity.this, MultiEditActivity.class);
		it.putExtra("KEY_ROWID", c);
		this.startActivityForResult(it, MULTIEDIT_ID);
	}

	/**
	 * alarm
	 */
	public void setAlarm() {
		Intent intent = new Intent(MainActivity.this, TodoReceiver.class);
		intent.setType(ALARM_DATE);
		PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		SystemClock.elapsedRealtime();

		AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);

		Calendar toDate = Calendar.getInstance();
		toDate.setTimeInMillis(System.currentTimeMillis());
		// 58秒後
		toDate.add(Calendar.SECOND, 58);
		// From API 23 an exact alarm that is allowed while idle is used so the broadcast still
		// fires in Doze; older versions use the plain set.
		if (Build.VERSION.SDK_INT >= 23) {
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, toDate.getTimeInMillis(), sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, toDate.getTimeInMillis(), sender);
		}
	}

	@Override
	public void onPause() {
		// Running import or export tasks are cancelled when the screen pauses so they do not keep
		// working against a paused activity.
		if (mTask != null) {
			if (!mTask.isCancelled()) {
				mTask.cancel(true);
			}
		}
		if (mTaskw != null) {
			if (!mTaskw.isCancelled()) {
				mTaskw.cancel(true);
			}
		}

		// editPreference has an empty body here.
		super.onPause();
		editPreference();
	}

	/**
	 * ホームボタン判定
	 */
	@Override
	public void onUserLeaveHint() {
		// Android calls this when the user sends the activity to the background, for example with
		// Home; the flag makes onResume ask for the password again.
		super.onUserLeaveHint();
		mIsHomeBtn = true;
	}

	/**
	 * resume
	 */
	@Override
	public void onResume() {
		// Every resume rebuilds the screen from the database; an exception is only logged, so a
		// bad draw does not close the activity.
		super.onResume();

		try {
			init();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		}
		// The flag is cleared after the check, so each trip through Home prompts at most once.
		if (mIsHomeBtn) {
			passwordInputClick();
		}
		mIsHomeBtn = false;
	}

	/**
	 * Rebuilds the screen: it reloads repeating Osirase rules with the current search filter,
	 * applies title styling, handles an alarm launch, then redraws through setData(INICAL).
	 * setData creates mAdapter through selectedTask, which is why notifyDataSetChanged is safe
	 * afterwards.
	 */
	public void init() {
		String where = "";
		String[] args = null;
		// The search word filters both title and content with SQL LIKE; for "abc" both arguments
		// become "%abc%".
		if (!mSeekString.equals("")) {
			where = " (title like ? OR content like ?)";
			args = new String[] {"%" + mSeekString + "%", "%" + mSeekString + "%"};
		}
		String orderBy = "idmulti,priority,jikanfrom,title,_id";
		mOsiraseList = mOsiraseDao.list(where, args, orderBy);

		LinearLayout layout = (LinearLayout) findViewById(R.id.LayoutListView);

		mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColor);
		setTextSize(mTxttodotitle);
		if (mTodo == null) {
			mTodo = new Todo();
		}

		// アラーム音
		Bundle bundle = getIntent().getExtras();
		// On an alarm launch, the notification named by ALARM_ID is cancelled, and if a sound was
		// chosen the music stream volume is set back to the saved older level.
		if (bundle != null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(bundle.getInt(ALARM_ID));
			if (bundle.getBoolean(ALARM_KEY) && FuncApp.mSelectSound > 0) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, FuncApp.mAlermOldVolume, 0);
			}
		}

		UtilEtc.setScreenOrientation(MainActivity.this);
		// Redraw without moving year or month; this also rebuilds mAdapter and resets mSeleCalone.
		setData(INICAL);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Scales the bitmap to at most three quarters of mviewWidth while keeping its aspect ratio,
	 * shows it, and returns the resized bitmap. For example, with mviewWidth 1080 the limit is
	 * 810, so a 1620x1200 image becomes 810x600; images narrower than the limit keep their size.
	 */
	public Bitmap setImageViewFromFile(ImageView img, Bitmap bitsc) {
		int picheight = 0;
		int picwidth = (int) (mviewWidth * 3.0 / 4.0);
		if (picwidth < bitsc.getWidth()) {
			picheight = (int) (mviewWidth * 3.0 / 4.0 / (double) bitsc.getWidth() * (double) bitsc.getHeight());
		} else {
			picheight = bitsc.getHeight();
			picwidth = bitsc.getWidth();
		}
		BitmapResizable resizable = new BitmapResizable(bitsc);
		resizable.resize(picwidth, picheight);
		img.setImageBitmap(resizable.getBitmapResize());// 画像セット
		return resizable.getBitmapResize();
	}

	/**
	 * Same aspect-preserving scaling with a 19/20 width limit (1026 for a 1080 width). Portrait
	 * results are fitted whole, and landscape results are center-cropped to fill the view.
	 */
	private Bitmap setImageViewFromFile1(ImageView img, Bitmap bitsc) {
		int picheight = 0;
		int picwidth = (int) (mviewWidth * 19.0 / 20.0);
		if (picwidth < bitsc.getWidth()) {
			picheight = (int) (mviewWidth * 19.0 / 20.0 / (double) bitsc.getWidth() * (double) bitsc.getHeight());
		} else {
			picheight = bitsc.getHeight();
			picwidth = bitsc.getWidth();
		}
		BitmapResizable resizable = new BitmapResizable(bitsc);
		resizable.resize(picwidth, picheight);
		if (picheight > picwidth) {
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		img.setImageBitmap(resizable.getBitmapResize());// 画像セット
		return resizable.getBitmapResize();
	}

	/**
	 * Opens the app link from resources in whatever app handles ACTION_VIEW.
	 */
	private final View.OnClickListener imageAppClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Uri uri = Uri.parse(getText(R.string.appurl).toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	private final View.OnClickListener imageHelpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Uri uri = Uri.parse(getText(R.string.helpurl).toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	};

	private final View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			openOptionsMenu();
		}
	};

	/**
	 * Builds the picture dialog for the left or right month picture. It records which side was
	 * tapped in mIsLeftImage and the file path in mDetailfile, so the camera, gallery, rotate,
	 * clip and clear actions all target that side. An existing file is previewed; otherwise the
	 * built-in month drawable is shown.
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimagesele);
			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);
			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);
			mBtnImgClear = (Button) mDialog.findViewById(R.id.BtnClear);
			mBtnImgClear.setOnClickListener(imgClearClickListener);
			mBtnRotationL = (Button) mDialog.findViewById(R.id.BtnRotationL);
			mBtnRotationL.setOnClickListener(rotationClickListener);
			mBtnRotationR = (Button) mDialog.findViewById(R.id.BtnRotationR);
			mBtnRotationR.setOnClickListener(rotationClickListener);
			mBtnClip = (Button) mDialog.findViewById(R.id.BtnClip);
			mBtnClip.setOnClickListener(clipClickListener);
			// The clip button is hidden when UtilImage.checkClip returns a negative value.
			if (UtilImage.checkClip(MainActivity.this) < 0) {
				mBtnClip.setVisibility(View.GONE);
			}
			mImageImage = (ImageView) mDialog.findViewById(R.id.imageImage);
			mImageImage.setScaleType(ImageView.ScaleType.FIT_XY);

			if (v == mImageLeftPic) {
				// 左イメージ
				mIsLeftImage = true;
				mDetailfile = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg";
			} else {
				// 右イメージ
				mIsLeftImage = false;
				mDetailfile = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg";
			}

			if (new File(mDetailfile).exists()) {
				try {
					mBtnImgClear.setEnabled(true);
					// 表示画像
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					// Decoded at sample size 1 in RGB_565, which halves memory against the default
					// ARGB_8888.
					mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts);
					setImageViewFromFile1(mImageImage, mBitmap);
				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
			} else {
				// ノーマル画像
				mBtnImgClear.setEnabled(false);
				// With no custom file, column 0 of mMonthId supplies the left drawable and column
				// 1 the right one.
				if (v == mImageLeftPic) {
					mImageImage.setImageResource(getResources().getIdentifier(mMonthId[month - 1][0], "drawable", getPackageName()));
				} else {
					mImageImage.setImageResource(getResources().getIdentifier(mMonthId[month - 1][1], "drawable", getPackageName()));
				}
			}

			mDialog.show();
		}
	};

	/**
	 * Rotates the stored picture by 90 degrees, clockwise for the right-rotate button and
	 * counter-clockwise otherwise, writes it back to the same path, and refreshes both the month
	 * picture and the dialog preview. It does nothing when no custom picture exists.
	 */
	private View.OnClickListener rotationClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			if (new File(mDetailfile).exists()) {
				mOpts = new BitmapFactory.Options();
				mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts, true);

				Matrix matrix = new Matrix();
				if (v == mBtnRotationR) {
					matrix.setRotate(90.0f);
				} else {
					matrix.setRotate(-90.0f);
				}
				// The crop rectangle uses the decoded size reported in the fresh mOpts, so the
				// whole image is kept before the matrix turns it.
				Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);
				UtilImage.savePicturePng(rotated, mDetailfile, 100);

				if (mIsLeftImage) {
					mImageLeftPic.setImageBitmap(rotated);
				} else {
					mImageRightPic.setImageBitmap(rotated);
				}
				setImageViewFromFile(mImageImage, rotated);
			}
		}
	};

	/**
	 * Hands the stored picture to UtilImage.clipPicture; the result is picked up in
	 * onActivityResult under request code 9998 from the trim file.
	 */
	private View.OnClickListener clipClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			if (new File(mDetailfile).exists()) {
				UtilImage.clipPicture(MainActivity.this, mDetailfile);
			}
		}
	};

	/**
	 * Asks any image picker for a picture; the stream is decoded and stored in the GALLERY_ID
	 * branch of onActivityResult.
	 */
	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent it = new Intent();
			it.setType("image/*");
			it.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(it, GALLERY_ID);
		}
	};

	/**
	 * After confirmation, deletes the custom picture for the chosen side and month, then redraws
	 * so the default month drawable comes back and closes the picture dialog.
	 */
	private View.OnClickListener imgClearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(getText(R.string.delete));
			builder.setMessage(R.string.deleteMsg);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The path is rebuilt from the current mMulti and month rather than read from
					// mDetailfile; both give the same name while the dialog is open.
					String path;
					if (mIsLeftImage) {
						path = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg";
					} else {
						path = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg";
					}
					File file = new File(path);
					if (file.exists()) {
						try {
							file.delete();
						} catch (Exception e) {
							Log.e("error -- ", e.toString(), e);
						}
						mImageImage.setImageResource(0);
					}
					MainActivity.this.init();
					mDialog.dismiss();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	};

	/**
	 * Starts the camera with mImageUri from onCreate as the output target; the photo is then read
	 * back from the matching path in onActivityResult.
	 */
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolPhoto = true;
			Intent it = new Intent();
			it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(it, PHOTO_ID);
		}
	};

	/**
	 * 前後ボタン長押し判断
	 */
	private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener() {
		// Long press on the previous-day button starts repeat mode; returning false leaves the
		// event unconsumed.
		@Override
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			mBolTouch = true;
			mBolcalenLong = true;
			return false;
		}
	};

	/**
	 * A long press on a day cell only sets mBolcalenLong, which onClickText clears after each
	 * selection.
	 */
	private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mBolcalenLong = true;
			return false;
		}
	};

	/**
	 * 前日ボタンクリック処理
	 */
	private View.OnClickListener prevdayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			prevdayClick(v);
		}
	};

	/**
	 * 前日ボタン長押し中の移動
	 */
	private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
		// While repeat mode is on, each finger-move event steps one more day back; lifting the
		// finger ends repeat mode.
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					prevdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	/**
	 * Moves the selection one cell back in the grid. It finds the cell whose day text equals the
	 * selected cell's and steps left, wrapping to the end of the previous row. If that cell is
	 * blank, the previous month is shown and its last day selected. The chosen cell is then
	 * selected through onClickText.
	 */
	private void prevdayClick(View v) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		TextView tv = null;
		boolean found = false;
		// 選択中の日付を探し、その前のセルへ移動する
		for (int i = 0; i < mCellsId.length && !found; i++) {
			// Cells are matched by their text, because calcell text holds the plain day number and
			// is empty outside the month.
			for (int j = 0; j < mCellsId[i].length; j++) {
				if (!mSeleCalone.getText().toString().equals(cells[0][i][j].getText().toString())) {
					continue;
				}
				int i1 = i;
				int j1 = j - 1;
				// Stepping left from column 0 goes to column 6 of the row above; from row 0 it
				// wraps to the last row, whose cells may be blank.
				if (j1 < 0) {
					i1 = i - 1;
					if (i1 < 0) {
						i1 = mCellsId.length - 1;
					}
					j1 = mCellsId[i].length - 1;
				}
				// Example: with day 1 in row 0, column 3, the target is column 2, which is blank,
				// so the month changes below.
				tv = cells[0][i1][j1];
				if (tv.getText().equals("")) {
					// 前月の最終日へ
					day = 1;
					// day is reset to 1 before setData so the redraw always uses a valid day for
					// the new month; the last non-blank cell is then found scanning backwards, for
					// example 30 for a 30-day month.
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					mFlipper.showPrevious();
					for (int k = mCellsId.length - 1; k >= 0 && !found; k--) {
						for (int l = mCellsId[k].length - 1; l >= 0; l--) {
							TextView last = cells[0][k][l];
							if (!last.getText().toString().equals("")) {
								day = Integer.valueOf(last.getText().toString());
								tv = last;
								found = true;
								break;
							}
						}
					}
				} else {
					found = true;
				}
				// Only the first matching cell is handled; found stops the outer loop after it.
				break;
			}
		}

		// tv stays null when no cell matched the selected text, and then nothing happens.
		if (tv != null) {
			onClickText(tv, false);
		}
	}

	/**
	 * 翌日ボタンクリック処理
	 */
	private View.OnClickListener nextdayClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			nextdayClick(v);
		}
	};

	/**
	 * 翌日ボタン長押し中の移動
	 */
	private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mBolcalenLong = true;
					nextdayClickListener.onClick(v);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mBolTouch = false;
				}
			}
			return false;
		}
	};

	/**
	 * Mirror of prevdayClick. It steps one cell right, wrapping to column 0 of the next row and
	 * from the last row back to row 0. A blank target switches to the next month and selects its
	 * first non-blank cell, which is always day 1.
	 */
	private void nextdayClick(View v) {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

		TextView tv = null;
		boolean found = false;
		// 選択中の日付を探し、その次のセルへ移動する
		for (int i = 0; i < mCellsId.length && !found; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {
				if (!mSeleCalone.getText().toString().equals(cells[0][i][j].getText().toString())) {
					continue;
				}
				int i1 = i;
				int j1 = j + 1;
				// Example: day 31 in row 4, column 6 moves to row 5, column 0; if that cell is
				// blank the next month is shown.
				if (j1 >= mCellsId[i].length) {
					i1 = i + 1;
					if (i1 >= mCellsId.length) {
						i1 = 0;
					}
					j1 = 0;
				}
				tv = cells[0][i1][j1];
				if (tv.getText().equals("")) {
					// 翌月の初日へ
					day = 1;
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					for (int k = 0; k < mCellsId.length && !found; k++) {
						for (int l = 0; l < mCellsId[k].length; l++) {
							TextView first = cells[0][k][l];
							if (!first.getText().toString().equals("")) {
								tv = first;
								found = true;
								break;
							}
						}
					}
				} else {
					found = true;
				}
				break;
			}
		}

		if (tv != null) {
			onClickText(tv, false);
		}
	}

	/**
	 * 全マルチ・単一マルチ表示切替
	 */
	private View.OnClickListener alloroneClickListener = new View.OnClickListener() {
		// Toggles between showing every multi's entries and only the current one's, saves the
		// choice, reloads the repeating rules with the current search filter, and rebuilds the day
		// list only; the grid is not redrawn.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			FuncApp.mIsAllorOne = !FuncApp.mIsAllorOne;
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("allorone_key", FuncApp.mIsAllorOne);
			editor.commit();
			String where = "";
			String[] args = null;
			if (!mSeekString.equals("")) {
				where = " (title like ? OR content like ?)";
				args = new String[] {"%" + mSeekString + "%", "%" + mSeekString + "%"};
			}
			mOsiraseList = mOsiraseDao.list(where, args, "idmulti,priority,jikanfrom,title,_id");
			selectedTask();
		}
	};

	/**
	 * Opens the month list starting from the selected date; the result returns under LIST_ID.
	 */
	private View.OnClickListener monthListClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoMonthListActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, LIST_ID);
		}
	};

	/**
	 * 週表示
	 */
	private View.OnClickListener weekClickListener = new View.OnClickListener() {
		// Opens the week view for the selected date and passes the status-bar height for its
		// layout.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, WeekActivity.class);
			intent.putExtra("KEY_STATUS", UtilEtc.getStatusBarHeight(getWindow()));
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivity(intent);
		}
	};

	/**
	 * アップダウン。
	 */
	private View.OnClickListener updownClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			updownFoot();
		}
	};

	/**
	 * アップダウンロジック
	 */
	private void updownFoot() {
		// Collapsing or expanding the calendar: the flipper is made visible first so the scale
		// animation can play, and is hidden only when the shrinking animation ends. The arrow icon
		// changes after its own rotation finishes.
		if (mBolWide) {
			mBolWide = false;
			mFlipper.setVisibility(View.VISIBLE);
			//アニメーションを読み込む
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_scale_max);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation paramAnimation) {
				}

				public void onAnimationRepeat(Animation paramAnimation) {
				}

				public void onAnimationEnd(Animation paramAnimation) {
				}
			});
			mFlipper.startAnimation(animation);

			// 回転
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.move_rotate_left);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mBtnUpdown.setImageResource(R.drawable.arrow1);
				}
			});
			mBtnUpdown.startAnimation(anim);
		} else {
			mBolWide = true;
			mFlipper.setVisibility(View.VISIBLE);
			//アニメーションを読み込む
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.move_scale_min);
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation paramAnimation) {
				}

				public void onAnimationRepeat(Animation paramAnimation) {
				}

				public void onAnimationEnd(Animation paramAnimation) {
					mFlipper.setVisibility(View.GONE);
				}
			});
			mFlipper.startAnimation(animation);

			// 回転
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.move_rotate_right);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					mBtnUpdown.setImageResource(R.drawable.arrow2);
				}
			});
			mBtnUpdown.startAnimation(anim);
		}
	}

	/** ノートダイアログを開く. */
	private View.OnClickListener noteClickListener = new View.OnClickListener() {
		// Opens the note dialog for the current multi; the list, sort and search buttons all
		// refresh through setMemoList.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialognote);
			// The title appends the name of the current multi's Code row.
			mDialog.setTitle(getText(R.string.note) + " " + FuncApp.getNowCode(MainActivity.this).getName());
			mBtnSeleNote = (ImageView) mDialog.findViewById(R.id.BtnSeleNote);
			mBtnSeleNote.setOnClickListener(editMemoClickListener);
			mBtnSeekNote = (ImageView) mDialog.findViewById(R.id.BtnSeekNote);
			mBtnSeekNote.setOnClickListener(seekMemoClickListener);
			mBtnSortABC = (ImageView) mDialog.findViewById(R.id.BtnSortABC);
			mBtnSortABC.setOnClickListener(sortMemoClickListener);
			mBtnSortDAY = (ImageView) mDialog.findViewById(R.id.BtnSortDAY);
			mBtnSortDAY.setOnClickListener(sortMemoClickListener);
			mlistNoteView = (ListView) mDialog.findViewById(R.id.ListView01);
			mlistNoteView.setOnItemClickListener(memoDialogClickListener);
			setMemoList();
			mDialog.show();
		}
	};

	/** ノートの並び替え. */
	private View.OnClickListener sortMemoClickListener = new View.OnClickListener() {
		// The first tap on the ABC button switches to content order ascending, and later taps flip
		// between ascending and descending. The first tap on the DAY button switches back to date
		// order descending, and later taps flip it. The other direction flag is reset on each
		// switch.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			if (v == mBtnSortABC) {
				if (mIsSortABCDAY) {
					mIsSortABCDAY = true;
					if (mIsSortABC) {
						mIsSortABC = false;
					} else {
						mIsSortABC = true;
					}
				} else {
					mIsSortABCDAY = true;
					mIsSortABC = true;
				}
			} else if (v == mBtnSortDAY) {
				if (!mIsSortABCDAY) {
					mIsSortABCDAY = false;
					if (mIsSortDAY) {
						mIsSortDAY = false;
					} else {
						mIsSortDAY = true;
					}
				} else {
					mIsSortABCDAY = false;
					mIsSortDAY = false;
				}
			}
			setMemoList();
		}
	};

	/** ノート検索ダイアログ. */
	private View.OnClickListener seekMemoClickListener = new View.OnClickListener() {
		// Opens a search box prefilled with the last note search word; its buttons set, clear or
		// cancel mSeekWord, then refresh the list.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialogSeek = new Dialog(MainActivity.this);
			mDialogSeek.setContentView(R.layout.dialogseek);
			mDialogSeek.setTitle(R.string.tagtitle);
			mEditTextTag = (EditText) mDialogSeek.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeekWord);
			Button btnRegist = (Button) mDialogSeek.findViewById(R.id.BtnRegist);
			Button btnClear = (Button) mDialogSeek.findViewById(R.id.BtnClear);
			Button btnCancel = (Button) mDialogSeek.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(seekDialogClickListener);
			btnClear.setOnClickListener(clearmemoDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogSeekClickListener);
			mDialogSeek.show();
		}
	};

	/**
	 * Only note content is searched; the word is applied as a LIKE filter in setMemoList.
	 */
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = mEditTextTag.getText().toString();
			setMemoList();
			mDialogSeek.dismiss();
		}
	};

	private View.OnClickListener clearmemoDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = "";
			setMemoList();
			mDialogSeek.dismiss();
		}
	};

	/**
	 * Cancel also clears the word, so cancelling shows every note, the same as Clear.
	 */
	private View.OnClickListener cancelDialogSeekClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekWord = "";
			setMemoList();
			mDialogSeek.dismiss();
		}
	};

	/** カレンダー検索ダイアログ. */
	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MainActivity.this);
			mDialog.setContentView(R.layout.dialogseek);
			mDialog.setTitle(R.string.tagtitle);
			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mSeekString);
			Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
			Button btnClear = (Button) mDialog.findViewById(R.id.BtnClear);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(searchDialogClickListener);
			btnClear.setOnClickListener(clearDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
		}
	};

	/**
	 * Applying a search redraws through init, so the grid icons, marks and day list all reflect
	 * the filter.
	 */
	private View.OnClickListener searchDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekString = mEditTextTag.getText().toString();
			init();
			mDialog.dismiss();
		}
	};

	private View.OnClickListener clearDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mSeekString = "";
			init();
			mDialog.dismiss();
		}
	};

	/**
	 * Opens the note editor for the list's selected item, or a blank editor when nothing is
	 * selected, which is usual in touch mode.
	 */
	private View.OnClickListener editMemoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Memo memo = (Memo) mlistNoteView.getSelectedItem();
			if (memo == null) {
				mDialogNoteEdit = new DialogMemoEdit(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoEdit(MainActivity.this, memo.getRowid());
			}
			mDialogNoteEdit.show();
		}
	};

	private View.OnClickListener showMemoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Memo memo = (Memo) mlistNoteView.getSelectedItem();
			if (memo == null) {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this, memo.getRowid());
			}
			mDialogNoteEdit.show();
		}
	};

	/**
	 * A tapped note is opened read-only through DialogMemoShow with its row id.
	 */
	private AdapterView.OnItemClickListener memoDialogClickListener = new AdapterView.OnItemClickListener() {
		/**
		 * リストクリック時の動作.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Memo memo = mMemoAdapter.getItem(position);
			if (memo == null) {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this);
			} else {
				mDialogNoteEdit = new DialogMemoShow(MainActivity.this, memo.getRowid());
			}
			mDialogNoteEdit.show();
		}
	};

	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			// 登録画面用Intent作成
			String hiduke = UtilString.dateformat(year, month, day);
			Intent it = new Intent(MainActivity.this, TodoEditActivity.class);
			it.putExtra("KEY_HIDUKE", hiduke);
			startActivityForResult(it, 0);
		}
	};

	/**
	 * Enters mark mode with the first image of FuncApp.mImageList preselected and adds the mark
	 * toolbar under the calendar.
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mMode = true;
			mMarkMode = 1;
			mMarkId = FuncApp.mImageList.get(0);
			mMarkPos = 0;
			mMarkPos1 = FuncApp.mMarkPos;
			mMarkPos2 = FuncApp.mMarkPos2;
			LinearLayout markLayout = (LinearLayout) findViewById(R.id.marklayout);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.daymark, null);
			mMarkSample = (ImageView) layout.findViewById(R.id.marksample);

			mMarkSample.setImageResource(getResources().getIdentifier(FuncApp.mImageList.get(0), "drawable", getPackageName()));
			mButtonMark = (Button) layout.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) layout.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);
			setMarkButtonText();
			Button clearButton = (Button) layout.findViewById(R.id.BtnMarkClose);
			clearButton.setOnClickListener(removeMarkClickListener);
			// The toolbar is added to the marklayout container and removed again by
			// removeMarkClickListener.
			markLayout.addView(layout);
		}
	};

	/**
	 * Both this listener and the repeat button open the repeat-entry screen for the selected date
	 * under request code 5, which triggers a redraw on return.
	 */
	private View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, AlarmViewActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, 5);
		}
	};

	/**
	 * 反復ボタンクリック
	 */
	private View.OnClickListener repeatedClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, AlarmViewActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, 5);
		}
	};

	/**
	 * 追加ボタンクリック
	 */
	private View.OnClickListener addTodoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, 5);
		}
	};

	private View.OnClickListener listClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoMonthListActivity.class);
			intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, LIST_ID);
		}
	};

	/**
	 * 今日へボタンクリック
	 */
	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		// Jumps back to the current date, refreshes the "today" highlight, and plays a one-second
		// pulse that scales the calendar to half size and back around its centre.
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			year = Calendar.getInstance().get(Calendar.YEAR);
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
			day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

			mTodaYear = year;
			mTodaMonth = month;
			mTodaDay = day;

			ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, mFlipper.getWidth() / 2, mFlipper.getHeight() / 2);
			animation.setDuration(1000);
			animation.setInterpolator(new CycleInterpolator(1));
			mFlipper.setAnimation(animation);

			setData(INICAL);
		}
	};

	// flipper touched
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		// Handles swipes and taps on the calendar. Sensitivity setting 1 to 5 maps to a threshold
		// of 10, 15, 25, 30 or 40 pixels, with 25 otherwise.
		public boolean onTouch(View v, MotionEvent event) {

			int threshold = 25;
			switch (FuncApp.mTouchsensitivity) {
			case 5:
				threshold = 40;
				break;
			case 4:
				threshold = 30;
				break;
			case 3:
				threshold = 25;
				break;
			case 2:
				threshold = 15;
				break;
			case 1:
				threshold = 10;
				break;
			default:
				break;
			}

			// Returning false keeps the touch available to the cells' long-click and the flipper.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			// Classification on finger-up: result 1 is swipe up, 2 down, 3 right, 4 left, 0 a tap.
			// A horizontal move replaces a vertical one only when it is longer. Example with
			// threshold 25: from (100,200) to (160,180) the vertical move of 20 is ignored and the
			// 60-pixel right move gives 3.
			case MotionEvent.ACTION_UP:
				final float x = event.getX();
				final float y = event.getY();
				final float lastX = lastTouchX;
				final float lastY = lastTouchY;
				int result = 0;
				// UPDOWN
				if (lastY > y && (lastY - y > threshold)) {
					result = 1;
				}
				if (lastY < y && (y - lastY > threshold)) {
					result = 2;
				}
				// leftright
				if (lastX < x && (x - lastX > threshold)
						&& (result == 0 || Math.abs(x - lastX) > Math.abs(y - lastY))) {
					result = 3;
				}
				if (lastX > x && (lastX - x > threshold)
						&& (result == 0 || Math.abs(x - lastX) > Math.abs(y - lastY))) {
					result = 4;
				}

				// A tap selects the touched day cell; vertical swipes change the year only when
				// enabled; a right swipe shows the previous month and a left swipe the next.
				switch (result) {
				case 0:
					if (v instanceof TextView) {
						onClickText(v, true);
					}
					break;
				case 1:
					if (FuncApp.mIsTouchupdown) {
						mFlipper.setInAnimation(Kubun.inFromButtom);
						mFlipper.setOutAnimation(Kubun.outToUp);
						setData(NEXTCALNUM);
						mFlipper.showNext();
					}
					break;
				case 2:
					if (FuncApp.mIsTouchupdown) {
						mFlipper.setInAnimation(Kubun.inFromUp);
						mFlipper.setOutAnimation(Kubun.outToButtom);
						setData(PREVCALNUM);
						mFlipper.showNext();
					}
					break;
				case 3:
					mFlipper.setInAnimation(Kubun.inFromLeft);
					mFlipper.setOutAnimation(Kubun.outToRight);
					setData(PREVCAL);
					mFlipper.showPrevious();
					break;
				case 4:
					mFlipper.setInAnimation(Kubun.inFromRight);
					mFlipper.setOutAnimation(Kubun.outToLeft);
					setData(NEXTCAL);
					mFlipper.showNext();
					break;
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * 予定リストのクリック処理.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener() {
		// Opening an entry from another multi makes that multi current and saves it, so the editor
		// and later redraws use it.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mTodo = mAdapter.getItem(position);
			if (FuncApp.mMulti != mTodo.getIdmulti()) {
				FuncApp.mMulti = mTodo.getIdmulti();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("multi_key", FuncApp.mMulti);
				editor.commit();
			}
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_TODO", mTodo);
			startActivityForResult(intent, 0);
		}
	};

	/**
	 * Long press on the empty-list text opens a new entry with the selected date as its start
	 * date.
	 */
	private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_HIDUKEFROM", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, 0);
			return false;
		}
	};

	/**
	 * 予定リストの長押し処理.
	 */
	private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			mTodo = mAdapter.getItem(position);
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_ROWID", mTodo.getRowid());
			startActivityForResult(intent, 0);
			return false;
		}
	};

	/**
	 * Confirms the recovery choice, then closes the database helper and saves a pre-recovery
	 * backup before restoring the option picked in the radio group. The main screen is redrawn
	 * afterwards; the radio dialog itself closes as soon as the confirmation appears.
	 */
	private View.OnClickListener okRecoverDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.recovery);
			builder.setMessage(R.string.execMsg);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					DatabaseOpenHelper helper = new DatabaseOpenHelper(MainActivity.this);
					try {
						helper.close();
					} catch (Exception e) {
					}

					// A copy is taken before any restore, so the data can be recovered again if
					// the restore was the wrong choice.
					UtilCipher.prebackupFile(MainActivity.this);
					int intCheckId = mRadioRecover.getCheckedRadioButtonId();
					if (intCheckId == R.id.radioRecover1) {
						UtilCipher.recoverBeforFile(MainActivity.this);
					} else if (intCheckId == R.id.radioRecover4) {
						UtilCipher.recoverMorningFile(MainActivity.this);
					} else if (intCheckId == R.id.radioRecover2) {
						// 現行バージョンのバックアップ
						try {
							String app = MainActivity.this.getPackageName();
							int version = MainActivity.this.getPackageManager().getPackageInfo(app, PackageManager.GET_META_DATA).versionCode;
							UtilCipher.versionRecoverFile(MainActivity.this, version);
						} catch (Exception e) {
							Log.e("err", e.toString(), e);
						}
					} else if (intCheckId == R.id.radioRecover3) {
						// 直前バージョンのバックアップ
						try {
							String app = MainActivity.this.getPackageName();
							// Option 3 restores the backup kept for the previous version code,
							// found as current version code minus 1.
							int version = MainActivity.this.getPackageManager().getPackageInfo(app, PackageManager.GET_META_DATA).versionCode - 1;
							UtilCipher.versionRecoverFile(MainActivity.this, version);
						} catch (Exception e) {
							Log.e("err", e.toString(), e);
						}
					}

					init();
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			mDialog.dismiss();
		}
	};

	/**
	 * Switches which mark slot the next taps write, loads that slot's remembered mark, and opens
	 * the mark picker, whose choice comes back through execMark.
	 */
	private View.OnClickListener markClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

			if (v == mButtonMark) {
				mMarkMode = 1;
				mMarkPos = mMarkPos1;
				mMarkId = mMarkId1;
			} else {
				mMarkMode = 2;
				mMarkPos = mMarkPos2;
				mMarkId = mMarkId2;
			}
			setMarkButtonText();
			(new DialogMark(MainActivity.this, FuncApp.getImagePos(mMarkId), NUM_MARK)).show();
		}
	};

	/**
	 * Closing the toolbar saves both slots' marks to preferences, reloads FuncApp from them, and
	 * leaves mark mode.
	 */
	private View.OnClickListener removeMarkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("mMarkPos", mMarkPos1);
			editor.putInt("mMarkPos2", mMarkPos2);
			editor.putString("mMarkId", mMarkId1);
			editor.putString("mMarkId2", mMarkId2);
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
			mMode = false;
			LinearLayout markLayout = (LinearLayout) findViewById(R.id.marklayout);
			markLayout.removeAllViews();
		}
	};

	/**
	 * The two password buttons keep the typed digits in their tags; the password is saved only
	 * when both match, otherwise an alert asks again. Two empty entries match and save an empty
	 * password, which turns the start-up prompt off.
	 */
	private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString())) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("password_key", mBtnPass.getTag().toString());
				editor.commit();
				FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
				mDialog.dismiss();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(MainActivity.this.getText(R.string.passwordsettingtitle));
				builder.setMessage(R.string.passwordconfirm);
				builder.create().show();
			}
		}
	};

	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			mDialog.dismiss();
		}
	};

	/**
	 * Each password button opens the numeric dialog under its own request code; execCalc writes
	 * the result back to that button.
	 */
	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == mBtnPass) {
				DialogCalc dialog = new DialogCalc(MainActivity.this, "", NUM_PASS, false, getText(R.string.password).toString());
				dialog.setEmpty(true);
				dialog.show();
			}

			if (v == mBtnRepass) {
				DialogCalc dialog = new DialogCalc(MainActivity.this, "", NUM_REPASS, false, getText(R.string.password).toString());
				dialog.setEmpty(true);
				dialog.show();
			}
		}
	};

	/**
	 * Rebuilds the note list for the current multi. It first deletes notes whose title and content
	 * are still the placeholder strings, then applies the search word and the sort chosen by the
	 * sort flags. Notes are always grouped by checka first.
	 */
	public void setMemoList() {
		// 空のメモを削除
		String delSql;
		// mMulti is an int inserted directly into the SQL; the search word is bound as an
		// argument.
		delSql = "idmulti = " + FuncApp.mMulti;
		delSql += " AND content = 'content'";
		delSql += " AND title = 'title'";
		List<Memo> listMemodel = mMemoDao.list(delSql, null, null);
		for (Memo memoEle : listMemodel) {
			mMemoDao.delete(memoEle);
		}

		String where = "idmulti = " + FuncApp.mMulti;
		String[] args = null;
		if (!mSeekWord.equals("")) {
			where = where + " and content like ?";
			args = new String[] {"%" + mSeekWord + "%"};
		}

		// Example: content order with mIsSortABC false gives "checka,content DESC"; date order
		// with mIsSortDAY false gives "checka,hiduke DESC".
		String orderBy = "";
		if (mIsSortABCDAY) {
			orderBy = "checka,content";
			if (!mIsSortABC) {
				orderBy += " DESC";
			}
		} else {
			orderBy = "checka,hiduke";
			if (!mIsSortDAY) {
				orderBy += " DESC";
			}
		}

		List<Memo> listMemo = mMemoDao.list(where, args, orderBy);
		mMemoAdapter = new DialogMemoListAdapter(MainActivity.this, R.layout.dialognote_row, listMemo);
		mlistNoteView.setAdapter(mMemoAdapter);
	}

	/**
	 * カレンダーTEXT設定.
	 */
	public boolean setToday(TextView cell, String hiduke, int year, int month, int day, int weekday, boolean bolSelect, List<Todo> listall) {
		// Styles one day cell; the visible number is in the sibling calday view. Blank cells only
		// get the plain colour. weekday 0 is Sunday and 6 is Saturday, and the holiday colour
		// overrides both. When bolSelect is set and this is the selected day, the method also fills the
		// title, records mSeleCalone and, in mark mode, toggles the day's mark. It returns true
		// only for the selected day.
		TextView tv = (TextView) ((View) cell.getParent()).findViewById(R.id.calday);
		// Cell backgrounds are cleared first so a cell that held the "today" or selected style on
		// an earlier pass starts plain.
		boolean selected = false;
		tv.setBackgroundResource(0);
		tv.setTypeface(Typeface.DEFAULT);
		if (hiduke == null || hiduke.equals("")) {
			tv.setTextColor(FuncApp.mFontNoColor);
			return selected;
		}
		try {
			if (weekday == 0) {
				tv.setTextColor(FuncApp.mFontSunColor);
			} else if (weekday == 6) {
				tv.setTextColor(FuncApp.mFontSatColor);
			} else {
				tv.setTextColor(FuncApp.mFontNoColor);
			}
			// A match in the month's holiday list overrides the Sunday or Saturday colour.
			if (mHolidayList != null) {
				for (Holiday item : mHolidayList) {
					if (item.getHiduke().equals(hiduke)) {
						tv.setTextColor(FuncApp.mFontHoliColor);
					}
				}
			}

			// 今日の背景
			RelativeLayout reLayout = (RelativeLayout) cell.getParent();
			boolean isToday;
			// The "today" style is chosen by FuncApp.mFontTodayNowBackColor: 0 puts a drawable
			// behind the number, 1 to 3 replace the whole cell background; other days get the
			// plain background.
			if (mTodaYear == year && mTodaMonth == month && mTodaDay == day) {
				if (FuncApp.mFontTodayNowBackColor == 0) {
					tv.setBackgroundResource(R.drawable.now);
				} else if (FuncApp.mFontTodayNowBackColor == 1) {
					reLayout.setBackgroundResource(R.drawable.zzdayback1);
				} else if (FuncApp.mFontTodayNowBackColor == 2) {
					reLayout.setBackgroundResource(R.drawable.zzdayback2);
				} else if (FuncApp.mFontTodayNowBackColor == 3) {
					reLayout.setBackgroundResource(R.drawable.zzdayback3);
				}
				isToday = true;
			} else {
				reLayout.setBackgroundResource(R.drawable.oneback);
				isToday = false;
			}
			// Only the cell whose day equals the shown day is selected; the title line then shows
			// the formatted date plus any holiday name from Syukujitu.
			if (bolSelect && day == this.day) {
				// タイトル
				RecodeDateTime.setFormat(this);
				Calendar c = UtilString.toCalendar(year, month, day, mTmpcal);
				mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(c.getTimeInMillis()));
				String strshuku = Syukujitu.getSyukuName(this, hiduke);
				if (!strshuku.equals("")) {
					mTxttodotitle.setText(mTxttodotitle.getText().toString() + " " + strshuku);
				}
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				if (isToday) {
					tv.setTextColor(FuncApp.mFontTodayNowSeleColor);
				} else {
					tv.setTextColor(FuncApp.mFontTodayNowColor);
				}
				// The selected cell is remembered so onClickText and the day-step buttons can find
				// it later.
				mSeleCalone = cell;
				selected = true;

				// In mark mode, tapping a day toggles the active slot's mark: an empty slot takes
				// the mark, the same mark is removed, and a different mark is replaced. A row left
				// with both slots empty is deleted; otherwise it is saved and the mark's use time
				// is recorded.
				if (mMode) {
					// 色マーク
					DayMemo newMemo = new DayMemo();
					// hiduke is bound as an argument while the int mMulti is inserted directly.
					String where = "idmulti = " + FuncApp.mMulti + " AND hiduke = ?";
					String[] hidukeArgs = {hiduke};
					List<DayMemo> listDayMemo = mDayMemoDao.list(where, hidukeArgs, "hiduke");
					DayMemo dayMemo;
					if (listDayMemo.size() > 0) {
						DayMemo oldMemo = listDayMemo.get(0);
						if (mMarkMode == 1) {
							if (oldMemo.getMark().equals("")) {
								oldMemo.setMark(mMarkId);
							} else if (oldMemo.getMark().equals(mMarkId)) {
								oldMemo.setMark("");
							} else {
								oldMemo.setMark(mMarkId);
							}
						} else if (oldMemo.getMark2().equals("")) {
							oldMemo.setMark2(mMarkId);
						} else if (oldMemo.getMark2().equals(mMarkId)) {
							oldMemo.setMark2("");
						} else {
							oldMemo.setMark2(mMarkId);
						}
						if (oldMemo.getMark().equals("") && oldMemo.getMark2().equals("")) {
							mDayMemoDao.delete(oldMemo);
							dayMemo = null;
						} else {
							dayMemo = mDayMemoDao.save(oldMemo);
							saveHistory(mMarkId);
						}
					} else {
						newMemo.setIdmulti(FuncApp.mMulti);
						newMemo.setHiduke(hiduke);
						if (mMarkMode == 1) {
							newMemo.setMark(mMarkId);
						} else {
							newMemo.setMark2(mMarkId);
						}
						dayMemo = mDayMemoDao.save(newMemo);
						saveHistory(mMarkId);
					}

					// 当月のマーク一覧を再取得
					String firstDate = UtilString.dateformat(this.year, this.month, 1);
					// The month's mark list is reloaded so that later redraws read the updated
					// marks; the tapped cell is then repainted straight away through setMark.
					mTmpcal.set(this.year, this.month - 1, 1);
					int lastnum = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
					String lastDateStr = UtilString.dateformat(this.year, this.month, lastnum);
					String wheremon = "idmulti = " + FuncApp.mMulti;
					wheremon += " and (hiduke >= ?";
					wheremon += " and hiduke <= ?)";
					String[] args = {firstDate, lastDateStr};
					mDayMemolist = mDayMemoDao.list(wheremon, args, "hiduke");
					setMark(cell, dayMemo, listall, month);
				}
				selected = true;
			}
		} catch (Exception e) {
			Log.v("aaa", e.toString());
		}
		return selected;
	}

	/**
	 * Records when a mark was last used: it updates the existing history row for that mark id or
	 * creates one, stamping the current time in milliseconds. An empty mark, as after removal, is
	 * not recorded.
	 */
	private void saveHistory(String mark) {
		if (!mark.equals("")) {
			Iconhistory iconhistory = new Iconhistory();
			String[] args = {mark};
			List<Iconhistory> listHistory = mIconhistoryDao.list("markid = ?", args, "hidukei");
			if (listHistory.size() > 0) {
				iconhistory = listHistory.get(0);
			} else {
				iconhistory.setMarkid(mark);
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			iconhistory.setHidukei(calendar.getTimeInMillis());
			mIconhistoryDao.save(iconhistory);
		}
	}

	/**
	 * Fills a cell's four icon slots in order: first icons of entries with positive idmedicine,
	 * then icons of entries with negative idmedicine, then the month icon; the day's marks go last
	 * and overwrite slots 4 and 3. Only entries of the current multi are shown.
	 */
	private void setMark(TextView tv, DayMemo dayMemo, List<Todo> listall, int month) {
		ImageView img = (ImageView) ((View) tv.getParent()).findViewById(R.id.calcellimgt);
		ImageView img1 = (ImageView) ((View) tv.getParent()).findViewById(R.id.calcellimg);
		ImageView imgrt3 = (ImageView) ((View) tv.getParent()).findViewById(R.id.calcellimgrt3);
		ImageView imgrt = (ImageView) ((View) tv.getParent()).findViewById(R.id.calcellimgrt);
		img.setBackgroundResource(0);
		img1.setBackgroundResource(0);
		imgrt3.setBackgroundResource(0);
		imgrt.setBackgroundResource(0);
		if (listall != null) {
			int cnt = 0;
			boolean bolAlerm = false;
			// 繰返し予定の実績アイコン
			for (Todo item : listall) {
				// Entries with positive idmedicine and no icon are not drawn; if they leave every
				// slot empty, a single alarm icon is shown instead.
				if (item.getIdmulti() != FuncApp.mMulti || item.getIdmedicine() <= 0) {
					continue;
				}
				if (item.getIcon().equals("")) {
					bolAlerm = true;
					continue;
				}
				if (cnt == 0) {
					img.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
					cnt++;
				} else if (cnt == 1) {
					img1.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
					cnt++;
				} else if (cnt == 2) {
					imgrt.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
					cnt++;
				} else {
					imgrt3.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
					break;
				}
			}
			if (bolAlerm && cnt == 0) {
				img.setBackgroundResource(R.drawable.alarmb);
				cnt = 1;
			}
			// icondisplay
			int cntalerm = 0;
			// When both groups together exceed four slots, the negative-idmedicine group's start
			// slot is moved earlier so its icons stay visible. Example: 3 positive and 2 negative
			// icons make 5, so rest is 1 and the second group starts at slot 1; with 2 and 3, rest
			// is negative and it starts at slot 1 as well.
			for (Todo item : listall) {
				if (item.getIdmulti() == FuncApp.mMulti && item.getIdmedicine() < 0 && !item.getIcon().equals("")) {
					cntalerm++;
				}
			}
			if (cnt + cntalerm > 4) {
				int rest = cnt - cntalerm;
				if (rest <= 0) {
					if (cnt != 0) {
						cnt = 1;
					} else {
						cnt = 0;
					}
				} else {
					cnt = rest;
				}
			}
			// Entries with negative idmedicine and no icon show column 2 of mMonthId in the next
			// free slot; if all four slots are full, it is not drawn.
			boolean bolMonth = false;
			for (Todo item : listall) {
				if (item.getIdmulti() == FuncApp.mMulti && item.getIdmedicine() < 0) {
					if (!item.getIcon().equals("")) {
						if (cnt == 0) {
							img.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						} else if (cnt == 1) {
							img1.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						} else if (cnt == 2) {
							imgrt.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						} else if (cnt == 3) {
							imgrt3.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
							break;
						}
						cnt++;
					} else {
						bolMonth = true;
					}
				}
			}
			if (bolMonth) {
				int pic = getResources().getIdentifier(mMonthId[month - 1][2], "drawable", getPackageName());
				if (cnt == 0) {
					img.setBackgroundResource(pic);
				} else if (cnt == 1) {
					img1.setBackgroundResource(pic);
				} else if (cnt == 2) {
					imgrt.setBackgroundResource(pic);
				} else if (cnt == 3) {
					imgrt3.setBackgroundResource(pic);
				}
			}
		}
		// Mark slot 1 draws into imgrt3 and slot 2 into imgrt, on top of any entry icon already
		// there.
		if (dayMemo != null) {
			dayMemo.getContent().equals("");
			if (!dayMemo.getMark().equals("")) {
				imgrt3.setBackgroundResource(getResources().getIdentifier(dayMemo.getMark(), "drawable", getPackageName()));
			}
			if (!dayMemo.getMark2().equals("")) {
				imgrt.setBackgroundResource(getResources().getIdentifier(dayMemo.getMark2(), "drawable", getPackageName()));
			}
		}
	}

	/**
	 * 日付設定
	 */
	public void setCalenColor(TextView cell, String hiduke, Todo todo, int year, int month, int day, int weekcount, int week, int lastdate, int dayOfWeek, List<Todo> listall) {
		// Prepares one grid cell: it clears the day count, draws entry icons for days that have
		// entries, applies the day's marks from mDayMemolist, and then styles the cell through
		// setToday. A null hiduke marks a blank cell, which only gets the tag.
		TagBean cellTag = new TagBean();
		ImageView img = (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimg);
		// Cleared for every cell; selectedTask writes the real count once the whole grid has been
		// drawn.
		mTxttodaysum.setText("");
		ImageView imgt = (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimgt);
		ImageView imgrt = (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimgrt);
		ImageView imgrt2 = (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimgrt);
		ImageView imgrt3 = (ImageView) ((View) cell.getParent()).findViewById(R.id.calcellimgrt3);
		if (cell != null) {
			cell.setTag(cellTag);
		}
		if (hiduke != null) {
			// alerm
			if (todo != null && todo.getRowid() == null) {
				int cnt = 0;
				boolean bolAlerm = false;
				for (Todo item : listall) {
					if (item.getIdmedicine() <= 0) {
						continue;
					}
					if (item.getIcon().equals("")) {
						bolAlerm = true;
						continue;
					}
					if (cnt == 0) {
						imgt.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						cnt++;
					} else if (cnt == 1) {
						img.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						cnt++;
					} else if (cnt == 2) {
						imgrt2.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						cnt++;
					} else {
						imgrt3.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
						break;
					}
				}
				if (bolAlerm && cnt == 0) {
					imgt.setBackgroundResource(R.drawable.alarmb);
					cnt = 1;
				}

				// icondisplay
				int cntalerm = 0;
				for (Todo item : listall) {
					if (item.getIdmedicine() < 0 && !item.getIcon().equals("")) {
						cntalerm++;
					}
				}
				if (cnt + cntalerm > 4) {
					int rest = cnt - cntalerm;
					if (rest <= 0) {
						if (cnt != 0) {
							cnt = 1;
						} else {
							cnt = 0;
						}
					} else {
						cnt = rest;
					}
				}

				boolean bolMonth = false;
				for (Todo item : listall) {
					if (item.getIdmedicine() < 0) {
						if (!item.getIcon().equals("")) {
							if (cnt == 0) {
								imgt.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
							} else if (cnt == 1) {
								img.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
							} else if (cnt == 2) {
								imgrt2.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
							} else if (cnt == 3) {
								imgrt3.setBackgroundResource(getResources().getIdentifier(item.getIcon(), "drawable", getPackageName()));
								break;
							}
							cnt++;
						} else {
							bolMonth = true;
						}
					}
				}
				if (bolMonth) {
					int pic = getResources().getIdentifier(mMonthId[month - 1][2], "drawable", getPackageName());
					if (cnt == 0) {
						imgt.setBackgroundResource(pic);
					} else if (cnt == 1) {
						img.setBackgroundResource(pic);
					} else if (cnt == 2) {
						imgrt2.setBackgroundResource(pic);
					} else if (cnt == 3) {
						imgrt3.setBackgroundResource(pic);
					}
				}
			}

			// mark
			if (mDayMemolist != null) {
				// Only the first DayMemo row for the date is used.
				for (DayMemo item : mDayMemolist) {
					if (item.getHiduke().equals(hiduke)) {
						setMark(cell, item, listall, month);
						break;
					}
				}
			}

			// 日付入力
			cellTag.setCalen(false);
			// The cell is styled with bolSelect true, so the cell whose day equals the shown day
			// becomes the selection during a full redraw.
			cell.setTag(cellTag);
			setToday(cell, hiduke, year, month, day, dayOfWeek, true, listall);
		}
	}

	/**
	 * カレンダー日付のTEXTクリック処理
	 */
	public void onClickText(View v, boolean touched) {
		// Selects the tapped day cell. The old selection is redrawn unselected, day becomes the
		// tapped number, the day list is rebuilt, and the new cell is styled as selected. Blank
		// cells outside the month are ignored.
		TextView seleCalone = (TextView) v;
		if (seleCalone.getText().toString().equals("")) {
			return;
		}

		if (mSeleCalone != null) {
			// 前回選択の表示を戻す
			try {
				// The previous cell's own number is used so its date and weekday colour are
				// recomputed correctly; a parse failure is only logged.
				day = Integer.parseInt(mSeleCalone.getText().toString());
				String hiduke = UtilString.dateformat(year, month, day);
				mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
				int weekday = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
				setToday(mSeleCalone, hiduke, year, month, day, weekday, false, null);
			} catch (Exception e) {
				Log.v("aaa", e.toString());
			}
		}
		mSeleCalone = seleCalone;

		// day must be set before selectedTask, which builds the list for this.day.
		day = Integer.parseInt(mSeleCalone.getText().toString());
		String hiduke = UtilString.dateformat(year, month, day);
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		int weekday;
		try {
			weekday = mTmpcal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			Log.v("aaa", e.toString());
			weekday = 0;
		}
		// selectedTask returns the day's entries, but they are passed to setToday only for
		// mark-mode repainting.
		List<Todo> listall = selectedTask();
		setToday(mSeleCalone, hiduke, year, month, day, weekday, true, listall);

		// Clears the long-press flag after every selection.
		mBolcalenLong = false;
	}

	/**
	 * カレンダーのサイズを計算する。
	 */
	private void calcFields() {

		Calendar cal = Calendar.getInstance();
		cal.clear();
		// 現在の年月を設定する。
		cal.set(year, month - 1, 1);
		// 月の1日は何曜日か取得する。
		startDay = cal.get(Calendar.DAY_OF_WEEK);
		// この月の最終日を保持する。
		cal.add(Calendar.MONTH, 1);
		// Moving to the first of the next month and back one day gives the last day: for February
		// 2024, March 1 minus one day is February 29.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		lastDate = cal.get(Calendar.DAY_OF_MONTH);

		// startweek
		startDay = startDay - 1 + (7 - FuncApp.mStartweek_key);
		// Converts the weekday of day 1 into its grid column for the chosen first weekday.
		// Example: a month starting on Wednesday (DAY_OF_WEEK 4) with a Sunday start (key 0) gives
		// (4-1+7)%7 = 3; with a Monday start (key 1) it gives 2.
		startDay = startDay % 7;

		// If the calendar rejects the selected day when it is read back, the selected day falls
		// back to the month's last day.
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		try {
			mTmpcal.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			day = lastDate;
		}

		// 祝日の取得
		String hidukeFrom = UtilString.dateformat(year, month, 1);
		cal.set(year, month - 1, 1);
		int lastnum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String hidukeTo = UtilString.dateformat(year, month, lastnum);
		mHolidayList = mFuncApp.getHoliday(this, hidukeFrom, hidukeTo);

		// マーク
		String wheremon = "idmulti = " + FuncApp.mMulti;
		wheremon += " and (hiduke >= ?";
		wheremon += " and hiduke <= ?)";
		String[] args = {hidukeFrom, hidukeTo};
		mDayMemolist = mDayMemoDao.list(wheremon, args, "hiduke");

		// 繰返し予定
		String whereOsirase = "";
		String[] argsOsirase = null;
		if (!mSeekString.equals("")) {
			whereOsirase = " (title like ? OR content like ?)";
			argsOsirase = new String[] {"%" + mSeekString + "%", "%" + mSeekString + "%"};
		}
		// Repeating rules are loaded for every multi; filtering by multi happens later in
		// getListSelecedAllTask.
		mOsiraseList = mOsiraseDao.list(whereOsirase, argsOsirase, "idmulti,priority,jikanfrom,title,_id");

		// Todo
		String where = "idmulti = " + FuncApp.mMulti;
		where += " and (hiduke >= ?";
		where += " and hiduke <= ?)";
		// When searching, the argument array is rebuilt so the two LIKE arguments follow the two
		// date bounds in order.
		String[] argsTodo = {hidukeFrom, hidukeTo};
		if (!mSeekString.equals("")) {
			where = where + " AND (title like ? OR content like ?)";
			argsTodo = new String[] {hidukeFrom, hidukeTo, "%" + mSeekString + "%", "%" + mSeekString + "%"};
		}
		// This month-wide list is reused for every cell, so no per-day query is needed while
		// painting.
		mTodoList = mTodoDao.list(where, argsTodo, "idmulti,hiduke,priority,jikanfrom,_id");

		int viewWidth = mviewWidth;
		int[] columwidths = {0, 0, 0, 0, 0, 0, 0};
		int celwidth;
		// In landscape only half of the screen width goes to the grid.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewWidth = viewWidth * 1 / 2;
			celwidth = viewWidth / 7;
		} else {
			celwidth = viewWidth / 7;
		}
		// 画面のセル幅　あまりを配分
		for (int i = viewWidth - celwidth * 7 - 1; i >= 0; i--) {
			// Spreads the leftover pixels over the first columns. Example: width 1080 gives a cell
			// width of 154 and 2 spare pixels, so the loop runs for i = 1 and 0 and columns 0 and
			// 1 get one extra pixel.
			columwidths[i] = 1;
		}

		// ads
		LinearLayout ads = (LinearLayout) findViewById(R.id.ads);
		// When the title is not enlarged, cells grow by 10% of the height for free builds and 5%
		// otherwise.
		double adsrate = 0.0;
		if (!FuncApp.mIsHeighttitle) {
			if (getText(R.string.FREE).equals("Y")) {
				adsrate = 0.1;
			} else {
				adsrate = 0.05;
			}
		}

		int celheight;
		// Cell height is a share of the screen height above the ads, split over six rows. Example:
		// height 1920, no ads, rate 0.05 and setting 0 give 1920 x 0.35 / 6 = 112 pixels.
		if (FuncApp.mCalenderwide == 0) {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.3) / 6.0);
		} else if (FuncApp.mCalenderwide == 1) {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.4) / 6.0);
		} else if (FuncApp.mCalenderwide == 2) {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.35) / 6.0);
		} else if (FuncApp.mCalenderwide == 3) {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.2) / 6.0);
		} else if (FuncApp.mCalenderwide == 4) {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.25) / 6.0);
		} else {
			celheight = (int) ((mviewHeight - ads.getLayoutParams().height) * (adsrate + 0.3) / 6.0);
		}
		// pic
		double picRate;
		// The side pictures are square, with a side of 10% of the usable height, or 15% (free) or
		// 20% (paid) when the title is enlarged.
		if (getText(R.string.FREE).equals("Y")) {
			picRate = FuncApp.mIsHeighttitle ? 0.15 : 0.1;
		} else {
			picRate = FuncApp.mIsHeighttitle ? 0.2 : 0.1;
		}
		mImageLeftPic.getLayoutParams().height = (int) ((mviewHeight - ads.getLayoutParams().height) * picRate);
		mImageLeftPic.getLayoutParams().width = (int) ((mviewHeight - ads.getLayoutParams().height) * picRate);
		mImageRightPic.getLayoutParams().height = (int) ((mviewHeight - ads.getLayoutParams().height) * picRate);
		mImageRightPic.getLayoutParams().width = (int) ((mviewHeight - ads.getLayoutParams().height) * picRate);
		// In landscape the cell height is instead derived from the height left after the pictures,
		// the footer and twice the status bar, at 85% of it over six rows.
		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LinearLayout footLinearLayout = (LinearLayout) findViewById(R.id.linearfoot);
			celheight = (int) ((mviewHeight - mImageLeftPic.getLayoutParams().height - footLinearLayout.getLayoutParams().height - intstatusbar * 2) * 0.85 / 6.0);
		}
		// The week, search and pet buttons sit in a three-cell-wide strip with the same height as
		// a cell.
		LinearLayout weekButtonLayout = (LinearLayout) mViewNow.findViewById(R.id.linearlayoutweekbutton);
		weekButtonLayout.setOnClickListener(weekClickListener);
		weekButtonLayout.getLayoutParams().width = celwidth * 3;
		weekButtonLayout.getLayoutParams().height = celheight;

		mBtnWeek1.getLayoutParams().width = celwidth;
		mBtnWeek1.getLayoutParams().height = celheight;

		mBtnSearch1.getLayoutParams().width = celwidth;
		mBtnSearch1.getLayoutParams().height = celheight;

		mImagePet1.getLayoutParams().width = celwidth;
		mImagePet1.getLayoutParams().height = celheight;

		// Font setting "1" and "2" shrink the day number to 0.6 and 0.8; "4" and "5" enlarge it to
		// 1.2 and 1.4, or 1.5 and 2.0 when the scaled density is below 1; any other value keeps
		// 1.0.
		float cellfontsize = 1.0f;
		if (FuncApp.mCalenfontsize.equals("1")) {
			cellfontsize = 0.6f;
		} else if (FuncApp.mCalenfontsize.equals("2")) {
			cellfontsize = 0.8f;
		} else if (FuncApp.mCalenfontsize.equals("4")) {
			if (mScaledDensity < 1.0) {
				cellfontsize = 1.5f;
			} else {
				cellfontsize = 1.2f;
			}
		} else if (FuncApp.mCalenfontsize.equals("5")) {
			if (mScaledDensity < 1.0) {
				cellfontsize = 2.0f;
			} else {
				cellfontsize = 1.4f;
			}
		}

		Todo dayTodo = mTodo;
		if (dayTodo == null) {
			UtilString.toCalendar(UtilString.dateformat(year, month, day), mTmpcal);
		} else {
			UtilString.toCalendar(dayTodo.getHiduke(), mTmpcal);
		}

		// アイコンサイズ
		int iconDenom;
		int iconNumer;
		int icoDenom;
		int icoNumer;
		// Large icons are celheight x iconNumer/iconDenom and small ones celheight x
		// icoNumer/icoDenom. With celheight 112, setting 1 gives 44 and 22 pixels, setting 2 gives
		// 48 and 16, and any other setting gives 56 and 0.
		if (FuncApp.mIconwide == 1) {
			iconDenom = 5;
			iconNumer = 2;
			icoDenom = 5;
			icoNumer = 1;
		} else if (FuncApp.mIconwide != 2) {
			iconDenom = 2;
			iconNumer = 1;
			icoDenom = 1;
			icoNumer = 0;
		} else {
			iconDenom = 7;
			iconNumer = 3;
			icoDenom = 7;
			icoNumer = 1;
		}
		// Computed once per pass, from the first cell, then reused for every other cell.
		float dayTextSize = 0;
		int weekcount = 0;
		int week = 0;
		for (int i = 0; i < mCellsId.length; i++) {
			for (int j = 0; j < mCellsId[i].length; j++) {
				// A cell's views are looked up and given their listeners only the first time;
				// later passes reuse the cache.
				if (calviews[0][i][j] == null) {
					View v = mViewNow.findViewById(mCellsId[i][j]);
					TextView tv = (TextView) v.findViewById(R.id.calcell);
					calviews[0][i][j] = v;
					cells[0][i][j] = tv;
					cells[0][i][j].setOnTouchListener(flipperTouchListener);
					cells[0][i][j].setOnLongClickListener(calenLongClickListener);
				}
				// Reset for every cell before its entries are gathered.
				mBolOneDayDone = false;

				// Weekday of column j with 0 as Sunday: with a Monday start (key 1), column 6
				// gives 0, Sunday.
				int weekday = (FuncApp.mStartweek_key + j) % 7;
				TextView tv2 = cells[0][i][j];
				View now = (View) tv2.getParent();
				// The first row also labels the weekday titles from ConstApp.WEEKNANME, coloured
				// for Sunday and Saturday and sized to the column width.
				if (i == 0) {
					// 曜日タイトル
					TextView tvtitle = new TextView(MainActivity.this);
					switch (j) {
					case 0:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle01);
						break;
					case 1:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle02);
						break;
					case 2:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle03);
						break;
					case 3:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle04);
						break;
					case 4:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle05);
						break;
					case 5:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle06);
						break;
					case 6:
						tvtitle = (TextView) mViewNow.findViewById(R.id.caltitle07);
						break;
					default:
						break;
					}
					tvtitle.setText(getText(ConstApp.WEEKNANME[weekday].intValue()));
					if (weekday == 0) {
						tvtitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
					} else if (weekday == 6) {
						tvtitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
					} else {
						tvtitle.setTextColor(FuncApp.mFont_WeekTitleColor);
					}
					tvtitle.setWidth(columwidths[j] + celwidth);
					setTextSize(tvtitle);
				}

				// 幅設定
				RelativeLayout reLayout = (RelativeLayout) tv2.getParent();
				// Every cell first gets its width, height and plain background, so cells changed
				// on an earlier pass start clean.
				reLayout.getLayoutParams().width = celwidth + columwidths[j];
				reLayout.getLayoutParams().height = celheight;
				reLayout.setBackgroundResource(R.drawable.oneback);

				// 日付
				TextView tvday = (TextView) now.findViewById(R.id.calday);
				tvday.setBackgroundResource(0);

				TextView tvcal = (TextView) now.findViewById(R.id.calcell);

				if (mIniCalenSize == 0) {
					mIniCalenSize = tvday.getTextSize();
				}
				if (dayTextSize == 0) {
					double dparamsize = mIniCalenSize * cellfontsize;
					dayTextSize = (float) (dparamsize * mScaledDensity);
				}
				// The size is in raw pixels because it was already multiplied by the scaled
				// density.
				tvday.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize);
				// The calcell text is made fully transparent: it still holds the day number that
				// onClickText and the day-step buttons read, while the visible number is the
				// calday view.
				tvcal.setTextColor(Color.parseColor("#00000000"));
				// 高さ
				tvcal.getLayoutParams().height = celheight;
				// img
				ImageView imgrt = (ImageView) now.findViewById(R.id.calcellimgrt);
				ImageView imgrt2 = (ImageView) now.findViewById(R.id.calcellimgrt2);
				ImageView imgrt3 = (ImageView) now.findViewById(R.id.calcellimgrt3);
				ImageView img = (ImageView) now.findViewById(R.id.calcellimg);
				ImageView imgt = (ImageView) now.findViewById(R.id.calcellimgt);
				ImageView img3 = (ImageView) now.findViewById(R.id.calcellimg3);
				// delete
				imgt.setBackgroundResource(0);
				img.setBackgroundResource(0);
				imgrt.setBackgroundResource(0);
				imgrt2.setBackgroundResource(0);
				imgrt3.setBackgroundResource(0);

				// All icon slots are cleared and resized on each pass before setCalenColor redraws
				// them.
				int iconsize = celheight * iconNumer / iconDenom;
				int icosize = celheight * icoNumer / icoDenom;
				imgrt.getLayoutParams().height = iconsize;
				imgrt2.getLayoutParams().height = icosize;
				imgrt3.getLayoutParams().height = iconsize;

				imgrt.getLayoutParams().width = iconsize;
				imgrt2.getLayoutParams().width = icosize;
				imgrt3.getLayoutParams().width = iconsize;

				img.getLayoutParams().height = iconsize;
				imgt.getLayoutParams().height = iconsize;
				img3.getLayoutParams().height = icosize;
				img.getLayoutParams().width = iconsize;
				imgt.getLayoutParams().width = iconsize;
				img3.getLayoutParams().width = icosize;

				// Turns the grid position into a day. Example: with startDay 3 and 31 days, cells
				// 3 to 33 hold days 1 to 31, so row 4, column 5 (cell 33) is day 31 and cell 34
				// stays blank.
				int tagnumber = mCellsId[i].length * i + j;
				int cellday = tagnumber - startDay + 1;

				if (tagnumber - startDay >= 0 && lastDate + startDay - tagnumber > 0) {
					String hiduke = UtilString.dateformat(year, month, cellday);
					// Running weekday and week counters passed to setCalenColor; they start from
					// the weekday and week of the 1st.
					if (weekcount == 0) {
						weekcount = cal.get(Calendar.DAY_OF_WEEK);
					} else {
						weekcount++;
						if (weekcount > 7) {
							week++;
							weekcount = 1;
						}
					}
					if (week == 0) {
						week = cal.get(Calendar.WEEK_OF_MONTH);
					}
					tv2.setText(String.valueOf(cellday));
					tvday.setText(String.valueOf(cellday));
					tvday.setTag(R.string.keyday, String.valueOf(cellday));
					// Gathers the day's entries from the month list, limited to the current multi.
					List<Todo> listall = getListSelecedAllTask(cellday, false, mTodoList);
					if (listall.size() > 0) {
						setCalenColor(tv2, hiduke, new Todo(), year, month, cellday, weekcount, week, lastnum, weekday, listall);
					} else {
						setCalenColor(tv2, hiduke, null, year, month, cellday, 0, 0, 0, weekday, null);
					}
				} else {
					// Blank cells clear their text and tag so clicks and day-step matching ignore
					// them.
					setCalenColor(tv2, null, null, 0, 0, 0, 0, 0, 0, 0, null);
					tv2.setText("");
					tvday.setText("");
					tvday.setTag(R.string.keyday, "");
				}
			}
		}
	}

	/**
	 * 日付設定
	 */
	public void setData(int number) {
		// Mark mode is paused for the redraw so the styling pass over the selected cell does not
		// toggle its mark; it is restored at the end.
		mModeTmp = mMode;
		mMode = false;
		setImagePet();

		// Example: month 12 with NEXTCAL becomes month 1 of the next year; month 1 with PREVCAL
		// becomes month 12 of the previous year.
		if (FuncApp.mIsTouchupdown) {
			if (number == NEXTCALNUM) {
				year++;
			}
			if (number == PREVCALNUM) {
				year--;
			}
		}
		if (number == NEXTCAL) {
			month++;
			if (month >= 13) {
				year = year + 1;
				month = 1;
			}
		}
		if (number == PREVCAL) {
			month--;
			if (month <= 0) {
				year = year - 1;
				month = 12;
			}
		}
		// カレンダー項目を設定する。
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);

		// For a JP locale the header shows "yyyy年", the month number and "月"; otherwise the year
		// and the full month name.
		String locale = getResources().getConfiguration().locale.getCountry();
		TextView txtyear = (TextView) findViewById(R.id.txtyear);
		TextView txtmonth = (TextView) findViewById(R.id.txtmonth);
		TextView txtmonth2 = (TextView) findViewById(R.id.txtmonth2);
		if (locale.equals("JP")) {
			txtyear.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime()) + "年");
			txtmonth.setText(new SimpleDateFormat("M").format(mTmpcal.getTime()));
			txtmonth2.setText("月");
		} else {
			txtyear.setText(new SimpleDateFormat("yyyy").format(mTmpcal.getTime()));
			txtmonth.setText(new SimpleDateFormat("MMMM").format(mTmpcal.getTime()));
			txtmonth2.setText("");
		}

		txtmonth.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		txtmonth2.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		txtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);

		setTextSize(txtmonth);
		setTextSize(txtmonth2);
		setTextSize(txtyear);

		// 画面左右の絵を変換する
		setMonthPic(mImageLeftPic);
		// Each side shows the custom picture for this multi and month if its file exists, or the
		// built-in month drawable.
		setMonthPic(mImageRightPic);

		// 日付をセットする
		calcFields();
		// The grid must be filled before the day list is built, because selectedTask uses the
		// month's rules and day that calcFields may have adjusted.
		selectedTask();
		mMode = mModeTmp;
	}

	/**
	 * Loads the custom month picture for one side at sample size 1 and shows it through
	 * setImageViewFromFile1; a missing file uses column 0 (left) or column 1 (right) of mMonthId.
	 */
	private void setMonthPic(ImageView imageView) {
		String fname;
		if (imageView == mImageLeftPic) {
			fname = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg";
		} else {
			fname = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg";
		}
		if (new File(fname).exists()) {
			try {
				mOpts.inSampleSize = 1;
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(fname, 1, mOpts);
				setImageViewFromFile1(imageView, mBitmap);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		} else if (imageView == mImageLeftPic) {
			imageView.setImageResource(getResources().getIdentifier(mMonthId[month - 1][0], "drawable", getPackageName()));
		} else {
			imageView.setImageResource(getResources().getIdentifier(mMonthId[month - 1][1], "drawable", getPackageName()));
		}
	}

	private List<Todo> getListSelecedAllTask(int cellday, boolean bolAll, List<Todo> listTodo) {
		List<Todo> listall = new ArrayList<Todo>();
		String strDay = UtilString.dateformat(year, month, cellday);

		mTmpcal = UtilString.toCalendar(year, month, cellday, mTmpcal);
		int dayOfWeek;
		int weekOfMonth;
		int dayOfWeekInMonth;
		// The weekday, the week of the month and the n-th weekday in the month are what chkCalen
		// uses to match repeat rules.
		try {
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			dayOfWeekInMonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		} catch (Exception e01) {
			// 存在しない日付は月末日とする
			mTmpcal.set(year, month - 1, 1);
			// Also overwrites the shown day with the month's last day.
			day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cellday = day;
			strDay = UtilString.dateformat(year, month, cellday);
			mTmpcal.set(year, month - 1, day);
			dayOfWeek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			weekOfMonth = mTmpcal.get(Calendar.WEEK_OF_MONTH);
			dayOfWeekInMonth = mTmpcal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		}
		mTmpcal = UtilString.toCalendar(year, month, cellday, mTmpcal);
		int curryear = year;
		int currmonth = month;
		int lastday = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (listTodo == null) {
			String where = "hiduke = ?";
			String[] args = {strDay};
			if (!FuncApp.mIsAllorOne) {
				where = where + " and idmulti = " + FuncApp.mMulti;
			}
			if (!mSeekString.equals("")) {
				where = where + " AND (title like ? OR content like ?)";
				args = new String[] {strDay, "%" + mSeekString + "%", "%" + mSeekString + "%"};
			}
			listTodo = mTodoDao.list(where, args, "idmulti,hiduke,priority,jikanfrom,_id");
		}
		mBolOneDayDone = true;

		// check osirase
		if (mOsiraseList != null) {
			for (Osirase osira : mOsiraseList) {
				boolean bol;
				// For the selected-day list (bolAll), rules of every multi pass when everything is
				// shown; for grid cells only the current multi's rules pass.
				if (bolAll) {
					bol = FuncApp.mIsAllorOne || osira.getIdmulti() == FuncApp.mMulti;
				} else {
					bol = osira.getIdmulti() == FuncApp.mMulti;
				}

				if (bol) {
					bol = CalenUtil.chkCalen(osira, curryear, currmonth, cellday, dayOfWeek, weekOfMonth, dayOfWeekInMonth, lastday);
					if (bol) {
						Todo todo = new Todo();
						todo.setTitle(osira.getTitle());
						todo.setIdmulti(osira.getIdmulti());
						todo.setIdmedicine(osira.getRowid());
						todo.setHiduke(strDay);
						todo.setJikanFrom(osira.getJikanFrom());
						todo.setExtension1(osira.getContent());
						todo.setJikanTo(osira.getJikanTo());
						todo.setIcon(osira.getIcon());
						todo.setPriority(osira.getPriority());
						for (Todo t : listTodo) {
							if (!t.getHiduke().equals(strDay) || !t.getIdmedicine().equals(osira.getRowid())) {
								continue;
							}
							if (t.getDelosirase().equals("Y")) {
								bol = false;
							} else {
								t.setExtension1(osira.getContent());
								todo = t;
							}
							break;
						}
						if (bol) {
							listall.add(todo);
						}
					}
				}
			}
		}
		if (listTodo != null) {
			// add todo
			for (Todo todo : listTodo) {
				// Rows already tied to any loaded rule are skipped here, because the loop above
				// either included or deleted them.
				if (todo.getHiduke().equals(strDay)) {
					boolean bol = true;
					if (mOsiraseList != null) {
						for (Osirase os : mOsiraseList) {
							if (todo.getIdmedicine().equals(os.getRowid())) {
								bol = false;
								break;
							}
						}
					}
					if (bol) {
						listall.add(todo);
					}
				}
			}
		}
		mBolOneDayDone = false;

		return listall;
	}

	/**
	 * 選択、一日のTODO表示.
	 */
	public List<Todo> selectedTask() {
		// Rebuilds the selected day's list, sorted by multi, then with checkm "Y" entries after
		// the others, then by priority text ignoring case. It also updates the count label, swaps
		// in a new MainListAdapter, and keeps mTodo pointing at the same row when it is still
		// listed.
		UtilString.dateformat(year, month, day);
		List<Todo> listall = getListSelecedAllTask(day, true, null);
		Collections.sort(listall, new Comparator<Todo>() {
			public int compare(Todo t1, Todo t2) {
				int i = t1.getIdmulti().intValue() - t2.getIdmulti().intValue();
				if (i == 0) {
					// Checked entries weigh 9 and others 0, so within one multi an entry with
					// checkm "Y" sorts after one without.
					int j = t1.getCheckm().equals("Y") ? 9 : 0;
					int k = t2.getCheckm().equals("Y") ? 9 : 0;
					i = j - k;
					if (i == 0) {
						i = t1.getPriority().compareToIgnoreCase(t2.getPriority());
					}
				}
				return i;
			}
		});

		mTxttodaysum.setText("");
		if (listall != null) {
			mTxttodaysum.setText(String.valueOf(listall.size()) + " " + this.getText(R.string.note));
		}

		mAdapter = new MainListAdapter(this, R.layout.mainlist_row, listall, FuncApp.mIsAllorOne);
		mListTaskView.setAdapter(mAdapter);
		if (mTodo != null) {
			if (mTodo != null && mTodo.getRowid() != null) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					Todo todo = mAdapter.getItem(i);
					if (mTodo.getRowid().equals(todo.getRowid())) {
						mTodo = mAdapter.getItem(i);
						break;
					}
				}
			} else {
				if (mAdapter.getCount() > 0) {
					mTodo = mAdapter.getItem(0);
				} else {
					mTodo = new Todo();
				}
			}
		} else {
			if (mAdapter.getCount() > 0) {
				mTodo = mAdapter.getItem(0);
			} else {
				mTodo = new Todo();
			}
		}
		return listall;
	}

	/**
	 * アクティビティ停止時の処理.
	 */
	@Override
	public void onSaveInstanceState(Bundle state) {
		// Keeps the shown date and the picture side across recreation; onRestoreInstanceState puts
		// them back before onResume redraws.
		state.putBoolean("mIsLeftImage", mIsLeftImage);
		state.putInt("year", year);
		state.putInt("month", month);
		state.putInt("day", day);
		super.onSaveInstanceState(state);
	}

	/**
	 * アクティビティ復元時の処理.
	 */
	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		mIsLeftImage = state.getBoolean("mIsLeftImage");
		year = state.getInt("year");
		month = state.getInt("month");
		day = state.getInt("day");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int degree = 0;
		// The flags are cleared first because this runs before onResume, so returning from a
		// screen this activity started does not trigger the password prompt.
		mBolPhoto = false;
		mIsHomeBtn = false;

		// トリミング結果
		if (resultCode == RESULT_OK && requestCode == 9998 && new File(APPDIR + TRIMFILE).exists()) {
			// The trimmed picture is saved over mDetailfile and shown on its side and in the
			// dialog preview.
			mOpts = new BitmapFactory.Options();
			Bitmap bitmap = UtilImage.sampleSizeOpenBitmap(APPDIR + TRIMFILE, 1, mOpts);
			UtilImage.savePicture(bitmap, mDetailfile, 100);
			if (mIsLeftImage) {
				mImageLeftPic.setImageBitmap(bitmap);
			} else {
				mImageRightPic.setImageBitmap(bitmap);
			}
			setImageViewFromFile(mImageImage, bitmap);
		}

		if (resultCode == RESULT_OK && requestCode == PHOTO_ID) {
			try {
				String fname;
				// The photo path must match the mImageUri chosen in onCreate for the same API
				// level.
				if (Build.VERSION.SDK_INT >= 24) {
					fname = this.getFilesDir() + "/" + "work" + "/" + INIFILE + ".jpg";
				} else {
					fname = APPDIR + INIFILE + ".jpg";
				}

				Bitmap bitmap;
				// A URI returned by the camera is tried first; when it yields no bitmap, or no URI
				// is returned, the file is read at sample size 4 and its EXIF rotation is read for
				// the correction below.
				if (data != null && data.getData() != null) {
					bitmap = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), MainActivity.this), 4, mOpts);
					if (bitmap == null) {
						// EXIF値を取得
						degree = UtilImage.getDegreesPhoto(fname);
						bitmap = UtilImage.sampleSizeOpenBitmap(fname, 4, mOpts);
					}
				} else {
					// EXIF値を取得
					degree = UtilImage.getDegreesPhoto(fname);
					bitmap = UtilImage.sampleSizeOpenBitmap(fname, 4, mOpts);
				}

				// 画像回転
				if (degree > 0) {
					// A positive EXIF angle is applied so the stored picture is upright.
					Matrix matrix = new Matrix();
					if (degree != 0) {
						matrix.preRotate(degree);
					}
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
				}

				// The photo is saved at quality 50 to the side's per-multi, per-month file, copied
				// to NEW1FILE or NEW2FILE, and shown.
				if (mIsLeftImage) {
					UtilImage.savePicture(bitmap, APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg", 50);
					UtilFile.copyFile(APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg", NEW1FILE);
					mImageLeftPic.setImageBitmap(bitmap);
				} else {
					UtilImage.savePicture(bitmap, APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg", 50);
					UtilFile.copyFile(APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg", NEW2FILE);
					mImageRightPic.setImageBitmap(bitmap);
				}
				setImageViewFromFile(mImageImage, bitmap);
			} catch (Exception e01) {
				Log.e("error -- ", e01.toString(), e01);
			}
		}

		// A picked image is first decoded at half size. If that gives under 250000 pixels, for
		// example 400x600 = 240000, it is decoded again at full size. It is then shown, written as
		// JPEG quality 90 to the side's file, and copied to NEW1FILE or NEW2FILE.
		if (resultCode == RESULT_OK && requestCode == GALLERY_ID) {
			try {
				String path;
				InputStream stream = this.getContentResolver().openInputStream(data.getData());
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				mBitmap = UtilImage.sampleSizeOpenBitmap(stream, 2, mOpts);
				stream.close();

				if (mBitmap.getWidth() * mBitmap.getHeight() < 250000) {
					mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					mOpts.inSampleSize = 1;
					stream = this.getContentResolver().openInputStream(data.getData());
					mBitmap = UtilImage.sampleSizeOpenBitmap(stream, 1, mOpts);
					stream.close();
				}

				if (mIsLeftImage) {
					path = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "l.jpg";
					setImageViewFromFile(mImageLeftPic, mBitmap);
				} else {
					path = APPDIR + FuncApp.mMulti + "@" + String.valueOf(month) + "r.jpg";
					setImageViewFromFile(mImageRightPic, mBitmap);
				}
				if (mImageImage != null) {
					setImageViewFromFile(mImageImage, mBitmap);
				}

				// The old file is removed first because the stream is opened in append mode.
				UtilFile.deleteFile(path);
				FileOutputStream fos = new FileOutputStream(path, true);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();

				if (mIsLeftImage) {
					UtilFile.copyFile(path, NEW1FILE);
				} else {
					UtilFile.copyFile(path, NEW2FILE);
				}
			} catch (Exception e01) {
				Log.e("error -- ", e01.toString(), e01);
			}
		}

		// calendar
		if (requestCode == CALENVIEW_ID) {
			// Returning from the calendar or task views always redraws, whatever the result.
			setData(INICAL);
		}

		if (requestCode == TASKVIEW_ID) {
			setData(INICAL);
		}

		// After an edit, the returned row id becomes mTodo so the day list keeps that entry
		// selected after the redraw.
		if (requestCode == TODO_ID && resultCode == RESULT_OK || requestCode == 0 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				long rowid = Long.valueOf(extras.getString("KEY_ROWID"));
				mTodo = mTodoDao.load(rowid);
				setData(INICAL);
			}
		}

		// Returning from settings reloads every preference, moves the picture folder between its
		// hidden dot-named form and its visible form to match the gallery setting, reapplies the
		// standby option, and re-lays out the grid.
		if (requestCode == PREFERENCE_ID) {
			SharedPreferences prferences = PreferenceManager.getDefaultSharedPreferences(this);
			mScreen = prferences.getString("screen_key", "0");
			FuncApp.getSharedPreferences(prferences, MainActivity.this);

			try {
				if (FuncApp.mIsGallerydisp) {
					File oldPath = new File(Environment.getExternalStorageDirectory().getPath() + "/.lovelyfcalen/");
					if (oldPath.exists()) {
						// ギャラリーに表示する
						File newPath = new File(Environment.getExternalStorageDirectory().getPath() + "/lovelyfcalen/");
						oldPath.renameTo(newPath);
					}
				} else {
					File oldPath = new File(Environment.getExternalStorageDirectory().getPath() + "/lovelyfcalen/");
					if (oldPath.exists()) {
						// 隠す
						File newPath = new File(Environment.getExternalStorageDirectory().getPath() + "/.lovelyfcalen/");
						oldPath.renameTo(newPath);
					}
				}
			} catch (Exception e) {
				Log.e("DEBUGTAG", "createFile Exception", e);
			}

			UtilEtc.doStandby(MainActivity.this, FuncApp.mStandbyoff_key);
			calcFields();
		}

		// After choosing an alarm sound, the preferences are reloaded so FuncApp sees the new
		// sound.
		if (requestCode == SELESOUND_ID) {
			FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
		}
		// Request code 5 is used by the add and repeat buttons; the screen is redrawn before the
		// adapter is notified.
		if (requestCode == 5) {
			setData(INICAL);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the active slot's button with a "●" prefix and shows that slot's mark in the sample
	 * image.
	 */
	private void setMarkButtonText() {
		if (mMarkMode == 1) {
			mMarkId = mMarkId1;
			mButtonMark.setText("●" + getText(R.string.mark));
			mButtonMark2.setText("" + getText(R.string.mark2));
		} else {
			mMarkId = mMarkId2;
			mButtonMark.setText("" + getText(R.string.mark));
			mButtonMark2.setText("●" + getText(R.string.mark2));
		}
		mMarkSample.setImageResource(getResources().getIdentifier(mMarkId, "drawable", getPackageName()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids added here are the ones handled in onMenuItemSelected; ids 7 and 99 are not
		// added to this menu.
		menu.add(0, 0, 0, R.string.calendarmail).setIcon(android.R.drawable.ic_menu_send);
		menu.add(0, 1, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 4, 0, R.string.password).setIcon(R.drawable.password);
		menu.add(0, 2, 0, R.string.mark).setIcon(android.R.drawable.ic_menu_today);
		menu.add(0, 3, 0, R.string.alarm).setIcon(android.R.drawable.ic_lock_silent_mode_off);
		menu.add(0, 5, 0, R.string.cmnimpexp).setIcon(
				android.R.drawable.ic_menu_upload);
		menu.add(0, 6, 0, R.string.settingmark).setIcon(android.R.drawable.ic_menu_view);
		menu.add(0, 8, 0, R.string.recovery).setIcon(android.R.drawable.ic_menu_directions);
		menu.add(0, 9, 0, R.string.battery).setIcon(android.R.drawable.ic_dialog_info);
		menu.add(0, 10, 0, R.string.exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		// Dispatches by the ids added in onCreateOptionsMenu and always reports the item as
		// handled.
		switch (item.getItemId()) {
		case 99:
			UtilNetCmn.netbackupCmn(MainActivity.this, "LOVELYFCALEN.db", ZIPDIR, APPDIR, APPNAME, "info.androidx.lovelyfcalenf");
			break;
		// Takes a snapshot of the calendar through its drawing cache on a temporary white
		// background, then restores the transparent background and mails the image.
		case 0:
			View now = mViewNow;
			now.setBackgroundColor(Color.parseColor("#FFFFFF"));
			now.setDrawingCacheEnabled(true);
			//Bitmapの取得
			Bitmap bmp = Bitmap.createBitmap(now.getDrawingCache());
			//Viewの描画キャッシュを取得後、キャッシュOFF
			now.setDrawingCacheEnabled(false);
			if (bmp != null) {
				outputPicture(bmp);
			}
			mViewNow.setBackgroundColor(Color.parseColor("#00000000"));
			break;
		case 1:
			// Preferenceを開く
			Intent intent = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intent, PREFERENCE_ID);
			break;
		case 2:
			// マーク入力モード
			mMode = true;
			// Enters mark mode with both slots loaded from the saved preferences, and shows the
			// mark toolbar.
			mMarkMode = 1;
			mMarkId = FuncApp.mMarkId;
			mMarkPos = FuncApp.mMarkPos;
			mMarkId1 = FuncApp.mMarkId;
			mMarkId2 = FuncApp.mMarkId2;
			mMarkPos1 = FuncApp.mMarkPos;
			mMarkPos2 = FuncApp.mMarkPos2;

			LinearLayout markLayout = (LinearLayout) findViewById(R.id.marklayout);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(MainActivity.this).inflate(R.layout.daymark, null);
			mMarkSample = (ImageView) layout.findViewById(R.id.marksample);
			mMarkSample.setImageResource(getResources().getIdentifier(mMarkId, "drawable", getPackageName()));
			mButtonMark = (Button) layout.findViewById(R.id.BtnMark);
			mButtonMark.setOnClickListener(markClickListener);
			mButtonMark2 = (Button) layout.findViewById(R.id.BtnMark2);
			mButtonMark2.setOnClickListener(markClickListener);
			setMarkButtonText();

			Button clearButton = (Button) layout.findViewById(R.id.BtnMarkClose);
			clearButton.setOnClickListener(removeMarkClickListener);
			markLayout.addView(layout);
			break;
		case 3:
			Intent it = new Intent(MainActivity.this, SelectSoundActivity.class);
			startActivityForResult(it, SELESOUND_ID);
			break;
		case 4:
			// passwordsetting
			passwordSettingClick();
			break;
		case 5:
			// The choice dialog starts on the cloud option; selectitem follows each tap and is
			// read when OK is pressed.
			selectitem = LIST_CLOUD;
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.cmnimpexp);
			builder.setSingleChoiceItems(R.array.impexp_entries, LIST_CLOUD, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectitem = which;
				}
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog.Builder builder;
					switch (selectitem) {
					case LIST_CLOUD:
						UtilNetCmn.netbackupCmn(MainActivity.this, "LOVELYFCALEN.db", ZIPDIR, APPDIR, APPNAME, "info.androidx.lovelyfcalenf");
						break;
					case LIST_EXPORT:
						builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(R.string.exp);
						builder.setMessage(APPDIR + getText(R.string.exportmsg));
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTaskw = new FileWriteReqTask(MainActivity.this);
								mTaskw.execute();
							}
						});
						builder.create().show();
						break;
					case LIST_IMPORT:
						builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(R.string.imp);
						builder.setMessage(APPDIR + getText(R.string.importmsg));
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTask = new FileReqTask(MainActivity.this, LIST_IMPORT);
								mTask.execute();
							}
						});
						builder.create().show();
						break;
					// This import first runs the pet button's handler, then asks for confirmation
					// before starting FileReqTask with LIST_IMPORTL.
					case LIST_IMPORTL:
						petClickListener.onClick(null);

						builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(R.string.imp);
						builder.setMessage(APPDIR + getText(R.string.importlmsg));
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mTask = new FileReqTask(MainActivity.this, LIST_IMPORTL);
								mTask.execute();
							}
						});
						builder.create().show();
						break;
					default:
						break;
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			break;
		// The mark settings screen returns under PREFERENCE_ID, so its result reloads preferences
		// and re-lays out the grid like the settings screen.
		case 6:
			Intent intent1 = new Intent(MainActivity.this, UseMarkActivity.class);
			startActivityForResult(intent1, PREFERENCE_ID);
			break;
		case 7:
			copytoSdcard();
			break;
		case 8:
			recoverSdcard();
			break;
		case 9:
			UtilEtcCmn.checkPowerPermission(this);
			break;
		// Exit sets mIsExit so onDestroy also ends the process.
		case 10:
			mIsExit = true;
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Changing the selected multi redraws the screen from scratch.
	 */
	@Override
	public void selectMulti() {
		init();
	}

	/**
	 * 画面を画像に保存し、メール添付
	 */
	private void outputPicture(Bitmap bmp) {
		// Writes the snapshot as JPEG quality 50 to SCREENFILE, replacing any old file, then opens
		// the share chooser even if writing failed.
		try {
			new File(APPDIR).mkdirs();
			File file = new File(SCREENFILE);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream stream = new FileOutputStream(SCREENFILE, true);
			bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		execMail();
	}

	/**
	 * 画像をメール添付
	 */
	private void execMail() {
		// Shares the screenshot as an image attachment. From API 24 it is copied into the private
		// work folder and offered as a FileProvider content URI; older versions use a file URI.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpg");
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			File rootFile = new File(getFilesDir() + "/" + "work");
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			File rootFiles = new File(getFilesDir() + "/" + "work");
			UtilFileCmn.copyFile(SCREENFILE, rootFiles + "/screen.jpg");

			uri = FileProvider.getUriForFile(MainActivity.this,
					"info.androidx.lovelyfcalenf.fileprovider", new File(rootFiles +
							"/screen.jpg"));
		} else {
			uri = Uri.parse("file://" + SCREENFILE);
		}
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Offers copying app data out to, or back in from, the SD card, each after a second
	 * confirmation, through the shared copy tasks.
	 */
	private void copytoSdcard() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.sdcopy);
		builder.setMessage(R.string.sdcopysummary);
		builder.setPositiveButton(R.string.sdcopytoout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
				builder1.setTitle(R.string.sdcopy);
				builder1.setMessage(R.string.sdcopytoout);
				builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						(new FileSdToOutTask(MainActivity.this, APPNAME)).execute();
					}
				});
				builder1.create().show();
			}
		});
		builder.setNegativeButton(R.string.sdcopyfromout, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
				builder1.setTitle(R.string.sdcopy);
				builder1.setMessage(R.string.sdcopyfromout);
				builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						(new FileSdFromOutTask(MainActivity.this, APPNAME)).execute();
					}
				});
				builder1.create().show();
			}
		});
		builder.setCancelable(true);
		builder.create().show();
	}

	/**
	 * Shows the recovery options with the first one preselected; the OK button leads to
	 * okRecoverDialogClickListener.
	 */
	private void recoverSdcard() {
		mDialog = new Dialog(MainActivity.this);
		mDialog.setContentView(R.layout.dialogrecover);
		mDialog.setTitle(getText(R.string.recovery));
		mRadioRecover = (RadioGroup) mDialog.findViewById(R.id.radioRecover);
		mRadioRecover.check(R.id.radioRecover1);

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		btnOk.setOnClickListener(okRecoverDialogClickListener);

		// 戻る
		btnCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

	/**
	 * マーク選択結果
	 */
	@Override
	public void execMark(String markname, int requestCode) {
		// Applies the picked mark to the sample and to whichever slot is active, storing both its
		// id and its position in FuncApp's image list.
		if (requestCode == NUM_MARK) {
			mMarkSample.setImageResource(getResources().getIdentifier(markname, "drawable", getPackageName()));
			mMarkId = markname;
			mMarkPos = FuncApp.getImagePos(markname);
			if (mMarkMode == 1) {
				mMarkId1 = markname;
				mMarkPos1 = FuncApp.getImagePos(markname);
			} else {
				mMarkId2 = markname;
				mMarkPos2 = FuncApp.getImagePos(markname);
			}
		}
	}

	/**
	 * Shows the non-cancelable numeric password dialog when a password is set and either this
	 * process has not logged in yet or the user came back through Home. bolLogin is static, so it
	 * survives recreation of the activity.
	 */
	private void passwordInputClick() {
		if ((!bolLogin || mIsHomeBtn) && !FuncApp.mPassword.equals("")) {
			// ログイン
			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			FuncApp.getSharedPreferences(sharedPreferences, this);
			DialogCalc dialog = new DialogCalc(MainActivity.this,
					"", NUM_PASSINPUT, false, this.getText(R.string.password).toString());
			dialog.setEmpty(true);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Opens the password setup dialog. Both buttons start from the saved password, shown as "***",
	 * so pressing OK without changes keeps it.
	 */
	private void passwordSettingClick() {
		UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		FuncApp.getSharedPreferences(sharedPreferences, this);
		mDialog = new Dialog(MainActivity.this);
		mDialog.setContentView(R.layout.passset);
		mDialog.setTitle(getText(R.string.passwordsettingtitle));
		TableRow tableRow = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		tableRow.setBackgroundColor(FuncApp.mBuyMainBackColor);

		mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);
		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		// An empty saved password leaves both tags empty; saving without entering anything keeps
		// the prompt disabled.
		if (FuncApp.mPassword.equals("")) {
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		} else {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
		btnOk.setOnClickListener(okPassSettingDialogClickListener);

		btnCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

	/**
	 * Receives numeric input. The two setup codes store the raw value in their button's tag and
	 * show it. The login code closes the activity unless either the result or the raw value equals
	 * the saved password, and marks the login as done on a match.
	 */
	@Override
	public void execCalc(String rslt, String rawValue, int requestCode) {
		if (requestCode == NUM_PASS) {
			if (rawValue.equals("")) {
				rawValue = "";
			}
			mBtnPass.setTag(rawValue);
			if (rawValue.equals("")) {
				mBtnPass.setText("");
			} else {
				mBtnPass.setText(rawValue);
			}
		}
		if (requestCode == NUM_REPASS) {
			if (rawValue.equals("")) {
				rawValue = "";
			}
			mBtnRepass.setTag(rawValue);
			if (rawValue.equals("")) {
				mBtnRepass.setText("");
			} else {
				mBtnRepass.setText(rawValue);
			}
		}
		if (requestCode == NUM_PASSINPUT) {
			try {
				// Any exception during the check also closes the activity, so the screen stays
				// locked whenever verification cannot finish.
				if (!FuncApp.mPassword.equals(rslt) && !FuncApp.mPassword.equals(rawValue)) {
					this.finish();
				} else {
					bolLogin = true;
				}
			} catch (Exception e) {
				this.finish();
			}
		}
	}

	/**
	 * Backing out of the login dialog closes the activity instead of revealing the calendar.
	 */
	@Override
	public void backCalc(int requestCode) {
		if (requestCode == NUM_PASSINPUT) {
			this.finish();
		}
	}

	/**
	 * Back while the calendar is collapsed only expands it again; otherwise the login is reset for
	 * the next start and the end-of-session ad status is handled before normal Back processing.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mBolWide) {
					updownFoot();
					return true;
				}
				bolLogin = false;
				AdsViewCmn.getEndViewsetAdsStatus(this, getText(R.string.FREE).toString(), new FuncApp(),
						FuncApp.mIsOpenEnd);
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			// The power key refreshes the remembered "today" date without redrawing.
			setToday();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each stop writes a backup, so the database copy is refreshed whenever the screen leaves the
	 * foreground.
	 */
	@Override
	public void onStop() {
		savebackup();
		super.onStop();
	}

	/**
	 * Skipped when start-up found the database broken. A readable open proves the database works
	 * before it is copied, and BackupManager is told the data changed; any failure shows a toast
	 * pointing to the recovery menu.
	 */
	private void savebackup() {
		if (!mIsErr) {
			try {
				DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
				helper.getReadableDatabase().close();
				helper.close();
				UtilCipher.backupBeforFile(this);
				requestBackup();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Tells Android Backup that app data changed so it can schedule a backup.
	 */
	public void requestBackup() {
		new BackupManager(this).dataChanged();
	}

	/**
	 * On destroy, the alarm is re-armed and a final backup taken before the views are released,
	 * the standby setting is turned off and the receiver is unregistered.
	 */
	@Override
	public void onDestroy() {
		setAlarm();
		savebackup();
		try {
			AdsViewCmn.execFinish(this);
			UtilEtc.cleanupView(findViewById(R.id.rootview));
		} catch (Exception e) {
		}
		UtilEtc.doStandby(this, false);
		unregisterReceiver(hbReceiver);
		super.onDestroy();
		// Only an exit chosen from the menu also kills the process.
		if (mIsExit) {
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Resets the shown date and the "today" date to the current date; the screen is not redrawn
	 * until the next setData or init.
	 */
	private void setToday() {
		// 日付切替
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		mTodaYear = year;
		mTodaMonth = month;
		mTodaDay = day;
	}

	public void editPreference() {
	}

	/*
	 * ホームボタン検出用のレシーバ.
	 */
	public class HomeButtonReceive extends BroadcastReceiver {
		/**
		 * Fires on ACTION_CLOSE_SYSTEM_DIALOGS, which the system also sends when Home is pressed,
		 * so the date is current when the user comes back.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			setToday();
		}
	}

}
