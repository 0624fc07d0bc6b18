package info.androidx.lovelyfcalenf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.Iconhistory;
import info.androidx.lovelyfcalenf.db.IconhistoryDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.LinedEditText;
import info.androidx.lovelyfcalenf.util.LinedTextView;
import info.androidx.lovelyfcalenf.util.RecodeDateTime;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilFile;
import info.androidx.lovelyfcalenf.util.UtilImage;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.simonvt.timepicker.TimePickerDialog;

/*
 * ====================================================
 *   ToDoのデータ編集。
 * ====================================================
 */
@SuppressLint("NewApi")
public class TodoEditActivity extends Activity implements DialogMarkImple {

	// メニュー
	private static final int TODO_ID = Menu.FIRST;
	// リクエスト
	public static final int REQUEST_EDIT = 0;
	// リクエスト
	public static final int REQUEST_SOUND = 1;

	public static final int NUM_MARK = 0;
	public static final int NUM_SUMPRICE = 0;

	// 項目
	public static final String KEY_TODO = "KEY_TODO";
	// 日付
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	// 投薬情報のid
	public static final String KEY_MEDICINEID = "KEY_MEDICINEID";
	// 主キー
	public static final String KEY_ROWID = "KEY_ROWID";

	// 圧縮率
	public static final int mCompresssize = 60;
	// 画面情報
	private static Display mDisplay;
	// カレンダー
	private Calendar mTmpcal = Calendar.getInstance();
	// 柄
	private int mPosition = -1;
	// 画面サイズ
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	// 優先度変更時にバイブするか
	private boolean mIsRadioUpdate = false;
	// イメージファイル
	private String mDetailfile = "";
	/**
	 * Path of the companion "s" file for the slot currently open in the image dialog.
	 * imgClearClickListener deletes it together with mDetailfile, so the two paths must always be
	 * set as a pair, as imageClickListener does.
	 */
	private String mDetailfiles = "";
	private boolean mBolPhoto = false;
	/**
	 * Decode options shared across many reads. outInfo sets inSampleSize to 2, the camera and
	 * gallery results set inPreferredConfig to RGB_565, and the rotation and trim paths replace
	 * the object. A setting made by one path therefore carries into later decodes that reuse this
	 * instance.
	 */
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	/**
	 * Scratch holder for the most recently decoded bitmap. outInfo, the rotation listener and both
	 * image results overwrite it, so it does not stay tied to any one slot.
	 */
	private Bitmap mBitmap;

	private LinedEditText mEditTextMemo;
	private EditText mEditTextTag;
	private TableRow mTableLayoutTitle;
	/**
	 * Output target handed to the camera app through EXTRA_OUTPUT. onCreate chooses a FileProvider
	 * content URI or a plain file URI by API level. The PHOTO_ID branch of onActivityResult
	 * rebuilds the matching filesystem path to read the captured image back.
	 */
	private Uri mImageUri;
	/**
	 * Image slot, "1" or "2", chosen in imageClickListener. It picks the a1/a2 file name and the
	 * tile to refresh. It is put into the saved instance state because the camera or gallery
	 * activity may run while this activity is recreated.
	 */
	private String mImageType;
	private Osirase mOsirase;
	// 削除を確定した
	private boolean mDeleted = false;
	private OsiraseDao mOsiraseDao;
	/**
	 * The record under edit. Every DAO save assigns the returned object back here, so fields the
	 * DAO sets on insert, such as the rowid, are visible to later steps like setAlarm.
	 */
	private Todo mTodo;
	/**
	 * Snapshot of the reminder date, reminder time and icon as they were at load time. setAlarm
	 * refreshes its reminder date and time after each scheduling pass. Both setAlarm and
	 * saveHistory compare against it to decide whether anything changed.
	 */
	private Todo mTodoOld;
	// ダイアログ
	private Dialog mDialog;
	// コードテーブル
	private CodeDao mCodeDao;
	/**
	 * Built by setCodeList from every Code row. petDialogClickListener reads the tapped Code from
	 * it by list position, so the list and adapter must come from the same setCodeList call.
	 */
	private ArrayAdapter<Code> mCodeAdapter;
	private SharedPreferences sharedPreferences;
	private IconhistoryDao mIconhistoryDao;
	private TodoDao mTodoDao;
	private Long mrowid;
	private ArrayAdapter<String> mDayAdapter;
	
	/** 12時間制か24時間制か */
	private boolean mIs24Hours = true;
	
	// ----------------画面項目----------------
	private Button mBtnMoveSche;
	private EditText mEditTextTitle;
	/**
	 * Shows the linked Osirase content. outInfo hides it when that content is the empty string.
	 */
	private TextView mTxtMedicinecontents;
	private Button mBtnDelete;
	private Button mBtnPrevMove;
	private Button mBtnNextMove;
	private Button mBtnSound;
	private Button mBtnLink;
	private Button mBtnJikanfrom;
	private Button mBtnJikanfromClear;
	private Button mBtnJikanto;
	private Button mBtnJikantoClear;
	private ImageView mImagePhoto1;
	private ImageView mImagePhoto2;
	private ImageView mImgIcon;
	private Button mBtnIconClear;
	private RadioGroup mRadioPriority;
	private Button mBtnAlarm;
	private TextView mApptext;
	private ImageView mImageApp;
	private ImageView mImageHelp;
	private ImageView mImageMenuImage;
	private ListView mlistCodeView;
	/**
	 * Receives title plus memo in outInfo only so its text can be searched for URLSpan links; the
	 * result decides whether mBtnLink is shown.
	 */
	private TextView mlblCheck;
	private ImageView mImageCheck;
	// dialog
	private Button mBtnPicture;
	private Button mBtnPhoto;
	private Button mBtnRotationL;
	private Button mBtnRotationR;
	private Button mBtnClip;
	private Button mBtnImgClear;
	/**
	 * Preview image inside the image dialog. It is replaced by each rotation, trim, camera and
	 * gallery result, and cleared when the dialog is dismissed.
	 */
	private ImageView mImageImage;
	private ImageView mBtnSelePet;
	// dialog
	private Button mBtnCopy;
	private Button mBtnMove;
	private Button mBtnHiduke;
	/**
	 * Date chosen in the day-change dialog. The move and copy buttons apply it to mTodo only when
	 * pressed, so cancelling that dialog leaves the record's date untouched.
	 */
	private String mSelectHiduke = "";
	private String mHiduke = "";
	// dialog
	private Button mBtnRhiduke;
	private Button mBtnRhidukeClear;
	private Button mBtnRjikan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even though the title field can
		// take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// タイトルバーを隠す
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout is set after requestWindowFeature, because the framework requires window
		// features to be requested before content is added.
		setContentView(R.layout.todoedit);

