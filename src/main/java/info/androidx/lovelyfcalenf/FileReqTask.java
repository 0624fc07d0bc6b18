package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import info.androidx.lovelyfcalenf.db.Code;
import info.androidx.lovelyfcalenf.db.CodeDao;
import info.androidx.lovelyfcalenf.db.DayMemo;
import info.androidx.lovelyfcalenf.db.DayMemoDao;
import info.androidx.lovelyfcalenf.db.Holiday;
import info.androidx.lovelyfcalenf.db.HolidayDao;
import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.db.OsiraseDao;
import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.db.TodoDao;
import info.androidx.lovelyfcalenf.util.UtilFile;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Takes String params that doInBackground ignores, reports Integer progress positions, and yields
 * a Boolean that onPostExecute receives but does not read.
 */
public class FileReqTask extends AsyncTask<String, Integer, Boolean> {

	public static final String TAG = "FileReqTask";

	private Activity mActivity = null;
	private ProgressDialog mProgressDialog = null;

	private TodoDao mTodoDao;
	private OsiraseDao mOsiraseDao;
	private HolidayDao mHolidayDao;
	private DayMemoDao mDayMemoDao;
	private MemoDao mMemoDao;
	private CodeDao mCodeDao;

	/**
	 * These are static, so building a new task overwrites them for every instance. Only the
	 * constructor sets them; onPreExecute and the read methods read them.
	 */
	public static String LOADFILECODE;
	public static String LOADFILEMEMO;
	public static String LOADFILETODO;
	public static String LOADFILEOSIRASE;
	public static String LOADFILEHOLIDAY;
	public static String LOADFILEDAYMEMO;

	private int mSyubetu;
	/**
	 * Shared between the two phases: onPreExecute leaves the total line count here, and
	 * doInBackground reuses it as the running record position.
	 */
	private int mFileRecs;
	private int mIdmulti;
	private BufferedReader mBr;

	/**
	 * Builds one DAO per table from the activity, then picks the path set. LIST_IMPORTL takes the
	 * L_ paths and leaves LOADFILECODE empty; any other kind takes MainActivity's regular paths,
	 * including the code file.
	 */
	public FileReqTask(Activity activity, int syubetu) {
		mActivity = activity;
		mSyubetu = syubetu;
		mTodoDao = new TodoDao(mActivity);
		mOsiraseDao = new OsiraseDao(mActivity);
		mHolidayDao = new HolidayDao(mActivity);
		mDayMemoDao = new DayMemoDao(mActivity);
		mMemoDao = new MemoDao(mActivity);
		mCodeDao = new CodeDao((mActivity));

		if (syubetu == MainActivity.LIST_IMPORTL) {
			LOADFILECODE = "";
			LOADFILEMEMO = MainActivity.L_LOADFILEMEMO;
			LOADFILETODO = MainActivity.L_LOADFILETODO;
			LOADFILEOSIRASE = MainActivity.L_LOADFILEOSIRASE;
			LOADFILEHOLIDAY = MainActivity.L_LOADFILEHOLIDAY;
			LOADFILEDAYMEMO = MainActivity.L_LOADFILEDAYMEMO;
		} else {
			LOADFILECODE = MainActivity.LOADFILECODE;
			LOADFILEMEMO = MainActivity.LOADFILEMEMO;
			LOADFILETODO = MainActivity.LOADFILETODO;
			LOADFILEOSIRASE = MainActivity.LOADFILEOSIRASE;
			LOADFILEHOLIDAY = MainActivity.LOADFILEHOLIDAY;
			LOADFILEDAYMEMO = MainActivity.LOADFILEDAYMEMO;
		}
		mIdmulti = FuncApp.mMulti;
	}

