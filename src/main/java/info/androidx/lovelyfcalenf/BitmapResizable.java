package info.androidx.lovelyfcalenf;

import android.graphics.Bitmap;

/**
 * 画像のサイズ変更。
 */
public class BitmapResizable {

	private Bitmap mBitmap;
	private Bitmap mBitmapResize;

	public BitmapResizable(Bitmap bitmap) {
		mBitmap = bitmap;
		mBitmapResize = bitmap;
	}

	/**
	 * Scales the bitmap to width x height (filtered). The same size keeps the bitmap itself.
	 */
	public void resize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		mBitmapResize = Bitmap.createScaledBitmap(mBitmap, width, height, true);
	}

	public Bitmap getBitmapResize() {
		return mBitmapResize;
	}
}
