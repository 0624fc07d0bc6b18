package info.androidx.lovelyfcalenf.util;

import java.util.HashMap;

import android.graphics.Bitmap;

/**
 * 画像キャッシュ（ファイル名 → Bitmap）。
 */
public class ImageCache {

	private static HashMap<String, Bitmap> sCache = new HashMap<String, Bitmap>();

	/**
	 * The cached bitmap of the file, or null.
	 */
	public static Bitmap getImage(String key) {
		return sCache.get(key);
	}

	public static void setImage(String key, Bitmap image) {
		sCache.put(key, image);
	}

	/**
	 * Forgets every entry. The bitmaps are not recycled, since views may still show them.
	 */
	public static void clearCache() {
		sCache.clear();
	}
}
