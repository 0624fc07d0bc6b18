/*
 * Shows every mark from SelectMarkAdapter.mThumbIds and paints each cell black or white depending
 * on whether its name is in mHideImageList. The constructor fills that list from the
 * comma-separated nousemark preference and skips empty pieces.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 使用マーク設定 (UseMarkActivity) のグリッド. SelectMarkAdapter.mThumbIds の順に全マークを並べ,
 * 非表示のマークは黒, 表示するマークは白の背景.
 */
public class UseMarkAdapter extends SelectMarkAdapter {

	/** 非表示にするマーク名. 初期値は設定 "nousemark" (カンマ区切り). */
	public List<String> mHideImageList = new ArrayList<String>();

	public UseMarkAdapter(Context context) {
		super(context, Arrays.asList(mThumbIds), null);
		String nouse = PreferenceManager.getDefaultSharedPreferences(context).getString("nousemark", "");
		for (String str : nouse.split(",")) {
			if (!str.equals("")) {
				mHideImageList.add(str);
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Indexing mThumbIds by position works because the list given to super is mThumbIds
		// itself. This color replaces the one the parent set.
		view.setBackgroundColor(mHideImageList.contains(mThumbIds[position]) ? Color.BLACK : Color.WHITE);
		return view;
	}
}
