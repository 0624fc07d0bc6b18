package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.Iconhistory;
import info.androidx.lovelyfcalenf.db.IconhistoryDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;
import net.simonvt.timepicker.TimePicker;
import net.simonvt.timepicker.TimePickerDialog;

/**
 * Implements DialogCalcImple and DialogMarkImple so that DialogCalc and DialogMark can hand their
 * results back through execCalc and execMark. The request codes NUM_TUKI and NUM_MARK tell those
 * callbacks which field the result belongs to.
 */
public class AlarmEditActivity extends Activity implements DialogCalcImple , DialogMarkImple {

	private static final int INIVIBRATOR = 30;

	/**
	 * Working copy of the record. The time, date, icon, month-number and sort values live only
	 * here until a save, and after each save it is replaced by the entity that OsiraseDao.save
	 * returns.
	 */
	private Osirase mOsirase;
	private OsiraseDao mOsiraseDao;
	private CodeDao mCodeDao;
	private TodoDao mTodoDao;
	private IconhistoryDao mIconhistoryDao;

	private Button btnHidukeFrom;
	private Button btnHidukeTo;
	private Button btnHidukeToClear;
	private Button btnIcon;
	private ImageView imageviewIcon;

	private Button btnRegist;
	private Button btnDelete;

	private EditText edittextTitle;
	private EditText edittextContent;

	private CheckBox mCheckBoxSun;
	private CheckBox mCheckBoxMon;
	private CheckBox mCheckBoxTue;
	private CheckBox mCheckBoxWed;
	private CheckBox mCheckBoxThu;
	private CheckBox mCheckBoxFri;
	private CheckBox mCheckBoxSat;
	 
	private CheckBox mCheckBoxAlarma;
	private CheckBox mCheckBoxAlarmb;
	private CheckBox mCheckBoxAlarmc;

	private CheckBox mCheckBoxGetumatu;


	private RadioGroup mRadioWeekkbn;
	private RadioGroup mRadioPriority;
	private RadioGroup mRadioKakusyu;
	private RadioGroup mRadioNitigoto;

	private CheckBox mCheckBoxWeek1;	
	private CheckBox mCheckBoxWeek2;	
	private CheckBox mCheckBoxWeek3;	
	private CheckBox mCheckBoxWeek4;	
	private CheckBox mCheckBoxWeek5;	
	private CheckBox mCheckBoxWeek6;	

	private Button mBtnJikanfrom;
	private Button mBtnJikanto;
	private Button mBtnJikana;
	private Button mBtnJikanb;
	private Button mBtnJikanc;

	private Button mBtnJikanfromClear;
	private Button mBtnJikantoClear;
	private Button mBtnJikanaClear;
	private Button mBtnJikanbClear;
	private Button mBtnJikancClear;

	private Button mBtnTuki;

	private ImageView mImgIcon;
	private Button mBtnIconClear;

	/**
	 * Index i holds the checkbox for day i+1 of the month. The array is filled from mdayIds in
	 * onCreate, so both must stay at 31 entries in the same order.
	 */
	private CheckBox[] mCheckBoxDays = new CheckBox[31];

	/**
	 * Checkbox ids for days 1 to 31 in ascending order. The onCreate loop uses this array's length
	 * to fill mCheckBoxDays.
	 */
	public final static Integer[] mdayIds = { 
		R.id.CheckBox1, R.id.CheckBox2, R.id.CheckBox3, R.id.CheckBox4,
		R.id.CheckBox5, R.id.CheckBox6, R.id.CheckBox7, R.id.CheckBox8,
		R.id.CheckBox9, R.id.CheckBox10, R.id.CheckBox11, R.id.CheckBox12,
		R.id.CheckBox13, R.id.CheckBox14, R.id.CheckBox15, R.id.CheckBox16,
		R.id.CheckBox17, R.id.CheckBox18, R.id.CheckBox19, R.id.CheckBox20,
		R.id.CheckBox21, R.id.CheckBox22, R.id.CheckBox23, R.id.CheckBox24,
		R.id.CheckBox25, R.id.CheckBox26, R.id.CheckBox27, R.id.CheckBox28,
		R.id.CheckBox29, R.id.CheckBox30, R.id.CheckBox31
	};

	// Vibrate on radio changes only after the initial setup
	private boolean mIsRadioUpdate = false;
	private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Bitmap mBitmap;
	private ArrayAdapter<Code> mCodeAdapter;
	private Vibrator vibrator;

	/**
	 * Stays null for a new record and is set from the extras or after the first save. It is passed
	 * to every save, so saving again updates the same row instead of inserting another.
	 */
	private Long mrowid;
	private static final int REQUEST_TEXT = 0;
	private static Display mDisplay;
	private ImageView mBtnSelePet;
	private Button mBtnMoveSche;
	/**
	 * Read from "time24_key" and defaults to true when unset. It drives both the picker's
	 * 12/24-hour mode and how getHour12 formats the time buttons.
	 */
	private boolean mIs24Hours;
	/**
	 * Holds the move-to-calendar dialog so that the item click handler can dismiss it once a
	 * calendar is chosen.
	 */
	private Dialog mDialog;
	/**
	 * Stays null until the move dialog is first built; setCodeList checks for that before
	 * attaching the adapter.
	 */
	private ListView mlistCodeView;
	private SharedPreferences sharedPreferences;