	@Override
	protected void onCancelled() {
		try {
			if (mBr != null) {
				mBr.close();
			}
		} catch (Exception e) {
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the dialog is shown and its maximum set
		// before the first publishProgress arrives.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setIndeterminate(true);
		if (mSyubetu == MainActivity.LIST_IMPORTL) {
			mProgressDialog.setMessage(mActivity.getText(R.string.importlmsg));
		} else {
			mProgressDialog.setMessage(mActivity.getText(R.string.importing));
		}
		// The final setting is determinate, which the horizontal style needs for setMax and
		// setProgress to show as a filling bar.
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.show();
		
        // ファイルレコード数取得
        try {

        	// Every physical line is counted, header included, because each read method also adds
        	// one to mFileRecs for its header record. For a file with one header and 10 data
        	// lines, both sides reach 11. A missing file throws before the later files are
        	// counted, so the maximum then covers only the files read before it.
        	File file = new File(LOADFILETODO);
        	BufferedReader br = new BufferedReader(new FileReader(file));
        	String str;
        	mFileRecs = 0;
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

        	file = new File(LOADFILEOSIRASE);
        	br = new BufferedReader(new FileReader(file));
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

        	file = new File(LOADFILEHOLIDAY);
        	br = new BufferedReader(new FileReader(file));
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

        	file = new File(LOADFILEDAYMEMO);
        	br = new BufferedReader(new FileReader(file));
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

        	file = new File(LOADFILEMEMO);
        	br = new BufferedReader(new FileReader(file));
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

        	// The code file is counted last. In mode 2 its empty path throws FileNotFoundException
        	// only after the other five files have been counted.
        	file = new File(LOADFILECODE);
        	br = new BufferedReader(new FileReader(file));
        	while((str = br.readLine()) != null){
        		mFileRecs++;
        	}
        	br.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
                
        // mFileRecs holds the total at this point; doInBackground resets it before reusing it.
        mProgressDialog.setMax(mFileRecs);
	}

	@Override
	protected Boolean doInBackground(String... params) {

		mFileRecs = 0;
		readHolidayCsv();
		readDayMemoCsv();
		readOsiraseCsv();
		readMemoCsv();
		readCodeCsv();
		readTodoCsv();

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Receives the running mFileRecs. With a total of 31 and the twelfth record just read, the
		// bar shows 12 of 31.
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The casts assume the task was built with a MainActivity; any other Activity raises
		// ClassCastException here.
		mProgressDialog.dismiss();
		((MainActivity) mActivity).selectedTask();
		((MainActivity) mActivity).setData(MainActivity.INICAL);
	}

    private Todo setTodo(Todo todo, int i, String value) {

        Todo rTodo;
		rTodo = todo;

		String wstr = UtilString.replaceCsvtoDb(value);
		
		switch (mSyubetu == MainActivity.LIST_IMPORTL ? i + 1 : i) {
		case 1:
			if (mSyubetu == MainActivity.LIST_IMPORTL) {
				rTodo.setIdmulti(mIdmulti);
			} else {
				if (UtilString.checkNum(wstr)) {
					rTodo.setIdmulti(Integer.valueOf(wstr));
				}
			}
			break;
		case 2:
			if (UtilString.checkNum(wstr)) {
				rTodo.setIdmedicine(Long.valueOf(wstr));
			}
			break;
		case 3:
			rTodo.setTitle(wstr);
			break;
		case 4:
			rTodo.setContent(wstr);
			break;
		case 5:
			// The date passes through UtilString.dateformat, so the stored hiduke is the value the
			// duplicate query in readTodoCsv compares.
			rTodo.setHiduke(UtilString.dateformat(wstr));
			break;
		case 6:
			rTodo.setJikanFrom(wstr);
			break;
		case 7:
			rTodo.setJikanTo(wstr);
			break;
		case 8:
			rTodo.setCheckm(wstr);
			break;
		case 9:
			rTodo.setCommenta(wstr);
			break;
		case 10:
			rTodo.setChecka(wstr);
			break;
		case 11:
			rTodo.setJikana(wstr);
			break;
		case 12:
			rTodo.setCommentb(wstr);
			break;
		case 13:
			rTodo.setCheckb(wstr);
			break;
		case 14:
			rTodo.setJikanb(wstr);
			break;
		case 15:
			rTodo.setCommentc(wstr);
			break;
		case 16:
			rTodo.setCheckc(wstr);
			break;
		case 17:
			rTodo.setJikanc(wstr);
			break;
		case 18:
			rTodo.setIcon(wstr);
			break;
		case 19:
			rTodo.setRhiduke(wstr);
			break;
		case 20:
			rTodo.setRjikan(wstr);
			break;
		case 21:
			if (UtilString.checkNum(wstr)) {
				rTodo.setBackid(Long.valueOf(wstr));
			}
			break;
		case 22:
			rTodo.setPriority(wstr);
			break;
		default:
			break;
		}

		return rTodo;
	}

	private void readTodoCsv() {

		try {
			CSVReader reader = new CSVReader(new FileReader(LOADFILETODO), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				Todo todo = new Todo();

				mFileRecs++;
				
				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					for (i = 0; i < nextLine.length; i++) {
						todo = setTodo(todo, i, nextLine[i]);
					}

					String whereStr = "";
					List<Osirase> osiraseList;

					// お知らせ連携
					whereStr = String.valueOf(todo.getIdmedicine());
					String[] whereArgs1 = {whereStr};
					osiraseList = mOsiraseDao.list("backid=?", whereArgs1);
					if (osiraseList.size() > 0) {
						todo.setIdmedicine(osiraseList.get(0).getRowid());
					}

					
					// すでに同じ情報が存在するか
					List<Todo> todos;
					whereStr = "";
					whereStr += "hiduke = ?";
					whereStr += " AND idmulti = ?";
					whereStr += " AND title = ?";
					whereStr += " AND content = ?";
					
					String[] whereArgs = {todo.getHiduke(),
							String.valueOf(todo.getIdmulti()),
							todo.getTitle(), todo.getContent()};
					todos = mTodoDao.list(whereStr, whereArgs, null);
					if (todos.size() > 0) {
						// すでに存在する場合置き換え
						todo.setRowid(todos.get(0).getRowid());
					}

					Todo todo2;
					todo2 = mTodoDao.save(todo);

					if (mSyubetu == MainActivity.LIST_IMPORTL) {
						
						// In LIST_IMPORTL mode only, image files named by the row's imported
						// backid are copied from L_APPDIR to APPDIR under a new key. That key is
						// one more than mTodoDao.getMaxId() after the save, and the row is then
						// saved again with it as backid. For backid 7 and getMaxId 40, 7a1.jpg and
						// 7a2.jpg become 41a1.jpg and 41a2.jpg.
						long maxid = mTodoDao.getMaxId() + 1L;

						if (UtilFile.existsFile(MainActivity.L_APPDIR + todo2.getBackid() + "a1.jpg")) {
							UtilFile.copyFile(
									MainActivity.L_APPDIR + todo2.getBackid() + "a1.jpg",
									MainActivity.APPDIR + String.valueOf(maxid) + "a1.jpg");
						}
						if (UtilFile.existsFile(MainActivity.L_APPDIR + todo2.getBackid() + "a2.jpg")) {
							UtilFile.copyFile(
									MainActivity.L_APPDIR + todo2.getBackid() + "a2.jpg",
									MainActivity.APPDIR + String.valueOf(maxid) + "a2.jpg");
						}

						todo2.setBackid(maxid);
						mTodoDao.save(todo2);
					}
				}

			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}

	/**
	 * Holiday columns use the raw index in both modes: column 0 is ignored, 1 is the locale, 2 the
	 * date and 3 the content.
	 */
	private void readHolidayCsv() {

		try {
			CSVReader reader = new CSVReader(new FileReader(
					LOADFILEHOLIDAY), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				Holiday holiday = new Holiday();

				mFileRecs++;

				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					String wstr = "";
					for (i = 0; i < nextLine.length; i++) {
						
						wstr = UtilString.replaceCsvtoDb(nextLine[i]);
						
						switch (i) {
						case 0:
							break;
						case 1:
							holiday.setLocale(wstr);
							break;
						case 2:
							holiday.setHiduke(UtilString.dateformat(wstr));
							break;
						case 3:
							holiday.setContent(wstr);
							break;
						default:
							break;
						}
					}
					
					// すでに同じ情報が存在するか
					List<Holiday> holidays;
					// A Holiday is matched by locale and date only, so an imported row with a
					// different content for the same day takes the existing rowid.
					String  whereStr = "";
					whereStr += "locale = ?";
					whereStr += " and hiduke = ?";
					String[] whereArgs = {holiday.getLocale(), holiday.getHiduke()};
					holidays = mHolidayDao.list(whereStr, whereArgs, null);
					if (holidays.size() > 0) {
						// すでに存在する場合置き換え
						holiday.setRowid(holidays.get(0).getRowid());
					}
					
					mHolidayDao.save(holiday);
				}
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}

	private void readDayMemoCsv() {

		try {
			CSVReader reader = new CSVReader(new FileReader(
					LOADFILEDAYMEMO), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				DayMemo dayMemo = new DayMemo();

				mFileRecs++;

				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					String wstr = "";
					for (i = 0; i < nextLine.length; i++) {
						
						// Uses the same one-column shift as setTodo: in LIST_IMPORTL mode column 1
						// is the title, otherwise column 2 is.
						int s_i = mSyubetu == MainActivity.LIST_IMPORTL ? i + 1 : i;
						wstr = UtilString.replaceCsvtoDb(nextLine[i]);
						
						switch (s_i) {
						case 1:
							if (mSyubetu == MainActivity.LIST_IMPORTL) {
								dayMemo.setIdmulti(mIdmulti);
							} else {
								if (UtilString.checkNum(wstr)) {
									dayMemo.setIdmulti(Integer.valueOf(wstr));
								}
							}
							break;
						case 2:
							dayMemo.setTitle(wstr);
							break;
						case 3:
							dayMemo.setContent(wstr);
							break;
						case 4:
							dayMemo.setHiduke(UtilString.dateformat(wstr));
							break;
						case 5:
							dayMemo.setChecka(wstr);
							break;
						case 6:
							dayMemo.setMark(wstr);
							break;
						case 7:
							dayMemo.setMark2(wstr);
							break;
						case 8:
							dayMemo.setMarkid(wstr);
							break;
						case 9:
							dayMemo.setMark2id(wstr);
							break;
						default:
							break;
						}
					}
					
					// すでに同じ情報が存在するか
					List<DayMemo> dayMemos;
					// A DayMemo is matched by idmulti and date alone, ignoring title and content.
					String  whereStr = "";
					whereStr += "idmulti = ?";
					whereStr += " and hiduke = ?";
					String[] whereArgs = {String.valueOf(dayMemo.getIdmulti()),
							dayMemo.getHiduke()};
					dayMemos = mDayMemoDao.list(whereStr, whereArgs, null);
					if (dayMemos.size() > 0) {
						// すでに存在する場合置き換え
						dayMemo.setRowid(dayMemos.get(0).getRowid());
					}
					
					mDayMemoDao.save(dayMemo);
				}
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}

	private void readOsiraseCsv() {

		try {
			CSVReader reader = new CSVReader(new FileReader(
					LOADFILEOSIRASE), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				Osirase osirase = new Osirase();

				mFileRecs++;

				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					String wstr = "";

					for (i = 0; i < nextLine.length; i++) {
						wstr = UtilString.replaceCsvtoDb(nextLine[i]);
						
						int s_i = mSyubetu == MainActivity.LIST_IMPORTL ? i + 1 : i;
						
						switch (s_i) {
						case 1:
							if (mSyubetu == MainActivity.LIST_IMPORTL) {
								osirase.setIdmulti(mIdmulti);
							} else {
								if (UtilString.checkNum(wstr)) {
									osirase.setIdmulti(Integer.valueOf(wstr));
								}
							}
							break;
						case 2:
							osirase.setTitle(wstr);
							break;
						case 3:
							osirase.setContent(wstr);
							break;
						case 4:
							osirase.setHidukeFrom(UtilString.dateformat(wstr));
							break;
						case 5:
							osirase.setHidukeTo(UtilString.dateformat(wstr));
							break;
						case 6:
							osirase.setJikanFrom(wstr);
							break;
						case 7:
							osirase.setJikanTo(wstr);
							break;
						case 8:
							osirase.setSun(wstr);
							break;
						case 9:
							osirase.setMon(wstr);
							break;
						case 10:
							osirase.setTue(wstr);
							break;
						case 11:
							osirase.setWed(wstr);
							break;
						case 12:
							osirase.setThu(wstr);
							break;
						case 13:
							osirase.setFri(wstr);
							break;
						case 14:
							osirase.setSat(wstr);
							break;
						case 15:
							// sort and backid are the only numeric fields here; each is set only
							// when checkNum accepts the cell.
							if (UtilString.checkNum(wstr)) {
								osirase.setSort(Integer.valueOf(wstr));
							}
							break;
						case 16:
							osirase.setIcon(wstr);
							break;
						case 17:
							osirase.setFilepath(wstr);
							break;
						case 18:
							osirase.setBtday(wstr);
							break;
						case 19:
							osirase.setBtyear(wstr);
							break;
						case 20:
							osirase.setShiteibi(wstr);
							break;
						case 21:
							osirase.setGetumatu(wstr);
							break;
						case 22:
							osirase.setWeekkbn(wstr);
							break;
						case 23:
							osirase.setWeek1(wstr);
							break;
						case 24:
							osirase.setWeek2(wstr);
							break;
						case 25:
							osirase.setWeek3(wstr);
							break;
						case 26:
							osirase.setWeek4(wstr);
							break;
						case 27:
							osirase.setWeek5(wstr);
							break;
						case 28:
							osirase.setWeek6(wstr);
							break;
						case 29:
							osirase.setAlarma(wstr);
							break;
						case 30:
							osirase.setAlarmb(wstr);
							break;
						case 31:
							osirase.setAlarmc(wstr);
							break;
						case 32:
							osirase.setJikana(wstr);
							break;
						case 33:
							osirase.setJikanb(wstr);
							break;
						case 34:
							osirase.setJikanc(wstr);
							break;
						case 35:
							osirase.setDaya(wstr);
							break;
						case 36:
							osirase.setDayb(wstr);
							break;
						case 37:
							osirase.setDayc(wstr);
							break;
						case 38:
							osirase.setEata(wstr);
							break;
						case 39:
							osirase.setEatb(wstr);
							break;
						case 40:
							osirase.setEatc(wstr);
							break;
						case 41:
							osirase.setDays(wstr);
							break;
						case 42:
							osirase.setTuki(wstr);
							break;
						case 43:
							if (UtilString.checkNum(wstr)) {
								osirase.setBackid(Long.valueOf(wstr));
							}
							break;
						case 44:
							osirase.setPriority(wstr);
							break;
						case 45:
							osirase.setKakusyu(wstr);
							break;
						case 46:
							osirase.setNitigoto(wstr);
							break;
						case 47:
							osirase.setNitigoto2(wstr);
							break;
							
						default:
							break;
						}
					}

					// すでに同じ情報が存在するか
					List<Osirase> osirases;
					// An Osirase is matched by idmulti, start date, title and content; the end
					// date and weekday flags play no part.
					String  whereStr = "";
					whereStr += "idmulti = ?";
					whereStr += " AND hidukefrom = ?";
					whereStr += " AND title = ?";
					whereStr += " AND content = ?";
					
					String[] whereArgs = {String.valueOf(osirase.getIdmulti()),
							osirase.getHidukeFrom(),
							osirase.getTitle(), osirase.getContent()};
					osirases = mOsiraseDao.list(whereStr, whereArgs, null);
					if (osirases.size() > 0) {
						// すでに存在する場合置き換え
						osirase.setRowid(osirases.get(0).getRowid());
					}
					
					mOsiraseDao.save(osirase);
				}
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}

	/**
	 * Follows the same header skip and progress steps as the other readers, delegating each cell
	 * to setMemo.
	 */
	private void readMemoCsv() {

		try {
			CSVReader reader = new CSVReader(new FileReader(
					LOADFILEMEMO), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				Memo memo = new Memo();

				mFileRecs++;

				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					for (i = 0; i < nextLine.length; i++) {
						memo = setMemo(memo, i, nextLine[i]);
					}
					
					// すでに同じ情報が存在するか
					List<Memo> memos;
					// A Memo is matched by idmulti, date and content; the title is not part of the
					// key.
					String  whereStr = "";
					whereStr += "idmulti = ?";
					whereStr += " AND hiduke=?";
					whereStr += " AND content=?";
					String[] whereArgs = {String.valueOf(memo.getIdmulti()),
							memo.getHiduke(), memo.getContent()};
					memos = mMemoDao.list(whereStr, whereArgs);
					if (memos.size() > 0) {
						// すでに存在する場合置き換え
						memo.setRowid(memos.get(0).getRowid());
					}
					
					mMemoDao.save(memo);
				}
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}

	/**
	 * Mutates and returns the given Memo, with the same one-column shift and the same idmulti rule
	 * as setTodo. Both hiduke and rhiduke pass through dateformat, while rjikan and the husen
	 * fields are stored as read.
	 */
	private Memo setMemo(Memo memo, int i, String value) {

        Memo rMemo;
        rMemo = memo;

		String wstr = UtilString.replaceCsvtoDb(value);
		
		int s_i = mSyubetu == MainActivity.LIST_IMPORTL ? i + 1 : i;
		switch (s_i) {
		case 1:
			if (mSyubetu == MainActivity.LIST_IMPORTL) {
				rMemo.setIdmulti(mIdmulti);
			} else {
				if (UtilString.checkNum(wstr)) {
					rMemo.setIdmulti(Integer.valueOf(wstr));
				}
			}
			break;
		case 2:
			rMemo.setTitle(wstr);
			break;
		case 3:
			rMemo.setContent(wstr);
			break;
		case 4:
			rMemo.setHiduke(UtilString.dateformat(wstr));
			break;
		case 5:
			rMemo.setChecka(wstr);
			break;
		case 6:
			rMemo.setRhiduke(UtilString.dateformat(wstr));
			break;
		case 7:
			rMemo.setRjikan(wstr);
			break;
		case 8:
			rMemo.setHusen1(wstr);
			break;
		case 9:
			rMemo.setHusen2(wstr);
			break;
		case 10:
			rMemo.setHusen3(wstr);
			break;
		case 11:
			rMemo.setHusen4(wstr);
			break;
		case 12:
			rMemo.setHusen5(wstr);
			break;
		default:
			break;
		}

		return rMemo;
	}
	
	private void readCodeCsv() {

		// The constructor sets this empty in LIST_IMPORTL mode, so that mode skips the code file
		// without adding to the progress count.
		if (LOADFILECODE.equals("")) {
			return;
		}

		try {
			CSVReader reader = new CSVReader(new FileReader(
					LOADFILECODE), '\t');
			String[] nextLine;
			int i;
			int h = 0;

			while ((nextLine = reader.readNext()) != null) {
				Code code = new Code();

				mFileRecs++;

				h++;
				if (h > 1) {
					publishProgress(mFileRecs);
	                // 1行ずつCSVファイルを読み込む
					for (i = 0; i < nextLine.length; i++) {
						code = setCode(code, i, nextLine[i]);
					}
					
					List<Code> codes;
					String  whereStr = "";
					// Codes are matched on nocode alone. If the nocode cell failed checkNum, the
					// query uses whatever value a new Code starts with.
					whereStr += "nocode = ?";
					String[] whereArgs = {String.valueOf(code.getNocode())};
					codes = mCodeDao.list(whereStr, whereArgs);
					if (codes.size() > 0) {
						// すでに存在する場合置き換え
						code.setRowid(codes.get(0).getRowid());
					}

					mCodeDao.save(code);
				}
			}
			reader.close();

		} catch (FileNotFoundException e) {
			Log.e("DEBUGTAG", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("DEBUGTAG", "IOException", e);
		}

	}
	
	/**
	 * Shifted like setMemo, but case 1 is the numeric nocode in both modes. So in LIST_IMPORTL
	 * mode column 0 supplies nocode, while in the other mode column 1 does and column 0 is
	 * ignored.
	 */
	private Code setCode(Code code, int i, String value) {

        Code rCode;
        rCode = code;

		String wstr = UtilString.replaceCsvtoDb(value);
		
		int s_i = mSyubetu == MainActivity.LIST_IMPORTL ? i + 1 : i;

		switch (s_i) {
		case 1:
			if (UtilString.checkNum(wstr)) {
				rCode.setNocode(Integer.valueOf(wstr));
			}
			break;
		case 2:
			rCode.setName(wstr);
			break;
		case 3:
			rCode.setSyurui(wstr);
			break;
		case 4:
			rCode.setSeibetu(wstr);
			break;
		case 5:
			rCode.setTanjyobi(wstr);
			break;
		case 6:
			rCode.setTanjyobia(wstr);
			break;
		case 7:
			rCode.setTanjyobiitu(wstr);
			break;
		case 8:
			rCode.setMicrochip(wstr);
			break;
		case 9:
			rCode.setMemo(wstr);
			break;
		default:
			break;
		}

		return rCode;
	}

}
