package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用マーク設定 (UseMarkActivity) のグリッド. SelectMarkAdapter.mThumbIds の順に全マークを並べ,
 * 非表示のマークは黒, 表示するマークは白の背景.
 */
public class UseMarkAdapter extends BaseAdapter {

	private Context mContext;

	/** 非表示にするマーク名. 初期値は設定 "nousemark" (カンマ区切り). */
	public List<String> mHideImageList = new ArrayList<String>();

	public UseMarkAdapter(Context context) {
		mContext = context;
		String nouse = PreferenceManager.getDefaultSharedPreferences(context).getString("nousemark", "");
		for (String str : nouse.split(",")) {
			if (!str.equals("")) {
				mHideImageList.add(str);
			}
		}
	}

	public int getCount() {
		return SelectMarkAdapter.mThumbIds.length;
	}

	public Object getItem(int position) {
		return SelectMarkAdapter.mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(4, 4, 4, 4);
		} else {
			imageView = (ImageView) convertView;
		}
		String name = SelectMarkAdapter.mThumbIds[position];
		imageView.setImageResource(mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName()));
		if (mHideImageList.contains(name)) {
			imageView.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		return imageView;
	}
}