    /**
     * Request codes passed to DialogMark and DialogCalc and switched on in execMark and execCalc.
     */
    public static final int NUM_MARK = 0;
    public static final int NUM_TUKI = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the first focusable
		// view is a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.alarm);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		mDisplay = getWindowManager().getDefaultDisplay();		

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Runs before any listener is wired. The handlers below read FuncApp.mIsVibrate,
		// FuncApp.mMulti and FuncApp.isnewtimepicker, and the move dialog calls this again after
		// rewriting "multi_key".
		FuncApp.getSharedPreferences(sharedPreferences, this);
		UtilEtc.setScreenOrientation(this);

		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);

		mrowid = null;
		mOsiraseDao = new OsiraseDao(this);
		mCodeDao = new CodeDao(this);
		mTodoDao = new TodoDao(this);
		mIconhistoryDao = new IconhistoryDao(this);

		// Kept false while the radio groups are set up so that the check() calls below do not
		// vibrate; it becomes true only after loading or defaulting is finished.
		mIsRadioUpdate = false;

		// BUTTON
		btnRegist = (Button) findViewById(R.id.BtnRegist);
		btnRegist.setOnClickListener(registClickListener);
		btnDelete = (Button) findViewById(R.id.BtnDelete);
		btnDelete.setOnClickListener(deleteClickListener);

		mBtnMoveSche = (Button) findViewById(R.id.BtnMoveSche);
		mBtnMoveSche.setOnClickListener(scheMoveClickListener);
		
		btnHidukeFrom = (Button) findViewById(R.id.BtnHidukeFrom);
		btnHidukeFrom.setOnClickListener(hidukeClickListener);
		btnHidukeTo = (Button) findViewById(R.id.BtnHidukeTo);
		btnHidukeTo.setOnClickListener(hidukeClickListener);
		btnHidukeToClear = (Button) findViewById(R.id.BtnHidukeToClear);
		btnHidukeToClear.setOnClickListener(clearClickListener);

		mBtnJikana= (Button) findViewById(R.id.BtnJikana);
		mBtnJikana.setOnClickListener(jikanClickListener);
		mBtnJikanaClear= (Button) findViewById(R.id.BtnJikanaClear);
		mBtnJikanaClear.setOnClickListener(clearClickListener);

		mBtnJikanb= (Button) findViewById(R.id.BtnJikanb);
		mBtnJikanb.setOnClickListener(jikanClickListener);
		mBtnJikanbClear= (Button) findViewById(R.id.BtnJikanbClear);
		mBtnJikanbClear.setOnClickListener(clearClickListener);

		mBtnJikanc= (Button) findViewById(R.id.BtnJikanc);
		mBtnJikanc.setOnClickListener(jikanClickListener);
		mBtnJikancClear= (Button) findViewById(R.id.BtnJikancClear);
		mBtnJikancClear.setOnClickListener(clearClickListener);

		mBtnJikanfrom= (Button) findViewById(R.id.BtnJikanfrom);
		mBtnJikanfrom.setOnClickListener(jikanClickListener);
		mBtnJikanfromClear= (Button) findViewById(R.id.BtnJikanfromClear);
		mBtnJikanfromClear.setOnClickListener(clearClickListener);

		mBtnJikanto= (Button) findViewById(R.id.BtnJikanto);
		mBtnJikanto.setOnClickListener(jikanClickListener);
		mBtnJikantoClear= (Button) findViewById(R.id.BtnJikantoClear);
		mBtnJikantoClear.setOnClickListener(clearClickListener);

		mImgIcon= (ImageView) findViewById(R.id.ImgIcon);
		mImgIcon.setOnClickListener(iconClickListener);
		mBtnIconClear = (Button) findViewById(R.id.BtnIconClear);
		mBtnIconClear.setOnClickListener(iconClearClickListener);

		mBtnTuki = (Button) findViewById(R.id.BtnTuki);
		mBtnTuki.setOnClickListener(numberClickListener);

		edittextTitle = (EditText) findViewById(R.id.EditTextTitle);
		edittextContent = (EditText) findViewById(R.id.EditTextContent);

		mCheckBoxSun = (CheckBox) findViewById(R.id.CheckBoxSun);
		mCheckBoxSun.setOnClickListener(checkClickListener);
		mCheckBoxMon = (CheckBox) findViewById(R.id.CheckBoxMon);
		mCheckBoxMon.setOnClickListener(checkClickListener);
		mCheckBoxTue = (CheckBox) findViewById(R.id.CheckBoxTue);
		mCheckBoxTue.setOnClickListener(checkClickListener);
		mCheckBoxWed = (CheckBox) findViewById(R.id.CheckBoxWed);
		mCheckBoxWed.setOnClickListener(checkClickListener);
		mCheckBoxThu = (CheckBox) findViewById(R.id.CheckBoxThu);
		mCheckBoxThu.setOnClickListener(checkClickListener);
		mCheckBoxFri = (CheckBox) findViewById(R.id.CheckBoxFri);
		mCheckBoxFri.setOnClickListener(checkClickListener);
		mCheckBoxSat = (CheckBox) findViewById(R.id.CheckBoxSat);
		mCheckBoxSat.setOnClickListener(checkClickListener);

		mRadioWeekkbn = (RadioGroup) findViewById(R.id.radioWeekkbn);
		mRadioWeekkbn.setOnCheckedChangeListener(checkChangeedListener);

		mRadioPriority = (RadioGroup) findViewById(R.id.radioPriority);
		mRadioPriority.setOnCheckedChangeListener(checkChangeedListener);

		mRadioKakusyu = (RadioGroup) findViewById(R.id.radioKakusyu);
		mRadioKakusyu.setOnCheckedChangeListener(checkChangeedListener);

		mRadioNitigoto = (RadioGroup) findViewById(R.id.radioNitigoto);
		mRadioNitigoto.setOnCheckedChangeListener(checkChangeedListener);

		mCheckBoxWeek1 = (CheckBox) findViewById(R.id.CheckBoxWeek1);
		mCheckBoxWeek1.setOnClickListener(checkClickListener);
		mCheckBoxWeek2 = (CheckBox) findViewById(R.id.CheckBoxWeek2);
		mCheckBoxWeek2.setOnClickListener(checkClickListener);
		mCheckBoxWeek3 = (CheckBox) findViewById(R.id.CheckBoxWeek3);
		mCheckBoxWeek3.setOnClickListener(checkClickListener);
		mCheckBoxWeek4 = (CheckBox) findViewById(R.id.CheckBoxWeek4);
		mCheckBoxWeek4.setOnClickListener(checkClickListener);
		mCheckBoxWeek5 = (CheckBox) findViewById(R.id.CheckBoxWeek5);
		mCheckBoxWeek5.setOnClickListener(checkClickListener);
		mCheckBoxWeek6 = (CheckBox) findViewById(R.id.CheckBoxWeek6);
		mCheckBoxWeek6.setOnClickListener(checkClickListener);

		mCheckBoxGetumatu = (CheckBox) findViewById(R.id.CheckBoxGetumatu);
		mCheckBoxGetumatu.setOnClickListener(checkClickListener);

		mCheckBoxAlarma= (CheckBox) findViewById(R.id.CheckBoxAlarma);
		mCheckBoxAlarma.setOnClickListener(checkClickListener);
		mCheckBoxAlarmb= (CheckBox) findViewById(R.id.CheckBoxAlarmb);
		mCheckBoxAlarmb.setOnClickListener(checkClickListener);
		mCheckBoxAlarmc= (CheckBox) findViewById(R.id.CheckBoxAlarmc);
		mCheckBoxAlarmc.setOnClickListener(checkClickListener);

		// Clears all 31 day boxes before an existing record's "@"-separated day list is applied to
		// them.
		for(int i=0; i < mdayIds.length ; i++ ){
			mCheckBoxDays[i] = (CheckBox) findViewById(mdayIds[i]);
			mCheckBoxDays[i].setOnClickListener(checkClickListener);
			mCheckBoxDays[i].setChecked(false);
		}

		// Load an existing record when a row id is passed, otherwise set defaults
		Bundle extras = getIntent().getExtras(); 
		// The record is loaded only when a row id extra is present, and Delete is enabled only in
		// that case, since deleting needs a stored row id.
		if (extras != null && extras.get("KEY_ROWID") != null) {
			mrowid = extras.getLong("KEY_ROWID");
			btnDelete.setEnabled(true);

			mOsirase = mOsiraseDao.load(mrowid);
			edittextTitle.setText(mOsirase.getTitle());
			edittextContent.setText(mOsirase.getContent());

			// Times are stored as "HH:mm" text, and getHour12 renders them for display in 12-hour
			// or 24-hour form according to mIs24Hours.
			mBtnJikanfrom.setText(UtilString.getHour12(mOsirase.getJikanFrom(), mIs24Hours));
			mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(), mIs24Hours));
			mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(), mIs24Hours));
			mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(), mIs24Hours));
			mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(), mIs24Hours));
            
			// A flag counts as set only when it is exactly "Y"; any other value, including "",
			// leaves the box unchecked. regist_onClick writes these flags back as "Y" or "".
			if(mOsirase.getSun().equals("Y")) mCheckBoxSun.setChecked(true);
			else mCheckBoxSun.setChecked(false);
			if(mOsirase.getMon().equals("Y")) mCheckBoxMon.setChecked(true);
			else mCheckBoxMon.setChecked(false);
			if(mOsirase.getTue().equals("Y")) mCheckBoxTue.setChecked(true);
			else mCheckBoxTue.setChecked(false);
			if(mOsirase.getWed().equals("Y")) mCheckBoxWed.setChecked(true);
			else mCheckBoxWed.setChecked(false);
			if(mOsirase.getThu().equals("Y")) mCheckBoxThu.setChecked(true);
			else mCheckBoxThu.setChecked(false);
			if(mOsirase.getFri().equals("Y")) mCheckBoxFri.setChecked(true);
			else mCheckBoxFri.setChecked(false);
			if(mOsirase.getSat().equals("Y")) mCheckBoxSat.setChecked(true);
			else mCheckBoxSat.setChecked(false);

			if(mOsirase.getAlarma().equals("Y")) mCheckBoxAlarma.setChecked(true);
			else mCheckBoxAlarma.setChecked(false);
			if(mOsirase.getAlarmb().equals("Y")) mCheckBoxAlarmb.setChecked(true);
			else mCheckBoxAlarmb.setChecked(false);
			if(mOsirase.getAlarmc().equals("Y")) mCheckBoxAlarmc.setChecked(true);
			else mCheckBoxAlarmc.setChecked(false);
			if(mOsirase.getGetumatu().equals("Y")) mCheckBoxGetumatu.setChecked(true);
			else mCheckBoxGetumatu.setChecked(false);

			// "Y" or an empty value selects the first week option and anything else selects the
			// second. On save the first option is written as "Y" and the second as "N".
			if(mOsirase.getWeekkbn().equals("Y")) mRadioWeekkbn.check(R.id.radioWeekkbn1);
			else if(mOsirase.getWeekkbn().equals("")) mRadioWeekkbn.check(R.id.radioWeekkbn1);
			else mRadioWeekkbn.check(R.id.radioWeekkbn2);
			// Priority "1" selects high and "2" selects medium; every other value selects low,
			// which regist_onClick saves as "3".
			if(mOsirase.getPriority().equals("1")) mRadioPriority.check(R.id.radioPriorityh);
			else if(mOsirase.getPriority().equals("2")) mRadioPriority.check(R.id.radioPrioritym);
			else mRadioPriority.check(R.id.radioPriorityl);
			// An unknown or empty value falls back to the first option, which matches the default
			// branch used when saving.
			if(mOsirase.getKakusyu().equals("1")) mRadioKakusyu.check(R.id.radioKakusyu1);
			else if(mOsirase.getKakusyu().equals("2")) mRadioKakusyu.check(R.id.radioKakusyu2);
			else if(mOsirase.getKakusyu().equals("3")) mRadioKakusyu.check(R.id.radioKakusyu3);
			else if(mOsirase.getKakusyu().equals("4")) mRadioKakusyu.check(R.id.radioKakusyu4);
			else mRadioKakusyu.check(R.id.radioKakusyu1);
			// Values "0" to "3" pick the matching button, and anything else falls back to "0", as
			// regist_onClick also does.
			if(mOsirase.getNitigoto2().equals("0")) mRadioNitigoto.check(R.id.radioNitigoto0);
			else if(mOsirase.getNitigoto2().equals("1")) mRadioNitigoto.check(R.id.radioNitigoto1);
			else if(mOsirase.getNitigoto2().equals("2")) mRadioNitigoto.check(R.id.radioNitigoto2);
			else if(mOsirase.getNitigoto2().equals("3")) mRadioNitigoto.check(R.id.radioNitigoto3);
			else mRadioNitigoto.check(R.id.radioNitigoto0);

			if(mOsirase.getWeek1().equals("Y")) mCheckBoxWeek1.setChecked(true);
			else mCheckBoxWeek1.setChecked(false);
			if(mOsirase.getWeek2().equals("Y")) mCheckBoxWeek2.setChecked(true);
			else mCheckBoxWeek2.setChecked(false);
			if(mOsirase.getWeek3().equals("Y")) mCheckBoxWeek3.setChecked(true);
			else mCheckBoxWeek3.setChecked(false);
			if(mOsirase.getWeek4().equals("Y")) mCheckBoxWeek4.setChecked(true);
			else mCheckBoxWeek4.setChecked(false);
			if(mOsirase.getWeek5().equals("Y")) mCheckBoxWeek5.setChecked(true);
			else mCheckBoxWeek5.setChecked(false);
			if(mOsirase.getWeek6().equals("Y")) mCheckBoxWeek6.setChecked(true);
			else mCheckBoxWeek6.setChecked(false);

			// Days of month are stored as "1@15@31"
			String[] days = mOsirase.getDays().split("@");
			// For "1@15@31" this checks the boxes at indexes 0, 14 and 30. Pieces that fail
			// UtilString.checkNum are skipped.
			for(int i =0; i< days.length; i++){
				if(UtilString.checkNum(days[i])) {
					mCheckBoxDays[Integer.valueOf(days[i]) -1].setChecked(true);
				}
			}
			
			// The icon is stored as a drawable resource name and resolved at runtime with
			// getIdentifier; an empty name clears the image with resource 0.
			if(mOsirase.getIcon().equals("")) mImgIcon.setImageResource(0);
			else {
				Resources res = getResources();
				mImgIcon.setImageResource(
						res.getIdentifier(mOsirase.getIcon(), "drawable",getPackageName()));
			}
			// The month number is shown as stored text; an empty value leaves the button blank.
			if(mOsirase.getTuki().equals("")) mBtnTuki.setText("");
			else mBtnTuki.setText(mOsirase.getTuki());
		}
		else{
			// New record. The yyyy-MM-dd pattern matches the strings that the date picker
			// listeners write into mOsirase.
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			btnDelete.setEnabled(false);

			mOsirase = new Osirase();
			// A caller-supplied "KEY_HIDUKEFROM" string is used as the start date as it is; with
			// no such extra, or no extras at all, today is used.
			if(extras != null) {
				if(extras.get("KEY_HIDUKEFROM") != null) {
					mOsirase.setHidukeFrom(extras.getString("KEY_HIDUKEFROM"));
				}
				else {
					mOsirase.setHidukeFrom(sdf1.format(calendar.getTime()));
				}
			}else {
				mOsirase.setHidukeFrom(sdf1.format(calendar.getTime()));
			}
			mBtnJikana.setText("");
			// New records start with every weekday and every week of the month selected, the same
			// sets that regist_onClick falls back to when none are ticked.
			mCheckBoxSun.setChecked(true);
			mCheckBoxMon.setChecked(true);
			mCheckBoxTue.setChecked(true);
			mCheckBoxWed.setChecked(true);
			mCheckBoxThu.setChecked(true);
			mCheckBoxFri.setChecked(true);
			mCheckBoxSat.setChecked(true);
			mRadioWeekkbn.check(R.id.radioWeekkbn1);
			mRadioPriority.check(R.id.radioPriorityl);
			mRadioKakusyu.check(R.id.radioKakusyu1);
			mRadioNitigoto.check(R.id.radioNitigoto0);

			mCheckBoxWeek1.setChecked(true);
			mCheckBoxWeek2.setChecked(true);
			mCheckBoxWeek3.setChecked(true);
			mCheckBoxWeek4.setChecked(true);
			mCheckBoxWeek5.setChecked(true);
			mCheckBoxWeek6.setChecked(true);
			// An empty icon means none: saveHistory skips it and the image stays blank.
			mOsirase.setIcon("");
		}

		// From here on, radio changes made by the user vibrate. The two setHideuke calls then show
		// the stored dates on the date buttons in the device's date format.
		mIsRadioUpdate = true;
		setHideuke("From");
		setHideuke("To");				

		// All nine label images get the same background drawable.
		ImageView imgLbl1 = (ImageView)findViewById(R.id.imgLbl1);
		ImageView imgLbl2 = (ImageView)findViewById(R.id.imgLbl2);
		ImageView imgLbl3 = (ImageView)findViewById(R.id.imgLbl3);
		ImageView imgLbl4 = (ImageView)findViewById(R.id.imgLbl4);
		ImageView imgLbl5 = (ImageView)findViewById(R.id.imgLbl5);
		ImageView imgLbl6 = (ImageView)findViewById(R.id.imgLbl6);
		ImageView imgLbl7 = (ImageView)findViewById(R.id.imgLbl7);
		ImageView imgLbl8 = (ImageView)findViewById(R.id.imgLbl8);
		ImageView imgLbl9 = (ImageView)findViewById(R.id.imgLbl9);
		imgLbl1.setBackgroundResource(R.drawable.cute_note); 
		imgLbl2.setBackgroundResource(R.drawable.cute_note); 
		imgLbl3.setBackgroundResource(R.drawable.cute_note); 
		imgLbl4.setBackgroundResource(R.drawable.cute_note); 
		imgLbl5.setBackgroundResource(R.drawable.cute_note); 
		imgLbl6.setBackgroundResource(R.drawable.cute_note); 
		imgLbl7.setBackgroundResource(R.drawable.cute_note); 
		imgLbl8.setBackgroundResource(R.drawable.cute_note); 
		imgLbl9.setBackgroundResource(R.drawable.cute_note); 

		setTitleEx();
    }

	private void setTitleEx(){
		// The window title is the app name followed by the name of the Code that
		// FuncApp.getNowCode returns. It is rebuilt after a move so the new calendar's name
		// appears.
		setTitle(getString(R.string.app_name) + " " + FuncApp.getNowCode(this).getName());
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Bundle bundle;

        switch (requestCode) {
        case REQUEST_TEXT:
            if(resultCode == RESULT_OK) {
                bundle = intent.getExtras();
                if (bundle != null) {
                	try {
                		mOsirase.setIcon(String.valueOf(bundle.getInt("POSITION")));
                    	mBitmap = BitmapFactory.decodeResource(
        						getResources(),
        						SelectGallaryAdapter.mThumbIds[Integer.valueOf(mOsirase.getIcon())]);
                    	imageviewIcon.setImageBitmap(mBitmap);
                	}
                	catch(Exception e 
                			) {
                        Log.e("error -- ", e.toString(), e);
                	}
                }
            }
            break;
        }
    }
    
    /**
     * Vibrates, saves through regist_onClick (which sets the activity result), then closes the
     * screen.
     */
    private OnClickListener registClickListener =  new OnClickListener() {
    	public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
    		regist_onClick(v);

    		finish();
    	}
    };

    /**
     * Asks for confirmation first. Only OK deletes: it builds an entity carrying just mrowid,
     * deletes it with a new OsiraseDao, returns RESULT_OK with no extras and finishes. "No" does
     * nothing beyond closing the dialog.
     */
    private OnClickListener deleteClickListener =  new OnClickListener() {
    	public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 

	    	AlertDialog.Builder builder = new AlertDialog.Builder(AlarmEditActivity.this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.deleteMsg);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Osirase entiy = new Osirase();
					entiy.setRowid(mrowid);
					OsiraseDao dao = new OsiraseDao(getApplicationContext());
					dao.delete(entiy);
				    Intent intentme = new Intent();
		            setResult(Activity.RESULT_OK, intentme);

		            finish();
				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
				}	
			});
			builder.create().show();
    	}
    };
    
    /**
     * Used by every checkbox. A tap only vibrates, because the checked state is read when the
     * record is saved.
     */
    private OnClickListener checkClickListener =  new OnClickListener() {
    	public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
        }
    };
    
    /**
     * Shared by all four radio groups. It vibrates only when mIsRadioUpdate is true, so the
     * programmatic check() calls in onCreate stay silent.
     */
    private OnCheckedChangeListener checkChangeedListener =  new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(mIsRadioUpdate==true){
	        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate);
			}
		}
    };

    /**
     * Opens the mark picker with NUM_MARK; the chosen drawable name comes back through execMark.
     */
    private OnClickListener iconClickListener =  new OnClickListener() {
        	public void onClick(View v) {
            	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
            	DialogMark dlg = new DialogMark(AlarmEditActivity.this, -1,  NUM_MARK);
            	dlg.show();
			}
		};
		
    /**
     * Clears the icon in both the view and mOsirase, so the next save stores "" and saveHistory
     * skips it.
     */
    private OnClickListener iconClearClickListener =  new OnClickListener() {
		public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
        	mImgIcon.setImageResource(0);
        	mOsirase.setIcon("");
		}
	};
		
    /**
     * One listener serves all six clear buttons and picks the field by comparing view identity. It
     * blanks both the button text and the stored value, so the next save writes an empty value.
     */
    private OnClickListener clearClickListener =  new OnClickListener() {
		public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
    		Button button = (Button)v;
    		if(v == mBtnJikanfromClear ) {
    			mBtnJikanfrom.setText("");
    			mOsirase.setJikanFrom("");
    		}
    		if(v == mBtnJikantoClear ) {
    			mBtnJikanto.setText("");
    			mOsirase.setJikanTo("");
    		}
    		if(v == mBtnJikanaClear ) {
    			mBtnJikana.setText("");
    			mOsirase.setJikana("");
    		}
    		if(v == mBtnJikanbClear ) {
    			mBtnJikanb.setText("");
    			mOsirase.setJikanb("");
    		}
    		if(v == mBtnJikancClear ) {
    			mBtnJikanc.setText("");
    			mOsirase.setJikanc("");
    		}
    		if(v == btnHidukeToClear ) {
    			btnHidukeTo.setText("");
    			mOsirase.setHidukeTo("");
    		}
		}
	};
		
    /**
     * Opens the number dialog seeded with the button's current text; the result comes back through
     * execCalc with NUM_TUKI.
     */
    private OnClickListener numberClickListener =  new OnClickListener() {
        	public void onClick(View v) {
            	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
        		if(v == mBtnTuki ) {
        			String tuki = ((Button)v).getText().toString();
                	DialogCalc dlg = new DialogCalc(AlarmEditActivity.this, tuki, NUM_TUKI);
                	dlg.setEmpty(true);
                	dlg.show();
        		}
        	}
        };

    private OnClickListener jikanClickListener =  new OnClickListener() {
        	public void onClick(final View seleView) {
            	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 
                // The picker starts at the current time unless a stored time is parsed below.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY) ;
                int minute = c.get(Calendar.MINUTE) ;

				// Start the picker at the stored time, if any
				String wString = "";
				if(seleView == mBtnJikanfrom)  wString = mOsirase.getJikanFrom(); 
				if(seleView == mBtnJikanto)  {
					wString = mOsirase.getJikanTo(); 
					// An unset end time starts the picker at the start time, when there is one.
					if(wString.equals("") && (! mOsirase.getJikanFrom().equals(""))) wString = mOsirase.getJikanFrom(); 
				}
				if(seleView == mBtnJikana)  wString = mOsirase.getJikana(); 
				if(seleView == mBtnJikanb)  wString = mOsirase.getJikanb(); 
				if(seleView == mBtnJikanc)  wString = mOsirase.getJikanc(); 

				// Only a value that splits into exactly two parts on ':' is used; for example
				// "07:30" gives hour 7 and minute 30. Any other value keeps the current time.
				if(! wString.equals("")) {
					String wStrs[] = wString.split(":");
					if(wStrs.length == 2) {
						hour = Integer.valueOf(wStrs[0]) ; 
						minute = Integer.valueOf(wStrs[1]) ; 
					}
				}

				// FuncApp.isnewtimepicker chooses between the library TimePickerDialog and the
				// platform one. Both listeners write the same fields in the same way.
				if(FuncApp.isnewtimepicker) {
					TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							if(seleView == mBtnJikanfrom)  {
								// The time is stored as pad(hour) + ":" + pad(minute), the form
								// that the parser above splits on ':'. The button then shows it
								// formatted by getHour12.
								mOsirase.setJikanFrom( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanfrom.setText( UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanto)  {
								mOsirase.setJikanTo( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours)); 
							}
							if(seleView == mBtnJikana)  {
								mOsirase.setJikana( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanb)  {
								mOsirase.setJikanb( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanc)  {
								mOsirase.setJikanc( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(),mIs24Hours)); 
							}
						}
					};		
					TimePickerDialog tpd = new TimePickerDialog( AlarmEditActivity.this ,timeListener, hour, minute, mIs24Hours);
					tpd.show();
				}
				else {
					// Platform picker variant; its listener mirrors the library one above field
					// for field.
					android.app.TimePickerDialog.OnTimeSetListener timeListener = new android.app.TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(android.widget.TimePicker view,
								int hourOfDay, int minute) {
							if(seleView == mBtnJikanfrom)  {
								mOsirase.setJikanFrom( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanfrom.setText( UtilString.getHour12(mOsirase.getJikanFrom(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanto)  {
								mOsirase.setJikanTo( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanto.setText(UtilString.getHour12(mOsirase.getJikanTo(),mIs24Hours)); 
							}
							if(seleView == mBtnJikana)  {
								mOsirase.setJikana( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikana.setText(UtilString.getHour12(mOsirase.getJikana(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanb)  {
								mOsirase.setJikanb( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanb.setText(UtilString.getHour12(mOsirase.getJikanb(),mIs24Hours)); 
							}
							if(seleView == mBtnJikanc)  {
								mOsirase.setJikanc( UtilString.pad(hourOfDay) +":" +UtilString.pad(minute));
								mBtnJikanc.setText(UtilString.getHour12(mOsirase.getJikanc(),mIs24Hours)); 
							}
						}
					};
					android.app.TimePickerDialog tpd = new  android.app.TimePickerDialog( AlarmEditActivity.this ,timeListener, hour, minute, mIs24Hours);
					tpd.show();
				}
        	}
        };

        /**
         * Opens a date picker at the stored start or end date. toCalendar may return null or
         * throw, and both cases fall back to other dates below.
         */
        private OnClickListener hidukeClickListener =  new OnClickListener() {
        	public void onClick(final View seleView) {
                Calendar c = Calendar.getInstance();
                try {
                	if(seleView == btnHidukeFrom) {	
                		c = UtilString.toCalendar(mOsirase.getHidukeFrom(), c);
                	}
                	else {
                		c = UtilString.toCalendar(mOsirase.getHidukeTo(), c);
                	}
                }
                catch(Exception e) {
                    Log.e("error -- ", e.toString(), e);
                }
                
                // No stored date: use today, or the start date for the end button
                if(c == null) {
               		c = Calendar.getInstance();
                	if(seleView != btnHidukeFrom) {	
                        try {
                       		c = UtilString.toCalendar(mOsirase.getHidukeFrom(), c);
                        }
                        catch(Exception e) {
                            Log.e("error -- ", e.toString(), e);
                        }
                        if(c == null) {
                       		c = Calendar.getInstance();
                        }
                	}
                }
                // Reading YEAR forces the calendar to compute its fields, and any exception from
                // that resets it to today before the fields are used.
                try{
                	c.get(Calendar.YEAR);
                }
                catch(Exception e) {
                	c = Calendar.getInstance();
                    Log.e("error -- ", e.toString(), e);
                }
                int nYear = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based. The picker takes it as it is, and the listener
                // adds 1 back when it builds the string.
                int nMonth = c.get(Calendar.MONTH);
                int nDay = c.get(Calendar.DAY_OF_MONTH);
				if(FuncApp.isnewtimepicker) {
					DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int month, int dayOfMonth) {
							// Builds yyyy-MM-dd by prefixing zeros and keeping the last digits.
							// For example, month index 2 becomes "003" and then "03", and day 5
							// becomes "005" and then "05".
							String yy = "0000" + String.valueOf(year);
							String MM;
							String dd;
							yy = yy.substring((yy.length()-4));
							MM = "00" + String.valueOf((month+1));
							dd = "00" + String.valueOf(dayOfMonth);
							MM = MM.substring((MM.length()-2));
							dd = dd.substring((dd.length()-2));
							String wString = yy + "-" + MM + "-" + dd;
							// Stores the new date in mOsirase, then setHideuke reformats that
							// button's text from the stored value.
							if(seleView == btnHidukeFrom) {
								mOsirase.setHidukeFrom(wString);
								setHideuke("From");
							}
							else{
								mOsirase.setHidukeTo(wString );
								setHideuke("To");
							}
						}
					};		
					DatePickerDialog dpd = new DatePickerDialog( AlarmEditActivity.this ,dateListener, nYear, nMonth, nDay);
					dpd.onCreatePanelView(nYear);
					dpd.onCreatePanelView(nMonth);
					dpd.onCreatePanelView(nDay);
					dpd.show();
				}
				else{
					// Platform date picker variant; it builds the same yyyy-MM-dd string as the
					// library listener.
					android.app.DatePickerDialog.OnDateSetListener  dateListener =  new android.app.DatePickerDialog.OnDateSetListener () {
						@Override
						public void onDateSet(android.widget.DatePicker view, int year,
												int month, int dayOfMonth) {
							String yy = "0000" + String.valueOf(year);
							String MM;
							String dd;
							yy = yy.substring((yy.length()-4));
							MM = "00" + String.valueOf((month+1));
							dd = "00" + String.valueOf(dayOfMonth);
							MM = MM.substring((MM.length()-2));
							dd = dd.substring((dd.length()-2));
							String wString = yy + "-" + MM + "-" + dd;
							if(seleView == btnHidukeFrom) {
								mOsirase.setHidukeFrom(wString);
								setHideuke("From");
							}
							else{
								mOsirase.setHidukeTo(wString );
								setHideuke("To");
							}
						}
					};		
					android.app.DatePickerDialog dpd = new  android.app.DatePickerDialog( AlarmEditActivity.this ,dateListener, nYear, nMonth, nDay);
					dpd.onCreatePanelView(nYear);
					dpd.onCreatePanelView(nMonth);
					dpd.onCreatePanelView(nDay);
					dpd.show();
				}
            }

        };
                       
    public void backCalc(int rslt){
	}

    /**
     * kbn "From" selects the start date and any other value selects the end date. The stored date
     * is parsed with toCalendar and shown in the device's short date format.
     */
    private void setHideuke(String kbn) {       
    	String wString = "" ;
    	Button button;
		if(kbn.equals("From")) { 
			wString = mOsirase.getHidukeFrom(); 
    		button = btnHidukeFrom; 
		}
		else{
			wString = mOsirase.getHidukeTo(); 			
    		button =  btnHidukeTo;
		}
        try {
        	// An empty start date defaults to today
        	if((wString.equals("")) && (kbn.equals("From")) ) {
        		Calendar calendar = Calendar.getInstance();
        		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        		mOsirase.setHidukeFrom(sdf1.format(calendar.getTime()));
        	}
        	Calendar calendar = UtilString.toCalendar(wString, Calendar.getInstance());
        	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        	DateFormat dayFmt = android.text.format.DateFormat.getDateFormat(this);
        	// A null calendar leaves the button text unchanged, while an exception blanks the
        	// text.
        	if(calendar != null)button.setText(dayFmt.format(calendar.getTime()));
        }
        catch(Exception e) {
        	button.setText("");
           	Log.e("error -- ", e.toString(), e);
        }
    }
   
	/**
	 * This builds a fresh Osirase from the widgets plus the values kept in mOsirase, then saves
	 * it. The row id is null until the record is first saved. Checkbox flags are stored as "Y"
	 * or "". It only sets the activity result, and the caller decides whether to finish.
	 */
	private void regist_onClick(View v) {
		Osirase entiy = new Osirase(); 
		entiy.setRowid(mrowid);

		// Ties the record to the current calendar. In the move flow this runs after "multi_key"
		// has been rewritten and FuncApp.getSharedPreferences has been called again.
		entiy.setIdmulti(FuncApp.mMulti);

		entiy.setTitle(edittextTitle.getText().toString());
		entiy.setContent(edittextContent.getText().toString());
		// Dates pass through UtilString.dateformat before they are stored; times are copied as the
		// "HH:mm" text kept in mOsirase.
		entiy.setHidukeFrom(UtilString.dateformat(mOsirase.getHidukeFrom()));
		entiy.setHidukeTo(UtilString.dateformat(mOsirase.getHidukeTo()));
		entiy.setJikanFrom(mOsirase.getJikanFrom());
		entiy.setJikanTo(mOsirase.getJikanTo());

		entiy.setJikana(mOsirase.getJikana());
		entiy.setJikanb(mOsirase.getJikanb());
		entiy.setJikanc(mOsirase.getJikanc());

		// Each checkbox is saved as "Y" when ticked and "" otherwise, the values onCreate tests
		// for.
		if(mCheckBoxSun.isChecked())entiy.setSun("Y");
		else entiy.setSun(""); 
		if(mCheckBoxMon.isChecked())entiy.setMon("Y");
		else entiy.setMon(""); 
		if(mCheckBoxTue.isChecked())entiy.setTue("Y");
		else entiy.setTue(""); 
		if(mCheckBoxWed.isChecked())entiy.setWed("Y");
		else entiy.setWed(""); 
		if(mCheckBoxThu.isChecked())entiy.setThu("Y");
		else entiy.setThu(""); 
		if(mCheckBoxFri.isChecked())entiy.setFri("Y");
		else entiy.setFri(""); 
		if(mCheckBoxSat.isChecked())entiy.setSat("Y");
		else entiy.setSat(""); 

		if(mCheckBoxAlarma.isChecked())entiy.setAlarma("Y");
		else entiy.setAlarma(""); 
		if(mCheckBoxAlarmb.isChecked())entiy.setAlarmb("Y");
		else entiy.setAlarmb(""); 
		if(mCheckBoxAlarmc.isChecked())entiy.setAlarmc("Y");
		else entiy.setAlarmc(""); 
		if(mCheckBoxGetumatu.isChecked())entiy.setGetumatu("Y");
		else entiy.setGetumatu(""); 

		// The default branches apply only when no button in a group is checked; they give "Y",
		// "3", "1" and "0" in turn.
		switch(mRadioWeekkbn.getCheckedRadioButtonId()){
			case R.id.radioWeekkbn1 : entiy.setWeekkbn("Y"); break;
			case R.id.radioWeekkbn2 : entiy.setWeekkbn("N"); break;
			default:  entiy.setWeekkbn("Y");

		}
		switch(mRadioPriority.getCheckedRadioButtonId()){
			case R.id.radioPriorityh : entiy.setPriority("1"); break;
			case R.id.radioPrioritym : entiy.setPriority("2"); break;
			default:  entiy.setPriority("3");

		}
		switch(mRadioKakusyu.getCheckedRadioButtonId()){
		case R.id.radioKakusyu1 : entiy.setKakusyu("1"); break;
		case R.id.radioKakusyu2 : entiy.setKakusyu("2"); break;
		case R.id.radioKakusyu3 : entiy.setKakusyu("3"); break;
		case R.id.radioKakusyu4 : entiy.setKakusyu("4"); break;
		default:  entiy.setKakusyu("1");
		}
		switch(mRadioNitigoto.getCheckedRadioButtonId()){
		case R.id.radioNitigoto0 : entiy.setNitigoto2("0"); break;
		case R.id.radioNitigoto1 : entiy.setNitigoto2("1"); break;
		case R.id.radioNitigoto2 : entiy.setNitigoto2("2"); break;
		case R.id.radioNitigoto3 : entiy.setNitigoto2("3"); break;
		default:  entiy.setNitigoto2("0");
		}

		if(mCheckBoxWeek1.isChecked())entiy.setWeek1("Y");
		else entiy.setWeek1(""); 
		if(mCheckBoxWeek2.isChecked())entiy.setWeek2("Y");
		else entiy.setWeek2(""); 
		if(mCheckBoxWeek3.isChecked())entiy.setWeek3("Y");
		else entiy.setWeek3(""); 
		if(mCheckBoxWeek4.isChecked())entiy.setWeek4("Y");
		else entiy.setWeek4(""); 
		if(mCheckBoxWeek5.isChecked())entiy.setWeek5("Y");
		else entiy.setWeek5(""); 
		if(mCheckBoxWeek6.isChecked())entiy.setWeek6("Y");
		else entiy.setWeek6(""); 

		entiy.setIcon(mOsirase.getIcon());

		entiy.setTuki(mOsirase.getTuki());
		// Sort has no widget, so it is carried over from mOsirase: the stored value for a loaded
		// record, or the new entity's value for a new one.
		entiy.setSort(mOsirase.getSort()); 

		// No weekday selected means every weekday
		String wstrs =entiy.getSun() + entiy.getMon() + entiy.getTue() + entiy.getWed() + entiy.getThu() + entiy.getFri() + entiy.getSat();
		// The concatenation is "" only when all seven flags are "", so any single "Y" keeps the
		// user's selection.
		if(wstrs.equals("")){
			entiy.setSun("Y"); entiy.setMon("Y"); entiy.setTue("Y"); entiy.setWed("Y");entiy.setThu("Y");
			entiy.setFri("Y"); entiy.setSat("Y");
		}
		// No week of month selected means every week
		wstrs =entiy.getWeek1() + entiy.getWeek2() + entiy.getWeek3() + entiy.getWeek4() + entiy.getWeek5() + entiy.getWeek6();
		if(wstrs.equals("")){
			entiy.setWeek1("Y"); entiy.setWeek2("Y"); entiy.setWeek3("Y"); entiy.setWeek4("Y");entiy.setWeek5("Y");
			entiy.setWeek6("Y"); 
		}

		// Joins the checked days with "@". For example, boxes 1, 15 and 31 build "1", then "1@15",
		// then "1@15@31"; with none checked the value stays "".
		entiy.setDays("");
		for(int i=0; i < mCheckBoxDays.length ; i++ ){
			if(mCheckBoxDays[i].isChecked()) {
				if(! entiy.getDays().equals("")) entiy.setDays(entiy.getDays() + "@");
				entiy.setDays(entiy.getDays() + String.valueOf(i+1));
			}
		}

		// The returned entity replaces mOsirase, so later picker edits and a later save act on the
		// stored record.
		mOsirase = mOsiraseDao.save(entiy);

		if(mOsirase != null ) {
			// Later saves (register after a move) update this row instead of adding another.
			mrowid = mOsirase.getRowid();
			// Icon history is updated only when the save returned an entity.
			saveHistory(mOsirase.getIcon());
		}
		Toast.makeText(getApplicationContext(), R.string.savemessage, Toast.LENGTH_SHORT).show();

		setAlarm();
		
		Intent intent = new Intent();
		// The row id goes back to the caller as a String extra, while onCreate reads "KEY_ROWID"
		// with getLong.
		intent.putExtra("KEY_ROWID",String.valueOf(mOsirase.getRowid()));
        setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Records when an icon was last used. An existing history row for the mark (the first one when
	 * ordered by hidukei) gets its timestamp updated; otherwise a new row is created for the mark.
	 * Empty icons are ignored.
	 */
	private void saveHistory(String icon) {
		if(icon.equals("")) return;

		Iconhistory entity =  new Iconhistory();
		List<Iconhistory> list ;
		String[] prm = { icon };
		list = mIconhistoryDao.list("markid = ?",prm, "hidukei"); 
		if(list.size() > 0) {
			entity = list.get(0);
		}
		else entity.setMarkid(icon);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		entity.setHidukei(calendar.getTimeInMillis());
		mIconhistoryDao.save(entity);
	}

	// Schedules the todo receiver 55 seconds from now
	public void setAlarm()  {
		// The intent type, request code 0 and FLAG_CANCEL_CURRENT give every save the same
		// PendingIntent identity. Each save therefore replaces the previous one, and cancel()
		// below clears any alarm already set, so only one is pending at a time.
		Intent intent = new Intent(this, TodoReceiver.class);
	    intent.setType("1");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
            intent, PendingIntent.FLAG_CANCEL_CURRENT);

		SystemClock.elapsedRealtime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The trigger time is wall-clock now plus 55 seconds, used with RTC_WAKEUP so the device
		// wakes for it.
		calendar.add(Calendar.SECOND, 55);

		AlarmManager alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
		
		// From API 23, setExactAndAllowWhileIdle lets the broadcast fire even in Doze; earlier
		// versions use plain set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		else {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
	}
	
	/**
	 * Loads all Code rows ordered by _id into a DialogMultiListAdapter. The adapter is attached
	 * only once the move dialog's list view exists, and petDialogClickListener reads rows back
	 * from it by position.
	 */
	public void setCodeList(){
		List<Code> codelist = mCodeDao.list(null,null,"_id");
    	mCodeAdapter = new DialogMultiListAdapter(this, R.layout.dialogpet_row, codelist );
        if(mlistCodeView != null ) {
        	mlistCodeView.setAdapter(mCodeAdapter);
        }
	}

    // Shows the dialog for moving this entry to another calendar
    private OnClickListener scheMoveClickListener =  new OnClickListener() {
    	public void onClick(View v) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 

        	// A new dialog is built on every tap. The pet-select button from the shared layout is
        	// hidden, and the list is filled by setCodeList.
        	mDialog = new Dialog(AlarmEditActivity.this);      
    	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
    	    mDialog.setContentView(R.layout.dialogmulti);
    	    mDialog.setTitle(getText(R.string.multimove));
    	    TextView txtTitle = (TextView) mDialog.findViewById(R.id.textTitle);
    	    txtTitle.setText(R.string.multimove);
    	    mBtnSelePet = (ImageView) mDialog.findViewById(R.id.BtnSelePet);
    	    mBtnSelePet.setVisibility(View.GONE);
    	    
    	    mlistCodeView = (ListView) mDialog.findViewById(R.id.ListView01);
    	    mlistCodeView.setOnItemClickListener(petDialogClickListener);
    	    setCodeList();

			mDialog.show();
         }
     };

    // Switches the current calendar, saves the entry and moves it there
    public OnItemClickListener petDialogClickListener =  new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
        	UtilEtc.exeVibrator(AlarmEditActivity.this, FuncApp.mIsVibrate); 

        	// Takes the tapped calendar from the adapter and writes its number to "multi_key".
        	// commit() stores it synchronously, before FuncApp re-reads the preferences on the
        	// next line.
        	Code entity = mCodeAdapter.getItem(position); 
			SharedPreferences sharedPreferences = AlarmEditActivity.this.sharedPreferences;	 
			Editor editor = sharedPreferences.edit();
            editor.putInt("multi_key", entity.getNocode());
            editor.commit();
			FuncApp.getSharedPreferences(sharedPreferences,AlarmEditActivity.this);
        	regist_onClick(null);        
			mTodoDao.updateMulti(mOsirase);;
			setTitleEx();
        	mDialog.dismiss();
		}
    };

	@Override
	public void execCalc(String rslt, String rawValue, int requestCode) {
		switch(requestCode) {
		case NUM_TUKI:
			// Keep the last two digits; "00" means no value
			rslt = "00" + rslt;
			rslt = rslt.substring(rslt.length()-2); 
			if(rslt.equals("00")) rslt =  "";
			mOsirase.setTuki(rslt);
			mBtnTuki.setText(mOsirase.getTuki());
			break;
		}
	}

	@Override
	public void execMark(String markno, int requestCode) {
		switch(requestCode) {
		case NUM_MARK:
			mImgIcon.setImageResource(getResources().getIdentifier(markno, "drawable",getPackageName()));
			mOsirase.setIcon(markno);
		}
	}
}
