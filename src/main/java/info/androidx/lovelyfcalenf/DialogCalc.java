/*
 * Keypad dialog that builds its text in mValue. Digits append, the dot appends once when enabled,
 * clear empties the value and back drops the last character; the display refreshes after each key.
 * OK swaps an empty value for "0" unless setEmpty(true), dismisses, then gives the context the
 * stripped and raw value. The context is cast to DialogCalcImple, so it must implement that
 * interface.
 */
package info.androidx.lovelyfcalenf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 数字入力ダイアログ (0-9, クリア, 1文字戻る, OK, 取消). 入力は初期値の後ろに追加する.
 * OK で DialogCalcImple.execCalc, 取消・戻るキーで backCalc を Context に返す.
 */
public class DialogCalc extends Dialog implements View.OnClickListener {

	/**
	 * A button's index in this array is the digit it appends, so BTN_NUM[i] adds
	 * String.valueOf(i).
	 */
	private static final int[] BTN_NUM = {R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4,
			R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9};

	private Context mContext;
	private int mRequestCode;
	private String mValue;
	/**
	 * Read only when OK is pressed.
	 */
	private boolean mEmpty = false;
	private boolean mIsDot;
	private TextView mTextCalc;

	public DialogCalc(Context context, String value, int requestCode) {
		this(context, value, requestCode, false, null);
	}

	/**
	 * @param value 初期値
	 * @param requestCode 結果と一緒に返すコード
	 * @param isDot 小数点キーを使うか
	 * @param title タイトル (null ならタイトルなし)
	 */
	public DialogCalc(Context context, String value, int requestCode, boolean isDot, String title) {
		super(context);
		mContext = context;
		mRequestCode = requestCode;
		mValue = value == null ? "" : value;
		mIsDot = isDot;
		if (title == null) {
			// requestWindowFeature has to come before setContentView, which is why the title is
			// handled first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(R.layout.dialogcalc);

		mTextCalc = (TextView) findViewById(R.id.TextviewCalc);
		mTextCalc.setText(mValue);
		for (int id : BTN_NUM) {
			findViewById(id).setOnClickListener(this);
		}
		Button btnDot = (Button) findViewById(R.id.BtnCalcDot);
		btnDot.setOnClickListener(this);
		// The button is also disabled when isDot is false, and onClick still checks mIsDot.
		btnDot.setEnabled(mIsDot);
		findViewById(R.id.BtnCalcClear).setOnClickListener(this);
		findViewById(R.id.BtnCalcBack).setOnClickListener(this);
		findViewById(R.id.BtnOk).setOnClickListener(this);
		findViewById(R.id.BtnCancel).setOnClickListener(this);

		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((DialogCalcImple) mContext).backCalc(mRequestCode);
			}
		});
	}

	/**
	 * true なら未入力のまま OK できる (結果 ""). false なら未入力の OK は "0".
	 */
	public void setEmpty(boolean empty) {
		mEmpty = empty;
	}

	public void onClick(View v) {
		int id = v.getId();
		for (int i = 0; i < BTN_NUM.length; i++) {
			if (id == BTN_NUM[i]) {
				mValue += String.valueOf(i);
			}
		}
		if (id == R.id.BtnCalcDot) {
			if (mIsDot && mValue.indexOf('.') < 0) {
				// A dot on an empty value gives "0.", so a digit always comes before the point.
				mValue += mValue.equals("") ? "0." : ".";
			}
		} else if (id == R.id.BtnCalcClear) {
			mValue = "";
		} else if (id == R.id.BtnCalcBack) {
			if (mValue.length() > 0) {
				mValue = mValue.substring(0, mValue.length() - 1);
			}
		} else if (id == R.id.BtnOk) {
			if (mValue.equals("") && !mEmpty) {
				mValue = "0";
			}
			dismiss();
			((DialogCalcImple) mContext).execCalc(toNumber(mValue), mValue, mRequestCode);
			return;
		} else if (id == R.id.BtnCancel) {
			// cancel() fires the OnCancelListener set in the constructor, so the cancel button and
			// the back key share one backCalc path.
			cancel();
			return;
		}
		mTextCalc.setText(mValue);
	}

	/** 先頭の 0 を除く ("007" は "7", "0" と "0.5" はそのまま). */
	private String toNumber(String str) {
		// Trace: "007" becomes "07" and then "7". "0.5" stops because its second character is '.'.
		// "0" stops at length 1, and "" is returned unchanged.
		while (str.length() > 1 && str.charAt(0) == '0' && str.charAt(1) != '.') {
			str = str.substring(1);
		}
		return str;
	}
}
