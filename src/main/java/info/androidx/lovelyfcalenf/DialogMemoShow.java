/*
 * Loads the memo once in the constructor, and only when a rowid is given. With no rowid or no
 * matching row, the text views keep their layout defaults. Edit dismisses this dialog and opens
 * DialogMemoEdit with the same rowid, so a null rowid there creates a new memo.
 */
package info.androidx.lovelyfcalenf;

import android.app.Dialog;
import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;

/**
 * ノートの表示ダイアログ. 内容のリンク (URL, メール, 電話番号など) はタップできる.
 * 編集ボタンで DialogMemoEdit を開く (rowid なしは新規).
 */
public class DialogMemoShow extends Dialog {

	private Context mContext;
	private Long mRowid;

	public DialogMemoShow(Context context) {
		this(context, null);
	}

	public DialogMemoShow(Context context, Long rowid) {
		super(context);
		mContext = context;
		mRowid = rowid;
		setTitle(R.string.note);
		setContentView(R.layout.dialognoteshow);

		TextView txtTitle = (TextView) findViewById(R.id.TextviewTitle);
		TextView txtContent = (TextView) findViewById(R.id.TextViewContent);
		Memo memo = rowid == null ? null : new MemoDao(context).load(rowid);
		if (memo != null) {
			txtTitle.setText(memo.getTitle());
			txtContent.setText(memo.getContent());
			// Linkify runs after setText because it scans the text the view holds at that moment.
			Linkify.addLinks(txtContent, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		}

		findViewById(R.id.BtnEdit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
				dismiss();
				// mRowid is kept in a field so this listener can pass it on.
				new DialogMemoEdit(mContext, mRowid).show();
			}
		});
		findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
				dismiss();
			}
		});
	}
}
