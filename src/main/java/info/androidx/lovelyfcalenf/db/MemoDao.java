package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the memo table (notes).
 */
public class MemoDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public MemoDao(Context context) {
        // Every method opens the database and closes it in finally.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(Memo rec) {
        // Every column but _id, so insert lets SQLite assign it and update never changes it.
        ContentValues values = new ContentValues();
        values.put("idmulti", rec.getIdmulti());
        values.put("title", rec.getTitle());
        values.put("content", rec.getContent());
        values.put("hiduke", rec.getHiduke());
        values.put("checka", rec.getChecka());
        values.put("rhiduke", rec.getRhiduke());
        values.put("rjikan", rec.getRjikan());
        values.put("husen1", rec.getHusen1());
        values.put("husen2", rec.getHusen2());
        values.put("husen3", rec.getHusen3());
        values.put("husen4", rec.getHusen4());
        values.put("husen5", rec.getHusen5());
        values.put("idosirase", rec.getIdosirase());
        return values;
    }

    //保存
    public Memo save(Memo rec) {
        // A null rowid inserts a new row; any other value updates the row with that _id. The row
        // is read back and returned (null when nothing was stored).
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(rec);
            Long rowid = rec.getRowid();
            if (rowid == null) {
                rowid = db.insert("memo", null, values);
            } else {
                db.update("memo", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            return load(rowid);
        } finally {
            db.close();
        }
    }

    //削除
    public void delete(Memo rec) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("memo", "_id=?", new String[]{String.valueOf(rec.getRowid())});
        } finally {
            db.close();
        }
    }

    //idmulti指定削除
    public void DeleteIdMulti(int id) {
        // Removes every row of that profile.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.delete("memo", "idmulti=?", new String[]{String.valueOf(id)});
        } finally {
            db.close();
        }
    }

    //1件ロード
    public Memo load(Long rowid) {
        // Returns null when no row has that _id.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor c = db.query("memo", null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
            c.moveToFirst();
            Memo rec = null;
            if (!c.isAfterLast()) {
                rec = getRecord(c);
            }
            c.close();
            return rec;
        } finally {
            db.close();
        }
    }

    //一覧取得ベースメソッド
    public List<Memo> list() {
        // All rows in _id order. Exceptions are not caught here.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor c = db.query("memo", null, null, null, null, null, "_id");
            List<Memo> list = new ArrayList<Memo>();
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
    public List<Memo> list(String whereClause, String[] whereArgs) {
        return list(whereClause, whereArgs, null);
    }

    //一覧取得where、order指定
    public List<Memo> list(String whereClause, String[] whereArgs, String order) {
        // A null order falls back to hiduke. On an error the rows read so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (order == null) {
            order = "hiduke";
        }
        List<Memo> list = new ArrayList<Memo>();
        try {
            Cursor c = db.query("memo", null, whereClause, whereArgs, null, null, order);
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
    private Memo getRecord(Cursor c) {
        // Columns by position, in the order of the create statement in DatabaseOpenHelper.
        Memo rec = new Memo();
        rec.setRowid(c.getLong(0));
        rec.setIdmulti(c.getInt(1));
        rec.setTitle(c.getString(2));
        rec.setContent(c.getString(3));
        rec.setHiduke(c.getString(4));
        rec.setChecka(c.getString(5));
        rec.setRhiduke(c.getString(6));
        rec.setRjikan(c.getString(7));
        rec.setHusen1(c.getString(8));
        rec.setHusen2(c.getString(9));
        rec.setHusen3(c.getString(10));
        rec.setHusen4(c.getString(11));
        rec.setHusen5(c.getString(12));
        rec.setIdosirase(c.getLong(13));
        return rec;
    }

}