		// 表示画面情報を取得
		mDisplay = getWindowManager().getDefaultDisplay();
		// Pixel size of the default display. The width sizes the photo tiles below and caps the
		// preview width in setImageViewFromFile.
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		UtilEtc.setScreenOrientation(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File filedir = new File(getFilesDir() + "/work");
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			mImageUri = FileProvider.getUriForFile(this, "info.androidx.lovelyfcalenf.fileprovider", new File(filedir + "/ini.jpg"));
		} else {
			// Before N a plain file URI under APPDIR is accepted by the camera app.
			mImageUri = Uri.fromFile(new File(MainActivity.APPDIR + "ini.jpg"));
		}

		
		mrowid = null;
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);
		mCodeDao = new CodeDao(this);
		mIconhistoryDao = new IconhistoryDao(this);

		LinearLayout lay = (LinearLayout) this.findViewById(R.id.LinearLayout01);
		
		mEditTextMemo = (LinedEditText) findViewById(R.id.EditContent);	
		mIsRadioUpdate = false;
		
		mBtnDelete = (Button) findViewById(R.id.BtnDelete);
		mBtnDelete.setOnClickListener(deleteClickListener);

		mBtnPrevMove = (Button) findViewById(R.id.BtnPrevMove);
		mBtnPrevMove.setOnClickListener(prevMoveClickListener);

		mBtnNextMove = (Button) findViewById(R.id.BtnNextMove);
		mBtnNextMove.setOnClickListener(nextMoveClickListener);
		
		mImageCheck = (ImageView) findViewById(R.id.imageCheck);
		mImageCheck.setOnClickListener(checkClickListener);

		mBtnMoveSche = (Button) findViewById(R.id.BtnMoveSche);
		mBtnMoveSche.setOnClickListener(scheMoveClickListener);

		mEditTextTitle = (EditText) findViewById(R.id.EditTextTitle);
		mTxtMedicinecontents = (TextView) findViewById(R.id.osirasecontents);
		mBtnSound = (Button) findViewById(R.id.BtnSound);
		mBtnSound.setOnClickListener(soundClickListener);

		mBtnLink = (Button) findViewById(R.id.BtnLink);
		mBtnLink.setOnClickListener(linkClickListener);
		mBtnLink.setVisibility(View.GONE);

		mBtnJikanfrom = (Button) findViewById(R.id.BtnJikanfrom);
		mBtnJikanfrom.setOnClickListener(jikanClickListener);

		mBtnJikanfromClear = (Button) findViewById(R.id.BtnJikanfromClear);
		mBtnJikanfromClear.setOnClickListener(clearClickListener);

		mBtnJikanto = (Button) findViewById(R.id.BtnJikanto);
		mBtnJikanto.setOnClickListener(jikanClickListener);

		mBtnJikantoClear = (Button) findViewById(R.id.BtnJikantoClear);
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		mImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);

		mBtnIconClear = (Button) findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);

		mImagePhoto1 = (ImageView) findViewById(R.id.imgPhoto1);
		mImagePhoto1.setOnClickListener(imageClickListener);

		mImagePhoto2 = (ImageView) findViewById(R.id.imgPhoto2);
		mImagePhoto2.setOnClickListener(imageClickListener);

		mImagePhoto1.setImageResource(R.drawable.photo);
		mImagePhoto1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImagePhoto2.setImageResource(R.drawable.photo);
		mImagePhoto2.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// The two photo tiles are made square at half the screen width each, e.g. a 1080 px wide
		// display gives two 540 x 540 tiles side by side.
		mImagePhoto1.getLayoutParams().height = (mviewWidth * 1) / 2;
		mImagePhoto1.getLayoutParams().width = (mviewWidth * 1) / 2;
		mImagePhoto2.getLayoutParams().height = (mviewWidth * 1) / 2;
		mImagePhoto2.getLayoutParams().width = (mviewWidth * 1) / 2;

		mRadioPriority = (RadioGroup)findViewById(R.id.radioPriority);
		mRadioPriority.setOnCheckedChangeListener(checkChangeedListener);
		mRadioPriority.check(R.id.radioPriorityl);

		mlblCheck = (TextView)findViewById(R.id.lblCheck);

		mBtnAlarm = (Button) findViewById(R.id.ImgAlarm);
		mBtnAlarm.setOnClickListener(alarmClickListener);

		mApptext = (TextView) findViewById(R.id.apptext);
				
		mImageApp = (ImageView) findViewById(R.id.imageApp);
		mImageHelp = (ImageView) findViewById(R.id.imageHelp);
		mImageMenuImage = (ImageView) findViewById(R.id.imageMenu);

		mImageApp.setOnClickListener(imageAppClickListener);
		mImageHelp.setOnClickListener(imageHelpClickListener);
		mImageMenuImage.setOnClickListener(imageMenuClickListener);

		mTodo = new Todo();
		// A new record starts with the current multi code from FuncApp; the code list dialog can
		// change it later through petDialogClickListener.
		mTodo.setIdmulti(FuncApp.mMulti);
		// 画面情報を取得
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// 項目データ
			if (bundle.get(KEY_TODO) != null) {
				mTodo = (Todo) bundle.get(KEY_TODO);
				mOsirase = mOsiraseDao.load(mTodo.getIdmedicine());
				if (mOsirase == null && mTodo.getIdmedicine() >= 0) {
					mTodo.setIdmedicine(null);
				}
				// 項目設定
				outInfo();
			}
			// 日付データ
			if (bundle.get(KEY_HIDUKE) != null) {
				mTodo.setHiduke(bundle.getString(KEY_HIDUKE));
			}
		}
		if (mTodo.getBackid() == null) {
			// A record without a backid gets the highest existing id plus one. Image files are
			// named from it before any rowid exists, e.g. a max id of 41 gives backid 42 and photo
			// files 42a1.jpg and 42a2.jpg.
			mTodo.setBackid(mTodoDao.getMaxId() + 1L);
		}
		
		mIsRadioUpdate = true;
		// タイトル
		ImageView tmpimg;
		tmpimg = (ImageView)findViewById(R.id.imgLbl1);
		// Each label background is looked up by drawable name from MainActivity.mMonthId, row
		// month minus one, column 2. Hidukem is 1-based, so March, month 3, reads row 2.
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		tmpimg = (ImageView)findViewById(R.id.imgLbl2);
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		tmpimg = (ImageView)findViewById(R.id.imgLbl3);
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		tmpimg = (ImageView)findViewById(R.id.imgLbl4);
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		tmpimg = (ImageView)findViewById(R.id.imgLbl5);
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));
		tmpimg = (ImageView)findViewById(R.id.imgLbl6);
		tmpimg.setBackgroundResource(getResources().getIdentifier(MainActivity.mMonthId[mTodo.getHidukem() - 1][2], "drawable", getPackageName()));

		// 日付退避用
		mHiduke = mTodo.getHiduke();

		// 予約関連データ退避用
		mTodoOld = new Todo();
		// Snapshot taken before any edit, so setAlarm and saveHistory can later detect a changed
		// reminder date, reminder time or icon.
		mTodoOld.setRhiduke(mTodo.getRhiduke());
		mTodoOld.setRjikan(mTodo.getRjikan());
		mTodoOld.setIcon(mTodo.getIcon());
		
		// A record linked to an Osirase row cannot be reassigned to another code, so the button is
		// hidden; exeMovdHand and the day-change menu also refuse to move such records.
		if (mTodo.getIdmedicine() > 0) {
			mBtnMoveSche.setVisibility(View.INVISIBLE);
		} else {
			mBtnMoveSche.setVisibility(View.VISIBLE);
		}
		setTitleEx();
	}

	/**
	 * 画面表示
	 */
	private void outInfo() {
		// Both branches set the title. Only the linked branch fills the Osirase content and turns
		// the delete button into a toggle.
		if (mOsirase != null) {
			mEditTextTitle.setText(mTodo.getTitle());
			mTxtMedicinecontents.setText(mOsirase.getContent());
			if (mOsirase.getContent().equals("")) {
				mTxtMedicinecontents.setVisibility(View.GONE);
			} else {
				mTxtMedicinecontents.setVisibility(View.VISIBLE);
			}
			if (mTodo.getJikanFrom().equals("")) {
			}
			// For linked records the delete button uses a different background, and its label
			// reflects whether Delosirase is currently "Y".
			mBtnDelete.setBackgroundResource(R.drawable.zzlovely_show);
			if (mTodo.getDelosirase().equals("Y")) {
				mBtnDelete.setText(R.string.hoff);
			} else {
				mBtnDelete.setText(R.string.hon);
			}
		} else {
			mEditTextTitle.setText(mTodo.getTitle());
		}
		mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), FuncApp.mIs24Hours));
		mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), FuncApp.mIs24Hours));
		mEditTextMemo.setText(mTodo.getContent());
		// Title and memo are joined into mlblCheck so their spans can be inspected together.
		mlblCheck.setText(mTodo.getTitle() + mTodo.getContent());
		mBtnLink.setVisibility(View.GONE);
		boolean chk = false;
		try {
			// The cast works only when the view holds styled text. Any exception leaves chk false,
			// which keeps the link button hidden.
			chk = (((Spanned) mlblCheck.getText()).getSpans(0, mlblCheck.getText().length(), URLSpan.class).length > 0);
		} catch (Exception e) {
		}
		if (chk) {
			mBtnLink.setVisibility(View.VISIBLE);
		}
		if (mTodo.getIcon().equals("")) {
			// An empty icon name clears the image by setting resource id 0. Otherwise the name is
			// resolved as a drawable of this package.
			mImgIcon.setImageResource(0);
		} else {
			mImgIcon.setImageResource(getResources().getIdentifier(mTodo.getIcon(), "drawable", getPackageName()));
		}
		
		// Priority "1" maps to high and "2" to medium. Anything else, including the "3" that
		// saveTodo writes, shows as low.
		if (mTodo.getPriority().equals("1")) {
			mRadioPriority.check(R.id.radioPriorityh);
		} else if (mTodo.getPriority().equals("2")) {
			mRadioPriority.check(R.id.radioPrioritym);
		} else {
			mRadioPriority.check(R.id.radioPriorityl);
		}

		// Each tile is read from APPDIR plus backid plus "a1.jpg" or "a2.jpg". A missing file
		// falls back to the placeholder drawable, so a new record shows placeholders.
		mOpts.inSampleSize = 2;
		String tmpDetail = MainActivity.APPDIR + mTodo.getBackid() + "a1.jpg";
		if ((new File(tmpDetail)).exists()) {
			mBitmap = UtilImage.sampleSizeOpenBitmap(tmpDetail, 2, mOpts);
			mImagePhoto1.setImageBitmap(mBitmap);
		} else {
			mImagePhoto1.setImageResource(R.drawable.photo);
		}
		tmpDetail = MainActivity.APPDIR + mTodo.getBackid() + "a2.jpg";
		if ((new File(tmpDetail)).exists()) {
			mBitmap = UtilImage.sampleSizeOpenBitmap(tmpDetail, 2, mOpts);
			mImagePhoto2.setImageBitmap(mBitmap);
		} else {
			mImagePhoto2.setImageResource(R.drawable.photo);
		}

		// The alarm button shows the reminder date followed by the reminder time in 12- or 24-hour
		// form, depending on FuncApp.mIs24Hours.
		mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));
		outCheck();
	}

	/**
	 * 画面情報。項目を設定
	 */
	private void setTitleEx() {
		// The header is written only when the record has a date. It combines the app name, the
		// formatted date and the name of the current code from FuncApp.getNowCode.
		if (!mTodo.getHiduke().equals("")) {
			mApptext.setText(
					getString(R.string.app_name)
					+ " "
					+ RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(
						mTodo.getHiduke(),
						mTmpcal).getTimeInMillis())	
					+ " "
					+ FuncApp.getNowCode(this).getName()
				);			
		}
	}

	/**
	 * イメージ表示用
	 * 
	 * @param iv
	 *            : Bitmap表示用イメージクラス
	 * @param bmp
	 *            : 表示するBitmap
	 * @return Bitmap
	 */
	public Bitmap setImageViewFromFile(ImageView iv, Bitmap bmp) {
		// 表示初期化
		iv.setImageDrawable(null);

		// The preview width is capped at three quarters of the screen while keeping the aspect
		// ratio. For a 1080 px screen and a 2000 x 1500 bitmap, wimg is 810 and himg is 810 / 2000
		// * 1500 = 607. A bitmap 810 px wide or narrower keeps its own size. The resized bitmap is
		// both shown and returned.
		int wimg = mviewWidth * 3 / 4;
		int himg;
		// 表示サイズ
		if (wimg < bmp.getWidth()) {
			wimg = mviewWidth * 3 / 4;
			himg = (int) (mviewWidth * 3.0 / 4.0 / (double) bmp.getWidth() * (double) bmp.getHeight());
		} else {
			himg = bmp.getHeight();
			wimg = bmp.getWidth();
		}
		BitmapResizable bitmapResizable = new BitmapResizable(bmp);
		bitmapResizable.resize(wimg, himg);
		iv.setImageBitmap(bitmapResizable.getBitmapResize());
		return bitmapResizable.getBitmapResize();
		
	}
	/**
	 * check表示
	 */
	private void outCheck() {
		// Only the exact value "Y" shows as checked; checkClickListener writes "Y" or "N".
		if (mTodo.getCheckm().equals("Y")) {
			mImageCheck.setImageResource(R.drawable.checkbox_on);
		} else {
			mImageCheck.setImageResource(R.drawable.checkbox_off);
		}
	}

	/*
	 * イメージ側のデータ初期化
	 */
	private void deleteImageFile() {
		// Removes the full image and the "s" companion file for both slots of this backid. The
		// delete listener calls this before removing the database row.
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a1.jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a1s.jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a2.jpg");
		UtilFile.deleteFile(MainActivity.APPDIR + mTodo.getBackid() + "a2s.jpg");
		
	}

	/**
	 * アイコン・柄 選択
	 */
	public void execMark(String resid, int kind) {
		// Only kind NUM_MARK (icon) is handled. Other kinds are ignored.
		if (kind == NUM_MARK) {
			// アイコンが選択された
			mImgIcon.setImageResource(getResources().getIdentifier(resid, "drawable", getPackageName()));
			// The resource name, not the id, is stored, so outInfo can resolve it again and
			// saveHistory can compare it with the snapshot.
			mTodo.setIcon(resid);
		}
	}

	/**
	 * コードの表示
	 */
	public void setCodeList() {
		// Loads every Code ordered by _id. The adapter is attached only when the code list dialog
		// has already created mlistCodeView.
		List<Code> listD = mCodeDao.list(null, null, "_id");
		mCodeAdapter = new DialogMultiListAdapter(this, R.layout.dialogpet_row, listD);
		if (mlistCodeView != null) {
			mlistCodeView.setAdapter(mCodeAdapter);
		}
	}

	/**
	 * 移動メッセージ
	 * 
	 * @param intmove
	 *            : 移動方向
	 */
	private void exeMovdHand(int intmove) {
		// Linked records cannot change date this way and get a toast instead. Others get a
		// confirmation dialog whose OK passes the same signed step on to moveHand.
		if (mTodo.getIdmedicine() > 0) {
			Toast.makeText(getApplicationContext(), R.string.notmove, Toast.LENGTH_SHORT).show();
		} else {
			// ダイアログ（簡易)
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(mTodo.getTitle());
			if (intmove < 0) {
				alertDialogBuilder.setMessage(R.string.moveprev);
			} else {
				alertDialogBuilder.setMessage(R.string.movenext);
			}
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@SuppressLint("ApplySharedPref")
						public void onClick(DialogInterface dialog, int whichButton) {
							moveHand(intmove);
						}
					});
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}

	/**
	 * カレンダ移動
	 * 
	 * @param move
	 *            : 移動日数
	 */
	private void moveHand(int move) {
		// clear() zeroes every calendar field before the date is set, so only year, month and day
		// count. add() handles month and year rollover, e.g. 2024-03-01 minus one day gives
		// 2024-02-29.
		Calendar cal_tmp = Calendar.getInstance();
		cal_tmp.clear();
		cal_tmp.set(mTodo.getHidukey(), mTodo.getHidukem() - 1, mTodo.getHiduked());
		cal_tmp.add(Calendar.DATE, move);
		String strhiduke = UtilString.dateformat(cal_tmp.get(cal_tmp.YEAR),
				cal_tmp.get(cal_tmp.MONTH) + 1,
				cal_tmp.get(cal_tmp.DAY_OF_MONTH));
		// データ更新
		mTodo.setHiduke(strhiduke);
		// The record is saved directly through the DAO, not through saveTodo. Title, memo and
		// priority still sitting in the widgets are not copied into mTodo at this step.
		mTodo = mTodoDao.save(mTodo);
		// 画面情報。項目を設定
		setTitleEx();
	}

	/**
	 * 総合データ WORK
	 */
	private void saveTodo() {

		// Becomes true only after a real DAO save, so icon history and alarm work run only for
		// records that were written.
		boolean main_save = false;
		
		// 画面のデータを項目へ
		try {
			// 一度も保存していない項目は削除後に保存しない
			if (mDeleted && mTodo.getRowid() == null) {
				return;
			}
			mTodo.setTitle(mEditTextTitle.getText().toString());
			mTodo.setContent(mEditTextMemo.getText().toString());
			// Maps the checked radio button to the stored priority: high "1", medium "2",
			// otherwise "3"; outInfo reads the same values.
			int rdoId = mRadioPriority.getCheckedRadioButtonId();
			if (rdoId == R.id.radioPriorityh) {
				mTodo.setPriority("1");
			} else if(rdoId == R.id.radioPrioritym) {
				mTodo.setPriority("2");
			} else {
				mTodo.setPriority("3");
			}

			// Either photo file counts as content, so a record holding only a picture is still
			// saved.
			boolean isimg = false;
			isimg |= UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a1.jpg");
			isimg |= UtilFile.existsFile(MainActivity.APPDIR + mTodo.getBackid() + "a2.jpg");
			
			// 何か入っている場合だけつくる
			if (!mTodo.getTitle().equals("")
					|| !mTodo.getContent().equals("")
					|| !mTodo.getIcon().equals("")
					|| !mTodo.getJikanFrom().equals("")
					|| !mTodo.getJikanTo().equals("")
					|| isimg) {
				// 保存 ------------
				mTodo = mTodoDao.save(mTodo);
				// Whatever the DAO returns replaces mTodo before this flag is set. setAlarm then
				// reads the rowid from that returned object.
				main_save = true;
				// タイトルサムネイル
				createThumbnail("1");
				createThumbnail("2");
			}
			// A record with no title, memo, icon, times or photo is never written, so it gets
			// neither an icon history entry nor an alarm.
			if (main_save) {
				// アイコン履歴
				if (mTodo != null) {
					saveHistory(mTodo.getIcon());
				}
				// アラーム
				setAlarm();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * アイコン履歴に追加・置き換え
	 * @param key
	 */
	private void saveHistory(String key) {
		// History is touched only for a non-empty icon that differs from the snapshot icon.
		// Nothing here updates mTodoOld's icon, so each later save with the same new icon
		// refreshes the entry's timestamp again.
		if (!key.equals("") && mTodoOld != null && !mTodoOld.getIcon().equals(key)) {
			// 履歴に登録
			Iconhistory iconhistory = new Iconhistory();
            // Looks up an existing entry by markid. If found, its time is refreshed. Otherwise a
            // new entry for this icon is created, so each icon has at most one entry written from
            // here.
            List<Iconhistory> list = mIconhistoryDao.list("markid = ?", new String[]{key}, "hidukei");
            if (list.size() > 0) {
            	iconhistory = list.get(0);
            } else {
            	iconhistory.setMarkid(key);
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            // The entry's time is the current epoch milliseconds.
            iconhistory.setHidukei(cal.getTimeInMillis());
            mIconhistoryDao.save(iconhistory);
		}
	}
	/**
	 * アラーム設定
	 */
	private void setAlarm() {
		if (mTodo == null) {
			mTodo = new Todo();
			if (!mTodoOld.getRhiduke().equals("")) {
				// アラーム解除
				AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(getApplicationContext(), TodoReceiver.class);
				intent.setType(mTodoOld.getRowid() + "@");
				intent.putExtra("KEY", mTodoOld.getRowid());
				intent.putExtra("TODO", "Y");
				PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarm.cancel(sender);
			}
		}
		// Guarantees a snapshot exists for the comparison that follows.
		if (mTodoOld == null) {
			mTodoOld = new Todo();
		}
		
		// When both reminder date and time match the snapshot, the existing alarm is left as is.
		if (mTodoOld.getRhiduke().equals(mTodo.getRhiduke())
			&& mTodoOld.getRjikan().equals(mTodo.getRjikan())
			) {
			// 予約関係変更なし
		} else {
			Calendar cal = Calendar.getInstance();
			// Today's date and the current time are formatted as strings so they can be compared
			// lexically with the stored reminder fields. That ordering is right only when both
			// sides are zero-padded and fixed-width, as the date and time pickers here produce.
			String nowhiduke = UtilString.dateformat(
					cal.get(cal.YEAR),
					cal.get(cal.MONTH) + 1,
					cal.get(cal.DAY_OF_MONTH));
			String nowjikan = UtilString.timeFormat(
					cal.get(cal.HOUR_OF_DAY),
					cal.get(cal.MINUTE));
			// アラーム登録
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(), TodoReceiver.class);
			intent.setType(mTodo.getRowid() + "@");
			intent.putExtra("KEY", mTodo.getRowid());
			intent.putExtra("TODO", "Y");
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 解除
			alarm.cancel(sender);
			// 登録
			if (!mTodo.getRhiduke().equals("")) {
				// The reminder is parsed from a "date time:00" string, e.g. "2024-05-10 07:30:00".
				Calendar cal_tmp = UtilString.toCalendar(mTodo.getRhiduke() + " " + mTodo.getRjikan() + ":00", cal);
				// A past date takes the else branch and stays cancelled. On the same day, an
				// earlier time also blocks it: with now at 2024-05-10 09:00 and a reminder at
				// 07:30, setok becomes false and nothing is scheduled.
				if (mTodo.getRhiduke().compareTo(nowhiduke) >= 0) {
					boolean setok = true;
					if (mTodo.getRhiduke().equals(nowhiduke)) {
						if (mTodo.getRjikan().compareTo(nowjikan) < 0) {
							setok = false;
						}
					}
					if (setok) {
						// From API 23, setExactAndAllowWhileIdle is used so Doze does not defer
						// the reminder; older releases use set.
						if (Build.VERSION.SDK_INT >= 23) {
							alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal_tmp.getTimeInMillis(), sender);
						} else {
							alarm.set(AlarmManager.RTC_WAKEUP, cal_tmp.getTimeInMillis(), sender);
						}
					}
				} else {
					// 日付が過ぎた場合
					alarm.cancel(sender);
				}
			}
		}
		// 予約関連データ退避用
		mTodoOld.setRhiduke(mTodo.getRhiduke());
		// The snapshot now matches what was just scheduled, so the next save reschedules only if
		// the reminder changes again.
		mTodoOld.setRjikan(mTodo.getRjikan());
	}


	@Override
	public void onUserLeaveHint() {
		// Called when the user leaves by pressing Home, for example, so edits are written before
		// the app goes to the background.
		super.onUserLeaveHint();
		// EditText情報を保存する
		saveTodo();

	}

	@Override
	public void onPause() {
		// Runs on every exit, including the finish() after a delete, which is why saveTodo checks
		// mDeleted.
		super.onPause();
		// EditText情報を保存する
		saveTodo();
	}

	@Override
	protected void onDestroy() {
		try {
			// Frees the view tree through UtilEtc.cleanupView. Any exception is ignored so
			// super.onDestroy still runs.
			UtilEtc.cleanupView(findViewById(R.id.main));
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Default function
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		int ordergroup = Menu.NONE;
		int orderItem = Menu.NONE;
		
		// Item ids 2 and 3 match the cases in onMenuItemSelected.
		menu.add(ordergroup, 2, orderItem, R.string.changedate)
				.setIcon(android.R.drawable.ic_menu_day);
		menu.add(ordergroup, 3, orderItem, R.string.mail).setIcon(
				android.R.drawable.ic_menu_send);
		return true;
	}

	/**
	 * Function
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		// Builds the day-change dialog. The move and copy buttons read mSelectHiduke, which is
		// seeded here from the record's own date.
		case 2:
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogdaychange);
			mDialog.setTitle(R.string.changedate);
			// タイトル色
			mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);
			mBtnMove = (Button) mDialog.findViewById(R.id.BtnMove);
			mBtnCopy = (Button) mDialog.findViewById(R.id.BtnCopy);
			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);
			mBtnMove.setOnClickListener(moveChangeDialogClickListener);
			mBtnCopy.setOnClickListener(copyDayChangeDialogClickListener);
			// Moving is disabled for linked records; copying stays allowed, because the copy drops
			// the link.
			if (mTodo.getIdmedicine() > 0) {
				mBtnMove.setEnabled(false);
			}
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mBtnHiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
			mBtnHiduke.setOnClickListener(hidukeClickListener);

			mSelectHiduke = mTodo.getHiduke();
			setHideuke(mBtnHiduke);
			mDialog.show();
			break;
		// Case 1 opens the same reminder dialog that the alarm button opens.
		case 1:
			showReminder();
			break;
		case 3:
			execMail();
			break;
		}
		return true;
	}

	/**
	 * リマインダー設定ダイアログ (menu 1 and the alarm button)
	 */
	private void showReminder() {
		// アラーム設定
		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.dialogreminder);
		mDialog.setTitle(R.string.reminder);
		mTableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
		Button btnRegist = (Button) mDialog.findViewById(R.id.BtnRegist);
		Button btnCancel1 = (Button) mDialog.findViewById(R.id.BtnCancel);
		btnRegist.setOnClickListener(registRemainderDialogClickListener);
		btnCancel1.setOnClickListener(cancelDialogClickListener);
		// The reminder date button shares hidukeClickListener with the day-change dialog. That
		// listener writes Rhiduke when the view is this button.
		mBtnRhiduke = (Button) mDialog.findViewById(R.id.BtnHiduke);
		mBtnRhiduke.setOnClickListener(hidukeClickListener);

		mBtnRhidukeClear = (Button) mDialog.findViewById(R.id.BtnHidukeClear);
		mBtnRhidukeClear.setOnClickListener(clearClickListener);
		mBtnRjikan = (Button) mDialog.findViewById(R.id.BtnJikan);
		mBtnRjikan.setOnClickListener(jikanClickListener);
		mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));

		// 表示
		setHideuke(mBtnRhiduke);
		// setHideuke has just filled the date and, when the time was empty, set it to now.
		mDialog.show();
	}

	private View.OnClickListener alarmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Vibrates when FuncApp.mIsVibrate allows it, then opens the reminder dialog.
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			showReminder();
		}
	};

	/**
	 * 画面表示(日付部分)
	 * 
	 * @param seleView
	 *            : 選択ボタン退避
	 */
	private void setHideuke(View seleView) {
		String strHiduke;
		// Picks the source field by button identity. The reminder button reads Rhiduke, the
		// day-change button reads the record date, and any other view reads an empty string.
		if (seleView == mBtnRhiduke) {
			strHiduke = mTodo.getRhiduke();
		} else if (seleView == mBtnHiduke) {
			strHiduke = mTodo.getHiduke();
		} else {
			strHiduke = "";
		}
		Button btn = (Button) seleView;
		try {
			// 日付表示
			Calendar cal_new = UtilString.toCalendar(strHiduke, Calendar.getInstance());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			btn.setText(DateFormat.getDateFormat(TodoEditActivity.this).format(cal_new.getTime()));
			// 時間表示
			if (seleView == mBtnRhiduke) {
				// 時間がなければ現在時刻
				if (mTodo.getRjikan().equals("")) {
					// 現在
					Calendar cal = Calendar.getInstance();
					// 選択された時間を格納
					int hotmp = cal.get(Calendar.HOUR_OF_DAY);
					int minutetmp = cal.get(Calendar.MINUTE);

					// An empty reminder time is filled with the current hour and minute, so a
					// reminder set without choosing a time still gets one.
					mTodo.setRjikan(UtilString.pad(hotmp) + ":" + UtilString.pad(minutetmp));
					mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));
				}
			} else if (seleView == mBtnHiduke) {
				// 時間表示
				mBtnHiduke.setText(UtilString.getHour12(mSelectHiduke, FuncApp.mIs24Hours));
			}
		} catch (Exception e) {
			btn.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	/**
	 * メール送信
	 */
	private void execMail() {
		String strsubject = mEditTextTitle.getText().toString();
		String contents = "";

		// A time line is added only when a start time exists. The end time is printed even when
		// empty.
		if (!mTodo.getJikanFrom().equals("")) {
			contents += this.getText(R.string.jikan) + ":" + mTodo.getJikanFrom() + " - " + mTodo.getJikanTo() + "\n";
		}
		contents += mEditTextMemo.getText().toString();

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("text/plain");
		email.putExtra(Intent.EXTRA_SUBJECT, strsubject);
		email.putExtra(Intent.EXTRA_TEXT, contents);
		// Sends title and memo as plain text through ACTION_SEND, started in a new task.
		email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(email);
	}
	
	/*
	 * 出力
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 画面のデータを保存
		saveTodo();
		if (mTodo != null && mTodo.getRowid() != null) {
			outState.putLong("rowid", mTodo.getRowid());
		} else {
			outState.putLong("rowid", -1);
		}
		// The backid and date are kept so a recreated activity still finds the same image files
		// and date, even for a record that has never been saved.
		outState.putLong("backid", mTodo.getBackid());
		outState.putString("hiduke", mTodo.getHiduke());
		outState.putString("mImageType", mImageType);
		super.onSaveInstanceState(outState);
	}

	/*
	 * 入力
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImageType = savedInstanceState.getString("mImageType");
		long rowid = savedInstanceState.getLong("rowid");
		long backid = savedInstanceState.getLong("backid");
		String hiduke = savedInstanceState.getString("hiduke");
		// Reloads the saved row from the DAO when a rowid was stored. Only an empty date or a null
		// backid is then filled from the saved state.
		if (rowid >= 0) {
			mTodo = mTodoDao.load(rowid);
		} else {
			mTodo = new Todo();
		}
		// hiduke
		if (mTodo.getHiduke().equals("")) {
			mTodo.setHiduke(hiduke);
		}
		// backid
		if (mTodo.getBackid() == null) {
			mTodo.setBackid(backid);
		}

		// 画面情報
		outInfo();
	}

	/**
	 * 削除
	 */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// ダイアログ（簡易)
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TodoEditActivity.this);
			alertDialogBuilder.setTitle(mTodo.getTitle());
			// Linked records offer to hide or restore according to Delosirase. Plain records get
			// the delete message.
			if (mOsirase != null) {
				if (mTodo.getDelosirase().equals("Y")) {
					alertDialogBuilder.setMessage(R.string.restrepeat);
				} else {
					alertDialogBuilder.setMessage(R.string.delrepeat);
				}
			} else {
				alertDialogBuilder.setMessage(R.string.deleteMsg);
			}
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Linked records only flip Delosirase between "" and "Y" and save. Plain
					// records lose both image slots and the row, and mDeleted is set so the
					// saveTodo run by onPause writes nothing back.
					if ( mOsirase != null ) {
						if ( mTodo.getDelosirase().equals("Y") ) {
							mTodo.setDelosirase("");
						} else {
							mTodo.setDelosirase("Y");
						}
						mTodo = mTodoDao.save(mTodo);
					} else {
						// 画像ファイル削除
						deleteImageFile();
						// データ削除
						mTodoDao.delete(mTodo);
						mDeleted = true;
					}
					// finish() runs in both cases. The resulting onPause calls saveTodo, which for
					// linked records saves the toggled flag again along with widget edits.
					finish();
				}
			});
			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	};

	/**
	 * チェック変更
	 */
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Flips between "Y" and "N" in memory only; the value is stored on the next saveTodo.
			if (mTodo.getCheckm().equals("Y")) {
				mTodo.setCheckm("N");
			} else {
				mTodo.setCheckm("Y");
			}
			outCheck();
		}
	};

	// -----------------------
	// sche Move
	// -----------------------
	private View.OnClickListener scheMoveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Shows a list of all codes. Choosing one is handled by petDialogClickListener, which
			// changes the record's multi code.
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogmulti);
			// タイトル意味なし
			mDialog.setTitle(TodoEditActivity.this.getText(R.string.multimove));
			TextView txttitle = (TextView) mDialog.findViewById(R.id.textTitle);
			txttitle.setText(R.string.multimove);
			// ペットの選択
			mBtnSelePet = (ImageView) mDialog.findViewById(R.id.BtnSelePet);
			// The pet selection button in the shared layout is hidden, leaving only the list.
			mBtnSelePet.setVisibility(View.GONE);
			mlistCodeView = (ListView) mDialog.findViewById(R.id.ListView01);
			mlistCodeView.setOnItemClickListener(petDialogClickListener);
			setCodeList();
			mDialog.show();
		}
	};

	/**
	 * 取消
	 */
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Shared by several dialogs; it dismisses whichever dialog was assigned to mDialog
			// last.
			mDialog.dismiss();
		}
	};

	/**
	 * OKボタン（移動）
	 */
	private View.OnClickListener moveChangeDialogClickListener = new View.OnClickListener() {
		@SuppressLint("ApplySharedPref")
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// データ変更
			mTodo.setHiduke(mSelectHiduke);
			saveTodo();
			// 画面情報。項目を設定
			setTitleEx();
			mDialog.dismiss();
		}
	};

	/**
	 * OKボタン（コピー）
	 */
	private View.OnClickListener copyDayChangeDialogClickListener = new View.OnClickListener() {
		@SuppressLint("ApplySharedPref")
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			String orghiduke = mTodo.getHiduke();
			// 保存
			saveTodo();
			// データ変更
			mTodo.setHiduke(mSelectHiduke);
			// データ変更（新しいデータとして保存）
			mTodo.setRowid(null);
			// The first saveTodo stored the record under its old date. Clearing the rowid and the
			// link and giving a new backid makes the second saveTodo insert a separate record
			// under mSelectHiduke. The copy starts with no photo files, since none exist for the
			// new backid.
			mTodo.setIdmedicine(null);
			mTodo.setBackid(mTodoDao.getMaxId() + 1L);
			// 保存
			saveTodo();
			// 画面情報。項目を設定
			setTitleEx();
			mDialog.dismiss();
		}
	};

	// ----------------------------
	// 予約登録ダイアログボタン
	// ---------------------------------
	private View.OnClickListener registRemainderDialogClickListener = new View.OnClickListener() {
		@SuppressLint("ApplySharedPref")
		public void onClick(View v) {
		    // Saves first so a new record has the rowid that the broadcast intent carries. The
		    // intent uses the same shape as in setAlarm, so this replaces any alarm already
		    // pending for the record.
		    mTodo = mTodoDao.save(mTodo);
		    
			// 予約時間を設定
			Calendar cal = Calendar.getInstance();
			String nowhiduke = UtilString.dateformat(
					cal.get(cal.YEAR),
					cal.get(cal.MONTH) + 1,
					cal.get(cal.DAY_OF_MONTH));
			String nowjikan = UtilString.timeFormat(
					cal.get(cal.HOUR_OF_DAY),
					cal.get(cal.MINUTE));
			
			// アラーム登録
			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(getApplicationContext(), TodoReceiver.class);
			intent.setType(mTodo.getRowid() + "@");
			intent.putExtra("KEY", mTodo.getRowid());
			intent.putExtra("TODO", "Y");
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 登録
			Calendar cal_tmp = UtilString.toCalendar(mTodo.getRhiduke() + " " + mTodo.getRjikan() + ":00", cal);
			// An empty reminder date sorts before any date string, so it takes the cancel branch.
			// The same happens for past dates or earlier times on the same day. mTodoOld is not
			// updated here, so the next saveTodo sees a change and schedules again.
			if (mTodo.getRhiduke().compareTo(nowhiduke) >= 0) {
				boolean setok = true;
				if (mTodo.getRhiduke().equals(nowhiduke)) {
					if (mTodo.getRjikan().compareTo(nowjikan) < 0) {
						setok = false;
					}
				}
				if (setok) {
					// 設定
					if (Build.VERSION.SDK_INT >= 23) {
						alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal_tmp.getTimeInMillis(), sender);
					} else {
						alarm.set(AlarmManager.RTC_WAKEUP, cal_tmp.getTimeInMillis(), sender);
					}
				}
			} else {
				// 日付が過ぎた場合
				alarm.cancel(sender);
			}
			// ボタン表示
			mBtnAlarm.setText(mTodo.getRhiduke() + " " + UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));
			mDialog.dismiss();
		}
	};

	/**
	 * 日付変更
	 */
	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(View btnView) {
			Calendar cal = Calendar.getInstance();

			// 初期値設定用日付
			try {
				// The picker starts from the reminder date or the record date, depending on the
				// button. Parse failures are logged, and a null result falls back to today.
				if (btnView == mBtnRhiduke) {
					cal = UtilString.toCalendar(mTodo.getRhiduke(), cal);
				} else if (btnView == mBtnHiduke) {
					cal = UtilString.toCalendar(mTodo.getHiduke(), cal);
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			if (cal == null) {
				cal = Calendar.getInstance();
			}
			int nYear = cal.get(Calendar.YEAR);
			int nMonth = cal.get(Calendar.MONTH);
			int nDay = cal.get(Calendar.DAY_OF_MONTH);

			if (FuncApp.isnewtimepicker) {
				net.simonvt.datepicker.DatePickerDialog.OnDateSetListener maDateListener = new 	net.simonvt.datepicker.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(net.simonvt.datepicker.DatePicker picker, int year, int monthOfYear,
							int dayOfMonth) {
						// Zero-pads by prefixing and keeping the last characters, e.g. year 2024
						// gives "00002024" and then "2024", and month index 2 gives "003" and then
						// "03". monthOfYear is 0-based, hence the +1.
						String strYear = "0000" + String.valueOf(year);
						String strMonth = "00" + String.valueOf(monthOfYear + 1);
						String strDay = "00" + String.valueOf(dayOfMonth);
						String strHiduke = strYear.substring(strYear.length() - 4) + "-"
								+ strMonth.substring(strMonth.length() - 2) + "-"
								+ strDay.substring(strDay.length() - 2);
						if (btnView == mBtnRhiduke) {
							mTodo.setRhiduke(strHiduke);
						} 
						if (btnView == mBtnHiduke) {
							mSelectHiduke = strHiduke;
						} 
						
						// The reminder date is written into mTodo at once, while the day-change
						// date goes only to mSelectHiduke. setHideuke then refreshes the button.
						setHideuke(btnView);
					}
				};
				net.simonvt.datepicker.DatePickerDialog dialog = new net.simonvt.datepicker.DatePickerDialog(TodoEditActivity.this, maDateListener,
						nYear, nMonth, nDay);
				dialog.onCreatePanelView(nYear);
				dialog.onCreatePanelView(nMonth);
				dialog.onCreatePanelView(nDay);
				dialog.show();
			} else {
				// 日付入力ダイアログ表示
				android.app.DatePickerDialog.OnDateSetListener maDateListener = new android.app.DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String strYear = "0000" + String.valueOf(year);
						String strMonth = "00" + String.valueOf(monthOfYear + 1);
						String strDay = "00" + String.valueOf(dayOfMonth);
						String strHiduke;
						strHiduke = strYear.substring(strYear.length() - 4) + "-"
								+ strMonth.substring(strMonth.length() - 2) + "-"
								+ strDay.substring(strDay.length() - 2);
						if (btnView == mBtnRhiduke) {
							mTodo.setRhiduke(strHiduke);
						} 
						if (btnView == mBtnHiduke) {
							mSelectHiduke = strHiduke;
						} 
						setHideuke(btnView);
					}
				};
				android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(TodoEditActivity.this, maDateListener, nYear, nMonth, nDay);
				dialog.onCreatePanelView(nYear);
				dialog.onCreatePanelView(nMonth);
				dialog.onCreatePanelView(nDay);
				dialog.show();
			}

		}
	};
	// 時刻設定
	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(final View seleView) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// 現在
			Calendar cal = Calendar.getInstance();
			// 選択初期値
			int ho = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			boolean is24 = FuncApp.mIs24Hours;
			String strTime = "";

			// 初期値を取得
			if (seleView == mBtnJikanfrom) {
				strTime = mTodo.getJikanFrom();
			}
			if (seleView == mBtnJikanto) {
				strTime = mTodo.getJikanTo();
				// 同じ時間で開始
				if (strTime.equals("") && !mTodo.getJikanFrom().equals("")) {
					strTime = mTodo.getJikanFrom();
				}
			}
			if (seleView == mBtnRjikan) {
				strTime = mTodo.getRjikan();
			}

			if (!strTime.equals("")) {
				// Only an "H:M" value with exactly two parts replaces the default; any other shape
				// keeps the current time.
				String[] st = strTime.split(":");
				if (st.length == 2) {
					ho = Integer.valueOf(st[0]);
					minute = Integer.valueOf(st[1]);
				}
			}
			
			if (FuncApp.isnewtimepicker) {
				TimePickerDialog.OnTimeSetListener maTimeListener = new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(net.simonvt.timepicker.TimePicker picker, int hourOfDay, int minute) {
						if (seleView == mBtnJikanfrom) {
							mTodo.setJikanFrom(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), FuncApp.mIs24Hours));
						}
						if (seleView == mBtnJikanto) {
							mTodo.setJikanTo(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), FuncApp.mIs24Hours));
						}
						if (seleView == mBtnRjikan) {
							mTodo.setRjikan(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));
							// Choosing a reminder time with no reminder date sets the date to
							// today, so the alarm code has a full date and time to parse.
							if (mTodo.getRhiduke().equals("")) {
								Calendar cal = Calendar.getInstance();
								String hi = UtilString.dateformat(
										cal.get(cal.YEAR),
										cal.get(cal.MONTH) + 1,
										cal.get(cal.DAY_OF_MONTH));
								mTodo.setRhiduke(hi);
								mBtnRhiduke.setText(mTodo.getRhiduke());
							}
						}

					}
				};
				TimePickerDialog dialog = new TimePickerDialog(TodoEditActivity.this, maTimeListener, ho, minute, is24);
				dialog.show();
			} else {			
				android.app.TimePickerDialog.OnTimeSetListener maTimeListener = new android.app.TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(android.widget.TimePicker picker, int hourOfDay, int minute) {
						if (seleView == mBtnJikanfrom) {
							mTodo.setJikanFrom(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanfrom.setText(UtilString.getHour12(mTodo.getJikanFrom(), FuncApp.mIs24Hours));
						}
						if (seleView == mBtnJikanto) {
							mTodo.setJikanTo(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnJikanto.setText(UtilString.getHour12(mTodo.getJikanTo(), FuncApp.mIs24Hours));
						}
						if (seleView == mBtnRjikan) {
							mTodo.setRjikan(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
							mBtnRjikan.setText(UtilString.getHour12(mTodo.getRjikan(), FuncApp.mIs24Hours));
							if (mTodo.getRhiduke().equals("")) {
								Calendar cal = Calendar.getInstance();
								String hi = UtilString.dateformat(
										cal.get(cal.YEAR),
										cal.get(cal.MONTH) + 1,
										cal.get(cal.DAY_OF_MONTH));
								mTodo.setRhiduke(hi);
								mBtnRhiduke.setText(mTodo.getRhiduke());
							}
						}
					}
				};
				// Fallback to the platform picker when FuncApp.isnewtimepicker is off. It uses the
				// same 12/24-hour setting and the same update rules.
				android.app.TimePickerDialog dialog2 = new android.app.TimePickerDialog(TodoEditActivity.this, maTimeListener, ho, minute, FuncApp.mIs24Hours);
				dialog2.show();
			}
		}
	};

	/**
	 * 時刻・日付クリア
	 */
	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			Button btn = (Button) v;
			// Each clear button is matched by identity to the field it empties. The button casted
			// to btn is not needed for that.
			if (v == mBtnJikanfromClear) {
				mBtnJikanfrom.setText("");
				mTodo.setJikanFrom("");
			} 
			if (v == mBtnJikantoClear) {
				mBtnJikanto.setText("");
				mTodo.setJikanTo("");
			}
			// Clearing the reminder date also clears its time. On the next save, setAlarm sees the
			// change, cancels the alarm and schedules nothing, because the date is empty.
			if (v == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mTodo.setRhiduke("");
				mTodo.setRjikan("");
				mBtnRjikan.setText("");
			}
		}
	};

	/**
	 * リンク表示
	 */
	private View.OnClickListener linkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.setContentView(R.layout.dialogmemoshow);
			mDialog.setTitle(TodoEditActivity.this.getText(R.string.content));
			LinedTextView textViewtitle = (LinedTextView) mDialog.findViewById(R.id.TextViewContent);
			// Shows the memo alone when the title is empty; otherwise shows the title and memo on
			// separate lines.
			if (mEditTextTitle.getText().toString().equals("")) {
				textViewtitle.setText(mEditTextMemo.getText());
			} else {
				textViewtitle.setText(mEditTextTitle.getText() + System.getProperty("line.separator")
						+ mEditTextMemo.getText());
			}
			mDialog.show();
		}
	};

	/**
	 * 音声認識
	 */
	private View.OnClickListener soundClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			try {
				Intent intent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
						TodoEditActivity.this.getText(R.string.title));
				// The recognized text comes back through onActivityResult under REQUEST_SOUND and
				// replaces the title.
				startActivityForResult(intent, REQUEST_SOUND);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(TodoEditActivity.this,
						"ActivityNotFoundException",
						Toast.LENGTH_LONG).show();
			}
		}
	};


	/**
	 * アイコン
	 */
	private View.OnClickListener iconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Opens the mark picker with NUM_MARK; execMark is the method in this class that
			// stores a chosen icon of that kind.
			DialogMark dlg = new DialogMark(TodoEditActivity.this, -1, NUM_MARK);
			dlg.show();
		}
	};
	
	/**
	 * アイコンクリア
	 */
	private View.OnClickListener iconClearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			mImgIcon.setImageResource(0);
			// An empty icon is also skipped by saveHistory, so clearing adds no history entry.
			mTodo.setIcon("");
		}
	};
	
	/**
	 * コードリスト
	 */
	public AdapterView.OnItemClickListener petDialogClickListener = new AdapterView.OnItemClickListener() {
		@SuppressLint("ApplySharedPref")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// コード
			Code code = mCodeAdapter.getItem(position);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("multi_key", code.getNocode());
			editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences, TodoEditActivity.this);
			mTodo.setIdmulti(FuncApp.mMulti);
			// 画面情報。項目を設定
			setTitleEx();
			// ダイアログ消
			mDialog.dismiss();
		}
	};

	// -------------------------------
	// 移動
	// -------------------------------
	private View.OnClickListener prevMoveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Both buttons go through the confirmation in exeMovdHand; -1 moves one day back and 1
			// one day forward.
			exeMovdHand(-1);
		}
	};
	private View.OnClickListener nextMoveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			exeMovdHand(1);
		}
	};

	/**
	 * 優先度
	 */
	private RadioGroup.OnCheckedChangeListener checkChangeedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Vibrates only for changes made after onCreate finished, and does not touch mTodo;
			// the priority is read from the group in saveTodo.
			if (mIsRadioUpdate) {
				UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			}
		}
	};
	
	/**
	 * 画像登録
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// Records which tile was tapped; any other view falls back to slot "1".
			if (v == mImagePhoto1) {
				mImageType = "1";
			} else if (v == mImagePhoto2) {
				mImageType = "2";
			} else {
				mImageType = "1";
			}
			
			mDialog = new Dialog(TodoEditActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.dialogimagesele);
			mDialog.setTitle(TodoEditActivity.this.getText(R.string.imageupload));
			
			// 本物 or 写真
			mBtnPicture = (Button) mDialog.findViewById(R.id.BtnPicture);
			mBtnPicture.setOnClickListener(pictureClickListener);
			mBtnPhoto = (Button) mDialog.findViewById(R.id.BtnPhoto);
			mBtnPhoto.setOnClickListener(photoClickListener);
			// 削除
			mBtnImgClear = (Button) mDialog.findViewById(R.id.BtnClear);
			mBtnImgClear.setOnClickListener(imgClearClickListener);
			// 画像
			mImageImage = (ImageView) mDialog.findViewById(R.id.imageImage);
			// 回転
			mBtnRotationL = (Button) mDialog.findViewById(R.id.BtnRotationL);
			mBtnRotationL.setOnClickListener(rotationClickListener);
			mBtnRotationR = (Button) mDialog.findViewById(R.id.BtnRotationR);
			mBtnRotationR.setOnClickListener(rotationClickListener);
			// トリム
			mBtnClip = (Button) mDialog.findViewById(R.id.BtnClip);
			mBtnClip.setOnClickListener(clipClickListener);
			// The trim button is hidden when UtilImage.checkClip returns a negative value.
			int resultCode = UtilImage.checkClip( TodoEditActivity.this );
			if ( resultCode < 0 ) {
				mBtnClip.setVisibility( View.GONE );
			}
			// ファイル
			mDetailfile = "";
			// Paths for the chosen slot, e.g. backid 42 and slot "2" give APPDIR + "42a2.jpg" and
			// "42a2s.jpg". The rotation, trim and clear listeners use these fields.
			mDetailfile = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
			mDetailfiles = "";
			mDetailfiles = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + "s.jpg";
			if ((new File(mDetailfile)).exists()) {
				try {
					Bitmap bmp = UtilImage.sampleSizeOpenBitmapKotei(mDetailfile, 1, mOpts);
					setImageViewFromFile(mImageImage, bmp);
				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
			} else {
				mImageImage.setImageDrawable(null);
			}

			// Dropping the preview drawable on dismiss releases the dialog's reference to the
			// large bitmap.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mImageImage.setImageDrawable(null);
				}
			});
			
			mDialog.show();
		}
	};
	private View.OnClickListener rotationClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// イメージがある場合だけ処理
			if ((new File(mDetailfile)).exists()) {
				// A fresh Options object makes outWidth and outHeight describe this decode, and
				// those sizes are used as the crop size in createBitmap below.
				mOpts = new BitmapFactory.Options();
				mBitmap = UtilImage.sampleSizeOpenBitmap(mDetailfile, 1, mOpts, true);
				Matrix matrix = new Matrix();
				if (v == mBtnRotationR) {
					// The right button rotates +90 degrees (clockwise), the other -90. The rotated
					// image overwrites the slot file, the preview and the matching tile.
					matrix.setRotate(90);
				} else {
					matrix.setRotate(-90);
				}        
				// イメージ更新
				Bitmap bmpRotate = Bitmap.createBitmap(mBitmap, 0, 0, mOpts.outWidth, mOpts.outHeight, matrix, false);    
				UtilImage.savePicturePng(bmpRotate, mDetailfile, 100);
				setImageViewFromFile(mImageImage, bmpRotate);
				if (mImageType.equals("1")) {
					mImagePhoto1.setImageBitmap(bmpRotate);
				} else if (mImageType.equals("2")) {
					mImagePhoto2.setImageBitmap(bmpRotate);
				}
				createThumbnail(mImageType);
			}
		}
	};
	private View.OnClickListener clipClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// イメージがある場合だけ処理
			if ((new File(mDetailfile)).exists()) {
				// Only an existing file can be trimmed. The trim result is handled in
				// onActivityResult under request code 9998, which reads APPDIR + "trim.jpg".
				UtilImage.clipPicture( TodoEditActivity.this, mDetailfile);
			}
		}
	};
	private View.OnClickListener imgClearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// ダイアログ（簡易)
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					TodoEditActivity.this);
			alertDialogBuilder.setTitle(TodoEditActivity.this.getText(R.string.delete));
			alertDialogBuilder.setMessage(R.string.deleteMsg);
			alertDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// ファイル削除
							if (!mDetailfile.equals("")) {
								UtilFile.deleteFile(mDetailfile);
								UtilFile.deleteFile(mDetailfiles);
								mImageImage.setImageResource(0);
								if (mImageType.equals("1")) {
									mImagePhoto1.setImageResource(R.drawable.photo);
								} else if (mImageType.equals("2")) {
									mImagePhoto2.setImageResource(R.drawable.photo);
								}
								mDialog.dismiss();
							}
						}
					});
			alertDialogBuilder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	};
	private View.OnClickListener pictureClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// 本物イメージ
			Intent i = new Intent();
			// Lets any app that supplies images return one; the result arrives as GALLERY_ID.
			i.setType("image/*");
			i.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(i, MainActivity.GALLERY_ID);
		}
	};
	private View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// 写真撮影へ
			try {
				mBolPhoto = true;
				Intent i = new Intent();
				i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT, the camera writes the full image to mImageUri. A missing
				// camera app shows a toast.
				i.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
				startActivityForResult(i, MainActivity.PHOTO_ID);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "No Camera App",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * アプリページ表示
	 */
	private View.OnClickListener imageAppClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
	        // Opens the URL held in the appurl string resource in a viewer app.
	        Uri uri = Uri.parse( getText(R.string.appurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};
	/**
	 * ヘルプ表示
	 */
	private View.OnClickListener imageHelpClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
	        Uri uri = Uri.parse( getText(R.string.helpurl).toString());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};
	/**
	 * 画像メニュー
	 */
	private View.OnClickListener imageMenuClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// オプションメニューを開く
			UtilEtc.exeVibrator(TodoEditActivity.this, FuncApp.mIsVibrate);
			// The menu offers the day-change dialog and mail sending.
			openOptionsMenu();
		}
	};

	/**
	 * ImageResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 音声結果
		if (requestCode == REQUEST_SOUND && resultCode == RESULT_OK) {
			// The first, top-ranked recognition result is placed in the title, with the cursor at
			// its end; an empty list clears the title.
			List<String> resultsList = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			String str = "";
			if (resultsList.size() > 0) {
				str += resultsList.get(0);
			}
			mEditTextTitle.setText(str);
			mEditTextTitle.setSelection(mEditTextTitle.getText().toString().length());
		}
		
		// トリム画面
		if (resultCode == RESULT_OK && requestCode == 9998) {
			// The trimmed file is decoded at full size, saved over the slot's image, then shown in
			// the preview and in the slot's tile.
			if ((new File(MainActivity.APPDIR + "trim.jpg")).exists()) {
				// トリム画面
				mOpts = new BitmapFactory.Options();
				Bitmap tmpBitmap = UtilImage.sampleSizeOpenBitmap(MainActivity.APPDIR + "trim.jpg", 1, mOpts);
				// 保存
				UtilImage.savePicture(tmpBitmap, MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg", 100);
				// 画面
				ImageView imageView = mImagePhoto1;
				if (mImageType.equals("1") ) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2") ) {
					imageView = mImagePhoto2;
				}
				setImageViewFromFile(mImageImage, tmpBitmap);
				imageView.setImageBitmap(tmpBitmap);
				// サムネイル
				createThumbnail(mImageType);		
			}
		}

		// ----------------------------
		// 画像の読み込みチェック
		// ----------------------------
		// カメラ起動
		if (resultCode == RESULT_OK && requestCode == MainActivity.PHOTO_ID) {
			try {
				String fileOut = "";
				// The same file path that mImageUri points to, chosen by the same API-level test
				// as in onCreate.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					fileOut = getFilesDir() + "/work/ini.jpg";
				} else {
					fileOut = MainActivity.APPDIR + "ini.jpg";
				}
	
				Bitmap tmpImg = null;
				Bitmap bmp = null;
				// RGB_565 uses 2 bytes per pixel instead of 4, halving the memory for the decoded
				// photo.
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				int angle = 0;
				
				// ギャラリー経由かどうか
				if (data != null && data.getData() != null) {
					// ギャラリー経由ならギャラリーからURLを取得する
					tmpImg = UtilImage.sampleSizeOpenBitmap(UtilImage.getMediaPath(data.getData(), this), 4, mOpts);
					// 失敗したらカメラのファイル
					if ( tmpImg == null ) {
						// Some camera apps return a content URI, which is tried first. If that
						// fails, the output file is read instead, together with the angle from
						// UtilImage.getDegreesPhoto.
						angle = UtilImage.getDegreesPhoto(fileOut);
						tmpImg = UtilImage.sampleSizeOpenBitmap(fileOut, 4, mOpts);
					}
				} else {
					// カメラならカメラに保存されているファイルを読み取る
					angle = UtilImage.getDegreesPhoto(fileOut);
					tmpImg = UtilImage.sampleSizeOpenBitmap(fileOut, 4, mOpts);
				}
				
				// Only a positive angle rotates, e.g. 90 turns a 4000 x 3000 source into a 3000 x
				// 4000 bitmap. A gallery-path image keeps angle 0 and is used as decoded.
				if ( angle > 0 ) {
					Matrix matrix = new Matrix();
					if (angle != 0) {
						matrix.preRotate(angle);
					}
					bmp = Bitmap.createBitmap(tmpImg, 0, 0, tmpImg.getWidth(), tmpImg.getHeight(), matrix, false);
				} else {
					bmp = tmpImg;
				}
				
				// 保存
				ImageView imageView = mImagePhoto1;
				if (mImageType.equals("1") ) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2") ) {
					imageView = mImagePhoto2;
				}

				// The camera image is saved at compression value mCompresssize, 60, then read back
				// from disk for the tile.
				UtilImage.savePicture(bmp, MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg", mCompresssize);
				String tmpDetail = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
				
				if ((new File(tmpDetail)).exists()) {
					mBitmap = UtilImage.sampleSizeOpenBitmap(tmpDetail, 1, mOpts);
					imageView.setImageBitmap(mBitmap);
					setImageViewFromFile(mImageImage, bmp);
				} else {
					imageView.setImageResource(R.drawable.photo);
					mImageImage.setImageResource(0);
				}
				// サムネイル
				createThumbnail(mImageType);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}

		// 本物画像
		if (resultCode == RESULT_OK && requestCode == MainActivity.GALLERY_ID) {
			// 本物画像
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				mOpts.inPreferredConfig = Bitmap.Config.RGB_565;
				// １．読込
				mBitmap = UtilImage.sampleSizeOpenBitmap(in, 2, mOpts);
				// If the sample-2 decode has fewer than 250000 pixels, e.g. 400 x 500 = 200000,
				// the stream is reopened and decoded at sample 1, because an InputStream can be
				// read only once.
				in.close();

				// 小さすぎた場合
				if (mBitmap.getWidth() * mBitmap.getHeight() < 250000) {
					in = getContentResolver().openInputStream(data.getData());
					// ２．読込
					mBitmap = UtilImage.sampleSizeOpenBitmap(in, 1, mOpts);
					in.close();
				}
				
				ImageView imageView;
				if (mImageType.equals("1") ) {
					imageView = mImagePhoto1;
				} else if (mImageType.equals("2") ) {
					imageView = mImagePhoto2;
				} else {
					imageView = mImagePhoto1;
				}

				// 保存
				String tmpDetail = MainActivity.APPDIR + mTodo.getBackid() + "a" + mImageType + ".jpg";
				// The old file is deleted first because the FileOutputStream is opened in append
				// mode; without the delete, the new JPEG would be added after the old bytes.
				UtilFile.deleteFile(tmpDetail);
				FileOutputStream out = new FileOutputStream(tmpDetail, true);
				// Written as JPEG at quality 70, then decoded again from disk for the tile and the
				// preview.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.close();
				// サムネイル
				createThumbnail(mImageType);
				
				if ((new File(tmpDetail)).exists()) {
					mBitmap = UtilImage.sampleSizeOpenBitmap(tmpDetail, 1, mOpts);
					imageView.setImageBitmap(mBitmap);
					setImageViewFromFile(mImageImage, mBitmap);
				} else {
					imageView.setImageResource(R.drawable.photo);
					mImageImage.setImageResource(0);
				}
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
		}
		
	}
	
	
	
	private void createThumbnail(String type) {
	}
}
