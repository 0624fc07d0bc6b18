package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the holiday table (public holidays).
 */
public class HolidayDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public HolidayDao(Context context) {
        // Every method opens the database and closes it in finally.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(Holiday rec) {
        // Every column but _id, so insert lets SQLite assign it and update never changes it.
        ContentValues values = new ContentValues();
        values.put("locale", rec.getLocale());
        values.put("hiduke", rec.getHiduke());
        values.put("content", rec.getContent());
        return values;
    }

    //保存
    public Holiday save(Holiday rec) {
        // A null rowid inserts a new row and gives rec its _id; any other value updates the row
        // with that _id. rec is returned.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(rec);
            Long rowid = rec.getRowid();
            if (rowid == null) {
                rec.setRowid(db.insert("holiday", null, values));
            } else {
                db.update("holiday", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            return rec;
        } finally {
            db.close();
        }
    }

    //一覧取得ベースメソッド
    public List<Holiday> list() {
        // All rows in _id order. Exceptions are not caught here.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor c = db.query("holiday", null, null, null, null, null, "_id");
            List<Holiday> list = new ArrayList<Holiday>();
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

    //一覧取得where、order指定
    public List<Holiday> list(String whereClause, String[] whereArgs, String order) {
        // A null order falls back to hiduke. On an error the rows read so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (order == null) {
            order = "hiduke";
        }
        List<Holiday> list = new ArrayList<Holiday>();
        try {
            Cursor c = db.query("holiday", null, whereClause, whereArgs, null, null, order);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                list.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
        }
        catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return list;
    }

    //一覧取得ベース
    private Holiday getRecord(Cursor c) {
        // Columns by position, in the order of the create statement in DatabaseOpenHelper.
        Holiday rec = new Holiday();
        rec.setRowid(c.getLong(0));
        rec.setLocale(c.getString(1));
        rec.setHiduke(c.getString(2));
        rec.setContent(c.getString(3));
        return rec;
    }

}
