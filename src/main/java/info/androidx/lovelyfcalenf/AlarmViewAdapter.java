/*
 * Turns each Osirase in the list into one row view: a drawable found by the icon name, the title,
 * and a "from - to" date range. The time range is appended only when a start time is set. Rows are
 * recycled through convertView, so every field is set again on each call.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Osirase;
import info.androidx.lovelyfcalenf.util.UtilString;

import java.util.List;

/**
 * 繰り返し予定一覧の行 (alarmview_row): アイコン、タイトル、期間と時間
 */
public class AlarmViewAdapter extends ArrayAdapter<Osirase> {

	/**
	 * Layout inflated for new rows; it is the same id passed to the ArrayAdapter constructor.
	 */
	private int mViewResourceId;
	private List<Osirase> items;
	private LayoutInflater inflater;

	public AlarmViewAdapter(Context context, int textViewResourceId, List<Osirase> objects) {
		super(context, textViewResourceId, objects);
		mViewResourceId = textViewResourceId;
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(mViewResourceId, null);
		}
		Osirase item = items.get(position);

		ImageView icon = (ImageView) v.findViewById(R.id.imgIcon);
		// An empty icon name maps to resource id 0, which clears the image left on a recycled row.
		// A name with no matching drawable also gets 0 from getIdentifier.
		int resid = item.getIcon().equals("") ? 0
				: getContext().getResources().getIdentifier(item.getIcon(), "drawable", getContext().getPackageName());
		icon.setImageResource(resid);

		((TextView) v.findViewById(R.id.txtTitle)).setText(item.getTitle());

		String kikan = item.getHidukeFrom() + " - " + item.getHidukeTo();
		if (!item.getJikanFrom().equals("")) {
			// Both ends go through UtilString.getHour12 with the 24-hour setting, and two spaces
			// separate them from the date range.
			kikan += "  " + UtilString.getHour12(item.getJikanFrom(), FuncApp.mIs24Hours)
					+ " - " + UtilString.getHour12(item.getJikanTo(), FuncApp.mIs24Hours);
		}
		((TextView) v.findViewById(R.id.txtKikan)).setText(kikan);
		return v;
	}
}
