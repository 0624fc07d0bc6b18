package info.androidx.lovelyfcalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import info.androidx.library.util.FileSdToOutTask;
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
import info.androidx.lovelyfcalenf.util.UtilEtc;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * データベースデータをテキストファイル出力
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * ログタグ
     */
    public static final String TAG = "FileWriteReqTask";

    /**
     * 親アクティビティ
     */
    private Activity mActivity = null;
    /**
     * CodeDaoインターフェース
     */
    private CodeDao mCodeDao;
    /**
     * Memoインターフェース
     */
    private MemoDao mMemoDao;
    /**
     * Todoインターフェース
     */
    private TodoDao mTodoDao;
    /**
     * Osiraseインターフェース
     */
    private OsiraseDao mOsiraseDao;
    /**
     * Holidayインターフェース
     */
    private HolidayDao mHolidayDao;
    /**
     * DayMemoインターフェース
     */
    private DayMemoDao mDayMemoDao;
    /**
     * プログレスダイアログ
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * FileOutputStreamオブジェクト
     */
    private FileOutputStream mFileOutputStream;
    /**
     * BufferedWriterオブジェクト
     */
    private BufferedWriter mBw;
    /**
     * ファイル出力レコード件数
     */
    private int mFileRecs;
    /**
     * コンストラクタ
     * 引数   activity 親アクティビティ
     */
    public FileWriteReqTask(Activity activity) {
        // All six DAOs are built from the same activity, in the constructor, on the thread that
        // creates the task. Each DAO must exist before execute() runs, because doInBackground uses
        // them without any null check.
        this.mActivity = activity;
        this.mCodeDao = new CodeDao(this.mActivity);
        this.mMemoDao = new MemoDao(this.mActivity);
        this.mTodoDao = new TodoDao(this.mActivity);
        this.mOsiraseDao = new OsiraseDao(this.mActivity);
        this.mHolidayDao = new HolidayDao(this.mActivity);
        this.mDayMemoDao = new DayMemoDao(this.mActivity);
    }
    /**
     * 非同期処理キャンセル時処理
     */
    @Override
    protected void onCancelled() {
        //----------------------------
        // BufferedWriter をクローズ
        //----------------------------
        try {
            // Both fields can still be null when the task is cancelled before any writer has
            // opened a file, so each close is guarded.
            if ( mBw != null) {
                mBw.close();
            }
        } catch (Exception ee) {
            // Each close sits in its own try, so a failure closing the writer is only logged and
            // does not skip the stream close below.
            Log.e("DEBUGTAG", "Exception" , ee);
        }
        //----------------------------
        // FileOutputStream をクローズ
        //----------------------------
        try {
            // The writer wraps this stream, so closing the writer usually closes it too, and this
            // close is then a repeat. It is kept separate so the stream is still closed if the
            // writer close threw.
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (Exception ee) {
            Log.e("DEBUGTAG", "Exception" , ee);
        }
        // The superclass call comes after the closes, so the files are released before the
        // platform's own cancel handling runs.
        super.onCancelled();
    }
    /**
     * 非同期処理開始前処理
     */
    @Override
    protected void onPreExecute() {

        //-------------------------------------
        // ＵＩスレッド上
        // ＵＩガードのためプログレスダイアログ表示
        //-------------------------------------
        mProgressDialog = new ProgressDialog(mActivity);
        // The dialog is switched to indeterminate and then back to determinate two lines below.
        // The determinate state is the one that holds when show() runs, so the setProgress values
        // from onProgressUpdate move the bar.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(mActivity.getText(R.string.exporting));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is shown on the UI thread before doInBackground starts, so mProgressDialog is
        // never null when the writers call setMax on it.
        mProgressDialog.show();
    }
    /**
     * 非同期処理
     * @param  strings 実装なし
     * @return true サブスレッド完了
     */
    @Override
    protected Boolean doInBackground(String ...strings) {

        //-------------------------------------
        // テーブルデータをCSVファイルに出力
        //-------------------------------------
        writeTodoCsv();
        writeCodeCsv();
        writeMemoCsv();
        writeOsiraseCsv();
        writeHolidayCsv();
        writeDayMemoCsv();
        //-------------------------------------
        // データベースファイルを出力
        //-------------------------------------
        UtilEtc.writeDb(this.mActivity);
        // The result is always true, because every writer catches and logs its own IO failures. A
        // failed table does not stop the ones after it, and onPostExecute does not read the value.
        return true;
    }
    /**
     * 非同期処理中処理
     * 引数   integers 進捗状況int[]
     */
    @Override
    protected void onProgressUpdate(Integer[] integers) {
        //プログレスダイアログ進捗表示
        mProgressDialog.setProgress(integers[0]);
    }
    /**
     * 非同期処理完了時処理
     * 引数   aBoolean doInBackgroundからの戻り値
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        //プログレスダイアログ非表示
        mProgressDialog.dismiss();
        //出力ファイルを外部へ出力
        new FileSdToOutTask(this.mActivity, "lovelyfcalen").execute();
    }

    /**
     * Todo一覧のテーブルデータをテキストファイル出力
     */
    private void writeTodoCsv() {

        try {
            // Declared outside both phases because the log lines and the export lines reuse it.
            String strLine;
            //-------------------------------------
            // 同じbackidを持つデータの一覧をログ出力
            // 画像がない場合は新しいbackidを振り直す
            //-------------------------------------
            mFileOutputStream = new FileOutputStream(MainActivity.LOGTEXT, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            List<Todo> backidGroups = this.mTodoDao.listBackidGroup("", " count(*) >= 2");
            // Each group row gives only the shared backid. The picture check below is done once
            // per group, not once per member row.
            for (Todo row : backidGroups) {
                // A group counts as having a picture when either APPDIR + backid + "a1.jpg" or
                // "…a2.jpg" exists. For example, backid 42 checks 42a1.jpg and 42a2.jpg.
                String pic1 = MainActivity.APPDIR + row.getBackid() + "a1.jpg";
                String pic2 = MainActivity.APPDIR + row.getBackid() + "a2.jpg";
                boolean chk1 = false;
                boolean chk2 = false;
                if  ( (new File(pic1)).exists() ) {
                    chk1 =  true;
                }
                if  ( (new File(pic2)).exists() ) {
                    chk2 =  true;
                }
                boolean isPic = false;
                // isPic is true when at least one of the two files exists. Only when both files
                // are missing are the group's rows re-numbered below.
                if  ( chk1  ||  chk2  ) {
                    isPic =  true;
                }

                // The members of one backid come back ordered by hiduke, priority, jikanfrom and
                // then _id. That ordering fixes the order of the log lines and the order in which
                // rows get new backids.
                List<Todo> sameBackidRows = this.mTodoDao.list("backid = ?",
                        new String[]{ String.valueOf(row.getBackid()) }, "hiduke,priority,jikanfrom,_id");
                // The group query already asked for a count of two or more. This repeated size
                // check means a group that shrank to a single row is neither logged nor
                // re-numbered.
                if  (  sameBackidRows.size() > 1  ) {
                    for (Todo rowx : sameBackidRows) {
                        if  ( isPic ) {
                            // Each log line has the form backid@rowid:hiduke:title. For example, a
                            // group with backid 42 and three rows writes three lines, each
                            // starting "42@" and followed by that member's own rowid, date and
                            // title.
                            strLine = row.getBackid() + "@" + rowx.getRowid() + ":" + rowx.getHiduke() + ":"
                                    + rowx.getTitle() + "\n";
                            mBw.write( strLine );
                        } else {
                            // getMaxId is read again for every row, right before that row is
                            // saved. The value each row receives therefore depends on what the DAO
                            // reports after the saves before it.
                            long max = this.mTodoDao.getMaxId();
                            rowx.setBackid( max + 1 );
                            this.mTodoDao.save( rowx );
                        }
                    }
                }

            }

            //ファイルクローズ
            mBw.close();
            // The log file is closed before the fields are reused for the export file. Without
            // this, the log stream would be left open once mFileOutputStream is replaced.
            mFileOutputStream.close();

            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<Todo> ary = this.mTodoDao.list();
            mProgressDialog.setMax(ary.size());
            // Opening with append false truncates any earlier backup, so the file holds only this
            // run's rows.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILETODO, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            strLine = "";
            // The header has 23 tab-separated names and ends with a newline. Each data row below
            // must keep the same 23 columns in the same order, or the columns will not line up
            // with their names.
            strLine += "todoid" + "\t";     //rowid
            strLine += "idmulti" + "\t";    //idmulti
            strLine += "idmedicine" + "\t"; //idmedicine
            strLine += "title" + "\t";      //title
            strLine += "todo" + "\t";       //content
            strLine += "date" + "\t";       //hiduke
            strLine += "jikanfrom" + "\t";  //jikanfrom
            strLine += "jikanto" + "\t";    //jikanto
            strLine += "checkm" + "\t";     //checkm
            strLine += "commeta" + "\t";    //commenta
            strLine += "checka" + "\t";     //checka
            strLine += "jikana" + "\t";     //jikana
            strLine += "commetb" + "\t";    //commentb
            strLine += "checkb" + "\t";     //checkb
            strLine += "jikanb" + "\t";     //jikanb
            strLine += "commetc" + "\t";    //commentc
            strLine += "checkc" + "\t";     //checkc
            strLine += "jikanc" + "\t";     //jikanc
            strLine += "icon" + "\t";       //icon
            strLine += "rhiduke" + "\t";    //rhiduke
            strLine += "rjikan" + "\t";     //rjikan
            strLine += "backid" + "\t";     //backid
            strLine += "priority" + "\n";   //優先順位
            // The header is written even when the table is empty, so an empty table still gives a
            // file with one line. The copy to the load file is skipped in that case.
            mBw.write( strLine );
            //1レコードづつ出力
            mFileRecs = 0;
            // mFileRecs is both the row counter and the progress value. After the loop it equals
            // the number of rows written, which decides whether the copy happens.
            for (Todo row : ary) {
                mFileRecs++;
                // publishProgress hands the count to onProgressUpdate on the UI thread. The first
                // row reports 1, so the last row reports exactly the maximum set above.
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                strLine += row.getRowid() + "\t";        //rowid
                // Numeric fields are turned into text with String.valueOf before replaceDbtoCsv,
                // because the helper is called with a String in every column.
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getIdmulti()) ) + "\t";        //idmulti
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getIdmedicine()) ) + "\t";        //idmedicine
                strLine += UtilString.replaceDbtoCsv( row.getTitle() ) + "\t";        //title
                strLine += UtilString.replaceDbtoCsv( row.getContent() ) + "\t";      //todo = content
                strLine += UtilString.replaceDbtoCsv( row.getHiduke() ) + "\t";        //hiduke
                strLine += UtilString.replaceDbtoCsv( row.getJikanFrom() ) + "\t";    //jikanfrom
                strLine += UtilString.replaceDbtoCsv( row.getJikanTo() ) + "\t";        //jikanto
                strLine += UtilString.replaceDbtoCsv( row.getCheckm() ) + "\t";        //checkm
                strLine += UtilString.replaceDbtoCsv( row.getCommenta() ) + "\t";    //commenta
                strLine += UtilString.replaceDbtoCsv( row.getChecka() ) + "\t";        //checka
                strLine += UtilString.replaceDbtoCsv( row.getJikana() ) + "\t";      //jikana
                strLine += UtilString.replaceDbtoCsv( row.getCommentb() ) + "\t";    //commentb
                strLine += UtilString.replaceDbtoCsv( row.getCheckb() ) + "\t";        //checkb
                strLine += UtilString.replaceDbtoCsv( row.getJikanb() ) + "\t";        //jikanb
                strLine += UtilString.replaceDbtoCsv( row.getCommentc() ) + "\t";    //commentc
                strLine += UtilString.replaceDbtoCsv( row.getCheckc() ) + "\t";        //checkc
                strLine += UtilString.replaceDbtoCsv( row.getJikanc() ) + "\t";      //jikanc
                strLine += UtilString.replaceDbtoCsv( row.getIcon() ) + "\t";      //icon
                strLine += UtilString.replaceDbtoCsv( row.getRhiduke() ) + "\t";      //rhiduke
                strLine += UtilString.replaceDbtoCsv( row.getRjikan() ) + "\t";      //rjikan
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getBackid()) ) + "\t";      //backid
                // The last column ends with a newline instead of a tab, so each record is exactly
                // one line with 23 fields.
                strLine += UtilString.replaceDbtoCsv( row.getPriority() ) + "\n";      //優先順位
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            // The file is closed before copying, so that buffered rows reach the backup file
            // before UtilEtc.copyFile reads it.
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                UtilEtc.copyFile(MainActivity.BACKFILETODO, MainActivity.LOADFILETODO);
            }

        } catch (FileNotFoundException ee) {
            // FileNotFoundException is caught before IOException because it is a subclass; in the
            // reverse order the code would not compile. Both are only logged, and the method
            // returns to doInBackground.
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }

    /**
     * お知らせ一覧のテーブルデータをテキストファイル出力
     */
    private void writeOsiraseCsv() {

        // The notice writer follows the same steps as the other writers: read all rows, set the
        // dialog maximum, write the header, write one line per row, close, then copy if the count
        // is above zero.
        try {
            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<Osirase> ary = this.mOsiraseDao.list();
            // The maximum replaces the one left by the previous table, so progress restarts from
            // this table's first row.
            mProgressDialog.setMax(ary.size());
            // The stream and writer fields are overwritten here. The previous table's writer
            // closed its own before returning, unless it failed part way through.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEOSIRASE, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            String strLine = "";
            // The header lists 48 names. The data line below builds its 48 values in the same
            // order, and only the last one ends with a newline.
            strLine += "calenid" + "\t";      //rowid
            strLine += "idmulti" + "\t";      //idmulti
            strLine += "title" + "\t";      //title
            strLine += "content" + "\t";    //content
            strLine += "datefrom" + "\t";     //datefrom
            strLine += "dateto" + "\t";     //dateto
            strLine += "jikanfrom" + "\t";    //jikanfrom
            strLine += "jikanto" + "\t";      //jikanto
            strLine += "sun" + "\t";      //sun
            strLine += "mon" + "\t";    //mon
            strLine += "tue" + "\t";     //tue
            strLine += "wed" + "\t";     //wed
            strLine += "thu" + "\t";    //thu
            strLine += "fri" + "\t";      //fri
            strLine += "sat" + "\t";      //sat
            strLine += "sortno" + "\t";    //sortno
            strLine += "icon" + "\t";     //icon
            strLine += "filepath" + "\t";     //filepath
            strLine += "btday" + "\t";    //btday
            strLine += "btyear" + "\t";      //btyear
            strLine += "specifydate" + "\t";      //specifydate
            strLine += "getumatu" + "\t";    //getumatu
            strLine += "weekkbn" + "\t";     //weekkbn
            strLine += "week1" + "\t";     //week1
            strLine += "week2" + "\t";    //week2
            strLine += "week3" + "\t";      //week3
            strLine += "week4" + "\t";      //week4
            strLine += "week5" + "\t";    //week5
            strLine += "week6" + "\t";     //week6
            strLine += "alarma" + "\t";     //alarma
            strLine += "alarmb" + "\t";    //alarmb
            strLine += "alarmc" + "\t";      //alarmc
            // The header text here is timea, while the value written in this position comes from
            // getJikana. The two lines beside it use jikanb and jikanc for both header and value.
            strLine += "timea" + "\t";      //jikana
            strLine += "jikanb" + "\t";    //jikanb
            strLine += "jikanc" + "\t";     //jikanc
            strLine += "daya" + "\t";     //daya
            strLine += "dayb" + "\t";    //dayb
            strLine += "dayc" + "\t";      //dayc
            strLine += "eata" + "\t";      //eata
            strLine += "eatb" + "\t";    //eatb
            strLine += "eatc" + "\t";     //eatc
            strLine += "days" + "\t";     //days
            strLine += "tuki" + "\t";    //tuki
            strLine += "backid" + "\t";      //backid
            strLine += "priority" + "\t";      //priority
            strLine += "kakusyu" + "\t";    //kakusyu
            strLine += "nitigoto" + "\t";     //nitigoto
            strLine += "nitigoto2" + "\n";     //nitigoto2
            mBw.write( strLine );
            //1レコードづつ出力
            mFileRecs = 0;
            // Rows are written in the order the DAO's list() returns them; this method does no
            // sorting of its own.
            for (Osirase row : ary) {
                mFileRecs++;
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getRowid()) ) + "\t";        //rowid
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getIdmulti()) ) + "\t";      //idmulti
                strLine += UtilString.replaceDbtoCsv( row.getTitle() ) + "\t";      //title
                strLine += UtilString.replaceDbtoCsv( row.getContent() ) + "\t";      //content
                strLine += UtilString.replaceDbtoCsv( row.getHidukeFrom() ) + "\t";    //datefrom
                strLine += UtilString.replaceDbtoCsv( row.getHidukeTo() ) + "\t";        //dateto
                strLine += UtilString.replaceDbtoCsv( row.getJikanFrom() ) + "\t";    //jikanfrom
                strLine += UtilString.replaceDbtoCsv( row.getJikanTo() ) + "\t";        //jikanto
                strLine += UtilString.replaceDbtoCsv( row.getSun() ) + "\t";        //sun
                strLine += UtilString.replaceDbtoCsv( row.getMon() ) + "\t";      //mon
                strLine += UtilString.replaceDbtoCsv( row.getTue() ) + "\t";        //tue
                strLine += UtilString.replaceDbtoCsv( row.getWed() ) + "\t";        //wed
                strLine += UtilString.replaceDbtoCsv( row.getThu() ) + "\t";      //thu
                strLine += UtilString.replaceDbtoCsv( row.getFri() ) + "\t";      //fri
                strLine += UtilString.replaceDbtoCsv( row.getSat() ) + "\t";        //sat
                // The header calls this column sortno, and its value comes from getSort, converted
                // to text first.
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getSort()) ) + "\t";        //sort
                strLine += UtilString.replaceDbtoCsv( row.getIcon() ) + "\t";        //icon
                strLine += UtilString.replaceDbtoCsv( row.getFilepath() ) + "\t";        //filepath
                strLine += UtilString.replaceDbtoCsv( row.getBtday() ) + "\t";        //btday
                strLine += UtilString.replaceDbtoCsv( row.getBtyear() ) + "\t";        //btyear
                strLine += UtilString.replaceDbtoCsv( row.getShiteibi() ) + "\t";    //shiteibi
                strLine += UtilString.replaceDbtoCsv( row.getGetumatu() ) + "\t";        //getumatu
                strLine += UtilString.replaceDbtoCsv( row.getWeekkbn() ) + "\t";        //weekkbn
                strLine += UtilString.replaceDbtoCsv( row.getWeek1() ) + "\t";      //week1
                strLine += UtilString.replaceDbtoCsv( row.getWeek2() ) + "\t";      //week2
                strLine += UtilString.replaceDbtoCsv( row.getWeek3() ) + "\t";      //week3
                strLine += UtilString.replaceDbtoCsv( row.getWeek4() ) + "\t";        //week4
                strLine += UtilString.replaceDbtoCsv( row.getWeek5() ) + "\t";      //week5
                strLine += UtilString.replaceDbtoCsv( row.getWeek6() ) + "\t";      //week6
                strLine += UtilString.replaceDbtoCsv( row.getAlarma() ) + "\t";      //alarma
                strLine += UtilString.replaceDbtoCsv( row.getAlarmb() ) + "\t";        //alarmb
                strLine += UtilString.replaceDbtoCsv( row.getAlarmc() ) + "\t";      //alarmc
                strLine += UtilString.replaceDbtoCsv( row.getJikana() ) + "\t";        //jikana
                strLine += UtilString.replaceDbtoCsv( row.getJikanb() ) + "\t";        //jikanb
                strLine += UtilString.replaceDbtoCsv( row.getJikanc() ) + "\t";      //jikanc
                strLine += UtilString.replaceDbtoCsv( row.getDaya() ) + "\t";      //daya
                strLine += UtilString.replaceDbtoCsv( row.getDayb() ) + "\t";      //dayb
                strLine += UtilString.replaceDbtoCsv( row.getDayc() ) + "\t";        //dayc
                strLine += UtilString.replaceDbtoCsv( row.getEata() ) + "\t";      //eata
                strLine += UtilString.replaceDbtoCsv( row.getEatb() ) + "\t";      //eatb
                strLine += UtilString.replaceDbtoCsv( row.getEatc() ) + "\t";      //eatc
                strLine += UtilString.replaceDbtoCsv( row.getDays() ) + "\t";      //days
                strLine += UtilString.replaceDbtoCsv( row.getTuki() ) + "\t";      //tuki
                // This column is filled from getRowid, so in the notice file the backid column
                // repeats the value of the first column.
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getRowid()) ) + "\t";      //backid
                strLine += UtilString.replaceDbtoCsv( row.getPriority() ) + "\t";      //priority
                strLine += UtilString.replaceDbtoCsv( row.getKakusyu() ) + "\t";      //kakusyu
                strLine += UtilString.replaceDbtoCsv( row.getNitigoto() ) + "\t";      //nitigoto
                // The newline after nitigoto2 closes the 48-field record.
                strLine += UtilString.replaceDbtoCsv( row.getNitigoto2() ) + "\n";      //nitigoto2
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            // Closing the writer flushes its buffer, so the file is complete before the copy below
            // reads it.
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                // The copy runs only when mFileRecs is above zero. For example, with zero notice
                // rows the old load file stays and only the backup is rewritten.
                UtilEtc.copyFile(MainActivity.BACKFILEOSIRASE, MainActivity.LOADFILEOSIRASE);
            }

        } catch (FileNotFoundException ee) {
            // A failure is logged and the method returns, and doInBackground then moves on to the
            // holiday table.
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }

    /**
     * 祝祭日一覧のテーブルデータをテキストファイル出力
     */
    private void writeHolidayCsv() {

        try {
            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<Holiday> ary = this.mHolidayDao.list();
            // Holiday rows drive the progress bar the same way, with the maximum equal to the
            // holiday row count.
            mProgressDialog.setMax(ary.size());
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEHOLIDAY, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            String strLine = "";
            // The four header names match the four values in the loop, in the same order.
            strLine += "calenid" + "\t";      //rowid
            strLine += "locale" + "\t";      //locale
            strLine += "hiduke" + "\t";      //hiduke
            strLine += "content" + "\n";    //content
            mBw.write( strLine );

            //1レコードづつ出力
            mFileRecs = 0;
            for (Holiday row: ary) {
                mFileRecs++;
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                // Holiday values are joined without replaceDbtoCsv. Java string concatenation
                // writes a null field as the text "null", and any tab or newline inside a value is
                // written unchanged into the line.
                strLine += row.getRowid() + "\t";        //rowid
                strLine += row.getLocale() + "\t";      //locale
                strLine += row.getHiduke() + "\t";      //hiduke
                strLine += row.getContent() + "\n";      //content
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            // The writer is closed before the stream. BufferedWriter flushes on close, so the
            // order keeps buffered text from being lost.
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                // The holiday load file is replaced only when at least one holiday row was
                // written.
                UtilEtc.copyFile(MainActivity.BACKFILEHOLIDAY, MainActivity.LOADFILEHOLIDAY);
            }

        } catch (FileNotFoundException ee) {
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }

    /**
     * 日メモ一覧のテーブルデータをテキストファイル出力
     */
    private void writeDayMemoCsv() {

        try {
            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<DayMemo> ary = this.mDayMemoDao.list();
            // The day memo maximum replaces the holiday one, so the bar restarts for this table.
            mProgressDialog.setMax(ary.size());
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEDAYMEMO, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            String strLine = "";
            // The ten header names must stay in the same order as the ten values built in the
            // loop.
            strLine += "calenid" + "\t";      //rowid
            strLine += "idmulti" + "\t";      //idmulti
            strLine += "title" + "\t";      //title
            strLine += "content" + "\t";    //content
            strLine += "hiduke" + "\t";     //hiduke
            strLine += "checka" + "\t";     //checka
            strLine += "mark" + "\t";     //mark
            strLine += "mark2" + "\t";    //mark2
            strLine += "markid" + "\t";      //markid
            strLine += "mark2id" + "\n";      //mark2id
            mBw.write( strLine );

            //1レコードづつ出力
            mFileRecs = 0;
            for (DayMemo row : ary) {
                mFileRecs++;
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                // As in the holiday writer, values are concatenated directly. A null becomes
                // "null", and other values appear in their toString form.
                strLine += row.getRowid() + "\t";        //rowid
                strLine += row.getIdmulti() + "\t";      //idmulti
                strLine += row.getTitle() + "\t";      //title
                strLine += row.getContent() + "\t";      //content
                strLine += row.getHiduke() + "\t";      //hiduke
                strLine += row.getChecka() + "\t";      //checka
                strLine += row.getMark() + "\t";      //mark
                strLine += row.getMark2() + "\t";      //mark2
                strLine += row.getMarkid() + "\t";      //markid
                strLine += row.getMark2id() + "\n";      //mark2id
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                // The day memo copy follows the same rule: zero rows leave the existing load file
                // as it was.
                UtilEtc.copyFile(MainActivity.BACKFILEDAYMEMO, MainActivity.LOADFILEDAYMEMO);
            }

        } catch (FileNotFoundException ee) {
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }

    /**
     * メモ一覧のテーブルデータをテキストファイル出力
     */
    private void writeMemoCsv() {

        try {
            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<Memo> ary = this.mMemoDao.list();
            mProgressDialog.setMax(ary.size());
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEMEMO, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            String strLine = "";
            // The header has 13 names, and the header line for the check field is written as
            // check.
            strLine += "calenid" + "\t";      //rowid
            strLine += "idmulti" + "\t";      //idmulti
            strLine += "title" + "\t";      //title
            strLine += "content" + "\t";    //content
            strLine += "date" + "\t";     //hiduke
            strLine += "check" + "\t";     //checka
            strLine += "rhiduke" + "\t";    //rhiduke
            strLine += "rjikan" + "\t";      //rjikan
            strLine += "husen1" + "\t";      //husen1
            strLine += "husen2" + "\t";      //husen2
            strLine += "husen3" + "\t";    //husen3
            strLine += "husen4" + "\t";    //husen4
            strLine += "husen5" + "\n";     //husen5
            mBw.write( strLine );

            //1レコードづつ出力
            mFileRecs = 0;
            for (Memo row : ary) {
                mFileRecs++;
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                // Because the first column is the literal 1, every memo line carries the same
                // value there, whatever the record's rowid is.
                strLine += 1 + "\t";        //rowid は固定値
                // The remaining twelve columns go through replaceDbtoCsv, and idmulti is converted
                // to text with String.valueOf first.
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getIdmulti()) ) + "\t";        //idmulti
                strLine += UtilString.replaceDbtoCsv( row.getTitle() ) + "\t";        //title
                strLine += UtilString.replaceDbtoCsv( row.getContent() ) + "\t";        //content
                strLine += UtilString.replaceDbtoCsv( row.getHiduke() ) + "\t";        //hiduke
                strLine += UtilString.replaceDbtoCsv( row.getChecka() ) + "\t";        //check
                strLine += UtilString.replaceDbtoCsv( row.getRhiduke() ) + "\t";      //rhiduke
                strLine += UtilString.replaceDbtoCsv( row.getRjikan() ) + "\t";      //rjikan
                strLine += UtilString.replaceDbtoCsv( row.getHusen1() ) + "\t";      //husen1
                strLine += UtilString.replaceDbtoCsv( row.getHusen2() ) + "\t";      //husen2
                strLine += UtilString.replaceDbtoCsv( row.getHusen3() ) + "\t";      //husen3
                strLine += UtilString.replaceDbtoCsv( row.getHusen4() ) + "\t";      //husen4
                strLine += UtilString.replaceDbtoCsv( row.getHusen5() ) + "\n";      //husen5
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                // The memo load file is overwritten only when the memo table produced at least one
                // line.
                UtilEtc.copyFile(MainActivity.BACKFILEMEMO, MainActivity.LOADFILEMEMO);
            }

        } catch (FileNotFoundException ee) {
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }

    /**
     * コード一覧のテーブルデータをテキストファイル出力
     */
    private void writeCodeCsv() {

        try {
            //-------------------------------------
            // 繰り返しデータ一括セット
            //-------------------------------------
            List<Code> ary = this.mCodeDao.list();
            mProgressDialog.setMax(ary.size());
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILECODE, false);
            //アペンドモードなし
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, "UTF-8"));
            //文字コード utf-8
            //見出し行
            String strLine = "";
            // The ten header names line up with the ten values written for each code row.
            strLine += "itemid" + "\t";      //rowid
            strLine += "nocode" + "\t";      //nocode
            strLine += "name" + "\t";      //name
            strLine += "syurui" + "\t";    //syurui
            strLine += "seibetu" + "\t";     //seibetu
            strLine += "tanjyobi" + "\t";     //tanjyobi
            strLine += "tanjyobia" + "\t";    //tanjyobia
            strLine += "tanjyobiitu" + "\t";      //tanjyobiitu
            strLine += "microchip" + "\t";      //microchip
            strLine += "memo" + "\n";    //memo
            mBw.write( strLine );

            //1レコードづつ出力
            mFileRecs = 0;
            for (Code row : ary) {
                mFileRecs++;
                publishProgress(mFileRecs);
                //行セット
                strLine = "";
                // Like the memo writer, the first column is the literal 1 for every code row.
                strLine += 1 + "\t";        //rowid は固定値
                // nocode is converted to text with String.valueOf before replaceDbtoCsv, like the
                // other numeric fields in these writers.
                strLine += UtilString.replaceDbtoCsv( String.valueOf(row.getNocode()) ) + "\t";        //nocode
                strLine += UtilString.replaceDbtoCsv( row.getName() ) + "\t";        //name
                strLine += UtilString.replaceDbtoCsv( row.getSyurui() ) + "\t";        //syurui
                strLine += UtilString.replaceDbtoCsv( row.getSeibetu() ) + "\t";      //seibetu
                strLine += UtilString.replaceDbtoCsv( row.getTanjyobi() ) + "\t";      //tanjyobi
                strLine += UtilString.replaceDbtoCsv( row.getTanjyobia() ) + "\t";      //tanjyobia
                strLine += UtilString.replaceDbtoCsv( row.getTanjyobiitu() ) + "\t";      //tanjyobiitu
                strLine += UtilString.replaceDbtoCsv( row.getMicrochip() ) + "\t";      //microchip
                strLine += UtilString.replaceDbtoCsv( row.getMemo() ) + "\n";      //memo
                mBw.write( strLine );
            }
            //ファイルクローズ
            mBw.close();
            mFileOutputStream.close();
            //一件以上の場合、ロードファイルにコピー
            if  (  mFileRecs  > 0 ) {
                // The copy to the code load file needs at least one written row. An empty code
                // table keeps whatever load file already exists.
                UtilEtc.copyFile(MainActivity.BACKFILECODE, MainActivity.LOADFILECODE);
            }

        } catch (FileNotFoundException ee) {
            // Errors here are logged only. doInBackground continues with the memo, notice, holiday
            // and day memo writers and then writeDb.
            Log.e("DEBUGTAG", "FileNotFoundException" , ee);
        } catch (IOException ee) {
            Log.e("DEBUGTAG", "IOException" , ee);
        }
    }
}
