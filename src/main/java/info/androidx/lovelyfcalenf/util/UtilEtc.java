/*
 * Static helpers used across the app. They set the screen orientation from FuncApp.mScreen, detect
 * a companion launcher app, run storage and OS version checks, copy and delete files, vibrate,
 * hold a screen wake lock, convert number separators by locale, rotate database backup copies and
 * strip drawables from view trees. The wake lock and the Vibrator live in static fields, so every
 * caller in the process shares them. Call setLocalDecimal before getCalcLocateString; until then
 * both locale fields hold the defaults and no conversion happens.
 */
package info.androidx.lovelyfcalenf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.FuncApp;
import info.androidx.lovelyfcalenf.MainActivity;
import info.androidx.lovelyfcalenf.R;
import info.androidx.lovelyfcalenf.db.DatabaseOpenHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.List;

public class UtilEtc {
	
	/**
	 * Kept between doStandby calls so that a later call can release the lock an earlier call took.
	 */
	private static PowerManager.WakeLock mWakeLock;
	public static final int VIBRATOR_MS = 30;

	public static boolean isMountedExSD(){
		return true;
	}
	
	public static void setScreenOrientation(Activity activity){
		// "0" requests portrait, "1" landscape and "2" unspecified. Any other value leaves the
		// current request unchanged.
		if (FuncApp.mScreen.equals("0")){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if (FuncApp.mScreen.equals("1")){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if (FuncApp.mScreen.equals("2")){
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); 
		}
	}
	
	/**************************************************/
	/* あわせ系アプリチェック                        */
	/**************************************************/
	public static void chkApp(Context context){
        
        // Runs only when the FREE string resource is "Y"; in any other case the preference is left
        // untouched.
        if(context.getText(R.string.FREE).equals("Y")){
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        	SharedPreferences.Editor editor = pref.edit();
            // gsff_key becomes "N" when the lovelycalen package has a launcher activity and "Y"
            // when it does not.
            if(seekApp(context, "info.androidx.lovelycalen")){
            	editor.putString("gsff_key", "N");
            }else{
            	editor.putString("gsff_key", "Y");
            }
            // commit writes the change synchronously on the calling thread.
            editor.commit();
       }
	}
	
	/**************************************************/
	/* あわせ系アプリシークー                        */
	/**************************************************/
	public static boolean seekApp(Context context,String app){
		boolean chkApp = false;
		try {
			// Only activities with the MAIN action and LAUNCHER category are listed. An installed
			// package without a launcher entry therefore counts as absent.
			final Intent intent = new Intent(Intent.ACTION_MAIN, null); 
			intent.addCategory(Intent.CATEGORY_LAUNCHER); 
			final PackageManager pm = context.getPackageManager();
			final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0); 
			
			for(int i=0;i<apps.size();i++){
				ResolveInfo ri = apps.get(i);
				if (ri.activityInfo.packageName.equals(app)) {
					chkApp = true;
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while querying the package manager reports the app as absent.
			chkApp = false;
		} 
		return  chkApp;
	}
	
	
	/**************************************/
	/* ステータスバーの高さを取得         */
	/**************************************/
	public final static int getStatusBarHeight(Window window) { 
	    // Returns the top edge of the window's visible display frame, which is the space above it
	    // taken by the status bar.
	    View view = window.getDecorView(); 
	    Rect rect = new Rect(); 
	    view.getWindowVisibleDisplayFrame(rect); 
	    return rect.top; 
	} 
	
	/**************************************/
	/* SDカードに格納されているかどうか   */
	/**************************************/
	public static boolean isInstalledOnSdCard(Context context) {
		// On SDK 8 and later the answer comes from FLAG_EXTERNAL_STORAGE in the app's own
		// ApplicationInfo. If the package lookup fails, control falls through to the path check.
		if (Build.VERSION.SDK_INT > 7) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				ApplicationInfo ai = pi.applicationInfo;
				return (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
			} catch (PackageManager.NameNotFoundException e) {}
		}
		// 下位バージョンまたはパッケージ情報が取得できない場合はパスで判定する
		try {
			// Path fallback: a files directory under /data/ means internal storage, one containing
			// /mnt/ or /sdcard/ means external, and anything else or any error gives false.
			String filesPath  = context.getFilesDir().getAbsolutePath();
			if(filesPath.startsWith("/data/")){
				return false;
			}else  if(filesPath.contains("/mnt/") || filesPath.contains("/sdcard/")) {
				return true;
			}else {
				return false;
			}
		} catch (Throwable t) {}
		return false;
	}
	
	public static float getVersion(){
        float Version =0;
        
        try{        
        	int APILevel = android.os.Build.VERSION.SDK_INT;  
			String FWVersion = android.os.Build.VERSION.RELEASE;
        	// With three or more characters, only the first three are used. For example, "4.4.2"
        	// becomes "4.4", which gives 4.4f when UtilString.checkNum accepts it.
        	if(FWVersion.length() >= 3){
        		String check = FWVersion.substring(0,3);
	        	if(UtilString.checkNum(check)){
	        		Version = Float.valueOf(check);
	        	}else{
		            // When those three characters are rejected, API level 9 or higher gives 2.3
		            // and lower levels keep 0.
		            if(APILevel >= 9){
		            	Version = (float)2.3; 
		            }        	
	        	}
        	}else{
        		// A shorter string such as "5" is parsed whole when accepted; otherwise 0 is
        		// returned.
        		if(UtilString.checkNum(FWVersion)){
	        		Version = Float.valueOf(FWVersion);
	        	}
        	}
        }catch(Exception e){
        	// Any exception, such as a NumberFormatException from Float.valueOf, also yields 0.
        	Version = 0;
        }
        
        return Version;
    }

	/**************************************************/
	/* ファイルをコピーする                          */
	/**************************************************/
	public static void copyFile(String sourcePath,String targetPath){
		//コピー元ファイルのFileオブジェクトを生成
		File sourceFile = new File(sourcePath);
		//コピー先のファイルを作成
		File targetFile = new File(targetPath);
		// An existing target is overwritten. IOException is only logged, so callers get no failure
		// signal.
		// Both streams are closed when the block ends, also after an error.
		try (
			//コピー元ファイルを読み込むためのインスタンスを生成
			InputStream input = new FileInputStream(sourceFile);
			//コピー先ファイルに書き込むためインスタンスを生成
			OutputStream output = new FileOutputStream(targetFile)) {
			//バッファを生成
			byte[] buf = new byte[4096];
			//文字がなくなるまで繰り返し
			while (true) {
				//sourceFileからバッファ分読み込み
				int size = input.read(buf);
				// read returns -1 only at end of stream. An empty source therefore produces an
				// empty target.
				if (-1 == size) {
					break;
				}
				//バッファの内容をtargetFileに書き込み
				output.write(buf,0,size);
			}
		} catch (IOException e) {
			Log.e("DEBUGTAG", "Remtoe Image Exception", e);
		}
	}
	
	public static boolean existsFile(String path){
		File sourceFile = new File(path);
		if (sourceFile.exists()){
			return true;
		}else{
			return false;
		}
		
	}

	public static void deleteFile(String path){
        File f = new File(path);

        // A missing path is skipped without logging. Both outcomes of delete are logged at error
        // level.
        if (f.exists()) {
            if (f.delete()) {
                Log.e("DEBUGTAG","Delete");
            } else {
                Log.e("DEBUGTAG","Not Delete");
            }
       }
	}

	/**
	 * Deletes a file, or a directory depth-first. Each child is removed by a recursive call before
	 * the directory itself, because File.delete cannot remove a non-empty directory.
	 */
	public static void deleteDirectory(String path){
        File f = new File(path);
        if (f.exists() == false) return;
         // 一つずつファイルを消す準備
        if (f.isFile()) {
            //ファイルなのですぐに消してよい
            f.delete();
        }
        if (f.isDirectory()) {
            // フォルダ内のファイルを列挙
            File[] files = f.listFiles();
             // listFiles returns null when the directory cannot be read; the loop is then skipped
             // and only the final delete is tried.
             for(int i=0; files != null && i<files.length; i++) {
                  // 自分自身を呼び出す。
                 deleteDirectory(files[i].toString());
            }
             // フォルダが空になったので自分自身であるフォルダを消す
            f.delete();
        }
	}	
	
	
	/**
	 * Filled lazily by exeVibrator and reused by every later call.
	 */
	public static Vibrator vibrator = null;
	
	
	/**
	 * The Vibrator is cached in a static field from the first context given. It vibrates for
	 * VIBRATOR_MS milliseconds, and only when isVibrate is true.
	 */
	public static void exeVibrator(Context context,boolean isVibrate){

		if(isVibrate){	
			if (vibrator == null){
				vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			vibrator.vibrate(VIBRATOR_MS);
		}
	}
	

	/*****************************************************/
	/* スリープを抑制各                                  */
	/*****************************************************/
	public static void doStandby(Context context,boolean flag){
		
		// true releases any lock still held in mWakeLock and acquires a new
		// SCREEN_BRIGHT_WAKE_LOCK, so repeated true calls do not pile up locks in this field.
		// false only releases.
		if (true == flag){
			try{
				if (null != mWakeLock){
					// Any exception from release is caught and logged, so the new lock is still
					// acquired.
					mWakeLock.release();
				}
			}catch(Exception e) {
				Log.e("err", e.toString(),e);
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, context.getPackageName());
			mWakeLock.acquire();
		}else{
			try{
				if (null != mWakeLock){
					// mWakeLock keeps its reference after release. Any exception from releasing it
					// again is caught and logged.
					mWakeLock.release();
				}
			} catch(Exception e) {
				Log.e("err", e.toString(),e);
			}
		}
		
	}
	
	/**
	 * Fixed forms: comma for grouping and point for decimals. getCalcLocateString compares against
	 * these.
	 */
	public static String SEPARATE_POINT	= ",";
	public static String	DECIMAL_POINT = ".";
	/**
	 * Locale values written by setLocalDecimal; they equal the defaults until it runs.
	 */
	public static String	mSEPARATE_POINT	= ",";
	public static String	mDECIMAL_POINT = ".";
	
	/**
	 * Formats 1000 with grouping and strips the digits, leaving only the separator: "1,000" gives
	 * "," and "1.000" gives ".".
	 */
	public static void setLocalDecimal(Context context){
		
		// ロケールから桁区切り文字、小数点を取得する
		mSEPARATE_POINT = new DecimalFormat("#,###").format(1000)
				.replace("1", "").replace("000", "");
		// Strips the digits from the formatted 1.01, leaving the decimal mark: "1.01" gives "."
		// and "1,01" gives ",".
		mDECIMAL_POINT = new DecimalFormat("#.##").format(1.01)
				.replace("01", "").replace("1", "");
		
	}
	
	public static String getCalcLocateString(String str){
		 
		if (!mDECIMAL_POINT.equals(DECIMAL_POINT)){
			 // 例) ドイツのロケールの型をカンマに統一
			return str.replace(SEPARATE_POINT, "@")
					.replace(DECIMAL_POINT, SEPARATE_POINT).replace("@", DECIMAL_POINT);
		}else{
			return str;
		}
	}	
	

/***************************************************************************/
/*  			DB保存用										       		*/
/***************************************************************************/
	
	
	/*****************************************************/
	/* 書き込み可か外部ストレージ                        */
	/*****************************************************/
	public static boolean isWriteSD() {
		// Checks write access by appending "test" to /sdcard/testsd and then deleting the file.
		// Any IOException, such as a missing or read-only path, gives false.
		boolean flag = false;

		try {
			File myFile = new File("/sdcard/testsd");
			FileOutputStream fos = new FileOutputStream("/sdcard/testsd", true);
	
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write("test");
			bw.close();
			fos.close();

			if (myFile.exists()) myFile.delete();

			flag=true;
		} catch (IOException e) {
			flag=false;
		}
		return flag;
	}
	public static void writeDb(Context context){

		
		/* DBの退避 */
		final DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
		try{
			helper.close();
		}catch(Exception e){
			
		}
   		 // Counts down from 8 to 0 so each copy moves up one slot before its own slot is
   		 // overwritten: db8 goes to db9, and so on down to the unnumbered file (i = 0, empty
   		 // suffix) going to db1. The old db9 is overwritten, so at most ten files are kept.
   		 // Counting up would copy the same content into every slot.
   		 for(int i=8 ; i>=0; i--){
   			  		 
   			String stri = ""; 
   			if (i >0){
   				stri=String.valueOf(i);
   			} 
    		 if (UtilFile.existsFile(MainActivity.APPDIR+ "LOVELYFCALEN.db" +stri)){
					UtilFile.copyFile(MainActivity.APPDIR+ "LOVELYFCALEN.db" +stri, MainActivity.APPDIR+ "LOVELYFCALEN.db" +String.valueOf(i+1));
				}
   		 }
		/* DBをバックアップする */
		UtilFile.copyFile(context.getDatabasePath("LOVELYFCALEN.db").getPath(),MainActivity.APPDIR+ "LOVELYFCALEN.db");
		

		
	}	
	
	/**
	 * Compares the installed versionCode with the oldversioncode_key preference (0 when absent)
	 * and calls UtilCipher.versionBackupFile only when they differ. The preference is only read
	 * here.
	 */
	public static void verupBackup(Context context){
		
		try {
			String pkg;
			int versionCode;
			
		   	pkg = context.getPackageName();
			versionCode = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_META_DATA).versionCode;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			int oldversionCode = prefs.getInt("oldversioncode_key", 0);
			if (oldversionCode != versionCode){
				/* DBの退避 */
				final DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
				try{
					helper.close();
				}catch(Exception e){
					
				}
				UtilCipher.versionBackupFile(context,versionCode);
			}
		}catch(Exception e) {
			// Any failure, including NameNotFoundException from the package lookup, is logged and
			// no backup is made.
			Log.e("err", e.toString(),e);
		}
	}
	
	public static void logWrite(String string){

	}



	/*****************************************************/
	/* ビューに登録されているリソースを開放              */
	/*****************************************************/
	public static final void cleanupView(View viewTree) {
		// ImageButton is tested before ImageView, its superclass, so an ImageButton has only its
		// image cleared in this chain.
		if (viewTree instanceof ImageButton) {
			ImageButton images = (ImageButton)viewTree;
			images.setImageDrawable(null);
		}
	    else if(viewTree instanceof ImageView ) {
	        ImageView imageview = (ImageView)viewTree;
	        imageview.setImageDrawable(null);
	        imageview.setBackgroundDrawable(null);
	    }
	    else if(viewTree instanceof SeekBar ) {
	    	SeekBar seekBar = (SeekBar)viewTree;
	    	seekBar.setProgressDrawable(null);
	    	seekBar.setThumb(null);
	    }
	    else if(viewTree instanceof  TextView) {
	        TextView text = (TextView)viewTree;
	        text.setBackgroundDrawable(null);
	    }
	    else if(viewTree instanceof  Button) {
            Button btn = (Button)viewTree;
            btn.setBackgroundDrawable(null);
        }
	    // Runs for every view, whichever branch ran above.
	    viewTree.setBackgroundDrawable(null);
	    // Children are visited depth-first, after the parent's own drawables are cleared.
	    if(viewTree instanceof ViewGroup) {
	        ViewGroup viewgroup = (ViewGroup)viewTree;
	        final int numOfChildren = viewgroup.getChildCount();
	        for(int i=0; i<numOfChildren; i++) {
	            View child = viewgroup.getChildAt(i);
	            cleanupView(child);
	        }
	    }
	}
}
