package info.androidx.lovelyfcalenf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import info.androidx.lovelyfcalenf.db.Todo;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 * カレンダーの予定を取得する
 * androidOSのバージョンが2.2未満であれば旧プロバイダ名を使う。
 * </pre>
 */
public class GoogleCalendar {
	
    /**
     * Not final: the static block below may switch it, and CONTENT_URI is built from it only
     * afterwards, so that order inside the initializer matters.
     */
    public static String AUTHORITY = "com.android.calendar";
    public static final Uri CONTENT_URI;
    
    Context mcontext;
    
    static{
    	// OSのバージョンで判定する。
    	int SDK_VERSION_CODE = android.os.Build.VERSION.SDK_INT;
		String androidOSdetail = android.os.Build.VERSION.RELEASE;
    	// Takes the first three characters of the release string as a number, e.g. "2.1-update1"
    	// gives "2.1", i.e. 2.1, which selects the "calendar" authority; a shorter one, e.g. "15",
    	// is taken whole.
    	float fsv = 0;
    	if (androidOSdetail.length() > 0) {
    		String sv = androidOSdetail.substring(0, Math.min(3, androidOSdetail.length()));
    		if (UtilString.checkNum(sv)) {
   				fsv = Float.valueOf(sv);
    		} else {
    			// When the leading characters are not numeric, only the SDK level decides: level 8
    			// or higher counts as 2.2, and anything lower leaves fsv at 0, which selects the
    			// older authority; an empty release string also leaves 0.
    			if (SDK_VERSION_CODE >= 8) {			// 2.2
    				fsv = (float)2.2;
    			} 
    		}
    	}
		// Exactly 2.2 keeps the newer authority: "2.2.1" gives 2.2, which is not below the bound,
		// while "1.6" gives 1.6 and switches to "calendar".
		if (fsv < (float)2.2) {
			AUTHORITY = "calendar";
		}
    	CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    }
    
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public GoogleCalendar(Context context) {
    	mcontext = context;
    }
    
    /**
     * Returns an empty list, never null, when calInput is null, when the calendars query gives no
     * cursor or no selected calendar, or when no instance falls in the window; dispKikan is the
     * window length in milliseconds starting at calInput.
     */
    public List<Todo> getCalendar(Calendar calInput, long dispKikan) {
    	
    	List<Todo> items = new ArrayList<Todo>();
    	
    	if (calInput == null) {
    		return items; // 0件のリストを返す。
    	}
    	
    	SimpleDateFormat sdfymd = new SimpleDateFormat("yyyy-MM-dd");
    	SimpleDateFormat sdfH_m = new SimpleDateFormat("HH:mm");    	
    	// 表示対象のカレンダーIDを取得
        ContentResolver    cr = mcontext.getContentResolver();
    	// Only calendars flagged selected=1 are read; the cursor is closed on both branches below.
    	Cursor cursor = cr.query(Uri.parse("content://"+AUTHORITY+"/calendars"), new String[] {"_id", "displayName"}, "selected=1", null, null);
        if(cursor!=null && cursor.moveToFirst()){
        	String[] calNames = new String[cursor.getCount()];
        	int[] calIds = new int[cursor.getCount()];
        	for(int i=0;i<calNames.length; i++){
        		calIds[i] = cursor.getInt(0);
        		calNames[i] = cursor.getString(1);
        		cursor.moveToNext();
        	}
        	cursor.close();
        	if(calIds.length>0){
            	for(int i=0;i<calIds.length;i++){
	            	Uri.Builder builder = Uri.parse("content://"+AUTHORITY+"/instances/when").buildUpon();
	    			// カレンダーインスタンス取得
					long dtFrom = calInput.getTimeInMillis();
					// The end is inclusive, hence the minus one: dispKikan 86400000 starting at
					// midnight ends at the last millisecond of that day.
					long dtTo = dtFrom + dispKikan - 1;
	
		            // period
		            ContentUris.appendId(builder, dtFrom);
		            ContentUris.appendId(builder, dtTo);
	            	// One query per selected calendar; rows arrive ordered by start day and then
	            	// start minute within each calendar, but the combined list is not re-sorted
	            	// across calendars.
	            	Cursor cursorEvent = mcontext.getContentResolver()
											.query(builder.build(),
													new String[] {
															"_id",
															"title",
												            "begin", 
												            "end", 
												            "allDay", 
												            "color",
												            "hasAlarm",
											                "description",
											                "eventLocation",
											                "htmlUri", },
													"Calendars._id="+calIds[i],
													null, "startDay ASC, startMinute ASC");
					if (cursorEvent != null) {
						while (cursorEvent.moveToNext()) {
							Long id = cursorEvent.getLong(0);
							String title = cursorEvent.getString(1);
							Date dbegin = new Date(cursorEvent.getLong(2));	// dtStart
							Date dend = new Date(cursorEvent.getLong(3));		// dtEnd
							Boolean allday = !cursorEvent.getString(4).equals("0") ? true : false;

							Integer eventColor = cursorEvent.getInt(5);
							Boolean existAlarm = !cursorEvent.getString(6).equals("0") ? true : false;
							String description = cursorEvent.getString(7);
							String evLocation = cursorEvent.getString(8);
							String url = cursorEvent.getString(9);
							String sDescription;
							if (description == null) {
								sDescription="";
							} else {
								sDescription=description;
							}
							String sPlace;
							if (evLocation == null) {
								sPlace="";
							} else {
								sPlace=evLocation;
							}
							// A location, when present, goes on its own line after the
							// description: "Lunch" and "Cafe" give "Lunch", a line separator, then
							// "Cafe". Without a location the memo is the description alone, and a
							// null description counts as empty.
							String wMemo = "";
							if (!sPlace.equals("")) {
								wMemo = sDescription + System.getProperty("line.separator") + sPlace;
							} else {
								wMemo = sDescription;
							}
							
							// アイテムを追加
		    				Todo tObj = new Todo();
		    				tObj.setRowid(id + 100000); // idに100000加える
		    				tObj.setTitle(title);
		    				tObj.setContent(wMemo);
		    				items.add(tObj);
		    				
						}	// end of while			
						cursorEvent.close();
					}	// end of if "cursor in event"
				} // end of for "calendar"			
			}    	// end of if "calid>0"	    	
        } else if (cursor != null) {
        	cursor.close();
        }	// end of if "cursor id"
        
        return items;		
    }	// end of getCalendar
    
}
