/*
 * Reads and writes rows of the code table through Android's SQLite API, turning Code beans into
 * ContentValues for writes and cursor rows back into Code beans for reads. Every public method
 * opens a database from this DAO's DatabaseOpenHelper and closes it in a finally block, so no
 * connection is held between calls. save chains into load so that it returns the row as stored.
 * The readers depend on the column order fixed by the table definition in DatabaseOpenHelper.
 */
package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CodeDao {
    //data access object
    private DatabaseOpenHelper helper = null;

    //コンストラクタ
    public CodeDao(Context context) {
        // One helper per DAO instance; the database file and its schema are managed by
        // DatabaseOpenHelper.
        this.helper = new DatabaseOpenHelper(context);
    }

    //save時
    public ContentValues setValue(Code cod) {
        // _id is left out so that an insert lets SQLite assign it. The getters supply "" for null
        // strings and 1 for a zero nocode.
        ContentValues values = new ContentValues();
        values.put("nocode", cod.getNocode());
        values.put("name", cod.getName());
        //種類
        values.put("syurui", cod.getSyurui());
        //性別
        values.put("seibetu", cod.getSeibetu());
       //誕生日
        values.put("tanjyobi", cod.getTanjyobi());
        values.put("tanjyobia", cod.getTanjyobia());
        values.put("tanjyobiitu", cod.getTanjyobiitu());
        //microchip
        values.put("microchip", cod.getMicrochip());
        //メモ
        values.put("memo", cod.getMemo());
        return values;
    }

    //insert文を組み立てるが、固定の文を返す
    public String getDirectInsert(Code cod) {
        StringBuilder strsql = new StringBuilder().append("insert into code(").append("_id,")
                .append("nocode,")
                .append("name,")
                .append("syurui,")
                .append("seibetu,")
                .append("tanjyobi,")
                .append("tanjyobia,")
                .append("tanjyobiitu,")
                .append("microchip,")
                .append("memo").append(")").append(" VALUES (")
                .append(cod.getRowid() + ",")
                .append("'" + String.valueOf(cod.getNocode()) + "',")
                .append("'" + cod.getName() + "',")
                .append("'" + cod.getSyurui()  + "',")
                .append("'" + cod.getSeibetu() + "',")
                .append("'" + cod.getTanjyobi() + "',")
                .append("'" + cod.getTanjyobia() + "',")
                .append("'" + cod.getTanjyobiitu() + "',")
                .append("'" + cod.getMicrochip() + "',")
                .append("'" + cod.getMemo() + "'")
                .append(")");
         return "insert into codeder (_id,title) values (99,'aaa')";
    }

    //保存
    public Code save(Code cod) {
        // A null rowid means a new record: insert returns the new _id, or -1 if the insert fails,
        // and that value is used for the reload. Any other rowid updates the row with that _id in
        // place.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(cod);
            Long rowid = cod.getRowid();
            if (rowid == null) {
                rowid = db.insert(Code.TABLE_NAME, null, values);
            } else {
                // The count of updated rows is ignored. If no row has this _id, nothing is written
                // and the following load returns null.
                db.update(Code.TABLE_NAME, values, "_id=?", new String[]{String.valueOf(rowid)});
            }
            // 保存した行のデータを取得して返す
            return load(rowid);
        } finally {
            db.close();
        }
    }

    //name更新
    public void updateName(String oldName,String newName) {
        // Renames every row whose name equals oldName, not just one; if no row matches, nothing
        // changes.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(Code.COLUMN_NAME, newName);
            db.update(Code.TABLE_NAME, values, "name=?", new String[]{oldName});
        } finally {
            db.close();
        }
    }

    //削除
    public void delete(Code cod) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // String.valueOf on a null rowid yields "null", which matches no _id, so deleting an
            // unsaved record removes nothing.
            db.delete(Code.TABLE_NAME, "_id=?", new String[]{String.valueOf(cod.getRowid())});
        } finally {
            db.close();
        }
    }

    //name指定削除
    public void deleteName(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Removes all rows whose name matches exactly.
            db.delete(Code.TABLE_NAME, "name=?", new String[]{name});
        } finally {
            db.close();
        }
    }

    //1件ロード
    public Code load(Long rowid) {
        // Returns null when no row has this id, whereas the where-clause overload below returns a
        // blank Code.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // A null column list selects all columns in table order, which getRecord reads by
            // position.
            Cursor c = db.query(Code.TABLE_NAME, null, "_id=?", new String[]{String.valueOf(rowid)}, null, null, null);
            c.moveToFirst();
            Code record = null;
            if (!c.isAfterLast()) {
                record = getRecord(c);
            }
            c.close();
            return record;
        } finally {
            db.close();
        }
    }

    //1件ロード
    public Code load(String whereClause, String[] whereArgs) {
        // Starts from a new blank Code, so the caller gets a default record rather than null when
        // nothing matches or when the query throws and is logged. Only the first matching row is
        // used.
        SQLiteDatabase db = helper.getReadableDatabase();
        Code record = new Code();
        try {
            Cursor c = db.query(Code.TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            c.moveToFirst();
            if (!c.isAfterLast()) {
                record = getRecord(c);
            }
            c.close();
        }
        catch (Exception e) {
        Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return record;
    }

    //一覧取得ベースメソッド
    public List<Code> list() {
        // Unfiltered list ordered by _id. Unlike the overloads below, a query exception reaches
        // the caller after the database is closed.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Cursor c = db.query(Code.TABLE_NAME, null, null, null, null, null, Code.COLUMN_ID);
            List<Code> list = new ArrayList<Code>();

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
    public List<Code> list(String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Code> list = new ArrayList<Code>();
        try {
            // Sorted by name. An exception is logged, and any rows added before it are still
            // returned.
            Cursor c = db.query(Code.TABLE_NAME, null, whereClause, whereArgs, null, null, Code.COLUMN_NAME);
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

    //一覧取得where、order指定
    public List<Code> list(String whereClause, String[] whereArgs,String order) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order falls back to sorting by name, the same as the two-argument overload.
        if(order == null){
            order = Code.COLUMN_NAME;
        }
        List<Code> list = new ArrayList<Code>();
        try {
            Cursor c = db.query(Code.TABLE_NAME, null, whereClause, whereArgs, null, null, order);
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

    //nameグループの一覧群取得
    public List<Code> listCodeGroup(String whereClause ) {
        // One entry per distinct name, sorted by name. The clause is passed without arguments, so
        // any values must be written into whereClause itself.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            // Grouping by name gives one result row per distinct name, holding the name, the
            // number of rows with it and the highest _id. getRecName reads only the first two
            // columns, so three rows named "abc" become one Code with name "abc" and rowid 3.
            Cursor c = db.query(Code.TABLE_NAME,new String[]{Code.COLUMN_NAME,"count(*)","max(_id)"},whereClause,null,Code.COLUMN_NAME,null,Code.COLUMN_NAME);
            List<Code> list = new ArrayList<Code>();
            c.moveToFirst();
            while (!c.isAfterLast()) {
               list.add(getRecName(c));
                c.moveToNext();
            }
            c.close();
            return list;
        } finally {
            db.close();
        }
    }

    //最大nocode取得
    public int getMaxNocode(){
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns the max(nocode) value from the single result row. If the query throws, the
        // exception is logged and the method falls through to return 0.
        StringBuilder strsql = new StringBuilder().append("select max(nocode)")
                .append(" from code");
        try {
            SQLiteCursor c = (SQLiteCursor) db.rawQuery(strsql.toString(),null);
            c.moveToFirst();
            int maxnocode = 0;
            if (!c.isAfterLast()) {
                maxnocode = c.getInt(0);
            }
            c.close();
            return maxnocode;
        }
        catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return 0;
    }

    //nameグループの一覧群取得
    private Code getRecName(Cursor c) {
        // Column 1 here is count(*), so rowid holds the group's row count and not a table id.
        Code record = new Code();
        record.setName(c.getString(0));
        record.setRowid(c.getLong(1));
        return record;
    }

    //一覧取得ベース
    private Code getRecord(Cursor c) {
        // Positions 0 to 9 follow the create-table order: _id, nocode, name, syurui, seibetu,
        // tanjyobi, tanjyobia, tanjyobiitu, microchip, memo. Reordering or inserting table columns
        // means changing these indexes.
        Code record = new Code();
        record.setRowid(c.getLong(0));
        record.setNocode(c.getInt(1));
        record.setName(c.getString(2));
        record.setSyurui(c.getString(3));
        record.setSeibetu(c.getString(4));
        record.setTanjyobi(c.getString(5));
        record.setTanjyobia(c.getString(6));
        record.setTanjyobiitu(c.getString(7));
        record.setMicrochip(c.getString(8));
        record.setMemo(c.getString(9));
        return record;
    }

}
