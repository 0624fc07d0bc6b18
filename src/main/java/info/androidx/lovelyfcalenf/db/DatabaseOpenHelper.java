/*
 * Creates and migrates the app's SQLite database. onCreate builds all seven tables and their
 * indexes at the current schema in one transaction, and onUpgrade brings older files forward step
 * by step. SQLiteOpenHelper calls onCreate when the file does not yet exist and onUpgrade when the
 * stored version is below the one passed to the constructor, so a fresh install never runs the
 * upgrade steps. The tables created here must stay in step with the column constants in Code and
 * DayMemo and with the column positions CodeDao reads.
 */
package info.androidx.lovelyfcalenf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * The database file name inside the app's database directory; changing it would open a new,
     * empty database instead of migrating the existing one.
     */
    public static final String DB_NAME = "LOVELYFCALEN.db";


    public DatabaseOpenHelper(Context context) {
        // Schema version 4: a file at version 1, 2 or 3 is passed to onUpgrade, and raising this
        // number needs a matching step there.
        super(context, DB_NAME, null, 4);

    }

    /**
     * All statements run in one transaction. If any of them throws, the exception is only logged,
     * setTransactionSuccessful is skipped, and endTransaction rolls back every table and index
     * created so far.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //テーブルを作成する
        db.beginTransaction();
        try {
            // In daymemo, _id is an autoincrement integer key and every other column is text,
            // including the date in hiduke.
            StringBuilder sql = new StringBuilder().append("create table").append(" ")
                    .append(DayMemo.TABLE_NAME).append(" (")
                    .append(DayMemo.COLUMN_ID).append(" integer primary key autoincrement not null,")
                        .append(DayMemo.COLUMN_IDMULTI).append(" text,")
                        .append(DayMemo.COLUMN_TITLE).append(" text,")
                        .append(DayMemo.COLUMN_CONTENT).append(" text,")
                        .append(DayMemo.COLUMN_HIDUKE).append(" text,")
                        .append(DayMemo.COLUMN_CHECK).append(" text,")
                        .append(DayMemo.COLUMN_MARK).append(" text,")
                        .append(DayMemo.COLUMN_MARK2).append(" text,")
                        .append(DayMemo.COLUMN_MARKID).append(" text,")
                        .append(DayMemo.COLUMN_MARK2ID).append(" text")
                    .append(")");
            db.execSQL(sql.toString());

            // osirase uses literal column names rather than constants, and only sortno and backid
            // are integers. It already contains nitigoto2, the column that the version 1 upgrade
            // adds to older files.
            sql = new StringBuilder().append("create table").append(" ")
                    .append("osirase").append(" (")
                    .append("_id").append(" integer primary key autoincrement not null,")
                        .append("idmulti").append(" text,")
                        .append("title").append(" text,")
                        .append("content").append(" text,")
                        .append("hidukefrom").append(" text,")
                        .append("hiduketo").append(" text,")
                        .append("jikanfrom").append(" text,")
                        .append("jikanto").append(" text,")
                        .append("sun").append(" text,")
                        .append("mon").append(" text,")
                        .append("tue").append(" text,")
                        .append("wed").append(" text,")
                        .append("thu").append(" text,")
                        .append("fri").append(" text,")
                        .append("sat").append(" text,")
                        .append("sortno").append(" integer,")
                        .append("icon").append(" text,")
                        .append("filepath").append(" text,")
                        .append("btday").append(" text,")
                        .append("btyear").append(" text,")
                        .append("shiteibi").append(" text,")
                        .append("getumatu").append(" text,")
                        .append("weekkbn").append(" text,")
                        .append("week1").append(" text,")
                        .append("week2").append(" text,")
                        .append("week3").append(" text,")
                        .append("week4").append(" text,")
                        .append("week5").append(" text,")
                        .append("week6").append(" text,")
                            .append("alarma").append(" text,")
                            .append("alarmb").append(" text,")
                            .append("alarmc").append(" text,")
                            .append("jikana").append(" text,")
                            .append("jikanb").append(" text,")
                            .append("jikanc").append(" text,")
                            .append("daya").append(" text,")
                            .append("dayb").append(" text,")
                            .append("dayc").append(" text,")
                            .append("eata").append(" text,")
                            .append("eatb").append(" text,")
                            .append("eatc").append(" text,")
                            .append("days").append(" text,")
                            .append("backid").append(" integer,")
                        .append("tuki").append(" text,")
                        .append("priority").append(" text,")
                        .append("birthdayk").append(" text,")
                        .append("kakusyu").append(" text,")
                        .append("nitigoto").append(" text,")
                        .append("nitigoto2").append(" text")
                    .append(")");
            db.execSQL(sql.toString());

            // CodeDao.getRecord reads columns by index 0 to 9 in exactly this order, so any new
            // column goes at the end and needs a matching upgrade step.
            sql = new StringBuilder().append("create table").append(" ")
                    .append(Code.TABLE_NAME).append(" (")
                    .append(Code.COLUMN_ID).append(" integer primary key autoincrement not null,")
                        .append(Code.COLUMN_NOCODE).append(" integer,")
                        .append(Code.COLUMN_NAME).append(" text,")
                        .append(Code.COLUMN_SYURUI).append(" text,")
                        .append(Code.COLUMN_SEIBETU).append(" text,")
                        .append(Code.COLUMN_TANJYOBI).append(" text,")
                        .append(Code.COLUMN_TANJYOBIA).append(" text,")
                        .append(Code.COLUMN_TANJYOBII).append(" text,")
                        .append(Code.COLUMN_MICROCHIP).append(" text,")
                        .append(Code.COLUMN_MEMO).append(" text")
                    .append(")");
            db.execSQL(sql.toString());

            // holiday rows carry a locale and a date text, and the two are indexed together below.
            sql = new StringBuilder().append("create table").append(" ")
                    .append("holiday").append(" (")
                    .append("_id").append(" integer primary key autoincrement not null,")
                        .append("locale").append(" text,")
                        .append("hiduke").append(" text,")
                        .append("content").append(" text")
                    .append(")");
            db.execSQL(sql.toString());
            sql = new StringBuilder().append("create table").append(" ")
                    .append("todo").append(" (")
                    .append("_id").append(" integer primary key autoincrement not null,")
                        .append("idmulti").append(" text,")
                        .append("idmedicine").append(" text,")
                        .append("title").append(" text,")
                        .append("content").append(" text,")
                        .append("hiduke").append(" text,")
                        .append("jikanfrom").append(" text,")
                        .append("jikanto").append(" text,")
                        .append("checkm").append(" text,")
                        .append("commenta").append(" text,")
                        .append("checka").append(" text,")
                        .append("jikana").append(" text,")
                        .append("commentb").append(" text,")
                        .append("checkb").append(" text,")
                        .append("jikanb").append(" text,")
                        .append("commentc").append(" text,")
                        .append("checkc").append(" text,")
                        .append("jikanc").append(" text,")
                            .append("icon").append(" text,")
                            .append("rhiduke").append(" text,")
                            .append("rjikan").append(" text,")
                            .append("backid").append(" integer,")
                        .append("priority").append(" text,")
                            .append("delosirase").append(" text")
                    .append(")");
            db.execSQL(sql.toString());

            // In memo, idosirase is the only integer column besides _id; the five husen columns
            // are text.
            sql = new StringBuilder().append("create table").append(" ")
                    .append("memo").append(" (")
                    .append("_id").append(" integer primary key autoincrement not null,")
                        .append("idmulti").append(" text,")
                        .append("title").append(" text,")
                        .append("content").append(" text,")
                        .append("hiduke").append(" text,")
                        .append("checka").append(" text,")
                            .append("rhiduke").append(" text,")
                            .append("rjikan").append(" text,")
                            .append("husen1").append(" text,")
                            .append("husen2").append(" text,")
                            .append("husen3").append(" text,")
                            .append("husen4").append(" text,")
                            .append("husen5").append(" text,")
                            .append("idosirase").append(" integer")
                    .append(")");
            db.execSQL(sql.toString());
//iconhistory
            sql = new StringBuilder().append("create table").append(" ")
                    .append("iconhistory").append(" (")
                    .append("_id").append(" integer primary key autoincrement not null,")
                    .append("markid").append(" text,")
                    .append("hidukei").append(" integer")
                    .append(")");
            // iconhistory stores the day as the integer hidukei rather than as text. The version 2
            // upgrade creates this same table and the same two indexes.
            db.execSQL(sql.toString());

//daymemohiduke
            sql = new StringBuilder().append("create index ").append(DayMemo.TABLE_NAME).append(DayMemo.COLUMN_HIDUKE)
                    .append(" on ")
                    .append(DayMemo.TABLE_NAME).append(" (")
                    .append(DayMemo.COLUMN_IDMULTI).append(",")
                    .append(DayMemo.COLUMN_HIDUKE)
                    .append(")");
            // The index name is built from the table and column constants, giving daymemohiduke.
            // SQLite can use it for lookups by idmulti alone or by idmulti together with hiduke.
            db.execSQL(sql.toString());
//idcalenh
            sql = new StringBuilder().append("create index ").append("idcalen").append("h")
                    .append(" on ")
                    .append("osirase").append(" (")
                    .append("idmulti").append(",")
                    .append("hidukefrom").append(",")
                    .append("hiduketo")
                    .append(")");
            // An index on osirase over idmulti and the from and to date columns, for lookups by
            // range.
            db.execSQL(sql.toString());
//idcalen
            sql = new StringBuilder().append("create index ").append("idcalen")
                    .append(" on ")
                    .append("todo").append(" (")
                    .append("idmulti").append(",")
                    .append("idmedicine").append(",")
                    .append("hiduke")
                    .append(")");
            db.execSQL(sql.toString());
//hiduke
            sql = new StringBuilder().append("create index ").append("hiduke")
                    .append(" on ")
                    .append("todo").append(" (")
                    .append("idmulti").append(",")
                    .append("hiduke")
                    .append(")");
            db.execSQL(sql.toString());
//backidt
            sql = new StringBuilder().append("create index ").append("backid")
                    .append("t")
                    .append(" on ")
                    .append("todo").append(" (")
                    .append("backid")
                    .append(")");
            db.execSQL(sql.toString());
//rhiduke
            sql = new StringBuilder().append("create index ").append("rhiduke")
                    .append(" on ")
                    .append("todo").append(" (")
                    .append("rhiduke")
                    .append(")");
            db.execSQL(sql.toString());
//holidayhiduke
            sql = new StringBuilder().append("create index ").append("holiday").append("hiduke")
                    .append(" on ")
                    .append("holiday").append(" (")
                    .append("locale").append(",")
                    .append("hiduke")
                    .append(")");
            db.execSQL(sql.toString());
//memohiduke
            sql = new StringBuilder().append("create index ").append("memo").append("hiduke")
                    .append(" on ")
                    .append("memo").append(" (")
                    .append("idmulti").append(",")
                    .append("hiduke")
                    .append(")");
            // Both memo indexes lead with idmulti; memocontent adds the content text.
            db.execSQL(sql.toString());
//memocontent
            sql = new StringBuilder().append("create index ").append("memo").append("content")
                    .append(" on ")
                    .append("memo").append(" (")
                    .append("idmulti").append(",")
                    .append("content")
                    .append(")");
            db.execSQL(sql.toString());
//hidukemark
            sql = new StringBuilder().append("create index ").append("hidukemark")
                    .append(" on ")
                    .append("iconhistory").append(" (")
                    .append("hidukei").append(",")
                    .append("markid")
                    .append(")");
            // hidukemark and markhiduke cover the same two columns in opposite order, so a search
            // led by either the day or the mark id can use an index.
            db.execSQL(sql.toString());
//markhiduke
            sql = new StringBuilder().append("create index ").append("markhiduke")
                    .append(" on ")
                    .append("iconhistory").append(" (")
                    .append("markid").append(",")
                    .append("hidukei")
                    .append(")");
            db.execSQL(sql.toString());

            // Reached only if every statement above succeeded; without this call, endTransaction
            // discards all of them.
            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            // 例外が発生した場合は、ログに出力して無視
            Log.e("DEBUGTAG", "Exception", e);
        }
        finally {
            db.endTransaction();
        }

    }

    /**
     * The steps are cumulative: a version 1 file runs all three blocks in order, a version 2 file
     * runs the last two, and a version 3 file runs only the last. Each block commits in its own
     * transaction and has no catch. A failing block is rolled back and its exception leaves
     * onUpgrade, while the blocks before it stay committed.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Version 1 files lack nitigoto2 on osirase; ALTER TABLE appends it as a text column that
        // is NULL in existing rows.
        if (oldVersion <= 1) {
            db.beginTransaction();
            try {
    //osirase列追加
                StringBuilder sql = new StringBuilder().append("ALTER TABLE").append(" ")
                        .append("osirase")
                        .append(" ADD COLUMN ").append("nitigoto2").append(" text")
                        ;
                db.execSQL(sql.toString());

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            }
        // Recreates iconhistory and both of its indexes exactly as onCreate defines them. The two
        // definitions must stay identical so that upgraded and fresh databases match.
        if (oldVersion <= 2) {
            db.beginTransaction();
            try {
                StringBuilder sql = new StringBuilder().append("create table").append(" ")
                        .append("iconhistory").append(" (")
                        .append("_id").append(" integer primary key autoincrement not null,")
                        .append("markid").append(" text,")
                        .append("hidukei").append(" integer")
                        .append(")");
                db.execSQL(sql.toString());

//hidukemark
                sql = new StringBuilder().append("create index ").append("hidukemark")
                        .append(" on ")
                        .append("iconhistory").append(" (")
                        .append("hidukei").append(",")
                        .append("markid")
                        .append(")");
                db.execSQL(sql.toString());
//markhiduke
                sql = new StringBuilder().append("create index ").append("markhiduke")
                        .append(" on ")
                        .append("iconhistory").append(" (")
                        .append("markid").append(",")
                        .append("hidukei")
                        .append(")");
                db.execSQL(sql.toString());

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            }
        if (oldVersion <= 3) {
            db.beginTransaction();
            try {
                //todo列追加
                StringBuilder sql = new StringBuilder().append("ALTER TABLE").append(" ")
                        .append("todo")
                        .append(" ADD COLUMN ").append("delosirase").append(" text")
                        ;
                db.execSQL(sql.toString());

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
            }
        }

}
