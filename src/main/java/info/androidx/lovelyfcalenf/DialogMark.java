/*
 * Reorders the marks before giving them to the grid, so grid positions index mList rather than
 * FuncApp.mImageList. That is why both the initial selection and the tap result are looked up
 * through mList by name. A tap dismisses the dialog before calling back, and the context is cast
 * to DialogMarkImple.
 */
package info.androidx.lovelyfcalenf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import info.androidx.lovelyfcalenf.db.Iconhistory;
import info.androidx.lovelyfcalenf.db.IconhistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * マーク選択ダイアログ. FuncApp.mImageList (表示するマーク) を最近使った順 (アイコン履歴) に並べ,
 * 履歴のないマークはその後に元の順で続く. タップで DialogMarkImple.execMark に名前を返して閉じる.
 */
public class DialogMark extends Dialog {

	private Context mContext;
	private int mRequestCode;
	private List<String> mList;

	/**
	 * @param position 選択中のマークの FuncApp.mImageList 上の位置 (なければ -1)
	 * @param requestCode 結果と一緒に返すコード
	 */
	public DialogMark(Context context, int position, int requestCode) {
		super(context);
		mContext = context;
		mRequestCode = requestCode;
		setTitle(R.string.mark);
		setContentView(R.layout.dialogmark);

		mList = sortByHistory(FuncApp.mImageList);
		String seleName = null;
		// The incoming position is turned into a name because the grid order differs from
		// mImageList. seleName stays null for -1 or any position out of range.
		if (position >= 0 && position < FuncApp.mImageList.size()) {
			seleName = FuncApp.mImageList.get(position);
		}

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new SelectMarkAdapter(context, mList, seleName));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				dismiss();
				((DialogMarkImple) mContext).execMark(mList.get(pos), mRequestCode);
			}
		});
		if (seleName != null) {
			// seleName is always found in mList, because sortByHistory keeps every name of
			// mImageList.
			gridview.setSelection(mList.indexOf(seleName));
		}
	}

	/** 履歴の新しい順, 履歴のないものは元の順で後ろ. */
	private List<String> sortByHistory(List<String> names) {
		// History comes newest first. The checks below skip history names that are hidden or that
		// appear more than once. For example, list [a,b,c] with history c,a,c gives [c,a,b].
		List<Iconhistory> history = new IconhistoryDao(mContext).list(null, null, "hidukei desc");
		List<String> list = new ArrayList<String>();
		for (Iconhistory item : history) {
			if (names.contains(item.getMarkid()) && !list.contains(item.getMarkid())) {
				list.add(item.getMarkid());
			}
		}
		for (String name : names) {
			if (!list.contains(name)) {
				list.add(name);
			}
		}
		return list;
	}
}
