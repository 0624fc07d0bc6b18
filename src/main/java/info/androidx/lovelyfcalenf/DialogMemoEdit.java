/*
 * The constructor loads the memo by rowid or builds a new one, fills in the title, content and
 * check box, and hides delete when the memo has no rowid. Save copies the fields back through
 * MemoDao.save. Delete first asks for confirmation in an AlertDialog. Both then call refresh,
 * which reloads the note list only when the context is a MainActivity. Each button passes
 * FuncApp.mIsVibrate to the vibrator helper first.
 */
package info.androidx.lovelyfcalenf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import info.androidx.lovelyfcalenf.db.Memo;
import info.androidx.lovelyfcalenf.db.MemoDao;
import info.androidx.lovelyfcalenf.util.UtilEtc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ノートの編集ダイアログ. rowid なしは新規 (現在のプロフィール, 今日の日付).
 * 保存・削除の後は MainActivity のノート一覧を更新する.
 */
public class DialogMemoEdit extends Dialog {

	private Context mContext;
	/**
	 * One MemoDao serves load, save and delete for this dialog.
	 */
	private MemoDao mMemoDao;
	private Memo mMemo;
	private EditText mEditTextTitle;
	private EditText mEditTextContent;
	private CheckBox mCheckBox;

	public DialogMemoEdit(Context context) {
		this(context, null);
	}

	public DialogMemoEdit(Context context, Long rowid) {
		super(context);
		mContext = context;
		setTitle(R.string.note);
		setContentView(R.layout.dialogmemoedit);

		mMemoDao = new MemoDao(context);
		// A rowid whose load returns null falls through to a new memo, so the dialog opens blank.
		if (rowid != null) {
			mMemo = mMemoDao.load(rowid);
		}
		if (mMemo == null) {
			mMemo = new Memo();
			mMemo.setIdmulti(FuncApp.mMulti);
			// Locale.US keeps the date in ASCII digits in the same "yyyy-MM-dd" form as other
			// hiduke strings.
			mMemo.setHiduke(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		}

		mEditTextTitle = (EditText) findViewById(R.id.EditTextTitle);
		mEditTextContent = (EditText) findViewById(R.id.EditTextContent);
		mCheckBox = (CheckBox) findViewById(R.id.CheckBoxChecka);
		mEditTextTitle.setText(mMemo.getTitle());
		mEditTextContent.setText(mMemo.getContent());
		// "Y".equals also copes with a null checka.
		mCheckBox.setChecked("Y".equals(mMemo.getChecka()));

		Button btnRegist = (Button) findViewById(R.id.BtnRegist);
		Button btnDelete = (Button) findViewById(R.id.BtnDelete);
		Button btnCancel = (Button) findViewById(R.id.BtnCancel);
		btnRegist.setOnClickListener(registClickListener);
		btnDelete.setOnClickListener(deleteClickListener);
		btnCancel.setOnClickListener(cancelClickListener);
		// Delete is hidden for new memos, including a memo created because its load found nothing.
		if (mMemo.getRowid() == null) {
			btnDelete.setVisibility(View.GONE);
		}
	}

	/** 保存. 新規でタイトルも内容も空なら保存しない. */
	private View.OnClickListener registClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			String title = mEditTextTitle.getText().toString();
			String content = mEditTextContent.getText().toString();
			// An existing memo is saved even when both fields are cleared. Only a new memo with
			// both fields empty is dropped, and the dialog closes either way.
			if (mMemo.getRowid() != null || !title.equals("") || !content.equals("")) {
				mMemo.setTitle(title);
				mMemo.setContent(content);
				// Unchecked is stored as "", which matches the "Y" tests used on load and by the
				// list adapter.
				mMemo.setChecka(mCheckBox.isChecked() ? "Y" : "");
				mMemoDao.save(mMemo);
				refresh();
			}
			dismiss();
		}
	};

	/** 確認の後に削除. */
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.delete);
			builder.setMessage(R.string.deleteMsg);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Delete, refresh and closing the edit dialog all happen in the confirmation's
					// OK. The negative button leaves the edit dialog open.
					mMemoDao.delete(mMemo);
					refresh();
					dismiss();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.create().show();
		}
	};

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
			dismiss();
		}
	};

	private void refresh() {
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).setMemoList();
		}
	}
}
