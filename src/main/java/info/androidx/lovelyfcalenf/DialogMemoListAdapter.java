/*
 * Fills each row from the Memo at its position. Both the text and the strike-through flag are set
 * on every call, because a recycled view keeps the state of the memo it showed before.
 */
package info.androidx.lovelyfcalenf;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Memo;

import java.util.List;

/**
 * ノート一覧 (MainActivity のノートダイアログ) の行. 行レイアウト (dialognote_row) は
 * TextviewHiduke (日付) と TextviewContents (タイトルと内容の1行目) を持つ.
 * チェック済み (checka "Y") のノートは取り消し線で示す. 行のタップは MainActivity が扱う.
 */
public class DialogMemoListAdapter extends ArrayAdapter<Memo> {

	private LayoutInflater mInflater;
	private int mResource;

	public DialogMemoListAdapter(Context context, int resource, List<Memo> objects) {
		super(context, resource, objects);
		mResource = resource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing parent with false applies the row layout's parameters without attaching the
			// view.
			view = mInflater.inflate(mResource, parent, false);
		}
		Memo memo = getItem(position);

		TextView txtHiduke = (TextView) view.findViewById(R.id.TextviewHiduke);
		txtHiduke.setText(memo.getHiduke());

		String content = memo.getContent();
		// Only the first line of content is kept. For example, title "Shop" with content
		// "milk\neggs" shows "Shop milk". An empty title leaves just the first line, with no
		// leading space.
		int nl = content.indexOf('\n');
		if (nl >= 0) {
			content = content.substring(0, nl);
		}
		if (!memo.getTitle().equals("")) {
			content = memo.getTitle() + " " + content;
		}
		TextView txtContents = (TextView) view.findViewById(R.id.TextviewContents);
		txtContents.setText(content);
		if ("Y".equals(memo.getChecka())) {
			// The flag is OR-ed in or masked out, so the other paint flags are kept.
			txtContents.setPaintFlags(txtContents.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			txtContents.setPaintFlags(txtContents.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		return view;
	}
}
