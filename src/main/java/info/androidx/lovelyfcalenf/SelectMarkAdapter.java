/*
 * Feeds a grid of square mark images, one for each name in the given list. Each name is resolved
 * to a drawable when its cell is drawn, and the selected mark gets a highlighted background.
 * mThumbIds is the static list of all mark names, and UseMarkAdapter reuses getView and repaints
 * the background.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * マーク選択グリッド (DialogMark) のアダプタ. mThumbIds は全マークの drawable 名.
 */
public class SelectMarkAdapter extends BaseAdapter {

	public static String[] mThumbIds = {
		"mark01", "mark02", "mark03", "mark04", "mark05",
		"mark06", "mark07", "mark08", "mark09", "mark10",
		"mark11", "mark12", "mark13", "mark14", "mark15",
		"mark16", "mark17", "mark18", "mark19", "mark20"
	};

	private Context mContext;
	private List<String> mList;
	private String mSeleName;

	/**
	 * @param list 表示するマーク名 (この順に並ぶ)
	 * @param seleName 選択中のマーク名 (背景色で示す), なければ null
	 */
	public SelectMarkAdapter(Context context, List<String> list, String seleName) {
		mContext = context;
		mList = list;
		mSeleName = seleName;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Each new cell is 48 dp square, so at density 2.0 it is 96 pixels. The padding below
			// is in raw pixels, not dp.
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(4, 4, 4, 4);
		} else {
			imageView = (ImageView) convertView;
		}
		String name = mList.get(position);
		// The drawable is looked up by name at runtime, so list entries must match drawable
		// resource names.
		imageView.setImageResource(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
		// The background is set in both branches so a recycled view does not keep the highlight
		// from an earlier position. A null mSeleName matches nothing.
		if (name.equals(mSeleName)) {
			imageView.setBackgroundColor(Color.parseColor("#FFCC80"));
		} else {
			imageView.setBackgroundColor(Color.TRANSPARENT);
		}
		return imageView;
	}
}
