package info.androidx.lovelyfcalenf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import info.androidx.lovelyfcalenf.MainActivity;

/**
 * 画像の読込・保存・回転・トリミング。
 */
public class UtilImage {

	private static final String CROP = "com.android.camera.action.CROP";
	// the callers' onActivityResult reads the crop result with this request code
	private static final int REQUEST_CLIP = 9998;

	/**
	 * Decodes the file with inSampleSize = sampleSize; when memory runs out, the sample size is
	 * doubled and the file decoded again (up to 16). null when the file cannot be decoded.
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, int sampleSize, BitmapFactory.Options opts) {
		return sampleSizeOpenBitmap(path, sampleSize, opts, false);
	}

	/**
	 * kotei true: only the given sample size is tried, so opts.outWidth/outHeight are the size
	 * of the bitmap decoded at that size (null when memory runs out).
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, int sampleSize, BitmapFactory.Options opts, boolean kotei) {
		if (path == null) {
			return null;
		}
		int size = sampleSize < 1 ? 1 : sampleSize;
		while (true) {
			opts.inSampleSize = size;
			try {
				return BitmapFactory.decodeFile(path, opts);
			} catch (OutOfMemoryError e) {
				Log.e("error -- ", e.toString(), e);
				if (kotei || size >= 16) {
					return null;
				}
				size *= 2;
			}
		}
	}

	/**
	 * Decodes with the sample size already set in opts.
	 */
	public static Bitmap sampleSizeOpenBitmap(String path, BitmapFactory.Options opts) {
		return sampleSizeOpenBitmap(path, opts.inSampleSize, opts, false);
	}

	/**
	 * Decodes the file with exactly the given sample size.
	 */
	public static Bitmap sampleSizeOpenBitmapKotei(String path, int sampleSize, BitmapFactory.Options opts) {
		return sampleSizeOpenBitmap(path, sampleSize, opts, true);
	}

	/**
	 * Decodes a stream with the given sample size (the caller closes it). null on failure.
	 */
	public static Bitmap sampleSizeOpenBitmap(InputStream stream, int sampleSize, BitmapFactory.Options opts) {
		opts.inSampleSize = sampleSize < 1 ? 1 : sampleSize;
		try {
			return BitmapFactory.decodeStream(stream, null, opts);
		} catch (OutOfMemoryError e) {
			Log.e("error -- ", e.toString(), e);
			return null;
		}
	}

	/**
	 * Saves the bitmap as JPEG with the quality 0..100.
	 */
	public static void savePicture(Bitmap bitmap, String path, int quality) {
		save(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
	}

	/**
	 * Saves the bitmap as PNG (lossless; quality is ignored by PNG).
	 */
	public static void savePicturePng(Bitmap bitmap, String path, int quality) {
		save(bitmap, path, Bitmap.CompressFormat.PNG, quality);
	}

	private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(format, quality, out);
			out.flush();
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Log.e("error -- ", e.toString(), e);
				}
			}
		}
	}

	/**
	 * The rotation (0, 90, 180, 270) that the photo's EXIF orientation asks for; 0 when unknown.
	 */
	public static int getDegreesPhoto(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
			return 0;
		}
	}

	/**
	 * The file path of a picture Uri: the path of a file Uri, else the media DATA column. null
	 * when there is none.
	 */
	public static String getMediaPath(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			Log.e("error -- ", e.toString(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Number of apps that can crop a picture, or -1 when there is none.
	 */
	public static int checkClip(Context context) {
		Intent intent = new Intent(CROP);
		intent.setType("image/*");
		int n = context.getPackageManager().queryIntentActivities(intent, 0).size();
		return n > 0 ? n : -1;
	}

	/**
	 * Starts the crop app on the picture; it writes the cut-out to APPDIR + "trim.jpg" and the
	 * result comes back to the activity with request code 9998.
	 */
	public static void clipPicture(Activity activity, String path) {
		File trim = new File(MainActivity.APPDIR + "trim.jpg");
		if (trim.exists()) {
			trim.delete();
		}
		Uri out = FileProvider.getUriForFile(activity, "info.androidx.lovelyfcalenf.fileprovider", trim);
		Intent intent = new Intent(CROP);
		intent.setDataAndType(FileProvider.getUriForFile(activity, "info.androidx.lovelyfcalenf.fileprovider", new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		// the grants reach EXTRA_OUTPUT through the clip data
		intent.setClipData(ClipData.newRawUri(null, out));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			activity.startActivityForResult(intent, REQUEST_CLIP);
		} catch (Exception e) {
			// no crop app
			Log.e("error -- ", e.toString(), e);
		}
	}
}
