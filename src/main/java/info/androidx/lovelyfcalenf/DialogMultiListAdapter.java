/*
 * For each profile row it sets the name and decodes the profile's photo if the file exists,
 * falling back to the app icon. It tints the row whose nocode equals FuncApp.mMulti. Each of
 * these, the transparent background included, is set on every call because rows are recycled.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Code;

import java.io.File;
import java.util.List;

/**
 * プロフィール (Code) 選択リストの行. 行レイアウト (dialogpet_row) は imagePet (画像) と textName (名前) を持つ.
 * 画像は APPDIR + "C" + nocode + ".jpg", なければアイコン. 現在のプロフィールの行は背景色で示す.
 */
public class DialogMultiListAdapter extends ArrayAdapter<Code> {

	private LayoutInflater mInflater;
	private int mResource;

	public DialogMultiListAdapter(Context context, int resource, List<Code> objects) {
		super(context, resource, objects);
		mResource = resource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(mResource, parent, false);
		}
		Code code = getItem(position);

		TextView txtName = (TextView) view.findViewById(R.id.textName);
		txtName.setText(code.getName());

		ImageView imgPet = (ImageView) view.findViewById(R.id.imagePet);
		String fname = MainActivity.APPDIR + "C" + code.getNocode() + ".jpg";
		Bitmap bitmap = null;
		if (new File(fname).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// inSampleSize 4 decodes at a quarter of the width and height, so 2000x1600 becomes
			// 500x400. RGB_565 uses 2 bytes per pixel, which keeps list thumbnails small.
			opts.inSampleSize = 4;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(fname, opts);
		}
		// decodeFile gives null for a file it cannot decode, so an unreadable photo also falls
		// back to the icon.
		if (bitmap != null) {
			imgPet.setImageBitmap(bitmap);
		} else {
			imgPet.setImageResource(R.drawable.icon);
		}

		if (code.getNocode() == FuncApp.mMulti) {
			view.setBackgroundColor(Color.parseColor("#80FFB74D"));
		} else {
			// Reset explicitly so that a recycled row that once showed the current profile loses
			// its tint.
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
