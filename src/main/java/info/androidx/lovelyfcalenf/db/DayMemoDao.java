package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the daymemo table (marks painted on a day).
 */
public class DayMemoDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public DayMemoDao(Context context) {
        // Every method opens the database and closes it in finally.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(DayMemo rec) {
        // Every column but _id, so insert lets SQLite assign it and update never changes it.
        ContentValues values = new ContentValues();
        values.put("idmulti", rec.getIdmulti());
        values.put("title", rec.getTitle());
        values.put("content", rec.getContent());
        values.put("hiduke", rec.getHiduke());
        values.put("checka", rec.getChecka());
        values.put("mark", rec.getMark());
        values.put("mark2", rec.getMark2());
        values.put("markid", rec.getMarkid());
        values.put("mark2id", rec.getMark2id());
        return values;
    }

    //保存
    public DayMemo save(DayMemo rec) {
        // A null rowid inserts a new row and gives rec its _id; any other value updates the row
        // with that _id. rec is returned.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(rec);
            Long rowid = rec.getRowid();
            if (rowid == null) {
                rec.setRowid(db.insert("daymemo", null, values));
            } else {
                db.update("daymemo", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            return rec;
        } finally {
            db.close();
        }
    }

    //削除
    public void delete(DayMemo rec) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("daymemo", "_id=?", new String[]{String.valueOf(rec.getRowid())});
        } finally {
            db.close();
        }
    }

    //idmulti指定削除
    public void DeleteIdMulti(int id) {
        // Removes every row of that profile.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("daymemo", "idmulti=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    //一覧取得ベースメソッド
    public List<DayMemo> list() {
        // All rows in _id order. Exceptions are not caught here.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor c = db.query("daymemo", null, null, null, null, null, "_id");
            List<DayMemo> list = new ArrayList<DayMemo>();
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
    public List<DayMemo> list(String whereClause, String[] whereArgs, String order) {
        // A null order falls back to hiduke. On an error the rows read so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (order == null) {
            order = "hiduke";
        }
        List<DayMemo> list = new ArrayList<DayMemo>();
        try {
            Cursor c = db.query("daymemo", null, whereClause, whereArgs, null, null, order);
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
    private DayMemo getRecord(Cursor c) {
        // Columns by position, in the order of the create statement in DatabaseOpenHelper.
        DayMemo rec = new DayMemo();
        rec.setRowid(c.getLong(0));
        rec.setIdmulti(c.getInt(1));
        rec.setTitle(c.getString(2));
        rec.setContent(c.getString(3));
        rec.setHiduke(c.getString(4));
        rec.setChecka(c.getString(5));
        rec.setMark(c.getString(6));
        rec.setMark2(c.getString(7));
        rec.setMarkid(c.getString(8));
        rec.setMark2id(c.getString(9));
        return rec;
    }

}
