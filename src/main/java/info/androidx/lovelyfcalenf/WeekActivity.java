package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 週表示. KEY_HIDUKE ("yyyy-MM-dd") を含む週 (週の始まりは FuncApp.mStartweek_key、0 = 日曜) の
 * 7日分の予定と繰り返しを一覧する. KEY_STATUS はステータスバーの高さ (1日分の最低の高さに使う).
 */
public class WeekActivity extends Activity {

	private SharedPreferences sharedPreferences;
	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	// 表示中の週の最初の日
	private Calendar mStart = Calendar.getInstance();
	private int mDayHeight;
	private LinearLayout mLayoutWeek;
	private TextView mTextWeek;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, WeekActivity.this);
		mTodoDao = new TodoDao(this);
		mOsiraseDao = new OsiraseDao(this);

		findViewById(R.id.main).setBackgroundColor(FuncApp.mBuyMainBackColor);
		mLayoutWeek = (LinearLayout) findViewById(R.id.LayoutWeek);
		mTextWeek = (TextView) findViewById(R.id.TextviewWeek);
		findViewById(R.id.BtnPrevWeek).setOnClickListener(moveClickListener);
		findViewById(R.id.BtnNextWeek).setOnClickListener(moveClickListener);

		int status = 0;
		Calendar cal = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			status = extras.getInt("KEY_STATUS", 0);
			// toCalendar is given a fallback calendar, and the null check below covers a null
			// return as well as missing extras.
			cal = UtilString.toCalendar(extras.getString("KEY_HIDUKE"), Calendar.getInstance());
		}
		if (cal == null) {
			cal = Calendar.getInstance();
		}
		// Clearing first zeroes the time fields, so mStart is midnight of the chosen day and later
		// day arithmetic carries no clock time.
		mStart.clear();
		mStart.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
		// Steps back to the week start, with DAY_OF_WEEK 1 for Sunday. A Wednesday (4) with start
		// 1 (Monday) gives (4-1-1+14)%7 = 2 days back, and adding 14 keeps the operand
		// non-negative.
		mStart.add(Calendar.DATE, -((cal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key + 14) % 7));

		// 見出し(48dp)とステータスバーを除いた高さの 1/7
		int head = (int) (48 * getResources().getDisplayMetrics().density);
		// For example, a 1920 px display with a status bar of 75 and density 3 (head 144) gives
		// (1920-75-144)/7 = 243 px per day.
		mDayHeight = (getWindowManager().getDefaultDisplay().getHeight() - status - head) / 7;
	}

	@Override
	public void onResume() {
		super.onResume();
		setList();
	}

	private void setList() {
		Calendar last = (Calendar) mStart.clone();
		last.add(Calendar.DATE, 6);
		String from = dateformat(mStart);
		String to = dateformat(last);
		mTextWeek.setText(from + " - " + to);

		String where = "hiduke >= ? and hiduke <= ?";
		String[] args = { from, to };
		String owhere = "";
		String[] oargs = null;
		if (!FuncApp.mIsAllorOne) {
			where = where + " and idmulti = ?";
			args = new String[] { from, to, String.valueOf(FuncApp.mMulti) };
			owhere = "idmulti = ?";
			oargs = new String[] { String.valueOf(FuncApp.mMulti) };
		}
		List<Todo> todos = mTodoDao.list(where, args, "idmulti,hiduke,priority,jikanfrom,_id");
		List<Osirase> osirases = mOsiraseDao.list(owhere, oargs, "idmulti,priority,jikanfrom,title,_id");

		// APPDIR にある画像ファイル名
		Map<String, String> picmap = new HashMap<String, String>();
		// Every file name in APPDIR, keyed by itself, is passed to MainListAdapter. If APPDIR is
		// not a readable directory, list returns null and the map stays empty.
		String[] names = new File(MainActivity.APPDIR).list();
		if (names != null) {
			for (String name : names) {
				picmap.put(name, name);
			}
		}

		// Old blocks are removed first because setList runs again on each resume and each week
		// change.
		mLayoutWeek.removeAllViews();
		for (int i = 0; i < 7; i++) {
			Calendar cal = (Calendar) mStart.clone();
			cal.add(Calendar.DATE, i);
			int week = cal.get(Calendar.DAY_OF_WEEK);

			LinearLayout dayLayout = new LinearLayout(this);
			dayLayout.setOrientation(LinearLayout.VERTICAL);
			dayLayout.setMinimumHeight(mDayHeight);
			TextView head = new TextView(this);
			// DAY_OF_WEEK runs from 1 for Sunday to 7, so week - 1 indexes WEEKNANME from 0.
			head.setText(dateformat(cal) + " " + getText(ConstApp.WEEKNANME[week - 1]));
			head.setBackgroundColor(FuncApp.mBuyMainBackColor);
			head.setPadding(8, 4, 8, 4);
			if (week == Calendar.SUNDAY) {
				head.setTextColor(FuncApp.mFont_WeekTitleSunColor);
			} else if (week == Calendar.SATURDAY) {
				head.setTextColor(FuncApp.mFont_WeekTitleSatColor);
			} else {
				head.setTextColor(FuncApp.mFont_WeekTitleColor);
			}
			dayLayout.addView(head);

			List<Todo> list = getDayList(cal, todos, osirases);
			MainListAdapter adapter = new MainListAdapter(this, R.layout.weeklist_row, list, FuncApp.mIsAllorOne, picmap);
			for (int j = 0; j < adapter.getCount(); j++) {
				View row = adapter.getView(j, null, dayLayout);
				row.setTag(adapter.getItem(j));
				row.setOnClickListener(rowClickListener);
				dayLayout.addView(row);
			}
			mLayoutWeek.addView(dayLayout);
		}
	}

	/**
	 * 1日分: 該当する繰り返し (その日の保存済みの行があればそれ、非表示なら除く) と普通の予定.
	 * MainActivity の日のリストと同じ組み立て・並び.
	 */
	private List<Todo> getDayList(Calendar cal, List<Todo> todos, List<Osirase> osirases) {
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		String strDay = UtilString.dateformat(year, month, day);
		List<Todo> listall = new ArrayList<Todo>();
		for (Osirase osira : osirases) {
			if (!CalenUtil.chkCalen(osira, year, month, day, cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.WEEK_OF_MONTH),
					cal.get(Calendar.DAY_OF_WEEK_IN_MONTH), cal.getActualMaximum(Calendar.DAY_OF_MONTH))) {
				continue;
			}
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
			boolean bol = true;
			for (Todo t : todos) {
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
		for (Todo todo : todos) {
			if (!todo.getHiduke().equals(strDay) || todo.getDelosirase().equals("Y")) {
				continue;
			}
			boolean bol = true;
			for (Osirase os : osirases) {
				if (todo.getIdmedicine().equals(os.getRowid())) {
					bol = false;
					break;
				}
			}
			if (bol) {
				listall.add(todo);
			}
		}
		// Sorts by profile id, then unchecked before checked (checkm Y weighs 9), then priority as
		// text ignoring case. Ties keep their query order because Collections.sort is stable.
		Collections.sort(listall, new Comparator<Todo>() {
			public int compare(Todo t1, Todo t2) {
				int i = t1.getIdmulti().intValue() - t2.getIdmulti().intValue();
				if (i == 0) {
					i = (t1.getCheckm().equals("Y") ? 9 : 0) - (t2.getCheckm().equals("Y") ? 9 : 0);
					if (i == 0) {
						i = t1.getPriority().compareToIgnoreCase(t2.getPriority());
					}
				}
				return i;
			}
		});
		return listall;
	}

	private static String dateformat(Calendar cal) {
		return UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
	}

	private View.OnClickListener moveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
			// Any button other than BtnNextWeek moves back, so a start on the 8th becomes the 1st.
			mStart.add(Calendar.DATE, v.getId() == R.id.BtnNextWeek ? 7 : -7);
			setList();
		}
	};

	/**
	 * 予定を開く (MainActivity と同じく、別のプロファイルの予定ならそれを現在にする).
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(WeekActivity.this, FuncApp.mIsVibrate);
			Todo todo = (Todo) v.getTag();
			// Opening another profile's entry makes that profile current and saves it under
			// multi_key before the editor starts.
			if (FuncApp.mMulti != todo.getIdmulti()) {
				FuncApp.mMulti = todo.getIdmulti();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("multi_key", FuncApp.mMulti);
				editor.commit();
			}
			Intent intent = new Intent(WeekActivity.this, TodoEditActivity.class);
			intent.putExtra("KEY_TODO", todo);
			// onResume rebuilds the week when the editor returns.
			startActivityForResult(intent, 0);
		}
	};
}
