package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the iconhistory table (last use time of each mark, most recent first by default).
 */
public class IconhistoryDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public IconhistoryDao(Context context) {
        // Every method opens the database and closes it in finally.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(Iconhistory rec) {
        // Every column but _id, so insert lets SQLite assign it and update never changes it.
        ContentValues values = new ContentValues();
        values.put("markid", rec.getMarkid());
        values.put("hidukei", rec.getHidukei());
        return values;
    }

    //保存
    public Iconhistory save(Iconhistory rec) {
        // A null rowid inserts a new row and gives rec its _id; any other value updates the row
        // with that _id. rec is returned.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(rec);
            Long rowid = rec.getRowid();
            if (rowid == null) {
                rec.setRowid(db.insert("iconhistory", null, values));
            } else {
                db.update("iconhistory", values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            return rec;
        } finally {
            db.close();
        }
    }

    //一覧取得where、order指定
    public List<Iconhistory> list(String whereClause, String[] whereArgs, String order) {
        // A null order falls back to hidukei desc. On an error the rows read so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (order == null) {
            order = "hidukei desc";
        }
        List<Iconhistory> list = new ArrayList<Iconhistory>();
        try {
            Cursor c = db.query("iconhistory", null, whereClause, whereArgs, null, null, order);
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
    private Iconhistory getRecord(Cursor c) {
        // Columns by position, in the order of the create statement in DatabaseOpenHelper.
        Iconhistory rec = new Iconhistory();
        rec.setRowid(c.getLong(0));
        rec.setMarkid(c.getString(1));
        rec.setHidukei(c.getLong(2));
        return rec;
    }

}
