package info.androidx.lovelyfcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TodoDao  {
	/** データベースヘルパ */
	private DatabaseOpenHelper helper = null;
	
	
	/**
	 * コンストラクタ。
	 * @param context コンテキスト
	 */
	public TodoDao(Context context)	{
		// The helper is the only state; each method asks it for a database and closes that
		// database before returning.
		helper = new DatabaseOpenHelper(context);

	}
	
    public ContentValues setValue(Todo rec)	{
        
        // Every column except _id goes in, so the same values serve both insert and update without
        // touching a row's key.
        ContentValues values = new ContentValues();
       
        values.put("idmulti", rec.getIdmulti());
        values.put("idmedicine", rec.getIdmedicine());
        values.put("title", rec.getTitle());
		values.put("content", rec.getContent());
        values.put("hiduke",rec.getHiduke());
        values.put("jikanfrom",rec.getJikanFrom());
		values.put("jikanto", rec.getJikanTo());
        values.put("checkm",rec.getCheckm());
        values.put("commenta",rec.getCommenta());
		values.put("checka", rec.getChecka());
        values.put("jikana",rec.getJikana());
        values.put("commentb",rec.getCommentb());
		values.put("checkb", rec.getCheckb());
        values.put("jikanb",rec.getJikanb());
        values.put("commentc",rec.getCommentc());
		values.put("checkc", rec.getCheckc());
        values.put("jikanc", rec.getJikanc());
        values.put("icon", rec.getIcon());
        values.put("rhiduke", rec.getRhiduke());
        values.put("rjikan", rec.getRjikan());
        values.put("backid", rec.getBackid());
        values.put("priority", rec.getPriority());
        values.put("delosirase", rec.getDelosirase());
        
        return values;

    }



	
	/**
	 * Inserts when the record has no row id and otherwise updates the row with that id, then
	 * rereads the row through load so the caller gets what the table now holds. On insert,
	 * db.insert returns the new row id, or -1 if the insert fails, in which case load finds no row
	 * and returns null.
	 */
	public Todo save(Todo rec) {
	     SQLiteDatabase db = helper.getWritableDatabase();
	        try {

                ContentValues values = setValue(rec);

	            Long rowid = rec.getRowid();
	            if (rowid == null)	{   // 新規データ
	                rowid = db.insert("todo", null, values);
	            }
	            else {  // 既存データの更新
	                db.update("todo", values, "_id=?", new String[] {String.valueOf(rowid)});
	            }
	            return load(rowid);
	        }
	        finally {
	            db.close();
	        }
	 }



    public void updateMulti(Osirase rec) {
      SQLiteDatabase db = helper.getWritableDatabase();
       try {
           

            ContentValues values = new ContentValues();
            values.put("idmulti", rec.getIdmulti());

            int cnt = db.update("todo", values, "idmedicine=?", new String[] {String.valueOf(rec.getRowid())});
            // The logged count is the number of rows matched by the idmedicine filter.
            Log.e("cnt -- ", String.valueOf(cnt));


       } catch(Exception e) {
           Log.e("error -- ", e.toString(), e);
       }
       finally {
           db.close();
       }
    }

	 
	/**
	 * Removes the row whose _id equals the record's row id.
	 */
	public void delete(Todo rec) {
	     SQLiteDatabase db = helper.getWritableDatabase();
	        try {
	            db.delete("todo", "_id=?", new String[] {String.valueOf(rec.getRowid())});		
	        }
	        finally {
	            db.close();
	        }
	 }
	  /**
	   * Deletes every row whose idmedicine equals id, the same column that updateMulti filters on.
	   */
	  public void DeleteIdCalen(Long id ) {

          SQLiteDatabase db = helper.getReadableDatabase();
          try {
              db.delete("todo","idmedicine=?" ,new String [] {String.valueOf(id)});
             
          }
          finally {
              db.close();
          }
      }

      /**
       * Deletes every row whose idmulti equals id.
       */
      public void DeleteIdMulti(int id ) {

          SQLiteDatabase db = helper.getReadableDatabase();
          try {
              db.delete("todo","idmulti=?" ,new String [] {String.valueOf(id)});

          }
          finally {
              db.close();
          }
      }

	 
	 /**
	  * Returns the row with this _id, or null when no row matches.
	  */
	 public Todo load(Long rowid) {
	        SQLiteDatabase db = helper.getReadableDatabase();
	        try {
	        	Cursor cursor = db.query("todo", null, "_id=?", new String[] {String.valueOf(rowid)}, null, null, null);
	            cursor.moveToFirst();
	            // moveToFirst on an empty cursor leaves it after the last row, so isAfterLast
	            // tells a hit from no match.
	            Todo rec = (!cursor.isAfterLast()) ? getRecord(cursor) : null;
	            cursor.close();
	            return rec;
	        }
	        finally {
	            db.close();
	        }
	    }
	 
	 /**
	  * Returns all rows ordered by _id; an empty table gives an empty list.
	  */
	 public List<Todo> list() {
		 SQLiteDatabase db = helper.getReadableDatabase();
		 try {
			 Cursor cursor = db.query("todo", null, null, null, null, null, "_id");
			 List<Todo> list = new ArrayList<Todo>();
			 cursor.moveToFirst();
			 while (!cursor.isAfterLast()) {
				 list.add(getRecord(cursor));
				 cursor.moveToNext();
			 }
			 cursor.close();
			 return list;
	      }
		 finally {
			 db.close();
		 }
	 }
	
	 /**
	  * nsql is a WHERE clause whose ? placeholders are filled from nval in order, and a null nsql
	  * selects every row. Rows come back ordered by hiduke. If the query or a row conversion
	  * fails, the error is logged and any rows already added are returned.
	  */
	 public List<Todo> list(String nsql, String[] nval) {
		 SQLiteDatabase db = helper.getReadableDatabase();
		 List<Todo> list = new ArrayList<Todo>();
		  
		 try {
			
			 Cursor cursor = db.query("todo", null, nsql, nval,null, null, "hiduke");
			 cursor.moveToFirst();
			 while (!cursor.isAfterLast()) {
				 list.add(getRecord(cursor));
				 cursor.moveToNext();
			 }
			 cursor.close();
		 }
		 catch (Exception e) {  
		        Log.e("error -- ", e.toString(), e);
		    }
		 finally {
			 db.close();
		 } 
		return list;
	    
	 }

    /**
     * Works like the two-argument list, but sort is used verbatim as the ORDER BY clause, for
     * example "priority, hiduke". A null sort falls back to hiduke ordering.
     */
    public List<Todo> list(String nsql, String[] nval,String sort) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (sort == null) {
            sort = "hiduke";
        }

        List<Todo> list = new ArrayList<Todo>();
        try {

            Cursor cursor = db.query("todo", null, nsql, nval,null, null,sort);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        }
        catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return list;

    }

	public List<Todo> listHidukeGroup(String nsql) {
	        SQLiteDatabase db = helper.getReadableDatabase();
	        try {

	              Cursor cursor = db.query("todo", new String[] {"hiduke","count(*)"},
	                      nsql,null,  "hiduke", null, "hiduke");

	            List<Todo> list = new ArrayList<Todo>();
	            cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	                list.add(getRecHiduke(cursor));
	                cursor.moveToNext();
	            }
	           cursor.close();
	           return list;
	        }
	        finally {
	            db.close();
	        }
	    } 
	
	public List<Todo> listBackidGroup(String where,String having) {
		    List<Todo> list = null;
	        SQLiteDatabase db = helper.getReadableDatabase();
	        try {

	              Cursor cursor = db.query("todo", new String[] {"backid","count(*) cnt" },
	                      where,null,  "backid", having, "backid");

	             list = new ArrayList<Todo>();
	             cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {
	                list.add(getRecBackid(cursor));
	                cursor.moveToNext();
	            }
	            cursor.close();
	            
	      }
	        catch (Exception e) {
		        Log.e("error -- ", e.toString(), e);
		    }
	        finally {
	            db.close();
	        }
			return list;
	    }

    /**
     * Returns the largest backid in the table, or 0 when the query throws.
     */
    public Long getMaxId(){

        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select max(backid)" + " from todo";

        Long id ;id = (long) 0;
        try {

                SQLiteCursor cursor = (SQLiteCursor) db.rawQuery(sql, null);
                cursor.moveToFirst();
                // An aggregate without GROUP BY always yields exactly one row, so this branch runs
                // even on an empty table, where max(backid) is NULL.
                if (!cursor.isAfterLast()) {
                    id = cursor.getLong(0);
                }
                cursor.close();

        }
        catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
        }
        finally {
            db.close();
        }
        return id;
    }



    /**
     * Reads column 0 of a grouped cursor, which listHidukeGroup selects as hiduke.
     */
    private Todo getRecHiduke(Cursor cursor) {
    	Todo rec = new Todo();
        rec.setHiduke(cursor.getString(0));
        return rec;

    }

    /**
     * Reads column 0, the backid selected by listBackidGroup; the cnt column is ignored.
     */
    private Todo getRecBackid(Cursor cursor) {
        Todo rec = new Todo();
        rec.setBackid(cursor.getLong(0));
        return rec;

    }
	
	 /**
	  * Reports whether at least one row matches the WHERE clause nsql with arguments nval;
	  * failures are logged and yield false.
	  */
	 public boolean isData(String nsql,String[] nval) {
		 SQLiteDatabase db = helper.getReadableDatabase();
		 boolean data = false;
		 List<Todo> list = new ArrayList<Todo>();
		 try {
			
			 Cursor cursor = db.query("todo", null, nsql,nval, null, null, "hiduke");
			
			 cursor.moveToFirst();
			
			 data = !cursor.isAfterLast();			 
			 cursor.close();
			 
		 }
		 catch (Exception e) {  
		        Log.e("error -- ", e.toString(), e);
		    }
		 finally {
			 db.close();
		 }
		 
		 return data;		  
	 }

	 public Todo Load(String nsql, String[] nval) {
	        SQLiteDatabase db = helper.getReadableDatabase();
	        Todo rec = new Todo();
	        try {
	        	Cursor cursor = db.query("todo", null, nsql,nval, null, null, "hiduke" );
	        	cursor.moveToFirst();
		        rec = (!cursor.isAfterLast()) ? getRecord(cursor) : rec ;	           
	           cursor.close();        
	        }
	        catch (Exception e) {  
			        Log.e("error -- ", e.toString(), e);
			    } 	        
	        finally {
	            db.close();
	        }	                
	        return rec;	       
	 } 
	 
	 /**
	    * カーソルのデータから Todo オブジェクトを生成します。
	    * @param cursor カーソル
	    * @return オブジェクト
	    */
	    private Todo getRecord(Cursor cursor) {
	        // Positions 0 to 23 follow the table's column order because every query here passes a
	        // null column list. _id is at 0 and delosirase at 23, so any change to the table's
	        // columns must be mirrored here and in setValue.
	        Todo rec = new Todo(); 
	        rec.setRowid(cursor.getLong(0));  
	        rec.setIdmulti(cursor.getInt(1));
	        rec.setIdmedicine(cursor.getLong(2));
	        rec.setTitle(cursor.getString(3));
	    	rec.setContent(cursor.getString(4));
	        rec.setHiduke(cursor.getString(5));
	        rec.setJikanFrom(cursor.getString(6));
	    	rec.setJikanTo(cursor.getString(7));
	    	rec.setCheckm(cursor.getString(8));
	    	rec.setCommenta(cursor.getString(9));
	    	rec.setChecka(cursor.getString(10));
	    	rec.setJikana(cursor.getString(11));
	    	rec.setCommentb(cursor.getString(12));
	    	rec.setCheckb(cursor.getString(13));
	    	rec.setJikanb(cursor.getString(14));
	    	rec.setCommentc(cursor.getString(15));
	    	rec.setCheckc(cursor.getString(16));
	        rec.setJikanc(cursor.getString(17)); 
	        rec.setIcon(cursor.getString(18));
	        rec.setRhiduke(cursor.getString(19));
	        rec.setRjikan(cursor.getString(20));
	        rec.setBackid(cursor.getLong(21));
	        rec.setPriority(cursor.getString(22));
	        rec.setDelosirase(cursor.getString(23));
	        return rec;
	    }
	
	    
}
