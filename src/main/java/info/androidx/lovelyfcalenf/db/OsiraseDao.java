/*
 * Maps Osirase records to rows of the osirase table and back. setValue turns a record into column
 * values for save, and getRecord builds a record from the current cursor row by column position,
 * so the two must list the same columns. save writes and then reads the row back through
 * load(Long). Each public method opens the database from the one helper and closes it in its
 * finally block, so no connection is held between calls. load(Long) and list() let query errors
 * propagate, while the where-clause variants log them and return what they have.
 */
package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the osirase table (recurring entries).
 */
public class OsiraseDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public OsiraseDao(Context context) {
        // Every method opens the database and closes it in finally.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(Osirase rec) {
        // Every column but _id, so insert lets SQLite assign it and update never changes it.
        ContentValues values = new ContentValues();
        // Keys must be the table's column names; a column added here also needs a getRecord line
        // at its table position, since getRecord reads by index.
        values.put("idmulti", rec.getIdmulti());
        values.put("title", rec.getTitle());
        values.put("content", rec.getContent());
        values.put("hidukefrom", rec.getHidukeFrom());
        values.put("hiduketo", rec.getHidukeTo());
        values.put("jikanfrom", rec.getJikanFrom());
        values.put("jikanto", rec.getJikanTo());
        values.put("sun", rec.getSun());
        values.put("mon", rec.getMon());
        values.put("tue", rec.getTue());
        values.put("wed", rec.getWed());
        values.put("thu", rec.getThu());
        values.put("fri", rec.getFri());
        values.put("sat", rec.getSat());
        // The record's sort value is stored as sortno, the default order of the where-clause
        // queries.
        values.put("sortno", rec.getSort());
        values.put("icon", rec.getIcon());
        values.put("filepath", rec.getFilepath());
        values.put("btday", rec.getBtday());
        values.put("btyear", rec.getBtyear());
        values.put("shiteibi", rec.getShiteibi());
        values.put("getumatu", rec.getGetumatu());
        values.put("weekkbn", rec.getWeekkbn());
        values.put("week1", rec.getWeek1());
        values.put("week2", rec.getWeek2());
        values.put("week3", rec.getWeek3());
        values.put("week4", rec.getWeek4());
        values.put("week5", rec.getWeek5());
        values.put("week6", rec.getWeek6());
        values.put("alarma", rec.getAlarma());
        values.put("alarmb", rec.getAlarmb());
        values.put("alarmc", rec.getAlarmc());
        values.put("jikana", rec.getJikana());
        values.put("jikanb", rec.getJikanb());
        values.put("jikanc", rec.getJikanc());
        values.put("daya", rec.getDaya());
        values.put("dayb", rec.getDayb());
        values.put("dayc", rec.getDayc());
        values.put("eata", rec.getEata());
        values.put("eatb", rec.getEatb());
        values.put("eatc", rec.getEatc());
        values.put("days", rec.getDays());
        // Written as a number here and read back with getLong at index 42.
        values.put("backid", rec.getBackid());
        values.put("tuki", rec.getTuki());
        values.put("priority", rec.getPriority());
        values.put("birthdayk", rec.getBirthdayk());
        values.put("kakusyu", rec.getKakusyu());
        values.put("nitigoto", rec.getNitigoto());
        values.put("nitigoto2", rec.getNitigoto2());
        return values;
    }

    //保存
    public Osirase save(Osirase rec) {
        // A null rowid inserts a new row; any other value updates the row with that _id. The row
        // is read back and returned (null when nothing was stored).
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(rec);
            Long rowid = rec.getRowid();
            // insert returns the new row id, or -1 on error; load(-1) then finds no row, which is
            // how save comes to return null.
            if (rowid == null) {
                rowid = db.insert("osirase", null, values);
            } else {
                // An id that matches no row updates nothing, and the load below then returns null.
                db.update("osirase", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            return load(rowid);
        } finally {
            db.close();
        }
    }

    //削除
    public void delete(Osirase rec) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // String.valueOf of a null rowid gives "null", which matches no _id, so a record that
            // was never saved deletes nothing.
            db.delete("osirase", "_id=?", new String[]{String.valueOf(rec.getRowid())});
        } finally {
            db.close();
        }
    }

    //idmulti指定削除
    public void DeleteIdMulti(int id) {
        // Removes every row of that profile.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("osirase", "idmulti=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    //1件ロード
    public Osirase load(Long rowid) {
        // Returns null when no row has that _id.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // A null column list selects every column in table order, which is what getRecord's
            // fixed positions rely on.
            Cursor c = db.query("osirase", null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
            // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast
            // is true and rec stays null.
            c.moveToFirst();
            Osirase rec = null;
            if (!c.isAfterLast()) {
                rec = getRecord(c);
            }
            c.close();
            return rec;
        } finally {
            db.close();
        }
    }

    //1件ロード
    public Osirase load(String whereClause, String[] whereArgs) {
        // Unlike load(Long), this returns a fresh Osirase (rowid null), never null, when nothing
        // matches or the query fails. The first row in sortno order wins.
        SQLiteDatabase db = helper.getReadableDatabase();
        Osirase rec = new Osirase();
        try {
            // A null whereClause matches every row, so the row with the lowest sortno is returned.
            Cursor c = db.query("osirase", null, whereClause, whereArgs, null, null, "sortno");
            c.moveToFirst();
            if (!c.isAfterLast()) {
                rec = getRecord(c);
            }
            c.close();
        }
        catch (Exception e) {
            // Any failure (a bad clause, for instance) is logged and the blank record from above
            // is returned.
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return rec;
    }

    //一覧取得ベースメソッド
    public List<Osirase> list() {
        // All rows in _id order. Exceptions are not caught here.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // Ordered by _id, not sortno like the where-clause variants.
            Cursor c = db.query("osirase", null, null, null, null, null, "_id");
            List<Osirase> list = new ArrayList<Osirase>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
            return list;
        } finally {
            db.close();
        }
    }

    //一覧取得where指定
    public List<Osirase> list(String whereClause, String[] whereArgs) {
        // The null order makes the three-argument list sort by sortno.
        return list(whereClause, whereArgs, null);
    }

    //一覧取得where、order指定
    public List<Osirase> list(String whereClause, String[] whereArgs, String order) {
        // A null order falls back to sortno. On an error the rows read so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        // Example: list("idmulti=?", new String[]{"2"}, null) returns the rows of profile 2 in
        // sortno order.
        if (order == null) {
            order = "sortno";
        }
        List<Osirase> list = new ArrayList<Osirase>();
        try {
            Cursor c = db.query("osirase", null, whereClause, whereArgs, null, null, order);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
        }
        catch (Exception e) {
            // An error part way through the loop keeps the records already added to list.
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return list;
    }

    //一覧取得ベース
    private Osirase getRecord(Cursor c) {
        // Columns by position, in the order of the create statement in DatabaseOpenHelper.
        Osirase rec = new Osirase();
        // Index 0 is _id, the one column setValue leaves out.
        rec.setRowid(c.getLong(0));
        rec.setIdmulti(c.getInt(1));
        rec.setTitle(c.getString(2));
        rec.setContent(c.getString(3));
        rec.setHidukeFrom(c.getString(4));
        rec.setHidukeTo(c.getString(5));
        rec.setJikanFrom(c.getString(6));
        rec.setJikanTo(c.getString(7));
        rec.setSun(c.getString(8));
        rec.setMon(c.getString(9));
        rec.setTue(c.getString(10));
        rec.setWed(c.getString(11));
        rec.setThu(c.getString(12));
        rec.setFri(c.getString(13));
        rec.setSat(c.getString(14));
        // Index 15 is sortno, read as an int into the record's sort value.
        rec.setSort(c.getInt(15));
        rec.setIcon(c.getString(16));
        rec.setFilepath(c.getString(17));
        rec.setBtday(c.getString(18));
        rec.setBtyear(c.getString(19));
        rec.setShiteibi(c.getString(20));
        rec.setGetumatu(c.getString(21));
        rec.setWeekkbn(c.getString(22));
        rec.setWeek1(c.getString(23));
        rec.setWeek2(c.getString(24));
        rec.setWeek3(c.getString(25));
        rec.setWeek4(c.getString(26));
        rec.setWeek5(c.getString(27));
        rec.setWeek6(c.getString(28));
        rec.setAlarma(c.getString(29));
        rec.setAlarmb(c.getString(30));
        rec.setAlarmc(c.getString(31));
        rec.setJikana(c.getString(32));
        rec.setJikanb(c.getString(33));
        rec.setJikanc(c.getString(34));
        rec.setDaya(c.getString(35));
        rec.setDayb(c.getString(36));
        rec.setDayc(c.getString(37));
        rec.setEata(c.getString(38));
        rec.setEatb(c.getString(39));
        rec.setEatc(c.getString(40));
        rec.setDays(c.getString(41));
        rec.setBackid(c.getLong(42));
        rec.setTuki(c.getString(43));
        rec.setPriority(c.getString(44));
        rec.setBirthdayk(c.getString(45));
        rec.setKakusyu(c.getString(46));
        rec.setNitigoto(c.getString(47));
        // Index 48 is the last column setValue writes; a new column goes after it in both methods.
        rec.setNitigoto2(c.getString(48));
        return rec;
    }

}
