/*
 * Holds app-wide state in static fields. getSharedPreferences copies preferences into them,
 * rebuilds the visible mark list and sets MainActivity's file paths, so it has to run before those
 * fields are read. getHoliday reads stored rows for the device locale and may start
 * HolidayReqTask, guarded by the static mIsHolidayReq. getHolidayGoogle downloads iCalendar text,
 * and getHolidayGoogleSub parses its events into Holiday rows, one per locale and date, then
 * redraws MainActivity. getPetBirthday turns a profile's birthday into a yearly Osirase rule.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.Holiday;
import info.androidx.lovelyfcalenf.db.HolidayDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * アプリ共通の設定値(プリファレンス)、色、パス、祝日取得などを保持する.
 */
public class FuncApp {

	// 現在のプロファイル(nocode)
	public static int mMulti = 1;
	/**
	 * When false, BookViewActivity adds the idmulti = mMulti condition; when true, every profile
	 * is listed.
	 */
	public static boolean mIsAllorOne = false;
	public static boolean mIsFirstTime = true;
	public static String mPassword = "";
	public static String mFree = "Y";
	public static boolean mIsOpenEnd = false;

	// 設定画面の項目
	public static boolean mIsVibrate = true;
	public static int mStartweek_key = 0;
	public static int mCalenderwide = 0;
	public static String mCalenfontsize = "3";
	public static int mIconwide = 0;
	public static int mTouchsensitivity = 3;
	public static boolean mIsTouchupdown = false;
	public static boolean mIs24Hours = true;
	public static String mScreen = "0";
	public static boolean mIsGallerydisp = true;
	public static boolean mStandbyoff_key = false;
	public static boolean mSyosaiout = true;
	public static boolean mIsMsgkaigyo = false;
	public static int mAlermVibrator = 3;
	public static boolean mMannermode = false;
	public static boolean isnewtimepicker = true;
	public static boolean mIsHelpdisp = true;
	public static boolean mIsHeighttitle = false;
	// 今日の表示 0:数字に印 1..3:セル背景
	public static int mFontTodayNowBackColor = 0;

	// アラーム音
	public static int mSelectSound = 0;
	public static int mAlermOldVolume = 0;

	// マーク
	public static String mNouseMark = "";
	/**
	 * A new list is assigned on each preference load rather than cleared in place, so a reference
	 * taken earlier keeps the old contents.
	 */
	public static List<String> mImageList = new ArrayList<String>();
	public static String mMarkId = "";
	public static String mMarkId2 = "";
	public static int mMarkPos = 0;
	public static int mMarkPos2 = 0;

	// 色(設定なし)
	public static final int mFontNoColor = Color.rgb(0x33, 0x33, 0x33);
	public static final int mFontSunColor = Color.rgb(0xD0, 0x20, 0x20);
	public static final int mFontSatColor = Color.rgb(0x20, 0x40, 0xC0);
	public static final int mFontHoliColor = Color.rgb(0xD0, 0x20, 0x20);
	public static final int mFontTodayNowColor = Color.rgb(0xE0, 0x40, 0x80);
	public static final int mFontTodayNowSeleColor = Color.rgb(0xA0, 0x10, 0x50);
	public static final int mFont_WeekTitleColor = Color.rgb(0x33, 0x33, 0x33);
	public static final int mFont_WeekTitleSunColor = Color.rgb(0xD0, 0x20, 0x20);
	public static final int mFont_WeekTitleSatColor = Color.rgb(0x20, 0x40, 0xC0);
	public static final int mCalendertitle_Fontcolor = Color.rgb(0x66, 0x22, 0x44);
	public static final int mTodayTitle_FontColor = Color.rgb(0x33, 0x33, 0x33);
	/**
	 * Background colour that BookViewActivity puts on its main view.
	 */
	public static final int mBuyMainBackColor = Color.rgb(0xFF, 0xE4, 0xEC);

	// 祝日取得タスクは一度だけ起動 (テストが戻せるようパッケージ可視)
	static boolean mIsHolidayReq = false;

	public FuncApp() {
	}

