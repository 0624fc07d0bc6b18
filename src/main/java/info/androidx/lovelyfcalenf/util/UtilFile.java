/*
 * Static file helpers. getFileList lists a directory's visible entries, optionally filtered by a
 * path substring, with directories first and then paths compared ignoring case. To sort them, it
 * wraps each File in Data, sorts with DataComparator and unwraps the result. The other helpers
 * copy single files or whole trees, check existence, delete files or trees and probe external
 * storage writes. Most errors are logged or turned into false or null; copyFileBinaly instead
 * throws IOException.
 */
package info.androidx.lovelyfcalenf.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilFile {

	/**
	 * Returns null, not an empty array, when a file path has no parent or when the directory
	 * cannot be listed or is empty. When entries exist but all are filtered out, it returns an
	 * empty array.
	 */
	public static File[] getFileList(String currentDir, String filter1) {

		File[] retFileList = null;
		File cd = new File(currentDir);
		// A file path lists its parent directory instead, so the file and its siblings are
		// returned.
		if (cd.isFile()) {
			cd = cd.getParentFile();
			if (cd == null) {
				return retFileList;
			}
		}
		File[] fList = cd.listFiles();
		if (fList == null)
			return retFileList;
		if (fList.length == 0)
			return retFileList;

		ArrayList list = new ArrayList();

		for (int i = 0; i < fList.length; i++) {
			boolean add = true;
			if (filter1 != null) {
				// filter1 is matched anywhere in the absolute path. ".db" keeps "/x/a.db" and also
				// "/x/b.db1". If currentDir's own path contains filter1, every entry passes.
				if (fList[i].getAbsolutePath().indexOf(filter1) < 0) {
					add = false;
				}
			}

			// Hidden entries are always dropped, even when they match the filter.
			if (fList[i].isHidden()) {
				add = false;
			}

			if (add) {
				list.add(new Data(fList[i]));
			}
		}

		// The raw list is sorted as plain Objects; DataComparator casts each one back to Data.
		Object[] objList = list.toArray();

		// ソート実行
		Arrays.sort(objList, new DataComparator());

		retFileList = new File[objList.length];
		for (int i = 0; i < objList.length; i++) {
			retFileList[i] = ((Data) objList[i]).getFile();
		}

		return retFileList;

	}


/**
 * Wraps a File so it can be ordered: directories come before files, then absolute paths are
 * compared ignoring case.
 */
private static class Data {

    private File _data;

    public Data(File data) {
          _data = data;
     }

     public File getFile() {
          return _data;
     }

     /**
      * Gives 0 when the other Data or its File is null. For example, directory "/a/Zed" sorts
      * before file "/a/apple", and file "/a/a" sorts before file "/a/B".
      */
     public int Compare(Data data) {
          String u1 = this._data.getAbsolutePath();
          String u2 = "";
          if (data != null && data._data != null) {
               u2 = data._data.getAbsoluteFile().toString();
          } else {
               return 0;
          }
         if (this._data != null) {
              if(_data.isDirectory() != data._data.isDirectory()){
            	 if (_data.isDirectory()  == true){
                   return -1;
            	 }else{
            		 return 1;
            	 }
               }else{
            	   return u1.compareToIgnoreCase(u2);
               }
         }else {
              return 0;
         }
     }
}
/*
 * 並び替え ここから
 */
private static class DataComparator implements Comparator {
    /**
     * Every element must be a Data, or the casts throw ClassCastException.
     */
    public int compare(Object object1, Object object2) {
         // sort
         return ((Data) object1).Compare(((Data) object2));
    }
}

/**************************************************/
/* ファイルをコピーする                          */
/**************************************************/
	public static void copyFile(String sourcePath,String targetPath){
		//コピー元ファイルのFileオブジェクトを生成
		File sourceFile = new File(sourcePath);
		//コピー先のファイルを作成
		File targetFile = new File(targetPath);
		// An existing target is overwritten. IOException is only logged, so callers cannot tell
		// that the copy failed.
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
				// read returns -1 only at end of stream. A short read writes just size bytes, so
				// the last partial buffer is copied exactly.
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
	
	/**
	 * Returns false when the source is missing or not a directory, when a nested directory copy
	 * fails, or on any exception. copyFileBinaly's own false result is not checked.
	 */
	public static boolean copyDirectry(File sourceF,File targetF){
		try{
			
	    //作成元のファイルかディレクトリが存在しなかったときの処理
	    File[] f;
	    if (sourceF.exists() ==false || sourceF.isDirectory() == false)return false;

	        if (targetF.exists() == false){
	            // The mkdirs result is not checked. If creation fails, the first file copy throws
	            // and the catch returns false.
	            targetF.mkdirs();
	        }
	//フォルダ内のファイルリストの取得
	    f = sourceF.listFiles();   
	    // If listFiles returns null, f.length throws NullPointerException, which the catch turns
	    // into false.
	    for (int i=0; f.length>i; i++){
	         if (f[i].isDirectory() == true){
	              // Child paths join the parent path, File.separator and the child's name,
	              // mirrored under targetF. The copy stops at the first failing subdirectory, and
	              // copies already made stay in place.
	              if (copyDirectry(new File(sourceF.toString()+File.separator+f[i].getName()),
	                   new File(targetF.toString()+File.separator+f[i].getName())) == false) return false;
	         }else{
	              copyFileBinaly(new File(sourceF.toString()+File.separator+f[i].getName()),
	                   new File(targetF.toString()+ File.separator + f[i].getName()));
	
	         }
	    }   
	    return true;
		}catch (Exception e) {
			Log.e("DEBUGTAG", "copyDirectry", e);
			return false;
		}
	}
	
	public static boolean copyDirectry(String sourcePath,String targetPath){
		try{
			//作成元のファイルかディレクトリのオブジェクト
			File sF = new File(sourcePath);
			//作成先のファイルかディレクトリのオブジェクト
			File tF = new File(targetPath);
			
			// Converts both paths to File objects and delegates to the File overload.
			return copyDirectry(sF,tF);
		}catch (Exception e) {
			Log.e("DEBUGTAG", "copyDirectry", e);
			return false;
		}
	}
	
	/**
	 * Returns false only when the source is missing; I/O errors are thrown to the caller. The
	 * target is created or overwritten.
	 */
	public static boolean copyFileBinaly(File sFile, File tFile)  
		    throws IOException {  
			if (sFile.exists() == false) return false;
            
	        int count;  
	        byte[] buffer = new byte[1024]; // バッファー  
	  
	        try (BufferedInputStream bis = new BufferedInputStream 
	        		(new FileInputStream(sFile)); 
	        BufferedOutputStream bos = new BufferedOutputStream 
	        		(new FileOutputStream(tFile))) {
            
	        // Copies in 1024-byte chunks. Closing the streams at the end of the try block also
	        // flushes the output buffer.
	        while ((count = bis.read(buffer, 0, buffer.length)) != -1) {
	            bos.write(buffer, 0, count);      
	        }       
	        }
	        
	        return true;
	   }  	

	/**************************************************/
	/* ファイルをチェックする                          */
	/**************************************************/
		public static boolean existsFile(String path){
			File sourceFile = new File(path);
			if (sourceFile.exists()){
				return true;
			}else{
				return false;
			}
			
		}
		
	/**************************************************/
	/* フォルダをチェックする                          */
	/**************************************************/
		public static boolean existsDir(String path){
			File sourceFile = new File(path);

			// True only for an existing directory; an existing plain file gives false.
			return sourceFile.exists() && sourceFile.isDirectory();
			
		}	

	/**************************************************/
	/* ファイルを削除する                          */
	/**************************************************/
		public static void deleteFile(String path){
	        File f = new File(path);

	        // A missing path is skipped without logging; both outcomes of delete are logged.
	        if (f.exists()) {
	            if (f.delete()) {
	                Log.e("DEBUGTAG","Delete");
	            } else {
	                Log.e("DEBUGTAG","Not Delete");
	            }
	       }
		}

		/**
		 * Depth-first: children are deleted by recursive calls before the directory itself,
		 * because File.delete cannot remove a non-empty directory.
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
	             // When listFiles returns null, the loop is skipped and only the final delete of
	             // this directory is tried.
	             for(int i=0; files != null && i<files.length; i++) {
	                  // 自分自身を呼び出す。
	                 deleteDirectory(files[i].toString());
	            }
	             // フォルダが空になったので自分自身であるフォルダを消す
	            f.delete();
	        }
		}

		/*****************************************************/
		/* 書き込み可か外部ストレージ                        */
		/*****************************************************/
		public static boolean isWriteSD() {
			// Appends "test" to /sdcard/testsd and deletes the file. true means the write and
			// close succeeded; any IOException gives false.
			boolean flag = false;

			try {
				File myFile = new File("/sdcard/testsd");
				FileOutputStream fos = new FileOutputStream("/sdcard/testsd", true);
		
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write("test");
				bw.close();
				// bw.close has already closed fos through the writer chain, so this second close
				// does nothing more.
				fos.close();

				if (myFile.exists()) myFile.delete();

				flag=true;
			} catch (IOException e) {

				flag=false;
			}
			return flag;
		}
	
	public static boolean isMountedExSD(){
		return true;
	}
	
}