	/**
	 * プリファレンスを読み込み、パスを設定する.
	 */
	public static void getSharedPreferences(SharedPreferences sp, Context context) {
		// Without a saved value, profile 1 is current.
		mMulti = sp.getInt("multi_key", 1);
		mIsAllorOne = sp.getBoolean("allorone_key", false);
		mIsFirstTime = sp.getBoolean("firsttime_key", true);
		mPassword = sp.getString("password_key", "");
		mFree = sp.getString("gsff_key", context.getText(R.string.FREE).toString());
		mIsOpenEnd = sp.getBoolean("openend_key", false);

		mIsVibrate = sp.getBoolean("vibrate_key", true);
		// These list preferences are stored as strings and parsed to int here.
		mStartweek_key = Integer.parseInt(sp.getString("startweek_key", "0"));
		mCalenderwide = Integer.parseInt(sp.getString("calenderwide_key", "0"));
		mCalenfontsize = sp.getString("calenfontsize_key", "3");
		mIconwide = Integer.parseInt(sp.getString("iconwide_key", "0"));
		mTouchsensitivity = Integer.parseInt(sp.getString("touchsensitivity_key", "3"));
		mIsTouchupdown = sp.getBoolean("touchupdown_key", false);
		mIs24Hours = sp.getBoolean("time24_key", true);
		mScreen = sp.getString("screen_key", "0");
		mIsGallerydisp = sp.getBoolean("gallerydisp_key", true);
		mStandbyoff_key = sp.getBoolean("standbyoff_key", false);
		mSyosaiout = sp.getBoolean("syosaiout_key", true);
		mIsMsgkaigyo = sp.getBoolean("msgkaigyo_key", false);
		mAlermVibrator = Integer.parseInt(sp.getString("alermvibrator_key", "3"));
		mMannermode = sp.getBoolean("mannermode_key", false);
		isnewtimepicker = sp.getBoolean("newtimepicker_key", true);
		mIsHelpdisp = sp.getBoolean("helpdisp_key", true);
		mIsHeighttitle = sp.getBoolean("heighttitle_key", false);
		mFontTodayNowBackColor = Integer.parseInt(sp.getString("todaystyle_key", "0"));

		mSelectSound = sp.getInt("selectsound_key", 0);
		// 保存がなければアラーム時に保持した値のまま
		mAlermOldVolume = sp.getInt("alermoldvolume_key", mAlermOldVolume);

		// 使わないマークを除いた一覧
		mNouseMark = sp.getString("nousemark", "");
		// Splitting "" gives [""], so with nothing hidden no mark is removed. For example,
		// "mark03,mark07" removes exactly those two names.
		List<String> nouse = Arrays.asList(mNouseMark.split(","));
		// The list keeps mThumbIds order minus hidden names. getImagePos and the DialogMark
		// positions refer to this list.
		mImageList = new ArrayList<String>();
		for (String name : SelectMarkAdapter.mThumbIds) {
			if (!nouse.contains(name)) {
				mImageList.add(name);
			}
		}
		// The default is the first name in mThumbIds, whether or not that mark is hidden.
		mMarkId = sp.getString("mMarkId", SelectMarkAdapter.mThumbIds[0]);
		mMarkId2 = sp.getString("mMarkId2", SelectMarkAdapter.mThumbIds[0]);
		mMarkPos = sp.getInt("mMarkPos", 0);
		mMarkPos2 = sp.getInt("mMarkPos2", 0);

		// パス ギャラリー非表示時はドットフォルダ
		String root = Environment.getExternalStorageDirectory().getPath();
		String otherdir;
		// The gallery setting decides which of the two folders is active; the other one is kept as
		// otherdir for the existence check below.
		if (mIsGallerydisp) {
			MainActivity.APPDIR = root + "/lovelyfcalen/";
			otherdir = root + "/.lovelyfcalen/";
		} else {
			MainActivity.APPDIR = root + "/.lovelyfcalen/";
			otherdir = root + "/lovelyfcalen/";
		}
		// Every backup, load and image path below is built from APPDIR, so all of them move with
		// the gallery setting.
		String dir = MainActivity.APPDIR;
		MainActivity.LOGTEXT = dir + "log.txt";
		MainActivity.BACKFILECODE = dir + "codeb.txt";
		MainActivity.BACKFILEMEMO = dir + "memob.txt";
		MainActivity.BACKFILETODO = dir + "todob.txt";
		MainActivity.BACKFILEOSIRASE = dir + "osiraseb.txt";
		MainActivity.BACKFILEHOLIDAY = dir + "holidayb.txt";
		MainActivity.BACKFILEDAYMEMO = dir + "daymemob.txt";
		MainActivity.LOADFILECODE = dir + "code.txt";
		MainActivity.LOADFILEMEMO = dir + "memo.txt";
		MainActivity.LOADFILETODO = dir + "todo.txt";
		MainActivity.LOADFILEOSIRASE = dir + "osirase.txt";
		MainActivity.LOADFILEHOLIDAY = dir + "holiday.txt";
		MainActivity.LOADFILEDAYMEMO = dir + "daymemo.txt";
		MainActivity.SCREENFILE = dir + "screen.jpg";
		MainActivity.NEW1FILE = dir + "new1.jpg";
		MainActivity.NEW2FILE = dir + "new2.jpg";
		// もう一方のフォルダがあれば MainActivity が改名するので作らない
		if (!new File(dir).exists() && !new File(otherdir).exists()) {
			// mkdirs also creates any missing parent folders.
			new File(dir).mkdirs();
		}
	}

	/**
	 * マーク名の mImageList 上の位置(なければ -1).
	 */
	public static int getImagePos(String name) {
		// The position is in the filtered list, so it shifts when marks are hidden, and it is -1
		// for hidden or unknown names.
		return mImageList.indexOf(name);
	}

	/**
	 * 現在のプロファイル.
	 */
	public static Code getNowCode(Context context) {
		String[] args = { String.valueOf(mMulti) };
		return new CodeDao(context).load("nocode = ?", args);
	}

	/**
	 * 端末ロケールの祝日(from..to). 表示年の祝日が未取得なら取得タスクを一度起動する.
	 */
	public List<Holiday> getHoliday(Context context, String from, String to) {
		// Rows are keyed by Locale.toString(), such as "ja_JP", so each locale has its own set.
		String locale = Locale.getDefault().toString();
		HolidayDao dao = new HolidayDao(context);
		String[] args = { locale, from, to };
		List<Holiday> list = dao.list("locale = ? and hiduke >= ? and hiduke <= ?", args, "hiduke");
		// A fetch is considered only when the requested range has no rows and no request has been
		// started. The whole-year check below avoids a fetch when that year has holidays outside
		// the range.
		if (list.size() == 0 && !mIsHolidayReq) {
			// from has to begin with a four-digit year, "yyyy-...".
			int year = Integer.parseInt(from.substring(0, 4));
			String[] yargs = { locale, year + "-01-01", year + "-12-31" };
			if (dao.list("locale = ? and hiduke >= ? and hiduke <= ?", yargs, null).size() == 0) {
				// The flag is set before the task starts, so later calls skip this branch while it
				// stays true. For year Y the task covers Y-1-01-01 through Y+1-12-31.
				mIsHolidayReq = true;
				// 前年から翌年まで
				new HolidayReqTask(context, (year - 1) + "-01-01", (year + 1) + "-12-31").execute();
			}
		}
		return list;
	}

	/**
	 * Google の祝日カレンダー(iCalendar)を取得する. アドレスは設定値で {lang} {country} を置換.
	 */
	public String getHolidayGoogle(Context context, String startDay, String endDay) throws IOException {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The address comes from a preference with a resource default. The placeholders become the
		// language and the lower-cased country, so language "ja", country "JP" gives "ja" and
		// "jp".
		String address = sp.getString("holidayurl_key", context.getString(R.string.pref_holidayurl_default));
		Locale locale = Locale.getDefault();
		address = address.replace("{lang}", locale.getLanguage())
				.replace("{country}", locale.getCountry().toLowerCase(Locale.US));
		HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
		// Connect and read timeouts are 15 seconds each; a timeout surfaces as an IOException to
		// the caller.
		con.setConnectTimeout(15000);
		con.setReadTimeout(15000);
		StringBuilder sb = new StringBuilder();
		// finally disconnects even when reading throws, and the exception still propagates out of
		// the method.
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// Each line is re-appended with "\n", so the result always uses LF line ends.
				sb.append(line).append("\n");
			}
			br.close();
		} finally {
			con.disconnect();
		}
		return sb.toString();
	}

	/**
	 * 取得結果の祝日(startDay..endDay)を保存し、MainActivity なら再描画する.
	 */
	public void getHolidayGoogleSub(Context context, String startDay, String endDay, String result) {
		if (result == null) {
			return;
		}
		String locale = Locale.getDefault().toString();
		HolidayDao dao = new HolidayDao(context);
		// 折り返し行(先頭が空白)をつなぐ
		String[] lines = result.replace("\r\n", "\n").replace("\n ", "").replace("\n\t", "").split("\n");
		String hiduke = "";
		String content = "";
		for (String line : lines) {
			// Both values are reset at each event start so that nothing carries over from the
			// previous event.
			if (line.equals("BEGIN:VEVENT")) {
				hiduke = "";
				content = "";
			} else if (line.startsWith("DTSTART")) {
				// Taking the text after the first ':' handles both "DTSTART:..." and
				// "DTSTART;VALUE=DATE:...". The first eight digits become yyyy-MM-dd; a shorter
				// value leaves hiduke empty, and the event is then skipped.
				String val = line.substring(line.indexOf(':') + 1);
				if (val.length() >= 8) {
					hiduke = val.substring(0, 4) + "-" + val.substring(4, 6) + "-" + val.substring(6, 8);
				}
			} else if (line.startsWith("SUMMARY")) {
				// Undoes the iCalendar escapes \, and \; and turns \n into a space.
				content = line.substring(line.indexOf(':') + 1)
						.replace("\\,", ",").replace("\\;", ";").replace("\\n", " ");
			} else if (line.equals("END:VEVENT")) {
				// String comparison is enough here because both sides are zero-padded yyyy-MM-dd.
				if (!hiduke.equals("") && hiduke.compareTo(startDay) >= 0 && hiduke.compareTo(endDay) <= 0) {
					Holiday holiday = new Holiday();
					holiday.setLocale(locale);
					holiday.setHiduke(hiduke);
					holiday.setContent(content);
					String[] args = { locale, hiduke };
					// An existing row for the same locale and date lends its rowid, so save
					// overwrites it. Two events on one date leave the later summary.
					List<Holiday> holidays = dao.list("locale = ? and hiduke = ?", args, null);
					if (holidays.size() > 0) {
						holiday.setRowid(holidays.get(0).getRowid());
					}
					dao.save(holiday);
				}
			}
		}
		// Redraws with INICAL only when the caller is a MainActivity.
		if (context instanceof MainActivity) {
			((MainActivity) context).setData(MainActivity.INICAL);
		}
	}

	/**
	 * プロファイルの誕生日を毎年の繰り返し(日付指定)にする. 誕生日がなければ null.
	 */
	public static Osirase getPetBirthday(Context context, int nocode, Osirase osirase) {
		String[] args = { String.valueOf(nocode) };
		Code code = new CodeDao(context).load("nocode = ?", args);
		// A birthday that does not split into three parts, such as an empty one, means no rule,
		// and null is returned.
		String[] ymd = code.getTanjyobi().split("-");
		if (ymd.length < 3) {
			return null;
		}

		// A passed Osirase is filled in place and keeps its rowid; otherwise a new one is created.
		if (osirase == null) {
			osirase = new Osirase();
		}
		osirase.setIdmulti(nocode);
		osirase.setTitle(context.getString(R.string.pref_birthday_title, code.getName()));
		osirase.setHidukeFrom(code.getTanjyobi());
		osirase.setHidukeTo("");
		osirase.setWeekkbn("N");
		// The month is padded, for example "05", and the day loses its leading zero, "07" becoming
		// "7". This matches the numeric month check and the String.valueOf(day) comparison of the
		// recurrence rule.
		osirase.setTuki(UtilString.pad(Integer.parseInt(ymd[1])));
		osirase.setDays(String.valueOf(Integer.parseInt(ymd[2])));
		osirase.setGetumatu("");
		// Every weekday and week flag is set, but with weekkbn "N" the day-of-month path decides.
		osirase.setSun("Y");
		osirase.setMon("Y");
		osirase.setTue("Y");
		osirase.setWed("Y");
		osirase.setThu("Y");
		osirase.setFri("Y");
		osirase.setSat("Y");
		osirase.setWeek1("Y");
		osirase.setWeek2("Y");
		osirase.setWeek3("Y");
		osirase.setWeek4("Y");
		osirase.setWeek5("Y");
		osirase.setWeek6("Y");
		// Kakusyu "1" and nitigoto2 "0" are outside the values that trigger the every-n-weeks and
		// every-n-days checks.
		osirase.setKakusyu("1");
		osirase.setNitigoto2("0");
		// The profile's alarm flag is copied as either "Y" or "".
		osirase.setAlarma(code.getTanjyobia().equals("Y") ? "Y" : "");
		return osirase;
	}
}
